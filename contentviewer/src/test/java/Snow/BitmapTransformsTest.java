/*
 * Checks rotation, resizing, deskewing and despeckling in Snowbnd on small synthetic images, and
 * checks the error codes each transform returns. The helpers write pixels row by row with
 * IMGLOW_get_raster and IMGLOW_put_raster, and they read single pixels back the same way. `image`
 * clears a square to black at 1, 8 or 24 bits, and `page` draws a tilted grid of word blocks. Each
 * test checks a zero return, the new width and height, and where known pixels have moved.
 */
package Snow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Random;
import org.junit.Test;

/** The transforms of BitmapOps as the viewer calls them, through Snowbnd. */
public class BitmapTransformsTest {

    /**
     * Each depth-generic test repeats over these depths: packed 1-bit rows and byte-per-channel
     * rows.
     */
    private static final int[] DEPTHS = {1, 8, 24};

    // a white image with a black square of side n at x, y
    private static Snowbnd image(int w, int h, int bits, int x, int y, int n) {
        Snowbnd sb = new Snowbnd(w, h, bits);
        byte[] row = new byte[sb.dis_row_bytes];
        for (int r = y; r < y + n; r++) {
            sb.IMGLOW_get_raster(r, row);
            for (int c = x; c < x + n; c++) {
                // At 1 bit, pixel c is bit 7 - (c & 7) of byte c >> 3, and a cleared bit is black;
                // for example, c = 10 clears mask 0x20 in byte 1. At deeper depths every byte of
                // the pixel is zeroed.
                if (bits == 1) row[c >> 3] &= ~(0x80 >> (c & 7));
                else for (int i = 0; i < bits / 8; i++) row[c * bits / 8 + i] = 0;
            }
            sb.IMGLOW_put_raster(r, row);
        }
        return sb;
    }

    private static boolean black(Snowbnd sb, int x, int y) {
        byte[] row = new byte[sb.dis_row_bytes];
        sb.IMGLOW_get_raster(y, row);
        int bits = sb.getBitsPerPixel();
        // At 8 and 24 bits only the first byte of the pixel is tested; at 24 bits pixel x starts
        // at byte 3x.
        return bits == 1 ? (row[x >> 3] & (0x80 >> (x & 7))) == 0 : row[x * bits / 8] == 0;
    }

    private static int blackCount(Snowbnd sb) {
        int n = 0;
        for (int y = 0; y < sb.getHeight(); y++)
            for (int x = 0; x < sb.getWidth(); x++) if (black(sb, x, y)) n++;
        return n;
    }

    // a 600 x 400 bi-level page of ten lines of words, turned by deg degrees clockwise
    private static Snowbnd page(double deg) {
        Snowbnd sb = new Snowbnd(600, 400, 1);
        double c = Math.cos(Math.toRadians(deg)), s = Math.sin(Math.toRadians(deg));
        byte[] row = new byte[sb.dis_row_bytes];
        for (int y = 0; y < 400; y++) {
            java.util.Arrays.fill(row, (byte) 0xFF);
            for (int x = 0; x < 600; x++) {
                // (u, v) is the pixel turned back about the centre (300, 200), so the grid is laid
                // out untilted and appears turned. Rows with v % 30 < 8 between 60 and 340 give
                // ten 8-pixel lines, and u % 40 < 32 gives 32-pixel words.
                double u = (x - 300) * c + (y - 200) * s + 300, v = (y - 200) * c - (x - 300) * s + 200;
                if (u > 80 && u < 520 && v > 60 && v < 340 && (int) v % 30 < 8 && (int) u % 40 < 32)
                    row[x >> 3] &= ~(0x80 >> (x & 7));
            }
            sb.IMGLOW_put_raster(y, row);
        }
        return sb;
    }

    @Test
    public void rotatesByQuarterTurnsClockwise() {
        for (int bits : DEPTHS) {
            // A 4 x 4 square at columns 8 to 11, rows 0 to 3: the top right corner of a 12 x 6
            // image.
            Snowbnd sb = image(12, 6, bits, 8, 0, 4);
            // Angles are in hundredths of a degree. Clockwise, (x, y) goes to (5 - y, x), so the
            // square lands at columns 2 to 5, rows 8 to 11.
            assertEquals(0, sb.IMG_rotate_bitmap(9000));
            assertEquals(6, sb.getWidth());
            assertEquals(12, sb.getHeight());
            // the top right corner goes to the bottom right
            assertTrue("bits " + bits, black(sb, 3, 9) && !black(sb, 3, 1));
            // A half turn of the 6 x 12 image maps (x, y) to (5 - x, 11 - y), which moves the
            // square to columns 0 to 3, rows 0 to 3.
            assertEquals(0, sb.IMG_rotate_bitmap(18000));
            assertTrue("bits " + bits, black(sb, 2, 2) && !black(sb, 2, 9));
            // a quarter turn back (27000) leaves the square turned by a half turn: bottom left
            assertEquals(0, sb.IMG_rotate_bitmap(-9000));
            assertEquals(12, sb.getWidth());
            assertTrue("bits " + bits, black(sb, 0, 5) && black(sb, 3, 2) && !black(sb, 0, 1) && !black(sb, 4, 4));
        }
    }

    @Test
    public void rotatesByAnAngleOntoALargerCanvas() {
        for (int bits : new int[] {1, 24}) {
            Snowbnd sb = image(60, 40, bits, 37, 17, 6);
            // A zero angle succeeds and keeps the canvas size.
            assertEquals(0, sb.IMG_rotate_bitmap(0));
            assertEquals(60, sb.getWidth());
            assertEquals(0, sb.IMG_rotate_bitmap(4500));
            // The 45-degree canvas is (60 + 40) x cos 45 ≈ 70.7 wide, and 70 is kept.
            assertEquals(70, sb.getWidth());
            assertEquals(70, sb.getHeight());
            // the square right of the centre turns down, not up
            assertTrue("bits " + bits, black(sb, 42, 41));
            assertFalse("bits " + bits, black(sb, 41, 28));
        }
    }

    @Test
    public void resizesUpAndDown() {
        for (int bits : DEPTHS) {
            Snowbnd sb = image(8, 6, bits, 4, 2, 4);
            // Doubling moves the square from columns 4 to 7, rows 2 to 5 to columns 8 to 15, rows
            // 4 to 11.
            assertEquals(0, sb.IMG_resize_bitmap(16, 12));
            assertEquals(16, sb.getWidth());
            assertEquals(12, sb.getHeight());
            assertTrue("bits " + bits, black(sb, 12, 8) && black(sb, 8, 4) && !black(sb, 7, 8));
            // A quarter of the 16 x 12 size puts the square at columns 2 to 3, rows 1 to 2.
            assertEquals(0, sb.IMG_resize_bitmap(4, 3));
            assertEquals(4, sb.getWidth());
            assertTrue("bits " + bits, black(sb, 3, 1) && !black(sb, 0, 0));
        }
    }

    @Test
    public void deskewsAPageTiltedByAFewDegrees() {
        Snowbnd sb = page(5);
        int[] angle = new int[1];
        // The angle comes back through the one-element array. It is expected within one of -5, the
        // turn that undoes the tilt. Unlike rotation, deskewing keeps the 600-pixel width, and
        // measuring again gives 0.
        assertEquals(0, sb.IMG_get_deskew_angle(angle, -15, 15));
        assertTrue("angle " + angle[0], Math.abs(angle[0] + 5) <= 1);
        assertEquals(0, sb.IMG_deskew_bitmap(angle[0]));
        assertEquals(600, sb.getWidth());
        assertEquals(0, sb.IMG_get_deskew_angle(angle, -15, 15));
        assertEquals(0, angle[0]);
    }

    @Test
    public void despeckleRemovesSpecksAndKeepsTheText() {
        Snowbnd sb = page(0);
        int text = blackCount(sb);
        // A fixed seed puts the specks in the same places on every run.
        Random random = new Random(1);
        // Specks go in rows 350 to 394, below the last text line (rows up to 337).
        for (int i = 0; i < 100; i++) {
            // one- and two-pixel specks in the margin below the text
            int x = random.nextInt(590), y = 350 + random.nextInt(45);
            sb.IMGLOW_put_raster(y, rowWithSpeck(sb, y, x, 1 + i % 2));
        }
        assertTrue(blackCount(sb) > text);
        assertEquals(0, sb.IMG_despeckel_bitmap(30));
        int left = blackCount(sb);
        for (int y = 345; y < 400; y++)
            for (int x = 0; x < 600; x++) assertFalse(x + "," + y, black(sb, x, y));
        // At least 90% of the text pixels must survive; the bound uses integer division.
        assertTrue(left + " of " + text, left > text * 9 / 10);
    }

    private static byte[] rowWithSpeck(Snowbnd sb, int y, int x, int n) {
        byte[] row = new byte[sb.dis_row_bytes];
        sb.IMGLOW_get_raster(y, row);
        for (int c = x; c < x + n; c++) row[c >> 3] &= ~(0x80 >> (c & 7));
        return row;
    }

    @Test
    public void refusesWithoutAnImageAndDeskewsOnlyBiLevel() {
        // A Snowbnd built without a size holds no image, so every transform refuses.
        Snowbnd none = new Snowbnd();
        assertEquals(Snowbnd.ERR_NO_IMAGE, none.IMG_rotate_bitmap(9000));
        assertEquals(Snowbnd.ERR_NO_IMAGE, none.IMG_resize_bitmap(10, 10));
        assertEquals(Snowbnd.ERR_NO_IMAGE, none.IMG_despeckel_bitmap(30));
        assertEquals(Snowbnd.ERR_NO_IMAGE, none.IMG_get_deskew_angle(new int[1], -15, 15));
        assertEquals(Snowbnd.ERR_NO_IMAGE, none.IMG_deskew_bitmap(3));
        Snowbnd color = image(20, 10, 24, 0, 0, 4);
        // On a 24-bit image, despeckle and both deskew calls return -21 and leave the width and
        // pixels unchanged.
        assertEquals(-21, color.IMG_despeckel_bitmap(30));
        assertEquals(-21, color.IMG_get_deskew_angle(new int[1], -15, 15));
        assertEquals(-21, color.IMG_deskew_bitmap(3));
        assertEquals(20, color.getWidth());
        assertTrue(black(color, 1, 1));
    }
}
