package Snow;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.font.FontRenderContext;

/**
 * The state of the printer-language (PCL, HP-GL/2) page renderer in BitmapDecoder2: the page
 * image and its Graphics2D, the cursor, the font and colour, the raster graphics settings and the
 * current vector path. Positions are device pixels at dpi; leading (VMI) is in 1/48 inch and
 * spacing (HMI) in 1/120 inch of a page of scale pixels per inch.
 */
class DrawContext
{
    // a row segment of a band image (index: its row)
    static class Band {
        int index;
        int left;
        int width;
    }

    // the band segments waiting to be joined and written
    static class BandList {
        /**
         * Starts as an empty array with count 0.
         */
        Band[] bands = new Band[0];
        int count;
    }

    // the runs kept for a top-down image
    static class TriplePool {
        /**
         * All 16384 slots start null and tripleCount at 0.
         */
        IntTriple[] triples = new IntTriple[16384];
        int tripleCount;
    }

    // a soft font's encoding: kind 0 prints 32 and up, 1 prints 32-127 and 160-255, 2 all but controls
    static class Encoding {
        int kind;
        int layout;
        int fontType;
    }

    // a downloaded font's id and encoding
    static class FontName {
        int name;
        Encoding encoding = new Encoding();
    }

    // the metrics of a downloaded font
    static class FontStyle {
        byte[] faceName = new byte[16];
        int interfaceFlag;
        int interfaceSize;
        int metricA;
        int metricC;
    }

    // a downloaded font: its id, style and the header and data of each character
    static class SoftFont {
        int name;
        FontStyle style = new FontStyle();
        /**
         * Indexed by character code, 0 to 255.
         */
        ChunkHeader2[] glyphs = new ChunkHeader2[256];
        byte[][] glyphData = new byte[256][];
    }

    // the pixel format of raster data: compression 1 palette indices of bitCount bits, 3 RGB bytes
    static class RasterInfo {
        int bitCount;
        int compression;
    }

    BandList bandList = new BandList();
    TriplePool pool = new TriplePool();
    /**
     * 64 slots each, null until a font is stored.
     */
    FontName[] fontNames = new FontName[64];
    SoftFont[] fonts = new SoftFont[64];
    RasterInfo info;

    Graphics2D graphics;
    PathBuilder path;
    Color color;
    int red, green, blue;

    // the page: size in pixels, resolution, the pixels per inch of a scale unit
    int width, height;
    int dpi, resolution, scale;
    int left, top, marginX, marginY;
    // the text cursor, from left + marginX and top + marginY
    int x, y;
    /**
     * A leading of 8 is 8/48 inch, six lines per inch.
     */
    int leading;
    /**
     * A spacing of 12 is 12/120 inch, ten characters per inch.
     */
    double spacing, tracking, unitsPerEm;
    int rotation, orientation;

    // the font
    Font font;
    FontRenderContext fontRenderContext;
    String fontName = "Courier";
    String faceName = "Courier";
    int fontStyleBits, weightCode, italicFlag, rotationDegrees;
    int horizontalDpi, verticalDpi;
    double baseScale, scaleFactor;
    /**
     * lastFont starts at -1, below any array index, currentFont at 0.
     */
    int lastFont = -1, currentFont;
    int metricB, lineHeight, baselineShift, shiftX;
    double positionX, positionY, horizontalScale;
    double[] matrix;
    Object[] objects;

    // raster graphics: the left edge (originX) and row (cursorX) of the next row
    int rleMode;
    int dataLength, bytesPerRow;
    int cursorX, offsetX, offsetY, baseY, widthOffset, heightOffset, lineOffset;

    // the vector path: its current point, state (1: open) and lock, transform and units
    double originX, originY, lastX, lastY;
    int state, mode, lockFlag;
    /**
     * With A and D at 1 and the rest 0, the six values start as the identity transform.
     */
    double matrixA = 1, matrixB, matrixC, matrixD = 1, matrixE, matrixF;
    double translateX, translateY, scaleX, scaleY;
    double unitX, unitY;
}
