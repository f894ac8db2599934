package Snow;

/**
 * A glyph read from the glyf table by StreamDecoder: its contours (one IntTable each, holding the
 * point flags and the x and y coordinates), their number, and whether it is a simple glyph
 * (flagD) or a component of a composite glyph.
 */
class HuffmanTable extends Glyph {
    /**
     * Number of contours, one IntTable in entries for each.
     */
    int count;
    IntTable[] entries;
    boolean flagD;
    int weightA;
}
