package de.galranex.vip.contentviewer.annotation;

import java.awt.Point;

/**
 * Default transformation without effect.
 */
public class DefaultTransform extends AbstractTransform
{
  /**
   * The original is tranformed.
   * @param point
   * @return
   */
  public Point divide(Point point)
  {
    // Identity transform: the same Point instance is returned, so changes to the result change the
    // argument.
    return point;
  }

  /**
   * The from the database loaded base is transformed.
   * @param point
   * @return
   */
  public Point multiply(Point point)
  {
    return point;
  }
}
