package Snow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.geom.Rectangle2D;
import org.junit.Test;

public class CffFontTest {

	/**
	 * A CFF font whose glyph 1 is 'A', a 500 x 700 box drawn partly by local subroutines. glyphs
	 * is only the count written in the CharStrings INDEX, so 0 makes a font with no glyphs and
	 * leaves every other byte as it is.
	 */
	static byte[] font(int glyphs) {
		int[] cff = {
			1, 0, 4, 1, // header
			0, 1, 1, 1, 2, 'T', // Name INDEX
			0, 1, 1, 1, 16, // Top DICT INDEX: charset 34, CharStrings 37, Private (4 bytes at 59)
			28, 0, 34, 15, 28, 0, 37, 17, 28, 0, 4, 28, 0, 59, 18,
			0, 0, 0, 0, // String and Global Subr INDEX
			0, 0, 34, // charset: glyph 1 is string id 34, 'A' in the standard encoding
			0, glyphs, 1, 1, 2, 17, 14, // CharStrings INDEX: .notdef, then glyph 1:
			248, 236, 139, 139, 21, 248, 136, 6, // width 600, 0 0 rmoveto, 500 hlineto
			33, 10, 252, 136, 139, 5, 14, // local Subr 1, -500 0 rlineto, endchar
			139, 20, 143, 19, // Private DICT: defaultWidthX 0, local Subrs 4 bytes on
			0, 2, 1, 1, 2, 7, 11, 139, 249, 80, 5, 11}; // Subrs: return; 0 700 rlineto return
		byte[] data = new byte[cff.length];
		for (int i = 0; i < cff.length; i++) {
			// The cast keeps the low 8 bits, so values above 127 such as 248 become negative bytes
			// with the same bits.
			data[i] = (byte) cff[i];
		}
		return data;
	}

	@Test
	public void glyphOfACodeIsDrawnWithItsWidthAndOutline() {
		BitmapSource source = Type1FontTest.source(font(2));
		CharStringState state = Type1FontParser.parseFont(source, 32, 255);
		// The width of 600 units at size 10 is 6. The 500 x 700 box is 5 x 7, and y grows downward
		// from the baseline 200, so it spans 193 to 200.
		assertEquals(6, Type1FontParser.renderGlyph(source, 100, 200, 'A', null, 10));
		Rectangle2D bounds = state.path.getBounds2D();
		assertEquals(100.0, bounds.getMinX(), 1e-4);
		assertEquals(105.0, bounds.getMaxX(), 1e-4);
		assertEquals(193.0, bounds.getMinY(), 1e-4);
		assertEquals(200.0, bounds.getMaxY(), 1e-4);
		assertTrue(state.path.contains(104.5, 199.5));
	}

	@Test
	public void fontWithoutGlyphsIsRejected() {
		assertNull(Type1FontParser.parseFont(Type1FontTest.source(font(0)), 32, 255));
	}

	@Test
	public void realNumberInThePrivateDictIsSkippedWhole() {
		// StdVW 25 as a real number, then nominalWidthX 0, put before the Private DICT's two entries
		byte[] plain = font(2);
		// The real number runs from the 30 to its 0xf nibble. Every later entry stays in place
		// only if all of it is read.
		byte[] entries = {30, 0x25, (byte) 0xff, 11, (byte) 139, 21};
		byte[] data = new byte[plain.length + entries.length];
		// The bytes before 59, the Private DICT's offset in the Top DICT, are unchanged because
		// the new entries go at its start.
		System.arraycopy(plain, 0, data, 0, 59);
		System.arraycopy(entries, 0, data, 59, entries.length);
		System.arraycopy(plain, 59, data, 59 + entries.length, plain.length - 59);
		// Index 25 is the size operand in the Top DICT, 4 becoming 10.
		data[25] += entries.length; // the Private DICT's size
		// 143 encodes 4 (b0 - 139). Adding 6 gives 149, that is 10, since the Subrs offset counts
		// from the Private DICT's start.
		data[61 + entries.length] += entries.length; // the local Subrs' offset from its start
		BitmapSource source = Type1FontTest.source(data);
		Type1FontParser.parseFont(source, 32, 255);
		assertEquals(6, Type1FontParser.renderGlyph(source, 100, 200, 'A', null, 10));
	}
}
