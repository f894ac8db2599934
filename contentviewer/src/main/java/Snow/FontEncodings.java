package Snow;

/**
 * The standard strings and the StandardEncoding as the CFF reading of Type1FontParser uses them
 * (string ids 0 to 149, the tables of EncodingTables).
 */
final class FontEncodings {

    static final String[] standardStrings = EncodingTables.standardNames;
    static final int[] standardCodes = EncodingTables.standardCodes;

    static int[] newIntArray() {
        return new int[1024];
    }

    // code to string id of the StandardEncoding
    static int[] newStandardEncoding() {
        int[] encoding = new int[256];
        // Stops at the first null name; sid 0 is never entered, so codes with no standard glyph
        // stay 0.
        for (int sid = 1; standardStrings[sid] != null; sid++) {
            encoding[standardCodes[sid]] = sid;
        }
        return encoding;
    }

    // the string id of each code's glyph name, where the name is a standard string
    static void fillEncoding(String[] glyphNames, String[] strings, int[] codes, int[] out) {
        // Codes from 256 up are ignored, and a null name leaves out[code] as it was.
        for (int code = 0; code < 256 && code < glyphNames.length; code++) {
            if (glyphNames[code] != null) {
                out[code] = EncodingTables.indexOf(strings, glyphNames[code]);
            }
        }
    }
}
