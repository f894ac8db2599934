/*
 * Bundles an AWT Graphics and FontMetrics with a PrinterStream, a byte buffer, a Snowbnd reference
 * and left, top, right and bottom coordinates.
 */
package Snow;

import java.awt.FontMetrics;
import java.awt.Graphics;

class DrawState {
    PrinterStream writer;
    byte[] buffer;
    Graphics graphics;
    Snowbnd bounds;
    int left;
    int top;
    int right;
    int bottom;
    FontMetrics metrics;
}
