package Snow;

import java.awt.Color;
import java.awt.FontMetrics;

class BitmapDecoder2 {

	/**
	 * Draws a zero-terminated byte string, or buffers it word by word when the header asks for wrapped text.
	 * @return 0 when a form feed ended the text, 1 otherwise.
	 */
	static int renderText(BitmapHeader hb, DrawContext k, byte[] bs)
	{
		byte[] lbuf = null;
		int hold = 0;
		if (true == hb.wrapText)
		{
			int len;
			// Scans for the terminating zero byte, so the buffer can hold every byte the main loop
			// could ever store. The scan runs past the array if no zero byte is present.
			for (len = 0; 0 != bs[len]; len++);
			lbuf = new byte[len+1];
		}
		final double hRatio = (double)k.dpi / k.scale;
		int fontPoint = 0;
		// Finds the slot whose name matches lastFont. If none of the 64 slots match, lastFont
		// becomes -1 and every byte takes the plain drawString path.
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
		int wBase = k.left + k.marginX;
		int hBase = k.top + k.marginY;
		k.font = prepareFont(hb, k);
		FontMetrics fm = k.graphics.getFontMetrics();
		boolean bisNotFF = true;
		// The loop ends at the array end or a zero byte. A form feed clears bisNotFF, so the loop
		// stops only after the form-feed byte has been handled.
		for (int pos = 0; ( ( pos < bs.length ) && ( 0 != bs[ pos ] ) && ( bisNotFF ) ); pos++)
		{
			boolean printChar = false;
			if (-1 != k.lastFont)
			{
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
						// A negative byte becomes a char above 15 here, so high bytes always print
						// under kind 2.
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
				printChar = true;
			}
			if ( true == printChar )
			{
				if (-1 == k.lastFont)
				{
					// Bytes are buffered only for wrapped text with no matched font. Matched fonts
					// draw through renderChar even when wrapping.
					if (false == hb.wrapText)
					{
						k.graphics.setColor(new Color(k.red, k.green, k.blue));
						if ((0 <= k.faceName.indexOf("Wingdings")) && ((108 == bs[0]) || (119 == bs[0])))
							bs[0] = (byte)0x95;
						k.graphics.drawString(new String(new byte[] { bs[pos] }), (int)(k.x + wBase), (int)(k.y + hBase));
						if ( 90 == k.rotation )
						{
							if ( k.orientation == 0 )
							{
								double width = measureText(k.font, new String(new byte[] { bs[pos] }), k);
								// Two spaces in a row in Arial with tracking 9 or less advance by
								// 1.667 × tracking rather than the measured width. For example,
								// tracking 6 gives 10.0.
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
								// Because scale × hRatio equals dpi, this is round(dpi × spacing /
								// 120). For example, dpi 300 and spacing 30 give 75.
								k.y -= (double)((int) ((k.scale * (k.spacing/120.0) * hRatio) + 0.5));
							}
							else {
								k.y -= (double)((int) (k.scale / k.unitsPerEm));
							}
						}
						else if ( ( 270 == k.rotation )
								|| ( -90 == k.rotation ) )
						{
							if ( k.orientation == 0 )
							{
								double width = measureText(k.font, new String(new byte[] { bs[pos] }), k);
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
							double width = measureText(k.font, new String(new byte[] { bs[pos] }), k);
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
						lbuf[hold++] = bs[pos];
					}
				}
				else
				{
					int advance = renderChar(hb, k, (int)(k.x + wBase), (int)(k.y + hBase), (int) (bs[ pos ] & 0xFF));
					if (k.fontNames[fontPoint].encoding.layout == 1) {
						if ((advance == 0) && (15 != k.fontNames[fontPoint].encoding.fontType))
						{
							double width = measureText(k.font, new String(new byte[] { bs[pos] }), k);
							k.x += width;
						}
						else if ((bs[pos] == ' ') && (0.0 != k.spacing))
							k.x += ((int)(k.scale * k.spacing)) / 120;
						else
							k.x += advance;
					}
					else {
						if (0.0 != k.spacing)
							k.x += ((int)(k.scale * k.spacing)) / 120;
						else
							k.x += advance;
					}
				}
			}
			// Control bytes are acted on even when they were not printed. A carriage return resets
			// x only when not wrapping.
			if ( bs[ pos ] == 13 )
			{
				if (false == hb.wrapText)
					k.x = 0;
			}
			else if ( bs[ pos ] == 12 )
			{
				bisNotFF = false;
			}
			else if ( ( ( bs[ pos ] == 10 ) ) )
			{
				if (true == hb.wrapText)
				{
					if (0 < hold)
					{
						TextOutput.writeLine(hb.scale, k.red, k.green, k.blue);
				        // Each word includes its trailing space. Setting tmp1 to tmp2 lets the
				        // loop increment move to the next word, and the last word ends at hold -
				        // 1.
				        for ( int tmp1 = 0; tmp1 < hold; tmp1++ )
				        {
				            int tmp2 = tmp1;
				            while ( ( ( tmp2 < ( hold - 1 ) )
				                    && ( lbuf[ tmp2 ] != 32 ) ) )
				            {
				                tmp2++;
				            }
				            double pf = measureText(k.font, new String(lbuf, tmp1, tmp2 - tmp1 + 1), k);
							TextOutput.writeWord(hb.scale, lbuf, tmp1,
					                (float)(((k.x + wBase) * 72.0) / k.dpi),
					                (float)((((k.y + hBase) - fm.getAscent()) * 72.0) / k.dpi),
					                (float)((pf * 72.0) / k.dpi),
					                (float) k.tracking,
					                tmp2 - tmp1 + 1);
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
							tmp1 = tmp2;
				        }
						hold = 0;
					}
				}
				// The line advance is leading × scale / 48, truncated.
				k.y += (int)((k.leading * k.scale)/48.0);
			}
		}
		// Words still buffered when the text ends, with no closing line feed, are written here.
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
	                double width = measureText(k.font, new String(lbuf, start, m - start + 1), k);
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

}
