package de.galranex.awt.layout;

import de.galranex.util.Assert;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager;

/**
 * Layout manager that places the visible components of a container in a
 * single row, separated by a gap.
 * Components either keep their preferred size or all get the size of the
 * largest component.
 */
public class RowLayout implements LayoutManager {

    /**
     * Orientation constants; LEFT, RIGHT and CENTER are valid horizontally, TOP, CENTER and BOTTOM
     * vertically, and the constructor asserts this.
     */
    public static int LEFT = 0;
    public static int RIGHT = 1;
    public static int CENTER = 2;
    public static int BOTTOM = 3;
    public static int TOP = 4;
    private static int DEFAULT_GAP = 15;
    private static int DEFAULT_HORIZONTAL = RowLayout.CENTER;
    private static int DEFAULT_VERTICAL = RowLayout.CENTER;

    /**
     * maxWidth and maxHeight are written by preferredLayoutSize and read by layoutContainer, so a
     * layout must follow a size query on the same instance.
     */
    private int gap, verticalOrientation, horizontalOrientation, maxWidth, minWidth, maxHeight;
    private boolean prefSize;

    public RowLayout() {
        this(DEFAULT_HORIZONTAL, DEFAULT_VERTICAL, DEFAULT_GAP, false, 0);
    }

    public RowLayout(boolean prefSize) {
        this(DEFAULT_HORIZONTAL, DEFAULT_VERTICAL, DEFAULT_GAP, prefSize, 0);
    }

    public RowLayout(int gap) {
        this(DEFAULT_HORIZONTAL, DEFAULT_VERTICAL, gap, false, 0);
    }

    public RowLayout(int gap, boolean prefSize) {
        this(DEFAULT_HORIZONTAL, DEFAULT_VERTICAL, gap, prefSize, 0);
    }

    public RowLayout(int gap, int minWidth, boolean prefSize) {
        this(DEFAULT_HORIZONTAL, DEFAULT_VERTICAL, gap, prefSize, minWidth);
    }

    public RowLayout(int horizontalOrient, int verticalOrient) {
        this(horizontalOrient, verticalOrient, DEFAULT_GAP, false, 0);
    }

    /**
     * @param horizontalOrient  horizontal orientation
     * @param verticalOrient    vertical orientation
     * @param gap               empty space between the components
     * @param prefSize          use the preferred size of each component instead of equal size for all
     * @param minWidth          minimum width of a component when all get equal size
     */
    public RowLayout(int horizontalOrient, int verticalOrient, int gap, boolean prefSize,
                     int minWidth) {
        // The gap must be non-negative; minWidth is not checked and only takes effect when
        // prefSize is false.
        Assert.notFalse(gap >= 0);
        Assert.notFalse(horizontalOrient == LEFT
                || horizontalOrient == CENTER || horizontalOrient == RIGHT);
        Assert.notFalse(verticalOrient == TOP || verticalOrient == CENTER
                || verticalOrient == BOTTOM);
        this.gap = gap;
        this.verticalOrientation = verticalOrient;
        this.horizontalOrientation = horizontalOrient;
        this.prefSize = prefSize;
        this.minWidth = minWidth;

    }

    /**
     * This method is called whenever a string is added to the container. <p>
     * This method does nothing in this layout manager because it doesn't
     * need to keep track of strings.
     *
     * @param str The string identifier for the constraints object.
     * @param comp The component to add to the layout.
     */
    public void addLayoutComponent(String str, Component comp) {
    }

    /**
     * This method is called when the layout needs to remove a component from
     * its list of things to be laid out. <p>
     * This method does nothing for this layout manager.
     *
     * @param comp The components involved.
     */
    public void removeLayoutComponent(Component comp) {
    }

    /**
     * This method is called when the layout manager needs to know how
     * much space it should request by default. It calculates the
     * required size to include the sizes and positions of all the components
     * and remembers the largest component size for the layout.
     *
     * @param target The target container component.
     * @return The most preferred size.
     */
    public Dimension preferredLayoutSize(Container target) {
        Insets insets = target.getInsets();
        Dimension dim = new Dimension(0, 0);
        int ncomponents = target.getComponentCount();
        // Starting at minWidth makes it the floor of the equal width, e.g. minWidth 80 with widest
        // preferred width 60 gives width 80 to every component.
        this.maxWidth = minWidth;
        this.maxHeight = 0;
        int visibleItems=0;

        for (int i = 0; i < ncomponents; i++) {
            Component comp = target.getComponent(i);

            if (comp.isVisible()) {
                Dimension d = comp.getPreferredSize();
                dim.width += d.width;
                dim.height = Math.max(d.height, dim.height);

                // The gap is keyed on the component index, not on the count of visible components,
                // so a hidden first component still lets the first visible one add a gap.
                if (i > 0) {
                    dim.width += gap;
                }

                maxWidth = Math.max(d.width, maxWidth);
                // The running maximum of heights is kept, so after the loop maxHeight is the
                // tallest visible preferred height and 0 if none is visible.
                maxHeight = dim.height;
                visibleItems++;
            }
        }

        // In equal-size mode the width is rebuilt from the widest component, e.g. 3 visible
        // components, maxWidth 50 and gap 15 give 3*50 + 2*15 = 180; with none visible it is 0.
        if (!prefSize) {
            dim.width =  visibleItems*maxWidth + (visibleItems>0 ? (visibleItems-1)*gap : 0);
        }

        dim.width += insets.left + insets.right;
        dim.height += insets.top + insets.bottom;

        return dim;
    }

    /**
     * This method is called when the layout manager needs to know how
     * much space it should request as a minimum size. In this case, it
     * just calls the <tt>preferredLayoutSize()</tt> method.
     *
     * @param target The target container component.
     * @return The most preferred size.
     */
    public Dimension minimumLayoutSize(Container target) {
        // The minimum size is the preferred size, so the container never asks for less room than
        // the row needs.
        return preferredLayoutSize(target);
    }

    /**
     * This method is called when the components need to be laid out.
     * It positions all of the visible components either with their preferred
     * size or with the size of the largest component.
     *
     * @param target The target container component.
     */
    public void layoutContainer(Container target) {
        Insets insets = target.getInsets();
        int ncomponents = target.getComponentCount();
        // Heights are taken from the preferred-size query that runs before the loop and sets
        // maxWidth and maxHeight.
        int top = 0;
        int left = insets.left;

        // getPreferredSize on the container normally calls preferredLayoutSize, which refreshes
        // maxWidth and maxHeight before they are used below.
        Dimension tps = target.getPreferredSize();
        Dimension targetSize = target.getSize();

        if (horizontalOrientation == CENTER) {
            // CENTER shifts the row by half the spare width, e.g. width 400 and preferred 180 give
            // 200 - 90 = 110 added to the left inset; too small a container gives a negative
            // shift.
            left += (targetSize.width / 2 - (tps.width / 2));
        }

        if (horizontalOrientation == RIGHT) {
            // RIGHT shifts by all of the spare width; the preferred width already includes both
            // insets.
            left += targetSize.width - tps.width;
        }

        for (int i = 0; i < ncomponents; i++) {
            Component comp = target.getComponent(i);

            if (comp.isVisible()) {
                Dimension ps = null;

                if (prefSize) {
                    ps = comp.getPreferredSize();
                } else {
                    ps = new Dimension(maxWidth, maxHeight);
                }

                if (verticalOrientation == CENTER) {
                    // Vertical CENTER ignores the insets and centers on the full height, e.g.
                    // height 100 and component height 30 give top 35.
                    top = (targetSize.height / 2) - (ps.height / 2);
                } else if (verticalOrientation == TOP) {
                    top = insets.top;
                } else if (verticalOrientation == BOTTOM) {
                    top = targetSize.height - ps.height - insets.bottom;
                }

                comp.setBounds(left, top, ps.width, ps.height);

                // Each component advances the position by its own width plus the gap, also after
                // the last one.
                left += (ps.width + gap);
            }
        }
    }
}
