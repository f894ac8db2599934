package de.galranex.vip.contentviewer.util;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Diese Klasse komprimiert bzw. expandiert 24-Bit-Bitmaps über RunLength-Encoding.
 */
public class BMPCompression {

    public final int BITMAPFILEHEADER_SIZE = 14;
    public final int BITMAPINFOHEADER_SIZE = 40;
    public final int RGBQUAD_SIZE = 4;
    public final int BITMAPINFO_SIZE =
        BITMAPINFOHEADER_SIZE + RGBQUAD_SIZE;
    /**
     * Groesse eines RLE-Eintrags (Zaehler + BGR-Tripel)
     */
    public final int RLERGB_SIZE = 4;
    /**
     * Groesse eines BGR24-Pixels
     */
    public final int RGB_SIZE = 3;

    /**
     *
     *    Komprimiert eine Bitmap über Run-Length-Encoding.
     *    Jede Folge gleicher Pixel wird als (Anzahl, B, G, R) abgelegt,
     *    eine Anzahl ist hoechstens 255.
     *    @param    ptrDataIn    Repräsentiert eine bmp-Datei mit FileHeader.
     *    @return        Byte-array ohne FileHeader mit der komprimierten Bitmap,
     *                  oder null, falls keine Bitmap vorliegt.
     */
    public byte[] compressBmp(byte[] ptrDataIn) {
        int wXLength = 0;
        int wYLength = 0;
        int iLoopX = 0;
        int iLoopY = 0;
        int iOffset = 0;
        int iRleRgbCount = 0;
        // Prüfen, ob BitmapFileHeader
        if ((ptrDataIn[0] != 0x42) || (ptrDataIn[1] != 0x4D)) {
            return null;
        }
        // Entferne den FileHeader
        byte[] ptrDibIn = new byte[ptrDataIn.length];
        // The copy drops the 14-byte file header, so offsets in ptrDibIn start at the info header;
        // the buffer stays full length, with its last 14 bytes zero.
        System.arraycopy(
            ptrDataIn,
            BITMAPFILEHEADER_SIZE,
            ptrDibIn,
            0,
            ptrDataIn.length - BITMAPFILEHEADER_SIZE);
        // Breite und Hoehe lesen und die Scanline aufaddieren
        iOffset = 4;
        // Width and height sit at info-header offsets 4 and 8, read little endian.
        wXLength = getInt(ptrDibIn, iOffset);
        iOffset += 4;
        wYLength = getInt(ptrDibIn, iOffset);
        int iScanLineLength = wXLength * RGB_SIZE;
        // Rows are padded to 4 bytes, e.g. width 5 gives 15 bytes, padded to 16.
        while ((iScanLineLength % 4) != 0) {
            iScanLineLength++; // Vielfaches von 4
        }
        // Platz fuer den ungünstigsten Fall: ein RLE-Eintrag je Pixel
        int iOriginalSize =
            BITMAPINFO_SIZE
                + Math.max(iScanLineLength, wXLength * RLERGB_SIZE) * wYLength;
        // Each pixel may need its own 4-byte entry, e.g. width 5 needs 20 bytes against a 16-byte
        // row, hence the max.
        byte[] ptrDataOut = new byte[iOriginalSize];
        byte[] byCurrentPixel = new byte[RGB_SIZE];
        int iCurrentCount = 0;
        // DIB-Header kopieren
        System.arraycopy(
            ptrDibIn,
            0,
            ptrDataOut,
            0,
            BITMAPINFO_SIZE);
        int iOffsetOut = BITMAPINFO_SIZE;
        // Komprimieren
        // Für Scanline
        for (iLoopY = 0; iLoopY < wYLength; iLoopY++) {
            // Each row starts at its padded offset, so padding bytes are never compared or
            // written.
            iOffset =
                BITMAPINFO_SIZE + ((iLoopY * iScanLineLength));
            // Hole einen Pixel (3byte) und setze den currentcount auf 0
            iCurrentCount = 0;
            // Hole einen Pixel
            System.arraycopy(
                ptrDibIn,
                iOffset,
                byCurrentPixel,
                0,
                RGB_SIZE);
            for (iLoopX = 0; iLoopX < wXLength; iLoopX++) {
                // Vergleiche den Pixel von iOffset mit dem aktuellen
                if (((byCurrentPixel[0]) == (ptrDibIn[iOffset]))
                    && ((byCurrentPixel[1]) == (ptrDibIn[iOffset + 1]))
                    && ((byCurrentPixel[2]) == (ptrDibIn[iOffset + 2]))) {
                    iCurrentCount++; // Gleich, eins aufaddieren
                }
                else {
                    // Ungleich: bisherige Folge schreiben
                    while (iCurrentCount > 0) {
                        // Anzahl, hoechstens 255
                        ptrDataOut[iOffsetOut] =
                            (iCurrentCount < 0xFF)
                                ? (byte) iCurrentCount
                                : (byte) 0xFF;
                        // Farben
                        ptrDataOut[iOffsetOut + 1] = byCurrentPixel[0];
                        ptrDataOut[iOffsetOut + 2] = byCurrentPixel[1];
                        ptrDataOut[iOffsetOut + 3] = byCurrentPixel[2];
                        // Auf zum nächsten RLE-Tripel
                        iOffsetOut += 4;
                        // Runs longer than 255 are split: 300 equal pixels become entries of 255
                        // and 45.
                        iCurrentCount -= 0xFF;
                    }
                    // Nun nehme ich den neuen auf
                    System.arraycopy(
                        ptrDibIn,
                        iOffset,
                        byCurrentPixel,
                        0,
                        RGB_SIZE);
                    iCurrentCount = 1; // Ich habe den ersten Pixel bereits
                }
                iOffset += 3; // Nach einem 24-bit-tripel
            }
            // Runs never cross rows, so each row is flushed here, which lets the decoder check row
            // boundaries.
            while (iCurrentCount > 0) {
                // Rest schreiben
                ptrDataOut[iOffsetOut] =
                    (iCurrentCount < 0xFF)
                        ? (byte) iCurrentCount
                        : (byte) 0xFF;
                // Farben
                ptrDataOut[iOffsetOut + 1] = byCurrentPixel[0];
                ptrDataOut[iOffsetOut + 2] = byCurrentPixel[1];
                ptrDataOut[iOffsetOut + 3] = byCurrentPixel[2];
                // Auf zum naechsten RLE-Tripel
                iOffsetOut += 4;
                iCurrentCount -= 0xff;
            }
        }
        byte[] ptrOut = new byte[iOffsetOut];
        // In das Ergebnis-Array kopieren.
        System.arraycopy(ptrDataOut, 0, ptrOut, 0, iOffsetOut);
        return ptrOut; // Fertig!
    }

    /**
    *    Dekomprimiert eine RLE-Bitmap, erzeugt also eine bmp-file.
    *    Liefert null, wenn eine Scanline nicht genau aufgeht.
    */
    public byte[] decompressBmp(byte[] ptrDataIn) {
        int wXLength = 0;
        int wYLength = 0;
        int iLoopX = 0;
        int iLoopY = 0;
        int iOffset = 0;
        int iOffsetOut = 0;
        int iOriginalSize = 0;
        byte[] ptrDataOut;
        if (ptrDataIn.length < BITMAPINFO_SIZE) {
            return null;
        }
        // Ermittle Breite und Hoehe
        iOffset = 4;
        wXLength = getInt(ptrDataIn, iOffset);
        iOffset += 4;
        wYLength = getInt(ptrDataIn, iOffset);
        // Width and height come from input bytes; this check rejects sizes the data cannot
        // describe or an int cannot hold before anything is allocated.
        if (!isValidRleSize(ptrDataIn.length, wXLength, wYLength)) {
            return null;
        }
        int iScanLineLength =
            wXLength * RGB_SIZE;
        int iScanLineDataLength = iScanLineLength;
        while ((iScanLineLength % 4) != 0) {
            iScanLineLength++; // Vielfaches von 4
        }
        // Erzeuge neues Bild
        iOriginalSize =
            BITMAPINFO_SIZE
                + ((iScanLineLength * wYLength));
        // Copy Info Header
        iOffset = BITMAPINFO_SIZE;
        ptrDataOut = new byte[iOriginalSize];
        System.arraycopy(
            ptrDataIn,
            0,
            ptrDataOut,
            0,
            BITMAPINFO_SIZE);
        iOffset = BITMAPINFO_SIZE;
        iOffsetOut = BITMAPINFO_SIZE;
        // Dekomprimiere...
        // Für Scanline
        for (iLoopY = 0; iLoopY < wYLength; iLoopY++) {
            iOffsetOut =
                BITMAPINFO_SIZE + ((iLoopY * iScanLineLength));
            // Weiß löschen
            for (iLoopX = 0; iLoopX < iScanLineLength; iLoopX++) {
                // Padding bytes and any unwritten row bytes come out as 0xFF.
                ptrDataOut[iOffsetOut + iLoopX] = (byte) 0xFF;
            }
            int iCurrentScanLineByteCount = 0;
            while (iCurrentScanLineByteCount < iScanLineDataLength) {
                // A full 4-byte entry must remain; truncated data returns null instead of
                // throwing.
                if (iOffset + RLERGB_SIZE > ptrDataIn.length) {
                    return null;
                }
                // The count is unsigned; masking keeps 255 from reading as -1.
                for (iLoopX = 0; iLoopX < (ptrDataIn[iOffset] & 0xFF); iLoopX++) {
                    // A run overrunning its row is rejected, matching the encoder, which never
                    // crosses rows.
                    if (iCurrentScanLineByteCount >= iScanLineDataLength) {
                        return null;
                    }
                    // Hier wird 24bit gelesen und geschrieben
                    ptrDataOut[iOffsetOut] = ptrDataIn[iOffset + 1];
                    ptrDataOut[iOffsetOut + 1] = ptrDataIn[iOffset + 2];
                    ptrDataOut[iOffsetOut + 2] = ptrDataIn[iOffset + 3];
                    iOffsetOut += 3; // 24-Bit, 3-Byte
                    iCurrentScanLineByteCount += 3;
                }
                iOffset += 4; // Nächste RLE-Kodierung bei 32 bit
            }
            // A row must end exactly at its data length, else the data is malformed.
            if (iCurrentScanLineByteCount != iScanLineDataLength) {
                return null;
            }
        }
        // Nun dem neuen Bild einen Bitmapfile-Header mit auf dem Weg geben
        int iFileSize = ptrDataOut.length;
        byte[] ptrOut = new byte[iFileSize + BITMAPFILEHEADER_SIZE];
        // Baue Header
        ptrOut[0] = 0x42;
        ptrOut[1] = 0x4D;
        writeLEInt(ptrOut, 2, iFileSize + BITMAPFILEHEADER_SIZE);
        // Pixel data offset: 14-byte file header, 40-byte info header and its RGBQUAD.
        writeLEInt(ptrOut, 10, BITMAPFILEHEADER_SIZE + BITMAPINFO_SIZE);
        System.arraycopy(ptrDataOut, 0, ptrOut, BITMAPFILEHEADER_SIZE, iFileSize);
        return ptrOut; // Fertig!
    }

    public byte[] getCompressedBytes(byte[] input) {
        System.gc();

        byte[] pData = input;
        byte[] pDataOut = compressBmp(pData);
        if (pDataOut == null) {
            return null;
        }

        // The output keeps the caller's original 14-byte file header unchanged, so its size field
        // still describes the uncompressed file.
        byte[] fileBytes = new byte[BITMAPFILEHEADER_SIZE + pDataOut.length];
        // Den BMPFileHeader direkt übernehmen
        System.arraycopy(pData, 0, fileBytes, 0, BITMAPFILEHEADER_SIZE);

        // Das komprimierte Bit-Array...
        System.arraycopy(pDataOut, 0, fileBytes, BITMAPFILEHEADER_SIZE, pDataOut.length);

        pData = null;
        pDataOut = null;
        System.gc();

        return fileBytes;
    }

    public byte[] getDecompressedBytes(byte[] input) {
        // Input shorter than 14 bytes gives a negative length and throws here.
        int lengthToCopy = input.length - BITMAPFILEHEADER_SIZE;
        byte[] dataIn = new byte[lengthToCopy];
        System.arraycopy(
            input, BITMAPFILEHEADER_SIZE, dataIn, 0, lengthToCopy);
        byte[] dataOut = decompressBmp(dataIn);
        if (dataOut == null) {
            return null;
        }
        // decompressBmp already prepends a file header; it is replaced here by the original
        // 14-byte header.
        byte[] fileBytes = new byte[dataOut.length];
        // Den BMPFileHeader direkt übernehmen
        System.arraycopy(input, 0, fileBytes, 0, BITMAPFILEHEADER_SIZE);

        // Das dekomprimierte Bit-Array...
        System.arraycopy(
            dataOut, BITMAPFILEHEADER_SIZE, fileBytes, BITMAPFILEHEADER_SIZE,
            dataOut.length - BITMAPFILEHEADER_SIZE);

        dataIn = null;
        dataOut = null;
        System.gc();

        return fileBytes;
    }

    /**
     * Öffnet die Eingabedatei und schreibt die komprimierte Version
     * in die Ausgabedatei.
     * Liefert 0 bei Erfolg, sonst -1.
     */
    public int Compress(String strInFile, String strOutFile) {
        try {
            BufferedInputStream fIn = new BufferedInputStream(new FileInputStream(strInFile));
            // available() on a file stream gives the remaining length; one read fills the buffer
            // here, but a short read is not checked.
            byte[] pData = new byte[fIn.available()];
            fIn.read(pData);

            byte[] pDataOut = getCompressedBytes(pData);
            // Returning here leaves the input stream open.
            if (pDataOut == null) {
                return -1;
            }

            // Ausgabedatei wird hier mit BufferedOutputStream geoeffnet
            BufferedOutputStream fOut = new BufferedOutputStream(new FileOutputStream(strOutFile));
            fOut.write(pDataOut);
            fOut.close();
        }
        catch (IOException exc) {
            return -1;
        }
        return 0;
    }

    /**
     * Öffnet die Eingabedatei und schreibt die dekomprimierte Version
     * in die Ausgabedatei.
     * Liefert 0 bei Erfolg, sonst -1.
     */
    public int Decompress(String strInFile, String strOutFile) {
        try {
            BufferedInputStream fIn = new BufferedInputStream(new FileInputStream(strInFile));
            byte pBmpFileHeader[] = new byte[BITMAPFILEHEADER_SIZE];

            byte[] pData = new byte[fIn.available()];
            fIn.read(pData);

            byte[] pDataOut = getDecompressedBytes(pData);
            if (pDataOut == null) {
                return -1;
            }
            BufferedOutputStream fOut = new BufferedOutputStream(new FileOutputStream(strOutFile));
            fOut.write(pDataOut);
            fOut.close();
        }
        catch (Exception ex) {
            ex.printStackTrace(System.out);
            return -1;
        }
        return 0;
    }

    private boolean isValidRleSize(int iDataLength, int wXLength, int wYLength) {
        if ((wXLength < 0) || (wYLength < 0)) {
            return false;
        }
        // Jeder RLE-Eintrag beschreibt hoechstens 255 Pixel
        long lMaxPixels = ((long) (iDataLength - BITMAPINFO_SIZE) / RLERGB_SIZE) * 0xFF;
        if ((long) wXLength * wYLength > lMaxPixels) {
            return false;
        }
        // Rounds the row up to 4 bytes in long arithmetic so a large width cannot overflow.
        long lScanLineLength = (((long) wXLength * RGB_SIZE) + 3) / 4 * 4;
        return (BITMAPINFO_SIZE + lScanLineLength * wYLength) <= Integer.MAX_VALUE;
    }

    private int getInt(byte[] by, int iOffset) {
        // Reads four bytes little endian at iOffset; needs iOffset plus 3 inside the array.
        return (
            (by[iOffset + 3] & 0xFF) << 24
                | (by[iOffset + 2] & 0xFF) << 16
                | (by[iOffset + 1] & 0xFF) << 8
                | (by[iOffset] & 0xFF));
    }

    private void dumpLEInt(byte[] by, int iOffset, int iNum) {
        // Schreibt den int als Little Endian
        by[iOffset + 0] = (byte) ((iNum & 0xFF));
        by[iOffset + 1] = (byte) (((iNum >> 8) & 0xFF));
        by[iOffset + 2] = (byte) (((iNum >> 16) & 0xFF));
        by[iOffset + 3] = (byte) (((iNum >> 24) & 0xFF));
    }

    private void writeLEInt(byte[] by, int iOffset, int iNum) {
        by[iOffset + 0] = (byte) ((iNum & 0xFF));
        by[iOffset + 1] = (byte) (((iNum >> 8) & 0xFF));
        by[iOffset + 2] = (byte) (((iNum >> 16) & 0xFF));
        by[iOffset + 3] = (byte) (((iNum >> 24) & 0xFF));
    }

    public static void main(String[] args) {
        BMPCompression bc =  new BMPCompression();
        bc.Compress("c:/a.bmp","c:/b.bmp");
        bc.Decompress("c:/b.bmp","c:/c.bmp");
    }
}
