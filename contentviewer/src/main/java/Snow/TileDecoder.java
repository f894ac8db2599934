package Snow;

/**
 * Decodes one 512 x 512 Group 4 tile of a tiled 1-bit image (TiffWriter.decode), from the stream's
 * position, into its place in the bitmap: tile info.blockIndex, info.widthBlocks tiles a row.
 */
final class TileDecoder {

	static int decodeTile(byte[] buf, int tileHeight, int offset, ImageInfo info,
			PrinterStream in, Snowbnd sbd) {
		int tileWidth = info.tileWidth;
		// The read is capped at the tile's raw size plus 4096: a 512 x 512 tile reads at most
		// 32768 + 4096 = 36864 bytes.
		int count = Math.min(in.length() - in.position(), tileWidth * tileHeight / 8 + 4096);
		if (count <= 0)
			return -12;
		byte[] data = count <= buf.length ? buf : new byte[count];
		in.readBytes(data, 0, count);
		ImageInfo tile = new ImageInfo();
		tile.width = tileWidth;
		tile.length = count;
		Snowbnd decoded = new Snowbnd(tileWidth, tileHeight, 1);
		int status = FaxDecoder.decodeGroup4(data, (short) tileHeight, 0, tile, in, decoded);
		if (status < 0)
			return status;
		// x counts bytes and y counts rows. With blockIndex 5 and 2 tiles a row, a 512-wide tile
		// gives x = 64 and y = 2 * tileHeight.
		int x = info.blockIndex % info.widthBlocks * tileWidth / 8;
		int y = info.blockIndex / info.widthBlocks * tileHeight;
		int tileBytes = tileWidth / 8;
		byte[] row = new byte[sbd.dis_row_bytes];
		byte[] part = new byte[decoded.dis_row_bytes];
		for (int r = 0; r < tileHeight && y + r < sbd.dis_height; r++) {
			sbd.readRow(row, y + r, row.length);
			decoded.readRow(part, r, part.length);
			// The copy is clipped to the image's row bytes, so a right-edge tile stops at the
			// image width.
			System.arraycopy(part, 0, row, x, Math.min(tileBytes, (sbd.dis_width + 7) / 8 - x));
			sbd.putRow(row, y + r, row.length);
		}
		return 0;
	}
}
