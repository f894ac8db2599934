package de.galranex.vip.contentviewer.annotation;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;

/**
 * Builds the Dimension and Rectangle conversions on the point-based divide and multiply of
 * Transform.
 */
public abstract class AbstractTransform implements Transform
{
  /**
   * converts the displayed dimensions into dimensions in the display base
   * @param dimension
   * @return converted dimension
   */
  public Dimension divide(Dimension dimension)
  {
    // Width and height are converted as if they were a point, so the transform must scale without
    // offset for sizes to come out right.
    Point point = divide(new Point(dimension.width, dimension.height));
    return new Dimension(point.x, point.y);
  }

  /**
   * converts the dimensions in the display base into displayed dimensions
   * @param dimension
   * @return converted dimension
   */
  public Dimension multiply(Dimension dimension)
  {
    Point point = multiply(new Point(dimension.width, dimension.height));
    return new Dimension(point.x, point.y);
  }

  /**
   * converts the displayed rectangle into a rectangle in the display base
   * @param rectangle
   * @return converted rectangle
   */
  public Rectangle divide(Rectangle rectangle)
  {
    Point startPoint = divide(rectangle.getLocation());
    // Both corners are converted and the size is rebuilt from their difference, so edges round the
    // same way as for neighbouring rectangles.
    Point endPoint = divide(new Point(rectangle.x+rectangle.width, rectangle.y+rectangle.height) );
    return new Rectangle(startPoint.x, startPoint.y, endPoint.x-startPoint.x, endPoint.y-startPoint.y);
  }

  /**
   * converts the rectangle into displayed form
   * @param rectangle
   * @return converted rectangle
   */
  public Rectangle multiply(Rectangle rectangle)
  {
    Point startPoint = multiply(rectangle.getLocation());
    // Converts the far corner rather than the size, for the same reason as in divide.
    Point endPoint = multiply(new Point(rectangle.x+rectangle.width, rectangle.y+rectangle.height));
    return new Rectangle(startPoint.x, startPoint.y, endPoint.x-startPoint.x, endPoint.y-startPoint.y);
  }
}
