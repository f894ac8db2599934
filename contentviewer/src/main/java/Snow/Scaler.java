package Snow;

/**
 * The row scaler of an engine (Snowbnd.scaler), used by the resize transforms of BitmapOps: it
 * fills target rows first to first + rows - 1 of a Dib from the image of the engine, scaled to
 * the size in the target's header. The rows go into target.dib_ptr as a band of rows rows,
 * stored bottom-up like the rows of a Dib.
 */
class Scaler {

    /**
     * Scales a 1-bit image held as run lists (see DibUtil) into 1-bit rows, in rows as wide as
     * the target's: each target pixel takes the source pixel it falls on.
     */
    void ScaleRowsFast(Snowbnd bounds, Dib target, int rows, int first, int flags) {
        scaleRuns(bounds, target, rows, first, false);
    }

    /**
     * As ScaleRowsFast, but a target pixel is black when any source pixel it covers is black, so
     * thin lines stay where the image shrinks. The buffers and flags are not needed.
     */
    void ScaleRows(Snowbnd bounds, Dib target, int rows, int first, byte[] row, int[] runs, int flags, Object extra) {
        scaleRuns(bounds, target, rows, first, true);
    }

    private static void scaleRuns(Snowbnd bounds, Dib target, int rows, int first, boolean any) {
        int sw = bounds.dis_dib.header.biWidth, sh = bounds.dis_dib.header.biHeight;
        int tw = target.header.biWidth, th = target.header.biHeight;
        int stride = DibUtil.rowBytes(tw, target.header.biBitCount);
        byte[] out = target.dib_ptr;
        for (int k = 0; k < rows; k++) {
            int t = first + k;
            // The band is bottom-up, so the first target row is the band's last row.
            int offset = (rows - 1 - k) * stride;
            // A row starts white with all bits 1, and black runs clear bits.
            java.util.Arrays.fill(out, offset, offset + stride, (byte) 0xFF);
            // long keeps t * sh from overflowing. t 3, sh 100 and th 50 give row 6.
            int y0 = (int) ((long) t * sh / th);
            // With any, every source row the target row covers is used: rows 6 and 7 in that
            // example, and at least one row when enlarging.
            int y1 = any ? Math.max(y0 + 1, (int) ((t + 1L) * sh / th)) : y0 + 1;
            for (int y = y0; y < y1 && y < sh; y++) {
                int[] runs = bounds.dis_runs_ptrs[y];
                // runs holds start and end pairs from index 1; a start at sw or beyond ends the
                // list.
                for (int p = 1; runs[p] < sw; p += 2) {
                    // the target columns whose source pixel (or, with any, whose area) lies in the run
                    long a = runs[p], b = Math.min(runs[p + 1], sw);
                    // With sw 100, tw 50 and a run from 3 to 5, fast gives column 2 (source pixel
                    // 4), while any gives columns 1 and 2.
                    int from = (int) (any ? a * tw / sw : (a * tw + sw - 1) / sw);
                    int to = (int) ((b * tw + sw - 1) / sw);
                    for (int c = from; c < to && c < tw; c++) out[offset + (c >> 3)] &= ~(0x80 >> (c & 7));
                }
            }
        }
    }

    /**
     * Reduces a 1-bit image held as run lists to 8-bit grey rows: each target pixel gets the
     * share of white in the source pixels it covers (0 black, 255 white).
     */
    void convertBand(Snowbnd bounds, Dib target, int rows, int first) {
        int sw = bounds.dis_dib.header.biWidth, sh = bounds.dis_dib.header.biHeight;
        int tw = target.header.biWidth, th = target.header.biHeight;
        int stride = DibUtil.rowBytes(tw, 8);
        byte[] row = new byte[DibUtil.rowBytes(sw, 1)];
        int[] black = new int[tw];
        for (int k = 0; k < rows; k++) {
            int t = first + k;
            int y0 = (int) ((long) t * sh / th);
            int y1 = Math.min(sh, Math.max(y0 + 1, (int) ((t + 1L) * sh / th)));
            java.util.Arrays.fill(black, 0);
            for (int y = y0; y < y1; y++) {
                DibUtil.expandRuns(sw, bounds.dis_runs_ptrs[y], row, 0);
                for (int c = 0; c < tw; c++) {
                    for (int x = (int) ((long) c * sw / tw), x1 = Math.max(x + 1, (int) ((c + 1L) * sw / tw)); x < x1; x++) {
                        // A 0 bit is black, as scaleRuns draws it.
                        if ((row[x >> 3] & (0x80 >> (x & 7))) == 0) black[c]++;
                    }
                }
            }
            int offset = (rows - 1 - k) * stride;
            for (int c = 0; c < tw; c++) {
                int x0 = (int) ((long) c * sw / tw);
                // A 2 by 2 source area with one black pixel gives 255 - 63 = 192.
                int area = (Math.max(x0 + 1, (int) ((c + 1L) * sw / tw)) - x0) * Math.max(1, y1 - y0);
                target.dib_ptr[offset + c] = (byte) (255 - 255 * black[c] / area);
            }
        }
    }

    /**
     * Scales an image of 8 bits or more (dib_ptr) to the target's size by bilinear interpolation
     * of each byte of a pixel; 16-bit pixels, whose colours share their bytes, take the nearest.
     */
    void convertBandRows(Snowbnd bounds, Dib target, int rows, int first, int flags) {
        int bits = bounds.dis_dib.header.biBitCount, n = bits / 8;
        int sw = bounds.dis_dib.header.biWidth, sh = bounds.dis_dib.header.biHeight;
        int tw = target.header.biWidth, th = target.header.biHeight;
        int sStride = DibUtil.rowBytes(sw, bits), tStride = DibUtil.rowBytes(tw, bits);
        byte[] src = bounds.dis_dib.dib_ptr;
        for (int k = 0; k < rows; k++) {
            // Pixel centres: with sh 100 and th 50, target row 0 falls on source row 0.5 and
            // blends rows 0 and 1 equally.
            double sy = Math.min(sh - 1, Math.max(0, (first + k + 0.5) * sh / th - 0.5));
            int y0 = (int) sy, y1 = Math.min(y0 + 1, sh - 1);
            // A weight rounded to 0 or 1 picks the nearest pixel.
            double wy = bits == 16 ? Math.round(sy - y0) : sy - y0;
            // raster rows y0 and y1 of the bottom-up source
            int r0 = (sh - 1 - y0) * sStride, r1 = (sh - 1 - y1) * sStride;
            int offset = (rows - 1 - k) * tStride;
            for (int c = 0; c < tw; c++) {
                double sx = Math.min(sw - 1, Math.max(0, (c + 0.5) * sw / tw - 0.5));
                int x0 = (int) sx, x1 = Math.min(x0 + 1, sw - 1);
                double wx = bits == 16 ? Math.round(sx - x0) : sx - x0;
                for (int i = 0; i < n; i++) {
                    double top = (src[r0 + x0 * n + i] & 0xFF) * (1 - wx) + (src[r0 + x1 * n + i] & 0xFF) * wx;
                    double bottom = (src[r1 + x0 * n + i] & 0xFF) * (1 - wx) + (src[r1 + x1 * n + i] & 0xFF) * wx;
                    target.dib_ptr[offset + c * n + i] = (byte) Math.round(top * (1 - wy) + bottom * wy);
                }
            }
        }
    }
}
