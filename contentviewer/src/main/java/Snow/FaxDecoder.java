package Snow;

import java.awt.image.BufferedImage;
import java.awt.image.DataBufferByte;
import java.awt.image.MultiPixelPackedSampleModel;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Iterator;
import javax.imageio.ImageReader;
import javax.imageio.stream.ImageInputStream;
import javax.imageio.stream.MemoryCacheImageInputStream;

/**
 * Decodes CCITT fax data (Modified Huffman, Group 3, Group 4) of info.width pixels and height rows
 * into the 1-bit rows of a Snowbnd, from row info.rows on, white as 1. The decoding is done by the
 * CCITT decoder of javax.imageio, which is handed the data as a one-strip TIFF (white is zero) and
 * gives white as 1.
 */
final class FaxDecoder {

	static int decodeHuffman(byte[] data, short height, int hostFormat, ImageInfo info,
			PrinterStream stream, Snowbnd sbd) {
		// TIFF compression 2, Modified Huffman; Group 3 and 4 pass 3 and 4.
		return decode(data, height, hostFormat, 2, 0, info, sbd);
	}

	static int decodeGroup3(byte[] data, short height, int hostFormat, ImageInfo info,
			PrinterStream stream, Snowbnd sbd) {
		// info.value 2 sets T4Options to 1, two-dimensional coding; any other value to 0.
		return decode(data, height, hostFormat, 3, info.value == 2 ? 1 : 0, info, sbd);
	}

	static int decodeGroup4(byte[] data, short height, int hostFormat, ImageInfo info,
			PrinterStream stream, Snowbnd sbd) {
		return decode(data, height, hostFormat, 4, 0, info, sbd);
	}

	// hostFormat other than 0: the bits of each byte come least significant first
	private static int decode(byte[] data, int height, int hostFormat, int compression,
			int t4Options, ImageInfo info, Snowbnd sbd) {
		int width = info.width;
		// info.length is used only when from 1 to data.length; otherwise all of data.
		int length = info.length > 0 && info.length <= data.length ? info.length : data.length;
		if (width <= 0 || height <= 0)
			return -3;
		BufferedImage image;
		try {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			DataOutputStream out = new DataOutputStream(bytes);
			// TIFF tag, type (3 SHORT, 4 LONG), value. Photometric 0 makes white zero; fill order
			// 2 means least significant bit first; one strip holds all rows.
			int[][] entries = {
				{256, 4, width}, {257, 4, height}, {258, 3, 1}, {259, 3, compression},
				{262, 3, 0}, {266, 3, hostFormat != 0 ? 2 : 1}, {273, 4, 0}, {277, 3, 1},
				{278, 4, height}, {279, 4, length}, {292, 4, t4Options}};
			// Header 8, entry count 2, 11 entries of 12, next-IFD offset 4: the data starts at
			// byte 146.
			int dataOffset = 8 + 2 + entries.length * 12 + 4;
			// "MM", big endian, the order DataOutputStream writes.
			out.writeShort(0x4D4D);
			out.writeShort(42);
			out.writeInt(8);
			out.writeShort(entries.length);
			for (int[] e : entries) {
				out.writeShort(e[0]);
				out.writeShort(e[1]);
				out.writeInt(1);
				int v = e[0] == 273 ? dataOffset : e[2];
				// A SHORT sits in the first two bytes of the 4-byte value field, so it is shifted
				// up 16 bits.
				out.writeInt(e[1] == 3 ? v << 16 : v);
			}
			out.writeInt(0);
			out.write(data, 0, length);
			// No registered TIFF reader gives -3.
			Iterator<ImageReader> readers = javax.imageio.ImageIO.getImageReadersByFormatName("tiff");
			if (!readers.hasNext())
				return -3;
			ImageReader reader = readers.next();
			try (ImageInputStream in = new MemoryCacheImageInputStream(
					new ByteArrayInputStream(bytes.toByteArray()))) {
				reader.setInput(in);
				image = reader.read(0);
			} finally {
				reader.dispose();
			}
		} catch (IOException | RuntimeException e) {
			return -3;
		}
		byte[] pixels = ((DataBufferByte) image.getRaster().getDataBuffer()).getData();
		int stride = ((MultiPixelPackedSampleModel) image.getSampleModel()).getScanlineStride();
		byte[] row = new byte[stride];
		for (int y = 0; y < height; y++) {
			for (int x = 0; x < stride; x++)
				row[x] = pixels[y * stride + x];
			// Each packed row goes to row info.rows + y; a negative status stops and is returned.
			int status = sbd.process(row, info.rows + y, stride);
			if (status < 0)
				return status;
		}
		return 0;
	}
}
