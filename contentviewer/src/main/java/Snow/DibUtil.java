package Snow;

/**
 * Static helpers shared by the readers, writers and transforms: row sizes, byte fills, byte order,
 * palettes and the run lists of 1-bit rows.
 *
 * A run list (Snowbnd.dis_runs_ptrs[row]) holds in entry 0 its own length in bytes, from entry 1
 * the start and end columns of each stretch of black (0) pixels, and three closing entries equal
 * to the row width.
 */
final class DibUtil {

    // the 16 colours a PCX file without a palette of its own is shown with
    private static final int[] PCX_COLORS = {
        0x000000, 0x0000AA, 0x00AA00, 0x00AAAA, 0xAA0000, 0xAA00AA, 0xAA5500, 0xAAAAAA,
        0x555555, 0x5555FF, 0x55FF55, 0x55FFFF, 0xFF5555, 0xFF55FF, 0xFFFF55, 0xFFFFFF};

    private DibUtil() {
    }

    /** Bytes in one DIB row: width * bits rounded up to a multiple of 4 bytes. */
    static int rowBytes(int width, int bitsPerPixel) {
        // Int math, so width * bitsPerPixel + 31 must not overflow. For width 100 at 24 bits:
        // (2400 + 31) / 32 * 4 = 300.
        return ((width * bitsPerPixel + 31) / 32) * 4;
    }

    static void fill(byte[] b, int value, int length) {
        // Fills indices 0 to length - 1. A length beyond b.length throws
        // ArrayIndexOutOfBoundsException, and a negative one throws IllegalArgumentException.
        java.util.Arrays.fill(b, 0, length, (byte) value);
    }

    static void clearBytes(byte[] b, int offset, int length) {
        java.util.Arrays.fill(b, offset, offset + length, (byte) 0);
    }

    /** Swaps the byte order of a value read most significant byte first. */
    static int fromLittleEndian(int value) {
        return Integer.reverseBytes(value);
    }

    static short fromLittleEndian(short value) {
        return Short.reverseBytes(value);
    }

    static int unsigned(int value) {
        // Returns a signed byte to 0..255. (byte) 0xF0 widens to -16 and comes back as 240.
        return value & 0xFF;
    }

    /**
     * Fills the palette the way the named format shows an image that brings none: "pcx" with the
     * 16 standard PCX colours, any other with a grey ramp from black to white.
     */
    static void setFormat(Dib dib, String format) {
        if (dib.pRgb == null) return;
        int n = dib.pRgb.length;
        for (int i = 0; i < n; i++) {
            // Null slots are created, so a freshly allocated palette array can be passed.
            if (dib.pRgb[i] == null) dib.pRgb[i] = new Rgbquad();
            int rgb;
            // format must not be null. The PCX colours apply only to a 16-entry palette, so "pcx"
            // with any other size gets the grey ramp.
            if (format.equals("pcx") && n == 16) {
                rgb = PCX_COLORS[i];
            } else {
                // With 4 entries the ramp is 0, 85, 170, 255. A one-entry palette is black.
                int v = n > 1 ? i * 255 / (n - 1) : 0;
                rgb = v << 16 | v << 8 | v;
            }
            dib.pRgb[i].rgbRed = (byte) (rgb >> 16);
            dib.pRgb[i].rgbGreen = (byte) (rgb >> 8);
            dib.pRgb[i].rgbBlue = (byte) rgb;
            dib.pRgb[i].rgbReserved = 0;
        }
    }

    /** Returns 1 when the palette is not the grey ramp setFormat gives, 0 otherwise. */
    static int hasPalette(Dib dib) {
        if (dib.pRgb == null) return 0;
        int n = dib.pRgb.length;
        for (int i = 0; i < n; i++) {
            // This is the same ramp as setFormat, so a non-pcx setFormat palette gives 0.
            // rgbReserved is not compared, and a null entry throws NullPointerException.
            int v = n > 1 ? i * 255 / (n - 1) : 0;
            Rgbquad q = dib.pRgb[i];
            if ((q.rgbRed & 0xFF) != v || (q.rgbGreen & 0xFF) != v || (q.rgbBlue & 0xFF) != v)
                return 1;
        }
        return 0;
    }

    /** Bytes of the colour table that goes with the header. */
    static int colorTableSize(Dib_Head header) {
        if (header.biBitCount > 8) return 0;
        // A nonzero biClrUsed overrides 1 << bits. With 8 bits and biClrUsed 0 the table is 256 *
        // 4 = 1024 bytes.
        return (header.biClrUsed != 0 ? header.biClrUsed : 1 << header.biBitCount) * 4;
    }

    /** Writes a run list as a 1-bit row into row, from byte offset on: white, the runs black. */
    static void expandRuns(int width, int[] runs, byte[] row, int offset) {
        // The row is set white first, then each black run clears its bits. The loop stops at the
        // first start at or past width, which the closing entries guarantee.
        fill1(row, offset, 0, width, true);
        for (int p = 1; runs[p] < width; p += 2) {
            // The end is clamped to width, so a run never reaches past the row's pixels.
            fill1(row, offset, runs[p], Math.min(runs[p + 1], width), false);
        }
    }

    private static void fill1(byte[] row, int offset, int from, int to, boolean set) {
        for (int x = from; x < to; x++) {
            // Bit 7 is the leftmost pixel. For x = 10 that is byte 1 with mask 0x20.
            int bit = 0x80 >> (x & 7);
            if (set) row[offset + (x >> 3)] |= bit;
            else row[offset + (x >> 3)] &= ~bit;
        }
    }

    /**
     * Builds the run list of a 1-bit row into runs and returns its length in bytes (entry 0).
     */
    static int encodeRuns(byte[] row, int[] runs, int width) {
        int r = 1;
        int x = 0;
        while (x < width) {
            while (x < width && (row[x >> 3] & (0x80 >> (x & 7))) != 0) x++;
            // Set bits are white. Reaching width while skipping them means there are no more black
            // runs.
            if (x >= width) break;
            // A run starts at the first clear bit and ends, exclusively, at the next set bit or at
            // width.
            runs[r++] = x;
            while (x < width && (row[x >> 3] & (0x80 >> (x & 7))) == 0) x++;
            runs[r++] = x;
        }
        // Three closing width entries end every scan. An all-white row gives [16, width, width,
        // width].
        runs[r++] = width;
        runs[r++] = width;
        runs[r++] = width;
        // The length is in bytes, four per int entry.
        runs[0] = r * 4;
        return runs[0];
    }

    /**
     * Stores a 1-bit row as the run list of row y of the image; runs is a work buffer that is
     * replaced when it is too small. Returns 0, or -1 when the image holds no such row.
     */
    static int storeRowRuns(byte[] row, Snowbnd bounds, int y, int width, int[] runs) {
        // Alternating pixels need at most width + 5 entries, which width + 8 covers. A replaced
        // buffer is local, so the caller's array is not grown.
        if (runs == null || runs.length < width + 8) runs = new int[width + 8];
        int n = encodeRuns(row, runs, width) / 4;
        // On first use, the row table is sized from the DIB height.
        if (bounds.dis_runs_ptrs == null) bounds.dis_runs_ptrs = new int[bounds.dis_dib.header.biHeight][];
        if (y < 0 || y >= bounds.dis_runs_ptrs.length) return -1;
        // Each row gets its own array of exactly n entries, so the work buffer can be reused.
        bounds.dis_runs_ptrs[y] = new int[n];
        System.arraycopy(runs, 0, bounds.dis_runs_ptrs[y], 0, n);
        return 0;
    }

    /**
     * Turns one run list into column y of a band of count 1-bit rows of scansize bytes: band row k
     * gets the pixel of column x + k. The band is expected white; black pixels clear their bit.
     */
    static void copyRowRuns(int count, int[] runs, byte[] band, int y, int scansize, int x) {
        // The column picks the band row, so y picks the bit within it. For y = 9 that is byte 1
        // with mask 0x40.
        int bit = 0x80 >> (y & 7);
        // a run ends after it starts; the closing entries (width, width) do not
        for (int p = 1; runs[p] < x + count && runs[p + 1] > runs[p]; p += 2) {
            // Runs are clipped to columns x to x + count - 1. A run from 5 to 20 with x = 10 and
            // count = 8 clears band rows 0 to 7.
            int from = Math.max(runs[p], x);
            int to = Math.min(runs[p + 1], x + count);
            for (int c = from; c < to; c++) {
                band[(c - x) * scansize + (y >> 3)] &= ~bit;
            }
        }
    }
}
