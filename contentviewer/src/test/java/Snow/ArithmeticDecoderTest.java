/*
 * An MQ arithmetic encoder is kept in the test's fields: interval a, code register c, bit counter
 * ct and output position bp into out. It uses the decoder's own probability table QE and its
 * context function, so its coding matches what the decoder expects. encodePlane may be called once
 * per plane, as AfpTest does for eight planes, and finish then flushes everything once. finish
 * splits the code across two introducers, so the decoder has to read across the break. The test
 * decodes a 40 x 12 frame and checks every pixel. It also expects -38 when the same data is
 * decoded with 7 in place of 0.
 */
package Snow;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** Bi-level images coded here with an MQ coder, read back by BitmapDecoder (8-bit planes: AfpTest). */
public class ArithmeticDecoderTest {

	// the MQ encoder the decoder undoes; out[0] is the byte before the code
	byte[] out = new byte[4096];
	/**
	 * a starts at 0x8000, and ct at 12 shifts before the first byteOut. bp starts at 0, so out[0]
	 * is a placeholder byte that the carry in byteOut may touch.
	 */
	int a = 0x8000, c, ct = 12, bp;

	void encode(int[] contexts, int cx, int d) {
		// A context word holds the state index above bit 0 and the more probable symbol in bit 0;
		// a zeroed word means state 0 with MPS 0.
		int index = contexts[cx] >> 1, mps = contexts[cx] & 1;
		// q[0] is the probability subtracted from a. q[1] is the next state after an MPS, q[2] the
		// next state after an LPS, and q[3] == 1 flips the MPS.
		int[] q = ArithmeticDecoder.QE[index];
		a -= q[0];
		if (d == mps) {
			// If a still has its top bit set, no renormalisation is needed and the context state
			// stays unchanged.
			if ((a & 0x8000) != 0) {
				c += q[0];
				return;
			}
			// This is the conditional exchange: when a has fallen below q[0], the symbol takes the
			// larger part of the interval.
			if (a < q[0]) a = q[0];
			else c += q[0];
			index = q[1];
		} else {
			if (a < q[0]) c += q[0];
			else a = q[0];
			if (q[3] == 1) mps = 1 - mps;
			index = q[2];
		}
		contexts[cx] = index << 1 | mps;
		// Doubles a and c until a's top bit is set again; a byte goes out each time the shift
		// count ct runs down to zero.
		do {
			a <<= 1;
			c <<= 1;
			if (--ct == 0) byteOut();
		} while ((a & 0x8000) == 0);
	}

	void byteOut() {
		// A carry out of c into bit 27 is added to the last byte, unless that byte is 0xFF.
		if ((out[bp] & 0xFF) != 0xFF && c >= 0x8000000) {
			out[bp]++;
			c &= 0x7FFFFFF;
		}
		// After a 0xFF byte only 7 bits follow, so that byte takes c >>> 20 and ct becomes 7.
		if ((out[bp] & 0xFF) == 0xFF) {
			out[++bp] = (byte) (c >>> 20);
			c &= 0xFFFFF;
			ct = 7;
		} else {
			out[++bp] = (byte) (c >>> 19);
			c &= 0x7FFFF;
			ct = 8;
		}
	}

	// codes the 1-bit plane (rows of (width + 7) / 8 bytes) with template 0
	void encodePlane(byte[] plane, int width, int height) {
		// There are 65536 contexts, all zeroed, so the context numbers from template 0 must stay
		// below 65536.
		int[] contexts = new int[1 << 16];
		for (int y = 0; y < height; y++)
			for (int x = 0; x < width; x++)
				encode(contexts, ArithmeticDecoder.context(plane, (width + 7) / 8, width, x, y, ArithmeticDecoder.TEMPLATES[0]),
						(plane[y * ((width + 7) / 8) + (x >> 3)] >> (7 - (x & 7))) & 1);
	}

	// the code, flushed, between two image data field introducers as BitmapDecoder reads it
	byte[] finish() {
		// The flush sets the low 16 bits of c to ones while c stays below c + a, then two byteOut
		// calls push out the final bytes.
		int t = c + a;
		c |= 0xFFFF;
		if (c >= t) c -= 0x8000;
		c <<= ct;
		byteOut();
		c <<= ct;
		byteOut();
		byte[] sync = {0x5A, 0, 0, (byte) 0xD3, (byte) 0xEE, (byte) 0xFB, 0, 0, 0};
		// The array holds the bp code bytes, two 9-byte copies of sync and 2 end bytes. For
		// example, bp = 25 gives 45 bytes.
		byte[] data = new byte[bp + 2 + 18];
		System.arraycopy(sync, 0, data, 0, 9);
		// For bp = 25, half is 12: code goes to 9..20, the second sync to 21..29, the remaining 13
		// bytes to 30..42, and 0xFF 0xAC to 43..44.
		int half = bp / 2;
		System.arraycopy(out, 1, data, 9, half);
		System.arraycopy(sync, 0, data, 9 + half, 9);
		System.arraycopy(out, 1 + half, data, 18 + half, bp - half);
		data[data.length - 2] = (byte) 0xFF;
		data[data.length - 1] = (byte) 0xAC;
		return data;
	}

	static PrinterStream stream(byte[] data) {
		PrinterStream ps = new PrinterStream();
		ps.openBytes(data, 0);
		return ps;
	}

	// 40 x 12: a black frame with a diagonal
	static boolean black(int x, int y) {
		// The frame plus the diagonal x = 3y, which runs from (0,0) to (33,11).
		return x == 0 || y == 0 || x == 39 || y == 11 || x == 3 * y;
	}

	@Test
	public void bilevelImage() {
		// 40 pixels need 5 bytes per row, with the leftmost pixel in bit 0x80.
		byte[] plane = new byte[5 * 12];
		for (int y = 0; y < 12; y++)
			for (int x = 0; x < 40; x++)
				if (black(x, y)) plane[y * 5 + (x >> 3)] |= (byte) (0x80 >> (x & 7));
		encodePlane(plane, 40, 12);
		byte[] data = finish();
		Snowbnd sb = new Snowbnd(40, 12, 1);
		assertEquals(0, BitmapDecoder.decodeBitmap(sb, stream(data), 40, 12, 0, data.length, 1));
		java.awt.image.BufferedImage shown = sb.toImage();
		for (int y = 0; y < 12; y++)
			for (int x = 0; x < 40; x++)
				assertEquals(x + "," + y, black(x, y) ? 0 : 0xFFFFFF, shown.getRGB(x, y) & 0xFFFFFF);
		// The same data with 7 where the first call passed 0 must fail with -38.
		assertEquals(-38, BitmapDecoder.decodeBitmap(sb, stream(data), 40, 12, 7, data.length, 1));
	}
}
