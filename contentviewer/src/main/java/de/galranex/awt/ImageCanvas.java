package de.galranex.awt;

import de.galranex.util.AWTTools;

import java.awt.Canvas;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;

/**
 * A canvas that shows one image; its preferred size is the size of the image.
 */
public class ImageCanvas extends Canvas {

    private Image image;

    public ImageCanvas(Image image) {
        this.image = image;
        // The constructor blocks until the image is loaded, so the size below is known.
        AWTTools.waitForImage(this, image);
        setSize(getPreferredSize());
    }

    public Dimension getPreferredSize() {
        // An unknown size (-1) is clamped to 0.
        return new Dimension(Math.max(image.getWidth(this), 0), Math.max(image.getHeight(this), 0));
    }

    public void paint(Graphics g) {
        g.drawImage(image, 0, 0, this);
    }
}
