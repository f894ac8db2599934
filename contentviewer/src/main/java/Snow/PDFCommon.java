/*
 * Parses PDF bytes into Java values and uses them to open a document and reach one page. The byte
 * scanners (tokens, keywords, integers, reals) work on a buffer with an optional length limit and
 * report a missing result as -1. parseObject turns bytes into values, and readObject reads and
 * parses the object at a file offset, asking for more bytes when the object is longer than the
 * buffer. openDocument runs the pdfparse steps in order (header, startxref, xref tables, root,
 * pages, /Count). readPage then walks the page tree and its /Parent chain to fill one PdfPageInfo.
 * Every read seeks the shared stream in that PdfPageInfo.
 */
package Snow;

import java.util.Hashtable;
import java.util.Vector;
import java.util.zip.Inflater;

/**
 * PDF and PostScript lexer: token and keyword scanning on byte buffers, number parsing, the object
 * parser (dictionaries become Hashtables keyed by "/Name", arrays Vectors, numbers Doubles, strings
 * byte[], references int[]{number, generation}, operators plain Strings), dictionary key lookup,
 * stream reading and the reading of a page. The compare-style tests (compare, matchesAt,
 * matchKeyword, startsWith) are true when the bytes differ from the text.
 */
final class PDFCommon {

    /**
     * Status for a key, box or page that is not there; lookupKey, readBox and findPage return it,
     * and openDocument and readPage test for it in their branches for negative results.
     */
    static final int RETRY = pdfparse.RETRY;

    static boolean isDigit(byte c) {
        return c >= '0' && c <= '9';
    }

    /**
     * The six PDF white-space bytes: NUL, tab, LF, FF, CR and space. A byte of 0x80 or above
     * arrives sign-extended as a negative int, so it counts as neither white space nor a
     * delimiter.
     */
    static boolean isWhite(int c) {
        return c == 0 || c == 9 || c == 10 || c == 12 || c == 13 || c == 32;
    }

    static boolean isDelimiter(int c) {
        return c == '(' || c == ')' || c == '<' || c == '>' || c == '[' || c == ']'
                || c == '{' || c == '}' || c == '/' || c == '%';
    }

    /**
     * A negative or oversized length means the whole array; for example, length -1 on a 10-byte
     * array gives 10.
     */
    static int limit(byte[] data, int length) {
        return length < 0 || length > data.length ? data.length : length;
    }

    /** Index of the first byte at or after pos that is no white space, -1 when there is none. */
    static int skipWhitespace(byte[] data, int length, int pos) {
        // A -1 from an earlier scan passes straight through, so chained calls such as nextToken
        // after a failed findTokenEnd keep reporting -1.
        if (pos < 0)
            return -1;
        length = limit(data, length);
        while (pos < length && isWhite(data[pos]))
            pos++;
        // Reaching the limit counts as no token, so a buffer that ends in white space gives -1.
        return pos < length ? pos : -1;
    }

    /** Start of the token at or after pos, -1 when there is none. */
    static int findToken(byte[] data, int length, int pos) {
        return skipWhitespace(data, length, pos);
    }

    /** End of the token that starts at pos (a delimiter ends it), -1 when the data ends first. */
    static int findTokenEnd(byte[] data, int length, int pos) {
        if (pos < 0)
            return -1;
        length = limit(data, length);
        // The leading slash of a name is taken into the token; otherwise the delimiter test would
        // stop at once and give a name of length 0.
        if (pos < length && data[pos] == '/')
            pos++;
        while (pos < length && !isWhite(data[pos]) && !isDelimiter(data[pos]))
            pos++;
        // A token that runs up to the limit with no byte after it gives -1, not the limit;
        // findObject and skipSpaces replace that -1 with the limit.
        return pos < length ? pos : -1;
    }

    static int tokenEnd(byte[] data, int length, int pos) {
        return findTokenEnd(data, length, pos);
    }

    static int skipToken(byte[] data, int length, int pos) {
        return findTokenEnd(data, length, pos);
    }

    /** Start of the token after the one at pos, -1 when there is none. */
    static int nextToken(byte[] data, int length, int pos) {
        // For "12 0 R" at pos 0, findTokenEnd gives 2 and skipWhitespace moves on to 3.
        return skipWhitespace(data, length, findTokenEnd(data, length, pos));
    }

    /** Start of the token after the one at pos, the data length when there is none. */
    static int skipSpaces(byte[] data, int length, int pos) {
        int next = nextToken(data, length, pos);
        return next < 0 ? limit(data, length) : next;
    }

    /** Length of the name or token that starts at pos. */
    static int findObject(byte[] data, int length, int pos) {
        int end = findTokenEnd(data, length, pos);
        // For "/Type/Page" at 0, the scan skips the first slash and stops at the second one at
        // index 5, so the length is 5.
        return (end < 0 ? limit(data, length) : end) - pos;
    }

    static boolean compare(byte[] data, int pos, String text) {
        // A negative pos, or text that would run past the array, counts as a mismatch. Each char
        // is compared as a byte, so only chars below 256 match themselves.
        if (pos < 0 || pos + text.length() > data.length)
            return true;
        for (int i = 0; i < text.length(); i++)
            if (data[pos + i] != (byte) text.charAt(i))
                return true;
        return false;
    }

    static boolean matchesAt(byte[] data, int pos, String text) {
        return compare(data, pos, text);
    }

    static boolean matchKeyword(byte[] data, int pos, String text) {
        return compare(data, pos, text);
    }

    static boolean startsWith(byte[] data, int pos, String text) {
        return compare(data, pos, text);
    }

    /** True when a number starts at pos. */
    static boolean matchesAt(byte[] data, int length, int pos) {
        // Only a digit or '-' counts as the start of a number here; '+' and '.' do not.
        return pos >= 0 && pos < limit(data, length) && (isDigit(data[pos]) || data[pos] == '-');
    }

    /** pos when the keyword stands at pos before the limit, else -1. */
    static int findKeyword(byte[] data, int length, int pos, String word) {
        // The keyword must also fit below the length limit, because compare itself checks only
        // against data.length.
        if (pos < 0 || pos + word.length() > limit(data, length) || compare(data, pos, word))
            return -1;
        return pos;
    }

    static int findBytes(byte[] data, int length, String word, int pos) {
        length = limit(data, length);
        // Tries each start from pos (a negative pos counts as 0) while the whole word still fits
        // before the limit, and returns the first match.
        for (int i = Math.max(pos, 0); i + word.length() <= length; i++)
            if (!compare(data, i, word))
                return i;
        return -1;
    }

    static int findXrefKeyword(byte[] data, int length, int pos) {
        return findBytes(data, length, "xref", pos);
    }

    /** Index of the first digit at or after pos, -1 when there is none. */
    static int findBytes(byte[] data, int length, int pos) {
        length = limit(data, length);
        while (pos < length && !isDigit(data[pos]))
            pos++;
        return pos < length ? pos : -1;
    }

    /** The integer at or after pos (signs and digits; leading other bytes are skipped). */
    static int readInt(byte[] data, int length, int pos) {
        length = limit(data, length);
        if (pos < 0)
            return -1;
        // Skips any bytes that cannot start a number. A sign with no digits after it, or no digits
        // before the limit, gives 0. For "  -42 0 R" the result is -42.
        while (pos < length && !isDigit(data[pos]) && data[pos] != '-' && data[pos] != '+')
            pos++;
        boolean negative = pos < length && data[pos] == '-';
        if (pos < length && (data[pos] == '-' || data[pos] == '+'))
            pos++;
        int value = 0;
        // Digits accumulate in an int with no bound, so more than nine or ten digits wrap around.
        while (pos < length && isDigit(data[pos]))
            value = value * 10 + data[pos++] - '0';
        return negative ? -value : value;
    }

    static int readNumber(byte[] data, int length, int pos) {
        return readInt(data, length, pos);
    }

    static int parseInt(byte[] data, int length, int pos) {
        return readInt(data, length, pos);
    }

    static int scanNumber(byte[] data, int length, int pos) {
        return readInt(data, length, pos);
    }

    /** The real number at pos, up to its first byte that belongs to no number. */
    static double parseReal(byte[] data, int pos) {
        // Takes every sign, digit, point and exponent byte in any order, so a run such as "1-2"
        // fails to parse and gives 0.
        int end = pos;
        while (end < data.length && (isDigit(data[end]) || data[end] == '-' || data[end] == '+'
                || data[end] == '.' || data[end] == 'E' || data[end] == 'e'))
            end++;
        try {
            return Double.parseDouble(new String(data, pos, end - pos));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** Index of the '[' that opens the array at or after pos, -1 when there is none. */
    static int readFontMatrix(byte[] data, int length, int pos) {
        // Only finds the bracket; readFontMatrixValues reads the numbers after it.
        length = limit(data, length);
        while (pos < length && data[pos] != '[')
            pos++;
        return pos < length ? pos : -1;
    }

    /** Reads count numbers from pos on into values[offset..]. */
    static void readFontMatrixValues(byte[] data, int length, int pos, double[] values, int count,
                                     int offset) {
        // pos must stand at a number, not at '[' or ']'. findTokenEnd does not move past a
        // delimiter, so pos would stay there and every remaining value would read as 0.
        for (int i = 0; i < count && pos >= 0; i++) {
            pos = skipWhitespace(data, length, pos);
            // Running out of data stops the loop early, and the entries not yet reached keep their
            // old values.
            if (pos < 0)
                break;
            values[offset + i] = parseReal(data, pos);
            // A -1 here, when the last number runs to the limit, also ends the loop through the
            // pos >= 0 test.
            pos = findTokenEnd(data, length, pos);
        }
    }

    static Object pdfNew(int size) {
        return new byte[size];
    }

    /**
     * These release helpers do nothing; the objects become garbage once they are no longer
     * referenced.
     */
    static void pdfFreeBytes(Object data) {
    }

    static void pdfFreePdfKey(PDF_KEY key) {
    }

    static void releaseObject(Object obj) {
    }

    /** Reads count bytes at file offset into buf[pos..], returns the count read or -1. */
    static int pdfRead(PdfPageInfo page, int offset, byte[] buf, int pos, int count) {
        // Moves the shared stream, so a caller that needs its own position must save and restore
        // it, as readStreamSize does. A short read returns fewer than count bytes.
        if (offset < 0 || page.stream.seek(offset, pdfparse.SEEK_SET) < 0)
            return -1;
        int n = page.stream.read(buf, pos, count);
        return n < 0 ? -1 : n;
    }

    // --- object parser ---

    static final Object NULL = new Object();

    /**
     * A '%' comment runs to the next CR or LF; the line end is then skipped as white space on the
     * next pass.
     */
    static int skipSpaceAndComments(byte[] b, int p, int end) {
        while (p < end) {
            if (isWhite(b[p]))
                p++;
            else if (b[p] == '%') {
                while (p < end && b[p] != 10 && b[p] != 13)
                    p++;
            } else
                break;
        }
        return p;
    }

    /** Parses the object at pos[0] up to end and moves pos[0] past it; keywords come back as Strings. */
    static Object parseObject(byte[] b, int[] pos, int end) {
        // pos is a one-element array, so recursive calls can move the shared read position.
        // Running out of bytes throws, and readObject catches that to try again with a larger
        // buffer.
        int p = skipSpaceAndComments(b, pos[0], end);
        if (p >= end)
            throw new IndexOutOfBoundsException();
        int c = b[p];
        // Names keep their slash ("/Type"), which sets them apart from keywords such as "obj" or
        // "R" that come back as bare words.
        if (c == '/') {
            int e = p + 1;
            while (e < end && !isWhite(b[e]) && !isDelimiter(b[e]))
                e++;
            pos[0] = e;
            return new String(b, p, e - p);
        }
        if (c == '<' && p + 1 < end && b[p + 1] == '<') {
            Hashtable dict = new Hashtable();
            pos[0] = p + 2;
            while (true) {
                p = skipSpaceAndComments(b, pos[0], end);
                // Two bytes are needed to test for ">>", so a dictionary left open at the end
                // throws.
                if (p + 1 >= end)
                    throw new IndexOutOfBoundsException();
                if (b[p] == '>' && b[p + 1] == '>') {
                    pos[0] = p + 2;
                    return dict;
                }
                pos[0] = p;
                Object key = parseObject(b, pos, end);
                Object value = parseObject(b, pos, end);
                // Keys that are not names are dropped. A null value leaves the key out, which
                // matches PDF, where a null entry is the same as an absent one.
                if (key instanceof String && value != NULL)
                    dict.put(key, value);
            }
        }
        if (c == '<') {
            // end - p is an upper bound on the decoded length; the exact bytes are copied out once
            // the string ends.
            byte[] out = new byte[end - p];
            int n = 0, digit = -1;
            for (p++; p < end && b[p] != '>'; p++) {
                // Bytes that are not hex digits, such as white space, are skipped.
                int v = Character.digit(b[p], 16);
                if (v < 0)
                    continue;
                if (digit < 0)
                    digit = v;
                else {
                    out[n++] = (byte) (digit * 16 + v);
                    digit = -1;
                }
            }
            // An odd final digit is padded with 0: "<ABC>" gives 0xAB, 0xC0.
            if (digit >= 0)
                out[n++] = (byte) (digit * 16);
            pos[0] = p + 1;
            byte[] s = new byte[n];
            System.arraycopy(out, 0, s, 0, n);
            return s;
        }
        if (c == '(') {
            byte[] out = new byte[end - p];
            // depth counts unescaped parentheses. Balanced inner ones stay in the string, and the
            // one that brings depth to 0 ends it.
            int n = 0, depth = 1;
            for (p++; p < end; p++) {
                int ch = b[p];
                // An escaped character skips the depth checks, so "\(" and "\)" are kept as bytes
                // without affecting the nesting, and "\\" gives one backslash.
                if (ch == '\\' && p + 1 < end) {
                    ch = b[++p];
                    if (ch == 'n') ch = 10;
                    else if (ch == 'r') ch = 13;
                    else if (ch == 't') ch = 9;
                    else if (ch == 'b') ch = 8;
                    else if (ch == 'f') ch = 12;
                    else if (ch == 13 || ch == 10) {
                        // A backslash before a line end continues the line and adds nothing; CR LF
                        // is skipped as one pair.
                        if (ch == 13 && p + 1 < end && b[p + 1] == 10)
                            p++;
                        continue;
                    } else if (ch >= '0' && ch <= '7') {
                        // Up to three octal digits: "\101" gives 65.
                        int v = ch - '0';
                        for (int k = 0; k < 2 && p + 1 < end && b[p + 1] >= '0' && b[p + 1] <= '7'; k++)
                            v = v * 8 + b[++p] - '0';
                        ch = v;
                    }
                } else if (ch == '(')
                    depth++;
                else if (ch == ')' && --depth == 0)
                    break;
                // Only the low 8 bits are kept, so "\777" (511) gives 0xFF.
                out[n++] = (byte) ch;
            }
            pos[0] = p + 1;
            byte[] s = new byte[n];
            System.arraycopy(out, 0, s, 0, n);
            return s;
        }
        if (c == '[') {
            Vector array = new Vector();
            pos[0] = p + 1;
            while (true) {
                p = skipSpaceAndComments(b, pos[0], end);
                if (p >= end)
                    throw new IndexOutOfBoundsException();
                if (b[p] == ']') {
                    pos[0] = p + 1;
                    return array;
                }
                pos[0] = p;
                array.addElement(parseObject(b, pos, end));
            }
        }
        // A stray closing delimiter or a brace comes back as a one-character String, and pos moves
        // past it so the calling loop makes progress.
        if (c == ']' || c == '>' || c == ')' || c == '{' || c == '}') {
            pos[0] = p + 1;
            return String.valueOf((char) c);
        }
        int e = p;
        while (e < end && !isWhite(b[e]) && !isDelimiter(b[e]))
            e++;
        pos[0] = e;
        String word = new String(b, p, e - p);
        // A word that starts like a number but does not parse, such as "-" or ".", gives 0.0.
        if (isDigit((byte) c) || c == '-' || c == '+' || c == '.') {
            double value;
            try {
                value = Double.parseDouble(word);
            } catch (NumberFormatException ex) {
                return Double.valueOf(0);
            }
            // "n g R" is a reference
            int q = skipSpaceAndComments(b, e, end);
            // q to q2 spans the digits of a possible generation number, which must follow an
            // integer with no decimal point.
            int q2 = q;
            while (q2 < end && isDigit(b[q2]))
                q2++;
            if (q2 > q && word.indexOf('.') < 0) {
                int r = skipSpaceAndComments(b, q2, end);
                // 'R' must stand alone. For "12 0 R" the result is {12, 0}. In "0 0 612 792" no
                // 'R' follows, so pos stays after the first number and each number is parsed on
                // its own.
                if (r < end && b[r] == 'R' && (r + 1 >= end || isWhite(b[r + 1]) || isDelimiter(b[r + 1]))) {
                    pos[0] = r + 1;
                    // The generation is read by readInt between q and q2, with q2 as the limit.
                    return new int[]{(int) value, readInt(b, q2, q)};
                }
            }
            return Double.valueOf(value);
        }
        // Other words, such as obj, endobj, stream and content operators, come back as plain
        // Strings. null becomes the NULL sentinel, so the dictionary code can drop it.
        if (word.equals("true") || word.equals("false"))
            return Boolean.valueOf(word.equals("true"));
        if (word.equals("null"))
            return NULL;
        return word;
    }

    /**
     * Reads the object at file offset: its value, and for a stream dictionary the file offset of
     * the stream data under the key "stream". Returns null when no "n g obj" stands there.
     */
    static Object readObject(PdfPageInfo page, int offset) {
        if (offset < 0)
            return null;
        // Buffers of 4096, 16384 and so on up to 16 MiB are tried: seven reads at most, each from
        // offset again.
        for (int size = 4096; size <= (1 << 24); size *= 4) {
            byte[] buf = new byte[size];
            int n = pdfRead(page, offset, buf, 0, size);
            if (n <= 0)
                return null;
            try {
                int[] pos = {0};
                Object num = parseObject(buf, pos, n);
                // A dictionary that stands at offset without an "n g obj" header is returned as it
                // is.
                if (num instanceof Hashtable)
                    return num;
                Object gen = parseObject(buf, pos, n);
                if (!(num instanceof Double) || !(gen instanceof Double) || !"obj".equals(parseObject(buf, pos, n)))
                    return null;
                Object value = parseObject(buf, pos, n);
                if (value instanceof Hashtable) {
                    int p = skipSpaceAndComments(buf, pos[0], n);
                    // The key "stream" has no slash, so it cannot clash with a parsed name. After
                    // the keyword, CR LF, LF or a lone CR is skipped, so the stored offset is the
                    // first data byte.
                    if (!compare(buf, p, "stream")) {
                        p += 6;
                        if (p < n && buf[p] == 13)
                            p++;
                        if (p < n && buf[p] == 10)
                            p++;
                        ((Hashtable) value).put("stream", Integer.valueOf(offset + p));
                    }
                }
                return value;
            } catch (IndexOutOfBoundsException e) {
                // A read that filled the buffer may have cut the object, so the next, larger size
                // is tried. A shorter read means the file ended, so the object is broken.
                if (n < size)
                    return null;
            }
        }
        // An object that still does not fit in 16 MiB gives null.
        return null;
    }

    /** The object a reference points at (the value itself when it is no reference). */
    static Object resolve(PdfPageInfo page, Object value) {
        if (value instanceof int[]) {
            // PdfTrees.readRoot is given only the object number, not the generation, and its
            // result is used as the file offset.
            int offset = PdfTrees.readRoot(page, ((int[]) value)[0]);
            return offset < 0 ? null : readObject(page, offset);
        }
        // The NULL sentinel becomes Java null, so callers test for absence only one way.
        return value == NULL ? null : value;
    }

    static Object get(PdfPageInfo page, Hashtable dict, String key) {
        return dict == null ? null : resolve(page, dict.get(key));
    }

    static double number(Object value, double otherwise) {
        return value instanceof Double ? ((Double) value).doubleValue() : otherwise;
    }

    /** The decoded data of a stream; DCT and CCITT data stay as they are. */
    static byte[] readStream(PdfPageInfo page, Hashtable dict) {
        Object start = dict.get("stream");
        // For an inline image the bytes are stored under "stream" and their length is the array
        // length. Otherwise /Length is resolved, since it may be a reference, and a missing or
        // non-numeric one gives -1.
        int length = start instanceof byte[] ? ((byte[]) start).length : (int) number(get(page, dict, "/Length"), -1);
        // The two type tests bind first, so a stream with neither form, or with no usable length,
        // gives null.
        if (!(start instanceof Integer) && !(start instanceof byte[]) || length < 0)
            return null;
        // an inline image holds its data itself
        byte[] data = start instanceof byte[] ? (byte[]) start : new byte[length];
        if (start instanceof Integer && pdfRead(page, ((Integer) start).intValue(), data, 0, length) != length)
            return null;
        // /Filter is a single name or an array of names, applied in order.
        Object filter = get(page, dict, "/Filter");
        Vector filters = new Vector();
        if (filter instanceof Vector)
            filters = (Vector) filter;
        else if (filter != null)
            filters.addElement(filter);
        for (int i = 0; i < filters.size() && data != null; i++) {
            // Each array entry is resolved, since it may be a reference. A non-name value turns
            // into a string that matches no filter.
            String name = String.valueOf(resolve(page, filters.elementAt(i)));
            // size is an out parameter: the codec returns a buffer and puts the count of valid
            // bytes in size[0], and trim cuts the buffer to that.
            int[] size = {data.length};
            // Flate output is passed through unpredict with this filter's DecodeParms. Hex data is
            // wrapped in angle brackets and decoded by the hex-string branch of parseObject.
            if (name.equals("/FlateDecode") || name.equals("/Fl"))
                data = unpredict(page, get(page, dict, "/DecodeParms"), i, inflate(data));
            else if (name.equals("/ASCIIHexDecode") || name.equals("/AHx"))
                data = (byte[]) parseObject(hexString(data), new int[]{0}, data.length + 2);
            else if (name.equals("/ASCII85Decode") || name.equals("/A85")) {
                data = Ascii85PackBitsCodec.decodeAscii85(data, size);
                data = trim(data, size[0]);
            } else if (name.equals("/RunLengthDecode") || name.equals("/RL")) {
                // Any other filter, such as DCTDecode or CCITTFaxDecode, ends the loop with the
                // data decoded so far. A step that gives null also ends the loop, and null is
                // returned.
                data = Ascii85PackBitsCodec.decodePackBits(data, size);
                data = trim(data, size[0]);
            } else
                break;
        }
        return data;
    }

    /** Undoes the PNG predictors (Predictor 10 to 15) that the DecodeParms of filter i name. */
    static byte[] unpredict(PdfPageInfo page, Object parms, int i, byte[] data) {
        // DecodeParms may be an array that runs in step with the filters; entry i belongs to this
        // filter, and a shorter array means no parameters.
        if (parms instanceof Vector)
            parms = ((Vector) parms).size() > i ? resolve(page, ((Vector) parms).elementAt(i)) : null;
        // A /Predictor below 10 (the default 1, or 2) leaves the data as it is.
        if (!(parms instanceof Hashtable) || data == null || number(get(page, (Hashtable) parms, "/Predictor"), 1) < 10)
            return data;
        Hashtable p = (Hashtable) parms;
        int bits = (int) number(get(page, p, "/Colors"), 1) * (int) number(get(page, p, "/BitsPerComponent"), 8);
        // For Columns 5, Colors 3 and BitsPerComponent 8: bits is 24, row is 15 and bpp is 3, so
        // each coded row is 16 bytes, with the filter-type byte first.
        int row = ((int) number(get(page, p, "/Columns"), 1) * bits + 7) / 8, bpp = Math.max(1, bits / 8);
        // A trailing partial row is dropped.
        int rows = data.length / (row + 1);
        byte[] out = new byte[rows * row];
        for (int y = 0; y < rows; y++) {
            // Row types 0 to 4 are None, Sub, Up, Average and Paeth. Any other value is treated as
            // None.
            int type = data[y * (row + 1)];
            for (int x = 0; x < row; x++) {
                int at = y * row + x;
                int a = x >= bpp ? out[at - bpp] & 255 : 0, b = y > 0 ? out[at - row] & 255 : 0;
                int c = x >= bpp && y > 0 ? out[at - row - bpp] & 255 : 0;
                // These are the Paeth distances |p-a|, |p-b| and |p-c| with p = a+b-c. Ties go to
                // a, then to b.
                int pa = Math.abs(b - c), pb = Math.abs(a - c), pc = Math.abs(a + b - 2 * c);
                int pred = type == 1 ? a : type == 2 ? b : type == 3 ? (a + b) / 2
                        : type == 4 ? (pa <= pb && pa <= pc ? a : pb <= pc ? b : c) : 0;
                // The sum wraps modulo 256 through the byte cast.
                out[at] = (byte) (data[y * (row + 1) + 1 + x] + pred);
            }
        }
        return out;
    }

    static byte[] hexString(byte[] data) {
        // parseObject is called with the length plus 2 as its end, so the closing '>' is inside
        // the range.
        byte[] s = new byte[data.length + 2];
        s[0] = '<';
        System.arraycopy(data, 0, s, 1, data.length);
        s[data.length + 1] = '>';
        return s;
    }

    static byte[] trim(byte[] data, int length) {
        if (data == null || length < 0)
            return null;
        byte[] out = new byte[length];
        // A length larger than the data pads the result with zeros.
        System.arraycopy(data, 0, out, 0, Math.min(length, data.length));
        return out;
    }

    static byte[] inflate(byte[] data) {
        Inflater inflater = new Inflater();
        inflater.setInput(data);
        // The buffer starts at four times the input (at least 1024 bytes) and doubles whenever it
        // fills.
        byte[] out = new byte[Math.max(1024, data.length * 4)];
        int n = 0;
        try {
            while (!inflater.finished()) {
                if (n == out.length) {
                    byte[] grown = new byte[out.length * 2];
                    System.arraycopy(out, 0, grown, 0, n);
                    out = grown;
                }
                int k = inflater.inflate(out, n, out.length - n);
                // No progress while more input or a preset dictionary is needed ends the loop.
                // Truncated data therefore gives the bytes decoded so far, and corrupt data gives
                // null.
                if (k == 0 && (inflater.needsInput() || inflater.needsDictionary()))
                    break;
                n += k;
            }
        } catch (java.util.zip.DataFormatException e) {
            return null;
        } finally {
            // end frees the native memory of the Inflater on every path.
            inflater.end();
        }
        return trim(out, n);
    }

    // --- key lookup ---

    /**
     * Finds key in the dictionary of the object at file offset ref (or in buf when it is given).
     * Returns the offset of the object, RETRY when the key is not there, or a negative status.
     */
    static int lookupKey(PdfPageInfo page, byte[] buf, int length, int ref, String name,
                         PDF_KEY key, boolean resolve) {
        Object obj;
        // A given buffer is parsed from its start. ref then serves only as the return value and is
        // not read.
        if (buf != null)
            obj = parseObject(buf, new int[]{0}, limit(buf, length));
        else {
            if (ref < 0)
                return pdfparse.ERR_BAD_REF;
            obj = readObject(page, ref);
        }
        if (!(obj instanceof Hashtable))
            return pdfparse.ERR_BAD_REF;
        // key is left as it was when the name is missing.
        Object value = ((Hashtable) obj).get(name);
        if (value == null)
            return RETRY;
        if (resolve)
            value = resolve(page, value);
        setKey(key, value);
        // With a buffer and a negative ref the result is 0. Otherwise it is ref.
        return ref < 0 ? 0 : ref;
    }

    /** Looks a key up in the trailer dictionary at file offset ref. */
    static int findTrailerKey(PdfPageInfo page, byte[] buf, int length, int ref, String name,
                              PDF_KEY key, boolean resolve) {
        // A ref of 0 or less fails even when a buffer is given.
        return ref <= 0 ? pdfparse.ERR_CODE_37 : lookupKey(page, buf, length, ref, name, key, resolve);
    }

    static void setKey(PDF_KEY key, Object value) {
        byte[] bytes;
        // Turns the value back into PDF text: a reference as "n g R", a name with its slash, and a
        // string as its raw bytes.
        if (value instanceof int[]) {
            key.type = pdfparse.KEY_REF;
            bytes = (((int[]) value)[0] + " " + ((int[]) value)[1] + " R").getBytes();
        } else if (value instanceof Double) {
            key.type = pdfparse.KEY_NUMBER;
            double d = ((Double) value).doubleValue();
            // A whole number is written without a fraction: 612.0 gives "612" and 0.5 gives "0.5".
            bytes = (d == (int) d ? String.valueOf((int) d) : String.valueOf(d)).getBytes();
        } else if (value instanceof byte[]) {
            key.type = pdfparse.KEY_STRING;
            bytes = (byte[]) value;
        } else if (value instanceof String) {
            key.type = pdfparse.KEY_NAME;
            bytes = ((String) value).getBytes();
        } else if (value instanceof Vector) {
            // An array or dictionary gets only its type and an empty value. Others, such as a
            // Boolean or a null from resolve, get their String.valueOf text ("true", "null").
            key.type = pdfparse.KEY_TYPE_4;
            bytes = new byte[0];
        } else if (value instanceof Hashtable) {
            key.type = pdfparse.KEY_TYPE_5;
            bytes = new byte[0];
        } else {
            key.type = pdfparse.KEY_TYPE_6;
            bytes = String.valueOf(value).getBytes();
        }
        // value and data share one array.
        key.value = bytes;
        key.data = bytes;
        key.length = bytes.length;
    }

    /** The /Prev offset of the trailer dictionary at file offset ref, -1 when there is none. */
    static int readNumberAt(PdfPageInfo page, int ref, PDF_KEY key) {
        PDF_KEY prev = key == null ? pdfparse.newPdfKey() : key;
        // /Prev must resolve to a number. Its text, written by setKey, is read back with readInt.
        if (findTrailerKey(page, null, 0, ref, "/Prev", prev, true) < 0 || prev.type != pdfparse.KEY_NUMBER)
            return -1;
        return readInt(prev.value, prev.length, 0);
    }

    /** Reads the page box [x0 y0 x1 y1] of key into box (width, height, x, y in that order). */
    static int readBox(PdfPageInfo page, int ref, String name, PdfRectInfo box) {
        Object obj = readObject(page, ref);
        if (!(obj instanceof Hashtable))
            return pdfparse.ERR_BAD_REF;
        Object value = get(page, (Hashtable) obj, name);
        // Only the dictionary at ref is searched, not its parents. A missing or short array gives
        // RETRY and leaves box untouched.
        if (!(value instanceof Vector) || ((Vector) value).size() < 4)
            return RETRY;
        Vector v = (Vector) value;
        box.width = number(resolve(page, v.elementAt(0)), 0);
        box.height = number(resolve(page, v.elementAt(1)), 0);
        box.x = number(resolve(page, v.elementAt(2)), 0);
        box.y = number(resolve(page, v.elementAt(3)), 0);
        return 0;
    }

    static int readObjectRef(PdfPageInfo page, int ref) {
        return readBox(page, ref, "/MediaBox", page.mediaBox);
    }

    static int readPageBox(PdfPageInfo page, int ref) {
        return readBox(page, ref, "/CropBox", page.cropBox);
    }

    // --- pages ---

    /** Opens the document in r up to its page tree; null with status[0] < 0 on an error. */
    static PdfPageInfo openDocument(PrinterStream r, int[] status) {
        PdfPageInfo page = pdfparse.newPdfPageInfo();
        pdfparse.initPageInfo(page);
        page.stream = r;
        PdfXrefEntry entry = pdfparse.newPdfXrefEntry();
        // Each step runs only if every earlier one succeeded, and the first negative result
        // becomes the status.
        int result = pdfparse.stringHeader(page);
        if (result >= 0)
            result = pdfparse.findStartXref(page);
        if (result >= 0) {
            XrefTable.loadXrefTables(page, page.startXref);
            // No loaded table, or an xref offset of 0, counts as a bad xref.
            result = page.firstXrefTable == null || page.xrefOffset == 0 ? pdfparse.ERR_XREF_LINE : 0;
        }
        if (result >= 0) {
            // The trailer lookups that follow use the offset found for the xref.
            page.trailerRef = page.xrefOffset;
            result = pdfparse.findRoot(page, entry);
            // A negative catalog reference is itself the status.
            if (result >= 0 && page.catalogRef < 0)
                result = page.catalogRef;
        }
        if (result >= 0)
            result = pdfparse.findPages(page, entry);
        if (result >= 0 && page.pagesRef < 0)
            result = page.pagesRef;
        if (result >= 0) {
            PDF_KEY key = pdfparse.newPdfKey();
            result = lookupKey(page, null, 0, page.pagesRef, "/Count", key, true);
            // A page tree with no /Count makes the document fail with no pages.
            if (result >= 0)
                page.pageCount = readInt(key.value, key.length, 0);
            else if (result == RETRY)
                result = pdfparse.ERR_NO_PAGES;
        }
        if (result >= 0)
            pdfparse.readInfoObject(page, entry);
        // Failures of the info-object read are not checked and do not affect the status.
        status[0] = result < 0 ? result : 0;
        return result < 0 ? null : page;
    }

    /** Finds the file offset of page pageNo (one-based) below the page tree node at ref. */
    static int findPage(PdfPageInfo page, int ref, int[] pageNo, int depth) {
        Object obj = readObject(page, ref);
        // The depth limit of 32 ends the search when /Kids nest too deeply or refer back to an
        // ancestor.
        if (!(obj instanceof Hashtable) || depth > 32)
            return pdfparse.ERR_BAD_REF;
        Hashtable node = (Hashtable) obj;
        Object kids = get(page, node, "/Kids");
        if (!(kids instanceof Vector)) {
            // A node without /Kids is a leaf and uses up one page number. For pageNo {3} with kids
            // [A, B] and B holding [C, D]: A leaves 2, C leaves 1, and D reaches 0, so D's offset
            // is returned.
            return --pageNo[0] == 0 ? ref : RETRY;
        }
        Vector v = (Vector) kids;
        for (int i = 0; i < v.size(); i++) {
            // Kids that are not references are skipped and count no page.
            if (!(v.elementAt(i) instanceof int[]))
                continue;
            // A negative offset for a kid stops the whole search with that status.
            int kid = PdfTrees.readRoot(page, ((int[]) v.elementAt(i))[0]);
            if (kid < 0)
                return kid;
            int result = findPage(page, kid, pageNo, depth + 1);
            if (result != RETRY)
                return result;
        }
        // /Count is not used to skip subtrees, so every leaf before the target is read.
        return RETRY;
    }

    /** Page count of the document in r, or a negative status. */
    static int readStreamSize(PrinterStream r) {
        int[] status = new int[1];
        // start is what seek returns for a move of 0 from the current position. Opening the
        // document moves the stream, so the caller's position is restored afterwards.
        int start = r.seek(0, pdfparse.SEEK_CUR);
        PdfPageInfo page = openDocument(r, status);
        r.seek(start, pdfparse.SEEK_SET);
        return page == null ? status[0] : page.pageCount;
    }

    /**
     * Reads page pageNo (one-based) of the document in r: its boxes, rotation, resources, fonts and
     * page size. status[0] gets 0 or a negative status (then null comes back).
     */
    static PdfPageInfo readPage(PrinterStream r, int pageNo, int[] status, boolean keep) {
        PdfPageInfo page = openDocument(r, status);
        if (page == null)
            return null;
        // pageNo is checked against the tree's /Count before any walk.
        if (pageNo < 1 || pageNo > page.pageCount) {
            status[0] = pdfparse.ERR_NO_PAGES;
            return null;
        }
        page.pageIndex = pageNo - 1;
        page.pageRef = findPage(page, page.pagesRef, new int[]{pageNo}, 0);
        // RETRY from findPage means the tree has fewer leaves than pageNo. The parent chain is
        // read only when a page was found.
        int result = page.pageRef < 0 ? (page.pageRef == RETRY ? pdfparse.ERR_NO_PAGES : page.pageRef)
                : pdfparse.findParentChain(page, null);
        if (result < 0) {
            status[0] = result;
            return null;
        }
        // the crop box (or the media box) in its read order becomes the edges of the page
        PdfRectInfo box = page.cropBox;
        // The array entries are x0 y0 x1 y1, held in the fields width, height, x and y. min and
        // max order the corners, so [0 0 612 792] and [612 792 0 0] both give a 612 by 792 page.
        page.mediaBox.left = Math.min(box.width, box.x);
        page.mediaBox.bottom = Math.min(box.height, box.y);
        page.mediaBox.right = Math.max(box.width, box.x);
        page.mediaBox.top = Math.max(box.height, box.y);
        page.pageSize = pdfparse.newPdfRectInfo();
        page.pageSize.width = page.mediaBox.right - page.mediaBox.left;
        page.pageSize.height = page.mediaBox.top - page.mediaBox.bottom;
        // Brings the rotation into 0 to 359: -90 gives 270 and 450 gives 90.
        page.rotation = ((page.rotate % 360) + 360) % 360;
        Hashtable node = (Hashtable) readObject(page, page.pageRef);
        // Resources are inherited: the walk climbs /Parent, at most 32 levels, until a node has a
        // /Resources dictionary.
        for (int depth = 0; node != null && page.resources == null && depth < 32; depth++) {
            Object res = get(page, node, "/Resources");
            if (res instanceof Hashtable)
                page.resources = (Hashtable) res;
            else {
                Object parent = get(page, node, "/Parent");
                node = parent instanceof Hashtable ? (Hashtable) parent : null;
            }
        }
        // An empty table stands in when no level has resources, so later lookups need no null
        // test.
        if (page.resources == null)
            page.resources = new Hashtable();
        status[0] = 0;
        return page;
    }
}
