/*
 * Bundles an AWT BufferedImage and its Graphics2D with raw byte arrays and size fields.
 */
package Snow;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

class ImageBuffer {
    Graphics2D graphics;
    BufferedImage image;
    byte[] pixels;
    int width;
    int height;
    int stride;
    byte[] rows;
    byte[] cols;
    byte[] mask;
};
