/*
 * Writes a decoded TIFF page through IMG_save_bitmap in a numbered format and checks what comes
 * out. `shown` decodes the second page of a two-page TIFF built by TiffDecoderTest. For most
 * formats, `saveAndOpen` decodes the saved file again and tests pixel (14, 10) for black and (8,
 * 10) for white. The CALS file is checked by its ASCII header and a direct Group 4 decode, the EPS
 * file by its PostScript text, and an unknown format code must fail.
 */
package Snow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** Each save format of the viewer's save dialog but JPEG, written through Snowbnd and read again. */
public class ImageSaverTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	// the second page of a TIFF of the type, shown in an engine
	static Snowbnd shown(int type) throws IOException {
		Snowbnd sb = new Snowbnd();
		assertEquals(0, sb.IMG_decompress_bitmap(TiffDecoderTest.in(TiffDecoderTest.tiff(null, type, 2)), 1));
		return sb;
	}

	// saved in the format and opened again, page 1 shows the square of page 1
	void saveAndOpen(int type, int format, int tolerance) throws IOException {
		File file = folder.newFile();
		// newFile gives a unique path. Deleting the file means the save starts with nothing at
		// that path.
		file.delete();
		assertEquals(0, shown(type).IMG_save_bitmap(file.getPath(), format));
		Snowbnd again = new Snowbnd();
		byte[] data = Files.readAllBytes(file.toPath());
		assertEquals("format " + format, 0, again.IMG_decompress_bitmap(TiffDecoderTest.in(data), 0));
		BufferedImage image = again.toImage();
		// The tolerance is the allowed difference from pure black or white. Only format 40 gets a
		// nonzero tolerance (24).
		TiffDecoderTest.assertGray("format " + format, 0, image.getRGB(14, 10), tolerance);
		TiffDecoderTest.assertGray("format " + format, 255, image.getRGB(8, 10), tolerance);
	}

	@Test
	public void tiffUncompressedPackBitsAndJpeg() throws IOException {
		saveAndOpen(BufferedImage.TYPE_3BYTE_BGR, 0, 0);
		saveAndOpen(BufferedImage.TYPE_BYTE_GRAY, 16, 0);
		saveAndOpen(BufferedImage.TYPE_3BYTE_BGR, 40, 24);
	}

	@Test
	public void tiffFax() throws IOException {
		saveAndOpen(BufferedImage.TYPE_BYTE_BINARY, 7, 0);
		saveAndOpen(BufferedImage.TYPE_BYTE_GRAY, 8, 0);
		saveAndOpen(BufferedImage.TYPE_BYTE_BINARY, 10, 0);
		saveAndOpen(BufferedImage.TYPE_BYTE_BINARY, 51, 0);
	}

	@Test
	public void tiffLzwAddsPages() throws IOException {
		saveAndOpen(BufferedImage.TYPE_3BYTE_BGR, 9, 0);
		saveAndOpen(BufferedImage.TYPE_BYTE_BINARY, 9, 0);
		File file = folder.newFile();
		file.delete();
		Snowbnd sb = shown(BufferedImage.TYPE_BYTE_GRAY);
		assertEquals(0, sb.IMG_save_bitmap(file.getPath(), 9));
		// Two saves in format 9 to the same path leave a file that IMGLOW_get_pages counts as two
		// pages.
		assertEquals(0, sb.IMG_save_bitmap(file.getPath(), 9));
		assertEquals(2, new Snowbnd().IMGLOW_get_pages(TiffDecoderTest.in(Files.readAllBytes(file.toPath()))));
	}

	@Test
	public void cals() throws IOException {
		File file = folder.newFile();
		// The file is a 2048-byte ASCII header followed by Group 4 data. The header records the
		// size as 64 by 40.
		assertEquals(0, shown(BufferedImage.TYPE_BYTE_BINARY).IMG_save_bitmap(file.getPath(), 18));
		byte[] data = Files.readAllBytes(file.toPath());
		String header = new String(data, 0, 2048, "US-ASCII");
		assertTrue(header, header.startsWith("srcdocid: NONE"));
		assertTrue(header, header.contains("rtype: 1") && header.contains("rpelcnt: 000064,000040"));
		ImageInfo info = new ImageInfo();
		// Only the width is set here; the 40 rows are passed to decodeGroup4 directly.
		info.width = 64;
		Snowbnd sb = new Snowbnd(64, 40, 1);
		byte[] group4 = java.util.Arrays.copyOfRange(data, 2048, data.length);
		assertEquals(0, FaxDecoder.decodeGroup4(group4, (short) 40, 0, info, null, sb));
		TiffDecoderTest.assertGray("cals", 0, sb.toImage().getRGB(14, 10), 0);
		TiffDecoderTest.assertGray("cals", 255, sb.toImage().getRGB(8, 10), 0);
	}

	@Test
	public void eps() throws IOException {
		for (int format : new int[] {14, 63}) {
			File file = folder.newFile();
			Snowbnd sb = shown(BufferedImage.TYPE_BYTE_GRAY);
			// At 144 dpi the 64 x 40 pixels become a 32 x 20 point bounding box (64 x 72 / 144 =
			// 32).
			sb.setXdpi(144);
			assertEquals(0, sb.IMG_save_bitmap(file.getPath(), format));
			String page = new String(Files.readAllBytes(file.toPath()), "ISO-8859-1");
			assertTrue(page, page.startsWith("%!PS-Adobe-3.0 EPSF-3.0\n%%BoundingBox: 0 0 32 20\n"));
			// Each row is read as 192 bytes, three colour bytes for each of 64 pixels.
			assertTrue(page, page.contains("64 40 8 [64 0 0 -40 0 40]\n{currentfile 192 string readhexstring pop} false 3 colorimage\n"));
			String hex = page.substring(page.indexOf("colorimage\n") + 11).replace("\n", "");
			// Each pixel is six hex digits, so pixel (14, 10) starts at digit 6 x (10 x 64 + 14).
			assertEquals("000000", hex.substring(6 * (10 * 64 + 14), 6 * (10 * 64 + 15)));
			assertEquals("ffffff", hex.substring(6 * (10 * 64 + 8), 6 * (10 * 64 + 9)));
			assertTrue(page.endsWith("grestore\n%%EOF\n"));
		}
	}

	@Test
	public void unknownFormat() {
		// Format code 99 returns a negative error.
		assertTrue(new Snowbnd(8, 8, 24).IMG_save_bitmap(folder.getRoot().getPath() + "/x", 99) < 0);
	}
}
