/*
 * Decodes a packed raster image from a PrinterStream into rows of an uncompressed 8- or 24-bit DIB
 * and passes each row to a Snowbnd callback. loadBmp reads a fixed header at the given offset, has
 * fillHeader build the DIB header, reads the palette through readPalette when one is present,
 * calls bounds.prepare once, then loops over the rows. In that loop each source row is either
 * sliced from a block buffer or produced by decodeRle, then converted to the output depth and
 * handed to bounds.writeRow. decodeRle keeps its input position and leftover pixels in an RleState
 * between calls, so it must be called once per row, in order. Negative results are error codes,
 * and 0 means every row was written.
 */
package Snow;

final class BmpLoader {
    static final int FILE_HEADER_SIZE = 18;
    static final int MAX_PALETTE_SIZE = 200;

    /**
     * Returns -12 if the header read fails, -3 for an unsupported bit count, -11 when the stream
     * yields no data, and any negative value from prepare or writeRow unchanged.
     */
    static final int loadBmp(int offset,
                             Snowbnd bounds, PrinterStream stream) {
        stream.seek(offset, 0);
        BitmapInfo btFileHdr = new BitmapInfo();
        if (btFileHdr == null) {
            return -1;
        }

        /* read and parse the infoHeader structure */
        btFileHdr.extraBytes = stream.readInt32();
        btFileHdr.paletteSize = stream.readInt32();
        btFileHdr.packing = stream.readInt32();
        btFileHdr.dataOffset = stream.readUInt16();
        btFileHdr.colorCount = stream.readUInt16();
        btFileHdr.depth = stream.readInt32();
        btFileHdr.rowBytes = stream.readUInt16();
        btFileHdr.rowOffset = stream.readUInt16();
        btFileHdr.width = stream.readUInt16();
        btFileHdr.height = stream.readUInt16();
        btFileHdr.bitCount = stream.readInt32();
        btFileHdr.flags = stream.readInt32();

        /* Stop if the header could not be read */
        if (stream.status == -1) {
            return -12;
        }

        /* Convert to most-significant byte first */
        btFileHdr.dataOffset = DibUtil.fromLittleEndian(btFileHdr.dataOffset);
        btFileHdr.colorCount = DibUtil.fromLittleEndian(btFileHdr.colorCount);
        btFileHdr.rowBytes = DibUtil.fromLittleEndian(btFileHdr.rowBytes);
        btFileHdr.rowOffset = DibUtil.fromLittleEndian(btFileHdr.rowOffset);
        btFileHdr.width = DibUtil.fromLittleEndian(btFileHdr.width);
        btFileHdr.height = DibUtil.fromLittleEndian(btFileHdr.height);
        Dib pDib = new Dib();
        if (pDib == null) {
            return -1;
        }
        /* create header structure */
        pDib.header = new Dib_Head();
        if (pDib.header == null) {
            return -1;
        }

        /* Fill in the header from the info from the file header */
        fillHeader(btFileHdr, pDib);
        // rowLen is the output row length for fillHeader's depth (8 or 24 bits), not the source
        // length nBytesPerRow computed below.
        int rowLen = DibUtil.rowBytes(pDib.header.biWidth, pDib.header.biBitCount);

        RleState rleState = new RleState();
        if (rleState == null) {
            return -1;
        }
        int nBytesPerRow;
        // Source bytes per pixel: 15- and 16-bit pixels both take two bytes, and any other depth
        // is rejected.
        if (btFileHdr.bitCount == 24) {
            nBytesPerRow = (btFileHdr.width & 0xFFFF) * 3;
            rleState.bytesPerPixel = 3;
        } else if (btFileHdr.bitCount == 32) {
            nBytesPerRow = (btFileHdr.width & 0xFFFF) * 4;
            rleState.bytesPerPixel = 4;
        } else if (btFileHdr.bitCount == 8) {
            nBytesPerRow = (btFileHdr.width & 0xFFFF);
            rleState.bytesPerPixel = 1;
        } else if (btFileHdr.bitCount == 16 ||
                btFileHdr.bitCount == 15) {
            nBytesPerRow = (btFileHdr.width & 0xFFFF) * 2;
            rleState.bytesPerPixel = 2;
        } else {
            return -3;
        }
        /* allocate a buffer for packing the data */
        byte[] packBuff = new byte[Defines.IBUFFSZ + nBytesPerRow + 10];
        if (packBuff == null) {
            return -1;
        }
        /* Read the palette (if present) */
        if (btFileHdr.paletteSize != 0) {
            /* Read the palette in */
            pDib.pRgb = new Rgbquad[256];
            for (int i = 0; i < 256; ++i) {
                pDib.pRgb[i] = new Rgbquad();
            }
            readPalette(btFileHdr, pDib, stream, packBuff);
        } else {
            if (btFileHdr.bitCount == 8) {
                DibUtil.setFormat(pDib, "tiff");
            }
        }

        /* Tell the callback we're starting */
        int nRet = bounds.prepare(pDib);
        if (nRet < 0) {
            return nRet;
        }
        // In block mode, as many whole rows as fit in IBUFFSZ are read at once. If they fill it
        // exactly (say four rows), one row is dropped so that three are read.
        int nBuffered = Defines.IBUFFSZ / nBytesPerRow;
        int nBufferSize;
        /* packing types 9, 10 and 11 are run-length encoded */
        if (btFileHdr.packing != 10 &&
                btFileHdr.packing != 9 &&
                btFileHdr.packing != 11) {
            nBufferSize = (Defines.IBUFFSZ / nBytesPerRow) * nBytesPerRow;
            nBuffered = Defines.IBUFFSZ / nBytesPerRow;
            // Keeping nBufferSize below IBUFFSZ matters: the row loop refills the block only when
            // nBufferSize != IBUFFSZ, and that is how it tells block mode from RLE mode, where
            // decodeRle refills packBuff itself.
            if (nBufferSize == Defines.IBUFFSZ) {
                nBufferSize -= nBytesPerRow;
                --nBuffered;
            }
            if (nBuffered == 0) {
                nBuffered = 1;
                nBufferSize = nBytesPerRow;
            }
        } else {
            if (nBuffered != 0) {
                nBufferSize = Defines.IBUFFSZ;
            } else {
                nBuffered = 1;
                nBufferSize = nBytesPerRow;
            }
        }
        // Only the low byte of extraBytes counts. When a palette was read, readPalette has already
        // skipped these bytes and zeroed the field, so nothing is skipped twice.
        if (btFileHdr.extraBytes != 0) {
            stream.readBytes(packBuff, 0, btFileHdr.extraBytes & 0xFF);
        }
        byte[] pRow = new byte[rowLen + 150];
        if (pRow == null) {
            return -1;
        }

        // The slack beyond one row holds pixels from an RLE run that overshoots the end of the
        // line; decodeRle carries them into the next row.
        byte[] pLine = new byte[nBytesPerRow + 1000];
        if (pLine == null) {
            return -1;
        }

        int nDiff, nRow;
        // With flag 0x20 clear, rows are stored bottom-up, so writing starts at the last row and
        // moves upward.
        if ((btFileHdr.flags & 0x20) == 0) {
            nDiff = -1;
            nRow = pDib.header.biHeight - 1;
        } else {
            nDiff = 1;
            nRow = 0;
        }

        // In RLE mode nBufferSize equals IBUFFSZ, so an empty first read is not treated as an
        // error there.
        int nRead = stream.readBytes(packBuff, 0, nBufferSize);
        if (nRead == 0 && nBufferSize != Defines.IBUFFSZ) {
            return -11;
        }

        int nCurrent = 0;
        int nIndex = 0;
        int nRowPos = 0;
        int nLinePos = 0;
        rleState.pos = 0;
        // bufLen equals bufSize, so the first decodeRle call subtracts to zero and starts with no
        // carried-over pixels.
        rleState.bufLen = nBytesPerRow;
        rleState.bufSize = nBytesPerRow;
        rleState.lineWidth = pDib.header.biWidth & 0xFFFF;
        int i = 0;
        while(i != pDib.header.biHeight) {
            // Refill once every buffered row has been used, then restart indexing at the start of
            // packBuff.
            if (nCurrent >= nBuffered) {
                if (nBufferSize != Defines.IBUFFSZ) {
                    nRead = stream.readBytes(packBuff, 0, nBufferSize);
                    if (nRead == 0) {
                        return -11;
                    }
                    nCurrent = 0;
                    nIndex = 0;
                }
            }

            byte[] pSrc;
            int nSrcIndex;
            int nAlphaIndex;
            if (btFileHdr.packing != 10 &&
                    btFileHdr.packing != 9 &&
                    btFileHdr.packing != 11) {
                pSrc = packBuff;
                nSrcIndex = nIndex;
                nAlphaIndex = nIndex;
            } else {
                decodeRle(stream, pLine, packBuff, rleState);
                // Resetting nCurrent means the block refill above never runs in RLE mode.
                nCurrent = 0;
                pSrc = pLine;
                nSrcIndex = 0;
                nAlphaIndex = 0;
            }

            if (btFileHdr.bitCount == 8) {
                System.arraycopy(pSrc, nAlphaIndex, pRow, 0,
                        pDib.header.biWidth);
            } else if (btFileHdr.bitCount == 15 ||
                    btFileHdr.bitCount == 16) {
                int nDestIndex = 0;
                int j = 0;
                while(true) {
                    if (j == pDib.header.biWidth) {
                        break;
                    }
                    // Little-endian 5-5-5 pixel, each field widened to 8 bits in the top five. For
                    // example, 0x001F gives 0xF8, 0, 0 and 0x7FFF gives 0xF8 in all three bytes.
                    int nTemp = DibUtil.unsigned((int) pSrc[2 * j + nSrcIndex])
                            | DibUtil.unsigned((int) pSrc[2 * j + 1 + nSrcIndex]) << 8;
                    pRow[nDestIndex] = (byte) (nTemp << 3 & 0xF8);
                    pRow[nDestIndex + 1] = (byte) (nTemp >> 2 & 0xF8);
                    pRow[nDestIndex + 2] = (byte) (nTemp >> 7 & 0xF8);
                    nDestIndex += 3;
                    ++j;
                }
            } else if (btFileHdr.bitCount == 24) {
                int nDestIndex = 0;
                for (int j = 0; j < pDib.header.biWidth * 3; j += 3) {
                    pRow[nDestIndex] = pSrc[j + nAlphaIndex];
                    pRow[nDestIndex + 1] = pSrc[j + 1 + nAlphaIndex];
                    pRow[nDestIndex + 2] = pSrc[j + 2 + nAlphaIndex];
                    nDestIndex += 3;
                }
            } else if (btFileHdr.bitCount == 32) {
                int nDestIndex = 0;
                int j = 0;
                // Copies the first three bytes of each four-byte pixel and drops the fourth.
                while(j != pDib.header.biWidth << 2) {
                    pRow[nDestIndex] = pSrc[j + nAlphaIndex];
                    pRow[nDestIndex + 1] = pSrc[j + 1 + nAlphaIndex];
                    pRow[nDestIndex + 2] = pSrc[j + 2 + nAlphaIndex];
                    nDestIndex += 3;
                    j += 4;
                }
            }

            int nResult = bounds.writeRow(pRow, nRow, rowLen);
            if (nResult < 0) {
                return nResult;
            }
            // nDiff is -1 for bottom-up data, so nRow steps from biHeight-1 down to 0.
            nRow += nDiff;
            nIndex += nBytesPerRow;
            ++nCurrent;
            i++;
        }
        return 0;
    }

    /**
     * Builds an uncompressed header with no resolution or colour counts. 8-bit sources stay 8-bit,
     * and every other depth is widened to 24 bits, so biSizeImage is the row length at that depth
     * times the height.
     */
    static final void fillHeader(BitmapInfo pBfi, Dib pDib) {
        int nBytePerRow;
        if (pBfi.bitCount == 8) {
            nBytePerRow = DibUtil.rowBytes(pBfi.width, pBfi.bitCount);
        } else {
            nBytePerRow = DibUtil.rowBytes(pBfi.width, 24);
        }
        int size = nBytePerRow * pBfi.height;
        pDib.header.biSize = 40;
        pDib.header.biWidth = pBfi.width;
        pDib.header.biHeight = pBfi.height;
        pDib.header.biPlanes = 1;
        pDib.header.biCompression = 0;
        if (pBfi.bitCount == 8) {
            pDib.header.biBitCount = 8;
        } else {
            pDib.header.biBitCount = 24;
        }
        pDib.header.biSizeImage = size;
        pDib.header.biXPelsPerMeter = 0;
        pDib.header.biYPelsPerMeter = 0;
        pDib.header.biClrUsed = 0;
        pDib.header.biClrImportant = 0;
    }

    /**
     * Fills pLine with at least lineWidth pixels for one row and always returns 0. Each control
     * byte with bit 7 set repeats the next pixel (low seven bits + 1) times; otherwise that many
     * literal pixels follow. For example, 0x83 gives four copies of one pixel, and 0x02 gives
     * three literal pixels.
     */
    static final int decodeRle(PrinterStream stream, byte[] pLine, byte[] pBuff, RleState st) {
        int count;

        /* Shift the pixels in the line buffer */
        st.bufLen -= st.bufSize;
        if (st.bufLen != 0) {
            System.arraycopy(pLine, st.bufSize, pLine, 0, st.bufLen);
            count = st.bufLen / st.bytesPerPixel;
        } else {
            st.bufLen = 0;
            count = 0;
        }

        while (count < st.lineWidth) {
            if ((pBuff[st.pos] & 0x80) != 0) { /* 0x80 is bit 7 */
                short nTimes;
                nTimes = (short) ((pBuff[st.pos] & 0x7F) + 1); /* num times to repeat */
                st.pos++;
                // Near the end of the block, the unread tail is moved to the front and the freed
                // space is filled from the stream, so the pixel copied next is always in the
                // buffer.
                if (st.pos >= Defines.IBUFFSZ - 4) {
                    System.arraycopy(pBuff, st.pos, pBuff, 0, Defines.IBUFFSZ - st.pos);
                    stream.readBytes(pBuff, Defines.IBUFFSZ - st.pos, st.pos);
                    st.pos = 0;
                }
                for (short rep = 0; rep < nTimes; rep++) {
                    System.arraycopy(pBuff, st.pos, pLine, st.bufLen, st.bytesPerPixel);
                    count++;
                    st.bufLen += st.bytesPerPixel;
                }
                st.pos += st.bytesPerPixel;
            } else { /* literal run */
                short lit;
                lit = (short) ((pBuff[st.pos] & 0x7F) + 1);
                st.pos++;
                // The same refill runs when a literal run might reach past the end of the block.
                if (st.pos + (lit * st.bytesPerPixel + 1) >= Defines.IBUFFSZ) {
                    System.arraycopy(pBuff, st.pos, pBuff, 0, Defines.IBUFFSZ - st.pos);
                    stream.readBytes(pBuff, Defines.IBUFFSZ - st.pos, st.pos);
                    st.pos = 0;
                }
                System.arraycopy(pBuff, st.pos, pLine,
                        st.bufLen,
                        st.bytesPerPixel * lit);
                count += lit;
                st.pos += lit * st.bytesPerPixel;
                st.bufLen += lit * st.bytesPerPixel;
            }
        }
        return 0;
    }

    /**
     * Fills pDib.pRgb from colorCount packed entries whose size depends on depth: 3 bytes for 24,
     * 4 for 32, otherwise 2. The first extraBytes (low byte) of the stream are skipped beforehand.
     */
    static final int readPalette(BitmapInfo pBfI, Dib pDib,
                                 PrinterStream stream,
                                 byte[] buf) {
        int nTemp;

        if (pBfI.extraBytes != 0) {
            stream.readBytes(buf, 0, (pBfI.extraBytes & 0xFF));
        }

        // Zeroed so that loadBmp does not skip these bytes a second time.
        pBfI.extraBytes = 0;
        int pIndex = 0;
        int nBytesToRead;
        if (pBfI.depth == 24) {
            nBytesToRead = pBfI.colorCount * 3;
        } else if (pBfI.depth == 32) {
            nBytesToRead = pBfI.colorCount * 4;
        } else {
            nBytesToRead = pBfI.colorCount * 2;
        }
        // A larger local buffer is used only inside this method; the caller's packBuff stays the
        // same.
        if (nBytesToRead > buf.length) {
            buf = new byte[nBytesToRead];
        }
        stream.readBytes(buf, 0, nBytesToRead);
        if (pBfI.depth == 16) {
            // Only 256 entries fit in pRgb, but every entry's bytes have already been read, so the
            // stream still moves past the whole palette.
            if (pBfI.colorCount > 256) {
                pBfI.colorCount = 256;
            }
            for (int i = 0; i < pBfI.colorCount; ++i) {
                nTemp = (buf[pIndex++] & 0xFF)
                       | (buf[pIndex++] & 0xFF) << 8;
                pDib.pRgb[i].rgbBlue = (byte) (nTemp << 3 & 0xF8);
                pDib.pRgb[i].rgbGreen = (byte) (nTemp >> 2 & 0xF8);
                pDib.pRgb[i].rgbRed = (byte) (nTemp >> 7 & 0xF8);
                nTemp += 2;
            }
            return 0;
        }

        short wCount;
        if (pBfI.colorCount > 256) {
            wCount = 256;
        } else {
            wCount = (short) pBfI.colorCount;
        }
        int i = 0;
        // Entries are stored blue, green, red, with a fourth reserved byte read only at depth 32.
        for (int j = 0; j < wCount; ++j) {
            pDib.pRgb[j].rgbBlue = buf[i++];
            pDib.pRgb[j].rgbGreen = buf[i++];
            pDib.pRgb[j].rgbRed = buf[i++];
            if (pBfI.depth == 32) {
                pDib.pRgb[j].rgbReserved = buf[i++];
            } else {
                pDib.pRgb[j].rgbReserved = 0;
            }
        }
        return 0;
    }
}
