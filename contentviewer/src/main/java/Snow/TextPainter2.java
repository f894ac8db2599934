/*
 * Groups the state for drawing text: an AWT Graphics target with its Font and FontMetrics, points,
 * cell sizes, style bytes and links to header and span structures. It declares fields only, with
 * no methods.
 */
package Snow;

import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;

class TextPainter2
{

    /**
     * No field here has an initializer, so every reference starts as null and every number as
     * zero.
     */
    PrinterStream writer;
    byte[] glyphBuffer;
    int lineHeight;
    int ascent;
    Graphics graphics;
    Font font;
    FontMetrics metrics;
    Point2 origin;
    Point2 cursor;
    Ticker ticker;
    int cellWidth;
    int cellHeight;
    int padX;
    int padY;
    int scale;
    int maxWidth;
    int maxHeight;
    int rowSpacing;
    byte[] rowBuffer;
    byte tag;
    byte flagBits;
    byte fillByte;
    byte mask;
    byte opacity;
    byte shade;
    byte tint;
    byte kerning;
    byte leading;
    byte spacing;
    byte margin;
    byte gap;
    Pair pair;
    int offsetX;
    int offsetY;
    int bias;
    int dpi;
    int columns;
    int rows;
    Frame frame;
    Header2[] headers;
    Dib_Head header;
    int blockCount;
    Span[] spans;
    int startY;
    int total;
    SizeBlock sizes;
    
}
