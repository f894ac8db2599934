package Snow;

final class BitmapOps {

    // -----------------------------------------------------------------------
    // findAngle
    // Estimates the skew of a 1-bpp image from its run data (dis_runs_ptrs)
    // by Hough-like voting over the angles min_angle..max_angle (each taken
    // relative to 90 degrees). The angle found is stored in
    // angle_return_ptr[0]. Returns 0, or -21 if the image is not 1 bpp.
    // -----------------------------------------------------------------------
    static int findAngle(Snowbnd snowbnd, int[] angle_return_ptr, int min_angle, int max_angle) {
        int angle_range;
        int angle_ptr;
        int min_dist;
        int max_dist;
        int dist;
        int dist_ptr;
        int accum_size;
        int accum_ptr;
        int accum_best_ptr;
        int accum_count;

        // Both limits are shifted by 90 so the tables work in angles around 90 degrees. For
        // example, -5..5 becomes 85..95, which gives angle_range 10 with max_angle excluded.
        min_angle += 90;
        max_angle += 90;
        angle_range = max_angle - min_angle;

        if (snowbnd.dis_dib.header.biBitCount != 1) {
            return -21;
        }

        // max_dist is the image diagonal. For example, 100x100 gives sqrt(99*99 + 99*99) = 140,
        // which is the width of one angle's block of cells.
        max_dist = (int) Math.pow(Math.pow(snowbnd.dis_dib.header.biWidth - 1, 2.0) + Math.pow(snowbnd.dis_dib.header.biHeight - 1, 2.0), 0.5);

        // The accumulator holds angle_range blocks of max_dist cells, one block per angle, plus
        // 2000 spare cells.
        accum_size = max_dist * angle_range + 2000;

        final int[] angle_accum = new int[accum_size];
        if (angle_accum == null) {
            return -1;
        }
        for (accum_ptr = 0; accum_ptr < accum_size; accum_ptr++) {
            angle_accum[accum_ptr] = 0;
        }

        final double[] cos_table = new double[angle_range + 100];
        if (cos_table == null) {
            return -1;
        }
        final double[] sin_table = new double[angle_range + 100];
        if (sin_table == null) {
            return -1;
        }
        final int[] rheight = new int[angle_range + 100];
        if (rheight == null) {
            return -1;
        }
        // Holds (int)(cos * x) for every angle and every column, with one biWidth-long block per
        // angle. The voting loop steps through it by biWidth per angle.
        final int[] rwidth = new int[angle_range * snowbnd.dis_dib.header.biWidth + 1000];
        if (rwidth == null) {
            return -1;
        }
        int rwidth_ptr;

        for (angle_ptr = min_angle; angle_ptr < max_angle; angle_ptr++) {
            cos_table[angle_ptr - min_angle] = Math.cos(angle_ptr * Math.PI / 180.0);
            sin_table[angle_ptr - min_angle] = Math.sin(angle_ptr * Math.PI / 180.0);
        }

        rwidth_ptr = 0;
        for (angle_ptr = 0; angle_ptr < angle_range; angle_ptr++) {
            for (int wx = 0; wx < snowbnd.dis_dib.header.biWidth; wx++) {
                rwidth[rwidth_ptr++] = (int) (cos_table[angle_ptr] * wx);
            }
        }

        // Images wider than 100 pixels ignore a margin of width/10 pixels. For example, width 800
        // skips 80 rows at the top and bottom and any run starting within 80 columns of either
        // side.
        min_dist = snowbnd.dis_dib.header.biWidth > 100 ? snowbnd.dis_dib.header.biWidth / 10 : 0;
        for (int wy = min_dist; wy < snowbnd.dis_dib.header.biHeight - min_dist; wy++) {
            // The row's runs are start/end pairs from index 1, ended by a value >= biWidth.
            final int[] h = snowbnd.dis_runs_ptrs[wy];
            int h_ptr = 1;
            // the row's height terms are only needed when the row holds a run
            if (h[h_ptr] < snowbnd.dis_dib.header.biWidth) {
                for (angle_ptr = 0; angle_ptr < angle_range; angle_ptr++) {
                    rheight[angle_ptr] = (int) (sin_table[angle_ptr] * wy);
                }
            }
            while (h[h_ptr] < snowbnd.dis_dib.header.biWidth) {
                final int rleft = h[h_ptr++];
                final int rright = h[h_ptr++];
                // Only the left end of a run casts votes, and only when it lies strictly inside
                // the margins.
                if (rleft > min_dist && rleft < (snowbnd.dis_dib.header.biWidth - min_dist)) {
                    accum_ptr = 0;
                    dist_ptr = 0;
                    for (angle_ptr = 0; angle_ptr < angle_range; angle_ptr++) {
                        // The distance is halved before it indexes the angle's block.
                        dist = (rwidth[dist_ptr + rleft] + rheight[angle_ptr]) / 2;
                        dist_ptr += snowbnd.dis_dib.header.biWidth;
                        if (dist >= 0) {
                            angle_accum[accum_ptr + dist]++;
                        } else {
                            // A negative distance votes in the cell of its absolute value.
                            angle_accum[accum_ptr + dist * -1]++;
                        }
                        accum_ptr += max_dist;
                    }
                }
            }
        }

        accum_best_ptr = 0;
        // A cell needs more than 2 votes to win. If no cell gets that many, accum_best_ptr stays 0
        // and the result comes from min_angle alone.
        accum_count = 2;
        accum_ptr = 0;
        for (angle_ptr = 0; angle_ptr < angle_range; angle_ptr++) {
            for (dist_ptr = 0; dist_ptr < max_dist; dist_ptr++) {
                // Strict > keeps the first cell on a tie, which is the lowest angle index.
                if (angle_accum[accum_ptr++] > accum_count) {
                    accum_count = angle_accum[accum_ptr - 1];
                    accum_best_ptr = angle_ptr;
                }
            }
        }

        // The result is -(original min_angle + best index). For example, min_angle -5 with best
        // index 7 gives -2.
        angle_return_ptr[0] = 90 - (min_angle + accum_best_ptr);

        return 0;
    }

    // -----------------------------------------------------------------------
    // thresholdRows
    // Rebuilds the run data of a 1-bpp image row by row. Each pixel is scored
    // from the runs of its row and of the rows above and below; with mode > 0
    // the pixels scoring above |mode| / 10 (clamped to 1..9), with mode <= 0
    // the non-zero ones scoring below it, toggle their bit in a row that
    // starts with all bits set.
    // -----------------------------------------------------------------------
    static int thresholdRows(Snowbnd snowbnd, int mode) {
        int rows;

        if (snowbnd.dis_dib.header.biBitCount != 1) {
            return -21;
        }

        int bit_row_size = RasterUtil.rowBytes(snowbnd.dis_dib.header.biWidth, 1);
        int grey_row_size = RasterUtil.rowBytes(snowbnd.dis_dib.header.biWidth, 8);

        final byte[] b = new byte[grey_row_size + 200];
        if (b == null) {
            return -1;
        }
        final byte[] c = new byte[bit_row_size + 200];
        if (c == null) {
            return -1;
        }

        int run_runs_ptr;
        // r keeps the old row array. This must happen before dis_runs_ptrs is replaced below,
        // because every row is read from r while the new rows are stored.
        final int[][] r = snowbnd.dis_runs_ptrs;

        for (int wy = 0; wy < snowbnd.dis_dib.header.biHeight; wy++) {
            r[wy] = snowbnd.dis_runs_ptrs[wy];
        }

        if (snowbnd.dis_dib.header.biHeight > snowbnd.dis_dib.header.biWidth) {
            // The new row array is sized from the larger side. For example, height 1000 and width
            // 800 gives (1000 + 200 + 500) * 4 = 6800 entries.
            snowbnd.dis_runs_ptrs = new int[(snowbnd.dis_dib.header.biHeight + 200 + snowbnd.dis_dib.header.biHeight / 2) * 4][];
        } else {
            snowbnd.dis_runs_ptrs = new int[(snowbnd.dis_dib.header.biWidth + 200 + snowbnd.dis_dib.header.biWidth / 2) * 4][];
        }

        // rows = |mode| / 10, clamped to 1..9. For example, mode 35 gives 3, mode 5 gives 1, and
        // mode -120 gives 9.
        if (mode >= 0) {
            rows = mode / 10;
        } else {
            rows = -mode / 10;
        }

        if (rows == 0) {
            rows = 1;
        } else if (rows >= 10) {
            rows = 9;
        }

        final int[] buf = new int[snowbnd.dis_width * 3];

        for (int wy = 0; wy < snowbnd.dis_dib.header.biHeight; wy++) {
            int maxp;
            // maxp is clamped to 1..height-2 so that rows maxp-1 and maxp+1 exist. The first and
            // last rows reuse the scores of their inner neighbour.
            maxp = wy;
            if (maxp < 1) {
                maxp = 1;
            } else if (maxp > snowbnd.dis_dib.header.biHeight - 2) {
                maxp = snowbnd.dis_dib.header.biHeight - 2;
            }

            // The buffer must be cleared because the marking calls only write inside runs.
            RasterUtil.fillBytes(b, 0, grey_row_size);
            // A pixel scores 0 off the centre row's runs. Otherwise it scores 1 at a run end or 3
            // inside a run, and each neighbour adds 1 or 3 the same way. An inside pixel of all
            // three rows scores 9, the maximum.
            markRuns(r[maxp], b, snowbnd.dis_dib.header.biWidth);
            markRunsNonZero(r[maxp - 1], b, snowbnd.dis_dib.header.biWidth);
            markRunsNonZero(r[maxp + 1], b, snowbnd.dis_dib.header.biWidth);

            int mask = 128;
            run_runs_ptr = 0;
            // Every bit starts set, and the chosen pixels are cleared by the XOR. Bits are filled
            // from the most significant bit of each byte.
            RasterUtil.fillBytes(c, 255, bit_row_size);

            for (int i = 0; i < snowbnd.dis_dib.header.biWidth; i++) {
                if (mode > 0) {
                    if ((b[i] & 255) > rows) {
                        c[run_runs_ptr] ^= mask;
                    }
                } else {
                    // Zero-score pixels are left set, so only pixels on a centre run can be
                    // toggled.
                    if ((b[i] & 255) < rows) {
                        if (b[i] != 0) {
                            c[run_runs_ptr] ^= mask;
                        }
                    }
                }

                mask >>= 1;
                if (mask == 0) {
                    mask = 128;
                    run_runs_ptr++;
                }
            }

            // A negative result is returned at once, and later rows are not rebuilt.
            run_runs_ptr = RasterUtil.storeRowRuns(c, snowbnd, wy, snowbnd.dis_dib.header.biWidth, buf);
            if (run_runs_ptr < 0) {
                return run_runs_ptr;
            }
        }
        return 0;
    }

    // -----------------------------------------------------------------------
    // markRuns / markRunsNonZero
    // Score a row buffer from one row's runs (start/end pairs from index 1,
    // ended by a value >= bsize). markRuns sets the pixels of each run to 1
    // and adds 2 to those not on its ends; markRunsNonZero adds 1 and 2 the
    // same way, but only to pixels that already have a score.
    // Called from thresholdRows.
    // -----------------------------------------------------------------------
    static void markRuns(int[] r, byte[] b, int bsize) {
        // Runs are half-open, start <= i < end. For example, run 4..8 marks pixels 4..7 with 1,
        // then pixels 5..6 become 3. A run of one or two pixels gets no interior bonus.
        int run_offset;

        run_offset = 1;
        while (r[run_offset] < bsize) {
            int start;
            int end;
            int i;

            start = r[run_offset++];
            end = r[run_offset++];

            for (i = start; i < end; i++) {
                b[i] = 1;
            }
            start++;
            end--;
            for (i = start; i < end; i++) {
                b[i] += 2;
            }
        }
    }

    /**
     * Only pixels the centre row already scored are raised, so a neighbour row never adds a pixel
     * of its own.
     */
    static void markRunsNonZero(int[] r, byte[] b, int bsize) {
        int run_offset;

        run_offset = 1;
        while (r[run_offset] < bsize) {
            int start;
            int end;
            int i;

            start = r[run_offset++];
            end = r[run_offset++];

            for (i = start; i < end; i++) {
                if (b[i] != 0) {
                    b[i]++;
                }
            }
            start++;
            end--;
            for (i = start; i < end; i++) {
                if (b[i] != 0) {
                    b[i] += 2;
                }
            }
        }
    }

    // -----------------------------------------------------------------------
    // fillRegion
    // Fills the rectangle x, y, xlen, ylen (color_type == 1) or everything
    // outside it (any other color_type) with the colour value pattern_ptr.
    // pal_index == 0 sets the pixels, any other value XORs them.
    // For images that are not 1 bpp, y is turned into a bottom-up row.
    // -----------------------------------------------------------------------
    static int fillRegion(Snowbnd snowbnd, int x, int y, int xlen, int ylen, int pattern_ptr, int color_type, int pal_index) {
        if (snowbnd.dis_dib.header.biBitCount != 1) {
            // Other depths store rows bottom-up. For example, height 100, y 10 and ylen 20 give
            // start row 70.
            y = snowbnd.dis_dib.header.biHeight - y - ylen;
        }

        if (color_type == 1) {
            return fillRows(snowbnd, x, y, xlen, ylen, pattern_ptr, pal_index);
        } else {
            // The outside is covered in four bands: above, left, right and below. The side bands
            // span only rows y..y+ylen, so no pixel is filled twice and an XOR fill does not
            // cancel itself.
            fillRows(snowbnd, 0, 0, snowbnd.dis_dib.header.biWidth, y, pattern_ptr, pal_index);
            fillRows(snowbnd, 0, y, x, ylen, pattern_ptr, pal_index);
            fillRows(snowbnd, x + xlen, y, snowbnd.dis_dib.header.biWidth - x - xlen, ylen, pattern_ptr, pal_index);
            return fillRows(snowbnd, 0, y + ylen, snowbnd.dis_dib.header.biWidth, snowbnd.dis_dib.header.biHeight - y - ylen, pattern_ptr, pal_index);
        }
    }

    // Sets (color_type == 0) or XORs (otherwise) the pixels x..x+xlen of the
    // rows y..y+ylen with the colour value pattern_ptr. 1-bpp rows are worked
    // on through their run data, deeper images directly in dib_ptr.
    static int fillRows(Snowbnd snowbnd, int x, int y, int xlen, int ylen, int pattern_ptr, int color_type) {
        int i;
        int j;
        int k;
        int byte_ptr;

        final int row_size = RasterUtil.rowBytes(snowbnd.dis_dib.header.biWidth, snowbnd.dis_dib.header.biBitCount);
        final byte[] dib_ptr = snowbnd.dis_dib.dib_ptr;

        final byte[] gstore = new byte[row_size + 20];

        final int[] g = new int[snowbnd.dis_width * 3];

        for (j = y; j < y + ylen; j++) {
            if (snowbnd.dis_dib.header.biBitCount == 1) {
                int mask32;

                // Pixel x is bit 7 - (x & 7) of byte x >> 3. For example, x = 11 gives byte 1 and
                // mask 16.
                byte_ptr = x >> 3;
                mask32 = 128 >> (x & 7);

                RasterUtil.expandRuns(snowbnd.dis_width, snowbnd.dis_runs_ptrs[j], gstore, 0);

                // A non-zero pattern_ptr sets the bits and zero clears them. The XOR branch
                // ignores pattern_ptr and always inverts.
                if (color_type == 0) {
                    for (i = 0; i < xlen; i++) {
                        if (pattern_ptr != 0) {
                            gstore[byte_ptr] = (byte) (gstore[byte_ptr] | mask32);
                        } else {
                            gstore[byte_ptr] = (byte) (gstore[byte_ptr] & ~mask32);
                        }

                        mask32 >>= 1;
                        if (mask32 == 0) {
                            mask32 = 128;
                            byte_ptr++;
                        }
                    }
                } else {  // XOR
                    for (i = 0; i < xlen; i++) {
                        gstore[byte_ptr] = (byte) (gstore[byte_ptr] ^ mask32);

                        mask32 >>= 1;
                        if (mask32 == 0) {
                            mask32 = 128;
                            byte_ptr++;
                        }
                    }
                }
                k = RasterUtil.storeRowRuns(gstore, snowbnd, j, snowbnd.dis_dib.header.biWidth, g);
                if (k < 0) {
                    return k;
                }
            } else if (snowbnd.dis_dib.header.biBitCount == 24) {
                // Colour bytes are written high byte first. For example, 0x112233 is stored as
                // 0x11, 0x22, 0x33.
                i = j * row_size + x * 3;
                if (color_type == 0)  // solid
                {
                    for (int ii = 0; ii < xlen; ii++) {
                        dib_ptr[i++] = (byte) (pattern_ptr >> 16);
                        dib_ptr[i++] = (byte) (pattern_ptr >> 8);
                        dib_ptr[i++] = (byte) pattern_ptr;
                    }
                } else   // XOR
                {
                    for (int ii = 0; ii < xlen; ii++) {
                        dib_ptr[i++] ^= (byte) (pattern_ptr >> 16);
                        dib_ptr[i++] ^= (byte) (pattern_ptr >> 8);
                        dib_ptr[i++] ^= (byte) pattern_ptr;
                    }
                }
            } else if (snowbnd.dis_dib.header.biBitCount == 16) {
                i = j * row_size + x * 2;
                if (color_type == 0) {
                    for (int ii = 0; ii < xlen; ii++) {
                        dib_ptr[i++] = (byte) (pattern_ptr >> 8);
                        dib_ptr[i++] = (byte) pattern_ptr;
                    }
                } else {
                    for (int ii = 0; ii < xlen; ii++) {
                        dib_ptr[i++] ^= (byte) (pattern_ptr >> 8);
                        dib_ptr[i++] ^= (byte) pattern_ptr;
                    }
                }
            } else if (snowbnd.dis_dib.header.biBitCount == 32) {
                i = j * row_size + x * 4;
                if (color_type == 0) {
                    for (int ii = 0; ii < xlen; ii++) {
                        dib_ptr[i++] = (byte) (pattern_ptr >> 24);
                        dib_ptr[i++] = (byte) (pattern_ptr >> 16);
                        dib_ptr[i++] = (byte) (pattern_ptr >> 8);
                        dib_ptr[i++] = (byte) pattern_ptr;
                    }
                } else {
                    for (int ii = 0; ii < xlen; ii++) {
                        dib_ptr[i++] ^= (byte) (pattern_ptr >> 24);
                        dib_ptr[i++] ^= (byte) (pattern_ptr >> 16);
                        dib_ptr[i++] ^= (byte) (pattern_ptr >> 8);
                        dib_ptr[i++] ^= (byte) pattern_ptr;
                    }
                }
            } else if (snowbnd.dis_dib.header.biBitCount == 8) {
                i = j * row_size + x;
                if (color_type == 0) {
                    for (int ii = 0; ii < xlen; ii++) {
                        dib_ptr[i++] = (byte) pattern_ptr;
                    }
                } else {
                    for (int ii = 0; ii < xlen; ii++) {
                        dib_ptr[i++] ^= (byte) pattern_ptr;
                    }
                }
            }
        }
        return 0;
    }


}
