package Snow;

/**
 * The decoded bytes of a stream object.
 */
class PdfStreamContents {
    int length;
    byte[] data;
    byte[] buffer;
}
