package Snow;
import java.awt.image.BufferedImage;

class BitmapDecoder2 {

	static int expand(BitmapHeader header, DrawContext context, int x, int y, int code) {
		byte[] bitmap = null;
		Object previousBitmap = null;
		Object previousMask = null;
		CounterHolder counters = new CounterHolder();
		int fontIndex;
		// find the entry of the current font
		for (fontIndex = 0; context.fonts[fontIndex].name != context.currentFont
				&& fontIndex < 64; fontIndex++) {}
		if (context.fonts[fontIndex].glyphData[code & 0xff] == null) {
			int advance;
			if (15 == context.fonts[fontIndex].style.interfaceSize) {
				if (0 == context.fonts[fontIndex].style.interfaceFlag) {
					advance = (int) (context.scale / context.dpi + 0.5);
				} else {
					advance = (int) ((double) context.scale * context.fonts[fontIndex].style.metricA
							* context.metricB / 72.0 / context.fonts[fontIndex].style.metricC + 0.5);
				}
			} else {
				advance = context.fonts[fontIndex].style.metricA / 4;
			}
			return advance;
		}
		ChunkHeader2 glyph = context.fonts[fontIndex].glyphs[code & 0xff];
		if (null == glyph) {
			int advance;
			if (15 == context.fonts[fontIndex].style.interfaceSize) {
				if (0 == context.fonts[fontIndex].style.interfaceFlag) {
					advance = (int) (context.scale / context.dpi + 0.5);
				} else {
					advance = (int) ((double) context.scale * context.fonts[fontIndex].style.metricA
							* context.metricB / 72.0 / context.fonts[fontIndex].style.metricC + 0.5);
				}
			} else {
				advance = context.fonts[fontIndex].style.metricA / 4;
			}
			return advance;
		}
		byte[] packed = context.fonts[fontIndex].glyphData[code & 0xff];
		int advance;
		if (15 == glyph.kind) {
			// outline glyph: rendered through its own glyph program
			advance = 0;
			int glyphIndex = code & 0xff;
			if (10 < context.fonts[fontIndex].glyphs[glyphIndex].dataLength) {
				GlyphContext glyphContext = new GlyphContext();
				glyphContext.graphics = context.graphics;
				glyphContext.renderMode = 1;
				glyphContext.bounds = new int[2];
				glyphContext.bounds[0] = 0;
				glyphContext.bounds[1] = context.fonts[fontIndex].glyphData[glyphIndex].length;
				glyphContext.length = context.fonts[fontIndex].glyphData[glyphIndex].length;
				glyphContext.objects = new Object[1];
				glyphContext.advance = GlyphRenderer.prepare(glyphContext, 0,
						context.fonts[fontIndex].glyphData[glyphIndex]);
				glyphContext.matrix = new double[8];
				glyphContext.parentMatrix = context.matrix;
				glyphContext.parentObjects = context.objects;
				glyphContext.parentScale = context.horizontalScale;
				glyphContext.savedMatrix = context.matrix;
				glyphContext.savedObjects = context.objects;
				glyphContext.savedScale = context.horizontalScale;
				glyphContext.matrixA = 1.0;
				glyphContext.matrixB = 0.0;
				glyphContext.matrixC = 0.0;
				glyphContext.matrixD = 1.0;
				glyphContext.matrixE = 0.0;
				glyphContext.matrixF = 0.0;
				glyphContext.fontScaleX = context.scale * context.metricB / 72.0
						/ context.fonts[fontIndex].style.metricC;
				glyphContext.fontScaleY = context.scale * context.metricB / 72.0
						/ context.fonts[fontIndex].style.metricC;
				glyphContext.pixelSize = (int) (context.metricB * context.scale / 72.0 + 0.5);
				if (0 == context.fonts[fontIndex].style.interfaceFlag) {
					glyphContext.advance = (int) (context.scale / context.dpi + 0.5);
				} else {
					glyphContext.advance = (int) (glyphContext.advance * glyphContext.fontScaleX + 0.5);
				}
				glyphContext.originX = context.positionX + context.marginX + context.shiftX;
				glyphContext.originY = context.positionY;
				glyphContext.originY += (double) (int) (context.baselineShift * context.lineHeight / 48.0);
				GlyphOutline outline = (GlyphOutline) glyphContext.objects[0];
				if (null != outline) {
					GlyphRenderer.render(glyphContext, context.positionX, context.positionY, outline);
					advance = glyphContext.advance;
					if (1 == context.fonts[fontIndex].style.interfaceFlag) {
						if (0 == HeaderFlags.compareName(context.fonts[fontIndex].style.faceName, 0, "Arial", 5)) {
							advance += (int) (glyphContext.advance * 0.1);
						} else if (0 == HeaderFlags.compareName(context.fonts[fontIndex].style.faceName, 0,
								"Times New Roman", 15)) {
							advance += (int) (glyphContext.advance * 0.1);
						}
					}
				}
			}
		} else {
			counters.offset = 0;
			counters.width = glyph.width & 0xffff;
			counters.height = glyph.height & 0xffff;
			counters.planes = 1;
			counters.bitsPerComponent = 1;
			counters.bytesPerRow = (glyph.width + 7) / 8;
			if (glyph.state == 1) {
				bitmap = new byte[context.fonts[fontIndex].glyphData[code & 0xff].length];
				System.arraycopy(context.fonts[fontIndex].glyphData[code & 0xff], 0, bitmap, 0, bitmap.length);
			} else if (glyph.state == 2) {
				bitmap = new byte[counters.bytesPerRow * glyph.width + 1000];
				HeaderFlags.decode(bitmap, 0, counters.bytesPerRow * glyph.width);
				// run-length data: a row repeat count, then alternating set and clear run lengths
				int bytePos = 0;
				int readPos = 0;
				int column = 0;
				byte repeat = packed.length > 0 ? packed[readPos++] : 0;
				int bit = 128;
				int row = 0;
				while (row < glyph.height && readPos < packed.length) {
					int runLength = packed[readPos++] & 0xff;
					for (int n = 0; n < runLength; n++) {
						if (bytePos >= 0 && bytePos < bitmap.length) {
							bitmap[bytePos] |= bit;
						}
						bit = (byte) ((bit & 0xff) >> 1);
						column++;
						if (bit == 0) {
							bit = 128;
							bytePos++;
						}
					}
					if (column < glyph.width && readPos < packed.length) {
						int gapLength = packed[readPos++] & 0xff;
						for (int n = 0; n < gapLength; n++) {
							bit = (byte) ((bit & 0xff) >> 1);
							column++;
							if (bit == 0) {
								bit = 128;
								bytePos++;
							}
						}
					}
					if (column >= glyph.width) {
						column = 0;
						bit = 128;
						row++;
						for (int n = 0; n < repeat; n++) {
							if ((row + 1) * counters.bytesPerRow > bitmap.length) {
								break;
							}
							System.arraycopy(bitmap, (row - 1) * counters.bytesPerRow, bitmap,
									row * counters.bytesPerRow, counters.bytesPerRow);
							row++;
						}
						if (readPos >= packed.length) {
							break;
						}
						repeat = packed[readPos++];
						bytePos = row * counters.bytesPerRow;
					}
				}
			}
			int top;
			if (glyph.mode == 1) {
				byte[] expanded = new byte[counters.bytesPerRow * glyph.width + 1000];
				HeaderFlags.decode(expanded, 0, ((glyph.height + 15) / 8 & 0xfffe) * glyph.width);
				advanceRows(bitmap, expanded, counters.bytesPerRow, (glyph.height + 15) / 8 & 0xfffe, glyph.height);
				counters.width = glyph.height;
				counters.height = glyph.width;
				counters.bytesPerRow = (glyph.height + 15) / 8 & 0xfffe;
				counters.data = expanded;
				top = y + glyph.shift;
			} else {
				counters.data = bitmap;
				top = y - glyph.offset;
				x += glyph.shift;
			}
			if (header.exporting) {
				ImageOutput.writeImage(header.output, counters.data, counters.bytesPerRow * counters.height,
						counters.width, counters.height, counters.bitsPerComponent, ImageOutput.defaultMode, 0);
				ImageOutput.placeImage(header.output, (float) (x * 72.0 / context.scale),
						(float) (top * 72.0 / context.scale), (float) (counters.width * 72.0 / context.scale),
						counters.height * 72 / context.scale);
			} else {
				BufferedImage image = toImage(counters, context.graphics.getColor(),
						context.graphics.getBackground());
				context.graphics.drawImage(image, x, top, null);
			}
			if (glyph.state == 2) {
				Object released = null;
			}
			if (glyph.mode == 1) {
				Object released = null;
			}
			if (glyph.advance < 0) {
				advance = (glyph.advance & 0xff) / 4;
			} else {
				advance = glyph.advance / 4;
			}
		}
		return advance;
	}
}
