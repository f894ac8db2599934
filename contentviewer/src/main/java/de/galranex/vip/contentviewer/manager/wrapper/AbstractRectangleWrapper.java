package de.galranex.vip.contentviewer.manager.wrapper;

import java.awt.Point;
import java.awt.Rectangle;
import java.io.Serializable;

public abstract class AbstractRectangleWrapper extends AbstractPointWrapper
	implements Serializable
{
    /**
     * Returns the location and size of the bounding rectangle.
     * The location is modeled by the anchor-point of the top-left corner,
     * the size by the anchor-point of the bottom-right corner.
     *
     * @return the location and size of this rectangle. This value is 0,0,0,0 if
     *     no location has been set.
     */
    public Rectangle getLocation()
    {
        // The size is not stored directly; it is derived from two corner points.
        Point p1 = getTopLeftAnchor();
        Point p2 = getBottomRightAnchor();
        if(p1 == null)
        {
            p1 = new Point(0, 0);
        }
        if(p2 == null)
        {
            // Without a bottom-right corner that corner is set equal to the top-left, so the
            // result has zero size instead of a negative one.
            p2 = new Point(p1);
        }
        // Width and height are the differences of the corners; corners (10, 20) and (40, 60) give
        // the rectangle (10, 20, 30, 40).
        return new Rectangle(p1.x, p1.y, p2.x - p1.x, p2.y - p1.y);
    }

    /**
     * Returns the anchor point of the bottom-right corner of the bounding rectangle.
     *
     * @return the anchor point, or null if it has not been set.
     */
    public Point getBottomRightAnchor()
    {
        Integer x = getIntegerProperty("xTwo");
        Integer y = getIntegerProperty("yTwo");
        
        if((x == null) || (y == null))
        {
            return null;
        }

        return new Point(x.intValue(), y.intValue());
    }

    /**
     * Sets the location and size of this rectangle.
     * The location is modeled by the anchor-point of the top-left corner,
     * the size by the anchor-point of the bottom-right corner.
     *
     * @param rect location and size of this rectangle. If null
     *	<code>getTopLeftAnchor() == null && getBottomRightAnchor() == null</code>.
     */
    public void setLocation(Rectangle rect)
    {
        if(rect == null)
        {
            setTopLeftAnchor((Point) null);
            // Both corners are cleared, so getLocation afterwards returns (0, 0, 0, 0).
            setBottomRightAnchor((Point) null);
        }
        else
        {
            // Unlike the point variant, this call keeps width and height by overriding the
            // four-argument setLocation.
            setLocation(rect.x, rect.y, rect.width, rect.height);
        }
    }

    /**
     * Sets the location and size of this rectangle.
     * The location is modeled by the anchor-point of the top-left corner,
     * the size by the anchor-point of the bottom-right corner.
     *
     * @param x x-coordinate of this rectangle.
     * @param y y-coordinate of this rectangle.
     * @param width width of this rectangle.
     * @param height height of this rectangle.
     */
    public void setLocation(int x, int y, int width, int height)
    {
        setTopLeftAnchor(x, y);
        // The bottom-right corner is stored as position plus size; x 10 with width 30 stores 40.
        // The sums use int arithmetic and wrap around on overflow.
        setBottomRightAnchor(x + width, y + height);
    }

    /**
     * Sets the anchor point of the bottom-right corner of the bounding rectangle.
     *
     * @param bottomRightAnchor the anchor point. If null <code>getBottomRightAnchor() == null</code>.
     */
    public void setBottomRightAnchor(Point bottomRightAnchor)
    {
        if(bottomRightAnchor == null)
        {
            // Both keys are cleared together, so the corner is either fully set or fully absent.
            setProperty("xTwo", null);
            setProperty("yTwo", null);
        }
        else
        {
            setBottomRightAnchor(bottomRightAnchor.x, bottomRightAnchor.y);
        }
    }

    /**
     * Sets the anchor point of the bottom-right corner of the bounding rectangle.
     *
     * @param x x-coordinate of the anchor point.
     * @param y y-coordinate of the anchor point.
     */
    public void setBottomRightAnchor(int x, int y)
    {
        setProperty("xTwo", x);
        setProperty("yTwo", y);
    }
}
