package Snow;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import javax.imageio.ImageIO;

/**
 * The CCITT fax data of 1-bit PDF images (K -1, Group 4), through the TIFF codec of javax.imageio:
 * write encodes a 1-bit DIB (ImageSaver.group4), readFax decodes such data again.
 */
final class FilterNone {

    /** Writes the DIB's Group 4 data to the writer; returns the count written or -1. */
    static int write(PrinterStream writer, Dib dib, Snowbnd snowbnd, int flags, int group) {
        int w = dib.header.biWidth, h = Math.abs(dib.header.biHeight);
        int stride = DibUtil.rowBytes(w, dib.header.biBitCount);
        BufferedImage image = new BufferedImage(w, h, BufferedImage.TYPE_BYTE_BINARY);
        // A light palette entry 0 makes bit 0 white; with no palette a set bit is white.
        boolean zeroWhite = dib.pRgb != null && (dib.pRgb[0].rgbRed & 255) >= 128;
        for (int y = 0; y < h; y++) {
            int at = (h - 1 - y) * stride;
            for (int x = 0; x < w; x++) {
                boolean one = (dib.dib_ptr[at + x / 8] & (0x80 >> (x & 7))) != 0;
                // White when the bit differs from zeroWhite: zeroWhite true and a clear bit give
                // white.
                image.setRGB(x, y, one != zeroWhite ? 0xffffffff : 0xff000000);
            }
        }
        byte[] data = ImageSaver.group4(image);
        if (data == null)
            return -1;
        writer.write(data, 0, data.length);
        return data.length;
    }

    /** Decodes CCITT fax data (k < 0 Group 4, else Group 3) of a w x h image. */
    static BufferedImage readFax(byte[] data, int w, int h, int k) throws IOException {
        // Tag, type (3 SHORT, 4 LONG), value: width, length, one bit per sample, compression 4 or
        // 3, WhiteIsZero, strip offset, rows per strip, strip bytes, then T6 or T4 options, where
        // k > 0 sets 2-D coding.
        int[][] tags = {{256, 4, w}, {257, 4, h}, {258, 3, 1}, {259, 3, k < 0 ? 4 : 3}, {262, 3, 0},
                {273, 4, 0}, {278, 4, h}, {279, 4, data.length}, {k < 0 ? 293 : 292, 4, k > 0 ? 1 : 0}};
        // Header 8, entry count 2, nine 12-byte entries and the zero next-IFD offset make 122,
        // where the data starts.
        int start = 8 + 2 + tags.length * 12 + 4;
        byte[] file = new byte[start + data.length];
        // Little-endian header "II", 42, first IFD at offset 8.
        file[0] = 'I';
        file[1] = 'I';
        file[2] = 42;
        file[4] = 8;
        file[8] = (byte) tags.length;
        for (int i = 0; i < tags.length; i++) {
            int at = 10 + i * 12;
            // The strip offset must point at the data placed after the IFD.
            int value = tags[i][0] == 273 ? start : tags[i][2];
            file[at] = (byte) tags[i][0];
            file[at + 1] = (byte) (tags[i][0] >> 8);
            file[at + 2] = (byte) tags[i][1];
            file[at + 4] = 1;
            // Values go little-endian into the 4-byte field, so a SHORT sits in its first two
            // bytes.
            for (int b = 0; b < 4; b++)
                file[at + 8 + b] = (byte) (value >> (8 * b));
        }
        System.arraycopy(data, 0, file, start, data.length);
        return ImageIO.read(new ByteArrayInputStream(file));
    }
}
