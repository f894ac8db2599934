package Snow;

final class Type1FontParser {
    static final int TOP_DICT_TYPE = 2;
    static final int ENCODING_TYPE = 5;
    static final int CHARSET_TYPE = 19;

    static final PathRegistry parse(TextPainter painter, byte[] buf, int offset, int length) {
        PathRegistry registry = painter.registry;
        CFF_TOPINDEX cff_topindex = newTopIndex();
        cff_topindex.count = 0;
        cff_topindex.dataOffset = 0;
        cff_topindex.stringIndexOffset = 0;
        cff_topindex.globalSubrOffset = 0;
        cff_topindex.charStringsOffset = 0;
        cff_topindex.privateOffset = 0;
        cff_topindex.encodingOffset = 0;
        cff_topindex.charsetOffset = 0;
        cff_topindex.fdArrayOffset = 0;
        cff_topindex.fdSelectOffset = 0;
        cff_topindex.offSize = 2;
        cff_topindex.fontMatrix = pdfparse.allocDoubles(2);
        cff_topindex.fontMatrix[0] = 0.001d;
        cff_topindex.fontMatrix[1] = 0.001d;
        cff_topindex.fdSelectOffset = -1;
        ByteFlags byteflags = readHeader();
        byteflags.headerSize = buf[0];
        byteflags.offSize = buf[1];
        byteflags.topDictSize = buf[2];
        byteflags.stringSize = buf[3];
        cff_topindex.offsetSize = byteflags.topDictSize & 255;
        cff_topindex.headerOffset = readIndexCount(buf, cff_topindex.offsetSize);
        cff_topindex.stringIndexStart = readIndexStart(buf, cff_topindex.headerOffset);
        cff_topindex.globalSubrStart = readIndexOffset(buf, cff_topindex.headerOffset);
        cff_topindex.nextOffset = readIndexCount(buf, cff_topindex.headerOffset);
        readOffset(cff_topindex, buf, cff_topindex.globalSubrStart, cff_topindex.stringIndexStart);
        // a non-zero mode selects the second dictionary reader and marks the registry
        if (cff_topindex.cidMode == 0) {
            readTopDict(painter, cff_topindex, buf, registry.limit);
        } else {
            registry.flagged = true;
            readPrivateDict(painter, cff_topindex, buf, registry.limit);
        }
        if (readEncoding(registry, cff_topindex, buf, registry.limit) < 0) {
            PDFCommon.pdfFreeBytes(buf);
            PDFCommon.pdfFreeBytes(registry);
            PDFCommon.pdfFreeBytes(byteflags);
            PDFCommon.pdfFreeBytes(cff_topindex.fontMatrix);
            PDFCommon.pdfFreeBytes(cff_topindex);
            return null;
        } else if (readCharset(registry, cff_topindex, buf, registry.limit, painter.limit) < 0) {
            PDFCommon.pdfFreeBytes(buf);
            PDFCommon.pdfFreeBytes(registry);
            PDFCommon.pdfFreeBytes(byteflags);
            PDFCommon.pdfFreeBytes(cff_topindex.fontMatrix);
            PDFCommon.pdfFreeBytes(cff_topindex);
            return null;
        } else {
            registry.status = 1;
            registry.stringCount = cff_topindex.stringCount;
            registry.charsetCount = cff_topindex.charsetCount;
            registry.scaleX = cff_topindex.fontMatrix[0];
            registry.scaleY = cff_topindex.fontMatrix[1];
            readDefaults(painter, registry, offset, length);
            registry.pathIndex = 0;
            pdfparse.arraycopy(painter.names, 0, registry.names, 0, pdfparse.getLength(painter.names) + 1);
            PDFCommon.pdfFreeBytes(buf);
            PDFCommon.pdfFreeBytes(byteflags);
            PDFCommon.pdfFreeBytes(cff_topindex.fontMatrix);
            PDFCommon.pdfFreeBytes(cff_topindex);
            return registry;
        }
    }

}
