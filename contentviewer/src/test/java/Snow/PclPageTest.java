package Snow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import org.junit.Test;

public class PclPageTest {

	static final String ESC = "\u001b";

	static DataInputStream stream(byte[] pcl) {
		return new DataInputStream(new ByteArrayInputStream(pcl));
	}

	// page 0 of the PCL data, rendered at 150 dpi in 1 bit
	static Snowbnd page(byte[] pcl, int expected) {
		Snowbnd sb = new Snowbnd();
		sb.IMGLOW_set_pcl_input(150, 1);
		assertEquals(expected, sb.IMG_decompress_bitmap(stream(pcl), 0));
		return sb;
	}

	static boolean black(Snowbnd sb, int x, int y) {
		byte[] row = new byte[sb.dis_row_bytes];
		sb.readRow(row, y, row.length);
		return (row[x >> 3] & (0x80 >> (x & 7))) == 0;
	}

	static int blackIn(Snowbnd sb, int x0, int y0, int x1, int y1) {
		int n = 0;
		for (int y = y0; y < y1; y++) {
			for (int x = x0; x < x1; x++) {
				if (black(sb, x, y)) n++;
			}
		}
		return n;
	}

	// page 0 of HP-GL/2 commands (the last without its ';') drawn with pen 1
	static Snowbnd hpgl(byte[] args) {
		java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
		byte[] head = (ESC + "E" + ESC + "%1BIN;SP1;").getBytes();
		byte[] tail = (";" + ESC + "%0A").getBytes();
		out.write(head, 0, head.length);
		out.write(args, 0, args.length);
		out.write(tail, 0, tail.length);
		return page(out.toByteArray(), 0);
	}

	// a bitmap character (class 1) of the current soft font, drawn by expand at (8, 8) on a white
	// page in the given colour; each row is one byte
	static BufferedImage glyph(Color ink, int width, byte... rows) {
		DrawContext dc = new DrawContext();
		BufferedImage page = new BufferedImage(32, 32, BufferedImage.TYPE_INT_RGB);
		dc.graphics = page.createGraphics();
		dc.graphics.setColor(Color.white);
		dc.graphics.fillRect(0, 0, 32, 32);
		dc.graphics.setColor(ink);
		dc.fonts[0] = new DrawContext.SoftFont();
		ChunkHeader2 g = new ChunkHeader2();
		g.kind = 4;
		g.state = 1;
		g.width = (short) width;
		g.height = (short) rows.length;
		dc.fonts[0].glyphs['A'] = g;
		dc.fonts[0].glyphData['A'] = rows;
		BitmapDecoder2.expand(new BitmapHeader(), dc, 8, 8, 'A');
		return page;
	}

	@Test
	public void textIsDrawnLineByLineFromTheTopMargin() {
		// Courier 12 point at 150 dpi, 6 lines per inch: baselines at 93 and 118, left margin 37
		Snowbnd sb = page((ESC + "E" + ESC + "(s12V" + "HHHH\r\nHHHH").getBytes(), 0);
		assertEquals(1275, sb.getWidth());
		assertEquals(1650, sb.getHeight());
		assertEquals(150, sb.getXdpi());
		assertTrue(blackIn(sb, 37, 75, 120, 94) > 50);
		assertTrue(blackIn(sb, 37, 100, 120, 119) > 50);
		assertEquals(0, blackIn(sb, 0, 0, 1275, 70));
		assertEquals(0, blackIn(sb, 0, 130, 1275, 1650));
	}

	@Test
	public void rasterRowsAreScaledToThePageAndDecompressed() {
		// at 75 dpi each bit is 2 x 2 pixels; the second row is TIFF (mode 2): 0x0F repeated twice
		byte[] head = (ESC + "E" + ESC + "*t75R" + ESC + "*p300x300Y" + ESC + "*r1A"
				+ ESC + "*b2W").getBytes();
		byte[] rows = {(byte) 0xF0, (byte) 0x81};
		byte[] next = (ESC + "*b2m2W").getBytes();
		byte[] packed = {(byte) 0xFF, 0x0F};
		byte[] tail = (ESC + "*rB").getBytes();
		java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
		out.write(head, 0, head.length);
		out.write(rows, 0, 2);
		out.write(next, 0, next.length);
		out.write(packed, 0, 2);
		out.write(tail, 0, tail.length);
		Snowbnd sb = page(out.toByteArray(), 0);
		// the raster starts at the cursor: 37 + 150 across, 75 + 150 down
		int x = 187, y = 225;
		assertTrue(black(sb, x, y) && black(sb, x + 7, y + 1));
		assertFalse(black(sb, x + 8, y) || black(sb, x + 29, y + 1));
		assertTrue(black(sb, x + 30, y));
		assertFalse(black(sb, x - 1, y) || black(sb, x, y - 1));
		assertFalse(black(sb, x + 7, y + 2));
		assertTrue(black(sb, x + 8, y + 2) && black(sb, x + 15, y + 3) && black(sb, x + 24, y + 3));
		assertFalse(black(sb, x + 16, y + 3) || black(sb, x, y + 4));
	}

	@Test
	public void hpgl2LinesRectanglesAndCirclesAreDrawn() {
		// plotter units, 1016 an inch (150 pixels), y up from the picture frame's lower left: the
		// left of the logical page (37) and 10 inches under the top margin (75 + 1500)
		String hpgl = ESC + "E" + ESC + "%1BIN;SP1;PW0.35;PU1016,1016;RA2032,2032;"
				+ "PU0,0;PD1016,0;PR0,508;PA;PU3048,1016;CI508;" + ESC + "%0A";
		Snowbnd sb = page(hpgl.getBytes(), 0);
		assertEquals(150 * 150, blackIn(sb, 187, 1275, 337, 1425));
		assertEquals(150 * 150, blackIn(sb, 180, 1260, 345, 1440));
		// the line along the frame's bottom, then 508 up
		assertTrue(black(sb, 40, 1575) && black(sb, 180, 1575) && black(sb, 187, 1505));
		assertFalse(black(sb, 100, 1500) || black(sb, 187, 1590) || black(sb, 200, 1575) || black(sb, 187, 1490));
		// CI508: a circle of radius 75 around the pen
		assertTrue(black(sb, 487, 1350) && black(sb, 412, 1425) && black(sb, 562, 1425) && black(sb, 487, 1500));
		assertFalse(black(sb, 487, 1425) || black(sb, 487, 1340) || black(sb, 487, 1510));
	}

	@Test
	public void pagesAreCountedAndOnlyTheirsAreRendered() {
		byte[] pcl = (ESC + "EAAAA\fBBBB\f").getBytes();
		Snowbnd sb = new Snowbnd();
		assertEquals(2, sb.IMGLOW_get_pages(stream(pcl)));
		sb.IMGLOW_set_pcl_input(150, 1);
		assertEquals(0, sb.IMG_decompress_bitmap(stream(pcl), 1));
		assertTrue(blackIn(sb, 37, 75, 120, 94) > 50);
		assertEquals(Snowbnd.ERR_NO_IMAGE, sb.IMG_decompress_bitmap(stream(pcl), 2));
	}

	@Test
	public void rasterDataShorterThanItsCountIsAnError() {
		page((ESC + "E" + ESC + "*r0A" + ESC + "*b10W" + "abc").getBytes(), Snowbnd.ERR_READ);
	}

	@Test
	public void aRowOfAlternatingPixelsKeepsTheRowsUnderIt() {
		// at 150 dpi each bit is one pixel: a row of 0x55 across the page, then 16 black pixels
		byte[] head = (ESC + "E" + ESC + "*t150R" + ESC + "*r1A" + ESC + "*b160W").getBytes();
		byte[] next = (ESC + "*b2W").getBytes();
		byte[] tail = (ESC + "*rB").getBytes();
		java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
		out.write(head, 0, head.length);
		for (int i = 0; i < 160; i++) out.write(0x55);
		out.write(next, 0, next.length);
		out.write(0xFF);
		out.write(0xFF);
		out.write(tail, 0, tail.length);
		Snowbnd sb = page(out.toByteArray(), 0);
		// the raster starts at the cursor: 37 across, 93 down
		int y = 93;
		assertTrue(black(sb, 38, y) && black(sb, 1274, y));
		assertFalse(black(sb, 37, y) || black(sb, 1273, y));
		assertEquals(16, blackIn(sb, 0, y + 1, 1275, y + 2));
		assertEquals(0, blackIn(sb, 0, y + 2, 1275, 1650));
	}

	@Test
	public void aRunLengthCountOf128OrMoreRepeatsTheByte() {
		// mode 1 (run-length): count 128, then 0xFF, gives 129 black bytes from 37 across, 93 down
		byte[] head = (ESC + "E" + ESC + "*t150R" + ESC + "*r1A" + ESC + "*b1m2W").getBytes();
		byte[] tail = (ESC + "*rB").getBytes();
		java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
		out.write(head, 0, head.length);
		out.write(128);
		out.write(0xFF);
		out.write(tail, 0, tail.length);
		Snowbnd sb = page(out.toByteArray(), 0);
		assertEquals(129 * 8, blackIn(sb, 37, 93, 1275, 94));
	}

	// draws bands (row, left, width for each) through BitmapDecoder2.decode at 72 dpi, a point a pixel;
	// returns the number of pixels drawn in rows y0 to y1
	static int bandsDrawn(int y0, int y1, int... rlw) {
		DrawContext dc = new DrawContext();
		dc.resolution = 72;
		dc.bandList.count = rlw.length / 3;
		dc.bandList.bands = new DrawContext.Band[dc.bandList.count];
		for (int i = 0; i < dc.bandList.count; i++) {
			DrawContext.Band b = dc.bandList.bands[i] = new DrawContext.Band();
			b.index = rlw[3 * i];
			b.left = rlw[3 * i + 1];
			b.width = rlw[3 * i + 2];
		}
		BufferedImage img = new BufferedImage(64, 16, BufferedImage.TYPE_INT_ARGB);
		BitmapHeader bh = new BitmapHeader();
		bh.data = img.createGraphics();
		BitmapDecoder2.decode(bh, dc);
		int n = 0;
		for (int y = y0; y < y1; y++) {
			for (int x = 0; x < 64; x++) {
				if (img.getRGB(x, y) == 0xFF000000) n++;
			}
		}
		return n;
	}

	@Test
	public void aLaterGroupIsAsWideAsItsFirstBand() {
		// the group of rows 4 and 5 is seeded by the 16 pixels of row 4
		assertEquals(16, bandsDrawn(4, 5, 0, 0, 8, 4, 0, 16, 5, 0, 1));
	}

	@Test
	public void aGroupOfOneBandIsDrawn() {
		// rows 0, 4 and 8 are groups of one band each
		assertEquals(16, bandsDrawn(0, 8, 0, 0, 8, 4, 0, 8, 8, 0, 8));
	}

	@Test
	public void theLastBandIsDrawnWhenItStartsAGroup() {
		assertEquals(8, bandsDrawn(4, 5, 0, 0, 8, 4, 0, 8));
	}

	@Test
	public void aBandStartingInsideAByteKeepsTheBitsBeforeIt() {
		// pixels 0 and 3, then 8 from 6, in one row
		assertEquals(10, bandsDrawn(0, 1, 0, 0, 1, 0, 3, 1, 0, 6, 8));
	}

	@Test
	public void anEncodedPolylineHas64ValuesADigitInEightBitMode() {
		// pen up to (1016,1016), absolute, then 1016 to the right: each value is twice the number
		// (2032 = 48 + 31 * 64), low digit first: 63 + 48, then the last digit 191 + 31
		Snowbnd sb = hpgl(new byte[] {'P', 'E', '<', '=', 111, (byte) 222, 111, (byte) 222,
				111, (byte) 222, (byte) 191});
		// from 37 + 150 to 37 + 300 across, 75 + 1500 - 150 down
		assertTrue(black(sb, 190, 1425) && black(sb, 334, 1425));
		assertFalse(black(sb, 180, 1425) || black(sb, 345, 1425));
	}

	@Test
	public void penWidthsAreMillimetres() {
		// 1 mm at 150 dpi is 5.9 pixels
		Snowbnd sb = hpgl("PW1;PU0,1016;PD2032,1016;PU".getBytes());
		assertEquals(6, blackIn(sb, 100, 1400, 101, 1450));
	}

	@Test
	public void anEncodedPolylineOfManyPointsIsDrawn() {
		// from (1016,1016) 200 steps of 8 to the right (16: 191 + 16), 1600 in all
		byte[] pe = new byte[8 + 400];
		System.arraycopy(new byte[] {'P', 'E', '<', '=', 111, (byte) 222, 111, (byte) 222}, 0, pe, 0, 8);
		for (int i = 8; i < pe.length; i += 2) {
			pe[i] = (byte) 207;
			pe[i + 1] = (byte) 191;
		}
		Snowbnd sb = hpgl(pe);
		assertTrue(black(sb, 190, 1425) && black(sb, 420, 1425));
	}

	@Test
	public void anEncodedPolylineStartsAtThePen() {
		// pen up at (1016,1016), then 1016 to the right, then a line back to (1016,0)
		Snowbnd sb = hpgl(new byte[] {'P', 'U', '1', '0', '1', '6', ',', '1', '0', '1', '6', ';',
				'P', 'E', 111, (byte) 222, (byte) 191, ';', 'P', 'D', '1', '0', '1', '6', ',', '0'});
		assertTrue(black(sb, 190, 1425) && black(sb, 334, 1425));
		assertTrue(black(sb, 262, 1500) && black(sb, 200, 1562));
		assertFalse(black(sb, 187, 1500));
	}

	@Test
	public void aBitmapCharacterIsDrawn() {
		BufferedImage page = glyph(Color.black, 8, (byte) 0xF0, (byte) 0x0F);
		int ink = 0;
		for (int x = 8; x < 16; x++) {
			if (page.getRGB(x, 8) != Color.white.getRGB()) ink++;
		}
		assertTrue(ink > 0);
	}

	@Test
	public void theSetBitsOfABitmapCharacterAreInkInTheTextColour() {
		BufferedImage page = glyph(Color.red, 8, (byte) 0xF0, (byte) 0x0F);
		assertEquals(Color.red.getRGB(), page.getRGB(9, 8));
		assertEquals(Color.white.getRGB(), page.getRGB(14, 8));
		assertEquals(Color.white.getRGB(), page.getRGB(9, 9));
		assertEquals(Color.red.getRGB(), page.getRGB(14, 9));
	}

	@Test
	public void eachInkRunOfABitmapCharacterIsAsLongAsItsBits() {
		BufferedImage page = glyph(Color.black, 8, (byte) 0xA0);
		assertEquals(Color.black.getRGB(), page.getRGB(8, 8));
		assertEquals(Color.white.getRGB(), page.getRGB(9, 8));
		assertEquals(Color.black.getRGB(), page.getRGB(10, 8));
		assertEquals(Color.white.getRGB(), page.getRGB(11, 8));
	}

	@Test
	public void aWedgeIsReadFromItsFieldsAndFilled() {
		// radius 100, from 0 degrees, 90 degrees counterclockwise, around (50, 150)
		PointPool pp = new PointPool();
		BufferedImage page = new BufferedImage(200, 200, BufferedImage.TYPE_INT_RGB);
		pp.graphics = page.createGraphics();
		pp.graphics.fillRect(0, 0, 200, 200);
		pp.graphics.setColor(Color.black);
		pp.scale = pp.divisor = 150;
		pp.offsetX = 50;
		pp.offsetY = 150;
		BitmapDecoder2.addArc(pp, "100,0,90\0".getBytes(), 1);
		assertEquals(Color.black.getRGB(), page.getRGB(110, 90));
		assertEquals(Color.black.getRGB(), page.getRGB(145, 145));
		assertEquals(Color.white.getRGB(), page.getRGB(124, 76));
		assertEquals(Color.white.getRGB(), page.getRGB(40, 90));
		assertEquals(Color.white.getRGB(), page.getRGB(110, 160));
	}
}
