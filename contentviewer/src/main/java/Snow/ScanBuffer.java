package Snow;

/**
 * A window of bytes read from the writer of a PDF being appended to, with the scan position.
 */
class ScanBuffer {
    PrinterStream writer;
    byte[] data;
    int pos;
    int size;
}
