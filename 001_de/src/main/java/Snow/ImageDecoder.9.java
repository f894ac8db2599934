package Snow;

/**
 * Decodes image strips and PackBits-compressed rows into a byte buffer and hands each row on.
 */
final class ImageDecoder {
    static final int FIRST_CODE = 0x00004949;
    static final int SECOND_CODE = 0x00000004;
    static final int THIRD_CODE = 0x00000100;

    private static int decodeStrips(ImageInfo ii,
            ByteWriter od, Snowbnd bounds) {
        int retc = 0;
        byte compstrip[] = null;
        byte strip[] = null;
        DecodeState2 state = new DecodeState2();
        int n = 0, start = Integer.MAX_VALUE, end = Integer.MAX_VALUE;
        int height = 0, rawsize = 0, stripsize = 0;
        int total_read = 0, read = 0;

        // Size of one uncompressed row
        rawsize = ((ii.width * ii.bitDepth) + 7) / 8;
        if (ii.samplesPerPixel == 3) {
            height = ii.height * 3;
        } else if (ii.samplesPerPixel == 4) {
            height = ii.height * 4;
        }

        height = ii.height;
        // Read buffer holds at least one row
        if (rawsize > Defines.IBUFFSZ) {
            stripsize = rawsize;
        } else {
            stripsize = Defines.IBUFFSZ;
        }
        compstrip = new byte[stripsize + 200];
        if (compstrip == null) {
            return -1;
        }

        read = 0;
        total_read = 0;
        od.seek(0, 0);
        int[] tagBuffer2 = new int[1];
        int size = readTag(od, 34750, tagBuffer2, compstrip, 20, 0);
        od.seek(0, 0);
        if (size < 0) {
            size = readTag(od, 33431, tagBuffer2, compstrip, 20, 0);
        }

        // Keep the 20 bytes written by readTag ahead of the strip data
        if (size < 0) {
            read = 0;
        } else {
            read = 20;
        }
        ii.totalBytes += read;
        seekStrip(od, n, ii);
        StripCodec.init(state);
        StripCodec.setRange(state, start, end);
        int[] readBuffer = new int[1];
        int checkState = 2;
        do {
            // Read strip
            size = od.read(compstrip, read, (stripsize - read));
            if (size < 0) {
                return -12;
            }
            size += read;
            read = 0;

            // If too much to decompress, clip it
            if ((size + total_read) > ii.totalBytes) {
                size = ii.totalBytes - total_read;
                total_read = ii.totalBytes;
            } else {
                total_read += size;
            }

            // Decompress chunk
            readBuffer[0] = 0;
            while (size > 0 && (checkState == 2 || checkState == 0)) {
                checkState = StripCodec.decompress(state, compstrip, size, readBuffer);
                size -= readBuffer[0];
            }
        } while ((checkState == 2 || checkState == 0) && total_read < ii.totalBytes);
        strip = StripCodec.readAll(state, 0);
        int planes = ii.samplesPerPixel;
        int start_line = 0;
        for (int line = 0; line < ii.height; line++) {
        System.arraycopy(strip, rawsize * (line + start_line), compstrip, 0, rawsize);
        retc = decodeRow(compstrip, line, 0, bounds, ii);
        if (retc < 0) {
            compstrip = null;
            strip = null;
            return retc;
        }
        }
        StripCodec.release(state);

        compstrip = null;
        return 0;
    }

    private static int decodePackBits(ImageInfo ii,
            ByteWriter od, Snowbnd bounds) {
        int retc = 0;
        byte[] compstrip = null;
        byte[] strip = null;
        int topad = 0, rawsize = 0, sread = 0, bufferindex = 0;

        compstrip = new byte[Defines.IBUFFSZ + 200];
        if (compstrip == null) {
            return -1;
        }
        strip = new byte[Defines.IBUFFSZ + 200];
        if (strip == null) {
            return -1;
        }

        /* uncompressed size of the image*/
        int height = ii.height;
        rawsize = ((ii.width * ii.bitDepth * ii.samplesPerPixel) + 7) / 8;
        if (ii.compression == 2) {
            if (ii.samplesPerPixel == 3) {
                height *= 3;
            }
            if (ii.samplesPerPixel == 4) {
                height *= 4;
            }
            rawsize = ((ii.width * ii.bitDepth) + 7) / 8;
        }

        int topBufferSize = 0;
        int topCount = 0;
        if (ii.rowsPerStrip >= height) {
            topBufferSize = ((Defines.IBUFFSZ) / rawsize) * rawsize;
            topCount = ((Defines.IBUFFSZ) / rawsize);
        } else if (ii.rowsPerStrip < height) {
            if (ii.rowsPerStrip * rawsize < Defines.IBUFFSZ) {
                topBufferSize = ((ii.rowsPerStrip * rawsize));
                topCount = (ii.rowsPerStrip);
            } else {
                topBufferSize = ((Defines.IBUFFSZ) / rawsize) * rawsize;
                topCount = ((Defines.IBUFFSZ) / rawsize);
            }
        }

        topad = Defines.IBUFFSZ;
        int line = 0;
        int topLoops = 0;
        int start_line = 0;
        int stripCount = 0;
        int offImage = 0;
        int stripSequence = 0;
        seekStrip(od, stripSequence, ii);
        if (od.read(compstrip, 0, topad) == 0) {
            return -12;
        }
        while (line < height) {
            topLoops = 0;
            offImage = 0;
            while (offImage < rawsize) {
                if (bufferindex >= compstrip.length) {
                    return -12;
                }
                sread = compstrip[bufferindex++] & 0xff;
                if ((sread & 0x80) == 0) {
                    // Literal run
                    sread++;
                    if (sread > strip.length - offImage
                            || sread > compstrip.length - bufferindex) {
                        return -12;
                    }
                    System.arraycopy(compstrip, bufferindex, strip, offImage, sread);
                    bufferindex += sread;
                    offImage += sread;
                } else {
                    // Replicate run
                    if (bufferindex >= compstrip.length) {
                        return -12;
                    }
                    int code = compstrip[bufferindex++];
                    sread ^= 0xff;
                    sread += 2;
                    if (sread > strip.length - offImage) {
                        return -12;
                    }
                    for (int run = 0; run < sread; run++) {
                        strip[offImage + run] = (byte) code;
                    }
                    offImage += sread;
                }
            }
            start_line = 0;

            retc = decodeRow(strip, (line + start_line), 0, bounds, ii);
            if (retc < 0) {
                compstrip = null;
                strip = null;
                return retc;
            }

            line++;
            stripCount++;
            topLoops++;

            // If this was the last line of this strip,
            // seek to the next strip to decompress.
            if (stripCount >= ii.rowsPerStrip) {
                stripSequence++;
                seekStrip(od, stripSequence, ii);

                // Read First Buffer Of Data
                od.read(compstrip, 0, topad);
                stripCount = 0;
                bufferindex = 0;
            } else if ((bufferindex + (rawsize * 2)) >= Defines.IBUFFSZ) {
                // Move the unread bytes to the front and refill the rest
                int keepSize = topad - bufferindex;
                System.arraycopy(compstrip, bufferindex, compstrip, 0, keepSize);
                od.read(compstrip, keepSize, topad - keepSize);
                bufferindex = 0;
            }
        }

        compstrip = null;
        strip = null;
        return 0;
    }
}
