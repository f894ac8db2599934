package Snow;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;
import java.util.Hashtable;

/**
 * Creates the glyph table of an embedded TrueType font (FrameDecoderA), and the embedded fonts of a
 * PDF page: loads the font program a font dictionary embeds and draws its glyphs in text space.
 */
final class FontState {

	// extra glyph scale of painters whose flags are 1
	static int scaleFactor = 1;

	static PathRegistry createPath(TextPainter painter) {
		PathRegistry path = new PathRegistry();
		path.name = new byte[painter.fontName.length + 1];
		path.matrixA = 1.0;
		path.matrixD = 1.0;
		return path;
	}

	/**
	 * The font program of the font's descriptor (FontFile: Type 1, FontFile2: TrueType, FontFile3:
	 * CFF) read for drawing in thousandths of the text size, or null when it embeds none it reads.
	 */
	static TextPainter load(PdfPageInfo info, Hashtable font) {
		Object descriptor = font == null ? null : PDFCommon.get(info, font, "/FontDescriptor");
		if (!(descriptor instanceof Hashtable)) {
			return null;
		}
		for (int kind = 1; kind <= 3; kind++) {
			Object file = PDFCommon.get(info, (Hashtable) descriptor, kind == 1 ? "/FontFile" : "/FontFile" + kind);
			byte[] data = file instanceof Hashtable ? PDFCommon.readStream(info, (Hashtable) file) : null;
			if (data == null || data.length < 4) {
				continue;
			}
			BitmapSource painter = new BitmapSource();
			painter.fontName = new byte[] {'F', 0};
			painter.names = new byte[] {0};
			if (kind == 2) {
				painter.data = data;
				painter.scaleX = 1;
				painter.unitsPerEm = 1000;
				painter.glyphScale = 1;
				painter.textMatrixA = painter.textMatrixD = 1;
				painter.ctmA = painter.ctmD = 1;
				painter.table = FrameDecoderA.parsePath(painter, 0, 1000);
				return painter.table == null ? null : painter;
			}
			painter.dataBytes = data;
			painter.dataLength = data.length;
			painter.scaleX = 1000;
			return Type1FontParser.parseFont(painter, 0, 255) == null ? null : painter;
		}
		return null;
	}

	/** Draws the glyph of code in g's text space (1 unit = the text size); false when the font has none. */
	static boolean drawGlyph(TextPainter font, Graphics2D g, int code, CloneableState widths) {
		if (font == null) {
			return false;
		}
		Color color = g.getColor();
		AffineTransform saved = g.getTransform();
		g.scale(0.001, 0.001);
		int drawn;
		if (font.table != null) {
			font.fillRed = color.getRed();
			font.fillGreen = color.getGreen();
			font.fillBlue = color.getBlue();
			double width = widths != null && code < widths.table.length ? widths.table[code] : 1000;
			drawn = FrameDecoderA.drawChar(font, 0, 0, (char) code, g, width);
		} else {
			BitmapSource source = (BitmapSource) font;
			source.baseA = color.getRed();
			source.baseB = color.getGreen();
			source.baseC = color.getBlue();
			CharStringState state = source.state;
			drawn = state.compact && Type1FontParser.findEncodingCode(code, state.table) < 0 ? 0
					: Type1FontParser.renderGlyph(source, 0, 0, (char) code, g, 1000);
		}
		g.setTransform(saved);
		return drawn > 0;
	}
}
