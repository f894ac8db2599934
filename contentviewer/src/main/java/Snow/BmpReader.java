/*
 * Decodes Windows-style device-independent bitmaps from a PrinterStream and hands them row by row
 * to a Snowbnd. readBitmap parses an optional 14-byte file header and either a 40-byte info header
 * or a 12-byte core header. It normalizes the result into a Dib and calls bounds.open, except for
 * one compression value. It then seeks to the pixel data and dispatches on the saved compression
 * code to one of five row decoders. Each decoder writes rows through bounds.putRow and stops at
 * the first negative status. detectHeader and readFileInfo are separate header probes that only
 * read and seek the stream.
 */
package Snow;

final class BmpReader {
    /**
     * Mode value for stream.seek that counts the position from the start of the stream; every
     * absolute seek here adds the caller's base offset itself.
     */
    static final int SEEK_ABSOLUTE = 0;

    /**
     * Mode value for stream.seek that counts from the current position, used to step back over a
     * header or skip palette bytes.
     */
    static final int SEEK_RELATIVE = 1;

    /**
     * readIndexed checks stream.status against this value after each row-length read; any other
     * status ends decoding and becomes its result.
     */
    static final int SHORT_READ = 2;

    static final int BM_SIGNATURE = 0x4d42;

    /**
     * Value detectHeader returns when the compression field is nonzero.
     */
    static final int TWELVE$ = 12;

    /**
     * Two-byte type, four-byte size, two two-byte reserved fields and a four-byte pixel offset:
     * 2+4+2+2+4 = 14 bytes.
     */
    static final int FILE_HEADER_SIZE = 14;

    /**
     * Nine four-byte and two two-byte fields add up to 40 bytes; a biSize equal to this value also
     * selects the info-header layout in readBitmap.
     */
    static final int INFO_HEADER_SIZE = 40;

    /**
     * Reads the bitmap whose headers start at byte offset i and streams its rows into bounds.
     * Returns -1 when the header fails validation, a negative status from bounds.open or a
     * decoder, and 0 otherwise.
     */
    static final int readBitmap(int i, Snowbnd bounds, PrinterStream stream) {
        stream.seek(i, SEEK_ABSOLUTE);
        FileHeader fileHeader = new FileHeader();
        // Each field is read raw in file order and is passed through DibUtil.fromLittleEndian only
        // after all five have been read.
        fileHeader.bfType = stream.readShort();
        fileHeader.bfSize = stream.readInt();
        fileHeader.bfReserved1 = stream.readShort();
        fileHeader.bfReserved2 = stream.readShort();
        fileHeader.bfOffBits = stream.readInt();
        fileHeader.bfType = DibUtil.fromLittleEndian(fileHeader.bfType);
        fileHeader.bfSize = DibUtil.fromLittleEndian(fileHeader.bfSize);
        fileHeader.bfReserved1 = DibUtil.fromLittleEndian(fileHeader.bfReserved1);
        fileHeader.bfReserved2 = DibUtil.fromLittleEndian(fileHeader.bfReserved2);
        fileHeader.bfOffBits = DibUtil.fromLittleEndian(fileHeader.bfOffBits);
        Dib dib = new Dib();
        if (dib == null)
            return -1;
        dib.header = new Dib_Head();
        if (dib.header == null)
            return -1;
        // without a file header the info header starts at the offset itself
        if (fileHeader.bfType != BM_SIGNATURE)
            stream.seek(i, SEEK_ABSOLUTE);
        // All 40 bytes are read before the layout is known; only biSize is converted first,
        // because it alone decides which layout the bytes follow.
        dib.header.biSize = stream.readInt();
        dib.header.biWidth = stream.readInt();
        dib.header.biHeight = stream.readInt();
        dib.header.biPlanes = stream.readShort();
        dib.header.biBitCount = stream.readShort();
        dib.header.biCompression = stream.readInt();
        dib.header.biSizeImage = stream.readInt();
        dib.header.biXPelsPerMeter = stream.readInt();
        dib.header.biYPelsPerMeter = stream.readInt();
        dib.header.biClrUsed = stream.readInt();
        dib.header.biClrImportant = stream.readInt();
        dib.header.biSize = DibUtil.fromLittleEndian(dib.header.biSize);
        int headerSize;
        // headerSize is the distance from i to the palette: 40, or 54 when a file header precedes
        // the info header.
        if (dib.header.biSize == INFO_HEADER_SIZE) {
            headerSize = INFO_HEADER_SIZE;
            dib.header.biWidth = DibUtil.fromLittleEndian(dib.header.biWidth);
            dib.header.biHeight = DibUtil.fromLittleEndian(dib.header.biHeight);
            dib.header.biPlanes = DibUtil.fromLittleEndian((short) dib.header.biPlanes);
            dib.header.biBitCount = DibUtil.fromLittleEndian((short) dib.header.biBitCount);
            dib.header.biCompression = DibUtil.fromLittleEndian(dib.header.biCompression);
            dib.header.biSizeImage = DibUtil.fromLittleEndian(dib.header.biSizeImage);
            dib.header.biXPelsPerMeter = DibUtil.fromLittleEndian(dib.header.biXPelsPerMeter);
            dib.header.biYPelsPerMeter = DibUtil.fromLittleEndian(dib.header.biYPelsPerMeter);
            dib.header.biClrUsed = DibUtil.fromLittleEndian(dib.header.biClrUsed);
            dib.header.biClrImportant = DibUtil.fromLittleEndian(dib.header.biClrImportant);
            if (fileHeader.bfType == BM_SIGNATURE)
                headerSize += FILE_HEADER_SIZE;
        } else {
            // 26 is a 12-byte core header plus a 14-byte file header. It stays 26 when
            // readCoreHeader fills the header, and it later selects three-byte palette entries.
            headerSize = 26;
            // Steps back over the 40 bytes just read so that readCoreHeader starts at the same
            // header start.
            stream.seek(-INFO_HEADER_SIZE, SEEK_RELATIVE);
            if (readCoreHeader(dib, stream) == 0) {
                // Not a core header: the fields from the 40-byte read are kept, the length comes
                // from the converted biSize, and the rest are converted here because the first
                // branch did not run.
                headerSize = dib.header.biSize;
                if (fileHeader.bfType == BM_SIGNATURE) {
                    headerSize = headerSize + FILE_HEADER_SIZE;
                }
                dib.header.biWidth = DibUtil.fromLittleEndian(dib.header.biWidth);
                dib.header.biHeight = DibUtil.fromLittleEndian(dib.header.biHeight);
                dib.header.biPlanes = DibUtil.fromLittleEndian((short) dib.header.biPlanes);
                dib.header.biBitCount = DibUtil.fromLittleEndian((short) dib.header.biBitCount);
                dib.header.biCompression = DibUtil.fromLittleEndian(dib.header.biCompression);
                dib.header.biSizeImage = DibUtil.fromLittleEndian(dib.header.biSizeImage);
                dib.header.biXPelsPerMeter = DibUtil.fromLittleEndian(dib.header.biXPelsPerMeter);
                dib.header.biYPelsPerMeter = DibUtil.fromLittleEndian(dib.header.biYPelsPerMeter);
                dib.header.biClrUsed = DibUtil.fromLittleEndian(dib.header.biClrUsed);
                dib.header.biClrImportant = DibUtil.fromLittleEndian(dib.header.biClrImportant);
            }
        }
        // flip becomes the mode for readRaw or readBitfields. 0 copies rows, 1 inverts bytes, 16
        // expands 16-bit pixels to 24-bit, 99 reverses the row order, and 116 both expands and
        // reverses.
        int flip = 0;
        // With a file header, 16-bit data is declared as 24-bit so the Snowbnd is opened for the
        // expanded rows; 12-bit data is declared as 16-bit.
        if (dib.header.biBitCount == 16) {
            if (fileHeader.bfType == BM_SIGNATURE) {
                dib.header.biBitCount = 24;
                flip = 16;
            }
        } else if (dib.header.biBitCount == 12) {
            dib.header.biBitCount = 16;
        }
        if (dib.header.biHeight < 0) {
            // Negating Integer.MIN_VALUE leaves it negative, and the biHeight < 0 test below
            // rejects that case.
            dib.header.biHeight = -dib.header.biHeight;
            flip = (flip == 16) ? 116 : 99; // rows are stored top-down
        }
        // The width limit is (2147483647 - 31) / 32 = 67108863, which keeps width * 32 + 31 inside
        // int range.
        if (dib.header.biWidth <= 0 || dib.header.biWidth > (Integer.MAX_VALUE - 31) / 32
                || dib.header.biHeight < 0
                || dib.header.biBitCount <= 0 || dib.header.biBitCount > 32)
            return -1;
        // The header is rewritten as a 40-byte, single-plane, palette-free description. biClrUsed
        // is saved first because it is still needed to locate the pixel data.
        dib.header.biSize = INFO_HEADER_SIZE;
        dib.header.biPlanes = 1;
        int biClrUsed = dib.header.biClrUsed;
        dib.header.biClrUsed = 0;
        dib.header.biClrImportant = 0;
        // Bytes per row from DibUtil.rowBytes times the already non-negative height.
        dib.header.biSizeImage = DibUtil
                .rowBytes(dib.header.biWidth, dib.header.biBitCount)
                * dib.header.biHeight;
        if (dib.header.biXPelsPerMeter != 0 && dib.header.biYPelsPerMeter != 0) {
            // For example, 2835 * 0.0254 = 72.009, plus 0.5, truncates to 72. Without a file
            // header, values of 2000 or less are left as they are.
            if ((fileHeader.bfType == BM_SIGNATURE) || (dib.header.biXPelsPerMeter > 2000)) {
                // pixels per meter to pixels per inch
                dib.header.biXPelsPerMeter = (int) (dib.header.biXPelsPerMeter * 0.0254 + 0.5);
                dib.header.biYPelsPerMeter = (int) (dib.header.biYPelsPerMeter * 0.0254 + 0.5);
            }
        }
        // The saved code picks the decoder below, while the Dib handed to bounds.open says
        // uncompressed.
        int biCompression = dib.header.biCompression;
        dib.header.biCompression = 0;
        dib.header.biClrUsed = 0;
        // Places the stream at the palette, just past the headers.
        stream.seek(headerSize + i, SEEK_ABSOLUTE);
        if (dib.header.biBitCount <= 8) {
            // Holds 1 << bitCount entries: 2, 16 or 256 for 1, 4 or 8 bits. All of them are read
            // regardless of the file's colour count.
            dib.pRgb = new Rgbquad[1 << dib.header.biBitCount];
            if (dib.pRgb == null)
                return -1;
            for (int index = 0; index < (1 << dib.header.biBitCount); index++) {
                dib.pRgb[index] = new Rgbquad();
            }

            // core headers store three-byte palette entries
            if (headerSize == 26) {
                for (int index = 0; index != 1 << dib.header.biBitCount; index++) {
                    dib.pRgb[index].rgbBlue = stream.readByte();
                    dib.pRgb[index].rgbGreen = stream.readByte();
                    dib.pRgb[index].rgbRed = stream.readByte();
                }
            } else {
                // Info-header palettes use four bytes per entry: blue, green, red, reserved.
                for (int index = 0; index != 1 << dib.header.biBitCount; index++) {
                    dib.pRgb[index].rgbBlue = stream.readByte();
                    dib.pRgb[index].rgbGreen = stream.readByte();
                    dib.pRgb[index].rgbRed = stream.readByte();
                    dib.pRgb[index].rgbReserved = stream.readByte();
                }
            }
        } else if (dib.header.biBitCount == 16) {
            // 16-bit data gets 256 blank entries that are not read from the stream, and the Dib's
            // format is set through DibUtil.setFormat.
            dib.pRgb = new Rgbquad[256];
            if (dib.pRgb == null)
                return -1;
            for (int index = 0; index < 256; index++) {
                dib.pRgb[index] = new Rgbquad();
            }
            DibUtil.setFormat(dib, "tiff");
        }

        if (dib.header.biBitCount == 1) {
            // a white-on-black palette is normalized; the pixel data gets inverted instead
            if (dib.pRgb[0].rgbRed == (byte) 255 && dib.pRgb[0].rgbGreen == (byte) 255
                    && dib.pRgb[0].rgbBlue == (byte) 255 && dib.pRgb[1].rgbRed == (byte) 0
                    && dib.pRgb[1].rgbGreen == (byte) 0 && dib.pRgb[1].rgbBlue == (byte) 0)
                flip = 1;
            // Every 1-bit image ends with entry 0 black and entry 1 white. With the
            // white-then-black source order the inverted bytes keep each pixel's colour: a 0 bit
            // that meant white becomes 1, which now means white.
            dib.pRgb[0].rgbRed = (byte) 0;
            dib.pRgb[0].rgbGreen = (byte) 0;
            dib.pRgb[0].rgbBlue = (byte) 0;
            dib.pRgb[1].rgbRed = (byte) 255;
            dib.pRgb[1].rgbGreen = (byte) 255;
            dib.pRgb[1].rgbBlue = (byte) 255;
        }
        // For every compression value except this constant, the Snowbnd is opened with the
        // normalized Dib before any pixel row. A negative status is returned at once, without
        // reading pixels.
        if (biCompression != 1195724874L) {
            int status2 = bounds.open(dib);
            if (status2 < 0) {
                dib = null;
                return status2;
            }
        }
        // With a file header, bfOffBits is measured from i. Without one, a nonzero biClrUsed
        // places the pixels that many four-byte entries after a 40-byte header. Otherwise the
        // stream stays just past the palette read above.
        if (fileHeader.bfType == BM_SIGNATURE) {
            stream.seek(fileHeader.bfOffBits + i, SEEK_ABSOLUTE);
        } else {
            if (biClrUsed != 0)
                stream.seek(i + (dib.header.biSize + biClrUsed * 4), SEEK_ABSOLUTE);
        }
        int result;
        // RLE decoding applies only with the matching bit depth (RLE4 with 4 bits, RLE8 with 8).
        // Any other combination falls through to readRaw with the flip mode.
        if (biCompression == 2 && dib.header.biBitCount == 4)
            result = readRle4(dib, stream, bounds);
        else if (biCompression == 1 && dib.header.biBitCount == 8)
            result = readRle8(dib, stream, bounds);
        else if (biCompression == 99)
            result = readIndexed(dib, stream, bounds);
        else if (biCompression == 3)
            result = readBitfields(dib, stream, bounds, flip);
        else
            result = readRaw(dib, stream, bounds, flip);
        dib = null;
        // The decoders' non-negative results, 1 or 0, are all reported as 0.
        if (result < 0) {
            return result;
        } else {
            return 0;
        }
    }

    // returns 1 when an OS/2 core header was read, 0 otherwise
    private static int readCoreHeader(Dib dib, PrinterStream stream) {
        // Reads 12 bytes: a four-byte size and four shorts. When the size is not 12, dib.header is
        // left untouched but the stream has still moved 12 bytes on.
        CoreHeader coreHeader = new CoreHeader();
        coreHeader.bcSize = DibUtil.fromLittleEndian(stream.readInt());
        coreHeader.bcWidth = DibUtil.fromLittleEndian(stream.readShort());
        coreHeader.bcHeight = DibUtil.fromLittleEndian(stream.readShort());
        coreHeader.bcPlanes = DibUtil.fromLittleEndian(stream.readShort());
        coreHeader.bcBitCount = DibUtil.fromLittleEndian(stream.readShort());
        if (coreHeader.bcSize != 12)
            return 0;

        short width = coreHeader.bcWidth;
        short height = coreHeader.bcHeight;
        short bitCount = coreHeader.bcBitCount;
        // The short fields are widened and the image size is computed the same way readBitmap
        // later recomputes it.
        int imageSize = DibUtil.rowBytes(width, bitCount) * height;
        dib.header.biSize = INFO_HEADER_SIZE;
        dib.header.biWidth = width;
        dib.header.biHeight = height;
        dib.header.biPlanes = 1;
        dib.header.biBitCount = (short) bitCount;
        dib.header.biCompression = 0;
        dib.header.biSizeImage = imageSize;
        dib.header.biXPelsPerMeter = 0;
        dib.header.biYPelsPerMeter = 0;
        dib.header.biClrUsed = 0;
        dib.header.biClrImportant = 0;
        return 1;
    }

    /**
     * Copies uncompressed rows in chunks, filling row indexes from biHeight - 1 down to 0 unless
     * mode reverses them. mode is readBitmap's flip value. Returns 1, or the first negative putRow
     * status.
     */
    private static int readRaw(Dib dib, PrinterStream stream, Snowbnd bounds, int mode) {
        int rowBytes = DibUtil.rowBytes(dib.header.biWidth, dib.header.biBitCount);
        int lineBytes;
        if (mode == 16 || mode == 116) {
            // 16-bit source lines are padded to a multiple of four bytes
            lineBytes = dib.header.biWidth * 2;
            // For example, width 3 gives 6 bytes, rounded up to 8.
            while ((lineBytes & 3) != 0) {
                lineBytes++;
            }
        } else
            lineBytes = DibUtil.rowBytes(dib.header.biWidth, dib.header.biBitCount);
        // Holds one output row; width * 4 leaves room for the width * 3 bytes of a 24-bit
        // expansion.
        byte[] rowBuf = new byte[dib.header.biWidth * 4 + 150];
        if (rowBuf == null)
            return -1;
        int chunkBytes;
        int chunkRows;

        // Each read takes as many whole lines as fit in Defines.IBUFFSZ (for example 4 lines of
        // 1000 bytes in 4096), or a single line when one line is larger.
        if (lineBytes > Defines.IBUFFSZ) {
            chunkBytes = lineBytes;
            chunkRows = 1;
        } else {
            chunkBytes = Defines.IBUFFSZ / lineBytes * lineBytes;
            chunkRows = Defines.IBUFFSZ / lineBytes;
        }
        byte[] readBuf = new byte[chunkBytes + 2000];
        if (readBuf == null)
            return -1;
        // The first line read goes to row index biHeight - 1. For example, height 10 with 4-row
        // chunks fills rows 9 to 6, then 5 to 2, and then the last read shrinks to 2 rows for 1
        // and 0.
        for (int row = dib.header.biHeight - 1; row >= 0;) {
            if (row - chunkRows >= 0) {
                stream.readFully(readBuf, 0, chunkBytes);
            } else {
                chunkRows = row + 1;
                stream.readFully(readBuf, 0, chunkRows * lineBytes);
            }
            int pos = 0;
            for (int n = 0; n != chunkRows && row >= 0; row--, n++) {
                int status;
                // Each byte of the line is inverted in place before it is copied out.
                if (mode == 1) {
                    for (int k = 0; k < lineBytes; k++) {
                        readBuf[pos + k] = (byte) (readBuf[pos + k] ^ 255);
                    }

                    System.arraycopy(readBuf, pos, rowBuf, 0, lineBytes);
                    status = bounds.putRow(rowBuf, row, lineBytes);
                } else if (mode == 16 || mode == 116) {
                    // expand 5-5-5 pixels to 24-bit
                    int out = 0;
                    for (int k = 0; k < dib.header.biWidth * 2; k += 2) {
                        // The two bytes form a little-endian value whose three 5-bit fields, from
                        // the low bits up, become blue, green and red; for example, 0x7FFF yields
                        // 248, 248, 248.
                        short pixel = (short) ((short) ((short) (readBuf[k + pos + 1] & 0xff) << 8)
                                | (short) (readBuf[k + pos] & 0xff));
                        rowBuf[out] = (byte) (pixel << 3 & 248);
                        rowBuf[out + 1] = (byte) (pixel >> 2 & 248);
                        rowBuf[out + 2] = (byte) (pixel >> 7 & 248);
                        out += 3;
                    }

                    // The output length is rowBytes because the Dib was declared 24-bit. Mode 116
                    // mirrors the row index, so the first line read lands at row 0.
                    status = bounds.putRow(rowBuf, mode == 116 ? dib.header.biHeight - row - 1 : row, rowBytes);
                } else if (mode == 99) {
                    System.arraycopy(readBuf, pos, rowBuf, 0, lineBytes);
                    // The mirrored index sends the first line read to row 0.
                    status = bounds.putRow(rowBuf, dib.header.biHeight - row - 1, lineBytes);
                } else {
                    System.arraycopy(readBuf, pos, rowBuf, 0, lineBytes);
                    status = bounds.putRow(rowBuf, row, lineBytes);
                }
                if (status < 0) {
                    rowBuf = null;
                    readBuf = null;
                    return status;
                }
                // The next line starts lineBytes further into the chunk, so source padding bytes
                // are skipped.
                pos += lineBytes;
            }
        }
        rowBuf = null;
        readBuf = null;
        return 1;
    }

    /**
     * Same chunked, bottom-first row copy as readRaw; only the 16-bit expansion uses a 5-6-5
     * split.
     */
    private static int readBitfields(Dib dib, PrinterStream stream, Snowbnd bounds, int mode) {
        int rowBytes = DibUtil.rowBytes(dib.header.biWidth, dib.header.biBitCount);
        int lineBytes;
        if (mode == 16 || mode == 116) {
            lineBytes = dib.header.biWidth * 2;
            while ((lineBytes & 3) != 0) {
                lineBytes++;
            }
        } else
            lineBytes = DibUtil.rowBytes(dib.header.biWidth, dib.header.biBitCount);
        byte[] rowBuf = new byte[dib.header.biWidth * 4 + 150];
        if (rowBuf == null)
            return -1;
        int chunkBytes;
        int chunkRows;

        if (lineBytes > Defines.IBUFFSZ) {
            chunkBytes = lineBytes;
            chunkRows = 1;
        } else {
            chunkBytes = Defines.IBUFFSZ / lineBytes * lineBytes;
            chunkRows = Defines.IBUFFSZ / lineBytes;
        }
        byte[] readBuf = new byte[chunkBytes + 2000];
        if (readBuf == null)
            return -1;
        for (int row = dib.header.biHeight - 1; row >= 0;) {
            if (row - chunkRows >= 0) {
                stream.readFully(readBuf, 0, chunkBytes);
            } else {
                chunkRows = row + 1;
                stream.readFully(readBuf, 0, chunkRows * lineBytes);
            }
            int pos = 0;
            for (int n = 0; n != chunkRows && row >= 0; row--, n++) {
                int status;
                if (mode == 1) {
                    for (int k = 0; k < lineBytes; k++) {
                        readBuf[pos + k] = (byte) (readBuf[pos + k] ^ 255);
                    }

                    System.arraycopy(readBuf, pos, rowBuf, 0, lineBytes);
                    status = bounds.putRow(rowBuf, row, lineBytes);
                } else if (mode == 16 || mode == 116) {
                    // expand 5-6-5 pixels to 24-bit
                    int out = 0;
                    for (int k = 0; k < dib.header.biWidth * 2; k += 2) {
                        int pixel = ((readBuf[k + pos + 1] & 0xff) << 8) | (readBuf[k + pos] & 0xff);
                        // For example, 0xF800 yields 0, 0, 248 and 0x07E0 yields 0, 252, 0; green
                        // keeps six bits through the 252 mask.
                        rowBuf[out] = (byte) (pixel << 3 & 248);
                        rowBuf[out + 1] = (byte) (pixel >> 3 & 252);
                        rowBuf[out + 2] = (byte) (pixel >> 8 & 248);
                        out += 3;
                    }

                    status = bounds.putRow(rowBuf, mode == 116 ? dib.header.biHeight - row - 1 : row, rowBytes);
                } else if (mode == 99) {
                    System.arraycopy(readBuf, pos, rowBuf, 0, lineBytes);
                    status = bounds.putRow(rowBuf, dib.header.biHeight - row - 1, lineBytes);
                } else {
                    System.arraycopy(readBuf, pos, rowBuf, 0, lineBytes);
                    status = bounds.putRow(rowBuf, row, lineBytes);
                }
                if (status < 0) {
                    rowBuf = null;
                    readBuf = null;
                    return status;
                }
                pos += lineBytes;
            }
        }

        rowBuf = null;
        readBuf = null;
        return 1;
    }

    /**
     * Decodes 8-bit run-length data into one line buffer and writes it with putRow at each
     * end-of-line, delta or end-of-bitmap code. Returns 1, 0 when a refill reads nothing, or a
     * negative putRow status.
     */
    private static int readRle8(Dib dib, PrinterStream stream, Snowbnd bounds) {
        int rowBytes = DibUtil.rowBytes(dib.header.biWidth, dib.header.biBitCount);
        int i = 0;
        int bufSize;
        // Buffers at least IBUFFSZ bytes, or three rows' worth for wide images.
        if (rowBytes < Defines.IBUFFSZ) {
            bufSize = Defines.IBUFFSZ;
        } else {
            bufSize = rowBytes * 3;
        }
        byte[] inBuf = new byte[bufSize];
        if (inBuf == null) {
            return -1;
        }
        // Writes at x of rowBytes + 1000 or more are dropped, but x keeps counting.
        byte[] line = new byte[rowBytes + 3000];
        if (line == null) {
            return -1;
        }
        int row = dib.header.biHeight - 1;
        // Only the first width bytes are cleared once. The line is never cleared between rows, so
        // pixels a row does not write keep the previous row's values.
        for (int x = 0; x < dib.header.biWidth; x++) {
            line[x] = 0;
        }
        int x = 0;
        // Starting at bufSize forces a fill before the first code is read.
        int pos = bufSize;
        while (row >= 0) {
            // Refills whenever fewer than rowBytes unread bytes remain, so one line's codes
            // normally lie within the buffer.
            if (pos >= bufSize - rowBytes) {
                // move the unread tail to the front and refill the buffer
                int kept = bufSize - pos;
                System.arraycopy(inBuf, pos, inBuf, 0, bufSize - pos);
                if (stream.readFully(inBuf, kept, bufSize - kept) == 0)
                    return 0;
                pos = 0;
            }
            // A nonzero first byte is a run: that many copies of the next byte.
            if ((inBuf[pos] & 0xff) >= 1) {
                int runLength = inBuf[pos++] & 0xff;
                byte value = inBuf[pos++];
                for (int n = 0; n != runLength; n++) {
                    if (x < rowBytes + 1000)
                        line[x] = value;
                    x++;
                }

                continue;
            }
            if (inBuf[pos] == 0) {
                pos++;
                int code = inBuf[pos++] & 0xff;
                // Escape codes 3 and up are literal runs of that many bytes.
                if (code >= 3) {
                    int count = code;
                    for (int n = 0; n != count; n++) {
                        if (x < rowBytes + 1000)
                            line[x] = inBuf[pos++];
                        x++;
                    }

                    // Literal data is padded so the next code starts at an even buffer position.
                    if ((pos & 1) != 0)
                        pos++;
                } else if (code == 0) {
                    // End of line: the line is written to the current row and decoding moves one
                    // row up the index.
                    int status = bounds.putRow(line, row, rowBytes);
                    if (status < 0) {
                        inBuf = null;
                        line = null;
                        return status;
                    }
                    x = 0;
                    row--;
                } else if (code == 1) {
                    // End of bitmap: the current line is written and row = -1 ends the loop.
                    x = dib.header.biWidth;
                    bounds.putRow(line, row, rowBytes);
                    row = -1;
                } else if (code == 2) {
                    // Delta: the first byte advances x and the second gives a row count. For
                    // example, a count of 2 writes the line to row and row - 1, then continues at
                    // row - 2.
                    x += inBuf[pos++] & 0xff;
                    if (inBuf[pos] != 0) {
                        for (int skip = inBuf[pos] & 0xff; skip-- != 0;) {
                            int status = bounds.putRow(line, row, rowBytes);
                            if (status < 0) {
                                inBuf = null;
                                line = null;
                                return status;
                            }
                            row--;
                        }

                    }
                    pos++;
                }
            }
        }

        inBuf = null;
        line = null;
        return 1;
    }

    /**
     * Decodes 4-bit run-length data with the same code structure as readRle8, packing two pixels
     * per byte into the line buffer. Returns 0 on success or a negative putRow status.
     */
    private static int readRle4(Dib dib, PrinterStream stream, Snowbnd bounds) {
        int rowBytes = DibUtil.rowBytes(dib.header.biWidth, dib.header.biBitCount);
        int i = 0;
        int bufSize = Defines.IBUFFSZ;
        byte inBuf[] = new byte[Defines.IBUFFSZ];
        if (inBuf == null) {
            return -1;
        }
        byte line[] = new byte[rowBytes * 4];
        if (line == null) {
            return -1;
        }
        int row = dib.header.biHeight - 1;
        // Clears width / 2 bytes once; the line is not cleared between rows.
        for (int n = 0; n < dib.header.biWidth >> 1; n++) {
            line[n] = 0;
        }

        int x = 0;
        int pos = bufSize;
        while (row >= 0) {
            if (pos >= bufSize - rowBytes) {
                // move the unread tail to the front and refill the buffer
                int kept = bufSize - pos;
                System.arraycopy(inBuf, pos, inBuf, 0, bufSize - pos);
                stream.readFully(inBuf, kept, bufSize - kept);
                pos = 0;
            }
            if ((inBuf[pos] & 0xff) >= 1) {
                int runLength = inBuf[pos++] & 0xff;
                int value = inBuf[pos++] & 0xff;
                // the two nibbles of value alternate along the run
                for (int n = 0; n != runLength; n++) {
                    // An even x assigns the byte with the nibble in the high half, and an odd x
                    // ORs into the low half. For example, a run of 3 with 0x12 from x = 0 gives
                    // line[0] = 0x12 and line[1] = 0x10.
                    if ((x >> 1) < line.length) {
                        if ((x & 1) != 0 && (n & 1) != 0)
                            line[x >> 1] |= value & 0xf;
                        else if ((x & 1) != 0 && (n & 1) == 0)
                            line[x >> 1] |= value >> 4;
                        else if ((x & 1) == 0 && (n & 1) != 0)
                            line[x >> 1] = (byte) (value << 4);
                        else if ((x & 1) == 0 && (n & 1) == 0)
                            line[x >> 1] = (byte) (value & 0xf0);
                    }
                    x++;
                }

                continue;
            }
            if ((inBuf[pos] & 0xff) == 0) {
                pos++;
                int code = inBuf[pos++] & 0xff;
                if (code >= 3) {
                    int count = code;
                    for (int n = 0; n != count; n++) {
                        // A new source byte is fetched at each even n; its high nibble is used at
                        // even n and its low nibble at odd n.
                        if ((n & 1) == 0)
                            code = inBuf[pos++] & 0xff;
                        if ((x >> 1) < line.length) {
                            if ((x & 1) != 0 && (n & 1) != 0)
                                line[x >> 1] |= code & 0xf;
                            else if ((x & 1) != 0 && (n & 1) == 0)
                                line[x >> 1] |= code >> 4;
                            else if ((x & 1) == 0 && (n & 1) != 0)
                                line[x >> 1] = (byte) (code << 4);
                            else if ((x & 1) == 0 && (n & 1) == 0)
                                line[x >> 1] = (byte) (code & 0xf0);
                        }
                        x++;
                    }

                    if ((pos & 1) != 0)
                        pos++;
                } else if (code == 0) {
                    // End of line: the packed line is written and the next row index is used.
                    int status = bounds.putRow(line, row, rowBytes);
                    if (status < 0) {
                        inBuf = null;
                        line = null;
                        return status;
                    }
                    row--;
                    x = 0;
                } else if (code == 1) {
                    x = dib.header.biWidth;
                    bounds.putRow(line, row, rowBytes);
                    row = -1;
                } else if (code == 2) {
                    // Delta: x advances by the first byte. A nonzero second byte writes the
                    // current line once and then moves row down by that count.
                    x += inBuf[pos++] & 0xff;
                    if (inBuf[pos] != 0) {
                        int status = bounds.putRow(line, row, rowBytes);
                        if (status < 0) {
                            inBuf = null;
                            line = null;
                            return status;
                        }
                        row -= inBuf[pos] & 0xff;
                    }
                    pos++;
                }
            }
        }

        inBuf = null;
        line = null;
        return 0;
    }

    /**
     * Reads the start of an info header at fixed offset 14 and returns 1 for compression 0, or
     * TWELVE$ otherwise. The stream ends at offset 34, just past the compression field.
     */
    final static int detectHeader(PrinterStream stream) {
        int i;
        stream.seek(FILE_HEADER_SIZE, SEEK_ABSOLUTE);
        Dib_Head bitmapInfoHeader = new Dib_Head();
        bitmapInfoHeader.biSize = stream.readInt();
        bitmapInfoHeader.biWidth = stream.readInt();
        bitmapInfoHeader.biHeight = stream.readInt();
        bitmapInfoHeader.biPlanes = stream.readShort();
        bitmapInfoHeader.biBitCount = stream.readShort();
        bitmapInfoHeader.biCompression = stream.readInt();
        // Only the compression field is converted, since it alone decides the result.
        bitmapInfoHeader.biCompression = DibUtil.fromLittleEndian(bitmapInfoHeader.biCompression);
        if (bitmapInfoHeader.biCompression == 0)
            i = 1;
        else
            i = TWELVE$;
        bitmapInfoHeader = null;
        return i;
    }

    private static int readIndexed(Dib dib, PrinterStream stream, Snowbnd bounds) {
        // One buffer of biWidth * 5 + 200 ints is reused for every row; rows go to indexes 0
        // upward.
        int codes[] = new int[dib.header.biWidth * 5 + 200];
        if (codes == null)
            return -1;
        for (int i = 0; i < dib.header.biHeight; i++) {
            codes[0] = stream.readInt();
            if (stream.status != SHORT_READ) {
                codes = null;
                return stream.status;
            }
            // The low 16 bits of the first int give the row's length. For example, length 10 reads
            // ints while n < (10 - 2) >> 1 = 4, that is codes[1] to codes[3].
            int length = codes[0] & 0xffff;
            for (int n = 1; n < length - 2 >> 1; n++) {
                codes[n] = stream.readInt();
            }

            // The int[] form of putRow receives the raw length from the prefix.
            int status = bounds.putRow(codes, i, length);
            if (status < 0) {
                codes = null;
                return status;
            }
        }

        codes = null;
        return 0;
    }

    /**
     * Reads a file header and an info header from the current stream position, then seeks past the
     * palette. Returns 0.
     */
    static final int readFileInfo(PrinterStream stream) {
        FileHeader fileHeader = new FileHeader();
        fileHeader.bfType = stream.readShort();
        fileHeader.bfSize = stream.readInt();
        fileHeader.bfReserved1 = stream.readShort();
        fileHeader.bfReserved2 = stream.readShort();
        fileHeader.bfOffBits = stream.readInt();
        fileHeader.bfType = DibUtil.fromLittleEndian(fileHeader.bfType);
        fileHeader.bfSize = DibUtil.fromLittleEndian(fileHeader.bfSize);
        fileHeader.bfReserved1 = DibUtil.fromLittleEndian(fileHeader.bfReserved1);
        fileHeader.bfReserved2 = DibUtil.fromLittleEndian(fileHeader.bfReserved2);
        fileHeader.bfOffBits = DibUtil.fromLittleEndian(fileHeader.bfOffBits);
        Dib_Head bitmapInfoHeader = new Dib_Head();
        if (bitmapInfoHeader == null)
            return -1;
        // The palette position comes from INFO_HEADER_SIZE rather than from the biSize read below.
        int i = INFO_HEADER_SIZE;
        bitmapInfoHeader.biSize = stream.readInt();
        bitmapInfoHeader.biWidth = stream.readInt();
        bitmapInfoHeader.biHeight = stream.readInt();
        bitmapInfoHeader.biPlanes = stream.readShort();
        bitmapInfoHeader.biBitCount = stream.readShort();
        bitmapInfoHeader.biCompression = stream.readInt();
        bitmapInfoHeader.biSizeImage = stream.readInt();
        bitmapInfoHeader.biXPelsPerMeter = stream.readInt();
        bitmapInfoHeader.biYPelsPerMeter = stream.readInt();
        bitmapInfoHeader.biClrUsed = stream.readInt();
        bitmapInfoHeader.biClrImportant = stream.readInt();
        bitmapInfoHeader.biSize = DibUtil.fromLittleEndian(bitmapInfoHeader.biSize);
        bitmapInfoHeader.biClrUsed = DibUtil.fromLittleEndian(bitmapInfoHeader.biClrUsed);
        if (fileHeader.bfType == BM_SIGNATURE) {
            i = i + FILE_HEADER_SIZE;
        }
        // For example, a file header and 256 colour entries give 54 + 256 * 4 = 1078, where the
        // pixel data follows.
        stream.seek(i, SEEK_ABSOLUTE);
        int biHeight = bitmapInfoHeader.biHeight;
        long biCompression = bitmapInfoHeader.biCompression;
        stream.seek(bitmapInfoHeader.biClrUsed * 4, SEEK_RELATIVE);
        bitmapInfoHeader = null;
        fileHeader = null;
        return 0;
    }
}
