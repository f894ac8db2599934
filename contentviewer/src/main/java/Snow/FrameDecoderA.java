/*
 * Parses a TrueType-style font held in the painter's byte array into a PathRegistry, then draws
 * single characters from it. parsePath walks the table directory and records where the cmap, maxp,
 * glyf, head, loca, hhea and hmtx tables start. It then reads those tables in a fixed order: head
 * sets locaFormat for loca, maxp sets the glyph count and allocates glyphTable, and hhea supplies
 * the metric count that hmtx needs. Every reader treats path.offset as a read cursor that
 * FontParser.readInt moves forward. Most readers restore the cursor before returning. drawChar
 * later maps a code through the cmap ranges, looks the glyph up in glyphTable and renders it and
 * any components scaled to the requested width.
 */
package Snow;

final class FrameDecoderA {

	/**
	 * Returns a holder whose four-byte data array receives one table tag at a time while parsePath
	 * scans the directory; release it with freeBuffers.
	 */
	public static Buffers createBuffers() {

                // allocate
                Buffers buffers = new Buffers();
    
                // allocate the four tag bytes
                buffers.data = pdfparse.img_fmalloc(4);  
                
                return buffers;
        }
    
    /**
     * Releases the tag array before its holder, so pass only a value returned by createBuffers,
     * once.
     */
    public static void freeBuffers(Buffers buffers) {

        // free
        pdfparse.pdfFree(buffers.data);  
        pdfparse.pdfFree(buffers);
    }

	// sets up the glyph scaling and the combined transformation
	static int decodeGlyph(final TextPainter painter, final PathRegistry path, double fontSize, double height) {
	
		// The base glyph scale, for example scaleX 0.5 and unitsPerEm 1000 give 500.
		double scale = painter.scaleX * painter.unitsPerEm;
		
		if (painter.flags == 0x01 ) {
			scale *= (double) FontState.scaleFactor;
		}

            // parsePath passes its format and length arguments here as fontSize and height; both
            // origins are truncated to int.
            path.originX = (int)fontSize;
            path.originY = (int)height;
    
            // Converts font units to output units, for example height 12 with 2048 units per em
            // gives about 0.00586; because height is a double, a zero unitsPerEm gives an infinite
            // factor instead of an exception.
            path.advanceX = height / path.unitsPerEmX;
            path.advanceY = height / path.unitsPerEmY;
    
            // combine the text matrix with the current transformation matrix
            path.matrixA = painter.textMatrixA * painter.ctmA + painter.textMatrixB * painter.ctmC;
            path.matrixB = painter.textMatrixA * painter.ctmB + painter.textMatrixB * painter.ctmD;
            path.matrixC = painter.textMatrixC * painter.ctmA + painter.textMatrixD * painter.ctmC;
            path.matrixD = painter.textMatrixC * painter.ctmB + painter.textMatrixD * painter.ctmD;
	
            // Each entry is scaled by scale times glyphScale divided by height, for example scale
            // 500, glyphScale 1 and height 10 multiply by 50.
            if (painter.scaleX > 0.0) {
                path.matrixA = path.matrixA * scale * painter.glyphScale / height;
                path.matrixB = path.matrixB * scale * painter.glyphScale / height;
                path.matrixC = path.matrixC * scale * painter.glyphScale / height;
                path.matrixD = path.matrixD * scale * painter.glyphScale / height;
            }
            // mirrored horizontal scaling
            else {
                // In this branch only matrixA takes the negated scale while B, C and D keep its
                // sign; a scaleX of exactly zero also lands here and makes scale zero, so all four
                // entries become zero.
                path.matrixA = path.matrixA * -scale * painter.glyphScale / height;
                path.matrixB = path.matrixB * scale * painter.glyphScale / height;
                path.matrixC = path.matrixC * scale * painter.glyphScale / height;
                path.matrixD = path.matrixD * scale * painter.glyphScale / height;
            }	
            
            return 0;
    }

	// resetPath
	static void resetPath(final PathRegistry path) {

		pdfparse.newCharByteCounts(path);
	
		// allocate
		path.glyphTable = pdfparse.newObjectArray(path.count);

		for (int i = 0; i < path.count; i++)
		{
			// initialize
			path.glyphTable[i] = null;
		}
	}
	
	// createPath
	static PathRegistry createPath(TextPainter painter) {
	
			// A null result here makes parsePath return null before anything is allocated.
			return FontState.createPath(painter);
	 }

	// parsePath
	final static PathRegistry parsePath(final TextPainter painter, final int format, final int length) {

		int state = 0;
		final byte[] data = painter.data;
		int reserved = 0;
		int glyfOffset = 0;
		int locaOffset = 0;
		int hmtxOffset = 0;
		int metricsCount = 0;
		PathRegistry path = painter.table;
		int cmapOffset = 0;
		int maxpOffset = 0;
		int headOffset = 0;
		int hheaOffset = 0;

		// initialize path
		PathRegistry entry = createPath(painter);

		if (entry == null) {
			return null;
		}
        
		// position of the table count
		entry.offset = 4;

		// Records the painter's current position on the new registry.
		entry.baseOffset = painter.position;
	
		// allocate
		Buffers buffers = createBuffers();
		
		// read the number of tables
		int tableCount = FontParser.readInt(data, entry, 2);

		// first table record
		entry.offset = 12;
		
		for (int j = 0; j < tableCount; j++)
		{
			// read the tag and split it into bytes
			buffers.offset = FontParser.readInt(data, entry, 4);
			// Splits the big-endian tag high byte first, so data[0] holds the tag's first
			// character.
			buffers.data[0] = (byte) (buffers.offset >> 24 & 0xff);
			buffers.data[1] = (byte) (buffers.offset >> 16 & 0xff);
			buffers.data[2] = (byte) (buffers.offset >> 8 & 0xff);
			buffers.data[3] = (byte) (buffers.offset & 0xff);

			buffers.checksum = FontParser.readInt(data, entry, 4);
			buffers.offset = FontParser.readInt(data, entry, 4);
			buffers.length = FontParser.readInt(data, entry, 4);

			// cmap
			if (buffers.data[0] == 99 && buffers.data[1] == 109 && buffers.data[2] == 97) {
				cmapOffset = buffers.offset;
			}
			// maxp
			else if (buffers.data[0] == 109 && buffers.data[1] == 97 && buffers.data[2] == 120) {
				maxpOffset = buffers.offset;
			}
			// glyf
			else if (buffers.data[0] == 103 && buffers.data[1] == 108 && buffers.data[2] == 121) {
				glyfOffset = buffers.offset;
			}
			// head
			else if (buffers.data[0] == 104 && buffers.data[1] == 101 && buffers.data[2] == 97) {
				headOffset = buffers.offset;
			}
			// loca
			else if (buffers.data[0] == 108 && buffers.data[1] == 111 && buffers.data[2] == 99) {
				locaOffset = buffers.offset;
			}
			// hhea
			else if (buffers.data[0] == 104 && buffers.data[1] == 104 && buffers.data[2] == 101) {
				hheaOffset = buffers.offset;
			}
			// hmtx
			else if (buffers.data[0] == 104 && buffers.data[1] == 109 && buffers.data[2] == 116) {
				hmtxOffset = buffers.offset;
			}
		}
		
		// free
		freeBuffers(buffers);

		// A table that is absent keeps offset 0. Its reader is then skipped, except for cmap,
		// loca, glyf and hmtx, which are called anyway.
		if (headOffset != 0) {
			readHead(entry, headOffset, data);
		}
		
		if (hheaOffset != 0) {
			metricsCount = readMetricsCount(entry, hheaOffset, data);
		}
		
		if (maxpOffset != 0) {
			readMaxProfile(entry, maxpOffset, data);
		}
		
		// With no cmap offset, or when identityEncoding is set, readGlyph builds an identity
		// mapping over path.count codes instead.
		readGlyph(entry, cmapOffset, data, painter.identityEncoding);

		readLocations(entry, locaOffset, data);
		
		// A negative result from the glyf reader abandons the whole font, and parsePath returns
		// null.
		if (FontParser.readGlyphs(entry, glyfOffset, data) < 0) {
			return null;
		}
		
		readOffset(entry, hmtxOffset, data, metricsCount);
	
		entry.state = state;
	
		decodeGlyph(painter, entry, format, length);
		
		// copy the font name including its terminator
		pdfparse.arraycopy(painter.fontName, 0, entry.name, 0, pdfparse.strlen(painter.fontName) + 1);
		
		return entry;
	}

	// builds an identity mapping for the given number of codes
	final static int readStream(final PathRegistry entry, final int length) {

		// allocate buffer
		entry.buffer = new Counters(1);
		// Builds one range with base 0 covering length codes. Each code then maps to itself, for
		// example a length of 3 gives 0→0, 1→1, 2→2.
		entry.buffer.position(0);
		entry.buffer.setBase(0);
		entry.buffer.setLength(length);	
		entry.buffer.reset();

		for (int i = 0; i < length; i++) {
			entry.buffer.write(i, i);
		}

		return 0;
	}

	// readU16Check
	public static int readU16Check(int value) {
		// Shifts codes in 0xF000–0xF0FF down into 0x00–0xFF, for example 0xF041 becomes 0x41; any
		// other value is returned unchanged.
		if (value >= 0xf000 && value <= 0xf0ff) {
			value -= 0xf000;
		}
		return value;
	}

	// cmap format 0
	final static int readHeader(final PathRegistry path, final byte[] data, int length) {
		// Subtracts the six header bytes, so the rest is one glyph byte per code, for example a
		// length of 262 leaves 256 entries.
		length -= 6;
	
		readStream(path, length);
		// Stops early at the end of data; entries not overwritten keep the identity values written
		// by readStream.
		for (int i = 0; i < length && path.offset < data.length; i++) {
			path.buffer.write(i, data[path.offset++] & 0xff);
		}
	
		return 0;
	}

	// cmap format 4
	final static int readSegments(final PathRegistry path, final byte[] data, int length) {

		// The stored value is segCount × 2, so it is halved.
		int segCount = FontParser.readInt(data, path, 2) / 2;
		path.buffer = new Counters(segCount);
		int[] idDeltas = pdfparse.newIntArray(segCount);
		int[] idRangeOffsets = pdfparse.newIntArray(segCount);

		// skip searchRange, entrySelector and rangeShift
		path.offset += 6;
		for (int i = 0; i < segCount; i++) {
			path.buffer.position(i);
			// Each segment's endCode is stored with setLength and, below, its startCode with
			// setBase; the mapping loop reads them back through getEnd and getStart.
			path.buffer.setLength(FontParser.readInt(data, path, 2));
		}

		// skip reservedPad
		path.offset += 2;
		for (int i = 0; i < segCount; i++) {
			path.buffer.position(i);
			path.buffer.setBase(FontParser.readInt(data, path, 2));
		}

		for (int i = 0; i < segCount; i++) {
			// The cast makes each delta signed 16-bit, for example 0xFFFF becomes -1.
			idDeltas[i] = (short) FontParser.readInt(data, path, 2);
		}

		// Remembers where the idRangeOffset array starts, because each offset is relative to its
		// own slot in that array.
		int rangeStart = path.offset;
		for (int i = 0; i < segCount; i++) {
			idRangeOffsets[i] = FontParser.readInt(data, path, 2);
		}

		int position = 0;
		int segment = 0;
		int delta = 0;
		int rangeOffset = 0;
		int end;
		while (segment < segCount) {
			path.buffer.position(segment);
			int start = path.buffer.getStart();
			end = path.buffer.getEnd();
			path.buffer.reset();
			for (int code = start; code <= end; code++) {
				int index = code - start;
				if (idRangeOffsets[segment] == 0) {
					path.buffer.write(index, (code + idDeltas[segment]) % 65536);
				} else {
					// Address of the glyph id for this code. For example, rangeStart 100, segment
					// 1, idRangeOffset 6 and index 2 give 100 + 2 + 6 + 4 = 112.
					path.offset = rangeStart + 2 * segment + idRangeOffsets[segment] + 2 * index;
					int glyphId = FontParser.readInt(data, path, 2);
					// Glyph 0 stays 0, so a missing glyph is not shifted by the delta.
					if (glyphId != 0) {
						glyphId = (glyphId + idDeltas[segment]) % 65536;
					}
					path.buffer.write(index, glyphId);
				}
			}
			segment++;
			// The segment ending at 65535 closes the table, so any later records are ignored. The
			// cursor is left inside the glyph id array for readGlyph to restore.
			if (end == 65535) {
				break;
			}
		}

		PDFCommon.pdfFreeBytes(idDeltas);
		PDFCommon.pdfFreeBytes(idRangeOffsets);
		return 0;
	}

	// cmap format 6
	final static int readTable(final PathRegistry path, final byte[] data, int length) {
	
		int offset = 0;
	
		// read first code and entry count
		offset = FontParser.readInt(data, path, 2) & 0xffff;
		int segCount = FontParser.readInt(data, path, 2) & 0xffff;
		// The range is sized up to firstCode + entryCount and indexed by the code itself, for
		// example firstCode 32 and count 3 write codes 32, 33 and 34 into a length of 35.
		segCount += offset;
	
		// allocate
		path.buffer = new Counters(1);
		path.buffer.position(0);
		path.buffer.setBase(0);
		path.buffer.setLength(segCount);
		path.buffer.reset();
	
		// The loop requires two bytes to remain before each read.
		for (int i = offset; i < segCount && path.offset + 1 < data.length; i++) {

			// read value
			int x = ((data[path.offset++] & 0xff) << 8) | (data[path.offset++] & 0xff);
			
			// write value
			path.buffer.write(i, x);
		}
	
		return 0;
	}
	
        // reads the cmap table, or builds an identity mapping
    	final static int readGlyph(final PathRegistry path, int tableOffset, final byte[] data, final boolean identity) {

            int subtableOffset = 0;
            int savedOffset = path.offset;
            int count = 1;
            int id = 0;
            int table = 0;
            int entryCount = 0;

            if (tableOffset != 0 && !identity) {

                path.offset = tableOffset + 2;
                int subtableCount = FontParser.readInt(data, path, 2);

                // The scan breaks on the (3, 1) record. Otherwise subtableOffset keeps the last
                // record's value, and 0 if there are no records.
                for (int j = 0; j < subtableCount; j++)
                {
                    int platformId = FontParser.readInt(data, path, 2);
                    int encodingId = FontParser.readInt(data, path, 2);
                    subtableOffset = FontParser.readInt(data, path, 4);

                    // prefer the (3, 1) subtable
                    if (platformId == 3 && encodingId == 1) {
                        break;
                    }
                }

                path.offset = tableOffset + subtableOffset;

                int format = FontParser.readInt(data, path, 2) & 0xffff;
                int length = FontParser.readInt(data, path, 2) & 0xffff;

                // skip language
                path.offset += 2;

                // A format other than 0, 4 or 6 leaves path.buffer as it was.
                if (format == 0) {
                    readHeader(path, data, length);
                } else if (format == 4) {
                    readSegments(path, data, length);
                } else if (format == 6) {
                    readTable(path, data, length);
                }

                // reset
                path.offset = savedOffset;
                return 0;
            }

            readStream(path, path.count);
            return 0;
        }

	// head table
	final static int readHead(final PathRegistry path, int tableOffset, final byte[] data) {

		int savedOffset = path.offset;
		path.offset = tableOffset;
		// The value at byte 18 is unitsPerEm, applied to both axes. The next 30 bytes are skipped
		// to reach indexToLocFormat at byte 50.
		path.offset += 18;
		path.unitsPerEmX = FontParser.readInt(data, path, 2) & 0xffff;
		path.unitsPerEmY = path.unitsPerEmX;
		path.offset += 30;
		path.locaFormat = FontParser.readInt(data, path, 2) & 0xffff;
		path.offset = savedOffset;
		return 0;
	}

	// hhea table, returns the number of horizontal metrics
	final static int readMetricsCount(final PathRegistry path, int tableOffset, final byte[] data) {

		int savedOffset = path.offset;
		// numberOfHMetrics lies at byte 34 of the table.
		path.offset = tableOffset + 34;
		int metricsCount = FontParser.readInt(data, path, 2) & 0xffff;
		path.offset = savedOffset;
		return metricsCount;
	}

	// loca table
	final static int readLocations(final PathRegistry path, int tableOffset, final byte[] data) {

		int savedOffset = path.offset;
		path.offset = tableOffset;
		// Reads count + 1 offsets so that glyph i spans glyphOffsets[i] up to glyphOffsets[i + 1];
		// glyphOffsets must hold that many entries.
		for (int i = 0; i < path.count + 1; i++) {
			if (path.locaFormat == 0) {
				// short offsets are stored halved
				path.glyphOffsets[i] = (FontParser.readInt(data, path, 2) & 0xffff) * 2;
			} else {
				path.glyphOffsets[i] = FontParser.readInt(data, path, 4);
			}
		}
		path.offset = savedOffset;
		return 0;
	}

	// maxp table
	final static int readMaxProfile(final PathRegistry path, int tableOffset, final byte[] data) {

		int savedOffset = path.offset;
		path.offset = tableOffset;
		// Skips the four-byte version to reach numGlyphs. resetPath must follow, because
		// glyphTable is sized from the new count.
		path.offset += 4;
		path.count = FontParser.readInt(data, path, 2) & 0xffff;
		path.offset = savedOffset;
		resetPath(path);
		return 0;
	}

	// hmtx table
	final static int readOffset(final PathRegistry path, int tableOffset, final byte[] data, int count) {

		int advance = 0;
		int savedOffset = path.offset;
		path.offset = tableOffset;
		int found = 0;

		// Each of the first count entries is a 2-byte advance followed by a 2-byte side bearing.
		// Later glyphs only advance past a 2-byte bearing, which is why the cursor always moves 2
		// bytes after any advance read.
		for (int i = 0; i < path.count; i++) {
			Object[] parts = (Object[]) path.glyphTable[i];
			if (parts != null) {
				Glyph glyph = (Glyph) parts[0];
				if (i < count) {
					glyph.advance = FontParser.readInt(data, path, 2) & 0xffff;
					advance = glyph.advance;
				} else {
					// glyphs past the metrics reuse the last advance
					glyph.advance = advance;
				}
				path.offset += 2;
				found++;
				if (found >= path.count) {
					i = 500;
				}
			} else {
				if (i < count) {
					advance = FontParser.readInt(data, path, 2) & 0xffff;
				}
				path.offset += 2;
			}
		}

		path.offset = savedOffset;
		return 0;
	}

	// draws one character, returns its scaled advance
	static final int drawChar(TextPainter painter, double x, double y, char ch, Object target, double width) {

		char code = ch;
		PathRegistry path = painter.table;
		if (path == null) {
			return 0;
		}

		// Codes that map to glyph 0 or below draw nothing and return 0.
		int glyphIndex = path.buffer.lookup(code);
		if (glyphIndex <= 0) {
			return 0;
		}

		if (path.glyphTable == null || glyphIndex >= path.glyphTable.length) {
			return 0;
		}

		Object[] parts = (Object[]) path.glyphTable[glyphIndex];
		Glyph glyph = parts != null ? (Glyph) parts[0] : null;
		if (glyph == null) {
			// -1 separates a mapped glyph that has no outline from an unmapped code, which returns
			// 0.
			return -1;
		}

		path.penX = (int) x;
		path.penY = (int) y;
		// The glyph's offsets are scaled by the current unit factors; penY moves opposite to
		// offsetY.
		path.penX += glyph.offsetX * path.advanceX;
		path.penY -= glyph.offsetY * path.advanceY;

		GlyphPainter.begin(painter, target);

		if (painter.flags == 0) {
			// Render modes other than 0, 2 and 4 take the stroke colour for both fill and stroke,
			// while those three take the fill colour for both.
			if (painter.renderMode != 0 && painter.renderMode != 2 && painter.renderMode != 4) {
				path.fillRed = painter.strokeRed;
				path.fillGreen = painter.strokeGreen;
				path.fillBlue = painter.strokeBlue;
				path.strokeRed = painter.strokeRed;
				path.strokeGreen = painter.strokeGreen;
				path.strokeBlue = painter.strokeBlue;
			} else {
				path.fillRed = painter.fillRed;
				path.fillGreen = painter.fillGreen;
				path.fillBlue = painter.fillBlue;
				path.strokeRed = painter.fillRed;
				path.strokeGreen = painter.fillGreen;
				path.strokeBlue = painter.fillBlue;
			}
		} else {
			path.fillRed = 10;
			path.fillGreen = 10;
			path.fillBlue = 10;
			path.strokeRed = 10;
			path.strokeGreen = 10;
			path.strokeBlue = 10;
			path.shadingType = 0;
			path.patternType = 0;
			path.opacity = 1;
			path.clipMode = 0;
		}

		// Clears the per-glyph parse state so renderGlyph starts from the beginning of the outline
		// each time. This also overwrites locaFormat, so the loca table cannot be reread from this
		// state afterwards.
		path.fillEnabled = 1;
		path.strokeEnabled = 1;
		path.pointCount = 0;
		path.contourCount = 0;
		path.flagIndex = 0;
		path.coordIndex = 0;
		path.offset = 0;
		path.instructionLength = 0;
		path.locaFormat = 0;

		double translateX = 0.0;
		double translateY = 0.0;
		double zoomX = 1.0;
		double zoomY = 1.0;

		int advance = glyph.advance;

		// scale so that the glyph advance matches the requested width
		path.advanceX = advance != 0 ? path.advanceY * (width / (advance * path.advanceY)) : path.advanceY;
		FontParser.renderGlyph(path, x, y, glyph);

		// Kept before the component loop changes advanceX, so the returned advance uses the
		// glyph's own scale.
		double baseScaleX = path.advanceX;

		// draw the components of a composite glyph
		for (int part = 1; part < 50 && parts[part] != null; part++) {
			Glyph component = (Glyph) parts[part];
			double savedX = path.currentX;
			double savedY = path.currentY;
			double savedAdvanceX = path.advanceX;
			double savedAdvanceY = path.advanceY;
			path.advanceX *= (double) component.scaleX;
			path.advanceY *= (double) component.scaleY;
			FontParser.renderGlyph(path, x, y, component);
			path.currentX = savedX;
			path.currentY = savedY;
			path.advanceX = savedAdvanceX;
			path.advanceY = savedAdvanceY;
		}

		// Truncated scaled advance. With the example above, 1200 × 0.005 returns 6, the requested
		// width.
		return (int) (advance * baseScaleX);
	}
}
