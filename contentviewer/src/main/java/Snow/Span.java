package Snow;

/**
 * Type of TextPainter2's spans; no code gives it members.
 */
class Span {
}
