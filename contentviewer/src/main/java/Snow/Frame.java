package Snow;

/**
 * Type of TextPainter2's frame; no code gives it members.
 */
class Frame {
}
