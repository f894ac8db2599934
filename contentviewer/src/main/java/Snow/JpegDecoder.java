package Snow;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.Iterator;
import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.metadata.IIOMetadata;
import javax.imageio.metadata.IIOMetadataFormatImpl;
import javax.imageio.stream.ImageInputStream;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Reads JPEG, PNG and GIF images through javax.imageio into a 24-bit engine image.
 */
final class JpegDecoder {

    private JpegDecoder() {
    }

    /**
     * Decodes the image that starts at the stream offset flags, or with bit 31 set the image (page)
     * given by the low 16 bits of flags, into bounds. Returns 0, Snowbnd.ERR_FORMAT when the data is
     * no image of these formats or has no such page, or Snowbnd.ERR_READ when it cannot be read.
     */
    static int decode(int flags, Snowbnd bounds, PrinterStream in) {
        // With bit 31 set, the low 16 bits are the page and reading starts at offset 0. For
        // example, 0x80000002 reads page 2. Otherwise flags is the offset and the page is 0.
        int page = (flags & 0x80000000) != 0 ? flags & 0xFFFF : 0;
        BufferedImage image;
        IIOMetadata meta;
        try {
            ImageReader reader = reader(in, (flags & 0x80000000) != 0 ? 0 : flags);
            if (reader == null) return Snowbnd.ERR_FORMAT;
            // getNumImages(true) may scan the whole stream. A page at or past the count gives
            // ERR_FORMAT.
            if (page >= reader.getNumImages(true)) return Snowbnd.ERR_FORMAT;
            image = reader.read(page);
            meta = reader.getImageMetadata(page);
        } catch (IOException | RuntimeException e) {
            return Snowbnd.ERR_READ;
        }
        int w = image.getWidth();
        int h = image.getHeight();
        // The engine image is always 24 bits, whatever the source depth. Alpha is dropped.
        bounds.newDib(w, h, 24);
        bounds.dis_dib.header.biXPelsPerMeter = dpi(meta, "HorizontalPixelSize");
        bounds.dis_dib.header.biYPelsPerMeter = dpi(meta, "VerticalPixelSize");
        // dis_row_bytes may be more than 3 * w. Bytes past the pixels are never written and stay
        // zero.
        byte[] row = new byte[bounds.dis_row_bytes];
        int[] rgb = new int[w];
        for (int y = 0; y < h; y++) {
            image.getRGB(0, y, w, 1, rgb, 0, w);
            for (int x = 0, p = 0; x < w; x++) {
                // Pixels are stored blue, green, red: the low byte of the ARGB int comes first.
                row[p++] = (byte) rgb[x];
                row[p++] = (byte) (rgb[x] >> 8);
                row[p++] = (byte) (rgb[x] >> 16);
            }
            bounds.putRow(row, y, row.length);
        }
        return 0;
    }

    /** The number of images (pages) in the stream, or an error status. */
    static int countPages(PrinterStream in) {
        try {
            ImageReader reader = reader(in, 0);
            return reader == null ? Snowbnd.ERR_FORMAT : reader.getNumImages(true);
        } catch (IOException | RuntimeException e) {
            return Snowbnd.ERR_READ;
        }
    }

    // a reader for the bytes of the stream from offset on
    private static ImageReader reader(PrinterStream in, int offset) throws IOException {
        in.seek(offset, 0);
        // An offset past the end gives an empty array. No reader matches it, so the result is
        // ERR_FORMAT.
        byte[] data = new byte[Math.max(0, in.length - offset)];
        in.readBytes(data, 0, data.length);
        ImageInputStream iis = ImageIO.createImageInputStream(new ByteArrayInputStream(data));
        Iterator<ImageReader> readers = ImageIO.getImageReaders(iis);
        if (!readers.hasNext()) return null;
        ImageReader reader = readers.next();
        reader.setInput(iis);
        return reader;
    }

    // the resolution in dots per inch the image file gives (as its pixel size in millimetres), 0 when it gives none
    private static int dpi(IIOMetadata meta, String name) {
        if (meta == null || !meta.isStandardMetadataFormatSupported()) return 0;
        NodeList nodes = ((Element) meta.getAsTree(IIOMetadataFormatImpl.standardMetadataFormatName))
                .getElementsByTagName(name);
        if (nodes.getLength() == 0) return 0;
        try {
            float mm = Float.parseFloat(((Element) nodes.item(0)).getAttribute("value"));
            // Pixel size in millimetres converts to 25.4 / mm dots per inch. 0.3528 mm gives 72.
            return mm > 0 ? Math.round(25.4f / mm) : 0;
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
