package Snow;

/**
 * One entry of the list of red blobs that red-eye reduction (BitmapOps.correctBlueTint) builds:
 * its box, the red pixels counted in it and the next blob.
 */
class Blob {
    Box box;
    /**
     * Counts only the red pixels found inside box, not its area.
     */
    int pixelCount;
    Blob next;
}
