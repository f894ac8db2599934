/*
 * Writes a bitmap's pixel rows to a PrinterStream as one TIFF-style LZW-coded strip. writeImage
 * either keeps a little-endian header already on the stream or writes a fresh 8-byte one, then
 * gets a layout from Reader. It then calls encodeRows and finally patches the strip byte count
 * once the data length is known. encodeRows treats the rows as one continuous byte sequence and
 * builds a string table in a TableEntry array, where each entry links to its first child and next
 * sibling through findEntry and addEntry. writeCode packs the variable-width codes into a byte
 * buffer whose bit position is kept in a CodeTable.
 */
package Snow;

final class LzwEncoder {

    /**
     * Codes 256 and 257 are reserved, so new table entries begin at 258; the coded stream opens
     * with CLEAR_CODE and ends with END_CODE.
     */
    static final int CLEAR_CODE = 256;
    static final int END_CODE = 257;
    /**
     * Codes start at MIN_CODE_BITS + 1 = 9 bits, enough for the 256 single-byte codes plus the two
     * reserved codes.
     */
    static final int MIN_CODE_BITS = 8;

    /**
     * Flush threshold for writeCode, in whole bytes; the 2100-byte code buffer leaves room past it
     * for the code that crosses it.
     */
    static final int BUFFER_SIZE = 1000;

    /**
     * Returns 0 on success, -3 if an existing header cannot be read, -9 on a short header write,
     * or the negative result of Reader.readLayout or encodeRows.
     */
    static int writeImage(PrinterStream out, Dib dib, Snowbnd snowbnd) {
        int i;
        TiffHeader header = null;
        Object unused = null;

        Layout layout = Reader.createLayout();

        int width, height;
        width = dib.header.biWidth;
        height = dib.header.biHeight;
        DibUtil.rowBytes(dib.header.biWidth, dib.header.biBitCount);

        int extra;
        header = new TiffHeader();
        header.byteOrder = 0;
        header.byteOrder = out.readShort();
        header.magic = out.readShort();
        header.ifdOffset = out.readInt();
        if (out.pending <= 0) extra = 0;
        else extra = 8;
        header.ifdOffset = DibUtil.fromLittleEndian(header.ifdOffset);
        // 18761 is the "II" (little-endian) byte order mark
        if (header.byteOrder == 18761) {
            // Keeps the existing header, and Reader.readHeader's result is passed on to readLayout
            // as i.
            out.write(header.ifdOffset, 0);
            i = Reader.readHeader(out, header.ifdOffset);
            if (i < 0) return -3;
        } else {
            if (extra > 0) out.write(-extra, 1);
            // Writes an 8-byte TIFF header: the byte order mark, magic 42 and a first directory
            // offset of 8, just past the header; i becomes 0 for readLayout.
            header.byteOrder = 18761;
            header.magic = 42;
            header.ifdOffset = 8;
            i = 0;
            header.magic = DibUtil.fromLittleEndian(header.magic);
            header.ifdOffset = DibUtil.fromLittleEndian(header.ifdOffset);
            out.writeShort(header.byteOrder);
            out.writeShort(header.magic);
            if ((out.writeInt(header.ifdOffset)) != (4))
                return -9;
        }

        int scanWidth = (dib.header.biWidth * dib.header.biBitCount + 7) / 8;
        i = Reader.readLayout(out, dib, 5, i, layout);
        if (i < 0) return i;

        TableEntry[] nodes = createTable();
        i = encodeRows(dib, out, 0,
                dib.header.biWidth, dib.header.biHeight,
                0, snowbnd, nodes);
        prepareTable(nodes);
        if (i < 0) return i;

        // Position after the compressed data; for example, end 5000 and dataOffset 200 give a
        // strip length of 4800 bytes.
        int end = out.position();
        // write the strip byte count
        int len = end - layout.dataOffset;
        out.write(layout.offset, 0);
        out.writeInt(DibUtil.fromLittleEndian(len));
        // return to the end of the data
        out.write(end, 0);
        return 0;
    }

    /**
     * Codes rowCount rows from startRow as one LZW stream, taking bytesPerRow bytes of each row
     * from offset; returns 0, -9 on a failed write, or a negative readRow result.
     */
    static int encodeRows(Dib dib, PrinterStream out, int offset,
            int start, int rowCount, int startRow,
            Snowbnd snowbnd, TableEntry[] nodes) {
        int bytesPerRow;
        int row;
        int offset2;
        short nextCode;
        short prefix;
        short postfix;
        int rows = rowCount;
        short index;
        int maxcode;
        CodeTable codeTable = new CodeTable();

        resetTable(nodes);
        int atend = 0;
        // size sizes the row buffers and readRow calls, while bytesPerRow below is the number of
        // bytes actually coded per row.
        int size = DibUtil.rowBytes(dib.header.biWidth, dib.header.biBitCount);

        row = start;
        offset2 = 0;
        codeTable.bitPosition = 0;
        codeTable.codeBits = MIN_CODE_BITS + 1;
        maxcode = (1 << codeTable.codeBits);
        atend = 0;

        bytesPerRow = 0;
        // For example, width 10 gives 2 bytes at 1 bit and 5 bytes at 4 bits; any other depth
        // leaves 0.
        if (dib.header.biBitCount == 1) bytesPerRow = (dib.header.biWidth + 7) / 8;
        else if (dib.header.biBitCount == 4) bytesPerRow = (dib.header.biWidth + 1) / 2;
        else if (dib.header.biBitCount == 8) bytesPerRow = dib.header.biWidth;
        else if (dib.header.biBitCount == 16) bytesPerRow = dib.header.biWidth * 2;
        else if (dib.header.biBitCount == 24) bytesPerRow = dib.header.biWidth * 3;
        else if (dib.header.biBitCount == 32) bytesPerRow = dib.header.biWidth * 4;

        byte[] buf = new byte[size * 6];
        if (buf == null) return -1;

        byte[] rowBuf = new byte[size * 6];
        if (rowBuf == null) return -1;

        byte[] codeBuf = new byte[2100];
        if (codeBuf == null) return -1;
        DibUtil.clearBytes(codeBuf, 0, 2000);

        nextCode = 258;
        row = startRow;
        offset2 = 0;
        int n = snowbnd.readRow(rowBuf, row, size);
        if (n < 0) return n;
        // Swaps the first and third byte of each 3-byte pixel; 32-bit pixels get the same swap
        // only when biCompression is 200.
        if (dib.header.biBitCount == 24) {
            for (int i = 0; i < size; i += 3) {
                byte tmp = rowBuf[i + 2];
                rowBuf[i + 2] = rowBuf[i];
                rowBuf[i] = tmp;
            }
        }
        if (dib.header.biCompression == 200) {
            if (dib.header.biBitCount == 32) {
                for (int i = 0; i < size; i += 4) {
                    byte tmp = rowBuf[i + 2];
                    rowBuf[i + 2] = rowBuf[i];
                    rowBuf[i] = tmp;
                }
            }
        }
        System.arraycopy(rowBuf, offset, buf, 0, bytesPerRow);
        // The first byte becomes the current prefix before the loop reads its partner.
        if (writeCode(codeBuf, (short) CLEAR_CODE, codeTable, out) < 0) return -9;
        prefix = (short) ((int) buf[offset2++] & 0xFF);
        for (; row < rows + startRow; ) {
            postfix = (short) ((int) buf[offset2++] & 0xFF);
            // The byte just read is still coded after the next row loads, so rows join into one
            // unbroken stream with no reset at row boundaries; on the last row the read is skipped
            // and the loop then ends.
            if (offset2 >= bytesPerRow) {
                row++;
                if (row < rows + startRow) {
                    n = snowbnd.readRow(rowBuf, row, size);
                    if (n < 0) return n;
                    if (dib.header.biBitCount == 24) {
                        for (int i = 0; i < size; i += 3) {
                            byte tmp = rowBuf[i + 2];
                            rowBuf[i + 2] = rowBuf[i];
                            rowBuf[i] = tmp;
                        }
                    }
                    if (dib.header.biCompression == 200) {
                        if (dib.header.biBitCount == 32) {
                            for (int i = 0; i < size; i += 4) {
                                byte tmp = rowBuf[i + 2];
                                rowBuf[i + 2] = rowBuf[i];
                                rowBuf[i] = tmp;
                            }
                        }
                    }
                }
                System.arraycopy(rowBuf, offset, buf, 0, bytesPerRow);
                offset2 = 0;
            }

            // look up the prefix/postfix pair in the string table
            index = findEntry(prefix, postfix, nodes);
            // For a missing prefix+postfix pair, the prefix's code is emitted, the pair gets the
            // next code, and coding resumes from postfix alone.
            if (index < 0) {
                if (writeCode(codeBuf, prefix, codeTable, out) < 0) return -9;
                nextCode = addEntry(index, prefix, postfix, nextCode, nodes);
                // For example, once code 511 is added at 9 bits, nextCode is 512 and later codes
                // use 10 bits; at 12 bits a clear code is sent instead and the table restarts at 9
                // bits.
                if (nextCode >= maxcode) {
                    if (codeTable.codeBits == 12) {
                        if (writeCode(codeBuf, (short) CLEAR_CODE, codeTable, out) < 0)
                            return -9;
                        codeTable.codeBits = MIN_CODE_BITS + 1;

                        nextCode = 258;
                        resetTable(nodes);
                    } else {
                        codeTable.codeBits++;
                    }
                    maxcode = (1 << codeTable.codeBits);
                    // Limits 12-bit coding so the clear comes when nextCode reaches 4080 rather
                    // than 4096.
                    if (maxcode == 4096) maxcode = 4080;
                }
                prefix = postfix;
            } else {
                // The pair is already in the table, so its code becomes the longer prefix.
                prefix = index;
            }
        }

        n = writeCode(codeBuf, prefix, codeTable, out);
        if (n < 0) return -9;
        // Applies the widening rule once more, as if this last code had added an entry, so
        // END_CODE is written at that width.
        if (++nextCode == maxcode) {
            if (codeTable.codeBits != 12) codeTable.codeBits++;
        }
        writeCode(codeBuf, (short) END_CODE, codeTable, out);
        if (n < 0) return -9;

        // For example, bitPosition 19 gives 2 whole bytes plus 1 for the 3 leftover bits.
        n = (codeTable.bitPosition >> 3);
        /* round up to include a partial last byte */
        if ((codeTable.bitPosition & 7) != 0) n += 1;
        if (out.write(codeBuf, 0, n) != n) return -9;
        return 0;
    }

    /**
     * Appends code, table.codeBits wide, most significant bit first, at table.bitPosition; it ORs
     * into the current byte and assigns the later ones, so bits past the position must already be
     * zero.
     */
    static int writeCode(byte[] buf, short code, CodeTable table, PrinterStream out) {

        int bitposition = table.bitPosition;
        int codeBits = table.codeBits;
        int startPos;
        int bitsWritten, bitsLeft, currentBits;

        /* flush once the buffer holds BUFFER_SIZE bytes or more */
        if ((bitposition >> 3) >= BUFFER_SIZE) {
            int len = bitposition >> 3; /* whole bytes to flush */
            if (out.write(buf, 0, len) != len) return -9;
            bitposition &= 7; /* keep only the bits of the partial byte */

            /* carry the partial byte over to the start of the buffer */
            if (bitposition != 0) {
                buf[0] = buf[len];
                // For example, bitposition 3 gives 0xFF00 >> 3 = 0x1FE0, whose low byte 0xE0 keeps
                // the top 3 bits.
                buf[0] &= 0xFF00 >> bitposition; /* mask out only valid bits */
            } else
                buf[0] = 0; /* 0 out 1st 8 bits of buffer */

            for (int i = 1; i < BUFFER_SIZE + 1; i++) buf[i] = 0;
        }

        /* get the new bits in.. */
        bitsLeft = 16 - codeBits; /* compute  # of bits we have to shift over */
        startPos = bitposition >> 3;

        // Shifting right by the bit offset plus 8 places the code after the bits already in this
        // byte; at offset 0, 0x8000 gives 0x80.
        buf[startPos] |= ((code << bitsLeft) >> ((bitposition & 7) + 8));

        bitsWritten = 8 - (bitposition & 7);
        // Addition binds tighter than the shifts, so this is (code << (bitsLeft + bitsWritten)) >>
        // 8, which holds the code's next 8 bits.
        buf[startPos + 1] = (byte) (code << bitsLeft + bitsWritten >> 8);

        currentBits = bitsWritten + 8;
        // For example, a 12-bit code at bit offset 5 fills 3 + 8 bits and needs 1 bit in a third
        // byte.
        if (currentBits < codeBits) buf[startPos + 2] = (byte) (code << bitsLeft + currentBits >> 8);

        table.bitPosition = bitposition + codeBits;

        return 0;
    }

    static TableEntry[] createTable() {
        TableEntry[] nodes = new TableEntry[4197];
        if (nodes == null) return null;
        // Entries get their -1 markers only from resetTable, which encodeRows calls first.
        for (int i = 0; i < 4097; i++) nodes[i] = new TableEntry();

        return nodes;
    }

    static void prepareTable(TableEntry[] nodes) {
        nodes = null;
    }

    // link is the result of findEntry: -1 when prefix has no child yet,
    // otherwise the negated index of its last child
    static short addEntry(short link, short prefix, short value, short code, TableEntry[] nodes) {

        // Links the new code as the first child of prefix or as the sibling after the last child,
        // then stores its byte; codes from 4096 up are linked but get no value.
        if (link == -1) nodes[prefix].prefix = code;
        else nodes[-link].sibling = code;
        if (code < 4096) nodes[code].value = (byte) value;
        return (short) (code + 1);
    }

    /**
     * Walks prefix's chain, starting from the first child in .prefix and following .sibling; child
     * codes are at least 258, so a negated last child never equals -1.
     */
    static short findEntry(short prefix, short target, TableEntry[] nodes) {
        short last;
        short index;
        if (nodes[prefix].prefix < 0) return -1;
        for (last = prefix, index = nodes[prefix].prefix; index >= 0; index = nodes[index].sibling) {
            if (nodes[index].value == (byte) target) return index;
            last = index;
        }
        return (short) -last;
    }

    static void resetTable(TableEntry[] nodes) {
        for (int i = 0; i < 4097; i++) {
            // A -1 in prefix means no children and in sibling ends a chain, so each code becomes a
            // childless root.
            nodes[i].prefix = -1;
            nodes[i].sibling = -1;
            nodes[i].value = -1;
        }
    }
}
