/*
 * Holds byte arrays, an AWT Font, a PathRegistry and a parent TextStyle.
 */
package Snow;

import java.awt.Font;

class TextStyle {
    TextStyle parent;
    byte fontData[], glyphs[], hints[];

    Font font;

    PathRegistry paths;
}
