package Snow;

import java.util.Hashtable;

/**
 * A PDF document as it is read, and the page chosen in it: the stream, the cross-reference
 * tables, the file offsets of trailer, catalog, page tree, info and page objects, the page boxes,
 * rotation, resources and fonts, and the document information strings. The xxxValue/xxxRef fields
 * are per-page painter state that DibRenderer resets once the bitmap is fitted.
 */
class PdfPageInfo {
    PrinterStream stream;
    /**
     * Offsets are int, so file positions above 2,147,483,647 cannot be stored.
     */
    int startXref;
    int xrefOffset;
    int xrefSize;
    XrefTable firstXrefTable;
    int trailerRef, catalogRef, pagesRef, infoRef, infoOffset, pageRef;
    int objectCount, pageCount, pageIndex;
    byte[] workBuffer;
    PdfRectInfo mediaBox, cropBox, pageSize;
    int rotate, rotation;
    CloneableState[] fonts;
    int fontCount;
    Hashtable resources;
    Coordinates[] graphicObjects;
    /**
     * Info strings are kept as the raw bytes read, not decoded to String.
     */
    byte[] author, modDate, creationDate, producer, title, subject;

    Object returnValue, newRef, doRef, objectRef, floatRef, ifRef, forRef;
    int forValue, superValue, privateValue, floatValue, intValue, newValue, doValue, classValue;
    int interfaceValue, ifValue, returnSuperValue, whileValue, superRef;
    boolean stringFlag;
}
