package Snow;

import java.awt.Color;
import java.awt.Graphics2D;

/** Writes exported text: a line in a colour, then its words, each at its place in points. */
class TextOutput
{
    static void writeLine(Graphics2D target, int red, int green, int blue) {
        target.setColor(new Color(red, green, blue));
        // Until TextRenderer.render has set a font, the Graphics keeps whatever font it already
        // had.
        if (TextRenderer.font != null) target.setFont(TextRenderer.font);
    }

    // x, y: the top left of the word; tracking is kept by the place of each word
    static void writeWord(Graphics2D target, byte[] text, int offset, float x, float y, float width, float tracking, int length) {
        // drawString puts the baseline at y, so the ascent is added to put the top of the text at
        // the given y.
        target.drawString(new String(text, offset, length), x, y + target.getFontMetrics().getAscent());
    }
}
