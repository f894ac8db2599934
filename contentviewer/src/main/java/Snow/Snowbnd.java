package Snow;

import java.awt.Component;
import java.awt.Container;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.awt.image.DataBufferByte;
import java.awt.image.IndexColorModel;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.IOException;
import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageWriteParam;
import javax.imageio.ImageWriter;
import javax.imageio.stream.ImageOutputStream;

/**
 * The imaging engine: holds one bitmap (dis_dib) with its display state, decodes it from a
 * stream or an AWT image, hands its rows to the readers, writers and transforms of this package,
 * draws it and saves it.
 *
 * Rows are addressed two ways: a raster number counts from the top row (0) down, as the readers
 * deliver and the viewer reads them; the DibRow calls take the index of the row in the bottom-up
 * dib_ptr array itself. Status codes: 0 or more is success, a negative value an error.
 */
public class Snowbnd {

    // the format could not be recognised or is not read by this engine
    static final int ERR_FORMAT = -3;
    // the data could not be read, or ended too early
    static final int ERR_READ = -11;
    // there is no image to work on
    static final int ERR_NO_IMAGE = -1;

    public Dib dis_dib;
    // non-zero: the image is smoothed when it is drawn scaled
    public int alias = 1;

    int dis_width, dis_height, dis_row_bytes, dis_xsize, dis_ysize;
    // the crop rectangle: start column and row, then width and height
    int dis_crop_xs, dis_crop_ys, dis_crop_xe, dis_crop_ye;
    int dis_xs, dis_ys, dis_rotate;
    /**
     * These are true only between toRuns and fromRuns, while a 1-bit image is held as run lists.
     */
    boolean dis_compressed, dis_has_runs;
    int dis_max_size;
    // run lists of 1-bit rows (see DibUtil)
    int[][] dis_runs_ptrs;
    int rowBytes, scanStride;
    boolean hasAlpha, inverted;
    int flagNew;
    Component component;

    int decompWidth, decompHeight;
    int compQuality, jpgInterleaveX, jpgInterleaveY;
    int pdfDpi, pdfBits, pclResolution, pclBits;
    int documentDpi, documentPage, documentType;
    int utf8Mode;
    String overlayPath;

    /**
     * There is no image until one is decoded or prepared; the getters return 0 until then.
     */
    public Snowbnd() {
    }

    /** An engine holding a white image of the given size and depth. */
    public Snowbnd(int width, int height, int bitsPerPixel) {
        newDib(width, height, bitsPerPixel);
        // All bits set is white at every depth: the top grey index, or full 5-5-5, 24-bit or
        // 32-bit colour.
        java.util.Arrays.fill(dis_dib.dib_ptr, (byte) 0xff);
    }

    // ---------------------------------------------------------------- the image and its state

    /** Makes a new image of the given size (a grey palette up to 8 bits) the current one. */
    int newDib(int width, int height, int bitsPerPixel) {
        Dib dib = new Dib();
        dib.header = new Dib_Head();
        dib.header.biSize = 40;
        dib.header.biWidth = width;
        dib.header.biHeight = height;
        dib.header.biPlanes = 1;
        dib.header.biBitCount = bitsPerPixel;
        dib.header.biSizeImage = DibUtil.rowBytes(width, bitsPerPixel) * height;
        if (bitsPerPixel <= 8) {
            // The entries stay null; toImage reads a null entry as the grey i * 255 / (n - 1).
            dib.pRgb = new Rgbquad[1 << bitsPerPixel];
            DibUtil.setFormat(dib, "tiff");
        }
        return prepare(dib);
    }

    /**
     * Makes dib the current image, with room for its rows when it brings none, and resets the
     * display state to the whole image. The readers call it under the names below.
     */
    int prepare(Dib dib) {
        int stride = DibUtil.rowBytes(dib.header.biWidth, dib.header.biBitCount);
        // A negative biHeight still gets room for all its rows.
        int size = stride * Math.abs(dib.header.biHeight);
        // An array at least this large is kept as it is; otherwise the old rows are lost.
        if (dib.dib_ptr == null || dib.dib_ptr.length < size) dib.dib_ptr = new byte[size];
        dis_dib = dib;
        dis_width = dis_xsize = dib.header.biWidth;
        dis_height = dis_ysize = Math.abs(dib.header.biHeight);
        dis_row_bytes = rowBytes = scanStride = stride;
        dis_crop_xs = dis_crop_ys = 0;
        dis_crop_xe = dis_width;
        dis_crop_ye = dis_height;
        // fromRuns reads the run lists before calling this, since they are dropped here.
        dis_runs_ptrs = null;
        dis_has_runs = dis_compressed = false;
        return 0;
    }

    int open(Dib dib) {
        return prepare(dib);
    }

    int init(Dib dib) {
        return prepare(dib);
    }

    int allocImage(Dib dib) {
        return prepare(dib);
    }

    int fitBitmap(Dib dib) {
        return prepare(dib);
    }

    // the PDF document of the page that is shown (DibRenderer)
    PdfPageInfo pageInfo;

    int fitBitmap(Dib dib, PdfPageInfo info) {
        pageInfo = info;
        return prepare(dib);
    }

    void setupDib(Dib dib) {
        prepare(dib);
    }

    public int getWidth() {
        return dis_dib == null ? 0 : dis_dib.header.biWidth;
    }

    public int getHeight() {
        // This is biHeight as stored, which can be negative, unlike dis_height.
        return dis_dib == null ? 0 : dis_dib.header.biHeight;
    }

    public int getBitsPerPixel() {
        return dis_dib == null ? 0 : dis_dib.header.biBitCount;
    }

    public int getXdpi() {
        // The per-metre field holds dots per inch here: setXdpi stores the value as given, and
        // Reader writes it with the inch unit.
        return dis_dib == null ? 0 : dis_dib.header.biXPelsPerMeter;
    }

    public int getYdpi() {
        return dis_dib == null ? 0 : dis_dib.header.biYPelsPerMeter;
    }

    public int setXdpi(int dpi) {
        if (dis_dib == null) return ERR_NO_IMAGE;
        dis_dib.header.biXPelsPerMeter = dpi;
        return 0;
    }

    public int setYdpi(int dpi) {
        if (dis_dib == null) return ERR_NO_IMAGE;
        dis_dib.header.biYPelsPerMeter = dpi;
        return 0;
    }

    /** Sets the angle (0, 90, 180 or 270 degrees clockwise) the image is drawn at; returns the old. */
    public int display_angle(int angle) {
        int old = dis_rotate;
        // The angle is not checked here. IMG_display_bitmap reduces it modulo 360 and draws any
        // angle other than 90, 180 and 270 unturned.
        dis_rotate = angle;
        return old;
    }

    /** Sets the part of the image that is drawn, in image pixels. */
    public int set_croprect(int x, int y, int width, int height) {
        dis_crop_xs = x;
        dis_crop_ys = y;
        // Width and height go into the _xe and _ye fields; 0 or less means up to the image's edge.
        dis_crop_xe = width;
        dis_crop_ye = height;
        return 0;
    }

    public void setFrame(Container container) {
        component = container;
    }

    public int IMGLOW_set_decompsize(int width, int height) {
        // Only the next IMG_decompress_bitmap(Image) uses these, and it resets both to 0.
        decompWidth = width;
        decompHeight = height;
        return 0;
    }

    public int IMGLOW_set_comp_quality(int quality) {
        compQuality = quality;
        return 0;
    }

    public int IMGLOW_set_jpg_interleave(int horizontal, int vertical) {
        jpgInterleaveX = horizontal;
        jpgInterleaveY = vertical;
        return 0;
    }

    public int IMGLOW_set_overlay_path(String path) {
        overlayPath = path;
        return 0;
    }

    public int IMGLOW_set_pdf_input(int dpi, int bitsPerPixel) {
        pdfDpi = dpi;
        pdfBits = bitsPerPixel;
        return 0;
    }

    public int IMGLOW_set_document_input(int dpi, int page, int type) {
        documentDpi = dpi;
        documentPage = page;
        documentType = type;
        return 0;
    }

    int IMGLOW_set_pcl_input(int resolution, int bitsPerPixel) {
        pclResolution = resolution;
        pclBits = bitsPerPixel;
        return 0;
    }

    int getUtf8Mode() {
        return utf8Mode;
    }

    /** Releases the image. */
    public void finalize() {
        // Only the references are dropped; dis_height and the other sizes keep their values.
        dis_dib = null;
        dis_runs_ptrs = null;
    }

    // ---------------------------------------------------------------- rows

    /** Copies len bytes (at most one row) of buf into raster row. */
    int putRow(byte[] buf, int row, int len) {
        // A row outside the image is ignored and still reports 0.
        if (row < 0 || row >= dis_height) return 0;
        // Raster row r is array row dis_height - 1 - r, so with height 100, row 0 starts 99
        // strides in.
        System.arraycopy(buf, 0, dis_dib.dib_ptr, (dis_height - 1 - row) * dis_row_bytes, Math.min(len, dis_row_bytes));
        return 0;
    }

    /** Writes a run list (see DibUtil) as raster row of a 1-bit image. */
    int putRow(int[] runs, int row, int len) {
        writeRuns(runs, row, len);
        return 0;
    }

    void writeRuns(int[] runs, int row, int count) {
        if (row < 0 || row >= dis_height) return;
        DibUtil.expandRuns(dis_width, runs, dis_dib.dib_ptr, (dis_height - 1 - row) * dis_row_bytes);
    }

    int writeRow(byte[] buf, int row, int len) {
        return putRow(buf, row, len);
    }

    int process(byte[] buf, int row, int len) {
        return putRow(buf, row, len);
    }

    int store(byte[] buf, int row, int len) {
        return putRow(buf, row, len);
    }

    public void IMGLOW_put_raster(int row, byte[] buf) {
        putRow(buf, row, dis_row_bytes);
    }

    /** Copies len bytes (at most one row) of raster row into buf; returns the count. */
    int readRow(byte[] buf, int row, int len) {
        // A row out of range also gives ERR_NO_IMAGE.
        if (dis_dib == null || row < 0 || row >= dis_height) return ERR_NO_IMAGE;
        int n = Math.min(len, dis_row_bytes);
        System.arraycopy(dis_dib.dib_ptr, (dis_height - 1 - row) * dis_row_bytes, buf, 0, n);
        return n;
    }

    int getPixelData(byte[] buf, int row, int len) {
        return readRow(buf, row, len);
    }

    void IMGLOW_get_raster(int row, byte[] buf) {
        readRow(buf, row, dis_row_bytes);
    }

    /** Copies row y of the bottom-up array data into buf. */
    void copyDibRow(byte[] data, byte[] buf, int y, int len) {
        // y is the array row, not a raster row, so nothing is flipped here.
        System.arraycopy(data, y * len, buf, 0, len);
    }

    void readDibRow(byte[] data, byte[] buf, int y, int len) {
        copyDibRow(data, buf, y, len);
    }

    /** Copies buf into row y of the bottom-up array data of height rows. */
    int writeDibRow(byte[] buf, byte[] data, int y, int len, int height) {
        // height is not used.
        System.arraycopy(buf, 0, data, y * len, len);
        return 0;
    }

    int writeDibRows(byte[] buf, byte[] data, int y, int len, int height) {
        return writeDibRow(buf, data, y, len, height);
    }

    /** A new engine holding the given part of this image, or null when the part is empty. */
    Snowbnd IMG_get_bitmap_block(int x, int y, int width, int height) {
        // A block partly outside the image is allowed; only a width or height of 0 or less gives
        // null.
        if (dis_dib == null || width <= 0 || height <= 0) return null;
        int bits = dis_dib.header.biBitCount;
        Snowbnd block = new Snowbnd();
        Dib dib = new Dib();
        dib.header = new Dib_Head();
        dib.header.biSize = 40;
        dib.header.biWidth = width;
        dib.header.biHeight = height;
        dib.header.biPlanes = 1;
        dib.header.biBitCount = bits;
        dib.header.biSizeImage = DibUtil.rowBytes(width, bits) * height;
        dib.header.biXPelsPerMeter = dis_dib.header.biXPelsPerMeter;
        dib.header.biYPelsPerMeter = dis_dib.header.biYPelsPerMeter;
        // The palette array is shared with this image, not copied.
        dib.pRgb = dis_dib.pRgb;
        block.prepare(dib);
        byte[] src = new byte[dis_row_bytes];
        byte[] dst = new byte[block.dis_row_bytes];
        for (int r = 0; r < height; r++) {
            // Rows and columns outside this image stay 0 in the block.
            if (y + r < 0 || y + r >= dis_height) continue;
            readRow(src, y + r, dis_row_bytes);
            java.util.Arrays.fill(dst, (byte) 0);
            for (int c = 0; c < width; c++) {
                // Pixels are copied one by one, so x need not fall on a byte edge.
                if (x + c >= 0 && x + c < dis_width) setPixel(dst, c, bits, getPixel(src, x + c, bits));
            }
            block.putRow(dst, r, block.dis_row_bytes);
        }
        return block;
    }

    // the value of pixel x of a row: a palette index, or the packed bytes of the pixel
    private static int getPixel(byte[] row, int x, int bits) {
        if (bits < 8) {
            int bit = x * bits;
            // The leftmost pixel sits in the high bits: at 4 bits, x 3 is the low half of byte 1.
            return (row[bit >> 3] >> (8 - bits - (bit & 7))) & ((1 << bits) - 1);
        }
        int v = 0;
        // Bytes are read little-endian, so a blue, green, red pixel gives 0xRRGGBB.
        for (int i = 0, n = bits / 8; i < n; i++) v |= (row[x * n + i] & 0xFF) << (8 * i);
        return v;
    }

    private static void setPixel(byte[] row, int x, int bits, int v) {
        if (bits < 8) {
            int bit = x * bits;
            int shift = 8 - bits - (bit & 7);
            int mask = ((1 << bits) - 1) << shift;
            row[bit >> 3] = (byte) ((row[bit >> 3] & ~mask) | ((v << shift) & mask));
            return;
        }
        for (int i = 0, n = bits / 8; i < n; i++) row[x * n + i] = (byte) (v >> (8 * i));
    }

    // ---------------------------------------------------------------- decoding

    /**
     * Decodes page (0 for the first) of the image in the stream into this engine; the format is
     * taken from the data.
     */
    public int IMG_decompress_bitmap(DataInputStream in, int page) {
        // The whole stream is held in memory before the format is known.
        byte[] data = readAll(in);
        if (data == null) return ERR_READ;
        PrinterStream ps = new PrinterStream();
        ps.openBytes(data, 0);
        switch (formatOf(data)) {
            case FORMAT_IMAGEIO:
                return JpegDecoder.decode(0x80000000 | page, this, ps);
            case FORMAT_PDF:
                return DibRenderer.renderImage(0x80000000 | page, this, ps, pdfDpi, pdfBits);
            case FORMAT_TIFF:
                return TiffDecoder.decode(0x80000000 | page, this, stream(data));
            case FORMAT_PCL:
                return BitmapDecoder2.render(0x80000000 | page, this, data);
            case FORMAT_BMP:
                return BmpReader.readBitmap(0, this, stream(data));
            case FORMAT_PCX:
                return BitmapDecoder3.decode(0, this, stream(data));
            case FORMAT_DCX:
                return BitmapDecoder3.decodeEntry(0x80000000 | page, this, stream(data));
            case FORMAT_DICOM:
                return DicomImageReader.readDib(0, this, stream(data));
            case FORMAT_TARGA:
                return BmpLoader.loadBmp(0, this, stream(data));
            case FORMAT_TEXT:
                return BitmapTextRenderer.render(0x80000000 | page, this, stream(data));
            case FORMAT_RECORDS:
                return BitmapTextRenderer.renderPlain(0x80000000 | page, this, stream(data));
            case FORMAT_AFP:
                return ImageLoader.decode(0x80000000 | page, this, stream(data));
            default:
                return ERR_FORMAT;
        }
    }

    /** The number of pages of the image in the stream; the stream is left where it was. */
    public int IMGLOW_get_pages(DataInputStream in) {
        byte[] data = readAll(in);
        if (data == null) return ERR_READ;
        PrinterStream ps = new PrinterStream();
        ps.openBytes(data, 0);
        switch (formatOf(data)) {
            case FORMAT_IMAGEIO:
                return JpegDecoder.countPages(ps);
            case FORMAT_PDF:
                return DibRenderer.readSize(ps);
            case FORMAT_TIFF:
                return TiffDecoder.countPages(stream(data));
            case FORMAT_AFP:
                return ImageLoader.probe(stream(data));
            case FORMAT_PCL:
                return BitmapDecoder2.countPages(data);
            case FORMAT_DCX:
                return BitmapDecoder3.readUntilZero(stream(data));
            case FORMAT_TEXT:
                return BitmapTextRenderer.readAll(stream(data), this);
            case FORMAT_RECORDS:
                // This rounds up, so 55 records make 2 pages.
                return (records(data) + RECORDS_PER_PAGE - 1) / RECORDS_PER_PAGE;
            case FORMAT_UNKNOWN:
                return ERR_FORMAT;
            default:
                // BMP, PCX, DICOM and Targa data count as one page.
                return 1;
        }
    }

    /**
     * Copies an AWT image into this engine at the given depth, scaled to the size set with
     * IMGLOW_set_decompsize if one is set.
     */
    public int IMG_decompress_bitmap(Image image, int bitsPerPixel) {
        int w = image.getWidth(null);
        int h = image.getHeight(null);
        if (decompWidth > 0 && decompHeight > 0) {
            w = decompWidth;
            h = decompHeight;
            // Reset here, so the size applies to this one image only.
            decompWidth = decompHeight = 0;
        }
        if (w <= 0 || h <= 0) return ERR_NO_IMAGE;
        newDib(w, h, bitsPerPixel);
        ImageLoader2 loader = new ImageLoader2();
        Graphics g = loader.createGraphics(this, w, h);
        if (g == null) return ERR_NO_IMAGE;
        g.drawImage(image, 0, 0, w, h, null);
        g.dispose();
        return loader.imageData(this);
    }

    private static final int FORMAT_UNKNOWN = 0;
    // JPEG, PNG, GIF: JpegDecoder
    private static final int FORMAT_IMAGEIO = 1;
    private static final int FORMAT_PDF = 2;
    private static final int FORMAT_TIFF = 3;
    // PCL 5 with HP-GL/2: BitmapDecoder2
    private static final int FORMAT_PCL = 4;
    private static final int FORMAT_BMP = 5;
    private static final int FORMAT_PCX = 6;
    // a DCX file: PCX pages behind a table of their offsets
    private static final int FORMAT_DCX = 7;
    private static final int FORMAT_DICOM = 8;
    private static final int FORMAT_TARGA = 9;
    // plain text, drawn into a 1-bit page
    private static final int FORMAT_TEXT = 10;
    // EBCDIC lines, each behind its length in two bytes (renderPlain puts 54 on a page)
    private static final int FORMAT_RECORDS = 11;
    private static final int RECORDS_PER_PAGE = 54;
    // MO:DCA (AFP) documents and IOCA images: ImageLoader
    private static final int FORMAT_AFP = 12;
    // the document type of IMGLOW_set_document_input that reads the data as AFP
    static final int AFP_DOCUMENT = 74;

    // the format of the data, from its first bytes
    private int formatOf(byte[] d) {
        // The checks run in this order, so AFP_DOCUMENT only applies to data that is not JPEG,
        // PNG, GIF, PDF or TIFF.
        if (d.length >= 3 && (d[0] & 0xFF) == 0xFF && (d[1] & 0xFF) == 0xD8 && (d[2] & 0xFF) == 0xFF)
            return FORMAT_IMAGEIO;                                      // JPEG
        if (d.length >= 8 && (d[0] & 0xFF) == 0x89 && d[1] == 'P' && d[2] == 'N' && d[3] == 'G')
            return FORMAT_IMAGEIO;                                      // PNG
        if (d.length >= 6 && d[0] == 'G' && d[1] == 'I' && d[2] == 'F' && d[3] == '8')
            return FORMAT_IMAGEIO;                                      // GIF
        if (d.length >= 5 && d[0] == '%' && d[1] == 'P' && d[2] == 'D' && d[3] == 'F' && d[4] == '-')
            return FORMAT_PDF;
        if (d.length >= 8 && d[0] == d[1] && (d[0] == 'I' || d[0] == 'M'))
            return FORMAT_TIFF;
        // && binds tighter than ||, so any one of the three alternatives is enough.
        if (d.length >= 9 && (d[0] == 0x5A ? d[3] == (byte) 0xD3 : d[2] == (byte) 0xD3 && d[3] == (byte) 0xA8)
                || d.length >= 2 && d[0] == 0x70 && d[1] == 0 || documentType == AFP_DOCUMENT)
            return FORMAT_AFP;                                          // a structured field, or an IOCA segment
        if (d.length >= 2 && d[0] == 27 && (d[1] == 'E' || d[1] == '%' || d[1] == '&' || d[1] == '*' || d[1] == '('))
            return FORMAT_PCL;                                          // a printer reset or command
        if (d.length >= 2 && d[0] == 'B' && d[1] == 'M' || d.length >= 4 && d[0] == 40 && d[1] == 0 && d[2] == 0 && d[3] == 0)
            return FORMAT_BMP;                                          // with or without file header
        if (d.length >= 128 && d[0] == 0x0A && d[1] >= 0 && d[1] <= 5 && d[2] == 1)
            return FORMAT_PCX;
        if (d.length >= 4 && (d[0] & 0xFF) == 0xB1 && d[1] == 0x68 && (d[2] & 0xFF) == 0xDE && d[3] == 0x3A)
            return FORMAT_DCX;                                          // 987654321
        if (d.length >= 132 && d[128] == 'D' && d[129] == 'I' && d[130] == 'C' && d[131] == 'M')
            return FORMAT_DICOM;
        // These are octal escapes: image types 1, 2, 3, 9, 10 and 11, and depths 8, 15, 16, 24 and
        // 32. A negative byte never matches.
        if (d.length >= 18 && (d[1] & 0xFE) == 0 && "\1\2\3\11\12\13".indexOf(d[2]) >= 0
                && "\10\17\20\30\40".indexOf(d[16]) >= 0)
            return FORMAT_TARGA;                                        // colour map 0/1, image type, depth
        // This is tested before text, so any data whose length fields end exactly at its end is
        // read as records, even 00 00.
        if (records(d) > 0)
            return FORMAT_RECORDS;
        int n = Math.min(d.length, 4096);
        for (int i = 0; i < n; i++) {
            int c = d[i] & 0xFF;
            // Tab, line feed, form feed, carriage return and 0x1A pass, and bytes of 0x80 and up
            // count as text.
            if (c < 0x20 && c != '\t' && c != '\n' && c != '\f' && c != '\r' && c != 0x1A || c == 0x7F)
                return FORMAT_UNKNOWN;
        }
        // Empty data is unknown.
        return n > 0 ? FORMAT_TEXT : FORMAT_UNKNOWN;
    }

    // the number of length-framed records the data holds, or 0 when it does not end with a record
    private static int records(byte[] d) {
        int p = 0, n = 0;
        // Each record is a big-endian length followed by its bytes: 00 03 a b c 00 00 is two
        // records.
        for (; p + 2 <= d.length; n++) p += 2 + ((d[p] & 0xFF) << 8 | (d[p + 1] & 0xFF));
        return p == d.length ? n : 0;
    }

    // the data as the byte stream the readers take
    private static PrinterStream stream(byte[] data) {
        PrinterStream ps = new PrinterStream();
        ps.openStream(new DataInputStream(new ByteArrayInputStream(data)), 0);
        return ps;
    }

    // all bytes of the stream; a stream that can be reset is reset to where it was
    private static byte[] readAll(DataInputStream in) {
        try {
            // The mark covers any length, so reset still works after everything is read.
            if (in.markSupported()) in.mark(Integer.MAX_VALUE);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
            // Without mark support, the stream is left at its end.
            if (in.markSupported()) in.reset();
            return out.toByteArray();
        } catch (IOException e) {
            return null;
        }
    }

    // ---------------------------------------------------------------- display and save

    /** The whole image as an AWT image. */
    BufferedImage toImage() {
        return toImage(0, dis_height);
    }

    /** Raster rows y0 to y1 (exclusive) of the image as an AWT image, top row first. */
    BufferedImage toImage(int y0, int y1) {
        int w = dis_width, h = y1 - y0, bits = dis_dib.header.biBitCount;
        BufferedImage image;
        if (bits <= 8) {
            int n = 1 << bits;
            byte[] r = new byte[n], g = new byte[n], b = new byte[n];
            for (int i = 0; i < n; i++) {
                Rgbquad q = dis_dib.pRgb != null && i < dis_dib.pRgb.length ? dis_dib.pRgb[i] : null;
                // Grey ramp: 1 bit gives 0 and 255, and 4 bits give steps of 17.
                int v = i * 255 / (n - 1);
                r[i] = q != null ? q.rgbRed : (byte) v;
                g[i] = q != null ? q.rgbGreen : (byte) v;
                b[i] = q != null ? q.rgbBlue : (byte) v;
            }
            IndexColorModel cm = new IndexColorModel(bits, n, r, g, b);
            image = new BufferedImage(w, h, bits == 8 ? BufferedImage.TYPE_BYTE_INDEXED : BufferedImage.TYPE_BYTE_BINARY, cm);
        } else if (bits == 24) {
            // 3-byte BGR keeps the Dib's blue, green, red order, so rows copy as they are.
            image = new BufferedImage(w, h, BufferedImage.TYPE_3BYTE_BGR);
        } else {
            image = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        }
        byte[] row = new byte[dis_row_bytes];
        if (bits <= 8 || bits == 24) {
            byte[] pixels = ((DataBufferByte) image.getRaster().getDataBuffer()).getData();
            // The image's rows carry no padding, so only its own stride of each row is copied; 10
            // pixels at 1 bit are 2 bytes.
            int stride = pixels.length / h;
            for (int y = 0; y < h; y++) {
                readRow(row, y0 + y, dis_row_bytes);
                System.arraycopy(row, 0, pixels, y * stride, stride);
            }
        } else {
            int[] rgb = new int[w];
            for (int y = 0; y < h; y++) {
                readRow(row, y0 + y, dis_row_bytes);
                for (int x = 0; x < w; x++) {
                    // 0x7FFF gives 0xF8F8F8 below, and the top bit of a 16-bit pixel is ignored.
                    int v = getPixel(row, x, bits);
                    // 16 bits are 5-5-5 RGB, 32 bits blue, green, red and a spare byte
                    rgb[x] = bits == 16 ? (v & 0x7C00) << 9 | (v & 0x3E0) << 6 | (v & 0x1F) << 3 : v & 0xFFFFFF;
                }
                image.setRGB(0, y, w, 1, rgb, 0, w);
            }
        }
        return image;
    }

    /**
     * Draws the crop rectangle of the image, turned by the display angle, scaled into the
     * rectangle x, y, width, height of g.
     */
    public int IMG_display_bitmap(Graphics g, int x, int y, int width, int height) {
        if (dis_dib == null) return ERR_NO_IMAGE;
        int xs = Math.max(0, dis_crop_xs), ys = Math.max(0, dis_crop_ys);
        // Crop sizes of 0 or less reach the image's edge, and the end is clamped to it.
        int xe = dis_crop_xe > 0 ? Math.min(dis_width, dis_crop_xs + dis_crop_xe) : dis_width;
        int ye = dis_crop_ye > 0 ? Math.min(dis_height, dis_crop_ys + dis_crop_ye) : dis_height;
        // An empty crop or target draws nothing and still returns 0.
        if (xe <= xs || ye <= ys || width <= 0 || height <= 0) return 0;
        BufferedImage part = toImage(ys, ye).getSubimage(xs, 0, xe - xs, ye - ys);
        Graphics2D g2 = (Graphics2D) g.create();
        g2.setRenderingHint(RenderingHints.KEY_INTERPOLATION, alias != 0
                ? RenderingHints.VALUE_INTERPOLATION_BILINEAR : RenderingHints.VALUE_INTERPOLATION_NEAREST_NEIGHBOR);
        g2.translate(x, y);
        // Negative angles fold in, so -90 becomes 270.
        int angle = ((dis_rotate % 360) + 360) % 360;
        if (angle == 90) {
            // Turned clockwise, the image drawn height by width fills width by height.
            g2.translate(width, 0);
            g2.rotate(Math.PI / 2);
            g2.drawImage(part, 0, 0, height, width, null);
        } else if (angle == 180) {
            g2.translate(width, height);
            g2.rotate(Math.PI);
            g2.drawImage(part, 0, 0, width, height, null);
        } else if (angle == 270) {
            g2.translate(0, height);
            g2.rotate(-Math.PI / 2);
            g2.drawImage(part, 0, 0, height, width, null);
        } else {
            g2.drawImage(part, 0, 0, width, height, null);
        }
        g2.dispose();
        return 0;
    }

    // the save format that is written as a JPEG file
    static final int SAVE_JPEG = 13;
    // the save format that is written as (or appended to) a PDF file
    static final int SAVE_PDF = 59;
    // the save format (the AFP document type) that is written as (or appended to) an AFP document
    static final int SAVE_AFP = AFP_DOCUMENT;

    /** Writes the image to the file in the given format (13: JPEG; 59: PDF; 74: AFP; the others: ImageSaver). */
    public int IMG_save_bitmap(String filename, int format) {
        if (dis_dib == null) return ERR_NO_IMAGE;
        if (format == SAVE_AFP || format == SAVE_PDF) {
            // a page with the image added to the document the file already holds (AFP: in fields
            // with the 0x5A prefix)
            PrinterStream out = new PrinterStream();
            if (out.open(filename, 1) < 0) return ERR_READ;
            int status = format == SAVE_AFP ? BmpEncoder.writeBody(out, dis_dib, this, 1) : PdfWriter.writeImage(out, dis_dib, this, 0);
            out.close();
            return status;
        }
        if (format != SAVE_JPEG) return ImageSaver.save(this, filename, format);
        // JPEG takes no palette, so the image is first drawn into 3-byte colour.
        BufferedImage rgb = new BufferedImage(dis_width, dis_height, BufferedImage.TYPE_3BYTE_BGR);
        Graphics g = rgb.getGraphics();
        g.drawImage(toImage(0, dis_height), 0, 0, null);
        g.dispose();
        ImageWriter writer = ImageIO.getImageWritersByFormatName("jpeg").next();
        File file = new File(filename);
        // The file is deleted first, since the output stream writes over an existing file without
        // shortening it.
        file.delete();
        try (ImageOutputStream out = ImageIO.createImageOutputStream(file)) {
            writer.setOutput(out);
            ImageWriteParam param = writer.getDefaultWriteParam();
            if (compQuality > 0) {
                param.setCompressionMode(ImageWriteParam.MODE_EXPLICIT);
                // Quality 1 to 100 becomes 0.01 to 1.0, and anything above 100 is capped; 0 or
                // less keeps the writer's default.
                param.setCompressionQuality(Math.min(compQuality, 100) / 100f);
            }
            writer.write(null, new IIOImage(rgb, null, null), param);
        } catch (IOException | RuntimeException e) {
            // Write failures also come back as ERR_READ.
            return ERR_READ;
        } finally {
            writer.dispose();
        }
        return 0;
    }

    // ---------------------------------------------------------------- transforms

    // The transforms are those of BitmapOps. A 1-bit image goes through them as run lists (see
    // DibUtil), flagged under the names the transforms test, and comes back as rows.

    // the row scaler the resize transforms use
    Scaler scaler = new Scaler();

    /** Turns the image by angle hundredths of a degree clockwise, onto a canvas that holds it all. */
    public int IMG_rotate_bitmap(int angle) {
        if (dis_dib == null) return ERR_NO_IMAGE;
        // This must come first, since a 1-bit image reaches the transform as run lists.
        toRuns();
        return fromRuns(BitmapOps.rotate(this, angle));
    }

    public int IMG_resize_bitmap(int width, int height) {
        if (dis_dib == null) return ERR_NO_IMAGE;
        toRuns();
        return fromRuns(BitmapOps.resize(this, width, height));
    }

    /** Removes specks from a 1-bit image: a black pixel stays when its score passes quality / 10 (1 to 9). */
    public int IMG_despeckel_bitmap(int quality) {
        if (dis_dib == null) return ERR_NO_IMAGE;
        toRuns();
        return fromRuns(BitmapOps.thresholdRows(this, quality));
    }

    /** Finds the skew of a 1-bit image between min and max degrees; angle[0] gets the degrees. */
    public int IMG_get_deskew_angle(int[] angle, int min, int max) {
        if (dis_dib == null) return ERR_NO_IMAGE;
        toRuns();
        return fromRuns(BitmapOps.findAngle(this, angle, min, max));
    }

    /** Turns a 1-bit image by the angle IMG_get_deskew_angle found. */
    public int IMG_deskew_bitmap(int angle) {
        if (dis_dib == null) return ERR_NO_IMAGE;
        toRuns();
        return fromRuns(BitmapOps.rotateBitmap(this, angle));
    }

    // makes the run lists of a 1-bit image, room for as many rows as the longer side
    private void toRuns() {
        // Only a 1-bit image gets run lists; others pass through with all four flags false.
        boolean runs = dis_dib.header.biBitCount == 1;
        if (runs) {
            dis_runs_ptrs = new int[Math.max(dis_width, dis_height)][];
            byte[] row = new byte[dis_row_bytes];
            int[] work = new int[dis_width + 8];
            for (int y = 0; y < dis_height; y++) {
                readRow(row, y, dis_row_bytes);
                DibUtil.storeRowRuns(row, this, y, dis_width, work);
            }
        }
        dis_has_runs = dis_compressed = hasAlpha = inverted = runs;
    }

    // takes the image as the transform left it (its rows from the run lists) and returns status
    private int fromRuns(int status) {
        int[][] runs = dis_has_runs ? dis_runs_ptrs : null;
        // Set to null so prepare makes a fresh zeroed array for the transform's new size before
        // the runs are written in.
        if (runs != null) dis_dib.dib_ptr = null;
        prepare(dis_dib);
        // runs[y] holds raster row y, as toRuns stored it.
        for (int y = 0; runs != null && y < dis_height; y++) writeRuns(runs[y], y, dis_width);
        // prepare has already cleared the run flags; these two are cleared here.
        hasAlpha = inverted = false;
        return status;
    }
}
