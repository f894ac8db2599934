package de.galranex.vip.contentviewer.util;

import java.awt.Image;
import java.awt.image.PixelGrabber;

/**
 * Turns an image into a 24-bit bitmap file in the layout that BMPCompression reads: the 14-byte
 * file header, the 40-byte info header, one RGBQUAD, then the rows bottom-up as BGR triplets,
 * each row padded to a multiple of 4 bytes.
 */
public class BMPFile {

    private static final int FILEHEADER_SIZE = 14;
    /**
     * The 40-byte info header plus one zero RGBQUAD, matching BITMAPINFO_SIZE in BMPCompression.
     */
    private static final int INFO_SIZE = 44;

    /**
     * @return the bitmap file, or null if the pixels of the image cannot be read
     */
    public byte[] returnDIB(Image img, int width, int height) {
        int[] pixels = new int[width * height];
        PixelGrabber grabber = new PixelGrabber(img, 0, 0, width, height, pixels, 0, width);
        try {
            if (!grabber.grabPixels()) {
                return null;
            }
        } catch (InterruptedException e) {
            return null;
        }
        // Rows are padded to 4 bytes: width 5 gives (15 + 3) / 4 * 4 = 16.
        int scanLine = (width * 3 + 3) / 4 * 4;
        int offBits = FILEHEADER_SIZE + INFO_SIZE;
        byte[] bmp = new byte[offBits + scanLine * height];
        bmp[0] = 'B';
        bmp[1] = 'M';
        writeInt(bmp, 2, bmp.length);
        writeInt(bmp, 10, offBits);
        writeInt(bmp, 14, 40);
        writeInt(bmp, 18, width);
        writeInt(bmp, 22, height);
        bmp[26] = 1;
        // The compression field at offset 30 stays 0, meaning uncompressed.
        bmp[28] = 24;
        writeInt(bmp, 34, scanLine * height);
        for (int y = 0; y < height; y++) {
            // Image row 0 lands in the last row of the file.
            int offset = offBits + (height - 1 - y) * scanLine;
            for (int x = 0; x < width; x++) {
                int rgb = pixels[y * width + x];
                // PixelGrabber delivers 0xAARRGGBB, so the low byte is blue; alpha is dropped.
                bmp[offset++] = (byte) rgb;
                bmp[offset++] = (byte) (rgb >> 8);
                bmp[offset++] = (byte) (rgb >> 16);
            }
        }
        return bmp;
    }

    private void writeInt(byte[] data, int offset, int value) {
        data[offset] = (byte) value;
        data[offset + 1] = (byte) (value >> 8);
        data[offset + 2] = (byte) (value >> 16);
        data[offset + 3] = (byte) (value >> 24);
    }
}
