package Snow;

/**
 * Walks from object numbers to the objects of the document through its cross-reference tables.
 */
class PdfTrees {

    /** Returns the file offset of object objNum, or a negative status when it is not there. */
    static int readRoot(PdfPageInfo page, int objNum) {
        int offset = XrefTable.readXrefEntry(page, objNum);
        if (offset < 0)
            return offset;
        // 32 bytes hold the "N G obj" header; only its leading object number is checked.
        byte[] buf = new byte[32];
        int n = PDFCommon.pdfRead(page, offset, buf, 0, buf.length);
        int pos = PDFCommon.skipWhitespace(buf, n, 0);
        // A header with a different number means the xref entry points at another object, so that
        // offset is not returned.
        if (pos < 0 || PDFCommon.readInt(buf, n, pos) != objNum)
            return pdfparse.ERR_BAD_REF;
        return offset;
    }

    /** Finds the Info object through the trailer and keeps its offset as the info reference. */
    static int readInfo(PdfPageInfo page, PdfXrefEntry entry) {
        int result = XrefTable.readInfoEntry(page, entry);
        if (result >= 0)
            page.infoRef = page.infoOffset;
        return result;
    }

    static void release(PdfPageInfo page) {
        XrefTable.freeXrefTables(page);
        // The list head is cleared so a later walk starts from no tables.
        page.firstXrefTable = null;
    }
}
