package Snow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.util.Arrays;
import javax.imageio.ImageIO;
import org.junit.Test;

public class SnowbndTest {

    // a 3 x 2 image: top row red, green, blue; bottom row white, black, grey
    private static BufferedImage sample() {
        BufferedImage image = new BufferedImage(3, 2, BufferedImage.TYPE_INT_RGB);
        int[] colors = {0xFF0000, 0x00FF00, 0x0000FF, 0xFFFFFF, 0x000000, 0x808080};
        for (int i = 0; i < 6; i++) image.setRGB(i % 3, i / 3, colors[i]);
        return image;
    }

    private static DataInputStream encode(BufferedImage image, String format) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, format, out);
        return new DataInputStream(new ByteArrayInputStream(out.toByteArray()));
    }

    // the colour of pixel x of raster row y of a 24-bit engine image
    private static int pixel(Snowbnd sb, int x, int y) {
        byte[] row = new byte[sb.dis_row_bytes];
        sb.IMGLOW_get_raster(y, row);
        return (row[3 * x + 2] & 0xFF) << 16 | (row[3 * x + 1] & 0xFF) << 8 | (row[3 * x] & 0xFF);
    }

    @Test
    public void decodesPngFromStreamAfterCountingItsPages() throws Exception {
        DataInputStream in = encode(sample(), "png");
        Snowbnd sb = new Snowbnd();
        // the viewer counts the pages and then decodes from the same stream
        assertEquals(1, sb.IMGLOW_get_pages(in));
        assertEquals(0, sb.IMG_decompress_bitmap(in, 0));
        assertEquals(3, sb.getWidth());
        assertEquals(2, sb.getHeight());
        assertEquals(24, sb.getBitsPerPixel());
        assertEquals(0xFF0000, pixel(sb, 0, 0));
        assertEquals(0x0000FF, pixel(sb, 2, 0));
        assertEquals(0x000000, pixel(sb, 1, 1));
        assertEquals(0x808080, pixel(sb, 2, 1));
    }

    @Test
    public void decodesJpeg() throws Exception {
        BufferedImage image = new BufferedImage(16, 16, BufferedImage.TYPE_INT_RGB);
        Graphics g = image.getGraphics();
        g.setColor(new Color(200, 40, 40));
        g.fillRect(0, 0, 16, 16);
        g.dispose();
        Snowbnd sb = new Snowbnd();
        assertEquals(0, sb.IMG_decompress_bitmap(encode(image, "jpeg"), 0));
        assertEquals(16, sb.getWidth());
        Color c = new Color(pixel(sb, 8, 8));
        assertTrue(Math.abs(c.getRed() - 200) < 8 && Math.abs(c.getGreen() - 40) < 8);
    }

    @Test
    public void decodesAwtImageScaledToTheDecompressionSize() {
        Snowbnd sb = new Snowbnd();
        assertEquals(0, sb.IMG_decompress_bitmap(sample(), 24));
        assertEquals(0x00FF00, pixel(sb, 1, 0));
        assertEquals(0xFFFFFF, pixel(sb, 0, 1));
        sb.IMGLOW_set_decompsize(6, 4);
        assertEquals(0, sb.IMG_decompress_bitmap(sample(), 24));
        assertEquals(6, sb.getWidth());
        assertEquals(4, sb.getHeight());
    }

    @Test
    public void rejectsUnknownAndTruncatedData() throws Exception {
        Snowbnd sb = new Snowbnd();
        // neither an image nor text (plain text is drawn as a page)
        byte[] junk = {0, 1, 2, 3, 4, 5, 6, 7};
        assertEquals(Snowbnd.ERR_FORMAT, sb.IMG_decompress_bitmap(new DataInputStream(new ByteArrayInputStream(junk)), 0));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(sample(), "png", out);
        byte[] png = Arrays.copyOf(out.toByteArray(), 40);
        assertTrue(sb.IMG_decompress_bitmap(new DataInputStream(new ByteArrayInputStream(png)), 0) < 0);
        // a page the image does not have
        assertTrue(sb.IMG_decompress_bitmap(encode(sample(), "png"), 1) < 0);
        // nothing decoded: nothing to draw or save
        assertTrue(sb.IMG_display_bitmap(new BufferedImage(4, 4, BufferedImage.TYPE_INT_RGB).getGraphics(), 0, 0, 4, 4) < 0);
    }

    @Test
    public void displaysCropScaledAndTurned() {
        Snowbnd sb = new Snowbnd();
        sb.IMG_decompress_bitmap(sample(), 24);
        sb.alias = 0;
        BufferedImage screen = new BufferedImage(6, 4, BufferedImage.TYPE_INT_RGB);
        assertEquals(0, sb.IMG_display_bitmap(screen.getGraphics(), 0, 0, 6, 4));
        assertEquals(0xFF0000, screen.getRGB(0, 0) & 0xFFFFFF);
        assertEquals(0x808080, screen.getRGB(5, 3) & 0xFFFFFF);

        // only the bottom row
        sb.set_croprect(0, 1, 3, 1);
        screen = new BufferedImage(3, 1, BufferedImage.TYPE_INT_RGB);
        assertEquals(0, sb.IMG_display_bitmap(screen.getGraphics(), 0, 0, 3, 1));
        assertEquals(0xFFFFFF, screen.getRGB(0, 0) & 0xFFFFFF);
        assertEquals(0x808080, screen.getRGB(2, 0) & 0xFFFFFF);

        // only the right column (blue over grey), turned by 90 degrees clockwise: grey left, blue right
        sb.set_croprect(2, 0, 1, 2);
        sb.display_angle(90);
        screen = new BufferedImage(4, 2, BufferedImage.TYPE_INT_RGB);
        assertEquals(0, sb.IMG_display_bitmap(screen.getGraphics(), 0, 0, 4, 2));
        assertEquals(0x808080, screen.getRGB(0, 1) & 0xFFFFFF);
        assertEquals(0x0000FF, screen.getRGB(3, 0) & 0xFFFFFF);
    }

    @Test
    public void savesJpegThatReadsBack() throws Exception {
        Snowbnd sb = new Snowbnd(32, 16, 24);
        byte[] row = new byte[sb.dis_row_bytes];
        for (int x = 0; x < 32; x++) {
            row[3 * x] = (byte) 200;   // blue
        }
        for (int y = 0; y < 8; y++) sb.IMGLOW_put_raster(y, row);
        File file = File.createTempFile("snowbnd", ".jpg");
        try {
            assertEquals(0, sb.IMG_save_bitmap(file.getPath(), Snowbnd.SAVE_JPEG));
            BufferedImage back = ImageIO.read(file);
            assertNotNull(back);
            assertEquals(32, back.getWidth());
            Color top = new Color(back.getRGB(16, 2));
            Color bottom = new Color(back.getRGB(16, 13));
            assertTrue(top.getBlue() > 150 && top.getRed() < 60);
            assertTrue(bottom.getRed() > 200 && bottom.getGreen() > 200);
            assertTrue(sb.IMG_save_bitmap(file.getPath(), 1000) < 0);
        } finally {
            file.delete();
        }
    }
}
