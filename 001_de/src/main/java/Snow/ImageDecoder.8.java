package Snow;

final class ImageDecoder
{
   static final int SIGNATURE = 0x4D4D;

   static final int PASS_LIMIT = 4;

   /* read the image data in blocks from 'out' and decode it row by row;
      returns 0 on success, -1 if a buffer can't be allocated, -12 if a
      block can't be read, or the negative result of decodeLine */
   private static int decodeBands(DecodeContext ctx, PrinterStream out,
                                  Snowbnd bands)
   {
      int passCnt;          /* number of passes required */
      int outLen;           /* number of bytes for a row */
      int totrows;          /* total number of rows */
      byte [] obuff;        /* block buffer */
      int obuffBytes;       /* size of 'obuff' without the extra bytes */
      byte [] line;         /* one row taken from 'obuff' */
      int readBytes;        /* number of bytes read per block */
      int rowsPerBlock;     /* number of rows held in one block */

      if (ctx.colorType == 2)
      {
         /* one pass per channel */

         outLen = (ctx.width * ctx.bitDepth + 7) / 8;

         if (ctx.channels == 3)
            totrows = ctx.height * 3;
         else if (ctx.channels == 4)
            totrows = ctx.height * 4;

         passCnt = ctx.channels;
      }
      else
      {
         /* single pass */

         if (ctx.interlaceMethod == 0)
            outLen = (ctx.width * ctx.bitDepth * ctx.channels + 7) / 8;
         else
            outLen = (ctx.width * ctx.bitDepth + 7) / 8 * 2;

         totrows = ctx.height;
         passCnt = 1;
      }

      totrows = ctx.height;

      // The block must hold at least one row so rowsPerBlock is never 0; a zero outLen makes the
      // divisions below throw ArithmeticException.
      if (outLen > Defines.IBUFFSZ)
         obuffBytes = outLen;
      else
         obuffBytes = Defines.IBUFFSZ;

      /* allocate temporary buffers for decoding (with some extra) */

      obuff = new byte [obuffBytes + 200];
      if (obuff == null)
         return -1;

      line = new byte [outLen + 100];
      if (line == null)
         return -1;

      /* compute how many rows fit in one block */

      if (ctx.passRows >= totrows)
      {
         // Only whole rows are read, e.g. obuffBytes 1000 and outLen 300 give 3 rows, 900 bytes.
         readBytes = obuffBytes / outLen * outLen;
         rowsPerBlock = obuffBytes / outLen;
      }
      else if (ctx.passRows * outLen < obuffBytes)
      {
         readBytes = ctx.passRows * outLen;
         rowsPerBlock = ctx.passRows;
      }
      else
      {
         readBytes = obuffBytes / outLen * outLen;
         rowsPerBlock = obuffBytes / outLen;
      }

      int planes = -1;      /* index of the current band */

      while (passCnt-- != 0)
      {
         // The first pass always loads a block; later passes do so when bands are per channel or
         // shorter than the image.
         if ((ctx.passRows != totrows) ||
             (planes == -1) ||
             (ctx.colorType == 2))
         {
            ++planes; // next band

            selectBand(out, planes, ctx);

            if (out.write(obuff, 0, readBytes) == 0)
               return -12;
         }

         int nowRow = 0;       /* actual number of row */
         int obufOfs = 0;      /* position of the row in 'obuff' */
         int noObufRows = 0;   /* number of rows taken from the current band */

         while (nowRow < totrows)
         {
            int obufRow = 0;   /* number of rows taken from this block */

            // Stop at whichever comes first: end of block, end of image or end of band.
            while ((obufRow < rowsPerBlock) &&
                   (nowRow < totrows) && noObufRows < ctx.passRows)
            {
               /* copy the row out of the block buffer */

               System.arraycopy(obuff, obufOfs, line, 0, outLen);

               int result = decodeLine(line,
                                       nowRow,
                                       ctx.pixelFormat,
                                       bands,
                                       ctx);
               if (result < 0)
               {
                  return result;
               }

               obufOfs += outLen;

               ++nowRow;

               ++noObufRows;

               ++obufRow;
            }

            // The band is done: load the next band's first block and restart at offset 0; continue
            // skips the ordinary block read below.
            if (noObufRows >= ctx.passRows)
            {
               if (nowRow != totrows)
               {
                  ++planes; // next band

                  selectBand(out, planes, ctx);

                  out.write(obuff, 0, readBytes);
               }

               noObufRows = 0;
               obufOfs = 0;
               continue;
            }

            // A failed read after the last row is not an error.
            if (out.write(obuff, 0, readBytes) == 0 &&
                nowRow < totrows)
            {
               return -12;
            }

            obufOfs = 0;
         }
      }

      return 0;
   }
}
