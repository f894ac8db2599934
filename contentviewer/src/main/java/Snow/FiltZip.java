/*
 * Re-encodes a bottom-up DIB, either palette-packed or 24/32-bit BGR, as a baseline JPEG through
 * javax.imageio and writes the bytes to the writer. A palette image whose entries all have equal
 * red, green and blue goes out as a gray JPEG, and anything else goes out as RGB.
 */
package Snow;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import javax.imageio.ImageIO;

/**
 * The DCT data of 8-bit and colour PDF images: the DIB as a baseline JPEG (gray when its palette
 * is gray), through javax.imageio.
 */
final class FiltZip {

    /** Writes the DIB's JPEG data to the writer; returns the count written or -1. */
    static int write(PrinterStream writer, Dib dib, Snowbnd snowbnd) {
        int w = dib.header.biWidth, h = Math.abs(dib.header.biHeight), bits = dib.header.biBitCount;
        int stride = DibUtil.rowBytes(w, bits);
        // Gray stays true only while every palette entry has equal red, green and blue; a single
        // coloured entry makes the image RGB.
        boolean gray = bits <= 8 && dib.pRgb != null;
        for (int i = 0; gray && i < dib.pRgb.length; i++)
            gray = dib.pRgb[i].rgbRed == dib.pRgb[i].rgbGreen && dib.pRgb[i].rgbRed == dib.pRgb[i].rgbBlue;
        BufferedImage image = new BufferedImage(w, h, gray ? BufferedImage.TYPE_BYTE_GRAY : BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < h; y++) {
            // DIB rows are stored bottom-up, so image row 0 reads the last stored row.
            int at = (h - 1 - y) * stride;
            for (int x = 0; x < w; x++) {
                int rgb;
                if (bits >= 24) {
                    int k = at + x * (bits / 8);
                    rgb = (dib.dib_ptr[k + 2] & 255) << 16 | (dib.dib_ptr[k + 1] & 255) << 8 | dib.dib_ptr[k] & 255;
                } else {
                    int bit = x * bits;
                    // For example, 4 bits at x = 3: bit 12 lies in byte 1, is shifted right by 0
                    // and is masked to the low nibble.
                    int v = (dib.dib_ptr[at + bit / 8] & 255) >> (8 - bits - bit % 8) & ((1 << bits) - 1);
                    // An index past the end of the palette takes its last entry.
                    Rgbquad q = dib.pRgb[Math.min(v, dib.pRgb.length - 1)];
                    rgb = (q.rgbRed & 255) << 16 | (q.rgbGreen & 255) << 8 | q.rgbBlue & 255;
                }
                image.setRGB(x, y, rgb);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            // A false result means no JPEG writer was found, and the method returns -1.
            if (!ImageIO.write(image, "jpeg", out))
                return -1;
        } catch (IOException e) {
            return -1;
        }
        byte[] data = out.toByteArray();
        writer.write(data, 0, data.length);
        return data.length;
    }
}
