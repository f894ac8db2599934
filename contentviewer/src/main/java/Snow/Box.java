package Snow;

/**
 * The bounding box of a blob of red pixels (BitmapOps.correctBlueTint): the first and last
 * column and row, in the bottom-up rows of the DIB.
 */
class Box {
    /**
     * Bounds are inclusive, so a one-pixel blob has minX equal to maxX.
     */
    int minX;
    int minY;
    int maxX;
    int maxY;
}
