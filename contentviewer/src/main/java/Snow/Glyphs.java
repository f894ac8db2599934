/*
 * Interprets Type 1 and Type 2 (CFF) charstrings into a GeneralPath and fills it when a Graphics2D
 * target is set. scan resets the path and the current point, then runs runType1 or runType2 as
 * chosen by ctx.compact. Both share one 48-entry operand stack through ctx.stackTop, recurse into
 * subroutines up to depth 10 and stop early once endchar sets ctx.ready. Drawing goes through
 * moveTo, lineTo and curveTo, which keep the current point in glyph units and map it to device
 * space by origin and scale, with y flipped. Type 1 flex points are gathered in a side array by
 * addFlexPoint and drawn by endFlex.
 */
package Snow;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.GeneralPath;

/**
 * Runs the charstring of one glyph (Type 1, or Type 2 for a CFF font) into the state's path, with
 * the glyph origin at (x, y), and fills it on the state's target if that is a Graphics2D. The
 * state's count becomes the advance width in glyph units.
 */
final class Glyphs {

    /**
     * ctx.scale is the horizontal glyph-to-pixel factor; the vertical one, scaleY * font.scaleX,
     * is computed where it is used. The fill happens only on success, in the colour made from the
     * low bytes of hintA, hintB and hintC.
     */
    static int scan(CharStringState ctx, double x, double y, byte[] data, int length) {
        ctx.path = new GeneralPath(GeneralPath.WIND_NON_ZERO);
        ctx.scale = ctx.scaleX * ctx.font.scaleX;
        ctx.currentX = 0;
        ctx.currentY = 0;
        // 48 operands cover a Type 2 charstring. flex holds seven points in slots 0 to 13 and the
        // othersubr arguments from slot 14 down.
        double[] stack = new double[48];
        double[] flex = new double[16];
        int result = ctx.compact ? runType2(ctx, data, length, stack, 0) : runType1(ctx, data, length, stack, flex, 0);
        if (result >= 0 && ctx.target instanceof Graphics2D) {
            Graphics2D g = (Graphics2D) ctx.target;
            g.setColor(new Color(ctx.hintA & 0xff, ctx.hintB & 0xff, ctx.hintC & 0xff));
            g.fill(ctx.path);
        }
        return result;
    }

    static void moveTo(CharStringState ctx, double dx, double dy) {
        ctx.currentX += dx;
        ctx.currentY += dy;
        // Device x is originX + currentX * scale, and device y is originY minus the scaled y
        // because glyph y grows upward. With originX 100, scale 0.01 and currentX 500, the point
        // lands at x 105.
        ctx.path.moveTo((float) (ctx.originX + ctx.currentX * ctx.scale), (float) (ctx.originY - ctx.currentY * ctx.scaleY * ctx.font.scaleX));
    }

    static void lineTo(CharStringState ctx, double dx, double dy) {
        ctx.currentX += dx;
        ctx.currentY += dy;
        ctx.path.lineTo((float) (ctx.originX + ctx.currentX * ctx.scale), (float) (ctx.originY - ctx.currentY * ctx.scaleY * ctx.font.scaleX));
    }

    /**
     * Each delta is relative to the previous point: the second control point builds on the first,
     * and the end point on the second. Only the end point becomes the new current point.
     */
    static void curveTo(CharStringState ctx, double dx1, double dy1, double dx2, double dy2, double dx3, double dy3) {
        double sy = ctx.scaleY * ctx.font.scaleX;
        double x1 = ctx.currentX + dx1;
        double y1 = ctx.currentY + dy1;
        double x2 = x1 + dx2;
        double y2 = y1 + dy2;
        ctx.currentX = x2 + dx3;
        ctx.currentY = y2 + dy3;
        ctx.path.curveTo((float) (ctx.originX + x1 * ctx.scale), (float) (ctx.originY - y1 * sy),
                (float) (ctx.originX + x2 * ctx.scale), (float) (ctx.originY - y2 * sy),
                (float) (ctx.originX + ctx.currentX * ctx.scale), (float) (ctx.originY - ctx.currentY * sy));
    }

    // the number at data[pos], its length in ctx.pos
    static double number(CharStringState ctx, byte[] data, int pos, boolean type2) {
        // Worked values: 139 gives 0, 247 then 0 gives 108, 251 then 0 gives -108, and 28 gives a
        // signed 16-bit number. Any other byte (255) reads four bytes, and in Type 2, 0x00018000
        // gives 1.5.
        int b0 = data[pos] & 0xff;
        if (b0 >= 32 && b0 <= 246) {
            ctx.pos = 1;
            return b0 - 139;
        }
        if (b0 >= 247 && b0 <= 250) {
            ctx.pos = 2;
            return (b0 - 247) * 256 + (data[pos + 1] & 0xff) + 108;
        }
        if (b0 >= 251 && b0 <= 254) {
            ctx.pos = 2;
            return -(b0 - 251) * 256 - (data[pos + 1] & 0xff) - 108;
        }
        if (b0 == 28) {
            ctx.pos = 3;
            return (short) ((data[pos + 1] & 0xff) << 8 | data[pos + 2] & 0xff);
        }
        ctx.pos = 5;
        int value = (data[pos + 1] & 0xff) << 24 | (data[pos + 2] & 0xff) << 16 | (data[pos + 3] & 0xff) << 8 | data[pos + 4] & 0xff;
        // Type 2 holds a 16.16 fixed number here
        return type2 ? value / 65536.0 : value;
    }

    // Type 1 charstring; flex collects the points of othersubrs 1, 2 and 0
    static int runType1(CharStringState ctx, byte[] data, int length, double[] stack, double[] flex, int depth) {
        // A null subroutine or nesting deeper than 10 levels fails the whole glyph.
        if (data == null || depth > 10) {
            return -1;
        }
        int pos = 0;
        while (pos < length && pos < data.length) {
            int op = data[pos] & 0xff;
            if (op >= 32 || op == 28) {
                // Operands beyond 48 are dropped but still skipped, so the reading stays aligned.
                if (ctx.stackTop < stack.length) {
                    stack[ctx.stackTop++] = number(ctx, data, pos, false);
                }
                pos += ctx.pos;
                continue;
            }
            pos++;
            int n = ctx.stackTop;
            switch (op) {
                // The side bearing becomes the starting x, and the advance width goes to
                // ctx.count.
                case 13: // hsbw
                    ctx.currentX = stack[0];
                    ctx.count = (int) stack[1];
                    break;
                case 21: // rmoveto
                    // Between othersubr 1 and othersubr 0, a move only records a flex point and
                    // draws nothing.
                    if (ctx.pending > 0) {
                        ctx.currentX += stack[0];
                        ctx.currentY += stack[1];
                        addFlexPoint(ctx, flex);
                    } else {
                        moveTo(ctx, stack[0], stack[1]);
                    }
                    break;
                case 22: // hmoveto
                    moveTo(ctx, stack[0], 0);
                    break;
                case 4: // vmoveto
                    if (ctx.pending > 0) {
                        ctx.currentY += stack[0];
                        addFlexPoint(ctx, flex);
                    } else {
                        moveTo(ctx, 0, stack[0]);
                    }
                    break;
                case 5: // rlineto
                    lineTo(ctx, stack[0], stack[1]);
                    break;
                case 6: // hlineto
                    lineTo(ctx, stack[0], 0);
                    break;
                case 7: // vlineto
                    lineTo(ctx, 0, stack[0]);
                    break;
                case 8: // rrcurveto
                    curveTo(ctx, stack[0], stack[1], stack[2], stack[3], stack[4], stack[5]);
                    break;
                case 30: // vhcurveto
                    curveTo(ctx, 0, stack[0], stack[1], stack[2], stack[3], 0);
                    break;
                case 31: // hvcurveto
                    curveTo(ctx, stack[0], 0, stack[1], stack[2], 0, stack[3]);
                    break;
                case 9: // closepath
                    close(ctx);
                    break;
                case 10: { // callsubr
                    // The subroutine number is popped, and the remaining operands stay on the
                    // shared stack for the subroutine to use. After it returns, the loop continues
                    // without clearing the stack, and an endchar inside the subroutine ends this
                    // level too.
                    int subr = (int) stack[n - 1];
                    ctx.stackTop = n - 1;
                    if (subr < 0 || subr >= ctx.subrs.length
                            || runType1(ctx, ctx.subrs[subr], ctx.subrLengths[subr], stack, flex, depth + 1) < 0) {
                        return -1;
                    }
                    if (ctx.ready != 0) {
                        return 0;
                    }
                    continue;
                }
                case 11: // return
                    return 0;
                case 14: // endchar
                    close(ctx);
                    ctx.ready = 1;
                    return 0;
                case 12: {
                    // A 12 at the very end of the data reads as -1 and falls through to the stack
                    // reset.
                    int op2 = pos < data.length ? data[pos++] & 0xff : -1;
                    if (op2 == 7) { // sbw
                        ctx.currentX = stack[0];
                        ctx.currentY = stack[1];
                        ctx.count = (int) stack[2];
                    } else if (op2 == 12 && n >= 2) { // div
                        // The top two operands are replaced by their quotient, which is left for
                        // the next operator.
                        stack[n - 2] = stack[n - 2] / stack[n - 1];
                        ctx.stackTop = n - 1;
                        continue;
                    } else if (op2 == 16 && n >= 2) { // callothersubr
                        int other = (int) stack[n - 1];
                        int argc = (int) stack[n - 2];
                        int first = Math.max(n - 2 - argc, 0);
                        // Othersubr 1 starts a flex and othersubr 0 ends and draws it; any other
                        // number only passes its arguments back through pop.
                        if (other == 1) {
                            ctx.pending = 1;
                            ctx.opCount = 0;
                        } else if (other == 0 && ctx.pending > 0) {
                            ctx.pending = 0;
                            endFlex(ctx, flex);
                        }
                        // the arguments come back through pop, the last one first
                        ctx.argc = 0;
                        // Arguments go into flex[14], flex[13] and so on, and pop reads flex[15 -
                        // argc]. With a and b pushed, the first pop gives b and the next gives a.
                        for (int i = first; i < n - 2; i++) {
                            flex[14 - ctx.argc++] = stack[i];
                        }
                        ctx.stackTop = first;
                        continue;
                    } else if (op2 == 17) { // pop
                        if (ctx.argc > 0 && ctx.stackTop < stack.length) {
                            stack[ctx.stackTop++] = flex[15 - ctx.argc--];
                        }
                        continue;
                    }
                    // dotsection, vstem3, hstem3, setcurrentpoint and seac draw nothing here
                    break;
                }
                default:
                    // hstem, vstem and closing the hints draw nothing
                    break;
            }
            // Each drawing operator consumes the whole stack; the branches that continue instead
            // keep their operands for the next operator.
            ctx.stackTop = 0;
        }
        return 0;
    }

    static void close(CharStringState ctx) {
        // An empty path has no current point, so there is nothing to close.
        if (ctx.path.getCurrentPoint() != null) {
            ctx.path.closePath();
        }
    }

    static void addFlexPoint(CharStringState ctx, double[] flex) {
        // Only the first seven points are kept, but opCount counts all of them.
        if (ctx.opCount < 7) {
            flex[ctx.opCount * 2] = ctx.currentX;
            flex[ctx.opCount * 2 + 1] = ctx.currentY;
        }
        ctx.opCount++;
    }

    // the flex: the reference point, then two curves of three points each
    static void endFlex(CharStringState ctx, double[] flex) {
        double sy = ctx.scaleY * ctx.font.scaleX;
        // Point 0 is the reference point and is not drawn. The curves use points 1 to 3 and 4 to
        // 6, and fewer than seven points draw nothing.
        for (int c = 1; c < 7 && ctx.opCount >= 7; c += 3) {
            ctx.path.curveTo((float) (ctx.originX + flex[c * 2] * ctx.scale), (float) (ctx.originY - flex[c * 2 + 1] * sy),
                    (float) (ctx.originX + flex[c * 2 + 2] * ctx.scale), (float) (ctx.originY - flex[c * 2 + 3] * sy),
                    (float) (ctx.originX + flex[c * 2 + 4] * ctx.scale), (float) (ctx.originY - flex[c * 2 + 5] * sy));
        }
    }

    // Type 2 charstring of a CFF font; the local Subrs are in charStringData
    static int runType2(CharStringState ctx, byte[] data, int length, double[] stack, int depth) {
        if (data == null || depth > 10) {
            return -1;
        }
        int pos = 0;
        while (pos < length && pos < data.length) {
            int op = data[pos] & 0xff;
            if (op >= 32 || op == 28) {
                if (ctx.stackTop < stack.length) {
                    stack[ctx.stackTop++] = number(ctx, data, pos, true);
                }
                pos += ctx.pos;
                continue;
            }
            pos++;
            int n = ctx.stackTop;
            int i = 0;
            // the first operator that clears the stack may carry the glyph width first
            if (ctx.flag == 0 && (op == 1 || op == 3 || op == 18 || op == 23 || op == 19 || op == 20
                    || op == 21 || op == 22 || op == 4 || op == 14)) {
                // A stem operator expects an even count, rmoveto 2, hmoveto and vmoveto 1, and
                // endchar 0 or 4; one operand more means stack[0] is the width. For rmoveto with 3
                // operands, count becomes nominalWidth + stack[0] and drawing starts at index 1.
                // Without a width, count is defaultWidth.
                boolean odd = op == 21 ? n > 2 : op == 22 || op == 4 ? n > 1 : op == 14 ? n > 0 && n != 4 : n % 2 == 1;
                ctx.count = odd ? ctx.nominalWidth + (int) stack[0] : ctx.defaultWidth;
                i = odd ? 1 : 0;
                // flag stays 1 from here on, so later operators never look for a width.
                ctx.flag = 1;
            }
            switch (op) {
                case 1: case 3: case 18: case 23: // stems
                    // Each pair of operands is one stem, and the running total sizes the hint
                    // masks.
                    ctx.marked += (n - i) / 2;
                    break;
                case 19: case 20: // hintmask, cntrmask
                    ctx.marked += (n - i) / 2;
                    // Operands before a hintmask count as implicit stems. The mask has one bit per
                    // stem, so 10 stems skip 2 bytes.
                    pos += (ctx.marked + 7) / 8;
                    break;
                case 21:
                    moveTo(ctx, stack[i], stack[i + 1]);
                    break;
                case 22:
                    moveTo(ctx, stack[i], 0);
                    break;
                case 4:
                    moveTo(ctx, 0, stack[i]);
                    break;
                case 5:
                    for (; i + 1 < n; i += 2) {
                        lineTo(ctx, stack[i], stack[i + 1]);
                    }
                    break;
                case 6: case 7: // hlineto, vlineto: alternating
                    for (boolean h = op == 6; i < n; i++, h = !h) {
                        lineTo(ctx, h ? stack[i] : 0, h ? 0 : stack[i]);
                    }
                    break;
                case 8: case 24: // rrcurveto, rcurveline
                    for (; i + 5 < n; i += 6) {
                        curveTo(ctx, stack[i], stack[i + 1], stack[i + 2], stack[i + 3], stack[i + 4], stack[i + 5]);
                    }
                    if (op == 24 && i + 1 < n) {
                        lineTo(ctx, stack[i], stack[i + 1]);
                    }
                    break;
                case 25: // rlinecurve
                    // Lines are drawn while more than six operands remain, and the last six make
                    // the closing curve.
                    for (; i + 7 < n; i += 2) {
                        lineTo(ctx, stack[i], stack[i + 1]);
                    }
                    curveTo(ctx, stack[i], stack[i + 1], stack[i + 2], stack[i + 3], stack[i + 4], stack[i + 5]);
                    break;
                case 26: { // vvcurveto
                    // An odd count carries a leading dx1 for the first curve only; the loop zeroes
                    // it afterwards.
                    double dx1 = n % 2 == 1 ? stack[i++] : 0;
                    for (; i + 3 < n; i += 4, dx1 = 0) {
                        curveTo(ctx, dx1, stack[i], stack[i + 1], stack[i + 2], 0, stack[i + 3]);
                    }
                    break;
                }
                case 27: { // hhcurveto
                    double dy1 = n % 2 == 1 ? stack[i++] : 0;
                    for (; i + 3 < n; i += 4, dy1 = 0) {
                        curveTo(ctx, stack[i], dy1, stack[i + 1], stack[i + 2], stack[i + 3], 0);
                    }
                    break;
                }
                case 30: case 31: // vhcurveto, hvcurveto: alternating, the last may end off the axis
                    for (boolean h = op == 31; i + 3 < n; i += 4, h = !h) {
                        // The extra fifth operand is read only on the final curve, when exactly
                        // five operands remain.
                        double last = i + 5 == n ? stack[i + 4] : 0;
                        if (h) {
                            curveTo(ctx, stack[i], 0, stack[i + 1], stack[i + 2], last, stack[i + 3]);
                        } else {
                            curveTo(ctx, 0, stack[i], stack[i + 1], stack[i + 2], stack[i + 3], last);
                        }
                    }
                    break;
                case 10: { // callsubr, with the bias of the subr count
                    int count = 0;
                    // The bias depends on how many subrs come before the first null: 107 under
                    // 1240, 1131 under 33900, otherwise 32768. With 100 subrs, operand -107 calls
                    // subr 0.
                    while (count < ctx.charStringData.length && ctx.charStringData[count] != null) {
                        count++;
                    }
                    int subr = (int) stack[n - 1] + (count < 1240 ? 107 : count < 33900 ? 1131 : 32768);
                    ctx.stackTop = n - 1;
                    if (subr < 0 || subr >= ctx.charStringData.length
                            || runType2(ctx, ctx.charStringData[subr], ctx.charStringLengths[subr], stack, depth + 1) < 0) {
                        return -1;
                    }
                    if (ctx.ready != 0) {
                        return 0;
                    }
                    continue;
                }
                case 11:
                    return 0;
                case 14:
                    close(ctx);
                    ctx.ready = 1;
                    return 0;
                default:
                    // callgsubr (no global Subrs are read) and the escaped operators draw nothing
                    if (op == 12) {
                        // Escaped operators skip their second byte, so the next operand is read
                        // from the right place.
                        pos++;
                    }
                    break;
            }
            ctx.stackTop = 0;
        }
        return 0;
    }
}
