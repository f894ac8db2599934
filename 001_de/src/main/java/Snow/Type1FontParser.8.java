package Snow;

final class Type1FontParser {

    static final int PREFIX_LEN = 2;
    static String[] glyphNames;
    static final int TOKEN_LIMIT = 19;
    static int[] glyphOffsets;

    /**
     * Finds the /CharStrings dictionary, which looks like
     * /CharStrings 59 dict dup begin ... /.notdef 13 RD ....
     * Each glyph's charstring is decrypted and stored, without its
     * lenIV prefix bytes, in the charStrings array of the given state.
     * 
     * @param font  the font program bytes
     * @param offset  where the scan starts
     * @param length  how many bytes to scan
     * @param cs  receives lenIV, the charstrings and their lengths
     */
    static final void parseCharStrings(final byte font[],
                                              final int offset,
                                              final int length,
                                              final CharStringState cs) {
        int item = 0;
        int i = offset;

        int jump = offset + length;
            cs.lenIV = 4;

        for(; i < length + offset; i++) if(font[i] == '/') {
            i++;
            if(font[i] == 'C' && !PDFCommon.matchesAt(font, i, "CharStrings"))
                    break;
            if(font[i] == 'l' && !PDFCommon.matchesAt(font, i, "lenIV")) {
                for(i += 5; font[i] < '0' || font[i] > '9'; i++)
                    ;
                cs.lenIV = PDFCommon.readNumber(font, -1, i);
                i++;
            }
        }
        if(i >= length + offset)
            return;
        for(i += 10; font[i] < '0' || font[i] > '9'; i++)
            ;
        int count = 0;
        final int glyphTotal = PDFCommon.readNumber(font, -1, i);
        while(i < length + offset && (font[i] != 'b' || PDFCommon.matchesAt(font, i, "begin")))
            i++;
        if(i >= length + offset)
            return;
        i += 5;

        final int nGlyphs = GlyphTable.count(glyphNames);
        while(i < jump && count < glyphTotal) {
            if(font[i] != '/') {
                i++;
                continue;
            }
            i++;
            int z = i;
            while(font[z] != 32 && font[z] != 10 && font[z] != '/' && z < jump)
                z++;

            final String charName = pdfparse.newStringCount(font, i, z - i);
            final int n = GlyphTable.indexOf(glyphNames, glyphOffsets, nGlyphs, charName);
            pdfparse.pdfFree(charName);
            while(font[z] < '0' || font[z] > '9')
                z++;
            final int len = PDFCommon.readNumber(font, -1, z);
            while(font[z] >= '0' && font[z] <= '9')
                z++;

            while(font[z] != '-' && font[z] != 'R')
                z++;
            while(font[z] != 32)
                z++;

            if(len < 0 || z + 1 + len > font.length)
                break;

            if(n > 0 && n < cs.charStrings.length && n < cs.charStringLengths.length
                    && len - cs.lenIV >= 0 && z + 1 + cs.lenIV >= 0) {
                decrypt(font, z + 1, len, 4330);
                cs.charStrings[n] = pdfparse.newByteArray(len - cs.lenIV);
                cs.charStringLengths[n] = len - cs.lenIV;

                pdfparse.arraycopy(font, z + (1 + cs.lenIV),
                        (byte[])(cs.charStrings[n]), 0, len - cs.lenIV);
            }
            count++;

            z += (1 + len + 2);
            i = z;
        }
    }

    /**
     * Finds the /Subrs array and stores each decrypted subroutine
     * (without its lenIV prefix when longer than four bytes) in the
     * subrs array of the given state.
     * 
     * @return 0 when the array was read, -1 when it was not found
     */
    static final int parseSubrs(final byte font[],
                                         final int offset,
                                         final int length,
                                         final CharStringState cs) {
        int item = 0;
        int i = offset;

        int jump = offset + length;

        for(; i < length + offset; i++) {
            if(font[i] != '/')
                continue;
            i++;
            if(font[i] == 'S' && !PDFCommon.matchesAt(font, i, "Subrs"))
                break;
        }
        if(i >= length + offset)
            return -1;
        for(i += 5; font[i] < '0' || font[i] > '9'; i++)
            ;
        int count = 0;
        final int subrCount = PDFCommon.readNumber(font, -1, i);
        while(i < length + offset && (font[i] != 'a' || PDFCommon.matchesAt(font, i, "array")))
                i++;

        if(i >= length + offset)
            return -1;
        i += 5;

        while(i < jump && count < subrCount) {
            if(font[i] != 'd' || PDFCommon.matchesAt(font, i, "dup")) {
                i++;
                continue;
            }
            i += 3;
            int z = i;
            while(font[z] < '0' || font[z] > '9')
                z++;

            final int index = PDFCommon.readNumber(font, -1, z);
            while(font[z] >= '0' && font[z] <= '9')
                z++;

            while((font[z] != 32 && z < jump))
                z++;
            while(font[z] < '0' || font[z] > '9')
                z++;
            final int len = PDFCommon.readNumber(font, -1, z);
            while(font[z] >= '0' && font[z] <= '9')
                z++;

            while(font[z] != '-' && font[z] != 'R')
                z++;
            while(font[z] != 32)
                z++;

            if(len < 0 || z + 1 + len > font.length)
                break;

            int actual = len, temp_i = z + 1;
            if(len > 4) {
                actual -= cs.lenIV;
                temp_i += cs.lenIV;
            }
            if(index >= 0 && index < cs.subrs.length && index < cs.subrLengths.length
                    && actual >= 0 && actual <= len + 5 && temp_i >= 0) {
                decrypt(font, z + 1, len, 4330);
                cs.subrs[index] = pdfparse.newByteArray(len + 5);
                cs.subrLengths[index] = len;
                pdfparse.arraycopy(font, temp_i, cs.subrs[index], 0, actual);
            }
            count++;

            z += (1 + len + 2);
            i = z;
        }
        return 0;
    }
}
