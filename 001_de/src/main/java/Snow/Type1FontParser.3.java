package Snow;

/*
 * Parser routines for CFF font data
 */
final class Type1FontParser {
    static final int OFFSET_SIZE_4 = 4;
    static final int OFFSET_SIZE_2 = 2;
    static final int ENTRY_5 = 5;
    static final int HINTMASK = 19;

    /**
     * Copies each entry of the CFF INDEX at topIndex.dataOffset into state.subrData and
     * subrLengths; encoding is unused and the result is always 0.
     */
    static final int readSubrs(CharStringState state,
            CFF_TOPINDEX topIndex, byte[] data, CharEncoding encoding) {
        int offset;
        int offset0;
        int pos = topIndex.dataOffset;
        int count = (data[pos++] & 0xff) << 8 | data[pos++] & 0xff;
        int offSize = data[pos++] & 0xff;
        // Offsets are 1-based past the offset array, so base is the byte before the data; e.g.
        // count 3, offSize 2 at pos 10 gives base 10 + 8 - 1 = 17.
        int base = pos + (count + 1) * offSize - 1;
        switch (offSize) {
            case 1:
                offset = data[pos++] & 0xff;
                break;
            case 2:
                offset = (data[pos++] & 0xff) << 8 | data[pos++] & 0xff;
                break;
            case 4:
                // The top byte is not masked, so an offset of 0x80000000 or above comes out
                // negative.
                offset = data[pos++] << 24 | (data[pos++] & 0xff) << 16 | (data[pos++] & 0xff) << 8 | data[pos++] & 0xff;
                break;
            default:
                offset = 0;
        }
        // The offset array is always read in full, even when entries are skipped, so pos stays in
        // step with the next offset.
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
            // Index 0 is never stored, even when its length is positive; an entry is also dropped
            // when its length is zero or negative or its bytes run past the end of data.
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
     * Scans operands from topIndex.startOffset for operators 19, 20 and 21, then copies the INDEX
     * found at the offset given to operator 19 into state.charStringData.
     */
    static final int readCharStrings(CharStringState state,
            CFF_TOPINDEX topIndex, byte[] data, CharEncoding encoding, int segLimit) {
        int hintMaskOffset;
        int[] stack = pdfparse.newIntArray(12);
        int pos = topIndex.startOffset;
        int limit = segLimit;
        if (topIndex.count != 0) {
            // A nonzero topIndex.count bounds the scan by length; otherwise segLimit is used.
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
            // Bytes 28 to 30 and 32 to 255 begin an operand; 0 to 27 and 31 are operators.
            if (b0 > 31 || b0 >= 28 && b0 <= 30) {
                if (b0 == 28 || b0 == 255) {
                    pos++;
                    x = (data[pos++] & 0xff) << 8 | data[pos++] & 0xff;
                } else if (b0 == 29) {
                    pos++;
                    x = (((data[pos++] & 0xff) << 8 | data[pos++] & 0xff) << 8 | data[pos++] & 0xff) << 8 | data[pos++] & 0xff;
                } else if (b0 <= 246) {
                    x = b0;
                    pos++;
                    x -= 139;
                } else if (b0 <= 250) {
                    // Two-byte operand; e.g. bytes 247, 0 give (247 - 247) * 256 + 0 + 108 = 108.
                    x = ((data[pos++] & 0xff) - 247) * 256 + ((data[pos++] & 0xff) + 108);
                } else if (b0 <= 254) {
                    x = -((data[pos++] & 0xff) - 251) * 256 - (data[pos++] & 0xff) - 108;
                }
                // Operands past the twelfth are dropped, but x still holds the last one read.
                if (stackSize < 12) {
                    stack[stackSize++] = x;
                }
            } else {
                --stackSize;
                ++pos;
                // Each of these takes x, the most recent operand, as its value.
                if (b0 == 19) {
                    hintMaskOffset = x;
                } else if (b0 == 20) {
                    topIndex.cntrmaskOffset = x;
                } else if (b0 == 21) {
                    topIndex.rmovetoOffset = x;
                } else if (b0 == 12) {
                    // Operator 12 is two bytes long, so the second byte is skipped.
                    int b1 = data[pos++] & 0xff;
                }
                stackSize = 0;
            }
            if (pos >= limit) break;
            // The scan stops early only once all three offsets are positive.
            if (hintMaskOffset <= 0 || topIndex.cntrmaskOffset <= 0 || topIndex.rmovetoOffset <= 0) continue;
            break;
        }
        // At least three bytes, the count and offSize, are needed to read the INDEX header.
        if (hintMaskOffset <= 0 || hintMaskOffset > data.length - 3) {
            PDFCommon.pdfFreeBytes(stack);
            return 0;
        }
        pos = hintMaskOffset;
        int count = (data[pos++] & 0xff) << 8 | data[pos++] & 0xff;
        int offSize = data[pos++] & 0xff;
        int base = pos + (count + 1) * offSize - 1;
        int offset;
        // Only offSize 2 is read as two bytes; every other size is read as one.
        switch (offSize) {
            case 2:
                offset = (data[pos] & 0xff) << 8 | data[pos + 1] & 0xff;
                pos += 2;
                break;
            default:
                offset = data[pos++] & 0xff;
        }
        // copied data is addressed relative to the position after the first offset
        int dataStart = pos;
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
            // The loop also ends once pos has moved more than topIndex.count bytes past dataStart.
            if (pos <= dataStart + topIndex.count) continue;
            break;
        }
        PDFCommon.pdfFreeBytes(stack);
        return 0;
    }

    static int indexEnd(byte[] data, int startPos) {
        int count = (data[startPos] & 0xff) << 8 | data[startPos + 1] & 0xff;
        int offSize = data[startPos + 2] & 0xff;
        // Position just after the offset array, where entry data begins.
        return startPos + 3 + count * offSize + offSize;
    }

    static int lastIndexOffset(byte[] data, int startPos) {
        int pos = Type1FontParser.indexEnd(data, startPos);
        return pos - 1;
    }

    static int indexDataEnd(byte[] data, int startPos) {
        int count = (data[startPos] & 0xff) << 8 | data[startPos + 1] & 0xff;
        int offSize = data[startPos + 2] & 0xff;
        int pos = startPos + 3 + count * offSize;
        // Offsets are 1-based, so base plus the last offset is the end of the data.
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

    static int indexDataSize(byte[] data, int startPos) {
        return Type1FontParser.indexDataEnd(data, startPos) - Type1FontParser.indexEnd(data, startPos);
    }

    private static boolean isInData(byte[] data, int start, int length) {
        // Written as a subtraction so start + length cannot overflow.
        return start >= 0 && length >= 0 && start <= data.length - length;
    }

}
