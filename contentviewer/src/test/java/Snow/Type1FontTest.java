/*
 * Builds a minimal Type 1 font in memory and checks that Type1FontParser reads and draws it. The
 * clear header maps code 65 to /A and then switches to an eexec-encrypted private part. That part
 * holds one subroutine and two charstrings, each encrypted on its own with key 4330. One test
 * parses the font, renders 'A' and checks the returned advance and the bounds of the resulting
 * path. The other checks that a font with no eexec part is rejected with null.
 */
package Snow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.geom.Rectangle2D;
import java.io.ByteArrayOutputStream;
import org.junit.Test;

public class Type1FontTest {

	// Type 1 encryption (eexec key 55665, charstrings 4330)
	static byte[] encrypt(byte[] plain, int key) {
		// Each cipher byte is the plain byte XOR the high byte of r; r then advances from the
		// cipher byte, so decrypting needs the same key and the same byte order.
		byte[] cipher = new byte[plain.length];
		int r = key;
		for (int i = 0; i < plain.length; i++) {
			cipher[i] = (byte) ((plain[i] & 0xff) ^ (r >> 8));
			r = ((cipher[i] & 0xff) + r) * 52845 + 22719 & 0xffff;
		}
		return cipher;
	}

	static byte[] charString(int... code) {
		// The four leading zero bytes are the prefix that /lenIV 4 tells the parser to drop after
		// decrypting each charstring.
		byte[] plain = new byte[code.length + 4];
		for (int i = 0; i < code.length; i++) {
			plain[i + 4] = (byte) code[i];
		}
		return encrypt(plain, 4330);
	}

	static void entry(ByteArrayOutputStream out, String head, byte[] data, String tail) {
		// Writes "head length RD " and then the raw bytes, so the parser learns how many binary
		// bytes follow; for example "/A 23 RD " precedes the 23 bytes of 'A'.
		out.writeBytes((head + data.length + " RD ").getBytes());
		out.writeBytes(data);
		out.writeBytes(tail.getBytes());
	}

	// 'A' is a 500 x 700 box, 600 wide; its left side calls Subr 0
	static byte[] font() {
		ByteArrayOutputStream secret = new ByteArrayOutputStream();
		// The first four characters fill the prefix that is discarded after eexec decryption.
		secret.writeBytes("0000dup /Private 8 dict dup begin\n/lenIV 4 def\n/Subrs 1 array\n".getBytes());
		// Decoded by the Type 1 number rules: 139 is 0 and 249 80 is (249-247)*256+80+108 = 700,
		// so the subroutine is "0 700 rlineto return", which draws the left side upward.
		entry(secret, "dup 0 ", charString(139, 249, 80, 5, 11), " NP\nnoaccess def\n");
		secret.writeBytes("/CharStrings 2 dict dup begin\n".getBytes());
		// 248 236 decodes to 256+236+108 = 600, so .notdef is "0 600 hsbw endchar", with an
		// advance of 600 and no outline.
		entry(secret, "/.notdef ", charString(139, 248, 236, 13, 14), " ND\n");
		// Reads as 0 600 hsbw, 0 0 rmoveto, 500 0 rlineto, call Subr 0 (up 700), -500 0 rlineto,
		// closepath, endchar; 252 136 gives -(256+136+108) = -500.
		entry(secret, "/A ", charString(139, 248, 236, 13, 139, 139, 21, 248, 136, 139, 5, 139, 10,
				252, 136, 139, 5, 9, 14), " ND\nend\n");
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// With FontMatrix 0.001, one font unit is a thousandth of the size; "currentfile eexec"
		// marks where the encrypted part starts.
		out.writeBytes(("%!PS-AdobeFont-1.0: Test\n/FontMatrix [0.001 0 0 0.001 0 0] readonly def\n/PaintType 0 def\n"
				+ "/Encoding 256 array\n0 1 255 {1 index exch /.notdef put} for\ndup 65 /A put\nreadonly def\n"
				+ "currentdict end\ncurrentfile eexec\n").getBytes());
		out.writeBytes(encrypt(secret.toByteArray(), 55665));
		return out.toByteArray();
	}

	static BitmapSource source(byte[] data) {
		BitmapSource source = new BitmapSource();
		source.dataBytes = data;
		source.dataLength = data.length;
		source.fontName = new byte[] {'T', 0};
		source.names = new byte[] {0};
		source.scaleX = 10;
		return source;
	}

	@Test
	public void glyphOfACodeIsDrawnWithItsWidthAndOutline() {
		BitmapSource source = source(font());
		CharStringState state = Type1FontParser.parseFont(source, 32, 255);
		// At 0.01 pixel per unit, the 600-unit advance gives 6; likewise the box spans 500*0.01 =
		// 5 in x (100 to 105) and 700*0.01 = 7 upward from baseline 200 (193 to 200), since y
		// grows downward.
		assertEquals(6, Type1FontParser.renderGlyph(source, 100, 200, 'A', null, 10));
		Rectangle2D bounds = state.path.getBounds2D();
		assertEquals(100.0, bounds.getMinX(), 1e-4);
		assertEquals(105.0, bounds.getMaxX(), 1e-4);
		assertEquals(193.0, bounds.getMinY(), 1e-4);
		assertEquals(200.0, bounds.getMaxY(), 1e-4);
		// A point just inside the top-right corner shows the outline is closed and filled.
		assertTrue(state.path.contains(104.5, 199.5));
		// a code without a charstring draws nothing
		assertEquals(0, Type1FontParser.renderGlyph(source, 100, 200, 'B', null, 10));
	}

	@Test
	public void fontWithoutEexecPartIsRejected() {
		byte[] clear = "%!PS-AdobeFont-1.0: Test\n/PaintType 0 def\ncurrentdict end\n".getBytes();
		// The header never reaches "eexec", so parseFont returns null.
		assertNull(Type1FontParser.parseFont(source(clear), 32, 255));
	}
}
