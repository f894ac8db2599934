package Snow;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

final class ImageDecoder {
  static final int BTREE_MODE = 4;

/** decodeBands method.
 *   decode the image band by band with the run decoder selected by imageMode
 */
private static int decodeBands(
                    ImageInfo   info,
                    ByteWriter  out,
                    int         imageMode,
                    Snowbnd     b) {
  byte[]      buf = new byte[Defines.IBUFFSZ + 300];
  int         height;
  int         y = 0;            // current line
  int         bandCount = 0;
  int         bandRows;
  int         int_data = 0;

  if(buf == null)
    return -1;

  height = info.height;

  if((info.bandHeight <= 0) && (info.bandHeight != -2))
    return -1;

    /* position at the first data line */
  seekRow(out,bandCount,  info);

    /* compute 1st band size */
  if((info.bandHeight < info.height) && (info.bandHeight != -2))
    bandRows = info.bandHeight;
  else
    bandRows = height;

  while(y < height && int_data >= 0) {

        /* process ALL rows of the band */
    if(imageMode == 4)
      int_data = RunDecoder.decodeRunsA(buf, bandRows, y, info, out, b);
    else if(imageMode == 45)
      int_data = RunDecoder.decodeRunsB(buf, bandRows, y, info, out, b);
    else
      int_data = RunDecoder.decodeRuns(buf, bandRows, y, info, out, b);

    if(int_data < 0)
      break;

        /* move to the next band */
    y += bandRows;
    bandCount++;   // band index
    seekRow(out,bandCount,  info);

        /* compute next band size */
    if((height - y) > bandRows)
      bandRows = info.bandHeight;
    else
      bandRows = height - y;
  }
  buf = null;
  return(int_data);
  }



/** decodeRows method.
 *   decode **ALL** the rows from the ByteWriter, band by band,
 *   into the given bitmap
 */
private static int decodeRows(
                    ImageInfo   info,
                    ByteWriter  f,
                    Snowbnd     b) {
  byte[]  int_data = new byte[Defines.IBUFFSZ + 1000];
  int     bandCount = 0;
  int     y = 0;
  int     maxY = (info.width * info.depth * info.planes + 7) / 8;
  int     line_len;
  int     totalRows;
  int     remainingRows;
  int     rowCount = 0;

  if(int_data == null) {
    return -1;
  }

  totalRows = info.height;

  if(info.compression == 2) {
        /* one set of rows per plane */
    if(info.planes == 3)
      totalRows *= 3;
    if(info.planes == 4)
      totalRows *= 4;
    maxY = (info.width * info.depth + 7) / 8;
  }

  byte[]  in;
  if(info.depth == 1)
    in = new byte[ maxY * 10 ];
  else
    in = new byte[ maxY * 4 ];
  if(in== null) {
    return -1;
  }

    /* position to the first data line */
  seekRow(f,bandCount,  info);

    /* Compute remaining rows to handle */
  remainingRows = BandReader.countRows(info);
  if (remainingRows < 0)
    return(remainingRows);

    /* compute a reasonable size band */
  if(info.bandHeight >= info.height)
    line_len = totalRows;
  else if(info.bandHeight > 0)
    line_len = info.bandHeight;
  else
    return -1;

  while(y < totalRows) {
        /* process ALL rows of image band */
    BandReader.readBand(f,int_data, y,maxY,in,line_len,b, info);
    int result = 0;

    if(result < 0 && line_len != info.bandHeight) { // last band
      in = null;
      int_data = null;
      return result;
    }
        /* move position at next band */
    y += line_len;
    rowCount += line_len;

        /* wrap around at the end of image */
    if(rowCount == info.height)
      rowCount = 0;

    bandCount++;

    if(y < totalRows)
      seekRow(f,bandCount,  info);
	/* Compute size of next band */
    if((info.height - rowCount) > line_len)
      line_len = info.bandHeight;
    else
      line_len = info.height - rowCount;
  }

  in = null;
  int_data = null;
  return(0);
}

/*****
  read the band offsets table, then decompress each band
  and copy its rows into the given bitmap
*/
private static int buildOffsets(
                    ImageInfo   info,
                    ByteWriter  f,
                    Snowbnd     b,
                    int         saveOffsets) {

  int            source_Segment_Size = 0;
  int            y = 0;
  int[]     offsetsTable;
  int            bandCount = 0;       // index of current band
  int         maxY = 0;
  int         scanLine = 0;

  if(info.bandHeight <= 0 || info.height < 0)
    return -1;

  /*  build a table of offsets with their associated bandHeight */
   source_Segment_Size = (info.height + info.bandHeight -1) /
            info.bandHeight;
  offsetsTable = new int[ (source_Segment_Size*4)+1000 ];

    /* Computes offsets for each band of decoded image */
    f.seek(info.baseOffset + info.dataOffset,0);

  if(info.format == 3) {
    for(int i=0; i < source_Segment_Size; i++) {
      offsetsTable[i] = packWord(f.flags(), (short) saveOffsets) & 0xffff;
    }
  } else {
    for(int i=0; i < source_Segment_Size; i++) {
      offsetsTable[i] = packWord(f.position(), (short) saveOffsets);
    }
  }

  Snowbnd   tmpb = new Snowbnd();
  maxY = info.height;

  int in_len = ((info.width * info.depth * info.planes +7) / 8);
  byte[]  in = new byte[ RasterLength.readLength(
								info.width, info.depth * info.planes) + 10];


    /* position to the first data line */
  y = 0;  /* Current OutputLine Index for global bounds */
  seekRow(f,bandCount,  info);

    /* compute a reasonable sized band */
  if(info.bandHeight >= info.height)
     scanLine = maxY;
   else
     scanLine = info.bandHeight;

  while(y < maxY) {
    if(info.mode == 2)
      info.flags |= 0x80000000;
    if(info.flags != 0)
      FlagAdjuster.adjust(info.flags, f);

    if(offsetsTable[bandCount] < 0 ||
       offsetsTable[bandCount] > Integer.MAX_VALUE - 1000)
      return -1;

    byte[]   segment = new byte[
               offsetsTable[bandCount] + 1000 ];
    f.read(segment, 0, offsetsTable[bandCount]);

    if(tmpb.IMG_decompress_bitmap(new DataInputStream(new ByteArrayInputStream(segment)), 0) >= 0)
    {
      for(int k=0;k<scanLine;k++)  {
        tmpb.IMGLOW_get_raster(k, in);

		/*  Output Data Band into global bounds for later use */
         b.IMGLOW_put_raster((k + y), in);
      }
   }

        /* move to the next band */
    y += scanLine;
    bandCount++;        /* index of current band */

    seekRow(f,bandCount,  info);

    if((maxY - y) > scanLine) {
	scanLine = info.bandHeight;
    } else
      scanLine = maxY - y;
  }
    return(0);
}
}
