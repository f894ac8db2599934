package Snow;

/**
 * One word of a text page in tsearch's list: its text (zero-ended), where its keys start in the
 * page, and its x and y position.
 */
class TS_LINK {
    TS_LINK prev;
    TS_LINK next;
    /**
     * Fixed at 255 bytes, including the zero that ends the text.
     */
    byte[] text = new byte[255];
    int pos;
    double xs;
    double ys;
}
