/*
 * Static helpers that read a PDF's structure into a shared PdfPageInfo record. They check the
 * header, scan back from the end of the file for startxref, and parse xref lines. They resolve
 * /Root, /Pages, the info strings, the filter and the rotation through PDFCommon.lookupKey, and
 * walk /Parent chains to inherit page boxes and rotation. The readers move page.stream's position,
 * and several of them seek back to a saved position afterwards; findPages needs catalogRef from
 * findRoot. The rest builds glyph-grid content streams and wraps allocation, string and stream
 * calls.
 */
package Snow;

import java.text.DecimalFormat;
import java.util.Hashtable;

public class pdfparse {

    /**
     * Bytes read per scan window by stringHeader and findStartXref; both allocate 100 bytes more,
     * so a look-ahead such as header[i + 1] on the last byte read stays inside the array.
     */
    static final int BUF_SIZE = 256;
    static final int FONT_TABLE_SIZE = 127;
    static final int KIND_NONE = 0;
    static final int KIND_ONE = 1;
    static final int NOT_FOUND = -1;
    static final int ERR_XREF_LINE = -2;
    static final int ERR_NO_STARTXREF = -3;
    static final int ERR_CODE_4 = -4;
    static final int ERR_CODE_5 = -5;
    static final int ERR_CODE_6 = -6;
    static final int ERR_CODE_7 = -7;
    static final int ERR_CODE_8 = -8;
    static final int ERR_CODE_9 = -9;
    static final int ERR_CODE_11 = -11;
    static final int ERR_CODE_12 = -12;
    /**
     * Callers such as readInfoObject and findParentChain treat this code as "go on" rather than as
     * a failure: the info chain continues, and the parent walk moves up one level.
     */
    static final int RETRY = -13;
    static final int ERR_NO_MEMORY = -14;
    static final int ERR_CODE_15 = -15;
    static final int ERR_CODE_16 = -16;
    static final int ERR_NO_STRING = -17;
    static final int ERR_CODE_18 = -18;
    static final int ERR_CODE_21 = -21;
    static final int ERR_CODE_22 = -22;
    static final int ERR_CODE_23 = -23;
    static final int ERR_CODE_27 = -27;
    static final int ERR_CODE_28 = -28;
    static final int ERR_CODE_29 = -29;
    static final int ERR_CODE_30 = -30;
    static final int ERR_CODE_31 = -31;
    static final int ERR_BAD_REF = -32;
    static final int ERR_CODE_33 = -33;
    static final int ERR_CODE_34 = -34;
    static final int ERR_CODE_35 = -35;
    static final int ERR_UNKNOWN_FILTER = -36;
    static final int ERR_CODE_37 = -37;
    static final int ERR_NO_ROOT = -38;
    static final int ERR_NO_PAGES = -39;
    static final int ERR_CODE_40 = -40;
    static final int ERR_CODE_41 = -41;
    static final int ERR_AUTHOR = -42;
    static final int ERR_MOD_DATE = -43;
    static final int ERR_CREATION_DATE = -44;
    static final int ERR_PRODUCER = -45;
    static final int ERR_ROTATE = -46;
    static final int ERR_TITLE = -46;
    static final int ERR_CODE_47 = -47;
    static final int ERR_CODE_48 = -48;
    static final int ERR_FILTER = -49;
    static final int ERR_CODE_98 = -98;
    static final int ERR_CODE_99 = -99;
    static final int KEY_TYPE_0 = 0;
    /**
     * These key types match the literals the readers compare against key.type: 1 for numbers
     * (/Rotate), 2 for strings (the info entries), 3 for names (/Filter) and 9 for references
     * (/Root, /Pages).
     */
    static final int KEY_NUMBER = 1;
    static final int KEY_STRING = 2;
    static final int KEY_NAME = 3;
    static final int KEY_TYPE_4 = 4;
    static final int KEY_TYPE_5 = 5;
    static final int KEY_TYPE_6 = 6;
    static final int KEY_TYPE_7 = 7;
    static final int KEY_TYPE_8 = 8;
    static final int KEY_REF = 9;
    /**
     * Whence values passed as the second argument of PrinterStream.seek.
     */
    static final int SEEK_END = 2;
    static final int SEEK_CUR = 1;
    static final int SEEK_SET = 0;
    /**
     * initPageInfo sizes the font array at MAX_FONTS + 1 slots.
     */
    static final int MAX_FONTS = 250;
    static byte[] PADDING_BYTES = {40,
            -65, 78, 94, 78, 117, -118, 65, 100, 0, 78, 86, -1, -6, 1, 8, 46, 46, 0, -74, -48, 104, 62, -128, 47, 12,
            -87, -2, 100, 83, 105, 122};

    /**
     * Sets every reference, count and rotation field to zero and allocates a 16-byte work buffer,
     * the font array and new media and crop boxes. The loop nulls only the first MAX_FONTS slots,
     * and a new array already holds null in every slot.
     */
    static void initPageInfo(PdfPageInfo page) {
        page.startXref = 0;
        page.trailerRef = 0;
        page.catalogRef = 0;
        page.pagesRef = 0;
        page.infoRef = 0;
        page.objectCount = 0;
        page.pageRef = 0;
        page.pageCount = 0;
        page.pageIndex = 0;
        page.xrefSize = 0;
        page.workBuffer = newByteArray(16);
        page.rotate = 0;
        page.fonts = newFontInfoArray(MAX_FONTS + 1);
        for (int i = 0; i < MAX_FONTS; i++)
            page.fonts[i] = null;
        page.mediaBox = newPdfRectInfo();
        page.cropBox = (newPdfRectInfo());
        page.rotate = 0;
        page.fontCount = 0;
    }

    /**
     * Seeks to offset 0, reads up to BUF_SIZE bytes and inspects only the first '%' found. The
     * result becomes 0 when PDFCommon.startsWith returns false for "PDF-" at the byte after it. A
     * CR LF or bare LF before any '%', an empty read or a negative count returns NOT_FOUND. The
     * stream is left just after the bytes read.
     */
    static final int stringHeader(PdfPageInfo page) {
        byte[] header = newByteArray(BUF_SIZE + (10 * 10));
        int result = NOT_FOUND;
        page.stream.seek(0, SEEK_SET);
        if (header != null) {
            int count = page.stream.read(header, 0, BUF_SIZE);
            if (count >= 0) {
                for (int i = 0; i < count; i++) {
                    if (header[i] == '%') {
                        i++;
                        if (!PDFCommon.startsWith(header, i, "PDF-"))
                            result = 0;
                        return result;
                    }
                    if ((header[i] == '\r' && header[i + 1] == '\n') || (header[i] == '\n'))
                        return result;
                }
                return result;
            }
        }
        return result;
    }

    /**
     * Reads one byte at each offset from the end, stepping one byte further back on each pass. On
     * an 's', it re-seeks there and reads a window. When the startsWith check passes,
     * PDFCommon.findBytes locates the digits and findBytesFrom scans them into page.startXref. It
     * returns 0 only for a positive offset, otherwise ERR_NO_STARTXREF.
     */
    static final int findStartXref(PdfPageInfo page) {
        byte intArr[] = newByteArray(BUF_SIZE + (10 * 10));
        int offset = 1;
        int fileEnd = page.stream.seek(-offset, SEEK_END);
        int bytesRead = 0;
        int result = ERR_NO_STARTXREF;
        // scan backwards from the end of the file for the "startxref" keyword
        while (bytesRead >= 0) {
            byte seekBack = page.stream.readByte();
            // bytesRead holds the stream position here and the seek result at the bottom of the
            // loop, so a negative seek result, as when the scan passes the file start, ends the
            // loop.
            bytesRead = page.stream.position;
            if (seekBack == 's') {
                page.stream.seek(-offset, SEEK_END);
                if (page.stream.read(intArr, 0, BUF_SIZE) >= 9
                        && !PDFCommon.startsWith(intArr, 0, "startxref")) {
                    int digits = PDFCommon.findBytes(intArr, intArr.length, 9);
                    if (digits > 0) {
                        page.startXref = findBytesFrom(intArr, digits);
                        if (page.startXref > 0)
                            result = 0;
                    }
                    // The first window that passes the check ends the search whether or not a
                    // number was found, so an earlier 's' in the file is never tried.
                    break;
                }
            }
            offset++;
            bytesRead = page.stream.seek(-offset, SEEK_END);
        }
        // fileEnd is what the first seek returned, so the stream goes back to that position
        // however far back the scan went.
        page.stream.seek(fileEnd, SEEK_SET);
        return result;
    }

    /**
     * Reads two integers from an xref line into first[0] and second[0]. Example "0 6\r" with
     * length 4: idx 0 is a digit, first=0; the next loop stops at the space at idx 1; the skip
     * reaches '6' at idx 2, second=6, result 0. With no digit in the first length bytes the result
     * stays ERR_XREF_LINE.
     */
    static final int parseXrefLine(byte[] line, int length, int[] first,
                                   int[] second) {
        int result = ERR_XREF_LINE;
        int idx = 0;
        while (idx < length && PDFCommon.isDigit(line[idx]) == false)
            idx++;
        if (idx < length) {
            first[0] = findBytesFrom(line, idx);
            while (idx < length && (line[idx] != ' ' && line[idx] != '\r'))
                idx++;
            // This skip may run up to 10 bytes past length, so line must be at least length + 10
            // bytes long unless the second number lies within length.
            while (idx < length + 10 && PDFCommon.isDigit(line[idx]) == false)
                idx++;
            if (idx < length + 10) {
                second[0] = findBytesFrom(line, idx);
                result = 0;
            }
        }
        return result;
    }

    /**
     * Looks up /Pages in the catalog object, so findRoot must have set catalogRef first. A
     * reference value has its object number scanned and resolved by PdfTrees.readRoot into
     * pagesRef. A non-positive number gives ERR_BAD_REF, another key type ERR_NO_PAGES, and a
     * negative lookup result is returned unchanged.
     */
    static final int findPages(PdfPageInfo page, PdfXrefEntry entry) {
        PDF_KEY key = newPdfKey();
        int offset = PDFCommon.lookupKey(page, null, 0, page.catalogRef,
                "/Pages", key, false);
        if (offset >= 0) {
            if (key.type == 9) {
                offset = findBytesFrom(key.value, 0);
                if (offset > 0)
                    page.pagesRef = PdfTrees.readRoot(page, offset);
                else
                    offset = ERR_BAD_REF;
            } else
                offset = ERR_NO_PAGES;
        }
        return offset;
    }

    /**
     * Looks up /Root in the trailer object and stores the resolved reference in catalogRef. The
     * error rules match findPages, with ERR_NO_ROOT for a value that is not a reference.
     */
    static final int findRoot(PdfPageInfo page, PdfXrefEntry entry) {
        PDF_KEY key = newPdfKey();
        int offset = PDFCommon.lookupKey(page, null, 0, page.trailerRef, "/Root",
                key, false);
        if (offset >= 0) {
            if (key.type == 9) {
                offset = findBytesFrom(key.value, 0);
                if (offset > 0)
                    page.catalogRef = PdfTrees.readRoot(page, offset);
                else
                    offset = ERR_BAD_REF;
            } else
                offset = ERR_NO_ROOT;
        }
        return offset;
    }

    /**
     * Copies count bytes from src starting at srcIdx into dst starting at index 0; dst must hold
     * at least count bytes.
     */
    static final void copyBytes(byte[] dst, byte[] src, int srcIdx, int count) {
        int from = srcIdx;
        int to = 0;
        for (int i = 0; i < count; i++)
            dst[to++] = src[from++];
    }

    /**
     * Releases the graphic objects only when they exist, then has PdfTrees release its state for
     * the page; release() calls only this.
     */
    static final void initRefs(PdfPageInfo page) {
        if (page.graphicObjects != null)
            releaseCoords(page.graphicObjects, page);
        PdfTrees.release(page);
    }

    static final void releaseX(PdfXrefEntry entry) {

    }

    static final void releaseStream(PdfStreamContents contents) {

    }

    static final void releaseCoords(Coordinates[] objects,
                                    PdfPageInfo page) {

    }

    /**
     * Stores /Rotate in target.rotate only when the value is a number (type 1). A RETRY from the
     * lookup passes through, which lets findParentChain try the parent.
     */
    static final int readRotate(PdfPageInfo page, int ref, PdfPageInfo target) {
        PDF_KEY key = newPdfKey();
        int offset = PDFCommon.lookupKey(page, null, 0, ref, "/Rotate", key,
                false);
        if (offset >= 0) {
            if (key.type == 1)
                target.rotate = findBytesFrom(key.value, 0);
            else
                offset = ERR_ROTATE;
        }
        return offset;
    }

    /**
     * Requires /Filter to be a name (type 3). PDFCommon.findObject supplies its length, and the
     * bytes are copied into name with a zero after them. The check length < name.length keeps room
     * for that terminator, e.g. a 12-byte name needs at least 13 bytes. Otherwise the result is
     * ERR_FILTER.
     */
    static final int readFilter(PdfPageInfo page, int ref, byte[] name) {
        PDF_KEY key = newPdfKey();
        int offset = PDFCommon.lookupKey(page, null, 0, ref, "/Filter", key,
                false);
        if (offset >= 0) {
            if (key.type == 3) {
                int length = PDFCommon.findObject(key.value, key.length, 0);
                if (length >= 0 && length < name.length && length <= key.value.length) {
                    copyBytes(name, key.value, 0, length);
                    name[length] = 0;
                } else
                    offset = ERR_FILTER;
            } else
                offset = ERR_FILTER;
        }
        return offset;
    }

    /**
     * PdfTrees.readInfo runs first, then Author, ModDate, CreationDate, Producer, Title and
     * Subject are read from page.infoRef in that order. Each read runs only when the previous code
     * was non-negative or RETRY, so any other negative code stops the chain and is returned. The
     * last read's code, RETRY included, is the result.
     */
    static final int readInfoObject(PdfPageInfo page, PdfXrefEntry entry) {
        int offset;
        offset = PdfTrees.readInfo(page, entry);
        if (offset >= 0) {
            offset = readAuthor(page, page.infoRef, page);
            if (offset >= 0 || offset == RETRY) {
                offset = readModDate(page, page.infoRef, page);
                if (offset >= 0 || offset == RETRY) {
                    offset = readCreationDate(page, page.infoRef, page);
                    if (offset >= 0 || offset == RETRY) {
                        offset = readProducer(page, page.infoRef, page);
                        if (offset >= 0 || offset == RETRY) {
                            offset = readTitle(page, page.infoRef, page);
                            if (offset >= 0 || offset == RETRY)
                                offset = readSubject(page, page.infoRef, page);
                        }
                    }
                }
            }
        }
        return offset;
    }

    /**
     * Copies the first parenthesised string, parentheses included, into dest with a zero after it,
     * truncated to dest.length. Only the first '(' is tried, and its end is the first ')' not
     * directly after a backslash. Example "ab(x)c": i=2, j=4, count=3, so dest gets "(x)" then 0.
     * With no '(' or no closing ')' the result stays ERR_NO_STRING.
     */
    static final int parseTrailerString(byte[] text, int length, byte[] dest,
                                        byte[] extra) {
        int result = ERR_NO_STRING;
        for (int i = 0; i < length; i++) {
            if (text[i] == '(') {
                for (int j = i + 1; j < length; j++) {
                    if (text[j] == ')' && text[j - 1] != '\\') {
                        int count = j - i + 1;
                        byte[] buff = newByteArray(count + 1);
                        if (buff != null) {
                            copyBytes(buff, text, i, count);
                            buff[count] = 0;
                            arraycopy(buff, 0, dest, 0, Math.min(count + 1, dest.length));
                            result = 0;
                        } else {
                            result = ERR_NO_MEMORY;
                        }
                        break;
                    }
                }
                break;
            }
        }
        return result;
    }

    /**
     * Each info reader takes the value only when lookupKey reports a string (type 2) and stores
     * the key.value array itself in the target field.
     */
    static final int readAuthor(PdfPageInfo page, int ref, PdfPageInfo target) {
        PDF_KEY key = newPdfKey();
        int offset = PDFCommon.lookupKey(page, null, 0, ref, "/Author", key,
                false);
        if (offset >= 0) {
            if (key.type == 2)
                target.author = key.value;
            else
                offset = ERR_AUTHOR;
        }
        return offset;
    }

    static final int readModDate(PdfPageInfo page, int ref, PdfPageInfo target) {
        PDF_KEY key = newPdfKey();
        int offset = PDFCommon.lookupKey(page, null, 0, ref, "/ModDate", key,
                false);
        if (offset >= 0) {
            if (key.type == 2)
                target.modDate = key.value;
            else
                offset = ERR_MOD_DATE;
        }
        return offset;
    }

    static final int readCreationDate(PdfPageInfo page, int ref,
                                      PdfPageInfo target) {
        PDF_KEY key = newPdfKey();
        int offset = PDFCommon.lookupKey(page, null, 0, ref,
                "/CreationDate", key, false);
        if (offset >= 0) {
            if (key.type == 2)
                target.creationDate = key.value;
            else
                offset = ERR_CREATION_DATE;
        }
        return offset;
    }

    static final int readProducer(PdfPageInfo page, int ref, PdfPageInfo target) {
        PDF_KEY key = newPdfKey();
        int offset = PDFCommon.lookupKey(page, null, 0, ref, "/Producer", key,
                false);
        if (offset >= 0) {
            if (key.type == 2)
                target.producer = key.value;
            else
                offset = ERR_PRODUCER;
        }
        return offset;
    }

    static final int readTitle(PdfPageInfo page, int ref, PdfPageInfo target) {
        PDF_KEY key = newPdfKey();
        int offset = PDFCommon.lookupKey(page, null, 0, ref, "/Title", key,
                false);
        if (offset >= 0) {
            if (key.type == 2)
                target.title = key.value;
            else
                offset = ERR_TITLE;
        }
        return offset;
    }

    static final int readSubject(PdfPageInfo page, int ref, PdfPageInfo target) {
        PDF_KEY key = newPdfKey();
        int offset = PDFCommon.lookupKey(page, null, 0, ref, "/Subject", key,
                false);
        if (offset >= 0) {
            // A /Subject that is not a string is reported with the ERR_TITLE code.
            if (key.type == 2)
                target.subject = key.value;
            else
                offset = ERR_TITLE;
        }
        return offset;
    }

    /**
     * Lexicographic String.compareTo; a null a throws NullPointerException.
     */
    static final int compareStrings(String a, String b) {
        return a.compareTo(b);
    }

    static final boolean stringsEqual(String a, String b) {
        return a.equals(b);
    }

    // true when the bytes at offset do not spell text (or contain a zero byte)
    static final boolean bytesDiffer(byte[] bytes, int offset, String text, int length) {
        // A negative offset counts as a mismatch.
        if (offset < 0)
            return true;
        int i = 0;
        // Example: bytes "Type\0" at offset 0, text "Type", length 4: no zero in the first 4
        // bytes, the decoded "Type" equals text, so the result is false.
        while (i < length && bytes[i + offset] != 0)
            i++;
        // A zero byte within the first length bytes means the bytes differ, and no String is
        // built.
        if (i < length)
            return true;
        String found = new String(bytes, offset, length);
        int compareTo = found.compareTo(text);
        pdfFree(found);
        return compareTo != 0;
    }

    /**
     * Counts bytes before the first zero, or the whole array length when there is no zero.
     */
    static final int zeroTerminatedLength(byte[] bytes) {
        int result = 0;
        while (result < bytes.length && bytes[result] != 0)
            result++;
        return result;
    }

    /**
     * Resolves the page's media box, crop box and rotation in three walks up the /Parent chain,
     * each starting at page.pageRef. Each walk moves to the parent only while its reader returns
     * RETRY. Media boxes are created when null. The crop walk and the rotation walk run only when
     * the media walk ended non-negative, and the stream is seeked back to savedPosition at the
     * end.
     */
    static final int findParentChain(PdfPageInfo page, PdfXrefEntry entry) {
        PrinterStream stream = page.stream;
        int parentRef = page.pageRef;
        int savedPosition = stream.seek(parentRef, SEEK_SET);
        PDF_KEY key = newPdfKey();
        if (page.mediaBox == null)
            page.mediaBox = newPdfRectInfo();
        if (page.cropBox == null)
            page.cropBox = newPdfRectInfo();
        int offset;
        // walk up the /Parent chain until the page box is found; without one use 612 x 792
        do {
            offset = PDFCommon.readObjectRef(page, parentRef);
            if (offset != RETRY)
                break;
            key.value = null;
            if (PDFCommon.lookupKey(page, null, 0, parentRef, "/Parent",
                    key, false) < 0) {
                page.mediaBox.width = 0.;
                page.mediaBox.height = 0.;
                page.mediaBox.x = 612.;
                page.mediaBox.y = 792.;
                offset = 0;
                break;
            }
            // The /Parent value's object number is resolved by PdfTrees.readRoot. A non-positive
            // number sets ERR_BAD_REF, which ends the loop and skips the crop and rotation walks.
            int parent = findBytesFrom(key.value, 0);
            key.value = null;
            offset = 0;
            if (parent > 0)
                parentRef = PdfTrees.readRoot(page, parent);
            else
                offset = ERR_BAD_REF;
        } while (offset >= 0);
        if (offset >= 0) {
            // The crop box starts as a copy of the media box, so without an inherited crop box it
            // matches the media box.
            page.cropBox.x = page.mediaBox.x;
            page.cropBox.y = page.mediaBox.y;
            page.cropBox.width = page.mediaBox.width;
            page.cropBox.height = page.mediaBox.height;
            PDFCommon.releaseObject(page.mediaBox);
            int backref = page.pageRef;
            stream.seek(backref, SEEK_SET);
            while (PDFCommon.readPageBox(page, backref) == RETRY) {
                key.value = null;
                if (PDFCommon.lookupKey(page, null, 0, backref, "/Parent",
                        key, false) < 0) {
                    break;
                }
                int parent = findBytesFrom(key.value, 0);
                key.value = null;
                int status = 0;
                if (parent > 0)
                    backref = PdfTrees.readRoot(page, parent);
                else
                    status = ERR_BAD_REF;
                // A bad parent reference ends only the crop search; offset stays as the media walk
                // left it.
                if (status < 0)
                    break;
            }
            int rotateRef = page.pageRef;
            stream.seek(rotateRef, SEEK_SET);
            do {
                offset = readRotate(page, rotateRef, page);
                if (offset != RETRY)
                    break;
                key.value = null;
                if (PDFCommon.lookupKey(page, null, 0, rotateRef, "/Parent",
                        key, false) < 0) {
                    // A page tree with no /Rotate anywhere up the chain keeps the existing rotate
                    // value and still succeeds.
                    offset = 0;
                    break;
                }
                int parent = findBytesFrom(key.value, 0);
                key.value = null;
                offset = 0;
                if (parent > 0)
                    rotateRef = PdfTrees.readRoot(page, parent);
                else
                    offset = ERR_BAD_REF;
            } while (offset >= 0);
        }
        stream.seek(savedPosition, SEEK_SET);
        return offset;
    }

    /**
     * Returns dict.clone() with value set to val; what the clone shares with dict depends on
     * CloneableState.clone.
     */
    static CloneableState makeSampleDict(CloneableState dict, double val) {
        CloneableState floatInfo = (CloneableState) dict.clone();
        floatInfo.value = val;
        return floatInfo;
    }

    // trims whitespace around source[startIdx..endIdx) and moves the result to the front
    static final void copyBytesRange(byte[] source, int startIdx, int endIdx) {
        byte[] newstring = new byte[endIdx];
        int i = startIdx;
        while (i < endIdx && (source[i] >= '\t' && source[i] <= '\r' || source[i] == ' '))
            i++;
        int j = endIdx - 1;
        // Example: "  ab " with start 0, end 5: i=2, j=3, "ab" moves to indexes 0 and 1 and index
        // 2 gets 0. When the whole range is whitespace, j ends at i - 1, nothing is copied and
        // source[0] becomes 0.
        while (j >= i && (source[j] >= '\t' && source[j] <= '\r' || source[j] == ' '))
            j--;
        arraycopy(source, i, newstring, 0, j - i + 1);
        arraycopy(newstring, 0, source, 0, j - i + 1);
        source[j - i + 1] = '\0';
    }


    /**
     * Appends one text object: a 16-point font at x = marginleft, y = 700, then the 16 hex codes
     * colname followed by 0 to f, each 40 units below the last. For colname "4" this shows <40>
     * through <4f>, ending at y 700 - 15*40 = 100.
     */
    static public void seeGlyphCol(StringBuffer sb, String fontname, int marginleft, String colname) {
        int fontsize = 16;
        int marginbottom = 40;
        sb.append(" BT ");
        sb.append("1 0 0 1 " + marginleft + " 700 Tm ");
        sb.append(fontname + " " + fontsize + " Tf ");
        sb.append("<" + colname + "0> Tj 0 -" + marginbottom + " Td <" + colname + "1> Tj 0 -" + marginbottom + " Td <" + colname + "2> Tj 0 -" + marginbottom + " Td <" + colname + "3> Tj 0 -" + marginbottom + " Td <" + colname + "4> Tj 0 -" + marginbottom + " Td <" + colname + "5> Tj 0 -" + marginbottom + " Td <" + colname + "6> Tj 0 -" + marginbottom + " Td <" + colname + "7> Tj 0 -" + marginbottom + " Td <" + colname + "8> Tj 0 -" + marginbottom + " Td <" + colname + "9> Tj 0 -" + marginbottom + " Td <" + colname + "a> Tj 0 -" + marginbottom + " Td <" + colname + "b> Tj 0 -" + marginbottom + " Td <" + colname + "c> Tj 0 -" + marginbottom + " Td <" + colname + "d> Tj 0 -" + marginbottom + " Td <" + colname + "e> Tj 0 -" + marginbottom + " Td <" + colname + "f> Tj ");
        sb.append(" ET ");
    }

    /**
     * Same text setup as seeGlyphCol, but shows the single hex code name.
     */
    static public void seeGlyphIx(StringBuffer sb, String fontname, int marginleft, String name) {
        int fontsize = 16;
        int marginbottom = 40;
        sb.append(" BT ");
        sb.append("1 0 0 1 " + marginleft + " 700 Tm ");
        sb.append(fontname + " " + fontsize + " Tf ");
        sb.append("<" + name + "> Tj 0 -" + marginbottom + " Td Tj ");
        sb.append(" ET ");
    }


    /**
     * Sets RenderOptions.FLAG to true as a side effect, then emits a 612 x 792 rectangle and black
     * fill and stroke colours. It adds 16 columns for high digits 0 to f at x = 55, 85, ..., 505,
     * which together cover every single-byte code 00 to ff. The bytes use the platform default
     * charset.
     */
    static public byte[] seeGlyphs(String fontname) {
        int marginleft = 25;
        int step = 30;
        int c = marginleft;
        boolean isSimple = true;
        RenderOptions.FLAG = isSimple;

        StringBuffer sb = new StringBuffer();
        sb.append("0 0 612 792 re ");
        sb.append("0 0 0 scn ");
        sb.append("0 0 0 SCN ");
        c = c + step;
        seeGlyphCol(sb, fontname, c, "0");
        c = c + step;
        seeGlyphCol(sb, fontname, c, "1");
        c = c + step;
        seeGlyphCol(sb, fontname, c, "2");
        c = c + step;
        seeGlyphCol(sb, fontname, c, "3");
        c = c + step;
        seeGlyphCol(sb, fontname, c, "4");
        c = c + step;
        seeGlyphCol(sb, fontname, c, "5");
        c = c + step;
        seeGlyphCol(sb, fontname, c, "6");
        c = c + step;
        seeGlyphCol(sb, fontname, c, "7");
        c = c + step;
        seeGlyphCol(sb, fontname, c, "8");
        c = c + step;
        seeGlyphCol(sb, fontname, c, "9");
        c = c + step;
        seeGlyphCol(sb, fontname, c, "a");
        c = c + step;
        seeGlyphCol(sb, fontname, c, "b");
        c = c + step;
        seeGlyphCol(sb, fontname, c, "c");
        c = c + step;
        seeGlyphCol(sb, fontname, c, "d");
        c = c + step;
        seeGlyphCol(sb, fontname, c, "e");
        c = c + step;
        seeGlyphCol(sb, fontname, c, "f");


        return sb.toString().getBytes();
    }

    /**
     * One column per entry in chars, starting at x = 55 and moving 30 right each time. From the
     * 20th entry on, x = 25 + 20*30 = 625 lies past a 612-wide page. RenderOptions.FLAG is not
     * changed.
     */
    static public byte[] seeChars(String fontname, String[] chars) {
        int marginleft = 25;
        int step = 30;
        int c = marginleft;

        StringBuffer sb = new StringBuffer();
        sb.append("0 0 612 792 re ");
        sb.append("0 0 0 scn ");
        sb.append("0 0 0 SCN ");

        for (int i = 0; i < chars.length; i++) {
            c = c + step;
            seeGlyphIx(sb, fontname, c, chars[i]);
        }
        return sb.toString().getBytes();
    }


    /**
     * Opens the named file with mode 1 and seeks to its end, so each call appends a fixed
     * delimiter line followed by data. start and end are passed straight to writeBytes as its
     * second and third arguments.
     */
    public final static void dump(String name, byte[] data, int start, int end) {
        PrinterStream buff = new PrinterStream();
        buff.open(name, 1);
        buff.seek(0, SEEK_END);
        byte[] line = new byte[]{0x0d, 0x0a, 0x25, 0x25, 0x25, 0x25, 0x25, 0x25, 0x20, 0x4e, 0x6f, 0x72, 0x74,
                0x68, 0x77, 0x69, 0x6e, 0x64, 0x20, 0x64, 0x65, 0x6c, 0x69, 0x6d, 0x69, 0x74, 0x65, 0x72, 0x20,
                0x25, 0x25, 0x25, 0x25, 0x25, 0x25, 0x0d, 0x0a};
        buff.writeBytes(line, 0, line.length);
        buff.writeBytes(data, start, end);
        buff.close();
    }


    /**
     * Prints buff[start, end) decoded with the default charset, then a space and str, on one line.
     */
    final static void writeRange(String str, byte[] buff, int start, int end) {
        String from = new String(buff, start, end - start);
        System.out.println(from + " " + str);
    }

    /**
     * Clears the length and drops both byte references, so the stream contents no longer refer to
     * either buffer.
     */
    final static void resetStream(PdfStreamContents contents) {
        contents.length = 0;
        contents.data = null;
        contents.buffer = null;
    }

    /**
     * Checks only bytes 1 to 3, so buff needs at least 4 bytes. "/FlateDecode" gives 2, a name
     * with "LZW" at bytes 1 to 3 gives 1, and anything else gives ERR_UNKNOWN_FILTER.
     */
    final static int checkType(byte[] buff) {
        int type = ERR_UNKNOWN_FILTER;
        if (buff[1] == 'L' && buff[2] == 'Z' && buff[3] == 'W')
            type = 1;
        else if (buff[1] == 'F' && buff[2] == 'l' && buff[3] == 'a')
            type = 2;
        return type;
    }

    /**
     * The record holder is attached at creation, so callers can use recordHolder at once.
     */
    static PDF_COLORSPACE newColorSpace() {
        PDF_COLORSPACE ret = new PDF_COLORSPACE();
        ret.recordHolder = new RecordHolder();
        return ret;
    }

    public static String newStringCount(byte[] buff, int offset, int count) {
        return new String(buff, offset, count);
    }

    /**
     * Stops at the first zero byte or at the array end, whichever comes first.
     */
    public static String newStringFromBytes(byte[] buff, int offset) {
        int end = offset;
        while (end < buff.length && buff[end] != 0)
            end++;
        return new String(buff, offset, end - offset);
    }

    public static String newStringFromConst(String orig) {
        return new String(orig);
    }

    public static String[] newStringArray(int size) {
        return new String[size];
    }

    public static String concat(String a, String b) {
        return a + b;
    }

    /**
     * RC4 keeps a 256-entry permutation, hence the 256-int table.
     */
    public static RC4Key newRC4KEY() {
        RC4Key ret = new RC4Key();
        ret.table = new int[256];
        return ret;
    }

    public static ImageHeader newPdfImageInfo() {
        return new ImageHeader();
    }

    public static CloneableState newPdfFontInfo() {
        return new CloneableState();
    }

    public static void pdfDeleteImage(ImageHeader image) {
    }

    public static BitmapBuffers newMD5_CTX() {
        return new BitmapBuffers();
    }

    public static PdfStreamContents newPdfStreamContents() {
        return new PdfStreamContents();
    }

    public static PDF_KEY newPdfKey() {
        return new PDF_KEY();
    }

    public static Sample newPdfDQInfo() {
        return new Sample();
    }

    public static Bounds6 newPdfCurveInfo() {
        return new Bounds6();
    }

    public static Point2D newPdfCharWidthInfo() {
        return new Point2D();
    }

    public static Pose newPdfCacheDeviceInfo() {
        return new Pose();
    }

    public static PdfXrefEntry newXrefEntry() {
        return new PdfXrefEntry();
    }

    public static PdfRectInfo newPdfRectInfo() {
        return new PdfRectInfo();
    }

    public static Sample newDQInfo() {
        return new Sample();
    }

    public static PdfPageInfo newPdfPageInfo() {
        return new PdfPageInfo();
    }

    public static PdfXrefEntry newPdfXrefEntry() {
        return new PdfXrefEntry();
    }

    public static CloneableState[] newFontInfoArray(int len) {
        return new CloneableState[len];
    }

    public static Coordinates newGraphicObject(PdfPageInfo page) {
        return new Coordinates();
    }

    public static Coordinates[] newGraphicObjectArray(int len) {
        return new Coordinates[len];
    }

    public static Coordinates[][] new2DGraphicObjectArray(int len) {
        return new Coordinates[len][];
    }

    /**
     * Sizes glyphOffsets one slot larger than registry.count; a count of 3 gives 4 entries.
     */
    public static void newCharByteCounts(PathRegistry registry) {
        registry.glyphOffsets = newIntArray(registry.count + 1);
    }

    /**
     * Zero-pads to 8 integer and 8 fraction digits, so 3.5 becomes "00000003.50000000", 17 bytes.
     * A negative value adds a sign and a value past 8 integer digits adds digits, and the decimal
     * separator follows the default locale. dstArray needs room from dstIdx or arraycopy throws.
     * It returns the byte count written.
     */
    public static int printDouble(byte[] dstArray, int dstIdx, double val) {
        byte[] tmparr = new DecimalFormat("00000000.00000000").format(val).getBytes();
        System.arraycopy(tmparr, 0, dstArray, dstIdx, tmparr.length);
        return tmparr.length;
    }

    /**
     * Writes val in the default charset at dstIdx and returns the byte count; dstArray must have
     * room for all of it.
     */
    public static int printString(byte[] dstArray, int dstIdx, String val) {
        byte[] tmparr = val.getBytes();
        System.arraycopy(tmparr, 0, dstArray, dstIdx, tmparr.length);
        return tmparr.length;
    }

    public static byte[] newByteArray(int size) {
        return new byte[size];
    }

    static double[] newDoubleArray(int size) {
        return new double[size];
    }

    static Object[] newObjectArray(int size) {
        return new Object[size];
    }

    static int[] newIntArrayOne() {
        return new int[1];
    }

    static int[] newIntArray(int size) {
        return new int[size];
    }

    static char[] newCharArray(int size) {
        return new char[size];
    }

    static byte[][] newByteRows(int size) {
        return new byte[size][];
    }

    /**
     * The second argument is the seek offset and the third the whence value; the result is
     * whatever PrinterStream.seek returns.
     */
    public static int img_seek_mem(PrinterStream fbuf, int mode, int whence) {
        return fbuf.seek(mode, whence);
    }

    public static int img_read_mem_ofs(PrinterStream fbuf, byte[] dst, int dofs, int cnt) {
        return fbuf.read(dst, dofs, cnt);
    }

    public static byte img_readByte(PrinterStream fbuf) {
        return fbuf.readByte();
    }

    /**
     * Returns null for every input, so a caller can clear its field with the result.
     */
    public static CloneableState pdfFreeFontInfo(CloneableState fontInfo, boolean all) {
        return null;
    }

    /**
     * Widths and heights get FONT_TABLE_SIZE (127) bytes each, table and data 1024 ints each, and
     * name starts null.
     */
    public static CloneableState newFontInfo() {
        CloneableState fontInfo = newPdfFontInfo();
        fontInfo.widths = img_fmalloc(FONT_TABLE_SIZE);
        fontInfo.heights = img_fmalloc(FONT_TABLE_SIZE);
        fontInfo.table = newIntArray(1024);
        fontInfo.data = newIntArray(1024);
        fontInfo.name = null;
        return fontInfo;
    }

    public static Hashtable newHashtable() {
        return new Hashtable();
    }

    public static Integer newInteger(int val) {
        return new Integer(val);
    }

    public static byte[] img_fmalloc(int len) {
        return new byte[len];
    }

    public static void pdfFree(Object buf) {
    }

    public static void delete(Object obj) {
    }

    public static void arraycopy(byte[] src, int srcIdx, byte[] dst, int dstIdx, int count) {
        System.arraycopy(src, srcIdx, dst, dstIdx, count);
    }

    public static int pdfBufSize(byte[] buf) {
        return buf.length;
    }

    public static int sizeof(byte[] buf) {
        return buf.length;
    }

    /**
     * Math.round rounds halves up, so 2.5 gives 3 and -2.5 gives -2; the long result is narrowed
     * to int.
     */
    public static int round(double val) {
        return (int) Math.round(val);
    }

    /**
     * Same zero-terminated count as zeroTerminatedLength; strlen, getLength and countObject all
     * return this.
     */
    static int byteLength(byte[] bytes) {
        int result = 0;
        while (result < bytes.length && bytes[result] != 0)
            result++;
        return result;
    }

    static int stringLength(String src) {
        return (src.length());
    }

    /**
     * Keeps only the low 8 bits of the char, so 'é' (0xE9) becomes -23.
     */
    static byte charAt(String src, int pos) {
        return (byte) src.charAt(pos);
    }

    /**
     * Reads an integer from source starting at start through PDFCommon.scanNumber, passing -1 as
     * its second argument; the readers use it on key values and xref lines.
     */
    final static int findBytesFrom(byte[] source, int start) {
        return (PDFCommon.scanNumber(source, -1, start));
    }

    static boolean isFalse() {
        return false;
    }

    static boolean isNotFalse() {
        return !isFalse();
    }

    /**
     * No newline is printed, a null prefix prints as empty, and a negative val prints in two's
     * complement, e.g. -1 as ffffffff.
     */
    static void printHex(String str, int val) {
        System.out.print((str == null ? "" : str) + "0x" + Integer.toHexString(val));
    }

    static void release(PdfPageInfo page) {
        initRefs(page);
    }

    static int strlen(byte[] bytes) {
        return byteLength(bytes);
    }

    static int getLength(byte[] bytes) {
        return byteLength(bytes);
    }

    static int countObject(byte[] bytes) {
        return byteLength(bytes);
    }

    static int compare(String a, String b) {
        return compareStrings(a, b);
    }

    static double[] allocDoubles(int size) {
        return newDoubleArray(size);
    }

    static byte[] createBuffer(int size) {
        return newByteArray(size);
    }

    static String[] createObjectArray(int size) {
        return newStringArray(size);
    }
}
