package Snow;
import java.awt.Point;
import java.awt.geom.Arc2D;
import java.awt.geom.Ellipse2D;
import java.awt.geom.PathIterator;
import java.awt.geom.Point2D;

class BitmapDecoder2 {

	/**
	 * A fill of 1 fills the shape and any other value outlines it. With no graphics, nothing is
	 * drawn.
	 */
	static void fillOrDrawPolygon(PointPool pool, Point[] p, int count, int fill) {
		int i;
		int[] px = new int[count];
		int[] py = new int[count];

		if (null == pool.graphics) {
			return;
		}

		for (i = 0; i < count; ++i) {
			px[i] = p[i].x;
			py[i] = p[i].y;
		}
		if (null != pool.graphics) {
			if (1 == fill) {
				pool.graphics.fillPolygon(px, py, count);
			} else {
				pool.graphics.drawPolygon(px, py, count);
			}
		}
	}

	static void flushPolygon(PointPool pool) {
		fillOrDrawPolygon(pool, pool.points, pool.pointIndex, 1);
	}

	/**
	 * Reads a width field up to the first comma or zero byte, scales it, and appends a circle of
	 * that diameter at the current offset. Example: "40," with scale 3 and divisor 2 gives width
	 * 60.
	 */
	static void setScale(PointPool pool, byte[] buffer) {
		int width;
		byte[] p;

		p = buffer;
		int i;
		byte[] b = new byte[16];
		double widthD = 0d;
		double heightD = 5d;

		if (null == pool.graphics) {
			return;
		}

		// A field must fit in b with its zero terminator, so it can hold at most 15 bytes.
		for (i = 0; 0 != p[i] && ',' != p[i];) {
			b[i++] = p[i];
		}
		b[i] = 0;
		// Multiplying before dividing keeps integer precision: 7 * 3 / 2 is 10, while 7 / 2 * 3
		// would be 9.
		width = NumberParser.parseInt(b) * pool.scale / pool.divisor;

		if (0 != p[i]) {
			for (i = 0; 0 != p[i] && ',' != p[i];) {
				b[i++] = p[i];
			}
			b[i] = 0;
			heightD = (float) NumberParser.parseFloat(b);
		}

		addEllipse(pool, (int) pool.offsetX, (int) pool.offsetY, width, width);
	}

	/**
	 * x and y are the bounding box corner, not the centre. Passing false starts a new subpath
	 * instead of joining the last point.
	 */
	static void addEllipse(DrawContext ctx, int x, int y, int w, int h) {
		Ellipse2D.Double circle = new Ellipse2D.Double(x, y, w, h);
		ctx.path.append(circle, false);
	}

	static void addQuad(PointPool pool, byte[] buffer, int fill) {
		IMG_POINT end = new IMG_POINT();
		Point[] poly = new Point[4];
		byte[] p;
		int index = 0;
		int count;

		p = buffer;

		for (count = 0; count < 4; ++count) {
			poly[count] = new Point();
		}

		readPoint(p, end, index);
		applyOffset(pool, end);
		// Unflipped, the read point is the opposite corner. Flipped, its x and y are added to the
		// offset as width and height.
		if (0 == pool.flipped) {
			addSegmentX(pool, pool.offsetX, end.y);
			poly[0].x = (int) pool.offsetX;
			poly[0].y = end.y;
			addSegment(pool, end.x, end.y);
			poly[1].x = end.x;
			poly[1].y = end.y;
			addSegmentX(pool, end.x, pool.offsetY);
			poly[2].x = end.x;
			poly[2].y = (int) pool.offsetY;
			addSegmentX(pool, pool.offsetX, pool.offsetY);
			poly[3].x = (int) pool.offsetX;
			poly[3].y = (int) pool.offsetY;
		} else {
			poly[0].x = (int) pool.offsetX;
			poly[0].y = (int) pool.offsetY + end.y;
			addSegment(pool, poly[0].x, poly[0].y);
			poly[1].x = poly[0].x + end.x;
			poly[1].y = poly[0].y;
			addSegment(pool, poly[1].x, poly[1].y);
			poly[2].x = poly[1].x;
			poly[2].y = (int) pool.offsetY;
			addSegment(pool, poly[2].x, poly[2].y);
			poly[3].x = (int) pool.offsetX;
			poly[3].y = (int) pool.offsetY;
			addSegment(pool, poly[3].x, poly[3].y);
		}
		fillOrDrawPolygon(pool, poly, 4, fill);
	}

	static void addArc(PointPool pool, byte[] buffer, int fill) {
		Object circle = null;
		Point[] circlePolygonPoints = new Point[64];
		int index = 0;
		byte[] p;

		p = buffer;
		int i;
		byte[] b = new byte[16];
		double widthD = 0d;
		double heightD = 5d;
		double startAngle;
		double sweepAngle;
		int width;
		double coords[] = new double[6];
		Arc2D arc;

		arc = new Arc2D.Double();
		for (i = 0; ',' != p[i];) {
			b[i++] = p[i];
		}
		b[i] = 0;
		width = NumberParser.parseInt(b) * pool.scale / pool.divisor;

		for (i = 0; ',' != p[i];) {
			b[i++] = p[i];
		}
		b[i] = 0;
		startAngle = (float) NumberParser.parseFloat(b);

		for (i = 0; 0 != p[i] && ',' != p[i];) {
			b[i++] = p[i];
		}
		b[i] = 0;
		sweepAngle = (float) NumberParser.parseFloat(b);

		if (0 != p[0]) {
			for (i = 0; 0 != p[i] && ',' != p[i];) {
				b[i++] = p[i];
			}
			b[i] = 0;
			widthD = (float) NumberParser.parseFloat(b);
		}

		arc.setArcByCenter(pool.offsetX, pool.offsetY, width, startAngle, startAngle + sweepAngle,
				Arc2D.PIE);
		PathIterator pit = arc.getPathIterator(null);
		while (!pit.isDone()) {
			int segment = pit.currentSegment(coords);

			// number of coordinate pairs carried by the segment
			int numPts;
			if (PathIterator.SEG_MOVETO == segment || PathIterator.SEG_LINETO == segment) {
				numPts = 1;
			} else if (PathIterator.SEG_QUADTO == segment) {
				numPts = 2;
			} else {
				numPts = 3;
			}

			// Every coordinate pair of the arc is appended, so pool.points needs room for all of
			// them.
			for (int k = 0; k < numPts * 2;) {
				pool.points[pool.pointIndex].x = (int) coords[k++];
				pool.points[pool.pointIndex].y = (int) coords[k++];
				++pool.pointIndex;
			}
			pit.next();
		}
		fillOrDrawPolygon(pool, circlePolygonPoints, index, fill);
	}

	static Point2D currentPoint(PointPool pool) {
		return pool.path.getCurrentPoint();
	}

	static void readUnits(DrawContext ctx, byte[] buffer) {
		IMG_POINT p = new IMG_POINT();

		readPoint(buffer, p, 0);
		// Divides by 1016 per unit, so 2032 gives 2.0. A zero y reuses x, giving square units.
		ctx.unitX = p.x / 1016.0;
		if (0 == p.y) {
			ctx.unitY = p.x / 1016.0;
		} else {
			ctx.unitY = p.y / 1016.0;
		}
	}

}
