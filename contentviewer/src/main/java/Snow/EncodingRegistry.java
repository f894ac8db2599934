package Snow;

/**
 * Hands the glyph names and codes of a Type 1 font's Encoding on to the reading of its
 * CharStrings (Type1FontParser.glyphNames, glyphOffsets).
 */
final class EncodingRegistry {

    static final Object UNSET = null;

    // an Encoding without entries (StandardEncoding) gives the standard names and codes
    static void register(String[] names, int[] codes) {
        if (GlyphTable.count(names) == 0) {
            names = EncodingTables.standardNames;
            codes = EncodingTables.standardCodes;
        }
        // Static fields, so each call replaces the previous registration.
        Type1FontParser.glyphNames = names;
        Type1FontParser.glyphOffsets = codes;
    }
}
