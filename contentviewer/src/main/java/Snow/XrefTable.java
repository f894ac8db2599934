/*
 * Builds a singly linked list of cross-reference sections on pageInfo.firstXrefTable and resolves
 * object numbers through it. loadXrefTables turns a start offset into a section position. It then
 * repeatedly parses a section header with readXrefTable, appends the result, and computes the next
 * position from the entry count. readXrefEntry walks the finished list to find the section
 * covering an object number and reads its 20-byte entry. readInfoEntry uses it to fill
 * pageInfo.infoOffset, so loadXrefTables must run first, and freeXrefTables releases the nodes.
 */
package Snow;

class XrefTable {
    int firstObject;
    /**
     * Set to the section start, then advanced past the two header numbers so that it marks the
     * first entry.
     */
    int offset;
    int entryCount;
    XrefTable next;

    /**
     * Reads up to 256 bytes at offset, skips the first token and the spaces after it, and returns
     * the absolute position reached: offset 500 with pos 10 gives 510. Returns -1 when the read
     * fails.
     */
    public static int readStartXref(PdfPageInfo pageInfo, int offset) {
        byte[] buf = (byte[]) PDFCommon.pdfNew(356);
        int size = PDFCommon.pdfRead(pageInfo, offset, buf, 0, 256);
        if (size < 0) {
            pdfparse.pdfFree(buf);
            return -1;
        }
        int pos = PDFCommon.findToken(buf, size, 0);
        pos = PDFCommon.skipSpaces(buf, size, pos);
        pdfparse.pdfFree(buf);
        return offset + pos;
    }

    public static XrefTable readXrefTable(PdfPageInfo pageInfo, int offset) {
        XrefTable xrefTable;
        int pos;
        byte[] buf = (byte[]) PDFCommon.pdfNew(356);
        int size = PDFCommon.pdfRead(pageInfo, offset, buf, 0, 256);
        int startxref = PDFCommon.findToken(buf, size, 0);
        int trailer = PDFCommon.findXrefKeyword(buf, size, startxref);
        if (trailer < 0) {
            trailer = size;
        }
        // Finding a trailer keyword means no entry table is built here; instead the number after
        // startxref is followed recursively as another location, unless it leads back to this same
        // offset, which would otherwise recurse without end.
        if (PDFCommon.findKeyword(buf, trailer, startxref, "trailer") >= 0 || PDFCommon.findKeyword(buf, trailer, startxref, "railer") >= 0) {
            pos = PDFCommon.skipSpaces(buf, size, startxref);
            // Only the first trailer seen sets xrefOffset, which readInfoEntry later searches for
            // /Info.
            if (pageInfo.xrefOffset == 0) {
                pageInfo.xrefOffset = offset + pos;
            }
            pdfparse.pdfFree(buf);
            int xrefStm = PDFCommon.readNumberAt(pageInfo, offset + pos, null);
            if (xrefStm >= 0) {
                int nextXref = readStartXref(pageInfo, xrefStm);
                if (nextXref != offset) {
                    return readXrefTable(pageInfo, nextXref);
                }
            }
            return null;
        }
        xrefTable = new XrefTable();
        xrefTable.offset = offset;
        pos = PDFCommon.findToken(buf, size, startxref);
        if (!PDFCommon.matchesAt(buf, size, pos)) {
            pdfparse.pdfFree(buf);
            return null;
        }
        // The header holds two integers, the first object number and then the entry count; if
        // either is missing the method returns null.
        xrefTable.firstObject = PDFCommon.readInt(buf, size, pos);
        pos = PDFCommon.skipSpaces(buf, size, pos);
        if (!PDFCommon.matchesAt(buf, size, pos)) {
            pdfparse.pdfFree(buf);
            return null;
        }
        xrefTable.entryCount = PDFCommon.readInt(buf, size, pos);
        pos = PDFCommon.skipSpaces(buf, size, pos);
        xrefTable.offset += pos;
        // Leaves the stream positioned at the first entry.
        pdfparse.img_seek_mem(pageInfo.stream, xrefTable.offset, 0);
        pdfparse.pdfFree(buf);
        return xrefTable;
    }

    /**
     * Always returns 0. Stops when a section fails to parse, when its offset is already linked,
     * when its count is negative, or when the next position would overflow int.
     */
    public static int loadXrefTables(PdfPageInfo pageInfo, int offset) {
        XrefTable xrefTable0 = null;
        XrefTable xrefTableCur = null;
        int xrefOffset = readStartXref(pageInfo, offset);
        while (true) {
            xrefTable0 = readXrefTable(pageInfo, xrefOffset);
            if (xrefTable0 == null) {
                return 0;
            }
            if (pageInfo.firstXrefTable == null) {
                pageInfo.firstXrefTable = xrefTable0;
            } else {
                for (XrefTable seen = pageInfo.firstXrefTable; seen != null; seen = seen.next) {
                    if (seen.offset == xrefTable0.offset) {
                        return 0;
                    }
                }
                // xrefTableCur is null only on the first pass over a list that already exists, so
                // the tail is found by walking just once.
                if (xrefTableCur == null) {
                    for (xrefTableCur = pageInfo.firstXrefTable; xrefTableCur.next != null; xrefTableCur = xrefTableCur.next) {
                    }
                }
                xrefTableCur.next = xrefTable0;
            }
            xrefTableCur = xrefTable0;
            // each xref entry takes 20 bytes
            if (xrefTableCur.entryCount < 0) {
                return 0;
            }
            // The next section is taken to follow directly: offset 1000 with 5 entries gives 1100.
            long nextOffset = (long) xrefTableCur.offset + ((long) xrefTableCur.entryCount * 20L);
            if (nextOffset > Integer.MAX_VALUE) {
                return 0;
            }
            xrefOffset = (int) nextOffset;
        }
    }

    public static int readXrefEntry(PdfPageInfo pageInfo, int entryId) {
        byte[] buf = null;
        XrefTable xrefTableCur = pageInfo.firstXrefTable;
        while (xrefTableCur != null) {
            // Example: firstObject 10, entryCount 5 and id 12 read 20 bytes at offset + 40.
            if (xrefTableCur.firstObject <= entryId && entryId < xrefTableCur.firstObject + xrefTableCur.entryCount) {
                int offset = xrefTableCur.offset + ((entryId - xrefTableCur.firstObject) * 20);
                buf = new byte[20];
                if (PDFCommon.pdfRead(pageInfo, offset, buf, 0, 20) != 20) {
                    // -12 signals both a short read and an id that no section covers.
                    return -12;
                }
                int result = PDFCommon.readInt(buf, 20, 0);
                pdfparse.delete(buf);
                return result;
            }
            xrefTableCur = xrefTableCur.next;
        }
        return -12;
    }

    static final int readInfoEntry(PdfPageInfo pageInfo, PdfXrefEntry entry) {
        PDF_KEY key = pdfparse.newPdfKey();
        int result = PDFCommon.findTrailerKey(pageInfo, null, 0, pageInfo.xrefOffset, "/Info", key, false);
        if (result >= 0) {
            // Key data of type 9 is parsed as an integer object number. Zero or a negative number
            // gives -32, any other key type gives -37, and a failed lookup passes its negative
            // result through.
            if (key.type == 9) {
                result = PDFCommon.readInt(key.data, key.length, 0);
                if (result > 0) {
                    pageInfo.infoOffset = readXrefEntry(pageInfo, result);
                } else {
                    result = -32;
                }
            } else {
                result = -37;
            }
        }
        PDFCommon.pdfFreePdfKey(key);
        return result;
    }

    public static int freeXrefTables(PdfPageInfo pageInfo) {
        XrefTable xrefTableTmp = pageInfo.firstXrefTable;
        XrefTable xrefTableCur = null;
        while (xrefTableTmp != null) {
            // next is saved before the node is deleted.
            xrefTableCur = xrefTableTmp;
            xrefTableTmp = xrefTableTmp.next;
            pdfparse.delete(xrefTableCur);
        }
        return -12;
    }
}
