package Snow;

/**
 * A cross-reference entry of a document that is read: file offset, generation, in use.
 */
class PdfXrefEntry {
    int offset;
    int generation;
    boolean inUse;
}
