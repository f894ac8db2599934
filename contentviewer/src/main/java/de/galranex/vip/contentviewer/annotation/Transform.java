package de.galranex.vip.contentviewer.annotation;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;

/**
 * This interface represents a transform between two different
 * coordinate systems. Concrete transforms have to realize
 * the functionality of the inverse and the direct transform
 *
 *
 *
 * @see  de.galranex.vip.contentviewer.annotation.Annotation
 */

public interface Transform
{

  /**
   * Inverse transferform of point
   * @param p The point in "new" coordinates
   * @return The point in "old" coordinates
   */
  public Point divide (Point p);

  /**
   * Direct transform of point
   * @param p The point in "old" coordinates
   * @return The point in "new" coordinates
   */
  public Point multiply (Point p);

  /**
   * Inverse transferform of Dimension
   * @param p The point in "new" coordinates
   * @return The point in "old" coordinates
   */
  public Dimension divide (Dimension p);

  /**
   * Direct transform of Dimension
   * @param p The point in "old" coordinates
   * @return The point in "new" coordinates
   */
  public Dimension multiply (Dimension p);

  /**
   * Inverse transferform of Rectangle
   * @param p The rectangle in "new" coordinates
   * @return The rectangle in "old" coordinates
   */
  public Rectangle divide (Rectangle p);

  /**
   * Direct transform of Rectangle
   * @param p The rLectangle in "old" coordinates
   * @return The Rectangle in "new" coordinates
   */
  public Rectangle multiply (Rectangle p);

  /**
   * Returns a human readable description of the transform
   * @return Desciption string
   */
  public String toString();

}
