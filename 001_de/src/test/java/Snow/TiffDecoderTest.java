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
