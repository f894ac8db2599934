package Snow;

/**
 * TrueType glyf reading state of StreamDecoder: the read position and the end of the font data,
 * the glyph count with its loca offsets (weights), the glyphs read (tables), the path the
 * outlines are drawn into (root) and the current point in font units.
 */
class GlyfState {
    int offset;
    /**
     * The end of the font data; readGlyphs sets it to data.length.
     */
    int limit;
    int nodeCount;
    int[] weights;
    Object[] tables;
    PathRegistry root;
    int lastX;
    int lastY;
}
