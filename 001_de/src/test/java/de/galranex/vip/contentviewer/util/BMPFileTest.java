package de.galranex.vip.contentviewer.util;

import static org.junit.Assert.assertEquals;

import java.awt.image.BufferedImage;

import org.junit.Test;

public class BMPFileTest {

    @Test
    public void theBitmapOfAnImageSurvivesTheRunLengthCompressionItIsSavedWith() {
        BufferedImage image = new BufferedImage(3, 2, BufferedImage.TYPE_INT_RGB);
        image.setRGB(0, 0, 0x112233);
        image.setRGB(2, 1, 0xAABBCC);
        byte[] bmp = new BMPFile().returnDIB(image, 3, 2);
        BMPCompression compression = new BMPCompression();

        byte[] restored = compression.decompressBmp(compression.compressBmp(bmp));

        // Rows go bottom-up as blue, green, red: the top-left pixel opens the second row.
        int pixels = 14 + 44;
        assertEquals(pixels, restored[10]);
        assertEquals(0x33, restored[pixels + 12] & 0xff);
        assertEquals(0x11, restored[pixels + 14] & 0xff);
        assertEquals(0xCC, restored[pixels + 6] & 0xff);
        assertEquals(0xAA, restored[pixels + 8] & 0xff);
    }
}
