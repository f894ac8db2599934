package de.galranex.awt.layout;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager;

/**
 * Layout manager that places the visible components of a container in a
 * single column, separated by a gap: the vertical twin of RowLayout.
 * All components get the size of the largest component.
 */
public class ColumnLayout implements LayoutManager {

    /**
     * Orientation constants, the same values as RowLayout's: the column is centred horizontally
     * and placed at the TOP or BOTTOM of the container.
     */
    public static int CENTER = 2;
    public static int BOTTOM = 3;
    public static int TOP = 4;
    /**
     * The gap is 5 pixels between components. No method changes it.
     */
    private static int DEFAULT_GAP = 5;

    /**
     * preferredLayoutSize stores maxWidth and maxHeight, and layoutContainer reads them right
     * after calling it.
     */
    private int gap, verticalOrientation, horizontalOrientation, maxWidth, maxHeight;

    /**
     * @param horizontalOrient  horizontal orientation of the column in the container
     * @param verticalOrient    vertical orientation of the column in the container
     */
    public ColumnLayout(int horizontalOrient, int verticalOrient) {
        this.gap = DEFAULT_GAP;
        this.verticalOrientation = verticalOrient;
        this.horizontalOrientation = horizontalOrient;
    }

    /**
     * Components are read from the container on every call, so nothing is tracked here.
     */
    public void addLayoutComponent(String str, Component comp) {
    }

    public void removeLayoutComponent(Component comp) {
    }

    /**
     * The column of visible components, each as large as the largest, with gaps between them.
     */
    public Dimension preferredLayoutSize(Container target) {
        Insets insets = target.getInsets();
        maxWidth = 0;
        maxHeight = 0;
        int visibleItems = 0;
        for (int i = 0; i < target.getComponentCount(); i++) {
            Component comp = target.getComponent(i);
            if (comp.isVisible()) {
                Dimension d = comp.getPreferredSize();
                maxWidth = Math.max(d.width, maxWidth);
                maxHeight = Math.max(d.height, maxHeight);
                visibleItems++;
            }
        }
        // Example: 3 visible components 20 high with gap 5 give 3*20 + 2*5 = 70. No visible
        // component gives 0.
        Dimension dim = new Dimension(maxWidth,
                visibleItems * maxHeight + (visibleItems > 0 ? (visibleItems - 1) * gap : 0));
        dim.width += insets.left + insets.right;
        dim.height += insets.top + insets.bottom;
        return dim;
    }

    public Dimension minimumLayoutSize(Container target) {
        return preferredLayoutSize(target);
    }

    public void layoutContainer(Container target) {
        Insets insets = target.getInsets();
        Dimension tps = preferredLayoutSize(target);
        Dimension targetSize = target.getSize();
        int top = insets.top;
        // Only BOTTOM moves the column down; TOP and any other value leave it at the top inset.
        if (verticalOrientation == BOTTOM) {
            top += targetSize.height - tps.height;
        }
        int left = insets.left;
        if (horizontalOrientation == CENTER) {
            // Centring ignores the insets, e.g. width 300 and maxWidth 100 give left 100. Any
            // value other than CENTER keeps the left inset.
            left = targetSize.width / 2 - maxWidth / 2;
        }
        for (int i = 0; i < target.getComponentCount(); i++) {
            Component comp = target.getComponent(i);
            if (comp.isVisible()) {
                // Every visible component gets the same width and height.
                comp.setBounds(left, top, maxWidth, maxHeight);
                top += maxHeight + gap;
            }
        }
    }
}
