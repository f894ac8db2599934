/*
 * Maps character codes to glyph values through numbered ranges. For each slot chosen with setPos,
 * callers store the first code, then the last code, call allocateRow and fill the row. lookup
 * scans the slots in order and reads from the first range that contains the code.
 */
package Snow;

class CffContext
{
   int    size;
   int  pos;
  int[][]  glyphMap;

   int getSize()
  {
    return(size);
  }

 
   void setPos (int val)
  {
    pos = val;
  }

   void setCode(int val)
  {
    codes[pos] = val;
  }

   int getCode()
  {
    return(codes[pos]);
  }

   void setOffset (int val)
  {
    offsets[pos] = val;
  }

   int getOffset()
  {
    return(offsets[pos]);
  }

  /**
   * Counts the range inclusively, so a first code of 0x20 and a last code of 0x7E give 95 entries.
   */
  int getLength()
  {
    return(getOffset() - getCode() + 1);
  }

   int[] allocateRow()
  {
    return(glyphMap[pos] = new int[getLength()]);
  }

 
   void setGlyphEntry(int counter, int val)
  {
    glyphMap[pos][counter] = val;
  }

   void setEntry (int counter,int index, int val)
  {
    setPos(counter);
    glyphMap[pos][index] = val;
  }

   public static int normalize(int code)
  {
    if ((code >= 0xF000) && (code <= 0xF0FF))
    { // fold the 0xF000-0xF0FF range down to 0x00-0xFF
      code -= 0xF000;
    }
    return code;
  }

  public CffContext(int sz)
  {
    size  = sz;
    offsets  = new int[size];
    codes       = new int[size];
    glyphMap = newTable(size);
  }

   static int[] [] newTable(int sz)
  {
      return new int[sz][];
   }
   /**
    * With size zero, codes pass through unchanged. If the first row is unallocated, or no range
    * matches, the result is 0.
    */
   int lookup(int code)
  {
     int index;
      if ((size > 0) && (glyphMap[0] == null))
      {
          return(0);
      }
    if (size == 0)
    {
      return(code);
    }

    for (index = 0; index < size; index++)
    {
      int first  = normalize(codes[index]);
      int last = normalize(offsets[index]);

      if ((code >= first) && (code <= last))
      {
        return(glyphMap[index][code - first]);
      }
    }

    return(0);
  }

  int[] codes, offsets;
}
