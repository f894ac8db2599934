package Snow;

/**
 * Text state of the PDF page painter as the font code reads it: the current font (its data, name,
 * glyph tables and encoding), the text matrix and the current transformation matrix, the glyph
 * scale, colours and render mode.
 */
class TextPainter extends Type1Font {
    // embedded font program and where it starts
    byte[] data;
    int position;
    byte[] fontName;
    byte[] names;
    boolean identityEncoding;
    // TrueType glyph table (FrameDecoderA), Type 1 or CFF glyph program (Type1FontParser)
    PathRegistry table;
    CharStringState registry;
    int limit;
    byte[] stringData;
    int stringOffset;
    int flags;
    int mode;
    double scaleX;
    double unitsPerEm;
    double originX;
    double glyphScale;
    double sizeFactor;
    /**
     * textMatrixA to D are the a, b, c and d entries of the text matrix; ctmA to D are the same
     * four entries of the current transformation matrix.
     */
    double textMatrixA;
    double textMatrixB;
    double textMatrixC;
    double textMatrixD;
    double ctmA;
    double ctmB;
    double ctmC;
    double ctmD;
    double matrixA;
    double matrixB;
    double matrixC;
    double matrixD;
    double pointX;
    double pointY;
    double vectorX;
    double vectorY;
    /**
     * The PDF text render mode.
     */
    int renderMode;
    int fillRed;
    int fillGreen;
    int fillBlue;
    int strokeRed;
    int strokeGreen;
    int strokeBlue;
    // the page image of the PDF painter, and whether the page used transparency or a clip
    java.awt.Image image;
    int usesAlpha;
    Object usesClip;
}
