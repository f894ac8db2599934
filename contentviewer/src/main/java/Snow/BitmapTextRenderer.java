/*
 * Lays out byte text as lines on a single fixed-size 1-bit page bitmap drawn with an AWT font, and
 * counts how many such pages a text fills. render reads the stream as it is, while renderPlain
 * first turns the length-prefixed records of one page into CR LF lines through CHAR_TABLE. Both
 * hand the bytes to drawText, which replays the layout to skip earlier pages, draws the requested
 * page and hands the result to snowbnd. measureText, reached through readAll, repeats the same
 * wrap and page-break rules only to count pages. Geometry, font settings and the requested page
 * sit in static fields set by configure, initDefaults and the render methods, so each call sees
 * what the previous one left.
 */
package Snow;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;

/**
 * Converts plain text into a 1-bpp DIB bitmap.
 */
class BitmapTextRenderer {

    /**
     * Byte size of a BITMAPINFOHEADER; initHeader stores it in biSize.
     */
    static final int HEADER_SIZE = 40;

    // Resolution of the bitmap, also stored as its pels-per-meter values
    private static int SCALE_X = 200;
    /**
     * SCALE_X scales OFFSET_X, OFFSET_Y, WIDTH_UNITS, the lineY step and drawString's
     * per-character x; SCALE_Y scales PAGE_WIDTH, PAGE_HEIGHT, HEIGHT_UNITS and the gap in the
     * drawn baseline.
     */
    private static int SCALE_Y = 200;

    // Margins in 1000-unit coordinates, scaled by SCALE_X / SCALE_Y
    private static int OFFSET_X = 1000;
    /**
     * After scaling, OFFSET_X is the x where every line starts and OFFSET_Y the distance from the
     * right edge at which drawText wraps; with the defaults each is 1000 * 200 / 1000 = 200
     * pixels.
     */
    private static int OFFSET_Y = 1000;
    /**
     * After scaling, PAGE_WIDTH is the space above the first line (its baseline sits one fontSize
     * lower) and PAGE_HEIGHT the bottom margin; 750 * 200 / 1000 = 150 pixels each with these
     * values.
     */
    private static int PAGE_WIDTH = 750;
    private static int PAGE_HEIGHT = 750;
    private static int SPACING = 8;

    // Bitmap / page dimensions in 1000-unit coords
    private static int WIDTH_UNITS = 8500;
    /**
     * The bitmap measures WIDTH_UNITS * SCALE_X / 1000 by HEIGHT_UNITS * SCALE_Y / 1000 pixels,
     * 1700 by 2200 with these values.
     */
    private static int HEIGHT_UNITS = 11000;

    // Font parameters (a negative fontSize fits maxLines onto the page)
    private static int fontSize = -1;
    private static int cellUnits = 80;
    private static int maxLines = 60;
    private static boolean bold = false;
    private static boolean italic = false;
    /**
     * initDefaults replaces this with "Courier", so the face depends on whether it or configure
     * ran last.
     */
    private static String fontName = "TimesRoman";
    /**
     * font is rebuilt on each drawText and measureText call, but an auto-sized fontSize is written
     * back to the static field, so later calls reuse that size until configure or initDefaults
     * sets a negative one again.
     */
    private static Font font = null;

    /**
     * Extra line spacing in 1000-unit coordinates, added to each line's advance.
     */
    private static int lineGapUnits = 0;
    /**
     * Zero draws each line as one string; any other value makes drawString place characters one by
     * one with extra advance per character.
     */
    private static double scaleFactor = 0.0;
    /**
     * One-based page that drawText renders; render and renderPlain write it before calling
     * drawText.
     */
    private static int pageNumber = 1;

    // Replacements for the bytes 128..160 when characters are drawn one at a time
    static byte[] HIGH_CHARS = {-80,
            -80, 39, 32, 34, 46, 32, 32, 94, 37, 83, 60, 79, -80, -80, -80, -80, 39, 39, 34, 34, -80, 45, 45, 126, 84,
            83, 62, 79, -80, -80, 89, 32};

    // Translation table for the bytes of record-framed text (see renderPlain)
    static byte[] CHAR_TABLE = {32,
            32, 32, 32, 32, 32, 32, 32, 32, 32, 32, 32, 32, 32, 32, 32, 32, 32, 32, 32, 32, 32, 32, 32, 32, 32, 32,
            -113, 32, 32, 32, 32, 32, 32, 32, 32, 32, 10, 32, 32, 32, 32, 32, 32, 32, 32, 32, 32, 32, 32, 32, 32, 32,
            32, 32, 32, 32, 32, 32, 32, 32, 32, 32, 32, 32, 32, 32, 32, 32, 32, 32, 32, 32, 32, 36, 46, 60, 40, 43, 32,
            38, 32, 32, 32, 32, 32, 32, 32, 32, 32, 33, 36, 42, 41, 59, 32, 45, 47, 32, 32, 32, 32, 32, 32, 32, 32, 124,
            44, 37, 95, 62, 63, 32, 94, 32, 32, 32, 32, 32, 32, 32, 32, 58, 35, 64, 39, 61, 34, 32, 97, 98, 99, 100,
            101, 102, 103, 104, 105, 32, 32, 32, 32, 32, 32, 32, 106, 107, 108, 109, 110, 111, 112, 113, 114, 32, 32,
            32, 32, 32, 32, 32, 126, 115, 116, 117, 118, 119, 120, 121, 122, 91, 32, 32, 32, 32, 32, 32, -93, 32, 32,
            32, 32, 32, 32, 32, 96, 32, 32, 32, 93, 32, 32, 123, 65, 66, 67, 68, 69, 70, 71, 72, 73, 32, 32, 32, 32, 32,
            32, -4, 74, 75, 76, 77, 78, 79, 80, 81, 82, 32, 32, 32, 32, 32, 32, 92, 32, 83, 84, 85, 86, 87, 88, 89, 90,
            32, 32, 32, 32, 32, 32, 48, 49, 50, 51, 52, 53, 54, 55, 56, 57, 65, 66, 67, 68, 69, 70};

    /**
     * Streams of at least this many bytes are read in windows of MAX_BUFFER bytes, and drawText
     * refills the window once ptr comes within 4800 bytes of its end.
     */
    static int MAX_BUFFER = 500_000;

    // -----------------------------------------------------------------------
    /**
     * Reads text from the stream and renders the requested page into a
     * 1-bpp bitmap that is handed to snowbnd.
     *
     * @param flags start offset, or with the high bit set a page index in the low 16 bits
     * @param snowbnd receives the bitmap
     * @param stream the text source
     * @return 0 on success, or -11 on a read error
     */
    static final int render(int flags, Snowbnd snowbnd, PrinterStream stream) {
        Dib dib = new Dib();
        // A value of 1 enables BOM stripping here; drawText and measureText decode UTF-8 for any
        // nonzero value.
        int utf8Mode = snowbnd.getUtf8Mode();
        int start;
        byte[] withTrailer = null;

        // Example: flags 0x80000002 gives pageNumber 3 with start 0, while flags 0x00000100 gives
        // start 256 and page 1. The seek receives the whole flags word.
        if ((flags & 0x80000000) != 0) {
            // High bit set: the low 16 bits select the page
            pageNumber = (flags & 0xFFFF) + 1;
            stream.seek(flags, 0);
            start = 0;
        } else {
            start = flags & 0x7FFFFFFF;
            pageNumber = 1;
        }

        dib.header = new Dib_Head();

        // Below MAX_BUFFER everything from start fits in one buffer; otherwise only the first
        // MAX_BUFFER bytes are read and drawText pulls the rest later. The 500 extra bytes are
        // zero in a new Java array and keep lookahead such as data[ptr + 1] inside it.
        if (stream.length() < MAX_BUFFER) {
            withTrailer = new byte[stream.length() - start + 500];
            stream.read(withTrailer, 0, stream.length - start);
        } else {
            withTrailer = new byte[MAX_BUFFER + 500];
            stream.read(withTrailer, 0, MAX_BUFFER);
        }

        // The status is checked once, after the read; -11 is the same code drawText returns when
        // skipping runs out of text.
        if (stream.status == -1) {
            return -11;
        }

        if (utf8Mode == 1) {
            // Skip UTF-8 BOM if present
            if (withTrailer.length >= 3
                    && (withTrailer[0] & 0xFF) == 0xEF
                    && (withTrailer[1] & 0xFF) == 0xBB
                    && (withTrailer[2] & 0xFF) == 0xBF) {
                byte[] stripped = new byte[withTrailer.length - 3];
                for (int k = 0; k < stripped.length; k++) {
                    stripped[k] = withTrailer[k + 3];
                }
                withTrailer = stripped;
            }
        }
        // length counts stream bytes from start, so for large streams it exceeds the buffer and
        // drawText refills data in place as it goes.
        return drawText(snowbnd, stream, dib, start, withTrailer, stream.length() - start);
    }

    // -----------------------------------------------------------------------
    /**
     * Reads text stored as length-prefixed records (54 per page), translates
     * the records of the requested page through CHAR_TABLE and renders them.
     */
    static final int renderPlain(int flags, Snowbnd snowbnd, PrinterStream stream) {
        Dib dib = new Dib();
        int start, recLen, i, page, lineCount = 0;
        byte[] copy, withLen;

        if ((flags & 0x80000000) != 0) {
            pageNumber = (flags & 0xFFFF) + 1;
            stream.seek(flags, 0);
            start = 0;
        } else {
            start = flags & 0x7FFFFFFF;
            pageNumber = 1;
        }

        dib.header = new Dib_Head();

        // Each record's two length bytes become CR LF and each text byte one table byte, so i
        // never passes readPos; the 2000 spare bytes stay zero for lookahead.
        copy = new byte[(stream.length() - start + 2000)];
        withLen = new byte[(stream.length() - start + 500)];
        stream.read(withLen, 0, stream.length - start);

        if (stream.status == -1) {
            return -11;
        }

        // Collect the records of the requested page, one line per record
        i = 0;
        // readPos indexes withLen, i indexes copy, and page counts completed 54-record pages from
        // zero.
        int readPos = 0;
        lineCount = 0;
        page = 0;
        while (page < pageNumber && readPos < stream.length - start) {
            // Big-endian length: bytes 0x01 0x2C give 300. The clamp keeps a truncated last record
            // inside the bytes read, and never lets the count go negative.
            recLen = ((withLen[readPos++] & 0xFF) << 8) | (withLen[readPos++] & 0xFF);
            recLen = Math.max(0, Math.min(recLen, stream.length - start - readPos));
            // Example for pageNumber 2: records 0 to 53 fall on page 0 and are skipped, record 54
            // resets the count and sets page 1 so records 54 to 107 are copied, and record 108
            // raises page to 2, which ends the loop after skipping it.
            if (lineCount >= 54) {
                lineCount = 0;
                page++;
            }
            // Only the requested page is translated; the CR LF after each record gives drawText
            // one line per record, wrapped if too wide.
            if (page + 1 == pageNumber) {
                for (int n = 0; n < recLen; n++) {
                    copy[i++] = CHAR_TABLE[withLen[readPos++] & 0xFF];
                }
                copy[i++] = '\r';
                copy[i++] = '\n';
            } else {
                readPos += recLen;
            }
            lineCount++;
        }

        // initDefaults discards any earlier configure call. With the overrides left and top become
        // 250 * 200 / 1000 = 50, the first baseline 50 + 30 = 80, and the bottom margin 0 because
        // initDefaults sets PAGE_HEIGHT to 0.
        initDefaults();
        OFFSET_X = 250;
        OFFSET_Y = 250;
        PAGE_WIDTH = 250;
        fontSize = 30;
        // copy holds the requested page alone
        pageNumber = 1;
        // start is passed unchanged, so drawText's start == 75 rule applies here too.
        return drawText(snowbnd, stream, dib, start, copy, i);
    }

    // -----------------------------------------------------------------------
    /**
     * Renders page pageNumber of the text in data into a new bitmap and
     * hands it to snowbnd.
     */
    private static int drawText(Snowbnd snowbnd, PrinterStream stream, Dib dib,
            int start, byte[] data, int length) {
        ImageLoader2 loader;
        Graphics graphics;
        String line;
        FontMetrics fontMetrics;
        int lineIndex, currentPage, startOfLine, ptr, lastSpace,
                lineHeightAdd, fontStyle,
                left, right, top, bottom, pageTop, pageBottom, lineY,
                textStartX, textEndX, wordWrapWidth, offset, bitmapW, bitmapH;
        byte current;
        boolean italicMode;
        int utf8Mode = snowbnd.getUtf8Mode();

        initPalette(dib);

        // Convert units from 1000-unit space to pixels
        left = (int) ((double) OFFSET_X * (double) SCALE_X / 1000.0);
        right = (int) ((double) PAGE_WIDTH * (double) SCALE_Y / 1000.0);
        top = (int) ((double) OFFSET_Y * (double) SCALE_X / 1000.0);
        bottom = (int) ((double) (PAGE_HEIGHT) * (double) SCALE_Y / 1000.0);
        // textStartX is the total of the space above and below the text, 150 + 150 = 300 with the
        // defaults, and feeds the auto-size.
        textStartX = right + bottom;
        textEndX = left + top;
        bitmapW = WIDTH_UNITS * SCALE_X / 1000;
        bitmapH = HEIGHT_UNITS * SCALE_Y / 1000;

        // 1, 2 and 3 match Font.BOLD, Font.ITALIC and both together.
        fontStyle = 0;
        if (bold) {
            fontStyle++;
        }
        if (italic) {
            fontStyle += 2;
        }

        // Example: (2200 - 300) / 60 = 31.67, cast to 31 pixels. This branch always builds a plain
        // font, whatever bold and italic say.
        if (fontSize < 0) {
            // Auto-size: fit maxLines between the top and bottom margins
            fontSize = (int) (((double) bitmapH - textStartX) * 1000.0
                    / ((double) maxLines * 1000.0));
            font = new Font(fontName, Font.PLAIN, fontSize);
        } else {
            font = new Font(fontName, fontStyle, fontSize);
        }

        // With the defaults, first baseline 150 + 31 = 181 and lowest allowed lineY 2200 - 150 =
        // 2050.
        pageTop = right + fontSize;
        // lineGapUnits * SCALE_X / 1000 is integer division, so the + 0.5 never changes the
        // result: a gap of 7 at scale 200 adds 1 pixel.
        lineHeightAdd = fontSize
                + (int) (lineGapUnits * SCALE_X / 1000 + 0.5);
        pageBottom = bitmapH - bottom;

        // dib already carries its palette and now its header when it is passed to setupDib.
        initHeader(bitmapW, bitmapH, dib);
        snowbnd.setupDib(dib);

        loader = new ImageLoader2();
        graphics = loader.createGraphics(snowbnd, bitmapW, bitmapH);
        // The whole bitmap is painted white first, so everything left undrawn is background and
        // text shows in black.
        graphics.setColor(Color.white);
        graphics.fillRect(0, 0, bitmapW, bitmapH);
        graphics.setColor(Color.black);
        graphics.setFont(font);
        fontMetrics = graphics.getFontMetrics();

        line = "";
        lineIndex = 0;
        lineY = pageTop;
        // With the defaults 1700 - 200 = 1500: a line wraps once its width plus left reaches 1499,
        // that is at 1299 pixels of text.
        wordWrapWidth = bitmapW - top;
        currentPage = 1;
        startOfLine = 0;
        lastSpace = 0;
        offset = 0;

        // start 75 sets italicMode, which turns off wrapping and the stop at a form feed, changes
        // a form feed into a space only when utf8Mode is 0, and makes drawString keep bytes
        // 128..160 unchanged.
        if (start == 75) {
            italicMode = true;
        } else {
            italicMode = false;
        }

        // offset + ptr is the position in the whole text, so setting offset to stream.length()
        // ends the loop at once; the drawing code does this after a form feed or a full page.
        for (ptr = 0; offset + ptr < length; ptr++) {
            byte firstByte = data[ptr];

            // Skip the pages before the requested one
            if (currentPage <= pageNumber - 1) {
                // Earlier pages are skipped by replaying the layout without drawing: form feeds,
                // line breaks, wraps and overflow raise currentPage until it reaches pageNumber,
                // and drawing then starts at ptr.
                while (currentPage <= pageNumber - 1) {
                    current = data[ptr];
                    // Running out of text before the requested page begins returns -11.
                    if (offset + ptr >= length) {
                        return -11;
                    }
                    if (current != '\r' && current != '\n') {
                        // A form feed starts a new page at once, and the next line begins just
                        // after it.
                        if (current == 12) {
                            line = "";
                            currentPage++;
                            lineY = pageTop;
                            lineIndex = 0;
                            startOfLine = ptr + 1;
                        } else {
                            // ptr is stepped over the continuation bytes so each sequence adds one
                            // char to line, which is enough for measuring width; for a three-byte
                            // sequence ptr stops on its last byte and the ptr++ below moves past
                            // it.
                            if (utf8Mode != 0 && (current & 0xff) >= 128) {
                                if ((current & 0xe0) == 192) {
                                    current = (byte) (data[ptr++] & 0x3f);
                                } else if ((current & 0xf0) == 224) {
                                    ptr++;
                                    current = (byte) (data[ptr++] & 0x3f);
                                } else {
                                    ptr += 2;
                                    current = (byte) (data[ptr++] & 0x3f);
                                }
                            }
                            line = line + (char) (current & 0xff);
                            if (current == ' ') {
                                lastSpace = ptr;
                            }
                            // Wrapping while skipping only moves the counters: with a space on the
                            // line ptr returns to it, otherwise startOfLine and lastSpace jump to
                            // ptr and the line breaks at the current byte. The rebuilt line is
                            // thrown away.
                            if (fontMetrics != null
                                    && fontMetrics.stringWidth(line) + left >= wordWrapWidth - 1) {
                                if (startOfLine < lastSpace) {
                                    line = "";
                                } else {
                                    startOfLine = lastSpace = ptr;
                                }
                                // Rebuilds the text up to the last space, decoding two-, three-
                                // and four-byte UTF-8 leads; each result is cast to char, so only
                                // 16 bits are kept.
                                for (ptr = startOfLine; ptr < lastSpace; ptr++) {
                                    byte lead = data[ptr];
                                    if (utf8Mode != 0 && (lead & 0xff) >= 128) {
                                        char ch;
                                        if ((lead & 0xe0) == 192) {
                                            char high = (char) ((lead & 0x1f) << 6);
                                            ptr++;
                                            ch = (char) (high | (data[ptr] & 0x3f));
                                        } else if ((lead & 0xf0) == 224) {
                                            char high = (char) ((lead & 0xf) << 6);
                                            ptr++;
                                            char mid = (char) (high | (data[ptr] & 0x3f));
                                            ptr++;
                                            ch = (char) ((mid << 6) | (data[ptr] & 0x3f));
                                        } else {
                                            char high = (char) (((lead & 7) << 6) | (data[ptr] & 0x3f));
                                            ptr++;
                                            char mid = (char) ((high << 6) | (data[ptr] & 0x3f));
                                            ptr++;
                                            ch = (char) ((mid << 6) | (data[ptr] & 0x3f));
                                        }
                                        line = line + ch;
                                    } else {
                                        line = line + (char) (data[ptr] & 0xff);
                                    }
                                }
                                // The next line starts just past the break point.
                                startOfLine = ptr + 1;
                                lastSpace = ptr + 1;
                                line = "";
                                lineY += lineHeightAdd;
                                lineIndex++;
                                if (data[ptr] == '\r' && data[ptr + 1] == '\n') {
                                    ptr++;
                                }
                            }
                        }
                    } else {
                        // CR or LF ends a line, and a CR LF pair counts once.
                        line = "";
                        lineY += lineHeightAdd;
                        lineIndex++;
                        if (current == '\r' && data[ptr + 1] == '\n') {
                            ptr++;
                        }
                        startOfLine = ptr;
                    }

                    // Default numbers: lineY = 181 + 31 * k stays at most 2050 up to k = 60
                    // (2041), and at k = 61 it is 2072 while lineIndex also exceeds 60, so 61
                    // lines fill a page.
                    if (lineY > pageBottom || lineIndex > maxLines) {
                        currentPage++;
                        lineY = pageTop;
                        lineIndex = 0;
                    }
                    ptr++;

                    // Shift the unread rest to the front of the buffer and refill it
                    if (length > MAX_BUFFER
                            && ptr >= MAX_BUFFER - 4800) {
                        // Example: ptr 495300 moves keep = 4700 unread bytes to the front and
                        // reads 495300 more behind them; offset grows by 495300 so offset + ptr
                        // still gives the text position, and startOfLine and lastSpace reset
                        // because they index the old buffer.
                        int keep = MAX_BUFFER - ptr;
                        System.arraycopy(data, ptr, data, 0, keep);
                        stream.read(data, keep, MAX_BUFFER - keep);
                        offset += ptr;
                        ptr = 0;
                        startOfLine = 0;
                        lastSpace = 0;
                    }
                }
                // ptr moved inside the skip loop, so firstByte is read again at the first byte of
                // the requested page.
                line = "";
                lineY = pageTop;
                firstByte = data[ptr];
            }

            // Bytes 0, 9 and 26 are dropped, and nothing more is drawn once lineY or lineIndex
            // passes its limit.
            if (firstByte != 9
                    && firstByte != 26
                    && firstByte != 0
                    && lineY <= pageBottom
                    && lineIndex <= maxLines) {

                if (firstByte != '\r' && firstByte != '\n') {
                    // Outside italicMode a form feed draws the pending line and ends the page.
                    if (firstByte == 12 && !italicMode) {
                        // Form feed: draw the pending line; moving offset past the text ends the loop
                        drawString(graphics, line, left,
                                pageTop + lineIndex * fontSize
                                + lineIndex * lineGapUnits * SCALE_Y / 1000,
                                fontMetrics, italicMode ? 1 : 0);
                        line = "";
                        lineY += lineHeightAdd;
                        lineIndex++;
                        offset = stream.length();
                    } else {
                        // Bytes 1 to 8 become spaces; 0 and 9 never get here, and a form feed only
                        // does in italicMode.
                        if (firstByte == 12 && utf8Mode == 0 || (firstByte & 0xff) < 10) {
                            firstByte = ' ';
                        }
                        if (fontMetrics != null) {
                            // The width test runs before the byte is appended, so the byte that
                            // pushed the line over is not yet in line; italicMode never wraps.
                            if (fontMetrics.stringWidth(line) + left >= wordWrapWidth - 1
                                    && !italicMode) {
                                // Line is full: draw it up to the last space
                                if (startOfLine < lastSpace) {
                                    line = "";
                                } else {
                                    startOfLine = lastSpace = ptr - 1;
                                }
                                // With a space on the line, line is rebuilt up to that space and
                                // ptr lands on it, so the outer ptr++ resumes after it. Without
                                // one, line is drawn as it stands and ptr steps back one, so the
                                // current byte is read again as the first of the next line.
                                for (ptr = startOfLine; ptr < lastSpace; ptr++) {
                                    byte lead = data[ptr];
                                    if (utf8Mode != 0 && (lead & 0xff) >= 128) {
                                        char ch;
                                        if ((lead & 0xe0) == 192) {
                                            char high = (char) ((lead & 0x1f) << 6);
                                            ptr++;
                                            ch = (char) (high | (data[ptr] & 0x3f));
                                        } else if ((lead & 0xf0) == 224) {
                                            char high = (char) ((lead & 0xf) << 6);
                                            ptr++;
                                            char mid = (char) (high | (data[ptr] & 0x3f));
                                            ptr++;
                                            ch = (char) ((mid << 6) | (data[ptr] & 0x3f));
                                        } else {
                                            char high = (char) (((lead & 7) << 6) | (data[ptr] & 0x3f));
                                            ptr++;
                                            char mid = (char) ((high << 6) | (data[ptr] & 0x3f));
                                            ptr++;
                                            ch = (char) ((mid << 6) | (data[ptr] & 0x3f));
                                        }
                                        line = line + ch;
                                    } else {
                                        line = line + (char) (data[ptr] & 0xff);
                                    }
                                }
                                lastSpace = ptr + 1;

                                drawString(graphics, line, left,
                                        pageTop + lineIndex * fontSize
                                        + lineIndex * lineGapUnits * SCALE_Y / 1000,
                                        fontMetrics, italicMode ? 1 : 0);
                                lineY += lineHeightAdd;
                                lineIndex++;
                                // A full page stops the loop by pushing offset past the text.
                                if (lineY > pageBottom || lineIndex > maxLines) {
                                    offset = stream.length();
                                }
                                line = "";
                                if (data[ptr] == '\r' && data[ptr + 1] == '\n') {
                                    ptr++;
                                }
                                startOfLine = ptr + 1;
                            } else {
                                // The latest space is where the next wrap breaks the line.
                                if (firstByte == ' ') {
                                    lastSpace = ptr;
                                }
                                // Full UTF-8 decoding for drawing: C3 A9 gives (0x03 << 6) | 0x29
                                // = 0xE9. Four-byte values are cut to 16 bits by the char cast.
                                if (utf8Mode != 0 && (firstByte & 0xff) >= 128) {
                                    int charVal;
                                    if ((firstByte & 0xe0) == 192) {
                                        charVal = (firstByte & 0x1f) << 6;
                                        ptr++;
                                        charVal = charVal | data[ptr] & 0x3f;
                                    } else if ((firstByte & 0xf0) == 224) {
                                        charVal = (firstByte & 0xf) << 6;
                                        ptr++;
                                        charVal = (charVal | data[ptr] & 0x3f) << 6;
                                        ptr++;
                                        charVal = charVal | data[ptr] & 0x3f;
                                    } else {
                                        charVal = (firstByte & 7) << 6;
                                        ptr++;
                                        charVal = (charVal | data[ptr] & 0x3f) << 6;
                                        ptr++;
                                        charVal = (charVal | data[ptr] & 0x3f) << 6;
                                        ptr++;
                                        charVal = charVal | data[ptr] & 0x3f;
                                    }
                                    line = line + (char) (charVal & 0xffff);
                                } else {
                                    line = line + (char) (firstByte & 0xff);
                                }
                            }
                        }
                    }
                } else {
                    drawString(graphics, line, left,
                            pageTop + lineIndex * fontSize
                            + lineIndex * lineGapUnits * SCALE_Y / 1000,
                            fontMetrics, italicMode ? 1 : 0);
                    line = "";
                    lineY += lineHeightAdd;
                    lineIndex++;
                    if (lineY > pageBottom || lineIndex > maxLines) {
                        offset = stream.length();
                    }
                    if (firstByte == '\r' && data[ptr + 1] == '\n') {
                        ptr++;
                    }
                    startOfLine = ptr;
                }
            }

            // Same window refill as in the skip loop, so long texts keep streaming while the
            // requested page is drawn.
            if (length > MAX_BUFFER
                    && ptr >= MAX_BUFFER - 4800) {
                int keep = MAX_BUFFER - ptr;
                System.arraycopy(data, ptr, data, 0, keep);
                stream.read(data, keep, MAX_BUFFER - keep);
                offset += ptr;
                ptr = 0;
                startOfLine = 0;
                lastSpace = 0;
            }
        }

        // Draws text left after the last line break while the page still has room; these tests are
        // strict, unlike the <= tests inside the loop.
        if (lineY < pageBottom && lineIndex < maxLines && line != "") {
            drawString(graphics, line, left,
                    pageTop + lineIndex * fontSize
                    + lineIndex * lineGapUnits * SCALE_Y / 1000,
                    fontMetrics, italicMode ? 1 : 0);
        }

        loader.imageData(snowbnd);
        return 0;
    }

    // -----------------------------------------------------------------------
    // Default parameter initialisation
    // -----------------------------------------------------------------------
    static void initDefaults() {
        // Unlike the field initialisers, sets PAGE_HEIGHT to 0 (no bottom margin) and the face to
        // Courier; font and pageNumber keep their values.
        SCALE_X = 200;
        SCALE_Y = 200;
        OFFSET_X = 1000;
        OFFSET_Y = 1000;
        PAGE_WIDTH = 750;
        PAGE_HEIGHT = 0;
        SPACING = 8;
        WIDTH_UNITS = 8500;
        HEIGHT_UNITS = 11000;
        fontSize = -1;
        cellUnits = 80;
        maxLines = 60;
        lineGapUnits = 0;
        scaleFactor = 0.0;
        bold = false;
        italic = false;
        fontName = "Courier";
    }

    // -----------------------------------------------------------------------
    // Configuration setter
    // -----------------------------------------------------------------------
    static void configure(int scaleX, int scaleY, int offsetX, int offsetY,
            int pageW, int pageH, int spacing,
            int widthU, int heightU,
            int fontSz, int cellWidth, int maxL,
            boolean boldFlag, boolean italicFlag, String fname,
            int lineGap, double scalFac) {
        // Each argument goes straight into the shared static fields, which then hold for every
        // later render and measure call until configure or initDefaults runs again; a negative
        // fontSz turns on auto-sizing.
        SCALE_X = scaleX;
        SCALE_Y = scaleY;
        OFFSET_X = offsetX;
        OFFSET_Y = offsetY;
        PAGE_WIDTH = pageW;
        PAGE_HEIGHT = pageH;
        SPACING = spacing;
        WIDTH_UNITS = widthU;
        HEIGHT_UNITS = heightU;
        fontSize = fontSz;
        cellUnits = cellWidth;
        maxLines = maxL;
        bold = boldFlag;
        italic = italicFlag;
        lineGapUnits = lineGap;
        scaleFactor = scalFac;
        fontName = fname;
    }

    // -----------------------------------------------------------------------
    // Initialize 1-bit DIB palette: index 0 = black, index 1 = white
    // -----------------------------------------------------------------------
    private static void initPalette(Dib dib) {
        dib.pRgb = new Rgbquad[2];
        dib.pRgb[0] = new Rgbquad();
        dib.pRgb[1] = new Rgbquad();
        dib.pRgb[0].rgbRed = 0;
        dib.pRgb[0].rgbGreen = 0;
        dib.pRgb[0].rgbBlue = 0;
        dib.pRgb[0].rgbReserved = 0;
        // (byte) 255 keeps the 0xFF bit pattern in Java's signed byte.
        dib.pRgb[1].rgbRed = (byte) 255;
        dib.pRgb[1].rgbGreen = (byte) 255;
        dib.pRgb[1].rgbBlue = (byte) 255;
        dib.pRgb[1].rgbReserved = 0;
    }

    // -----------------------------------------------------------------------
    // Fill in the BITMAPINFOHEADER
    // -----------------------------------------------------------------------
    private static void initHeader(int bitmapW, int bitmapH, Dib dib) {
        // The image size uses the unscaled WIDTH_UNITS and HEIGHT_UNITS, while biWidth and
        // biHeight get the scaled pixel size (1700 by 2200 with the defaults).
        int imageBytes = DibUtil.rowBytes(WIDTH_UNITS, 1) * HEIGHT_UNITS;
        dib.header.biSize = HEADER_SIZE;
        dib.header.biWidth = bitmapW;
        dib.header.biHeight = bitmapH;
        dib.header.biPlanes = 1;
        dib.header.biBitCount = 1;
        dib.header.biCompression = 0;
        dib.header.biSizeImage = imageBytes;
        // The pels-per-meter fields receive SCALE_X and SCALE_Y unchanged.
        dib.header.biXPelsPerMeter = SCALE_X;
        dib.header.biYPelsPerMeter = SCALE_Y;
        dib.header.biClrUsed = 0;
        dib.header.biClrImportant = 0;
    }

    // Draws one line; with a nonzero scaleFactor the characters are placed one at a time
    private static void drawString(
            Graphics graphics, String text, int left, int y, FontMetrics fontMetrics, int italicInt) {
        int index;
        int len;
        int outIndex;

        // With no scaleFactor the whole line is drawn in one drawChars call, y being the baseline.
        if (scaleFactor == 0.0) {
            len = text.length();
            char[] charBuf = new char[len + 4];
            byte[] byteBuf = new byte[len + 4];
            text.getChars(0, len, charBuf, 0);

            graphics.drawChars(charBuf, 0, len, left, y);
            return;
        }

        // String.getBytes(int, int, byte[], int) keeps the low eight bits of each char, so chars
        // above 255 lose their high byte here.
        char[] charBuf = new char[1];
        byte[] byteBuf = new byte[text.length() + 4];
        text.getBytes(0, text.length(), byteBuf, 0);

        outIndex = left;

        for (index = 0; index < text.length(); index++) {
            // Example: index 2, scaleFactor 10, SCALE_X 200, fontSize 30 gives 2 * 10 * 200 / 1000
            // = 4 plus 30 * 2 * 0.608 = 36.48, so x = left + 40.
            int x = outIndex + (int) ((double) index * scaleFactor * (double) SCALE_X / 1000.0
                    + (double) fontSize * index * 0.608);

            // Unless italicInt is set, bytes 128 to 160 are looked up in HIGH_CHARS at byte - 128,
            // an index from 0 to 32 within its 33 entries.
            if (italicInt == 0 && (byteBuf[index] & 255) > 127 && (byteBuf[index] & 255) < 161) {
                byteBuf[index] = HIGH_CHARS[(byteBuf[index] & 255) - 128];
            }
            charBuf[0] = (char) (byteBuf[index] & 255);

            graphics.drawChars(charBuf, 0, 1, x, y);
        }
    }

    // Returns the position of target in the zero-terminated source, searching from ptr, or -1
    static final int indexOf(byte[] target, byte[] source, int ptr) {
        // source must hold a 0 at or after ptr and target must be non-empty. Reaching the
        // terminator mid-match returns -1.
        int pos = ptr;
        outer:
        while (source[pos] != 0) {
            if (source[pos] == target[0]) {
                int matchStart = pos;
                int matched = 0;
                do {
                    if (source[pos] != target[matched]) {
                        // After a partial match fails, scanning resumes at the byte that failed,
                        // not one past matchStart: "ab" in "aab" is found at 1 because the second
                        // 'a' is tested as a new start.
                        continue outer;
                    }
                    matched++;
                    if (matched >= target.length) {
                        return matchStart;
                    }
                    pos++;
                } while (source[pos] != 0);
                return -1;
            }
            pos++;
        }
        return -1;
    }

    // Reads the whole stream and returns the number of pages it would fill
    static int readAll(PrinterStream stream, Snowbnd snowbnd) {
        // The whole stream is read whatever its size, with 500 zero bytes after it for lookahead.
        byte[] copy = new byte[stream.length() + 500];
        stream.read(copy, 0, stream.length);

        int result = measureText(copy, stream.length(), snowbnd);
        return result;
    }

    // Returns the number of pages the text would fill
    static int measureText(byte data[], int length, Snowbnd snowbnd) {
        // Uses the same geometry as drawText, and an auto-sized fontSize is stored in the shared
        // field here too, so a count taken first fixes the size later drawing uses.
        int utf8Mode = snowbnd.getUtf8Mode();
        int left = (int) ((double) OFFSET_X * (double) SCALE_X / 1000.0);
        int right = (int) ((double) PAGE_WIDTH * (double) SCALE_Y / 1000.0);
        int top = (int) ((double) OFFSET_Y * (double) SCALE_X / 1000.0);
        int bottom = (int) ((double) (PAGE_HEIGHT) * (double) SCALE_Y / 1000.0);
        int textStartX = right + bottom;
        int textEndX = left + top;
        int bitmapW = WIDTH_UNITS * SCALE_X / 1000;
        int bitmapH = HEIGHT_UNITS * SCALE_Y / 1000;

        int fontStyle = 0;
        if (bold) {
            fontStyle++;
        }
        if (italic) {
            fontStyle += 2;
        }

        // Same auto-size as drawText: 1900 / 60 gives 31 pixels with the defaults, always in a
        // plain font.
        if (fontSize < 0) {
            // Auto-size: fit maxLines between the top and bottom margins
            fontSize = (int) (((double) bitmapH - textStartX) * 1000.0
                    / ((double) maxLines * 1000.0));
            font = new Font(fontName, Font.PLAIN, fontSize);
        } else {
            font = new Font(fontName, fontStyle, fontSize);
        }

        int pageTop = right + fontSize;
        int lineHeightAdd = fontSize
                + (int) (lineGapUnits * SCALE_X / 1000 + 0.5);
        int pageBottom = bitmapH - bottom;
        Graphics graphics = new ImageLoader2().createGraphics(snowbnd, bitmapW, bitmapH);

        graphics.setFont(font);
        FontMetrics fontMetrics = graphics.getFontMetrics();

        int lineIndex = 0;
        int lineY = pageTop;
        // 1700 - 400 / 2 = 1500 with the defaults, which equals drawText's bitmapW - top only when
        // left equals top.
        int wordWrapWidth = bitmapW - textEndX / 2;
        int pages = 0;
        int ptr = 0;
        int startOfLine = 0;
        int lastSpace = 0;
        String line = "";

        // ptr moves past each byte before it is handled, so ptr is one beyond current throughout.
        while (ptr < length) {
            byte current = data[ptr++];

            // The last byte ends the count without being handled: "a\nb" of length 3 returns 1.
            if (ptr >= length) {
                return pages + 1;
            }

            if (current != '\r' && current != '\n') {
                // Each form feed starts a new page.
                if (current == 12) {
                    line = "";
                    pages++;
                    lineY = pageTop;
                    lineIndex = 0;
                    startOfLine = ptr;
                    continue;
                }
                // Steps over the continuation bytes so each sequence adds one char to line.
                if (utf8Mode != 0 && (current & 255) >= 128) {
                    if ((current & 224) == 192) {
                        current = (byte) (data[ptr++] & 63);
                    } else if ((current & 240) == 224) {
                        ptr++;
                        current = (byte) (data[ptr++] & 63);
                    } else {
                        ptr += 2;
                        current = (byte) (data[ptr++] & 63);
                    }
                }
                line = line + (char) current;
                if (current == ' ') {
                    lastSpace = ptr;
                }

                if (fontMetrics != null
                        && fontMetrics.stringWidth(line) + left >= wordWrapWidth - 1) {
                    String wrapped = "";
                    // With no space since the line began, the break falls at ptr and the whole
                    // line up to it is taken.
                    if (lastSpace <= startOfLine) {
                        lastSpace = ptr;
                    }
                    for (ptr = startOfLine; ptr < lastSpace; ptr++) {
                        byte lead = data[ptr];
                        if (utf8Mode != 0 && (lead & 0xff) >= 128) {
                            char ch;
                            if ((lead & 0xe0) == 192) {
                                char high = (char) ((lead & 0x1f) << 6);
                                ptr++;
                                ch = (char) (high | (data[ptr] & 0x3f));
                            } else if ((lead & 0xf0) == 224) {
                                char high = (char) ((lead & 0xf) << 6);
                                ptr++;
                                char mid = (char) (high | (data[ptr] & 0x3f));
                                ptr++;
                                ch = (char) ((mid << 6) | (data[ptr] & 0x3f));
                            } else {
                                char high = (char) (((lead & 7) << 6) | (data[ptr] & 0x3f));
                                ptr++;
                                char mid = (char) ((high << 6) | (data[ptr] & 0x3f));
                                ptr++;
                                ch = (char) ((mid << 6) | (data[ptr] & 0x3f));
                            }
                            wrapped = wrapped + ch;
                        } else {
                            wrapped = wrapped + (char) (data[ptr] & 0xff);
                        }
                    }
                    lastSpace = ptr;
                    lineY += lineHeightAdd;
                    lineIndex++;
                    line = "";
                    if (data[ptr] == '\r' && data[ptr + 1] == '\n') {
                        ptr++;
                    }
                    startOfLine = ptr;
                }

                // Same overflow rule as drawText: past pageBottom or past maxLines a new page is
                // counted.
                if (lineY > pageBottom || lineIndex > maxLines) {
                    pages++;
                    lineY = pageTop;
                    lineIndex = 0;
                }
            } else {
                line = "";
                lineY += lineHeightAdd;
                lineIndex++;

                // ptr already points past CR here, so data[ptr] is the byte right after it.
                if (current == '\r' && data[ptr] == '\n') {
                    ptr++;
                }
                startOfLine = ptr;
            }
        }

        // The last, partly filled page counts too: a text containing one form feed gives 2.
        return pages + 1;
    }

}
