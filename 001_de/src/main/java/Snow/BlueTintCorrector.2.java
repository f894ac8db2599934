package Snow;

final class BlueTintCorrector {
      /**
       * Transposes 4-byte pixels: pixel n of source row r lands at n*dstRowBytes + r*4, so each
       * source row becomes a destination column. With dstRowBytes 40, pixel 3 of row 2 goes to
       * 128.
       */
      private static void copyRows32(byte[] src, byte[] dst, int srcRowBytes, int dstRowBytes, int rows) {
        int dstSkip = dstRowBytes - 4;
        for (int row = 0; row < rows; row++) {
            int srcPos = srcRowBytes * row;
            int dstPos = row * 4;
            for (int col = 0; col < srcRowBytes; col += 4) {
                dst[dstPos++] = src[srcPos++];
                dst[dstPos++] = src[srcPos++];
                dst[dstPos++] = src[srcPos++];
                dst[dstPos++] = src[srcPos++];
                dstPos += dstSkip;
            }
        }
    }

    /**
     * Same transpose for 2-byte pixels: pixel n of row r lands at n*dstRowBytes + r*2.
     */
    private static void copyRows16(byte[] src, byte[] dst, int srcRowBytes, int dstRowBytes, int rows) {
        int dstSkip = dstRowBytes - 2;
        for (int row = 0; row < rows; row++) {
            int srcPos = srcRowBytes * row;
            int dstPos = row * 2;
            for (int col = 0; col < srcRowBytes; col += 2) {
                dst[dstPos++] = src[srcPos++];
                dst[dstPos++] = src[srcPos++];
                dstPos += dstSkip;
            }
        }
    }

      /**
       * Inverts the image. Unpacked rows are XORed with 0xff; run lists instead gain or lose a
       * leading zero-length run. Returns 0, or the negative code from writeDibRows.
       */
      static int prepareRuns(Snowbnd bounds) {
        byte[]data;
      int[]r;
        int Lbuff;

    int leftoverBytes = bounds.rowBytes;
    int headerBytes = 0;
    int leadingInt = 0;
    int leadingRuns = 0;
    int count = 0;
    if( !bounds.inverted){
      // invert every row of the bitmap in place
      byte[] Lrow = new byte[leftoverBytes+10];
      if(Lrow==null)
        return -1;

      data=bounds.dis_dib.dib_ptr;
      for(int y=0;   y<bounds.dis_dib.header.biHeight;y++)
        {
        bounds.readDibRow(data,Lrow,y,leftoverBytes);
        for (int index=0;index!=leftoverBytes;index++)
          Lrow[index]^=(byte)0xff;
        Lbuff=bounds.writeDibRows(Lrow, data, y, leftoverBytes, bounds.dis_dib.header.biHeight);
        if(Lbuff<0) return Lbuff;
        }
      return 0;
      }

      for (int y=0;y<bounds.dis_dib.header.biHeight;y++)
      {
        // Entry 0 of a run list is its length in bytes; entry 1 is the first run boundary.
        headerBytes = bounds.dis_runs_ptrs[y][0];
        leadingRuns = bounds.dis_runs_ptrs[y][1];
        r =new int[headerBytes/4+15];

        // A nonzero first boundary gets a zero prepended; a zero one is dropped. Either way, every
        // run swaps colour.
        if (leadingRuns!=0)
           {
           count = 2;
           r[1]= 0;
           leadingInt = 1;
           }
        else
           {
           headerBytes-=4;
           count = 1;
           leadingInt = 2;
           }

        // The source list must hold an entry at or past biWidth, or this loop reads past its end.
        for (;bounds.dis_runs_ptrs[y][leadingInt]<bounds.dis_dib.header.biWidth;leadingInt++)
           {
           r[count] = bounds.dis_runs_ptrs[y][leadingInt];
           count++;
           }

        // three closing entries at the row width end the run list
        r[count++] = bounds.dis_dib.header.biWidth;
        r[count++] = bounds.dis_dib.header.biWidth;
        r[count++] = bounds.dis_dib.header.biWidth;

        // Example: old boundaries 3, 7 become 0, 3, 7 plus three width entries, so count is 7 and
        // r[0] is 28.
        r[0] = count*4;

    bounds.dis_runs_ptrs[y] = r;
        }
      return 0;
   }

  static int resize(Snowbnd bounds,int Startwidth,int Startheight){  
    // 16.16 fixed-point source step per target pixel: 200 wide scaled to 100 gives 2<<16. Start
    // sizes must be nonzero, and source sizes below 32768 so the shift stays within int.
    final int xincrement = ( (bounds.dis_dib.header.biWidth <<16) / Startwidth);  
    final int yincrement = ( (bounds.dis_dib.header.biHeight<<16) / Startheight); 
    int i, grx, offs;    
    byte Lrow[] = null;
    byte toRow[] = null;
    int SourceStep = RowMath.rowStride(bounds.dis_dib.header.biWidth, bounds.dis_dib.header.biBitCount);
    Lrow = new byte[SourceStep+10];
    if(Lrow==null)
      return -1;

    int InteleavedStep= RowMath.rowStride(Startwidth, bounds.dis_dib.header.biBitCount);
    toRow=new byte[ InteleavedStep+10];
    if (toRow==null)
      return -1;

    byte Realdata[]= null;

    //bitmap buffer creation
    if (bounds.dis_dib.header.biBitCount!= 1){  
      Realdata= new byte[  InteleavedStep *Startheight+ 2000 ];   
      if (Realdata==null)
        return -1;
     }
    else Realdata= null;

    byte data[] =bounds.dis_dib.dib_ptr;

    Snowbnd Target= null;
    Target = new Snowbnd();
    Target.dis_dib = new Dib();
    Target.dis_dib.header = new Dib_Head();
    Target.dis_dib.header.biWidth= Startwidth;
    Target.dis_dib.header.biHeight= Startheight;       
    Target.dis_dib.header.biSizeImage= InteleavedStep * Target.dis_dib.header.biHeight;
  
    if ( bounds.dis_dib.header.biBitCount ==1&&bounds.inverted)
      {
      //create a new 8 bit scaled buffer... 
      InteleavedStep = RowMath.rowStride(Startwidth,8);
      // Scaling works in blocks of about 80000 bytes. One 8-bit target row must fit, or BaseRows
      // is zero.
      int BaseRows = 80000 / InteleavedStep;
      Target.dis_dib.dib_ptr = new byte[RowMath.rowStride(Startwidth,8)*BaseRows+1000];
      Target.dis_dib.header.biBitCount = 8 ; 
      Target.dis_dib.header.biSizeImage= InteleavedStep * BaseRows;
			int x=0;
      toRow = new byte [RowMath.rowStride(Startwidth, 8)+100];
      int[][] oldofs = bounds.dis_runs_ptrs;
      int[] AscanRow = new int[Startwidth*4];
      int[][] newofs = new int[(Startheight+200+Startheight/2)*4][];
      for (int i1=0;i1<Startheight;i1+=BaseRows){
        if ( (i1+BaseRows)>Startheight) BaseRows=Startheight-i1;
        // The fast scaler is used only when both dimensions shrink.
        if (Startheight<bounds.dis_dib.header.biHeight && Startwidth<bounds.dis_dib.header.biWidth)
          bounds.scaler.ScaleRowsFast(bounds,Target.dis_dib,BaseRows,i1,0);
        else
          bounds.scaler.ScaleRows(bounds,Target.dis_dib,BaseRows,i1,(byte[])null,(int[])null,0,null);
        // rows of the scaled block are read from its last row upward
        offs = InteleavedStep * (BaseRows-1);            
        // buildRuns stores each target row's runs through bounds, so the new table is swapped in
        // for it.
        bounds.dis_runs_ptrs = newofs;
        for (x=0;x<BaseRows;x++){
          System.arraycopy( Target.dis_dib.dib_ptr,offs ,toRow ,0,InteleavedStep);
          RowMath.buildRuns(toRow,bounds,x+i1,Startwidth,AscanRow);
          offs-=InteleavedStep;        
        }  
        // The source runs are put back before the next block is scaled from bounds.
        bounds.dis_runs_ptrs = oldofs;        
      }
      bounds.dis_runs_ptrs = newofs;        
      for (int i1=0;i1<Startheight;i1++)        
          bounds.dis_runs_ptrs[i1]= newofs [i1];
      }
    else{
      //Tray Scaling as a whole...
      
      i=0;
      for(;i<Startheight;i++){
        // Nearest source row: with yincrement 1.5<<16, target row 3 reads row 4. Clamping keeps it
        // within dis_height.
        grx = i * yincrement >> 16;
        if (grx < 0)
          grx = 0;
        else if (grx >= bounds.dis_height)
          grx = bounds.dis_height - 1;
        //read the nearest source row
        bounds.readDibRow(data,Lrow,grx,SourceStep);
        if (bounds.dis_dib.header.biBitCount== 1)
          packBitRow(Lrow,toRow,xincrement,Startwidth);
        else if (bounds.dis_dib.header.biBitCount== 4)
          packNibbleRow(Lrow,toRow,xincrement,Startwidth);                                                                                        
        else if (bounds.dis_dib.header.biBitCount== 8) 
          copy8Row(Lrow,0,toRow,xincrement,Startwidth);
        else if (bounds.dis_dib.header.biBitCount== 16)
          convert16Row(Lrow,toRow,xincrement,Startwidth);
        else if (bounds.dis_dib.header.biBitCount== 24)
          copy24Row(Lrow,0,toRow,xincrement,Startwidth);
        else if (bounds.dis_dib.header.biBitCount== 32)
          convert32Row(Lrow,toRow,xincrement,Startwidth); 
        grx = bounds.writeDibRows(toRow, Realdata, i, InteleavedStep, Startwidth);
        if(grx<0) return grx;
        }
      }
      

    // bounds is updated in place to describe the scaled image, with cropping reset to the full
    // area.
    bounds.dis_dib.dib_ptr = Realdata;
    bounds.rowBytes=InteleavedStep;
    bounds.dis_width = Startwidth;
    bounds.dis_height = Startheight;
    bounds.dis_xsize = Startwidth;
    bounds.dis_ysize = Startheight;
    bounds.dis_crop_xs = 0;
    bounds.dis_crop_ys = 0;
    bounds.dis_crop_xe = Startwidth;
    bounds.dis_crop_ye = Startheight;
    bounds.dis_dib.header.biWidth = Startwidth;
    bounds.dis_dib.header.biHeight = Startheight;
    bounds.dis_dib.header.biSizeImage = InteleavedStep * Startheight;
    return 0;
   }

   /**
    * mask16 is the 16.16 source position. Example: step 1.5, pixel 3 reads source pixel 4, which
    * is byte 0, bit 0x08. Output bits fill from the high bit down.
    */
   static void packBitRow(byte src[], byte dst[], int xr, int width){
    int mask16 = 0;
    int mask8 = 0x80;
    int b1 = 0;
    int fraction = 0;
    int temp;
    for (int x=0;x<width;x++){
      fraction = (mask16 >>16);
      temp = 0x80 >> (fraction &0x7);
      fraction = (fraction >>3);
      if ((src[fraction] & temp)!= 0)
        dst[b1] |= mask8;
      else
        dst[b1] &= (~mask8);
      mask8 = mask8 >>1;
      if(mask8==0){
        mask8 = 0x80;
        b1++;
      }
      mask16 += xr;    
    }
   }

   /**
    * Odd source pixels are low nibbles. An even x assigns the high nibble and clears the low one,
    * so it must come before the odd x that ORs into it.
    */
   static void packNibbleRow(byte src[], byte dst[], int xr, int width){
    int mask16 = 0;
    int mask8 = 0x80;
    int b1 = 0;
    int fraction = 0;
    for (int x=0;x<width;x++){
      fraction = (mask16 >>16);
      b1= src[fraction>>1];
      if ((fraction &1)!= 0){
        if ((x &1)!=0)
          dst[x>>1] |= (byte)(b1 &0x0F);
        else
          dst[x>>1] = (byte)( (b1<<4)& 0xF0);
      } else{
        if ((x &1)!=0)
          dst[x>>1] |= (byte)( (b1>>4) &0x0F);
        else
          dst[x>>1] =(byte)( b1 & 0xF0);
        }
      mask16 += xr;    
      }
    } 

      /**
       * index is a 16.16 source position; each target pixel copies three bytes.
       */
      static void copy24Row(byte src[], int index, byte dst[], int xr, int width){
    for (int x=0,toindex=0;x<width;x++,index+=xr){
      dst[toindex++]=src[ (index>>16) * 3];
      dst[toindex++]=src[ (index>>16) * 3+1];
      dst[toindex++]=src[ (index>>16) * 3+2];
      }
    }

}
