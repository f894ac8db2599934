/*
 * Transforms the image held in a Snowbnd in place: rotation, mirroring, scaling, depth and colour
 * conversion, skew estimation, region fill, copy and shift, and a correction of strongly red blobs
 * in 24-bit data. Pixels live either as packed rows in dis_dib.dib_ptr or, for 1-bit images, as
 * per-row int lists in dis_runs_ptrs, where element 0 holds a byte length and run boundaries start
 * at index 1 and end at a value of at least the width. Each transform builds a new buffer or list,
 * then swaps it in and rewrites the header, size and crop fields together. The int-returning
 * methods give 0 on success and a negative code otherwise, with -21 marking an unsupported depth.
 */
package Snow;

// Rotates a bitmap by an angle given in hundredths of a degree.
final class BitmapOps {

    /**
     * Returns 0 or a negative status from a flip, the resampler or storeRowRuns. Half turns use
     * two flips, quarter turns transpose and then flip, and every other angle is resampled onto a
     * larger canvas. After a quarter turn or a free angle, the header, rowBytes, dis_width/height,
     * xsize/ysize and crop fields describe the turned image.
     */
    static int rotate(Snowbnd bandSource, int angle) {
        int def_in_size;
        // An angle of 0 returns at once and leaves the image untouched.
        if (angle == 0) return 0;
        // The quarter-turn tests below only look for 9000 and 27000, so -9000 and -27000 are
        // mapped first. Any other negative value wraps once, e.g. -4500 becomes 31500. Values
        // below -36000 stay negative.
        if (angle == -9000) angle = 27000;
        else if (angle == -27000) angle = 9000;
        if (angle < 0) angle = 36000 + angle;
        // A half turn needs no resampling: flipping top to bottom and then left to right gives it.
        // If the first flip fails, the call returns before the second one runs.
        if (angle == 18000) {
            int status;
            status = flipVertical(bandSource);
            if (status < 0) return status;
            return flipHorizontal(bandSource);
        } else {
            // One-element arrays let compute_rotation_offsets hand back both growth values.
            int[] dx = new int[1], dy = new int[1];	/* difference in pixels */

            // For a free angle, dx and dy go in holding the width and height and come back as the
            // canvas growth. The buffer then holds hh rows of the widened row size. Example: 100
            // by 50 at 4500 grows by 6 and 56, giving a 106 by 106 canvas.
            if (angle != 27000 && angle != 9000) {
                int w, h, ww, hh;
                dx[0] = bandSource.dis_dib.header.biWidth;
                dy[0] = bandSource.dis_dib.header.biHeight;
                w = bandSource.dis_dib.header.biWidth;
                h = bandSource.dis_dib.header.biHeight;

                compute_rotation_offsets(angle, dx, dy);
                ww = w + dx[0];
                hh = h + dy[0];
                def_in_size = DibUtil.rowBytes(ww, bandSource.dis_dib.header.biBitCount) * hh;
            } else {
                dx[0] = 0;
                dy[0] = 0;
                // Quarter turn without alpha: the buffer is sized for the transposed image, with
                // rows of height + 1 pixels and width + 33 rows. With alpha it is a fixed 300000
                // bytes, the band limit that buildRuns fills per pass.
                if (!bandSource.hasAlpha)
                    def_in_size = DibUtil.rowBytes(bandSource.dis_dib.header.biHeight + 1, bandSource.dis_dib.header.biBitCount) * (bandSource.dis_dib.header.biWidth + (32 + 1));   /* bigger than needed */
                else
                    def_in_size = 300000;
            }
            // 8192 bytes of slack are added to every size.
            def_in_size += 4 * 2048;
            byte[] imgBuf = new byte[def_in_size];
            if (imgBuf == null) return -1;
            byte[] dib_ptr = bandSource.dis_dib.dib_ptr;
            // Background: alpha images and 1-bit images at a free angle start with every byte
            // 0xff. Other 1-bit images and deeper images at a free angle start at 0, and deeper
            // images at a quarter turn keep the buffer as allocated. The 0xff start matters for
            // 1-bit resampling, which only clears bits, so canvas pixels outside the source stay
            // set.
            if (bandSource.hasAlpha) DibUtil.fill(imgBuf, 255, def_in_size);
            else if (bandSource.dis_dib.header.biBitCount == 1 && (angle != 27000 && angle != 9000)) DibUtil.fill(imgBuf, 255, def_in_size);
            else if (bandSource.dis_dib.header.biBitCount == 1 || (angle != 27000 && angle != 9000)) DibUtil.fill(imgBuf, 0, def_in_size);

            if (angle != 27000 && angle != 9000) {
                int status;
                // Run-form (alpha) images are first expanded row by row into packed bytes at cur_y
                // * rowBytes, because the resampler reads packed rows. The resampler gets -angle
                // on this path and the plain angle on the other.
                if (bandSource.hasAlpha) {
                    int cur_y;
                    byte[] rgba;
                    rgba = new byte[def_in_size];
                    if (rgba == null) return -1;
                    angle = -angle;
                    for (cur_y = 0; cur_y < bandSource.dis_dib.header.biHeight; cur_y++) {
                        DibUtil.expandRuns(bandSource.dis_width, bandSource.dis_runs_ptrs[cur_y], rgba, cur_y * bandSource.rowBytes);
                    }
                    status = rotate(imgBuf, rgba, bandSource, angle, dx[0], dy[0]);
                } else {
                    status = rotate(imgBuf, dib_ptr, bandSource, angle, dx[0], dy[0]);
                }
                // A failed resample returns before any header field changes.
                if (status < 0) return (status);
                // The header grows by the canvas growth. The crop then covers the whole new
                // canvas, and dis_width/height and xsize/ysize follow it.
                bandSource.dis_dib.header.biWidth += dx[0];
                bandSource.dis_dib.header.biHeight += dy[0];
                bandSource.dis_dib.header.biSizeImage = bandSource.dis_dib.header.biWidth * DibUtil.rowBytes(bandSource.dis_dib.header.biHeight, bandSource.dis_dib.header.biBitCount);
                bandSource.dis_crop_xs = 0;
                bandSource.dis_crop_ys = 0;
                bandSource.dis_crop_xe = bandSource.dis_dib.header.biWidth;
                bandSource.dis_crop_ye = bandSource.dis_dib.header.biHeight;
                bandSource.dis_width = bandSource.dis_dib.header.biWidth;
                bandSource.dis_height = bandSource.dis_dib.header.biHeight;
                bandSource.dis_xsize = bandSource.dis_crop_xe;
                bandSource.dis_ysize = bandSource.dis_crop_ye;
                // rowBytes must match the new width before re-encoding, because the loop below
                // steps through imgBuf by it.
                bandSource.rowBytes = DibUtil.rowBytes(bandSource.dis_dib.header.biWidth, bandSource.dis_dib.header.biBitCount);
                // Alpha images return to run form. The new row-pointer table has (larger side +
                // 200 + half that side) * 4 entries, e.g. 6800 for 1000 by 600. Each imgBuf row is
                // then copied to buf and stored as the runs of row cur_y.
                if (bandSource.hasAlpha) {
                    if (bandSource.dis_dib.header.biHeight > bandSource.dis_dib.header.biWidth) {
                        bandSource.dis_runs_ptrs = new int[((bandSource.dis_dib.header.biHeight + 200 + bandSource.dis_dib.header.biHeight / 2) * 4)][];
                    } else {
                        bandSource.dis_runs_ptrs = new int[((bandSource.dis_dib.header.biWidth + 200 + bandSource.dis_dib.header.biWidth / 2) * 4)][];
                    }
                    /* Encode */
                    int cur_y = 0;
                    int idx = 0;
                    byte[] buf;
                    int[] varray;
                    buf = new byte[bandSource.rowBytes * 5];
                    varray = new int[bandSource.dis_width * 3];
                    for (cur_y = 0; cur_y < bandSource.dis_dib.header.biHeight; cur_y++) {
                        System.arraycopy(imgBuf, idx, buf, 0, bandSource.rowBytes);
                        int rc;

                        // A negative storeRowRuns status ends the call; rows stored before it keep
                        // their new runs.
                        if ((rc = DibUtil.storeRowRuns(buf, bandSource, cur_y, bandSource.dis_dib.header.biWidth, varray)) < 0) return rc;
                        idx += bandSource.rowBytes;
                    }
                }
            } else {
                // Quarter turn: packed rows are transposed by depth into imgBuf, with the source
                // row bytes passed as the row length. Run-form images instead have their run lists
                // rebuilt column by column by buildRuns.
                int status;
                if (!bandSource.hasAlpha) {
                    status = convertByDepth(imgBuf, dib_ptr, bandSource.rowBytes, bandSource, bandSource.dis_dib.header.biHeight);
                } else {
                    status = buildRuns(imgBuf, bandSource, angle);
                }
                if (status < 0) return status;

                // The transpose swaps the dimensions, so sizes and rowBytes are recomputed from
                // the swapped header.
                int tmp_h = bandSource.dis_dib.header.biHeight;
                bandSource.dis_dib.header.biHeight = bandSource.dis_dib.header.biWidth;
                bandSource.dis_dib.header.biWidth = tmp_h;
                bandSource.dis_dib.header.biSizeImage = bandSource.dis_dib.header.biWidth * DibUtil.rowBytes(bandSource.dis_dib.header.biHeight, bandSource.dis_dib.header.biBitCount);
                bandSource.dis_height = bandSource.dis_dib.header.biHeight;
                bandSource.dis_width = bandSource.dis_dib.header.biWidth;
                bandSource.rowBytes = DibUtil.rowBytes(bandSource.dis_dib.header.biWidth, bandSource.dis_dib.header.biBitCount);

                // The crop start and end pairs swap axes along with the image.
                int cs = bandSource.dis_crop_xs;
                bandSource.dis_crop_xs = bandSource.dis_crop_ys;
                bandSource.dis_crop_ys = cs;
                cs = bandSource.dis_crop_xe;
                bandSource.dis_crop_xe = bandSource.dis_crop_ye;
                bandSource.dis_crop_ye = cs;
                bandSource.dis_xsize = bandSource.dis_dib.header.biWidth;
                bandSource.dis_ysize = bandSource.dis_dib.header.biHeight;

                // A crop start is mirrored as size - (start + end): width 100, start 10 and end 30
                // give 60. Non-alpha images mirror both axes here; alpha images mirror x only for
                // 9000 and y only for 27000.
                if (!bandSource.hasAlpha || angle == 9000)
                    bandSource.dis_crop_xs = bandSource.dis_width - (bandSource.dis_crop_xs + bandSource.dis_crop_xe);
                if (!bandSource.hasAlpha || angle == 27000)
                    bandSource.dis_crop_ys = bandSource.dis_height - (bandSource.dis_crop_ys + bandSource.dis_crop_ye);
            }
            // Non-alpha images adopt imgBuf as their pixels. The transpose mirrors across the
            // diagonal, so a horizontal flip for 27000 or a vertical flip for 9000 completes the
            // turn. A free angle matches neither and stays as resampled.
            if (!bandSource.hasAlpha) {
                bandSource.dis_dib.dib_ptr = imgBuf;
                if (angle == 27000) {
                    int status = flipHorizontal(bandSource);
                    if (status < 0) return status;
                } else if (angle == 9000) {
                    int status = flipVertical(bandSource);
                    if (status < 0) return status;
                }
            }
        }
        // This is only a hint for the JVM to reclaim the replaced buffers.
        System.gc();
        return 0;
    }

    /* Replaces the width in ww and the height in hh by how much the bounding box grows when rotated */
    private static void compute_rotation_offsets(int angle, int[] ww, int[] hh) {
        double nd_x, nd_y;
        int new_x[] = new int[1], new_y[] = new int[1];	/* extreme coordinate */
        int w, h;
        double xc, yc;	/* rotation center */
        double alpha, alpha_r;	/* the rotation value alpha */

        // The angle is folded into 0..90 degrees, because rotating by a, 180 - a, a - 180 or 360 -
        // a gives a box of the same size: 300 degrees becomes 60, 200 becomes 20 and 120 becomes
        // 60.
        alpha = (angle / 100.0);
        if (alpha >= 270.0) {
            alpha = 360.0 - alpha;
        } else if (alpha >= 180.0) {
            alpha = alpha - 180.0;
        } else if (alpha >= 90.0) {
            alpha = 180.0 - alpha;
        }
        w = ww[0];
        h = hh[0];
        /* now alpha in [0,90] */
        while (alpha > 90.0) {
            alpha = alpha - 90.0;
        }
        alpha_r = (alpha * Math.PI) / 180.0;
        // xc and yc are integer halves, so odd sizes lose half a pixel: width 101 gives 50.
        xc = w / 2;
        yc = h / 2;
        // nd_x is the centre plus the half width of the rotated box, xc cos + yc sin; nd_y does
        // the same vertically. Example, 100 by 50 at 45 degrees: nd_x = 50 + 35.36 + 17.68 =
        // 103.03 and nd_y = 25 + 35.36 + 17.68 = 78.03.
        nd_x = xc + xc * Math.cos(alpha_r) - (double) (0.0 - yc) * Math.sin(alpha_r);
        // Rounds half away from zero.
        if (nd_x >= 0) {
            new_x[0] = (int) (nd_x + 0.5);
        } else {
            new_x[0] = (int) (nd_x - 0.5);
        }
        nd_y = yc + xc * Math.sin(alpha_r) + yc * Math.cos(alpha_r);
        if (nd_y >= 0) {
            new_y[0] = (int) (nd_y + 0.5);
        } else {
            new_y[0] = (int) (nd_y - 0.5);
        }
        // Subtracting the size leaves half the growth, so the result is doubled: (103 - 100) * 2 =
        // 6 and (78 - 50) * 2 = 56 in the example above.
        ww[0] = new_x[0] - w;
        hh[0] = new_y[0] - h;
        ww[0] = ww[0] * 2;
        hh[0] = hh[0] * 2;
    }

//
//  Mirroring and column packing helpers for decoded bitmaps
//
    //
    //  Flip a decoded image horizontally
    //
    static int flipHorizontal(Snowbnd band) {
        // Packed rows are reversed one at a time through two scratch buffers and written back in
        // place. Run-form rows instead get a new list of mirrored boundaries. In both cases the
        // crop x start is mirrored at the end, and 0 or a negative status is returned.
        int y;

        //  Bytes in one DIB row
        int row_size = DibUtil.rowBytes(band.dis_dib.header.biWidth,
                                      band.dis_dib.header.biBitCount);
        if (!band.dis_compressed) {
            // Both scratch rows carry 10 bytes beyond row_size, leaving room for reverseBits1,
            // which can index byte (width + 3) >> 3.
            byte[] buffer1 = new byte[row_size+10];
            //  Mirror the image row by row
            if (buffer1 != null) {
                byte[] buffer2 = new byte[row_size+10];
                if (buffer2 != null) {
                    for (y=0;y!=band.dis_dib.header.biHeight;y++) {
                        // Each row is copied out first, because the reverse routines read one
                        // buffer while writing the other; the mirrored row then overwrites the
                        // same row.
                        band.copyDibRow(band.dis_dib.dib_ptr, buffer1, y, row_size);
                        //  Reverse the pixels of one row
                        if (band.dis_dib.header.biBitCount == 1) {
                            reverseBits1(buffer2, buffer1,
                                         band.dis_dib.header.biWidth);
                        } else if (band.dis_dib.header.biBitCount == 4) {
                            reverseNibbles4(buffer2, buffer1,
                                         band.dis_dib.header.biWidth);
                        } else if (band.dis_dib.header.biBitCount == 8) {
                            reverseBytes8(buffer2, buffer1,
                                         band.dis_dib.header.biWidth);
                        } else if (band.dis_dib.header.biBitCount == 16) {
                            reverseWords16(buffer2, buffer1,
                                         band.dis_dib.header.biWidth);
                        } else if (band.dis_dib.header.biBitCount == 24) {
                            reversePixels24(buffer2, buffer1,
                                            band.dis_dib.header.biWidth);
                        } else if (band.dis_dib.header.biBitCount == 32) {
                            reversePixels32(buffer2, buffer1,
                                            band.dis_dib.header.biWidth);
                        }
                        // Write the row
                        int xy = band.writeDibRow(buffer2, band.dis_dib.dib_ptr, y,
                                               row_size, band.dis_dib.header.biHeight);
                        // A negative writeDibRow status stops the flip, leaving earlier rows
                        // mirrored.
                        if (xy < 0) {
                            return xy;
                        }
                    }
                } else {
                    return -1;
                }
            } else {
                return -1;
            }
        } else {
            //  Allocate run data buffer
            int[] runs = new int[band.dis_width*5+200];
            if (runs != null) {
                for (y=0; y<band.dis_dib.header.biHeight; y++) {
                    int rs;
                    int rd = 0;
                    int count = 0;
                    // Each boundary b below the width becomes width - b. A boundary at 0 would
                    // become the width and is dropped, so count (all boundaries) can exceed rd
                    // (kept ones).
                    for (rs=1;band.dis_runs_ptrs[y][rs]<band.dis_dib.header.biWidth;rs++) {
                        int xx = (band.dis_dib.header.biWidth - band.dis_runs_ptrs[y][rs]);
                        if (xx > 0 && xx < band.dis_dib.header.biWidth) {
                            runs[rd++] = xx;
                        }
                        count++;
                    }
                    int[] np = new int[rd + 8];
                    rs = 0;
                    // An odd count puts a 0 first. Element 0 stores the list length in bytes: the
                    // rd boundaries, the optional 0, three width terminators and slot 0 itself,
                    // times 4, raised by 4 when it equals row_size. Example: width 100 with
                    // boundaries 10 and 20 gives [24, 80, 90, 100, 100, 100].
                    if ((count & 1) != 0) {
                        if ((rd+5)*4==row_size) {
                            np[rs++] = (rd+5)*4+4;
                        } else {
                            np[rs++] = (rd+5)*4;
                        }
                        np[rs++] = 0;
                    } else {
                        if ((rd+4)*4==row_size) {
                            np[rs++] = (rd+4)*4+4;
                        } else {
                            np[rs++] = (rd+4)*4;
                        }
                    }
                    // Mirroring reversed the order, so walking the kept values backwards makes
                    // them ascend again.
                    for (rd--;rd>=0;rd--) {
                        np[rs++] = runs[rd];
                    }
                    // Three width entries end the list, as the other run lists in this class do.
                    np[rs++] = band.dis_dib.header.biWidth;
                    np[rs++] = band.dis_dib.header.biWidth;
                    np[rs++] = band.dis_dib.header.biWidth;
                    band.dis_runs_ptrs[y] = np;
                }
            } else {
                return -1;
            }
        }
        // Mirrors the crop x start: start' = dis_width - (start + end).
        band.dis_crop_xs = band.dis_width-(band.dis_crop_xs+band.dis_crop_xe);
        return 0;
    }

    //
    //  Flip a decoded image vertically
    //
    static int flipVertical(Snowbnd band) {
        // Packed rows are copied in reverse order into a new buffer, which then replaces dib_ptr.
        // Run-form images only reorder their row references. The crop y start is mirrored at the
        // end.
        int y;

        //  Allocate the target image buffer
        int row_size = DibUtil.rowBytes(band.dis_dib.header.biWidth,
                                      band.dis_dib.header.biBitCount);
        byte[] buffer2;
        if (!band.dis_compressed) {
            // The new packed buffer is sized as header size plus all rows plus the colour table.
            buffer2 = new byte[band.dis_dib.header.biSize +
                                row_size*band.dis_dib.header.biHeight +
                                DibUtil.colorTableSize(band.dis_dib.header)];
        } else {
            buffer2 = new byte[band.dis_max_size+1000];
        }
        if (buffer2 == null) {
            return -1;
        }
        byte[] buffer1 = new byte[row_size+10];
        if (buffer1 == null) {
            return -1;
        }
        //  Copy the rows in reverse order
        if (!band.dis_compressed) {
            // Row y lands at height - y - 1: with 4 rows, row 0 goes to 3 and row 3 to 0.
            for (y=0;y!=band.dis_dib.header.biHeight;y++) {
                band.copyDibRow(band.dis_dib.dib_ptr, buffer1, y, row_size);
                int xy = band.writeDibRow(buffer1, buffer2,
                                       band.dis_dib.header.biHeight-y-1,
                                       row_size, band.dis_dib.header.biHeight);
                if (xy < 0) {
                    return xy;
                }
            }
            band.dis_dib.dib_ptr = buffer2;
        } else {
            // A snapshot of the row references is needed, because reversing in place would
            // overwrite rows before they are moved.
            int[][] rp = new int[band.dis_dib.header.biHeight+
                                  band.dis_dib.header.biHeight+
                                  band.dis_dib.header.biHeight/2][];
            for (y=0;y!=band.dis_dib.header.biHeight;y++) {
                rp[y] = band.dis_runs_ptrs[y];
            }
            for (y=0;y!=band.dis_dib.header.biHeight;y++) {
                band.dis_runs_ptrs[y] = rp[band.dis_dib.header.biHeight-y-1];
            }
        }
        // Mirrors the crop y start: start' = dis_height - (start + end).
        band.dis_crop_ys = band.dis_height-(band.dis_crop_ys+band.dis_crop_ye);
        return 0;
    }

    //
    //  Reverse the 1 bit pixels of a row into the buffer
    //
    private static void reverseBits1(byte[] buffer,
                                     byte[] data, int size) {
        // Reads source bits right to left and writes them left to right. xp starts at bit 0x80 >>
        // (size & 7) of byte (size + 3) >> 3 and moves toward bit 0x80 by shifting left; after
        // passing it, xp drops to bit 0x01 of the previous byte. xm fills each output byte from
        // its top bit. Output bits are only ORed in, so the bytes are cleared first.
        int x;
        int xm = 0x80;
        int xp = 0x80>>(size&7);
        byte[] datap = data;
        byte[] bufferp = buffer;
        int dataXY = 0;
        int bufferXY = 0;
        size += 3;
        int sizeb = size>>3;
        for (x=0;x<sizeb;x++) {
            bufferp[bufferXY+x] = 0;
        }
        x = sizeb;
        // The loop ends once byte 0 has been read through its top bit.
        while (x>=0) {
            if ((datap[dataXY+x] & (byte) xp) != 0) {
                bufferp[bufferXY] |= xm;
            }
            xp<<=1;
            xm >>= 1;
            if (xm == 0) {
                xm = 0x80;
                bufferXY++;
            }
            if (xp == 0x100) {
                xp=1;
                x--;
            }
        }
    }

    //
    //  Reverse the 4 bit pixels of a row into the buffer
    //
    private static void reverseNibbles4(byte[] buffer,
                                     byte[] data, int size) {
        int x;
        int xb;
        byte[] datap = data;
        byte[] bufferp = buffer;
        int dataXY = 0;
        int bufferXY = 0;
        // Clears the (size + 1) / 2 output bytes first.
        for (x=0; x < (size + 1)>>1; x++) {
            bufferp[bufferXY+x] = 0;
        }
        // Even widths keep byte boundaries: bytes are taken in reverse order and their two nibbles
        // swapped.
        if ((size & 1) == 0) {
            xb = bufferXY;
            for (x=(size>>1)-1; x >= 0; x--) {
                bufferp[xb++] =
                    (byte) (((datap[dataXY+x]>>4)&0xf) |
                    ((datap[dataXY+x]<<4)&0xf0));
            }
        } else {
            //  Odd width: every output byte takes nibbles from two input bytes
            xb = bufferXY;
            // Odd widths shift every pixel by half a byte. Width 3, with p0 and p1 in byte 0 and
            // p2 in the high half of byte 1: output byte 0 becomes p2 high with p1 low, and byte 1
            // becomes p0 high over a zero low nibble.
            for (x=(size+1>>1)-1; x > 0; x--) {
                bufferp[xb++] =
                    (byte) ((datap[dataXY+x  ]&0xf0) |
                    (datap[dataXY+x-1]&0x0f));
            }
            bufferp[bufferXY+(size + 1>>1)-1] =
                (byte) (datap[dataXY+0]&0xf0);
        }
    }

    //
    //  Reverse the 8 bit pixels of a row into the buffer
    //
    private static void reverseBytes8(byte[] buffer,
                                      byte[] data, int size) {
        // Source byte x goes to output byte size - 1 - x.
        int x;
        int xb;
        byte[] datap = data;
        byte[] bufferp = buffer;
        int dataXY = 0;
        int bufferXY = 0;
        xb = 0;
        for (x=size-1;x>=0;x--) {
            bufferp[bufferXY+xb++] = datap[dataXY+x];
        }
    }

    //
    //  Reverse 16 bit pixels in a buffer
    //
    private static void reverseWords16(byte[] buffer,
                                      byte[] data, int size) {
        int x;
        int xb;
        byte[] datap = data;
        byte[] bufferp = buffer;
        int dataXY = 0;
        int bufferXY = 0;
        // size becomes a byte count. Each 2-byte pixel moves as a whole and keeps its byte order.
        size<<=1;
        xb = 0;
        for (x=size-2;x>=0;x-=2) {
            bufferp[bufferXY+xb++] = datap[dataXY+x  ];
            bufferp[bufferXY+xb++] = datap[dataXY+x+1];
        }
    }

    //
    //  Reverse 24 bit pixels in a buffer
    //
    private static void reversePixels24(byte[] buffer,
                                        byte[] data, int size) {
        int x;
        int xb;
        byte[] datap = data;
        byte[] bufferp = buffer;
        int dataXY = 0;
        int bufferXY = 0;
        // size becomes the offset of the last pixel, (width - 1) * 3. Pixels are copied from there
        // down to offset 0, each keeping its three bytes in order. Example: width 4 reads offsets
        // 9, 6, 3, 0.
        size=(size-1)*3;
        xb = 0;
        for (x=size;x>=0;x-=3) {
            bufferp[bufferXY+xb++] = datap[dataXY+x  ];
            bufferp[bufferXY+xb++] = datap[dataXY+x+1];
            bufferp[bufferXY+xb++] = datap[dataXY+x+2];
        }
    }

    //
    //  Reverse 32 bit pixels in a buffer
    //
    private static void reversePixels32(byte[] buffer,
                                        byte[] data, int size) {
        int x;
        int xb;
        byte[] datap = data;
        byte[] bufferp = buffer;
        int dataXY = 0;
        int bufferXY = 0;
        // Same as above with 4-byte pixels: width 4 reads offsets 12, 8, 4, 0.
        size=(size-1)*4;
        xb = 0;
        for (x=size;x>=0;x-=4) {
            bufferp[bufferXY+xb++] = datap[dataXY+x  ];
            bufferp[bufferXY+xb++] = datap[dataXY+x+1];
            bufferp[bufferXY+xb++] = datap[dataXY+x+2];
            bufferp[bufferXY+xb++] = datap[dataXY+x+3];
        }
    }

    //
    //  Pack bits from rows of unpacked bytes into columns of the target
    //
    private static void packBits(byte[] buffer,
                                byte[] data, int width,
                                int move, int height) {
        // Used by convertByDepth for 1-bit quarter turns, with width as the source row bytes and
        // move as the target row bytes. Source row y becomes target column y: each bit of each
        // source byte goes to the next target row (dataXY2 grows by move per bit), at byte y >> 3
        // under mask bo. Example: source row 10 lands in bit 0x20 of byte 1, since bo cycles
        // 0x80..0x01 as y rises.
        int x;
        int y;
        int b;
        byte bd;
        byte bo;
        byte[] bufferp = buffer;
        byte[] datap = data;
        int dataXY = 0;
        int bufferXY = 0;
        int dataXY2 = 0;

        // The target is cleared first, over height * width bytes, because bits are only ORed in.
        DibUtil.clearBytes(datap, dataXY, height*width);
        bo  = (byte) 0x80;
        for (y=0;y<height;y++) {
            b   = width*y;
            //  Byte of each target row that holds this source row's bit
            dataXY = y>>3;
            for (x=0;x<width;x++) {
                bd  = bufferp[bufferXY+b++];
                if ((bd & (byte) 0x80) != 0) {
                    datap[dataXY2+dataXY] |= bo;
                } dataXY2 += move;
                if ((bd & (byte) 0x40) != 0) {
                    datap[dataXY2+dataXY] |= bo;
                } dataXY2 += move;
                if ((bd & (byte) 0x20) != 0) {
                    datap[dataXY2+dataXY] |= bo;
                } dataXY2 += move;
                if ((bd & (byte) 0x10) != 0) {
                    datap[dataXY2+dataXY] |= bo;
                } dataXY2 += move;
                if ((bd & (byte) 0x08) != 0) {
                    datap[dataXY2+dataXY] |= bo;
                } dataXY2 += move;
                if ((bd & (byte) 0x04) != 0) {
                    datap[dataXY2+dataXY] |= bo;
                } dataXY2 += move;
                if ((bd & (byte) 0x02) != 0) {
                    datap[dataXY2+dataXY] |= bo;
                } dataXY2 += move;
                if ((bd & (byte) 0x01) != 0) {
                    datap[dataXY2+dataXY] |= bo;
                } dataXY2 += move;
            }
            // dataXY2 returns to target row 0 for the next source row.
            dataXY2 = 0;
            bo = (byte) ((bo & 0xff) >> 1);
            if (bo==0) {
                bo = (byte) 0x80;
            }
        }
    }

    //
    //  Pack nibbles from rows of unpacked bytes into columns of the target
    //
    private static void packNibbles(byte[] buffer,
                                    byte[]data, int width,
                                    int move, int height) {
        // The same transpose for 4-bit pixels. Each source byte holds two pixels, which go to two
        // consecutive target rows. Even source rows assign the high nibble, which also clears the
        // low one, and odd rows OR into the low nibble. Rows must therefore be handled in
        // increasing order, as the y loop does.
        int x;
        int y;
        int b;
        byte bd;
        byte[] bufferp = buffer;
        byte[] datap = data;
        int dataXY = 0;
        int bufferXY = 0;
        int dataXY2 = 0;

        for (y=0;y<height;y++) {
            b   = width*y;
            //  Two source rows share one byte of each target row
            dataXY = y>>1;
            for (x=0;x<width;x++) {
                bd  = bufferp[bufferXY+b++];
                if ((y & 1) == 0) {
                    datap[dataXY2+dataXY] = (byte) (bd & (byte) 0xf0); dataXY2+=move;
                    datap[dataXY2+dataXY] = (byte) ((bd&(byte)0xf)<<4); dataXY2+=move;
                } else {
                    datap[dataXY2+dataXY] |= (byte) (((bd&0xf0)>>4)&0xf); dataXY2+=move;
                    datap[dataXY2+dataXY] |= (byte) (bd&(byte)0xf); dataXY2+=move;
                }
            }
            dataXY2 = 0;
        }
    }

    //
    //  Put the bytes of each source row into a column of the target
    //
    private static void copyPlane8(byte[] buffer,
                                   byte[] data, int width,
                                   int move, int height) {
        // Byte x of source row y goes to target row x, byte y: dataXY counts source rows, and
        // dataXY2 steps one target row per byte.
        int x;
        int y;
        int b;
        byte bd;
        byte[] bufferp = buffer;
        byte[] datap = data;
        int dataXY = 0;
        int bufferXY = 0;
        int dataXY2 = 0;

        for (y=0;y<height;y++,dataXY++) {
            b   = width*y;
            for (x=0;x<width;x++) {
                bd = bufferp[bufferXY+b++];
                datap[dataXY2+dataXY] = bd;
                dataXY2 += move;
            }
            dataXY2 = 0;
        }
    }

    //
    //  Put the 24 bit pixels of each source row into a column of the target
    //
    private static void scatterPixels24(byte[] buffer,
                                        byte[] data, int width,
                                        int move, int height) {
        // Pixel k of source row y goes to target offset k * move + y * 3, i.e. target row k, pixel
        // y.
        int x;
        int y;
        int b;
        int m;
        byte bd;
        byte[] bufferp = buffer;
        byte[] datap = data;
        int dataXY = 0;
        int bufferXY = 0;
        int dataXY2 = 0;

        // move drops by 3 because m already advances 3 bytes within each pixel, so together they
        // step one full target row per pixel.
        move -= 3;
        for (y=0;y<height;y++) {
            b   = width*y;
            m   = y*3;
            // x counts source bytes in steps of 3, so width is the source row byte count.
            for (x=0;x<width;x+=3) {
                bd = bufferp[bufferXY+b++];
                datap[dataXY+dataXY2+m++] = bd;
                bd = bufferp[bufferXY+b++];
                datap[dataXY+dataXY2+m++] = bd;
                bd = bufferp[bufferXY+b++];
                datap[dataXY+dataXY2+m++] = bd;
                dataXY2 += move;
            }
            dataXY2 = 0;
        }
    }

// Static helpers that copy, expand, reduce, convert and rotate the pixel data of an image.

    // Copies 4-byte pixels, stepping through the source in 16.16 fixed point.
    static void copyQuads(byte[] source_buf,
                          byte[] dest_buf, int step, int width) {
        // these_flags is the source pixel index in 16.16 fixed point. It starts at 0 and rises by
        // step per output pixel: step 0x20000 takes pixels 0, 2, 4, and step 0x8000 repeats each
        // pixel twice.
        int these_flags = 0;
        int to_go = width;
        int p = 0;
        while (to_go > 0) {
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
        // The same stepping with 2-byte pixels, e.g. step 0x18000 reads pixels 0, 1, 3, 4.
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
        // Here step carries the 16.16 start position and bytes_in the increment per output byte;
        // resize passes start 0 and its xincrement.
        int i = 0;
        while ((to_go--) > 0) {
            dest_buf[i++] = source_buf[step >> 16];
            step += bytes_in;
        }
    }

    /**
     * Turns a 1-bit image into an 8-bit one of wdst by hdst pixels through
     * snowbnd.scaler.convertBand, then drops the run data and points dib_ptr at the new buffer.
     * Returns -21 for other depths. A wdst or hdst of 0 throws ArithmeticException at the
     * division.
     */
    static int reduceBitmap(Snowbnd snowbnd, int wdst, int hdst) {

        // Only works on 1 bit images
        if (snowbnd.dis_dib.header.biBitCount != 1)
            return -21;

        int w_ratio = (snowbnd.dis_dib.header.biWidth / wdst);
        int h_ratio = (snowbnd.dis_dib.header.biHeight / hdst);
        // Large reductions are pre-shrunk with resize, dividing both sides by ratio / 500 in
        // integer arithmetic. Example: 10000 by 8000 to 100 by 80 gives ratio 10000, factor 20 and
        // an intermediate 500 by 400. A target larger than the source gives ratio 0 and skips this
        // step.
        int ratio = w_ratio * h_ratio;
        if (ratio >= 500) {
            int wsrc = snowbnd.dis_dib.header.biWidth / (ratio / 500);
            int hsrc = (snowbnd.dis_dib.header.biHeight / (ratio / 500));
            resize(snowbnd, wsrc, hsrc);
        }

        DibUtil.rowBytes(snowbnd.dis_dib.header.biWidth, snowbnd.dis_dib.header.biBitCount);
        // bdst is the 8-bit row size of the target, used for both the buffer and biSizeImage.
        int bdst = DibUtil.rowBytes(wdst, 8);

        // Allocate the new bitmap.
        Snowbnd snowbnd1 = new Snowbnd();
        // A temporary Snowbnd only carries the target header and buffer, with 1000 spare bytes,
        // for convertBand.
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
        snowbnd.dis_has_runs = false;
        // The 256 palette entries are created with default values; no colours are assigned here.
        snowbnd.dis_dib.pRgb = new Rgbquad[256];
        if (snowbnd.dis_dib.pRgb == null)
            return -1;
        for (int i = 0; i < 256; i++)
            snowbnd.dis_dib.pRgb[i] = new Rgbquad();
        snowbnd.dis_dib.header.biBitCount = 8;
        DibUtil.setFormat(snowbnd.dis_dib, "tiff");

        // Fixup the header.
        snowbnd.dis_dib.dib_ptr = snowbnd1.dis_dib.dib_ptr;
        // Every size and crop field is set to the target size, so they agree with the new 8-bit
        // rows.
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

    /**
     * Scales an image of 8 or more bits to wdst by hdst through scaler.convertBandRows into a
     * fresh buffer, then points dib_ptr at it and resets the size and crop fields. Returns -21 for
     * depths under 8 and -22 for an 8-bit image with a palette.
     */
    static int expandBitmap(Snowbnd snowbnd, int wdst, int hdst) {
        if (snowbnd.dis_dib.header.biBitCount < 8)
            return -21;

        // make sure we don't have a palette
        if ((DibUtil.hasPalette(snowbnd.dis_dib) != 0) && (snowbnd.dis_dib.header.biBitCount == 8))
            return -22;


        // Figure out the new scanline size,
        // and allocate the new bitmap.
        int bdst = DibUtil.rowBytes(wdst, snowbnd.dis_dib.header.biBitCount);
        // The target buffer gets 2000 spare bytes beyond bdst * hdst.
        int src_size = bdst * hdst;

        // The temporary Snowbnd copies depth, compression, resolution and colour counts from the
        // source into the target header that convertBandRows receives.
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
        // The source keeps its own depth; only its pixels, row bytes, sizes and crop change.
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

    /**
     * Expands a 1, 4 or 8-bit image to 24-bit rows through its palette. Returns -21 for 24 bits
     * and above.
     */
    static int convertTo24Bit(Snowbnd snowbnd) {

        if (snowbnd.dis_dib.header.biBitCount >= 24)  /* image is already 24 bits or more */
            return -21;

        int bsrc24 = DibUtil.rowBytes(snowbnd.dis_dib.header.biWidth, 24);
        int bsrc = DibUtil.rowBytes(snowbnd.dis_dib.header.biWidth, snowbnd.dis_dib.header.biBitCount);

        // datasize already adds 2000 bytes and the allocation adds 2000 more; each line buffer
        // gets 100 spare bytes.
        int datasize = bsrc24 * snowbnd.dis_dib.header.biHeight + 2000;

        byte[] line = new byte[bsrc + 100];
        byte[] line24 = new byte[bsrc24 + 100];

        byte[] bmlong = new byte[datasize + 2000];
        int ptr = 0;

        for (int i = 0; i < snowbnd.dis_dib.header.biHeight; i++) {

            // Rows are fetched with IMGLOW_get_raster from index height - 1 down to 0 but stored
            // in increasing buffer order, so buffer row i holds raster row height - i - 1.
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
        snowbnd.dis_has_runs = false;

        return 0;
    }

    /**
     * Writes pixToConv pixels of line as blue, green, red triples looked up in pRgb. Always
     * returns 0, and depths other than 1, 4 and 8 write nothing.
     */
    static int paletteToBgr24(byte[] line,
                              byte[] line1, Dib dibLongPtr, int pixToConv) {
        int i = 0;

        // 1-bit pixels are read from the top bit down and index pRgb entry 0 or 1.
        if (dibLongPtr.header.biBitCount == 1) { /* convert 1 bit to 24 bit */
            int src_byte_index = 0;
            int src_bit_mask = 0x80;

            for (int x = 0; x < pixToConv; x++) {
                int src_bit = ((line[src_byte_index] & src_bit_mask) != 0) ? 1 : 0;
                line1[i++] = dibLongPtr.pRgb[src_bit].rgbBlue;
                line1[i++] = dibLongPtr.pRgb[src_bit].rgbGreen;
                line1[i++] = dibLongPtr.pRgb[src_bit].rgbRed;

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
                // Even pixels sit in the high nibble and odd ones in the low nibble: pixel 5 is
                // the low half of byte 2.
                if ((x & 1) != 0) {
                    src_byte_index = x >> 1;
                    src_nybble = ((int) line[src_byte_index]) & 0x0f;
                }
                else {
                    src_byte_index = x >> 1;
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
                // Masking with 0xff turns the signed byte into an index 0..255.
                int src_byte = ((int) line[src_byte_index]) & 0xff;
                line1[i++] = dibLongPtr.pRgb[src_byte].rgbBlue;
                line1[i++] = dibLongPtr.pRgb[src_byte].rgbGreen;
                line1[i++] = dibLongPtr.pRgb[src_byte].rgbRed;
            }
            return 0;
        }
        return 0;
    }

    /**
     * Approximates a rotation of a 1-bit run-form image by oang degrees (not hundredths) with two
     * shears around quarter turns. It shifts each row's runs, turns by 27000, shifts again and
     * turns back by 9000. Returns 0 for 0 degrees, -21 for other depths, or a failed turn's
     * status.
     */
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

        // The angle is negated, so a positive oang shears with a negative sine.
        rad = -(oang * 3.141592653589793 / 180.0);

        // Shift each row's runs by a 16.16 fixed-point skew centred on the middle row.
        yaccum = ((int)(Math.sin(rad) * ((double)(snowbnd.dis_dib.header.biWidth)))) << 16;
        // yadd is sin(rad) in 16.16. Width 1000 at 5 degrees gives (int)(-87.16) = -87, shifted to
        // -5701632 and divided to -5701. Multiplying by -(height / 2) leaves row height/2
        // unshifted: height 800 gives row 0 a shift of 2280400 >> 16 = 34 pixels.
        yaccum /= snowbnd.dis_dib.header.biWidth;
        yadd = yaccum;
        yaccum *= -(snowbnd.dis_dib.header.biHeight / 2);

        for (i = 0; i < snowbnd.dis_dib.header.biHeight; i++)
        {
            in_skip = yaccum >> 16;
            yaccum += yadd;
            int[] runptr = snowbnd.dis_runs_ptrs[i];
            i1 = 1;
            // Each boundary below the width terminator moves by in_skip. A negative shift that
            // would pass 0 pins it at 0, and a value past the width is pinned at the width, so the
            // list stays within 0..width.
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
                    runptr[i1] = 0;
                }

                if (runptr[i1] > snowbnd.dis_dib.header.biWidth)
                {
                    runptr[i1] = snowbnd.dis_dib.header.biWidth;
                }

                i1++;
            }

        }

        // The quarter turn transposes the runs, so the second shear below acts along the other
        // axis with the swapped width and height.
        rs = rotate(snowbnd, 27000);

        if(rs < 0)
            return rs;

        // The step is recomputed from the post-turn width, e.g. from 800 instead of 1000 in the
        // example above.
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

        // Turning by 9000 after 27000 completes a full turn, so only the two shears remain.
        rs = rotate(snowbnd, 9000);
        if(rs < 0) return rs;




        return 0;

    }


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

        // Angles are stored around 90, so min -5 and max 5 scan 85..94 degrees with angle_range
        // 10.
        min_angle += 90;
        max_angle += 90;
        angle_range = max_angle - min_angle;

        if (snowbnd.dis_dib.header.biBitCount != 1) {
            return -21;
        }

        // max_dist is the pixel diagonal, truncated: sqrt(999² + 799²) gives 1279 for 1000 by 800.
        max_dist = (int) Math.pow(Math.pow(snowbnd.dis_dib.header.biWidth - 1, 2.0) + Math.pow(snowbnd.dis_dib.header.biHeight - 1, 2.0), 0.5);

        // The accumulator holds angle_range blocks of max_dist counts, one block per angle, plus
        // 2000 spare entries.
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
        // rwidth holds x cos for every angle and column, one row of width entries per angle, so
        // the vote loop reads it by offset instead of multiplying.
        for (angle_ptr = 0; angle_ptr < angle_range; angle_ptr++) {
            for (int wx = 0; wx < snowbnd.dis_dib.header.biWidth; wx++) {
                rwidth[rwidth_ptr++] = (int) (cos_table[angle_ptr] * wx);
            }
        }

        // Images wider than 100 ignore a margin of width / 10 at every edge, both in rows and in
        // run starts; narrower images use everything.
        min_dist = snowbnd.dis_dib.header.biWidth > 100 ? snowbnd.dis_dib.header.biWidth / 10 : 0;
        for (int wy = min_dist; wy < snowbnd.dis_dib.header.biHeight - min_dist; wy++) {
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
                // Only a run's left boundary votes; rright is read just to advance to the next
                // pair.
                if (rleft > min_dist && rleft < (snowbnd.dis_dib.header.biWidth - min_dist)) {
                    accum_ptr = 0;
                    dist_ptr = 0;
                    for (angle_ptr = 0; angle_ptr < angle_range; angle_ptr++) {
                        // Each vote goes to distance |x cos + y sin| / 2 in that angle's block,
                        // and halving keeps it inside a block of max_dist. Example: x 400 and y
                        // 300 at 90 degrees give (0 + 300) / 2 = 150.
                        dist = (rwidth[dist_ptr + rleft] + rheight[angle_ptr]) / 2;
                        dist_ptr += snowbnd.dis_dib.header.biWidth;
                        if (dist >= 0) {
                            angle_accum[accum_ptr + dist]++;
                        } else {
                            angle_accum[accum_ptr + dist * -1]++;
                        }
                        accum_ptr += max_dist;
                    }
                }
            }
        }

        accum_best_ptr = 0;
        // A bin must beat 2 and any earlier best, so ties keep the first angle. When no bin passes
        // 2, the result falls back to index 0, the first angle.
        accum_count = 2;
        accum_ptr = 0;
        for (angle_ptr = 0; angle_ptr < angle_range; angle_ptr++) {
            for (dist_ptr = 0; dist_ptr < max_dist; dist_ptr++) {
                if (angle_accum[accum_ptr++] > accum_count) {
                    accum_count = angle_accum[accum_ptr - 1];
                    accum_best_ptr = angle_ptr;
                }
            }
        }

        // Converts back to a skew: with min_angle 85 and best index 3, the result is 90 - 88 = 2.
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

        int bit_row_size = DibUtil.rowBytes(snowbnd.dis_dib.header.biWidth, 1);
        int grey_row_size = DibUtil.rowBytes(snowbnd.dis_dib.header.biWidth, 8);

        final byte[] b = new byte[grey_row_size + 200];
        if (b == null) {
            return -1;
        }
        final byte[] c = new byte[bit_row_size + 200];
        if (c == null) {
            return -1;
        }

        int run_runs_ptr;
        // r keeps the old row lists readable after dis_runs_ptrs is replaced by a fresh table
        // below.
        final int[][] r = snowbnd.dis_runs_ptrs;

        for (int wy = 0; wy < snowbnd.dis_dib.header.biHeight; wy++) {
            r[wy] = snowbnd.dis_runs_ptrs[wy];
        }

        if (snowbnd.dis_dib.header.biHeight > snowbnd.dis_dib.header.biWidth) {
            // The table size follows the larger side: (side + 200 + side / 2) * 4 entries.
            snowbnd.dis_runs_ptrs = new int[(snowbnd.dis_dib.header.biHeight + 200 + snowbnd.dis_dib.header.biHeight / 2) * 4][];
        } else {
            snowbnd.dis_runs_ptrs = new int[(snowbnd.dis_dib.header.biWidth + 200 + snowbnd.dis_dib.header.biWidth / 2) * 4][];
        }

        // The threshold is |mode| / 10 kept within 1..9: 35 gives 3, 5 gives 1 and 120 gives 9.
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
            // The centre row is kept within 1..height - 2 so that both neighbours exist; rows 0
            // and height - 1 reuse the scores of rows 1 and height - 2. The image needs at least 3
            // rows.
            maxp = wy;
            if (maxp < 1) {
                maxp = 1;
            } else if (maxp > snowbnd.dis_dib.header.biHeight - 2) {
                maxp = snowbnd.dis_dib.header.biHeight - 2;
            }

            // Scores range 0..9: a pixel inside a run of the centre row gets 3, and 3 more for
            // each neighbour whose run interior also covers it.
            DibUtil.fill(b, 0, grey_row_size);
            markRuns(r[maxp], b, snowbnd.dis_dib.header.biWidth);
            markRunsNonZero(r[maxp - 1], b, snowbnd.dis_dib.header.biWidth);
            markRunsNonZero(r[maxp + 1], b, snowbnd.dis_dib.header.biWidth);

            int mask = 128;
            run_runs_ptr = 0;
            // The output row starts with every bit set, and matching pixels toggle their bit.
            DibUtil.fill(c, 255, bit_row_size);

            for (int i = 0; i < snowbnd.dis_dib.header.biWidth; i++) {
                // mode 0 takes the second branch with threshold 1, where no score is both below 1
                // and non-zero, so the row stays fully set.
                if (mode > 0) {
                    if ((b[i] & 255) > rows) {
                        c[run_runs_ptr] ^= mask;
                    }
                } else {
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

            // A negative status from storeRowRuns ends the pass; earlier rows are already rebuilt.
            run_runs_ptr = DibUtil.storeRowRuns(c, snowbnd, wy, snowbnd.dis_dib.header.biWidth, buf);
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
            // The second loop skips the first and last pixel, so a run from 5 to 8 (pixels 5, 6,
            // 7) scores 1, 3, 1, and runs of 1 or 2 pixels score only 1.
            start++;
            end--;
            for (i = start; i < end; i++) {
                b[i] += 2;
            }
        }
    }

    static void markRunsNonZero(int[] r, byte[] b, int bsize) {
        int run_offset;

        run_offset = 1;
        while (r[run_offset] < bsize) {
            int start;
            int end;
            int i;

            start = r[run_offset++];
            end = r[run_offset++];

            // Pixels scored 0 stay 0, so neighbours only strengthen pixels the centre row already
            // marked.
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
        // Example: height 80, y 10 and ylen 20 give bottom-up row 50, the first of the 20 rows.
        if (snowbnd.dis_dib.header.biBitCount != 1) {
            y = snowbnd.dis_dib.header.biHeight - y - ylen;
        }

        // pal_index is passed where fillRows takes its set-or-XOR flag.
        if (color_type == 1) {
            return fillRows(snowbnd, x, y, xlen, ylen, pattern_ptr, pal_index);
        } else {
            // The outside fill is four strips: all rows above y, the parts left of x and right of
            // x + xlen within the rectangle's rows, and all rows from y + ylen down. For 100 by 80
            // with x 10, y 20, xlen 30 and ylen 40, that is rows 0..19, columns 0..9 and 40..99 of
            // rows 20..59, and rows 60..79. Only the last strip's status is returned.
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
        // Coordinates are used as given, without clipping, so x + xlen and y + ylen must stay
        // inside the image.
        int i;
        int j;
        int k;
        int byte_ptr;

        final int row_size = DibUtil.rowBytes(snowbnd.dis_dib.header.biWidth, snowbnd.dis_dib.header.biBitCount);
        final byte[] dib_ptr = snowbnd.dis_dib.dib_ptr;

        // gstore holds one packed 1-bit row with 20 spare bytes; g is scratch space for
        // storeRowRuns.
        final byte[] gstore = new byte[row_size + 20];

        final int[] g = new int[snowbnd.dis_width * 3];

        for (j = y; j < y + ylen; j++) {
            if (snowbnd.dis_dib.header.biBitCount == 1) {
                int mask32;

                // Pixel x is bit 7 - (x & 7) of byte x >> 3: x 10 starts at mask 0x20 in byte 1.
                byte_ptr = x >> 3;
                mask32 = 128 >> (x & 7);

                DibUtil.expandRuns(snowbnd.dis_width, snowbnd.dis_runs_ptrs[j], gstore, 0);

                if (color_type == 0) {
                    for (i = 0; i < xlen; i++) {
                        // In set mode, pixels become 1 when pattern_ptr is non-zero and 0
                        // otherwise.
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
                // The edited row goes back to run form; a negative status ends the fill.
                k = DibUtil.storeRowRuns(gstore, snowbnd, j, snowbnd.dis_dib.header.biWidth, g);
                if (k < 0) {
                    return k;
                }
            } else if (snowbnd.dis_dib.header.biBitCount == 24) {
                // The bytes take bits 16..23, 8..15 and 0..7 of pattern_ptr in that order, e.g.
                // 0x00B7DCFA writes 0xB7, 0xDC, 0xFA.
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
                // 16-bit pixels take bits 8..15 and then 0..7.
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
                // 32-bit pixels take the four bytes of pattern_ptr from the top byte down.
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
                // 8-bit pixels take the low byte; other depths are left unchanged.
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




    // Copies the rows with the routine that matches the bitmap's bit depth.
    private static int convertByDepth(byte[] dst, byte[] src, int mode,
            Snowbnd bounds, int height) {
        // scansize is the target row size, since the target width is the source height: 600 rows
        // of 24-bit pixels need target rows of rowBytes(600, 24). mode carries the source row
        // bytes. A depth not listed leaves dst as it was filled and still returns 0.
        int scansize = DibUtil.rowBytes(height,
                bounds.dis_dib.header.biBitCount);

        if (bounds.dis_dib.header.biBitCount == 1) {
            packBits(src, dst, mode, scansize, height);
        } else if (bounds.dis_dib.header.biBitCount == 4) {
            packNibbles(src, dst, mode, scansize, height);
        } else if (bounds.dis_dib.header.biBitCount == 8) {
            copyPlane8(src, dst, mode, scansize, height);
        } else if (bounds.dis_dib.header.biBitCount == 16) {
            copyRows16(src, dst, mode, scansize, height);
        } else if (bounds.dis_dib.header.biBitCount == 24) {
            scatterPixels24(src, dst, mode, scansize, height);
        } else if (bounds.dis_dib.header.biBitCount == 32) {
            copyRows32(src, dst, mode, scansize, height);
        }

        return 0;
    }

    // Rebuilds the run-length rows band by band, turning columns into rows.
    private static int buildRuns(byte[] src, Snowbnd bounds, int mode) {
        // The run lists of a quarter-turned image are built in bands. Each band draws every source
        // row's runs into packed rows of scansize bytes in src, then encodes run_height_max of
        // those rows as new output rows. Always returns 0.
        int scansize;
        byte[] buf_2;
        int[][] buf_4;
        int gap, count;
        int y;

        int count_bytes;
        int run_line[];
        int x_3, y_3, run_height_max;

        // A target row covers height + 1 pixels, because the source height is the new width.
        scansize = DibUtil.rowBytes(bounds.dis_dib.header.biHeight + 1,
                bounds.dis_dib.header.biBitCount);

        buf_2 = new byte[scansize * 3];
        // the current rows are kept, since dis_runs_ptrs is overwritten below
        buf_4 = new int[bounds.dis_dib.header.biHeight + 2][];

        // The old row references are saved in buf_4 because dis_runs_ptrs entries are replaced
        // while source rows are still being read.
        for (y = 0; y != bounds.dis_dib.header.biHeight; y++) {
            buf_4[y] = bounds.dis_runs_ptrs[y];
        }

        run_line = new int[bounds.dis_height * 3];

        x_3 = 0;
        // number of output rows whose bytes fit in a band of 300000 bytes
        run_height_max = 300000 / scansize;
        // The band size is also capped at the output row count, which is the source width.
        // Example: scansize 1000 gives bands of 300 rows, and width 700 splits into 300, 300 and
        // 100.
        if (run_height_max > bounds.dis_dib.header.biWidth) {
            run_height_max = bounds.dis_dib.header.biWidth;
        }

        while (x_3 < bounds.dis_dib.header.biWidth) {
            // Each band starts as all 0xff before the runs are drawn.
            DibUtil.fill(src, 0xff, scansize * run_height_max);
            // For 9000, source rows are drawn bottom-up (row dis_height - 1 first) into the window
            // starting at column x_3, and band rows are encoded top-down into output rows x_3
            // onward.
            if (mode == 9000) {
                count = 0;
                for (y = bounds.dis_height - 1; y >= 0; y--, count++) {
                    DibUtil.copyRowRuns(run_height_max, buf_4[count], src, y,
                            scansize, x_3);
                }

                for (y = 0, gap = 0; y < run_height_max; y++) {
                    System.arraycopy(src, gap, buf_2, 0, scansize);
                    count_bytes = DibUtil.encodeRuns(buf_2, run_line,
                            bounds.dis_height);
                    // encodeRuns returns a byte count; dividing by 4 gives the number of ints to
                    // copy into the new row list.
                    count_bytes /= 4;
                    bounds.dis_runs_ptrs[x_3 + y] = new int[count_bytes];
                    System.arraycopy(run_line, 0, bounds.dis_runs_ptrs[x_3 + y], 0,
                            count_bytes);
                    gap += scansize;
                }
            } else {
                // Otherwise, source rows go top-down and the window starts at dis_width - x_3 -
                // run_height_max, so bands move in from the right edge; band rows are encoded last
                // row first.
                for (y = 0; y < bounds.dis_height; y++)
                    DibUtil.copyRowRuns(run_height_max, buf_4[y], src, y,
                            scansize,
                            bounds.dis_width - x_3 - run_height_max);

                for (y = (run_height_max - 1) * scansize,
                        y_3 = 0; y_3 < run_height_max; y_3++) {
                    System.arraycopy(src, y, buf_2, 0, scansize);
                    count_bytes = DibUtil.encodeRuns(buf_2, run_line,
                            bounds.dis_height);
                    count_bytes /= 4;
                    bounds.dis_runs_ptrs[x_3 + y_3] = new int[count_bytes];
                    System.arraycopy(run_line, 0, bounds.dis_runs_ptrs[x_3 + y_3], 0,
                            count_bytes);
                    y -= scansize;
                }
            }

            x_3 += run_height_max;
            // The final band shrinks to the rows that remain.
            if ((x_3 + run_height_max) > bounds.dis_dib.header.biWidth) {
                run_height_max = bounds.dis_dib.header.biWidth - x_3;
            }
        }

        return 0;
    }

    // Rotates the bitmap by degrees / 100 onto a canvas enlarged by the given spaces.
    private static int rotate(byte[] dst, byte[] src, Snowbnd bounds,
            int degrees, int horizontal_space, int vertical_space) {
        // Works by inverse mapping: each canvas pixel steps through the source in 16.16 fixed
        // point and copies the nearest source pixel when it lands inside. Pixels landing outside
        // keep the prefilled background. 1-bit pixels are only cleared where the source bit is 0,
        // so the canvas must start with all bits set. Always returns 0.
        double rotationAngle;
        rotationAngle = (((double) degrees / 100) * Math.PI) / 180;

        int scansize = DibUtil.rowBytes(
                bounds.dis_dib.header.biWidth, bounds.dis_dib.header.biBitCount);
        int new_scansize = DibUtil.rowBytes(
                bounds.dis_dib.header.biWidth + horizontal_space,
                bounds.dis_dib.header.biBitCount);
        double cos = Math.cos(rotationAngle);
        double sin = Math.sin(rotationAngle);
        int new_width = bounds.dis_dib.header.biWidth + horizontal_space;
        int new_height = bounds.dis_dib.header.biHeight + vertical_space;
        int csx, csy;

        // per-pixel source step in 16.16 fixed point
        csx = ((int) (new_width * cos) << 16) / new_width;
        // csx and csy are cos and sin per canvas pixel in 16.16. Truncating new_width * cos before
        // the shift limits the step to steps of 1/new_width. Example: new_width 200 and cos 0.5
        // give (100 << 16) / 200 = 32768, half a pixel.
        csy = ((int) (new_width * sin) << 16) / new_width;

        // The rotation centre is the source centre, and the canvas extends pad pixels past each
        // source edge.
        int half_w = bounds.dis_dib.header.biWidth / 2;
        int half_h = bounds.dis_dib.header.biHeight / 2;
        int pad_x = horizontal_space >> 1;
        int pad_y = vertical_space >> 1;
        double dx1, dy1;

        // dx1 and dy1 are the source position of the canvas's left column on the centre row.
        dx1 = half_w + (-pad_x - half_w) * cos;
        dy1 = half_h + (-pad_x - half_w) * sin;

        // Starts one row before 0 so that the first increment lands on row 0.
        int row_start = -new_scansize;
        int dst_row = 0;
        int x, y;
        int src_x, src_y;
        int src_ptr;
        int dst_ptr;
        int bit_mask;
        int fx, fy;

        // The canvas has height + 2 * pad_y rows and width + 2 * pad_x columns, which equals the
        // enlarged size because the growth values are even.
        for (y = -pad_y; y < bounds.dis_dib.header.biHeight + pad_y; y++) {
            row_start += new_scansize;
            dst_ptr = row_start;
            bit_mask = 0x80;

            // source position of the row's first pixel in 16.16 fixed point
            fx = ((int) (dx1 - (y - half_h) * sin)) << 16;
            // Each row's start moves across the row direction: x changes by -sin and y by +cos per
            // row.
            fy = ((int) (dy1 + (y - half_h) * cos)) << 16;

            for (x = -pad_x; x < bounds.dis_dib.header.biWidth + pad_x; x++) {
                src_x = fx >> 16;
                src_y = fy >> 16;
                fx += csx;
                fy += csy;
                // Checked against the source size; a miss leaves the canvas pixel as prefilled.
                if (src_y >= 0 && src_x >= 0
                        && src_y < bounds.dis_dib.header.biHeight
                        && src_x < bounds.dis_dib.header.biWidth) {
                    if (bounds.dis_dib.header.biBitCount == 1) {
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
                        // For 4-bit pixels, the source nibble is picked by src_x parity and placed
                        // by x parity, keeping the other half of the target byte.
                        int src_pixel = src[src_y * scansize + (src_x >> 1)];
                        int dst_pixel;

                        if ((src_x & 1) != 0) {
                            src_pixel = src_pixel & 0x0f;
                        } else {
                            src_pixel = (src_pixel >> 4) & 0x0f;
                        }

                        dst_pixel = dst[dst_ptr];
                        if ((x & 1) == 0) {
                            src_pixel = src_pixel << 4;
                            dst_pixel = dst_pixel & 0x0f;
                        } else {
                            dst_pixel = dst_pixel & 0xf0;
                        }

                        dst[dst_ptr] = (byte) (src_pixel | dst_pixel);
                    }
                }

                // The destination advances by one pixel: 1-bit moves a mask, and 4-bit moves to
                // the next byte after each odd x.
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

      /**
       * Transposes 32-bit pixels: pixel k of source row r goes to target offset r * 4 + k *
       * dstRowBytes, i.e. target row k, pixel r. dstSkip adds the rest of a target row after each
       * 4 bytes.
       */
      private static void copyRows32(byte[] src, byte[] dst, int srcRowBytes, int dstRowBytes, int rows) {
        int dstSkip = dstRowBytes - 4;
        for (int row = 0; row < rows; row++) {
            int srcPos = srcRowBytes * row;
            int dstPos = row * 4;
            for (int col = 0; col < srcRowBytes; col += 4) {
                dst[dstPos++] = src[srcPos++];
                dst[dstPos++] = src[srcPos++];
                dst[dstPos++] = src[srcPos++];
                dst[dstPos++] = src[srcPos++];
                dstPos += dstSkip;
            }
        }
    }

    /**
     * The same transpose for 2-byte pixels.
     */
    private static void copyRows16(byte[] src, byte[] dst, int srcRowBytes, int dstRowBytes, int rows) {
        int dstSkip = dstRowBytes - 2;
        for (int row = 0; row < rows; row++) {
            int srcPos = srcRowBytes * row;
            int dstPos = row * 2;
            for (int col = 0; col < srcRowBytes; col += 2) {
                dst[dstPos++] = src[srcPos++];
                dst[dstPos++] = src[srcPos++];
                dstPos += dstSkip;
            }
        }
    }

      /**
       * Inverts a 1-bit image. Without the inverted flag, the packed rows are XORed with 0xff in
       * place. With it, each run list is rewritten so that the span parity flips. Returns 0 or a
       * negative row-write status.
       */
      static int prepareRuns(Snowbnd bounds) {
        byte[]data;
      int[]r;
        int Lbuff;

    int leftoverBytes = bounds.rowBytes;
    int headerBytes = 0;
    int leadingInt = 0;
    int leadingRuns = 0;
    int count = 0;
    if( !bounds.inverted){
      // invert every row of the bitmap in place
      byte[] Lrow = new byte[leftoverBytes+10];
      if(Lrow==null)
        return -1;

      data=bounds.dis_dib.dib_ptr;
      for(int y=0;   y<bounds.dis_dib.header.biHeight;y++)
        {
        bounds.readDibRow(data,Lrow,y,leftoverBytes);
        for (int index=0;index!=leftoverBytes;index++)
          Lrow[index]^=(byte)0xff;
        // A negative write status ends the pass.
        Lbuff=bounds.writeDibRows(Lrow, data, y, leftoverBytes, bounds.dis_dib.header.biHeight);
        if(Lbuff<0) return Lbuff;
        }
      return 0;
      }

      for (int y=0;y<bounds.dis_dib.header.biHeight;y++)
      {
        headerBytes = bounds.dis_runs_ptrs[y][0];
        leadingRuns = bounds.dis_runs_ptrs[y][1];
        r =new int[headerBytes/4+15];

        // A list whose first boundary is not 0 gets a 0 inserted at index 1; a list starting with
        // 0 loses it. Example: 5, 10 becomes 0, 5, 10, and 0, 5 becomes 5.
        if (leadingRuns!=0)
           {
           count = 2;
           r[1]= 0;
           leadingInt = 1;
           }
        else
           {
           headerBytes-=4;
           count = 1;
           leadingInt = 2;
           }

        for (;bounds.dis_runs_ptrs[y][leadingInt]<bounds.dis_dib.header.biWidth;leadingInt++)
           {
           r[count] = bounds.dis_runs_ptrs[y][leadingInt];
           count++;
           }

        // three closing entries at the row width end the run list
        r[count++] = bounds.dis_dib.header.biWidth;
        r[count++] = bounds.dis_dib.header.biWidth;
        r[count++] = bounds.dis_dib.header.biWidth;

        // Slot 0 records the new length in bytes: boundaries, terminators and slot 0 itself, times
        // 4.
        r[0] = count*4;

    bounds.dis_runs_ptrs[y] = r;
        }
      return 0;
   }

  /**
   * Scales the image to Startwidth by Startheight, by nearest-neighbour sampling or, for 1-bit
   * images with the inverted flag, through the scaler. It then resets pixels, rowBytes, sizes and
   * crop to the new size. Returns 0 or a negative status.
   */
  static int resize(Snowbnd bounds,int Startwidth,int Startheight){  
    // Source pixels per target pixel in 16.16: 800 wide to 200 gives (800 << 16) / 200 = 0x40000,
    // so every fourth pixel is taken. A target size of 0 throws ArithmeticException.
    final int xincrement = ( (bounds.dis_dib.header.biWidth <<16) / Startwidth);  
    final int yincrement = ( (bounds.dis_dib.header.biHeight<<16) / Startheight); 
    int i, grx, offs;    
    byte Lrow[] = null;
    byte toRow[] = null;
    int SourceStep = DibUtil.rowBytes(bounds.dis_dib.header.biWidth, bounds.dis_dib.header.biBitCount);
    Lrow = new byte[SourceStep+10];
    if(Lrow==null)
      return -1;

    int InteleavedStep= DibUtil.rowBytes(Startwidth, bounds.dis_dib.header.biBitCount);
    toRow=new byte[ InteleavedStep+10];
    if (toRow==null)
      return -1;

    byte Realdata[]= null;

    //bitmap buffer creation
    if (bounds.dis_dib.header.biBitCount!= 1){  
      // Only deeper images get a packed target buffer; for 1-bit images Realdata stays null, and
      // dib_ptr is set to it at the end.
      Realdata= new byte[  InteleavedStep *Startheight+ 2000 ];   
      if (Realdata==null)
        return -1;
     }
    else Realdata= null;

    byte data[] =bounds.dis_dib.dib_ptr;

    Snowbnd Target= null;
    Target = new Snowbnd();
    Target.dis_dib = new Dib();
    Target.dis_dib.header = new Dib_Head();
    Target.dis_dib.header.biWidth= Startwidth;
    Target.dis_dib.header.biHeight= Startheight;       
    Target.dis_dib.header.biSizeImage= InteleavedStep * Target.dis_dib.header.biHeight;
  
    if ( bounds.dis_dib.header.biBitCount ==1&&bounds.inverted)
      {
      //create a new 8 bit scaled buffer... 
      InteleavedStep = DibUtil.rowBytes(Startwidth,8);
      // Scaled rows pass through an 8-bit block of BaseRows rows, about 80000 bytes: a 1000-byte
      // row gives 80-row blocks, and the last block shrinks to the rows left.
      int BaseRows = 80000 / InteleavedStep;
      Target.dis_dib.dib_ptr = new byte[DibUtil.rowBytes(Startwidth,8)*BaseRows+1000];
      Target.dis_dib.header.biBitCount = 8 ; 
      Target.dis_dib.header.biSizeImage= InteleavedStep * BaseRows;
			int x=0;
      toRow = new byte [DibUtil.rowBytes(Startwidth, 8)+100];
      int[][] oldofs = bounds.dis_runs_ptrs;
      int[] AscanRow = new int[Startwidth*4];
      // New run lists go into newofs. dis_runs_ptrs points at it only around storeRowRuns and is
      // set back to the old table before the next block is scaled, so the scaler keeps reading the
      // source runs.
      int[][] newofs = new int[(Startheight+200+Startheight/2)*4][];
      for (int i1=0;i1<Startheight;i1+=BaseRows){
        if ( (i1+BaseRows)>Startheight) BaseRows=Startheight-i1;
        // ScaleRowsFast is used only when both sides shrink.
        if (Startheight<bounds.dis_dib.header.biHeight && Startwidth<bounds.dis_dib.header.biWidth)
          bounds.scaler.ScaleRowsFast(bounds,Target.dis_dib,BaseRows,i1,0);
        else
          bounds.scaler.ScaleRows(bounds,Target.dis_dib,BaseRows,i1,(byte[])null,(int[])null,0,null);
        // rows of the scaled block are read from its last row upward
        offs = InteleavedStep * (BaseRows-1);            
        bounds.dis_runs_ptrs = newofs;
        for (x=0;x<BaseRows;x++){
          System.arraycopy( Target.dis_dib.dib_ptr,offs ,toRow ,0,InteleavedStep);
          DibUtil.storeRowRuns(toRow,bounds,x+i1,Startwidth,AscanRow);
          offs-=InteleavedStep;        
        }  
        bounds.dis_runs_ptrs = oldofs;        
      }
      bounds.dis_runs_ptrs = newofs;        
      for (int i1=0;i1<Startheight;i1++)        
          bounds.dis_runs_ptrs[i1]= newofs [i1];
      }
    else{
      //Tray Scaling as a whole...
      
      i=0;
      for(;i<Startheight;i++){
        // Target row i samples source row i * yincrement >> 16, clamped to 0..dis_height - 1: with
        // 0x20000, row 5 samples row 10.
        grx = i * yincrement >> 16;
        if (grx < 0)
          grx = 0;
        else if (grx >= bounds.dis_height)
          grx = bounds.dis_height - 1;
        //read the nearest source row
        bounds.readDibRow(data,Lrow,grx,SourceStep);
        if (bounds.dis_dib.header.biBitCount== 1)
          packBitRow(Lrow,toRow,xincrement,Startwidth);
        else if (bounds.dis_dib.header.biBitCount== 4)
          packNibbleRow(Lrow,toRow,xincrement,Startwidth);                                                                                        
        else if (bounds.dis_dib.header.biBitCount== 8) 
          copyBytes(Lrow,0,toRow,xincrement,Startwidth);
        else if (bounds.dis_dib.header.biBitCount== 16)
          copyPairs(Lrow,toRow,xincrement,Startwidth);
        else if (bounds.dis_dib.header.biBitCount== 24)
          copy24Row(Lrow,0,toRow,xincrement,Startwidth);
        else if (bounds.dis_dib.header.biBitCount== 32)
          copyQuads(Lrow,toRow,xincrement,Startwidth); 
        // Each resampled row is written as row i of Realdata; a negative status ends the resize.
        grx = bounds.writeDibRows(toRow, Realdata, i, InteleavedStep, Startheight);
        if(grx<0) return grx;
        }
      }
      

    // rowBytes becomes the target row size, which is the 8-bit size on the scaled 1-bit path.
    bounds.dis_dib.dib_ptr = Realdata;
    bounds.rowBytes=InteleavedStep;
    bounds.dis_width = Startwidth;
    bounds.dis_height = Startheight;
    bounds.dis_xsize = Startwidth;
    bounds.dis_ysize = Startheight;
    bounds.dis_crop_xs = 0;
    bounds.dis_crop_ys = 0;
    bounds.dis_crop_xe = Startwidth;
    bounds.dis_crop_ye = Startheight;
    bounds.dis_dib.header.biWidth = Startwidth;
    bounds.dis_dib.header.biHeight = Startheight;
    bounds.dis_dib.header.biSizeImage = InteleavedStep * Startheight;
    return 0;
   }

   static void packBitRow(byte src[], byte dst[], int xr, int width){
    // mask16 is the source pixel in 16.16 fixed point. Each target bit is set or cleared from that
    // pixel, so the whole target row is overwritten. Step 0x18000 samples pixels 0, 1, 3, 4, 6.
    int mask16 = 0;
    int mask8 = 0x80;
    int b1 = 0;
    int fraction = 0;
    int temp;
    for (int x=0;x<width;x++){
      fraction = (mask16 >>16);
      temp = 0x80 >> (fraction &0x7);
      fraction = (fraction >>3);
      if ((src[fraction] & temp)!= 0)
        dst[b1] |= mask8;
      else
        dst[b1] &= (~mask8);
      mask8 = mask8 >>1;
      if(mask8==0){
        mask8 = 0x80;
        b1++;
      }
      mask16 += xr;    
    }
   }

   static void packNibbleRow(byte src[], byte dst[], int xr, int width){
    // Even target pixels assign their byte, clearing the low nibble, and odd ones OR into it, so
    // pixels must go left to right. b1 holds the source byte, and the source nibble is picked by
    // position parity.
    int mask16 = 0;
    int mask8 = 0x80;
    int b1 = 0;
    int fraction = 0;
    for (int x=0;x<width;x++){
      fraction = (mask16 >>16);
      b1= src[fraction>>1];
      if ((fraction &1)!= 0){
        if ((x &1)!=0)
          dst[x>>1] |= (byte)(b1 &0x0F);
        else
          dst[x>>1] = (byte)( (b1<<4)& 0xF0);
      } else{
        if ((x &1)!=0)
          dst[x>>1] |= (byte)( (b1>>4) &0x0F);
        else
          dst[x>>1] =(byte)( b1 & 0xF0);
        }
      mask16 += xr;    
      }
    } 

      static void copy24Row(byte src[], int index, byte dst[], int xr, int width){
    // index is the source pixel in 16.16 fixed point, starting at the given value and growing by
    // xr; each 3-byte pixel is copied whole.
    for (int x=0,toindex=0;x<width;x++,index+=xr){
      dst[toindex++]=src[ (index>>16) * 3];
      dst[toindex++]=src[ (index>>16) * 3+1];
      dst[toindex++]=src[ (index>>16) * 3+2];
      }
    }



    /*-------------------------------------------------------------------------
     * IMG_copy_region  --  Copy a rectangular region from one bounds to another
     *-----------------------------------------------------------------------*/
    static int IMG_copy_region(Snowbnd src, Snowbnd dst, int x, int y, int mode) {
        // Pastes src into dst at x, y; both must share a depth, else -21 is returned. 1-bit images
        // merge run lists row by row, and other depths copy bytes in one of five modes.
        byte[] in;
        int i;

        if (src.dis_dib.header.biBitCount != dst.dis_dib.header.biBitCount) {
            return -21;
        }

        // -------- BLACK AND WHITE
        if (src.dis_dib.header.biBitCount == 1) {
            // A negative x crops the left -x columns off src via IMG_get_bitmap_block; a null
            // block means nothing to paste, and 0 is returned.
            if (x < 0) {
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


            // ymax stops at dst's last row. A negative y skips the first -y source rows and starts
            // at dst row 0.
            int ymax = src.dis_dib.header.biHeight;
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

                // Each dst row is expanded to packed bits, src runs are painted over it at x, and
                // the result is stored back as runs.
                DibUtil.expandRuns(dst.dis_width, dst.dis_runs_ptrs[y], in, startx);

                fillRuns(in, src.dis_runs_ptrs[i], x, (src.dis_width - startx), mode);

                rc = DibUtil.storeRowRuns(in, dst, y, dst.dis_dib.header.biWidth, runs);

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
        // Sizes come from src's crop end values and are clipped to dst. When the paste would pass
        // dst's edge, it is cut to out_height - y - 1 rows or out_width - x - 1 columns, and endx
        // or endy follows.
        int crop_width = endx;
        int crop_height = endy;
        int out_width = dst.dis_width;
        int out_height = dst.dis_height;
        if (crop_height > out_height) crop_height = out_height;
        if (crop_width > out_width) crop_width = out_width;
        if (crop_height + y > out_height) {
            crop_height = out_height - y - 1;
            endy = crop_height;
        }
        if (crop_width + x > out_width) {
            crop_width = out_width - x - 1;
            endx = crop_width;
        }

        // 24-bit pixels take 3 bytes; every other depth is handled as 1 byte per pixel.
        int bpp;
        if (src.dis_dib.header.biBitCount == 24) {
            bpp = 3;
        } else {
            bpp = 1;
        }

        // dst and src rows are rounded up to a multiple of 4 bytes: width 101 at 3 bytes gives
        // 303, padded to 304.
        int dib_row = (out_width * bpp);
        while ((dib_row & 3) != 0) dib_row++;
        // An empty clipped region returns 0 without writing anything.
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
        // Offsets address rows bottom-up: row y of dst starts at (out_height - y - 1) * dib_row,
        // so moving down the image subtracts one row per step.
        if ((y == starty) && (x > startx)) {
            offset = px + ((out_height - y - 1) * dib_row);
            offset2 = sx + ((src.dis_dib.header.biHeight - starty - 1) * src_row_len);
            for (i = 0; i < crop_height; i++) {
                // Mode 0 copies every byte, 1 copies only source bytes equal to 0, and 2 only
                // non-zero ones. Mode 3 darkens the dst byte to 70% where the source byte is not
                // 0xff, and 4 where the source byte is non-zero; for example, 200 becomes 140.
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
                        // -1 is 0xff read as a signed byte.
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

        // For negative x or y, offMin skips -x * 3 bytes in both rows, offMax skips -y source
        // rows, and y is clamped to 0.
        offMin = 0;
        offMax = 0;
        if (x < 0) {
            offMin = -x;
            offMax = 0;
            offMin *= 3;
        }
        if (y < 0) {
            offMax = -y;
            y = 0;
        }
        offset = px + (((out_height - y - 1) * dib_row) + offMin);
        offset2 = sx + (((src.dis_dib.header.biHeight - starty - 1) * src_row_len) - (offMax * src_row_len) + offMin);

        for (i = offMax; i < crop_height; i++) {
            if (mode == 0) {
                // Mode 0 copies the row in one arraycopy of endx * bpp - offMin bytes.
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
        // Boundaries from index 1 mark alternating spans starting at pixel 0: [0, runs[1]) is set
        // in mode 0, [runs[1], runs[2]) is cleared, and so on, each placed start_x bits in. Other
        // modes skip the set spans but still clear. Example: runs 5, 8, 20 with width 20 and
        // start_x 3 set bits 3..7, clear 8..10 and set 11..22.
        int p, left, right, i;
        int byt;
        int bit;

        p = 1;
        left = 0;
        while (runs[p] <= width) {
            // Fill one pair
            right = runs[p];
            // The bit for position start_x + left is bit 7 - (pos & 7) of byte pos >> 3.
            bit = 128 >> ((start_x + left) & 0x07);
            byt = (start_x + left) >> 3;
            for (i = left; i < right; i++) {
                if (mode == 0) {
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
            // A boundary past the width is cut to it, and the loop stops at the next boundary
            // beyond the width.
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
        // Moves the image by x, y pixels. Packed rows are rebuilt from shifted source rows, and
        // 1-bit rows get shifted run lists. Rows with no source are written as all 0xff. Crop
        // fields are overwritten during the pass and restored before 0 is returned.
        int i, k;
        int fill;
        int x1, x2, y1, y2;
        int height, index;

        x1 = in.dis_crop_xs;
        y1 = in.dis_crop_ys;
        x2 = in.dis_crop_xe;
        y2 = in.dis_crop_ye;
        fill = 255;

        int l1, l2;
        int shift;
        if (x < 0) shift = -x;
        else shift = x;
        // l2 is the row size of the width - |x| surviving pixels, and l1 the full row size.
        l2 = DibUtil.rowBytes(in.dis_dib.header.biWidth - shift, in.dis_dib.header.biBitCount);
        l1 = DibUtil.rowBytes(in.dis_dib.header.biWidth, in.dis_dib.header.biBitCount);
        byte[] row = new byte[l1 * 2];
        int[] runs = new int[in.dis_dib.header.biWidth * 5];

        height = in.dis_dib.header.biHeight;
        if (x < 0) {
            index = 0;
            // For a left shift, the crop starts at -x, the first surviving pixel.
            in.dis_crop_xs = -x;
            in.dis_crop_xe = in.dis_dib.header.biWidth - shift;
        } else {
            // A right shift places the surviving bytes at the byte position of pixel x. A left
            // shift places them at 0 and reads from crop start -x.
            index = x * in.dis_dib.header.biBitCount >> 3;
            in.dis_crop_xs = 0;
            in.dis_crop_xe = in.dis_dib.header.biWidth;
        }
        in.dis_crop_ys = 0;
        in.dis_crop_ye = height;

        byte[] out = new byte[l1 * 2];

        int stop;
        int dir;
        // For y > 0, row i reads row i - y above it, so rows go bottom-up and each source row is
        // read before it is overwritten. Otherwise rows go top-down for the same reason.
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
            // Each row starts as all 0xff, which remains in the vacated part.
            DibUtil.fill(row, fill, l1);
            if ((i - y >= 0) && (i - y < in.dis_dib.header.biHeight)) {
                if (in.dis_dib.header.biBitCount == 1) {
                    int pos1 = 1;
                    int pos2 = 1;
                    // Left shift: boundaries that would fall below 0 are skipped. If an odd number
                    // was skipped (pos1 even), a 0 is inserted so the remaining spans keep their
                    // alternation.
                    if (x < 0) {
                        while (in.dis_runs_ptrs[i - y][pos1] + x < 0) pos1++;
                        if ((pos1 & 0x01) == 0) {
                            runs[pos2++] = 0;
                        }
                    }

                    // Need to adjust the runs for shifting the image
                    if (x < 0) {
                        while (in.dis_runs_ptrs[i - y][pos1] < in.dis_dib.header.biWidth) {
                            runs[pos2++] = in.dis_runs_ptrs[i - y][pos1++] + x;
                        }
                        // After the loop, when pos1 is even, one more entry, the first at or past
                        // the width, is copied, shifted.
                        if ((pos1 & 0x01) == 0) {
                            runs[pos2++] = in.dis_runs_ptrs[i - y][pos1++] + x;
                        }
                    } else {
                        // A right shift keeps the boundaries whose shifted value stays below the
                        // width; the rest fall off the right edge.
                        while ((in.dis_runs_ptrs[i - y][pos1] + x) < in.dis_dib.header.biWidth) {
                            runs[pos2++] = in.dis_runs_ptrs[i - y][pos1++] + x;
                        }
                    }
                    runs[pos2++] = in.dis_dib.header.biWidth;
                    runs[pos2++] = in.dis_dib.header.biWidth;
                    runs[pos2++] = in.dis_dib.header.biWidth;

                    // Slot 0 holds the list length in bytes, and the copy gets ten spare slots.
                    runs[0] = pos2 * 4;
                    // Each row gets a fresh array with ten spare slots, so the rows' lists are
                    // never shared.
                    in.dis_runs_ptrs[i] = new int[pos2 + 10];
                    for (int pos3 = 0; pos3 < pos2; pos3++) {
                        in.dis_runs_ptrs[i][pos3] = runs[pos3];
                    }
                    continue;
                }
                // Source row i - y is read at the shifted length, placed at byte index, then
                // written as row i.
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

/**
 * Pixel-format conversions and region copies working on the display DIB
 * of a {@link Snowbnd}.
 */
 /**
  * copyRegion
  * -------
  * Copies the rectangle {@code [left, top, left+width, top+height]}
  * from {@code src}
  * ({@code srcStride} pixels/row, {@code srcRows} tall, one byte per pixel)
  * into the same region of this image, tiling {@code src} if it is smaller.
  *
  * <p>The destination must be 1-bit or 8-bit; other depths are
  * rejected with -21.
  *
  * <p>The region is clipped to the image bounds before any pixels are touched.
  *
  * @param left     destination x
  * @param top      destination y
  * @param width    region width in pixels
  * @param height   region height in pixels
  * @param srcStride source row length
  * @param srcRows  number of source rows
  * @param srcX     source pixel x that corresponds to {@code left}
  * @param srcY     source pixel y that corresponds to {@code top}
  * @param src      source pixel data
  * @return 0 on success, -21 for an unsupported bit depth
  */
 static int copyRegion(Snowbnd bounds, int left, int top, int width, int height,
                               int srcStride, int srcRows, int srcX, int srcY, byte[] src)
 {
  // The rectangle is only clipped at the right and bottom, so left and top must be at least 0.
  if (bounds.dis_dib.header.biBitCount != 1 && bounds.dis_dib.header.biBitCount != 8) return -21;

  // Clip the destination rectangle to the image boundaries.
  if (top  + height > bounds.dis_dib.header.biHeight) height = bounds.dis_dib.header.biHeight - top;
  if (left + width  > bounds.dis_dib.header.biWidth)   width  = bounds.dis_dib.header.biWidth  - left;

  int dstStride = DibUtil.rowBytes(bounds.dis_dib.header.biWidth, bounds.dis_dib.header.biBitCount);
  byte[] pixels = new byte[dstStride + 10];

  for (int idst = top; idst < top + height; ++idst)
   {
    // Read the current destination row so we can merge into it.
    bounds.readRow(pixels, idst, dstStride);

    // The row byte of pixel left: for 1-bit, left 10 gives byte 1 and mask 0x20; for 8-bit it
    // gives byte 10.
    int dstByte = left * bounds.dis_dib.header.biBitCount >> 3;
    int srcBase = srcStride * srcY;
    int srcPx   = srcX;
    // Bit mask for overlaying individual pixels in 1-bit packed rows.
    int bitMask = 128 >> (left & 7);

    for (int idst0= left; idst0 < left + width; ++idst0)
     {
      if (bounds.dis_dib.header.biBitCount == 1)
       {
        // ---- monochrome: overlay one bit per pixel -------------------------
        // Source value 0 → clear the destination bit; non-zero → set.
        if (src[srcBase + srcPx] == 0) pixels[dstByte] &= ~bitMask;
        else                            pixels[dstByte] |=  bitMask;

        bitMask >>= 1;
        if (bitMask == 0) { ++dstByte; bitMask = 128; }
       }
      else
       { pixels[dstByte++] = src[srcBase + srcPx]; }

      // Tile the source horizontally when it is narrower than the dest.
      if (++srcPx >= srcStride) srcPx = 0;
     }

    // The merged row replaces the destination row. Source rows wrap to row 0, not to the starting
    // srcY.
    bounds.writeRow(pixels, idst, dstStride);

    // Tile the source vertically.
    if (++srcY >= srcRows) srcY = 0;
   }

  return 0;
 }

 /**
  * toCmyk32
  * --------
  * Converts a 24-bit RGB DIB to 32-bit CMYK.
  *
  * <p>The conversion applies the under-color removal (UCR)
  * formula: k = min(C, M, Y), then C=C-k, M=M-k, Y=Y-k.
  * Output channels are stored in C M Y K order.
  *
  * <p>Returns -21 without modifying anything if the image is not 24-bit.
  *
  * @param bounds image to convert
  */
 static int toCmyk32(Snowbnd bounds)
 {
  if (bounds.dis_dib.header.biBitCount != 24) return -21;

  // Row strides of the 32-bit output and of the 24-bit source.
  int dst32Stride = DibUtil.rowBytes(bounds.dis_dib.header.biWidth, 32);
  int srcStride   = DibUtil.rowBytes(bounds.dis_dib.header.biWidth, bounds.dis_dib.header.biBitCount);
  byte[] srcRow   = new byte[srcStride];

  // Output buffer with 4000 bytes of slack at the end.
  byte[] out = new byte[dst32Stride * bounds.dis_dib.header.biHeight + 4000];
  int rowAt  = 0;

  // Rows are read from the last to the first, so the output's row order is reversed.
  for (int y = bounds.dis_dib.header.biHeight - 1; y >= 0; --y)
   {
    int  dst = 0;
    bounds.readRow(srcRow, y, srcStride);

    // The pixel loop runs until the 32-bit row is full, reading 3 source bytes for every 4 bytes
    // written.
    for (int it = 0; dst < dst32Stride;)
     {
      // Unpack as BGR (Windows stores pixels in BGR order).
      int b   = (srcRow[it++] & 255);
      int g   = (srcRow[it++] & 255);
      int r   = (srcRow[it++] & 255);

      // Simple linear CMY conversion.
      int c   = (255 - r);
      int m   = (255 - g);
      int yv  = (255 - b);

      // K (black key plate) = minimum of the three CMY values.
      // This is the "under colour removal" (UCR) formula.
      int k   = c;
      // Example: RGB 200, 100, 50 gives C 55, M 155, Y 205 and K 55, stored as 0, 100, 150, 55.
      if (k > m) k = m;
      if (k > yv) k = yv;

      // Remove the K component from each CMY channel before storing.
      c  -= k;
      m  -= k;
      yv -= k;

      // Clamp to zero.
      if (c  < 0) c  = 0;
      if (m  < 0) m  = 0;
      if (yv < 0) yv = 0;

      // Store as C M Y K (32-bit pixel).
      out[dst++ + rowAt] = (byte) c;
      out[dst++ + rowAt] = (byte) m;
      out[dst++ + rowAt] = (byte) yv;
      out[dst++ + rowAt] = (byte) k;
     }
    rowAt += dst32Stride;
   }

  // Commit the converted data back into this image.
  bounds.dis_dib.dib_ptr         = out;
  // Only compression, depth and scanStride change; biSizeImage and the dimensions are left as they
  // were.
  bounds.dis_dib.header.biCompression = 0;
  // Update all depth-related fields to 32-bit.
  bounds.dis_dib.header.biBitCount    = 32;
	bounds.scanStride             = dst32Stride;
  return 0;
 }

 /**
  * applySepia
  * ------------
  * Applies a warm sepia tone to the image in place.
  *
  * <p>Two passes:
  * <ol>
  *   <li>Convert every pixel to its luminance and scale the channels:
  *     B*94/170, G*134/170, R*170/170.</li>
  *   <li>Pass a rectangle inset from the edges and the colour 0x00B7DCFA
  *       to {@link #drawRectangle}.</li>
  * </ol>
  * <p>
  * The input must be a 24-bit DIB; returns -21 otherwise.
  * </p>
  *  */
 static int applySepia(Snowbnd bounds)
 {
  if (bounds.dis_dib.header.biBitCount != 24) return -21;

  int stride = DibUtil.rowBytes(bounds.dis_dib.header.biWidth, bounds.dis_dib.header.biBitCount);
  byte[] p   = bounds.dis_dib.dib_ptr;

  // ---- Pass 1: sepia conversion ----------------------------------------
  for (int iRow = 0; iRow < bounds.dis_dib.header.biHeight; iRow++)
   {
    int start = iRow * stride, end = start + bounds.dis_dib.header.biWidth * 3;
    for (int i = start; i < end;)
     {
      // Convert unsigned byte to int for arithmetic.
      int b = p[i  ] & 255;
      int g = p[i+1] & 255;
      int r = p[i+2] & 255;

      // Weighted luminance (weights sum to 127, shifted right by 7 = ÷128).
      int luminance = (b * 14 + g * 75 + r * 38) >> 7;

      // Write the luminance into all three channels, with sepia scaling:
      // BGR: [b by 94/170, g by 134/170, r by 170/170]
      p[i  ] = (byte) (luminance * 94 / 170);
      // Example: a white pixel gives luminance 255 * 127 >> 7 = 253, stored as B 139, G 199, R
      // 253.
      p[i+1] = (byte) (luminance * 134 / 170);
      p[i+2] = (byte) (luminance * 170 / 170);
      i += 3;
     }
   }

  // ---- Pass 2: warm inset rectangle -----------------------------------
  int v = 250, s = 170;
  byte b0 = (byte) (v * s / s);
  byte b1 = (byte) (v * 150 / s);
  // The colour packs 250, 220 and 183 from the bottom byte up, since 250 * 150 / 170 = 220 and 250
  // * 125 / 170 = 183. That gives 0xB7DCFA, which fillRows writes as the bytes 0xB7, 0xDC, 0xFA.
  int color = (((byte) (v * 125 / s) & 255) << 8 | b1 & 255) << 8 | b0 & 255;

  // Inset is 2% of the image width on each side.
  int q = (int) (bounds.dis_dib.header.biWidth * 0.02);
  // With color_type 0, fillRegion fills everything outside the inset rectangle, so the image gets
  // a solid frame q pixels wide; width 1000 gives q 20. The bottom-up y conversion maps q back to
  // q, because the inset is the same at top and bottom.
  fillRegion(bounds, q, q,
                bounds.dis_dib.header.biWidth - q * 2,
                            bounds.dis_dib.header.biHeight - q * 2, color, 0, 0);
  return 0;
 }

 /**
  * toGray8
  * --------
  * Converts a 24-bit RGB DIB to 8-bit grayscale, producing an output DIB with
  * a 256-entry linear grey palette (index 0 = black, index 255 = white).
  *
  * <p>The in-memory DIB header ({@code bounds.dis_dib.header}) is updated to
  * reflect the new depth.</p>
  */
 static int toGray8(Snowbnd bounds)
 {
  if (bounds.dis_dib.header.biBitCount != 24) return -21;

  int srcStride = DibUtil.rowBytes(bounds.dis_dib.header.biWidth,
                                      bounds.dis_dib.header.biBitCount);
  int  dstStride = DibUtil.rowBytes(bounds.dis_dib.header.biWidth, 8);
  byte[] p = bounds.dis_dib.dib_ptr;

  // Output buffer with 300 bytes of slack at the end.
  byte[] grey = new byte[dstStride * bounds.dis_dib.header.biHeight + 300];

  // BT.601 luminance weights: Y = 0.114B + 0.587G + 0.299R
  // Scaled by 2^7=128:  Y ≈ (14*B + 75*G + 38*R) >> 7
  for (int row = 0; row < bounds.dis_dib.header.biHeight; ++row)
   {
    // Rows keep their order; only the stride changes.
    int srcRow = row * srcStride, i = srcRow, dstRow = row * dstStride;
    for (; i < srcRow + bounds.dis_dib.header.biWidth * 3;)
     {
      // Example: pure red (B 0, G 0, R 255) gives 38 * 255 >> 7 = 75.
      int b = p[i   ] & 255;
      int g = p[i+1] & 255;
      int r = p[i+2] & 255;

      // Weighted luminance.
      grey[dstRow++] = (byte)((b * 14 + g * 75 + r * 38) >> 7);
      i += 3;
     }
   }

  // Commit grey data to the DIB struct.
  bounds.dis_dib.dib_ptr  = grey;
  // Update header fields to reflect the new 8-bit depth.
  bounds.dis_dib.header.biBitCount    = 8;
  // biSizeImage uses the new 8-bit stride.
  bounds.dis_dib.header.biSizeImage   = bounds.dis_dib.header.biHeight * dstStride;
		bounds.scanStride         = dstStride;
  // Build a linear grey palette: each entry r=g=b=i.
  bounds.dis_dib.pRgb    = new Rgbquad[256];
  if (bounds.dis_dib.pRgb  == null) return -1;

  for (int i = 0; i < 256; ++i)
   {
    bounds.dis_dib.pRgb[i]       = new Rgbquad();
    bounds.dis_dib.pRgb[i].rgbRed   = (byte) i;
    bounds.dis_dib.pRgb[i].rgbGreen = (byte) i;
    bounds.dis_dib.pRgb[i].rgbBlue  = (byte) i;
   }
  return 0;
 }

// Reduces the red channel of strongly red blobs (such as red eyes) in a 24-bit bitmap region.
// Red pixels are grouped into blobs by bounding box; blobs whose pixel count lies within
// limits derived from the image size get their red channel lowered.

   static int correctBlueTint(Snowbnd snowbnd, int left, int top, int width, int height) {
      // Scans the region for red pixels, groups them into blobs, adds up overlapping blobs and
      // lowers the red of qualifying blobs in place. Returns -21 for non-24-bit data.
      Dib_Head header = snowbnd.dis_dib.header;
      if (header.biBitCount != 24) {
         return -21;
      }
      int startRow;
      // Any -1 among the four values means the whole image. Otherwise the top-down region is
      // converted to bottom-up rows: image height 100, top 10 and region height 20 give startRow
      // 70.
      if (width != -1 && height != -1 && left != -1 && top != -1) {
         // rows are stored bottom-up
         startRow = header.biHeight - top - height;
      } else {
         left = 0;
         startRow = 0;
         width = header.biWidth;
         height = header.biHeight;
      }
      int rowBytes = DibUtil.rowBytes(header.biWidth, header.biBitCount);
      byte[] array = snowbnd.dis_dib.dib_ptr;
      // The head blob's box is -1..-1, which no pixel at column 0 or beyond can fall in, so it
      // stays a zero-count entry at the front of the list.
      Blob head = new Blob();
      if (head == null) {
         return -1;
      }
      head.box = new Box();
      head.pixelCount = 0;
      head.next = null;
      head.box.minY = -1;
      head.box.maxY = -1;
      head.box.maxX = -1;
      head.box.minX = -1;

      for (int row = startRow; row < startRow + height; ++row) {
         int rowOffset = row * rowBytes + left * 3;
         int col = left;
         int offset = rowOffset;
         while (offset < width * 3 + rowOffset) {
            int blue = array[offset] & 255;
            int green = array[offset + 1] & 255;
            int red = array[offset + 2] & 255;
            // A pixel counts as red when red exceeds both blue plus green and 128: (40, 60, 200)
            // does, (100, 100, 180) does not.
            if (red > blue + green && red > 128) {
               Blob box = head;
               int seg = 0;

               do {
                  // A pixel joins the first blob whose box holds it, inclusive on all sides. A
                  // pixel on a box edge pushes that edge out by one, with the low edges stopping
                  // at 0.
                  if (col >= box.box.minX && col <= box.box.maxX && row <= box.box.maxY && row >= box.box.minY) {
                     seg = 1;
                     ++box.pixelCount;
                     if (col == box.box.minX && col > 0) {
                        --box.box.minX;
                     }

                     if (col == box.box.maxX && col < header.biWidth) {
                        ++box.box.maxX;
                     }

                     if (row == box.box.minY && row > 0) {
                        --box.box.minY;
                     }

                     if (row == box.box.maxY && row < header.biHeight) {
                        ++box.box.maxY;
                     }
                  }

                  box = (Blob) box.next;
               } while (seg == 0 && box != null);

               // A pixel that no box holds starts a new blob with a 3 by 3 box around it, cut at 0
               // on the low sides.
               if (seg == 0) {
                  Blob tail;
                  for (tail = head; tail.next != null; tail = (Blob) tail.next) {
                  }

                  tail.next = new Blob();
                  if (tail.next == null) {
                     return -1;
                  }

                  Blob added = (Blob) tail.next;
                  added.box = new Box();
                  added.pixelCount = 1;
                  added.next = null;
                  added.box.minY = row > 0 ? row - 1 : row;
                  added.box.maxY = row + 1;
                  added.box.maxX = col + 1;
                  added.box.minX = col > 0 ? col - 1 : col;
               }
            }
            offset += 3;
            col++;
         }
      }

      // add the pixel counts of blobs whose boxes contain a corner of this blob's box
      Box rect = new Box();

      // Counts are added in list order using values already raised, so a blob's total can include
      // counts that earlier blobs picked up in this pass.
      for (Blob box = head; box != null; box = (Blob) box.next) {
         Blob sub = (Blob) head.next;
         rect.minY = box.box.minY;
         rect.maxY = box.box.maxY;
         rect.minX = box.box.minX;
         rect.maxX = box.box.maxX;

         for (; sub != null; sub = (Blob) sub.next) {
            int seg = 0;
            int x = rect.minX;
            int y = rect.minY;
            if (x <= sub.box.maxX && x >= sub.box.minX && y >= sub.box.minY && y <= sub.box.maxY) {
               seg = 1;
            }

            x = rect.maxX;
            y = rect.minY;
            if (x <= sub.box.maxX && x >= sub.box.minX && y >= sub.box.minY && y <= sub.box.maxY) {
               seg = 1;
            }

            x = rect.maxX;
            y = rect.maxY;
            if (x <= sub.box.maxX && x >= sub.box.minX && y >= sub.box.minY && y <= sub.box.maxY) {
               seg = 1;
            }

            x = rect.minX;
            y = rect.maxY;
            if (x <= sub.box.maxX && x >= sub.box.minX && y >= sub.box.minY && y <= sub.box.maxY) {
               seg = 1;
            }

            if (seg != 0 && box != sub) {
               box.pixelCount += sub.pixelCount;
            }
         }
      }

      // A blob qualifies with at least 4 pixels and fewer than area / 800: 800 by 600 gives 600.
      int MAX_WIDTH = header.biHeight * header.biWidth / 800;
      int MIN_WIDTH = header.biHeight * header.biWidth / 40000;
      if (MIN_WIDTH < 2) {
         MIN_WIDTH = 2;
      }

      Blob box = head;
      while (box != null) {
         if (box.pixelCount >= 4 && box.pixelCount < MAX_WIDTH) {
            // The box is walked up to, but not including, maxX and maxY.
            for (int row = box.box.minY; row < box.box.maxY; ++row) {
               int start = row * rowBytes + box.box.minX * 3;
               int span = (box.box.maxX - box.box.minX) * 3;

               for (int offset = start; offset < span + start; offset += 3) {
                  int blue = array[offset] & 255;
                  int green = array[offset + 1] & 255;
                  // Pixels whose doubled red exceeds blue plus green get red set to the smaller of
                  // blue and green: (40, 60, 200) becomes (40, 60, 40).
                  if ((array[offset + 2] & 255) * 2 > blue + green) {
                     int lower;
                     if (blue > green) {
                        lower = green;
                     } else {
                        lower = blue;
                     }
                     array[offset] = (byte) blue;
                     array[offset + 1] = (byte) green;
                     array[offset + 2] = (byte) lower;
                  }
               }
            }
         }

         box = (Blob) box.next;
      }

      return 0;
   }
}
