package Snow;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;

/**
 * The JPEG data of a TIFF image (compression 6 and 7): the JPEGTables stream, when there is one,
 * is put in front of the image's abbreviated JPEG stream, and the whole is decoded by the engine's
 * JPEG reader (javax.imageio).
 */
final class ImageReaders {

	private static byte[] tables;		// the JPEGTables stream of the current image

	/**
	 * Drops the tables of the last image; rows is the height of a strip (0: one strip), which
	 * does not matter here, as the JPEG stream is decoded whole.
	 */
	static void release(int rows) {
		tables = null;
	}

	/** Reads the JPEGTables stream (SOI to EOI) at offset; the stream stays where it was. */
	static void readTables(int offset, PrinterStream in) {
		// The position is restored at the end, so the caller's reading is unaffected.
		int position = in.position();
		in.seek(offset, 0);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// last holds the previous byte so that the end marker FF D9 can be seen. That marker is
		// kept in tables.
		int last = 0;
		while (in.position() < in.length()) {
			int b = in.readByte() & 0xFF;
			// A failed read stops without keeping the failed byte.
			if (in.status < 0)
				break;
			out.write(b);
			if (last == 0xFF && b == 0xD9)
				break;
			last = b;
		}
		tables = out.toByteArray();
		in.seek(position, 0);
	}

	/** Decodes the JPEG stream at offset (after the tables, if any) into the bitmap. */
	static int readJpegData(int offset, Snowbnd sbd, PrinterStream in) {
		if (offset < 0 || offset >= in.length())
			return -3;
		in.seek(offset, 0);
		// Everything from offset to the end of the stream is read, whatever the strip length.
		byte[] data = new byte[in.length() - offset];
		in.readBytes(data, 0, data.length);
		// Tables of 4 bytes or fewer hold nothing between their two markers and are left out.
		if (tables != null && tables.length > 4) {
			// This drops the tables' last two bytes and the data's first two. Tables of 100 bytes
			// and data of 5000 give 98 + 4998 = 5096 bytes.
			byte[] all = new byte[tables.length - 2 + data.length - 2];
			System.arraycopy(tables, 0, all, 0, tables.length - 2);
			System.arraycopy(data, 2, all, tables.length - 2, data.length - 2);
			data = all;
		}
		return sbd.IMG_decompress_bitmap(new DataInputStream(new ByteArrayInputStream(data)), 0);
	}
}
