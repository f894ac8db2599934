package Snow;

final class Type1FontParser {
    static final int DEFAULT_MODE = 19;

    static final int renderGlyph(BitmapSource bs, double pen_x, double pen_y, char ch, Object target, double size) {
        int code = ch & 65535;
        CharStringState ctx = bs.state;
        int offset = ctx.compact ? findGlyph(code, ctx.table) : ctx.table.indexOf(code);
        int num = ctx.ops[offset];
        byte[] data = ctx.chars[offset];
        // A glyph with no charstring draws nothing and reports zero width.
        if (data == null) {
            return 0;
        }
        ctx.originX = (int) pen_x;
        ctx.originY = (int) pen_y;
        applyTarget(bs, target);
        if (bs.mode == 0) {
            if (bs.flags != 0 && bs.flags != 4) {
                ctx.hintA = bs.widthA;
                ctx.hintB = bs.widthB;
                ctx.hintC = bs.scaleA;
                ctx.hintD = bs.widthA;
                ctx.hintE = bs.widthB;
                ctx.hintF = bs.scaleA;
            } else {
                ctx.hintA = bs.baseA;
                ctx.hintB = bs.baseB;
                ctx.hintC = bs.baseC;
                ctx.hintD = bs.baseA;
                ctx.hintE = bs.baseB;
                ctx.hintF = bs.baseC;
            }
        } else {
            // Any nonzero mode ignores the source widths and uses a fixed value of 10 for all six
            // hints.
            ctx.hintA = 10;
            ctx.hintB = 10;
            ctx.hintC = 10;
            ctx.hintD = 10;
            ctx.hintE = 10;
            ctx.hintF = 10;
        }
        // Interpreter state is cleared before every glyph so nothing from the previous charstring
        // carries over.
        ctx.pending = 0;
        ctx.depth = 0;
        ctx.argc = 1;
        ctx.stackTop = 0;
        ctx.factorX = 1;
        ctx.factorY = 1;
        ctx.opCount = 0;
        ctx.pos = 0;
        ctx.flag = 0;
        ctx.ready = 0;
        ctx.index = 0;
        ctx.marked = 0;
        ctx.count = 0;
        resetState(ctx, null);
        if (Glyphs.scan(ctx, pen_x, pen_y, data, num) < 0) {
            int result = 0;
        }
        // The width is count times scale, truncated toward zero; for example, 250 * 0.012 = 3.0
        // gives 3.
        return (int) (ctx.count * ctx.scale);
    }

    static final int lineLength(byte[] data, int start, int end) {
        int index = start;
        // Stops at the first ASCII '0' that does not begin a run of ten '0' bytes; a '0' that does
        // begin such a run is stepped over.
        while (index < end && (data[index] != 48 || PDFCommon.matchesAt(data, index, "0000000000"))) {
            index++;
        }
        return index - start;
    }

    // Decrypts the bytes in place with the Type 1 font cipher, starting from the given key.
    static final int scan(byte[] data, int start, int length, int key) {
        int c1 = 52845;
        int c2 = 22719;
        int r = key & 65535;
        int i = start;
        // The bytes are changed in place; a zero length leaves the data untouched, and the return
        // value is always 0.
        while (i < start + length) {
            byte cipher = data[i];
            data[i] = (byte) (data[i] ^ (r >> 8));
            // The key advances from the ciphertext byte saved before the overwrite, so decrypting
            // in place must read the byte first; the final mask keeps r within 16 bits.
            r = (((c1 * ((cipher & 255) + r)) + c2) & 65535) & 65535;
            i++;
        }
        return 0;
    }
}
