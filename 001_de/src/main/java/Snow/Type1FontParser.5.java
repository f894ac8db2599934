package Snow;

import java.util.TreeMap;

/**
 * Parses the Encoding part of a Type 1 font and turns glyph names into entries of the font's code
 * map.
 */
final class Type1FontParser {
    static String[] encodingNames;
    static int[] encodingCodes;
    static final int TYPE_CODE = 2;
    static final int MAX_DEPTH = 19;

    /**
     * Builds the code map from the named encoding, the base encoding and any differences, and
     * always returns 0.
     */
    static final int applyEncoding(Type1Font font,
            IntMap codeMap) {
        int[] codes = EncodingTables.allocateCodes();
        EncodingTables.fillCodes(encodingNames,
                encodingCodes,
                font.encodingName,
                font.baseEncodingName,
                codes);
        // Differences are applied after the base encoding is filled, so a difference for a code
        // replaces the base entry.
        if (font.differences
                != null) {
            EncodingTables.fillDifferences(font.differences,
                    encodingNames,
                    encodingCodes,
                    codes);
        }
        // The map is cleared first, so only codes from this call remain in it.
        codeMap.reset(0);
        int count = 0;
        // Only single-byte codes from 0 to 255 are copied. A zero slot means no mapping and is
        // left out of the map.
        for (int code = 0; code < 256; code++) {
            if (codes[code] != 0) {
                codeMap.put(code,
                        codes[code]);
            }
        }
        // The scratch array is released only after every entry has been copied into the map.
        PDFCommon.pdfFreeBytes(codes);
        return 0;
    }

    // Reads "dup <code> /<name> put" entries into the map; compare() is true when the token differs.
    static int parseEncodingEntries(Type1Font font,
            byte[] data, int start, int end, TreeMap map) {
        int pos;
        for (pos = PDFCommon.skipWhitespace(data,
                end,
                PDFCommon.skipToken(data,
                end, start == -1 ? -1 : start + 1)); pos
                > -1
                && !PDFCommon.compare(data,
                pos,
                "dup"); pos = PDFCommon.nextToken(data,
                end,
                pos)) {
            // Each entry is read as a code token followed by a name token.
            int codePos = PDFCommon.nextToken(data,
                    end,
                    pos);
            int code = PDFCommon.parseInt(data,
                    end, codePos);
            pos = PDFCommon.nextToken(data,
                    end, codePos);
            // skip the leading '/' of the glyph name
            pos++;
            int nameEnd = PDFCommon.tokenEnd(data,
                    end,
                    pos);
            // A name with no end stops the scan, and the position reached so far is returned.
            if (nameEnd < 0) {
                break;
            }
            putCode(map,
                    pdfparse.newStringCount(data,
                    pos,
                    nameEnd
                    - pos),
                    code);
            pos = PDFCommon.skipWhitespace(data,
                    end, nameEnd);
            if (PDFCommon.compare(data,
                    pos,
                    "put")) {
                break;
            }
        }
        // This can be -1 when the tokens run out before the loop stops.
        return pos;
    }

    /**
     * Chooses the encoding tables from the token after the keyword, then fills the font's code
     * map.
     */
    static int parseEncodingBlock(Type1Font font,
            FontEncoding encoding, byte[] data, int offset, int end) {
        // skip the "Encoding" keyword
        offset += 8;
        int pos = PDFCommon.skipWhitespace(data,
                end, offset);
        if (!PDFCommon.compare(data,
                pos,
                "StandardEncoding")) {
            encodingNames = EncodingTables.standardNames;
            encodingCodes = EncodingTables.standardCodes;
        } else if (PDFCommon.compare(data,
                pos,
                "ExpertEncoding")) {
            pos = PDFCommon.skipToken(data,
                    end,
                    pos);
            Ò000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000new(font,
                    encoding, data,
                    pos,
                    end);
            // Every code from 0 to 1023 maps to itself.
            encoding.codeMap.reset(0);
            for (int code = 0; code < 1024; code++) {
                encoding.codeMap.put(code,
                        code);
            }
        } else {
            encodingNames = EncodingTables.standardNames;
            encodingCodes = EncodingTables.standardCodes;
        }
        applyEncoding(font,
                encoding.codeMap);
        return pos;
    }
}
