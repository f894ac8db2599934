package Snow;

import java.awt.geom.GeneralPath;

/**
 * Starts the drawing of one glyph of the painter's font onto target (a Graphics2D, or null to only
 * build the outline in the font's path).
 */
final class GlyphPainter {

	static void begin(TextPainter painter, Object target) {
		PathRegistry path = painter.table;
		path.source = target;
		// A fresh non-zero-winding path each time drops the previous glyph's outline.
		path.path = new GeneralPath(GeneralPath.WIND_NON_ZERO);
	}
}
