package Snow;

import java.awt.Image;
import java.awt.image.PixelGrabber;

/**
 * Copies an AWT image into a 24-bit engine image on runtimes without BufferedImage
 * (ImageLoader2): grabs the pixels and writes them row by row.
 */
class ImageGrabber extends PixelGrabber {

    private final Snowbnd bounds;
    private final int width, height;

    ImageGrabber(Image image, int x, int y, int width, int rows, int[] pixels, int offset,
            int height, Snowbnd bounds) {
        // forceRGB true makes getPixels return default ARGB ints, so the int[] cast below holds.
        super(image, x, y, width, height, true);
        this.bounds = bounds;
        this.width = width;
        this.height = height;
    }

    public boolean grabPixels() throws InterruptedException {
        if (!super.grabPixels()) return false;
        int[] pixels = (int[]) getPixels();
        // Three bytes per pixel plus four spare; the full length goes to writeRow.
        byte[] row = new byte[width * 3 + 4];
        for (int y = 0; y < height; y++) {
            for (int x = 0, p = 0; x < width; x++) {
                int v = pixels[y * width + x];
                // Bytes go out as blue, green, red; alpha is dropped.
                row[p++] = (byte) v;
                row[p++] = (byte) (v >> 8);
                row[p++] = (byte) (v >> 16);
            }
            bounds.writeRow(row, y, row.length);
        }
        return true;
    }
}
