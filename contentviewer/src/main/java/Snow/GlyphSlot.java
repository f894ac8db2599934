package Snow;

/**
 * A slot of GlyphRenderer.stringArray: the characters of one downloaded font.
 */
class GlyphSlot {
    // the character data and descriptors of a downloaded font
    byte[][] objectArray = new byte[256][];
    /**
     * Both arrays are indexed by a byte-sized character code, 0 to 255.
     */
    ChunkHeader2[] superArray = new ChunkHeader2[256];
}
