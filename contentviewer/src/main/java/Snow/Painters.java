/*
 * Paints a PDF page into an in-memory image and copies the result into the engine's bitmap. create
 * builds a white image and the page-to-pixel transform. bindPage joins the page's content streams
 * into one form, and setup runs that form through run, which keeps an operand stack, a q/Q stack
 * of State copies, the current path and the text matrices. Paint operators go through prepare,
 * text through showText (an embedded font program or a system font), and Do and BI through
 * drawObject and readImage; form XObjects recurse into run one slot deeper in forms. applyBounds
 * writes the image as DIB rows, and release writes the print stream when a PageState was given and
 * then disposes the graphics.
 */
package Snow;

import java.awt.AlphaComposite;
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.font.FontRenderContext;
import java.awt.geom.AffineTransform;
import java.awt.geom.Area;
import java.awt.geom.GeneralPath;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.util.Hashtable;
import java.util.Vector;
import javax.imageio.ImageIO;

/**
 * The PDF page painter: creates the painter of a page (an image of the bitmap's size, the page
 * box mapped onto it with the page's rotation), runs the page's content stream on it (paths,
 * colours, clipping, text in the page's fonts, images and form XObjects) and copies the result
 * into the engine's bitmap.
 */
final class Painters {

    /** The painter of one page: its image, the page-to-pixel transform and the page. */
    static final class Page extends TextPainter {
        /**
         * Draws into the page image; prepare resets its transform, clip, colour and composite
         * before each paint.
         */
        Graphics2D g2;
        /**
         * Maps the page's user space (media box, y up) to image pixels (y down); every paint
         * combines it with the CTM of the current state.
         */
        AffineTransform base;
        PdfPageInfo info;
        PageState pstate;
        int bpc, mode;
    }

    /** The graphics state that q saves and Q restores. */
    static final class State implements Cloneable {
        /**
         * cm concatenates into this matrix in place, so copy gives each saved state its own
         * instance. The clip and dash fields are replaced, never changed, by run and setDash, so
         * the shallow clone can share them.
         */
        AffineTransform ctm = new AffineTransform();
        Color fill = Color.black, stroke = Color.black;
        float lineWidth = 1, miter = 10;
        int cap, join;
        float[] dash;
        float phase;
        /**
         * Clip in device pixels, already passed through base and the CTM when run built it; null
         * means nothing is clipped.
         */
        Shape clip;
        float fillAlpha = 1, strokeAlpha = 1;
        double charSpace, wordSpace, scale = 1, leading, rise, fontSize;
        /**
         * Text render mode from Tr: modes 1 and 5 paint glyphs in the stroke colour, and modes 3
         * and 7 draw nothing but still advance the text position.
         */
        int render;
        Hashtable font;
        Font awtFont;
        CloneableState fontInfo;
        // an embedded font program: Type 1 or CFF (Type1FontParser), TrueType (FrameDecoderA)
        BitmapSource type1;
        TextPainter trueType;

        State copy() {
            try {
                // State implements Cloneable, so clone returns a field-by-field copy here.
                State s = (State) super.clone();
                s.ctm = new AffineTransform(ctm);
                return s;
            } catch (CloneNotSupportedException e) {
                return null;
            }
        }
    }

    static TextPainter create(Dib_Head header, int bpc, PdfPageInfo info, int dpi, PageState pstate,
                              Graphics g, int xs, int ys) {
        int w = header.biWidth, h = header.biHeight;
        // A bitmap with no pixels gets no painter, so callers must handle a null result.
        if (w <= 0 || h <= 0)
            return null;
        Page p = new Page();
        BufferedImage image = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        p.image = image;
        p.g2 = image.createGraphics();
        p.g2.setColor(Color.white);
        p.g2.fillRect(0, 0, w, h);
        // Antialiasing is off for 1-bit output so edges stay hard and copyImage does not threshold
        // grey edge pixels.
        p.g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
                bpc == 1 ? RenderingHints.VALUE_ANTIALIAS_OFF : RenderingHints.VALUE_ANTIALIAS_ON);
        p.g2.setRenderingHint(RenderingHints.KEY_FRACTIONALMETRICS, RenderingHints.VALUE_FRACTIONALMETRICS_ON);
        p.info = info;
        p.pstate = pstate;
        p.bpc = bpc;
        PdfRectInfo box = info.mediaBox;
        // For rotation 90 or 270 the page is laid out in a frame with swapped sides. For a 600 by
        // 800 bitmap at rotation 90, bw is 800 and bh is 600.
        boolean turned = info.rotation == 90 || info.rotation == 270;
        double bw = turned ? h : w, bh = turned ? w : h;
        AffineTransform t = new AffineTransform();
        // The rotation is applied last to points: the unrotated frame (bw by bh) is turned and
        // shifted back into the bitmap. At 90 degrees a frame point (x, y) lands at pixel (bh - y,
        // x).
        if (info.rotation == 90) {
            t.translate(bh, 0);
            t.rotate(Math.PI / 2);
        } else if (info.rotation == 180) {
            t.translate(bw, bh);
            t.rotate(Math.PI);
        } else if (info.rotation == 270) {
            t.translate(0, bw);
            t.rotate(-Math.PI / 2);
        }
        // Flips y and scales the media box onto the frame. For a 0 0 612 792 box on a 612 by 792
        // bitmap, the scale is 1 and -1, so page point (0, 0) lands at pixel (0, 792), the bottom
        // left.
        t.translate(0, bh);
        t.scale(bw / (box.right - box.left), -bh / (box.top - box.bottom));
        t.translate(-box.left, -box.bottom);
        p.base = t;
        return p;
    }

    /** The painter of the page's own content: its content stream as data. */
    static TextPainter bindPage(PdfPageInfo info) {
        TextPainter form = new TextPainter();
        // A missing page dictionary or /Contents leaves the form with empty data, which run treats
        // as a page with no operators.
        Hashtable page = (Hashtable) PDFCommon.readObject(info, info.pageRef);
        Object contents = page == null ? null : PDFCommon.get(info, page, "/Contents");
        Vector parts = new Vector();
        // /Contents is either an array of streams, each resolved through its reference, or a
        // single stream.
        if (contents instanceof Vector) {
            for (int i = 0; i < ((Vector) contents).size(); i++)
                parts.addElement(PDFCommon.resolve(info, ((Vector) contents).elementAt(i)));
        } else if (contents != null)
            parts.addElement(contents);
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        for (int i = 0; i < parts.size(); i++) {
            // Entries that are not stream dictionaries, or that yield no data, are left out.
            byte[] data = parts.elementAt(i) instanceof Hashtable
                    ? PDFCommon.readStream(info, (Hashtable) parts.elementAt(i)) : null;
            if (data != null) {
                out.write(data, 0, data.length);
                // A newline after each part keeps the last token of one stream from joining the
                // first token of the next.
                out.write(10);
            }
        }
        form.data = out.toByteArray();
        return form;
    }

    /** Runs the content of forms[0] on the painter. */
    static void setup(TextPainter painter, CloneableState[] fonts, Hashtable resources, TextPainter[] forms) {
        Page p = (Page) painter;
        // Page content starts from a default graphics state: identity CTM, black fill and stroke,
        // no clip, at form depth 0.
        State s = new State();
        run(p, s, forms[0].data, resources, forms, 0);
    }

    static void setMode(TextPainter painter, int mode, int value) {
        ((Page) painter).mode = mode;
    }

    /** Copies the painted page into the engine's bitmap. */
    static void applyBounds(Snowbnd bd, Dib dib, TextPainter painter) {
        Page p = (Page) painter;
        // The display bitmap takes the result when the engine has one; otherwise the given dib
        // does.
        Dib target = bd.dis_dib != null ? bd.dis_dib : dib;
        copyImage((BufferedImage) p.image, target);
    }

    /** Writes the image into dib.dib_ptr as bottom-up DIB rows of its bit count. */
    static void copyImage(BufferedImage image, Dib dib) {
        int w = dib.header.biWidth, h = dib.header.biHeight, bits = dib.header.biBitCount;
        // Rows are laid out with DibUtil's row size, and the buffer is reused when it is already
        // large enough for all h rows.
        int stride = DibUtil.rowBytes(w, bits);
        if (dib.dib_ptr == null || dib.dib_ptr.length < stride * h)
            dib.dib_ptr = new byte[stride * h];
        byte[] out = dib.dib_ptr;
        int[] row = new int[w];
        for (int y = 0; y < h && y < image.getHeight(); y++) {
            image.getRGB(0, y, Math.min(w, image.getWidth()), 1, row, 0, w);
            // DIB rows are stored bottom-up, so image row 0 goes to the last row of the buffer.
            int at = (h - 1 - y) * stride;
            // Each row is cleared first because the 1-bit and 4-bit cases OR their bits into the
            // bytes.
            java.util.Arrays.fill(out, at, at + stride, (byte) 0);
            for (int x = 0; x < w; x++) {
                int rgb = row[x];
                int r = rgb >> 16 & 255, gr = rgb >> 8 & 255, b = rgb & 255;
                // Integer luminance: white (255, 255, 255) gives 255, pure red gives 76.
                int gray = (r * 30 + gr * 59 + b * 11) / 100;
                if (bits == 1) {
                    // In 1-bit output a set bit is a light pixel. For x = 10 the bit is mask 0x20
                    // in byte at + 1.
                    if (gray >= 128)
                        out[at + x / 8] |= (byte) (0x80 >> (x & 7));
                } else if (bits == 8)
                    out[at + x] = (byte) gray;
                else if (bits == 4)
                    out[at + x / 2] |= (byte) ((gray >> 4) << ((x & 1) == 0 ? 4 : 0));
                else if (bits >= 24) {
                    // Bit counts of 24 and above store blue, green, red at bits / 8 bytes per
                    // pixel; any fourth byte keeps its cleared value.
                    int k = at + x * (bits / 8);
                    out[k] = (byte) b;
                    out[k + 1] = (byte) gr;
                    out[k + 2] = (byte) r;
                }
            }
        }
    }

    static void release(TextPainter painter) {
        Page p = (Page) painter;
        // With a PageState the painted image also goes out as a print page (header already written
        // by PageStates.setPosition); disposing the graphics afterwards ends the painter.
        if (p.pstate != null)
            PageStates.writePage(p.pstate, (BufferedImage) p.image, p.bpc);
        p.g2.dispose();
    }

    // --- the content stream ---

    static double num(Vector ops, int i) {
        // A missing operand reads as 0, so an operator with too few operands still runs with
        // zeros.
        return i >= 0 && i < ops.size() ? PDFCommon.number(ops.elementAt(i), 0) : 0;
    }

    static Color color(Vector ops) {
        // The colour model is chosen by how many operands are Double: four or more is CMYK, three
        // RGB, one or two grey, none black.
        int n = 0;
        for (int i = 0; i < ops.size(); i++)
            if (ops.elementAt(i) instanceof Double)
                n++;
        if (n >= 4) {
            double c = num(ops, 0), m = num(ops, 1), y = num(ops, 2), k = num(ops, 3);
            // CMYK to RGB: c 0, m 1, y 1, k 0 gives red 1, green 0, blue 0.
            return new Color(clamp((1 - c) * (1 - k)), clamp((1 - m) * (1 - k)), clamp((1 - y) * (1 - k)));
        }
        if (n == 3)
            return new Color(clamp(num(ops, 0)), clamp(num(ops, 1)), clamp(num(ops, 2)));
        return n >= 1 ? new Color(clamp(num(ops, 0)), clamp(num(ops, 0)), clamp(num(ops, 0))) : Color.black;
    }

    static float clamp(double v) {
        return (float) Math.max(0, Math.min(1, v));
    }

    static AffineTransform matrix(Vector ops, int from) {
        return new AffineTransform(num(ops, from), num(ops, from + 1), num(ops, from + 2),
                num(ops, from + 3), num(ops, from + 4), num(ops, from + 5));
    }

    static void prepare(Page p, State s, boolean stroke) {
        Graphics2D g = p.g2;
        // The clip is stored in device pixels, so it must be set while the transform is identity;
        // only then is base times CTM installed for the shape.
        g.setTransform(new AffineTransform());
        g.setClip(s.clip);
        AffineTransform t = new AffineTransform(p.base);
        t.concatenate(s.ctm);
        g.setTransform(t);
        g.setColor(stroke ? s.stroke : s.fill);
        float alpha = stroke ? s.strokeAlpha : s.fillAlpha;
        // Full opacity uses plain source-over; a fill or stroke alpha below 1 from an ExtGState
        // blends with what is already painted.
        g.setComposite(alpha < 1 ? AlphaComposite.getInstance(AlphaComposite.SRC_OVER, alpha) : AlphaComposite.SrcOver);
        // Cap and join codes 1 and 2 map to round and square caps or round and bevel joins, other
        // codes to butt and miter. The miter limit is raised to at least 1 because BasicStroke
        // rejects smaller limits.
        if (stroke)
            g.setStroke(new BasicStroke(s.lineWidth, s.cap == 1 ? BasicStroke.CAP_ROUND : s.cap == 2
                    ? BasicStroke.CAP_SQUARE : BasicStroke.CAP_BUTT, s.join == 1 ? BasicStroke.JOIN_ROUND
                    : s.join == 2 ? BasicStroke.JOIN_BEVEL : BasicStroke.JOIN_MITER, Math.max(1, s.miter),
                    s.dash, s.phase));
    }

    static void run(Page p, State s, byte[] data, Hashtable res, TextPainter[] forms, int depth) {
        if (data == null)
            return;
        // Operands gather here until an operator consumes them; the list is cleared after every
        // operator.
        Vector ops = new Vector();
        Vector saved = new Vector();
        GeneralPath path = new GeneralPath();
        // A W or W* sets the winding rule of a pending clip, which takes effect only at the next
        // paint operator; -1 means none pending.
        int clip = -1;
        AffineTransform tm = new AffineTransform(), tlm = new AffineTransform();
        // parseObject advances pos[0] through the data; BI moves it past inline image bytes by
        // hand.
        int[] pos = {0};
        while (true) {
            Object obj;
            try {
                obj = PDFCommon.parseObject(data, pos, data.length);
            } catch (IndexOutOfBoundsException e) {
                // The parser reading past the end of the data ends the stream.
                break;
            }
            // Any parsed object that is not a bare word, including names starting with "/", is an
            // operand.
            if (!(obj instanceof String) || ((String) obj).startsWith("/")) {
                ops.addElement(obj);
                continue;
            }
            String op = (String) obj;
            try {
                if (op.equals("q")) {
                    // q keeps the current state object on the stack and carries on with a copy, so
                    // Q can restore the original unchanged.
                    saved.addElement(s);
                    s = s.copy();
                } else if (op.equals("Q")) {
                    // A Q with no saved state is ignored.
                    if (saved.size() > 0) {
                        s = (State) saved.lastElement();
                        saved.removeElementAt(saved.size() - 1);
                    }
                } else if (op.equals("cm"))
                    s.ctm.concatenate(matrix(ops, 0));
                else if (op.equals("w"))
                    s.lineWidth = (float) num(ops, 0);
                else if (op.equals("J"))
                    s.cap = (int) num(ops, 0);
                else if (op.equals("j"))
                    s.join = (int) num(ops, 0);
                else if (op.equals("M"))
                    s.miter = (float) num(ops, 0);
                else if (op.equals("d"))
                    setDash(s, ops);
                else if (op.equals("gs"))
                    setExtGState(p, s, res, ops);
                else if (op.equals("m"))
                    path.moveTo((float) num(ops, 0), (float) num(ops, 1));
                else if (op.equals("l"))
                    path.lineTo((float) num(ops, 0), (float) num(ops, 1));
                else if (op.equals("c"))
                    path.curveTo((float) num(ops, 0), (float) num(ops, 1), (float) num(ops, 2),
                            (float) num(ops, 3), (float) num(ops, 4), (float) num(ops, 5));
                else if (op.equals("v") && path.getCurrentPoint() != null)
                    path.curveTo((float) path.getCurrentPoint().getX(), (float) path.getCurrentPoint().getY(),
                            (float) num(ops, 0), (float) num(ops, 1), (float) num(ops, 2), (float) num(ops, 3));
                else if (op.equals("y"))
                    path.curveTo((float) num(ops, 0), (float) num(ops, 1), (float) num(ops, 2),
                            (float) num(ops, 3), (float) num(ops, 2), (float) num(ops, 3));
                else if (op.equals("h"))
                    path.closePath();
                else if (op.equals("re")) {
                    // A rectangle is a closed subpath of its four corners; a negative width or
                    // height just reverses the direction.
                    double x = num(ops, 0), y = num(ops, 1), w = num(ops, 2), h = num(ops, 3);
                    path.moveTo((float) x, (float) y);
                    path.lineTo((float) (x + w), (float) y);
                    path.lineTo((float) (x + w), (float) (y + h));
                    path.lineTo((float) x, (float) (y + h));
                    path.closePath();
                } else if (op.equals("W") || op.equals("W*"))
                    clip = op.equals("W") ? GeneralPath.WIND_NON_ZERO : GeneralPath.WIND_EVEN_ODD;
                else if (" S s f F f* B B* b b* n ".indexOf(" " + op + " ") >= 0) {
                    // The operator is matched as a whole word in the list, so "f*" finds " f* "
                    // and "B" does not match " B* ". The s, b and b* operators close the path
                    // before painting.
                    if (op.equals("s") || op.equals("b") || op.equals("b*"))
                        path.closePath();
                    boolean even = op.endsWith("*");
                    path.setWindingRule(even ? GeneralPath.WIND_EVEN_ODD : GeneralPath.WIND_NON_ZERO);
                    // Paint operators other than n, S and s fill first, using the state's fill
                    // colour and alpha.
                    if (!op.equals("n") && !op.equals("S") && !op.equals("s")) {
                        prepare(p, s, false);
                        p.g2.fill(path);
                    }
                    // S, s and every B or b variant then stroke the same path over the fill.
                    if (op.equals("S") || op.equals("s") || op.startsWith("B") || op.startsWith("b")) {
                        prepare(p, s, true);
                        p.g2.draw(path);
                    }
                    // A pending clip is made from the path in device space and intersected with
                    // the existing clip, so clips only shrink until Q restores an earlier state.
                    if (clip >= 0) {
                        path.setWindingRule(clip);
                        AffineTransform t = new AffineTransform(p.base);
                        t.concatenate(s.ctm);
                        Area area = new Area(t.createTransformedShape(path));
                        if (s.clip != null)
                            area.intersect(new Area(s.clip));
                        s.clip = area;
                        p.usesClip = area;
                        clip = -1;
                    }
                    // Every paint operator, n included, ends the current path.
                    path = new GeneralPath();
                } else if (op.equals("g") || op.equals("rg") || op.equals("k") || op.equals("sc") || op.equals("scn"))
                    s.fill = color(ops);
                else if (op.equals("G") || op.equals("RG") || op.equals("K") || op.equals("SC") || op.equals("SCN"))
                    s.stroke = color(ops);
                else if (op.equals("cs"))
                    s.fill = Color.black;
                else if (op.equals("CS"))
                    s.stroke = Color.black;
                else if (op.equals("BT")) {
                    // Each text object starts with identity text and line matrices.
                    tm = new AffineTransform();
                    tlm = new AffineTransform();
                } else if (op.equals("Tf"))
                    setFont(p, s, res, ops);
                else if (op.equals("Tc"))
                    s.charSpace = num(ops, 0);
                else if (op.equals("Tw"))
                    s.wordSpace = num(ops, 0);
                else if (op.equals("Tz"))
                    s.scale = num(ops, 0) / 100;
                else if (op.equals("TL"))
                    s.leading = num(ops, 0);
                else if (op.equals("Ts"))
                    s.rise = num(ops, 0);
                else if (op.equals("Tr"))
                    s.render = (int) num(ops, 0);
                else if (op.equals("Td") || op.equals("TD")) {
                    // TD also sets the leading to minus its y offset: TD 0 -14 sets leading 14.
                    if (op.equals("TD"))
                        s.leading = -num(ops, 1);
                    // translate applies in the line matrix's own space, so offsets are in text
                    // space units of the current line origin.
                    tlm.translate(num(ops, 0), num(ops, 1));
                    tm = new AffineTransform(tlm);
                } else if (op.equals("Tm")) {
                    tlm = matrix(ops, 0);
                    tm = new AffineTransform(tlm);
                } else if (op.equals("T*") || op.equals("'") || op.equals("\"")) {
                    if (op.equals("\"")) {
                        s.wordSpace = num(ops, 0);
                        s.charSpace = num(ops, 1);
                    }
                    // T*, ' and " start the next line one leading below; ' and " then show the
                    // last string operand.
                    tlm.translate(0, -s.leading);
                    tm = new AffineTransform(tlm);
                    if (!op.equals("T*") && ops.size() > 0 && ops.lastElement() instanceof byte[])
                        showText(p, s, tm, (byte[]) ops.lastElement());
                } else if (op.equals("Tj") && ops.size() > 0 && ops.lastElement() instanceof byte[])
                    showText(p, s, tm, (byte[]) ops.lastElement());
                else if (op.equals("TJ") && ops.size() > 0 && ops.lastElement() instanceof Vector) {
                    // Numbers in a TJ array move the text position back by thousandths of the font
                    // size. With -250 at size 12 and scale 1 the position moves 3 units forward.
                    Vector parts = (Vector) ops.lastElement();
                    for (int i = 0; i < parts.size(); i++) {
                        Object part = parts.elementAt(i);
                        if (part instanceof byte[])
                            showText(p, s, tm, (byte[]) part);
                        else
                            tm.translate(-PDFCommon.number(part, 0) / 1000 * s.fontSize * s.scale, 0);
                    }
                } else if (op.equals("Do") && ops.size() > 0)
                    drawObject(p, s, res, String.valueOf(ops.lastElement()), forms, depth);
                else if (op.equals("BI")) {
                    // The inline image bytes are taken straight from the data and pos jumps past
                    // EI, so the parser never reads sample bytes as tokens.
                    int end = skipInlineImage(data, pos[0]);
                    drawInlineImage(p, s, data, pos[0], end);
                    pos[0] = end;
                }
            } catch (RuntimeException e) {
                // an operator with operands it cannot use is skipped
            }
            // Runs even after an operator failed, so bad operands never carry over to the next
            // operator.
            ops.removeAllElements();
        }
    }

    static void setDash(State s, Vector ops) {
        // The first operand is the dash array. An empty or missing array sets a solid line (dash
        // null).
        Vector array = ops.size() > 0 && ops.elementAt(0) instanceof Vector ? (Vector) ops.elementAt(0) : null;
        s.dash = null;
        if (array != null && array.size() > 0) {
            s.dash = new float[array.size()];
            for (int i = 0; i < array.size(); i++)
                s.dash[i] = (float) Math.max(0.01, PDFCommon.number(array.elementAt(i), 1));
        }
        s.phase = (float) num(ops, 1);
    }

    static Hashtable resource(Page p, Hashtable res, String kind, Object name) {
        // Looks up the resource category (such as /Font) and then the named entry; null when
        // either is missing or is not a dictionary.
        Object group = PDFCommon.get(p.info, res, kind);
        Object value = group instanceof Hashtable ? PDFCommon.get(p.info, (Hashtable) group, String.valueOf(name)) : null;
        return value instanceof Hashtable ? (Hashtable) value : null;
    }

    static void setExtGState(Page p, State s, Hashtable res, Vector ops) {
        Hashtable gs = resource(p, res, "/ExtGState", ops.lastElement());
        if (gs == null)
            return;
        // Only line width and the two alphas are read; an absent key keeps the current value,
        // which is passed as the default.
        s.lineWidth = (float) PDFCommon.number(PDFCommon.get(p.info, gs, "/LW"), s.lineWidth);
        s.fillAlpha = (float) PDFCommon.number(PDFCommon.get(p.info, gs, "/ca"), s.fillAlpha);
        s.strokeAlpha = (float) PDFCommon.number(PDFCommon.get(p.info, gs, "/CA"), s.strokeAlpha);
        // Marks the page as using transparency once any alpha below 1 appears.
        if (s.fillAlpha < 1 || s.strokeAlpha < 1)
            p.usesAlpha = 1;
    }

    /** Chooses the font of resource name: a system font of the base font's family and style. */
    static void setFont(Page p, State s, Hashtable res, Vector ops) {
        // Tf operands are the font resource name, then the size.
        s.fontSize = num(ops, 1);
        Hashtable font = resource(p, res, "/Font", ops.elementAt(0));
        s.font = font;
        String base = font == null ? "Helvetica" : String.valueOf(PDFCommon.get(p.info, font, "/BaseFont"));
        // Drops a subset tag such as "ABCDEF+"; with no '+' indexOf gives -1, so the whole name
        // stays.
        base = base.substring(base.indexOf('+') + 1);
        int style = (base.indexOf("Bold") >= 0 ? Font.BOLD : 0)
                | (base.indexOf("Italic") >= 0 || base.indexOf("Oblique") >= 0 ? Font.ITALIC : 0);
        // && binds tighter than ||, so Times is always serif, and a name with Serif is serif only
        // without Sans. "ABCDEF+Times-Bold" gives a bold serif font; "MSSansSerif" gives sans
        // serif.
        String family = base.indexOf("Courier") >= 0 || base.indexOf("Mono") >= 0 ? Font.MONOSPACED
                : base.indexOf("Times") >= 0 || base.indexOf("Serif") >= 0 && base.indexOf("Sans") < 0
                ? Font.SERIF : Font.SANS_SERIF;
        // Size 1 because showText scales each glyph by the text size in its transform.
        s.awtFont = new Font(family, style, 1);
        // the widths of the font (thousandths of the text size) by character code
        CloneableState info = pdfparse.newFontInfo();
        info.name = base;
        Object widths = font == null ? null : PDFCommon.get(p.info, font, "/Widths");
        int first = font == null ? 0 : (int) PDFCommon.number(PDFCommon.get(p.info, font, "/FirstChar"), 0);
        FontRenderContext frc = new FontRenderContext(null, true, true);
        Font sized = s.awtFont.deriveFont(1000f);
        // Widths start from the system font measured at size 1000, so they are already in
        // thousandths of the text size.
        for (int code = 0; code < 256; code++)
            info.table[code] = (int) sized.getStringBounds(String.valueOf((char) code), frc).getWidth();
        // /Widths overrides codes from FirstChar upward; FirstChar 32 with [278 ...] sets code 32
        // to 278. Entries past the table end are dropped.
        if (widths instanceof Vector)
            for (int i = 0; i < ((Vector) widths).size() && first + i < info.table.length; i++)
                info.table[first + i] = (int) PDFCommon.number(PDFCommon.resolve(p.info, ((Vector) widths).elementAt(i)), 0);
        Object encoding = font == null ? null : PDFCommon.get(p.info, font, "/Subtype");
        // Type0 fonts mark value 2, which makes showText read two-byte codes.
        info.value = "/Type0".equals(encoding) ? 2 : 1;
        s.fontInfo = info;
        // Embedded programs of the previous font are cleared first, so a font without one falls
        // back to the system font.
        s.type1 = null;
        s.trueType = null;
        Object descriptor = font == null ? null : PDFCommon.get(p.info, font, "/FontDescriptor");
        if (!(descriptor instanceof Hashtable))
            return;
        // The program name is the base font name with a trailing zero byte.
        byte[] name = (base + "\0").getBytes();
        Object file = PDFCommon.get(p.info, (Hashtable) descriptor, "/FontFile2");
        // A TrueType program (/FontFile2) takes precedence; its painter starts with unit scale and
        // identity text and CTM factors.
        if (file instanceof Hashtable) {
            TextPainter tt = new TextPainter();
            tt.data = PDFCommon.readStream(p.info, (Hashtable) file);
            tt.fontName = name;
            tt.scaleX = tt.unitsPerEm = 1;
            tt.textMatrixA = tt.textMatrixD = tt.ctmA = tt.ctmD = 1;
            s.trueType = tt.data == null ? null : tt;
            return;
        }
        file = PDFCommon.get(p.info, (Hashtable) descriptor, "/FontFile");
        if (!(file instanceof Hashtable))
            file = PDFCommon.get(p.info, (Hashtable) descriptor, "/FontFile3");
        if (file instanceof Hashtable) {
            BitmapSource program = new BitmapSource();
            program.dataBytes = PDFCommon.readStream(p.info, (Hashtable) file);
            program.dataLength = program.dataBytes == null ? 0 : program.dataBytes.length;
            program.fontName = name;
            program.names = name;
            // LastChar defaults to 255; with FirstChar it gives the code range the parser reads.
            int last = (int) PDFCommon.number(PDFCommon.get(p.info, font, "/LastChar"), 255);
            program.limit = last;
            try {
                // The parsed program is kept only when Type1FontParser accepts it; otherwise text
                // uses the system font.
                if (program.dataLength > 0 && Type1FontParser.parseFont(program, first, last) != null)
                    s.type1 = program;
            } catch (RuntimeException e) {
                // a font program the parser cannot read is drawn in the system font
            }
        }
    }

    /** Draws one glyph of the embedded font with its origin at device point (x, y), size px. */
    static boolean drawEmbedded(Page p, State s, int code, double x, double y, double px, double width) {
        // Render modes 1 and 5 paint glyphs in the stroke colour.
        Color fill = s.render == 1 || s.render == 5 ? s.stroke : s.fill;
        // Glyphs are placed at device coordinates, so the graphics transform must be identity
        // while they draw.
        p.g2.setTransform(new AffineTransform());
        try {
            if (s.type1 != null) {
                BitmapSource font = s.type1;
                font.scaleX = px;
                font.mode = 0;
                font.flags = 0;
                font.baseA = fill.getRed();
                font.baseB = fill.getGreen();
                font.baseC = fill.getBlue();
                Type1FontParser.renderGlyph(font, x, y, (char) code, p.g2, px);
                return true;
            }
            TextPainter tt = s.trueType;
            // TrueType outlines are rebuilt only when the pixel size changes; otherwise the cached
            // table is reused.
            if (tt.table == null || tt.glyphScale != px) {
                tt.glyphScale = px;
                tt.table = FrameDecoderA.parsePath(tt, (int) px, (int) px);
            }
            // A missing outline table, or an exception in either font path, reports failure so
            // showText can fall back.
            if (tt.table == null)
                return false;
            tt.fillRed = fill.getRed();
            tt.fillGreen = fill.getGreen();
            tt.fillBlue = fill.getBlue();
            FrameDecoderA.drawChar(tt, x, y, (char) code, p.g2, width);
            return true;
        } catch (RuntimeException e) {
            return false;
        }
    }

    static void showText(Page p, State s, AffineTransform tm, byte[] text) {
        if (s.awtFont == null)
            s.awtFont = new Font(Font.SANS_SERIF, Font.PLAIN, 1);
        // Two bytes per code for Type0 fonts, one otherwise; an odd trailing byte of a two-byte
        // string is not drawn.
        int step = s.fontInfo != null && s.fontInfo.value == 2 ? 2 : 1;
        for (int i = 0; i + step <= text.length; i += step) {
            // In two-byte mode the bytes 0x01 0x41 give code 321.
            int code = step == 2 ? (text[i] & 255) << 8 | text[i + 1] & 255 : text[i] & 255;
            // Codes outside the width table advance by a full text size (1000 thousandths).
            double width = s.fontInfo != null && code < s.fontInfo.table.length ? s.fontInfo.table[code] : 1000;
            AffineTransform t = new AffineTransform(p.base);
            t.concatenate(s.ctm);
            t.concatenate(tm);
            if (s.render != 3 && s.render != 7 && (s.type1 != null || s.trueType != null)) {
                // Pixel size is the text size times the transform's linear scale: size 12 with a
                // uniform factor of 2 (determinant 4) gives 24.
                double px = s.fontSize * Math.sqrt(Math.abs(t.getDeterminant()));
                java.awt.geom.Point2D at = t.transform(new java.awt.geom.Point2D.Double(0, s.rise), null);
                prepare(p, s, false);
                // A glyph the embedded program cannot draw drops that program from the state, so
                // this glyph and the rest until the next Tf use the system font.
                if (!drawEmbedded(p, s, code, at.getX(), at.getY(), px, width / 1000 * px * s.scale)) {
                    s.type1 = null;
                    s.trueType = null;
                }
            }
            if (s.render != 3 && s.render != 7 && s.type1 == null && s.trueType == null) {
                t.translate(0, s.rise);
                // y is scaled by minus the size because base flips page y, and Java glyphs need y
                // down to stand upright.
                t.scale(s.fontSize * s.scale, -s.fontSize);
                prepare(p, s, s.render == 1 || s.render == 5);
                p.g2.setTransform(t);
                p.g2.setFont(s.awtFont);
                p.g2.drawString(String.valueOf((char) code), 0f, 0f);
            }
            // Advance is (width / 1000 times size, plus Tc, plus Tw for code 32) times the
            // horizontal scale. Width 500 at size 12 with no spacing advances 6.
            tm.translate((width / 1000 * s.fontSize + s.charSpace + (code == 32 ? s.wordSpace : 0)) * s.scale, 0);
        }
    }

    static void drawObject(Page p, State s, Hashtable res, String name, TextPainter[] forms, int depth) {
        Hashtable xobject = resource(p, res, "/XObject", name);
        if (xobject == null)
            return;
        Object subtype = PDFCommon.get(p.info, xobject, "/Subtype");
        // Forms nest only as deep as the forms array allows; a form that would need a slot past
        // its end is not drawn.
        if ("/Form".equals(subtype) && depth + 1 < forms.length) {
            TextPainter form = new TextPainter();
            form.data = PDFCommon.readStream(p.info, xobject);
            forms[depth + 1] = form;
            // The form runs on a copy of the state, so its q/Q, colour and clip changes do not
            // reach the caller.
            State inner = s.copy();
            Object m = PDFCommon.get(p.info, xobject, "/Matrix");
            if (m instanceof Vector)
                inner.ctm.concatenate(matrix((Vector) m, 0));
            Object formRes = PDFCommon.get(p.info, xobject, "/Resources");
            // A form without its own /Resources uses the resources of the stream that called it.
            run(p, inner, form.data, formRes instanceof Hashtable ? (Hashtable) formRes : res, forms, depth + 1);
            // The slot is cleared after the form finishes so the next Do at this depth starts
            // fresh.
            forms[depth + 1] = null;
        } else if ("/Image".equals(subtype))
            drawImage(p, s, xobject);
    }

    static void drawImage(Page p, State s, Hashtable dict) {
        BufferedImage image = readImage(p, s, dict);
        if (image == null)
            return;
        prepare(p, s, false);
        AffineTransform t = new AffineTransform();
        // Maps the image onto the unit square of user space with its top row at y = 1. For a
        // 100-pixel-wide image, pixel column 100 lands at x = 1.
        t.translate(0, 1);
        t.scale(1.0 / image.getWidth(), -1.0 / image.getHeight());
        p.g2.drawImage(image, t, null);
    }

    /**
     * Pairs of inline abbreviation and full name: even indexes hold the short forms, odd ones what
     * they are read as.
     */
    static final String[] INLINE_NAMES = {"/W", "/Width", "/H", "/Height", "/BPC", "/BitsPerComponent",
        "/CS", "/ColorSpace", "/F", "/Filter", "/DP", "/DecodeParms", "/IM", "/ImageMask", "/G", "/DeviceGray",
        "/RGB", "/DeviceRGB", "/CMYK", "/DeviceCMYK", "/I", "/Indexed"};

    static Object inlineName(Object o) {
        for (int i = 0; i < INLINE_NAMES.length; i += 2)
            if (INLINE_NAMES[i].equals(o))
                return INLINE_NAMES[i + 1];
        // Array values are mapped entry by entry in place; anything not in the table comes back
        // unchanged.
        if (o instanceof Vector)
            for (int i = 0; i < ((Vector) o).size(); i++)
                ((Vector) o).setElementAt(inlineName(((Vector) o).elementAt(i)), i);
        return o;
    }

    /** Draws an inline image (BI keys ID data EI): its abbreviated keys are read as the full ones. */
    static void drawInlineImage(Page p, State s, byte[] data, int from, int end) {
        int at = PDFCommon.findBytes(data, data.length, "ID", from);
        // Images without ID, or with no room for data between ID and EI, are not drawn.
        if (at < 0 || end - 3 < at + 3)
            return;
        // The key text between BI and ID is wrapped in "<<" and ">>" so parseObject reads it as a
        // dictionary.
        byte[] keys = new byte[at - from + 4];
        keys[0] = keys[1] = '<';
        System.arraycopy(data, from, keys, 2, at - from);
        keys[keys.length - 2] = keys[keys.length - 1] = '>';
        Object parsed = PDFCommon.parseObject(keys, new int[] {0}, keys.length);
        if (!(parsed instanceof Hashtable))
            return;
        Hashtable dict = new Hashtable();
        for (java.util.Enumeration e = ((Hashtable) parsed).keys(); e.hasMoreElements();) {
            Object key = e.nextElement();
            // Both keys and values are mapped, so /G as a value is read as /DeviceGray.
            dict.put(inlineName(key), inlineName(((Hashtable) parsed).get(key)));
        }
        // The samples run from one byte past ID to before the whitespace that precedes EI. They go
        // under the "stream" key, which readImage hands to PDFCommon.readStream.
        dict.put("stream", java.util.Arrays.copyOfRange(data, at + 3, end - 3));
        drawImage(p, s, dict);
    }

    /** Decodes an image XObject: DCT through ImageIO, CCITT fax through a TIFF wrapper, else samples. */
    static BufferedImage readImage(Page p, State s, Hashtable dict) {
        PdfPageInfo info = p.info;
        ImageHeader image = pdfparse.newPdfImageInfo();
        image.width = (int) PDFCommon.number(PDFCommon.get(info, dict, "/Width"), 0);
        image.height = (int) PDFCommon.number(PDFCommon.get(info, dict, "/Height"), 0);
        // Bits per component default to 1.
        image.bitsPerComponent = (int) PDFCommon.number(PDFCommon.get(info, dict, "/BitsPerComponent"), 1);
        image.imageMask = Boolean.TRUE.equals(PDFCommon.get(info, dict, "/ImageMask"));
        image.data = PDFCommon.readStream(info, dict);
        // An image without data or with no positive size is not drawn.
        if (image.data == null || image.width <= 0 || image.height <= 0)
            return null;
        Object filter = PDFCommon.get(info, dict, "/Filter");
        // Only the last filter of an array decides how the data is decoded.
        if (filter instanceof Vector && ((Vector) filter).size() > 0)
            filter = PDFCommon.resolve(info, ((Vector) filter).lastElement());
        try {
            if ("/DCTDecode".equals(filter) || "/DCT".equals(filter))
                return ImageIO.read(new ByteArrayInputStream(image.data));
            if ("/CCITTFaxDecode".equals(filter) || "/CCF".equals(filter)) {
                Object parms = PDFCommon.get(info, dict, "/DecodeParms");
                double k = parms instanceof Hashtable ? PDFCommon.number(PDFCommon.get(info, (Hashtable) parms, "/K"), 0) : 0;
                return FilterNone.readFax(image.data, image.width, image.height, (int) k);
            }
        } catch (java.io.IOException e) {
            // A DCT or fax image that fails to decode is skipped.
            return null;
        }
        Object space = PDFCommon.get(info, dict, "/ColorSpace");
        byte[] palette = null;
        image.components = 1;
        // An indexed space is [/Indexed base hival lookup]; the lookup is a stream or a string,
        // and the base space sets the bytes per palette entry.
        if (space instanceof Vector && "/Indexed".equals(PDFCommon.resolve(info, ((Vector) space).elementAt(0)))) {
            Vector v = (Vector) space;
            Object lookup = PDFCommon.resolve(info, v.elementAt(3));
            palette = lookup instanceof Hashtable ? PDFCommon.readStream(info, (Hashtable) lookup) : (byte[]) lookup;
            space = PDFCommon.resolve(info, v.elementAt(1));
        }
        // ICC profiles give their component count from /N, default 3. Spaces not recognised here
        // are read as one grey component.
        if (space instanceof Vector && "/ICCBased".equals(((Vector) space).elementAt(0))) {
            Object stream = PDFCommon.resolve(info, ((Vector) space).elementAt(1));
            image.components = stream instanceof Hashtable
                    ? (int) PDFCommon.number(PDFCommon.get(info, (Hashtable) stream, "/N"), 3) : 3;
        } else if ("/DeviceRGB".equals(space) || "/CalRGB".equals(space))
            image.components = 3;
        else if ("/DeviceCMYK".equals(space))
            image.components = 4;
        // Indexed images and masks hold one sample per pixel.
        int colors = palette != null || image.imageMask ? 1 : image.components;
        int bits = image.imageMask ? 1 : image.bitsPerComponent;
        // Rows are padded to whole bytes: width 10 at one 1-bit sample gives 2 bytes per row.
        int stride = (image.width * colors * bits + 7) / 8;
        BufferedImage out = new BufferedImage(image.width, image.height, BufferedImage.TYPE_INT_ARGB);
        for (int y = 0; y < image.height; y++) {
            for (int x = 0; x < image.width; x++) {
                int[] c = new int[colors];
                for (int i = 0; i < colors; i++) {
                    int bit = (x * colors + i) * bits;
                    int at = y * stride + bit / 8;
                    int v = at < image.data.length ? image.data[at] & 255 : 0;
                    // Samples narrower than a byte are shifted out from the high bits: at 4 bits,
                    // x = 1 starts at bit 4 and is the low nibble. 16-bit samples keep their high
                    // byte.
                    c[i] = bits == 8 || bits == 16 ? v : (v >> (8 - bits - bit % 8)) & ((1 << bits) - 1);
                    if (palette == null && bits < 8)
                        c[i] = c[i] * 255 / ((1 << bits) - 1);
                }
                int rgb;
                // In a mask a 0 sample paints the fill colour and a 1 sample stays fully
                // transparent.
                if (image.imageMask)
                    rgb = c[0] == 0 ? s.fill.getRGB() : 0;
                else if (palette != null) {
                    // A palette index selects n bytes. With a grey base (n = 1) green and blue
                    // repeat red, and bytes past the palette read as 0.
                    int n = image.components, at = c[0] * n;
                    int r = at < palette.length ? palette[at] & 255 : 0;
                    int g = n > 1 && at + 1 < palette.length ? palette[at + 1] & 255 : r;
                    int b = n > 2 && at + 2 < palette.length ? palette[at + 2] & 255 : r;
                    rgb = 0xff000000 | r << 16 | g << 8 | b;
                } else if (colors == 4) {
                    // CMYK samples are inverted and multiplied by the inverted black: c 0, m 255,
                    // y 255, k 0 gives red.
                    int k = c[3];
                    rgb = 0xff000000 | (255 - c[0]) * (255 - k) / 255 << 16 | (255 - c[1]) * (255 - k) / 255 << 8
                            | (255 - c[2]) * (255 - k) / 255;
                } else if (colors == 3)
                    rgb = 0xff000000 | c[0] << 16 | c[1] << 8 | c[2];
                else
                    rgb = 0xff000000 | c[0] << 16 | c[0] << 8 | c[0];
                out.setRGB(x, y, rgb);
            }
        }
        return out;
    }

    /** Moves past the data of an inline image (BI ... ID data EI). */
    static int skipInlineImage(byte[] data, int pos) {
        int at = PDFCommon.findBytes(data, data.length, "ID", pos);
        if (at < 0)
            return data.length;
        // Data starts one byte past ID. EI counts only between whitespace, so EI bytes inside the
        // samples do not end the image; the result is the position just after EI.
        for (int i = at + 3; i + 2 < data.length; i++)
            if (data[i] == 'E' && data[i + 1] == 'I' && PDFCommon.isWhite(data[i - 1])
                    && (i + 2 == data.length || PDFCommon.isWhite(data[i + 2])))
                return i + 2;
        // Without ID or a closing EI the rest of the stream is skipped.
        return data.length;
    }
}
