/*
 * Renders PCL 5 print data, with embedded HP-GL/2 vector commands, into a page image through
 * static helpers that share one PointPool, which also serves as the DrawContext. render sizes a
 * letter page, prepare creates the image, its Graphics2D and a path builder, and parse then walks
 * the bytes. Escape sequences update cursor, font and raster state in the context, raster rows go
 * to decodeBitmap, plain text goes to renderText and createFont, and HP-GL/2 commands go to plot
 * and the point, rectangle, circle and polyline readers. Vector drawing collects segments in the
 * context's path between begin and closeFigure, which strokes it, so pen up, page end and reset
 * close the figure first. The remaining helpers merge band bitmaps, unpack glyph bitmaps, rotate
 * and paint 1-bit images and reset renderer state.
 */
package Snow;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.TexturePaint;
import java.awt.font.TextAttribute;
import java.awt.geom.AffineTransform;
import java.awt.geom.Arc2D;
import java.awt.geom.CubicCurve2D;
import java.awt.geom.Ellipse2D;
import java.awt.geom.GeneralPath;
import java.awt.geom.Line2D;
import java.awt.geom.PathIterator;
import java.awt.geom.Point2D;
import java.awt.geom.QuadCurve2D;
import java.awt.image.BufferedImage;
import java.util.Hashtable;

// Appends an IntTriple to the pool held by a DrawContext if the pool has room.
// Returns 0 on success, or -1 when the pool is full.
class BitmapDecoder2
{



    /**
     * Each call creates a new IntTriple in slot tripleCount and then advances the count, so
     * earlier entries keep their order and are never overwritten; in decodeBitmap the three values
     * are an x position, a row and a pixel or byte count.
     */
    static int addTriple(DrawContext context, int first, int second, int third) {
        int result = 0;
        // The limit is a fixed 16384; once it is reached, later calls leave the pool unchanged,
        // dropping their values, and only return -1.
        if(context.pool.tripleCount < 16384) {
            context.pool.triples[context.pool.tripleCount] = new IntTriple();
            context.pool.triples[context.pool.tripleCount].first = first;
            context.pool.triples[context.pool.tripleCount].second = second;
            context.pool.triples[context.pool.tripleCount].third = third;
            context.pool.tripleCount++;
        } else {
            result = -1;
        }
        return result;
    }



	/**
	 * Merges the queued bands into as few bitmaps as the row rule allows, draws each merged bitmap
	 * with PageOutput.draw, places it in points with PageOutput.place, and finally empties the
	 * band list. Grouping only compares each band with the one queued before it, so bands merge
	 * only when they sit next to each other in row order. The return value is 0 in every case.
	 */
	static int decode(BitmapHeader bh, DrawContext dc) {

		int width = 0;
		int height = 0;
		int offset = 0;
		int inverse = 0;
		Object img = null;
		int result = 0;
		// With no bands queued nothing is drawn and the list is left as it is.
		if (0 < dc.bandList.count) {
			/*
			 * Combine multiple incoming bands where possible. Loop through and combine
			 * all bands that either are in the same row, or the next row. This
			 * effectively will combine all bands that would touch each other if they
			 * were in their correct locations.
			 */
			int firstWidth = dc.bandList.bands[0].width;
			int startX = dc.bandList.bands[0].left;
			int iLeft = startX;
			// iRight is one past the last pixel of the first band, so a band at left 10 with width
			// 20 gives the span 10 to 30.
			int iRight = startX
					+ firstWidth;
			// iBand follows the row index of the last band taken into the group, while iTop and
			// iBottom track the lowest and highest row seen.
			int iBand = dc.bandList.bands[0].index;
			int iBottom = iBand;
			int iTop = iBand;
			int iFirstBand = 0;
			int iLastBand = iFirstBand;
			int iNext = 1;
			while (iFirstBand
					< dc.bandList.count) {
				// Extends the group while the next band is on the same row as the last one or on
				// the row directly below it. With indices 4, 4, 5, 7 the first three bands form
				// one group and the band at 7 starts the next.
				for (; iNext
						< dc.bandList.count
						&& (dc.bandList.bands[iNext].index
						== iBand
						|| dc.bandList.bands[iNext].index
						- 1 == iBand); iNext++) {
					iBand = dc.bandList.bands[iNext].index;
					int bandLeft = dc.bandList.bands[iNext].left;
					int bandWidth = dc.bandList.bands[iNext].width;
					iLastBand = iNext;
					if (bandLeft
							< iLeft) {
						iLeft = bandLeft;
					}
					if (bandLeft
							+ bandWidth > iRight) {
						iRight = bandLeft
								+ bandWidth;
					}
					if (iBand < iTop) {
						iTop = iBand;
					}
					if (iBand > iBottom) {
						iBottom = iBand;
					}
				}
				// Height counts rows inclusively, so rows 4 to 5 give 2.
				int iNewHeight = iBottom - iTop + 1;
				// The width adds one to the exclusive right edge, so the span 10 to 30 yields 21
				// pixels, and bytesPerRow rounds up to whole bytes: (21 + 7) / 8 = 3.
				int iNewWidth = iRight - iLeft + 1;
				int bytesPerRow = (iNewWidth + 7) / 8;
				// Every byte starts at 255 with all bits set; the copy loop below clears or
				// toggles the bits a band covers, so set bits are the background of the merged
				// image.
				byte[] newBand = new byte[bytesPerRow * iNewHeight];
				// whiteout the band.
				DibUtil.fill(newBand,
						255, bytesPerRow * iNewHeight);
				// Copy each band's bits into the combined bitmap.
				for (int iCopy = iFirstBand; iCopy <= iLastBand; iCopy++) {
					// iXByte is the byte column of the band's left edge inside the merged row and
					// iXBit its bit within that byte. A band at left 21 in a group starting at 10
					// is 11 pixels in: byte 1, bit 3.
					int iXByte = (dc.bandList.bands[iCopy].left
							- iLeft) / 8;
					// iDest selects the band's own row inside the merged bitmap, then its byte
					// column.
					int iDest = (dc.bandList.bands[iCopy].index
							- iTop) * bytesPerRow + iXByte;
					int iWidth = dc.bandList.bands[iCopy].width;
					int iXBit = dc.bandList.bands[iCopy].left
							- iLeft - iXByte * 8;
					int iPos = iDest;
					// Bands of at least 8 pixels are processed byte by byte; narrower bands touch
					// at most two bytes and take the branch below.
					if (8 <= iWidth) {
						while (0 < iWidth) {
							// The last partial byte toggles its top iWidth bits with XOR; on a
							// byte still all set from the fill this clears them, so 3 pixels left
							// toggles 0xE0.
							if (8 > iWidth) {
								newBand[iPos] ^= 255 << 8 - iWidth;
								iWidth = 0;
								continue;
							}
							// A byte-aligned stretch clears all 8 bits at once and consumes 8
							// pixels.
							if (0 == iXBit) {
								newBand[iPos] = 0;
								iPos++;
								iWidth -= 8;
								if (8 > iWidth) {
									iXBit = 8 - iWidth;
								}
								continue;
							}
							// An unaligned start keeps the top iXBit bits, which lie left of the
							// band, and clears the rest of the byte: with iXBit 3 the mask 0xE0
							// keeps 3 pixels and clears 5. After this step the band is
							// byte-aligned.
							newBand[iPos] &= 255 << 8 - iXBit;
							iPos++;
							iWidth -= 8 - iXBit;
							iXBit = 0;
						}
					} else {
						// remaining is how many pixels spill past the first byte. With iXBit 6 and
						// width 5 it is 3: 0x03 is toggled in the first byte and the top 3 bits of
						// the next byte are cleared with 0x1F.
						int remaining = iWidth - (8 - iXBit);
						int mask = 255;
						newBand[iPos] ^= mask >> iXBit;
						// A negative remaining means the band ends inside the first byte. With
						// iXBit 1 and width 3 it is -4: 0x7F is toggled, then 0x0F is toggled
						// back, leaving only the three pixels under 0x70 changed.
						if (0 < remaining) {
							iPos++;
							newBand[iPos] &= mask >> remaining;
						} else if (0 > remaining) {
							newBand[iPos] ^= mask >> 8 + remaining;
						}
						int spare = 0;
					}
				}
				// The merged bitmap is handed over as 1 bit per pixel in the current PageOutput
				// mode.
				PageOutput.draw(bh.data,
						newBand, bytesPerRow * iNewHeight, iNewWidth, iNewHeight, 1,
						PageOutput.mode,
						0);
				// Pixel positions and sizes become points by multiplying by 72 over dc.resolution:
				// at 300 dpi a left edge of 150 pixels is placed at 36 points.
				PageOutput.place(bh.data,
						(float) (iLeft * 72.0
						/ dc.resolution),
						(float) (iTop * 72.0
						/ dc.resolution),
						(float) (iNewWidth * 72.0
						/ dc.resolution),
						(float) (iNewHeight * 72.0
						/ dc.resolution));
				// If there are remaining bands, prepare for the next one.
				if (iNext < dc.bandList.count) {
					// The band that broke the group seeds the next one with its own row and
					// horizontal span.
					int nextRow = dc.bandList.bands[iNext].index;
					iBand = nextRow;
					iBottom = nextRow;
					iTop = nextRow;
					int nextLeft = dc.bandList.bands[iNext].left;
					int nextStart = nextLeft;
					iRight = nextLeft + dc.bandList.bands[iNext].width;
					iLeft = nextLeft;
					iLastBand = iNext;
				}
				// iFirstBand takes the first band of the next group and iNext moves past it, so
				// the next scan starts with the band after it; when iNext already equals the
				// count, iFirstBand reaches it and the outer loop ends.
				iFirstBand = iNext++;
			}
			// Emptying the list keeps the same bands from being drawn again on the next call.
			dc.bandList.count = 0;
			return result;
		}
		return result;
	}

	/**
	 * Create a buffer of the required bits and dpi.
	 */
	static DrawContext prepare(int widthpx, int heightpx, int colorBit, double left, double height_ratio, int downScale, int resModeInput, DrawContext context, Snowbnd imginfo) {

		Object pr = null;

		// A fresh path builder is made first because createImage is called on it; any path the
		// context held before is replaced.
		context.path = new PathBuilder();

		BufferedImage image;
		// Without a Snowbnd one is made here and set to the input resolution and bit depth before
		// the image is created from it; a given Snowbnd is used as it is configured.
		if (null == imginfo) {
			imginfo = new Snowbnd();
			imginfo.IMGLOW_set_pcl_input(resModeInput, colorBit);
			image = (BufferedImage) context.path.createImage(imginfo, widthpx, heightpx);
		} else {
			image = (BufferedImage) context.path.createImage(imginfo, widthpx, heightpx);
		}
		// Text, raster rows and HP-GL/2 strokes drawn later on this context all go through this
		// Graphics2D.
		context.graphics = image.createGraphics();

		new Rectangle(0, 0, widthpx, heightpx);
		// The page starts fully white so that areas nothing draws on stay blank.
		context.graphics.setColor( Color.white);
		context.graphics.fillRect(0, 0, widthpx, heightpx);

		// Scale from points to the input resolution.
		context.scaleX = resModeInput / 72.0;
		// Both axes use the same factor; at 300 dpi one point is 300 / 72, about 4.17 pixels.
		context.scaleY = resModeInput / 72.0;

		return context;
	}

// Static helpers that reset the state of a GlyphRenderer, and that read image data for a Snowbnd
// and a Dib and then release the references the renderer holds.
    static int reset(GlyphRenderer renderer) {
        // Returns every scalar state field of the renderer to its start value, then drops each of
        // the 64 cached slots. The order of the assignments matters for superclass, which is
        // derived from thisSuper before thisSuper itself is reloaded. The result is always 0.
        renderer.stringPos = 0;
        renderer.superPos = 0;
        renderer.floatPos = 0;
        renderer.interfacePos = 0;
        renderer.floatLimit = 0;
        renderer.publicValue = 0;
        renderer.classSuper = 0;
        renderer.objectSuper = 0.0D;
        renderer.nullSuper = 0.0D;
        renderer.nullObject = 0;
        renderer.thisClass = 0;
        renderer.superObject = 1;
        renderer.ifFlag = 0;
        renderer.thisString = 0;
        renderer.objectNew = 7.0D;
        renderer.voidClass = 8.0D;
        // Courier is the face name after a reset.
        renderer.superString = "Courier";
        renderer.intNew = 0;
        renderer.ifString = 0;
        renderer.returnObject = 150;
        renderer.interfaceObject = 60;
        renderer.newObject = 0;
        // computed from the previous value, before it is reloaded from the defaults below
        renderer.superclass = (int)(renderer.thisSuper * 0.25D);
        renderer.voidValue = 0;
        renderer.returnSuper = 0;
        renderer.forString = 0;
        renderer.intValue = 0;
        renderer.forObject = 0;
        renderer.interfaceSuper = 10.0D;
        renderer.interfaceValue = 8.0D;
        renderer.doNew = 10.0D;
        renderer.returnClass = 0;
        renderer.intValue = 0;
        renderer.newRef = RenderDefaults.superField;
        // thisSuper and newRef are reloaded from RenderDefaults, and the next reset derives
        // superclass from this value.
        renderer.thisSuper = RenderDefaults.xReturn;
        renderer.thisObject = 0;

        // Each non-null slot has both of its 256-entry arrays cleared before the slot itself is
        // released; null slots are skipped.
        for(int i = 0; i < 64; ++i) {
            if (null != renderer.stringArray[i]) {
                for(int j = 0; j < 256; ++j) {
                    renderer.stringArray[i].objectArray[j] = null;
                    renderer.stringArray[i].superArray[j] = null;
                }

                renderer.stringArray[i] = null;
            }
        }

        renderer.classObject = -1;
        return 0;
    }

    /**
     * Reads the image data for the Dib's height and width from renderer.voidSuper into the
     * Snowbnd, then finalizes floatClass and clears the renderer's references, including the Dib
     * pointer and palette held in floatString. After it returns, voidSuper and floatClass are
     * null, so the renderer must be set up again before another call.
     */
    static final int decode(Snowbnd snowbnd, GlyphRenderer renderer, Dib dib) {
        int imageData = renderer.voidSuper.getImageData(snowbnd, dib.header.biHeight, dib.header.biWidth);
        renderer.floatClass.finalize();
        renderer.floatClass = null;
        renderer.voidSuper = null;
        renderer.stringArray = null;
        renderer.objectString = null;
        renderer.voidNew = null;
        renderer.floatString.dib_ptr = null;
        renderer.floatString.pRgb = null;
        renderer.floatString = null;
        return imageData;
    }


	/**
	 * Draws a zero-terminated byte string, or buffers it word by word when the header asks for wrapped text.
	 * @return 0 when a form feed ended the text, 1 otherwise.
	 */
	static int renderText(BitmapHeader hb, DrawContext k, byte[] bs)
	{
		// lbuf collects the printable bytes of the current line in wrap mode, and hold is how many
		// it holds.
		byte[] lbuf = null;
		int hold = 0;
		// The wrap buffer is sized to the text up to its zero byte, so bs must contain one; parse
		// appends it.
		if (true == hb.wrapText)
		{
			int len;
			for (len = 0; 0 != bs[len]; len++);
			lbuf = new byte[len+1];
		}
		// hRatio converts fixed spacing to pixels; with the values resetPage sets, dpi and scale
		// are equal and it is 1.
		final double hRatio = (double)k.dpi / k.scale;
		int fontPoint = 0;
		// Finds the table entry of the last selected font among 64. When none matches, lastFont
		// becomes -1, which sends every character below through drawString with the AWT font
		// instead of expand.
		for (fontPoint = 0; fontPoint < 64; fontPoint++)
		{
			if ((k.fontNames[fontPoint] != null)
					&& (k.fontNames[fontPoint].name == k.lastFont))
				break;
		}
		if (fontPoint >= 64)
		{
			k.lastFont = -1;
			fontPoint = 0;
		}
		// wBase and hBase are the page offset plus margin, added to the cursor each time a
		// position is used; the cursor itself stays relative to that origin.
		int wBase = k.left + k.marginX;
		int hBase = k.top + k.marginY;
		// createFont installs the font on the graphics, so the metrics read next belong to it.
		k.font = createFont(hb, k);
		FontMetrics fm = k.graphics.getFontMetrics();
		boolean bisNotFF = true;
		// Stops at the end of the array, at the zero byte, or right after a form feed.
		for (int pos = 0; ( ( pos < bs.length ) && ( 0 != bs[ pos ] ) && ( bisNotFF ) ); pos++)
		{
			boolean printChar = false;
			if (-1 != k.lastFont)
			{
				// Which bytes print depends on the font's encoding kind. Kind 0 prints everything
				// from space up, and kind 1 prints 32 to 127 and 160 to 255, skipping the upper
				// control range.
				if ( 0 == k.fontNames[ fontPoint ].encoding.kind )
				{
					if (( 32 <= ( ( bs[ pos ] & 0xFF ) ) ) )
					{
						printChar = true;
					}
				}
				else if ( 1 == k.fontNames[ fontPoint ].encoding.kind )
				{
					if (( ( 32 <= ( ( bs[ pos ] & 0xFF ) ) )
								&& ( 127 >= ( ( bs[ pos ] & 0xFF ) ) ) )
							|| ( ( 160 <= ( ( bs[ pos ] & 0xFF ) ) )
								&& ( 255 >= ( ( bs[ pos ] & 0xFF ) ) ) ) )
					{
						printChar = true;
					}
				}
				else if ( 2 == k.fontNames[ fontPoint ].encoding.kind )
				{
					if ( 0 != bs[ pos ] )
					{
						// Kind 2 prints anything but 7 to 15 and escape. The byte is
						// sign-extended, so bytes from 128 up become chars from 0xFF80 and always
						// print.
						char code = ( char ) bs[ pos ];
						if ( ( 7 > code )
								|| ( 15 < code ) )
						{
							if ( 27 != code )
							{
								printChar = true;
							}
						}
					}
				}
			}
			else if ( 32 <= ( ( bs[ pos ] & 0xFF ) ) )
			{
				// Without a font entry the rule is the same as for kind 0.
				printChar = true;
			}
			if ( true == printChar )
			{
				// With no font entry, outside wrap mode the byte is drawn as a one-character
				// string with the AWT font and the cursor moves by the rotation; in wrap mode it
				// is only buffered.
				if (-1 == k.lastFont)
				{
					if (false == hb.wrapText)
					{
						k.graphics.setColor(new Color(k.red, k.green, k.blue));
						if ((0 <= k.faceName.indexOf("Wingdings")) && ((108 == bs[0]) || (119 == bs[0])))
							bs[0] = (byte)0x95;
						k.graphics.drawString(new String(new byte[] { bs[pos] }), (int)(k.x + wBase), (int)(k.y + hBase));
						// A rotation of 90 runs text up the page, so y decreases; 270 or -90 moves
						// y down, and any other rotation advances x.
						if ( 90 == k.rotation )
						{
							// With orientation 0 the advance is the measured width of the
							// character. Two spaces in a row in an Arial face with tracking of at
							// most 9 advance by 1.667 times the tracking instead.
							if ( k.orientation == 0 )
							{
								double width = stringWidth(k.font, new String(new byte[] { bs[pos] }), k);
								if (( 0 < pos ) && ( bs.length > pos ) )
								{
									if ( ( 0 <= k.faceName.indexOf( "Arial" ) )
											&& ( 9 >= k.tracking )
											&& ( 32 == bs[ pos ] )
											&& ( 32 == bs[ pos - 1 ] ) )
									{
										k.y -= (float) ( 1.667 * k.tracking );
									}
									else
									{
										k.y -= width;
									}
								}
								else
								{
									k.y -= width;
								}
							}
							else if (0.0 != k.spacing) {
								// Otherwise a fixed pitch applies: scale times spacing / 120 times
								// hRatio, rounded. With scale 300, spacing 10 and hRatio 1 that is
								// 25 pixels.
								k.y -= (double)((int) ((k.scale * (k.spacing/120.0) * hRatio) + 0.5));
							}
							else {
								// Without spacing the pitch is scale / unitsPerEm, truncated; the
								// resetPage values 300 and 10 give 30 pixels, ten characters an
								// inch.
								k.y -= (double)((int) (k.scale / k.unitsPerEm));
							}
						}
						else if ( ( 270 == k.rotation )
								|| ( -90 == k.rotation ) )
						{
							if ( k.orientation == 0 )
							{
								double width = stringWidth(k.font, new String(new byte[] { bs[pos] }), k);
								if (( 0 < pos ) && ( bs.length > pos ) )
								{
									if ( ( 0 <= k.faceName.indexOf( "Arial" ) )
											&& ( 9 >= k.tracking )
											&& ( 32 == bs[ pos ] )
											&& ( 32 == bs[ pos - 1 ] ) )
									{
										k.y += (float) ( 1.667 * k.tracking );
									}
									else
									{
										k.y += width;
									}
								}
								else
								{
									k.y += width;
								}
							}
							else if (0.0 != k.spacing) {
								k.y += ((int) ((k.scale * (k.spacing/120.0) * hRatio) + 0.5));
							}
							else {
								k.y += ((int) (k.scale / k.unitsPerEm));
							}
						}
						else if ( k.orientation == 0 )
						{
							double width = stringWidth(k.font, new String(new byte[] { bs[pos] }), k);
							if (( 0 < pos ) && ( bs.length > pos ) )
							{
								if ( ( 0 <= k.faceName.indexOf( "Arial" ) )
										&& ( 9 >= k.tracking )
										&& ( 32 == bs[ pos ] )
										&& ( 32 == bs[ pos - 1 ] ) )
								{
									k.x += (float) ( 1.667 * k.tracking );
								}
								else
								{
									k.x += width;
								}
							}
							else
							{
								k.x += width;
							}
						}
						else if (0.0 != k.spacing) {
							k.x += (int) ((k.scale * (k.spacing/120.0) * hRatio) + 0.5);
						}
						else {
							k.x += (int) (k.scale / k.unitsPerEm);
						}
					}
					else
					{
						// Wrap mode only buffers; words are written when a line feed or the end of
						// the text is reached.
						lbuf[hold++] = bs[pos];
					}
				}
				else
				{
					k.graphics.setColor(new Color(k.red, k.green, k.blue));
					// With a font entry the glyph is drawn from the font's own data by expand,
					// which returns its advance in pixels.
					int advance = expand(hb, k, (int)(k.x + wBase), (int)(k.y + hBase), (int) (bs[ pos ] & 0xFF));
					// For layout 1 a zero advance from a font other than type 15 is replaced by
					// the measured width, and a space uses the fixed spacing when one is set,
					// truncated after dividing by 120: scale 300 and spacing 10 give 25.
					if (k.fontNames[fontPoint].encoding.layout == 1) {
						if ((advance == 0) && (15 != k.fontNames[fontPoint].encoding.fontType))
						{
							double width = stringWidth(k.font, new String(new byte[] { bs[pos] }), k);
							k.x += width;
						}
						else if ((bs[pos] == ' ') && (0.0 != k.spacing))
							k.x += ((int)(k.scale * k.spacing)) / 120;
						else
							k.x += advance;
					}
					else {
						// Other layouts use the fixed spacing whenever it is set and the glyph's
						// own advance otherwise.
						if (0.0 != k.spacing)
							k.x += ((int)(k.scale * k.spacing)) / 120;
						else
							k.x += advance;
					}
				}
			}
			// Carriage return moves the cursor back to the left edge, but only outside wrap mode.
			if ( bs[ pos ] == 13 )
			{
				if (false == hb.wrapText)
					k.x = 0;
			}
			else if ( bs[ pos ] == 12 )
			{
				// Form feed ends the loop and makes the method return 0.
				bisNotFF = false;
			}
			else if ( ( ( bs[ pos ] == 10 ) ) )
			{
				// Line feed first writes the buffered words of the line, then moves the cursor
				// down.
				if (true == hb.wrapText)
				{
					if (0 < hold)
					{
						// writeLine starts a new line in the text output with the current colour
						// before its words are written.
						TextOutput.writeLine(hb.scale, k.red, k.green, k.blue);
				        for ( int tmp1 = 0; tmp1 < hold; tmp1++ )
				        {
				            int tmp2 = tmp1;
				            // tmp2 scans to the next space or to the last buffered byte, and the
				            // word written includes that space.
				            while ( ( ( tmp2 < ( hold - 1 ) )
				                    && ( lbuf[ tmp2 ] != 32 ) ) )
				            {
				                tmp2++;
				            }
				            // Each word is measured, then written in points: the position is
				            // cursor plus page origin times 72 over dpi, with y raised by the font
				            // ascent. At 300 dpi a cursor x of 600 plus origin 75 becomes 162
				            // points.
				            double pf = stringWidth(k.font, new String(lbuf, tmp1, tmp2 - tmp1 + 1), k);
							TextOutput.writeWord(hb.scale, lbuf, tmp1,
					                (float)(((k.x + wBase) * 72.0) / k.dpi),
					                (float)((((k.y + hBase) - fm.getAscent()) * 72.0) / k.dpi),
					                (float)((pf * 72.0) / k.dpi),
					                (float) k.tracking,
					                tmp2 - tmp1 + 1);
							// The cursor moves past the word in the same direction used for
							// unwrapped text.
							if ( 90 == k.rotation )
							{
					            k.y -= pf;
							}
							else if ( ( -90 == k.rotation )
									|| ( 270 == k.rotation ) )
							{
					            k.y += pf;
							}
							else
							{
					            k.x += pf;
							}
							// Jumping to tmp2 and then incrementing starts the next word after the
							// space.
							tmp1 = tmp2;
				        }
						hold = 0;
					}
				}
				// The line advance is leading times scale over 48; with leading 8 at 300 dpi it is
				// 50 pixels, six lines an inch. It applies in both modes.
				k.y += (int)((k.leading * k.scale)/48.0);
			}
		}
		// Words still buffered when the text ends are written the same way, without a line
		// advance.
		if (true == hb.wrapText)
		{
			if (0 < hold)
			{
				TextOutput.writeLine(hb.scale, k.red, k.green, k.blue);
	            for ( int start = 0; start < hold; start++ )
		        {
	            	int m = start;
					while ((m < (hold - 1)) && (lbuf[m] != ' '))
						m++;
	                double width = stringWidth(k.font, new String(lbuf, start, m - start + 1), k);
					TextOutput.writeWord(hb.scale, lbuf, start,
			                (float)(((k.x + wBase) * 72.0) / k.dpi),
			                (float)((((k.y + hBase) - fm.getAscent()) * 72.0) / k.dpi),
			                (float)((width * 72.0) / k.dpi),
			                (float) k.tracking,
			                m - start + 1);
					if ( 90 == k.rotation )
					{
		                k.y -= width;
					}
					else if ( ( -90 == k.rotation )
							|| ( 270 == k.rotation ) )
					{
		                k.y += width;
					}
					else
					{
		                k.x += width;
					}
					start = m;
		        }
			}
		}
		return bisNotFF ? 1 : 0;
	}



    /**
     * Measures s with the context's current font and render context rather than the font argument,
     * so createFont must have run first. ctx.font is the unrotated font createFont leaves there,
     * and a negative width is turned positive so every advance moves forward.
     */
    static double stringWidth(Font font, String s, DrawContext ctx) {
        double width = ctx.font.getStringBounds(s, ctx.fontRenderContext).getWidth();
        if (width < 0) width = - width;
        return width;
    }

    /**
     * Decodes one raster row and draws it at the raster cursor. bmp starts with the row's byte
     * count as a zero-terminated decimal number, which parse prepends. The decoded row is kept in
     * bmpDec as the seed for delta rows, the raster cursor moves down by the rows drawn, and the
     * new seed length is returned for the next call.
     */
    static int decodeBitmap(BitmapHeader hdr, DrawContext ctx, byte[] bmp, byte[] bmpDec, Rgbquad[] colors, int decodedLen) {
        byte[] numBuf = new byte[10];
        int rleTotal = 0;
        int dataStart = 0;
        ctx.color = new Color(ctx.red, ctx.green, ctx.blue);
        ctx.graphics.setColor(ctx.color);
        byte[] bitmap = bmp;
        int dpos = 0;
        int decodedTotal;

        // Modes other than 3 read up to 9 count digits here; mode 3 parses the same header itself
        // below.
        if (3 != ctx.rleMode) {
            /* get encoded length */
            int lineNum = 0;
            while (dpos < bitmap.length && lineNum < numBuf.length - 1 && bitmap[dpos] != 0) {
                numBuf[lineNum++] = bitmap[dpos++];
            }

            // dpos skips the terminating zero. For "12" followed by 12 bytes, dpos is 3, the data
            // end is 15 and dataStart is 3; the end is capped at the array length.
            dpos++;
            numBuf[lineNum] = 0;

            // cvt to dec
            decodedTotal = Math.min(NumberParser.parseNumber(numBuf) + dpos, bmp.length);
            dataStart = dpos;
        } else {
            // Mode 3 starts from the previous row's length, and the delta decoding below updates
            // it.
            decodedTotal = decodedLen;
        }

        // scanLineWidth is device pixels per raster dot, the page resolution over the raster
        // resolution: 300 over 75 gives 4, so each dot becomes a 4 by 4 block. It is at least 1.
        int scanLineWidth = ctx.dataLength / ctx.bytesPerRow;
        if (scanLineWidth < 1)
            scanLineWidth = 1;

        int startBaseX = (int) ctx.originX + ctx.offsetX;
        // The row's y comes from cursorX, which holds the raster row position in pixels set by
        // parse at the start of raster graphics.
        int startBaseY = (int) ctx.cursorX + ctx.offsetY + ctx.baseY;
        int x = startBaseX + ctx.widthOffset;
        int y = startBaseY + ctx.heightOffset;
        x += ctx.lineOffset;

        // Modes 2 and 1 unpack into a new 10000-byte buffer and then decode from its start; output
        // past its end is dropped.
        if (2 == ctx.rleMode) {
            // control byte below 128: copy the next cmd + 1 bytes; above 128: repeat the next byte
            bitmap = new byte[10000];
            int encodedWidth = 0;

            while (dpos < decodedTotal) {
                int cmd = bmp[dpos++] & 0xFF;

                if (cmd < 128) {
                    cmd++;
                    for (int i = 0; i < cmd && dpos < bmp.length && encodedWidth < bitmap.length; ++i) {
                        bitmap[encodedWidth++] = bmp[dpos++];
                    }
                } else if (cmd > 128) {
                    if (dpos >= bmp.length)
                        break;
                    // For a control byte above 128 the repeat count is 257 minus it: 0xFE gives
                    // 0x01 + 2 = 3 copies. A literal control of 2 copies the next 3 bytes, and 128
                    // itself does nothing.
                    cmd = cmd ^ 0xFF;
                    cmd += 2;
                    for (int i = 0; i < cmd && encodedWidth < bitmap.length; ++i) {
                        bitmap[encodedWidth++] = bmp[dpos];
                    }
                    dpos++;
                }
            }

            dpos = 0;
            decodedTotal = encodedWidth;
        } else if (1 == ctx.rleMode) {
            // (count, value) pairs: the value is written count + 1 times, at least once
            bitmap = new byte[10000];
            int encodedWidth = 0;

            // For example the pair 2, 0xFF yields three 0xFF bytes; a pair cut short at the end of
            // the input stops the loop.
            while (dpos < decodedTotal) {
                int cmd = bmp[dpos++] & 0xFF;
                if (dpos >= bmp.length)
                    break;
                int j = 0;
                do {
                    if (encodedWidth >= bitmap.length)
                        break;
                    bitmap[encodedWidth++] = bmp[dpos];
                } while (++j <= cmd);
                dpos++;
            }

            dpos = 0;
            decodedTotal = encodedWidth;
        } else if (3 == ctx.rleMode) {
            // packets of (skip, run length) copy changed bytes over the previous data in bmpDec
            int lineNum = 0;
            // bitmap is still bmp here, so the count header is read from bmp's start and srcPos
            // moves past its zero.
            int srcPos = 0;

            while (lineNum < bitmap.length && lineNum < numBuf.length - 1 && bitmap[lineNum] != 0) {
                numBuf[lineNum] = bitmap[lineNum];
                lineNum++;
                srcPos++;
            }

            srcPos++;
            numBuf[lineNum] = 0;

            // cvt to dec
            int numberTemp = NumberParser.parseNumber(numBuf);

            int consumed = 0;
            while (consumed < numberTemp && srcPos < bitmap.length) {
                // In each command byte the top 3 bits plus one give the number of bytes to
                // replace, 1 to 8, and the low 5 bits the offset from the end of the previous
                // replacement: 0x45 replaces 3 bytes, 5 bytes on.
                int rleCount = (((bitmap[srcPos] & 0xE0) >> 5) + 1) & 0xFF;
                int skip = (bitmap[srcPos] & 0x1F);

                // An offset of 31 continues in the following bytes, each added until one is below
                // 255: 31, 255, 4 gives 290.
                if (31 == skip) {
                    do {
                        srcPos++;
                        consumed++;
                        if (srcPos >= bitmap.length)
                            break;
                        skip += (bitmap[srcPos] & 0xFF);
                    } while ((bitmap[srcPos] & 0xFF) == 255);
                }

                srcPos++;
                consumed++;

                // Bytes not replaced keep the previous row's values in bmpDec; a replacement that
                // would run past either array stops the decoding.
                int destPos = rleTotal + skip;
                if (srcPos + rleCount > bitmap.length || destPos + rleCount > bmpDec.length)
                    break;
                System.arraycopy(bitmap, srcPos, bmpDec, destPos, rleCount);
                srcPos += rleCount;
                consumed += rleCount;
                rleTotal = destPos + rleCount;
            }

            // The row is as long as the previous row or the end of the last replacement, whichever
            // is larger, capped by both arrays, and is copied back into bmp for drawing.
            if (decodedLen < rleTotal)
                decodedLen = rleTotal;
            decodedLen = Math.min(decodedLen, Math.min(bmp.length, bmpDec.length));

            System.arraycopy(bmpDec, 0, bmp, 0, decodedLen);
            decodedTotal = decodedLen;
            dpos = 0;
        }

        // Without compression info, or with compression other than 1, the row is either 24-bit
        // colour (compression 3) or 1 bit per pixel; compression 1 selects palette indices.
        if (ctx.info == null || 1 != ctx.info.compression) {

            if (ctx.info != null && 3 == ctx.info.compression) {
                // three bytes per pixel
                int lineX = x;
                // Top-down output records one triple per device row instead of drawing, with the
                // number of pixels at 3 bytes each.
                if (hdr.topDown) {
                    for (int j = 0; j < scanLineWidth; j++) {
                        addTriple(ctx, lineX, y + j, decodedTotal / 3);
                    }
                } else {
                    for (int i = 0; i < decodedTotal; i += 3) {
                        int red = bitmap[i] & 0xFF;
                        int green = bitmap[i + 1] & 0xFF;
                        int blue = bitmap[i + 2] & 0xFF;
                        ctx.graphics.setColor(new Color(red, green, blue));
                        for (int j = 0; j < scanLineWidth; j++) {
                            // Each call draws from row y to y + j, so over the loop the column
                            // covers rows y to y + scanLineWidth - 1.
                            ctx.graphics.drawLine(lineX, y + j, lineX, y);
                        }
                        lineX++;
                    }
                }
            } else {
                // one bit per pixel: set bits are drawn as runs, clear bits are skipped
                int bit = 0x80;
                // bit walks each byte from its high bit, and dpos advances when the bit shifts
                // out.
                while (dpos < decodedTotal) {

                    // Clear bits only move x on by one dot width.
                    while (dpos < decodedTotal && (bit & bitmap[dpos]) == 0) {

                        x += scanLineWidth;

                        bit >>= 1;
                        if (bit == 0) {
                            bit = 0x80;
                            dpos++;
                        }
                    }
                    // Data that ends inside a clear run leaves nothing more to draw.
                    if (dpos == decodedTotal)
                        break;

                    int width = 0;
                    while (dpos < decodedTotal && (bit & bitmap[dpos]) != 0) {

                        width++;
                        bit >>= 1;
                        if (bit == 0) {
                            bit = 0x80;
                            dpos++;
                        }
                    }
                    // A run of set bits becomes one horizontal line per device row. With
                    // scanLineWidth 4, the byte 0x3C skips 8 pixels, draws a 16-pixel run, then
                    // skips 8.
                    int runLength = width * scanLineWidth;
                    if (hdr.topDown) {
                        for (int j = 0; j < scanLineWidth; j++) {
                            addTriple(ctx, x, y + j, runLength);
                        }
                    } else {
                        for (int j = 0; j < scanLineWidth; j++) {
                            ctx.graphics.drawLine(x, y + j, x + runLength - 1, y + j);
                        }
                    }
                    x += runLength;
                }
            }
        } else if (4 == ctx.info.bitCount) {
            // two palette indices per byte, high nibble first
            int lineX = x;
            // Top-down output records the pixel count, two per byte.
            if (true == hdr.topDown) {
                for (int j = 0; j < scanLineWidth; j++) {
                    addTriple(ctx, lineX, y + j, decodedTotal * 2);
                }
            } else {
                for (int i = 0; i < decodedTotal; i++) {
                    // Each byte holds two palette indices, high nibble first, so colors must be
                    // non-null and hold at least 16 entries.
                    int index = (((0xFF & bitmap[i]) >> 4) & 0x0F);
                    int rv = colors[index].rgbRed & 0xFF;
                    int gv = colors[index].rgbGreen & 0xFF;
                    int bv = colors[index].rgbBlue & 0xFF;
                    ctx.graphics.setColor(new Color(rv, gv, bv));
                    for (int j = 0; j < scanLineWidth; ++j) {
                        ctx.graphics.drawLine(lineX, y + j, lineX, y);
                    }
                    lineX++;

                    index = ((0xFF & bitmap[i]) & 0x0F);
                    rv = colors[index].rgbRed & 0xFF;
                    gv = colors[index].rgbGreen & 0xFF;
                    bv = colors[index].rgbBlue & 0xFF;
                    ctx.graphics.setColor(new Color(rv, gv, bv));
                    for (int j = 0; j < scanLineWidth; ++j) {
                        ctx.graphics.drawLine(lineX, y + j, lineX, y);
                    }
                    lineX++;
                }
            }
        } else if (8 == ctx.info.bitCount) {
            // one palette index per byte
            int lineX = x;
            // colors must hold an entry for every byte value that occurs in the row.
            if (true == hdr.topDown) {
                for (int j = 0; j < scanLineWidth; j++) {
                    addTriple(ctx, lineX, y + j, decodedTotal);
                }
            } else {
                for (int i = 0; i < decodedTotal; i++) {
                    int index = (0xFF & bitmap[i]);
                    int red = colors[index].rgbRed & 0xFF;
                    int green = colors[index].rgbGreen & 0xFF;
                    int blue = colors[index].rgbBlue & 0xFF;
                    ctx.graphics.setColor(new Color(red, green, blue));
                    for (int j = 0; j < scanLineWidth; ++j) {
                        ctx.graphics.drawLine(lineX, y + j, lineX, y);
                    }
                    lineX++;
                }
            }
        }

        // The seed for the next row: modes 1 and 2 keep the unpacked row, mode 0 the raw bytes
        // after the count header, and mode 3 already updated bmpDec above.
        if (2 == ctx.rleMode || 1 == ctx.rleMode) {
            decodedLen = Math.min(decodedTotal, bmpDec.length);
            System.arraycopy(bitmap, 0, bmpDec, 0, decodedLen);
        } else if (0 == ctx.rleMode) {
            decodedLen = Math.max(0, Math.min(decodedTotal - dataStart, bmpDec.length));
            System.arraycopy(bitmap, dataStart, bmpDec, 0, decodedLen);
        }

        // Moving cursorX down by the rows drawn puts the next row directly below; parse reads it
        // back into the text cursor when raster graphics end.
        for (int row = 0; row < scanLineWidth; row++) {
            ctx.cursorX = ctx.cursorX + 1;
        }

        return decodedLen;
    }

// Builds a styled AWT Font from a bitmap header and a draw context, and fills a byte buffer
// with the font's family name.

	/**
	 * Constructs a font from a bitmap header and a draw context.
	 * 
	 * @param header bitmap header; when it is textual, the font is passed on to the text renderer.
	 * @param context draw context holding the font settings (name, weight, rotation, sizes).
	 * @return a newly constructed and initialized font.
	 */
	
	static final Font createFont( BitmapHeader header, DrawContext context )
	{
	    // The settings are gathered in a ConfigBuffer, turned into a TextAttribute map and built
	    // into a Font that is installed on the context's graphics along with its render context.
	    ConfigBuffer configBuffer =	new ConfigBuffer();
		Font result; 
		boolean bold = false;
		
		// compute nominal rotation angle
		
	    if ( 0 != context.rotationDegrees ) {
	    	// The angle is measured the other way round: 90 degrees becomes 270, about 4.712
	    	// radians.
	    	double dang = 3.141592653589793 * (360 - context.rotationDegrees) / 180.0; 
	    	configBuffer.angle = (float) dang;  	
	    }
	
		configBuffer.stretch = 0; 
			
		// map the weight code to a font weight
			
		switch ( context.weightCode ) {
		
		// Weight codes from -7 to 7 map to TextAttribute weights and anything else to regular;
		// codes from 3 up also count as bold for TextRenderer.
		case -7: case -6:
			configBuffer.weight = TextAttribute.WEIGHT_EXTRA_LIGHT;
			break;
		case -5: case -4: case -3:
			configBuffer.weight = TextAttribute.WEIGHT_LIGHT;
			break;
		case -2: case -1:
			configBuffer.weight = TextAttribute.WEIGHT_DEMILIGHT;
			break;
		case 0:
			configBuffer.weight = TextAttribute.WEIGHT_REGULAR;
			break;
		case 1: 
			configBuffer.weight = TextAttribute.WEIGHT_MEDIUM;
			break;
		case 2:
			configBuffer.weight = TextAttribute.WEIGHT_MEDIUM;
			break;
		case 3: 
			configBuffer.weight = TextAttribute.WEIGHT_BOLD;
			bold = true;
			break;
		case 4:
			configBuffer.weight =TextAttribute.WEIGHT_BOLD;;
			bold = true;
			break;
		case 5:
			configBuffer.weight = TextAttribute.WEIGHT_HEAVY;
			bold = true;
			break;
		case 6:
			configBuffer.weight = TextAttribute.WEIGHT_EXTRABOLD;
			bold = true;
			break;
		case 7:
			configBuffer.weight = TextAttribute.WEIGHT_ULTRABOLD;
			bold = true;
			break;
		default:
			configBuffer.weight = TextAttribute.WEIGHT_REGULAR;
			break;
		}
		
		configBuffer.italic = context.italicFlag;
        configBuffer.spacing = 0;
        configBuffer.underline = 0;
        configBuffer.strike = 0;
        
        // name
          
       	encodeName( context, configBuffer.nameBytes );
     	  
       	// Courier names force the Courier New family and clear the style bits, so the bits below
       	// only apply to other faces.
       	if ( context.fontName.startsWith("Courier") ) {
       		configBuffer.familyName = "Courier New";
       		context.fontStyleBits = 0;
       	} else {
       		configBuffer.familyName = "Default";
       	}
     	   
       	// Bit 0 selects Monospaced and bit 1 Serif; with both set, Serif wins because it is
       	// checked last.
       	if ( 0 != context.fontStyleBits ) {
       		
       		if ( 0 != ( context.fontStyleBits & 0x00000001 ) ) {
       			configBuffer.familyName = "Monospaced";
       		}
       		
       		if ( 0 != ( context.fontStyleBits & 0x00000002 ) ) {
       			configBuffer.familyName = "Serif";
       		}
       	} 
       	     	   
		// compute the scale factor used to convert design units to output coordinates
         	
    	double fact = 1;
    	double hpsize;
    	double vpsize;
       	double baseScale;
   	
    	// baseScale is always 1, so the pixel-size factor is scaleFactor; a factor of zero or less
    	// falls back to (dpi + 35) / 72 truncated, which is 4 at 300 dpi.
    	context.baseScale = baseScale = 1.0;
    	double swaFactor = baseScale * context.scaleFactor;
        	
    	if ( swaFactor <= 0 ) {		
    		swaFactor = (int)((baseScale * context.dpi + 35.0) / 72.0);
    	}
    	    	
    	// The point size is horizontalDpi and the pixel size is the factor times verticalDpi,
    	// rounded. With resetPage's values at 300 dpi, 300 / 72 times 12 gives 50 pixels.
    	hpsize = fact * context.horizontalDpi;
		vpsize = swaFactor * context.verticalDpi;
		    	    		
		configBuffer.pointSize = (float) hpsize;
		configBuffer.pixelSize = (int)(vpsize + 0.5); 

		// create and inititalze a hash table that contains all explicit design fields necessary to 
		// create the font
		
		Hashtable<TextAttribute, Object> fontHash = new Hashtable<TextAttribute, Object>();
		
		// size
		
		fontHash.put(TextAttribute.SIZE, new Float( configBuffer.pixelSize ));
		
		// posture
		
		if ( ( 0 == configBuffer.italic ) && ( 0 == configBuffer.angle ) ) { // regular
			// A posture is set only without rotation, so a rotated italic font gets no posture
			// entry.
			fontHash.put( TextAttribute.POSTURE, TextAttribute.POSTURE_REGULAR );
		} else if ( (1 == configBuffer.italic) && ( 0 == configBuffer.angle ) ) {  // italic without rotation
			fontHash.put( TextAttribute.POSTURE, TextAttribute.POSTURE_OBLIQUE);
		}

		// weight
		
		fontHash.put( TextAttribute.WEIGHT, configBuffer.weight );
		
		// create the font using the name in the draw context;
		// this font is used to determine a family name
		
		result = new Font(  new String( configBuffer.nameBytes ).trim(),  Font.PLAIN, (int) configBuffer.pixelSize );
				
		// The probe font built from the trimmed name tells which family the platform resolves it
		// to; when no style bit chose a family, that family is used unless it equals the
		// placeholder name.
		if ( configBuffer.familyName == "Default" ) {
			if (configBuffer.familyName.compareTo( result.getFamily() ) != 0 ) {
				fontHash.put( TextAttribute.FAMILY, result.getFamily() );
			} else { // the created font's family is the given family name
				fontHash.put( TextAttribute.FAMILY, new String( configBuffer.familyName ) );
			}
		} else { // font is specific, always use the given font
			fontHash.put( TextAttribute.FAMILY, new String( configBuffer.familyName ) );
			
		}
		
		// font name
			
		fontHash.put( TextAttribute.FONT, new String( configBuffer.nameBytes ) );		

		// create the font
		
		result = new Font( fontHash ); 
		
		// context.font keeps the unrotated font, which stringWidth measures with; only the
		// graphics receive the rotated one.
		context.font = result;
		
		if ( 0 != context.rotationDegrees ) {
			// Rotation is applied as a transform on the font, using the angle computed above.
			result = result.deriveFont( AffineTransform.getRotateInstance( configBuffer.angle ) );
		}

		context.graphics.setFont( result );
		
		// The render context is read after setFont so that width measurements match the installed
		// font.
		context.fontRenderContext = context.graphics.getFontRenderContext();
			
   	    // pass the font settings on to the text renderer
		    
		if ( header.textual) {
			// For textual headers the name, scale, bold flag, italic flag and spacing also go to
			// the text renderer.
			TextRenderer.render( header.glyphCount, new String( configBuffer.nameBytes ),
					(int) context.scaleFactor, bold ? 1 : 0, configBuffer.italic, configBuffer.spacing );
		}   
 
		return result;
	}	
	
   // copies the font name, mapped to a known family name where needed, into nameBuffer

	static final int encodeName( final DrawContext context, final byte [] nameBuffer ) {

		// Copies the face name as bytes into nameBuffer from index 0, which must be long enough;
		// bytes after the name keep what they held, and createFont trims the result. Returns 0.
		byte bname[] = null;
		int i;
		
		// Without a name, Arial is written using the low byte of each character.
		if ( null == context.fontName ) {
			"Arial".getBytes( 0, 5, nameBuffer, 0 );			
			return 0;
		}
		
		context.fontName.replace('-', ' ');
		
		// Arial stays as it is, names starting with Times become Times New Roman, and Wingdings is
		// also written as Times New Roman.
		bname = context.fontName.getBytes();
 
		if ( context.fontName.equals( "Arial") ) {
			byte fontData[] = new byte[ 5 ];
			bname = "Arial".getBytes();
		}
		
		if ( context.fontName.startsWith("Times") ) {
			byte fontData[] = new byte[ 15 ];
			bname = "Times New Roman".getBytes();
		}
		
		if ( context.fontName.equals( "Wingdings" ) ) {
			byte fontData[] = new byte[ 9 ];
			bname = "Times New Roman".getBytes();
		}
		
		for ( i = 0; i < bname.length; ++ i ) {
			nameBuffer[ i ] = bname[ i ];
		}

		return 0;
	}
	

/**
Decoder for bitmap (pixel) commands.
*/

/**
Paint a rectangle at the current location of the glyph renderer.
*/
static int paint(	SlotTable st,
			GlyphRenderer gr,
			int c)
{
	/*
	Convert the location to rectangle corners: x,y are the
	location coordinates, the offsets and shifts are added
	to give left,top.
	*/
	int left= gr.x + (int) gr.xOffset + gr.xShift;
	// Draws one dot or rectangle at the renderer's position plus offsets and shifts. Code 11000
	// fills in the current colour, 11001 fills white, 11002 fills with a texture holding a sized
	// circle, and 11004 only sets the colour. When the slot table is filled, the shape then goes
	// to the brush in points, pixels times 72 over dpi (150 pixels at 300 dpi is 36 points), as a
	// rectangle for 11001 and a box otherwise; if not, an outline is drawn. Returns 0.
	int top= gr.y + (int) gr.yOffset + gr.yShift;
	int width= gr.width, height= gr.rectHeight;

	TexturePaint tp= null;
	//fill previous dot
	if (c == 11000)
	{
		gr.graphics.setColor(new Color(gr.red,gr.green,gr.blue));
	}
	//fill previous rect
	else if (c == 11001)
	{
		gr.graphics.setColor(Color.white);
	}
	//fill previous sized dot: build a texture holding a dot
	//of the specified area
	else if (c == 11002)
	{
		// The texture tile is 10 by 10 pixels, and a new RGB image starts black.
		BufferedImage img= new BufferedImage(10,10,BufferedImage.TYPE_INT_RGB);
		//new img is initially all black so fill with white
		Graphics g= img.createGraphics();
		g.setColor(Color.white);
		g.fillRect(0,0,10,10);
		//the area value gives a square but we want to draw a
		//circle of this area, so we need the square's edge,
		//kept between 1 and 10
		double edge= Math.sqrt(gr.area);
		// The circle's diameter is the square root of the area, kept between 1 and 10: an area of
		// 25 gives 5 pixels, and 200 gives 14.1, clamped to 10.
		if (edge < 1.0)
			edge= 1.0;
		else if (edge > 10.0)
			edge= 10.0;
		g.setColor(new Color(gr.red,gr.green,gr.blue));
		g.fillOval(0,0,(int) edge,(int) edge);
		Rectangle rect = new Rectangle(0,0,10,10);
		tp= new TexturePaint(img,rect);
	}
	//set plot mode
	else if (c == 11004)
	{
		gr.graphics.setColor(new Color(gr.red,gr.green,gr.blue));
	}


	//use fillRect for a dot or rect
	if (c == 11000 || c ==
			11001)
		gr.graphics.fillRect(left,top,width,height);
	//for a sizedDot fill the rectangle with the dot texture
	else if (c == 11002)
	{
		// Dithering is enabled and colour rendering left at its default before the textured fill;
		// the hints stay set on the graphics afterwards.
		gr.graphics.setRenderingHint(
			RenderingHints.KEY_DITHERING,
			RenderingHints.VALUE_DITHER_ENABLE);

		gr.graphics.setRenderingHint(
			RenderingHints.KEY_COLOR_RENDERING,
			RenderingHints.VALUE_COLOR_RENDER_DEFAULT);

		gr.graphics.setPaint(tp);
		gr.graphics.fillRect(left,top,width,height);

		// The solid colour is restored so later fills on the same graphics are not textured.
		gr.graphics.setPaint(new Color(gr.red,gr.green,gr.blue));
		gr.graphics.setColor(new Color(gr.red,gr.green,gr.blue));
	}


	//when filled, apply a brush of the same size as the rect
	if (st.filled)
	{
		//a sized dot passes its area as each color value
		if (c == 11002)
			ShapeWriter.applyBrush(st.brush,gr.area,gr.area,gr.area);
		else
			ShapeWriter.applyBrush(st.brush,gr.red,gr.green,gr.blue);


		//coordinates are converted from pixels to points
		if (c == 11001)
			ShapeWriter.applyBrushRect(st.brush,
			(float) (left*72.0d/gr.dpi),
			(float) (top*72.0d/gr.dpi),
			(float) (width*72.0d/gr.dpi),
			(float) (height*72.0d/gr.dpi));
		else
			ShapeWriter.applyBrushBox(st.brush,
			(float) (left*72.0d/gr.dpi),
			(float) (top*72.0d/gr.dpi),
			(float) (width*72.0d/gr.dpi),
			(float) (height*72.0d/gr.dpi));

	}
	//draw a rect
	else
		gr.graphics.drawRect(left,top,width,height);

	return(0);
}//end paint()



/**
Sets the renderer's limit for the given code.
*/
static int setLimit(	GlyphRenderer gr,
			int c)
{
	// Maps codes 4036 to 4050 to limits in steps of 50 from 50 to 400, then 500, 600, 800, 900,
	// 1000, 1100 and 1200. Any other code leaves the limit unchanged, and the result is always 0.
	if (c == 4036)
		gr.limit= 50;
	else if (c == 4037)
		gr.limit= 100;
	else if (c == 4038)
		gr.limit= 150;
	else if (c == 4039)
		gr.limit= 200;
	else if (c == 4040)
		gr.limit= 250;
	else if (c == 4041)
		gr.limit= 300;
	else if (c == 4042)
		gr.limit= 350;
	else if (c == 4043)
		gr.limit= 400;
	else if (c == 4044)
		gr.limit= 500;
	else if (c == 4045)
		gr.limit= 600;
	else if (c == 4046)
		gr.limit= 800;
	else if (c == 4047)
		gr.limit= 900;
	else if (c == 4048)
		gr.limit= 1000;
	else if (c == 4049)
		gr.limit= 1100;
	else if (c == 4050)
		gr.limit= 1200;

	return(0);
}//end setLimit()






	/**
	 * Draws the glyph for the low byte of code from the current font's stored data at x, y and
	 * returns the horizontal advance in pixels. Outline glyphs go through GlyphRenderer; bitmap
	 * glyphs are unpacked, turned when needed, and then exported through ImageOutput or drawn as
	 * an image.
	 */
	static int expand(BitmapHeader header, DrawContext context, int x, int y, int code) {
		byte[] bitmap = null;
		Object previousBitmap = null;
		Object previousMask = null;
		CounterHolder counters = new CounterHolder();
		int fontIndex;
		// find the entry of the current font
		for (fontIndex = 0; context.fonts[fontIndex].name != context.currentFont
				&& fontIndex < 64; fontIndex++) {}
		// Without stored data, or below without a glyph header, nothing is drawn and a default
		// advance is returned.
		if (context.fonts[fontIndex].glyphData[code & 0xff] == null) {
			int advance;
			if (15 == context.fonts[fontIndex].style.interfaceSize) {
				if (0 == context.fonts[fontIndex].style.interfaceFlag) {
					advance = (int) (context.scale / context.dpi + 0.5);
				} else {
					// For type 15 fonts with the flag set the advance is scale times metricA times
					// metricB over 72 over metricC, rounded: 300, 600, 12 and 1200 give 25.
					advance = (int) ((double) context.scale * context.fonts[fontIndex].style.metricA
							* context.metricB / 72.0 / context.fonts[fontIndex].style.metricC + 0.5);
				}
			} else {
				// Other fonts use a quarter of metricA.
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
			// Outline data of 10 bytes or less is not rendered and gives an advance of 0.
			if (10 < context.fonts[fontIndex].glyphs[glyphIndex].dataLength) {
				GlyphContext glyphContext = new GlyphContext();
				glyphContext.graphics = context.graphics;
				glyphContext.renderMode = 1;
				glyphContext.bounds = new int[2];
				glyphContext.bounds[0] = 0;
				glyphContext.bounds[1] = context.fonts[fontIndex].glyphData[glyphIndex].length;
				glyphContext.length = context.fonts[fontIndex].glyphData[glyphIndex].length;
				glyphContext.objects = new Object[1];
				// prepare parses the glyph program and returns its design advance; the context
				// then starts from an identity matrix.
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
				// Design units scale to pixels by scale times metricB over 72 over the font's
				// metricC, the same on both axes.
				glyphContext.fontScaleX = context.scale * context.metricB / 72.0
						/ context.fonts[fontIndex].style.metricC;
				glyphContext.fontScaleY = context.scale * context.metricB / 72.0
						/ context.fonts[fontIndex].style.metricC;
				// metricB 12 at scale 300 gives a pixel size of 50.
				glyphContext.pixelSize = (int) (context.metricB * context.scale / 72.0 + 0.5);
				// Without the flag the advance is scale / dpi rounded; with it the design advance
				// is scaled like the outline.
				if (0 == context.fonts[fontIndex].style.interfaceFlag) {
					glyphContext.advance = (int) (context.scale / context.dpi + 0.5);
				} else {
					glyphContext.advance = (int) (glyphContext.advance * glyphContext.fontScaleX + 0.5);
				}
				glyphContext.originX = context.positionX + context.marginX + context.shiftX;
				glyphContext.originY = context.positionY;
				// originY moves by baselineShift in units of 1/48 of the line height, truncated.
				glyphContext.originY += (double) (int) (context.baselineShift * context.lineHeight / 48.0);
				GlyphOutline outline = (GlyphOutline) glyphContext.objects[0];
				// When prepare left no outline in objects[0], nothing is drawn and the advance
				// stays 0.
				if (null != outline) {
					GlyphRenderer.render(glyphContext, context.positionX, context.positionY, outline);
					advance = glyphContext.advance;
					// Arial and Times New Roman faces with the flag set get 10 percent extra
					// advance.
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
			// Width and height are read as unsigned 16-bit values; rows hold (width + 7) / 8
			// bytes, 2 for a 10-pixel glyph.
			counters.width = glyph.width & 0xffff;
			counters.height = glyph.height & 0xffff;
			counters.planes = 1;
			counters.bitsPerComponent = 1;
			counters.bytesPerRow = (glyph.width + 7) / 8;
			// State 1 data is already a bitmap and is copied; state 2 data is run-length coded and
			// decoded into a zeroed buffer.
			if (glyph.state == 1) {
				bitmap = new byte[context.fonts[fontIndex].glyphData[code & 0xff].length];
				System.arraycopy(context.fonts[fontIndex].glyphData[code & 0xff], 0, bitmap, 0, bitmap.length);
			} else if (glyph.state == 2) {
				bitmap = new byte[counters.bytesPerRow * glyph.width + 1000];
				DibUtil.fill(bitmap, 0, counters.bytesPerRow * glyph.width);
				// run-length data: a row repeat count, then alternating set and clear run lengths
				int bytePos = 0;
				int readPos = 0;
				int column = 0;
				// The first byte is the repeat count of the first row.
				byte repeat = packed.length > 0 ? packed[readPos++] : 0;
				int bit = 128;
				int row = 0;
				while (row < glyph.height && readPos < packed.length) {
					// Runs alternate, a set run and then a clear run if the row is not complete:
					// on an 8-pixel glyph, runs 3 and 5 make the row 0xE0.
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
					// A completed row is copied repeat more times below itself, stopping at the
					// buffer end; then the next repeat count is read and writing continues at the
					// start of the following row.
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
			// Mode 1 glyphs are stored sideways; packBits turns the bitmap a quarter turn into a
			// zeroed buffer whose rows are the glyph height rounded up to an even byte count, 2
			// bytes for a height of 10.
			if (glyph.mode == 1) {
				byte[] expanded = new byte[counters.bytesPerRow * glyph.width + 1000];
				DibUtil.fill(expanded, 0, ((glyph.height + 15) / 8 & 0xfffe) * glyph.width);
				packBits(bitmap, expanded, counters.bytesPerRow, (glyph.height + 15) / 8 & 0xfffe, glyph.height);
				// Width and height swap with the turn.
				counters.width = glyph.height;
				counters.height = glyph.width;
				counters.bytesPerRow = (glyph.height + 15) / 8 & 0xfffe;
				counters.data = expanded;
				// Turned glyphs are placed by shift vertically; upright glyphs sit offset above y
				// and move right by shift.
				top = y + glyph.shift;
			} else {
				counters.data = bitmap;
				top = y - glyph.offset;
				x += glyph.shift;
			}
			// When exporting, the bitmap goes to ImageOutput with pixels converted to points by 72
			// over scale; otherwise it becomes an image painted in the current colour.
			if (header.exporting) {
				ImageOutput.writeImage(header.output, counters.data, counters.bytesPerRow * counters.height,
						counters.width, counters.height, counters.bitsPerComponent, ImageOutput.defaultMode, 0);
				ImageOutput.placeImage(header.output, (float) (x * 72.0 / context.scale),
						(float) (top * 72.0 / context.scale), (float) (counters.width * 72.0 / context.scale),
						counters.height * 72 / context.scale);
			} else {
				counters.stride = counters.bytesPerRow;
				BufferedImage image = createImage(counters, context.graphics.getColor(),
						context.graphics.getBackground());
				context.graphics.drawImage(image, x, top, null);
			}
			if (glyph.state == 2) {
				Object released = null;
			}
			if (glyph.mode == 1) {
				Object released = null;
			}
			// The stored advance is divided by 4; a negative value is taken as its low byte first,
			// so -4 becomes 252 / 4 = 63.
			if (glyph.advance < 0) {
				advance = (glyph.advance & 0xff) / 4;
			} else {
				advance = glyph.advance / 4;
			}
		}
		return advance;
	}

/**
 * Paints a 1-bit bitmap of counters.width by counters.height, counters.stride bytes a row, into an
 * indexed image: the background is white and runs of set bits become foreground lines.
 */
static BufferedImage createImage(CounterHolder counters, Color foreground, Color background) {
		int width = counters.width;
		int height = counters.height;

		BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_BYTE_INDEXED);
		Graphics graphics = (Graphics2D) image.getGraphics();

		int mask = 0x80;
		int runLength;
		byte[] runs = counters.data;
		// length bounds every read to the rows that exist.
		int length = counters.stride * height;
		int x = 0;
		int y = 0;
		int value;
		int opaque;

		runLength = value = 0;
		opaque = 1;

		graphics.setColor(Color.white);
		graphics.fillRect(0, 0, width, height);
		graphics.setColor(foreground);

		int target = 0x80;
		while (y < height) {
			// Each row starts at its own first byte with the high bit, so padding bits at the end
			// of a row are never carried into the next.
			int ptr = y * counters.stride;
			int bit = mask;
			while (ptr < length) {
				// find the next opaque pixel length
				if (x >= width) {
					x = 0;
					break;
				}

				while (x < width) {
					if (ptr >= length)
						break;
					// Clear bits are left as the white background. Only runs of set bits are drawn
					// in the foreground colour.
					if ((bit & (runs[ptr] & 0xff)) == 0) {
						// This bit is clear, it's transparent
					}
					else {
						break;
					}
					bit = (byte) ((bit & 0xff) >> 1);
					if (bit == 0) {
						bit = mask;
						ptr++;
					}
					x += opaque;
				}
				// Data that ends inside a clear run leaves nothing more to draw.
				if (ptr == length) {
					break;
				}
				// find opaque pixel length
				runLength = 0;
				while (true) {
					if (ptr >= length)
						break;
					// A set run never counts past one row width.
					if (runLength >= width)
						break;
					if ((bit & (runs[ptr] & 0xff)) != 0) {

						// This bit is set, it's opaque
					}
					else {
						break;
					}
					runLength++;
					bit = (byte) ((bit & 0xff) >> 1);
					if (bit == 0) {
						bit = mask;
						ptr++;
					}
				}
				value = runLength * opaque;
				if (x >= width) {
					x = 0;
					break;
				}
				// A run is clipped at the right edge; with stride 1, width 8 and the byte 0x3C the
				// line goes from x 2 to 5.
				if ((x + value) > width) {
					value = width - x;
				}
				graphics.drawLine(x, y, x + value - 1, y);
				x += value;
			}

			y++;
		}
		return image;
	}

/**
 * Turns a 1-bit bitmap a quarter turn into buffer, which must be zeroed since bits are only ORed
 * in. Source rows are read bottom-up, width bytes each; source row height - 1 - y becomes
 * destination column y, and each source bit column becomes a destination row stride bytes below
 * the previous one. Returns 0.
 */
static int packBits(byte[] data, byte[] buffer, int width, int stride,
		int height) {

		int y,
		x,
		ptrbuffer = 0;
		int v;
		int ptrdata;

		int mask = 0x80;
		int ptr = 0;

		for (y = 0; y < height; y++) {

			ptrdata = width * (height - y - 1);
			// Column y lives in byte y / 8 of each destination row, under the bit selected by
			// mask.
			ptrbuffer = y >> 3;

			for (x = 0; x < width; x++, ptrdata++) {
				v = data[ptrdata];
				// The byte is sign-extended, so a set high bit shows in every bit above 0x7F and
				// this test covers bit 7.
				if ((v & 0xffffff80) != 0) buffer[ptrbuffer] |= mask;
				ptrbuffer += stride;
				if ((v & 0x00000040) != 0) buffer[ptrbuffer] |= mask;
				ptrbuffer += stride;
				if ((v & 0x00000020) != 0) buffer[ptrbuffer] |= mask;
				ptrbuffer += stride;
				if ((v & 0x00000010) != 0) buffer[ptrbuffer] |= mask;
				ptrbuffer += stride;
				if ((v & 0x00000008) != 0) buffer[ptrbuffer] |= mask;
				ptrbuffer += stride;
				if ((v & 0x00000004) != 0) buffer[ptrbuffer] |= mask;
				ptrbuffer += stride;
				if ((v & 0x00000002) != 0) buffer[ptrbuffer] |= mask;
				ptrbuffer += stride;
				if ((v & 0x00000001) != 0) buffer[ptrbuffer] |= mask;
				ptrbuffer += stride;
			}
			// mask moves one column right per source row and wraps to 0x80 every 8 rows, in step
			// with ptrbuffer = y >> 3.
			mask = (byte) ((mask & 0xff) >> 1);
			if (mask == 0) {
				mask = 0x80;
			}
		}
		return 0;
	}

/**
 * In point mode 0, appends the path's current point, truncated to integers, to the point list,
 * which must have an allocated slot at count.
 */
static void addCurrentPoint(PointPool p) {
		Point2D pt = new Point2D.Double();
		if (0 == p.mode) {
			pt = currentPoint(p);
			p.points[p.count].x = (int) pt.getX();
			p.points[p.count].y = (int) pt.getY();
			p.count++;
		}
	}

/**
 * In absolute mode, coordMode 0, shifts x by xStep; y and relative points are left as they are.
 */
static void addPoint(PointPool p, IMG_POINT pt) {
		if (0 == p.coordMode) {
			pt.x += p.xStep;
		}
	}

/**
 * Parses "x,y" decimal fields from ptr and returns the position after the comma that follows y, or
 * of the terminating zero. From "10,20,30,40" at 0 it sets x 10, y 20 and returns 6. An empty
 * string returns ptr with pt unchanged, and a missing y leaves it 0. Fields may not exceed 31
 * bytes, and data must contain a zero byte.
 */
static int parsePoint(byte[] bytes, IMG_POINT pt, int ptr) {
		final int max = 32;
		byte[] data = bytes;
		byte[] buffer = new byte[max];
		byte[] buffer1 = new byte[max];
		int i = 0;
		if (0 == data[ptr]) return ptr;

		pt.x = pt.y = 0;

		while ((0 != data[ptr]) && (data[ptr] != ',')) {
			buffer[i] = data[ptr];
			i++;
			ptr++;
		}

		buffer[i] = 0;
		pt.x = NumberParser.parseNumber(buffer);

		if (0 == data[ptr]) return ptr;

		i = 0;
		ptr++;

		while ((data[ptr] != 0) && (data[ptr] != ',')) {
			buffer1[i] = data[ptr];
			i++;
			ptr++;
		}

		buffer1[i] = 0;
		pt.y = NumberParser.parseNumber(buffer1);
		if (',' == data[ptr]) ptr++;
		return ptr;
	}

/**
 * Reads every point of a PA, PR, PU or PD argument list; each is converted to device pixels, added
 * to the point list in mode 0 and, with the pen down, joined by a line from the previous point.
 */
static void readPoints(PointPool p, byte[] bytes) {

		IMG_POINT pt = new IMG_POINT();
		byte[] data = bytes;
		int ptr = 0;

		while (data[ptr] != 0) {
			ptr = parsePoint(data , pt, ptr);

			// yStep is added in plotter units before conversion.
			pt.y += p.yStep;
			// In absolute mode the point becomes pixels from the picture frame's lower left, so at
			// 300 dpi (1016, 1016) becomes (375, 2850); in relative mode only the distance is
			// converted, with y negated.
			toDevice(p, pt, p.coordMode);

			// In coordinate mode 1, each point is offset from the previous point.
			if (1 == p.coordMode)
			{
				pt.x = (int) p.offsetX + pt.x;
				pt.y = (int) p.offsetY + pt.y;

			}

			addPoint(p , pt);

			if (0 == p.mode) {
				p.points[p.count].x = pt.x;
				p.points[p.count].y = pt.y;
				p.count++;
			}

			// Pen up strokes any open path and ends the figure; pen down appends a line from the
			// previous point, kept in originX and originY.
			if (0 == p.kind) {
				closeFigure((DrawContext) p);
			}
			else if (1 == p.kind) {
				Snow.BitmapDecoder2.lineTo(p , pt.x, pt.y);
			}

			// The last point becomes the base for the next relative point and the start of the next line.
			p.offsetX = pt.x;
			p.offsetY = pt.y;
			p.originX = pt.x;
			p.originY = pt.y;

		}
	}

/**
 * Sets the point mode from the argument. Mode 0 restarts the point list with the current offset as
 * its only point, and mode 2 closes the polygon by repeating its first point after the last.
 */
static void readSegments(PointPool p, byte[] bytes) {
		p.mode = NumberParser.parseNumber(bytes);
		if (0 == p.mode) {
			p.points[0].x = (int) p.offsetX;
			p.points[0].y = (int) p.offsetY;

			// wipe out extra points
			for (int i = 1; i < p.count; i++) {
				p.points[i].x = 0;
				p.points[i].y = 0;
			}
			p.count = 1;
		}
		else if (2 == p.mode) // mode is closed
		{
			p.points[p.count].x = p.points[0].x;
			p.points[p.count].y = p.points[0].y;
			p.count++;
		}
	}

/**
 * Appends a cubic curve from (X0, Y0) through two control points to (X3, Y3), starting a path
 * first when none is open.
 */
static final int cubicTo(DrawContext pDc, double X0, double Y0, double X1, double Y1,
		double X2, double Y2, double X3, double Y3) {
		double[] buf = new double[8];

		begin(pDc);
		buf[0] = X0;
		buf[1] = Y0;
		buf[2] = X1;
		buf[3] = Y1;
		buf[4] = X2;
		buf[5] = Y2;
		buf[6] = X3;
		buf[7] = Y3;

		CubicCurve2D curve = new CubicCurve2D.Double(buf[0], buf[1], buf[2], buf[3],
			buf[4], buf[5], buf[6], buf[7]);

		pDc.path.append(curve, true);

		return 0;

	}

/**
 * Appends a quadratic curve from (X0, Y0) with control point (X1, Y1) to (X2, Y2), starting a path
 * first when none is open.
 */
static final int quadTo(DrawContext pDc, double X0, double Y0, double X1, double Y1,
		double X2, double Y2) {
		Point[] buppt = new Point[4];
		buppt[0] = new Point();
		buppt[1] = new Point();

		double[] buf = new double[8];

		begin(pDc);
		buf[0] = X0;
		buf[1] = Y0;
		buf[2] = X1;
		buf[3] = Y1;
		buf[4] = X2;
		buf[5] = Y2;

		buppt[0].x = (int) buf[2];
		buppt[0].y = (int) buf[3];

		buppt[1].x = (int) buf[4];
		buppt[1].y = (int) buf[5];

		QuadCurve2D curve = new QuadCurve2D.Double(X0, Y0, X1, Y1, X2, Y2);
		pDc.path.append(curve, true);

		return 0;

	}


    // 向path中添加主起点
    static final int moveTo(DrawContext arg1)
    {
        // Starts a subpath at the current origin and records it as the last point; begin may first
        // replace the path when none is open.
        double[] params = new double[2];
        arg1.lastX = arg1.originX;
        arg1.lastY = arg1.originY;
        begin(arg1);
        params[0] = arg1.originX;
        params[1] = arg1.originY;
        arg1.path.moveTo((float) params[0], (float) params[1]);
        return 0;
    }

    // 向path中添加直线
    static final int lineTo(DrawContext arg1, double arg2, double arg3)
    {
        // Appends a straight segment from the current origin to (arg2, arg3). The origin is not
        // moved here; callers such as readPoints update it afterwards, so two calls without an
        // update both start at the same point.
        double[] params = new double[8];
        begin(arg1);
        params[0] = arg1.originX;
        params[1] = arg1.originY;
        params[2] = arg2;
        params[3] = arg3;
        Line2D.Double line = new Line2D.Double(params[0], params[1], params[2], params[3]);

        arg1.path.append(line, true);

        return 0;
    }

    // Ends the figure: strokes the open path onto the page; the next line starts a new path.
    static final void closeFigure(DrawContext dc)
    {
        // Only an open path is stroked, with the graphics' current colour and stroke, and the next
        // begin then creates a new path.
        if (dc.state == 1) dc.graphics.draw(dc.path);
        reset(dc);
    }

    // 复位
    static final void reset(DrawContext arg1)
    {
        // Marks the path closed without drawing it, so anything appended since begin is replaced
        // at the next begin.
        arg1.state = 0;
    }

    // 新建path（已开始或加锁时不做处理）
    static final void begin(DrawContext arg1)
    {
        // An open path keeps collecting segments, so successive drawing calls join one figure
        // until closeFigure or reset.
        if (arg1.state == 1)
        {
            return;
        }

        // While locked no new path is started and segments go to the path already held; parse
        // clears the lock when HP-GL/2 mode starts.
        if (arg1.lockFlag == 1) // 是否加锁
        {
            return;
        }

        // A new path resets the mode, marks the figure open and takes the origin as its last
        // point.
        arg1.path = new PathBuilder();
        arg1.mode = 0;
        arg1.state = 1;
        arg1.lastX = arg1.originX;
        arg1.lastY = arg1.originY;
    }

    // 画矩形
    static final int rect(DrawContext arg1, double x1, double y1, double x2, double y2)
    {
        // Appends the rectangle with corner (x1, y1), width x2 and height y2 as a move and four
        // edges, and records the corner as the last point.
        double[] ps = new double[8];
        begin(arg1);
        arg1.lastX = x1;
        arg1.lastY = y1;

        ps[0] = x1;
        ps[1] = y1;
        ps[2] = x1 + x2;
        ps[3] = y1 + y2;

        arg1.path.moveTo((float) ps[0], (float) ps[1]);
        Line2D.Double d1 = new Line2D.Double(ps[0], ps[1], ps[2], ps[1]);
        Line2D.Double d2 = new Line2D.Double(ps[2], ps[1], ps[2], ps[3]);
        Line2D.Double d3 = new Line2D.Double(ps[2], ps[3], ps[0], ps[3]);
        Line2D.Double d4 = new Line2D.Double(ps[0], ps[3], ps[0], ps[1]);

        arg1.path.append(d1, true);
        arg1.path.append(d2, true);
        arg1.path.append(d3, true);
        arg1.path.append(d4, true);

        return 0;
    }

    // 坐标变换
    static final void transform(DrawContext context, double[] arg2, int arg3)
    {
        // Maps arg3 values, taken as x, y pairs, in place to device pixels: the context's affine
        // matrix, then subtracting the translation, then scaling, then flipping y so it grows down
        // the page, then clamping into the image. With an identity matrix, no translation, scale 1
        // and height 100, (0, 0) becomes (0, 99).
        int i;

        for (i = 0; i < arg3; i = i + 2)
        {

            double x = arg2[i];
            double y = arg2[i + 1];
            arg2[i] = context.matrixA * x + context.matrixC * y + context.matrixE;
            arg2[i + 1] = context.matrixB * x + context.matrixD * y + context.matrixF;

            arg2[i] = arg2[i] - context.translateX;
            arg2[i + 1] = arg2[i + 1] - context.translateY;

            arg2[i] = arg2[i] * context.scaleX;
            arg2[i + 1] = arg2[i + 1] * context.scaleY;

            arg2[i + 1] = context.height - arg2[i + 1] - 1;

            // Coordinates are clamped to 0 through width - 1 and height - 1, so points off the
            // page land on its edge.
            if (arg2[i] >= context.width)
            {
                arg2[i] = context.width - 1;
            }

            if (arg2[i + 1] >= context.height)
            {
                arg2[i + 1] = context.height - 1;
            }

            if (arg2[i] < 0)
            {
                arg2[i] = 0.0;
            }

            if (arg2[i + 1] < 0)
            {
                arg2[i + 1] = 0.0;
            }

        }
    }

    // 转换弧
    // 解析 "x,y,角度[,角度]" 形式的参数，把弧的各段坐标写入点池
    static void parseArc(PointPool arg1, byte[] arg2)
    {
        // Parses x, y, a sweep and an optional fourth field separated by commas, and appends the
        // points of an open arc around (x, y) that starts at the current origin. Nothing happens
        // when arg1.ready is null.
        int pos, len, index;
        IMG_POINT point1 = new IMG_POINT();
        Point point = new Point();

        byte[] chars = arg2;
        byte[] strs = new byte[16];

        pos = 0;
        len = 0;

        Arc2D arc = new Arc2D.Double();
        double[] params = new double[6];

        if (null == arg1.ready)
        {
            return;
        }

        while (true)
        {
            if (pos < chars.length && chars[pos] != 44)
                {
                    if (len < strs.length - 1)
                    {
                        strs[len++] = chars[pos];
                    }
                    pos++;
                    continue;
                }
            break;
        }

        strs[len] = 0;

        // Each field keeps at most 15 bytes, and longer fields are truncated.
        point1.x = NumberParser.parseNumber(strs);
        pos++;
        index = 0;

        while (true)
        {
            if (pos >= chars.length || chars[pos] == 44)
                {
                    break;
                }

            if (index < strs.length - 1)
            {
                strs[index++] = chars[pos];
            }
            pos++;
        }

        strs[index] = 0;

        point1.y = NumberParser.parseNumber(strs);
        pos++;
        index = 0;

        // The centre is scaled by scaleNum / scaleDen in integer arithmetic and then shifted by
        // addPoint.
        point1.x = (arg1.scaleNum * point1.x) / arg1.scaleDen;
        point1.y = (arg1.scaleNum * point1.y) / arg1.scaleDen;

        addPoint(arg1, point1);

        while (true)
        {
            if ((pos < chars.length) && (chars[pos] != 0) && (chars[pos] != 44))
                {
                    if (index < strs.length - 1)
                    {
                        strs[index++] = chars[pos];
                    }
                    pos++;
                    continue;
                }
            else
            break;
        }

        strs[index] = 0;

        double ded1 = (float) NumberParser.parseFloat(strs);
        index = 0;

        if (pos < chars.length && chars[pos] != 0)
            {
                while (true)
                {
                    if ((pos >= chars.length) || (chars[pos] == 0) || (chars[pos] == 44))
                        {
                            break;
                        }

                    if (index < strs.length - 1)
                    {
                        strs[index++] = chars[pos];
                    }
                    pos++;
                }

                strs[index] = 0;

                double ded2 = (float) NumberParser.parseFloat(strs);
            }

        point.x = (int) arg1.originX;
        point.y = (int) arg1.originY;

        int dx = (point1.x - point.x);
        int dy = (point1.y - point.y);

        // The radius is the distance from the origin to the centre, truncated: offsets 3 and 4
        // give 5.
        int radius = (int) Math.sqrt(Math.abs(dx * dx) + Math.abs(dy * dy));

        // The start angle is picked by where the origin lies relative to the centre, 90, 180, 270
        // or 360 degrees, and the sweep is negated, so a positive angle turns against Arc2D's
        // positive direction.
        if (point.x <= point1.x && point.y < point1.y)
        {
            arc.setArcByCenter(point1.x, point1.y, radius, 90, -ded1, Arc2D.OPEN);
        }
        else if (point.x < point1.x && point.y <= point1.y)
        {
            arc.setArcByCenter(point1.x, point1.y, radius, 180, -ded1, Arc2D.OPEN);
        }
        else if (point.x >= point1.x && point.y > point1.y)
        {
            arc.setArcByCenter(point1.x, point1.y, radius, 270, -ded1, Arc2D.OPEN);
        }
        else if (point.x > point1.x && point.y <= point1.y)
        {
            arc.setArcByCenter(point1.x, point1.y, radius, 360, -ded1, Arc2D.OPEN);
        }

        // Each segment adds its coordinate pairs to the point list, one for a move or line, two
        // for a quad and three for a cubic, until the list is full.
        PathIterator iterator = arc.getPathIterator(null);
        while (!iterator.isDone())
        {
            int type = iterator.currentSegment(params);
            int coordCount;

            if ((PathIterator.SEG_MOVETO == type) || (PathIterator.SEG_LINETO == type))
            {
                coordCount = 1 * 2;
            }
            else if (PathIterator.SEG_QUADTO == type)
            {
                coordCount = 2 * 2;
            }
            else
            {
                coordCount = 3 * 2;
            }

            int coord = 0;
            while (coord < coordCount && arg1.count < arg1.points.length)
            {
                arg1.points[arg1.count].x = (int) params[coord++];
                arg1.points[arg1.count].y = (int) params[coord++];

                arg1.count++;
            }
            iterator.next();
        }
    }

    static void paint(Graphics2D g, int x, int y, int radius, double d1, double d2)
    {
    }



	/**
	 * Fills the first count points as a polygon when fill is 1 and outlines them otherwise;
	 * nothing happens without graphics, and count may not exceed the array.
	 */
	static void fillOrDrawPolygon(PointPool pool, Point[] p, int count, int fill) {
		int i;
		int[] px = new int[count];
		int[] py = new int[count];

		if (null == pool.graphics) {
			return;
		}

		for (i = 0; i < count; ++i) {
			px[i] = p[i].x;
			py[i] = p[i].y;
		}
		if (null != pool.graphics) {
			if (1 == fill) {
				pool.graphics.fillPolygon(px, py, count);
			} else {
				pool.graphics.drawPolygon(px, py, count);
			}
		}
	}

	/**
	 * Fills the pool's collected points, pointIndex of them.
	 */
	static void flushPolygon(PointPool pool) {
		fillOrDrawPolygon(pool, pool.points, pool.pointIndex, 1);
	}

	/**
	 * Reads a radius field in plotter units up to the first comma or zero byte, and appends a
	 * circle of that radius around the current offset. Example: "508," at 150 dpi gives a circle
	 * 150 pixels across.
	 */
	static void setScale(PointPool pool, byte[] buffer) {
		int width;
		byte[] p;

		p = buffer;
		int i;
		byte[] b = new byte[16];
		double widthD = 0d;
		double heightD = 5d;

		if (null == pool.graphics) {
			return;
		}

		// The radius field must fit in 15 bytes.
		for (i = 0; 0 != p[i] && ',' != p[i];) {
			b[i] = p[i++];
		}
		b[i] = 0;
		// At 150 dpi unitX is 150 / 1016, so 508 gives 74.999, rounded to 75.
		width = (int) Math.round(NumberParser.parseInt(b) * pool.unitX);

		if (0 != p[i]) {
			for (i = 0; 0 != p[i] && ',' != p[i];) {
				b[i++] = p[i];
			}
			b[i] = 0;
			heightD = (float) NumberParser.parseFloat(b);
		}

		// The circle's bounding box is centred on the current offset and spans twice the radius
		// each way; closeFigure strokes it later.
		addEllipse(pool, (int) pool.offsetX - width, (int) pool.offsetY - width, 2 * width, 2 * width);
	}

	static void addEllipse(DrawContext ctx, int x, int y, int w, int h) {
		Ellipse2D.Double circle = new Ellipse2D.Double(x, y, w, h);
		ctx.path.append(circle, false);
	}

	/**
	 * Draws a rectangle between the current offset and a corner read from "x,y": the sides are
	 * appended to the path, and the same four corners are filled or outlined at once through
	 * fillOrDrawPolygon. flipped 0 takes the corner as an absolute point, 1 as a distance from the
	 * offset.
	 */
	static void addQuad(PointPool pool, byte[] buffer, int fill) {
		IMG_POINT end = new IMG_POINT();
		Point[] poly = new Point[4];
		byte[] p;
		int index = 0;
		int count;

		p = buffer;

		for (count = 0; count < 4; ++count) {
			poly[count] = new Point();
		}

		parsePoint(p, end, index);
		addPoint(pool, end);
		// At 300 dpi, with the offset at (375, 2850), a relative "1016,1016" becomes (300, -300),
		// giving the corners (375, 2550), (675, 2550), (675, 2850) and (375, 2850).
		toDevice(pool, end, pool.flipped);
		// The absolute form walks to the corner's row, across to the corner, then back along the
		// offset's row and column.
		if (0 == pool.flipped) {
			lineTo(pool, pool.offsetX, end.y);
			poly[0].x = (int) pool.offsetX;
			poly[0].y = end.y;
			lineTo(pool, end.x, end.y);
			poly[1].x = end.x;
			poly[1].y = end.y;
			lineTo(pool, end.x, pool.offsetY);
			poly[2].x = end.x;
			poly[2].y = (int) pool.offsetY;
			lineTo(pool, pool.offsetX, pool.offsetY);
			poly[3].x = (int) pool.offsetX;
			poly[3].y = (int) pool.offsetY;
		} else {
			poly[0].x = (int) pool.offsetX;
			poly[0].y = (int) pool.offsetY + end.y;
			lineTo(pool, poly[0].x, poly[0].y);
			poly[1].x = poly[0].x + end.x;
			poly[1].y = poly[0].y;
			lineTo(pool, poly[1].x, poly[1].y);
			poly[2].x = poly[1].x;
			poly[2].y = (int) pool.offsetY;
			lineTo(pool, poly[2].x, poly[2].y);
			poly[3].x = (int) pool.offsetX;
			poly[3].y = (int) pool.offsetY;
			lineTo(pool, poly[3].x, poly[3].y);
		}
		fillOrDrawPolygon(pool, poly, 4, fill);
	}

	/**
	 * Reads a radius, start angle and sweep, plus an optional fourth field, and draws the pie
	 * slice around the current offset as a polygon, filled when fill is 1. The first two fields
	 * must end with a comma.
	 */
	static void addArc(PointPool pool, byte[] buffer, int fill) {
		Object circle = null;
		Point[] circlePolygonPoints = new Point[64];
		int index = 0;
		int pos = 0;
		byte[] p;

		p = buffer;
		int i;
		byte[] b = new byte[16];
		double widthD = 0d;
		double heightD = 5d;
		double startAngle;
		double sweepAngle;
		int width;
		double coords[] = new double[6];
		Arc2D arc;

		arc = new Arc2D.Double();
		for (i = 0; ',' != p[pos];) {
			b[i++] = p[pos++];
		}
		b[i] = 0;
		// The radius scales by scale / divisor in integer arithmetic, so 100 at 300 over 300 stays
		// 100.
		width = NumberParser.parseInt(b) * pool.scale / pool.divisor;

		for (i = 0, pos++; ',' != p[pos];) {
			b[i++] = p[pos++];
		}
		b[i] = 0;
		startAngle = (float) NumberParser.parseFloat(b);

		for (i = 0, pos++; 0 != p[pos] && ',' != p[pos];) {
			b[i++] = p[pos++];
		}
		b[i] = 0;
		sweepAngle = (float) NumberParser.parseFloat(b);

		if (0 != p[pos]) {
			for (i = 0, pos++; 0 != p[pos] && ',' != p[pos];) {
				b[i++] = p[pos++];
			}
			b[i] = 0;
			widthD = (float) NumberParser.parseFloat(b);
		}

		arc.setArcByCenter(pool.offsetX, pool.offsetY, width, startAngle, sweepAngle,
				Arc2D.PIE);
		// The pie's curves are flattened to lines within half a pixel, subdividing at most 3
		// levels.
		PathIterator pit = new java.awt.geom.FlatteningPathIterator(arc.getPathIterator(null), 0.5, 3);
		while (!pit.isDone()) {
			int segment = pit.currentSegment(coords);

			// number of coordinate pairs carried by the segment
			int numPts;
			if (PathIterator.SEG_MOVETO == segment || PathIterator.SEG_LINETO == segment) {
				numPts = 1;
			} else if (PathIterator.SEG_QUADTO == segment) {
				numPts = 2;
			} else {
				numPts = PathIterator.SEG_CUBICTO == segment ? 3 : 0;
			}

			// Every coordinate pair of the flattened arc is appended: at most 8 lines a quarter
			// circle, so circlePolygonPoints has room for all of them.
			for (int k = 0; k < numPts * 2;) {
				circlePolygonPoints[index] = new Point((int) coords[k++], (int) coords[k++]);
				++index;
			}
			pit.next();
		}
		fillOrDrawPolygon(pool, circlePolygonPoints, index, fill);
	}

	static Point2D currentPoint(PointPool pool) {
		return pool.path.getCurrentPoint();
	}

	/**
	 * Reads "x,y" in device pixels per inch and stores pixels per plotter unit, 1016 of them to
	 * the inch: 300 gives about 0.295. A missing or zero y uses x for both axes.
	 */
	static void readUnits(DrawContext ctx, byte[] buffer) {
		IMG_POINT p = new IMG_POINT();

		parsePoint(buffer, p, 0);
		ctx.unitX = p.x / 1016.0;
		if (0 == p.y) {
			ctx.unitY = p.x / 1016.0;
		} else {
			ctx.unitY = p.y / 1016.0;
		}
	}

	// Turns a point in plotter units (1016 an inch, y up the page) into device pixels: from the
	// lower left of the picture frame (the left of the logical page, the text length of 10 inches
	// under the top margin), or from the pen when relative is 1.
	static void toDevice(DrawContext dc, IMG_POINT pt, int relative) {
		// At 300 dpi, with unit 300 / 1016, the absolute point (1016, 1016) becomes x 300 + 75 =
		// 375 and y 150 + 3000 - 300 = 2850; relative, it becomes (300, -300).
		pt.x = (int) Math.round(pt.x * dc.unitX) + (1 == relative ? 0 : dc.left);
		pt.y = (1 == relative ? 0 : dc.top + 10 * dc.dpi) - (int) Math.round(pt.y * dc.unitY);
	}


/*
 * BitmapDecoder2 는 바이트 문자열로 된 경로, 좌표, 펜 두께, 팔레트 정보를 읽어 들인다.
 */

    static void readPath(PointPool pp, byte[] data) {
	// Decodes a PE argument, ended by ';', into a polyline from the current offset, drawing each
	// segment on pp.canvas. Numbers are base 64, least significant digit first: bytes below
	// befByte add their value minus begin, and a byte at or above befByte ends the number with its
	// value minus befByte. The lowest bit is the sign. At the end the pen position becomes the new
	// offset and origin.
	int index = 0, addi = 0, begin = 0x3F, befByte = 0xBF;
	double rx = 0, ry = 0;
	double[] point;
	int[] XY_DATA = new int[3];
	int CurFlag = 1;
	int BefDiv = 0;
	int ptCount = 0;

	// rx and ry accumulate the pen position in pixels, and every decoded pair is a distance added
	// to them.
	rx = pp.penX = pp.offsetX;
	ry = pp.penY = pp.offsetY;
	// Without a canvas nothing is read and the offsets stay as they are.
	if (null == pp.canvas) {
	    return;
	}
	XY_DATA[0] = 1;
	XY_DATA[1] = 1 << 6;
	XY_DATA[2] = 1 << 10;
	while (59 != (data[index] & 0xff)) {
	    // Bytes from 63 up start a coordinate pair; lower bytes are flags.
	    if (0x3F <= (data[index] & 0xff)) {
		point = new double[2];
		int X_num = 0, Y_num = 0;

		while ((data[index] & 0xff) < befByte) {
		    point[0] += ((data[index] & 0xff) - begin)
			    * Math.pow(XY_DATA[1], X_num);
		    index++;
		    X_num++;
		}

		// The single byte 0xC1 gives 2, and the bytes 0x40, 0xC0 give 1 + 1 times 64 = 65.
		point[0] += ((data[index] & 0xff) - befByte) * Math.pow(XY_DATA[1], X_num);
		index++;

		while ((data[index] & 0xff) < befByte) {
		    point[1] += ((data[index] & 0xff) - begin)
			    * Math.pow(XY_DATA[1], Y_num);
		    index++;
		    Y_num++;
		}
		point[1] += ((data[index] & 0xff) - befByte) * Math.pow(XY_DATA[1], Y_num);

		// Even values halve, and odd ones drop the sign bit and negate: 2 gives 1, 65 gives -32.
		if (0 == (int) point[0] % 2) {
		    point[0] = point[0] / 2;
		} else {
		    point[0] = (point[0] - 1) / (-2);
		}

		if (0 == (int) point[1] % 2) {
		    point[1] = point[1] / 2;
		} else {
		    point[1] = (point[1] - 1) / (-2);
		}

		// Plotter units become pixels through the scale ratio and units, with y negated because
		// plotter y grows up the page.
		point[0] = point[0] * pp.scaleNum / pp.scaleDiv;
		point[1] = point[1] * pp.scaleNum / pp.scaleDiv;
		point[0] = point[0] * pp.unitX;
		point[1] = -point[1] * pp.unitY;

		// In point mode 0 the pixel distances are also recorded in the point list while it has
		// room.
		if (0 == pp.pointsFixed && pp.pointCount < pp.points.length) {
		    pp.points[pp.pointCount].x = (int) point[0];
		    pp.points[pp.pointCount].y = (int) point[1];
		    pp.pointCount++;
		}

		// A line is drawn unless a pen-up flag came before this pair, and the flag covers one pair
		// only.
		if (1 == CurFlag) {
		    pp.canvas.drawLine((int) pp.penX, (int) pp.penY,
			    (int) (rx + point[0]), (int) (ry + point[1]));
		}

		rx += point[0];
		ry += point[1];
		pp.penX = (int) rx;
		pp.penY = (int) ry;
		CurFlag = 1;
	    } else {
		// Flag 55 switches to 7-bit data, with terminators from 0x5F and digits in base 32.
		if (55 == (data[index] & 0xff)) {
		    begin = 0x3F;
		    befByte = 0x5F;
		    XY_DATA[1] = 1 << 5;
		} else if (60 == (data[index] & 0xff)) {
		    CurFlag = 0;
		} else if (61 == (data[index] & 0xff)) {
		    // the next point is absolute: from the lower left of the picture frame
		    IMG_POINT origin = new IMG_POINT();
		    // Flag 61 makes the next pair absolute by moving the accumulator to the picture
		    // frame's lower left, where toDevice puts the plotter origin.
		    toDevice(pp, origin, 0);
		    rx = origin.x;
		    ry = origin.y;
		} else if (62 == (data[index] & 0xff)) {
		    BefDiv = 1;
		} else if (58 == (data[index] & 0xff)) {
		    // Flag 58 skips itself and the byte after it.
		    byte tmp = data[index++];
		}

	    }
	    index++;
	}

	// The final pen position becomes offset and origin for the next command.
	pp.penX = (int) rx;
	pp.penY = (int) ry;
	pp.offsetX = pp.originX = pp.penX;
	pp.offsetY = pp.originY = pp.penY;
    }

    /**
     * Sets the pen to the parsed point scaled by scaleNum / scaleDiv in integer arithmetic,
     * without device conversion.
     */
    static void readPoint(PointPool pp, byte[] data) {
	IMG_POINT pt = new IMG_POINT();

	parsePoint(data, pt, 0);

	pp.penX = pt.x * pp.scaleNum / pp.scaleDiv;
	pp.penY = pt.y * pp.scaleNum / pp.scaleDiv;
    }

    /**
     * Reads up to four values as "x1,y1,x2,y2": the first two go to the x fields of startPoint and
     * endPoint, the next two to their y fields. When the data ends there, scaleDiv becomes the
     * second value minus the first, so "0,1016,0,1016" gives 1016.
     */
    static void readPointPairs(PointPool pp, byte[] data) {
	IMG_POINT pt = new IMG_POINT();
	int ptr = 0;
	if (0 != data[ptr]) {
	    ptr = parsePoint(data, pt, ptr);
	    pp.startPoint.x = pt.x;
	    pp.endPoint.x = pt.y;
	    if (0 != data[ptr]) {
		if (',' == data[ptr]) {
		    ptr++;
		}
		ptr = parsePoint(data, pt, ptr);
		pp.startPoint.y = pt.x;
		pp.endPoint.y = pt.y;
	    }
	    if (0 == data[ptr]) {
		pp.scaleDiv = pp.endPoint.x - pp.startPoint.x;
	    }
	}
    }

    /**
     * Gives all 256 pens the width v.
     */
    static void fillTable(PointPool pp, int v) {
	int i;
	for (i = 0; i < 0x100; i++) {
	    pp.mapTable[i] = v;
	}
    }

    static void readPen(PointPool pp, byte[] data) {
	byte[] buf = new byte[32];
	int ptr = 0, j, width;
	if (0 == data[ptr] || ';' == data[ptr]) {
	    return;
	}
	ptr = readField(data, ptr, buf);
	// The width in millimetres becomes pixels by dividing by 25.4 and multiplying by scaleNum,
	// which resetPage sets to the dpi, rounded: 0.35 at 300 dpi gives 4.
	width = (int) ((float) NumberParser.parseFloat(buf) / 25.4 * pp.scaleNum + 0.5);
	// Widths below 2 pixels are raised to 2.
	if (2 > width) {
	    width = 2;
	}
	// A pen number after the comma sets only that pen's width when it lies in the table; without
	// one every pen gets the width.
	if (0 != data[ptr] && ';' != data[ptr]) {
	    ptr = readField(data, ptr + 1, buf);
	    ptr = NumberParser.parseInt(buf);
	    if (0 <= ptr && ptr < pp.mapTable.length) {
		pp.mapTable[ptr] = width;
	    }
	} else {
	    fillTable(pp, width);
	}
    }

    /**
     * Parses "index,r,g,b" into palTable[index]. An index alone sets that entry to black, while an
     * index outside the table or a leading comma changes nothing. Each colour is stored as its low
     * byte.
     */
    static void readRgbQuad(Rgbquad[] palTable, byte[] data) {
	int r = 0, g = 0, b = 0, c = 1, i, j;
	byte[] buf = new byte[32];
	int ptr = 0;

	if (',' == data[ptr]) {
	    return;
	}
	ptr = readField(data, ptr, buf);
	i = NumberParser.parseInt(buf);
	if (0 == data[ptr] || ';' == data[ptr]) {
	    c = 0;
	}
	if (1 == c) {
	    ptr = readField(data, ptr + 1, buf);
	    r = NumberParser.parseInt(buf);
	    ptr = readField(data, ptr + 1, buf);
	    g = NumberParser.parseInt(buf);

	    ptr = readField(data, ptr + 1, buf);
	    b = NumberParser.parseInt(buf);
	}
	if (0 > i || i >= palTable.length) {
	    return;
	}
	palTable[i].rgbRed = (byte) r;
	palTable[i].rgbGreen = (byte) g;
	palTable[i].rgbBlue = (byte) b;
    }

    /**
     * Copies bytes up to a comma or zero into buf, keeping at most buf.length - 1 and dropping the
     * rest, ends buf with a zero and returns the position of the comma or zero, so callers add 1
     * to read the next field.
     */
    private static int readField(byte[] data, int ptr, byte[] buf) {
	int j = 0;
	while (0 != data[ptr] && ',' != data[ptr]) {
	    if (j < buf.length - 1) {
		buf[j++] = data[ptr];
	    }
	    ptr++;
	}
	buf[j] = 0;
	return ptr;
    }

    // ---------------------------------------------------------------- the page of a PCL file

    /**
     * Renders page (0 for the first; bit 31 is ignored) of the PCL 5 data, with HP-GL/2, into
     * the engine as a letter page at the resolution and depth set with IMGLOW_set_pcl_input (300
     * dpi, 1 bit by default). Returns 0, Snowbnd.ERR_READ when a command holds less data than it
     * names, or Snowbnd.ERR_NO_IMAGE when the file has no such page.
     */
    static int render(int page, Snowbnd sb, byte[] data) {
        // Resolution and depth fall back to 300 dpi and 1 bit when the Snowbnd has none set.
        int dpi = sb.pclResolution > 0 ? sb.pclResolution : 300;
        int bits = sb.pclBits > 0 ? sb.pclBits : 1;
        // A letter page of 8.5 by 11 inches is 2550 by 3300 pixels at 300 dpi.
        int width = dpi * 17 / 2, height = dpi * 11;
        sb.newDib(width, height, bits);
        PointPool pp = new PointPool();
        // The PointPool is the draw context, and prepare gives it the image, graphics and path
        // that parse draws into.
        prepare(width, height, bits, 0, 1, 1, dpi, pp, sb);
        PathBuilder image = pp.path;
        // Only the low 16 bits of page count as the page number.
        int pages = parse(pp, data, page & 0xFFFF, dpi);
        // A negative result from parse is an error code and is passed on as it is.
        if (pages < 0) return pages;
        // parse stops at the end of the requested page and returns page + 1 then, so a smaller
        // count means the file has no such page.
        if (pages <= (page & 0xFFFF)) return Snowbnd.ERR_NO_IMAGE;
        // The drawn image is copied into the Snowbnd at the page size.
        image.getImageData(sb, height, width);
        sb.setXdpi(dpi);
        sb.setYdpi(dpi);
        return 0;
    }

    /** The number of pages of the PCL data, or Snowbnd.ERR_READ. */
    static int countPages(byte[] data) {
        // Page -1 never matches a page number, so parse only counts and draws nothing, and no
        // image is needed.
        return parse(new PointPool(), data, -1, 300);
    }

    // Sets the state a printer reset gives: the cursor at the top margin, Courier 12 point at
    // 10 characters per inch, 6 lines per inch, raster graphics at 75 dpi, pen 1 of 0.35 mm.
    private static void resetPage(PointPool pp, int dpi) {
        // reset closes any open path without drawing it.
        reset(pp);
        DrawContext dc = pp;
        // Page resolution, text scale, band resolution and the raster numerator all equal the dpi.
        dc.dpi = dc.scale = dc.resolution = dc.dataLength = dpi;
        dc.scaleFactor = dpi / 72.0;
        // The printable area starts a quarter inch from the left and half an inch from the top, 75
        // and 150 pixels at 300 dpi.
        dc.left = dpi / 4;
        dc.top = dpi / 2;
        dc.fontName = dc.faceName = "Courier";
        // createFont sizes the font from verticalDpi, 12 times 300 / 72 giving 50 pixels at 300
        // dpi; unitsPerEm 10 makes the fallback advance scale / 10, 30 pixels.
        dc.verticalDpi = 12;
        dc.horizontalDpi = 10;
        dc.unitsPerEm = 10;
        dc.weightCode = dc.italicFlag = 0;
        // Leading is in 1/48 inch, so 8 gives six lines an inch, 50 pixels at 300 dpi.
        dc.leading = 8;
        dc.spacing = 0;
        dc.x = 0;
        // The first baseline is three quarters of a line below the top margin, 37 pixels at 300
        // dpi.
        dc.y = (int) (dc.leading * dc.scale * 0.75 / 48);
        // bytesPerRow 75 is the raster resolution that decodeBitmap divides into the dpi.
        dc.bytesPerRow = 75;
        dc.rleMode = 0;
        pp.divisor = dpi;
        // With numerator and denominators all equal to the dpi the scale ratios are 1, and pen
        // width conversion uses the dpi.
        pp.scaleNum = pp.scaleDen = pp.scaleDiv = dpi;
        // Polylines from PE draw directly on the page graphics.
        pp.canvas = dc.graphics;
        readPen(pp, "0.35\0".getBytes());
        // Each plotter unit becomes dpi / 1016 pixels.
        readUnits(dc, (dpi + "\0").getBytes());
        pp.pen = 1;
    }

    // Parses the data and draws the commands of page (none when it is -1); returns the number of
    // pages, a form feed ending each, or Snowbnd.ERR_READ.
    private static int parse(PointPool pp, byte[] data, int page, int dpi) {
        // The same PointPool serves as draw context for text and raster commands and as point pool
        // for HP-GL/2.
        DrawContext dc = pp;
        BitmapHeader hb = new BitmapHeader();
        // seed holds the previous raster row for delta-coded rows and seedLength its length; both
        // are cleared at each raster start.
        byte[] seed = new byte[10000];
        int seedLength = 0;
        int pageNo = 0;
        // marked records whether the current page has visible content, so data after the last form
        // feed counts as a page only when something would print; hpgl is true between entering and
        // leaving HP-GL/2.
        boolean marked = false, hpgl = false;
        resetPage(pp, dpi);
        for (int pos = 0; pos < data.length; ) {
            // Only the requested page is drawn; other pages are parsed for their state and page
            // breaks.
            boolean on = pageNo == page;
            int c = data[pos] & 0xFF;
            if (c == 27) {
                // ESC, then a character that ends the command, or a group, values and parameters
                int p = pos + 1 < data.length ? data[pos + 1] & 0xFF : 0;
                // p is the character after ESC; ESC E resets the printer and closes any open
                // figure on the drawn page.
                pos += 2;
                if (p == 'E') {
                    if (on) closeFigure(dc);
                    resetPage(pp, dpi);
                    hpgl = false;
                    continue;
                }
                // Characters outside 33 to 47 form two-character escapes, which are skipped.
                if (p < 33 || p > 47) continue;
                // g is the group character when one from the lowercase range follows.
                int g = pos < data.length && (data[pos] & 0xFF) >= 96 ? data[pos++] & 0xFF : 0;
                // Each pass reads a value and a parameter letter: a lowercase parameter continues
                // the same command and an uppercase one ends it, so ESC*p300x600Y sets x and y in
                // one sequence.
                while (pos < data.length) {
                    int start = pos;
                    while (pos < data.length && (data[pos] == '+' || data[pos] == '-' || data[pos] == '.'
                            || Character.isDigit(data[pos]))) pos++;
                    double v = NumberParser.parseFloat(java.util.Arrays.copyOfRange(data, start, pos));
                    // A leading sign makes cursor moves relative to the current position.
                    boolean relative = pos > start && (data[start] == '+' || data[start] == '-');
                    int n = pos < data.length ? data[pos++] & 0xFF : 0;
                    int cmd = Character.toUpperCase(n);
                    // W parameters announce v bytes of binary data after the command; ESC*b#W is a
                    // raster row and other data is skipped.
                    if (cmd == 'W' && (p == '*' || p == '(' || p == ')')) {
                        int count = (int) v;
                        // A byte count below zero or beyond the data fails the whole parse.
                        if (count < 0 || pos + count > data.length) return Snowbnd.ERR_READ;
                        if (p == '*' && g == 'b') {
                            // a raster row: its byte count as a zero-terminated number, then the bytes
                            byte[] head = (count + "\0").getBytes();
                            // The row is rebuilt with its count as a zero-terminated decimal
                            // header, as decodeBitmap expects, and made at least as long as the
                            // seed so the delta decoder can copy a full seed back into it.
                            byte[] row = new byte[Math.max(head.length + count, seed.length)];
                            System.arraycopy(head, 0, row, 0, head.length);
                            System.arraycopy(data, pos, row, head.length, count);
                            // Rows are decoded only on the drawn page, so on other pages the seed
                            // is not updated.
                            if (on) seedLength = decodeBitmap(hb, dc, row, seed, null, seedLength);
                            marked = true;
                        }
                        pos += count;
                    } else if (p == '%' && cmd == 'B') {
                        // Entering HP-GL/2 clears the path lock and any open path, so plot starts
                        // a new figure.
                        hpgl = true;
                        dc.lockFlag = 0;
                        reset(dc);
                    } else if (p == '%' && cmd == 'A') {
                        // Leaving HP-GL/2 strokes any open figure on the drawn page.
                        if (on) closeFigure(dc);
                        hpgl = false;
                    } else if (p == '*' && g == 'p') {
                        // the cursor in PCL units (1/300 inch)
                        int d = (int) (v * dpi / 300);
                        // PCL units are 1/300 inch scaled to the dpi, so at 600 dpi 300 units
                        // become 600 pixels.
                        if (cmd == 'X') dc.x = relative ? dc.x + d : d;
                        if (cmd == 'Y') dc.y = relative ? dc.y + d : d;
                    } else if (p == '&' && g == 'a' && (cmd == 'H' || cmd == 'V')) {
                        // the cursor in decipoints
                        int d = (int) (v * dpi / 720);
                        // Decipoints are 1/720 inch, so 720 becomes dpi pixels.
                        if (cmd == 'H') dc.x = relative ? dc.x + d : d;
                        else dc.y = relative ? dc.y + d : d;
                    } else if (p == '&' && g == 'l' && cmd == 'C') {
                        // ESC&l#C sets the leading directly in 1/48 inch; ESC&l#D sets lines per
                        // inch, 6 giving 48 / 6 = 8.
                        dc.leading = (int) v;
                    } else if (p == '&' && g == 'l' && cmd == 'D' && v > 0) {
                        dc.leading = (int) (48 / v);
                    } else if (p == '&' && g == 'k' && cmd == 'H') {
                        // The spacing is in 1/120 inch, as renderText divides it by 120.
                        dc.spacing = v;
                    } else if (p == '(' && g == 's') {
                        // Font selection: V sets the size createFont uses, H the pitch divisor, S
                        // bit 0 italic, B the weight code, and T a typeface number mapped to
                        // Courier, Times or Arial.
                        if (cmd == 'V') dc.verticalDpi = (int) v;
                        else if (cmd == 'H' && v > 0) dc.unitsPerEm = v;
                        else if (cmd == 'S') dc.italicFlag = (int) v & 1;
                        else if (cmd == 'B') dc.weightCode = (int) v;
                        else if (cmd == 'T') dc.fontName = dc.faceName = v == 3 ? "Courier" : v == 4101 || v == 4148 || v == 5 ? "Times" : "Arial";
                    } else if (p == '*' && g == 't' && cmd == 'R' && v > 0) {
                        // The raster resolution in dots per inch, which decodeBitmap divides the
                        // page dpi by.
                        dc.bytesPerRow = (int) v;
                    } else if (p == '*' && g == 'b' && cmd == 'M') {
                        // The compression mode for the following raster rows.
                        dc.rleMode = (int) v;
                    } else if (p == '*' && g == 'r' && cmd == 'A') {
                        // raster graphics start at the cursor row, at the left of the page or the cursor
                        dc.originX = dc.left + dc.marginX + (v == 1 ? dc.x : 0);
                        // The raster row starts at the cursor row in pixels; with value 1 raster
                        // data starts at the cursor's x, otherwise at the left edge.
                        dc.cursorX = dc.top + dc.marginY + dc.y;
                        seedLength = 0;
                        java.util.Arrays.fill(seed, (byte) 0);
                    } else if (p == '*' && g == 'r' && (cmd == 'B' || cmd == 'C')) {
                        // Ending raster graphics moves the text cursor to the row after the last
                        // raster row.
                        dc.y = dc.cursorX - dc.top - dc.marginY;
                    }
                    // An uppercase or non-letter parameter ends the sequence.
                    if (n < 96) break;
                }
                continue;
            }
            if (hpgl) {
                // an HP-GL/2 command: two letters, then its values up to the ';'
                if (!Character.isLetter(c) || pos + 1 >= data.length) {
                    pos++;
                    continue;
                }
                // HP-GL/2 commands are two letters in either case; a lone letter at the end of the
                // data is skipped.
                String op = new String(data, pos, 2).toUpperCase();
                int start = pos += 2;
                while (pos < data.length && data[pos] != ';' && data[pos] != 27) pos++;
                // args gets two spare bytes so the copy can be terminated; PE arguments end with
                // ';', where readPath stops, and all others end with zero.
                byte[] args = new byte[pos - start + 2];
                System.arraycopy(data, start, args, 0, pos - start);
                args[pos - start] = op.equals("PE") ? (byte) ';' : 0;
                // The ';' ending the command is consumed, while an ESC stops the arguments without
                // being consumed so the escape is parsed next.
                if (pos < data.length && data[pos] == ';') pos++;
                // Pen-down, polyline, circle and rectangle commands mark the page as printing.
                marked |= "PD PE CI RA EA RR ER".contains(op);
                if (on) plot(pp, op, args);
                continue;
            }
            // text up to the next command or form feed
            int start = pos;
            while (pos < data.length && data[pos] != 27 && data[pos] != 12) pos++;
            // Text runs to the next ESC or form feed and gets a zero byte appended for renderText.
            if (on && pos > start) {
                byte[] text = new byte[pos - start + 1];
                System.arraycopy(data, start, text, 0, pos - start);
                renderText(hb, dc, text);
            }
            // Any byte above space in the text marks the page.
            for (int i = start; i < pos && !marked; i++) marked = (data[i] & 0xFF) > 32;
            // A form feed ends the page; on the requested page the figure is closed and parsing
            // stops, returning page + 1.
            if (pos < data.length && data[pos] == 12) {
                pos++;
                if (on) {
                    closeFigure(dc);
                    return pageNo + 1;
                }
                // Otherwise the next page starts with the cursor at the left edge and the first
                // baseline.
                pageNo++;
                marked = false;
                dc.x = 0;
                dc.y = (int) (dc.leading * dc.scale * 0.75 / 48);
            }
        }
        // When the data ends on the requested page its figure is still closed.
        if (page == pageNo) closeFigure(dc);
        // Content after the last form feed adds one page.
        return marked ? pageNo + 1 : pageNo;
    }

    // Draws one HP-GL/2 command with its zero-terminated values; coordinates are plotter units
    // (1016 an inch) from the lower left of the picture frame, y up the page (see toDevice).
    private static void plot(PointPool pp, String op, byte[] args) {
        // Each command works on the shared pool; coordinates go through readPoints, addQuad,
        // setScale or readPath, and pens draw only black or white.
        DrawContext dc = pp;
        // IN returns to pen up, absolute coordinates and black, closing any open figure.
        if (op.equals("IN")) {
            closeFigure(dc);
            pp.kind = pp.coordMode = 0;
            dc.graphics.setColor(java.awt.Color.black);
        } else if (op.equals("SP")) {
            pp.pen = NumberParser.parseInt(args);
            // Pen 0 draws white and every other pen black.
            dc.graphics.setColor(pp.pen == 0 ? java.awt.Color.white : java.awt.Color.black);
        } else if (op.equals("PW")) {
            readPen(pp, args);
        } else if (op.equals("PU") || op.equals("PD") || op.equals("PA") || op.equals("PR")) {
            // PU closes the figure before the pen is lifted; PU and PD set the pen state, PA and
            // PR the coordinate mode, and any points that follow are then plotted.
            if (op.equals("PU")) closeFigure(dc);
            if (op.equals("PU") || op.equals("PD")) pp.kind = op.equals("PU") ? 0 : 1;
            if (op.equals("PA") || op.equals("PR")) pp.coordMode = op.equals("PA") ? 0 : 1;
            // The stroke width comes from the pen table, with the pen number clamped to 0 through
            // 255.
            dc.graphics.setStroke(new java.awt.BasicStroke(pp.mapTable[Math.max(0, Math.min(255, pp.pen))]));
            if (0 != args[0]) readPoints(pp, args);
        } else if (op.equals("CI")) {
            // CI opens a path, appends the circle around the current offset and strokes it at
            // once.
            begin(dc);
            setScale(pp, args);
            closeFigure(dc);
        } else if (op.equals("RA") || op.equals("EA") || op.equals("RR") || op.equals("ER")) {
            // RR and ER take a relative corner, RA and EA an absolute one; RA and RR fill, EA and
            // ER outline.
            pp.flipped = op.charAt(1) == 'R' ? 1 : 0;
            begin(dc);
            addQuad(pp, args, op.charAt(0) == 'R' && op.charAt(1) == 'A' || op.equals("RR") ? 1 : 0);
            // addQuad already drew the polygon, so the path's sides are dropped without being
            // stroked.
            reset(dc);
        } else if (op.equals("PE")) {
            // PE arguments end with the ';' added by parse, which ends readPath's loop.
            readPath(pp, args);
        }
    }
}
