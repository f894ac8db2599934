package Snow;

/**
 * The directory part of the TIFF-LZW writer (LzwEncoder): finds the end of the directory chain of
 * a TIFF file that pages are added to, and writes the little-endian directory of one page, which
 * leaves room for the strip byte count that LzwEncoder fills in once the data is written.
 */
final class Reader {

	static Layout createLayout() {
		return new Layout();
	}

	/**
	 * Walks the directory chain from the directory at ifdOffset (the stream is there) and returns
	 * the position of the last directory's next-directory offset, or -1.
	 */
	static int readHeader(PrinterStream out, int ifdOffset) {
		// A chain that links back to itself ends here with -1 after 10000 directories.
		for (int guard = 0; guard < 10000; guard++) {
			int count = DibUtil.fromLittleEndian(out.readShort()) & 0xFFFF;
			if (out.status < 0)
				return -1;
			// Each entry is 12 bytes, so skipping them lands on the next-directory offset.
			out.seek(12 * count, 1);
			int link = out.position();
			int next = DibUtil.fromLittleEndian(out.readInt());
			if (out.status < 0)
				return -1;
			if (next == 0)
				return link;
			out.seek(next, 0);
		}
		return -1;
	}

	/**
	 * Writes the directory of the image of dib with the given compression at the end of the
	 * stream (at its position for a new file), links it from link (0: the header already points
	 * to it) and leaves the stream where the strip data goes.
	 */
	static int readLayout(PrinterStream out, Dib dib, int compression, int link, Layout layout) {
		Dib_Head h = dib.header;
		int bits = h.biBitCount;
		int samples = bits == 24 ? 3 : 1;
		int colors = bits <= 8 ? 1 << bits : 0;
		boolean palette = colors > 0 && DibUtil.hasPalette(dib) != 0;
		int dpi = h.biXPelsPerMeter;
		int entries = 10 + (dpi > 0 ? 3 : 0) + (palette ? 1 : 0);

		int start;
		if (link != 0) {
			// Directories start on an even offset, so an end at 1001 gives 1002.
			start = (out.seek(0, 2) + 1) & ~1;
			out.seek(start, 0);
		} else {
			start = out.position();
		}
		// 2 bytes of count, 12 per entry and 4 of next offset: with 10 entries at 8, the values
		// start at 134.
		int extra = start + 2 + entries * 12 + 4;			// values that do not fit in an entry
		int bitsOffset = extra;
		int resOffset = bitsOffset + (samples == 3 ? 6 : 0);
		int mapOffset = resOffset + (dpi > 0 ? 16 : 0);
		layout.dataOffset = mapOffset + (palette ? colors * 6 : 0);

		out.writeShort(DibUtil.fromLittleEndian((short) entries));
		entry(out, 256, 4, 1, h.biWidth);
		entry(out, 257, 4, 1, Math.abs(h.biHeight));
		entry(out, 258, 3, samples, samples == 3 ? bitsOffset : bits);
		entry(out, 259, 3, 1, compression);
		entry(out, 262, 3, 1, palette ? 3 : samples == 3 ? 2 : 1);
		entry(out, 273, 4, 1, layout.dataOffset);
		entry(out, 277, 3, 1, samples);
		entry(out, 278, 4, 1, Math.abs(h.biHeight));
		// Adding 8 skips tag, type and count, reaching the value that LzwEncoder later overwrites
		// with the strip byte count.
		layout.offset = out.position() + 8;
		entry(out, 279, 4, 1, 0);
		if (dpi > 0) {
			entry(out, 282, 5, 1, resOffset);
			entry(out, 283, 5, 1, resOffset + 8);
		}
		// Entries go out in increasing tag order, and any new tag has to keep that order.
		entry(out, 284, 3, 1, 1);
		if (dpi > 0)
			entry(out, 296, 3, 1, 2);
		if (palette)
			entry(out, 320, 3, colors * 3, mapOffset);
		out.writeInt(0);
		if (samples == 3)
			for (int i = 0; i < 3; i++)
				out.writeShort(DibUtil.fromLittleEndian((short) 8));
		if (dpi > 0)
			for (int i = 0; i < 2; i++) {
				out.writeInt(DibUtil.fromLittleEndian(dpi));
				out.writeInt(DibUtil.fromLittleEndian(1));
			}
		if (palette) {
			// Multiplying by 257 widens 8 bits to 16, so 0xFF becomes 0xFFFF. All reds come first,
			// then greens, then blues.
			for (int i = 0; i < colors; i++)
				out.writeShort(DibUtil.fromLittleEndian((short) ((dib.pRgb[i].rgbRed & 0xFF) * 257)));
			for (int i = 0; i < colors; i++)
				out.writeShort(DibUtil.fromLittleEndian((short) ((dib.pRgb[i].rgbGreen & 0xFF) * 257)));
			for (int i = 0; i < colors; i++)
				out.writeShort(DibUtil.fromLittleEndian((short) ((dib.pRgb[i].rgbBlue & 0xFF) * 257)));
		}
		if (out.status < 0)
			return -9;
		if (link != 0) {
			// The old last directory is linked only after this one is written; then the stream
			// moves to the strip data.
			out.seek(link, 0);
			out.writeInt(DibUtil.fromLittleEndian(start));
			out.seek(layout.dataOffset, 0);
		}
		return 0;
	}

	// one little-endian entry; a SHORT value sits in the first two bytes
	private static void entry(PrinterStream out, int tag, int type, int count, int value) {
		out.writeShort(DibUtil.fromLittleEndian((short) tag));
		out.writeShort(DibUtil.fromLittleEndian((short) type));
		out.writeInt(DibUtil.fromLittleEndian(count));
		if (type == 3 && count == 1) {
			out.writeShort(DibUtil.fromLittleEndian((short) value));
			out.writeShort((short) 0);
		} else {
			out.writeInt(DibUtil.fromLittleEndian(value));
		}
	}
}
