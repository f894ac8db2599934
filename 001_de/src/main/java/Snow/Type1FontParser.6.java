package Snow;

final class Type1FontParser {

    static final int TOKEN_LENGTH = 19;
    static final int START_INDEX = 2;

    static int findEncodingCode(int glyphIdx, PDFGlyphGroup group) {
        for (int i = 0; i < 256; ++i) {
            if (group.codeAt(i) == glyphIdx) {
                return i;
            }
        }
        return -1;
    }

    static String[] encodingNames;
    static int[] fontMatrixValues;

    static final CharStringState parseFont(BitmapSource pdfData, int firstChar, int lastChar) {
        byte[] buf = pdfparse.newByteArray(pdfData.dataLength + 2000);
        if (buf == null) {
            return null;
        }
        CharStringState state = readState(pdfData);
        if (state == null) {
            PDFCommon.pdfFreeBytes(buf);
            return null;
        }
        pdfData.stateField = state;
        pdfparse.arraycopy(pdfData.dataBytes, 0, buf, 0, pdfData.dataLength);
        if (buf[0] != '%' && buf[1] != '!') {
            return parseBinary(pdfData, buf, firstChar, lastChar);
        }
        double[] matrix = pdfparse.newDoubleArray(4);
        int paintType = 0;
        int result = 2;
        while (result < pdfData.dataLength) {
            while (result < pdfData.dataLength && buf[result] != '\r' && buf[result] != '\n') {
                ++result;
            }
            while (result < pdfData.dataLength && buf[result] != '/') {
                if (buf[result] == 'e' && !PDFCommon.matchKeyword(buf, result, "eexec")) {
                    --result;
                    break;
                }
                ++result;
            }
            if (buf[++result] == 'P' && !PDFCommon.matchKeyword(buf, result, "PaintType")) {
                result += 9;
                while (result < pdfData.dataLength && (buf[result] < '0' || buf[result] > '9')) {
                    ++result;
                }
                paintType = PDFCommon.readInt(buf, -1, result);
                ++result;
            } else if (buf[result] == 'E' && !PDFCommon.matchKeyword(buf, result, "Encoding")) {
                result = parseEncoding(pdfData, state, buf, result, pdfData.dataLength);
            } else if (buf[result] == 'F' && !PDFCommon.matchKeyword(buf, result, "FontMatrix")) {
                result += 10;
                result = PDFCommon.readFontMatrix(buf, pdfData.dataLength, result) + 1;
                PDFCommon.readFontMatrixValues(buf, pdfData.dataLength, result, matrix, 4, 0);
            } else if (buf[result] == 'e' && !PDFCommon.matchKeyword(buf, result, "eexec")) {
                break;
            }
        }
        if (result >= pdfData.dataLength) {
            PDFCommon.pdfFreeBytes(buf);
            PDFCommon.pdfFreeBytes(state);
            return null;
        }
        while (result < pdfData.dataLength && buf[result] != '\r' && buf[result] != '\n') {
            ++result;
        }
        ++result;
        int decryptedSize = encryptedLength(buf, result, pdfData.dataLength);
        // 55665 is the eexec encryption key
        decrypt(buf, result, decryptedSize, 55665);
        // Skip the four leading random bytes of the decrypted section
        result += 4;
        decryptedSize -= 4;
        readTokens(buf, result, decryptedSize, state);
        if (encodingNames != EncodingRegistry.UNSET && fontMatrixValues != EncodingRegistry.UNSET) {
            EncodingRegistry.register(encodingNames, fontMatrixValues);
            encodingNames = null;
            fontMatrixValues = null;
        }
        parseCharStrings(buf, result, decryptedSize, state);
        state.paintType = paintType;
        PDFCommon.pdfFreeBytes(buf);
        state.offsetX = 0;
        state.offsetY = 0;
        state.scaleX = matrix[0];
        state.scaleY = matrix[3];
        PDFCommon.pdfFreeBytes(matrix);
        parseAll(pdfData, state, firstChar, lastChar);
        pdfparse.arraycopy(pdfData.fontName, 0, state.fontName, 0, pdfparse.countObject(pdfData.fontName) + 1);
        return state;
    }

}
