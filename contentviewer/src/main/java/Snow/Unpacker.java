package Snow;

/**
 * Constants and functions for unpacking a packed SNOW data file.
 */
class Unpacker {
    /**
     * The mode is the two bits above bit 12 of the peeked value, so it is 0 to 3. Value 3 has no
     * constant here and ends the main loop.
     */
    static final int MODE_LITERAL = 0;
    static final int MODE_MATCH = 2;
    static final int MODE_REP = 1;

    /**
     * @param input Compressed bytes; the first two bytes are properties, the
     * rest is the packed data.
     * @param length This array is assumed to hold the length of the compressed data.
     * After decompression, it will be modified to hold the decompressed data length.
     * @return The decompressed byte array, or null on failure.
     */
    static final byte[] decompress(byte[] input, int[] length) {
        DecoderState2 decoderState = new DecoderState2();
        LzProperties props = new LzProperties();
        decoderState.input = input;

        // Initial output buffer size; it grows while decoding.
        int windowLen = length[0] * 10;
        // For example, 1000 input bytes give 10000 and 300 give 3000, which is raised to 5000.
        // 60000 give 600000, which is over the cap, so 240000 is used instead.
        if (windowLen < 5000) {
            windowLen = 5000;
        } else if (windowLen > 500000)
            windowLen = 4 * length[0];

        decoderState.window = new byte[windowLen];
        if (decoderState.window == null) {
            return null;
        }
        decoderState.windowLen = windowLen;

        props.props1 = input[0];
        props.props2 = input[1];
        int err = RangeCoder.initBits(decoderState);
        decoderState.state = MODE_LITERAL;

        // Input/output position pointers.
        decoderState.windowPos = 0;
        // Reading starts after the two property bytes, and inLimit leaves those two bytes out of
        // the count.
        decoderState.inPos = 2;
        decoderState.flags = 0;
        decoderState.inLimit = length[0] - 2;

        // Tables for the range coder.
        decoderState.probsA = new int[3 + 8 + 8];
        decoderState.probsB = new int[3 + 8 + 8];

        // This overwrites the caller's input array: inLimit bytes from index 2 are mapped through
        // table and moved down to index 0.
        decodeBits(decoderState, decoderState.input, decoderState.inPos,
                decoderState.inLimit);

        // This is the main decoding loop.
        do {
            // Only two bits are taken from the peeked value, and bitCount is charged for exactly
            // those two.
            int mode = RangeCoder.peek(decoderState) >> 13;
            decoderState.bitCount -= 2;
            mode &= 3;
            // Any exception from a mode, such as an index out of range on corrupt data, ends the
            // loop by moving inPos to inLimit. The bytes already written are kept.
            try {
                if (mode == MODE_LITERAL) {
                    err = decodeLiteral(decoderState);
                } else if (mode == MODE_MATCH) {
                    err = decodeMatch(decoderState);
                } else if (mode == MODE_REP) {
                    err = decodeRep(decoderState);
                } else {
                    // Mode 3 stops decoding without setting an error, and the output so far is
                    // returned.
                    break;
                }
            } catch (Throwable th) {
                // Stop decoding if any error occurs.
                decoderState.inPos = decoderState.inLimit;
            }

        } while (decoderState.inPos < decoderState.inLimit - 8 && err >= 0);

        // The loop stops once fewer than nine bytes remain before inLimit or a mode returns a
        // negative code. The returned array is usually longer than the output, so callers must use
        // length[0], not its size.
        length[0] = decoderState.windowPos;

        return decoderState.window;
    }

    /**
     * Decodes literals and matches with the fixed symbol decoder until the
     * end-of-stream symbol or the end of the input.
     */
    private static int decodeMatch(DecoderState2 decoderState) {
        int mlen, dist = 0, symbol = 0;
        int err = 0;
        for (;;) {
            // Fetch next symbol from input stream.
            symbol = RangeCoder.decodeSymbol(decoderState);
            if (symbol < 256) {
                // This is a data byte... output it.
                decoderState.window[decoderState.windowPos++] = (byte) symbol;
            } else if (symbol == 256) {
                // The end of this stream.
                break;
            } else {
                // A special LX token has appeared (repeated byte count).
                symbol -= 257;

                // Check number of relevant direct bits for length.
                int lenBits = RangeCoder.LEN_BITS[symbol];
                // The top lenBits bits of the peeked value are moved to the top of a byte and
                // looked up. For example, lenBits 3 with bits 101 gives index 160.
                if (lenBits != 0) {
                    // Use the direct bits.
                    mlen = RangeCoder.LEN_BASE[symbol]
                            + decoderState.table[RangeCoder.peek(decoderState) >> (16 - lenBits) << (8 - lenBits)];
                    decoderState.bitCount -= lenBits - 1;
                } else {
                    mlen = RangeCoder.LEN_BASE[symbol];
                }

                // Repetition count ends... check distance.
                symbol = RangeCoder.peek(decoderState) >> 11; // Fetch 5 bits,
                                                              // which indicate
                                                              // the high bits
                                                              // of the
                                                              // distance.
                decoderState.bitCount -= 4;
                // symbol is the top five bits, 0 to 31, and indexes DIST_BITS and DIST_BASE.
                int distBits = RangeCoder.DIST_BITS[symbol];
                if (distBits != 0) {
                    if (distBits <= 8) {
                        // All direct bits for distance are in this byte.
                        dist = RangeCoder.DIST_BASE[symbol]
                                + decoderState.table[RangeCoder.peek(decoderState) >> (16 - distBits) << (8 - distBits)];
                    } else {
                        // Fetch 16 bits altogether.
                        int dx = RangeCoder.peek(decoderState) >> (16 - distBits) << (16 - distBits);
                        // dx keeps the top distBits bits left-aligned in 16. Its high byte maps to
                        // the low byte of the extra value, and its low byte, shifted up 8, to the
                        // high byte.
                        dist = RangeCoder.DIST_BASE[symbol]
                                + decoderState.table[dx >> 8] + (decoderState.table[dx & 255] << 8);
                    }
                    decoderState.bitCount -= distBits - 1;
                } else {
                    // Without direct bits the distance is symbol plus one, so symbol 0 copies from
                    // the previous byte.
                    dist = symbol + 1;
                }

                // Validate the distance to avoid out-of-bound array references.
                if (decoderState.windowPos - dist < 0) {
                    // A distance reaching before the start of the window would read out of range,
                    // so the length is zeroed and the token writes nothing.
                    mlen = 0;
                } else if (dist >= 32767) {
                    // This path also drops distances of 32767 and more.
                    mlen = 0;
                }

                // Repeat a sequence of length mlen at data[i] with distance
                // (dist);
                for (symbol = 0; symbol < mlen; symbol++) {
                    // The copy goes byte by byte so an overlapping match repeats itself: distance
                    // 1 with length 4 writes the last byte four more times.
                    decoderState.window[decoderState.windowPos] = decoderState.window[decoderState.windowPos
                            - dist];
                    decoderState.windowPos++;
                }
            }

            // Lengthen output buffer when needed.
            if (decoderState.windowPos > decoderState.windowLen - 500) {
                // The buffer grows by 50000 once fewer than 500 bytes are left after this symbol.
                byte k[] = new byte[decoderState.windowLen + 50000];
                System.arraycopy(decoderState.window, 0, k, 0, decoderState.windowLen);
                decoderState.windowLen += 50000;
                decoderState.window = k;
            }

            if (decoderState.inPos >= decoderState.inLimit || err < 0) {
                break;
            }
        }
        // Always returns 0, and stopping at the end of input is left to the main loop's check.
        return 0;
    }

    /**
     * Decodes literals and matches like decodeMatch(), but after reading a
     * header, and with symbols read through the tables probsA/probsC/probsD
     * (lengths) and probsB/probsE/probsF (distances).
     */
    private static int decodeRep(DecoderState2 decoderState) {
        int mlen, dist = 0, symbol = 0;

        // Read the header first.
        int err = RangeCoder.readHeader(decoderState);
        // A failed header ends this mode with its code, which makes the main loop stop.
        if (err < 0) {
            return err;
        }

        for (;;) {
            // Fetch next symbol from input stream.
            symbol = RangeCoder.decodeBits(decoderState, decoderState.probsA, decoderState.probsC,
                    decoderState.probsD);

            // Check if literal symbol was encoded.
            if (symbol < 256) {
                // This is a data byte... output it.
                decoderState.window[decoderState.windowPos++] = (byte) symbol;
            } else if (symbol == 256) {
                // The end of this stream.
                break;
            } else {
                // A special LX token has appeared (repeated byte count).
                symbol -= 257;

                // Check number of relevant direct bits for length.
                int lenBits = RangeCoder.LEN_BITS[symbol];
                if (lenBits != 0) {
                    // Use the direct bits.
                    mlen = RangeCoder.LEN_BASE[symbol]
                            + decoderState.table[RangeCoder.peek(decoderState) >> (16 - lenBits) << (8 - lenBits)];
                    decoderState.bitCount -= lenBits - 1;
                } else {
                    mlen = RangeCoder.LEN_BASE[symbol];
                }

                // Repetition count ends... check distance.
                symbol = RangeCoder.decodeBits(decoderState, decoderState.probsB, decoderState.probsE,
                        decoderState.probsF);

                int distBits = RangeCoder.DIST_BITS[symbol];
                if (distBits != 0) {
                    if (distBits <= 8) {
                        // All direct bits for distance are in this byte.
                        dist = RangeCoder.DIST_BASE[symbol]
                                + decoderState.table[RangeCoder.peek(decoderState) >> (16 - distBits) << (8 - distBits)];
                    } else {
                        // Fetch 16 bits altogether.
                        int dx = RangeCoder.peek(decoderState) >> (16 - distBits) << (16 - distBits);
                        dist = RangeCoder.DIST_BASE[symbol]
                                + decoderState.table[dx >> 8] + (decoderState.table[dx & 255] << 8);
                    }
                    decoderState.bitCount -= distBits - 1;
                } else {
                    dist = symbol + 1;
                }

                // Validate the distance to avoid out-of-bound array references.
                if (decoderState.windowPos - dist < 0) {
                    // Unlike decodeMatch, no upper bound on the distance is applied here.
                    mlen = 0;
                }

                // Repeat a sequence of length mlen at data[i] with distance
                // (dist).
                for (symbol = 0; symbol < mlen; symbol++) {
                    decoderState.window[decoderState.windowPos] = decoderState.window[decoderState.windowPos
                            - dist];
                    decoderState.windowPos++;
                }
            }

            // Lengthen output buffer when needed.
            if (decoderState.windowPos > decoderState.windowLen - 500) {
                // Here the buffer grows by a quarter, for example from 8000 to 10000 bytes.
                byte k[] = new byte[decoderState.windowLen + (decoderState.windowLen / 4)];
                System.arraycopy(decoderState.window, 0, k, 0, decoderState.windowLen);
                decoderState.windowLen += (decoderState.windowLen / 4);
                decoderState.window = k;
            }

            if (decoderState.inPos >= decoderState.inLimit || err < 0) {
                break;
            }
        }

        return 0;
    }

    /**
     * Translates inLimit bytes starting at inPos through the lookup table and
     * writes them to the start of the same array.
     */
    private static int decodeBits(DecoderState2 decoderState, byte[] bytes, int inPos,
            int inLimit) {
        int windowPos = 0;

        // When inPos is not negative the write index never passes the read index, so each byte is
        // read before its slot is overwritten. Table values are cut to their low byte.
        for (int i = inPos; i < inPos + inLimit; i++) {
            bytes[windowPos++] = (byte) decoderState.table[bytes[i] & 255];
        }

        return 0;
    }

    /**
     * Decode a running, nonrepeating sequence of data starting from current
     * input pointer.
     */
    private static int decodeLiteral(DecoderState2 decoderState) {
        int nbytes;

        // An empty bit buffer takes two more input bytes as 16 bits.
        if (decoderState.bitCount <= 0) {
            // Update direct bit buffer.
            decoderState.bitCount += 16;
            decoderState.inPos += 2;
            decoderState.state += 2;
        }

        // Align the bit count to a byte boundary.
        if (decoderState.bitCount != 16 && decoderState.bitCount != 8) {
            if (decoderState.bitCount < 8) {
                decoderState.bitCount = 0;
            } else {
                decoderState.bitCount = 8;
            }
        }

        // Fetch literal length from the buffer table.
        nbytes = decoderState.table[(RangeCoder.peek(decoderState) >> 8) & 255] & 65535;
        decoderState.bitCount -= 7;
        int y = decoderState.table[(RangeCoder.peek(decoderState) >> 8) & 255] & 65535;
        decoderState.bitCount -= 7;
        // Two more 7-bit steps are taken and their values dropped.
        RangeCoder.peek(decoderState);
        decoderState.bitCount -= 7;
        RangeCoder.peek(decoderState);
        decoderState.bitCount -= 7;

        // How many bytes we need from input stream?
        nbytes = nbytes | (y << 8);

        // Verify input position to avoid processing past end-of-buffer.
        if (nbytes + decoderState.inPos > decoderState.inLimit) {
            // A run that would go past inLimit is skipped and reported as success, with no output
            // and no error.
            return 0;
        }

        // Lengthen output buffer when needed.
        if (decoderState.windowPos + nbytes > decoderState.windowLen - 500) {
            // The new size covers the whole run plus 50000, so the copy loop below cannot run past
            // the end.
            byte k[] = new byte[decoderState.windowPos + nbytes + 50000];
            System.arraycopy(decoderState.window, 0, k, 0, decoderState.windowLen);
            decoderState.windowLen = k.length;
            decoderState.window = k;
        }

        // Copy 8-bit bytes from direct bit buffer.
        for (int i = 0; i < nbytes; i++) {
            decoderState.window[decoderState.windowPos++] = (byte) decoderState.table[(RangeCoder
                    .peek(decoderState) >> 8) & 255];
            decoderState.bitCount -= 7;
        }

        return 0;
    }

}
