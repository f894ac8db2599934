package de.galranex.vip.contentviewer.annotation;

import de.galranex.vip.contentviewer.util.PointDouble;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.Polygon;
import java.awt.Rectangle;

/**
 * Rectangle annotation stored as base coordinates scaled to 0..1000000000 of the page size; xStart
 * and yStart come from the superclass, xEnd and yEnd are kept here.
 */
public abstract class AbstractRectangleAnnotation extends AbstractAnnotation
{
  /** end position in x dimension of annotation */
  protected int xEnd = 0;

  /** end position in y dimension of annotation */
  protected int yEnd = 0;

  /**
   * Creates a rectangle annotation.
   * @param appletKey unique identifier of applet, for parallel workflows
   */
  public AbstractRectangleAnnotation(int appletKey)
  {
    super(appletKey);
  }

  /**
   * Transforms the annotations coordinates into the display base.
   */
  protected void transform()
  {
    // Bounds must be current before the rotated polygon is built, because the corners below are
    // read from bounds.
    setBoundsFromBaseCoordinates();

    // Ermitteln der Umrandung des gedrehten Bereichs: transform
    boundsRotated = null;
    // With no rotation boundsRotated stays null, so callers must fall back to the plain bounds.
    if(rotation == 0)
      return;

    // Ermittle Rechteck des nicht gedrehten Bereichs: der Ursprung liegt auf (0, 0)
    PointDouble topLeftDim = new PointDouble( 0.0, 0.0 );
    // Corners of the unrotated page with origin (0, 0); rotating them gives the size of the
    // rotated page.
    PointDouble topRightDim = new PointDouble( dimension.width, 0.0 );
    PointDouble bottomLeftDim = new PointDouble( 0.0, dimension.height );
    PointDouble bottomRightDim = new PointDouble( (double)dimension.width, (double)dimension.height );

    // Ermittle Punkte des Rechtecks, bezogen auf Ursprung (0,0) bei Rotation
    transform( topLeftDim, dimension );
    transform( topRightDim, dimension );
    transform( bottomLeftDim, dimension );
    transform( bottomRightDim, dimension );

    // Ermittle Außenmaße des Rechtecks bei Rotation
    Rectangle rectRotated = new Rectangle( topLeftDim.getPoint() );
    rectRotated.add( topRightDim.getPoint() );
    rectRotated.add( bottomLeftDim.getPoint() );
    rectRotated.add( bottomRightDim.getPoint() );

    // Verschiebeung in Abhängigkeit von Zoomfaktor / Fenstergröße:
    // Original: Größe der nicht rotierten Bildseite dimension
    Dimension from = transform.multiply(dimension);

    // Ziel: Größe des rotierten Rechtecks
    Dimension to   = transform.multiply(rectRotated.getSize());

    PointDouble topLeft     = new PointDouble( bounds.getLocation() );
    // The 0.5 is added on the far edges only, before getPoint converts the corners back to
    // integers.
    PointDouble topRight    = new PointDouble( bounds.x + bounds.width + 0.5, bounds.y );
    PointDouble bottomLeft  = new PointDouble( bounds.x, bounds.y + bounds.height + 0.5 );
    PointDouble bottomRight = new PointDouble( bounds.x + bounds.width + 0.5, bounds.y + bounds.height + 0.5 );

    transform( topLeft, from, to );
    transform( topRight, from, to );
    transform( bottomLeft, from, to );
    transform( bottomRight, from, to );

    // Einzeichnen des Rechtecks
    boundsRotated = new Polygon();
    // Points go clockwise (top-left, top-right, bottom-right, bottom-left) so the polygon edges do
    // not cross.
    boundsRotated.addPoint( topLeft.getPoint().x, topLeft.getPoint().y );
    boundsRotated.addPoint( topRight.getPoint().x, topRight.getPoint().y );
    boundsRotated.addPoint( bottomRight.getPoint().x, bottomRight.getPoint().y );
    boundsRotated.addPoint( bottomLeft.getPoint().x, bottomLeft.getPoint().y );
  }

  /**
   * Changes the base coordinates only if changed in the image base.
   * Coordinates are relative to the annotation in the display base.
   */
  public void resizeBaseCoordinatesFromBounds()
  {
    // A zoomed width or height of zero makes the integer divisions below throw
    // ArithmeticException.
    Dimension zoomSize = transform.multiply(dimension);
    // Widens the stored box by 0.4 display pixel on each side, expressed in base units; at width
    // 1000 that is 1000000 * 0.4 = 400000.
    int xAdjust = (int)( (1000000000 / zoomSize.width ) * .4);
    int yAdjust = (int)( (1000000000 / zoomSize.height) * .4);

    Point startPoint = bounds.getLocation();
    Point endPoint = new Point(bounds.x+bounds.width, bounds.y+bounds.height);

    int tempXS = this.xStart;
    int tempYS = this.yStart;
    int tempXE = this.xEnd;
    int tempYE = this.yEnd;

    this.xStart = (int) ((startPoint.x * 1.0 / zoomSize.width) * 1E09) - xAdjust;
    this.yStart = (int) ((startPoint.y * 1.0 / zoomSize.height) * 1E09) - yAdjust;
    this.xEnd = (int) ((endPoint.x * 1.0 / zoomSize.width) * 1E09) + xAdjust;
    this.yEnd = (int) ((endPoint.y * 1.0 / zoomSize.height) * 1E09) + yAdjust;

    // Only a real change marks the annotation dirty, so a resize with no effect sends no UI event.
    if(xStart != tempXS || yStart != tempYS || xEnd != tempXE || yEnd != tempYE)
      setDirty(true);
  }

  /**
   * base coordinates shift-move in image base. Relative coordinates do not change.
   */
  public void moveBaseCoordinatesFromBounds()
  {
    // Width and height in base units are kept so a move never changes the size, only the start.
    int width = xEnd - xStart;
    int height = yEnd - yStart;

    Dimension zoomSize = transform.multiply(dimension);
    int xAdjust = (int)( (1000000000 / zoomSize.width ) * .4);
    int yAdjust = (int)( (1000000000 / zoomSize.height) * .4);

    Point startPoint = bounds.getLocation();

    int tempXS = this.xStart;
    int tempYS = this.yStart;
    int tempXE = this.xEnd;
    int tempYE = this.yEnd;

    this.xStart = (int) ((startPoint.x * 1.0 / zoomSize.width) * 1E09) - xAdjust;
    this.yStart = (int) ((startPoint.y * 1.0 / zoomSize.height) * 1E09) - yAdjust;
    // The end follows from the new start plus the old size rather than from bounds, so rounding
    // cannot change the size.
    this.xEnd = xStart + width;
    this.yEnd = yStart + height;

    if(xStart != tempXS || yStart != tempYS || xEnd != tempXE || yEnd != tempYE)
      setDirty(true);
  }

  /**
   * Updates bounds proportional to display base. Coordinates are relative to the
   * annotation.
   */
  public void setBoundsFromBaseCoordinates()
  {
    Dimension zoomSize = transform.multiply(dimension);
    //half round
    double adjustSX = xStart < 0 ? -.5 : .5;
    double adjustSY = yStart < 0 ? -.5 : .5;
    double adjustEX = xEnd < 0 ? -.5 : .5;
    double adjustEY = yEnd < 0 ? -.5 : .5;

    // Example: xStart 250000000 at zoomed width 800 gives 0.25 * 800 + 0.5 = 200.5, cast to 200.
    int startX = (int) ((xStart * 1.0 / 1E09) * zoomSize.width + adjustSX);
    int startY = (int) ((yStart * 1.0 / 1E09) * zoomSize.height + adjustSY);
    int endX = (int) ((xEnd * 1.0 / 1E09) * zoomSize.width + adjustEX);
    int endY = (int) ((yEnd * 1.0 / 1E09) * zoomSize.height + adjustEY);

    bounds = new Rectangle(startX,startY,endX-startX,endY-startY);
  }
}
