package Snow;

import java.awt.geom.Path2D;

/** The outline of a scalable glyph in font units, y up. */
class GlyphOutline extends Path2D.Double
{
}
