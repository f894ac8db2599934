package Snow;

final class BlueTintCorrector {

    // Copies the rows with the routine that matches the bitmap's bit depth.
    private static int convertByDepth(byte[] dst, byte[] src, int mode,
            Snowbnd bounds, int height) {
        int scansize = RowCodec.getScanSize(height,
                bounds.dis_dib.header.biBitCount);

        if (bounds.dis_dib.header.biBitCount == 1) {
            copyRows1Bit(src, dst, mode, scansize, height);
        } else if (bounds.dis_dib.header.biBitCount == 4) {
            copyRows4Bit(src, dst, mode, scansize, height);
        } else if (bounds.dis_dib.header.biBitCount == 8) {
            copyRows8Bit(src, dst, mode, scansize, height);
        } else if (bounds.dis_dib.header.biBitCount == 16) {
            copyRows16Bit(src, dst, mode, scansize, height);
        } else if (bounds.dis_dib.header.biBitCount == 24) {
            copyRows24Bit(src, dst, mode, scansize, height);
        } else if (bounds.dis_dib.header.biBitCount == 32) {
            copyRows32Bit(src, dst, mode, scansize, height);
        }

        // Depths other than 1, 4, 8, 16, 24 and 32 copy nothing, and the result is always 0.
        return 0;
    }

    // Rebuilds the run-length rows band by band, turning columns into rows.
    private static int buildRuns(byte[] src, Snowbnd bounds, int mode) {
        int scansize;
        byte[] buf_2;
        int[][] buf_4;
        int gap, count;
        int y;

        int count_bytes;
        int run_line[];
        int x_3, y_3, run_height_max;

        scansize = RowCodec.getScanSize(bounds.dis_dib.header.biHeight + 1,
                bounds.dis_dib.header.biBitCount);

        buf_2 = new byte[scansize * 3];
        // the current rows are kept, since dis_runs_ptrs is overwritten below
        buf_4 = new int[bounds.dis_dib.header.biHeight + 2][];

        for (y = 0; y != bounds.dis_dib.header.biHeight; y++) {
            buf_4[y] = bounds.dis_runs_ptrs[y];
        }

        run_line = new int[bounds.dis_height * 3];

        x_3 = 0;
        // number of output rows whose bytes fit in a band of 300000 bytes
        run_height_max = 300000 / scansize;
        // With a scansize of 1000 a band is 300 rows, but never more than the image width.
        if (run_height_max > bounds.dis_dib.header.biWidth) {
            run_height_max = bounds.dis_dib.header.biWidth;
        }

        while (x_3 < bounds.dis_dib.header.biWidth) {
            // The band is refilled with 0xff so that bytes copyRowRuns does not write never hold
            // data from the previous band.
            RowCodec.fill(src, 0xff, scansize * run_height_max);
            if (mode == 9000) {
                count = 0;
                // Source rows are read bottom-up while the output band rows are emitted top-down.
                // The other branch reads top-down and emits its band rows last-first.
                for (y = bounds.dis_height - 1; y >= 0; y--, count++) {
                    RowCodec.copyRowRuns(run_height_max, buf_4[count], src, y,
                            scansize, x_3);
                }

                for (y = 0, gap = 0; y < run_height_max; y++) {
                    System.arraycopy(src, gap, buf_2, 0, scansize);
                    count_bytes = RowCodec.encodeRuns(buf_2, run_line,
                            bounds.dis_height);
                    // The encodeRuns result is treated as a byte count, at four bytes per int.
                    count_bytes /= 4;
                    bounds.dis_runs_ptrs[x_3 + y] = new int[count_bytes];
                    System.arraycopy(run_line, 0, bounds.dis_runs_ptrs[x_3 + y], 0,
                            count_bytes);
                    gap += scansize;
                }
            } else {
                for (y = 0; y < bounds.dis_height; y++)
                    RowCodec.copyRowRuns(run_height_max, buf_4[y], src, y,
                            scansize,
                            bounds.dis_width - x_3 - run_height_max - 1);

                for (y = (run_height_max - 1) * scansize,
                        y_3 = 0; y_3 < run_height_max; y_3++) {
                    System.arraycopy(src, y, buf_2, 0, scansize);
                    count_bytes = RowCodec.encodeRuns(buf_2, run_line,
                            bounds.dis_height);
                    count_bytes /= 4;
                    bounds.dis_runs_ptrs[x_3 + y_3] = new int[count_bytes];
                    System.arraycopy(run_line, 0, bounds.dis_runs_ptrs[x_3 + y_3], 0,
                            count_bytes);
                    y -= scansize;
                }
            }

            x_3 += run_height_max;
            // The last band shrinks to the columns that remain, so x_3 stops exactly at biWidth.
            if ((x_3 + run_height_max) > bounds.dis_dib.header.biWidth) {
                run_height_max = bounds.dis_dib.header.biWidth - x_3;
            }
        }

        return 0;
    }

    // Rotates the bitmap by degrees / 100 onto a canvas enlarged by the given spaces.
    private static int rotate(byte[] dst, byte[] src, Snowbnd bounds,
            int degrees, int horizontal_space, int vertical_space) {
        double rotationAngle;
        // Degrees are given in hundredths, so 9000 becomes 90 degrees, or PI / 2 radians.
        rotationAngle = (((double) degrees / 100) * Math.PI) / 180;

        int scansize = RowCodec.getScanSize(
                bounds.dis_dib.header.biWidth, bounds.dis_dib.header.biBitCount);
        int new_scansize = RowCodec.getScanSize(
                bounds.dis_dib.header.biWidth + horizontal_space,
                bounds.dis_dib.header.biBitCount);
        double cos = Math.cos(rotationAngle);
        double sin = Math.sin(rotationAngle);
        int new_width = bounds.dis_dib.header.biWidth + horizontal_space;
        int new_height = bounds.dis_dib.header.biHeight + vertical_space;
        int csx, csy;

        // per-pixel source step in 16.16 fixed point
        csx = ((int) (new_width * cos) << 16) / new_width;
        // Truncating new_width * cos to an int before dividing rounds the step to a multiple of
        // 1/new_width. At 90 degrees cos is about 6e-17, which gives csx 0 and csy 65536, so a
        // right angle steps exactly one source row per pixel.
        csy = ((int) (new_width * sin) << 16) / new_width;

        int half_w = bounds.dis_dib.header.biWidth / 2;
        int half_h = bounds.dis_dib.header.biHeight / 2;
        int pad_x = horizontal_space >> 1;
        int pad_y = vertical_space >> 1;
        double dx1, dy1;

        // Source position of destination column -pad_x, rotated about the centre (half_w, half_h).
        dx1 = half_w + (-pad_x - half_w) * cos;
        dy1 = half_h + (-pad_x - half_w) * sin;

        // Starts one row before 0 because the loop adds new_scansize before the first row.
        int row_start = -new_scansize;
        int dst_row = 0;
        int x, y;
        int src_x, src_y;
        int src_ptr;
        int dst_ptr;
        int bit_mask;
        int fx, fy;

        for (y = -pad_y; y < bounds.dis_dib.header.biHeight + pad_y; y++) {
            row_start += new_scansize;
            dst_ptr = row_start;
            bit_mask = 0x80;

            // source position of the row's first pixel in 16.16 fixed point
            fx = ((int) (dx1 - (y - half_h) * sin)) << 16;
            fy = ((int) (dy1 + (y - half_h) * cos)) << 16;

            for (x = -pad_x; x < bounds.dis_dib.header.biWidth + pad_x; x++) {
                // The shift floors negative positions, and the bounds check below then skips them.
                src_x = fx >> 16;
                src_y = fy >> 16;
                fx += csx;
                fy += csy;
                // Destination pixels that map outside the source are left untouched, so whatever
                // dst already holds becomes the background around the rotated image.
                if (src_y >= 0 && src_x >= 0
                        && src_y < bounds.dis_dib.header.biHeight
                        && src_x < bounds.dis_dib.header.biWidth) {
                    if (bounds.dis_dib.header.biBitCount == 1) {
                        // For 1-bit images only zero source bits are written, so dst must arrive
                        // with every bit set for the copy to come out exact.
                        if (((0x80 >> (src_x & 7))
                                & src[src_y * scansize + (src_x >> 3)]) == 0) {
                            dst[dst_ptr] &= ~bit_mask;
                        }
                    } else if (bounds.dis_dib.header.biBitCount == 8) {
                        dst[dst_ptr] = src[src_y * scansize + src_x];
                    } else if (bounds.dis_dib.header.biBitCount == 16) {
                        src_ptr = src_y * scansize + src_x * 2;
                        dst[dst_ptr] = src[src_ptr];
                        dst[dst_ptr + 1] = src[src_ptr + 1];
                    } else if (bounds.dis_dib.header.biBitCount == 24) {
                        src_ptr = src_y * scansize + src_x * 3;
                        dst[dst_ptr] = src[src_ptr++];
                        dst[dst_ptr + 1] = src[src_ptr++];
                        dst[dst_ptr + 2] = src[src_ptr];
                    } else if (bounds.dis_dib.header.biBitCount == 32) {
                        src_ptr = src_y * scansize + src_x * 4;
                        dst[dst_ptr] = src[src_ptr++];
                        dst[dst_ptr + 1] = src[src_ptr++];
                        dst[dst_ptr + 2] = src[src_ptr++];
                        dst[dst_ptr + 3] = src[src_ptr];
                    } else if (bounds.dis_dib.header.biBitCount == 4) {
                        int src_pixel = src[src_y * scansize + (src_x >> 1)];
                        int dst_pixel;

                        if ((src_x & 1) != 0) {
                            src_pixel = src_pixel & 0x0f;
                        } else {
                            src_pixel = (src_pixel >> 4) & 0x0f;
                        }

                        dst_pixel = dst[dst_ptr];
                        // The nibble is chosen by the parity of x, not of the byte offset: an even
                        // x fills the high nibble and keeps the low one, an odd x does the
                        // reverse.
                        if ((x & 1) == 0) {
                            src_pixel = src_pixel << 4;
                            dst_pixel = dst_pixel & 0x0f;
                        } else {
                            dst_pixel = dst_pixel & 0xf0;
                        }

                        dst[dst_ptr] = (byte) (src_pixel | dst_pixel);
                    }
                }

                if (bounds.dis_dib.header.biBitCount == 1) {
                    bit_mask >>= 1;
                    if (bit_mask == 0) {
                        bit_mask = 0x80;
                        dst_ptr++;
                    }
                } else if (bounds.dis_dib.header.biBitCount == 16) {
                    dst_ptr += 2;
                } else if (bounds.dis_dib.header.biBitCount == 24) {
                    dst_ptr += 3;
                } else if (bounds.dis_dib.header.biBitCount == 32) {
                    dst_ptr += 4;
                } else if (bounds.dis_dib.header.biBitCount == 8) {
                    dst_ptr++;
                } else if ((x & 1) != 0) {
                    dst_ptr++;
                }
            }
        }

        return 0;
    }
}
