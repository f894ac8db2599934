/*
 * Renders one page of a PDF stream into a bitmap description and paints it through a TextPainter.
 * renderImage does the core work. It decodes the page or offset argument and reads the page info.
 * It then sizes the bitmap from the media box or page size at dpi/72, swapping width and height
 * for quarter-turn rotations, and rejects sizes that overflow. Finally it builds a painter with
 * Painters.create and runs Painters.setup. renderToBytes wraps renderImage with a PageState
 * buffer, and renderRaw sizes a bitmap in page units without creating a painter. drawPage paints a
 * cropped window of the page already held by Snowbnd onto a Graphics, temporarily changing that
 * page's media box and rotation.
 */
package Snow;

import java.awt.Graphics;

final class DibRenderer {

    /**
     * Sets the high bit of flags, so the low 16 bits of flags are taken as the zero-based page
     * number and reading starts at the stream's current position. The status goes to ret[0] and
     * the filled length to bSize[0], so both arrays need at least one element. Returns null
     * whenever the status is negative.
     */
    public static byte[] renderToBytes(PrinterStream r, int flags, int dpi, int bpc, int[] bSize, int[] ret) {
        PageState pstate;
        byte[] buffer;

        pstate = new PageState();
        if (pstate == null) {
            ret[0] = -1;
            return null;
        }

        pstate.buffer = new byte[PageStates.bufferSize];
        if (pstate.buffer == null) {
            ret[0] = -1;
            return null;
        }

        pstate.bufferLength = PageStates.bufferSize;
        ret[0] = renderImage(Integer.MIN_VALUE | flags, null, r, dpi, bpc, pstate);
        if (ret[0] < 0) {
            return null;
        }
        // Hands the buffer to the caller and clears it from pstate, so the PageState no longer
        // refers to the returned bytes.
        buffer = pstate.buffer;
        bSize[0] = pstate.length;
        pstate.buffer = null;
        pstate.length = 0;

        return buffer;
    }

    static final int readSize(PrinterStream r) {
        return PDFCommon.readStreamSize(r);
    }

    /**
     * Rows are padded to a 32-bit boundary. For example, width 1000 at bpc 1 gives (1000+31)/32 =
     * 32 words, or 128 bytes per row, and height 1000 then needs 128000 bytes, which fits. Long
     * arithmetic keeps the product from wrapping before the comparison, and any negative argument
     * is rejected.
     */
    private static boolean sizeFits(int width, int height, int bpc) {
        if (width < 0 || height < 0 || bpc < 0) {
            return false;
        }
        long rowBytes = (((long) width * bpc + 31) / 32) * 4;
        return rowBytes * height <= Integer.MAX_VALUE;
    }

    /**
     * Without a PageState, readPage is called with false and no page position is recorded.
     */
    static final int renderImage(int pnp, Snowbnd bd, PrinterStream r, int dpi, int bpc) {
        return renderImage(pnp, bd, r, dpi, bpc, null);
    }

    /**
     * Returns the readPage status when the page can't be read, and -3 for an empty page or a
     * bitmap too large for an int byte count. It returns -1 when no painter was made, a negative
     * fitBitmap status when that fails, -38 for any Throwable, and 0 otherwise.
     */
    static final int renderImage(int pnp, Snowbnd bd, PrinterStream r,
            int dpi, int bpc, PageState pstate) {
        int pageNo;
        int fptr;

        TextPainter pCh = null;
        int status = 0;
        int[] i = new int[1];
        PdfPageInfo pInfo = null;
        Dib bmo;
        int j;
        TextPainter[] pCforms;

        // With the high bit set, the low 16 bits are the page number and the start offset is the
        // current stream position. Otherwise the low 31 bits are an absolute offset and page 0 is
        // read. For example, pnp 0x80000003 reads page index 3, which is passed to readPage as 4.
        if ((pnp & Integer.MIN_VALUE) != 0) {
            pageNo = pnp & 0xffff;
            fptr = r.seek(0, 1);
        } else {
            fptr = pnp & Integer.MAX_VALUE;
            pageNo = 0;
        }

        r.seek(fptr, 0);

        try {
            bmo = null;
            if ((pInfo = PDFCommon.readPage(r, pageNo + 1, i, pstate != null))
                    == null) {
                return i[0];
            }
            if (i[0] < 0 || pInfo == null) {
                return i[0];
            }

            if (pInfo.pageSize.width <= 0
                    || pInfo.pageSize.height <= 0) {
                pdfparse.release(pInfo);
                return -3;
            }

            bmo = new Dib();
            if (bmo == null) {
                return -1;
            }

            // Palettes exist only for bpc up to 8. One bit gets black at index 0 and white at
            // index 1. Other depths get a gray ramp whose value equals the index, so bpc 8 spans 0
            // to 255, while bpc 4 spans only 0 to 15.
            if (bpc <= 8) {
                bmo.pRgb = new Rgbquad[1 << bpc];
                for (int ik = 0; ik < (1 << bpc); ik++) {
                    bmo.pRgb[ik] = new Rgbquad();
                }

                if (bpc == 1) {
                    bmo.pRgb[0].rgbRed = 0;
                    bmo.pRgb[0].rgbGreen = 0;
                    bmo.pRgb[0].rgbBlue = 0;
                    bmo.pRgb[0].rgbReserved = 0;
                    bmo.pRgb[1].rgbRed = (byte) 255;
                    bmo.pRgb[1].rgbGreen = (byte) 255;
                    bmo.pRgb[1].rgbBlue = (byte) 255;
                    bmo.pRgb[1].rgbReserved = 0;
                } else {
                    for (int ik = 0; ik < (1 << bpc); ik++) {
                        bmo.pRgb[ik].rgbRed = (byte) ik;
                        bmo.pRgb[ik].rgbGreen = (byte) ik;
                        bmo.pRgb[ik].rgbBlue = (byte) ik;
                    }
                }
            }

            bmo.header = new Dib_Head();
            if (bmo.header == null) {
                return -1;
            }

            bmo.header.biSize = 40;

            // A non-zero media box takes precedence over pageSize. For example, a 0..612 by 0..792
            // box at dpi 150 gives width 612*150/72 = 1275 and height 792*150/72 = 1650. At
            // rotation 90 or 270 the two are swapped. The int cast applies before the division by
            // 72, so the result is truncated.
            if (pInfo.mediaBox.right != 0 && pInfo.mediaBox.top != 0) {
                if (pInfo.rotation == 0 || pInfo.rotation == 180 || pInfo.rotation == -180) {
                    bmo.header.biWidth = (int) (((pInfo.mediaBox.right - pInfo.mediaBox.left) * dpi)) / 72;
                    bmo.header.biHeight = (int) (((pInfo.mediaBox.top - pInfo.mediaBox.bottom) * dpi)) / 72;
                } else {
                    bmo.header.biHeight = (int) (((pInfo.mediaBox.right - pInfo.mediaBox.left) * dpi)) / 72;
                    bmo.header.biWidth = (int) (((pInfo.mediaBox.top - pInfo.mediaBox.bottom) * dpi)) / 72;
                }
            } else if (pInfo.rotation == 0 || pInfo.rotation == 180 || pInfo.rotation == -180) {
                bmo.header.biWidth = (int) (pInfo.pageSize.width * dpi) / 72;
                bmo.header.biHeight = (int) (pInfo.pageSize.height * dpi) / 72;
            } else {
                bmo.header.biWidth = (int) (pInfo.pageSize.height * dpi) / 72;
                bmo.header.biHeight = (int) (pInfo.pageSize.width * dpi) / 72;
            }
            if (!sizeFits(bmo.header.biWidth, bmo.header.biHeight, bpc)) {
                pdfparse.release(pInfo);
                return -3;
            }
            // The painter is created when the header holds only biSize, width and height; the
            // remaining fields are filled in after it.
            pCh = Painters.create(bmo.header, bpc, pInfo, dpi, pstate, null, 0, 0);
            bmo.header.biPlanes = 1;
            bmo.header.biBitCount = (short) bpc;
            bmo.header.biCompression = 0;
            bmo.header.biXPelsPerMeter = dpi;
            bmo.header.biYPelsPerMeter = dpi;
            bmo.header.biClrUsed = 0;
            bmo.header.biClrImportant = 0;
            bmo.header.biSizeImage = DibUtil.rowBytes(bmo.header.biWidth, bmo.header.biBitCount) * bmo.header.biHeight;

            if (bd != null) {
                status = bd.fitBitmap(bmo);
                // A fitBitmap result of exactly -1 triggers one retry at three quarters of the
                // dpi, for example 200 becoming 150. This branch treats only rotations 0 and 180
                // as unrotated. In the rotated media-box case it also overwrites
                // pInfo.mediaBox.left.
                if (status == -1) {
                    // retry at a lower resolution
                    int reducedDpi = (int) (dpi * 0.75);
                    if (pInfo.mediaBox.right != 0 && pInfo.mediaBox.top != 0) {
                        if (pInfo.rotation != 0 && pInfo.rotation != 180) {
                            bmo.header.biHeight = (int) (((pInfo.mediaBox.right - pInfo.mediaBox.left) * reducedDpi)) / 72;
                            bmo.header.biWidth = (int) (((pInfo.mediaBox.top - pInfo.mediaBox.bottom) * reducedDpi)) / 72;
                            pInfo.mediaBox.left = pInfo.pageSize.width - pInfo.mediaBox.right;
                        } else {
                            bmo.header.biWidth = (int) (((pInfo.mediaBox.right - pInfo.mediaBox.left) * reducedDpi)) / 72;
                            bmo.header.biHeight = (int) (((pInfo.mediaBox.top - pInfo.mediaBox.bottom) * reducedDpi)) / 72;
                        }
                    } else {
                        if (pInfo.rotation != 0 && pInfo.rotation != 180) {
                            bmo.header.biWidth = (int) (pInfo.pageSize.height * reducedDpi) / 72;
                            bmo.header.biHeight = (int) (pInfo.pageSize.width * reducedDpi) / 72;
                        } else {
                            bmo.header.biWidth = (int) (pInfo.pageSize.width * reducedDpi) / 72;
                            bmo.header.biHeight = (int) (pInfo.pageSize.height * reducedDpi) / 72;
                        }
                    }
                    pCh = null;
                    if (!sizeFits(bmo.header.biWidth, bmo.header.biHeight, bpc)) {
                        pdfparse.release(pInfo);
                        return -3;
                    }
                    pCh = Painters.create(bmo.header, bpc, pInfo, reducedDpi, pstate, null, 0, 0);
                    bmo.header.biSizeImage = DibUtil.rowBytes(bmo.header.biWidth, bmo.header.biBitCount) * bmo.header.biHeight;
                    status = bd.fitBitmap(bmo);
                }

                // Any negative status that remains, whether from the first attempt or the retry,
                // ends the render without painting.
                if (status < 0) {
                    bmo = null;
                    return status;
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
            return -38;
        }

        // pCh is null here only when Painters.create returned null.
        if (pCh == null) {
            return -1;
        }
        // Records the page number, media box right and top, and the original dpi on the PageState.
        if (pstate != null) {
            PageStates.setPosition(pstate, pageNo,
                    (float) pInfo.mediaBox.right,
                    (float) pInfo.mediaBox.top,
                    dpi);
        }

        // Slot 0 of the form painter array is bound to the page before setup paints with the
        // page's fonts and resources.
        pCforms = new TextPainter[20];
        if (pCforms == null) {
            return status;
        }
        pCforms[0] = Painters.bindPage(pInfo);

        Painters.setup(pCh, pInfo.fonts, pInfo.resources, pCforms);

        // A painter whose usesClip is null causes the PageState to be reset after setup.
        if (pCh.usesClip == null) {
            PageStates.reset(pstate);

        }

        if (pCh.usesAlpha != 0) {
            Painters.setMode(pCh, 2, 0);

        }
        // The page info is released before the bounds step, which takes only the target, the
        // bitmap and the painter.
        pdfparse.release(pInfo);

        if (bd != null) {
            Painters.applyBounds(bd, bmo, pCh);
        }

        Painters.release(pCh);
        pCh = null;
        for (j = 0; j < 20; j++) {
            pCforms[j] = null;
        }
        pCforms = null;
        pInfo.fonts = null;
        bmo = null;
        pInfo = null;
        return 0;
    }

    /**
     * Decodes pnp the same way as renderImage. The bitmap is sized in raw media-box units with no
     * dpi scaling, and only bpc 1 gets a palette. bd must be non-null because fitBitmap is called
     * without a check.
     */
    static final int renderRaw(int pnp, Snowbnd bd, PrinterStream r, int dpi, int bpc) {
        int pageNo;
        int fptr;
        int status;
        int[] i = new int[1];
        PdfPageInfo pInfo = null;
        Dib bmo;

        if ((pnp & Integer.MIN_VALUE) != 0) {
            pageNo = pnp & 0xffff;
            fptr = r.seek(0, 1);
        } else {
            fptr = pnp & Integer.MAX_VALUE;
            pageNo = 0;
        }

        r.seek(fptr, 0);

        try {
            bmo = null;
            if ((pInfo = PDFCommon.readPage(r, pageNo + 1, i, false)) == null) {
                return i[0];
            }
            if (i[0] < 0 || pInfo == null) {
                return i[0];
            }

            if (pInfo.pageSize.width <= 0 || pInfo.pageSize.height <= 0) {
                pdfparse.release(pInfo);
                return -3;
            }

            bmo = new Dib();
            if (bmo == null) {
                return -1;
            }

            if (bpc == 1) {
                bmo.pRgb = new Rgbquad[2];
                if (bmo.pRgb == null) {
                    return -1;
                }
                bmo.pRgb[0] = new Rgbquad();
                bmo.pRgb[1] = new Rgbquad();

                bmo.pRgb[0].rgbRed = 0;
                bmo.pRgb[0].rgbGreen = 0;
                bmo.pRgb[0].rgbBlue = 0;
                bmo.pRgb[0].rgbReserved = 0;
                bmo.pRgb[1].rgbRed = (byte) 255;
                bmo.pRgb[1].rgbGreen = (byte) 255;
                bmo.pRgb[1].rgbBlue = (byte) 255;
                bmo.pRgb[1].rgbReserved = 0;
            }

            bmo.header = new Dib_Head();
            if (bmo.header == null) {
                return -1;
            }

            bmo.header.biSize = 40;
            // A 0..612 by 0..792 media box yields a 612 by 792 bitmap regardless of dpi or
            // rotation.
            bmo.header.biWidth = (int) (pInfo.mediaBox.right - pInfo.mediaBox.left);
            bmo.header.biHeight = (int) (pInfo.mediaBox.top - pInfo.mediaBox.bottom);
            if (!sizeFits(bmo.header.biWidth, bmo.header.biHeight, bpc)) {
                pdfparse.release(pInfo);
                return -3;
            }
            bmo.header.biPlanes = 1;
            bmo.header.biBitCount = (short) bpc;
            bmo.header.biCompression = 0;
            bmo.header.biXPelsPerMeter = dpi;
            bmo.header.biYPelsPerMeter = dpi;
            bmo.header.biClrUsed = 0;
            bmo.header.biClrImportant = 0;
            bmo.header.biSizeImage = DibUtil.rowBytes(bmo.header.biWidth, bmo.header.biBitCount) * bmo.header.biHeight;

            status = bd.fitBitmap(bmo, pInfo);
            if (status < 0) {
                bmo = null;
                return status;
            }
        } catch (Throwable e) {
            e.printStackTrace();
            return -38;
        }

        // Once fitBitmap has succeeded with pInfo, these page-info fields are cleared before
        // returning 0.
        pInfo.returnValue = null;
        pInfo.forValue = 0;
        pInfo.superValue = 0;
        pInfo.privateValue = 0;
        pInfo.floatValue = 0;
        pInfo.intValue = 0;
        pInfo.newValue = 0;
        pInfo.doValue = 0;
        pInfo.classValue = 0;
        pInfo.interfaceValue = 0;
        pInfo.ifValue = 0;
        pInfo.returnSuperValue = 0;
        pInfo.newRef = null;
        pInfo.whileValue = 0;
        pInfo.doRef = null;
        pInfo.objectRef = null;
        pInfo.floatRef = null;
        pInfo.stringFlag = false;
        pInfo.ifRef = null;
        pInfo.forRef = null;
        pInfo.superRef = 0;
        return 0;
    }

    /**
     * Renders from bd.pageInfo rather than from a stream. The media box and rotation are saved,
     * replaced by the display rotation and crop window for setup, then restored before drawing.
     * The returns at -1 and -3 happen before any restore.
     */
    static final int drawPage(Snowbnd bd, Graphics g, int dpi, int bpc) {
        TextPainter pCh = null;
        PdfPageInfo pInfo = null;
        int status = 0;

        Dib bmo;
        int dis_xs, dis_ys, dis_xsize, dis_ysize;
        int hight, width;
        int rotation;
        double left, bottom, right, top;
        TextPainter[] pCforms;

        bmo = new Dib();
        if (bmo == null) {
            return -1;
        }
        pInfo = bd.pageInfo;
        left = pInfo.mediaBox.left;
        bottom = pInfo.mediaBox.bottom;
        right = pInfo.mediaBox.right;
        top = pInfo.mediaBox.top;
        rotation = pInfo.rotation;
        pInfo.rotation = bd.dis_rotate;
        // Only one 360 is subtracted, so 450 becomes 90 but 720 becomes 360.
        if (pInfo.rotation >= 360) {
            pInfo.rotation -= 360;
        }

        dis_xs = bd.dis_xs;
        dis_ys = bd.dis_ys;
        dis_xsize = bd.dis_xsize;
        dis_ysize = bd.dis_ysize;

        bmo.header = new Dib_Head();
        if (bmo.header == null) {
            return -1;
        }

        width = dis_xsize;
        hight = dis_ysize;

        bmo.header.biWidth = width;
        bmo.header.biHeight = hight;
        // Shifts the box into the crop window, with crop_ys measured down from the top and crop_xe
        // and crop_ye used as extents. For a page 0..792 tall with crop_ys 100 and crop_ye 200,
        // bottom becomes 0+792-300 = 492 and top becomes 692, which is 100 below the page top.
        pInfo.mediaBox.left += bd.dis_crop_xs;
        pInfo.mediaBox.bottom += top - bottom - (bd.dis_crop_ye + bd.dis_crop_ys);
        pInfo.mediaBox.right = pInfo.mediaBox.left + bd.dis_crop_xe;
        pInfo.mediaBox.top = pInfo.mediaBox.bottom + bd.dis_crop_ye;


        pCh = Painters.create(bmo.header, bpc, pInfo, dpi, null, g, dis_xs, dis_ys);

        if (pCh == null) {
            return -3;
        }

        pCforms = new TextPainter[20];
        if (pCforms == null) {
            return 0;
        }

        pCforms[0] = Painters.bindPage(pInfo);

        Painters.setup(pCh, pInfo.fonts, pInfo.resources, pCforms);

        // Restores the caller's media box and rotation so that later renders of bd.pageInfo see
        // the original page geometry.
        pInfo.mediaBox.left = left;
        pInfo.mediaBox.bottom = bottom;
        pInfo.mediaBox.right = right;
        pInfo.mediaBox.top = top;
        pInfo.rotation = rotation;
        // The painted image is placed at the display origin that was also passed to
        // Painters.create.
        g.drawImage(pCh.image, dis_xs, dis_ys, null);
        Painters.release(pCh);
        pCh = null;
        for (int j = 0; j < 20; j++) {
            pCforms[j] = null;
        }
        pCforms = null;
        bmo = null;
        return status;
    }
}
