package Snow;

final class ImageDecoder{
	static final int ENTRY_LENGTH = 4;

	// 0x4D4D is the "MM" (big-endian) byte-order mark, 0x4949 the "II" (little-endian) one

	static final int headerSize(int short2, short endian) {
		// Any mark other than 0x4D4D is treated as little-endian.
		if (endian == 0x4D4D)
			return short2;
		else
			return ByteSwapper.swap(short2);
	}

	private static void headerSize(int[] ary, short endian, int length) {
		// convert an array of int to big-endian in place (if needed)
		if (endian == 0x4D4D)
			return; // big-endian, so leave unchanged
		for (int i = 0; i < length; i++)
			ary[i] = ByteSwapper.swap(ary[i]);
		return;
	}

	static final short headerSize(short short2, short endian) {
		if (endian == 0x4D4D)
			return short2;
		else return ByteSwapper.swap(short2);
	}

	static final void headerSize(short[] ary, short endian, int length) {
		if (endian == 0x4D4D)
			return;
		for (int i = 0; i < length; i++)
			ary[i] = ByteSwapper.swap(ary[i]);
	}

	/**
	 * Only 0x4949 input is converted; any other mark leaves the entries unchanged. numEntries must
	 * not exceed ifds.length.
	 */
	static void headerSize(IfdEntry[] ifds, short endian, short numEntries) {
		short[] swapBuffer = new short[2];
		if (endian == 0x4949) {
			for (int i = 0; i < numEntries; i++) {
				ifds[i].tag = headerSize(ifds[i].tag, endian);
				ifds[i].type = headerSize(ifds[i].type, endian);
				ifds[i].count = headerSize(ifds[i].count, endian);

				// The switch reads the already converted type, so tag, type and count must be
				// swapped before it.
				switch (ifds[i].type) {
				default:
					// needs to be swapped since it's not changed below
					ifds[i].valueOffset = 
						headerSize(ifds[i].valueOffset, endian);
					break;
					// now the special cases that need to be treated in pairs
				case 1:
					// Up to 4 bytes sit inside valueOffset itself, so it is split into halves
					// converted separately, e.g. 0x11223344 becomes 0x1122 and 0x3344.
					if (ifds[i].count > 4) {
						ifds[i].valueOffset =headerSize(ifds[i].valueOffset, endian);
					}
					else {
						// there are between 1 and 4 bytes to swap
						// breaking up value offset into its two 16-bit halves
						swapBuffer[0] =(short) ((ifds[i].valueOffset >> 16) & 0xffff);
						swapBuffer[1] =(short) (ifds[i].valueOffset & 0xffff);

						headerSize(swapBuffer, endian, 2);
						// Masking with 0xffff stops a negative short from sign-extending into the
						// high half.
						ifds[i].valueOffset = swapBuffer[0] & 0xffff;
						ifds[i].valueOffset = ((ifds[i].valueOffset << 16) & 0xffff0000)
							| (swapBuffer[1] & 0xffff);
					}
					break;
				case 3: // short to swap
					if (ifds[i].count > 2) {
						ifds[i].valueOffset =headerSize(ifds[i].valueOffset, endian);
					}
					else {
						// there are between 1 and 4 bytes - and so 1-2 shorts -
						// to swap
						// breaking up value offset into its two 16-bit halves
						swapBuffer[0] =(short) ((ifds[i].valueOffset >> 16) & 0xffff);
						swapBuffer[1] =(short) (ifds[i].valueOffset & 0xffff);

						headerSize(swapBuffer, endian, 2);
						ifds[i].valueOffset = swapBuffer[0] & 0xffff;
						ifds[i].valueOffset = ((ifds[i].valueOffset << 16) & 0xffff0000)
							| (swapBuffer[1] & 0xffff);
					}
					break;

				case 2:
				case 4:
				case 5:
					ifds[i].valueOffset = headerSize(ifds[i].valueOffset, endian);
					break;
				}
			}
		}

	}
}
