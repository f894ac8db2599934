package Snow;

import java.awt.geom.GeneralPath;

/**
 * The glyph program of an embedded Type 1 or CFF font and the state of the charstring interpreter
 * (Type1FontParser, Glyphs): the charstrings and subroutines, the code map, the font matrix and
 * the path and paint of the glyph being drawn.
 */
class CharStringState extends PathRegistry {
    // the font the state was made for
    BitmapSource font;
    byte[] fontName;
    String[] fontNames;
    String[] glyphNames;
    byte[] bufferA;
    byte[] bufferB;
    byte[] bufferD;
    byte[] bufferG;
    byte[] bufferH;
    CharEncoding charEncoding;
    // Type 1: charstrings by character code and the Subrs; CFF: the CharStrings (subrData) and the local Subrs (charStringData)
    byte[][] charStrings;
    int[] charStringLengths;
    byte[][] subrs;
    int[] subrLengths;
    byte[][] subrData;
    byte[][] charStringData;
    /**
     * In Type 1, this is the number of leading bytes dropped from each decrypted charstring or
     * Subr.
     */
    int lenIV;
    // CFF: width of glyphs that give none, and the base of the widths they give
    int defaultWidth;
    int nominalWidth;
    /**
     * In Type 1, PaintType 0 fills glyph outlines and 2 strokes them.
     */
    int paintType;
    int offsetX;
    int offsetY;
    // the glyphs drawn, by the slot table.indexOf(code) gives (compact: CFF, table.codeAt(glyph) is the code)
    byte[][] chars;
    int[] ops;
    PDFGlyphGroup table;
    /**
     * When true, chars is keyed through table.codeAt, not by character code.
     */
    boolean compact;
    // device units per glyph unit
    double scale;
    Object target;
    // interpreter state, cleared before each glyph
    int hintA;
    int hintB;
    int hintC;
    int hintD;
    int hintE;
    int hintF;
    int pending;
    int argc;
    int stackTop;
    int factorX;
    int factorY;
    int opCount;
    int pos;
    int flag;
    int ready;
    int marked;
}
