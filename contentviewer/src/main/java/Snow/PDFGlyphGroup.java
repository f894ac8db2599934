package Snow;

/**
 * Code to glyph map of a font as the glyph drawing reads it.
 */
class PDFGlyphGroup extends CffContext {

    PDFGlyphGroup(int segments) {
        super(segments);
    }

    /**
     * Both this method and codeAt pass their argument to the same lookup.
     */
    int indexOf(int code) {
        return lookup(code);
    }

    int codeAt(int index) {
        return lookup(index);
    }
}
