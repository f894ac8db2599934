package de.galranex.vip.contentviewer.annotation;

import java.awt.Point;

/**
 * This class represents a transformation between two zoom factors
 * It implements all functionality to convert between the two
 * different coordinates according to the stored zoom factor
 *
 *
 * @see  de.galranex.vip.contentviewer.annotation.Annotation
 */

public class ZoomTransform extends AbstractTransform
{


  /**
   * Standard constructor. Requires zoom factor in percent which
   * is converted to the zoom factor; 0 is treated as 100 percent
   * @param zf Zoom factor in percent
   */
  public ZoomTransform (int zf)
  {
    super();
    // A factor of 0 would make divide fail by dividing by zero, so it is mapped to 100 percent,
    // which gives a zoom of 1.0.
    if (zf == 0)
      zf = 100;
    // Dividing by 100.0 keeps the fractional part. For example, 150 gives 1.5, where integer
    // division would give 1.
    zoom = zf /100.0;
  }


  /**
   * Implements the inverse transform (new -> old)
   * @param p Point to be converted
   * @return Converted point(
   */
  public Point divide (Point p)
  {
    // The int cast truncates toward zero. With a zoom of 1.5, x = 10 becomes 6, and multiply then
    // gives 9, so a round trip can lose up to a pixel.
    int x = (int) (p.x / zoom);
    int y = (int) (p.y / zoom);
    Point rueck = new Point (x, y);
    return (rueck);
  }


  /**
   * Implements the direct transform (old -> new)
   * @param p Point to be converted
   * @return Converted point
   */
  public Point multiply (Point p)
  {

    // Adding 0.5 before the cast rounds non-negative values to the nearest integer. For example, 7
    // * 1.5 = 10.5 gives 11. Negative values are still truncated toward zero.
    int x = (int) (p.x * zoom + 0.5);
    int y = (int) (p.y * zoom + 0.5);
    Point rueck = new Point (x, y);
    return (rueck);
  }


  /**
   *The get property method for the object property named "Zoom"
   */
  public double getZoom()
  {
    return (zoom);
  }

  /**
   * Implements the toString method to return a human
   * readable description of the instance
   * @return Descrition at
   */
  public String toString()
  {

    String ret = " Class ZoomTransform: \n";
    ret += " ZoomFactor: " + zoom + "\n";
    return ret;
  }


  private double zoom;



}
