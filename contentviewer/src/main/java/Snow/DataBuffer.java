package Snow;

import java.awt.Graphics;
import java.awt.Image;

/**
 * Draws into an image of the engine's depth and copies it into the engine (PathBuilder); loaded
 * by name in ImageLoader2 so that it is only resolved on runtimes that have BufferedImage.
 */
interface DataBuffer {

    Image createImage(Snowbnd bounds, int width, int height);

    Graphics getBufferedImageGraphics();

    /**
     * Height comes before width here, the reverse of createImage.
     */
    int getImageData(Snowbnd bounds, int height, int width);
}
