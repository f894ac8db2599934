/*
 * Lays out MenuObject labels in a row inside an AWT Container and keeps a Vector of them in the
 * same order as the child components, so size calculation and hit-testing can walk the menus left
 * to right. Adding, inserting, replacing and removing update both the Vector and the children,
 * then repaint. The bar reports a size computed from its menus, and setBounds keeps that size
 * whatever a layout manager asks for.
 */
package de.galranex.vip.contentviewer.gui;

import de.galranex.awt.layout.RowLayout;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.MenuItem;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Vector;

public class MenuBar extends Container {

    private EventHandler eventHandler = new EventHandler();
    private MenuObject currentMenu = null;
    private Color highlightBackground = new Color(8, 36, 107);
    private Color highlightForeground = Color.white;
    /**
     * Holds the menus in display order; getMenuAt and getSize walk it by position, so it must stay
     * in step with the child components.
     */
    private Vector menus = new Vector();
    private final int menuSpacer = 1;

    private Image screenImage = null;
    private Image buffer = null;
    private Dimension dimension = null;
    private boolean repaint = true;

    public void setHighlightBackground(java.awt.Color c) {
        highlightBackground = c;
    }

    public void setHighlightForeground(java.awt.Color c) {
        highlightForeground = c;
    }

    public Color getHighlightBackground() {
        return highlightBackground;
    }

    public Color getHighlightForeground() {
        return highlightForeground;
    }

    public MenuBar() {
        super();
        setLayout(new RowLayout(2, true));
        addMouseListener(eventHandler);
        addMouseMotionListener(eventHandler);
    }

    public void addMenu(MenuObject aMenuObject) {
        // indexOf uses equals, so a menu that is already in the bar is ignored rather than added
        // twice.
        int search = menus.indexOf(aMenuObject);
        if (search == -1) {
            add(aMenuObject);
            menus.addElement(aMenuObject);
            repaint();
        }
    }

    public void addMenu(MenuObject aMenuObject, int anOffset) {
        int search = menus.indexOf(aMenuObject);
        if (search == -1) {
            // anOffset indexes both the children and the Vector, so it should lie between 0 and
            // the current number of menus.
            add(aMenuObject, anOffset);
            menus.insertElementAt(aMenuObject, anOffset);
            repaint = true;
            repaint();
        }
    }

    public void replace(MenuObject oldMenuObject, MenuObject newMenuObject) {
        int index = menus.indexOf(oldMenuObject);
        if (index != -1) {
            // Removing first leaves index at the gap, so the new menu takes the old one's place;
            // if newMenuObject is already in the bar, addMenu skips it and the old menu is simply
            // gone.
            removeMenu(oldMenuObject);
            // addMenu already inserts the new menu into the list
            addMenu(newMenuObject, index);
            repaint();
        }
    }

    public void removeMenu(MenuObject aMenuObject) {
        menus.removeElement(aMenuObject);
        remove(aMenuObject);
        repaint();
    }

    public void removeAll() {
        // Both the list and the child components are cleared, so getSize drops to its empty size
        // of 1 by 3.
        menus.removeAllElements();
        super.removeAll();
        repaint = true;
        repaint();
    }

    /**
     * Walks the menus from (1,1) to the right, stepping by each width plus one pixel, and returns
     * the first whose box contains aPoint after copying that box into aRectangle; on no hit it
     * returns null and leaves aRectangle unchanged. Widths come from the bar's Graphics, so the
     * bar must be displayable. Example: widths 40 and 30, height 20: point (45,5) misses 1..40 and
     * hits the second box (42,1,30,20).
     */
    public MenuObject getMenuAt(Point aPoint, Rectangle aRectangle) {
        Graphics g = getGraphics();
        FontMetrics fm = g.getFontMetrics();
        MenuObject menu = null;
        Rectangle aRect = new Rectangle();
        aRect.translate(1, 1);
        int siz = menus.size();
        for (int i = 0; i < siz; i++) {
            MenuObject m = (MenuObject) menus.elementAt(i);
            Dimension d = m.getSize(fm);
            aRect.width = d.width;
            aRect.height = d.height;
            if (aRect.contains(aPoint)) {   // found menu of interest
                menu = m;
                aRectangle.x = aRect.x;
                aRectangle.y = aRect.y;
                aRectangle.width = aRect.width;
                aRectangle.height = aRect.height;
                break;
            } else {  // not found, so try next
                aRect.translate(d.width + 1, 0);
            }
        }
        return menu;
    }

//--------------------
// internal routines *
//--------------------

    private class EventHandler implements MouseListener, MouseMotionListener {
        /**
         * Every listener method is empty, so the bar itself ignores mouse input; each MenuObject
         * handles its own clicks.
         */
        public void mouseClicked(MouseEvent e) {
        }

        public void mouseEntered(MouseEvent e) {
        }

        public void mouseExited(MouseEvent e) {
        }

        public void mousePressed(MouseEvent e) {
        }

        public void mouseReleased(MouseEvent e) {
        }

        public void mouseDragged(MouseEvent e) {
        }

        public void mouseMoved(MouseEvent e) {
        }
    }

    /**
     * Return the preferred size of this menus.
     *
     * @return Dimension of this menus.
     */
    public Dimension getPreferredSize() {
        // Preferred and minimum size both come from the menu contents, so a BorderLayout NORTH
        // slot gets exactly this height.
        return getSize();
    }

    public Dimension getMinimumSize() {
        return getSize();
    }

    public void setBounds(int x, int y, int width, int height) {
        Dimension d = getSize();
        // Only the position is kept; the requested width and height are replaced by the computed
        // size.
        super.setBounds(x, y, d.width, d.height);
    }

    /**
     * Calculate the total size of this menubar.
     *
     * @return Dimension the total size of this menubar menu in pixels.
     */
    public Dimension getSize() {
        // Starts at 1 by 1, adds each menu's width plus a one-pixel gap, takes the tallest menu
        // height plus one, then adds 2. Example: menus of 40x20 and 30x20 give width 1+41+31 = 73
        // and height 21+2 = 23.
        Dimension d = new Dimension();
        d.width = 1;
        d.height = 1;
        int siz = menus.size();
        for (int i = 0; i < siz; i++) {
            MenuObject m = (MenuObject) menus.elementAt(i);
            Dimension menSiz = m.getDimension();
            d.width += menSiz.width + 1;
            d.height = Math.max(d.height, menSiz.height + 1);
        }
        d.height += 2;
        return d;
    }

   public static void main(String[] args) {
      // Builds a demo frame with four sample menus in the north of its BorderLayout; closing the
      // window exits the JVM.
      Frame frame = new Frame();
      WindowAdapter windowListener = new WindowAdapter() {
         public void windowClosing(WindowEvent e) {
            System.exit(0);
         }
      };
      frame.addWindowListener(windowListener);
      frame.setBackground(Color.red);

      MenuObject myMenu1 = new MenuObject("File");
      myMenu1.add(new MenuItem("New"));
      myMenu1.add(new MenuItem("Print"));

      MenuObject myMenu2 = new MenuObject("Edit");
      myMenu2.add(new MenuItem("Cut"));
      myMenu2.add(new MenuItem("Paste"));

      MenuObject myMenu3 = new MenuObject("Annotations");
      myMenu3.add(new MenuItem("Blackout"));
      myMenu3.add(new MenuItem("Delete"));

      MenuObject myMenu4 = new MenuObject("Help");
      myMenu4.add(new MenuItem("Help Index"));
      myMenu4.add(new MenuItem("About"));

      MenuBar mymen = new MenuBar();
      mymen.addMenu(myMenu1);
      mymen.addMenu(myMenu2);
      mymen.addMenu(myMenu3);
      mymen.addMenu(myMenu4);

      frame.add(mymen, BorderLayout.NORTH);
      frame.pack();
      frame.setVisible(true);
   }
}
