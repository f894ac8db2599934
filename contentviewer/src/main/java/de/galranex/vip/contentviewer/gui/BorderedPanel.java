/*
 * Panel drawing a gray frame and an optional title, with a top inset of 20 instead of 5 pixels
 * when titled so children clear the text.
 */
package de.galranex.vip.contentviewer.gui;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Panel;

/**
 ******************************************************************************
 * A panel that draws a gray border and an optional title.
 *
 ******************************************************************************
*/
class BorderedPanel extends Panel {

    String title;

    public BorderedPanel() {
        this(null);
    }

    public BorderedPanel(String title) {
        this.title = title;
    }

    public void paint(Graphics g) {
        Dimension size = size();
        g.setColor(Color.gray);
        // drawRect covers width plus one pixel, so minus 5 leaves a two-pixel margin on each side;
        // a 100-wide panel draws x from 2 to 97.
        g.drawRect(2, 2, size.width - 5, size.height - 5);
        if (title != null)
            g.drawString(title, 6, 15);
    }

    public Insets insets() {
        int top = 5;
        if (title != null)
            top = 20;
        return new Insets(top, 5, 5, 5);
    }
}
