package de.galranex.vip.contentviewer.util;

import java.awt.image.ColorModel;
import java.awt.image.ImageFilter;

/**
 * An image filter that turns an image by an angle (radians) counter-clockwise on the screen,
 * into the bounding box of the turned image; the corners outside the image stay transparent.
 * Callers that turn annotations clockwise pass 2*PI minus the angle.
 */
public class RotateFilter extends ImageFilter {

    private double sin, cos;
    private int width, height;
    private int[] source;

    public RotateFilter(double angle) {
        sin = Math.sin(angle);
        cos = Math.cos(angle);
    }

    public void setDimensions(int width, int height) {
        this.width = width;
        this.height = height;
        // The whole source is buffered because any output pixel may come from anywhere in it;
        // nothing goes to the consumer before imageComplete.
        source = new int[width * height];
        // Size of the bounding box, e.g. 100x50 turned by 90 degrees gives 50x100, by 45 degrees
        // 106x106.
        int newWidth = (int) Math.round(Math.abs(width * cos) + Math.abs(height * sin));
        int newHeight = (int) Math.round(Math.abs(width * sin) + Math.abs(height * cos));
        consumer.setDimensions(newWidth, newHeight);
    }

    public void setColorModel(ColorModel model) {
        // Output is always default ARGB ints, since setPixels converts each source pixel through
        // its own model.
        consumer.setColorModel(ColorModel.getRGBdefault());
    }

    public void setHints(int hints) {
        // The result is sent as one block of whole rows, top to bottom, so these hints hold
        // whatever the source promised; only SINGLEFRAME is passed on.
        consumer.setHints(TOPDOWNLEFTRIGHT | COMPLETESCANLINES | SINGLEPASS | (hints & SINGLEFRAME));
    }

    public void setPixels(int x, int y, int w, int h, ColorModel model, byte[] pixels, int off, int scansize) {
        for (int row = 0; row < h; row++) {
            for (int col = 0; col < w; col++) {
                // & 0xff reads the byte as index 0..255; without it indices above 127 would be
                // negative.
                source[(y + row) * width + x + col] = model.getRGB(pixels[off + row * scansize + col] & 0xff);
            }
        }
    }

    public void setPixels(int x, int y, int w, int h, ColorModel model, int[] pixels, int off, int scansize) {
        for (int row = 0; row < h; row++) {
            for (int col = 0; col < w; col++) {
                source[(y + row) * width + x + col] = model.getRGB(pixels[off + row * scansize + col]);
            }
        }
    }

    /**
     * When the source image is complete, each pixel of the turned image takes the source pixel
     * that the reverse turn about the centres maps it onto.
     */
    public void imageComplete(int status) {
        // On error or abort, or when no dimensions ever arrived, only the status is passed on.
        if (status == IMAGEERROR || status == IMAGEABORTED || source == null) {
            consumer.imageComplete(status);
            return;
        }
        // Must equal the size announced in setDimensions, so both formulas have to change
        // together.
        int newWidth = (int) Math.round(Math.abs(width * cos) + Math.abs(height * sin));
        int newHeight = (int) Math.round(Math.abs(width * sin) + Math.abs(height * cos));
        int[] target = new int[newWidth * newHeight];
        for (int y = 0; y < newHeight; y++) {
            for (int x = 0; x < newWidth; x++) {
                // Sampling at the pixel centre relative to the image centre keeps the turn
                // symmetric; with angle 0, sx = floor(x + 0.5) = x, so the image is copied
                // unchanged.
                double dx = x + 0.5 - newWidth / 2.0;
                double dy = y + 0.5 - newHeight / 2.0;
                int sx = (int) Math.floor(dx * cos - dy * sin + width / 2.0);
                int sy = (int) Math.floor(dx * sin + dy * cos + height / 2.0);
                // Targets whose source point lies outside stay 0, which in default ARGB is fully
                // transparent.
                if (sx >= 0 && sx < width && sy >= 0 && sy < height) {
                    target[y * newWidth + x] = source[sy * width + sx];
                }
            }
        }
        consumer.setPixels(0, 0, newWidth, newHeight, ColorModel.getRGBdefault(), target, 0, newWidth);
        consumer.imageComplete(status);
    }
}
