package Snow;

/**
 * The adaptive arithmetic (MQ) decoder of the bi-level images BitmapDecoder reads: each pixel is
 * decoded in the context of the pixels decoded before it around it, chosen by a template.
 *
 * Templates 0 to 3 give a 1-bit image, rows of (width + 7) / 8 bytes, the first pixel in the high
 * bit, 1 for black. Template 20 gives an 8-bit image, one byte a pixel and rows padded to a
 * multiple of 4 bytes: eight bit planes coded one after another, the highest first, each with
 * template 0 and contexts of its own.
 */
final class ArithmeticDecoder {

    // per template the pixels that form the context: column and row offsets from the pixel
    static final int[][] TEMPLATES = {
        {-1, -2, 0, -2, 1, -2, -2, -1, -1, -1, 0, -1, 1, -1, 2, -1,
         -4, 0, -3, 0, -2, 0, -1, 0, 3, -1, -3, -1, 2, -2, -2, -2},
        {-1, -2, 0, -2, 1, -2, 2, -2, -2, -1, -1, -1, 0, -1, 1, -1, 2, -1,
         -3, 0, -2, 0, -1, 0, 3, -1},
        {-1, -2, 0, -2, 1, -2, -2, -1, -1, -1, 0, -1, 1, -1, -2, 0, -1, 0, 2, -1},
        {-3, -1, -2, -1, -1, -1, 0, -1, 1, -1, -4, 0, -3, 0, -2, 0, -1, 0, 2, -1}};

    // the probability states: the LPS probability, the next state after an MPS and after an
    // LPS, and whether an LPS turns the MPS over
    static final int[][] QE = {
        {0x5601, 1, 1, 1}, {0x3401, 2, 6, 0}, {0x1801, 3, 9, 0}, {0x0AC1, 4, 12, 0},
        {0x0521, 5, 29, 0}, {0x0221, 38, 33, 0}, {0x5601, 7, 6, 1}, {0x5401, 8, 14, 0},
        {0x4801, 9, 14, 0}, {0x3801, 10, 14, 0}, {0x3001, 11, 17, 0}, {0x2401, 12, 18, 0},
        {0x1C01, 13, 20, 0}, {0x1601, 29, 21, 0}, {0x5601, 15, 14, 1}, {0x5401, 16, 14, 0},
        {0x5101, 17, 15, 0}, {0x4801, 18, 16, 0}, {0x3801, 19, 17, 0}, {0x3401, 20, 18, 0},
        {0x3001, 21, 19, 0}, {0x2801, 22, 19, 0}, {0x2401, 23, 20, 0}, {0x2201, 24, 21, 0},
        {0x1C01, 25, 22, 0}, {0x1801, 26, 23, 0}, {0x1601, 27, 24, 0}, {0x1401, 28, 25, 0},
        {0x1201, 29, 26, 0}, {0x1101, 30, 27, 0}, {0x0AC1, 31, 28, 0}, {0x09C1, 32, 29, 0},
        {0x08A1, 33, 30, 0}, {0x0521, 34, 31, 0}, {0x0441, 35, 32, 0}, {0x02A1, 36, 33, 0},
        {0x0221, 37, 34, 0}, {0x0141, 38, 35, 0}, {0x0111, 39, 36, 0}, {0x0085, 40, 37, 0},
        {0x0049, 41, 38, 0}, {0x0025, 42, 39, 0}, {0x0015, 43, 40, 0}, {0x0009, 44, 41, 0},
        {0x0005, 45, 42, 0}, {0x0001, 45, 43, 0}, {0x5601, 46, 46, 0}};

    private byte[] data;
    /**
     * chigh and clow are the upper and lower 16 bits of the code register; a is the interval, ct
     * the bits left before the next byte, bp the index of the last byte read.
     */
    private int end, bp, ct, a, chigh, clow;

    /**
     * Decodes the length bytes of data into the image of width by height pixels in out (laid out
     * as above). Returns 0, or -38 for a template it does not know.
     */
    int decodeBits(byte[] data, int length, int width, int height, int template, byte[] out) {
        // Rejected before out is touched.
        if (template != 20 && (template < 0 || template > 3)) return -38;
        this.data = data;
        end = length;
        bp = 0;
        // The first byte goes to chigh, the next is read in, then the pair is shifted left by 7.
        chigh = byteAt(0);
        clow = 0;
        byteIn();
        chigh = ((chigh << 7) & 0xFFFF) | ((clow >> 9) & 0x7F);
        clow = (clow << 7) & 0xFFFF;
        ct -= 7;
        a = 0x8000;
        // Width 10 gives 2 bytes a row.
        int stride = (width + 7) >> 3;
        if (template != 20) return decodePlane(width, height, TEMPLATES[template], out, stride);
        byte[] plane = new byte[stride * height];
        // One byte a pixel rounded up to 4: width 10 gives 12.
        int rowPad = (width + 3) & ~3;
        // All planes continue one code stream; only the contexts start afresh.
        for (int bit = 7; bit >= 0; bit--) {
            // Cleared because decodePlane only ORs in ones and reads its own earlier pixels as
            // context.
            java.util.Arrays.fill(plane, (byte) 0);
            decodePlane(width, height, TEMPLATES[0], plane, stride);
            for (int y = 0; y < height; y++)
                for (int x = 0; x < width; x++)
                    if ((plane[y * stride + (x >> 3)] & (0x80 >> (x & 7))) != 0)
                        out[y * rowPad + x] |= (byte) (1 << bit);
        }
        return 0;
    }

    // one bit plane with fresh contexts
    private int decodePlane(int width, int height, int[] t, byte[] out, int stride) {
        // One entry per combination of template pixels: 16 pixels give 65536, 10 give 1024.
        int[] contexts = new int[1 << (t.length / 2)];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                // out must start all zero; only ones are set, and the context reads the part
                // already decoded.
                if (decode(contexts, context(out, stride, width, x, y, t)) != 0)
                    out[y * stride + (x >> 3)] |= (byte) (0x80 >> (x & 7));
            }
        }
        return 0;
    }

    /** The context of pixel x, y: the template's pixels, one bit each, those outside the image 0. */
    static int context(byte[] image, int stride, int width, int x, int y, int[] t) {
        int cx = 0;
        for (int i = 0; i < t.length; i += 2) {
            int px = x + t[i], py = y + t[i + 1];
            // No check against height is needed: every offset in row 0 points left, so only
            // decoded pixels are read.
            int bit = px < 0 || px >= width || py < 0 ? 0
                    : (image[py * stride + (px >> 3)] >> (7 - (px & 7))) & 1;
            cx = (cx << 1) | bit;
        }
        return cx;
    }

    private int byteAt(int i) {
        // Past the end, 0xFF is fed in, so the stream reads as ending in a marker.
        return i < end ? data[i] & 0xFF : 0xFF;
    }

    private void byteIn() {
        if (byteAt(bp) == 0xFF) {
            // A byte above 0x8F after 0xFF is a marker: bp stays and ones are fed in. Otherwise
            // the byte after 0xFF holds 7 bits, hence the shift by 9.
            if (byteAt(bp + 1) > 0x8F) {
                clow += 0xFF00;
                ct = 8;
            } else {
                bp++;
                clow += byteAt(bp) << 9;
                ct = 7;
            }
        } else {
            bp++;
            clow += byteAt(bp) << 8;
            ct = 8;
        }
        // Carries the overflow of clow into chigh.
        if (clow > 0xFFFF) {
            chigh += clow >> 16;
            clow &= 0xFFFF;
        }
    }

    // one decision in context cx; contexts hold the state index times 2 plus the MPS
    private int decode(int[] contexts, int cx) {
        // Entries start at 0, meaning state 0 with MPS 0.
        int index = contexts[cx] >> 1, mps = contexts[cx] & 1;
        int[] q = QE[index];
        int qe = q[0];
        int d;
        a -= qe;
        if (chigh < qe) {
            // Conditional exchange: when the remaining interval is smaller than qe, the roles of
            // MPS and LPS swap.
            if (a < qe) {
                d = mps;
                index = q[1];
            } else {
                d = 1 - mps;
                if (q[3] == 1) mps = d;
                index = q[2];
            }
            a = qe;
        } else {
            chigh -= qe;
            // A still at least 0x8000 means no renormalization and no change of state.
            if ((a & 0x8000) != 0) return mps;
            if (a < qe) {
                d = 1 - mps;
                if (q[3] == 1) mps = d;
                index = q[2];
            } else {
                d = mps;
                index = q[1];
            }
        }
        // Doubles a until its top bit is set, reading a byte after every 8 shifts.
        do {
            if (ct == 0) byteIn();
            a <<= 1;
            chigh = ((chigh << 1) & 0xFFFF) | ((clow >> 15) & 1);
            clow = (clow << 1) & 0xFFFF;
            ct--;
        } while ((a & 0x8000) == 0);
        contexts[cx] = (index << 1) | mps;
        return d;
    }
}
