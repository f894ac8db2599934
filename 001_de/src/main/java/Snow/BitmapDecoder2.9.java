package Snow;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.geom.CubicCurve2D;
import java.awt.geom.Point2D;
import java.awt.geom.QuadCurve2D;
import java.awt.image.BufferedImage;

class BitmapDecoder2
{
static BufferedImage createImage(CounterHolder counters, Color foreground, Color background) {
		int width = counters.width;
		int height = counters.height;

		BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_BYTE_INDEXED);
		Graphics graphics = (Graphics2D) image.getGraphics();

		int mask = 0x80;
		int runLength;
		byte[] runs = counters.data;
		int length = counters.stride * height;
		int x = 0;
		int y = 0;
		int value;
		int opaque;

		runLength = value = 0;
		opaque = 1;

		graphics.setColor(Color.white);
		graphics.fillRect(0, 0, width, height);
		graphics.setColor(Color.black);

		int target = 0x80;
		while (y < height) {
			int ptr = y * counters.stride;
			int bit = mask;
			while (ptr < length) {
				// find the next opaque pixel length
				if (x >= width) {
					x = 0;
					break;
				}

				while (x < width) {
					if (ptr >= length)
						break;
					// Set bits are left as the white background. Only runs of clear bits are drawn
					// in black.
					if ((bit & (runs[ptr] & 0xff)) != 0) {
						// This bit is set, it's opaque
					}
					else {
						break;
					}
					bit = (byte) ((bit & 0xff) >> 1);
					if (bit == 0) {
						bit = mask;
						ptr++;
					}
					x += opaque;
				}
				if (ptr == length) {
					break;
				}
				// find transparent pixel length
				runLength = 0;
				while (true) {
					if (ptr >= length)
						break;
					// A clear run never counts past one row width.
					if (runLength >= width)
						break;
					if ((bit & (runs[ptr] & 0xff)) == 0) {

						// This bit is clear, it's transparent
					}
					else {
						break;
					}
					runLength++;
					bit = (byte) ((bit & 0xff) >> 1);
					if (bit == 0) {
						bit = mask;
						ptr++;
					}
				}
				value = runLength * opaque;
				if (x >= width) {
					x = 0;
					break;
				}
				// The run is cut at the right edge. With width 16, x 10 and a run of 8, value
				// becomes 6.
				if ((x + value) > width) {
					value = width - x;
				}
				graphics.drawLine(x, y, x + value, y);
				x += value;
			}

			y++;
		}
		return image;
	}

static int packBits(byte[] data, byte[] buffer, int width, int stride,
		int height) {

		int y,
		x,
		ptrbuffer = 0;
		int v;
		int ptrdata;

		int mask = 0x80;
		int ptr = 0;

		for (y = 0; y < height; y++) {

			// Source rows are read bottom-up: output row 0 takes the last source row.
			ptrdata = width * (height - y - 1);
			// Each group of 8 output rows shares one byte column, with the mask picking the bit:
			// rows 0-7 use byte 0 with masks 0x80 down to 0x01.
			ptrbuffer = y >> 3;

			for (x = 0; x < width; x++, ptrdata++) {
				v = data[ptrdata];
				// Negative bytes sign-extend, so testing any bit above 0x7f is the same as testing
				// bit 7.
				if ((v & 0xffffff80) != 0) buffer[ptrbuffer] |= mask;
				// The 8 bits of one source byte go to 8 places stride bytes apart. Bits are only
				// OR-ed in, so the buffer must start zeroed.
				ptrbuffer += stride;
				if ((v & 0x00000040) != 0) buffer[ptrbuffer] |= mask;
				ptrbuffer += stride;
				if ((v & 0x00000020) != 0) buffer[ptrbuffer] |= mask;
				ptrbuffer += stride;
				if ((v & 0x00000010) != 0) buffer[ptrbuffer] |= mask;
				ptrbuffer += stride;
				if ((v & 0x00000008) != 0) buffer[ptrbuffer] |= mask;
				ptrbuffer += stride;
				if ((v & 0x00000004) != 0) buffer[ptrbuffer] |= mask;
				ptrbuffer += stride;
				if ((v & 0x00000002) != 0) buffer[ptrbuffer] |= mask;
				ptrbuffer += stride;
				if ((v & 0x00000001) != 0) buffer[ptrbuffer] |= mask;
				ptrbuffer += stride;
			}
			mask = (byte) ((mask & 0xff) >> 1);
			if (mask == 0) {
				mask = 0x80;
			}
		}
		return 0;
	}

static void addCurrentPoint(PointPool p) {
		Point2D pt = new Point2D.Double();
		if (0 == p.mode) {
			pt = currentPoint(p);
			p.points[p.count].x = (int) pt.getX();
			p.points[p.count].y = (int) pt.getY();
			p.count++;
		}
	}

static void addPoint(PointPool p, IMG_POINT pt) {
		if (0 == p.coordMode) {
			pt.x += p.xStep;
		}
	}

static int parsePoint(byte[] bytes, IMG_POINT pt, int ptr) {
		final int max = 32;
		byte[] data = bytes;
		byte[] buffer = new byte[max];
		byte[] buffer1 = new byte[max];
		int i = 0;
		if (0 == data[ptr]) return ptr;

		pt.x = pt.y = 0;

		// Each number must fit in 31 bytes plus the terminator, and the input must end with a 0
		// byte.
		while ((0 != data[ptr]) && (data[ptr] != ',')) {
			buffer[i] = data[ptr];
			i++;
			ptr++;
		}

		buffer[i] = 0;
		pt.x = NumberParser.parseNumber(buffer);

		if (0 == data[ptr]) return ptr;

		i = 0;
		ptr++;

		while ((data[ptr] != 0) && (data[ptr] != ',')) {
			buffer1[i] = data[ptr];
			i++;
			ptr++;
		}

		buffer1[i] = 0;
		pt.y = NumberParser.parseNumber(buffer1);
		// Stepping past the comma leaves ptr at the next pair, so the caller can loop until the 0
		// byte.
		if (',' == data[ptr]) ptr++;
		return ptr;
	}

static void readPoints(PointPool p, byte[] bytes) {

		IMG_POINT pt = new IMG_POINT();
		byte[] data = bytes;
		int ptr = 0;

		while (data[ptr] != 0) {
			ptr = parsePoint(data , pt, ptr);

			pt.y += p.yStep;

			// In coordinate mode 1, each point is scaled by 0.19 and offset from the previous
			// point. For example, 100,50 after 10,10 becomes 29,19.
			if (1 == p.coordMode)
			{
				pt.x *= 0.19;
				pt.y *= 0.19;

				pt.x = (int) p.offsetX + pt.x;
				pt.y = (int) p.offsetY + pt.y;

			}

			addPoint(p , pt);

			if (0 == p.mode) {
				p.points[p.count].x = pt.x;
				p.points[p.count].y = pt.y;
				p.count++;
			}

			if (0 == p.kind) {
				closeFigure((DrawContext) p);
			}
			else if (1 == p.kind) {
				Snow.BitmapDecoder2.lineTo(p , pt.x, pt.y);
			}

			// The last point becomes the base for the next relative point.
			p.offsetX = pt.x;
			p.offsetY = pt.y;

		}
	}

static void readSegments(PointPool p, byte[] bytes) {
		p.mode = NumberParser.parseNumber(bytes);
		// Mode 0 restarts the list with the current offset as its only point.
		if (0 == p.mode) {
			p.points[0].x = (int) p.offsetX;
			p.points[0].y = (int) p.offsetY;

			// wipe out extra points
			for (int i = 1; i < p.count; i++) {
				p.points[i].x = 0;
				p.points[i].y = 0;
			}
			p.count = 1;
		}
		else if (2 == p.mode) // mode is closed
		{
			// A closed figure repeats its first point at the end, so points needs room for count+1
			// entries.
			p.points[p.count].x = p.points[0].x;
			p.points[p.count].y = p.points[0].y;
			p.count++;
		}
	}

static final int cubicTo(DrawContext pDc, double X0, double Y0, double X1, double Y1,
		double X2, double Y2, double X3, double Y3) {
		double[] buf = new double[8];

		beginSubpath(pDc);
		buf[0] = X0;
		buf[1] = Y0;
		buf[2] = X1;
		buf[3] = Y1;
		buf[4] = X2;
		buf[5] = Y2;
		buf[6] = X3;
		buf[7] = Y3;

		CubicCurve2D curve = new CubicCurve2D.Double(buf[0], buf[1], buf[2], buf[3],
			buf[4], buf[5], buf[6], buf[7]);

		pDc.path.append(curve, true);

		return 0;

	}

static final int quadTo(DrawContext pDc, double X0, double Y0, double X1, double Y1,
		double X2, double Y2) {
		Point[] buppt = new Point[4];
		buppt[0] = new Point();
		buppt[1] = new Point();

		double[] buf = new double[8];

		beginSubpath(pDc);
		buf[0] = X0;
		buf[1] = Y0;
		buf[2] = X1;
		buf[3] = Y1;
		buf[4] = X2;
		buf[5] = Y2;

		buppt[0].x = (int) buf[2];
		buppt[0].y = (int) buf[3];

		buppt[1].x = (int) buf[4];
		buppt[1].y = (int) buf[5];

		QuadCurve2D curve = new QuadCurve2D.Double(X0, Y0, X1, Y1, X2, Y2);
		pDc.path.append(curve, true);

		return 0;

	}

}
