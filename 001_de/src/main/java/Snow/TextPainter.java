package Snow;

/**
 * Text state of the PDF page painter as the font code reads it: the current font's data and glyph
 * table, the text matrix and the current transformation matrix, glyph scale, colours and render mode.
 */
class TextPainter {
    // embedded font program and where it starts
    byte[] data;
    int position;
    byte[] fontName;
    boolean identityEncoding;
    PathRegistry table;
    int flags;
    double scaleX;
    double unitsPerEm;
    double glyphScale;
    double textMatrixA;
    double textMatrixB;
    double textMatrixC;
    double textMatrixD;
    double ctmA;
    double ctmB;
    double ctmC;
    double ctmD;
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
