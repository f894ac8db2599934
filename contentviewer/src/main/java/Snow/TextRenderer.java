package Snow;

import java.awt.Font;

/** Takes the font settings of the text that is exported; TextOutput writes the words in it. */
class TextRenderer
{
    static Font font;

    static void render(int glyphCount, String name, int size, int bold, int italic, int spacing) {
        // The name is trimmed, a size below 1 becomes 1, and any non-zero bold or italic flag adds
        // that style.
        font = new Font(name.trim(), (bold != 0 ? Font.BOLD : 0) | (italic != 0 ? Font.ITALIC : 0), Math.max(1, size));
    }
}
