package Snow;

final class ImageDecoder {

    static final int PALETTE_MODE_4 = 4;

    private static int readPalette(int offset,
            Dib dib, ByteWriter stream, ImageInfo info) {
        if (info.paletteOffset
                != 0) {
            stream.seek(info.paletteOffset
                    + info.offsetBase,
                    0);
        } else {
            stream.seek(offset
                    + info.offsetBase,
                    0);
        }
        int bitCount = dib.header.biBitCount;
        if (bitCount < 0 || bitCount > 30
                || (1 << bitCount) > dib.pRgb.length) {
            return -1;
        }
        int maxNum = 1 << bitCount;
        short[] values = new short[maxNum * 3];
        if (values == null) {
            return -1;
        }
        for (int i = 0; i < maxNum * 3; i++) {
            values[i] = stream.readShort();
        }
        // 0x4949 ("II"): little-endian data
        if (info.byteOrder
                == 18761) {
            for (int i = 0; i < maxNum * 3; i++) {
                values[i] = swapShort(values[i],
                        info.byteOrder);
            }
        }
        if (info.paletteOffset
                != 0) {
            // Entries are densities scaled by 10^precision; turn them into gray levels
            short scale = 2;
            for (int i = 0; i
                    < info.precisionBits; i++) {
                scale *= 10;
            }
            int dec = 0;
            int i = 0;
            while (i < maxNum) {
                dib.pRgb[i].rgbReserved = 0;
                dib.pRgb[i].rgbBlue = (byte) (int) (255.0 * (1.0 / Math.pow(10.0, (double) values[i] / scale)));
                dib.pRgb[i].rgbGreen = (byte) (int) (255.0 * (1.0 / Math.pow(10.0, (double) values[i] / scale)));
                dib.pRgb[i].rgbRed = (byte) (int) (255.0 * (1.0 / Math.pow(10.0, (double) values[i] / scale)));
                i++;
                dec += 256 / maxNum;
            }
        } else {
            // Red, green and blue tables follow one another; 16-bit values are reduced to 8 bits
            for (int i = 0; i != maxNum; i++) {
                int blue = values[i + (maxNum << 1)] & 0xffff;
                if (blue >= 256) {
                    blue /= 256;
                }
                dib.pRgb[i].rgbBlue = (byte) blue;
                int green = values[i + maxNum] & 0xffff;
                if (green >= 256) {
                    green /= 256;
                }
                dib.pRgb[i].rgbGreen = (byte) green;
                int red = values[i] & 0xffff;
                if (red >= 256) {
                    red /= 256;
                }
                dib.pRgb[i].rgbRed = (byte) red;
                dib.pRgb[i].rgbReserved = 0;
            }
        }
        values = null;
        return 0;
    }

    // Bytes per row for the given pixel count and bit depth, padded to a multiple of 4
    private static int alignRowBytes(int width,
            int bitCount) {
        if (bitCount == 1) {
            width = (width + 7) / 8;
        } else if (bitCount == 4) {
            width = (width + 1) / 2;
        } else if (bitCount == 24) {
            width *= 3;
        }
        for (; (width & 3) != 0; width++) {}
        return width;
    }

    // Reads the file header and walks the chain of directories; returns their count or a negative error
    static final int countPages(ByteWriter stream) {
        TiffHeader header = new TiffHeader();
        ImageInfo info = new ImageInfo();
        info.offsetBase = stream.seek(0,
                0);
        header.byteOrder = stream.readShort();
        header.version = stream.readShort();
        header.firstIfdOffset = stream.readInt();
        header.firstIfdOffset = swapInt(header.firstIfdOffset,
                header.byteOrder);
        // Only "MM" (0x4D4D) and "II" (0x4949) are valid byte orders
        if (header.byteOrder
                != 19789
                && header.byteOrder
                != 18761) {
            return -7;
        }
        stream.seek(header.firstIfdOffset
                + info.offsetBase,
                0);
        short entryCount = swapShort(stream.readShort(),
                header.byteOrder);
        if (entryCount
                > 550) {
            return -3;
        }
        info.byteOrder = header.byteOrder;
        IfdEntry[] entries = new IfdEntry[entryCount
                + 20];
        if (entries == null) {
            return -1;
        }
        for (int i = 0; i
                < entryCount
                + 20; i++) {
            entries[i] = new IfdEntry();
            if (entries[i] == null) {
                return -1;
            }
        }
        int prevOffset = 0;
        int pageCount = 0;
        int nextOffset;
        do {
            readEntries(stream,
                    entries,
                    entryCount);
            nextOffset = swapInt(stream.readInt(),
                    header.byteOrder);
            if (prevOffset == nextOffset) {
                return pageCount + 1;
            }
            prevOffset = nextOffset;
            stream.seek(nextOffset
                    + info.offsetBase,
                    0);
            entryCount = swapShort(stream.readShort(),
                    header.byteOrder);
            if (entryCount
                    < 5
                    || entryCount
                    > 300) {
                nextOffset = 0;
            }
            pageCount++;
        } while (nextOffset
                != 0
                && stream.status
                >= 0
                && info.errorFlag
                == 0);
        entries = null;
        return pageCount;
    }

    // Interleaves separate colour planes into one row of pixels
    private static int mergePlanes(ImageInfo info,
            byte[] out, byte[] plane1, byte[] plane2, byte[] plane3, byte[] plane4) {
        if (info.bitsPerSample
                == 8) {
            int pos = 0;
            for (int x = 0; x
                    < info.width; x++) {
                out[pos++] = plane1[x];
                out[pos++] = plane2[x];
                out[pos++] = plane3[x];
            }
            return 0;
        }
        if (info.bitsPerSample
                == 1
                && info.planeCount
                != 4) {
            int pos = 0;
            int mask = 128;
            for (int x = 0; x
                    < info.width
                    * 3; x += 3) {
                if ((mask & plane1[pos]) != 0) {
                    out[x] = -1;
                } else {
                    out[x] = 0;
                }
                if ((mask & plane2[pos]) != 0) {
                    out[x + 1] = -1;
                } else {
                    out[x + 1] = 0;
                }
                if ((mask & plane3[pos]) != 0) {
                    out[x + 2] = -1;
                } else {
                    out[x + 2] = 0;
                }
                mask >>= 1;
                if (mask == 0) {
                    mask = 128;
                    pos++;
                }
            }
            return 0;
        }
        if (info.bitsPerSample
                == 1
                && info.planeCount
                == 4) {
            // Two pixels per output byte, four planes per pixel
            int pos = 0;
            int mask = 128;
            for (int x = 0; x
                    < info.width
                    + 1 >> 1; x++) {
                if ((mask & plane1[pos]) != 0) {
                    out[x] = 16;
                } else {
                    out[x] = 0;
                }
                if ((mask & plane2[pos]) != 0) {
                    out[x] |= 0x20;
                }
                if ((mask & plane3[pos]) != 0) {
                    out[x] |= 0x40;
                }
                if ((mask & plane4[pos]) != 0) {
                    out[x] |= 0xffffff80;
                }
                int nextMask = mask >> 1;
                if ((nextMask & plane1[pos]) != 0) {
                    out[x] |= 1;
                }
                if ((nextMask & plane2[pos]) != 0) {
                    out[x] |= 2;
                }
                if ((nextMask & plane3[pos]) != 0) {
                    out[x] |= 4;
                }
                if ((nextMask & plane4[pos]) != 0) {
                    out[x] |= 8;
                }
                mask = nextMask >> 1;
                if (mask == 0) {
                    mask = 128;
                    pos++;
                }
            }
            return 0;
        }
        return 0;
    }
}
