package Snow;

/**
 * Decodes one band (strip) of CCITT data of a TIFF image, at the stream's position, into rows y to
 * y + rows - 1 of the bitmap, through FaxDecoder: decodeRuns for Modified Huffman (2) and 1-D
 * Group 3 (3), decodeRunsA for Group 4, decodeRunsB for 2-D Group 3.
 */
final class RunDecoder {

	static int decodeRuns(byte[] buf, int rows, int y, ImageInfo info, PrinterStream in, Snowbnd sbd) {
		byte[] data = readStrip(buf, y, info, in);
		if (data == null)
			return -12;
		// 1 marks one-dimensional coding; decodeRunsB sets 2.
		info.value = 1;
		if (info.compression == 2)
			return FaxDecoder.decodeHuffman(data, (short) rows, info.fillOrder == 2 ? 1 : 0, info, in, sbd);
		return FaxDecoder.decodeGroup3(data, (short) rows, info.fillOrder == 2 ? 1 : 0, info, in, sbd);
	}

	static int decodeRunsA(byte[] buf, int rows, int y, ImageInfo info, PrinterStream in, Snowbnd sbd) {
		byte[] data = readStrip(buf, y, info, in);
		if (data == null)
			return -12;
		return FaxDecoder.decodeGroup4(data, (short) rows, info.fillOrder == 2 ? 1 : 0, info, in, sbd);
	}

	static int decodeRunsB(byte[] buf, int rows, int y, ImageInfo info, PrinterStream in, Snowbnd sbd) {
		byte[] data = readStrip(buf, y, info, in);
		if (data == null)
			return -12;
		info.value = 2;
		return FaxDecoder.decodeGroup3(data, (short) rows, info.fillOrder == 2 ? 1 : 0, info, in, sbd);
	}

	// reads the strip that holds row y, which starts at the stream's position; sets info.rows
	// and info.length for the fax decoder
	private static byte[] readStrip(byte[] buf, int y, ImageInfo info, PrinterStream in) {
		// With a band height of 64, row 130 lies in strip 2. A band height of 0 means a single
		// strip.
		int strip = info.bandHeight > 0 ? y / info.bandHeight : 0;
		int count = stripBytes(info, in, strip);
		if (count <= 0)
			return null;
		// buf is reused when it fits, so data may run past count; info.length holds the real
		// count.
		byte[] data = count <= buf.length ? buf : new byte[count];
		if (in.readBytes(data, 0, count) <= 0)
			return null;
		info.rows = y;
		info.length = count;
		return data;
	}

	/**
	 * The byte count of a strip, from the StripByteCounts entry (its value for one strip, else its
	 * table of LONGs); the stream stays where it was.
	 */
	static int stripBytes(ImageInfo info, PrinterStream in, int strip) {
		if (info.stripCount <= 1)
			return info.stripByteCount;
		if (strip >= info.stripCount)
			return -1;
		int position = in.position();
		// The count table sits at stripByteCount + ifdOffset, 4 bytes per strip.
		in.seek(info.stripByteCount + info.ifdOffset + strip * 4, 0);
		int count = TiffDecoder.headerSize(in.readInt(), info.byteOrder);
		// The strip data is read from where the stream stood before.
		in.seek(position, 0);
		return count;
	}
}
