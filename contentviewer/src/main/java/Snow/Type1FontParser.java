/*
 * Turns an embedded font program into a CharStringState that holds each glyph's outline bytes, its
 * subroutines, a code map and a scale, and draws one glyph at a time from that state. parseFont is
 * the entry point. Data whose first byte is not '%' and whose second is not '!' goes to parse,
 * which walks the CFF header, INDEX structures and Top and Private DICTs. Otherwise the Type 1
 * program's clear-text keywords are scanned up to eexec, the rest is decrypted, and its Subrs and
 * CharStrings are copied out. On success both paths fill chars, ops and table, which renderGlyph
 * later uses to find a character's bytes and hand them to Glyphs.scan. Static fields (keys,
 * values, encodingNames, encodingCodes, fontMatrixValues, glyphNames, glyphOffsets) carry tables
 * from one call to the next, so their contents depend on the order in which fonts are parsed.
 */
package Snow;

import java.awt.geom.GeneralPath;
import java.util.Iterator;
import java.util.TreeMap;

final class Type1FontParser
{
    /**
     * Glyph names from the last encoding read by readTable, in the TreeMap's sorted order,
     * followed by one null entry that marks the end.
     */
    static String[] keys;
    /**
     * Codes matching keys index by index; the entry beside the null key is 0.
     */
    static int[] values;

    static int KIND_NONE = 0;
    static int KIND_ONE = 1;
    static int KIND_TWO = 2;
    static int KIND_THREE = 3;
    /**
     * These equal the key literals passed to scan: 55665 for the eexec section in parseFont, and
     * 4330 for each charstring and subroutine in parseCharStrings and parseSubrs.
     */
    static final int MAGIC_LARGE = 55665;
    static final int MAGIC_SMALL = 4330;
    static final int KIND_FOUR = 4;
    static final int KIND_TWO_ALT = 2;
    static final int KIND_THREE_ALT = 3;
    static final int KIND_FIVE = 5;
    static final int KIND_SIX = 6;
    static final int KIND_SEVEN = 7;
    static final int KIND_THIRTEEN = 13;
    static final int KIND_FIVE_ALT = 5;
    static final int KIND_FIFTEEN = 15;
    static final int KIND_SIXTEEN = 16;
    static final int KIND_SEVENTEEN = 17;
    static final int KIND_EIGHTEEN = 18;
    static final int KIND_NINETEEN = 19;
    static final int KIND_TWENTY = 20;
    static final int KIND_TWENTY_ONE = 21;
    static final int KIND_THIRTY = 30;
    static final int KIND_THIRTY_FOUR = 34;
    static final int KIND_THIRTY_SIX = 36;
    static final int KIND_THIRTY_SEVEN = 37;

    public static ByteFlags createByteFlags() {
        return new ByteFlags();
    }

    public static CFF_TOPINDEX createTopIndex() {
        return new CFF_TOPINDEX();
    }

    /**
     * renderGlyph calls this for each glyph, so the drawing target sits on the source's
     * encodingTable before the charstring runs.
     */
    public static void setEncodingTarget(BitmapSource surface, Object target) {
        surface.encodingTable.target = target;
    }

    /**
     * Because of the cast, a non-null object that is not a GeneralPath throws ClassCastException;
     * renderGlyph passes null to clear the path before each glyph.
     */
    public static void setPath(final CharStringState arg1, final Object path) {
        arg1.path = (GeneralPath) path;
    }

    /**
     * TreeMap.put replaces an earlier value, so a glyph name listed twice keeps only its last
     * code.
     */
    public static void putEntry(final TreeMap map, final String key, final int value) {
        map.put(key, new Integer(value));
    }

    /**
     * Reads the "dup code /name put" entries of an /Encoding array into a sorted map and publishes
     * them as the parallel keys and values tables. The result is where the entry scan stopped, but
     * never less than start, so parseFont keeps moving forward through the header.
     */
    static int readTable(final BitmapSource source, final CharStringState state, final byte[] bytes, final int start, final int length) 
    {
        final TreeMap map = new TreeMap();
        // the entries start at the first "dup" of the array, before the def that ends a named encoding
        final int first = PDFCommon.findBytes(bytes, length, "dup", start);
        final int def = PDFCommon.findBytes(bytes, length, "def", start);
        // Scanning starts two bytes before a "dup" that comes before the first "def" (or when
        // there is no "def"), because parseEncodingEntries steps past one token from start + 1;
        // otherwise it starts at start. Example: dup at 120 and def at 300 give 118; dup at 120
        // and def at 80 give start.
        final int end = parseEncodingEntries(source, bytes, first > 0 && (def < 0 || first < def) ? first - 2 : start, length, map);
        final Iterator<String> keysIterator = (Iterator<String>)map.keySet().iterator();
        final Iterator<Integer> valuesIterator = map.values().iterator();
        // One slot more than the entries, for the terminator; an empty map gives arrays of length
        // 1 holding only null and 0.
        final int size = map.size() + 1;
        Type1FontParser.keys = new String[size];
        Type1FontParser.values = new int[size];
        int i = 0;
        while (keysIterator.hasNext()) {
            Type1FontParser.keys[i] = keysIterator.next();
            Type1FontParser.values[i] = (int)valuesIterator.next();
            ++i;
        }
        // A null key and zero value mark the end of the tables.
        Type1FontParser.keys[i] = null;
        Type1FontParser.values[i] = 0;
        // The same two arrays are published again under these names; parseFont passes them to
        // EncodingRegistry.register after decryption and then clears both fields.
        encodingNames = keys;
        fontMatrixValues = values;
        pdfparse.pdfFree(map);
        // parseEncodingEntries returns a negative position when its token scan runs out, and
        // Math.max keeps the caller's position from moving backwards.
        return Math.max(end, start);
    }

    /**
     * Builds an empty CharStringState for one font: scratch buffers from pdfparse, two 1024-slot
     * name arrays cleared to null, and a CharEncoding whose entries from 31 up are filled by the
     * loop below.
     */
    static CharStringState createState(final BitmapSource arg0) 
    {
        int i = 0;
        final CharStringState state = CharStringStateFactory.createCharStringState(arg0);
        state.bufferA = pdfparse.createBuffer(1024);
        state.bufferB = pdfparse.createBuffer(48);
        state.glyphNames = pdfparse.createObjectArray(1024);
        state.bufferD = pdfparse.createBuffer(1024);
        state.fontNames = pdfparse.createObjectArray(1024);
        state.bufferG = pdfparse.createBuffer(8);
        state.bufferH = pdfparse.createBuffer(8);
        state.charEncoding = new CharEncoding(1);
        state.charEncoding.setFirst(0);
        state.charEncoding.setSecond(0);
        state.charEncoding.setThird(1024);
        state.charEncoding.setFourth();
        // Each code from 31 to 1023 maps to the code minus 31, so code 65 maps to 34 and code 31
        // to 0; codes below 31 get no entry here.
        for (int index = 31; index < 1024; ++index) {
            state.charEncoding.setEntry(index, index - 31);
        }
        while (i < 1024) {
            state.fontNames[i] = null;
            ++i;
        }
        for (int index = 0; index < 1024; ++index) {
            state.glyphNames[index] = null;
        }
        return state;
    }


    static final int MAX_OPERATOR = 19;

    /**
     * Moves the painter's point and vector into glyph space. Each goes through the painter's 2x2
     * matrix (A, B, C, D), is multiplied by the scale and sizeFactor, and is divided by y. It also
     * stores x and y as the integer current point and y times m11 and m22. Always returns 0.
     * Example: point (2, 3), identity matrix, scale and sizeFactor 1 and y 2 give x2 = 1 and y2 =
     * 1.5. A y of 0 divides doubles by zero and yields infinities or NaN rather than an exception.
     */
    static int applyMatrix(TextPainter painter, PathRegistry path, double x, double y) {
        double scale = painter.scaleX * painter.originX;
        // In mode 1, the product of scaleX and originX is further multiplied by
        // Scale.DEFAULT_FACTOR.
        if (painter.mode == 1) {
            scale *= (double)Scale.DEFAULT_FACTOR;
        }

        path.curX = (int)x;
        path.curY = (int)y;
        path.x1 = y * path.m11;
        path.y1 = y * path.m22;
        path.x2 = painter.pointX * painter.matrixA + painter.pointY * painter.matrixC;
        path.y2 = painter.pointX * painter.matrixB + painter.pointY * painter.matrixD;
        path.x3 = painter.vectorX * painter.matrixA + painter.vectorY * painter.matrixC;
        path.y3 = painter.vectorX * painter.matrixB + painter.vectorY * painter.matrixD;
        path.x2 = path.x2 * scale * painter.sizeFactor / y;
        path.y2 = path.y2 * scale * painter.sizeFactor / y;
        path.x3 = path.x3 * scale * painter.sizeFactor / y;
        path.y3 = path.y3 * scale * painter.sizeFactor / y;
        return 0;
    }

    /**
     * Decodes a CFF DICT, here the Top DICT, from offset for length bytes, keeping in a
     * CFF_TOPINDEX field the last operand seen before each operator. Operator 17 (CharStrings)
     * goes to pop, 15 (charset) to newSub, 16 (Encoding) to callothersubr, 18 (Private) to hstemhm
     * with its size in intValue, and escaped 12 7 (FontMatrix) to returnArr. readTopDict then
     * copies these fields into the named offsets. The end is clamped to data.length, and a number
     * whose bytes run past it stops the loop. Always returns 0.
     */
    static final int parseCharString(CFF_TOPINDEX topIndex, byte[] data, int offset, int length) {
        byte[] realChars = pdfparse.newByteArray(30);
        double[] operands = pdfparse.newDoubleArray(8);
        int value = 0;
        int pos = offset;
        int count = 0;
        int end = Math.min(offset + length, data.length);

        while (pos < end) {
            int b0 = data[pos] & 255;
            // Bytes 0 to 27 and 31 are operators; 28, 29 and 30 introduce numbers, and bytes from
            // 32 up are number encodings.
            if (b0 <= 31 && (b0 < 28 || b0 > 30)) {
                // operator: takes the last operand, then the operand stack is cleared
                --count;
                ++pos;
                if (b0 == 2) {
                    topIndex.hstem = value;
                } else if (b0 == 3) {
                    topIndex.vstem = value;
                } else if (b0 == 13) {
                    topIndex.hsbw = value;
                } else if (b0 == 17) {
                    topIndex.pop = value;
                } else if (b0 == 18) {
                    topIndex.hstemhm = value;
                    // Private takes two operands, size then offset: value is the offset, the last
                    // one, and operands[0] is the size.
                    topIndex.intValue = (int)operands[0];
                } else if (b0 == 16) {
                    topIndex.callothersubr = value;
                } else if (b0 == 15) {
                    topIndex.newSub = value;
                } else if (b0 == 12) {
                    // A two-byte operator; at the end of the data the second byte reads as -1,
                    // which matches no branch.
                    int escaped = pos < end ? data[pos++] & 255 : -1;
                    if (escaped == 5) {
                        topIndex.privateDict = value;
                    } else if (escaped == 6) {
                        topIndex.publicDict = value;
                    } else if (escaped == 7) {
                        // Of the six FontMatrix values, the first and fourth are the horizontal
                        // and vertical scales.
                        topIndex.returnArr[0] = operands[0];
                        topIndex.returnArr[1] = operands[3];
                    } else if (escaped == 36) {
                        topIndex.hstemhm = value;
                        topIndex.intValue = 0;
                    } else if (escaped == 37) {
                        topIndex.classDef = value;
                    } else if (escaped == 30) {
                        topIndex.forValue = value;
                    }
                }

                count = 0;
            } else if (b0 == 28) {
                if (pos + 3 > end) {
                    break;
                }
                ++pos;
                // Read as unsigned 16 bits: 28 0x01 0x00 gives 256.
                value = (data[pos++] & 255) << 8 | data[pos++] & 255;
                // Only the first eight operands are kept; later ones still update value.
                if (count < operands.length) {
                    operands[count++] = value;
                }
            } else if (b0 == 29) {
                if (pos + 5 > end) {
                    break;
                }
                ++pos;
                value = (data[pos++] & 255) << 8 | data[pos++] & 255;
                value = value << 8 | data[pos++] & 255;
                value = value << 8 | data[pos++] & 255;
                if (count < operands.length) {
                    operands[count++] = value;
                }
            } else if (b0 == 30) {
                // real number packed in nibbles, decoded to ASCII text
                ++pos;
                value = 0;
                int nibbleIndex = 0;
                int charIndex = 0;
                int nibble = 0;

                // The high nibble of each byte comes first, and the loop ends after the 0xf end
                // nibble or at the end of the data. Example: 1E 2A 5F decodes as '2', '.', '5',
                // end, giving the text "2.5". Nibbles 0xb, 0xc and 0xd add no character.
                while (nibble != 15 && pos < end) {
                    if ((nibbleIndex++ & 1) == 0) {
                        nibble = (data[pos] & 240) >> 4;
                    } else {
                        nibble = data[pos++] & 15;
                    }

                    // Once 29 characters are stored, further nibbles are still read up to the end
                    // nibble but dropped, leaving room for the final 0.
                    if (charIndex >= realChars.length - 1) {
                        continue;
                    }

                    if (nibble == 10) {
                        realChars[charIndex++] = 46;
                    } else if (nibble == 15) {
                        realChars[charIndex++] = 0;
                    } else if (nibble == 14) {
                        realChars[charIndex++] = 45;
                    } else if (nibble >= 0 && nibble <= 9) {
                        realChars[charIndex++] = (byte)(nibble + 48);
                    }
                }

                // If the end nibble was a high half, its byte still holds a low half, so pos moves
                // past it.
                if ((nibbleIndex & 1) == 1) {
                    ++pos;
                }

                realChars[charIndex] = 0;
                if (count < operands.length) {
                    operands[count++] = PDFCommon.parseReal(realChars, 0);
                }
            } else if (b0 <= 246) {
                // One-byte integers: 139 gives 0, 32 gives -107 and 246 gives 107.
                value = b0 - 139;
                ++pos;
                if (count < operands.length) {
                    operands[count++] = value;
                }
            } else if (b0 <= 250) {
                if (pos + 2 > end) {
                    break;
                }
                // Both reads start at b0 itself. Example: F7 00 gives (247 - 247) * 256 + 0 + 108
                // = 108, and FA FF gives 3 * 256 + 255 + 108 = 1131.
                value = ((data[pos++] & 255) - 247) * 256 + ((data[pos++] & 255) + 108);
                if (count < operands.length) {
                    operands[count++] = value;
                }
            } else if (b0 <= 254) {
                if (pos + 2 > end) {
                    break;
                }
                // The negative counterpart of the previous case: FB 00 gives -108 and FE FF gives
                // -1131.
                value = -((data[pos++] & 255) - 251) * 256 - (data[pos++] & 255) - 108;
                if (count < operands.length) {
                    operands[count++] = value;
                }
            } else {
                // Byte 255 is stepped over by itself.
                ++pos;
            }
        }

        PDFCommon.pdfFreeBytes(realChars);
        PDFCommon.pdfFreeBytes(operands);
        return 0;
    }

/*
 * Parser routines for CFF font data
 */
    static final int OFFSET_SIZE_4 = 4;
    static final int OFFSET_SIZE_2 = 2;
    static final int ENTRY_5 = 5;
    static final int HINTMASK = 19;

    /**
     * Copies the entries of the CFF INDEX at topIndex.dataOffset into state.subrData and
     * state.subrLengths, one slot per entry number. readTopDict points dataOffset at the
     * CharStrings INDEX, so these slots end up holding glyph outlines, which readCharset publishes
     * as chars and ops. Entry 0 is never stored, and an entry is skipped if its length is not
     * positive or its bytes fall outside data. Always returns 0.
     */
    static final int readSubrs(CharStringState state,
            CFF_TOPINDEX topIndex, byte[] data, CharEncoding encoding) {
        int offset;
        int offset0;
        int pos = topIndex.dataOffset;
        int count = (data[pos++] & 0xff) << 8 | data[pos++] & 0xff;
        int offSize = data[pos++] & 0xff;
        // INDEX offsets count from 1, so base is the byte before the data. With count 2 and
        // offSize 1 at position 100, base = 103 + 3 - 1 = 105, and offsets 1, 4 and 6 give entry 0
        // at 106 for 3 bytes and entry 1 at 109 for 2.
        int base = pos + (count + 1) * offSize - 1;
        // The first offset is read before the loop so that each pass can subtract its predecessor.
        switch (offSize) {
            case 1:
                offset = data[pos++] & 0xff;
                break;
            case 2:
                offset = (data[pos++] & 0xff) << 8 | data[pos++] & 0xff;
                break;
            case 4:
                offset = data[pos++] << 24 | (data[pos++] & 0xff) << 16 | (data[pos++] & 0xff) << 8 | data[pos++] & 0xff;
                break;
            default:
                offset = 0;
        }
        for (int i = 0; i < count; ++i) {
            offset0 = offset;
            switch (offSize) {
                case 1:
                    offset = data[pos++] & 0xff;
                    break;
                case 2:
                    offset = (data[pos++] & 0xff) << 8 | data[pos++] & 0xff;
                    break;
                case 4:
                    offset = data[pos++] << 24 | (data[pos++] & 0xff) << 16 | (data[pos++] & 0xff) << 8 | data[pos++] & 0xff;
                    break;
            }
            int subr = i;
            int length = offset - offset0;
            // isInData also keeps base + offset0 + length within the array.
            if (length > 0 && subr > 0 && subr < state.subrData.length
                    && subr < state.subrLengths.length
                    && Type1FontParser.isInData(data, base + offset0, length)) {
                state.subrData[subr] = pdfparse.newByteArray(length);
                state.subrLengths[subr] = length;
                pdfparse.arraycopy(data, base + offset0, state.subrData[subr], 0, length);
            }
        }
        return 0;
    }

    /**
     * Decodes the Private DICT at topIndex.startOffset, whose size is topIndex.count. It keeps the
     * last operand before operator 19 (Subrs) in hintMaskOffset, before 20 (defaultWidthX) in
     * cntrmaskOffset and before 21 (nominalWidthX) in rmovetoOffset. Then, if a Subrs offset was
     * found, it copies each entry of the local Subrs INDEX into state.charStringData and
     * charStringLengths. Always returns 0.
     */
    static final int readCharStrings(CharStringState state,
            CFF_TOPINDEX topIndex, byte[] data, CharEncoding encoding, int segLimit) {
        int hintMaskOffset;
        int[] stack = pdfparse.newIntArray(12);
        int pos = topIndex.startOffset;
        int limit = segLimit;
        if (topIndex.count != 0) {
            // With a Private size, the DICT ends at startOffset + count; otherwise segLimit bounds
            // it, and either bound is cut to data.length.
            limit = topIndex.count + pos;
        }
        if (limit > data.length) {
            limit = data.length;
        }
        int x = 0;
        int stackSize = 0;
        hintMaskOffset = 0;
        topIndex.cntrmaskOffset = 0;
        topIndex.rmovetoOffset = 0;
        while (true) {
            int b0 = data[pos] & 0xff;
            if (b0 > 31 || b0 >= 28 && b0 <= 30) {
                // Byte 255 is read like 28, as the two bytes after the marker.
                if (b0 == 28 || b0 == 255) {
                    pos++;
                    x = (data[pos++] & 0xff) << 8 | data[pos++] & 0xff;
                } else if (b0 == 29) {
                    pos++;
                    x = (((data[pos++] & 0xff) << 8 | data[pos++] & 0xff) << 8 | data[pos++] & 0xff) << 8 | data[pos++] & 0xff;
                } else if (b0 == 30) {
                    // A real number: its nibbles are skipped up to and including the 0xf terminator.
                    pos++;
                    // The bytes of a real number are skipped until one has 0xf in either half;
                    // that byte is then passed too, and the value counts as 0.
                    while (pos < limit && (data[pos] & 0x0f) != 0x0f && (data[pos] & 0xf0) != 0xf0) {
                        pos++;
                    }
                    pos++;
                    x = 0;
                } else if (b0 <= 246) {
                    x = b0;
                    pos++;
                    x -= 139;
                } else if (b0 <= 250) {
                    x = ((data[pos++] & 0xff) - 247) * 256 + ((data[pos++] & 0xff) + 108);
                } else if (b0 <= 254) {
                    x = -((data[pos++] & 0xff) - 251) * 256 - (data[pos++] & 0xff) - 108;
                }
                // Up to twelve operands are kept.
                if (stackSize < 12) {
                    stack[stackSize++] = x;
                }
            } else {
                --stackSize;
                ++pos;
                if (b0 == 19) {
                    hintMaskOffset = x;
                } else if (b0 == 20) {
                    topIndex.cntrmaskOffset = x;
                } else if (b0 == 21) {
                    topIndex.rmovetoOffset = x;
                } else if (b0 == 12) {
                    // The second byte of an escaped operator is consumed so decoding stays
                    // aligned; no escaped operator is recorded.
                    int b1 = data[pos++] & 0xff;
                }
                stackSize = 0;
            }
            if (pos >= limit) break;
            // Decoding ends at the limit, or earlier once Subrs and both widths have positive
            // values.
            if (hintMaskOffset <= 0 || topIndex.cntrmaskOffset <= 0 || topIndex.rmovetoOffset <= 0) continue;
            break;
        }
        // Without a positive Subrs offset, or with one too close to the end to hold an INDEX
        // header, no subroutine is copied.
        if (hintMaskOffset <= 0 || hintMaskOffset > data.length - 3) {
            PDFCommon.pdfFreeBytes(stack);
            return 0;
        }
        // The Subrs offset counts from the start of the Private DICT. Example: a Private DICT at
        // 5000 with Subrs 40 puts the INDEX at 5040.
        pos = topIndex.startOffset + hintMaskOffset;
        int count = (data[pos++] & 0xff) << 8 | data[pos++] & 0xff;
        int offSize = data[pos++] & 0xff;
        int base = pos + (count + 1) * offSize - 1;
        int offset;
        // An offSize of 2 is read as two bytes; every other size is read as one byte.
        switch (offSize) {
            case 2:
                offset = (data[pos] & 0xff) << 8 | data[pos + 1] & 0xff;
                pos += 2;
                break;
            default:
                offset = data[pos++] & 0xff;
        }
        // copied data is addressed relative to the byte before the data (offsets count from 1)
        int dataStart = base;
        for (int i = 0; i < count; ++i) {
            int offset0 = offset;
            switch (offSize) {
                case 2:
                    offset = (data[pos] & 0xff) << 8 | data[pos + 1] & 0xff;
                    pos += 2;
                    break;
                default:
                    offset = data[pos++] & 0xff;
            }
            int length = offset - offset0;
            if (length > 0 && i < state.charStringData.length
                    && i < state.charStringLengths.length
                    && Type1FontParser.isInData(data, dataStart + offset0, length)) {
                state.charStringData[i] = pdfparse.newByteArray(length);
                state.charStringLengths[i] = length;
                pdfparse.arraycopy(data, dataStart + offset0, state.charStringData[i], 0, length);
            }
            // Entry copying ends once the read position in the offset array passes dataStart plus
            // the Private DICT size.
            if (pos <= dataStart + topIndex.count) continue;
            break;
        }
        PDFCommon.pdfFreeBytes(stack);
        return 0;
    }

    /**
     * Returns the position just past the offset array of the INDEX at startPos, which holds count
     * + 1 offsets after the three-byte header. Example: count 2 and offSize 1 at 10 give 10 + 3 +
     * 2 + 1 = 16, the first data byte.
     */
    static int indexEnd(byte[] data, int startPos) {
        int count = (data[startPos] & 0xff) << 8 | data[startPos + 1] & 0xff;
        int offSize = data[startPos + 2] & 0xff;
        return startPos + 3 + count * offSize + offSize;
    }

    /**
     * The byte before the first data byte, the base to which a 1-based INDEX offset is added: 15
     * in the example above, so offset 1 lands on 16.
     */
    static int lastIndexOffset(byte[] data, int startPos) {
        int pos = Type1FontParser.indexEnd(data, startPos);
        return pos - 1;
    }

    /**
     * Reads the INDEX's last offset and adds it to the same base, giving the position just past
     * its data. Example: count 2, offSize 1 at 10, offsets 1, 4, 6: base 15 plus 6 is 21, one past
     * data bytes 16 to 20. Offset sizes other than 1, 2 and 4 read as 0.
     */
    static int indexDataEnd(byte[] data, int startPos) {
        int count = (data[startPos] & 0xff) << 8 | data[startPos + 1] & 0xff;
        int offSize = data[startPos + 2] & 0xff;
        int pos = startPos + 3 + count * offSize;
        int base = pos + offSize - 1;
        int offset = 0;
        switch (offSize) {
            case 1:
                offset = data[pos] & 0xff;
                break;
            case 2:
                offset = (data[pos] & 0xff) << 8 | data[pos + 1] & 0xff;
                break;
            case 4:
                offset = (data[pos] & 0xff) << 24 | (data[pos + 1] & 0xff) << 16 | ((data[pos + 2] & 0xff) << 8 | data[pos + 3] & 0xff);
                break;
            default:
                break;
        }
        return base + offset;
    }

    /**
     * The number of data bytes in the INDEX, which is the last offset minus 1: 21 - 16 = 5 in the
     * example.
     */
    static int indexDataSize(byte[] data, int startPos) {
        return Type1FontParser.indexDataEnd(data, startPos) - Type1FontParser.indexEnd(data, startPos);
    }

    /**
     * Written as start <= data.length - length so that start + length cannot overflow int; a zero
     * length at data.length is accepted.
     */
    private static boolean isInData(byte[] data, int start, int length) {
        return start >= 0 && length >= 0 && start <= data.length - length;
    }


    static final int TOP_DICT_TYPE = 2;
    static final int ENCODING_TYPE = 5;
    static final int CHARSET_TYPE = 19;

    /**
     * Parses a CFF font from buf into the painter's registry. buf[2], the header size, locates the
     * Name INDEX. The end of its data is the Top DICT INDEX, whose data span parseCharString
     * decodes and whose end is the String INDEX (nextOffset). The Top and Private DICTs then fill
     * the registry's glyphs, and readEncoding and readCharset fill its code map and glyph table.
     * On failure, buf, the registry and the parse structures are released and null is returned. On
     * success, buf is released and the registry comes back with status 1.
     */
    static final CharStringState parse(TextPainter painter, byte[] buf, int offset, int length) {
        CharStringState registry = painter.registry;
        CFF_TOPINDEX cff_topindex = createTopIndex();
        cff_topindex.count = 0;
        cff_topindex.dataOffset = 0;
        cff_topindex.stringIndexOffset = 0;
        cff_topindex.globalSubrOffset = 0;
        cff_topindex.charStringsOffset = 0;
        cff_topindex.privateOffset = 0;
        cff_topindex.encodingOffset = 0;
        cff_topindex.charsetOffset = 0;
        cff_topindex.fdArrayOffset = 0;
        cff_topindex.fdSelectOffset = 0;
        cff_topindex.offSize = 2;
        cff_topindex.fontMatrix = pdfparse.allocDoubles(2);
        // A default scale of 1/1000 on both axes, replaced when the Top DICT has a FontMatrix.
        cff_topindex.fontMatrix[0] = 0.001d;
        cff_topindex.fontMatrix[1] = 0.001d;
        cff_topindex.fdSelectOffset = -1;
        ByteFlags byteflags = createByteFlags();
        byteflags.headerSize = buf[0];
        byteflags.offSize = buf[1];
        byteflags.topDictSize = buf[2];
        byteflags.stringSize = buf[3];
        cff_topindex.offsetSize = byteflags.topDictSize & 255;
        cff_topindex.headerOffset = indexDataEnd(buf, cff_topindex.offsetSize);
        // stringIndexStart receives the byte length of the Top DICT data and globalSubrStart its
        // start, the span that parseCharString decodes below.
        cff_topindex.stringIndexStart = indexDataSize(buf, cff_topindex.headerOffset);
        cff_topindex.globalSubrStart = indexEnd(buf, cff_topindex.headerOffset);
        cff_topindex.nextOffset = indexDataEnd(buf, cff_topindex.headerOffset);
        parseCharString(cff_topindex, buf, cff_topindex.globalSubrStart, cff_topindex.stringIndexStart);
        // a non-zero mode selects the second dictionary reader and marks the registry
        if (cff_topindex.cidMode == 0) {
            readTopDict(painter, cff_topindex, buf, registry.limit);
        } else {
            registry.flagged = true;
            readPrivateDict(painter, cff_topindex, buf, registry.limit);
        }
        if (readEncoding(registry, cff_topindex, buf, registry.limit) < 0) {
            PDFCommon.pdfFreeBytes(buf);
            PDFCommon.pdfFreeBytes(registry);
            PDFCommon.pdfFreeBytes(byteflags);
            PDFCommon.pdfFreeBytes(cff_topindex.fontMatrix);
            PDFCommon.pdfFreeBytes(cff_topindex);
            return null;
        } else if (readCharset(registry, cff_topindex, buf, registry.limit, painter.limit) < 0) {
            PDFCommon.pdfFreeBytes(buf);
            PDFCommon.pdfFreeBytes(registry);
            PDFCommon.pdfFreeBytes(byteflags);
            PDFCommon.pdfFreeBytes(cff_topindex.fontMatrix);
            PDFCommon.pdfFreeBytes(cff_topindex);
            return null;
        } else {
            registry.status = 1;
            registry.stringCount = cff_topindex.stringCount;
            registry.charsetCount = cff_topindex.charsetCount;
            registry.scaleX = cff_topindex.fontMatrix[0];
            registry.scaleY = cff_topindex.fontMatrix[1];
            // offset and length are passed to applyMatrix as its x and y.
            applyMatrix(painter, registry, offset, length);
            registry.pathIndex = 0;
            pdfparse.arraycopy(painter.names, 0, registry.names, 0, pdfparse.getLength(painter.names) + 1);
            PDFCommon.pdfFreeBytes(buf);
            PDFCommon.pdfFreeBytes(byteflags);
            PDFCommon.pdfFreeBytes(cff_topindex.fontMatrix);
            PDFCommon.pdfFreeBytes(cff_topindex);
            return registry;
        }
    }


    /**
     * The name table used by applyEncoding; parseEncodingBlock points it at
     * EncodingTables.standardNames, and readTable at its keys array.
     */
    static String[] encodingNames;
    /**
     * Codes paired by index with encodingNames; parseEncodingBlock sets it together with the
     * names.
     */
    static int[] encodingCodes;
    static final int TYPE_CODE = 2;
    static final int MAX_DEPTH = 19;

    /**
     * Builds a 256-code map for a Type 1 font. EncodingTables fills a code array from the current
     * encodingNames and encodingCodes for the font's encoding and base encoding, and any
     * Differences then override entries. codeMap is reset, and each code with a non-zero value is
     * put into it. Always returns 0.
     */
    static final int applyEncoding(Type1Font font,
            IntMap codeMap) {
        int[] codes = EncodingTables.allocateCodes();
        EncodingTables.fillCodes(encodingNames,
                encodingCodes,
                font.encodingName,
                font.baseEncodingName,
                codes);
        if (font.differences
                != null) {
            EncodingTables.fillDifferences(font.differences,
                    encodingNames,
                    encodingCodes,
                    codes);
        }
        codeMap.reset(0);
        int count = 0;
        for (int code = 0; code < 256; code++) {
            // A zero value means the code has no glyph, so it gets no entry.
            if (codes[code] != 0) {
                codeMap.put(code,
                        codes[code]);
            }
        }
        PDFCommon.pdfFreeBytes(codes);
        return 0;
    }

    // Reads "dup <code> /<name> put" entries into the map; compare() is true when the token differs.
    static int parseEncodingEntries(Type1Font font,
            byte[] data, int start, int end, TreeMap map) {
        // Reads consecutive "dup <code> /<name> put" groups, from the token after start, into map.
        // For example, "dup 65 /A put dup 66 /B put def" maps A to 65 and B to 66 and returns the
        // position of "def". It stops at the first token that is not "dup", at a name with no end,
        // or after a name not followed by "put", and returns that position. The result can be
        // negative when tokens run out.
        int pos;
        // A start of -1 is passed through unchanged, so the helpers see -1 rather than 0.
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
            // When tokenEnd gives a negative end, parsing stops and keeps the entries already in
            // map.
            if (nameEnd < 0) {
                break;
            }
            // The name runs from after the '/' up to nameEnd.
            putEntry(map,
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
        return pos;
    }

    /**
     * Reads the value after an Encoding keyword at offset and ends every branch with applyEncoding
     * on encoding.codeMap. Given that compare is true on a mismatch, the StandardEncoding token
     * selects the standard name and code tables. A token other than StandardEncoding and
     * ExpertEncoding is read as an encoding array into the font's differences. Returns the token's
     * position, or the position after it in the array case.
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
            parseEncodingArray(font,
                    encoding, data,
                    pos,
                    end);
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


    static final int TOKEN_LENGTH = 19;
    static final int START_INDEX = 2;

    /**
     * Returns the first index i from 0 to 255 for which group.codeAt(i) equals the argument, or -1
     * when none does. renderGlyph passes a character code, and readCharset stores a code at each
     * glyph number, so the index found is the glyph to draw.
     */
    static int findEncodingCode(int glyphIdx, PDFGlyphGroup group) {
        for (int i = 0; i < 256; ++i) {
            if (group.codeAt(i) == glyphIdx) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Holds readTable's values array under this name; parseFont registers it together with
     * encodingNames and then sets both to null.
     */
    static int[] fontMatrixValues;

    /**
     * Copies the font bytes into a padded buffer, creates a state and stores it on pdfData, then
     * parses the data either as CFF, through parse, or as a Type 1 program. For Type 1, header
     * lines are scanned for PaintType, Encoding and FontMatrix until eexec. The rest is then
     * decrypted in place, Subrs and CharStrings are copied out, and parseAll places glyphs
     * firstChar to lastChar. Returns null when allocation fails or when no eexec is found before
     * the end.
     */
    static final CharStringState parseFont(BitmapSource pdfData, int firstChar, int lastChar) {
        // The 2000 spare bytes past dataLength keep look-ahead reads near the end, such as
        // buf[++result], inside the array.
        byte[] buf = pdfparse.newByteArray(pdfData.dataLength + 2000);
        if (buf == null) {
            return null;
        }
        CharStringState state = createState(pdfData);
        if (state == null) {
            PDFCommon.pdfFreeBytes(buf);
            return null;
        }
        // Set before parsing; renderGlyph reads it back as bs.state.
        pdfData.state = state;
        pdfparse.arraycopy(pdfData.dataBytes, 0, buf, 0, pdfData.dataLength);
        // When the first byte is not '%' and the second is not '!', the data goes to the CFF
        // parser, with firstChar and lastChar as its offset and length.
        if (buf[0] != '%' && buf[1] != '!') {
            return parse(pdfData, buf, firstChar, lastChar);
        }
        double[] matrix = pdfparse.newDoubleArray(4);
        int paintType = 0;
        // Scanning starts after the first two bytes.
        int result = 2;
        while (result < pdfData.dataLength) {
            while (result < pdfData.dataLength && buf[result] != '\r' && buf[result] != '\n') {
                ++result;
            }
            // Moves to the next '/' keyword. When the !matchKeyword test finds eexec, it steps
            // back one byte, so the ++result below lands on that 'e' and the chain of tests ends
            // the loop.
            while (result < pdfData.dataLength && buf[result] != '/') {
                if (buf[result] == 'e' && !PDFCommon.matchKeyword(buf, result, "eexec")) {
                    --result;
                    break;
                }
                ++result;
            }
            if (buf[++result] == 'P' && !PDFCommon.matchKeyword(buf, result, "PaintType")) {
                // Skips the nine letters of PaintType and any non-digits before its value.
                result += 9;
                while (result < pdfData.dataLength && (buf[result] < '0' || buf[result] > '9')) {
                    ++result;
                }
                paintType = PDFCommon.readInt(buf, -1, result);
                ++result;
            } else if (buf[result] == 'E' && !PDFCommon.matchKeyword(buf, result, "Encoding")) {
                // readTable parses the encoding array and returns where it stopped, so the next
                // line search starts after the entries.
                result = readTable(pdfData, state, buf, result, pdfData.dataLength);
            } else if (buf[result] == 'F' && !PDFCommon.matchKeyword(buf, result, "FontMatrix")) {
                result += 10;
                // readFontMatrix gives the position before the values, and four of them are read
                // into matrix; scaleX and scaleY later take entries 0 and 3.
                result = PDFCommon.readFontMatrix(buf, pdfData.dataLength, result) + 1;
                PDFCommon.readFontMatrixValues(buf, pdfData.dataLength, result, matrix, 4, 0);
            } else if (buf[result] == 'e' && !PDFCommon.matchKeyword(buf, result, "eexec")) {
                break;
            }
        }
        // Reaching the end without eexec releases the buffer and state and returns null.
        if (result >= pdfData.dataLength) {
            PDFCommon.pdfFreeBytes(buf);
            PDFCommon.pdfFreeBytes(state);
            return null;
        }
        // The encrypted bytes begin on the line after eexec.
        while (result < pdfData.dataLength && buf[result] != '\r' && buf[result] != '\n') {
            ++result;
        }
        ++result;
        // The length of the encrypted section, counted by lineLength up to the zero trailer.
        int decryptedSize = lineLength(buf, result, pdfData.dataLength);
        // 55665 is the eexec encryption key
        scan(buf, result, decryptedSize, 55665);
        // Skip the four leading random bytes of the decrypted section
        result += 4;
        decryptedSize -= 4;
        parseSubrs(buf, result, decryptedSize, state);
        // Registration happens only when both tables differ from EncodingRegistry.UNSET, and both
        // are nulled afterwards.
        if (encodingNames != EncodingRegistry.UNSET && fontMatrixValues != EncodingRegistry.UNSET) {
            EncodingRegistry.register(encodingNames, fontMatrixValues);
            encodingNames = null;
            fontMatrixValues = null;
        }
        parseCharStrings(buf, result, decryptedSize, state);
        state.paintType = paintType;
        PDFCommon.pdfFreeBytes(buf);
        state.offsetX = 0;
        state.offsetY = 0;
        state.scaleX = matrix[0];
        state.scaleY = matrix[3];
        PDFCommon.pdfFreeBytes(matrix);
        // parseAll needs the charstrings and the code map in place, so it runs after
        // parseCharStrings.
        parseAll(pdfData, state, firstChar, lastChar);
        pdfparse.arraycopy(pdfData.fontName, 0, state.fontName, 0, pdfparse.countObject(pdfData.fontName) + 1);
        return state;
    }


    static final int DEFAULT_MODE = 19;

    /**
     * Draws the glyph for ch at (pen_x, pen_y) onto target and returns its advance: count times
     * scale from the state, truncated to int. Example: count 500 and scale 0.012 give 6. A
     * character with no slot or no charstring draws nothing and returns 0.
     */
    static final int renderGlyph(BitmapSource bs, double pen_x, double pen_y, char ch, Object target, double size) {
        int code = ch & 65535;
        CharStringState ctx = bs.state;
        // CFF states (compact) search the glyph table for the code; Type 1 states ask the table
        // for the code's slot directly.
        int offset = ctx.compact ? findEncodingCode(code, ctx.table) : ctx.table.indexOf(code);
        if (offset < 0) {
            return 0;
        }
        int num = ctx.ops[offset];
        byte[] data = ctx.chars[offset];
        if (data == null) {
            return 0;
        }
        ctx.originX = (int) pen_x;
        ctx.originY = (int) pen_y;
        setEncodingTarget(bs, target);
        // Mode 0 takes the width values when flags is neither 0 nor 4, and the base values
        // otherwise; any other mode uses the constant 10. Each choice is copied into both sets of
        // three hints.
        if (bs.mode == 0) {
            if (bs.flags != 0 && bs.flags != 4) {
                ctx.hintA = bs.widthA;
                ctx.hintB = bs.widthB;
                ctx.hintC = bs.scaleA;
                ctx.hintD = bs.widthA;
                ctx.hintE = bs.widthB;
                ctx.hintF = bs.scaleA;
            } else {
                ctx.hintA = bs.baseA;
                ctx.hintB = bs.baseB;
                ctx.hintC = bs.baseC;
                ctx.hintD = bs.baseA;
                ctx.hintE = bs.baseB;
                ctx.hintF = bs.baseC;
            }
        } else {
            ctx.hintA = 10;
            ctx.hintB = 10;
            ctx.hintC = 10;
            ctx.hintD = 10;
            ctx.hintE = 10;
            ctx.hintF = 10;
        }
        // The interpreter fields are reset for each glyph, so nothing from a previous glyph
        // carries over.
        ctx.pending = 0;
        ctx.depth = 0;
        ctx.argc = 1;
        ctx.stackTop = 0;
        ctx.factorX = 1;
        ctx.factorY = 1;
        ctx.opCount = 0;
        ctx.pos = 0;
        ctx.flag = 0;
        ctx.ready = 0;
        ctx.index = 0;
        ctx.marked = 0;
        ctx.count = 0;
        setPath(ctx, null);
        // The scan result is not used; the advance is returned either way.
        if (Glyphs.scan(ctx, pen_x, pen_y, data, num) < 0) {
            int result = 0;
        }
        return (int) (ctx.count * ctx.scale);
    }

    /**
     * Counts bytes from start up to the first '0' for which matchesAt(..., "0000000000") is false,
     * the result the keyword tests in this class treat as a match, so a single '0' inside binary
     * data does not end the count. Example: start 100 and ten zeros beginning at 5100 give 5000.
     * With no such run, the count ends at end.
     */
    static final int lineLength(byte[] data, int start, int end) {
        int index = start;
        while (index < end && (data[index] != 48 || PDFCommon.matchesAt(data, index, "0000000000"))) {
            index++;
        }
        return index - start;
    }

    // Decrypts the bytes in place with the Type 1 font cipher, starting from the given key.
    static final int scan(byte[] data, int start, int length, int key) {
        // c1 and c2 are the cipher's fixed multiplier and increment; only the low 16 bits of r are
        // kept.
        int c1 = 52845;
        int c2 = 22719;
        int r = key & 65535;
        int i = start;
        while (i < start + length) {
            // The ciphertext byte is saved first because the next r is computed from it, not from
            // the decrypted value. Example: key 55665 makes r >> 8 equal 217 for the first byte.
            byte cipher = data[i];
            data[i] = (byte) (data[i] ^ (r >> 8));
            // The product can exceed the int range, but the mask keeps only the low 16 bits, which
            // wraparound does not change.
            r = (((c1 * ((cipher & 255) + r)) + c2) & 65535) & 65535;
            i++;
        }
        return 0;
    }


    static final int PREFIX_LEN = 2;
    /**
     * The glyph names that parseCharStrings searches, through GlyphTable, to turn each
     * charstring's name into a slot number.
     */
    static String[] glyphNames;
    static final int TOKEN_LIMIT = 19;
    /**
     * Offsets used alongside glyphNames in that search.
     */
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
            // lenIV is 4 unless the private dictionary sets it before /CharStrings.
            cs.lenIV = 4;

        // Scans '/' names up to CharStrings; a lenIV met on the way is read from the first digit
        // after it.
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
        // Skips the keyword and reads the number that follows, the count of glyph entries to read.
        for(i += 10; font[i] < '0' || font[i] > '9'; i++)
            ;
        int count = 0;
        final int glyphTotal = PDFCommon.readNumber(font, -1, i);
        // The glyph entries start after "begin".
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
            // A name ends at a space, a newline or a '/'.
            while(font[z] != 32 && font[z] != 10 && font[z] != '/' && z < jump)
                z++;

            final String charName = pdfparse.newStringCount(font, i, z - i);
            final int n = GlyphTable.indexOf(glyphNames, glyphOffsets, nGlyphs, charName);
            pdfparse.pdfFree(charName);
            // Next come the byte count and the RD or -| token, whose following space precedes the
            // binary bytes.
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

            // Slot 0 is never filled; a name that GlyphTable does not find, with n of 0 or less,
            // still counts toward glyphTotal.
            if(n > 0 && n < cs.charStrings.length && n < cs.charStringLengths.length
                    && len - cs.lenIV >= 0 && z + 1 + cs.lenIV >= 0) {
                // Decrypts all len bytes in place and keeps those after the lenIV prefix. Example:
                // len 40 with lenIV 4 stores 36 bytes starting at z + 5.
                scan(font, z + 1, len, 4330);
                cs.charStrings[n] = pdfparse.newByteArray(len - cs.lenIV);
                cs.charStringLengths[n] = len - cs.lenIV;

                pdfparse.arraycopy(font, z + (1 + cs.lenIV),
                        (byte[])(cs.charStrings[n]), 0, len - cs.lenIV);
            }
            count++;

            // Jumps past the space, the len binary bytes and two more, so a '/' byte inside the
            // binary data is not taken as a name. Example: z 500 and len 40 resume at 543.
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

        // Finds /Subrs; without it the method returns -1 and stores nothing.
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
        // The count after Subrs limits how many dup entries are read.
        final int subrCount = PDFCommon.readNumber(font, -1, i);
        while(i < length + offset && (font[i] != 'a' || PDFCommon.matchesAt(font, i, "array")))
                i++;

        if(i >= length + offset)
            return -1;
        i += 5;

        while(i < jump && count < subrCount) {
            // Skips bytes until matchesAt reports "dup"; each entry reads "dup index len RD
            // binary".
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

            // The lenIV prefix is removed only from entries longer than four bytes. Example: len
            // 12 with lenIV 4 copies 8 bytes from z + 5, while len 3 copies 3 bytes from z + 1.
            int actual = len, temp_i = z + 1;
            if(len > 4) {
                actual -= cs.lenIV;
                temp_i += cs.lenIV;
            }
            // index must fit both arrays, and actual, the number of bytes copied, must fit the len
            // + 5 byte array.
            if(index >= 0 && index < cs.subrs.length && index < cs.subrLengths.length
                    && actual >= 0 && actual <= len + 5 && temp_i >= 0) {
                // Decrypted in place before the copy, as in parseCharStrings.
                scan(font, z + 1, len, 4330);
                cs.subrs[index] = pdfparse.newByteArray(len + 5);
                cs.subrLengths[index] = len;
                pdfparse.arraycopy(font, temp_i, cs.subrs[index], 0, actual);
            }
            count++;

            z += (1 + len + 2);
            i = z;
        }
        // Returns 0 once the Subrs array was found, however many entries were stored.
        return 0;
    }

    static int TYPE_THREE = 3;
    static final int TYPE_FOUR = 4;
    static final int TYPE_TWO = 2;
    static final int TYPE_THREE_B = 3;
    static final int TYPE_FIVE = 5;
    static final int TYPE_NINETEEN = 19;
    static final int TYPE_THIRTY_FOUR = 34;

    // Builds a glyph map from two-byte entries; values 0, 1 and 2 of the
    // top index field leave the map unset.
    static final int[] readCharsetRanges( final TextPainter painter,
                                          final CFF_TOPINDEX top_index, final byte[] data) {
        // Builds a map from two-byte glyph keys to counters numbered from 1. Values 0, 1 and 2 in
        // top_index.format return null. Otherwise a count is read at top_index.start, and the
        // format byte at the position held in top_index.format.
        int[] charset_ranges = null;
        if( top_index.format != 0 && top_index.format != 1 && top_index.format != 2 ) {
            int counter = 1;
            int offset = top_index.start;
            int raw_count = ( data[ offset++ ] & 0xff ) << 8
                    | ( data[ offset++ ] & 0xff );
            if( raw_count > 0) {
                charset_ranges = CffArrays.newGlyphMap();
                int data_index = top_index.format;
                int raw_format = data[ data_index++ ] & 0xff;
                if( ( raw_format & 0x80 ) == 1) raw_format &= 1;
                // Format 0 has count - 1 two-byte keys, numbered 1, 2, 3 in order; keys of 1024 or
                // more are skipped but still numbered.
                if( raw_format == 0 ) {
                    raw_count--;
                    for( int loop = 0 ; loop < raw_count ; loop++ ) {
                        int glyph = ( data[ data_index++ ] & 0xff ) << 8
                                | ( data[ data_index++ ] & 0xff );
                        if( glyph < 1024 ) {
                            charset_ranges[ glyph ] = counter;
                        }
                        counter++;
                    }
                } else if( raw_format == 1 || raw_format == 2 ) {
                    // Each range gives span + 1 keys: start 5 with span 2 sets entries 5, 6 and 7
                    // to 1, 2 and 3. A start of 0 ends the table.
                    while( counter < raw_count ) {
                        int start = ( data[ data_index++ ] & 0xff ) << 8
                                | ( data[ data_index++ ] & 0xff );
                        // format 2 stores the span in two bytes, format 1 in one
                        int span = data[ data_index++ ] & 0xff;
                        if( raw_format == 2) {
                            span = ( span << 8 )
                                    | ( data[ data_index++ ] & 0xff );
                        }
                        if( start == 0) break;
                        for( int loop = 0 ; loop <= span ; loop++ ) {
                            if( start + loop < 1024 ) {
                                charset_ranges[ start + loop ] = counter;
                            }
                            counter++;
                        }
                    }
                }
            }
        }
        return charset_ranges;
    }

    // Builds a glyph map from one-byte codes, listed singly (format 0)
    // or as ranges (format 1).
    static final int[] readCharsetOffsets( final TextPainter painter,
                                           CFF_TOPINDEX char_index, final byte[] data) {
        // Maps one-byte codes to glyph numbers from 1, reading the table at char_index.count when
        // that is above 1. Otherwise it returns null, as it also does when the count byte is 0.
        int[] charset_offsets = null;
        if( char_index.count > 1 ) {
            int raw_index = 0;
            int data_index = char_index.count;
            int raw_format = ( data[ data_index++ ] & 0xff );
            // With the high bit set, only the low bit of the format is kept, so 0x80 reads as
            // format 0 and 0x81 as format 1.
            if( ( raw_format & 0x80 ) == 128) {
                raw_format &= 1;
            }
            int data_count = data[ data_index++ ] & 0xff;
            if( data_count > 0) {
                charset_offsets = CffArrays.newGlyphMap();
                if( raw_format == 0 ) {
                    // Example: codes 65 and 66 give entry 65 the value 1 and entry 66 the value 2.
                    for( int glyph = 1 ; glyph < data_count + 1 ; glyph++ ) {
                        charset_offsets[ data[ data_index++ ] & 0xff ] = glyph;
                    }
                } else if( raw_format == 1) {
                    int counter = 1;
                    for( int loop = 0 ; loop < data_count ; loop++ ) {
                        int glyph = data[ data_index++ ] & 0xff;
                        int gap = data[ data_index++ ] & 0xff;
                        // A range covers gap + 1 codes and stops at the map's end; numbering
                        // continues across ranges.
                        for( int gap_index = 0 ; gap_index <= gap ; gap_index++ ) {
                            if( glyph + gap_index < charset_offsets.length ) {
                                charset_offsets[ glyph + gap_index ] = counter;
                            }
                            counter++;
                        }
                    }
                }
            }
        }
        return charset_offsets;
    }

    /**
     * Returns an empty map when painter.stringData has no entries; otherwise returns a glyph map
     * filled by CffArrays.fillMap from stringData and stringOffset, using empty name and index
     * tables.
     */
    static final int[] readCharsetGlyphs( TextPainter  painter,
                                          final CFF_TOPINDEX top_index, final byte[] data) {
        int[] charset_glyphs = null;
        String[] glyph_names = CffArrays.EMPTY_NAMES;
        int[] glyph_index = CffArrays.EMPTY_INTS;
        if( CffArrays.lengthOf( painter.stringData) < 1) {
            charset_glyphs = CffArrays.newEmptyMap();
        } else {
            charset_glyphs = CffArrays.newGlyphMap();
            CffArrays.fillMap( glyph_names, glyph_index,
                    painter.stringData, painter.stringOffset, charset_glyphs);
        }
        return charset_glyphs;
    }

    // Reads a table of strings; the returned array ends with a null entry.
    static String[] readStringTable( TextPainter painter,
                                     final CFF_TOPINDEX top_index, final byte[] data) {
        // Reads the strings of the INDEX at top_index.base, which readTopDict sets to the String
        // INDEX. Offsets are one byte when off_size is 1 and two bytes otherwise. Example: count 2
        // and off_size 1 at 200, with offsets 1, 4, 6, give strings at 206 of 3 bytes and at 209
        // of 2 bytes.
        String[] names = null;
        int index = top_index.base;
        int count = ( data[ index] & 0xff) << 8
                | ( data[ index + 1] & 0xff);
        index += 2;
        int off_size = ( data[ index++] & 0xff);
        names = pdfparse.newStringArray( count + 1);
        int offset = lastIndexOffset( data, top_index.base);
        int name_index, string_start, string_length;
        for( name_index = 0 ; name_index < count ; name_index++ ) {
            if( off_size == 1) {
                string_start = offset + ( data[ index] & 0xff);
                string_length = ( data[ index + 1] & 0xff)
                        - ( data[ index] & 0xff);
                index++;
            } else {
                string_start = offset + ( ( data[ index] & 0xff) << 8
                        | ( data[ index + 1] & 0xff) );
                string_length = ( ( data[ index + 2] & 0xff) << 8
                        | ( data[ index + 3] & 0xff) )
                        - ( ( data[ index] & 0xff) << 8
                        | ( data[ index + 1] & 0xff) );
                index += 2;
            }
            names[ name_index] = pdfparse
                    .newStringCount( data, string_start, string_length);
        }
        names[ name_index] = null;
        return names;
    }

  /** Returns the index of the given name in a null-terminated array, or -1. */
  static int indexOf(String[] p0, String p1)
  {
    if(p0 != null)
    {
      // The loop relies on the null after the last name, which readStringTable writes; a zero
      // result from pdfparse.compare is taken as a match.
      for (int i = 0; p0[i] != null; i++)
        if(pdfparse.compare(p0[i],p1) == 0)
          return i;

      return -1;
    }
    return -1;
  }
  static final int FORMAT_4 = 4;
  static final int FORMAT_2 = 2;
  static final int FORMAT_5 = 5;
  static final int FORMAT_19 = 19;
  static final int FORMAT_34 = 34;


/**
 * Reads a CFF charset into an array indexed by glyph number. The glyph count comes from the two
 * bytes at charStringsOffset, the CharStrings INDEX count, and the table at charsetOffset gives a
 * string id for each glyph from 1 on. Returns null when that count cannot be read or is not
 * positive, and the new array unfilled when charsetOffset lies outside data. Entries past 1023 are
 * counted but not stored.
 */
static final int[] readEncodingFormat(BitmapSource p0, CFF_TOPINDEX p1, byte[] p2)
{
	Object p3 = null;
	// Glyph 0 has no charset entry, so filling starts at index 1.
	int p4 = 1;
	
	int tmp = p1.charStringsOffset;
	if(tmp < 0 || tmp > p2.length - 2)
		return null;
	int p5 = ((p2[tmp++]&0xFF)<<8)|(p2[tmp++]&0xFF);;
	if(p5 <= 0)
		return null;
	
	int p6[] = FontEncodings.newIntArray();;
	/* get the charset index */ 
	int p7 = p1.charsetOffset;
	if(p7 < 0 || p7 >= p2.length)
		return p6;
	int p8 = p2[p7++]&0xFF;
	if((p8 & 0x80) == 1)
		p8 &= 1;

    /* parse the three possible formats */
	if(p8 == 0)
	{
		p5--;
        // Format 0 has one two-byte id for each glyph after glyph 0.
        for(int i = 0; i < p5; i++)
		{
            if(p7 > p2.length - 2)
                break;
            /* read the two byte value */
            int p9 = ((p2[p7++]&0xFF)<<8)|(p2[p7++]&0xFF);
			
            /* store it, staying inside the table */
            if(p4 < 1024) p6[p4] = p9;
			p4++;
		}
		return p6;
	}
	else if(p8 == 1 || p8 == 2)
	{
        while(p4 < p5)
        {			
            // A range needs three bytes in format 1 and four in format 2; a short table returns
            // what has been filled so far.
            if(p7 > p2.length - (p8 == 2 ? 4 : 3))
                return p6;
            int p9 = ((p2[p7++]&0xFF)<<8)|(p2[p7++]&0xFF);
			int p10 = 0;
			p10 = (int)p2[p7++]&0xFF;
			
			if(p8 == 2)
			{
                int tmpstack = p10<<8;
				// Format 2 spans take two bytes: the first byte times 256 plus the second.
				tmpstack|= p10 = (p2[p7++]&0xFF);
                p10 = tmpstack;
			}
			if(p9 == 0)
				return p6;
    		/* fill the range starting at p9 */
	        for(int i = 0; i <= p10; i++)
	        {
		       // Example: count 4 and a range with id 100 and span 2 set glyphs 1, 2 and 3 to 100,
		       // 101 and 102.
		       if(p4 < 1024) p6[p4] = p9 + i; 
               p4++;
	        }
		}
		return p6;
	}
	return p6;
}
    /* Fills the encoding from the table read by readEncodingFormat; always returns 0. */
static final int applyEncodingFormat(BitmapSource p0, CFF_TOPINDEX p1, byte[] p2, CharEncoding p3)
{
    // Copies the first 256 entries of the table from readEncodingFormat into p3 as codes after
    // resetting it; the array from readPredefinedEncoding is only released.
    int public_fields = 0;

	Object p4 = null;
	int[] p5 = readPredefinedEncoding(p0, p1, p2);
	int[] p6 = readEncodingFormat(p0, p1, p2);
	p3.reset(0);
	
	for(int i = 0; i < 256; i++)
        p3.setCode(i,p6[i]);
	
	PDFCommon.pdfFreeBytes(p5);
    return public_fields;
}

/**
 * Builds the CFF code map, where p6 holds a string id per code and p7 a string id per glyph. A
 * standard encoding offset supplies p6 directly; otherwise each code of the custom encoding takes
 * its glyph's id from p7. Glyph names set on the font then override codes, first through the
 * standard strings and then through the font's own String INDEX. The resulting 256 ids are written
 * into p3. Always returns 0.
 */
static final int readEncoding(BitmapSource p0, CFF_TOPINDEX p1, byte[] p2, CharEncoding p3)
{
	Object p4 = null;
	Object p5 = null;
  int public_fields = 0;
	int p6[] = readPredefinedEncoding(p0,p1,p2);
	int p7[] = readPredefinedCharset(p0,p1,p2);

	if(p6 == null)
	{	
		Object p10 = null;
		p6 = FontEncodings.newStandardEncoding();
		// With no charset table either, a standard encoding array also serves as p7.
		if(p7 == null)
			p7 = FontEncodings.newStandardEncoding();
		
		int p8[] = readCustomEncoding(p0,p1,p2);
		// Example: code 65 mapped to glyph 3, with p7[3] = 36, sets p6[65] to 36; glyph 0, and
		// glyphs beyond p7, leave the standard entry.
		for(int i = 0; i < 256; i++)
		{ 
            /* 0 is .notdef, so such entries are skipped. */
			if(p8[i] > 0 && p8[i] < p7.length)
				p6[i] = p7[p8[i]];
		}

		PDFCommon.pdfFreeBytes(p8);
	}
    /* the font names its own glyphs */ 
	if(p0.glyphNames != null)
	{
		String p14[] = readStringTable(p0,p1,p2);		
        /* Standard Strings in array format */
		String p13[] = FontEncodings.standardStrings;
		int p15[] = FontEncodings.standardCodes;
		int tmp[] = FontEncodings.newIntArray();
		FontEncodings.fillEncoding(p0.glyphNames,p13,p15,tmp);
		
		for(int i = 0; i < 256; i++)
        {	
			// The same rule, applied to the numbers fillEncoding gives for names among the
			// standard strings.
			if(tmp[i] > 0 && tmp[i] < p7.length)
				p6[i] = p7[tmp[i]];
		}
		
		/* Glyph names found among the font's own strings override the standard ones. */
		for(int i = 0; i < 256; i++)
		{
			if(p0.glyphNames[i] != null)
			{
				/* custom strings follow the 391 standard strings */
				int p12 = indexOf(p14,p0.glyphNames[i]);
				// Example: the font's third string, index 2, reads p7[393].
				if(p12 != -1 && 391 + p12 < p7.length)
					p6[i] = p7[391 + p12];
			}
		}
		
		// Each string is released up to the null terminator, and then the array itself.
		for(int i=0; p14[i] != null; ++i)
        {
            PDFCommon.pdfFreeBytes(p14[i]);
        }
		
        PDFCommon.pdfFreeBytes(p14);
		PDFCommon.pdfFreeBytes(tmp);
	}
	
	p3.reset(0);
	for(int i = 0; i < 256; i++)
        p3.setCode(i,p6[i]);
	
	PDFCommon.pdfFreeBytes(p7);
    PDFCommon.pdfFreeBytes(p6);
	
    return public_fields;
}

    // Top DICT of a CFF font: the offsets its operators gave, the CharStrings and the Private DICT
    static void readTopDict(TextPainter painter, CFF_TOPINDEX topIndex, byte[] data, int limit) {
        // Copies the Top DICT values that parseCharString stored under other field names into the
        // named offsets, and base becomes the String INDEX start. readSubrs then reads the
        // CharStrings INDEX, whose entries become the drawable glyphs.
        CharStringState state = painter.registry;
        topIndex.charStringsOffset = topIndex.pop;
        topIndex.charsetOffset = topIndex.newSub;
        topIndex.encodingOffset = topIndex.callothersubr;
        topIndex.privateOffset = topIndex.hstemhm;
        topIndex.base = topIndex.nextOffset;
        // A FontMatrix whose first value is 0 leaves the 0.001 defaults in place.
        if (topIndex.returnArr[0] != 0) {
            topIndex.fontMatrix[0] = topIndex.returnArr[0];
            topIndex.fontMatrix[1] = topIndex.returnArr[1];
        }
        topIndex.dataOffset = topIndex.charStringsOffset;
        if (topIndex.dataOffset > 0) {
            readSubrs(state, topIndex, data, state.charEncoding);
        }
        readPrivateDict(painter, topIndex, data, limit);
    }

    // Private DICT of a CFF font: its local Subrs and the default and nominal glyph widths
    static void readPrivateDict(TextPainter painter, CFF_TOPINDEX topIndex, byte[] data, int limit) {
        // The Private DICT size from operator 18 bounds its decoding, and a size of 0 or less
        // skips it; the widths are then copied from whatever values topIndex holds.
        topIndex.startOffset = topIndex.privateOffset;
        topIndex.count = topIndex.intValue;
        if (topIndex.count > 0) {
            readCharStrings(painter.registry, topIndex, data, painter.registry.charEncoding, limit);
        }
        painter.registry.defaultWidth = topIndex.cntrmaskOffset;
        painter.registry.nominalWidth = topIndex.rmovetoOffset;
    }

    // the code map of a CFF font from its encoding and charset
    static int readEncoding(CharStringState state, CFF_TOPINDEX topIndex, byte[] data, int limit) {
        // Delegates with the font and the state's charEncoding, which receives the code map.
        return readEncoding(state.font, topIndex, data, state.charEncoding);
    }

    // the CFF glyphs to draw: table.codeAt(glyph) is the code of each glyph the code map reaches
    static int readCharset(CharStringState state, CFF_TOPINDEX topIndex, byte[] data, int limit, int lastChar) {
        // Fails with -1 only when the charset table cannot be read.
        int[] charset = readPredefinedCharset(state.font, topIndex, data);
        if (charset == null) {
            return -1;
        }
        state.table = new PDFGlyphGroup(1);
        state.table.setPos(0);
        state.table.setCode(0);
        state.table.setOffset(1023);
        state.table.allocateRow();
        // For each glyph with a non-zero id, the first code whose encoding entry equals that id
        // becomes the glyph's code. Example: glyph 5 with id 36, and code 65 looked up as 36,
        // stores code 65 at glyph 5, so renderGlyph for 'A' finds glyph 5.
        for (int glyph = 1; glyph < charset.length; glyph++) {
            for (int code = 0; charset[glyph] != 0 && code < 256; code++) {
                if (state.charEncoding.lookup(code) == charset[glyph]) {
                    state.table.setGlyphEntry(glyph, code);
                    break;
                }
            }
        }
        // The CharStrings entries copied by readSubrs become the drawable glyph bytes, and compact
        // makes renderGlyph search the table.
        state.chars = state.subrData;
        state.ops = state.subrLengths;
        state.compact = true;
        return 0;
    }

    // string id by code of the CFF standard encoding (encoding offset 0; 1, the expert encoding, has no table here)
    static int[] readPredefinedEncoding(BitmapSource font, CFF_TOPINDEX topIndex, byte[] data) {
        // Any other offset returns null, which sends readEncoding to the custom encoding.
        return topIndex.encodingOffset <= 1 ? FontEncodings.newStandardEncoding() : null;
    }

    // string id by glyph: the ISOAdobe charset (offset 0, ids in glyph order) or the font's own
    static int[] readPredefinedCharset(BitmapSource font, CFF_TOPINDEX topIndex, byte[] data) {
        // Offsets 0, 1 and 2 all give the identity table here, so glyph 7 maps to id 7.
        if (topIndex.charsetOffset > 2) {
            return readEncodingFormat(font, topIndex, data);
        }
        int[] charset = FontEncodings.newIntArray();
        for (int glyph = 0; glyph < charset.length; glyph++) {
            charset[glyph] = glyph;
        }
        return charset;
    }

    // glyph by code of a CFF custom encoding, format 0 (a code per glyph) or 1 (ranges of codes)
    static int[] readCustomEncoding(BitmapSource font, CFF_TOPINDEX topIndex, byte[] data) {
        // Reads the CFF custom encoding at encodingOffset into an array, indexed by code, of glyph
        // numbers from 1.
        int[] glyphs = FontEncodings.newIntArray();
        int pos = topIndex.encodingOffset;
        // The high bit of the format byte is masked off, so any supplement data after the table is
        // not read.
        int format = data[pos++] & 0x7f;
        int count = data[pos++] & 0xff;
        int glyph = 1;
        for (int i = 0; i < count; i++) {
            // Any format other than 0 is read as ranges. Example: a range with first 65 and 1 left
            // gives codes 65 and 66 the glyphs 1 and 2.
            if (format == 0) {
                glyphs[data[pos++] & 0xff] = glyph++;
            } else {
                int first = data[pos++] & 0xff;
                int left = data[pos++] & 0xff;
                for (int code = first; code <= first + left && code < 256; code++) {
                    glyphs[code] = glyph++;
                }
            }
        }
        return glyphs;
    }

    // the glyphs of the codes firstChar to lastChar, in the slots the font's code map gives them
    static void parseAll(BitmapSource pdfData, CharStringState state, int firstChar, int lastChar) {
        // Codes below 0 are skipped, and the range is cut at the length of charStrings.
        for (int code = Math.max(firstChar, 0); code <= lastChar && code < state.charStrings.length; code++) {
            int slot = state.charEncoding.lookup(code);
            // Only codes that have a charstring and a slot within chars are copied; the table then
            // becomes charEncoding, so renderGlyph asks it for slots directly.
            if (state.charStrings[code] != null && slot >= 0 && slot < state.chars.length) {
                state.chars[slot] = state.charStrings[code];
                state.ops[slot] = state.charStringLengths[code];
            }
        }
        state.table = state.charEncoding;
    }

    // the glyph names of an encoding array become the font's Differences
    static void parseEncodingArray(Type1Font font, FontEncoding encoding, byte[] data, int pos, int end) {
        // Collects the array's entries, then writes each name into differences at its code,
        // ignoring codes outside 0 to 255. The map is keyed by name, so when two names share a
        // code, the one later in sorted order wins.
        TreeMap map = new TreeMap();
        parseEncodingEntries(font, data, pos, end, map);
        font.differences = new String[256];
        for (Iterator i = map.keySet().iterator(); i.hasNext();) {
            String name = (String) i.next();
            int code = ((Integer) map.get(name)).intValue();
            if (code >= 0 && code < 256) {
                font.differences[code] = name;
            }
        }
    }
}
