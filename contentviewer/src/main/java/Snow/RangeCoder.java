package Snow;

/**
 * Bit reader and code tables of Unpacker. The packed data is a deflate stream: Unpacker turns
 * each byte's bits around through table, so the stream reads most-significant bit first, in
 * words of 16 bits (the word at input[inPos - 2], bitCount bits of it still unread). peek()
 * gives the next 16 bits and takes the first of them; the caller takes the rest it uses from
 * bitCount.
 */
final class RangeCoder {
    /**
     * Indexed by length symbol minus 257: symbol 265 is 11 plus one extra bit, so lengths 11 and
     * 12.
     */
    static final int[] LEN_BASE = { 3, 4, 5, 6, 7, 8, 9, 10, 11, 13, 15, 17, 19, 23, 27, 31, 35, 43,
            51, 59, 67, 83, 99, 115, 131, 163, 195, 227, 258 };
    static final int[] LEN_BITS = { 0, 0, 0, 0, 0, 0, 0, 0, 1, 1, 1, 1, 2, 2, 2, 2, 3, 3, 3, 3, 4, 4,
            4, 4, 5, 5, 5, 5, 0 };
    /**
     * Indexed by distance symbol: symbol 4 is 5 plus one extra bit, so distances 5 and 6.
     */
    static final int[] DIST_BASE = { 1, 2, 3, 4, 5, 7, 9, 13, 17, 25, 33, 49, 65, 97, 129, 193, 257,
            385, 513, 769, 1025, 1537, 2049, 3073, 4097, 6145, 8193, 12289, 16385, 24577 };
    static final int[] DIST_BITS = { 0, 0, 0, 0, 1, 1, 2, 2, 3, 3, 4, 4, 5, 5, 6, 6, 7, 7, 8, 8, 9, 9,
            10, 10, 11, 11, 12, 12, 13, 13 };
    // order of the code length code lengths in a block header
    private static final int[] ORDER = { 16, 17, 18, 0, 8, 7, 9, 6, 10, 5, 11, 4, 12, 3, 13, 2, 14,
            1, 15 };

    /** Builds the bit-reversal table and starts at the first word. */
    static int initBits(DecoderState2 ds) {
        ds.table = new int[256];
        for (int i = 0; i < 256; i++) {
            for (int b = 0; b < 8; b++) {
                // Bit b of i moves to bit 7 - b, so table[0x01] is 0x80 and table[0x06] is 0x60.
                ds.table[i] |= ((i >> b) & 1) << (7 - b);
            }
        }
        ds.bitCount = 16;
        return 0;
    }

    /** Returns the next 16 bits and takes one of them. */
    static int peek(DecoderState2 ds) {
        // A caller may take bits past the word's end. One step of 16 is enough, since no call
        // takes more than 15 bits in all.
        if (ds.bitCount <= 0) {
            ds.bitCount += 16;
            ds.inPos += 2;
        }
        // Bit number of the next unread bit: inPos 4 and bitCount 13 give bit 19, which is bit 3
        // of byte 2.
        int bit = (ds.inPos - 2) * 8 + 16 - ds.bitCount;
        int at = bit >> 3;
        int w = (byteAt(ds.input, at) << 16) | (byteAt(ds.input, at + 1) << 8) | byteAt(ds.input, at + 2);
        ds.bitCount--;
        return (w >> (8 - (bit & 7))) & 0xFFFF;
    }

    /** Decodes a literal/length symbol of the fixed code. */
    static int decodeSymbol(DecoderState2 ds) {
        int bits = peek(ds);
        // In the fixed code, 7-bit codes below 0x18 are symbols 256 to 279. Peek took one bit, so
        // 6 more are taken.
        if ((bits >> 9) < 0x18) {
            ds.bitCount -= 6;
            return (bits >> 9) + 256;
        }
        int code = bits >> 8;
        if (code < 0xC0) {
            ds.bitCount -= 7;
            return code - 0x30;
        }
        if (code < 0xC8) {
            ds.bitCount -= 7;
            return code - 0xC0 + 280;
        }
        ds.bitCount -= 8;
        return (bits >> 7) - 0x190 + 144;
    }

    /** Decodes a symbol of the code given by its counts, symbols and first codes per length. */
    static int decodeBits(DecoderState2 ds, int[] count, int[] symbols, int[] first) {
        int bits = peek(ds);
        int code = 0, index = 0;
        for (int len = 1; len < 16; len++) {
            code = (code << 1) | ((bits >> (16 - len)) & 1);
            // A code that missed at len - 1 is at least first[len - 1] + count[len - 1], so here
            // it is at least first[len] and the difference is never negative.
            if (code - first[len] < count[len]) {
                ds.bitCount -= len - 1;
                return symbols[index + code - first[len]];
            }
            index += count[len];
        }
        throw new IllegalStateException("invalid code");
    }

    /** Reads the code tables of a block with its own codes. */
    static int readHeader(DecoderState2 ds) {
        int nlen = bits(ds, 5) + 257;
        int ndist = bits(ds, 5) + 1;
        int ncode = bits(ds, 4) + 4;
        if (nlen > 286 || ndist > 30) {
            return -1;
        }
        int[] lengths = new int[19];
        for (int i = 0; i < ncode; i++) {
            lengths[ORDER[i]] = bits(ds, 3);
        }
        ds.probsC = new int[288];
        ds.probsD = new int[16];
        ds.probsE = new int[32];
        ds.probsF = new int[16];
        build(ds.probsA, ds.probsC, ds.probsD, lengths, 0, 19);

        int[] codeLengths = new int[nlen + ndist];
        for (int i = 0; i < codeLengths.length;) {
            int symbol = decodeBits(ds, ds.probsA, ds.probsC, ds.probsD);
            if (symbol < 16) {
                codeLengths[i++] = symbol;
                continue;
            }
            int len = 0, repeat;
            if (symbol == 16) {
                len = codeLengths[i - 1];
                repeat = 3 + bits(ds, 2);
            } else if (symbol == 17) {
                repeat = 3 + bits(ds, 3);
            } else {
                repeat = 11 + bits(ds, 7);
            }
            while (repeat-- > 0) {
                codeLengths[i++] = len;
            }
        }
        build(ds.probsA, ds.probsC, ds.probsD, codeLengths, 0, nlen);
        build(ds.probsB, ds.probsE, ds.probsF, codeLengths, nlen, ndist);
        return 0;
    }

    // canonical code: symbols sorted by length, first code of each length
    private static void build(int[] count, int[] symbols, int[] first, int[] lengths, int off, int n) {
        int[] next = new int[16];
        for (int len = 0; len < 16; len++) {
            count[len] = 0;
        }
        for (int i = 0; i < n; i++) {
            count[lengths[off + i]]++;
        }
        count[0] = 0;
        for (int len = 1; len < 16; len++) {
            // first[0] is read but never written, so it must be 0. Lengths 2, 1, 3, 3 give first
            // codes 0, 2 and 6, so the symbols get the codes 10, 0, 110 and 111.
            first[len] = (first[len - 1] + count[len - 1]) << 1;
            next[len] = next[len - 1] + count[len - 1];
        }
        for (int i = 0; i < n; i++) {
            if (lengths[off + i] != 0) {
                symbols[next[lengths[off + i]]++] = i;
            }
        }
    }

    // n (at most 8) bits of a value stored low bit first
    private static int bits(DecoderState2 ds, int n) {
        // With n = 3 and stream bits 1, 0, 0 the index is 0x80, and table[0x80] is 1: the first
        // bit read becomes the low bit.
        int value = ds.table[peek(ds) >> (16 - n) << (8 - n)];
        ds.bitCount -= n - 1;
        return value;
    }

    private static int byteAt(byte[] buf, int pos) {
        return pos < buf.length ? buf[pos] & 0xFF : 0;
    }
}
