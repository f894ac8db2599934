package Snow;

// Static helpers that copy, expand, reduce, convert and rotate the pixel data of an image.
final class BitmapOps {

    // Copies 4-byte pixels, stepping through the source in 16.16 fixed point.
    static void copyQuads(byte[] source_buf,
                          byte[] dest_buf, int step, int width) {
        int these_flags = 0;
        int to_go = width;
        int p = 0;
        while (to_go > 0) {
            // Only the integer part of the 16.16 position picks the pixel. A step of 0x8000 reads
            // source pixels 0, 0, 1, 1, while 0x10000 copies one to one.
            dest_buf[p++] = source_buf[(these_flags >> 16) * 4];
            dest_buf[p++] = source_buf[(these_flags >> 16) * 4 + 1];
            dest_buf[p++] = source_buf[(these_flags >> 16) * 4 + 2];
            dest_buf[p++] = source_buf[(these_flags >> 16) * 4 + 3];
            these_flags += step;
            to_go--;
        }
    }

    // Copies 2-byte pixels, stepping through the source in 16.16 fixed point.
    static void copyPairs(byte[] source_buf,
                          byte[] dest_buf, int step, int width) {
        int these_flags = 0;
        int to_go = width;
        int p = 0;
        while (to_go > 0) {
            dest_buf[p++] = source_buf[(these_flags >> 16) * 2];
            dest_buf[p++] = source_buf[(these_flags >> 16) * 2 + 1];
            these_flags += step;
            to_go--;
        }
    }

    // Copies single bytes, starting at a 16.16 fixed-point source position.
    static void copyBytes(byte[] source_buf,
                          int step, byte[] dest_buf, int bytes_in, int to_go) {
        int i = 0;
        while ((to_go--) > 0) {
            // Here step is the starting 16.16 position and bytes_in is the increment. For example,
            // step 0x18000 with bytes_in 0x10000 reads bytes 1, 2, 3.
            dest_buf[i++] = source_buf[step >> 16];
            step += bytes_in;
        }
    }

    static int reduceBitmap(Snowbnd snowbnd, int wdst, int hdst) {

        // Only works on 1 bit images
        if (snowbnd.dis_dib.header.biBitCount != 1)
            return -21;

        // Integer division gives 0 when the target is wider than the source, and a zero wdst or
        // hdst throws ArithmeticException.
        int w_ratio = (snowbnd.dis_dib.header.biWidth / wdst);
        int h_ratio = (snowbnd.dis_dib.header.biHeight / hdst);
        int ratio = w_ratio * h_ratio;
        if (ratio >= 500) {
            // Since ratio is at least 500, the divisor is at least 1. For 2000x1600 down to 50x40,
            // ratio is 1600, so the image is first cut to 666x533.
            int wsrc = snowbnd.dis_dib.header.biWidth / (ratio / 500);
            int hsrc = (snowbnd.dis_dib.header.biHeight / (ratio / 500));
            copyReduced(snowbnd, wsrc, hsrc);
        }

        DibUtil.bytesPerRow(snowbnd.dis_dib.header.biWidth, snowbnd.dis_dib.header.biBitCount);
        // Rows are sized for 8 bits because the reduced image is 8-bit.
        int bdst = DibUtil.bytesPerRow(wdst, 8);

        // Allocate the new bitmap.
        Snowbnd snowbnd1 = new Snowbnd();
        snowbnd1.dis_dib = new Dib();
        snowbnd1.dis_dib.header = new Dib_Head();
        snowbnd1.dis_dib.header.biWidth = wdst;
        snowbnd1.dis_dib.header.biHeight = hdst;
        snowbnd1.dis_dib.header.biSizeImage = bdst * snowbnd1.dis_dib.header.biHeight;

        snowbnd1.dis_dib.dib_ptr = new byte[bdst * hdst + 1000];
        snowbnd1.dis_dib.header.biBitCount = 8;


        // Blit the image.
        snowbnd.scaler.convertBand(snowbnd, snowbnd1.dis_dib, hdst, 0);

        // throw away the old image
        snowbnd.dis_runs_ptrs = null;
        // The runs no longer match the 8-bit data and are dropped.
        snowbnd.dis_has_runs = false;
        snowbnd.dis_dib.pRgb = new Rgbquad[256];
        if (snowbnd.dis_dib.pRgb == null)
            return -1;
        for (int i = 0; i < 256; i++)
            snowbnd.dis_dib.pRgb[i] = new Rgbquad();
        snowbnd.dis_dib.header.biBitCount = 8;
        DibUtil.setFormat(snowbnd.dis_dib, "tiff");

        // Fixup the header.
        snowbnd.dis_dib.dib_ptr = snowbnd1.dis_dib.dib_ptr;
        // The view and crop fields are reset so they cover the whole new image.
        snowbnd.dis_row_bytes = bdst;
        snowbnd.dis_width = wdst;
        snowbnd.dis_height = hdst;
        snowbnd.dis_xsize = wdst;
        snowbnd.dis_ysize = hdst;
        snowbnd.dis_crop_xs = 0;
        snowbnd.dis_crop_ys = 0;
        snowbnd.dis_crop_xe = wdst;
        snowbnd.dis_crop_ye = hdst;
        snowbnd.dis_dib.header.biWidth = wdst;
        snowbnd.dis_dib.header.biHeight = hdst;
        snowbnd.dis_dib.header.biSizeImage = bdst * hdst;
        snowbnd1 = null;

        return 0;
    }

    static int expandBitmap(Snowbnd snowbnd, int wdst, int hdst) {
        if (snowbnd.dis_dib.header.biBitCount < 8)
            return -21;

        // make sure we don't have a palette
        if ((DibUtil.hasPalette(snowbnd.dis_dib) != 0) && (snowbnd.dis_dib.header.biBitCount == 8))
            return -22;


        // Figure out the new scanline size,
        // and allocate the new bitmap.
        int bdst = DibUtil.bytesPerRow(wdst, snowbnd.dis_dib.header.biBitCount);
        // This is the size of the destination buffer, in destination rows.
        int src_size = bdst * hdst;

        Snowbnd snowbnd1 = new Snowbnd();
        snowbnd1.dis_dib = new Dib();
        snowbnd1.dis_dib.header = new Dib_Head();
        snowbnd1.dis_dib.dib_ptr = new byte[src_size + 2000];
        snowbnd1.dis_dib.header.biWidth = wdst;
        snowbnd1.dis_dib.header.biHeight = hdst;
        snowbnd1.dis_dib.header.biSizeImage = bdst * snowbnd1.dis_dib.header.biHeight;
        snowbnd1.dis_dib.header.biSize = 0x28;
        snowbnd1.dis_dib.header.biPlanes = 1;
        snowbnd1.dis_dib.header.biBitCount = snowbnd.dis_dib.header.biBitCount;
        snowbnd1.dis_dib.header.biCompression = snowbnd.dis_dib.header.biCompression;
        snowbnd1.dis_dib.header.biXPelsPerMeter = snowbnd.dis_dib.header.biXPelsPerMeter;
        snowbnd1.dis_dib.header.biYPelsPerMeter = snowbnd.dis_dib.header.biYPelsPerMeter;

        snowbnd1.dis_dib.header.biClrUsed = snowbnd.dis_dib.header.biClrUsed;
        snowbnd1.dis_dib.header.biClrImportant = snowbnd.dis_dib.header.biClrImportant;


        // Put up the palette.
        if (snowbnd.dis_dib.header.biBitCount == 8) {
            snowbnd1.dis_dib.pRgb = new Rgbquad[256];
            if (snowbnd1.dis_dib.pRgb == null)
                return -1;
            for (int i = 0; i < 256; i++) {
                snowbnd1.dis_dib.pRgb[i] = new Rgbquad();
                snowbnd1.dis_dib.pRgb[i].rgbRed = snowbnd.dis_dib.pRgb[i].rgbRed;
                snowbnd1.dis_dib.pRgb[i].rgbGreen = snowbnd.dis_dib.pRgb[i].rgbGreen;
                snowbnd1.dis_dib.pRgb[i].rgbBlue = snowbnd.dis_dib.pRgb[i].rgbBlue;
            }
        }


        // Expand the rows.
        snowbnd.scaler.convertBandRows(snowbnd, snowbnd1.dis_dib, hdst, 0, 0);

        // Substitute the new bitmap for the old one.
        snowbnd.dis_dib.dib_ptr = snowbnd1.dis_dib.dib_ptr;
        snowbnd.dis_row_bytes = bdst;
        snowbnd.dis_width = wdst;
        snowbnd.dis_height = hdst;
        snowbnd.dis_xsize = wdst;
        snowbnd.dis_ysize = hdst;
        snowbnd.dis_crop_xs = 0;
        snowbnd.dis_crop_ys = 0;
        snowbnd.dis_crop_xe = wdst;
        snowbnd.dis_crop_ye = hdst;
        snowbnd.dis_dib.header.biWidth = wdst;
        snowbnd.dis_dib.header.biHeight = hdst;
        snowbnd.dis_dib.header.biSizeImage = bdst * hdst;
        snowbnd1 = null;

        return 0;
    }

    static int convertTo24Bit(Snowbnd snowbnd) {

        if (snowbnd.dis_dib.header.biBitCount >= 24)  /* image is already 24 bits or more */
            return -21;

        int bsrc24 = DibUtil.bytesPerRow(snowbnd.dis_dib.header.biWidth, 24);
        int bsrc = DibUtil.bytesPerRow(snowbnd.dis_dib.header.biWidth, snowbnd.dis_dib.header.biBitCount);

        int datasize = bsrc24 * snowbnd.dis_dib.header.biHeight + 2000;

        byte[] line = new byte[bsrc + 100];
        byte[] line24 = new byte[bsrc24 + 100];

        byte[] bmlong = new byte[datasize + 2000];
        int ptr = 0;

        for (int i = 0; i < snowbnd.dis_dib.header.biHeight; i++) {

            // Rows are fetched from last to first, so bmlong stores them in the reverse of the
            // raster numbering.
            snowbnd.IMGLOW_get_raster(snowbnd.dis_dib.header.biHeight - i - 1, line);
            paletteToBgr24(line, line24, snowbnd.dis_dib, snowbnd.dis_dib.header.biWidth);

            System.arraycopy(line24, 0, bmlong, ptr, bsrc24);

            ptr += bsrc24;
        }

        // Fixup the header.
        snowbnd.dis_dib.header.biBitCount = 24;
        snowbnd.dis_dib.header.biSizeImage = bsrc24 * snowbnd.dis_dib.header.biHeight;
        snowbnd.dis_dib.dib_ptr = bmlong;
        snowbnd.dis_row_bytes = bsrc24;
        // The runs describe the old pixel data and are marked stale.
        snowbnd.dis_has_runs = false;

        return 0;
    }

    static int paletteToBgr24(byte[] line,
                              byte[] line1, Dib dibLongPtr, int pixToConv) {
        int i = 0;

        // Each pixel becomes blue, green, red, so line1 needs 3 * pixToConv bytes.
        if (dibLongPtr.header.biBitCount == 1) { /* convert 1 bit to 24 bit */
            int src_byte_index = 0;
            int src_bit_mask = 0x80;

            for (int x = 0; x < pixToConv; x++) {
                int src_bit = ((line[src_byte_index] & src_bit_mask) != 0) ? 1 : 0;
                line1[i++] = dibLongPtr.pRgb[src_bit].rgbBlue;
                line1[i++] = dibLongPtr.pRgb[src_bit].rgbGreen;
                line1[i++] = dibLongPtr.pRgb[src_bit].rgbRed;

                // The mask walks from bit 7 down to bit 0, then moves on to the next byte.
                src_bit_mask >>= 1;
                if (src_bit_mask == 0) {
                    src_bit_mask = 0x80;
                    src_byte_index++;
                }
            }
        }
        else if (dibLongPtr.header.biBitCount == 4) { /* convert 4 bit to 24 bit */
            for (int x = 0; x < pixToConv; x++) {
                int src_byte_index;
                int src_nybble;
                // An even pixel is the high nibble and an odd pixel is the low one, so byte 0x3A
                // gives index 3 then index 10.
                if ((x & 1) != 0) {
                    src_byte_index = x >> 1;
                    src_nybble = ((int) line[src_byte_index]) & 0x0f;
                }
                else {
                    src_byte_index = x >> 1;
                    // Masking with 0x0f after the shift drops the sign bits that the byte-to-int
                    // conversion can add.
                    src_nybble = ((int) line[src_byte_index] >> 4) & 0x0f;
                }
                line1[i++] = dibLongPtr.pRgb[src_nybble].rgbBlue;
                line1[i++] = dibLongPtr.pRgb[src_nybble].rgbGreen;
                line1[i++] = dibLongPtr.pRgb[src_nybble].rgbRed;
            }
            return 0;
        }
        else if (dibLongPtr.header.biBitCount == 8) { /* convert 8 bit to 24 bit */
            for (int x = 0; x < pixToConv; x++) {
                int src_byte_index = x;
                // Masking with 0xff keeps bytes above 127 as indices 128 to 255 instead of
                // negatives.
                int src_byte = ((int) line[src_byte_index]) & 0xff;
                line1[i++] = dibLongPtr.pRgb[src_byte].rgbBlue;
                line1[i++] = dibLongPtr.pRgb[src_byte].rgbGreen;
                line1[i++] = dibLongPtr.pRgb[src_byte].rgbRed;
            }
            return 0;
        }
        // Other bit counts leave line1 untouched.
        return 0;
    }

    static int rotateBitmap(Snowbnd snowbnd, int oang)
    {
        int i;
        int i1;
        int xoft, yaccum, yadd;
        double rad;
        int in_skip, rs;

        if (oang == 0)
        {
            return 0;
        }

        if (snowbnd.dis_dib.header.biBitCount != 1)
        {
            return -21;
        }

        // The angle is negated and converted from degrees to radians.
        rad = -(oang * 3.141592653589793 / 180.0);

        // Shift each row's runs by a 16.16 fixed-point skew centred on the middle row.
        yaccum = ((int)(Math.sin(rad) * ((double)(snowbnd.dis_dib.header.biWidth)))) << 16;
        // Dividing the shifted product by the width leaves sin(rad) in 16.16. For width 1000 at 10
        // degrees, sin(rad) * 1000 truncates to -173, and -173 << 16 / 1000 gives -11337, about
        // -0.173.
        yaccum /= snowbnd.dis_dib.header.biWidth;
        yadd = yaccum;
        // Starting at -(height / 2) steps makes the shift zero at the middle row, negative above
        // it and positive below it.
        yaccum *= -(snowbnd.dis_dib.header.biHeight / 2);

        for (i = 0; i < snowbnd.dis_dib.header.biHeight; i++)
        {
            // The arithmetic shift rounds toward negative infinity, so a small negative
            // accumulator still moves the row left by one.
            in_skip = yaccum >> 16;
            yaccum += yadd;
            int[] runptr = snowbnd.dis_runs_ptrs[i];
            i1 = 1;
            // Entries from index 1 on are run positions, and the scan stops at the first one not
            // below biWidth, so every row must end with such a value.
            while (runptr[i1] < snowbnd.dis_dib.header.biWidth)
            {
                if (in_skip >= 0)
                {
                    runptr[i1] += in_skip;
                }
                else  if (runptr[i1] >= -in_skip)
                {
                    runptr[i1] += in_skip;
                }
                else
                {
                    // A left shift larger than the position pins the run at column 0 so it never
                    // goes negative.
                    runptr[i1] = 0;
                }

                // A right shift that passes the edge is clamped to biWidth.
                if (runptr[i1] > snowbnd.dis_dib.header.biWidth)
                {
                    runptr[i1] = snowbnd.dis_dib.header.biWidth;
                }

                i1++;
            }

        }

        // The runs are skewed once before this call and once more before the next one; a negative
        // result returns with the first skew already applied.
        rs = rotateRuns(snowbnd, 27000);

        if(rs < 0)
            return rs;

        // The same skew is recomputed from the image header for the second pass.
        xoft = ((int)(Math.sin(rad)*((double)(snowbnd.dis_dib.header.biWidth)))) << 16;

        xoft /= snowbnd.dis_dib.header.biWidth;
        yadd = xoft;
        yaccum = yadd * -(snowbnd.dis_dib.header.biHeight / 2);

        for (i = 0; i < (int)(snowbnd.dis_dib.header.biHeight); i++) {
            in_skip = yaccum >> 16;
            yaccum += yadd;

            int[] runptr = snowbnd.dis_runs_ptrs[i];

            i1 = 1;
                while (runptr[i1] < snowbnd.dis_dib.header.biWidth) {
                    if (in_skip >= 0) {
                        runptr[i1] += in_skip;
                    } else {
                        if (runptr[i1] >= -in_skip) {
                            runptr[i1] += in_skip;
                        } else {
                            runptr[i1] = 0;
                        }
                    }

                    if (runptr[i1] > snowbnd.dis_dib.header.biWidth) {
                        runptr[i1] = (snowbnd.dis_dib.header.biWidth);
                    }

                    i1++;
                }

        }

        rs = rotateRuns(snowbnd, 9000);
        if(rs < 0) return rs;




        return 0;

    }
}
