package Snow;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

/**
 * Writes 1-bit images to an export target: draw takes the image, place puts it at a rectangle in
 * points. With mode 0 a clear bit is ink (band images start white), with ImageOutput.defaultMode
 * a set bit is.
 */
class PageOutput
{
    static int mode = 0;

    private static BufferedImage image;

    /**
     * Pixels whose bit agrees with inkMode become opaque black. All others stay transparent, since
     * a new ARGB image starts at zero. The image is kept until place.
     */
    static void draw(Graphics2D target, byte[] bits, int length, int width, int height, int bitCount, int inkMode, int flags) {
        image = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
        // Rows are padded to whole bytes: a width of 10 at 1 bit gives 2 bytes.
        int stride = (width * bitCount + 7) / 8;
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int i = y * stride + x / 8;
                boolean set = i < length && (bits[i] & (0x80 >> (x & 7))) != 0;
                if (set == (inkMode != 0)) image.setRGB(x, y, 0xFF000000);
            }
        }
    }

    static void place(Graphics2D target, float x, float y, float width, float height) {
        if (image != null) target.drawImage(image, Math.round(x), Math.round(y), Math.round(width), Math.round(height), null);
        // Clearing the image means a second place without a new draw does nothing.
        image = null;
    }
}
