package Snow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Arrays;
import org.junit.Test;

/**
 * AFP documents made here field by field (MO:DCA structured fields holding IOCA images), read
 * through Snowbnd, and written by the IOCA writer (save format 74).
 */
public class AfpTest {

	/**
	 * W and H must stay below 256: ioca() writes each as a high byte of 0 and a low byte of the
	 * value.
	 */
	static final int W = 64, H = 40;

	// page p: a black square at (8 + 20p, 6) on white
	static BufferedImage page(int p) {
		BufferedImage image = new BufferedImage(W, H, BufferedImage.TYPE_BYTE_BINARY);
		Graphics g = image.getGraphics();
		g.setColor(Color.WHITE);
		g.fillRect(0, 0, W, H);
		g.setColor(Color.BLACK);
		g.fillRect(8 + 20 * p, 6, 16, 16);
		g.dispose();
		return image;
	}

	// the image as IOCA bits: 1 is black, rows padded to a byte
	static byte[] bits(BufferedImage image) {
		// Each row takes (W + 7) / 8 bytes: 64 pixels give 8 bytes a row, so 320 bytes in all.
		byte[] b = new byte[(W + 7) / 8 * H];
		// A pixel counts as black when its low 24 RGB bits are all 0; bit 7 of each byte is the
		// leftmost pixel.
		for (int y = 0; y < H; y++)
			for (int x = 0; x < W; x++)
				if ((image.getRGB(x, y) & 0xFFFFFF) == 0) b[y * ((W + 7) / 8) + x / 8] |= 0x80 >> (x & 7);
		return b;
	}

	// one structured field: length, identifier, flag byte, sequence number, data
	static void field(ByteArrayOutputStream out, int id, byte[] data) {
		// The length counts the 8 header bytes as well: an empty field gives 8. Only the low 16
		// bits are written, so data must stay under 65528 bytes.
		int n = 8 + data.length;
		out.write(n >> 8);
		out.write(n);
		// write(int) keeps only the low eight bits, so the shifts need no mask.
		out.write(id >> 16);
		out.write(id >> 8);
		out.write(id);
		out.write(0);
		out.write(0);
		out.write(0);
		out.write(data, 0, data.length);
	}

	static byte[] bytes(int... b) {
		byte[] r = new byte[b.length];
		for (int i = 0; i < b.length; i++) r[i] = (byte) b[i];
		return r;
	}

	static byte[] join(byte[]... parts) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		for (byte[] p : parts) out.write(p, 0, p.length);
		return out.toByteArray();
	}

	// the IOCA segment parameters up to the image data: begin segment, begin image content, size
	// (200 pels per 10 inches), encoding (compression, recording), data element size 1
	static byte[] ioca(int compression) {
		// The size fields give 0x07D0 = 2000 for both resolutions, then width and height.
		return bytes(0x70, 0, 0x91, 1, 0xFF, 0x94, 9, 0, 0x07, 0xD0, 0x07, 0xD0, 0, W, 0, H,
				0x95, 2, compression, 1, 0x96, 1, 1);
	}

	static byte[] segment(byte[] data) {
		// The segment length takes two bytes, so data must stay under 65536 bytes.
		return join(bytes(0xFE, 0x92, data.length >> 8, data.length), data);
	}

	/**
	 * Closes what ioca() opened, in reverse order: image content first, then the segment.
	 */
	static final byte[] END = bytes(0x93, 0, 0x71, 0);

	/**
	 * A document of two pages: page 0 a Group 4 image in one Image Picture Data field, behind a
	 * field the reader does not know; page 1 an uncompressed image whose data runs over two fields.
	 */
	static byte[] document() throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		field(out, 0xD3A8A8, bytes(0x40, 0x40, 0x40, 0x40, 0x40, 0x40, 0x40, 0x40));    // begin document
		field(out, 0xD3A8AF, new byte[0]);                                              // begin page
		// The reader has to step over a field it does not know, between begin page and begin
		// image.
		field(out, 0xD3A0EE, bytes(1, 2, 3, 4, 5));                                     // unknown
		field(out, 0xD3A8FB, new byte[0]);                                              // begin image
		field(out, 0xD3EEFB, join(ioca(0x82), segment(ImageSaver.group4(page(0))), END));             // image data
		field(out, 0xD3A9FB, new byte[0]);
		field(out, 0xD3A9AF, new byte[0]);
		field(out, 0xD3A8AF, new byte[0]);
		field(out, 0xD3A8FB, new byte[0]);
		byte[] data = join(ioca(0x03), segment(bits(page(1))), END);
		// The split falls inside the pixel data: 23 parameter bytes plus a 4-byte segment header
		// put the data at 27..346. The reader must therefore join the two fields.
		field(out, 0xD3EEFB, Arrays.copyOfRange(data, 0, 100));
		field(out, 0xD3EEFB, Arrays.copyOfRange(data, 100, data.length));
		field(out, 0xD3A9FB, new byte[0]);
		field(out, 0xD3A9AF, new byte[0]);
		field(out, 0xD3A9A8, new byte[0]);                                              // end document
		return out.toByteArray();
	}

	static DataInputStream in(byte[] data) {
		return new DataInputStream(new ByteArrayInputStream(data));
	}

	// every pixel of the engine's image is that of page p
	static void assertPage(Snowbnd sb, int p) {
		assertEquals(W, sb.getWidth());
		assertEquals(H, sb.getHeight());
		assertEquals(1, sb.getBitsPerPixel());
		BufferedImage shown = sb.toImage(), expected = page(p);
		for (int y = 0; y < H; y++)
			for (int x = 0; x < W; x++)
				assertEquals("page " + p + " at " + x + "," + y, expected.getRGB(x, y), shown.getRGB(x, y));
	}

	@Test
	public void readsTheImagesOfEachPage() throws IOException {
		byte[] doc = document();
		Snowbnd sb = new Snowbnd();
		assertEquals(2, sb.IMGLOW_get_pages(in(doc)));
		// Page 1 is read first, so the reader has to find a page by its number, not by what it
		// read before.
		for (int p : new int[] {1, 0}) {
			assertEquals(0, sb.IMG_decompress_bitmap(in(doc), p));
			assertPage(sb, p);
		}
		// there is no third page
		assertTrue(sb.IMG_decompress_bitmap(in(doc), 2) < 0);
	}

	@Test
	public void savedPagesReadBackWithTheSamePixels() throws IOException {
		byte[] doc = document();
		File file = File.createTempFile("afp", ".afp");
		// createTempFile leaves an empty file; with it gone, the first save starts the document,
		// so the file holds exactly the two saved pages.
		file.delete();
		try {
			Snowbnd sb = new Snowbnd();
			// each save adds a page to the document the file holds
			for (int p = 0; p < 2; p++) {
				assertEquals(0, sb.IMG_decompress_bitmap(in(doc), p));
				assertEquals(0, sb.IMG_save_bitmap(file.getPath(), 74));
			}
			byte[] saved = Files.readAllBytes(file.toPath());
			Snowbnd back = new Snowbnd();
			assertEquals(2, back.IMGLOW_get_pages(in(saved)));
			for (int p = 0; p < 2; p++) {
				assertEquals(0, back.IMG_decompress_bitmap(in(saved), p));
				assertPage(back, p);
			}
		} finally {
			file.delete();
		}
	}

	@Test
	public void arithmeticCodedGrayImage() {
		// 10 x 3 pixels of 8 bits, coded in eight planes by the MQ coder of ArithmeticDecoderTest
		int[] gray = new int[30];
		ArithmeticDecoderTest coder = new ArithmeticDecoderTest();
		// 37 is odd, so the 30 values are distinct, and they set bits in every plane; for example,
		// i = 7 gives 259 % 256 = 3.
		for (int i = 0; i < gray.length; i++) gray[i] = i * 37 % 256;
		// Bit 7 is coded first, and all eight planes share one code stream.
		for (int bit = 7; bit >= 0; bit--) {
			// A row of 10 pixels takes 2 bytes, so 3 rows take 6.
			byte[] plane = new byte[2 * 3];
			// For example, i = 19 is row 1, x 9: byte 2 + 1 = 3, mask 0x40.
			for (int i = 0; i < gray.length; i++)
				if ((gray[i] >> bit & 1) != 0) plane[i / 10 * 2 + (i % 10 >> 3)] |= (byte) (0x80 >> (i % 10 & 7));
			coder.encodePlane(plane, 10, 3);
		}
		// Here there is no begin image content, compression is 0x08, and the data element size is
		// 8 bits.
		byte[] ioca = bytes(0x70, 0, 0x94, 9, 0, 0x07, 0xD0, 0x07, 0xD0, 0, 10, 0, 3, 0x95, 2, 0x08, 1, 0x96, 1, 8);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		field(out, 0xD3A8AF, new byte[0]);
		field(out, 0xD3EEFB, join(ioca, segment(coder.finish()), END));
		Snowbnd sb = new Snowbnd();
		assertEquals(0, sb.IMG_decompress_bitmap(in(out.toByteArray()), 0));
		assertEquals(8, sb.getBitsPerPixel());
		byte[] row = new byte[sb.dis_row_bytes];
		for (int y = 0; y < 3; y++) {
			sb.readRow(row, y, row.length);
			// Bytes are signed, so the mask is needed for values from 128 up.
			for (int x = 0; x < 10; x++) assertEquals(gray[y * 10 + x], row[x] & 0xFF);
		}
	}

	@Test
	public void truncatedDataAndUnknownCompressionAreErrors() throws IOException {
		byte[] doc = document();
		// cut inside the Group 4 data of the first page
		int at = 0;
		while (!((doc[at] & 0xFF) == 0xFE && (doc[at + 1] & 0xFF) == 0x92)) at++;
		// This keeps the segment header and only 6 bytes of Group 4 data.
		byte[] cut = Arrays.copyOf(doc, at + 10);
		assertEquals(-3, new Snowbnd().IMG_decompress_bitmap(in(cut), 0));
		// a compression the reader does not know
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		field(out, 0xD3A8AF, new byte[0]);
		field(out, 0xD3EEFB, join(ioca(0x7F), segment(bits(page(0))), END));
		assertEquals(-27, new Snowbnd().IMG_decompress_bitmap(in(out.toByteArray()), 0));
	}
}
