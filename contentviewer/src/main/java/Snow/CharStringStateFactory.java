package Snow;

/**
 * Creates the glyph program state of a Type 1 or CFF font; the font's painter keeps it as its
 * registry.
 */
final class CharStringStateFactory {

    static CharStringState createCharStringState(BitmapSource font) {
        CharStringState state = new CharStringState();
        state.font = font;
        state.limit = font.dataLength;
        // Each name buffer is one byte longer than the font's bytes, and a single byte when the
        // font has none.
        state.fontName = new byte[font.fontName == null ? 1 : font.fontName.length + 1];
        state.names = new byte[font.names == null ? 1 : font.names.length + 1];
        state.charStrings = new byte[1024][];
        state.charStringLengths = new int[1024];
        state.subrs = new byte[1024][];
        state.subrLengths = new int[1024];
        state.subrData = new byte[1024][];
        state.charStringData = new byte[1024][];
        state.chars = new byte[1024][];
        state.ops = new int[1024];
        state.lenIV = 4;
        // The same state object is both the font's registry and its encoding table.
        font.registry = state;
        font.encodingTable = state;
        return state;
    }
}
