package Snow;

/**
 * Creates the glyph table of an embedded TrueType font (FrameDecoderA).
 */
final class FontState {

	// extra glyph scale of painters whose flags are 1
	static int scaleFactor = 1;

	static PathRegistry createPath(TextPainter painter) {
		PathRegistry path = new PathRegistry();
		// One byte more than the name for its terminator; A and D at 1 make an identity matrix
		// until decodeGlyph.
		path.name = new byte[painter.fontName.length + 1];
		path.matrixA = 1.0;
		path.matrixD = 1.0;
		return path;
	}
}
