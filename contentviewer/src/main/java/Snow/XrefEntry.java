package Snow;

/**
 * A cross-reference entry of a PDF that pages are appended to: file offset and in-use flag.
 */
class XrefEntry {
    /**
     * Both fields hold raw ints and start at zero.
     */
    int offset;
    int inUse;
}
