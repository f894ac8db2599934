package Snow;
import java.io.IOException;

/**
 * Final stage of the decoder pipeline: converts decoded rows and passes
 * them on to the destination.
 */
final class ImageDecoder {

    static final int DEFAULT_LIMIT = 200;
    static final int DEFAULT_STEP = 4;

    /**
     * Transforms a decoded row into whichever format the destination
     * bitmap wants and passes it on.
     *
     * @return 0 for success, or an error code.
     */
    static int decode(
        byte[] data,
        int offset,
        int length,
        Snowbnd bounds,
        ImageInfo info
    ) {
        int error;

        // These compression types pass the data straight through.
        if (
            info.compression == 2 ||
            info.compression == 3 ||
            info.compression == 45 ||
            info.compression == 4
        ) {
            if ((error = bounds.process(data, offset, length)) != 0) {
                return error;
            }

            return 0;
        }

        // Compute bytes per row.
        int bpr = rowBytes(info.width, info.bitDepth);

        // RGB format.
        if (info.colorType == 2) {
            try {
                bpr = rowBytes(info.width, info.bitDepth);
                info.output.write(data, 0, bpr);
                return 0;
            } catch (IOException exc) {
                return -12;
            }
        }

        // Mode 0: invert or map the samples.
        if (info.mode == 0) {

            // Remember number of bytes.
            int rowLen = Math.min(
                (info.width * info.bitDepth * info.channels + 7) / 8,
                data.length
            );

            if (info.bitDepth == 1) {
                for (int i = 0; i != rowLen; i++) {
                    data[i] ^= 0xff;
                }
            } else if (info.bitDepth == 4) {
                for (int i = 0; i < rowLen; i++) {
                    int index = data[i] & 0xff;
                    if (index < info.palette.length) {
                        data[i] = info.palette[index];
                    }
                }
            } else if (info.bitDepth * info.channels == 8) {
                for (int i = 0; i != rowLen; i++) {
                    data[i] = (byte)(-1 - data[i]);
                }
            } else if (info.bitDepth * info.channels == 24) {
                for(int i = 0; i < rowLen; i++) {
                    data[i] = (byte)(-1 - data[i]);
                }
            }
        }

        // Undo horizontal differencing.
        if (info.layout == 2) {
            int rowLen = (info.width * info.bitDepth * info.channels + 7) / 8;

            for (int i = info.channels; i < info.channels * info.width; i++) {
                data[i] += data[i - info.channels];
            }

        }

        // If image has three or more channels.
        if (info.channels < 3) {

            // Keep the image as it is.
        } else {

            // Remember number of bytes.
            int rowLen = (info.width * info.bitDepth * info.channels + 7) / 8;

            // Automatically convert from 32-bit CMYK to 24-bit RGB.
            if (info.mode == 5) {
                bpr = rowBytes(info.width, 24);
                for (int i = 0, j = 0; i < rowLen; i += info.channels) {
                    int k, c, m, y;

                    if (info.bitDepth == 8) {
                        c = data[i] & 0xff;
                        m = data[i + 1] & 0xff;
                        y = data[i + 2] & 0xff;
                        k = data[i + 3] & 0xff;
                    } else {
                        c = data[i] & 0xff;
                        m = data[i + 2] & 0xff;
                        y = data[i + 4] & 0xff;
                        k = data[i + 6] & 0xff;
                        i += info.channels;
                    }

                    if (k + y < 0xff) {
                        data[j] = (byte)(0xff - (k + y));
                    } else {
                        data[j] = 0;
                    }

                    if (k + m < 0xff) {
                        data[j + 1] = (byte)(0xff - (k + m));
                    } else {
                        data[j + 1] = 0;
                    }

                    if (k + c < 0xff) {
                        data[j + 2] = (byte)(0xff - (k + c));
                    } else {
                        data[j + 2] = 0;
                    }

                    j += 3;
                }
            } else if (info.mode == 6) {

                // Automatically convert from YCbCr to 24-bit RGB.
                bpr = rowBytes(info.width, 24);

                int entropies;
                byte[] tcbuf = new byte[bpr + 100];

                for (int i = 0, j = 0; i < info.width * 2; i += 4) {
                    int y1 = data[i];
                    int y2 = data[i + 1];

                    int cr;
                    if (data[i + 2] >= 128) {
                        cr = data[i + 2] - 128;
                    } else {
                        cr = -128 + data[i + 2];
                    }

                    int cb;
                    if (data[i + 3] >= 128) {
                        cb = data[i + 3] - 128;
                    } else {
                        cb = -128 + data[i + 3];
                    }

                    entropies = (int)(1.772 * cr) + y1;
                    if (entropies < 0) {
                        entropies = 0;
                    } else if (entropies > 255)  {
                        entropies = 255;
                    }
                    tcbuf[j++] = (byte)entropies;

                    entropies = y1 - (int)(0.34414 * cr + 0.71414 * cb);
                    if (entropies < 0) {
                        entropies = 0;
                    } else if (entropies > 255) {
                        entropies = 255;
                    }
                    tcbuf[j++] = (byte)entropies;

                    entropies = (int)(1.402 * cb) + y1;
                    if (entropies < 0) {
                        entropies = 0;
                    } else if (entropies > 255) {
                        entropies = 255;
                    }
                    tcbuf[j++] = (byte)entropies;

                    entropies = (int)(1.772 * cr) + y2;
                    if (entropies < 0) {
                        entropies = 0;
                    } else if (entropies > 255) {
                        entropies = 255;
                    }
                    tcbuf[j++] = (byte)entropies;

                    entropies = y2 - (int)(0.34414 * cr + 0.71414 * cb);
                    if(entropies < 0) {
                        entropies = 0;
                    } else if(entropies > 255) {
                        entropies = 255;
                    }
                    tcbuf[j++] = (byte)entropies;

                    entropies = (int)(1.402 * cb) + y2;
                    if(entropies < 0) {
                        entropies = 0;
                    } else if(entropies > 255) {
                        entropies = 255;
                    }
                    tcbuf[j++] = (byte)entropies;

                }

                if ((error = bounds.process(tcbuf, offset, bpr)) != 0) {
                    tcbuf = null;
                    return error;
                }

                tcbuf = null;
                return 0;

            } else if (info.mode == 8) {
                bpr = rowBytes(info.width, 24);
                for (int k = 0; k < rowLen; k += 3) {
                    convertPixel(data, k);
                }

            // 8 bits per channel: reorder to BGR.
            } else if (info.bitDepth == 8) {
                if (info.channels == 3) {

                    // RGB format, swap first and third bytes.
                    for (int k = 0; k < rowLen; k += 3) {
                        byte temp = data[k + 2];
                        data[k + 2] = data[k];
                        data[k] = temp;
                    }
                } else if(info.channels == 5) {

                    // Five channels: keep the first three, reversed.
                    for(int i = 0, j = 0; i < rowLen; i += 5) {
                        int r, g, b;
                        r = data[i] & 0xff;
                        g = data[i + 1] & 0xff;
                        b = data[i + 2] & 0xff;

                        data[j] = (byte)b;
                        data[j + 1] = (byte)g;
                        data[j + 2] = (byte)r;

                        j += 3;
                    }
                } else if(info.channels == 4) {

                    // RGBA format, discard alpha.
                    for(int i = 0, j = 0; i < rowLen; i += 4) {
                        int r, g, b;
                        r = data[i] & 0xff;
                        g = data[i + 1] & 0xff;
                        b = data[i + 2] & 0xff;

                        data[j++] = (byte)b;
                        data[j++] = (byte)g;
                        data[j++] = (byte)r;
                    }
                }
            } else if(info.bitDepth == 4) {

                // Expand 4-bit samples to 8-bit ones.
                bpr = rowBytes(info.width, 24);
                byte[] tcbuf = new byte[bpr + 100];

                if(info.channels == 4) {
                    for(int i = 0, j = 0; j < bpr; i += 2, j += 3) {
                        int r, g, b;
                        b = (byte)(data[i] & 0xf0);
                        g = (byte)(data[i] << 4 & 0xf0);
                        r = (byte)(data[i + 1] & 0xf0);

                        tcbuf[j + 2] = (byte)b;
                        tcbuf[j + 1] = (byte)g;
                        tcbuf[j] = (byte)r;
                    }
                } else {
                    for(int i = 0, j = 0; j < bpr; i += 3, j += 6) {
                        int r, g, b;
                        b = (byte)(data[i] & 0xf0);
                        tcbuf[j + 2] = (byte)b;

                        g = (byte)(data[i] << 4 & 0xf0);
                        tcbuf[j + 1] = (byte)g;

                        r = (byte)(data[i + 1] & 0xf0);
                        tcbuf[j] = (byte)r;

                        b = (byte)(data[i + 1] << 4 & 0xf0);
                        tcbuf[j + 5] = (byte)b;

                        g = (byte)(data[i + 2] & 0xf0);
                        tcbuf[j + 4] = (byte)g;

                        r = (byte)(data[i + 2] << 4 & 0xf0);
                        tcbuf[j + 3] = (byte)r;
                    }
                }

                if ((error = bounds.process(tcbuf, offset, bpr)) != 0) {
                    tcbuf = null;
                    return error;
                }

                tcbuf = null;
                return 0;
            } else if(info.bitDepth == 1) {

                // Expand each bit to a byte.
                bpr = rowBytes(info.width, 24);
                byte[] t = new byte[bpr + 100];
                for(int i = 0, j = 0; j < bpr; i++, j = j + 8) {
                    t[j] = 0;

                    if((data[i] & 0x80) != 0) {
                        t[j] = ((byte)128);
                    }

                    if((data[i] & 0x40) != 0) {
                        t[j + 1] = ((byte)128);
                    }

                    if((data[i] & 0x20) != 0) {
                        t[j + 2] = ((byte)128);
                    }

                    if((data[i] & 0x10) != 0) {
                        t[j + 3] = ((byte)128);
                    }

                    if((data[i] & 0x08) != 0) {
                        t[j + 4] = ((byte)128);
                    }

                    if((data[i] & 0x04) != 0) {
                        t[j + 5] = ((byte)128);
                    }

                    if((data[i] & 0x02) != 0) {
                        t[j + 6] = ((byte)128);
                    }

                    if((data[i] & 0x01) != 0) {
                        t[j + 7] = ((byte)128);
                    }

                }

                if ((error = bounds.process(t, offset, bpr)) != 0) {
                    t = null;
                    return error;
                }

                t = null;
                return 0;
            }
        }

        // Pass data to the hook.
        if(info.bitDepth == 16 || info.bitDepth == 12) {
            byte[] t = new byte[rowBytes(info.width, 24) + 100];
            if(info.channels == 1) {
                for(int i = 0, j = 0; i < info.width; i++, j += 2) {
                    t[i] = data[j];
                }
            } else {
                if(info.byteOrder == 0x4949) {
                    for(int i = 0, j = 0; i < (info.width * 3); i += 3) {
                        t[i + 2] = data[j + 1];
                        t[i + 1] = data[j + 3];
                        t[i] = data[j + 5];
                        j += 8;
                    }
                } else {
                    for(int i = 0, j = 0; i < (info.width * 3); i += 3) {
                        t[i + 2] = data[j];
                        t[i + 1] = data[j + 2];
                        t[i] = data[j + 4];
                        j += 6;
                    }
                }
            }

            if((error = bounds.process(t, offset, info.flags)) != 0) {
                t = null;
                return error;
            }

            t = null;
            return 0;
        } else {

            // Two channels with color type 1: keep every other byte.
            if((info.channels == 2) && (info.colorType == 1) &&
            (info.bitDepth != 2)) {
                for(int i = 0; i < (info.width * 2); i += 2) {
                    data[i >> 1] = data[i];
                }
            } else {
                if(info.bitDepth == 2 && (info.channels <= 2)) {

                    // Expand 2-bit samples, then pass data to the hook.
                    byte[] t = new byte[bpr + 100];
                    for(int i = 0, j = 0; i < (info.width / 4); i++, j += 2) {
                        t[j] = (byte)(data[i] & 0xC0);
                        t[j] |= (byte)((data[i] >> 2) & 0xC);
                        t[j + 1] = (byte)(data[i] << 4 & 0xC0);
                        t[j + 1] |= (byte)(data[i] << 2 & 0xC);
                    }

                    if((error = bounds.process(t, offset, info.flags)) != 0) {
                        t = null;
                        return error;
                    }

                    t = null;
                    return 0;
                } else {

                    // Pass data to the hook.
                    if((error = bounds.process(data, offset, info.flags)) != 0) {
                        return error;
                    }

                    return 0;
                }
            }
            return bounds.process(data, offset, info.flags);
        }
    }
}
