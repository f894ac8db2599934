/*
 * Decodes ASCII85 text and PackBits run-length data into newly allocated byte arrays. Both methods
 * take the input length from romSize[0] and write the decoded length back into it, so the returned
 * array is usually longer than its valid content. decodeAscii85 first removes CR and LF bytes in
 * place, which changes the caller's array.
 */
package Snow;

/**
 *
 * Ascii85PackBitsCodec.java    Pack bits and ascii85 codec routines
 */

final class Ascii85PackBitsCodec
{


   static final byte[]
   decodeAscii85( byte[] data, int[] romSize )
   {
     byte[] buff;
     int i;
     int len, plen, idx, precision;

      // Capacity estimate with a floor of 2000 bytes.
      len = romSize[0] * 10 + 2000;
      if( len < 2000 ) {
         len = 2000;
      }
      buff = new byte[len];
      if( buff == null ) {
         return null;
      }

      // drop line breaks
      int end = Math.min( romSize[0], data.length );
      for( idx = 0, i = 0; i < end; ++i ) {
           if (data[i] != '\r' && data[i] != '\n') {
            data[idx++] = data[i];
        }
      }

      // From here romSize[0] is the compacted length and bounds all further reads.
      romSize[0] = idx;
      for( plen = 0, i = 0; i < romSize[0]; ) {
         // skip blanks and control characters
         for(; i < romSize[0] && 0x21 > (data[i] & 0xff); i++)
            ;
         if( i >= romSize[0] ) {
            break;
         }
         if( data[i] != 0x7a ) {
            // A final group of fewer than five characters is dropped.
            if( i + 5 > romSize[0] ) {
               break;
            }
            // Base-85 value of five characters, each offset by 0x21; "!!!!#" gives 2, written as
            // bytes 0,0,0,2.
            precision = ((data[i++] & 0xff) - 0x21) * 52200625 +
                        ((data[i++] & 0xff) - 0x21) *   614125 +
                        ((data[i++] & 0xff) - 0x21) *     7225 +
                        ((data[i++] & 0xff) - 0x21) *       85 +
                        ((data[i++] & 0xff) - 0x21);
         } else {
            // 'z' stands for four zero bytes
            precision = 0;
            i++;
         }
         // Written most significant byte first.
         buff[plen++] = (byte)(precision >> 24);
         buff[plen++] = (byte)(precision >> 16);
         buff[plen++] = (byte)(precision >>  8);
         buff[plen++] = (byte) precision;
      }
       romSize[0] = plen;
       return buff;
   }

   static final byte[]
   decodePackBits( byte[] data, int[] romSize )
   {
      int i,j;
      int k, len, ct, nextIdx;
      byte[] buff;

      len = romSize[0] * 4 + 2000;
      if( len < 2000 ) {
         len = 2000;
      }
      buff = new byte[len];
      if( buff == null ) {
         return null;
      }

      int end = Math.min( romSize[0], data.length );
      for( i = 0, nextIdx = 0; i < end; ) {
         k = data[i++] &0xff;
         if (k >= 128) {
            // A header of exactly 128 ends decoding.
            if (k <= 128) {
               break;
            }
            // repeat run
            if( i >= end ) {
               break;
            }
            ct = data[i++] &0xff;
            // Repeat count is 257 minus the header: 0xFE gives 3 copies, 0x81 gives 128.
            k = (k ^ 0xff) + 2;
            for( j = 0; j < k; j++ ) {
               buff[nextIdx++] = (byte) ct;
            }
         } else {
            // literal run
            k++;
            if( i + k > end ) {
               break;
            }
            for( j = 0; j < k; j++ ) {
               buff[nextIdx++] = data[i++];
            }
         }
         // A run writes at most 128 bytes, so growing by 20000 whenever fewer than 300 remain
         // keeps the next run in bounds.
         if (nextIdx + 300 > len) {
			byte str[]= new byte[ len + 20000];
			System.arraycopy(buff, 0, str , 0, len);

            len += 20000;
            buff = str;
         }
      }
      romSize[0] = nextIdx;
      return buff;
   }

}
