/*
 * Holds the StandardEncoding as two parallel tables, name and byte code, indexed by standard
 * string id, and builds code-to-glyph-index maps from them. fillCodes fills a 256-entry map from
 * allocateCodes with the name index of each code. fillDifferences then overrides single codes by
 * glyph name, and indexOf turns a name back into its index.
 */
package Snow;

/**
 * The Adobe StandardEncoding of Type 1 fonts: the glyph names in the order of the CFF standard
 * strings 0 to 149 (standardNames) and the code of each (standardCodes, 0 for .notdef).
 */
final class EncodingTables {

    /**
     * The trailing null ends the table, and fillCodes, indexOf and GlyphTable.count stop at it, so
     * the real entries are indices 0 to 149.
     */
    static final String[] standardNames = {
        ".notdef", "space", "exclam", "quotedbl", "numbersign", "dollar", "percent", "ampersand",
        "quoteright", "parenleft", "parenright", "asterisk", "plus", "comma", "hyphen", "period",
        "slash", "zero", "one", "two", "three", "four", "five", "six", "seven", "eight", "nine",
        "colon", "semicolon", "less", "equal", "greater", "question", "at",
        "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N", "O", "P", "Q", "R",
        "S", "T", "U", "V", "W", "X", "Y", "Z", "bracketleft", "backslash", "bracketright",
        "asciicircum", "underscore", "quoteleft",
        "a", "b", "c", "d", "e", "f", "g", "h", "i", "j", "k", "l", "m", "n", "o", "p", "q", "r",
        "s", "t", "u", "v", "w", "x", "y", "z", "braceleft", "bar", "braceright", "asciitilde",
        "exclamdown", "cent", "sterling", "fraction", "yen", "florin", "section", "currency",
        "quotesingle", "quotedblleft", "guillemotleft", "guilsinglleft", "guilsinglright", "fi",
        "fl", "endash", "dagger", "daggerdbl", "periodcentered", "paragraph", "bullet",
        "quotesinglbase", "quotedblbase", "quotedblright", "guillemotright", "ellipsis",
        "perthousand", "questiondown", "grave", "acute", "circumflex", "tilde", "macron", "breve",
        "dotaccent", "dieresis", "ring", "cedilla", "hungarumlaut", "ogonek", "caron", "emdash",
        "AE", "ordfeminine", "Lslash", "Oslash", "OE", "ordmasculine", "ae", "dotlessi", "lslash",
        "oslash", "oe", "germandbls", null
    };

    static final int[] standardCodes = new int[standardNames.length];

    static {
        // space to asciitilde are the ASCII codes 32 to 126
        for (int i = 1; i <= 95; i++) {
            // Index i gets 31 + i, so space (1) is 32 and A (34) is 65.
            standardCodes[i] = 31 + i;
        }
        int[] upper = {161, 162, 163, 164, 165, 166, 167, 168, 169, 170, 171, 172, 173, 174, 175,
            177, 178, 179, 180, 182, 183, 184, 185, 186, 187, 188, 189, 191, 193, 194, 195, 196,
            197, 198, 199, 200, 202, 203, 205, 206, 207, 208, 225, 227, 232, 233, 234, 235, 241,
            245, 248, 249, 250, 251};
        // The 54 upper codes go to indices 96 to 149 in name order, from exclamdown at 161 to
        // germandbls at 251.
        for (int i = 0; i < upper.length; i++) {
            standardCodes[96 + i] = upper[i];
        }
    }

    /**
     * One zero-filled entry per byte code; a zero maps the code to .notdef.
     */
    static int[] allocateCodes() {
        return new int[256];
    }

    // fills codes[code] with the index of the glyph name the encoding gives the code
    static void fillCodes(String[] names, int[] codes, String encodingName, String baseEncodingName, int[] out) {
        // The loop starts at 1, so .notdef at index 0 is skipped and unmapped codes stay 0. With
        // the standard tables, A (34) sets out[65] to 34.
        for (int i = 1; names[i] != null; i++) {
            out[codes[i]] = i;
        }
    }

    // the Differences replace the encoding's glyph for their codes
    static void fillDifferences(String[] differences, String[] names, int[] codes, int[] out) {
        // Entries past 255 are ignored, and a name that is not in names maps the code to 0, which
        // is .notdef.
        for (int code = 0; code < 256 && code < differences.length; code++) {
            if (differences[code] != null) {
                out[code] = indexOf(names, differences[code]);
            }
        }
    }

    static int indexOf(String[] names, String name) {
        // The search ends at the null terminator, and a name that is not found also gets 0.
        for (int i = 0; names[i] != null; i++) {
            if (names[i].equals(name)) {
                return i;
            }
        }
        return 0;
    }
}
