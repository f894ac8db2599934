package Snow;

import java.util.Arrays;

/**
 * Decodes variable-width codes of 9 to 12 bits, read most-significant-bit first, into a 4096-entry
 * string table. Codes 256 and 257 are reserved.
 */
final class LzmaDecoder {
	static final int NUM_STATES = 12;
	static final int END_MARKER = 257;
	static final int RESET_MARKER = 256;

	/**
	 * @param inBuf
	 *            the input buffer to decompress
	 * @param size
	 *            pass the number of input bytes in in [0]; will be set to the
	 *            number of bytes in the decompressed data
	 * @return the decompressed data, or null on error
	 */
	static final byte[] decompress(byte[] inBuf, int[] size) {
		int chr = 0, curSlot = 0, newSlot = 0, outCnt = 0;
		byte[] outBuf;
		Slot[] slotTbl;
		DecoderState ds;

		// init the input bits
		ds = new DecoderState();
		ds.bytePos = 0;

		// assume 25% compression, at least 4000 bytes
		int allocSize = size[0] * 4;
		if (allocSize < 4000) {
			allocSize = 4000;
		}

		// allocate and init the slot table
		slotTbl = new Slot[4096];
		if (slotTbl == null) {
			return null;
		}
		for (int i = 0; i < 4096; i++) {
			slotTbl[i] = new Slot();
		}

		// allocate the output buffer;
		// on error, slotTbl will be freed by GC eventually
		outBuf = new byte[allocSize];
		if (outBuf == null) {
			return null;
		}

		// init the rest of the decoder state
		ds.bitPos = 0;
		ds.numBits = 9; // start at 9 bits/code
		ds.totalBits = size[0] * 8; // total bits in inBuf
		ds.bitMask = (1 << ds.numBits) - 1; // set initial bit mask

		int prevSlot = 0;
		// Slots 0-255 are single bytes and 256-257 are the markers, so learned strings start at
		// 258.
		newSlot = 0x102; // first free slot (257=end marker)
		int curMaxSlot = 1 << ds.numBits; // max slots at current numBits

		// init the string table
		for (int i = 0; i < 256; i++) {
			slotTbl[i].symbol = (byte) i;
			slotTbl[i].length = 1;
			slotTbl[i].prev = -1;
		}

		// do decompression loop
		while ((curSlot = decodeSymbol(inBuf, ds)) != END_MARKER) {
			// Running past the input shows up as negative totalBits, because byteAt pads with
			// zeros.
			if (ds.totalBits < 0 || ds.bytePos > inBuf.length) {
				return null;
			}

			if (curSlot == RESET_MARKER) {
				// init the string table
				for (int i = 0; i < 256; i++) {
					slotTbl[i].symbol = (byte) i;
					slotTbl[i].length = 1;
					slotTbl[i].prev = -1;
				}

				// init the rest of the state
				ds.numBits = 9; // start w/ 9 bits per code
				ds.bitMask = (1 << ds.numBits) - 1;
				newSlot = 0x102;
				curMaxSlot = 1 << ds.numBits;

				// decode the first symbol after reset
				curSlot = decodeSymbol(inBuf, ds);
				if (ds.totalBits < 0 || ds.bytePos > inBuf.length) {
					return null;
				}

				// output the char
				outBuf[outCnt++] = (byte) curSlot;
				prevSlot = curSlot;
			} else {
				if (newSlot >= slotTbl.length) {
					return null;
				}

				// get length of new slot
				slotTbl[newSlot].length = (short) (slotTbl[prevSlot].length + 1);

				if (curSlot < newSlot) {
					int i = curSlot;
					int len = slotTbl[curSlot].length;
					if (len <= 0) {
						return null;
					}
					if (outCnt + len > outBuf.length) {
						outBuf = Arrays.copyOf(outBuf, outCnt + len + allocSize / 4);
						allocSize = outBuf.length;
					}

					// output the whole string, back to front
					outCnt += len;
					// Following the prev links writes the string from its end back to its start.
					// chr ends as the first byte, which becomes the last byte of the new entry.
					for (int o = outCnt - 1; i >= 0; o--, i = slotTbl[i].prev) {
						if (o < 0) {
							return null;
						}
						outBuf[o] = slotTbl[i].symbol;
						chr = (outBuf[o]);
					}

					// now make special entry
					slotTbl[newSlot].symbol = (byte) chr; // add 1st chr to newslot
					slotTbl[newSlot++].prev = prevSlot; // add prev slot to newslot

					prevSlot = curSlot;
				} else if (curSlot == newSlot) {
					// takes care of case where character+string+character+string+character happens
					int i = prevSlot;

					// ...so get string from previous code.
					int len = slotTbl[newSlot].length;
					if (len <= 0) {
						return null;
					}
					if (outCnt + len > outBuf.length) {
						outBuf = Arrays.copyOf(outBuf, outCnt + len + allocSize / 4);
						allocSize = outBuf.length;
					}
					outCnt += len;
					for (int o = outCnt - 2; i >= 0; o--, i = slotTbl[i].prev) {
						if (o < 0) {
							return null;
						}
						outBuf[o] = slotTbl[i].symbol;
						chr = (outBuf[o]);
					}

					slotTbl[newSlot].symbol = (byte) chr;
					slotTbl[newSlot++].prev = prevSlot;
					outBuf[outCnt - 1] = (byte) chr;
					prevSlot = curSlot;
				} else {
					// shouldn't be any other cases
					return null;
				}

				// check to see if we need to increase # bits per code and adjust mask
				if (newSlot == curMaxSlot - 1) {
					// stay at 12 bits/code max
					if (ds.numBits != 12) {
						ds.numBits++;
					}
					ds.bitMask = (1 << ds.numBits) - 1;
					curMaxSlot = 1 << ds.numBits;
				}
			}

			// check the output buffer growth limit
			if ((outCnt) > (allocSize - 2500)) {
				// grow output buffer
				byte[] newOBuf;

				newOBuf = new byte[allocSize + (allocSize / 4) + 1000];

				System.arraycopy(outBuf, 0, newOBuf, 0, outCnt);

				allocSize += allocSize / 4;
				outBuf = newOBuf;
			}
		}

		// set final size
		size[0] = outCnt;

		return outBuf;
	}

	/**
	 * Reads a 32-bit big-endian window from bytePos and takes numBits bits starting at bitPos. For
	 * example, with 9 bits and bitPos 0 it shifts right by 23, then advances one byte and sets
	 * bitPos to 1.
	 */
	static final int decodeSymbol(byte[] inBuf, DecoderState ds) {
		int l;

		// read 4 bytes from in buf
		l = byteAt(inBuf, ds.bytePos);
		l <<= 8;
		l |= byteAt(inBuf, ds.bytePos + 1);
		l <<= 8;
		l |= byteAt(inBuf, ds.bytePos + 2);
		l <<= 8;
		l |= byteAt(inBuf, ds.bytePos + 3);

		// extract the code
		int chr = (l >> (32 - ds.numBits - ds.bitPos)) & ds.bitMask;

		// increment the bit/byte position
		ds.bitPos += ds.numBits - 8;
		ds.bytePos++;
		while (ds.bitPos > 7) {
			ds.bitPos -= 8;
			ds.bytePos++;
		}
		ds.totalBits -= ds.numBits;

		return chr;
	}

	private static int byteAt(byte[] buf, int pos) {
		// Bytes past either end of the buffer read as zero.
		return (pos >= 0 && pos < buf.length) ? (buf[pos] & 0xFF) : 0;
	}
}
