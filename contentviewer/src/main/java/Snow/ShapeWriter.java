package Snow;

import java.awt.Color;
import java.awt.Graphics2D;

/** Writes filled rectangles to an export target in points: applyBrush sets the colour. */
class ShapeWriter
{
    static void applyBrush(Graphics2D brush, int red, int green, int blue) {
        // Masking keeps each part within 0 to 255, where Color would throw for -1 or 256.
        brush.setColor(new Color(red & 0xFF, green & 0xFF, blue & 0xFF));
    }

    static void applyBrushRect(Graphics2D brush, float x, float y, float width, float height) {
        brush.fill(new java.awt.geom.Rectangle2D.Float(x, y, width, height));
    }

    static void applyBrushBox(Graphics2D brush, float x, float y, float width, float height) {
        applyBrushRect(brush, x, y, width, height);
    }
}
