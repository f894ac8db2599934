package Snow;

/**
 * Reads the LZW-coded strips of a TIFF image (compression 5): each strip is decoded by
 * LzmaDecoder, the TIFF LZW decoder, and its rows handed to TiffDecoder.decode.
 */
final class BandReader {

	/** The rows left to decode, or -1 for an image without rows. */
	static int countRows(ImageInfo info) {
		// An image with no width or no height reports -1 rather than 0 rows.
		if (info.height <= 0 || info.width <= 0)
			return -1;
		return info.height;
	}

	/**
	 * Decodes the strip at the stream's position into rows y to y + rows - 1; each row has
	 * rowLength bytes and passes through row.
	 */
	static void readBand(PrinterStream in, byte[] buf, int y, int rowLength, byte[] row, int rows,
			Snowbnd sbd, ImageInfo info) {
		// rows from info.height on belong to later colour planes, whose strips follow those of the first
		int strip = info.bandHeight > 0 ? y / info.height * ((info.height + info.bandHeight - 1) / info.bandHeight)
				+ y % info.height / info.bandHeight : 0;
		// With height 100 and band height 16 each plane has 7 strips, so y 116 maps to strip 1 × 7
		// + 16 / 16 = 8. A byte count of zero or less ends the band before anything is read.
		int count = RunDecoder.stripBytes(info, in, strip);
		if (count <= 0)
			return;
		// buf is reused only when the strip fits, so its size puts no limit on the strip.
		byte[] data = count <= buf.length ? buf : new byte[count];
		in.readBytes(data, 0, count);
		int[] size = {count};
		byte[] pixels = LzmaDecoder.decompress(data, size);
		if (pixels == null)
			return;
		// Only whole rows are passed on; rows past the decoded length are left untouched.
		for (int r = 0; r < rows && (r + 1) * rowLength <= size[0]; r++) {
			System.arraycopy(pixels, r * rowLength, row, 0, rowLength);
			if (TiffDecoder.decode(row, y + r, 0, sbd, info) < 0)
				return;
		}
	}
}
