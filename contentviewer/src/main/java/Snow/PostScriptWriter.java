package Snow;

/** The PostScriptWriter class writes PostScript representation of print objects
 */
class PostScriptWriter {

  /** The buffer limit
   */
  public static int BUFFER_LIMIT = 256*1024;

  /** The buffer chunk size
   */
  private static int BUFFER_CHUNK = 8*1024;

  /** The NONE image compression code
   */
  public static int COMPRESSION_NONE = 0;

  /** The JPEG image compression code
   */
  public static int COMPRESSION_JPEG = 1;

  /** The CCITT_G4 image compression code
   */
  public static int COMPRESSION_CCITT_G4 = 2;

  /** The CCITT_G3 image compression code
   */
  public static int COMPRESSION_CCITT_G3 = 3;

  /** The CCITT_G32D image compression code
   */
  public static int COMPRESSION_CCITT_G32D = 4;

  /** The MMR image compression code
   */
  public static int COMPRESSION_MMR = 5;

  /** The image compression code
   */
  public static int COMPRESSION_IMAGE = 6;

  /** The writeString method writes the string to a buffer
   */
  static int writeString(PageState pageState, String str){

    byte buf[] = null;
    
    // The buffer grows by one BUFFER_CHUNK once fewer than 1024 bytes are free, so there is always
    // headroom for short command strings and single bytes written directly.
    if (pageState.size > pageState.capacity - 1024) {
      buf = new byte[pageState.capacity + BUFFER_CHUNK];
      if (buf == null) return -1;
      System.arraycopy(pageState.buffer, 0, buf, 0, pageState.size);
      pageState.buffer = buf;
      pageState.capacity += BUFFER_CHUNK;
    }
    // Each char becomes one byte (its low 8 bits), so size advances by exactly str.length(); the
    // newline added after it lands in the 1024-byte headroom.
    str.getBytes(0, str.length(), pageState.buffer, pageState.size);
    pageState.size += str.length();
    pageState.buffer[pageState.size++] = (byte)'\n';
    return 0;
  }

  /** The writeHeader method writes the header to a buffer
   */
  static int writeHeader(PageState pageState, int version, float cx, float cy, int dpi){
    // The string is written as is, not formatted, so four percent signs appear; the leading
    // newline gives a blank line before the marker.
    writeString(pageState, new String("\n%%%%SOF"));
    writeString(pageState, new String("/PageWidth "+cx));
    writeString(pageState, new String("/PageHeight "+cy));
    writeString(pageState, new String("/Xdpi "+dpi));
    return 0;
  }

  /** The writeTrailer method writes the trailer to a buffer
   */
  static int writeTrailer(PageState pageState){
    writeString(pageState, new String("\n%%%%EOF"));
    return 0;
  }

  /** The writeFont method writes the font to a buffer
   */
  static int writeFont(PageState pageState, String name, int size, int bold, int italic, int underline){

    // write font command
    writeString(pageState, new String("/Font"));

    // write font name and additional specs
    writeString(pageState, new String("/FontName "+name.trim()));
    // Each attribute goes on its own line, because writeString adds a newline after each string.
    writeString(pageState, new String("/FontHeight "+size));
    writeString(pageState, new String("/FontBold "+bold));
    writeString(pageState, new String("/FontItalic "+italic));
    writeString(pageState, new String("/FontUnderline "+underline));
    
    // Unlike most writers here, this returns the buffer length after the write, not 0.
    return pageState.size;
  }

  /** The writeText method writes the text to a buffer
   */
  static int writeText(PageState pageState, byte buf[], int size, float x, float y, float cx, float cy, int handle){

    // write string move to command
    writeString(pageState, new String("/Xpos "+x));
    writeString(pageState, new String("/Ypos "+y));
    writeString(pageState, new String("/Xsize "+cx));
    writeString(pageState, new String("/Ysize "+cy));
    writeString(pageState, new String("%%%%SOT"));
    
    // transfer the string
    makeRoom(pageState, size);
    for (int i=0; i < size; i++) {
      // This copies the size bytes of the text starting at offset 0. The buffer is grown above
      // when needed, so the bytes go straight into it.
      pageState.buffer[pageState.size++] = buf[i];
    }

    // write end of object
    writeString(pageState, new String("\n%%%%EOT"));
     
    return pageState.size;
  }

  /** The writeTextByte method writes a byte of text to a buffer
   */
  static int writeTextByte(PageState pageState, byte buf, float x, float y, float cx, float cy, int handle){

    // write string move to command
    writeString(pageState, new String("/Xpos "+x));
    writeString(pageState, new String("/Ypos "+y));
    writeString(pageState, new String("/Xsize "+cx));
    writeString(pageState, new String("/Ysize "+cy));
    writeString(pageState, new String("%%%%SOT"));
    
    // transfer the string
    pageState.buffer[pageState.size++] = buf;
    
    // write end of object
    writeString(pageState, new String("\n%%%%EOT"));

    return pageState.size;
  }

  /** The writeDrawImage method writes the DrawImage command to a buffer
   */
  static int writeDrawImage(PageState pageState, float x, float y, float cx, float cy){
    // The coordinates are written in this order on one line: x, y, width and height.
    writeString(pageState, new String("/DrawImage "+x+" "+y+" "+cx+" "+cy));
    return 0;
  }

  /** The writeImage method writes the image to a buffer
   */
  static int writeImage(PageState pageState, byte buf[], int size, int cx, int cy, int bpp, int compress, int flags){

    // write image command
    writeString(pageState, new String("/Image"));

    // write image specs
    writeString(pageState, new String("/ImageWidth "+cx));
    writeString(pageState, new String("/ImageHeight "+cy));
    writeString(pageState, new String("/Bitsperpixel "+bpp));
    // A compress code outside 0..6 writes no Compression line at all.
    if(compress == COMPRESSION_NONE)
      writeString(pageState, new String("/Compression NONE"));
    else if (compress == COMPRESSION_JPEG)
      writeString(pageState, new String("/Compression JPEG"));
    else if (compress == COMPRESSION_CCITT_G4)
      writeString(pageState, new String("/Compression CCITT_G4"));
    else if (compress == COMPRESSION_CCITT_G3)
      writeString(pageState, new String("/Compression CCITT_G3"));
    else if (compress == COMPRESSION_CCITT_G32D)
      writeString(pageState, new String("/Compression CCITT_G32D"));
    else if(compress == COMPRESSION_MMR)
      writeString(pageState, new String("/Compression MMR"));
    else if (compress == COMPRESSION_IMAGE)
      writeString(pageState, new String("/Compression IMAGE"));
    writeString(pageState, new String("/Length "+size));
    writeString(pageState, new String("%%%%SOI"));

    // transfer the data to SOF buffer
    makeRoom(pageState, size);
    // The image bytes are copied raw after the SOI line, and their count matches the /Length value
    // written above.
    System.arraycopy(buf, 0, pageState.buffer, pageState.size, size);
    pageState.size += size;

    // terminate image
    writeString(pageState, new String("\n%%%%EOI"));
    return 0;
  }

  /** The makeRoom method grows the buffer so that size more bytes fit with 1024 bytes free after them
   */
  private static void makeRoom(PageState pageState, int size){
    if (pageState.size+size > pageState.capacity - 1024) {
      // grow by whole chunks until the data fits
      int grow = BUFFER_CHUNK;
      while (pageState.size+size > pageState.capacity + grow - 1024) grow += BUFFER_CHUNK;
      // The growth is a whole number of chunks that keeps 1024 bytes free after the data.
      // For example, with size 100, capacity 8192 and an image of 20000 bytes, one chunk gives
      // 15360 usable bytes, which is too few, so two chunks give 23552 usable bytes and a new
      // capacity of 24576.
      byte tmpBuf[] = new byte[pageState.capacity + grow];
      System.arraycopy(pageState.buffer, 0, tmpBuf, 0, pageState.size);
      pageState.buffer = tmpBuf;
      pageState.capacity += grow;
    }
  }

  /** The reverseBits method reverses the pixel bits
   */
  static byte reverseBits(byte ch){
    // This mirrors the bit order, so bit 0 swaps with bit 7, bit 1 with bit 6, and so on. For
    // example, 0x01 becomes 0x80 and 0x03 becomes 0xC0. Each mask keeps only the one bit it moves,
    // so sign extension from the right shifts on negative bytes does not leak into the result.
    return (byte)((ch << 7) & 0x80 |
      (ch << 5) & 0x40 |
      (ch << 3) & 0x20 |
      (ch << 1) & 0x10 |
      (ch >> 7) & 0x01 |
      (ch >> 5) & 0x02 |
      (ch >> 3) & 0x04 |
      (ch >> 1) & 0x08);
  }

  /** The writeMoveTo method writes the Moveto command to a buffer
   */
  static int writeMoveTo(PageState pageState, float x, float y){
    writeString(pageState, new String("/Moveto "+x+" "+y));
    return 0;
  }

  /** The writeLine method writes the Line command to a buffer
   */
  static int writeLine(PageState pageState, float x, float y){
    writeString(pageState, new String("/Line "+x+" "+y));
    return 0;
  }
  
  /** The writeColor method writes the Color command to a buffer
   */
  static int writeColor(PageState pageState, int red, int green, int blue){
    writeString(pageState, new String("/Color "+red+" "+green+" "+blue));
    return 0;
  }

  /** The writeRectangle method writes the Rectangle command to a buffer
   */
  static int writeRectangle(PageState pageState, float x, float y, float cx, float cy){
    writeString(pageState, new String("/Rectangle "+x+" "+y+" "+cx+" "+cy));
    return 0;
  }

  /** The writeFilledRectangle method writes the FilledRectangle command to a buffer
   */
  static int writeFilledRectangle(PageState pageState, float x, float y, float cx, float cy){
    writeString(pageState, new String("/FilledRectangle "+x+" "+y+" "+cx+" "+cy));
    return 0;
  }

  /** The writeCurve method writes the Curve command to a buffer
   */
  static int writeCurve(PageState pageState, int x, int y, int x1, int y1, int x2, int y2){
    writeString(pageState, new String("/Curve "+x+" "+y+" "+x1+" "+y1+" "+x2+" "+y2));
    return 0;
  }	
}
