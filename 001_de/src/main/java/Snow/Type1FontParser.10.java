package Snow;

final class Type1FontParser
{
  /** Returns the index of the given name in a null-terminated array, or -1. */
  static int indexOf(String[] p0, String p1)
  {
    if(p0 != null)
    {
      // The array must end with a null entry; without one the scan runs past its end.
      for (int i = 0; p0[i] != null; i++)
        if(pdfparse.compare(p0[i],p1) == 0)
          return i;

      return -1;
    }
    return -1;
  }
  static final int FORMAT_4 = 4;
  static final int FORMAT_2 = 2;
  static final int FORMAT_5 = 5;
  static final int FORMAT_19 = 19;
  static final int FORMAT_34 = 34;


static final int[] readEncodingFormat(BitmapSource p0, CFF_TOPINDEX p1, byte[] p2)
{
	Object p3 = null;
	int p4 = 1;
	
	int tmp = p1.charStringsOffset;
	if(tmp < 0 || tmp > p2.length - 2)
		return null;
	// The glyph count is a big-endian 16-bit value, so the offset must leave two bytes; a zero or
	// negative count yields null.
	int p5 = ((p2[tmp++]&0xFF)<<8)|(p2[tmp++]&0xFF);;
	if(p5 <= 0)
		return null;
	
	int p6[] = FontEncodings.newIntArray();;
	/* get the charset index */ 
	int p7 = p1.charsetOffset;
	// A charset offset outside the data gives the fresh table with no entries filled, not null.
	if(p7 < 0 || p7 >= p2.length)
		return p6;
	int p8 = p2[p7++]&0xFF;
	if((p8 & 0x80) == 1)
		p8 &= 1;

    /* parse the three possible formats */
	if(p8 == 0)
	{
		// Glyph 0 is .notdef and has no charset entry, so one fewer value is read and storing
		// starts at slot 1.
		p5--;
        for(int i = 0; i < p5; i++)
		{
            if(p7 > p2.length - 2)
                break;
            /* read the two byte value */
            int p9 = ((p2[p7++]&0xFF)<<8)|(p2[p7++]&0xFF);
			
            /* store it, staying inside the table */
            if(p4 < 1024) p6[p4] = p9;
			p4++;
		}
		return p6;
	}
	else if(p8 == 1 || p8 == 2)
	{
        while(p4 < p5)
        {			
            // Format 1 ranges take 3 bytes (two-byte start, one-byte count); format 2 ranges take
            // 4 (two-byte count).
            if(p7 > p2.length - (p8 == 2 ? 4 : 3))
                return p6;
            int p9 = ((p2[p7++]&0xFF)<<8)|(p2[p7++]&0xFF);
			int p10 = 0;
			p10 = (int)p2[p7++]&0xFF;
			
			if(p8 == 2)
			{
                int tmpstack = p10<<8;
				tmpstack|= p10 = (p2[p7++]&0xFF);
                p10 = tmpstack;
			}
			if(p9 == 0)
				return p6;
    		/* fill the range starting at p9 */
	        for(int i = 0; i <= p10; i++)
	        {
		       // Slots past 1024 are dropped, but p4 still advances, so the loop ends at the glyph
		       // count.
		       if(p4 < 1024) p6[p4] = p9 + i; 
               p4++;
	        }
		}
		return p6;
	}
	return p6;
}
    /* Fills the encoding from the table read by readEncodingFormat; always returns 0. */
static final int applyEncodingFormat(BitmapSource p0, CFF_TOPINDEX p1, byte[] p2, CharEncoding p3)
{
    int public_fields = 0;

	Object p4 = null;
	int[] p5 = readPredefinedEncoding(p0, p1, p2);
	int[] p6 = readEncodingFormat(p0, p1, p2);
	p3.reset(0);
	
	for(int i = 0; i < 256; i++)
        p3.setCode(i,p6[i]);
	
	PDFCommon.pdfFreeBytes(p5);
    return public_fields;
}

static final int readEncoding(BitmapSource p0, CFF_TOPINDEX p1, byte[] p2, CharEncoding p3)
{
	Object p4 = null;
	Object p5 = null;
  int public_fields = 0;
	int p6[] = readPredefinedEncoding(p0,p1,p2);
	int p7[] = readPredefinedCharset(p0,p1,p2);

	if(p6 == null)
	{	
		Object p10 = null;
		p6 = FontEncodings.newStandardEncoding();
		if(p7 == null)
			p7 = FontEncodings.newStandardEncoding();
		
		int p8[] = readCustomEncoding(p0,p1,p2);
		for(int i = 0; i < 256; i++)
		{ 
            /* 0 is .notdef, so such entries are skipped. */
			if(p8[i] > 0 && p8[i] < p7.length)
				p6[i] = p7[p8[i]];
		}

		PDFCommon.pdfFreeBytes(p8);
	}
    /* the font names its own glyphs */ 
	if(p0.glyphNames != null)
	{
		String p14[] = readStringIndex(p0,p1,p2);		
        /* Standard Strings in array format */
		String p13[] = FontEncodings.standardStrings;
		int p15[] = FontEncodings.standardCodes;
		int tmp[] = FontEncodings.newIntArray();
		FontEncodings.fillEncoding(p0.glyphNames,p13,p15,tmp);
		
		for(int i = 0; i < 256; i++)
        {	
			if(tmp[i] > 0 && tmp[i] < p7.length)
				p6[i] = p7[tmp[i]];
		}
		
		/* Glyph names found among the font's own strings override the standard ones. */
		for(int i = 0; i < 256; i++)
		{
			if(p0.glyphNames[i] != null)
			{
				/* custom strings follow the 391 standard strings */
				int p12 = indexOf(p14,p0.glyphNames[i]);
				// Custom string indices follow the 391 standard strings, so p12 = 0 maps to
				// charset slot 391.
				if(p12 != -1 && 391 + p12 < p7.length)
					p6[i] = p7[391 + p12];
			}
		}
		
		// Freeing relies on the same null terminator that indexOf uses.
		for(int i=0; p14[i] != null; ++i)
        {
            PDFCommon.pdfFreeBytes(p14[i]);
        }
		
        PDFCommon.pdfFreeBytes(p14);
		PDFCommon.pdfFreeBytes(tmp);
	}
	
	p3.reset(0);
	for(int i = 0; i < 256; i++)
        p3.setCode(i,p6[i]);
	
	PDFCommon.pdfFreeBytes(p7);
    PDFCommon.pdfFreeBytes(p6);
	
    return public_fields;
}
}
