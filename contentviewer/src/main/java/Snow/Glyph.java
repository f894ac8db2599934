package Snow;

/**
 * One glyph of a TrueType font as FrameDecoderA draws it: its advance width from hmtx, the offset
 * and scale of a composite glyph's component (font units, scale 1 for a plain glyph).
 */
class Glyph {
    /**
     * Stays 0 until readOffset fills it from hmtx.
     */
    int advance;
    double offsetX;
    double offsetY;
    double scaleX;
    double scaleY;
}
