package Snow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageWriteParam;
import javax.imageio.ImageWriter;
import javax.imageio.stream.ImageOutputStream;
import org.junit.Test;

/** TIFF pages of each compression the reader names, made with javax.imageio, read through Snowbnd. */
public class TiffDecoderTest {

	// page p: a black square at (8 + 4p, 4) on white, 64 x 40 pixels or larger
	static BufferedImage page(int type, int p, int width, int height) {
		BufferedImage image = new BufferedImage(width, height, type);
		java.awt.Graphics g = image.getGraphics();
		g.setColor(java.awt.Color.WHITE);
		g.fillRect(0, 0, width, height);
		g.setColor(java.awt.Color.BLACK);
		g.fillRect(8 + 4 * p, 4, 16, 16);
		g.dispose();
		return image;
	}

	// a TIFF of the pages in the compression (null: none)
	static byte[] tiff(String compression, int type, int pages) throws IOException {
		return tiff(compression, type, pages, 64, 40);
	}

	static byte[] tiff(String compression, int type, int pages, int width, int height) throws IOException {
		ImageWriter writer = ImageIO.getImageWritersByFormatName("tiff").next();
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try (ImageOutputStream out = ImageIO.createImageOutputStream(bytes)) {
			writer.setOutput(out);
			ImageWriteParam param = writer.getDefaultWriteParam();
			if (compression == null) {
				param.setCompressionMode(ImageWriteParam.MODE_DISABLED);
			} else {
				param.setCompressionMode(ImageWriteParam.MODE_EXPLICIT);
				param.setCompressionType(compression);
			}
			writer.prepareWriteSequence(null);
			for (int p = 0; p < pages; p++)
				writer.writeToSequence(new IIOImage(page(type, p, width, height), null, null), param);
			writer.endWriteSequence();
		}
		writer.dispose();
		return bytes.toByteArray();
	}

	static DataInputStream in(byte[] data) {
		return new DataInputStream(new ByteArrayInputStream(data));
	}

	// pages forward and back, each with its own square
	static void check(String compression, int type, int tolerance) throws IOException {
		check(compression, type, tolerance, 64, 40);
	}

	static void check(String compression, int type, int tolerance, int width, int height) throws IOException {
		byte[] data = tiff(compression, type, 3, width, height);
		Snowbnd sb = new Snowbnd();
		assertEquals(3, sb.IMGLOW_get_pages(in(data)));
		for (int p : new int[] {0, 2, 1}) {
			assertEquals(compression, 0, sb.IMG_decompress_bitmap(in(data), p));
			assertEquals(width, sb.getWidth());
			assertEquals(height, sb.getHeight());
			BufferedImage shown = sb.toImage();
			assertGray(compression, 0, shown.getRGB(10 + 4 * p, 10), tolerance);
			assertGray(compression, 255, shown.getRGB(4 + 4 * p, 10), tolerance);
			assertGray(compression, 255, shown.getRGB(width - 14, height - 10), tolerance);
		}
	}

	static void assertGray(String what, int gray, int rgb, int tolerance) {
		for (int shift = 0; shift < 24; shift += 8)
			assertTrue(what + ": " + Integer.toHexString(rgb), Math.abs(((rgb >> shift) & 0xFF) - gray) <= tolerance);
	}

	// a little-endian TIFF: the data at offset 8, then a directory of entries {tag, type, count,
	// value} for each page, all pages showing the same data
	static byte[] littleEndian(byte[] data, int[][]... pages) {
		java.nio.ByteBuffer b = RasterReadersTest.le(8 + data.length + 1000);
		b.put("II".getBytes()).putShort((short) 42).putInt(8 + data.length).put(data);
		for (int p = 0; p < pages.length; p++) {
			b.putShort((short) pages[p].length);
			for (int[] e : pages[p])
				b.putShort((short) e[0]).putShort((short) e[1]).putInt(e[2]).putInt(e[3]);
			b.putInt(p + 1 < pages.length ? b.position() + 4 : 0);
		}
		return java.util.Arrays.copyOf(b.array(), b.position());
	}

	// 4 x 3 grey pixels, one row a strip: black, white and grey rows, strip offsets and byte counts
	// of type SHORT at 20 and 28
	static final byte[] ROWS = {0, 0, 0, 0, -1, -1, -1, -1, -128, -128, -128, -128, 8, 0, 12, 0, 16, 0, 0, 0, 4, 0, 4, 0, 4, 0, 0, 0};
	static final int[][] GREY_ROWS = {{256, 3, 1, 4}, {257, 3, 1, 3}, {258, 3, 1, 8}, {259, 3, 1, 1}, {262, 3, 1, 1},
			{273, 3, 3, 20}, {277, 3, 1, 1}, {278, 3, 1, 1}, {279, 3, 3, 28}};

	static void checkGreyRows(Snowbnd sb) {
		BufferedImage shown = sb.toImage();
		assertEquals(0x000000, shown.getRGB(1, 0) & 0xFFFFFF);
		assertEquals(0xFFFFFF, shown.getRGB(1, 1) & 0xFFFFFF);
		assertEquals(0x808080, shown.getRGB(1, 2) & 0xFFFFFF);
	}

	@Test
	public void stripOffsetsOfTypeShort() {
		Snowbnd sb = new Snowbnd();
		assertEquals(0, sb.IMG_decompress_bitmap(in(littleEndian(ROWS, GREY_ROWS)), 0));
		checkGreyRows(sb);
	}

	// the second page's directory holds 30 more entries (of unknown tags) than the first
	@Test
	public void laterPageWithMoreEntries() {
		int[][] more = java.util.Arrays.copyOf(GREY_ROWS, GREY_ROWS.length + 30);
		for (int i = GREY_ROWS.length; i < more.length; i++)
			more[i] = new int[] {65000 + i, 3, 1, 0};
		byte[] data = littleEndian(ROWS, GREY_ROWS, more);
		Snowbnd sb = new Snowbnd();
		assertEquals(2, sb.IMGLOW_get_pages(in(data)));
		assertEquals(0, sb.IMG_decompress_bitmap(in(data), 1));
		checkGreyRows(sb);
	}

	// 60 x 1 pixels of 16-bit red, green and blue samples, little-endian: red, then magenta
	@Test
	public void littleEndianRgbOf16BitSamples() {
		java.nio.ByteBuffer b = RasterReadersTest.le(360 + 8);
		for (int x = 0; x < 60; x++)
			b.putShort((short) 0xFFFF).putShort((short) 0).putShort((short) (x < 30 ? 0 : 0xFFFF));
		b.putShort((short) 16).putShort((short) 16).putShort((short) 16);
		int[][] rgb = {{256, 3, 1, 60}, {257, 3, 1, 1}, {258, 3, 3, 8 + 360}, {259, 3, 1, 1}, {262, 3, 1, 2},
				{273, 4, 1, 8}, {277, 3, 1, 3}, {278, 3, 1, 1}, {279, 4, 1, 360}};
		Snowbnd sb = new Snowbnd();
		assertEquals(0, sb.IMG_decompress_bitmap(in(littleEndian(java.util.Arrays.copyOf(b.array(), 368), rgb)), 0));
		assertEquals(0xFF0000, sb.toImage().getRGB(1, 0) & 0xFFFFFF);
		assertEquals(0xFF00FF, sb.toImage().getRGB(58, 0) & 0xFFFFFF);
	}

	@Test
	public void uncompressedGrayAndRgb() throws IOException {
		check(null, BufferedImage.TYPE_BYTE_GRAY, 0);
		check(null, BufferedImage.TYPE_3BYTE_BGR, 0);
	}

	@Test
	public void packBits() throws IOException {
		check("PackBits", BufferedImage.TYPE_BYTE_GRAY, 0);
	}

	@Test
	public void lzw() throws IOException {
		check("LZW", BufferedImage.TYPE_3BYTE_BGR, 0);
	}

	@Test
	public void ccittModifiedHuffman() throws IOException {
		check("CCITT RLE", BufferedImage.TYPE_BYTE_BINARY, 0);
	}

	@Test
	public void ccittGroup3() throws IOException {
		check("CCITT T.4", BufferedImage.TYPE_BYTE_BINARY, 0);
	}

	@Test
	public void ccittGroup4() throws IOException {
		check("CCITT T.6", BufferedImage.TYPE_BYTE_BINARY, 0);
	}

	@Test
	public void jpeg() throws IOException {
		check("JPEG", BufferedImage.TYPE_BYTE_GRAY, 24);
	}

	// images of many strips: each strip is found through the strip offsets and byte counts
	@Test
	public void manyStrips() throws IOException {
		check(null, BufferedImage.TYPE_3BYTE_BGR, 0, 400, 300);
		check("LZW", BufferedImage.TYPE_BYTE_GRAY, 0, 400, 300);
		check("CCITT T.6", BufferedImage.TYPE_BYTE_BINARY, 0, 1728, 300);
		check("JPEG", BufferedImage.TYPE_BYTE_GRAY, 24, 400, 300);
	}

	@Test
	public void badIfdOffsetAndUnknownCompression() throws IOException {
		byte[] data = tiff(null, BufferedImage.TYPE_BYTE_GRAY, 1);
		java.nio.ByteBuffer b = java.nio.ByteBuffer.wrap(data.clone());
		b.putInt(4, 0x7FFFFF00);
		assertEquals(-3, new Snowbnd().IMG_decompress_bitmap(in(b.array()), 0));

		b = java.nio.ByteBuffer.wrap(data);
		int ifd = b.getInt(4);
		for (int i = 0, n = b.getShort(ifd); i < n; i++)
			if (b.getShort(ifd + 2 + 12 * i) == 259)
				b.putShort(ifd + 2 + 12 * i + 8, (short) 99);
		assertEquals(-27, new Snowbnd().IMG_decompress_bitmap(in(data), 0));
	}
}
