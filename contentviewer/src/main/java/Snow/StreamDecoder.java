/*
 * Parses glyph outline records from a byte buffer into HuffmanTable objects and draws them as
 * paths. readRoot or readNode drives readTree, which finds each entry through the offsets in
 * ta.weights. readTree builds simple outlines from contour end indices, run-length flags and delta
 * coordinates, and hands entries with a negative count to readTable, which builds components that
 * reuse another entry's contours with an offset and a scale. Every read moves the shared cursor
 * ta.offset, which readTree saves and restores. walk then turns one table's contours into TreeOps
 * join and curveTo calls.
 */
package Snow;

final class StreamDecoder {

	public static final int FLAG_50 = 50;
	static final int FLAG_1 = 0x1;
	static final int FLAG_2 = 0x2;
	static final int FLAG_4 = 0x4;
	static final int FLAG_8 = 0x8;
	static final int FLAG_16 = 0x10;
	static final int FLAG_32 = 0x20;
	static final int FLAG_64 = 0x40;
	static final int FLAG_128 = 0x80;
	static final int FLAG_256 = 0x100;
	static final int FLAG_512 = 0x200;
	static final int FLAG_1024 = 0x400;
	static final int FLAG_2048 = 0x800;
	static final int FLAG_4096 = 0x1000;

	/**
	 * Scales start at 1, so a table built for a simple outline is drawn unscaled; readTable
	 * overwrites them for components.
	 */
	public static HuffmanTable createHuffmanTable() {
		HuffmanTable t = new HuffmanTable();
		t.scaleX = 1;
		t.scaleY = 1;
		t.scaleX = 1;
		t.scaleY = 1;
		return t;
	}

	public static IntTable createIntTable() {
		return new IntTable();
	}

	public static IntTable[] newIntTableArray(int length) {
		return new IntTable[length];
	}

	public static HuffmanTable[] newHuffmanTableArray(int length) {
		return new HuffmanTable[length];
	}

	static int[] newIntArray(int length) {
		return new int[length];
	}

	public static byte[] newByteArray(int length) {
		return new byte[length];
	}

	/**
	 * Does nothing; arrays handed here are left to the garbage collector.
	 */
	public static void release(Object object) {
	}

	/**
	 * Splits the flat flag array among the contours by each contour's point count: with counts 3
	 * and 4, contour 0 gets entries 0..2 and contour 1 gets 3..6. The entries array must already
	 * hold count IntTables, and each table gets three spare slots beyond its count.
	 */
	static void buildTables(HuffmanTable h, int count, int width, byte[] table) {
		int startIndex = 0;
		int offset = 0;
		for (int i = 0; i < count; i++) {
			IntTable t = h.entries[i];
			t.table = newIntArray(t.count + 3);
			for (int j = 0; j < t.count; j++) {
				t.table[j] = table[offset++];
			}
		}
	}

	/**
	 * Reads n bytes as one big-endian unsigned value and advances ta.offset by n, so bytes 0x12
	 * 0x34 with n = 2 give 0x1234. Callers cast to short or byte when the field is signed.
	 */
	static final int readValue(byte[] buffer, GlyfState ta, int n) {
		int result = 0;
		for (int i = 0; i < n; i++) {
			result = result << 8 | buffer[ta.offset++]&0xff;
		}
		return result;
	}

	static final int readValueAt(byte[] buffer, GlyfState ta, int offset, int n) {
		ta.offset = offset;
		return readValue(buffer, ta, n);
	}

	// Expands the run-length coded point flags; flag bit 8 means a repeat count byte follows.
	static int readBits(byte[] b, GlyfState ta, HuffmanTable h, int count, int width, byte[] table) {
		// ta.offset must point just past the instructions. Each flag byte is written once and then
		// repeated byteCount more times, so 0x09 0x02 fills three slots with 0x09. Because
		// readValueAt moves ta.offset along with the local offset, the cursor ends just past the
		// flags, where the coordinate bytes begin; the return value is the number of bytes
		// consumed.
		int oldOffset = ta.offset;
		int offset = oldOffset;
		int byteCount = 0;
		byte val = 0;
		for (int bytePos = 0; bytePos < width; bytePos++) {
			if (byteCount > 0) {
				byteCount--;
			} else {
				val = (byte)StreamDecoder.readValueAt(b, ta, offset++, 1);
				if ((val & 8) != 0) {
					byteCount = StreamDecoder.readValueAt(b, ta, offset++, 1);
				}
			}
			table[bytePos] = val;
		}
		return offset - oldOffset;
	}

	/**
	 * Reads components until one lacks flag 0x20. Each component gives flags and an entry index,
	 * then two offsets: signed 16-bit words when flag 0x1 is set, signed bytes otherwise. An
	 * optional scale follows: one value for both axes with 0x8, separate x and y values with 0x40,
	 * or eight skipped bytes with 0x80.
	 */
	static final int readTable(GlyfState ta, int count, byte[] buffer, int width) {
		int idx = 0;
		Object next = null;
		int tmpval = 0;
		int i = 0;
		int currentFlags = 0;
		int level = 0;
		int prevDepth = 1;
		int nextDepth2 = 1;
		int flagStream = 0;
		HuffmanTable[] table = null;
		short flags;
		do {
			flags = (short) readValue(buffer, ta, 2);
			int child2 = readValue(buffer, ta, 2);
			int offsetBase1 = (flags & 0x1) != 0 ? 2 : 1;
			int offset1 = offsetBase1 == 2 ? (short) readValue(buffer, ta, 2) : (byte) readValue(buffer, ta, 1);
			int offset2 = offsetBase1 == 2 ? (short) readValue(buffer, ta, 2) : (byte) readValue(buffer, ta, 1);
			short depth = 1;
			short nextDepth = 1;
			if ((flags & 0x8) != 0) {
				depth = nextDepth = (short) readValue(buffer, ta, 2);
			} else if ((flags & 0x40) != 0) {
				depth = (short) readValue(buffer, ta, 2);
				nextDepth = (short) readValue(buffer, ta, 2);
			} else if ((flags & 0x80) != 0) {
				ta.offset += 8;
			}
			// With width, which is the phase, equal to 0, only the first component's header is
			// consumed and nothing is built; readRoot's second pass does the building after phase
			// 0 has filled the slots of simple entries.
			if (width == 0) {
				return 0;
			}
			if (flagStream == 0) {
				// Components go into one 50-slot array stored at this entry's slot.
				ta.tables[count] = table = StreamDecoder.newHuffmanTableArray(50);
			}
			HuffmanTable t;
			table[flagStream++] = t = StreamDecoder.createHuffmanTable();
			// The referenced entry's slot must already hold a table array; its first table
			// supplies the contours, which are shared by reference.
			HuffmanTable parent = (HuffmanTable) ((Object[]) ta.tables[child2])[0];
			t.weightA = parent.weightA;
			t.count = parent.count;
			t.flagD = false;
			t.entries = parent.entries;
			t.offsetX = offset1;
			t.offsetY = offset2;
			// the scales are 2.14 fixed numbers
			t.scaleX = (flags & 0x48) != 0 ? depth / 16384.0 : 1;
			t.scaleY = (flags & 0x48) != 0 ? nextDepth / 16384.0 : 1;
		} while ((flags & 0x20) != 0);
		return 0;
	}

	/**
	 * Visits entries 0..nodeCount-1, so ta.weights needs nodeCount+1 offsets; an entry whose next
	 * offset equals its own is empty and gets a null slot. Each record starts with five signed
	 * 16-bit values, the first of which is the contour count. Returns the fourth value of the last
	 * record read, or -1 if no record was read.
	 */
	static final int readTree(GlyfState ta, int offset, byte[] b2, int phase, int[] flagSoftTree) {
		short rootFlags = -1;
		int maxFrequency = 0;
		int flagStreamSize = 500;
		byte[] flagStream = (byte[])StreamDecoder.newByteArray(flagStreamSize);
		if (flagSoftTree != null) {
			flagSoftTree[0] = 0;
		}
		int oldOffset = ta.offset;
		ta.offset = offset;
		block0 : for (int i = 0; i < ta.nodeCount; i++) {
			while (i < ta.nodeCount && ta.weights[i + 1] - ta.weights[i] == 0) {
				ta.tables[i] = null;
				++i;
			}
			if (i == ta.nodeCount) break;
			ta.offset = offset + ta.weights[i];
			short flags = (short) readValue(b2, ta, 2);
			short frequency = (short) readValue(b2, ta, 2);
			short nChildren = (short) readValue(b2, ta, 2);
			rootFlags = (short) readValue(b2, ta, 2);
			short id = (short) readValue(b2, ta, 2);
			// A negative count marks a composite, and flagSoftTree[0] counts these so readRoot
			// knows whether a second pass is needed.
			if (flags < 0) {
				if (flagSoftTree != null) {
					int n = 0;
					flagSoftTree[n] = flagSoftTree[n] + 1;
				}
				readTable(ta, i, b2, phase);
			} else if (flags > 0 && flags < 25) {
				if (phase > 0) continue;
				HuffmanTable hT = StreamDecoder.createHuffmanTable();
				if (hT == null) {
					return -1;
				}
				hT.weightA = frequency;
				hT.entries = StreamDecoder.newIntTableArray(flags + 2);
				if (hT.entries == null) {
					return -1;
				}
				hT.flagD = true;
				hT.count = flags;
				int encoding = 0;
				// Each value is the last point index of a contour, so end indices 3 and 7 give
				// counts 4 and 4 and leave encoding at 8, the total point count. An end index
				// below the previous one fails with -1.
				for (int u = 0; u < flags; u++) {
					int val = readValue(b2, ta, 2);
					if (val < encoding - 1) {
						return -1;
					}
					hT.entries[u] = StreamDecoder.createIntTable();
					hT.entries[u].count = val - encoding + 1;
					encoding = val + 1;
				}
				HuffmanTable[] ttt = null;
				ta.tables[i] = ttt = StreamDecoder.newHuffmanTableArray(50);
				ttt[0] = hT;
				// Skips the instruction bytes; if this passes ta.limit, parsing stops for all
				// later entries as well.
				int streamLength = 0xFFFF & readValue(b2, ta, 2);
				if ((ta.offset += streamLength) > ta.limit) break block0;
				// The 500-byte flag buffer is replaced by a larger one only when the point count
				// exceeds its size.
				if (encoding > flagStreamSize) {
					release(flagStream);
					flagStreamSize = encoding;
					flagStream = (byte[])StreamDecoder.newByteArray(flagStreamSize);
				}
				for (int j = 0; j < flagStreamSize; j++) {
					flagStream[j] = 0;
				}
				readBits(b2, ta, hT, flags, encoding, flagStream);
				StreamDecoder.buildTables(hT, flags, encoding, flagStream);
				// Coordinates are deltas that keep accumulating across all contours.
				int sum = 0;
				int sum2 = 0;
				for (int k = 0; k < flags; k++) {
					hT.entries[k].flagX = StreamDecoder.newIntArray(hT.entries[k].count + 1);
					if (hT.entries[k].flagX == null) {
						return -1;
					}
					for (int m = 0; m < hT.entries[k].count; m++) {
						int n = hT.entries[k].table[m];
						int val = 0;
						// Flag 0x2 means a one-byte magnitude whose sign comes from 0x10, positive
						// when that bit is set: 0x12 with byte 5 adds 5, while 0x02 with byte 5
						// adds -5. Without 0x2, a set 0x10 means a delta of 0; otherwise a signed
						// 16-bit delta follows.
						if ((n & 2) != 0) {
							val = b2[ta.offset++]&0xff;
							if ((n & 0x10) == 0) {
								val = -val;
							}
						} else if ((n & 0x10) == 0) {
							val = (short) readValue(b2, ta, 2);
						}
						sum += val;
						hT.entries[k].flagX[m] = sum;
					}
				}
				// The y values are read after all x bytes and use flags 0x4 and 0x20 in the same
				// way.
				for (int k = 0; k < flags; k++) {
					hT.entries[k].flagY = StreamDecoder.newIntArray(hT.entries[k].count + 1);
					if (hT.entries[k].flagY == null) {
						return -1;
					}
					for (int m = 0; m < hT.entries[k].count; m++) {
						int n = hT.entries[k].table[m];
						int val = 0;
						if ((n & 4) != 0) {
							val = b2[ta.offset++]&0xff;
							if ((n & 0x20) == 0) {
								val = -val;
							}
						} else if ((n & 0x20) == 0) {
							val = (short) readValue(b2, ta, 2);
						}
						sum2 += val;
						hT.entries[k].flagY[m] = sum2;
					}
				}
			}
			if (ta.offset > ta.limit) break;
		}
		release(flagStream);
		ta.offset = oldOffset;
		return rootFlags;
	}

	/**
	 * Runs a phase 0 pass that builds simple outlines and counts composites, then a phase 1 pass
	 * that builds composites, but only if the first pass found some and its result was not
	 * negative.
	 */
	static final int readRoot(GlyfState ta, int offset, byte[] b) {
		int[] flagSoftTree = StreamDecoder.newIntArray(1);
		int rootFlags = readTree(ta, offset, b, 0, flagSoftTree);
		if (rootFlags >= 0 && flagSoftTree[0] > 0) {
			readTree(ta, offset, b, 1, null);
		}
		StreamDecoder.release(flagSoftTree);
		return rootFlags;
	}

	/**
	 * Makes a single phase 0 pass with no composite count, so composite slots are not built.
	 */
	static final int readNode(GlyfState ta, int offset, byte[] b) {
		return readTree(ta, offset, b, 0, null);
	}

	// Emits each contour as line segments and, for off-curve points, quadratic segments written as cubics.
	static int walk(GlyfState ta, double offset, double step, HuffmanTable table) {
		if (ta.root == null) {
			return 0;
		}
		for (int i = 0; i < table.count; i++) {
			ta.lastX = table.entries[i].flagX[0];
			ta.lastY = table.entries[i].flagY[0];
			if ((table.entries[i].table[0] & 1) == 0) {
				// a contour that starts off-curve starts at its last point if on-curve, else midway between the last and the first
				int end = table.entries[i].count - 1;
				ta.lastX = (table.entries[i].table[end] & 1) != 0 ? table.entries[i].flagX[end] : (table.entries[i].flagX[end] + ta.lastX) / 2;
				ta.lastY = (table.entries[i].table[end] & 1) != 0 ? table.entries[i].flagY[end] : (table.entries[i].flagY[end] + ta.lastY) / 2;
			}
			TreeOps.init(ta, 1);
			// Starting at 1 when point 0 is on-curve skips the start point already held in lastX
			// and lastY; an off-curve point 0 is instead used as the first control point.
			int j = table.entries[i].table[0] & 1;
			while (j < table.entries[i].count) {
				if ((table.entries[i].table[j] & 1) != 0) {
					int ncb = table.entries[i].flagX[j];
					int wcb = table.entries[i].flagY[j];
					TreeOps.join(ta, ncb, wcb);
					ta.lastX = ncb;
					ta.lastY = wcb;
					++j;
					continue;
				}
				// The off-curve point j is the control point, and point j+1, wrapping to point 0
				// after the last, ends the segment.
				int exitNode = table.entries[i].table[(j + 1) % table.entries[i].count];
				int nxtNode1 = table.entries[i].flagX[j];
				int nxtweight1 = table.entries[i].flagY[j];
				int nxtNode2;
				int nxtweight2;
				if (j + 1 < table.entries[i].count) {
					nxtNode2 = table.entries[i].flagX[j + 1];
					nxtweight2 = table.entries[i].flagY[j + 1];
				} else {
					nxtNode2 = table.entries[i].flagX[0];
					nxtweight2 = table.entries[i].flagY[0];
				}
				if ((exitNode & 1) == 0) {
					// two off-curve points in a row: the segment ends at the implied on-curve point midway between them
					nxtNode2 = (nxtNode1 + nxtNode2) / 2;
					nxtweight2 = (nxtweight1 + nxtweight2) / 2;
					// With j-- here and j += 2 below, the next pass starts at the second off-curve
					// point, which becomes the next control point.
					j--;
				}
				// The quadratic P0, C, P2 becomes a cubic whose controls are P0 + 0.666(C - P0)
				// and that point plus 0.333(P2 - P0), with truncating casts. With x values 0, 30
				// and 60, node1 = 19 and node2 = 19 + 19 = 38.
				int node1 = ta.lastX + (int)(0.666 * (double)(nxtNode1 - ta.lastX));
				int node2 = node1 + (int)(0.333 * (double)(nxtNode2 - ta.lastX));
				int weight1 = ta.lastY + (int)(0.666 * (double)(nxtweight1 - ta.lastY));
				int weight2 = weight1 + (int)(0.333 * (double)(nxtweight2 - ta.lastY));
				TreeOps.curveTo(ta, ta.lastX, ta.lastY, node1, weight1, node2, weight2, nxtNode2, nxtweight2);
				ta.lastX = nxtNode2;
				ta.lastY = nxtweight2;
				j += 2;
			}
			// A contour that began on its first point is closed by a line back to that point.
			if ((table.entries[i].table[0] & 1) != 0) {
				TreeOps.join(ta, table.entries[i].flagX[0], table.entries[i].flagY[0]);
			}
		}
		TreeOps.finish(ta, 3);
		return 0;
	}
}
