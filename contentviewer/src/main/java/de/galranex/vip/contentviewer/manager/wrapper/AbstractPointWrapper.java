package de.galranex.vip.contentviewer.manager.wrapper;

import java.awt.Point;
import java.awt.Rectangle;
import java.io.Serializable;

public abstract class AbstractPointWrapper extends AbstractAnnotationWrapper implements Serializable
{
    /**
     * Returns the location of the rectangle, but not its size because a point has no size.
     * The size of the returned rectangle will be 0,0
     *
     * @return the location of this rectangle. This value is 0,0 if no location has been set.
     */
    public Rectangle getLocation()
    {
        // An anchor counts as set only when both coordinates are present.
        Point point = getTopLeftAnchor();
        if(point == null)
        {
            // Without an anchor the location falls back to the origin rather than null, so callers
            // always receive a rectangle.
            point = new Point(0, 0);
        }
        // Width and height are always 0 here because only one anchor point is kept; a point stored
        // at (5, 9) gives the rectangle (5, 9, 0, 0).
        return new Rectangle(point.x, point.y, 0, 0);
    }

    /**
     * Returns the anchor point of the top-left corner of the bounding rectangle.
     *
     * @return the anchor point, or null if it has not been set.
     */
    public Point getTopLeftAnchor()
    {
        Integer x = getIntegerProperty("xOne");
        Integer y = getIntegerProperty("yOne");
        
        // If only one of the two coordinates was stored, the anchor is treated as unset.
        if((x == null) || (y == null))
        {
            return null;
        }

        return new Point(x.intValue(), y.intValue());
    }

    /**
     * Sets the location of this rectangle, it's anchor point.
     * The size properties are ignored.
     *
     * @param rect location and size of this rectangle. If null <code>getTopLeftAnchor() == null</code>.
     */
    public void setLocation(Rectangle rect)
    {
        if(rect == null)
        {
            // The cast picks the Point overload so that null clears both coordinates instead of
            // being ambiguous.
            setTopLeftAnchor((Point) null);
        }
        else
        {
            // Width and height of the rectangle are dropped; only its top-left corner is stored.
            setLocation(rect.x, rect.y, 0, 0);
        }
    }

    /**
     * Sets the location of this rectangle, it's anchor point.
     * The size properties are ignored.
     *
     * @param x x-coordinate of this rectangle.
     * @param y y-coordinate of this rectangle.
     * @param width ignored.
     * @param height ignored.
     */
    public void setLocation(int x, int y, int width, int height)
    {
        // Width and height are accepted so the signature matches the rectangle subclass, which
        // overrides this method and uses them.
        setTopLeftAnchor(x, y);
    }

    /**
     * Sets the anchor point of the top-left corner of the bounding rectangle.
     *
     * @param topLeftAnchor the anchor point. If null <code>getTopLeftAnchor() == null</code>.
     */
    public void setTopLeftAnchor(Point topLeftAnchor)
    {
        if(topLeftAnchor == null)
        {
            // Both keys are cleared together, which keeps the pair either fully set or fully
            // absent.
            setProperty("xOne", null);
            setProperty("yOne", null);
        }
        else
        {
            setTopLeftAnchor(topLeftAnchor.x, topLeftAnchor.y);
        }
    }

    /**
     * Sets the anchor point of the top-left corner of the bounding rectangle.
     *
     * @param x x-coordinate of the anchor point.
     * @param y y-coordinate of the anchor point.
     */
    public void setTopLeftAnchor(int x, int y)
    {
        setProperty("xOne", x);
        setProperty("yOne", y);
    }
}
