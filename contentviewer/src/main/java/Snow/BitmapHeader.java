package Snow;

import java.awt.Graphics2D;

/**
 * How BitmapDecoder2 hands on what it renders: drawn into the page (all flags false), or exported
 * to Graphics2D targets in points (1/72 inch): band images to data, glyph images to output, text
 * words to scale, and the font settings to TextRenderer when textual.
 */
class BitmapHeader
{
    /**
     * Java defaults leave every flag false and every target null, which means drawing into the
     * page.
     */
    boolean wrapText;
    boolean topDown;
    boolean exporting;
    boolean textual;
    int glyphCount;
    Graphics2D data;
    Graphics2D output;
    Graphics2D scale;
}
