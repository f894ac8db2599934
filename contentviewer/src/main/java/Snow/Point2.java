package Snow;

/**
 * Type of the points of TextPainter2 and FloatRecord2; no code gives it members.
 */
class Point2 {
}
