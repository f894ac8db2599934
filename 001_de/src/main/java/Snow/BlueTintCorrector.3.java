package Snow;

final class BlueTintCorrector {

    /*-------------------------------------------------------------------------
     * IMG_copy_region  --  Copy a rectangular region from one bounds to another
     *-----------------------------------------------------------------------*/
    static int IMG_copy_region(Snowbnd src, Snowbnd dst, int x, int y, int mode) {
        byte[] in;
        int i;

        // Both bitmaps must share one bit depth, otherwise -21 is returned and nothing is copied.
        if (src.dis_dib.header.biBitCount != dst.dis_dib.header.biBitCount) {
            return -21;
        }

        // -------- BLACK AND WHITE
        if (src.dis_dib.header.biBitCount == 1) {
            if (x < 0) {
                // A negative x crops the source to columns from -x and draws at column 0. A null
                // block leaves nothing to draw, so 0 is returned.
                src = src.IMG_get_bitmap_block(-x, 0, (src.getWidth() + x), src.getHeight());
                x = 0;
                if (src == null) return 0;
            }
            // Read in a temp row
            if (dst.rowBytes > src.rowBytes) {
                in = new byte[dst.rowBytes * 2];
            } else {
                in = new byte[src.rowBytes * 2];
            }


            int ymax = src.dis_dib.header.biHeight;
            // Source rows past the destination's bottom edge are dropped.
            if (ymax + y > dst.dis_height) ymax = dst.dis_height - y;
            int[] runs = new int[dst.dis_width * 3];
            int rc;

            int starty = 0;
            if (y < 0) {
                starty = -y;
                y = 0;
            }

            int startx = 0;
            if (x < 0) {
                startx = -x;
                x = 0;
            }

            for (i = starty; i < ymax; i++) {

                // The destination row is expanded first so that bits outside the source runs keep
                // their old value when the row is encoded back.
                RowTools.convertRow(dst.dis_width, dst.dis_runs_ptrs[y], in, startx);

                fillRuns(in, src.dis_runs_ptrs[i], x, (src.dis_width - startx), mode);

                rc = RowTools.convertRow(in, dst, y, dst.dis_dib.header.biWidth, runs);

                if (rc < 0) return rc;
                y++;
            }
            return 0;
        }

        // 8 Bit and 24 bit
        int startx = src.dis_crop_xs;
        int starty = src.dis_crop_ys;
        int endx = src.dis_crop_xe;
        int endy = src.dis_crop_ye;
        // Width and height come from the crop end values and are clamped to the destination size.
        int crop_width = endx;
        int crop_height = endy;
        int out_width = dst.dis_width;
        int out_height = dst.dis_height;
        if (crop_height > out_height) crop_height = out_height;
        if (crop_width > out_width) crop_width = out_width;
        // Past an edge the region is cut to stop one short of it: height 100, y 10 and 95 rows
        // give 89.
        if (crop_height + y > out_height) {
            crop_height = out_height - y - 1;
            endy = crop_height;
        }
        if (crop_width + x > out_width) {
            crop_width = out_width - x - 1;
            endx = crop_width;
        }

        int bpp;
        if (src.dis_dib.header.biBitCount == 24) {
            bpp = 3;
        } else {
            bpp = 1;
        }

        // Rows are padded to four bytes: 10 pixels at 24 bits are 30 bytes, padded to 32.
        int dib_row = (out_width * bpp);
        while ((dib_row & 3) != 0) dib_row++;
        if ((crop_width <= 0) || (crop_height <= 0)) return 0;
        int src_row_len;
        src_row_len = src.dis_dib.header.biWidth * bpp;
        while ((src_row_len & 0x03) != 0) src_row_len++;

        byte[] out = dst.dis_dib.dib_ptr;
        int px = x * bpp;
        byte[] pixels = src.dis_dib.dib_ptr;

        int sx = startx * bpp;
        int ptr, offset, offset2;
        int offMin, offMax;
        if ((y == starty) && (x > startx)) {
            // DIB rows are stored bottom-up, so row y starts (out_height - y - 1) padded rows in,
            // and each step down the image subtracts one row.
            offset = px + ((out_height - y - 1) * dib_row);
            offset2 = sx + ((src.dis_dib.header.biHeight - starty - 1) * src_row_len);
            for (i = 0; i < crop_height; i++) {
                // Mode 0 copies every byte, 1 only source bytes equal to 0, and 2 only nonzero
                // ones. Mode 3 darkens the destination to 70% where the source byte is not 0xFF,
                // and 4 does so where it is nonzero; 200 becomes 140.
                if (mode == 0) {
                    ptr = endx * bpp - 1;
                    while (ptr >= 0) {
                        out[offset + ptr] = pixels[offset2 + ptr];
                        ptr--;
                    }
                } else if (mode == 1) {
                    ptr = endx * bpp - 1;
                    while (ptr >= 0) {
                        if (pixels[offset2 + ptr] == 0) {
                            out[offset + ptr] = pixels[offset2 + ptr];
                        }
                        ptr--;
                    }
                } else if (mode == 2) {
                    ptr = endx * bpp - 1;
                    while (ptr >= 0) {
                        if (pixels[offset2 + ptr] != 0) {
                            out[offset + ptr] = pixels[offset2 + ptr];
                        }
                        ptr--;
                    }
                } else if (mode == 3) {
                    ptr = endx * bpp - 1;
                    while (ptr >= 0) {
                        if (pixels[offset2 + ptr] != -1) {
                            out[offset + ptr] = (byte) (int) ((out[offset + ptr] & 0xFF) * 0.7);
                        }
                        ptr--;
                    }

                } else if (mode == 4) {
                    ptr = endx * bpp - 1;
                    while (ptr >= 0) {
                        if (pixels[offset2 + ptr] != 0) {
                            out[offset + ptr] = (byte) (int) ((out[offset + ptr] & 0xFF) * 0.7);
                        }
                        ptr--;
                    }
                }
                offset2 -= src_row_len;
                offset -= dib_row;
            }
            return 0;

        }

        offMin = 0;
        offMax = 0;
        if (x < 0) {
            offMin = -x;
            offMax = 0;
            offMin *= 3;
        }
        // A negative y skips the first -y source rows and starts at destination row 0.
        if (y < 0) {
            offMax = -y;
            y = 0;
        }
        // For 24-bit, px and offMin cancel, so writing begins at destination column 0. The source
        // skips its first -x pixels and the row copy shrinks by the same bytes.
        offset = px + (((out_height - y - 1) * dib_row) + offMin);
        offset2 = sx + (((src.dis_dib.header.biHeight - starty - 1) * src_row_len) - (offMax * src_row_len) + offMin);

        for (i = offMax; i < crop_height; i++) {
            if (mode == 0) {
                System.arraycopy(pixels, offset2, out, offset, (endx * bpp) - offMin);
            } else if (mode == 1) {
                ptr = endx * bpp - 1;
                while (ptr >= 0) {
                    if (pixels[offset2 + ptr] == 0) {
                        out[offset + ptr] = pixels[offset2 + ptr];
                    }
                    ptr--;
                }
            } else if (mode == 2) {
                ptr = endx * bpp - 1;
                while (ptr >= 0) {
                    if (pixels[offset2 + ptr] != 0) {
                        out[offset + ptr] = pixels[offset2 + ptr];
                    }
                    ptr--;
                }
            } else if (mode == 3) {
                ptr = endx * bpp - 1;
                while (ptr >= 0) {
                    if (pixels[offset2 + ptr] != -1) {
                        out[offset + ptr] = (byte) (int) ((out[offset + ptr] & 0xFF) * 0.7);
                    }
                    ptr--;
                }
            } else if (mode == 4) {
                ptr = endx * bpp - 1;
                while (ptr >= 0) {
                    if (pixels[offset2 + ptr] != 0) {
                        out[offset + ptr] = (byte) (int) ((out[offset + ptr] & 0xFF) * 0.7);
                    }
                    ptr--;
                }
            }
            offset2 -= src_row_len;
            offset -= dib_row;
        }

        return 0;
    }

    /*-------------------------------------------------------------------------
    * IMG_fill_runs  --  analyze input and set/clear bits in run array
    *-----------------------------------------------------------------------*/
    static void fillRuns(byte[] in, int[] runs, int start_x, int width, int mode) {
        int p, left, right, i;
        int byt;
        int bit;

        p = 1;
        left = 0;
        // Odd entries end a set stretch and even entries end a cleared stretch, starting at column
        // 0. The list must hold a value above width, or a set end equal to width, or the index
        // runs off the array.
        while (runs[p] <= width) {
            // Fill one pair
            right = runs[p];
            // Bits are most significant first: column 10 is byte 1, mask 0x20.
            bit = 128 >> ((start_x + left) & 0x07);
            byt = (start_x + left) >> 3;
            for (i = left; i < right; i++) {
                if (mode == 0) {
                    // Only mode 0 sets bits, while every mode clears the gaps between runs.
                    in[byt] |= bit;
                }
                bit = bit >> 1;
                if (bit == 0) {
                    bit = 128;
                    byt++;
                }
            }
            // Clear to the next run pair
            if (right == width) return;
            p++;
            left = runs[p++];
            // The cleared stretch is clamped so it cannot pass width.
            if (left > width) left = width;
            bit = 128 >> ((start_x + right) & 0x07);
            byt = (start_x + right) >> 3;
            for (i = right; i < left; i++) {
                in[byt] &= ~(bit);
                bit = bit >> 1;
                if (bit == 0) {
                    bit = 128;
                    byt++;
                }
            }
        }
    }

    /*-------------------------------------------------------------------------
    * IMG_shift_bounds  --  Shift bounds by (x,y) pixels
    *-----------------------------------------------------------------------*/
    static int IMG_shift_bounds(Snowbnd in, int x, int y) {
        int i, k;
        int fill;
        int x1, x2, y1, y2;
        int height, index;

        // The crop fields are replaced below for the row reads and writes and restored before
        // returning.
        x1 = in.dis_crop_xs;
        y1 = in.dis_crop_ys;
        x2 = in.dis_crop_xe;
        y2 = in.dis_crop_ye;
        // Bytes with no source data are filled with 255.
        fill = 255;

        int l1, l2;
        int shift;
        if (x < 0) shift = -x;
        else shift = x;
        l2 = RowTools.lineBytes(in.dis_dib.header.biWidth - shift, in.dis_dib.header.biBitCount);
        l1 = RowTools.lineBytes(in.dis_dib.header.biWidth, in.dis_dib.header.biBitCount);
        byte[] row = new byte[l1 * 2];
        int[] runs = new int[in.dis_dib.header.biWidth * 5];

        height = in.dis_dib.header.biHeight;
        if (x < 0) {
            index = 0;
            in.dis_crop_xs = -x;
            in.dis_crop_xe = in.dis_dib.header.biWidth - shift;
        } else {
            // A right shift places the surviving bytes lineBytes(x) bytes into the row. A left
            // shift places them at 0 and reads from crop start -x.
            index = RowTools.lineBytes(x, in.dis_dib.header.biBitCount);
            in.dis_crop_xs = 0;
            in.dis_crop_xe = in.dis_dib.header.biWidth;
        }
        in.dis_crop_ys = 0;
        in.dis_crop_ye = height;

        byte[] out = new byte[l1 * 2];

        int stop;
        int dir;
        // Rows are shifted in place, so a downward shift runs bottom to top and any other shift
        // runs top to bottom. Either way, source row i - y is read before row i overwrites it.
        if (y > 0) {
            k = height - 1;
            stop = -1;
            dir = -1;
        } else {
            k = 0;
            stop = height;
            dir = 1;
        }

        for (i = k; i != stop; i += dir) {
            RowTools.fillRow(row, fill, l1);
            // Rows with no source row i - y are written as pure fill.
            if ((i - y >= 0) && (i - y < in.dis_dib.header.biHeight)) {
                if (in.dis_dib.header.biBitCount == 1) {
                    int pos1 = 1;
                    int pos2 = 1;
                    if (x < 0) {
                        while (in.dis_runs_ptrs[i - y][pos1] + x < 0) pos1++;
                        // If the first kept entry sits at an even index, it ends a cleared
                        // stretch. The leading 0 keeps the row starting with a set stretch, here
                        // an empty one.
                        if ((pos1 & 0x01) == 0) {
                            runs[pos2++] = 0;
                        }
                    }

                    // Need to adjust the runs for shifting the image
                    if (x < 0) {
                        while (in.dis_runs_ptrs[i - y][pos1] < in.dis_dib.header.biWidth) {
                            runs[pos2++] = in.dis_runs_ptrs[i - y][pos1++] + x;
                        }
                        if ((pos1 & 0x01) == 0) {
                            runs[pos2++] = in.dis_runs_ptrs[i - y][pos1++] + x;
                        }
                    } else {
                        while ((in.dis_runs_ptrs[i - y][pos1] + x) < in.dis_dib.header.biWidth) {
                            runs[pos2++] = in.dis_runs_ptrs[i - y][pos1++] + x;
                        }
                    }
                    // Three copies of the width end the list, so scans stop whichever way the pair
                    // parity falls.
                    runs[pos2++] = in.dis_dib.header.biWidth;
                    runs[pos2++] = in.dis_dib.header.biWidth;
                    runs[pos2++] = in.dis_dib.header.biWidth;

                    // Slot 0 holds twice the entry count, and the copy gets ten spare slots.
                    runs[0] = pos2 * 2;
                    in.dis_runs_ptrs[i] = new int[pos2 + 10];
                    for (int pos3 = 0; pos3 < pos2; pos3++) {
                        in.dis_runs_ptrs[i][pos3] = runs[pos3];
                    }
                    // For 1-bit rows the new run list is the row itself, so no pixel read or write
                    // follows.
                    continue;
                }
                in.readRow(out, i - y, l2);

                System.arraycopy(out, 0, row, index, l2);

                in.writeRow(row, i, l1);
            } else {
                in.writeRow(row, i, l1);
            }
        }

        // Fix that bounds back up
        in.dis_crop_xs = x1;
        in.dis_crop_ys = y1;
        in.dis_crop_xe = x2;
        in.dis_crop_ye = y2;

        return (0);
    }
}
