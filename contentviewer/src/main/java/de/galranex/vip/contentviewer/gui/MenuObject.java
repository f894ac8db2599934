package de.galranex.vip.contentviewer.gui;

import java.awt.Canvas;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.MenuItem;
import java.awt.Point;
import java.awt.PopupMenu;
import java.awt.Toolkit;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

/**
 * A menu label that shows its MenuItems in a popup menu.
 **/
public class MenuObject extends Canvas implements MouseListener {

    private String label;

    /**
     * This PopupMenu is attached to this component via add(PopupMenu),
     * whereas the MenuItems given to add() and addSeparator()
     * are added directly to the PopupMenu structure via PopupMenu.add().
     */
    private PopupMenu popupMenu = new PopupMenu();

    private int fontSize = 12;
    private int fontWeight = Font.PLAIN;
    private Font labelFont = new Font("Dialog", fontWeight, fontSize);

    private Color highlightBackground = new Color(8, 36, 107);
    private Color highlightForeground = Color.white;
    private Color background = Color.lightGray;
    private Color foreground = Color.black;

    /**
     * Do we have a mouse over the Menuobject?
     */
    boolean activeH = false;
    /**
     * Have we pressed the MenuObject
     */
    boolean pressedH = false;

    /**
     * Create a Menu from a string.
     *
     * @param aLabel  String used as a label for this Menu
     */
    public MenuObject(String aLabel) {
        label = aLabel;
        // The size is taken from the Dialog 12pt label font through the default toolkit, so it is
        // known before the component is shown.
        setSize(getDimension());
        setEnabled(true);
        addMouseListener(this);
        // the popup menu must be attached to a component before it can be shown
        super.add(popupMenu);
    }

    /**
     * Delegations from MenuObject to the PopupMenu, which is real
     */
    public void add(MenuItem aItem) {
        popupMenu.add(aItem);
    }

    public void addSeparator() {
        popupMenu.addSeparator();
    }

    public void remove(MenuItem aItem) {
        popupMenu.remove(aItem);
    }

    public String getLabel() {
        return label;
    }

    /**
     * Changing the label does not resize or repaint the component.
     */
    public void setLabel(String aLabel) {
        label = aLabel;
    }

    /**
     * Width is the label plus four space widths, two on each side; height is the font height plus
     * twice the descent. Each call measures with the given metrics, so results differ from
     * getDimension when the font differs.
     */
    public java.awt.Dimension      getSize(java.awt.FontMetrics fontMetrics) {
        int width = fontMetrics.stringWidth(label);
        width += 4 * fontMetrics.charWidth(' ');
        int height = fontMetrics.getHeight() + 2 * fontMetrics.getDescent();
        return new Dimension(width, height);
    }

    public java.awt.Dimension getDimension() {
        Toolkit dt = Toolkit.getDefaultToolkit();

        FontMetrics fontMetrics = dt.getFontMetrics(labelFont);

        int width = fontMetrics.stringWidth(label);
        width += 4 * fontMetrics.charWidth(' ');
        int height = fontMetrics.getHeight() + 2 * fontMetrics.getDescent();
        return new Dimension(width, height);
    }

    /**
     * Draws with caller-chosen colours and a one-space left indent, filling only the computed
     * label area.
     */
    public void paint(Graphics g, Color backgr, Color foregr) {
        Point cursor = new Point();
        FontMetrics fontMetrics = g.getFontMetrics();
        Dimension prefSize = getSize(fontMetrics);
        cursor.x = fontMetrics.charWidth(' ');
        cursor.y = fontMetrics.getHeight();
        g.setColor(backgr);
        g.fillRect(0, 0, prefSize.width, prefSize.height);
        g.setColor(foregr);
        g.drawString(label, cursor.x, cursor.y);
    }

    public void paint(Graphics g) {
        // ... color values are referencing object initialization values
        Point cursor = new Point();
        g.setFont(labelFont);
        FontMetrics fontMetrics = g.getFontMetrics();
        Dimension prefSize = getSize(fontMetrics);
        // The label starts two spaces in, centring it within the four-space padding from getSize.
        cursor.x = 2 * fontMetrics.charWidth(' ');
        cursor.y = fontMetrics.getHeight();
        // Pressed draws a sunken border, dark at top-left and light at bottom-right; hover draws
        // the raised reverse.
        if (pressedH) {
            g.setColor(Color.gray);
            // topleft border
            g.drawLine(0, 0, prefSize.width, 0);
            g.drawLine(0, 0, 0, prefSize.height);
            // bottomright border
            g.setColor(Color.white);
            g.drawLine(prefSize.width - 1, 0, prefSize.width - 1, prefSize.height - 1);
            g.drawLine(0, prefSize.height - 1, prefSize.width - 1, prefSize.height - 1);
        } else if (activeH) {
            g.setColor(Color.white);
            // topleft border
            g.drawLine(0, 0, prefSize.width, 0);
            g.drawLine(0, 0, 0, prefSize.height);
            // bottomright border
            g.setColor(Color.gray);
            g.drawLine(prefSize.width - 1, 0, prefSize.width - 1, prefSize.height - 1);
            g.drawLine(0, prefSize.height - 1, prefSize.width - 1, prefSize.height - 1);
        } else {
            g.setColor(background);
        }
        g.setColor(foreground);
        g.drawString(label, cursor.x, cursor.y);
    }

    /**
     * Pressed state is only cleared in mouseExited, so the sunken look stays until the pointer
     * leaves.
     */
    public void mouseClicked(MouseEvent e) {
        pressedH = true;
        repaint();
    }

    public void mousePressed(MouseEvent e) {
        pressedH = true;
        repaint();
    }

    public void mouseReleased(MouseEvent e) {
        repaint();
        // The popup opens directly below the label, at the height from getDimension.
        popupMenu.show(this, 0, getDimension().height);
    }

    public void mouseEntered(MouseEvent e) {
        activeH = true;
        repaint();
    }

    public void mouseExited(MouseEvent e) {
        activeH = false;
        pressedH = false;
        repaint();
    }
}
