/*
 * Mouse events drive three flags that paint reads to choose the image and border: over while the
 * pointer is inside, pressed from press until release or exit, and down for the toggled state of a
 * sticky button. A release inside the button, after a press that began there, runs firePressed,
 * which toggles down for a sticky button and notifies the listeners in the order they were added.
 * Every state change is followed by repaint, and entering or pressing shows or hides the tooltip.
 */
package de.galranex.awt;

import de.galranex.event.awt.ImageButtonEvent;
import de.galranex.event.awt.ImageButtonEventListener;
import de.galranex.util.AWTTools;
import de.galranex.vip.contentviewer.util.TooltipWindow;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.Vector;

/**
 * A lightweight button that shows an image: the inactive image while the mouse is outside, the
 * active image with a raised border while it is over the button, the disabled image when the
 * button is disabled. A normal button reports each press (CLICK); a sticky one (setNormal(false))
 * toggles between up and down and reports its state (STICKY). The tooltip shows in a
 * TooltipWindow below the button while the mouse rests on it.
 */
public class ImageButton extends Component implements MouseListener {

    private Image activeImage, inactiveImage, disabledImage;
    private String tooltip = null;
    private TooltipWindow tooltipWindow = null;
    /**
     * True for a push button; while false, each completed press flips down.
     */
    private boolean normal = true;
    private boolean over = false;
    /**
     * Set only by a press on an enabled button; mouseReleased acts only while it is set.
     */
    private boolean pressed = false;
    /**
     * Kept by setEnabled(false), so a sticky button returns in its down state when enabled again.
     */
    private boolean down = false;
    /**
     * Listeners are called in the order added, and one added twice is called twice.
     */
    private Vector listeners = new Vector();

    public ImageButton() {
        addMouseListener(this);
    }

    public void setTooltip(String tooltip) {
        this.tooltip = tooltip;
    }

    public void setActiveImage(Image image) {
        activeImage = image;
        repaint();
    }

    public void setInactiveImage(Image image) {
        inactiveImage = image;
        repaint();
    }

    public void setDisabledImage(Image image) {
        disabledImage = image;
        repaint();
    }

    /**
     * @param normal true for a push button, false for a sticky (toggle) button
     */
    public void setNormal(boolean normal) {
        this.normal = normal;
    }

    public void addImageButtonEventListener(ImageButtonEventListener listener) {
        listeners.addElement(listener);
    }

    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        if (!enabled) {
            over = false;
            pressed = false;
            hideTooltip();
        }
        repaint();
    }

    /**
     * The current size is the preferred size, so a layout keeps whatever size the caller set (0 x
     * 0 until then).
     */
    public Dimension getPreferredSize() {
        return getSize();
    }

    public void paint(Graphics g) {
        Dimension d = getSize();
        // A down sticky button keeps the active image even after the mouse leaves.
        Image image = !isEnabled() ? disabledImage : (over || down ? activeImage : inactiveImage);
        if (image != null) {
            // The image is centred, e.g. a 16 x 16 image on a 24 x 24 button is drawn at (4, 4).
            g.drawImage(image, (d.width - image.getWidth(this)) / 2,
                    (d.height - image.getHeight(this)) / 2, this);
        }
        if (isEnabled() && (over || down)) {
            // Border shades come from the parent's background, so they match the surrounding
            // panel.
            Color bg = getParent() != null ? getParent().getBackground() : Color.lightGray;
            // Raised is light top and left with dark bottom and right; sunken swaps the two
            // colours.
            boolean sunken = pressed || down;
            g.setColor(sunken ? AWTTools.darken(bg, 0.4) : AWTTools.lighten(bg, 0.9));
            g.drawLine(0, 0, d.width - 1, 0);
            g.drawLine(0, 0, 0, d.height - 1);
            g.setColor(sunken ? AWTTools.lighten(bg, 0.9) : AWTTools.darken(bg, 0.4));
            g.drawLine(d.width - 1, 0, d.width - 1, d.height - 1);
            g.drawLine(0, d.height - 1, d.width - 1, d.height - 1);
        }
    }

    /**
     * AWT sends mouseClicked after a press and release at one spot, so such a click reaches
     * listeners both as buttonPressed and as mouseClicked.
     */
    public void mouseClicked(MouseEvent e) {
        if (isEnabled()) {
            ImageButtonEvent event = new ImageButtonEvent(this, ImageButtonEvent.CLICK);
            for (int i = 0; i < listeners.size(); i++) {
                ((ImageButtonEventListener) listeners.elementAt(i)).mouseClicked(event);
            }
        }
    }

    public void mousePressed(MouseEvent e) {
        if (isEnabled()) {
            pressed = true;
            hideTooltip();
            repaint();
        }
    }

    public void mouseReleased(MouseEvent e) {
        // Without the pressed check, a press begun elsewhere and released here would fire.
        if (!isEnabled() || !pressed) {
            return;
        }
        pressed = false;
        repaint();
        // The event point is in this component's coordinates, so contains tests the button's own
        // area.
        if (contains(e.getPoint())) {
            firePressed();
        }
    }

    public void mouseEntered(MouseEvent e) {
        if (isEnabled()) {
            over = true;
            showTooltip();
            repaint();
        }
    }

    public void mouseExited(MouseEvent e) {
        // Clearing pressed means dragging out and releasing outside fires nothing.
        over = false;
        pressed = false;
        hideTooltip();
        repaint();
    }

    /**
     * Reports a press to the listeners: a sticky button first changes and reports its state.
     */
    protected void firePressed() {
        // The state change goes out before buttonPressed, so press handlers already see the new
        // state.
        if (!normal) {
            down = !down;
            ImageButtonEvent state = new ImageButtonEvent(this, ImageButtonEvent.STICKY, down);
            for (int i = 0; i < listeners.size(); i++) {
                ((ImageButtonEventListener) listeners.elementAt(i)).buttonStateChanged(state);
            }
        }
        ImageButtonEvent event = new ImageButtonEvent(this, ImageButtonEvent.CLICK);
        for (int i = 0; i < listeners.size(); i++) {
            ((ImageButtonEventListener) listeners.elementAt(i)).buttonPressed(event);
        }
    }

    private void showTooltip() {
        Frame frame = AWTTools.getFrame(this);
        // The tooltip needs the enclosing frame and an on-screen button, because the window is
        // placed in screen coordinates.
        if (tooltip == null || tooltip.length() == 0 || frame == null || !isShowing()) {
            return;
        }
        if (tooltipWindow == null) {
            tooltipWindow = new TooltipWindow(frame, tooltip);
            tooltipWindow.setBackground(new Color(255, 255, 225));
            // Width is 8 pixels for each character, e.g. "Print" gives a 40 x 18 window.
            tooltipWindow.setSize(8 * tooltip.length(), 18);
        }
        Point p = getLocationOnScreen();
        // The tooltip sits 2 pixels below the button's bottom edge, aligned with its left edge.
        tooltipWindow.setLocation(p.x, p.y + getSize().height + 2);
        tooltipWindow.setVisible(true);
    }

    private void hideTooltip() {
        if (tooltipWindow != null) {
            tooltipWindow.setVisible(false);
        }
    }
}
