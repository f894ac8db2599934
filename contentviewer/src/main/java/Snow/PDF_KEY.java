package Snow;

/**
 * Result of a dictionary key lookup: the type of the value (pdfparse.KEY_*), its bytes, and the
 * same bytes with their length as data/length.
 */
class PDF_KEY {
    int type;
    byte[] value;
    byte[] data;
    /**
     * Number of bytes in data that hold the value.
     */
    int length;
}
