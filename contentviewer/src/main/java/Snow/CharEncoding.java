package Snow;

/**
 * Code map of a Type 1 or CFF font: one range of codes (set by setSecond and setThird) mapped to
 * glyphs, kept by CffContext.
 */
class CharEncoding extends PDFGlyphGroup {

    CharEncoding(int segments) {
        super(segments);
    }

    void setFirst(int segment) {
        setPos(segment);
    }

    void setSecond(int firstCode) {
        setCode(firstCode);
    }

    void setThird(int lastCode) {
        setOffset(lastCode);
    }

    // allocates the glyphs of the range
    void setFourth() {
        allocateRow();
    }

    void setEntry(int code, int glyph) {
        // Slots are relative to the range start. With first code 0x20, code 0x41 goes to slot 33.
        setGlyphEntry(code - getCode(), glyph);
    }

    // selects the range and clears its glyphs
    void reset(int segment) {
        setPos(segment);
        // Uses the code and offset already stored for the segment. The new row holds only zeros.
        allocateRow();
    }

    void setCode(int code, int glyph) {
        setEntry(code, glyph);
    }
}
