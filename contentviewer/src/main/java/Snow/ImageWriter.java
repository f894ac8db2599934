package Snow;

import java.io.ByteArrayOutputStream;

/**
 * Writes the image data of an IOCA image: the 1-bit DIB coded as Group 4 (by FilterNone), in
 * image data segments (0xFE92 and the length) of at most RECORD bytes. Kind 33 writes the bare
 * segments (an IOCA image segment, BmpEncoder.writeHeader); kinds 34 and 35 put each segment in an
 * Image Picture Data field through BmpEncoder.writeRecord, 35 with the 0x5A prefix byte
 * (BmpEncoder.writeBody). The last field counts the four bytes the caller ends the image with.
 */
final class ImageWriter {

	// the data bytes of one segment, so that a field stays below 32767 bytes
	static final int RECORD = 32000;

	/** Returns 0, -3 when the image is not 1-bit, -9 when it could not be coded or written. */
	static int writeSection(PrinterStream out, Dib dib, Snowbnd br, int flags, int kind) {
		if (dib.header.biBitCount != 1)
			return -3;
		final ByteArrayOutputStream data = new ByteArrayOutputStream();
		// The data is collected in memory first, so its full length is known before any field is
		// written.
		PrinterStream sink = new PrinterStream() {
			int write(byte[] b, int offset, int len) {
				data.write(b, offset, len);
				return len;
			}
		};
		if (FilterNone.write(sink, dib, br, flags, 4) < 0)
			return -9;
		byte[] g4 = data.toByteArray();
		// at == 0 makes empty data still write one segment of length 0. 70000 bytes give segments
		// of 32000, 32000 and 6000.
		for (int at = 0; at == 0 || at < g4.length; at += RECORD) {
			int len = Math.min(RECORD, g4.length - at);
			if (kind == 33) {
				// Kind 33 writes only the segment identifier and the length before the data.
				out.write((short) 0xFE92);
				out.write((short) len);
			} else if (BmpEncoder.writeRecord(out, len, at + len >= g4.length ? 1 : 0, kind == 35 ? 1 : 0) < 0) {
				return -9;
			}
			// A short write stops the image with -9.
			if (out.write(g4, at, len) != len)
				return -9;
		}
		return 0;
	}
}
