package Snow;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.GeneralPath;

/**
 * Emits the contours StreamDecoder walks into the path of the glyph's PathRegistry. A point in
 * font units is scaled by advanceX/advanceY, turned by the matrix and placed at the glyph origin
 * currentX/currentY (device y grows downwards).
 */
final class TreeOps {

	static float deviceX(PathRegistry path, int x, int y) {
		return (float) (path.currentX + x * path.advanceX * path.matrixA + y * path.advanceY * path.matrixC);
	}

	static float deviceY(PathRegistry path, int x, int y) {
		return (float) (path.currentY - x * path.advanceX * path.matrixB - y * path.advanceY * path.matrixD);
	}

	// starts a contour at the current point
	static void init(GlyfState ta, int contours) {
		PathRegistry path = ta.root;
		// The path is created only for the first contour, so every later contour of the glyph adds
		// to the same path.
		if (path.path == null) {
			path.path = new GeneralPath(GeneralPath.WIND_NON_ZERO);
		}
		path.path.moveTo(deviceX(path, ta.lastX, ta.lastY), deviceY(path, ta.lastX, ta.lastY));
		path.contourCount += contours;
	}

	/**
	 * init must run first, because only init creates the path that join and curveTo draw on.
	 */
	static void join(GlyfState ta, int x, int y) {
		PathRegistry path = ta.root;
		path.path.lineTo(deviceX(path, x, y), deviceY(path, x, y));
		// pointCount grows by one for each line and by three for each cubic.
		path.pointCount++;
	}

	// cubic segment from (x0, y0), the current point, to (x3, y3)
	static void curveTo(GlyfState ta, int x0, int y0, int x1, int y1, int x2, int y2, int x3, int y3) {
		PathRegistry path = ta.root;
		path.path.curveTo(deviceX(path, x1, y1), deviceY(path, x1, y1), deviceX(path, x2, y2), deviceY(path, x2, y2),
				deviceX(path, x3, y3), deviceY(path, x3, y3));
		path.pointCount += 3;
	}

	// closes the outline and fills it on the target of GlyphPainter.begin, if it is a Graphics2D
	static void finish(GlyfState ta, int mode) {
		PathRegistry path = ta.root;
		// A glyph that never started a contour leaves the path null and draws nothing.
		if (path.path == null) {
			return;
		}
		path.path.closePath();
		if (path.source instanceof Graphics2D && path.fillEnabled != 0) {
			Graphics2D g = (Graphics2D) path.source;
			// Masking with 0xff reads each stored component as 0 to 255.
			g.setColor(new Color(path.fillRed & 0xff, path.fillGreen & 0xff, path.fillBlue & 0xff));
			g.fill(path.path);
		}
	}
}
