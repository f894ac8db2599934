package Snow;

import java.awt.Graphics2D;

/** Writes glyph images (a set bit is ink) to an export target through PageOutput. */
class ImageOutput
{
    static int defaultMode = 1;

    /**
     * Every argument goes to PageOutput.draw unchanged. No check is made here.
     */
    static void writeImage(Graphics2D target, byte[] bits, int length, int width, int height, int bitCount, int inkMode, int flags) {
        PageOutput.draw(target, bits, length, width, height, bitCount, inkMode, flags);
    }

    static void placeImage(Graphics2D target, float x, float y, float width, float height) {
        PageOutput.place(target, x, y, width, height);
    }
}
