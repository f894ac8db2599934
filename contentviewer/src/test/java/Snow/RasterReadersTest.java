/*
 * Builds small pictures in memory and reads each one through Snowbnd, checking the return code,
 * the size, the bit depth and the colours of chosen pixels as toImage gives them. BMP files come
 * from the ImageIO BMP writer. PCX, DCX, DICOM and Targa files are put together byte by byte in
 * little-endian buffers. Plain text and length-prefixed EBCDIC records are also read. Most
 * pictures share one layout, 8 x 4 pixels with a 2 x 2 square at (2, 1) on a ground, so
 * checkSquare can test any of them. Several tests reuse one Snowbnd for many decodes, so each
 * check relies on the last IMG_decompress_bitmap having replaced the page before it.
 */
package Snow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.image.BufferedImage;
import java.awt.image.IndexColorModel;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageWriteParam;
import javax.imageio.ImageWriter;
import javax.imageio.stream.ImageOutputStream;
import org.junit.Test;

/** BMP, PCX, DCX, DICOM, Targa and text files made here, read through Snowbnd. */
public class RasterReadersTest {

	/**
	 * Reading uses up a stream, so every call to IMGLOW_get_pages or IMG_decompress_bitmap is
	 * given a new stream over the same bytes.
	 */
	static DataInputStream in(byte[] data) {
		return new DataInputStream(new ByteArrayInputStream(data));
	}

	/**
	 * Every format built here stores its multi-byte numbers low byte first. The array behind the
	 * buffer has its full capacity, and bytes past the written ones stay zero, which some builders
	 * rely on for header fields they never set.
	 */
	static ByteBuffer le(int size) {
		return ByteBuffer.allocate(size).order(ByteOrder.LITTLE_ENDIAN);
	}

	// the colour the engine shows at x, y
	static int rgb(Snowbnd sb, int x, int y) {
		// getRGB puts alpha in the top byte; masking it off lets expected colours be written as
		// 0xRRGGBB.
		return sb.toImage().getRGB(x, y) & 0xFFFFFF;
	}

	// 8 x 4 pixels: a 2 x 2 square at (2, 1) of colour index 1 on index 0, the rest of row 3 index 2
	static BufferedImage indexed(int type, IndexColorModel cm) {
		BufferedImage image = new BufferedImage(8, 4, type, cm);
		// The square gets index 1 and the rest of row 3 gets 2 % map size. With the two-entry
		// black-and-white map that is 2 % 2 = 0, so row 3 stays ground; with COLORS it is index 2,
		// the blue entry.
		for (int y = 0; y < 4; y++)
			for (int x = 0; x < 8; x++)
				image.getRaster().setSample(x, y, 0, x >= 2 && x < 4 && y >= 1 && y < 3 ? 1 : y == 3 ? 2 % cm.getMapSize() : 0);
		return image;
	}

	/**
	 * setCompressionType only works once the mode is MODE_EXPLICIT, otherwise ImageWriteParam
	 * throws. The type names the BMP writer's compression, such as BI_RGB for none or BI_RLE8 for
	 * run-length.
	 */
	static byte[] bmp(BufferedImage image, String compression) throws Exception {
		ImageWriter writer = ImageIO.getImageWritersByFormatName("bmp").next();
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try (ImageOutputStream out = ImageIO.createImageOutputStream(bytes)) {
			writer.setOutput(out);
			ImageWriteParam param = writer.getDefaultWriteParam();
			param.setCompressionMode(ImageWriteParam.MODE_EXPLICIT);
			param.setCompressionType(compression);
			writer.write(null, new IIOImage(image, null, null), param);
		}
		// The writer is disposed only after the try block has closed its output stream.
		writer.dispose();
		return bytes.toByteArray();
	}

	// white, green and blue, then black up to 256 entries (so that 8 bits are written)
	static final IndexColorModel COLORS = new IndexColorModel(8, 256,
			java.util.Arrays.copyOf(new byte[] {(byte) 255, 0, 0}, 256),
			java.util.Arrays.copyOf(new byte[] {(byte) 255, (byte) 128, 0}, 256),
			java.util.Arrays.copyOf(new byte[] {(byte) 255, 0, (byte) 200}, 256));

	/**
	 * (2, 1) and (3, 2) are opposite corners of the square, while (1, 1) and (4, 2) lie just left
	 * and right of it.
	 */
	static void checkSquare(Snowbnd sb, int ground, int square) {
		assertEquals(8, sb.getWidth());
		assertEquals(4, sb.getHeight());
		assertEquals(square, rgb(sb, 2, 1));
		assertEquals(square, rgb(sb, 3, 2));
		assertEquals(ground, rgb(sb, 1, 1));
		assertEquals(ground, rgb(sb, 4, 2));
	}

	@Test
	public void bmpAt1And8And24BitsAndRle8() throws Exception {
		Snowbnd sb = new Snowbnd();
		// Index 0 is white and index 1 black, so the square is 0 and the ground 0xFFFFFF.
		IndexColorModel bw = new IndexColorModel(1, 2, new byte[] {(byte) 255, 0}, new byte[] {(byte) 255, 0}, new byte[] {(byte) 255, 0});
		byte[] data = bmp(indexed(BufferedImage.TYPE_BYTE_BINARY, bw), "BI_RGB");
		assertEquals(1, sb.IMGLOW_get_pages(in(data)));
		assertEquals(0, sb.IMG_decompress_bitmap(in(data), 0));
		assertEquals(1, sb.getBitsPerPixel());
		checkSquare(sb, 0xFFFFFF, 0);

		// The uncompressed and the run-length coded file of the same picture must decode alike.
		// Index 1 is (0, 128, 0), giving 0x008000, and index 2 at (7, 3) is (0, 0, 200), giving
		// 0x0000C8.
		for (String compression : new String[] {"BI_RGB", "BI_RLE8"}) {
			assertEquals(0, sb.IMG_decompress_bitmap(in(bmp(indexed(BufferedImage.TYPE_BYTE_INDEXED, COLORS), compression)), 0));
			assertEquals(8, sb.getBitsPerPixel());
			checkSquare(sb, 0xFFFFFF, 0x008000);
			assertEquals(0x0000C8, rgb(sb, 7, 3));
		}

		BufferedImage rgb = new BufferedImage(8, 4, BufferedImage.TYPE_3BYTE_BGR);
		// Drawing the indexed picture onto a 3-byte BGR image gives the same colours, but as
		// 24-bit pixels with no palette.
		rgb.getGraphics().drawImage(indexed(BufferedImage.TYPE_BYTE_INDEXED, COLORS), 0, 0, null);
		assertEquals(0, sb.IMG_decompress_bitmap(in(bmp(rgb, "BI_RGB")), 0));
		assertEquals(24, sb.getBitsPerPixel());
		checkSquare(sb, 0xFFFFFF, 0x008000);
	}

	// the 8-bit BMP with a 124-byte (version 5) info header, and a 16-bit (5-5-5) one stored
	// top-down with the pixel at (7, 3) red
	@Test
	public void bmpWithVersion5HeaderAndTopDown16Bit() throws Exception {
		byte[] v3 = bmp(indexed(BufferedImage.TYPE_BYTE_INDEXED, COLORS), "BI_RGB");
		// The first 54 bytes are the file header (14) and the 40-byte info header. The buffer then
		// leaves 84 zero bytes before the palette and pixels, so the info header spans 124 bytes
		// and ends at 138 instead of 54.
		ByteBuffer b = le(v3.length + 84).put(v3, 0, 54);
		b.position(54 + 84).put(v3, 54, v3.length - 54);
		// Offset 10, the start of the pixel data, moves by the 84 inserted bytes, and offset 14,
		// the info header size, becomes 124.
		b.putInt(10, b.getInt(10) + 84).putInt(14, 124);
		Snowbnd sb = new Snowbnd();
		assertEquals(0, sb.IMG_decompress_bitmap(in(b.array()), 0));
		checkSquare(sb, 0xFFFFFF, 0x008000);

		b = le(54 + 8 * 4 * 2);
		// This is the file header: the magic, the file size, a reserved 0 and pixel data at 54.
		b.put((byte) 'B').put((byte) 'M').putInt(b.capacity()).putInt(0).putInt(54);
		// Width is 8 and height -4. The negative height marks rows stored top row first.
		// Compression and the later fields stay zero from the allocation.
		b.putInt(40).putInt(8).putInt(-4).putShort((short) 1).putShort((short) 16).position(54);
		// In 5-5-5 pixels, 0x03E0 is full green, 0x7C00 full red and 0x7FFF white.
		for (int y = 0; y < 4; y++)
			for (int x = 0; x < 8; x++)
				b.putShort((short) (x >= 2 && x < 4 && (y == 1 || y == 2) ? 0x03E0 : x == 7 && y == 3 ? 0x7C00 : 0x7FFF));
		assertEquals(0, sb.IMG_decompress_bitmap(in(b.array()), 0));
		// The expected colours assume each 5-bit component is shifted left by three, so 31 becomes
		// 248 = 0xF8 rather than 255.
		checkSquare(sb, 0xF8F8F8, 0x00F800);
		assertEquals(0xF80000, rgb(sb, 7, 3));
	}

	@Test
	public void bmpWithoutWidthIsRejected() throws Exception {
		byte[] data = bmp(indexed(BufferedImage.TYPE_BYTE_INDEXED, COLORS), "BI_RGB");
		// Offset 18 is the width field of the info header (14 + 4); a width of 0 must give -1.
		ByteBuffer.wrap(data).order(ByteOrder.LITTLE_ENDIAN).putInt(18, 0);
		assertEquals(-1, new Snowbnd().IMG_decompress_bitmap(in(data), 0));
	}

	// a PCX of one plane: the header, the rows run-length coded, then the 256-colour palette
	static byte[] pcx(int bits, byte[][] rows, int width, byte[] palette) {
		// All rows must be as long as the first. The capacity allows two bytes for every pixel
		// byte, the worst case of the coding, plus the 128-byte header and the 769 bytes of marker
		// and palette.
		int bytesPerLine = rows[0].length;
		ByteBuffer b = le(128 + rows.length * bytesPerLine * 2 + 769);
		// The header bytes are manufacturer 10, version 5, run-length encoding 1 and the bits per
		// pixel; the window follows as 0, 0, width - 1, height - 1.
		b.put((byte) 10).put((byte) 5).put((byte) 1).put((byte) bits);
		b.putShort((short) 0).putShort((short) 0).putShort((short) (width - 1)).putShort((short) (rows.length - 1));
		b.putShort((short) 96).putShort((short) 96);
		// The 16-colour header palette starts at 16 with black, then white. The buffer then jumps
		// to 65 for the plane count, the bytes per line and the palette info, and the pixel data
		// starts at 128.
		b.put(new byte[] {0, 0, 0, (byte) 255, (byte) 255, (byte) 255}).position(65);
		b.put((byte) 1).putShort((short) bytesPerLine).putShort((short) 1).position(128);
		for (byte[] row : rows) {
			// Runs are cut at 63. A run of more than one byte, or a single byte with both top bits
			// set, gets a count byte 0xC0 | n, since such a byte would otherwise be read as a
			// count. For example, one 200 (0xC8) becomes C1 C8, and eight of them become C8 C8.
			for (int i = 0; i < row.length; ) {
				int n = 1;
				while (i + n < row.length && row[i + n] == row[i] && n < 63) n++;
				if (n > 1 || (row[i] & 0xC0) == 0xC0) b.put((byte) (0xC0 | n));
				b.put(row[i]);
				i += n;
			}
		}
		// 12 marks the 768-byte palette at the end. A null palette writes none, as for the 1-bit
		// pages.
		if (palette != null) b.put((byte) 12).put(palette);
		// The returned file is cut to the bytes actually written.
		byte[] data = new byte[b.position()];
		b.flip().get(data);
		return data;
	}

	@Test
	public void pcxOf256Colours() {
		byte[][] rows = new byte[4][8];
		rows[1][2] = rows[1][3] = rows[2][2] = rows[2][3] = 1;
		java.util.Arrays.fill(rows[3], (byte) 200);
		byte[] palette = new byte[768];
		// Every entry is white except index 1 without green, giving magenta 0xFF00FF, and index
		// 200 without blue, giving yellow 0xFFFF00.
		for (int i = 0; i < 256; i++) {
			palette[3 * i] = (byte) 255;
			palette[3 * i + 1] = (byte) (i == 1 ? 0 : 255);
			palette[3 * i + 2] = (byte) (i == 200 ? 0 : 255);
		}
		byte[] data = pcx(8, rows, 8, palette);
		Snowbnd sb = new Snowbnd();
		assertEquals(0, sb.IMG_decompress_bitmap(in(data), 0));
		checkSquare(sb, 0xFFFFFF, 0xFF00FF);
		assertEquals(0xFFFF00, rgb(sb, 5, 3));
		assertEquals(96, sb.getXdpi());

		// Byte 3 is the bits per pixel, and a depth of 0 must give -3.
		data[3] = 0;
		assertEquals(-3, sb.IMG_decompress_bitmap(in(data), 0));
	}

	// a 1-bit page of 16 x 2 pixels, black from column 4 * (page + 1) on in its first row
	static byte[] page(int p) {
		// Each row is 16 one-bit pixels, two bytes of 0xFF, and these tests read a set bit as
		// white.
		byte[][] rows = {{(byte) 0xFF, (byte) 0xFF}, {(byte) 0xFF, (byte) 0xFF}};
		int from = 4 * (p + 1);
		// Pixel x sits in byte x >> 3 at bit 0x80 >> (x & 7), with the leftmost pixel in the top
		// bit. Page 0 clears columns 4 to 15 and page 1 columns 8 to 15.
		for (int x = from; x < 16; x++) rows[0][x >> 3] &= ~(0x80 >> (x & 7));
		return pcx(1, rows, 16, null);
	}

	@Test
	public void dcxPages() {
		byte[] p0 = page(0), p1 = page(1);
		ByteBuffer b = le(16 + p0.length + p1.length);
		// The DCX header is the magic number, then the offset table of page starts ended by 0.
		// Four 4-byte fields make 16 bytes, so page 0 starts at 16 and page 1 right after it.
		b.putInt(987654321).putInt(16).putInt(16 + p0.length).putInt(0).put(p0).put(p1);
		byte[] data = b.array();
		Snowbnd sb = new Snowbnd();
		assertEquals(2, sb.IMGLOW_get_pages(in(data)));
		// Page 1 is decoded before page 0, so the offsets must be followed rather than the pages
		// read in order.
		for (int p : new int[] {1, 0}) {
			assertEquals(0, sb.IMG_decompress_bitmap(in(data), p));
			assertEquals(16, sb.getWidth());
			assertEquals(0xFFFFFF, rgb(sb, 4 * (p + 1) - 1, 0));
			assertEquals(0, rgb(sb, 4 * (p + 1), 0));
			assertEquals(0xFFFFFF, rgb(sb, 15, 1));
		}
		// Both a page past the table and a file cut inside the table must give -11.
		assertEquals(-11, sb.IMG_decompress_bitmap(in(data), 2));
		assertEquals(-11, sb.IMG_decompress_bitmap(in(java.util.Arrays.copyOf(data, 6)), 1));
	}

	// each 8-bit page has its own palette at its end: the square red on page 0, green on page 1
	@Test
	public void dcxPagesOf256Colours() {
		byte[][] rows = new byte[4][8];
		rows[1][2] = rows[1][3] = rows[2][2] = rows[2][3] = 1;
		byte[][] pages = new byte[2][];
		for (int p = 0; p < 2; p++) {
			byte[] palette = new byte[768];
			// Index 0 is white. Index 1 gets only red on page 0 (byte 3) or only green on page 1
			// (byte 4).
			java.util.Arrays.fill(palette, 0, 3, (byte) 255);
			palette[3 + p] = (byte) 255;
			pages[p] = pcx(8, rows, 8, palette);
		}
		ByteBuffer b = le(16 + pages[0].length + pages[1].length);
		b.putInt(987654321).putInt(16).putInt(16 + pages[0].length).putInt(0).put(pages[0]).put(pages[1]);
		Snowbnd sb = new Snowbnd();
		for (int p = 0; p < 2; p++) {
			assertEquals(0, sb.IMG_decompress_bitmap(in(b.array()), p));
			checkSquare(sb, 0xFFFFFF, p == 0 ? 0xFF0000 : 0x00FF00);
		}
	}

	// an explicit-VR little-endian DICOM file of 8-bit grey pixels in the transfer syntax; the
	// pixel data of undefined length when it is JPEG-coded
	static byte[] dicom(String syntax, int width, int height, byte[] pixels) {
		// DICOM values must have an even length, so an odd UID gets a NUL. Any syntax containing
		// ".4." is coded here as JPEG.
		byte[] uid = (syntax.length() % 2 == 0 ? syntax : syntax + "\0").getBytes();
		boolean jpeg = syntax.contains(".4.");
		// The capacity is an upper bound; the array is cut to the written bytes before it is
		// returned.
		ByteBuffer b = le(128 + 4 + 12 + 8 + uid.length + 20 + 4 * 10 + 12 + pixels.length + 24);
		// 128 zero bytes of preamble come before the DICM marker.
		b.position(128);
		b.put("DICM".getBytes());
		// (0002,0000) is the meta group length. It covers the next element, 8 bytes of tag, VR and
		// length plus the UID.
		b.putShort((short) 2).putShort((short) 0).put("UL".getBytes()).putShort((short) 4).putInt(8 + uid.length);
		// (0002,0010) holds the transfer syntax UID.
		b.putShort((short) 2).putShort((short) 0x10).put("UI".getBytes()).putShort((short) uid.length).put(uid);
		// (0028,0004) is the photometric interpretation, padded with a space to an even 12 bytes.
		b.putShort((short) 0x28).putShort((short) 4).put("CS".getBytes()).putShort((short) 12).put("MONOCHROME2 ".getBytes());
		// These are rows, columns, bits allocated and bits stored, each as (0028,xxxx) US.
		int[][] us = {{0x10, height}, {0x11, width}, {0x100, 8}, {0x101, 8}};
		for (int[] e : us) b.putShort((short) 0x28).putShort((short) e[0]).put("US".getBytes()).putShort((short) 2).putShort((short) e[1]);
		// (7FE0,0010) is the pixel data. With explicit VR OB, two reserved bytes come before a
		// 4-byte length.
		b.putShort((short) 0x7FE0).putShort((short) 0x10).put("OB".getBytes()).putShort((short) 0);
		if (jpeg) {
			// the offset table item, empty, then one item holding the JPEG image
			b.putInt(-1).putShort((short) 0xFFFE).putShort((short) 0xE000).putInt(0);
			b.putShort((short) 0xFFFE).putShort((short) 0xE000).putInt(pixels.length).put(pixels);
			// (FFFE,E0DD) ends the undefined-length pixel data.
			b.putShort((short) 0xFFFE).putShort((short) 0xE0DD).putInt(0);
		} else {
			b.putInt(pixels.length).put(pixels);
		}
		return java.util.Arrays.copyOf(b.array(), b.position());
	}

	@Test
	public void dicomGreyPixels() {
		byte[] pixels = {0, 64, (byte) 128, (byte) 255, 10, 20, 30, 40};
		Snowbnd sb = new Snowbnd();
		assertEquals(0, sb.IMG_decompress_bitmap(in(dicom("1.2.840.10008.1.2.1", 4, 2, pixels)), 0));
		assertEquals(8, sb.getBitsPerPixel());
		// The 4 x 2 grey pixels read row by row, so (2, 0) is 128, or 0x808080, and (2, 1) is 30,
		// or 0x1E1E1E.
		assertEquals(0x808080, rgb(sb, 2, 0));
		assertEquals(0xFFFFFF, rgb(sb, 3, 0));
		assertEquals(0x1E1E1E, rgb(sb, 2, 1));

		byte[] bad = dicom("1.2.840.10008.1.2.1", 4, 2, pixels);
		// The first meta element starts at 132, after the preamble and DICM, and its low group
		// byte turns group 2 into 8.
		bad[132] = 8; // the first meta element is no longer of group 2
		assertEquals(-3, sb.IMG_decompress_bitmap(in(bad), 0));
	}

	// a file that ends before the pixel data element is refused
	@Test(timeout = 10000)
	public void dicomCutBeforeThePixelData() {
		byte[] pixels = {0, 64, (byte) 128, (byte) 255, 10, 20, 30, 40};
		byte[] data = dicom("1.2.840.10008.1.2.1", 4, 2, pixels);
		// The pixel element has a 12-byte header (tag, VR, reserved, length), so the cut leaves
		// the file ending right before that element. Any negative code is accepted, and the
		// timeout catches a reader that keeps searching.
		assertTrue(new Snowbnd().IMG_decompress_bitmap(in(java.util.Arrays.copyOf(data, data.length - pixels.length - 12)), 0) < 0);
	}

	@Test
	public void dicomJpegPixels() throws Exception {
		BufferedImage image = new BufferedImage(16, 8, BufferedImage.TYPE_BYTE_GRAY);
		// The left half stays black and the right half is filled. JPEG is lossy, so the checks
		// below use thresholds on one grey channel rather than exact values.
		image.getGraphics().fillRect(8, 0, 8, 8);
		ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
		ImageIO.write(image, "jpeg", jpeg);
		Snowbnd sb = new Snowbnd();
		assertEquals(0, sb.IMG_decompress_bitmap(in(dicom("1.2.840.10008.1.2.4.50", 16, 8, jpeg.toByteArray())), 0));
		assertEquals(16, sb.getWidth());
		assertTrue((rgb(sb, 2, 4) & 0xFF) < 30);
		assertTrue((rgb(sb, 13, 4) & 0xFF) > 225);
	}

	// JPEG Lossless pixels, which no reader here decodes, are refused rather than shown as an empty image
	@Test
	public void dicomJpegLosslessPixels() {
		// This is an SOI and a lossless (SOF3) frame header for a 16 x 8 picture of one component,
		// with no scan data. The ".4.70" syntax puts it in encapsulated pixel data.
		byte[] sof3 = {(byte) 0xFF, (byte) 0xD8, (byte) 0xFF, (byte) 0xC3, 0, 11, 8, 0, 8, 0, 16, 1, 1, 0x11, 0, 0};
		assertTrue(new Snowbnd().IMG_decompress_bitmap(in(dicom("1.2.840.10008.1.2.4.70", 16, 8, sof3)), 0) < 0);
	}

	// an uncompressed (type 2) or run-length coded (type 10) 24-bit Targa file, top row first
	@Test
	public void targaRawAndRunLength() {
		for (int type : new int[] {2, 10}) {
			ByteBuffer b = le(18 + 4 * 2 * 4 * 4);
			// The Targa header starts with ID length 0, no colour map and the image type. Offset
			// 12 holds width and height, then depth 24 and descriptor 0x20, whose bit 5 puts the
			// origin at the top left.
			b.put((byte) 0).put((byte) 0).put((byte) type).position(12);
			b.putShort((short) 8).putShort((short) 4).put((byte) 24).put((byte) 0x20);
			for (int y = 0; y < 4; y++) {
				if (type == 10) {
					byte ground = (byte) 255, square = (byte) (y == 1 || y == 2 ? 0 : 255);
					// 0x81 is a run packet, high bit set, of 2 pixels (count + 1). A row is 2
					// ground pixels, 2 square pixels, then 4 white pixels from 0x83.
					b.put((byte) 0x81).put(new byte[] {ground, ground, ground});
					// Targa stores pixels as blue, green, red, so {0, 128, 0} on rows 1 and 2 is
					// green.
					b.put((byte) 0x81).put(new byte[] {square, (byte) (y == 1 || y == 2 ? 128 : 255), square});
					b.put((byte) 0x83).put(new byte[] {(byte) 255, (byte) 255, (byte) 255});
				} else {
					for (int x = 0; x < 8; x++)
						b.put(new byte[] {(byte) 255, (byte) (x >= 2 && x < 4 && (y == 1 || y == 2) ? 128 : 255), (byte) 255});
				}
			}
			byte[] data = java.util.Arrays.copyOf(b.array(), b.position());
			Snowbnd sb = new Snowbnd();
			assertEquals(0, sb.IMG_decompress_bitmap(in(data), 0));
			// In the raw case only green is lowered, so the square is blue 255, green 128, red
			// 255, which is 0xFF80FF rather than green.
			checkSquare(sb, 0xFFFFFF, type == 2 ? 0xFF80FF : 0x008000);
			// A header with no pixels must give -11.
			if (type == 2) assertEquals(-11, sb.IMG_decompress_bitmap(in(java.util.Arrays.copyOf(data, 18)), 0));
		}
	}

	// a 16-bit (5-5-5) Targa file, top row first
	@Test
	public void targaOf16BitPixels() {
		ByteBuffer b = le(18 + 8 * 4 * 2);
		b.put((byte) 0).put((byte) 0).put((byte) 2).position(12);
		b.putShort((short) 8).putShort((short) 4).put((byte) 16).put((byte) 0x20);
		for (int y = 0; y < 4; y++)
			for (int x = 0; x < 8; x++)
				b.putShort((short) (x >= 2 && x < 4 && (y == 1 || y == 2) ? 0x03E0 : 0x7FFF));
		Snowbnd sb = new Snowbnd();
		assertEquals(0, sb.IMG_decompress_bitmap(in(b.array()), 0));
		// As with the 16-bit BMP, 31 << 3 = 248 gives 0xF8 for full components.
		checkSquare(sb, 0xF8F8F8, 0x00F800);
	}

	// black pixels of the rows y0 to y1 of the page
	static int black(Snowbnd sb, int y0, int y1) {
		// Only pure black pixels count; any other colour does not.
		BufferedImage page = sb.toImage();
		int n = 0;
		for (int y = y0; y < y1; y++)
			for (int x = 0; x < page.getWidth(); x++)
				if ((page.getRGB(x, y) & 0xFFFFFF) == 0) n++;
		return n;
	}

	@Test
	public void textPages() {
		// The form feed splits the text into two pages. Page 0 holds two lines, page 1 one shorter
		// line.
		byte[] data = "Hello world\r\nsecond line\f\r\nPage two\r\n".getBytes();
		Snowbnd sb = new Snowbnd();
		assertEquals(2, sb.IMGLOW_get_pages(in(data)));
		assertEquals(0, sb.IMG_decompress_bitmap(in(data), 0));
		assertEquals(1, sb.getBitsPerPixel());
		int top = black(sb, 0, sb.getHeight() / 2);
		assertTrue(top > 100);
		// The lower half of page 0 must stay blank, so the two lines sit at the top.
		assertEquals(0, black(sb, sb.getHeight() / 2, sb.getHeight()));
		assertEquals(0, sb.IMG_decompress_bitmap(in(data), 1));
		int second = black(sb, 0, sb.getHeight() / 2);
		assertTrue(second > 50 && second < top);
	}

	@Test
	public void aWordWiderThanThePageWrapsOnItsFirstPage() {
		// 300 letters without a space fill a few lines of page one; a form feed starts page two
		byte[] data = ("x".repeat(300) + "\fPage two\r\n").getBytes();
		Snowbnd sb = new Snowbnd();
		assertEquals(2, sb.IMGLOW_get_pages(in(data)));
		assertEquals(0, sb.IMG_decompress_bitmap(in(data), 0));
		// The long word must be wrapped into lines in the top quarter, not cut off or pushed onto
		// a later page.
		assertTrue(black(sb, 0, sb.getHeight() / 4) > 1000);
		assertEquals(0, black(sb, sb.getHeight() / 4, sb.getHeight()));
		int first = black(sb, 0, sb.getHeight());
		assertEquals(0, sb.IMG_decompress_bitmap(in(data), 1));
		int second = black(sb, 0, sb.getHeight());
		// Page 2's short line must have under a tenth of page 1's black.
		assertTrue(second > 50 && second * 10 < first);
	}

	@Test
	public void ebcdicRecordPages() {
		// 60 records "HELLO WORLD" in EBCDIC, each behind its length: 54 on page one, 6 on page two
		byte[] line = {(byte) 0xC8, (byte) 0xC5, (byte) 0xD3, (byte) 0xD3, (byte) 0xD6, 0x40,
				(byte) 0xE6, (byte) 0xD6, (byte) 0xD9, (byte) 0xD3, (byte) 0xC4};
		// Each record is 13 bytes. The buffer has the default big-endian order, unlike le, so the
		// length 11 is written high byte first.
		ByteBuffer b = ByteBuffer.allocate(60 * 13);
		for (int i = 0; i < 60; i++) b.putShort((short) 11).put(line);
		Snowbnd sb = new Snowbnd();
		assertEquals(2, sb.IMGLOW_get_pages(in(b.array())));
		assertEquals(0, sb.IMG_decompress_bitmap(in(b.array()), 0));
		int first = black(sb, 0, sb.getHeight());
		assertEquals(0, sb.IMG_decompress_bitmap(in(b.array()), 1));
		int second = black(sb, 0, sb.getHeight());
		// Page two's 6 records must give under a fifth of the black of page one's 54.
		assertTrue(second > 50 && second * 5 < first);
	}
}
