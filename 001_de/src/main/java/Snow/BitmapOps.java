package Snow;

// Rotates a bitmap by an angle given in hundredths of a degree.
final class BitmapOps {

    /**
     * Angles are hundredths of a degree, so 9000 is a quarter turn. Returns 0 on success, or the
     * negative status of the step that failed. An angle of 0 returns at once and leaves the band
     * untouched.
     */
    static int rotate(Snowbnd bandSource, int angle) {
        int def_in_size;
        if (angle == 0) return 0;
        // The two negative quarter turns become their positive equivalents, so later checks only
        // compare against 9000 and 27000.
        if (angle == -9000) angle = 27000;
        else if (angle == -27000) angle = 9000;
        // Other negative angles wrap into [0, 36000); for example -4500 becomes 31500.
        if (angle < 0) angle = 36000 + angle;
        // A half turn is done as two flips, with no buffer allocated here.
        if (angle == 18000) {
            int status;
            status = flipVertical(bandSource);
            if (status < 0) return status;
            return flipHorizontal(bandSource);
        } else {
            // One-element arrays let compute_rotation_offsets hand back both values.
            int[] dx = new int[1], dy = new int[1];	/* difference in pixels */

            if (angle != 27000 && angle != 9000) {
                int w, h, ww, hh;
                dx[0] = bandSource.dis_dib.header.biWidth;
                dy[0] = bandSource.dis_dib.header.biHeight;
                w = bandSource.dis_dib.header.biWidth;
                h = bandSource.dis_dib.header.biHeight;

                // dx and dy go in holding width and height and come back holding how much each
                // side grows.
                compute_rotation_offsets(angle, dx, dy);
                ww = w + dx[0];
                hh = h + dy[0];
                def_in_size = Pixels.lineBytes(ww, bandSource.dis_dib.header.biBitCount) * hh;
            } else {
                dx[0] = 0;
                dy[0] = 0;
                // Quarter turns swap the sides, so the size uses the height as the row length,
                // with extra rows and one extra column as margin. Alpha images use a fixed size
                // instead.
                if (!bandSource.hasAlpha)
                    def_in_size = Pixels.lineBytes(bandSource.dis_dib.header.biHeight + 1, bandSource.dis_dib.header.biBitCount) * (bandSource.dis_dib.header.biWidth + (32 + 1));   /* bigger than needed */
                else
                    def_in_size = 300000;
            }
            // A fixed 8192-byte margin is added to every computed size.
            def_in_size += 4 * 2048;
            byte[] imgBuf = new byte[def_in_size];
            if (imgBuf == null) return -1;
            byte[] dib_ptr = bandSource.dis_dib.dib_ptr;
            // The background is 255 for alpha images and for 1-bit images at free angles. The
            // other filled cases use 0.
            if (bandSource.hasAlpha) Pixels.fill(imgBuf, 255, def_in_size);
            else if (bandSource.dis_dib.header.biBitCount == 1 && (angle != 27000 && angle != 9000)) Pixels.fill(imgBuf, 255, def_in_size);
            else if (bandSource.dis_dib.header.biBitCount == 1 || (angle != 27000 && angle != 9000)) Pixels.fill(imgBuf, 0, def_in_size);

            if (angle != 27000 && angle != 9000) {
                int status;
                if (bandSource.hasAlpha) {
                    int cur_y;
                    byte[] rgba;
                    rgba = new byte[def_in_size];
                    if (rgba == null) return -1;
                    // The alpha path receives the angle with its sign reversed.
                    angle = -angle;
                    for (cur_y = 0; cur_y < bandSource.dis_dib.header.biHeight; cur_y++) {
                        // Each row's runs decode into its own rowBytes-wide slot of rgba.
                        Pixels.decodeRuns(bandSource.dis_width, bandSource.dis_runs_ptrs[cur_y], rgba, cur_y * bandSource.rowBytes);
                    }
                    status = rotateBuffer(imgBuf, rgba, bandSource, angle, dx[0], dy[0]);
                } else {
                    status = rotateBuffer(imgBuf, dib_ptr, bandSource, angle, dx[0], dy[0]);
                }
                if (status < 0) return (status);
                // The header grows only after the rotation succeeds, so a failure leaves the size
                // unchanged.
                bandSource.dis_dib.header.biWidth += dx[0];
                bandSource.dis_dib.header.biHeight += dy[0];
                bandSource.dis_dib.header.biSizeImage = bandSource.dis_dib.header.biWidth * Pixels.lineBytes(bandSource.dis_dib.header.biHeight, bandSource.dis_dib.header.biBitCount);
                // The rotated output fills the grown box, so any earlier crop is reset to the
                // whole image.
                bandSource.dis_crop_xs = 0;
                bandSource.dis_crop_ys = 0;
                bandSource.dis_crop_xe = bandSource.dis_dib.header.biWidth;
                bandSource.dis_crop_ye = bandSource.dis_dib.header.biHeight;
                bandSource.dis_width = bandSource.dis_dib.header.biWidth;
                bandSource.dis_height = bandSource.dis_dib.header.biHeight;
                bandSource.dis_xsize = bandSource.dis_crop_xe;
                bandSource.dis_ysize = bandSource.dis_crop_ye;
                bandSource.rowBytes = Pixels.lineBytes(bandSource.dis_dib.header.biWidth, bandSource.dis_dib.header.biBitCount);
                if (bandSource.hasAlpha) {
                    if (bandSource.dis_dib.header.biHeight > bandSource.dis_dib.header.biWidth) {
                        // The run table has room for 1.5 times the longer side plus 200, times 4.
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
                        // imgBuf holds rotated rows back to back, stepped by the updated rowBytes.
                        System.arraycopy(imgBuf, idx, buf, 0, bandSource.rowBytes);
                        int rc;

                        if ((rc = Pixels.decodeRow(buf, bandSource, cur_y, bandSource.dis_dib.header.biWidth, varray)) < 0) return rc;
                        idx += bandSource.rowBytes;
                    }
                }
            } else {
                int status;
                if (!bandSource.hasAlpha) {
                    status = rotateRows(imgBuf, dib_ptr, bandSource.rowBytes, bandSource, bandSource.dis_dib.header.biHeight);
                } else {
                    status = transposeBuffer(imgBuf, bandSource, angle);
                }
                if (status < 0) return status;

                // Quarter turns swap width and height, and the crop fields with them.
                int tmp_h = bandSource.dis_dib.header.biHeight;
                bandSource.dis_dib.header.biHeight = bandSource.dis_dib.header.biWidth;
                bandSource.dis_dib.header.biWidth = tmp_h;
                bandSource.dis_dib.header.biSizeImage = bandSource.dis_dib.header.biWidth * Pixels.lineBytes(bandSource.dis_dib.header.biHeight, bandSource.dis_dib.header.biBitCount);
                bandSource.dis_height = bandSource.dis_dib.header.biHeight;
                bandSource.dis_width = bandSource.dis_dib.header.biWidth;
                bandSource.rowBytes = Pixels.lineBytes(bandSource.dis_dib.header.biWidth, bandSource.dis_dib.header.biBitCount);

                int cs = bandSource.dis_crop_xs;
                bandSource.dis_crop_xs = bandSource.dis_crop_ys;
                bandSource.dis_crop_ys = cs;
                cs = bandSource.dis_crop_xe;
                bandSource.dis_crop_xe = bandSource.dis_crop_ye;
                bandSource.dis_crop_ye = cs;
                bandSource.dis_xsize = bandSource.dis_dib.header.biWidth;
                bandSource.dis_ysize = bandSource.dis_dib.header.biHeight;

                // Crop end fields act as extents here: a width of 100 with xs 10 and xe 30 gives a
                // new xs of 60. Non-alpha images mirror both axes; alpha images mirror one, chosen
                // by the direction.
                if (!bandSource.hasAlpha || angle == 9000)
                    bandSource.dis_crop_xs = bandSource.dis_width - (bandSource.dis_crop_xs + bandSource.dis_crop_xe);
                if (!bandSource.hasAlpha || angle == 27000)
                    bandSource.dis_crop_ys = bandSource.dis_height - (bandSource.dis_crop_ys + bandSource.dis_crop_ye);
            }
            if (!bandSource.hasAlpha) {
                // Non-alpha results become the image data before the final flip, which sets the
                // direction of the quarter turn.
                bandSource.dis_dib.dib_ptr = imgBuf;
                if (angle == 9000) {
                    int status = flipHorizontal(bandSource);
                    if (status < 0) return status;
                } else if (angle == 27000) {
                    int status = flipVertical(bandSource);
                    if (status < 0) return status;
                }
            }
        }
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

        // The bounding box at a matches the one at 180-a, a-180 or 360-a, so the angle folds into
        // [0, 90].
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
        // Integer halves: a width of 101 gives a center of 50.
        xc = w / 2;
        yc = h / 2;
        // The corner position is rounded half away from zero.
        nd_x = xc + xc * Math.cos(alpha_r) - (double) (0.0 - yc) * Math.sin(alpha_r);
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
        // Twice the corner overshoot is the growth. With w 100 and h 50 at 4500, the corners are
        // 103 and 78, the growth is 6 and 56, and the box is 106 by 106.
        ww[0] = new_x[0] - w;
        hh[0] = new_y[0] - h;
        ww[0] = ww[0] * 2;
        hh[0] = hh[0] * 2;
    }
}
