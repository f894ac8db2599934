/*
 * Builds a one-image PDF page from a Dib and adds it to the document held in a PrinterStream,
 * either starting a new file or extending one laid out the same way. writeImage first calls
 * readEntries, which scans back from the end for the last %%EOF, follows the startxref number to
 * the xref table and trailer (readXrefTable), and reads /Count from the pages object to learn how
 * many pages exist. It then writes seven objects for zero-based page n, numbered 1+7n to 7+7n,
 * with writeXref emitting the image XObject and its length object. It also rewrites object 3 as
 * the pages tree listing every page, and ends with a new xref table and trailer whose /Root is the
 * newest catalog. Offsets come from the writeRaw call made before each object, and every text
 * fragment is copied into one byte buffer, written, then closed with writeEnd(key). PAGE_WIDTH and
 * PAGE_HEIGHT are shared static state that set both the MediaBox and where the image is placed.
 */
package Snow;

final class PdfWriter {

    /**
     * Mutable statics read on every writeImage call for placement and the MediaBox; setSize and
     * setPageDimensions overwrite them for all later pages.
     */
    static int PAGE_WIDTH = 612;
    static int PAGE_HEIGHT = 792;

    static final int FLAG_NONE = 0;
    static final int FLAG_ONE = 1;

    /**
     * Number of object numbers each page owns: page n uses 1+7n (catalog), 2+7n (procset), 4+7n
     * (page), 5+7n (XObject), 6+7n (stream length) and 7+7n (contents), so for n = 1 these are 8,
     * 9, 11, 12, 13 and 14; slot 3+7n is left empty because the pages tree is object 3.
     */
    static final int OBJECT_LIMIT = 7;

    /**
     * readEntries allocates BUFFER_SIZE + 100 bytes and reuses that one array for its 210-, 1000-
     * and 2000-byte reads.
     */
    static final int BUFFER_SIZE = 84 * 1024;
    static final short KEY = 2573;

    /**
     * Entries are picked by array index throughout writeImage, so inserting or reordering entries
     * changes the output.
     */
    static String[] PDF_TEXT = {
        "%PDF-1.2", "0 obj", "<<",
        "/Type /Catalog", "/Pages ", ">>", "endobj", " 0 obj",
        "[ /PDF /ImageB  ]", "endobj", "0 obj", "<<",
        "/Type /Pages", "0 R ", "/Count ", "/MediaBox [ 0 0 ", ">>", "endobj",
        "%d 0 obj", "<<", "/Type /Page", "/Parent ", "/Resources <<", "/XObject <<",
        "/Snow", ">>","/ProcSet ", ">>",
        "/Contents ", ">>", "endobj", " 0 obj", "<< /Length %d >>", "stream",
        "%06d 0 0 %06d %6d %6d cm", "/Snow", "endstream",
        "endobj", "/Kids [", "]",""};

    /**
     * Indexed the same way as PDF_TEXT; index 2 is the fixed free entry for object 0.
     */
    static String[] XREF_TEXT = {
        "xref", "0 %d", "0000000000 65535 f", " 00000 n", "trailer", "<<", "/Size ",
        "/Root ", ">>", "startxref", "%ld","%%EOF", ""};

    // image XObject dictionary text
    static String[] XOBJECT_TEXT = {
        "%d 0 obj", "<<", "/Type /XObject", "/Subtype /Image",
        "/Name /Snow", "/Width ", "/Height ", "/BitsPerComponent ", "/ColorSpace /DeviceGray",
        "/ColorSpace /DeviceRGB", "/Filter /CCITTFaxDecode",
        "/Filter /DCTDecode", "/Length ", ">>", "stream",
        "endstream", "endobj", "%d 0 obj", "%d",
        "endobj", ""};

    /**
     * Used only for 1-bit images; the Columns entry at index 2 gets the width and a Rows value
     * appended in writeXref.
     */
    static String[] DECODE_TEXT = {
        "/DecodeParms <<", "/K -1", "/Columns ", "/EndOfBlock false",
        "/EndOfLine false", "/EncodedByteAlign false", ">>", ""};

    /**
     * Changes the page size for every page written afterwards, because the MediaBox and the fit
     * calculation both read these statics; always returns 0.
     */
    static int setSize(
            int width, int height) {

        PAGE_WIDTH = width;
        PAGE_HEIGHT = height;
        return 0;
    }

    /**
     * writeImage: writes the DIB to the writer as a page of a Pdf document,
     * after the pages already written to it
     */
    static int writeImage(
            PrinterStream writer,
            Dib dib, Snowbnd snowbnd,
            int nPrevPage) {
        // Passed as the second writeRaw argument before each object; the int writeRaw returns is
        // stored in pdfLen as that object's xref offset.
        final int page_type = 1;

        int nWidth = 0;
        int nHeight = 0;
        int nBits = 0;
        int i = 0;
        int j = 0;
        int nPages;
        short key;
        int scale = 0;
        XrefEntry[] pgOffsets;
        String pdfText;
        int[] pdfLen;

        // The same key goes to every writeEnd call in this method; writeXref derives its own copy
        // the same way.
        key = KeyCipher.keyFor(PdfWriter.KEY);

        int[] aLen = new int [2];

        // aLen[0] receives the existing page count: 0 means no usable document (a new file is
        // started) and a negative value is an error returned as is.
        pgOffsets = readEntries(writer, aLen);

        nPages = aLen [0];
        if (nPages < 0) {
            return nPages;
        }

        // Slots are addressed as objectNumber = slot, so the highest slot used is 7+7n; slot 0 is
        // never read because the xref loop reads pdfLen[i + 1].
        pdfLen = new int[ (nPages + 15) * OBJECT_LIMIT * 4];
        if ((pdfLen == null) && (pgOffsets == null)) {
            return -1;
        }

        byte[] buf = new byte[8000];
        if (buf == null) {
            return -1; // error message no memory
        }

        // Copies the offsets of every earlier page's seven objects from the old xref, so the new
        // table written at the end still lists them.
        if (nPages != 0) { // not first page
            for (i = 1; i <= nPages * OBJECT_LIMIT; i++) {
                pdfLen [i] = readXref(i, pgOffsets);
            }
            readXref(-1, pgOffsets);
        } else {
            writer.writeRaw(0, 0);
        }
        if (dib.header.biBitCount == 1) {
            nBits = 1;
        } else {
            nBits = 8;
        }

        // Only a new document gets the header line; an appended page follows the old content.
        if (nPages == 0) {

            pdfText = PDF_TEXT[0];
            pdfText.getBytes(0, pdfText.length(), buf, 0);
            writer.write(buf, 0, pdfText.length());
            writer.writeEnd(key);
        }

        // image XObject and its length object
        pdfLen [5 + (nPages) * OBJECT_LIMIT] = writer.writeRaw(0, page_type);
        pdfLen [6 + (nPages) * OBJECT_LIMIT] = writeXref(writer, dib, snowbnd, nPages);
        if (pdfLen [6 + (nPages) * OBJECT_LIMIT] < 0) {
            return pdfLen [6 + (nPages) * OBJECT_LIMIT];
        }

        // start catalog
        pdfLen [1 + (nPages) * OBJECT_LIMIT] = writer.writeRaw(0, page_type);

        pdfText = nPages * OBJECT_LIMIT + 1 + " " + PDF_TEXT[1];
        pdfText.getBytes(0, pdfText.length(), buf, 0);
        writer.write(buf, 0, pdfText.length());
        writer.writeEnd(key);

        // write catalog to file
        for (i = 2; i < 4; i++) {
            pdfText = PDF_TEXT[i];
            pdfText.getBytes(0, pdfText.length(), buf, 0);
            writer.write(buf, 0, pdfText.length());
            if (writer.writeEnd(key) != 2) { // check return
                return -9;
            }
        }

        // /Pages is fixed to object 3, which is rewritten further down on every call.
        String sNum = new String(PDF_TEXT[4] + 3 + " 0 R");
        sNum.getBytes(0, sNum.length(), buf, 0);
        writer.write(buf, 0, sNum.length());
        writer.writeEnd(key);

        for (i = 5; i < 7; i++) {
            pdfText = PDF_TEXT[i];
            pdfText.getBytes(0, pdfText.length(), buf, 0);
            writer.write(buf, 0, pdfText.length());
            if (writer.writeEnd(key) != 2) { // check return
                return -9;
            }
        }

        // procset object
        pdfLen [2 + (nPages) * OBJECT_LIMIT] = writer.writeRaw(0, page_type);

        pdfText = 2 + (nPages * OBJECT_LIMIT) + PDF_TEXT[7];
        pdfText.getBytes(0, pdfText.length(), buf, 0);
        writer.write(buf, 0, pdfText.length());
        writer.writeEnd(key);

        for (i = 8; i < 10; i++) {
            pdfText = PDF_TEXT[i];
            pdfText.getBytes(0, pdfText.length(), buf, 0);
            writer.write(buf, 0, pdfText.length());
            if (writer.writeEnd(key) != 2) {
                return -9; // error message
            }
        }

        // contents object
        pdfLen [7 + (nPages) * OBJECT_LIMIT] = writer.writeRaw(0, page_type);

        pdfText = 7 + (nPages * OBJECT_LIMIT) + PDF_TEXT[31];
        pdfText.getBytes(0, pdfText.length(), buf, 0);
        writer.write(buf, 0, pdfText.length());
        writer.writeEnd(key);

        // stream length: the cm line and the Do line
        String sLen = String.valueOf(String.valueOf(nPages).length() + 46);
        pdfText = "<< /Length " + sLen + " >>";
        pdfText.getBytes(0, pdfText.length(), buf, 0);
        writer.write(buf, 0, pdfText.length());
        writer.writeEnd(key);

        for (i = 33; i < 34; i++) {
            pdfText = PDF_TEXT[i];
            pdfText.getBytes(0, pdfText.length(), buf, 0);
            writer.write(buf, 0, pdfText.length());
            if (writer.writeEnd(key) != 2) {
                return -9;
            }
        }

        // Defaults to filling the whole page at the origin; replaced below when the image is
        // smaller or needs fitting.
        nWidth = PAGE_WIDTH;
        nHeight = PAGE_HEIGHT;
        int tx = 0;
        int ty = 0;

        // choose display size
        if (dib.header.biWidth < PAGE_WIDTH && dib.header.biHeight < PAGE_HEIGHT) {
            tx = (PAGE_WIDTH - dib.header.biWidth) / 2;
            ty = (PAGE_HEIGHT - dib.header.biHeight) / 2;
            nWidth = dib.header.biWidth;
            nHeight = dib.header.biHeight;
        } else {

            nHeight = dib.header.biHeight * PAGE_WIDTH / dib.header.biWidth;
            ty = (PAGE_HEIGHT - nHeight) / 2;
            if (nHeight > PAGE_HEIGHT) {
                nWidth = dib.header.biWidth * PAGE_HEIGHT / dib.header.biHeight;
                nHeight = PAGE_HEIGHT;
                tx = (PAGE_WIDTH - nWidth) / 2;
                ty = 0;
            }
        }

        // write PDF image cm command
        pdfText = String.valueOf(nWidth);

        scale = pdfText.length();
        for (int k = 0; k < 6 - scale; k++) {
            pdfText = "0" + pdfText;
        }

        pdfText = pdfText + " 0 0 ";
        scale = String.valueOf(nHeight).length();
        for (int k = 0; k < 6 - scale; k++) {
            pdfText = pdfText + "0";
        }
        pdfText = pdfText + String.valueOf(nHeight) + " ";
        scale = String.valueOf(tx).length();
        for (int k = 0; k < 6 - scale; k++) {
            pdfText = pdfText + "0";
        }
        pdfText = pdfText + String.valueOf(tx) + " ";
        scale = String.valueOf(ty).length();
        for (int k = 0; k < 6 - scale; k++) {
            pdfText = pdfText + "0";
        }
        pdfText = pdfText + String.valueOf(ty) + " " + "cm";
        pdfText.getBytes(0, pdfText.length(), buf, 0);
        writer.write(buf, 0, pdfText.length());
        writer.writeEnd(key);

        // draw the image
        String pagen = PDF_TEXT[35] + nPages + " Do";
        pagen.getBytes(0, pagen.length(), buf, 0);
        writer.write(buf, 0, pagen.length());
        writer.writeEnd(key);

        for (i = 36; i < 38; i++) {
            pdfText = PDF_TEXT[i];
            pdfText.getBytes(0, pdfText.length(), buf, 0);
            writer.write(buf, 0, pdfText.length());
            if (writer.writeEnd(key) != 2) {
                return -9;
            }
        }

        // next comes page object
        pdfLen [4 + (nPages) * OBJECT_LIMIT] = writer.writeRaw(0, page_type);

        pdfText = 4 + (nPages * OBJECT_LIMIT) + " 0 obj";
        pdfText.getBytes(0, pdfText.length(), buf, 0);
        writer.write(buf, 0, pdfText.length());
        writer.writeEnd(key);

        for (i = 19; i < 21; i++) {
            pdfText = PDF_TEXT[i];
            pdfText.getBytes(0, pdfText.length(), buf, 0);
            writer.write(buf, 0, pdfText.length());
            if (writer.writeEnd(key) != 2) {
                return -9;
            }
        }

        // /Parent is the pages tree, object 3.
        pdfText = PDF_TEXT[21] + 3 + " 0 R";
        pdfText.getBytes(0, pdfText.length(), buf, 0);
        writer.write(buf, 0, pdfText.length());
        writer.writeEnd(key);

        for (i = 22; i < 24; i++) {
            pdfText = PDF_TEXT[i];
            pdfText.getBytes(0, pdfText.length(), buf, 0);
            writer.write(buf, 0, pdfText.length());
            if (writer.writeEnd(key) != 2) {
                return -9;
            }
        }

        // XObject reference
        pdfText = PDF_TEXT[24] + nPages + " " + (5 + (nPages * OBJECT_LIMIT)) + " 0 R";
        pdfText.getBytes(0, pdfText.length(), buf, 0);
        writer.write(buf, 0, pdfText.length());
        writer.writeEnd(key);

        pdfText = PDF_TEXT[25];
        pdfText.getBytes(0, pdfText.length(), buf, 0);
        writer.write(buf, 0, pdfText.length());
        if (writer.writeEnd(key) != 2) {
            return -9;
        }

        pdfText = PDF_TEXT[26] + (2 + (nPages * OBJECT_LIMIT)) + " 0 R";
        pdfText.getBytes(0, pdfText.length(), buf, 0);
        writer.write(buf, 0, pdfText.length());
        writer.writeEnd(key);

        pdfText = PDF_TEXT[27];
        pdfText.getBytes(0, pdfText.length(), buf, 0);
        writer.write(buf, 0, pdfText.length());
        writer.writeEnd(key);

        // The MediaBox uses the current static page size, the same values used for fitting above.
        pdfText = PDF_TEXT[15] + PAGE_WIDTH + " " + PAGE_HEIGHT + " ]";
        pdfText.getBytes(0, pdfText.length(), buf, 0);
        writer.write(buf, 0, pdfText.length());
        writer.writeEnd(key);

        pdfText = PDF_TEXT[28] + (7 + (nPages * OBJECT_LIMIT)) + " 0 R";
        pdfText.getBytes(0, pdfText.length(), buf, 0);
        writer.write(buf, 0, pdfText.length());
        writer.writeEnd(key);

        for (i = 29; i < 31; i++) {
            pdfText = PDF_TEXT[i];
            pdfText.getBytes(0, pdfText.length(), buf, 0);
            writer.write(buf, 0, pdfText.length());
            if (writer.writeEnd(key) != 2) {
                return -9;
            }
        }

        // Slot 3+7n has no object of its own; for n = 0 it is the same slot as pdfLen[3] and is
        // overwritten just below, so this order matters.
        pdfLen [3 + (nPages * 7)] = FLAG_NONE;

        // pages tree object
        pdfLen [3] = writer.writeRaw(0, page_type);
        pdfText = "3 0 obj";
        pdfText.getBytes(0, pdfText.length(), buf, 0);
        writer.write(buf, 0, pdfText.length());
        writer.writeEnd(key);

        for (i = 11; i < 13; i++) {
            pdfText = PDF_TEXT[i];
            pdfText.getBytes(0, pdfText.length(), buf, 0);
            writer.write(buf, 0, pdfText.length());
            if (writer.writeEnd(key) != 2) {
                return -9;
            }
        }

        pdfText = PDF_TEXT[38];
        pdfText.getBytes(0, pdfText.length(), buf, 0);
        writer.write(buf, 0, pdfText.length());

        // Lists every page 4, 11, 18, ... up to 4+7n, so a second page (n = 1) writes Kids 4 and
        // 11.
        for (int tmp = 0; tmp < nPages + 1; tmp++) {
            pdfText = 4 + (tmp * OBJECT_LIMIT) + " 0 R";
            pdfText.getBytes(0, pdfText.length(), buf, 0);
            writer.write(buf, 0, pdfText.length());
            writer.writeEnd(key);
        }

        pdfText = PDF_TEXT[39];
        pdfText.getBytes(0, pdfText.length(), buf, 0);
        writer.write(buf, 0, pdfText.length());
        writer.writeEnd(key);

        // /Count includes the page just written.
        pdfText = PDF_TEXT[14] + (nPages + 1);
        pdfText.getBytes(0, pdfText.length(), buf, 0);
        writer.write(buf, 0, pdfText.length());
        writer.writeEnd(key);

        for (i = 16; i < 18; i++) {
            pdfText = PDF_TEXT[i];
            pdfText.getBytes(0, pdfText.length(), buf, 0);
            writer.write(buf, 0, pdfText.length());
            if (writer.writeEnd(key) != 2) {
                return -9;
            }
        }

        // Offset recorded before the xref table, written after startxref so readers and later
        // readEntries calls can find the table.
        int n1 = writer.writeRaw(0, 1);

        // cross reference table
        XREF_TEXT[0].getBytes(0, XREF_TEXT[0].length(), buf, 0);

        writer.write(buf, 0, XREF_TEXT[0].length());
        writer.writeEnd(key);

        // One entry per object plus the free entry 0: 7 objects per page, so for n = 1 the
        // subsection is "0 15".
        pdfText = "0 " + (7 * (nPages + 1) + 1);
        pdfText.getBytes(0, pdfText.length(), buf, 0);
        writer.write(buf, 0, pdfText.length());
        writer.writeEnd(key);

        XREF_TEXT[2].getBytes(0, XREF_TEXT[2].length(), buf, 0);
        writer.write(buf, 0, XREF_TEXT[2].length());
        if (writer.writeEnd(key) != 2) {
            return -9;
        }

        // Each entry is the offset padded to ten digits plus generation 0 and "n", e.g. offset
        // 1234 becomes "0000001234 00000 n"; readXrefTable relies on this fixed width when reading
        // it back.
        for (i = 0; i < 7 * (nPages + 1); i++) {
            pdfText = String.valueOf(pdfLen[i + 1]);
            scale = pdfText.length();

            for (j = 0; j < 10 - scale; j++) {
                pdfText = "0" + pdfText;
            }
            pdfText = pdfText + " 00000 n";
            pdfText.getBytes(0, pdfText.length(), buf, 0);
            writer.write(buf, 0, pdfText.length());
            writer.writeEnd(key);
        }
        String pdfTxt1 = null;

        for (i = 4; i < 6; i++) {
            pdfTxt1 = XREF_TEXT[i];
            pdfTxt1.getBytes(0, pdfTxt1.length(), buf, 0);
            writer.write(buf, 0, pdfTxt1.length());
            if (writer.writeEnd(key) != 2) {
                return -9;
            }
        }

        // /Size matches the entry count written in the xref header.
        pdfText = XREF_TEXT[6] + (7 * (nPages + 1) + 1);
        pdfText.getBytes(0, pdfText.length(), buf, 0);
        writer.write(buf, 0, pdfText.length());
        writer.writeEnd(key);

        // Root is the catalog written for this page, 1+7n.
        pdfText = XREF_TEXT[7] + "" + (1 + (7 * nPages)) + " 0 R";
        pdfText.getBytes(0, pdfText.length(), buf, 0);
        writer.write(buf, 0, pdfText.length());
        writer.writeEnd(key);

        for (i = 8; i < 10; i++) {
            pdfText = XREF_TEXT[i];
            pdfText.getBytes(0, pdfText.length(), buf, 0);
            writer.write(buf, 0, pdfText.length());
            if (writer.writeEnd(key) != 2) {
                return -9;
            }
        }

        pdfText = "" + n1;
        pdfText.getBytes(0, pdfText.length(), buf, 0);
        writer.write(buf, 0, pdfText.length());
        writer.writeEnd(key);

        pdfText = XREF_TEXT[11];
        pdfText.getBytes(0, pdfText.length(), buf, 0);
        writer.write(buf, 0, pdfText.length());
        if (writer.writeEnd(key) != 2) {
            return -9;
        }

        // Success returns 0; any writeEnd result other than 2 at the checked points aborts with
        // -9, and earlier negative results are passed back unchanged.
        return 0;
    }

    // writes the image XObject and its length object, returns the offset of the length object
    static int writeXref(
            PrinterStream writer,
            Dib dib, Snowbnd snowbnd,
            int nPages) {
        int nBits = 0;
        int nValue = 0;

        byte[] buf = new byte[100];
        short key;

        if (dib.header.biBitCount == 1) {
            nBits = 1;
        } else {
            nBits = 8;
        }

        key = KeyCipher.keyFor(PdfWriter.KEY);

        // The XObject is object 5+7n, the number the page's /XObject entry refers to.
        String xobject_nums = new String((5 + (nPages * OBJECT_LIMIT)) + " 0 obj");
        xobject_nums.getBytes(0, xobject_nums.length(), buf, 0);
        writer.write(buf, 0, xobject_nums.length());
        writer.writeEnd(key);

        for (int i = 1; i < 4; i++) {
            String pdf_text;
            pdf_text = XOBJECT_TEXT[i];
            pdf_text.getBytes(0, pdf_text.length(), buf, 0);
            writer.write(buf, 0, pdf_text.length());
            if (writer.writeEnd(key) != 2) {
                return -9; // error message
            }
        }

        // /Name is "/Snow" followed by the page number, matching the Do command in the contents
        // stream.
        String objNumInt = "" + nPages;

        objNumInt = XOBJECT_TEXT[4] + objNumInt;
        objNumInt.getBytes(0, objNumInt.length(), buf, 0);
        writer.write(buf, 0, objNumInt.length());

        writer.writeEnd(key);

        String objectWidth = XOBJECT_TEXT[5] + dib.header.biWidth;
        objectWidth.getBytes(0, objectWidth.length(), buf, 0);
        writer.write(buf, 0, objectWidth.length());

        writer.writeEnd(key);

        String objectHeight = XOBJECT_TEXT[6] + dib.header.biHeight;
        objectHeight.getBytes(0, objectHeight.length(), buf, 0);
        writer.write(buf, 0, objectHeight.length());

        writer.writeEnd(key);

        String bitCount = XOBJECT_TEXT[7] + nBits;
        bitCount.getBytes(0, bitCount.length(), buf, 0);
        writer.write(buf, 0, bitCount.length());

        writer.writeEnd(key);

        // Bilevel images get DeviceGray and CCITTFaxDecode with DecodeParms K -1 and the image
        // width and height as Columns and Rows.
        if (nBits == 1) { // 1 bit per pixel

            XOBJECT_TEXT[8].getBytes(0, XOBJECT_TEXT[8].length(), buf, 0);
            writer.write(buf, 0, XOBJECT_TEXT[8].length());
            writer.writeEnd(key);

            XOBJECT_TEXT[10].getBytes(0, XOBJECT_TEXT[10].length(), buf, 0);
            writer.write(buf, 0, XOBJECT_TEXT[8].length());
            writer.writeEnd(key);

            for (int i = 0; i < 2; i++) {
                DECODE_TEXT[i].getBytes(0, DECODE_TEXT[i].length(), buf, 0);

                writer.write(buf, 0, DECODE_TEXT[i].length());

                writer.writeEnd(key);
            }

            String decodeWidth = DECODE_TEXT[2] + dib.header.biWidth + " /Rows " + dib.header.biHeight;
            decodeWidth.getBytes(0, decodeWidth.length(), buf, 0);
            writer.write(buf, 0, decodeWidth.length());

            writer.writeEnd(key);

            for (int i = 3; i < 7; i++) {
                DECODE_TEXT[i].getBytes(0, DECODE_TEXT[i].length(), buf, 0);
                writer.write(buf, 0, DECODE_TEXT[i].length());
                writer.writeEnd(key);
            }
        } else { // 8 bit or color
            // Paletted images whose palette is grey are tagged DeviceGray, all others DeviceRGB;
            // both get DCTDecode.
            if (isGrayscale(dib) != 0) {
                XOBJECT_TEXT[8].getBytes(0, XOBJECT_TEXT[8].length(), buf, 0);
                writer.write(buf, 0, XOBJECT_TEXT[8].length());
                writer.writeEnd(key);
            } else {
                XOBJECT_TEXT[9].getBytes(0, XOBJECT_TEXT[9].length(), buf, 0);
                writer.write(buf, 0, XOBJECT_TEXT[9].length());
                writer.writeEnd(key);
            }

            XOBJECT_TEXT[11].getBytes(0, XOBJECT_TEXT[11].length(), buf, 0);
            writer.write(buf, 0, XOBJECT_TEXT[11].length());
            writer.writeEnd(key);
        }

        // /Length is an indirect reference to object 6+7n, because the stream size is known only
        // after the image data is written.
        String objLen = XOBJECT_TEXT[12] + (6 + (nPages * OBJECT_LIMIT)) + " 0 R";
        objLen.getBytes(0, objLen.length(), buf, 0);
        writer.write(buf, 0, objLen.length());
        writer.writeEnd(key);

        for (int i = 13; i < 15; i++) {
            XOBJECT_TEXT[i].getBytes(0, XOBJECT_TEXT[i].length(), buf, 0);
            writer.write(buf, 0, XOBJECT_TEXT[i].length());
            writer.writeEnd(key);
        }

        // start of image stream
        int nStart = writer.writeRaw(0, FLAG_ONE);

        if (nBits == 1) {
            nValue = FilterNone.write(writer, dib, snowbnd, 0, 4);
        } else {
            nValue = FiltZip.write(writer, dib, snowbnd);
        }

        // On a negative filter result the object is left open, and the caller returns the value
        // without writing the rest.
        if (nValue < 0) {
            return nValue; // error, unable to allocate memory
        }
        writer.writeEnd(key);

        // E.g. a start of 5000 and an end of 9000 gives a length of 4000, written below as the
        // body of the length object.
        nValue = writer.writeRaw(0, FLAG_ONE) - nStart;

        for (int i = 15; i < 17; i++) {
            XOBJECT_TEXT[i].getBytes(0, XOBJECT_TEXT[i].length(), buf, 0);
            writer.write(buf, 0, XOBJECT_TEXT[i].length());
            if (writer.writeEnd(key) != 2) {
                return -9; // error message
            }
        }

        // length object
        int objNum = writer.writeRaw(0, FLAG_ONE);

        String objNumText = (6 + (nPages * OBJECT_LIMIT)) + " 0 obj";
        objNumText.getBytes(0, objNumText.length(), buf, 0);
        writer.write(buf, 0, objNumText.length());
        writer.writeEnd(key);

        String contentsNum = "" + nValue;
        contentsNum.getBytes(0, contentsNum.length(), buf, 0);
        writer.write(buf, 0, contentsNum.length());
        writer.writeEnd(key);

        XOBJECT_TEXT[19].getBytes(0, XOBJECT_TEXT[19].length(), buf, 0);
        writer.write(buf, 0, XOBJECT_TEXT[19].length());
        writer.writeEnd(key);

        return objNum;
    }

    // reads the xref entries and the page count of the document already written
    static XrefEntry[] readEntries(
            PrinterStream writer,
            int[] pPages) {
        int nErr = 0;

        // One ScanBuffer is reused for every read: size sets how many bytes the next read or
        // findKey scan covers, and pos is the scan position inside data.
        ScanBuffer file = new ScanBuffer();
        file.writer = writer;
        file.size = 200;

        ScanState state = new ScanState();
        // This value is the end bound of the backward search and of the xref region read in
        // readXrefTable.
        state.pos = writer.writeRaw(0, 2);

        // Anything under 200 is treated as no existing document, so writeImage starts a new one.
        if (state.pos < 200) {
            pPages[0] = 0;
            return null;
        }

        file.data = new byte [BUFFER_SIZE + 100];
        if (file.data == null) {
            pPages[0] = -1;
            return null;
        }

        KeyCipher.write(file.data, 0, BUFFER_SIZE);

        // back up search for the last EOF
        int i = state.pos - 1;
        int j = 0;

        while (i > 200) {
            i -= 200;
            writer.writeRaw(i, 0);
            nErr = writer.read(file.data, 0, file.size + 10);

            if (nErr == 0) {
                pPages[0] = 0;
                return null;
            }
            // Scans backward from the last byte read to the nearest '%'; for "%%EOF" this stops on
            // the second '%', just before "EOF".
            for (j = 200 + 9; j != 0 && file.data[j] != '%'; j--);

            if (file.data[j + 1] == 'E' && file.data[j + 2] == 'O' && file.data[j + 3] == 'F') {
                // found first EOF
                break;
            }
        }

        // Reaching the first 200 bytes without finding EOF means the file is not treated as an
        // existing document.
        if (i <= 200) {
            pPages[0] = 0;
            return null;
        }

        // Sets state.pos just past the "EOF" found, so the xref region ends there.
        if (i < state.pos - 200) {
            state.pos = i + j + 4;
        }

        // When the '%' lies near the window start, the 200 bytes ending at state.pos are reread so
        // the startxref number line is in the buffer, and j is moved to the matching '%'.
        if (j < 50) {
            writer.writeRaw(state.pos - 200, 0);
            writer.read(file.data, 0, 200);
            j = 195;
        }

        // Moves back from the '%' into the previous line, then to that line's start, which holds
        // the number written after startxref.
        j -= 4;

        for (; file.data[j] != '\n' && file.data[j] != '\r'; j--);

        j++;

        // offset of the xref table after startxref
        state.text = readNumber(file.data, j);

        XrefEntry[] xrefTable = readXrefTable(state, file);

        if (xrefTable == null) {
            pPages[0] = 0;
            return null;
        }

        // Reads 1000 bytes at the pages object found through the trailer's /Root to get /Count.
        file.size = 1000;
        writer.writeRaw(state.pagesOffset, 0);
        pPages[0] = -1;

        // Loops until /Count is found; a miss calls writeRaw(-20, FLAG_ONE) and reads again, and a
        // read shorter than 100 bytes ends the loop with null.
        while (pPages[0] < 0) {
            file.pos = 0;

            KeyCipher.write(file.data, 0, BUFFER_SIZE);

            int nRetVl1 = writer.read(file.data, 0, file.size);

            if (nRetVl1 < 100) {
                return null;
            }

            pPages[0] = findKey("Count", file);

            if (pPages[0] < 0) {
                writer.writeRaw(-20, FLAG_ONE);
                pPages[0] = -1;
            }
        }

        if (pPages[0] < 0) {
            return null;
        }

        // Each page needs seven xref entries plus entry 0, so an xref of 15 entries allows at most
        // (15 - 1) / 7 = 2 pages; a larger count is an error.
        if (pPages[0] > (state.count - 1) / OBJECT_LIMIT) {
            pPages[0] = -1;
            return null;
        }

        // Leaves the stream at the old xref table's offset, using the same writeRaw(pos, 0) form
        // used before each read above.
        writer.writeRaw(state.text, 0);
        return xrefTable;
    }

    /**
     * Same effect as setSize.
     */
    private static int setPageDimensions(int width, int height) {
        PAGE_WIDTH = width;
        PAGE_HEIGHT = height;
        return 0;
    }

    /**
     * Returns 1 only when the image has fewer than 24 bits, the first palette entry's blue is at
     * most 40, and every one of the 2^bitCount palette entries (256 for 8 bits) has equal red,
     * green and blue; otherwise 0.
     */
    private static int isGrayscale(Dib dib) {
        if (dib.header.biBitCount >= 24) {
            return 0;
        }

        int nValue = ((int) dib.pRgb [0].rgbBlue) & 0xff;

        if (nValue > 40) {
            return 0;
        }

        for (int i = 0; i != 1 << dib.header.biBitCount; i++) {
            if (dib.pRgb [i].rgbBlue != dib.pRgb [i].rgbGreen) {
                return 0;
            }
            if (dib.pRgb [i].rgbBlue != dib.pRgb [i].rgbRed) {
                return 0;
            }
            if (dib.pRgb [i].rgbGreen != dib.pRgb [i].rgbRed) {
                return 0;
            }
        }

        return 1;
    }

    // reads the xref table and the trailer and finds the pages object
    private static XrefEntry[] readXrefTable(ScanState state, ScanBuffer file) {
        // The xref offset must lie inside the region ending at state.pos.
        if (state.text < 0 || state.text >= state.pos) {
            return null;
        }
        file.writer.writeRaw(state.text, 0);
        file.size = 1000;
        file.writer.read(file.data, 0, file.size);

        int i = 0;
        XrefEntry[] pXref = null;

        // look for "xref"
        for (i = 0; file.data[i] != 'x' && i < file.size; i++);

        if (file.data[i] != 'x' && file.data[i] != 'r' && file.data[i] != 'e' && file.data[i] != 'f') {
            return null;
        }

        // Skips "xref" and the line break, then past the first number of the "0 N" subsection so
        // that N is read as the entry count.
        i += 4;

        for (; file.data[i] == 10 || file.data[i] == 13; i++); // skip line breaks

        for (; file.data[i] != ' '; i++);

        i++;
        state.count = readNumber(file.data, i);

        for (; file.data[i] != 10 && file.data[i] != 13; i++);

        for (; file.data[i] == 10 || file.data[i] == 13; i++);

        // Moves to the first entry and treats everything up to state.pos as the table and trailer.
        file.writer.writeRaw(state.text + i, 0);
        file.size = state.pos - state.text;

        // each xref entry takes at least 18 bytes of the table
        if (state.count < 0 || state.count > file.size / 18) {
            return null;
        }

        // The extra bytes beyond file.size leave room for the larger read below.
        byte[] entries = new byte[file.size + 3000];
        if (entries == null) {
            return null;
        }
        if (file.writer.read(entries, 0, file.size + 1000) == 0) {
            return null;
        }

        pXref = new XrefEntry[state.count + 10];

        if (pXref == null) {
            return null;
        }

        // read xref entries
        int nIndex = 0;

        for (i = 0; i < state.count; i++) {
            pXref [i] = new XrefEntry();
        }
        // Entries have the fixed layout of a ten-digit offset, a space, a five-digit generation
        // and a space, so the n or f flag is 17 bytes from the entry start, e.g. "0000001234 00000
        // n"; line breaks after the flag are skipped.
        for (i = 0; i < state.count; i++) {
            if (nIndex + 17 >= entries.length) {
                return null;
            }
            pXref [i].offset = readNumber(entries, nIndex);

            nIndex += 17;

            if (entries [nIndex] == 'n') {
                pXref [i].inUse = 1;
            } else if (entries [nIndex] == 'f') {
                pXref [i].inUse = 0;
            } else {
                return null;
            }

            for (nIndex++; entries [nIndex] == 10 || entries [nIndex] == 13; nIndex++);
        }

        for (; entries[nIndex] != 't' && entries[nIndex + 1] == 'r'; nIndex++) {
            if (nIndex >= file.size) {
                return null;
            }
        }

        if (entries[nIndex] != 't' && entries[nIndex] != 'r' && entries[nIndex] != 'a' && entries[nIndex] != 'i') {
            return null;
        }

        for (; entries[nIndex] != 10 && entries[nIndex] != 13; nIndex++);

        for (; entries[nIndex] == 10 || entries[nIndex] == 13; nIndex++);

        // read the trailer
        file.writer.writeRaw(state.text + nIndex, 0);
        file.size = 2000;
        file.writer.read(file.data, 0, file.size);

        file.pos = 0;

        // The root object number must index the table and be marked in use; its offset is then
        // read to find /Pages.
        int root = findKey("Root", file);
        if (root < 0 || root >= state.count) {
            return null;
        }
        if (pXref [root].inUse != 0) {

            int lengthTemp = pXref [root].offset;

            file.writer.writeRaw(lengthTemp, 0);

            file.size = 2000;
            file.pos = 0;
            file.writer.read(file.data, 0, file.size);

            // find pages object
            int pages = findKey("Pages", file);
            if (pages < 0 || pages >= state.count) {
                return null;
            }

            if (pXref [pages].inUse != 0) {
                // readEntries reads the page count at this offset.
                state.pagesOffset = pXref [pages].offset;
            } else {
                return null;
            }
        } else {
            return null;
        }
        return pXref;
    }

    /**
     * Skips spaces and tabs, then reads decimal digits until a non-digit, e.g. "  1234\n" gives
     * 1234; no digits gives 0.
     */
    static int readNumber(byte[] inArray, int pos) {

        int result = 0;

        while (inArray[pos] == 32 || inArray[pos] == 9) { // skip spaces, tabs
            pos++;
        }

        while (inArray[pos] >= 48 && inArray[pos] <= 57) { // 0 - 9
            result = ((inArray[pos++] & 0xff) - 48) + result * 10;
        }

        return result;
    }

    // finds a dictionary key and reads the number after it
    static int findKey(String key, ScanBuffer file) {
        int i = 0;
        // The key bytes end with a 0 byte, which marks a complete match in the comparison loop.
        byte[] tmp = new byte [key.length() + 10];

        key.getBytes(0, key.length(), tmp, 0);
        tmp[key.length()] = 0;

        // Scans from file.pos, not from 0, and advances it, so callers reset pos before searching
        // a new read.
        while (file.pos < file.size) {
            if (file.data[file.pos] == 47) { // find key in dictionary '/'
                file.pos++;
                for (i = 0; tmp[i] != 0 && tmp[i] == file.data[file.pos]; i++, file.pos++);

                // After a full match with at least ten bytes left, skips to the next space and
                // then to the first digit, so "/Root 8 0 R" gives 8.
                if (tmp[i] == 0 && (file.pos < file.size - 10)) { // found key
                    while (file.data[file.pos] != 32) {
                        file.pos++;
                    }
                    while (file.data[file.pos] < '0' || file.data[file.pos] > '9') {
                        file.pos++;
                    }
                    return readNumber(file.data, file.pos);
                }
            } else {
                file.pos++;
            }
        }
        return -1;
    }

    // returns the offset of an xref entry
    static int readXref(int index, XrefEntry[] pXrefTable) {
        // -1 returns -1 without touching the table; writeImage uses this call and discards the
        // result.
        if (index == -1) {
            return -1;
        }

        return pXrefTable [index].offset;
    }
}
