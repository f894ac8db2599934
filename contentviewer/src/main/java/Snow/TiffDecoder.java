/*
 * Reads TIFF images from a PrinterStream and writes their rows into a Snowbnd bitmap. decode reads
 * the header, walks the chain of directories up to the one wanted and fills an ImageInfo through
 * readEntries, the headerSize byte-order helpers and parseEntries. It then builds the DIB header
 * and palette with fillHeader and readPalette, and hands the strips to a decoder chosen by the
 * compression value: decodeBands, decodePackBits, decodeRows, decodeStrips, buildOffsets or the
 * JPEG readers. Each decoder moves between strips with writeValue and passes every row to the
 * row-level decode, which converts the pixels before Snowbnd.process takes them. Separate colour
 * planes go first to a temporary file, and decode merges them once all rows are read; countPages
 * and readImage walk the same directory chain for other callers.
 */
package Snow;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.RandomAccessFile;

/** Constants for reading TIFF images. */
final class TiffDecoder {

	static final int LARGE_LIMIT = 8000;

	// Byte order markers ("II" and "MM")
	static final int INTEL_BYTE_ORDER = 18761;
	static final int MOTOROLA_BYTE_ORDER = 19789;

	// TIFF field types
	static final int TYPE_BYTE = 1;
	static final int TYPE_ASCII = 2;
	static final int TYPE_SHORT = 3;
	static final int TYPE_LONG = 4;
	static final int TYPE_RATIONAL = 5;

	// Compression schemes
	static final int COMPRESSION_NONE = 1;
	static final int COMPRESSION_CCITT_RLE = 2;
	static final int COMPRESSION_CCITT_T4 = 3;
	static final int MINUS = 45;
	static final int COMPRESSION_CCITT_T6 = 4;
	static final int COMPRESSION_LZW = 5;
	static final int COMPRESSION_PACKBITS = 32773;
	static final int COMPRESSION_OJPEG = 6;
	static final int COMPRESSION_JPEG = 7;
	static final int EXTENDED_CODE_32010 = 32010;
	static final int EXTENDED_CODE_32008 = 32008;
	static final int EXTENDED_CODE_32777 = 32777;
	static final int MEDIUM_LIMIT = 4000;
	static final int COMPRESSION_JBIG = 34661;
	static final int SMALL_LIMIT = 200;
	static final int EXCLAMATION = 33;
	static final int QUOTE = 34;
	static final int HASH = 35;

	// Photometric interpretations
	static final int PHOTOMETRIC_WHITE_IS_ZERO = 0;
	static final int PHOTOMETRIC_BLACK_IS_ZERO = 1;
	static final int PHOTOMETRIC_RGB = 2;
	static final int PHOTOMETRIC_PALETTE = 3;
	static final int PHOTOMETRIC_TRANSPARENCY_MASK = 4;
	static final int PHOTOMETRIC_SEPARATED = 5;
	static final int PHOTOMETRIC_YCBCR = 6;
	static final int PHOTOMETRIC_CIELAB = 8;

	static final int STATE_ZERO = 0;
	static final int STATE_ONE = 1;
	static final int STATE_TWO = 2;
	static final int STATE_THREE = 3;
	static final int ERROR_ONE = -1;
	static final int ERROR_TWO = -2;
	static final int ERROR_THREE = -3;
	static final int STATE_FOUR = 4;
	static final int STATE_FIVE = 5;

	static final int FIRST_FLAG=1;
	static final int SECOND_FLAG=1;
	static final int THIRD_FLAG=1;
	static final int FIRST_PAIR_HIGH=3;
	static final int FIRST_PAIR_LOW=2;
	static final int SECOND_PAIR_HIGH=3;
	static final int SECOND_PAIR_LOW=2;
	static final int THIRD_PAIR_HIGH=3;
	static final int THIRD_PAIR_LOW=2;

	// TIFF tags
	static final int TAG_NEW_SUBFILE_TYPE=254;
	static final int TAG_SUBFILE_TYPE=255;
	static final int TAG_IMAGE_WIDTH=256;
	static final int TAG_IMAGE_LENGTH=257;
	static final int TAG_BITS_PER_SAMPLE=258;
	static final int TAG_COMPRESSION=259;
	static final int TAG_PHOTOMETRIC_INTERPRETATION=262;
	static final int TAG_THRESHHOLDING=263;
	static final int TAG_CELL_WIDTH=264;
	static final int TAG_CELL_LENGTH=265;
	static final int TAG_FILL_ORDER=266;
	static final int TAG_DOCUMENT_NAME=269;
	static final int TAG_IMAGE_DESCRIPTION=270;
	static final int TAG_MAKE=271;
	static final int TAG_MODEL=272;
	static final int TAG_STRIP_OFFSETS=273;
	static final int TAG_ORIENTATION=274;
	static final int TAG_SAMPLES_PER_PIXEL=277;
	static final int TAG_ROWS_PER_STRIP=278;
	static final int TAG_STRIP_BYTE_COUNTS=279;
	static final int TAG_MIN_SAMPLE_VALUE=280;
	static final int TAG_MAX_SAMPLE_VALUE=281;
	static final int TAG_X_RESOLUTION=282;
	static final int TAG_Y_RESOLUTION=283;
	static final int TAG_PLANAR_CONFIGURATION=284;
	static final int TAG_PAGE_NAME=285;
	static final int TAG_X_POSITION=286;
	static final int TAG_Y_POSITION=287;
	static final int TAG_FREE_OFFSETS=288;
	static final int TAG_FREE_BYTE_COUNTS=289;
	static final int TAG_GRAY_RESPONSE_UNIT=290;
	static final int TAG_GRAY_RESPONSE_CURVE=291;
	static final int TAG_T4_OPTIONS=292;
	static final int TAG_T6_OPTIONS=293;
	static final int TAG_RESOLUTION_UNIT=296;
	static final int TAG_PAGE_NUMBER=297;
	static final int TAG_TRANSFER_FUNCTION=301;
	static final int TAG_SOFTWARE=305;
	static final int TAG_DATE_TIME=306;


    static final int TAG_315 = 315;

    static final int TAG_316 = 316;

    static final int TAG_317 = 317;

    static final int TAG_318 = 318;

    static final int TAG_319 = 319;

    static final int TAG_320 = 320;

    static final int TAG_322 = 322;

    static final int TAG_323 = 323;

    static final int TAG_324 = 324;

    static final int TAG_347 = 347;

    static final int TAG_513 = 513;

    static final int TAG_514 = 514;

    static final int TAG_515 = 515;

    static final int TAG_519 = 519;

    static final int TAG_520 = 520;

    static final int TAG_521 = 521;

    static final int TAG_530 = 530;

    static final double SCALE = 1.8d;

    static byte[] pendingBytes = null;

    static byte[] pixelBuffer = null;

    static int mode = 1;

// Decodes one TIFF image directory into the display bitmap of a Snowbnd.
  static final int NEWSUBFILETYPE_MASK           = 0x000004;

    /**
     * decode checks the header's byte order against these two marks.
     */
    static final int LITTLE_ENDIAN_MARK         = 0x4949;
    static final int BIG_ENDIAN_MARK            = 0x4D4D;


    // With the high bit of ifdOffset set, the image starts at the stream's current
    // position and the low 16 bits select which directory is decoded.
    static final int decode ( int               ifdOffset,  // offset where directory stored
                        Snowbnd          bandSource,
                        PrinterStream       ps )
    {
    int			i;
    short		mark;
    // Collects the tags of each directory that is parsed, and holds the base offset that every
    // file offset is added to.
    ImageInfo		dctx;
    TiffHeader		header = new TiffHeader();
    IfdEntry[]		dire_ptr;
    int			status;
    int			first;
    int			nextOffset;

    dctx = new ImageInfo( );
    dctx.scratch = null;

    // The decoded TIFF may sit inside a larger stream, so all its offsets are relative to this
    // base. For example, 0x80000002 decodes the third directory (first = 2) of a TIFF that starts
    // at the current position.
    if ( ( ifdOffset & 0x80000000 ) != 0 )
    {
        first = ifdOffset & 0xffff;
        dctx.ifdOffset = ps.seek( 0, 1);
    }
    else
    {
        // Without the high bit the value is the absolute start of the TIFF, and the first
        // directory is decoded.
        dctx.ifdOffset = ifdOffset & 0x7fffffff;
        first = 0;
    }
    ps.seek( dctx.ifdOffset, 0);

    header.byteOrder = ps.readShort( );
    header.magic = ps.readShort( );
    header.ifdOffset = ps.readInt( );

    // Only the offset is converted. The byte-order field itself needs no conversion (see the
    // marker constants above).
    header.ifdOffset = headerSize( header.ifdOffset, header.byteOrder);

    // A header whose first two bytes are neither "II" nor "MM" gives -7.
    if ( header.byteOrder != BIG_ENDIAN_MARK  &&  header.byteOrder != LITTLE_ENDIAN_MARK)
        return  -7;

    // Moves to the first directory and reads its entry count. A count above 550 gives -3 before
    // any entry array is built.
    ps.seek(header.ifdOffset+dctx.ifdOffset,0);
    mark = ps.readShort( );
    if ( ps.status < 0)
        return  -3;

    short n = headerSize( mark, header.byteOrder);
    if ( n > 550 )
        return  -3;

    dctx.byteOrder = header.byteOrder;

    // The array has at least 320 slots, so one array can hold every later directory of the chain,
    // whose counts are accepted only up to 300.
    dire_ptr = new IfdEntry[ Math.max( n, 300 ) + 20 ];
    for ( i = 0; i < dire_ptr.length; i++ ) 
    {
        dire_ptr[ i ] = new IfdEntry( );
        if ( dire_ptr[ i ] == null )
            return -1;
    }
    i = 0;
    // Each pass reads n 12-byte entries, then the next-directory offset that follows them,
    // converts the entries to native order and parses them. It then reads the entry count of the
    // next directory. parseEntries resets dctx each time, so only the values of the last directory
    // parsed remain. i counts the directories parsed, so first = 2 parses directories 0, 1 and 2
    // and stops with i = 3.
    do
    {
        readEntries( ps, dire_ptr, n);
        // readEntries leaves the stream just after the entries, which is where the 4-byte offset
        // of the next directory lies.
        nextOffset = headerSize( ps.readInt( ), header.byteOrder);
        headerSize( dire_ptr, header.byteOrder, n);
        parseEntries( dire_ptr, dctx, header.byteOrder, n, ps);
        ps.seek( nextOffset + dctx.ifdOffset, 0);
        n = headerSize( ps.readShort( ), header.byteOrder);

        // A following directory whose count is outside 5..300 ends the chain, so it is never
        // parsed.
        if ( n < 5 || n > 300 )
            nextOffset = 0;
        i++;
        
    }while ( nextOffset != 0 && i <= first );

    // When a later directory was asked for but the chain ended first, -11 is returned. For
    // example, with first = 3 and two directories, the loop stops with i = 2, and i - 1 = 1 is not
    // 3.
    if ( dctx.subFileType != 0)
        dctx.subFileType = first;
    else if ( first != 0 && i - 1 != first) 
    {
        if ( dctx.scratch != null)
            dctx.scratch = null;
        return -11;
    }

    // Chooses the strip path: compression 7 whose strips are shorter than the image, or any other
    // compression (6 only with dctx.planar set) when no JPEG offset (tag 513) was found. Every
    // other case skips to the JPEG path after this block.
    if ( ( dctx.compression == 7 && dctx.bandHeight < dctx.height )
            ||
            ( dctx.compression != 7 &&
            ( dctx.compression != 6 || dctx.planar != 0 ) &&
            dctx.jpegOffset == 0 ) )
    {
        Dib	dib;

        dib = new Dib( );
        if ( dib == null ) 
        {
            dctx.scratch = null;
            return -1;
        }
        dib.header = new Dib_Head( );
        if ( dib.header == null ) 
        {
            return -1;
        }
        fillHeader( dctx, dib.header);
        // Images of fewer than 24 bits get a palette of 2^bitCount entries, for example 256
        // entries for 8 bits.
        if ( dib.header.biBitCount < 24 ) 
        {
            dib.pRgb = new Rgbquad[ 1 << dib.header.biBitCount ];

            for ( i = 0; i < 1 << dib.header.biBitCount; i++ )
                dib.pRgb[ i ] = new Rgbquad( );
        }
        // A palette is read only when there is a colour-map tag and the photometric value is 3.
        // Otherwise one-bit four-channel images get the "dither" format and other images below 24
        // bits get the "tiff" format.
        if ( dctx.colorMap != 0 && dctx.photometric == 3) 
        {
            readPalette( dctx.colorMap, dib, ps, dctx);
        }
	        else 
	        {
	            if ( dctx.channels == 4 && dctx.bitDepth == 1 )
	            {
	                DibUtil.setFormat( dib, "dither");
	            }
	            else 
	            {
	                if ( dib.header.biBitCount < 24 )
	                    DibUtil.setFormat( dib, "tiff");
	            }
	        }
        int	n1;

        // The destination bitmap must be ready before any decoder writes rows. A negative status
        // from prepare is returned as it is.
        status = bandSource.prepare( dib);
        if ( status < 0 ) 
        {
            dctx.scratch = null;
            dib = null;
            return status;
        }
        // Compressions 32010 and 32008 decode nothing here and end with -7.
        if ( dctx.compression != 32010 && dctx.compression != 32008 )
        {
        // With separate planes, the row-level decode writes each row to this file in the working
        // directory instead of to the bitmap. If the file cannot be opened, decode returns -6.
        if ( dctx.planarConfiguration == 2)
        {
            try
            {
                dctx.tempFile = new RandomAccessFile("snowjava.tmp", "rw");
            }
            catch ( IOException iox )
            {
                dctx.scratch = null;
                dib = null;
                return -6;
            }
        }
        // Dispatches on the compression value. 1 goes to the block reader. 32773 goes to the
        // PackBits decoder. 2, 3, 4 and 45 go to the run decoders. 5 goes to decodeRows. 34661, 9
        // and 32780 go to the inflate-based decodeStrips. 32777 goes to the JPEG reader at the
        // first strip. 6 and 7 go to buildOffsets. Any other value gives -27.
        if ( dctx.compression == 1 )
            n1 = decodeBands( dctx, ps, bandSource);
        else if ( dctx.compression == 32773 )
            n1 = decodePackBits( dctx, ps, bandSource);
        else if ( dctx.compression == 2 )
            n1 = decodeBands( dctx, ps, dctx.compression, bandSource);
        else if ( dctx.compression == 3 )
            n1 = decodeBands( dctx, ps, dctx.compression, bandSource);
        else if ( dctx.compression == 4 )
            n1 = decodeBands( dctx, ps, dctx.compression, bandSource);
        else if ( dctx.compression == 45 )
            n1 = decodeBands( dctx, ps, dctx.compression, bandSource);
        else if ( dctx.compression == 5 )
            n1 = decodeRows( dctx, ps, bandSource);
        else if ( dctx.compression != 6 && dctx.compression != 7 )
        {
            if ( dctx.compression != 34661 && dctx.compression != 9 && dctx.compression != 32780 )
            {
                if ( dctx.compression == 32777 )
                    return ImageReaders.readJpegData( writeValue( ps, 0, dctx), bandSource, ps);
                // unsupported compression
                n1 = -27;
            }
            else
                n1 = decodeStrips( dctx, ps, bandSource);
        }
        else
            n1 = buildOffsets( dctx, ps, bandSource, header.byteOrder);

        if ( n1 < 0 ) 
        {
            dctx.scratch = null;
            dib = null;
            return n1;
        }
        // The temporary file holds one plane after another, and each plane is height rows of
        // rowStripData bytes. Row i of plane p starts at p * rowsTotalPerPlane + i * rowStripData.
        // This matches the rows the row-level decode wrote, because both use alignRowBytes(width,
        // bitDepth).
        if ( dctx.planarConfiguration == 2) 
        {
            int	rowsTotalPerPlane,
            counts;

            try
            {
                dctx.tempFile.seek( 0L);
            }
            catch ( IOException iox )
            {
                return -9;
            }

            byte[]	tmpByteCount;
            int rowStripData;
            byte[] r,
            g,
            b,
            a;

            // Sizes are checked against the int range before they are multiplied, so a damaged
            // width or depth gives -7 and does not overflow.
            if ( dctx.width < 0 || dctx.height < 0 || dctx.bitDepth < 0
                    || (long) dctx.width * dctx.bitDepth > Integer.MAX_VALUE - 64
                    || (long) dctx.width * 24 > Integer.MAX_VALUE - 64 )
            {
                dctx.scratch = null;
                closeTempFile( dctx);
                return -7;
            }

            // For example, width 10 at 8 bits gives 12 bytes per plane row (padded to a multiple
            // of 4), and the merged 24-bit row gives 30 padded to 32.
            rowStripData = alignRowBytes( dctx.width, dctx.bitDepth);
            counts = alignRowBytes( dctx.width, 24);

            if ( rowStripData < 0 || counts < 0
                    || rowStripData > Integer.MAX_VALUE - 10
                    || counts > Integer.MAX_VALUE - 100
                    || (long) rowStripData * dctx.height > Integer.MAX_VALUE )
            {
                dctx.scratch = null;
                closeTempFile( dctx);
                return -7;
            }

            rowsTotalPerPlane = rowStripData*dctx.height;
            // Each plane buffer has 10 spare bytes past one row.
            b = new byte[rowStripData+10];
            g = new byte[rowStripData+10];
            r = new byte[rowStripData+10];
            a = new byte[rowStripData+10];

            tmpByteCount = new byte[counts+100];

            // the planes lie one after another in the temporary file
            for ( i = 0; i < dctx.height; i++ ) 
            {
                try
                {
                    // The planes are read in file order into b, g, r and, for four channels, a.
                    // They are then passed to mergePlanes as r, g, b, so the third plane's sample
                    // comes first in each output pixel. Red, green and blue planes therefore give
                    // the blue-green-red order of a DIB row.
                    dctx.tempFile.seek( (long) i*rowStripData);
                    dctx.tempFile.read( b, 0, rowStripData);
                    dctx.tempFile.seek( (long) i*rowStripData+rowsTotalPerPlane);
                    dctx.tempFile.read( g, 0, rowStripData);
                    dctx.tempFile.seek( (long) i*rowStripData+rowsTotalPerPlane*2L);
                    dctx.tempFile.read( r, 0, rowStripData);
                    if ( dctx.channels == 4 ) 
                    {
                        dctx.tempFile.seek( (long) i*rowStripData+rowsTotalPerPlane*3L);
                        dctx.tempFile.read( a, 0, rowStripData);
                    }
                }
                catch ( IOException iox )
                {
                    return -9;
                }
                mergePlanes( dctx, tmpByteCount, r, g, b, a);
                // The merged row i goes to the bitmap. A negative status closes the temporary file
                // and is returned.
                status = bandSource.store( tmpByteCount, i, counts);
                if ( status < 0 ) 
                {
                    dctx.scratch = null;
                    tmpByteCount = null;
                    try
                    {
                        dctx.tempFile.close();
                    }
                    catch ( IOException iox1 )
                    {
                    }
                    return status;
                }
            }
            tmpByteCount = null;
            try
            {
                dctx.tempFile.close();
            }
            catch ( IOException iox1 )
            {
            }
            r = b = g = a = null;
        }
        dctx.scratch = null;
        dctx.scratch = null;
        dctx.workBuffer = null;
        dib = null;
        // status holds the result of prepare, or of the last store when planes were merged.
        if ( status < 0 )
            return status;
        return 0;
        }
        return -7;
    }
    // JPEG path: the stream moves to the JPEG interchange offset from tag 513, relative to the
    // TIFF base.
    ps.seek( dctx.jpegOffset + dctx.ifdOffset, 0);

    if ( dctx.bandHeight != dctx.height )
    {
        ImageReaders.release( dctx.bandHeight);
    }
    // When tag 347 was present, the shared JPEG tables at that offset are read before the image
    // data.
    if ( dctx.jpegTables != 0 )
        ImageReaders.readTables( dctx.jpegTables, ps);

    int	a;

    // -40 is the JPEG start-of-image marker 0xFFD8
    a = ps.readShort();
    if ( a == -40 )
        a = ImageReaders.readJpegData(dctx.jpegOffset + dctx.ifdOffset, bandSource, ps);
    else 
    {
        // When no start-of-image marker is found at the tag-513 offset, the first strip is
        // checked. A marker there makes decoding start at the strip offset; otherwise decoding
        // falls back to the tag-513 offset.
        writeValue( ps, 0, dctx);
        a = ps.readShort();
        if ( a == -40 )
            a = ImageReaders.readJpegData(writeValue( ps, 0, dctx) + dctx.ifdOffset, bandSource, ps);
        else
            a = ImageReaders.readJpegData(dctx.jpegOffset + dctx.ifdOffset, bandSource, ps);

    }
    if ( dctx.scratch != null)
        dctx.scratch = null;
    ImageReaders.release( 0);

    // The resolution from tags 282 and 283 is copied onto the display bitmap after the JPEG reader
    // has built it.
    bandSource.dis_dib.header.biXPelsPerMeter = dctx.xResolution;
    bandSource.dis_dib.header.biYPelsPerMeter = dctx.yResolution;
    return a;
}

    /**
     * Closes the temporary plane file. An IOException from close is ignored, because the caller is
     * already returning an error.
     */
    private static void closeTempFile ( ImageInfo dctx )
    {
        try
        {
            dctx.tempFile.close();
        }
        catch ( IOException iox1 )
        {
        }
    }


	static final int ENTRY_LENGTH = 4;

	// 0x4D4D is the "MM" (big-endian) byte-order mark, 0x4949 the "II" (little-endian) one

	static final int headerSize(int short2, short endian) {
		if (endian == 0x4D4D)
			return short2;
		else
			return DibUtil.fromLittleEndian(short2);
	}

	/**
	 * The same conversion in place over the first length ints of the array.
	 */
	private static void headerSize(int[] ary, short endian, int length) {
		// convert an array of int to big-endian in place (if needed)
		if (endian == 0x4D4D)
			return; // big-endian, so leave unchanged
		for (int i = 0; i < length; i++)
			ary[i] = DibUtil.fromLittleEndian(ary[i]);
		return;
	}

	static final short headerSize(short short2, short endian) {
		if (endian == 0x4D4D)
			return short2;
		else return DibUtil.fromLittleEndian(short2);
	}

	static final void headerSize(short[] ary, short endian, int length) {
		if (endian == 0x4D4D)
			return;
		for (int i = 0; i < length; i++)
			ary[i] = DibUtil.fromLittleEndian(ary[i]);
	}

	/**
	 * Converts entries read from an "II" file; "MM" entries stay as read. Tag, type and count are
	 * always converted. The value word holds the values themselves when they fit in four bytes: up
	 * to 4 bytes (type 1) or up to 2 shorts (type 3). In those cases each 16-bit half is converted
	 * on its own, so the halves keep their places; a whole-word swap would exchange them. The
	 * first value therefore stays in the upper half, where readEntryValue and writeValue take it.
	 */
	static void headerSize(IfdEntry[] ifds, short endian, short numEntries) {
		short[] swapBuffer = new short[2];
		if (endian == 0x4949) {
			for (int i = 0; i < numEntries; i++) {
				ifds[i].tag = headerSize(ifds[i].tag, endian);
				ifds[i].type = headerSize(ifds[i].type, endian);
				ifds[i].count = headerSize(ifds[i].count, endian);

				switch (ifds[i].type) {
				default:
					// needs to be swapped since it's not changed below
					ifds[i].valueOffset = 
						headerSize(ifds[i].valueOffset, endian);
					break;
					// now the special cases that need to be treated in pairs
				case 1:
					if (ifds[i].count > 4) {
						ifds[i].valueOffset =headerSize(ifds[i].valueOffset, endian);
					}
					else {
						// there are between 1 and 4 bytes to swap
						// breaking up value offset into its two 16-bit halves
						swapBuffer[0] =(short) ((ifds[i].valueOffset >> 16) & 0xffff);
						swapBuffer[1] =(short) (ifds[i].valueOffset & 0xffff);

						headerSize(swapBuffer, endian, 2);
						ifds[i].valueOffset = swapBuffer[0] & 0xffff;
						ifds[i].valueOffset = ((ifds[i].valueOffset << 16) & 0xffff0000)
							| (swapBuffer[1] & 0xffff);
					}
					break;
				case 3: // short to swap
					// Three or more shorts do not fit in the word, so it holds an offset and is
					// converted as one 32-bit value.
					if (ifds[i].count > 2) {
						ifds[i].valueOffset =headerSize(ifds[i].valueOffset, endian);
					}
					else {
						// there are between 1 and 4 bytes - and so 1-2 shorts -
						// to swap
						// breaking up value offset into its two 16-bit halves
						swapBuffer[0] =(short) ((ifds[i].valueOffset >> 16) & 0xffff);
						swapBuffer[1] =(short) (ifds[i].valueOffset & 0xffff);

						headerSize(swapBuffer, endian, 2);
						ifds[i].valueOffset = swapBuffer[0] & 0xffff;
						ifds[i].valueOffset = ((ifds[i].valueOffset << 16) & 0xffff0000)
							| (swapBuffer[1] & 0xffff);
					}
					break;

				// ASCII, long and rational values are converted as one 32-bit word, whether it
				// holds data or an offset.
				case 2:
				case 4:
				case 5:
					ifds[i].valueOffset = headerSize(ifds[i].valueOffset, endian);
					break;
				}
			}
		}

	}

  static final int headerSize = 4;
  /**
   * Shared buffers that parseEntries fills with 40 bytes at the offset of tag 306 and 200 bytes at
   * the offset of tag 315. They are allocated once and reused across calls.
   */
  static byte[] artistBuffer = null;
  static byte[] dateBuffer = null;
  /**
   * Takes the value of tag 274 in parseEntries and is reset to 0 at the start of each parse.
   */
  static int lastOrientation = 1;

  /**
   * Every field is reset before the entries are read, so the ImageInfo describes only this
   * directory. Fields with no tag keep these defaults: one channel, one bit, compression 1, fill
   * order 1, one plane and predictor 1. bandHeight is set to -2, meaning no rows-per-strip tag.
   */
  private static int parseEntries(IfdEntry[] ifdEntries, ImageInfo context, short order, int count, PrinterStream target) {
    int resolutionUnit = 0;

    context.height = 0;
    context.width = 0;
    context.bandHeight = -2;
    context.stripOffset = 0;
    context.stripByteCount = 0;
    context.stripCount = 0;
    context.channels = 1;
    context.bitDepth = 1;
    context.compression = 1;
    context.photometric = 0;
    context.colorMap = 0;
    context.xResolution = 0;
    context.yResolution = 0;
    context.fillOrder = 1;
    context.planarConfiguration = 1;
    context.predictor = 1;
    context.grayResponseCurve = 0;
    context.grayResponseUnit = 0;
    context.jpegOffset = 0;
    context.yCbCrSubSampling = 0;
    context.widthMismatch = 0;
    context.orientation = 0;
    context.tileCount = 0;
    context.tileOffset = 0;
    lastOrientation = 0;
    context.yCbCrPositioning = 0;
    context.jpegTables = 0;

    // these compression modes start with the photometric flag set
    if (context.compression == 3 || context.compression == 4 || context.compression == 2 || context.compression == 45) {
      context.photometric = 1;
    } else {
      context.photometric = 0;
    }

    // readEntryValue may seek, so after each call the stream position depends on the entry just
    // read. Each case that needs more data seeks for itself.
    for (int i = 0; i < count && i < ifdEntries.length; ++i) {
      // get tag value
      int value = readEntryValue(ifdEntries[i], order, target, context);

      // exit if we encounter invalid tag
      if ((ifdEntries[i].tag == 0) && (ifdEntries[i].loaded == 0)) {
        break;
      }

      switch (ifdEntries[i].tag) {
        case 256:
          if (ifdEntries[i].loaded != 1) {
            ifdEntries[i].loaded = 1;
            value = readEntryValue(ifdEntries[i], order, target, context);
          }

          context.width = value;
          break;
        // Tags 257 and 323 both give the image height.
        case 257:
        case 323:
          if (ifdEntries[i].loaded != 1) {
            ifdEntries[i].loaded = 1;
            value = readEntryValue(ifdEntries[i], order, target, context);
          }

          context.height = value;
          break;
        // Only the first value is kept. For three samples the count 3 is above 2, so
        // readEntryValue reads the first short from the stream.
        case 258:
          context.bitDepth = value & 0xFFFF;
          break;
        case 259:
          context.compression = value;
          break;
        // Besides the photometric value, a table is built that complements both nibbles of a byte,
        // for example 0x12 to 0xED. The row-level decode uses it for 4-bit images with photometric
        // 0.
        case 262:
          context.lookupTable = new byte[256];
          context.photometric = value;

          // inverted value table
          for (int j = 0; j != 256; ++j) {
            context.lookupTable[j] = (byte) ((15 - (j & 0x0F)) | (240 - (j & 0xF0)));
          }

          break;
        case 266:
          context.fillOrder = value;
          break;
        // The entry is kept so writeValue can find the offset of any strip later. Tag 324 does the
        // same below.
        case 273:
          context.header = ifdEntries[i];

          context.stripOffset = value;
          break;
        case 274:
          context.orientation = value;
          lastOrientation = value;
          break;
        case 277:
          context.channels = value;
          break;
        case 278:
          context.bandHeight = value;
          break;
        case 279:
          // The raw value word and the count are kept. buildOffsets seeks to this word to read the
          // table of strip sizes.
          context.stripByteCount = ifdEntries[i].valueOffset;
          context.stripCount = ifdEntries[i].count;
          break;
        // readEntryValue leaves the stream just after the numerator, so the next int is the
        // denominator. For example, 72000/1000 gives 72. A zero denominator keeps the numerator.
        case 282:
        {
          context.xResolution = value;
          int denominator = headerSize(target.readInt(), order);

          if (denominator != 0) {
            context.xResolution /= denominator;
          }

          break;
        }
        case 283:
        {
          context.yResolution = value;
          int denominator = headerSize(target.readInt(), order);

          if (denominator != 0) {
            context.yResolution /= denominator;
          }

          break;
        }
        // The plane setting is taken only when tag 277 has already given 3 or 4 channels. TIFF
        // directories are sorted by tag, so 277 comes before 284.
        case 284:
          if ((context.channels != 3) && (context.channels != 4)) {
            break;
          }

          context.planarConfiguration = value;
          break;
        case 290:
          context.grayResponseUnit = value;
          break;
        case 291:
          context.grayResponseCurve = ifdEntries[i].valueOffset;
          break;
        case 292:
          // Bit 0 of tag 292, together with compression 3 (read earlier from tag 259), switches to
          // mode 45, which the dispatch sends to RunDecoder.decodeRunsB.
          if (((value & 0x01) != 0) && (context.compression == 3)) {
            context.compression = 45;
          }

          break;
        case 296:
          resolutionUnit = value;
          break;
        case 306:
          // The 40 bytes at the tag's offset go into the shared dateBuffer. The stream position
          // changes, but the next entry's value is read with its own seek.
          target.seek(ifdEntries[i].valueOffset + context.ifdOffset, 0);

          if (dateBuffer == null) {
            dateBuffer = new byte[40];
          }

          target.readBytes(dateBuffer, 0, 40);

          break;
        case 315:
          target.seek(ifdEntries[i].valueOffset + context.ifdOffset, 0);

          if (artistBuffer == null) {
            artistBuffer = new byte[200];
          }

          target.readBytes(artistBuffer, 0, 200);

          break;
        case 317:
          context.predictor = value;
          break;
        case 320:
          context.colorMap = ifdEntries[i].valueOffset;
          break;
        case 322:
          if (ifdEntries[i].loaded != 1) {
            ifdEntries[i].loaded = 1;
            value = readEntryValue(ifdEntries[i], order, target, context);
          }

          if (value != context.width) {
            context.widthMismatch = 1;
          }

          context.width = value;
          break;
        case 324:
          context.header = ifdEntries[i];
          context.stripOffset = value;
          break;
        case 347:
          context.jpegTables = ifdEntries[i].valueOffset;
          break;
        case 513:
          context.jpegOffset = value;
          break;
        case 519:
          context.jpegLength = ifdEntries[i].valueOffset;
          break;
        case 520:
          context.yCbCrPositioning = ifdEntries[i].valueOffset;
          break;
        case 521:
          context.ycbcrCoefficients = ifdEntries[i].valueOffset;
          break;
        case 530:
          context.yCbCrSubSampling = value;
          break;
      }
    }

    // these compression modes flip the photometric flag
    if ((context.compression == 3) || (context.compression == 4) || (context.compression == 2) || (context.compression == 45)) {
      // For these compressions 0 becomes 1 and 1 becomes 0, so a directory with no tag 262 ends
      // with photometric 1.
      context.photometric ^= 1;
    }

    if (resolutionUnit == 3) {
      // With resolution unit 3, both resolutions are scaled by this factor and truncated, for
      // example 118 to 302.
      context.xResolution = (int) (context.xResolution * 2.567);
      context.yResolution = (int) (context.yResolution * 2.567);
    }

    // When the strip entry's loaded flag is 1, or no rows-per-strip tag was found (bandHeight
    // still negative), a band height below the image height is raised to it, so the image is
    // treated as one band.
    if ((context.header.loaded == 1) || (context.bandHeight < 0)) {
      if (context.bandHeight < context.height) {
          context.bandHeight = context.height;
      }
    }

    return 0;
  }

/**
 * TiffDecoder.java
 * 图像解码：读取TIFF表项的值，并根据图像信息填写DIB头。
 */
	/**
	 * 处理一个表项
	 */
	private static int readEntryValue(IfdEntry ifdE,
		 short infoType, PrinterStream data, ImageInfo info) {

		// Returns the first value of an entry. Values that fit in the four-byte word are taken
		// from it: the top byte for up to 4 bytes, the whole word for up to 4 ASCII bytes, the
		// upper 16 bits for up to 2 shorts, and the word for one long. Otherwise the word is an
		// offset from the base, and the first value is read there and converted. Unknown types
		// give 0.
		switch(ifdE.type) {
		case 1: //byte
			if(ifdE.count <= 4) {
				return (ifdE.valueOffset>>>24)&0xFF;
			}
			
			data.seek(ifdE.valueOffset+info.ifdOffset, 0);
			return (data.readByte()&0xFF);
		case 2: //ascii
			if(ifdE.count <= 4) {
				return ifdE.valueOffset;
			}
				
			data.seek(ifdE.valueOffset+info.ifdOffset, 0);
			return headerSize(data.readInt(), info.byteOrder);
		case 3: //short
			if(ifdE.count == 2) {
				// A short held in the word sits in the upper half, for example 0x01000000 gives
				// 256.
				return (ifdE.valueOffset>>>16)&0xffff;
			}else if(ifdE.count <= 1) {
				return (short)((ifdE.valueOffset>>>16)&0xffff)&0xFFFF;
			}
			
			data.seek(ifdE.valueOffset+info.ifdOffset, 0);
			return headerSize(data.readShort(), info.byteOrder)&0xFFFF;
		case 4: //long
			if(ifdE.count == 1L) {
				return ifdE.valueOffset;
			}
	
			data.seek(ifdE.valueOffset+info.ifdOffset, 0);
			return headerSize(data.readInt(), info.byteOrder);
		case 5: //rational
			// A rational is always read from the stream and only the numerator is returned. The
			// stream is left on the denominator, which parseEntries reads next.
			data.seek(ifdE.valueOffset+info.ifdOffset, 0);
			return headerSize(data.readInt(), info.byteOrder);
		default:
			return 0;
		}
	}
	/**
	 * 根据图像信息填写DIB头
	 */
	private static void fillHeader(ImageInfo info,
		 Dib_Head head) {

		// A width of 1728 with no height is given 1045 rows.
		if( info.height == 0
			&& info.width == 1728
			) {
			if(info.rows == 0) {
				info.rows = 1045;
			} 
			info.height = 1045;
		}
		// A missing bit depth with compression 2, 3, 4 or 45 is taken as 1.
		if(info.bitDepth == 0
			&& (info.compression == 2
			|| info.compression == 3
			|| info.compression == 4
			|| ((info.compression==45)))
			) {
			info.bitDepth = 1;
		}



		head.biSize = 40;
		head.biWidth = info.width;
		head.biHeight = info.height;
		head.biPlanes = 1;
		head.biCompression = 0;
		
		if(info.channels == 0) {
			info.channels = 1;
		}
		
		// The bit count is depth times channels, but two channels use the depth alone. It is then
		// mapped to a DIB depth. 32 bits or 3 channels give 24; 64 bits or 4 channels give 24; 2
		// or 3 bits give 4; 12 or 16 bits with one channel give 8; 5 or more channels give 24. For
		// example, 8-bit RGB gives 24, 2-bit grey gives 4 and 16-bit grey gives 8.
		head.biBitCount = (short)(info.bitDepth *info.channels );
		if(info.channels == 2) {
			head.biBitCount = (short)(info.bitDepth ); 
		}
	
		if( head.biBitCount == 32
			||  info.channels == 3
			) {
			head.biBitCount = 24;
		} else if(
	 			head.biBitCount == 64
	 			|| info.channels == 4
			) {  //cmyk
	 			head.biBitCount = 24;
		 } else if(head.biBitCount > 1 && head.biBitCount < 4) {
			head.biBitCount = 4;
		} else if(head.biBitCount == 12
			&& info.channels == 1
			) { //12 bit
			head.biBitCount = 8;
		} else if(head.biBitCount == 16
			&& info.channels == 1
			) { //16 bit
			head.biBitCount = 8;
		} else if(info.bitDepth == 4
			&& info.channels == 4
			) { //cmyk
			head.biBitCount = 24;
		} else if(info.channels >= 5) {
			head.biBitCount = 24;
		} 
		
		// The image size is the padded row times the height. For example, width 10 at 24 bits
		// gives 32 bytes per row.
		head.biSizeImage = TiffDecoder.alignRowBytes(head.biWidth, (int) head.biBitCount) *
								head.biHeight;
		
		head.biXPelsPerMeter = info.xResolution;
		head.biYPelsPerMeter = info.yResolution;
		
		head.biClrUsed = 0; /*使用的颜色数量*/
		head.biClrImportant = 0; /*重要颜色的数量*/
		
		// lineBytes is the row length the row-level decode passes to process for most formats.
		info.lineBytes = DibUtil.rowBytes(
			head.biWidth, 
			head.biBitCount);
	}



	/**
	 * Finds the offset of strip n from the strip-offset entry kept in gen.header. It hands that
	 * offset plus the base, with 0, to out.write (the same pair the other methods pass to seek),
	 * and returns the offset without the base. A non-zero gen.base replaces n.
	 */
	private static int writeValue(PrinterStream out, int n, ImageInfo gen)
	{
		if (gen.base != 0) {
			n = gen.base;
		}
		// Offsets held in the value word need no table. One long, or up to four bytes, gives the
		// word itself whatever n is. Up to two shorts give the upper half for n = 0 and the lower
		// half otherwise: a word of 0x00080100 gives 8 for n = 0 and 256 for n = 1.
		if (gen.header.count == 1 && gen.header.type == 4) {
			out.write(gen.header.valueOffset + gen.ifdOffset, 0);
			return gen.header.valueOffset;
		} else if (gen.header.count <= 4 && gen.header.type == 1) {
			out.write(gen.header.valueOffset + gen.ifdOffset, 0);
			return gen.header.valueOffset;
		} else if (gen.header.count <= 2 && gen.header.type == 3) {
			// two 16-bit entries packed into the header value
			int value;
			if (n == 0) {
				value = (gen.header.valueOffset >> 16) & 0xFFFF;
			} else {
				value = gen.header.valueOffset & 0xFFFF;
			}
			out.write(value + gen.ifdOffset, 0);
			return value;
		}

		// load the entry table once, then index into it
		if (gen.table == null) {
			if (gen.header.count < 0 || gen.header.count > Integer.MAX_VALUE - 200)
				return -1;
			gen.table = new int[gen.header.count + 200];
			if (gen.table == null)
				return -1;
			out.write(gen.header.valueOffset + gen.ifdOffset, 0);

			for (int i = 0; i < gen.header.count; i++) {
				gen.table[i] = out.readInt();
			}
		}
		// An n outside the table gives -1 and the stream is not moved.
		if (n < 0 || n >= gen.table.length)
			return -1;
		int va;
		// Short offsets are packed two per int: n >> 1 picks the int, and an even n takes its
		// upper half. For example, n = 3 takes the lower half of table[1].
		if (gen.header.type == 3) {
			short value = (short) ((gen.table[n >> 1] >> ((n & 1) == 0 ? 16 : 0)) & 0xFFFF);
			va = headerSize(value, gen.byteOrder) & 0xFFFF;
		} else {
			va = headerSize(gen.table[n], gen.byteOrder);
		}

		out.write(va + gen.ifdOffset, 0);
		return va;
	}

   static final int SIGNATURE = 0x4D4D;

   static final int PASS_LIMIT = 4;

   /* read the image data in blocks from 'out' and decode it row by row;
      returns 0 on success, -1 if a buffer can't be allocated, -12 if a
      block can't be read, or the negative result of decodeLine */
   private static int decodeBands(ImageInfo ctx, PrinterStream out,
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

      // With separate planes a row is one plane's samples, and there is one pass per channel.
      // Otherwise a row holds all channels, or twice a plane row when interlaceMethod is set.
      if (ctx.planarConfiguration == 2)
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

      // Each pass covers height rows.
      totrows = ctx.height;

      // The block buffer holds at least Defines.IBUFFSZ bytes, or one row when a row is larger.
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

      if (ctx.bandHeight >= totrows)
      {
         readBytes = obuffBytes / outLen * outLen;
         rowsPerBlock = obuffBytes / outLen;
      }
      else if (ctx.bandHeight * outLen < obuffBytes)
      {
         readBytes = ctx.bandHeight * outLen;
         rowsPerBlock = ctx.bandHeight;
      }
      else
      {
         readBytes = obuffBytes / outLen * outLen;
         rowsPerBlock = obuffBytes / outLen;
      }

      int planes = -1;      /* index of the current band */

      // planes counts the strips started. A new strip is loaded at the start of a pass on the
      // first pass, when strips are shorter than the image, or for separate planes.
      while (passCnt-- != 0)
      {
         if ((ctx.bandHeight != totrows) ||
             (planes == -1) ||
             (ctx.planarConfiguration == 2))
         {
            ++planes; // next band

            writeValue(out, planes, ctx);

            if (out.readBytes(obuff, 0, readBytes) == 0)
               return -12;
         }

         int nowRow = 0;       /* actual number of row */
         int obufOfs = 0;      /* position of the row in 'obuff' */
         int noObufRows = 0;   /* number of rows taken from the current band */

         // Rows are copied out of the block one at a time and passed to the row-level decode with
         // their row number and ctx.pixelFormat. A negative result ends decoding.
         while (nowRow < totrows)
         {
            int obufRow = 0;   /* number of rows taken from this block */

            while ((obufRow < rowsPerBlock) &&
                   (nowRow < totrows) && noObufRows < ctx.bandHeight)
            {
               /* copy the row out of the block buffer */

               System.arraycopy(obuff, obufOfs, line, 0, outLen);

               int result = decode(line,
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

            // At the end of a strip the next strip is loaded, unless the pass is complete, and row
            // counting starts again at the front of the buffer.
            if (noObufRows >= ctx.bandHeight)
            {
               if (nowRow != totrows)
               {
                  ++planes; // next band

                  writeValue(out, planes, ctx);

                  out.readBytes(obuff, 0, readBytes);
               }

               noObufRows = 0;
               obufOfs = 0;
               continue;
            }

            // When the block runs out in the middle of a strip, the next block of the same strip
            // is read. A read of 0 bytes while rows remain gives -12.
            if (out.readBytes(obuff, 0, readBytes) == 0 &&
                nowRow < totrows)
            {
               return -12;
            }

            obufOfs = 0;
         }
      }

      return 0;
   }

/**
 * Decodes image strips and PackBits-compressed rows into a byte buffer and hands each row on.
 */
    static final int FIRST_CODE = 0x00004949;
    static final int SECOND_CODE = 0x00000004;
    static final int THIRD_CODE = 0x00000100;

    private static int decodeStrips(ImageInfo ii,
            PrinterStream od, Snowbnd bounds) {
        int retc = 0;
        byte compstrip[] = null;
        byte strip[] = null;
        DecodeState2 state = new DecodeState2();
        int n = 0, start = Integer.MAX_VALUE, end = Integer.MAX_VALUE;
        int height = 0, rawsize = 0, stripsize = 0;
        int total_read = 0, read = 0;

        // Size of one uncompressed row
        rawsize = ((ii.width * ii.bitDepth) + 7) / 8;
        if (ii.channels == 3) {
            height = ii.height * 3;
        } else if (ii.channels == 4) {
            height = ii.height * 4;
        }

        height = ii.height;
        // Read buffer holds at least one row
        if (rawsize > Defines.IBUFFSZ) {
            // The read buffer is at least Defines.IBUFFSZ bytes, and larger when one row is
            // larger.
            stripsize = rawsize;
        } else {
            stripsize = Defines.IBUFFSZ;
        }
        compstrip = new byte[stripsize + 200];
        if (compstrip == null) {
            return -1;
        }

        read = 0;
        total_read = 0;
        od.seek(0, 0);
        int[] tagBuffer2 = new int[1];
        // Looks for tag 34750, then tag 33431, in the first directory. When either is found, up to
        // 20 bytes of its data land at the front of compstrip.
        int size = readImage(od, 34750, tagBuffer2, compstrip, 20, 0);
        od.seek(0, 0);
        if (size < 0) {
            size = readImage(od, 33431, tagBuffer2, compstrip, 20, 0);
        }

        // Keep the 20 bytes written by readTag ahead of the strip data
        if (size < 0) {
            read = 0;
        } else {
            read = 20;
        }
        // The byte limit grows by the 20 kept bytes, so the clipping below counts them as part of
        // the compressed data.
        ii.stripByteCount += read;
        writeValue(od, n, ii);
        StripCodec.init(state);
        // Both limits are Integer.MAX_VALUE, so their product is not below the int range and
        // StripCodec keeps its unlimited output size.
        StripCodec.setRange(state, start, end);
        int[] readBuffer = new int[1];
        int checkState = 2;
        do {
            // Read strip
            size = od.read(compstrip, read, (stripsize - read));
            if (size <= 0) {
                return -12;
            }
            size += read;
            read = 0;

            // If too much to decompress, clip it
            if ((size + total_read) > ii.stripByteCount) {
                size = ii.stripByteCount - total_read;
                total_read = ii.stripByteCount;
            } else {
                total_read += size;
            }

            // Decompress chunk
            readBuffer[0] = 0;
            // StripCodec.decompress always reports the whole chunk as taken, so this loop runs
            // once per chunk. A result of 1 (end of data) or -1 (bad data) ends both loops.
            while (size > 0 && (checkState == 2 || checkState == 0)) {
                checkState = StripCodec.decompress(state, compstrip, size, readBuffer);
                size -= readBuffer[0];
            }
        } while ((checkState == 2 || checkState == 0) && total_read < ii.stripByteCount);
        // The inflated bytes are split into rows of rawsize bytes. Each row is copied into
        // compstrip and passed to the row-level decode with length 0.
        strip = StripCodec.readAll(state, 0);
        int planes = ii.channels;
        int start_line = 0;
        for (int line = 0; line < ii.height; line++) {
        System.arraycopy(strip, rawsize * (line + start_line), compstrip, 0, rawsize);
        retc = decode(compstrip, line, 0, bounds, ii);
        if (retc < 0) {
            compstrip = null;
            strip = null;
            return retc;
        }
        }
        StripCodec.release(state);

        compstrip = null;
        return 0;
    }

    private static int decodePackBits(ImageInfo ii,
            PrinterStream od, Snowbnd bounds) {
        int retc = 0;
        byte[] compstrip = null;
        byte[] strip = null;
        int topad = 0, rawsize = 0, sread = 0, bufferindex = 0;

        compstrip = new byte[Defines.IBUFFSZ + 200];
        if (compstrip == null) {
            return -1;
        }
        strip = new byte[Defines.IBUFFSZ + 200];
        if (strip == null) {
            return -1;
        }

        /* uncompressed size of the image*/
        int height = ii.height;
        // Bytes in one uncompressed row of all channels. With separate planes a row is one plane,
        // and the row count grows to height times 3 or 4.
        rawsize = ((ii.width * ii.bitDepth * ii.channels) + 7) / 8;
        if (ii.planarConfiguration == 2) {
            if (ii.channels == 3) {
                height *= 3;
            }
            if (ii.channels == 4) {
                height *= 4;
            }
            rawsize = ((ii.width * ii.bitDepth) + 7) / 8;
        }

        int topBufferSize = 0;
        int topCount = 0;
        if (ii.bandHeight >= height) {
            topBufferSize = ((Defines.IBUFFSZ) / rawsize) * rawsize;
            topCount = ((Defines.IBUFFSZ) / rawsize);
        } else if (ii.bandHeight < height) {
            if (ii.bandHeight * rawsize < Defines.IBUFFSZ) {
                topBufferSize = ((ii.bandHeight * rawsize));
                topCount = (ii.bandHeight);
            } else {
                topBufferSize = ((Defines.IBUFFSZ) / rawsize) * rawsize;
                topCount = ((Defines.IBUFFSZ) / rawsize);
            }
        }

        // Every refill asks for Defines.IBUFFSZ bytes of the current strip.
        topad = Defines.IBUFFSZ;
        int line = 0;
        int topLoops = 0;
        int start_line = 0;
        int stripCount = 0;
        int offImage = 0;
        int stripSequence = 0;
        writeValue(od, stripSequence, ii);
        if (od.read(compstrip, 0, topad) == 0) {
            return -12;
        }
        while (line < height) {
            topLoops = 0;
            offImage = 0;
            // Runs are decoded until at least one row of rawsize bytes is built. A run may end
            // past rawsize; those bytes are written into strip but are not kept for the next row.
            while (offImage < rawsize) {
                if (bufferindex >= compstrip.length) {
                    return -12;
                }
                sread = compstrip[bufferindex++] & 0xff;
                // A header byte 0..127 copies the next n + 1 bytes as they are. The bounds checks
                // give -12 when the run would pass either buffer.
                if ((sread & 0x80) == 0) {
                    // Literal run
                    sread++;
                    if (sread > strip.length - offImage
                            || sread > compstrip.length - bufferindex) {
                        return -12;
                    }
                    System.arraycopy(compstrip, bufferindex, strip, offImage, sread);
                    bufferindex += sread;
                    offImage += sread;
                } else {
                    // Replicate run
                    if (bufferindex >= compstrip.length) {
                        return -12;
                    }
                    int code = compstrip[bufferindex++];
                    // For headers from 128 up, the next byte is repeated (n ^ 0xff) + 2 times:
                    // 0xFE gives 3 copies and 0x81 gives 128.
                    sread ^= 0xff;
                    sread += 2;
                    if (sread > strip.length - offImage) {
                        return -12;
                    }
                    for (int run = 0; run < sread; run++) {
                        strip[offImage + run] = (byte) code;
                    }
                    offImage += sread;
                }
            }
            start_line = 0;

            retc = decode(strip, (line + start_line), 0, bounds, ii);
            if (retc < 0) {
                compstrip = null;
                strip = null;
                return retc;
            }

            line++;
            stripCount++;
            topLoops++;

            // If this was the last line of this strip,
            // seek to the next strip to decompress.
            if (stripCount >= ii.bandHeight || line % ii.height == 0) {
                stripSequence++;
                writeValue(od, stripSequence, ii);

                // Read First Buffer Of Data
                od.read(compstrip, 0, topad);
                stripCount = 0;
                bufferindex = 0;
            } else if ((bufferindex + (rawsize * 2)) >= Defines.IBUFFSZ) {
                // Move the unread bytes to the front and refill the rest
                int keepSize = topad - bufferindex;
                System.arraycopy(compstrip, bufferindex, compstrip, 0, keepSize);
                od.read(compstrip, keepSize, topad - keepSize);
                bufferindex = 0;
            }
        }

        compstrip = null;
        strip = null;
        return 0;
    }

  static final int BTREE_MODE = 4;

/** decodeBands method.
 *   decode the image band by band with the run decoder selected by imageMode
 */
private static int decodeBands(
                    ImageInfo   info,
                    PrinterStream  out,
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

  // A band height of -2 means there was no rows-per-strip tag, and the whole image is one band.
  // Any other value not above 0 gives -1.
  if((info.bandHeight <= 0) && (info.bandHeight != -2))
    return -1;

    /* position at the first data line */
  writeValue(out,bandCount,  info);

    /* compute 1st band size */
  if((info.bandHeight < info.height) && (info.bandHeight != -2))
    bandRows = info.bandHeight;
  else
    bandRows = height;

  // Mode 4 uses decodeRunsA, mode 45 uses decodeRunsB, and 2 and 3 use decodeRuns. Each reads a
  // band from out and writes its rows into b starting at row y.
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
    writeValue(out,bandCount,  info);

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
 *   decode **ALL** the rows from the PrinterStream, band by band,
 *   into the given bitmap
 */
private static int decodeRows(
                    ImageInfo   info,
                    PrinterStream  f,
                    Snowbnd     b) {
  byte[]  int_data = new byte[Defines.IBUFFSZ + 1000];
  int     bandCount = 0;
  int     y = 0;
  // maxY here is the byte length of one row of all channels, and of one plane row with separate
  // planes.
  int     maxY = (info.width * info.bitDepth * info.channels + 7) / 8;
  int     line_len;
  int     totalRows;
  int     remainingRows;
  int     rowCount = 0;

  if(int_data == null) {
    return -1;
  }

  totalRows = info.height;

  if(info.planarConfiguration == 2) {
        /* one set of rows per plane */
    if(info.channels == 3)
      totalRows *= 3;
    if(info.channels == 4)
      totalRows *= 4;
    maxY = (info.width * info.bitDepth + 7) / 8;
  }

  // The row buffer holds ten rows for 1-bit images and four rows otherwise.
  byte[]  in;
  if(info.bitDepth == 1)
    in = new byte[ maxY * 10 ];
  else
    in = new byte[ maxY * 4 ];
  if(in== null) {
    return -1;
  }

    /* position to the first data line */
  writeValue(f,bandCount,  info);

    /* Compute remaining rows to handle */
  remainingRows = BandReader.countRows(info);
  if (remainingRows < 0)
    return(remainingRows);

    /* compute a reasonable size band */
  if(info.bandHeight >= info.height)
    line_len = info.height;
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

    // The next strip is located only while rows remain.
    if(y < totalRows)
      writeValue(f,bandCount,  info);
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
                    PrinterStream  f,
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
    f.seek(info.stripByteCount + info.ifdOffset,0);

  if(info.format == 3) {
    for(int i=0; i < source_Segment_Size; i++) {
      offsetsTable[i] = headerSize(f.readShort(), (short) saveOffsets) & 0xffff;
    }
  } else {
    for(int i=0; i < source_Segment_Size; i++) {
      offsetsTable[i] = headerSize(f.readInt(), (short) saveOffsets);
    }
  }

  // A separate bitmap decodes each compressed band. Its rows are then copied into b at the band's
  // position.
  Snowbnd   tmpb = new Snowbnd();
  maxY = info.height;

  int in_len = ((info.width * info.bitDepth * info.channels +7) / 8);
  byte[]  in = new byte[ DibUtil.rowBytes(
								info.width, 24) + 10];


    /* position to the first data line */
  y = 0;  /* Current OutputLine Index for global bounds */
  writeValue(f,bandCount,  info);

    /* compute a reasonable sized band */
  if(info.bandHeight >= info.height)
     scanLine = maxY;
   else
     scanLine = info.bandHeight;

  while(y < maxY) {
    // RGB images set the top bit of info.flags, and any non-zero flags are passed to
    // FlagAdjuster.adjust before each band is read.
    if(info.photometric == 2)
      info.flags |= 0x80000000;
    if(info.flags != 0)
      FlagAdjuster.adjust(info.flags, f);

    // A band size below 0, or too large for the array with its 1000 spare bytes, gives -1.
    if(offsetsTable[bandCount] < 0 ||
       offsetsTable[bandCount] > Integer.MAX_VALUE - 1000)
      return -1;

    byte[]   segment = new byte[
               offsetsTable[bandCount] + 1000 ];
    f.read(segment, 0, offsetsTable[bandCount]);

    // The band is decoded from memory. When decoding fails, the band's rows are left as they were
    // and the next band is still read.
    if(tmpb.IMG_decompress_bitmap(new DataInputStream(new ByteArrayInputStream(segment)), 0) >= 0)
    {
      for(int k=0;k<scanLine;k++)  {
        tmpb.IMGLOW_get_raster(k, in);
        // the engine reads JPEG as 24 bits: a grey image keeps one of the three equal bytes
        for(int x=0; b.getBitsPerPixel() == 8 && tmpb.getBitsPerPixel() == 24 && x < info.width; x++)
          in[x] = in[3 * x];

		/*  Output Data Band into global bounds for later use */
         b.IMGLOW_put_raster((k + y), in);
      }
   }

        /* move to the next band */
    y += scanLine;
    bandCount++;        /* index of current band */

    writeValue(f,bandCount,  info);

    // The last band takes only the rows left, in the same way as the other band loops.
    if((maxY - y) > scanLine) {
	scanLine = info.bandHeight;
    } else
      scanLine = maxY - y;
  }
    return(0);
}

/**
 * Final stage of the decoder pipeline: converts decoded rows and passes
 * them on to the destination.
 */

    static final int DEFAULT_LIMIT = 200;
    static final int DEFAULT_STEP = 4;

    /**
     * Transforms a decoded row into whichever format the destination
     * bitmap wants and passes it on.
     *
     * @return 0 for success, or an error code.
     */
    static int decode(
        byte[] data,
        int offset,
        int length,
        Snowbnd bounds,
        ImageInfo info
    ) {
        int error;

        // These compression types pass the data straight through.
        if (
            info.compression == 2 ||
            info.compression == 3 ||
            info.compression == 45 ||
            info.compression == 4
        ) {
            if ((error = bounds.process(data, offset, length)) != 0) {
                return error;
            }

            return 0;
        }

        // Compute bytes per row.
        int bpr = alignRowBytes(info.width, info.bitDepth);

        // RGB format.
        if (info.planarConfiguration == 2) {
            try {
                bpr = alignRowBytes(info.width, info.bitDepth);
                info.tempFile.write(data, 0, bpr);
                return 0;
            } catch (IOException exc) {
                return -12;
            }
        }

        // Mode 0: invert or map the samples.
        if (info.photometric == 0) {

            // Remember number of bytes.
            int rowLen = Math.min(
                (info.width * info.bitDepth * info.channels + 7) / 8,
                data.length
            );

            if (info.bitDepth == 1) {
                for (int i = 0; i != rowLen; i++) {
                    data[i] ^= 0xff;
                }
            } else if (info.bitDepth == 4) {
                for (int i = 0; i < rowLen; i++) {
                    int index = data[i] & 0xff;
                    if (index < info.lookupTable.length) {
                        data[i] = info.lookupTable[index];
                    }
                }
            } else if (info.bitDepth * info.channels == 8) {
                for (int i = 0; i != rowLen; i++) {
                    data[i] = (byte)(-1 - data[i]);
                }
            } else if (info.bitDepth * info.channels == 24) {
                for(int i = 0; i < rowLen; i++) {
                    data[i] = (byte)(-1 - data[i]);
                }
            }
        }

        // Undo horizontal differencing.
        if (info.predictor == 2) {
            // Predictor 2 stores each byte as a difference from the same channel of the pixel
            // before. Adding from left to right restores it, with sums wrapping at 256. For
            // example, RGB bytes 10, 20, 30, 1, 1, 1 become 10, 20, 30, 11, 21, 31.
            int rowLen = (info.width * info.bitDepth * info.channels + 7) / 8;

            for (int i = info.channels; i < info.channels * info.width; i++) {
                data[i] += data[i - info.channels];
            }

        }

        // If image has three or more channels.
        if (info.channels < 3) {

            // Keep the image as it is.
        } else {

            // Remember number of bytes.
            int rowLen = (info.width * info.bitDepth * info.channels + 7) / 8;

            // Automatically convert from 32-bit CMYK to 24-bit RGB.
            if (info.photometric == 5) {
                bpr = alignRowBytes(info.width, 24);
                for (int i = 0, j = 0; i < rowLen; i += info.channels) {
                    int k, c, m, y;

                    if (info.bitDepth == 8) {
                        c = data[i] & 0xff;
                        m = data[i + 1] & 0xff;
                        y = data[i + 2] & 0xff;
                        k = data[i + 3] & 0xff;
                    } else {
                        c = data[i] & 0xff;
                        m = data[i + 2] & 0xff;
                        y = data[i + 4] & 0xff;
                        k = data[i + 6] & 0xff;
                        i += info.channels;
                    }

                    if (k + y < 0xff) {
                        data[j] = (byte)(0xff - (k + y));
                    } else {
                        data[j] = 0;
                    }

                    if (k + m < 0xff) {
                        data[j + 1] = (byte)(0xff - (k + m));
                    } else {
                        data[j + 1] = 0;
                    }

                    if (k + c < 0xff) {
                        data[j + 2] = (byte)(0xff - (k + c));
                    } else {
                        data[j + 2] = 0;
                    }

                    j += 3;
                }
            } else if (info.photometric == 6) {

                // Automatically convert from YCbCr to 24-bit RGB.
                bpr = alignRowBytes(info.width, 24);

                int entropies;
                byte[] tcbuf = new byte[bpr + 100];

                // Each four bytes hold two lumas and a shared pair of colour bytes. cr and cb are
                // the unsigned bytes minus 128, so 200 gives 72. Each output byte is clamped to
                // 0..255. For example, y1 = 100, cr = 72, cb = 0 gives 227, 76 and 100.
                for (int i = 0, j = 0; i < info.width * 2; i += 4) {
                    int y1 = data[i] & 0xff;
                    int y2 = data[i + 1] & 0xff;

                    int cr;
                    if (data[i + 2] >= 128) {
                        cr = data[i + 2] - 128;
                    } else {
                        cr = -128 + (data[i + 2] & 0xff);
                    }

                    int cb;
                    if (data[i + 3] >= 128) {
                        cb = data[i + 3] - 128;
                    } else {
                        cb = -128 + (data[i + 3] & 0xff);
                    }

                    entropies = (int)(1.772 * cr) + y1;
                    if (entropies < 0) {
                        entropies = 0;
                    } else if (entropies > 255)  {
                        entropies = 255;
                    }
                    tcbuf[j++] = (byte)entropies;

                    entropies = y1 - (int)(0.34414 * cr + 0.71414 * cb);
                    if (entropies < 0) {
                        entropies = 0;
                    } else if (entropies > 255) {
                        entropies = 255;
                    }
                    tcbuf[j++] = (byte)entropies;

                    entropies = (int)(1.402 * cb) + y1;
                    if (entropies < 0) {
                        entropies = 0;
                    } else if (entropies > 255) {
                        entropies = 255;
                    }
                    tcbuf[j++] = (byte)entropies;

                    entropies = (int)(1.772 * cr) + y2;
                    if (entropies < 0) {
                        entropies = 0;
                    } else if (entropies > 255) {
                        entropies = 255;
                    }
                    tcbuf[j++] = (byte)entropies;

                    entropies = y2 - (int)(0.34414 * cr + 0.71414 * cb);
                    if(entropies < 0) {
                        entropies = 0;
                    } else if(entropies > 255) {
                        entropies = 255;
                    }
                    tcbuf[j++] = (byte)entropies;

                    entropies = (int)(1.402 * cb) + y2;
                    if(entropies < 0) {
                        entropies = 0;
                    } else if(entropies > 255) {
                        entropies = 255;
                    }
                    tcbuf[j++] = (byte)entropies;

                }

                if ((error = bounds.process(tcbuf, offset, bpr)) != 0) {
                    tcbuf = null;
                    return error;
                }

                tcbuf = null;
                return 0;

            } else if (info.photometric == 8) {
                bpr = alignRowBytes(info.width, 24);
                // Every three-byte Lab pixel is turned into three colour bytes in place.
                for (int k = 0; k < rowLen; k += 3) {
                    labToRgb(data, k);
                }

            // 8 bits per channel: reorder to BGR.
            } else if (info.bitDepth == 8) {
                // Three channels swap the first and third byte of each pixel. Five channels keep
                // the first three reversed. Four channels drop the fourth byte and pack the rest
                // reversed. The row then goes to process at the end of the method.
                if (info.channels == 3) {

                    // RGB format, swap first and third bytes.
                    for (int k = 0; k < rowLen; k += 3) {
                        byte temp = data[k + 2];
                        data[k + 2] = data[k];
                        data[k] = temp;
                    }
                } else if(info.channels == 5) {

                    // Five channels: keep the first three, reversed.
                    for(int i = 0, j = 0; i < rowLen; i += 5) {
                        int r, g, b;
                        r = data[i] & 0xff;
                        g = data[i + 1] & 0xff;
                        b = data[i + 2] & 0xff;

                        data[j] = (byte)b;
                        data[j + 1] = (byte)g;
                        data[j + 2] = (byte)r;

                        j += 3;
                    }
                } else if(info.channels == 4) {

                    // RGBA format, discard alpha.
                    for(int i = 0, j = 0; i < rowLen; i += 4) {
                        int r, g, b;
                        r = data[i] & 0xff;
                        g = data[i + 1] & 0xff;
                        b = data[i + 2] & 0xff;

                        data[j++] = (byte)b;
                        data[j++] = (byte)g;
                        data[j++] = (byte)r;
                    }
                }
            } else if(info.bitDepth == 4) {

                // Expand 4-bit samples to 8-bit ones.
                bpr = alignRowBytes(info.width, 24);
                byte[] tcbuf = new byte[bpr + 100];

                // Four channels take two bytes per pixel. The first byte's high and low nibbles go
                // to the third and second output bytes, and the second byte's high nibble goes to
                // the first. Each becomes the top nibble of its byte, so 0x5A, 0x3C gives 0x30,
                // 0xA0, 0x50.
                if(info.channels == 4) {
                    for(int i = 0, j = 0; j < bpr; i += 2, j += 3) {
                        int r, g, b;
                        b = (byte)(data[i] & 0xf0);
                        g = (byte)(data[i] << 4 & 0xf0);
                        r = (byte)(data[i + 1] & 0xf0);

                        tcbuf[j + 2] = (byte)b;
                        tcbuf[j + 1] = (byte)g;
                        tcbuf[j] = (byte)r;
                    }
                } else {
                    // Three 4-bit channels take three bytes for two pixels. The six nibbles go to
                    // the output bytes j+2, j+1, j, j+5, j+4 and j+3, each moved to the top
                    // nibble.
                    for(int i = 0, j = 0; j < bpr; i += 3, j += 6) {
                        int r, g, b;
                        b = (byte)(data[i] & 0xf0);
                        tcbuf[j + 2] = (byte)b;

                        g = (byte)(data[i] << 4 & 0xf0);
                        tcbuf[j + 1] = (byte)g;

                        r = (byte)(data[i + 1] & 0xf0);
                        tcbuf[j] = (byte)r;

                        b = (byte)(data[i + 1] << 4 & 0xf0);
                        tcbuf[j + 5] = (byte)b;

                        g = (byte)(data[i + 2] & 0xf0);
                        tcbuf[j + 4] = (byte)g;

                        r = (byte)(data[i + 2] << 4 & 0xf0);
                        tcbuf[j + 3] = (byte)r;
                    }
                }

                if ((error = bounds.process(tcbuf, offset, bpr)) != 0) {
                    tcbuf = null;
                    return error;
                }

                tcbuf = null;
                return 0;
            } else if(info.bitDepth == 1) {

                // Expand each bit to a byte.
                bpr = alignRowBytes(info.width, 24);
                byte[] t = new byte[bpr + 100];
                // Each bit becomes one output byte of 128 or 0, eight bytes per input byte, until
                // bpr bytes are filled.
                for(int i = 0, j = 0; j < bpr; i++, j = j + 8) {
                    t[j] = 0;

                    if((data[i] & 0x80) != 0) {
                        t[j] = ((byte)128);
                    }

                    if((data[i] & 0x40) != 0) {
                        t[j + 1] = ((byte)128);
                    }

                    if((data[i] & 0x20) != 0) {
                        t[j + 2] = ((byte)128);
                    }

                    if((data[i] & 0x10) != 0) {
                        t[j + 3] = ((byte)128);
                    }

                    if((data[i] & 0x08) != 0) {
                        t[j + 4] = ((byte)128);
                    }

                    if((data[i] & 0x04) != 0) {
                        t[j + 5] = ((byte)128);
                    }

                    if((data[i] & 0x02) != 0) {
                        t[j + 6] = ((byte)128);
                    }

                    if((data[i] & 0x01) != 0) {
                        t[j + 7] = ((byte)128);
                    }

                }

                if ((error = bounds.process(t, offset, bpr)) != 0) {
                    t = null;
                    return error;
                }

                t = null;
                return 0;
            }
        }

        // Pass data to the hook.
        if(info.bitDepth == 16 || info.bitDepth == 12) {
            // Samples of 12 or 16 bits keep one byte each. One channel takes the first byte of
            // each pair. Three channels take the second byte of each sample in "II" files and the
            // first in "MM" files, which is the more significant byte in either order, and write
            // the pixel in reverse channel order.
            byte[] t = new byte[alignRowBytes(info.width, 24) + 100];
            if(info.channels == 1) {
                for(int i = 0, j = 0; i < info.width; i++, j += 2) {
                    t[i] = data[j];
                }
            } else {
                if(info.byteOrder == 0x4949) {
                    for(int i = 0, j = 0; i < (info.width * 3); i += 3) {
                        t[i + 2] = data[j + 1];
                        t[i + 1] = data[j + 3];
                        t[i] = data[j + 5];
                        j += 6;
                    }
                } else {
                    for(int i = 0, j = 0; i < (info.width * 3); i += 3) {
                        t[i + 2] = data[j];
                        t[i + 1] = data[j + 2];
                        t[i] = data[j + 4];
                        j += 6;
                    }
                }
            }

            if((error = bounds.process(t, offset, info.lineBytes)) != 0) {
                t = null;
                return error;
            }

            t = null;
            return 0;
        } else {

            // Two channels with color type 1: keep every other byte.
            if((info.channels == 2) && (info.planarConfiguration == 1) &&
            (info.bitDepth != 2)) {
                for(int i = 0; i < (info.width * 2); i += 2) {
                    data[i >> 1] = data[i];
                }
            } else {
                if(info.bitDepth == 2 && (info.channels <= 2)) {

                    // Expand 2-bit samples, then pass data to the hook.
                    byte[] t = new byte[bpr + 100];
                    // Each input byte holds four 2-bit samples, and each sample goes into the top
                    // two bits of a nibble. This matches the 4-bit DIB that fillHeader sets for
                    // 2-bit images. For example, 0xD8 becomes 0xC4, 0x80.
                    for(int i = 0, j = 0; i < (info.width / 4); i++, j += 2) {
                        t[j] = (byte)(data[i] & 0xC0);
                        t[j] |= (byte)((data[i] >> 2) & 0xC);
                        t[j + 1] = (byte)(data[i] << 4 & 0xC0);
                        t[j + 1] |= (byte)(data[i] << 2 & 0xC);
                    }

                    if((error = bounds.process(t, offset, info.lineBytes)) != 0) {
                        t = null;
                        return error;
                    }

                    t = null;
                    return 0;
                } else {

                    // Pass data to the hook.
                    if((error = bounds.process(data, offset, info.lineBytes)) != 0) {
                        return error;
                    }

                    return 0;
                }
            }
            return bounds.process(data, offset, info.lineBytes);
        }
    }


    static final int PALETTE_MODE_4 = 4;

    private static int readPalette(int offset,
            Dib dib, PrinterStream stream, ImageInfo info) {
        // A grey response curve is read in place of the colour map when tag 291 was present.
        if (info.grayResponseCurve
                != 0) {
            stream.seek(info.grayResponseCurve
                    + info.ifdOffset,
                    0);
        } else {
            stream.seek(offset
                    + info.ifdOffset,
                    0);
        }
        int bitCount = dib.header.biBitCount;
        // The table must have room for 2^bitCount entries, or -1 is returned before anything is
        // read.
        if (bitCount < 0 || bitCount > 30
                || (1 << bitCount) > dib.pRgb.length) {
            return -1;
        }
        int maxNum = 1 << bitCount;
        short[] values = new short[maxNum * 3];
        if (values == null) {
            return -1;
        }
        for (int i = 0; i < maxNum * 3; i++) {
            values[i] = stream.readShort();
        }
        // 0x4949 ("II"): little-endian data
        if (info.byteOrder
                == 18761) {
            for (int i = 0; i < maxNum * 3; i++) {
                values[i] = headerSize(values[i],
                        info.byteOrder);
            }
        }
        // With a grey curve, scale is 2 times 10^grayResponseUnit. Each grey is 255 / 10^(value /
        // scale), truncated: unit 2 gives a scale of 200, and a value of 100 gives 255 / 3.162, or
        // 80.
        if (info.grayResponseCurve
                != 0) {
            // Entries are densities scaled by 10^precision; turn them into gray levels
            short scale = 2;
            for (int i = 0; i
                    < info.grayResponseUnit; i++) {
                scale *= 10;
            }
            int dec = 0;
            int i = 0;
            while (i < maxNum) {
                dib.pRgb[i].rgbReserved = 0;
                dib.pRgb[i].rgbBlue = (byte) (int) (255.0 * (1.0 / Math.pow(10.0, (double) values[i] / scale)));
                dib.pRgb[i].rgbGreen = (byte) (int) (255.0 * (1.0 / Math.pow(10.0, (double) values[i] / scale)));
                dib.pRgb[i].rgbRed = (byte) (int) (255.0 * (1.0 / Math.pow(10.0, (double) values[i] / scale)));
                i++;
                dec += 256 / maxNum;
            }
        } else {
            // Red, green and blue tables follow one another; 16-bit values are reduced to 8 bits
            for (int i = 0; i != maxNum; i++) {
                int blue = values[i + (maxNum << 1)] & 0xffff;
                if (blue >= 256) {
                    blue /= 256;
                }
                dib.pRgb[i].rgbBlue = (byte) blue;
                int green = values[i + maxNum] & 0xffff;
                if (green >= 256) {
                    green /= 256;
                }
                dib.pRgb[i].rgbGreen = (byte) green;
                int red = values[i] & 0xffff;
                if (red >= 256) {
                    red /= 256;
                }
                dib.pRgb[i].rgbRed = (byte) red;
                dib.pRgb[i].rgbReserved = 0;
            }
        }
        values = null;
        return 0;
    }

    // Bytes per row for the given pixel count and bit depth, padded to a multiple of 4
    private static int alignRowBytes(int width,
            int bitCount) {
        if (bitCount == 1) {
            width = (width + 7) / 8;
        } else if (bitCount == 4) {
            width = (width + 1) / 2;
        } else if (bitCount == 24) {
            width *= 3;
        }
        for (; (width & 3) != 0; width++) {}
        return width;
    }

    // Reads the file header and walks the chain of directories; returns their count or a negative error
    static final int countPages(PrinterStream stream) {
        TiffHeader header = new TiffHeader();
        ImageInfo info = new ImageInfo();
        // The value seek returns here is used as the base that every offset in the file is added
        // to.
        info.offsetBase = stream.seek(0,
                0);
        header.byteOrder = stream.readShort();
        header.version = stream.readShort();
        header.firstIfdOffset = stream.readInt();
        header.firstIfdOffset = headerSize(header.firstIfdOffset,
                header.byteOrder);
        // Only "MM" (0x4D4D) and "II" (0x4949) are valid byte orders
        if (header.byteOrder
                != 19789
                && header.byteOrder
                != 18761) {
            return -7;
        }
        stream.seek(header.firstIfdOffset
                + info.offsetBase,
                0);
        short entryCount = headerSize(stream.readShort(),
                header.byteOrder);
        // A first directory with more than 550 entries gives -3 before any array is built.
        if (entryCount
                > 550) {
            return -3;
        }
        info.byteOrder = header.byteOrder;
        IfdEntry[] entries = new IfdEntry[Math.max(entryCount, 300)
                + 20];
        if (entries == null) {
            return -1;
        }
        for (int i = 0; i
                < entries.length; i++) {
            entries[i] = new IfdEntry();
            if (entries[i] == null) {
                return -1;
            }
        }
        int prevOffset = 0;
        int pageCount = 0;
        int nextOffset;
        do {
            // The entries are read only to move the stream to the next-directory offset that
            // follows them.
            readEntries(stream,
                    entries,
                    entryCount);
            nextOffset = headerSize(stream.readInt(),
                    header.byteOrder);
            // A directory whose next offset equals the one before ends the count there, adding one
            // for it.
            if (prevOffset == nextOffset) {
                return pageCount + 1;
            }
            prevOffset = nextOffset;
            stream.seek(nextOffset
                    + info.offsetBase,
                    0);
            entryCount = headerSize(stream.readShort(),
                    header.byteOrder);
            // A next directory whose count is outside 5..300 ends the chain after this one is
            // counted. For example, three directories linked X, Y, 0 give 3.
            if (entryCount
                    < 5
                    || entryCount
                    > 300) {
                nextOffset = 0;
            }
            pageCount++;
        } while (nextOffset
                != 0
                && stream.status
                >= 0
                && info.errorFlag
                == 0);
        entries = null;
        return pageCount;
    }

    // Interleaves separate colour planes into one row of pixels
    private static int mergePlanes(ImageInfo info,
            byte[] out, byte[] plane1, byte[] plane2, byte[] plane3, byte[] plane4) {
        // 8-bit planes give three bytes per pixel, taken from plane1, plane2 and plane3 in that
        // order; a fourth plane is not used.
        if (info.bitDepth
                == 8) {
            int pos = 0;
            for (int x = 0; x
                    < info.width; x++) {
                out[pos++] = plane1[x];
                out[pos++] = plane2[x];
                out[pos++] = plane3[x];
            }
            return 0;
        }
        // One-bit planes without a fourth plane give one byte per sample, 0xFF for a set bit and 0
        // otherwise. A single mask walks the bits of all three planes together.
        if (info.bitDepth
                == 1
                && info.channels
                != 4) {
            int pos = 0;
            int mask = 128;
            for (int x = 0; x
                    < info.width
                    * 3; x += 3) {
                if ((mask & plane1[pos]) != 0) {
                    out[x] = -1;
                } else {
                    out[x] = 0;
                }
                if ((mask & plane2[pos]) != 0) {
                    out[x + 1] = -1;
                } else {
                    out[x + 1] = 0;
                }
                if ((mask & plane3[pos]) != 0) {
                    out[x + 2] = -1;
                } else {
                    out[x + 2] = 0;
                }
                mask >>= 1;
                if (mask == 0) {
                    mask = 128;
                    pos++;
                }
            }
            return 0;
        }
        // Four one-bit planes are packed two pixels per byte. A set bit adds 16, 0x20, 0x40 or
        // 0x80 for the first pixel (from plane1 to plane4) and 1, 2, 4 or 8 for the second. The
        // bound is (width + 1) >> 1, because + binds tighter than >>.
        if (info.bitDepth
                == 1
                && info.channels
                == 4) {
            // Two pixels per output byte, four planes per pixel
            int pos = 0;
            int mask = 128;
            for (int x = 0; x
                    < info.width
                    + 1 >> 1; x++) {
                if ((mask & plane1[pos]) != 0) {
                    out[x] = 16;
                } else {
                    out[x] = 0;
                }
                if ((mask & plane2[pos]) != 0) {
                    out[x] |= 0x20;
                }
                if ((mask & plane3[pos]) != 0) {
                    out[x] |= 0x40;
                }
                if ((mask & plane4[pos]) != 0) {
                    out[x] |= 0xffffff80;
                }
                int nextMask = mask >> 1;
                if ((nextMask & plane1[pos]) != 0) {
                    out[x] |= 1;
                }
                if ((nextMask & plane2[pos]) != 0) {
                    out[x] |= 2;
                }
                if ((nextMask & plane3[pos]) != 0) {
                    out[x] |= 4;
                }
                if ((nextMask & plane4[pos]) != 0) {
                    out[x] |= 8;
                }
                mask = nextMask >> 1;
                if (mask == 0) {
                    mask = 128;
                    pos++;
                }
            }
            return 0;
        }
        return 0;
    }

// TIFF header and IFD entry reading, plus Lab to RGB colour conversion.
    static final int BYTE_ORDER_MM = 19789;
    /**
     * rotationDegrees maps this value to degrees.
     */
    static int orientation = 1;

    // Converts a Lab pixel in place; the result is written in B, G, R order.
    private static void labToRgb(byte[] pixels,
                                 int offset) {
        double x;
        double y;
        double z;
        double x3;
        double y3;
        double z3;
        double r;
        double g;
        double b;
        // L comes from the first byte scaled to 0..100 and shifted by 16; a and b are the next two
        // bytes read as signed. The results are clamped to 0..1, raised to the power 1/1.8 and
        // scaled to 255. For example, L byte 255 with a = b = 0 gives all three values close to 1,
        // so each byte is close to 255.
        x = 16.0 + (pixels[offset] & 0xff) / 2.55;
        x = x / 25.0;
        y = pixels[offset + 1];
        z = pixels[offset + 2];
        x3 = 0.982 * Math.pow(y / 500.0 + 0.215443469 * x, 3.0);
        y3 = Math.pow(x, 3.0) / 100.0;
        z3 = 1.183 * Math.pow(0.215443469 * x - z / 200.0, 3.0);
        r = 1.910 * x3 + -0.532 * y3 + -0.288 * z3;
        g = -0.985 * x3 + 2.000 * y3 + -0.028 * z3;
        b = 0.058 * x3 + -0.118 * y3 + 0.898 * z3;
        if (r < 0.0) {
            r = 0;
        } else if (r > 1) {
            r = 1;
        }
        if (g < 0.0) {
            g = 0;
        } else if (g > 1) {
            g = 1;
        }
        if (b < 0.0) {
            b = 0;
        } else if (b > 1) {
            b = 1;
        }
        x = Math.pow(r, 0.5555555555555556);
        y = Math.pow(g, 0.5555555555555556);
        z = Math.pow(b, 0.5555555555555556);
        // The third byte takes red and the first takes blue, which is the blue-green-red order of
        // a DIB pixel.
        pixels[offset + 2] = (byte) (x * 255.0);
        pixels[offset + 1] = (byte) (y * 255.0);
        pixels[offset] = (byte) (z * 255.0);
    }

    static int rotationDegrees() {
        int rotation;
        rotation = 0;
        // Values 1 and 0 give 0, 6 gives 90, 3 gives 180 and 8 gives 270. Any other value is
        // returned as it is, so 2 gives 2.
        if (orientation == 1 || orientation == 0) {
            rotation = 0;
        } else if (orientation == 6) {
            rotation = 90;
        } else if (orientation == 3) {
            rotation = 180;
        } else if (orientation == 8) {
            rotation = 270;
        } else {
            rotation = orientation;
        }
        return rotation;
    }

    /**
     * Finds a tag in directory number ifdCountMax of a TIFF starting at the current position. An
     * inline non-ASCII value goes to value[0]; otherwise up to outMax bytes go to out. It returns
     * 1 when the count is not 1, 0 when it is, -31 when the tag is missing and -11 when the chain
     * ends too soon.
     */
    static int readImage(PrinterStream stream,
                         int tag,
                         int[] value,
                         byte[] out,
                         int outMax,
                         int ifdCountMax) {
        int i;
        TiffHeader header;
        ImageInfo context;
        short entryCount;
        int ifdOffset2;
        int nextOffset;
        int numIfds;
        int size;
        int baseOffset;
        int ifdOffset1;
        IfdEntry[] entries;

        header = new TiffHeader();
        context = new ImageInfo();
        baseOffset = stream.seek(0, 1);
        context.ifdOffset = baseOffset;
        header.byteOrder = stream.readShort();
        header.magic = stream.readShort();
        header.ifdOffset = stream.readInt();
        header.ifdOffset = headerSize(header.ifdOffset, header.byteOrder);

        // 18761 is "II" (little-endian), 19789 is "MM" (big-endian)
        if (header.byteOrder != BYTE_ORDER_MM
                && header.byteOrder != 18761) {
            return -7;
        }
        stream.seek(header.ifdOffset + context.ifdOffset, 0);
        entryCount = stream.readShort();
        entryCount = headerSize(entryCount, header.byteOrder);
        context.byteOrder = header.byteOrder;

        numIfds = 1;
        ifdOffset2 = 0;
        while (ifdOffset2 < ifdCountMax && numIfds != 0) {
            // The stream is just after the entry count, so skipping 12 bytes per entry reaches the
            // next-directory offset.
            stream.seek(12 * entryCount, 1);
            nextOffset = stream.readInt();
            if (stream.status != TYPE_LONG) {
                return -3;
            }
            nextOffset = headerSize(nextOffset, header.byteOrder);
            numIfds = nextOffset;
            if (nextOffset != 0) {
                // This seek uses the next offset without adding the base.
                stream.seek(numIfds, 0);
                entryCount = stream.readShort();
                entryCount = headerSize(entryCount, header.byteOrder);
                ifdOffset2 = ifdOffset2 + 1;
            }
        }

        if (numIfds == 0 && ifdOffset2 < ifdCountMax) {
            return -11;
        }
        if (entryCount < 0) {
            return -7;
        }
        entries = new IfdEntry[entryCount + 20];
        for (i = 0; i < entryCount + 20; i = i + 1) {
            entries[i] = new IfdEntry();
            if (entries[i] == null) {
                return -1;
            }
        }
        readEntries(stream, entries, entryCount);
        headerSize(entries, header.byteOrder, entryCount);

        for (ifdOffset1 = 0; ifdOffset1 < (int) entryCount; ifdOffset1 = ifdOffset1 + 1) {
            numIfds = readEntryValue(entries[ifdOffset1], header.byteOrder, stream, context);
            // The cast to short lets tags above 32767, such as 34750, match a tag read as a signed
            // 16-bit value.
            if (entries[ifdOffset1].tag == (short) tag) {
                if (entries[ifdOffset1].type != 2
                        && entries[ifdOffset1].count <= 4) {
                    value[0] = numIfds;
                } else {
                    // The data is read at the value offset itself, with no base added.
                    stream.seek(entries[ifdOffset1].valueOffset, 0);
                    if (entries[ifdOffset1].count > outMax) {
                        size = outMax;
                    } else {
                        size = (int) entries[ifdOffset1].count;
                    }
                    stream.readBytes(out, 0, size);
                }
                if (entries[ifdOffset1].count != 1L) {
                    Object obj = null;
                    return 1;
                }
                Object obj2 = null;
                return 0;
            }
        }

        Object obj3 = null;
        return -31;
    }

    /**
     * Reads count 12-byte entries, each a tag, a type, a count and a value word, all as read.
     * headerSize converts them afterwards. The stream is left on the next-directory offset.
     */
    static int readEntries(PrinterStream stream,
                           IfdEntry[] entries,
                           int count) {
        int i;
        for (i = 0; i < count; i = i + 1) {
            readEntry(stream, entries[i]);
        }
        return 0;
    }

    private static void readEntry(PrinterStream stream,
                                  IfdEntry entry) {
        entry.tag = stream.readShort();
        entry.type = stream.readShort();
        entry.count = stream.readInt();
        entry.valueOffset = stream.readInt();
    }

    // Swaps the two bytes of the value when the byte order is "II".
    static final int fixEndian(short value, short endian) {
        // For "II" the two bytes are swapped, so 0x1234 becomes 0x3412, and the result is widened
        // with its sign: 0x0080 gives -32768. Other orders return the value as it is.
        if (endian != 18761) {
            return value;
        }
        return (short) ((value >> 8 & 0xff) | (value << 8 & 65280));
    }
}
