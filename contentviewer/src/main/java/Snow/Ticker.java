package Snow;

/**
 * Type of TextPainter2's ticker; no code gives it members.
 */
class Ticker {
}
