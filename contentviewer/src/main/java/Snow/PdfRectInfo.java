package Snow;

/**
 * PDF rectangle. A box read from the file keeps its four numbers [width height x y] in read
 * order (lower-left x, lower-left y, upper-right x, upper-right y); left/bottom/right/top are the
 * edges the renderer works with.
 */
class PdfRectInfo {
    double x, y, width, height;
    /**
     * All eight start at 0.0, so a new rect is an empty box at the origin.
     */
    double left, bottom, right, top;
}
