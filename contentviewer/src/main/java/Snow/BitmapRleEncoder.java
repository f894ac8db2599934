package Snow;

/**
 *
 * BitmapRleEncoder.java    run length encoding of bitmap output
 *
 */

final class BitmapRleEncoder
{
   /**
    ** Writes out image in given stream using run length encoding.
    ** Invert bytecode of resulting file.
    ** @param  out         the stream to which the data is appended.
    ** @param  hdr         The DIB header information.
    ** @param  bs          the source from which the pixel rows are read.
    ** @return             zero if success,  less then zero otherwise.
    */
   static int
   encode( PrinterStream out,  Dib hdr, Snowbnd bs )
   {
      int newSize,align,used,len;
      byte data[];
      byte buffer[] = new byte[100];

      newSize = DibUtil.rowBytes(hdr.header.biWidth, hdr.header.biBitCount);
      align = (hdr.header.biWidth+7) / 8;

      data = new byte[newSize + 100];
      if( data == null ) {
          return -1;
      }

      String str =  new String("");
      int rx = hdr.header.biXPelsPerMeter;
      // the resolution is only written for the supported values
      if( 75  == rx ||
          100 == rx ||
          150 == rx ||
          200 == rx ||
          600 == rx ) {
         str = str.concat(
             "" +
             hdr.header.biXPelsPerMeter + 
             ""   +
             ""   +
             hdr.header.biXPelsPerMeter + 
             ""   +
             ""
         );
      }
      else {
         str = str.concat( "");
      }

      if( null != out.currentJob && null == out.portNumber ) {
         out.sendControl(0,2);
      }

      str.getBytes(0,str.length(),buffer,0);
      out.safeAppend(buffer,0,str.length());

      str = new String( "" );
      str.getBytes( 0, str.length(), buffer, 0 );
      out.safeAppend( buffer, 0, str.length() );

      for(int i=0;i<hdr.header.biHeight;i++) {
         // load next line of data
         used = bs.getPixelData(data,i,newSize);
         if( used < 0 ) {
            return used;
         }
         len = encodeRow(out,data,align);
         if( len < 0 ) {
            return -9;
         }
         if( out.status < 0 ) {
            return -9;
         }
      }

      str = new String("");
      str.getBytes( 0,str.length(), buffer, 0 );
      out.safeAppend(buffer,0,str.length());

      String form = new String("\f");
      form.getBytes( 0,form.length(), data, 0 );
      out.safeAppend(data,0,form.length());
      return 0;
   }


   // Writes out line of image in given stream using RLE encoding;
   // the data bytes are written inverted.
   //
   static final int
   encodeRow( PrinterStream out, byte[] data, int len )
   {
      int o,n,c;
      byte i1[] = new byte[100];
      byte out1[];

      if( i1 == null ) {
          return -1;
      }

      out1 = new byte[len*6];
      if( out1 == null ) {
          return -1;
      }

      n = 0;
      int i = 0;
      while( i < len ) {
        byte b = data[i];
        if( b != data[i+1] ) {  // novel
            // out 1: number of novel bytes to follow - 1
            o = n++;
            c = 0;
            for( ; data[ i ] != data[ i + 1 ] && i < len && c < 127; i++ ) {
                c++;
                out1[ n++ ] = ( byte ) ( data[ i ] ^ 0xFF );
            }
            out1[ o ] = ( byte ) ( c - 1 );
        } else if( b == data[i+2] && i < len - 3 ) { // long repeat
            // out 1: inverted (repeats - 2)
            //     2: byte to repeat
            c = 1;
            i++;
            for( ; b == data[ i ] && i < len && c < 127; c++, i++ ) {
            }
            out1[ n++ ] = ( byte ) ( c - 2 ^ 0xFF );
            out1[ n++ ] = ( byte ) ( b ^ 0xFF );
        } else {  // short repeat, written as novel bytes
            o = n++;
            out1[ n++ ] = ( byte ) ( data[ i ] ^ 0xFF );
            i++;
            c = 1;
            for( ; data[ i ] != data[ i + 1 ] && i < len && c < 127; i++ ) {
                c++;
                out1[ n++ ] = ( byte ) ( data[ i ] ^ 0xFF );
            }
            out1[ o ] = ( byte ) ( c - 1 );
        }
      } // while

      String s1 = new String( "" + n + "" );
      s1.getBytes( 0,s1.length(), i1, 0 );
      out.safeAppend( i1, 0, s1.length() );
      if( out.safeAppend( out1, 0, n ) != n )  {
         return -9;
      }
      return 0;

   }


} // class
