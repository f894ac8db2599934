package Snow;

/**
 * Type of TextPainter2's headers; no code gives it members.
 */
class Header2 {
}
