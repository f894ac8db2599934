package Snow;

// TIFF header and IFD entry reading, plus Lab to RGB colour conversion.
final class ImageDecoder {
    static final int TYPE_LONG = 4;
    static final int BYTE_ORDER_MM = 19789;
    static int orientation = 1;

    // Converts a Lab pixel in place; the result is written in B, G, R order.
    private static void labToRgb(byte[] pixels,
                                 int offset) {
        double x;
        double y;
        double z;
        double x3;
        double y3;
        double z3;
        double r;
        double g;
        double b;
        // The L byte 0..255 maps to 0..100 and is then offset, so byte 255 gives 116 here and 4.64
        // after dividing by 25.
        x = 16.0 + (pixels[offset] & 0xff) / 2.55;
        x = x / 25.0;
        // a and b are not masked, so they stay signed in -128..127.
        y = pixels[offset + 1];
        z = pixels[offset + 2];
        // 0.215443469 cubed is 0.01, so y3 equals (0.215443469 * x) cubed, the same form as x3 and
        // z3.
        x3 = 0.982 * Math.pow(y / 500.0 + 0.215443469 * x, 3.0);
        y3 = Math.pow(x, 3.0) / 100.0;
        z3 = 1.183 * Math.pow(0.215443469 * x - z / 200.0, 3.0);
        r = 1.910 * x3 + -0.532 * y3 + -0.288 * z3;
        g = -0.985 * x3 + 2.000 * y3 + -0.028 * z3;
        b = 0.058 * x3 + -0.118 * y3 + 0.898 * z3;
        // Clamping keeps pow below away from negative bases and keeps the results within 0..255.
        if (r < 0.0) {
            r = 0;
        } else if (r > 1) {
            r = 1;
        }
        if (g < 0.0) {
            g = 0;
        } else if (g > 1) {
            g = 1;
        }
        if (b < 0.0) {
            b = 0;
        } else if (b > 1) {
            b = 1;
        }
        x = Math.pow(r, 0.5555555555555556);
        y = Math.pow(g, 0.5555555555555556);
        z = Math.pow(b, 0.5555555555555556);
        // The cast keeps the low 8 bits, so 255 is stored as -1.
        pixels[offset + 2] = (byte) (x * 255.0);
        pixels[offset + 1] = (byte) (y * 255.0);
        pixels[offset] = (byte) (z * 255.0);
    }

    static int rotationDegrees() {
        int rotation;
        rotation = 0;
        if (orientation == 1 || orientation == 0) {
            rotation = 0;
        } else if (orientation == 6) {
            rotation = 90;
        } else if (orientation == 3) {
            rotation = 180;
        } else if (orientation == 8) {
            rotation = 270;
        } else {
            // Values other than 0, 1, 3, 6 and 8 are returned unchanged, not as degrees.
            rotation = orientation;
        }
        return rotation;
    }

    static int readImage(PrinterStream stream,
                         int tag,
                         int[] value,
                         byte[] out,
                         int outMax,
                         int ifdCountMax) {
        int i;
        FileHeader2 header;
        DecodeContext context;
        short entryCount;
        int ifdOffset2;
        int nextOffset;
        int numIfds;
        int size;
        int baseOffset;
        int ifdOffset1;
        IfdEntry[] entries;

        header = new FileHeader2();
        context = new DecodeContext();
        baseOffset = stream.seek(0, 1);
        context.basePosition = baseOffset;
        header.byteOrder = stream.readShort();
        header.magic = stream.readShort();
        header.ifdOffset = stream.readInt();
        header.ifdOffset = readIfdAt(header.ifdOffset, header.byteOrder);

        // 18761 is "II" (little-endian), 19789 is "MM" (big-endian)
        if (header.byteOrder != BYTE_ORDER_MM
                && header.byteOrder != 18761) {
            return -7;
        }
        stream.seek(header.ifdOffset + context.basePosition, 0);
        entryCount = stream.readShort();
        entryCount = fixEndianShort(entryCount, header.byteOrder);
        context.byteOrder = header.byteOrder;

        numIfds = 1;
        ifdOffset2 = 0;
        // Follows the next-IFD chain for at most ifdCountMax steps, and 0 stays on the first IFD.
        // A zero next offset ends the chain.
        while (ifdOffset2 < ifdCountMax && numIfds != 0) {
            // Each entry is 12 bytes (tag 2, type 2, count 4, value 4, as readEntry reads them),
            // so this lands on the next-IFD offset.
            stream.seek(12 * entryCount, 1);
            nextOffset = stream.readInt();
            if (stream.lastType != TYPE_LONG) {
                return -3;
            }
            nextOffset = readIfdAt(nextOffset, header.byteOrder);
            numIfds = nextOffset;
            if (nextOffset != 0) {
                stream.seek(numIfds, 0);
                entryCount = stream.readShort();
                entryCount = fixEndianShort(entryCount, header.byteOrder);
                ifdOffset2 = ifdOffset2 + 1;
            }
        }

        // The chain ended before reaching IFD number ifdCountMax.
        if (numIfds == 0 && ifdOffset2 < ifdCountMax) {
            return -11;
        }
        // entryCount is a short, so counts above 32767 read as negative.
        if (entryCount < 0) {
            return -7;
        }
        entries = new IfdEntry[entryCount + 20];
        for (i = 0; i < entryCount + 20; i = i + 1) {
            entries[i] = new IfdEntry();
            if (entries[i] == null) {
                return -1;
            }
        }
        readEntries(stream, entries, entryCount);
        sortEntries(entries, header.byteOrder, entryCount);

        for (ifdOffset1 = 0; ifdOffset1 < (int) entryCount; ifdOffset1 = ifdOffset1 + 1) {
            numIfds = readEntryValue(entries[ifdOffset1], header.byteOrder, stream, context);
            if (entries[ifdOffset1].tag == (short) tag) {
                // Non-ASCII values of up to 4 elements come from readEntryValue. Others are copied
                // from valueOffset, cut to outMax.
                if (entries[ifdOffset1].type != 2
                        && entries[ifdOffset1].count <= 4) {
                    value[0] = numIfds;
                } else {
                    stream.seek(entries[ifdOffset1].valueOffset, 0);
                    if (entries[ifdOffset1].count > outMax) {
                        size = outMax;
                    } else {
                        size = (int) entries[ifdOffset1].count;
                    }
                    stream.readBytes(out, 0, size);
                }
                // Returns 1 for a multi-element value and 0 for a single one. -31 below means the
                // tag was not found.
                if (entries[ifdOffset1].count != 1L) {
                    Object obj = null;
                    return 1;
                }
                Object obj2 = null;
                return 0;
            }
        }

        Object obj3 = null;
        return -31;
    }

    static int readEntries(PrinterStream stream,
                           IfdEntry[] entries,
                           int count) {
        int i;
        for (i = 0; i < count; i = i + 1) {
            readEntry(stream, entries[i]);
        }
        return 0;
    }

    private static void readEntry(PrinterStream stream,
                                  IfdEntry entry) {
        entry.tag = stream.readShort();
        entry.type = stream.readShort();
        entry.count = stream.readInt();
        entry.valueOffset = stream.readInt();
    }

    // Swaps the two bytes of the value when the byte order is "II".
    static final int fixEndian(short value, short endian) {
        if (endian != 18761) {
            return value;
        }
        // Masking after the right shift drops sign extension, so 0x0102 becomes 0x0201.
        return (short) ((value >> 8 & 0xff) | (value << 8 & 65280));
    }
}
