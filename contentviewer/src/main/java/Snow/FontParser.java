package Snow;

/**
 * Reading helpers of the TrueType font tables (FrameDecoderA): big-endian numbers, the glyf table
 * through StreamDecoder, and the drawing of one glyph's outline.
 */
final class FontParser {

	// reads a big-endian unsigned number of size bytes at path.offset and moves past it
	static int readInt(byte[] data, PathRegistry path, int size) {
		int value = 0;
		for (int i = 0; i < size; i++) {
			// Bytes 01 02 with size 2 give 258; with size 4 a set high bit gives a negative int.
			// Reading past data throws ArrayIndexOutOfBoundsException.
			value = value << 8 | data[path.offset++] & 0xff;
		}
		return value;
	}

	// reads every glyph of the glyf table at tableOffset into path.glyphTable; negative on error
	static int readGlyphs(PathRegistry path, int tableOffset, byte[] data) {
		GlyfState state = new GlyfState();
		state.nodeCount = path.count;
		state.weights = path.glyphOffsets;
		state.tables = path.glyphTable;
		state.limit = data.length;
		return StreamDecoder.readRoot(state, tableOffset, data);
	}

	// draws the glyph's outline with its origin at (x, y), moved by a component's offset
	static void renderGlyph(PathRegistry path, double x, double y, Glyph glyph) {
		GlyfState state = new GlyfState();
		state.root = path;
		// The component offset goes through the glyph matrix; y is subtracted because device y
		// grows downward.
		path.currentX = x + glyph.offsetX * path.advanceX * path.matrixA + glyph.offsetY * path.advanceY * path.matrixC;
		path.currentY = y - glyph.offsetX * path.advanceX * path.matrixB - glyph.offsetY * path.advanceY * path.matrixD;
		StreamDecoder.walk(state, x, y, (HuffmanTable) glyph);
	}
}
