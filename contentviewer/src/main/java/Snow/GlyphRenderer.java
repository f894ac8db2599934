/*
 * Turns a TrueType simple-glyph record into a filled shape. prepare decodes the contour end
 * indices, flags and delta-encoded coordinates from big-endian bytes into a path of lines and
 * quadratic curves, and stores it in gc.objects[0]. render maps such an outline through the
 * context's matrix, font scale and origin, then fills it on gc.graphics. Neither static method
 * reads or writes the instance fields, which hold drawing, layout and page state.
 */
package Snow;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.font.FontRenderContext;
import java.awt.geom.GeneralPath;

class GlyphRenderer extends DrawContext
{
  int left;
  int top;
  int right;
  int bottom;
  int width;
  int height;
  int cursorX;
  double scaleX;
  double scaleY;
  int cursorY;
  double offsetX;
  int lineCount;
  double offsetY;
  double angle;
  double sinAngle;
  double cosAngle;
  double lineSpacing;
  String fontName = "Courier";
  int fontStyle;
  int fontSize;
  int ascent;
  int descent;
  int leading;
  int charWidth;
  int charHeight;
  int columns;
  int rows;
  int column;
  int row;
  double baseSize = 10.0;
  double minSize = 8.0;
  int glyphCount;
  Font font;
  Font boldFont;
  RenderTarget target;
  RenderSource source;
  FontRenderContext renderContext;
  double penX;
  double penY;
  int startIndex;
  int endIndex;
  int selectionStart;
  int selectionEnd;
  int textLength;
  int maxLength;
  int tabSize;
  int padding;
  int margin;
  int alignment;
  double minX;
  double minY;
  int mode;
  int flags;
  Dib bitmap;
  int bitmapWidth;
  int bitmapHeight;
  int foreground;
  int background;
  int shadowColor;
  int outlineColor;
  int outlineWidth;
  int shadowOffset;
  int clipLeft;
  int clipTop;
  double maxX;
  int clipRight;
  int clipBottom;
  int state;
  int frame;
  int frameCount;
  int delay;
  int counter;
  GlyphSlot[] stringArray = new GlyphSlot[64];
  int slotCount;
  Color color = null;
  double maxY;
  double centerX;
  double centerY;
  double radius;
  double startAngle;
  double endAngle;
  double shearX;
  double shearY;
  double translateX;
  double translateY;
  double x0;
  double y0;
  double x1;
  double y1;
  double x2;
  double y2;
  double dx;
  double dy;
  double length;
  double stepX;
  double stepY;
  double progress;
  LayoutState layoutState = new LayoutState();

  // PCL state a printer reset (BitmapDecoder2.reset) restores
  int stringPos, superPos, floatPos, interfacePos, floatLimit, publicValue, classSuper, nullObject;
  int thisClass, superObject, ifFlag, thisString, intNew, ifString, returnObject, interfaceObject;
  int newObject, superclass, voidValue, returnSuper, forString, intValue, forObject, returnClass;
  int thisObject, classObject, newRef;
  double objectSuper, nullSuper, objectNew, voidClass, interfaceSuper, interfaceValue, doNew, thisSuper;
  String superString;
  // the page: the engine and image drawn into, and what is copied out at the end
  Snowbnd floatClass;
  Dib floatString;
  DataBuffer voidSuper;
  byte[] objectString, voidNew;
  // a rectangle fill: position, offsets, size, shade (area, percent) and pattern limit
  int xShift, yShift, rectHeight, area, limit;
  double xOffset, yOffset;

  /**
   * Reads the TrueType glyph in data at offset into an outline (gc.objects[0]); returns its
   * advance in font units (its right edge), or 0 for a composite glyph, which has no outline here.
   */
  static int prepare(GlyphContext gc, int offset, byte[] data) {
    // A negative contour count marks a composite glyph and zero an empty one; both return 0 before
    // any outline is built.
    int contours = (short) u16(data, offset);
    if (contours <= 0) return 0;
    // xMax sits at byte 6 of the header, after the count, xMin and yMin; contour end indices start
    // at byte 10.
    int xMax = (short) u16(data, offset + 6);
    int[] ends = new int[contours];
    int p = offset + 10;
    for (int i = 0; i < contours; i++, p += 2) ends[i] = u16(data, p);
    // The last contour's end index plus one gives the point count, e.g. ends {3, 7} yield 8
    // points.
    int n = ends[contours - 1] + 1;
    // Skips the instruction length word and the instruction bytes it counts, leaving p at the
    // first flag.
    p += 2 + u16(data, p);
    int[] flags = new int[n];
    for (int i = 0; i < n; ) {
      int f = data[p++] & 0xFF;
      flags[i++] = f;
      // Bit 3 means the next byte repeats this flag that many more times, so the flag array fills
      // faster than p advances.
      if ((f & 8) != 0) for (int r = data[p++] & 0xFF; r > 0; r--) flags[i++] = f;
    }
    int[] xs = new int[n], ys = new int[n];
    // Both passes share p, so every x coordinate is read before any y; c accumulates deltas into
    // absolute positions.
    for (int axis = 0; axis < 2; axis++) {
      int[] v = axis == 0 ? xs : ys;
      int shortBit = axis == 0 ? 2 : 4, sameBit = axis == 0 ? 16 : 32, c = 0;
      for (int i = 0; i < n; i++) {
        // A short coordinate is one unsigned byte whose sign comes from the same bit: set adds,
        // clear subtracts, so byte 5 with the bit clear moves c by -5.
        if ((flags[i] & shortBit) != 0) {
          int d = data[p++] & 0xFF;
          c += (flags[i] & sameBit) != 0 ? d : -d;
        } else if ((flags[i] & sameBit) == 0) {
          c += (short) u16(data, p);
          p += 2;
        }
        v[i] = c;
      }
    }
    GlyphOutline outline = new GlyphOutline();
    for (int i = 0, start = 0; i < contours; start = ends[i++] + 1) {
      int m = ends[i] - start + 1;
      // start at an on-curve point, or between two off-curve points
      int first = 0;
      while (first < m && (flags[start + first] & 1) == 0) first++;
      double sx = first < m ? xs[start + first] : (xs[start] + xs[start + 1 % m]) / 2.0;
      double sy = first < m ? ys[start + first] : (ys[start] + ys[start + 1 % m]) / 2.0;
      outline.moveTo(sx, sy);
      // Visits the other points in order around the contour, and k == m lands back on the start
      // point.
      for (int k = 1; k <= m; k++) {
        int a = start + (first + k) % m;
        if ((flags[a] & 1) != 0) {
          outline.lineTo(xs[a], ys[a]);
        } else {
          int b = start + (first + k + 1) % m;
          // Two off-curve points in a row imply an on-curve midpoint, e.g. (10,0) and (20,0) give
          // (15,0); a following on-curve point becomes the end and k++ consumes it.
          boolean on = (flags[b] & 1) != 0 || k == m;
          double ex = on ? (k == m ? sx : xs[b]) : (xs[a] + xs[b]) / 2.0;
          double ey = on ? (k == m ? sy : ys[b]) : (ys[a] + ys[b]) / 2.0;
          outline.quadTo(xs[a], ys[a], ex, ey);
          if (on && k < m) k++;
        }
      }
      outline.closePath();
    }
    gc.objects[0] = outline;
    return xMax;
  }

  /**
   * Reads a big-endian unsigned 16-bit value; callers cast to short for signed fields, so bytes FF
   * FE give 65534 or -2.
   */
  private static int u16(byte[] b, int p) {
    return (b[p] & 0xFF) << 8 | (b[p + 1] & 0xFF);
  }

  /** Fills the outline at the origin of gc, scaled to pixels (y down) with its matrix. */
  static void render(GlyphContext gc, double x, double y, GlyphOutline outline) {
    java.awt.geom.AffineTransform t = new java.awt.geom.AffineTransform(gc.matrixA, gc.matrixB, gc.matrixC, gc.matrixD, gc.matrixE, gc.matrixF);
    // preConcatenate applies each step after the existing one: the glyph matrix first, then the
    // font scale with y negated to turn font units (y up) into pixels (y down), then the shift to
    // the origin. With an identity matrix, scale 0.01 and origin (0,100), font point (500,700)
    // lands at (5,93).
    t.preConcatenate(java.awt.geom.AffineTransform.getScaleInstance(gc.fontScaleX, -gc.fontScaleY));
    t.preConcatenate(java.awt.geom.AffineTransform.getTranslateInstance(gc.originX, gc.originY));
    gc.graphics.fill(outline.createTransformedShape(t));
  }
}
