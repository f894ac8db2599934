/*
 * Converts between pixel and character-cell coordinates for one font. The cell width is the
 * advance of 'n'. The cell height is either the font metrics height or a line feed height given by
 * the caller.
 */
package de.galranex.vip.contentviewer.annotation;

import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Point;

public class FontTransform extends AbstractTransform {

   private Font font=null;
   private FontMetrics fontMetrics=null;
   private int width;
   private int height;
   boolean debug = false;

   public FontTransform(Font font, FontMetrics fontMetrics) {
    this.font=font;
    this.fontMetrics = fontMetrics;
    width  = fontMetrics.charWidth('n');
    height = fontMetrics.getHeight();
    if (debug)
      System.out.println("FontTransform() font = " + font.getFontName() + ", size = " + font.getSize() + 
     						", charWidth = " + width + ", getHeight = " + height +
     						", maxAscent = " + fontMetrics.getMaxAscent() + ", maxDescent = " + fontMetrics.getMaxDescent() +
     						", Leading = " +  fontMetrics.getLeading() + ", maxAdvance = " +  fontMetrics.getMaxAdvance());
   }

  public FontTransform(Font font, FontMetrics fontMetrics, int iLineFeedHeight) {
    this.font         = font;
    this.fontMetrics = fontMetrics;
    width         = fontMetrics.charWidth('n');
    // A caller-supplied line height replaces the font's own height for every row conversion.
    height       = iLineFeedHeight;
    if (debug)
      System.out.println("FontTransform() font = " + font.getFontName() + ", size = " + font.getSize() + 
     						", charWidth = " + width + ", getHeight = " + height +
     						", maxAscent = " + fontMetrics.getMaxAscent() + ", maxDescent = " + fontMetrics.getMaxDescent() +
     						", Leading = " +  fontMetrics.getLeading() + ", maxAdvance = " +  fontMetrics.getMaxAdvance());
   }

  /**
   * Cell coordinates are truncated toward zero. With width 7 and height 14, (20, 30) gives (2, 2),
   * and (-3, 0) gives (0, 0).
   */
  public Point divide(Point p) {
    int a=(int)(1.0*p.x/width);
    int b=(int)(1.0*p.y/height);
    return new Point(a,b);
  }

  /**
   * The inverse of divide at cell corners: with width 7 and height 14, (2, 2) gives (14, 28).
   */
  public Point multiply(Point p) {
    int a=p.x*width;
    int b=p.y*height;
    return new Point(a,b);
  }

  public Font getFont() {
    return font;
  }

  public String toString()  {
    String ret = " Class FontTransform: \n";
    ret += " The Font: " +font +"\n";
    ret += " The Font Metrics: " +fontMetrics +"\n";
    ret += " The standard width: " +width +"\n";
    ret += " The standard height: " +height +"\n";
    return ret;
  }

}
