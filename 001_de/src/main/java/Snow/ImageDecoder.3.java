package Snow;

import java.io.IOException;
import java.io.RandomAccessFile;

// Decodes one TIFF image directory into the display bitmap of a Snowbnd.
final class ImageDecoder
{
  static final int NEWSUBFILETYPE_MASK           = 0x000004;
  static final int TAG_IMAGE_WIDTH               = 0x000100;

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
    DecodeContext		dctx;
    FileHeader		header = new FileHeader();
    IfdEntry[]		dire_ptr;
    int			status;
    int			first;
    int			nextOffset;

    dctx = new DecodeContext( );
    dctx.scratch = null;

    if ( ( ifdOffset & 0x80000000 ) != 0 )
    {
        first = ifdOffset & 0xffff;
        dctx.ifdOffset = ps.seek( 0, 1);
    }
    else
    {
        dctx.ifdOffset = ifdOffset & 0x7fffffff;
        first = 0;
    }
    ps.seek( dctx.ifdOffset, 0);

    header.byteOrder = ps.readShort( );
    header.magic = ps.readShort( );
    header.ifdOffset = ps.readInt( );

    header.ifdOffset = swapInt( header.ifdOffset, header.byteOrder);

    if ( header.byteOrder != BIG_ENDIAN_MARK  &&  header.byteOrder != LITTLE_ENDIAN_MARK)
        return  -7;

    ps.seek(header.ifdOffset+dctx.ifdOffset,0);
    mark = ps.readShort( );
    if ( ps.errorCode < 0)
        return  -3;

    short n = swapShort( mark, header.byteOrder);
    if ( n > 550 )
        return  -3;

    dctx.byteOrder = header.byteOrder;

    dire_ptr = new IfdEntry[ n + 20 ];
    for ( i = 0; i < n+20; i++ ) 
    {
        dire_ptr[ i ] = new IfdEntry( );
        if ( dire_ptr[ i ] == null )
            return -1;
    }
    i = 0;
    do
    {
        readIfdEntries( ps, dire_ptr, n);
        nextOffset = swapInt( ps.readInt( ), header.byteOrder);
        readIfdEntriesData( dire_ptr, header.byteOrder, n);
        applyIfdEntries( dire_ptr, dctx, header.byteOrder, n, ps);
        ps.seek( nextOffset + dctx.ifdOffset, 0);
        n = swapShort( ps.readShort( ), header.byteOrder);

        if ( n < 5 || n > 300 )
            nextOffset = 0;
        i++;
        
    }while ( nextOffset != 0 && i <= first );

    if ( dctx.subFileType != 0)
        dctx.subFileType = first;
    else if ( first != 0 && i - 1 != first) 
    {
        if ( dctx.scratch != null)
            dctx.scratch = null;
        return -11;
    }

    if ( ( dctx.compression == 7 && dctx.rowsPerStrip < dctx.height )
            ||
            ( dctx.compression != 7 &&
            ( dctx.compression != 6 || dctx.planar != 0 ) &&
            dctx.stripOffsets == 0 ) )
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
        readBitmapHeader( dctx, dib.header);
        if ( dib.header.biBitCount < 24 ) 
        {
            dib.pRgb = new Rgbquad[ 1 << dib.header.biBitCount ];

            for ( i = 0; i < 1 << dib.header.biBitCount; i++ )
                dib.pRgb[ i ] = new Rgbquad( );
        }
        if ( dctx.planarConfig != 0 && dctx.samplesPerPixel == 3) 
        {
            readPlanar( dctx.planarConfig, dib, ps, dctx);
        }
	        else 
	        {
	            if ( dctx.planeCount == 4 && dctx.bitsPerSample == 1 )
	            {
	                ImageTools.warn( dib, "dither");
	            }
	            else 
	            {
	                if ( dib.header.biBitCount < 24 )
	                    ImageTools.warn( dib, "tiff");
	            }
	        }
        int	n1;

        status = bandSource.prepare( dib);
        if ( status < 0 ) 
        {
            dctx.scratch = null;
            dib = null;
            return status;
        }
        if ( dctx.compression != 32010 && dctx.compression != 32008 )
        {
        if ( dctx.storage == 2)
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
        if ( dctx.compression == 1 )
            n1 = readRaw( dctx, ps, bandSource);
        else if ( dctx.compression == 32773 )
            n1 = readPackBits( dctx, ps, bandSource);
        else if ( dctx.compression == 2 )
            n1 = readCcitt( dctx, ps, dctx.compression, bandSource);
        else if ( dctx.compression == 3 )
            n1 = readCcitt( dctx, ps, dctx.compression, bandSource);
        else if ( dctx.compression == 4 )
            n1 = readCcitt( dctx, ps, dctx.compression, bandSource);
        else if ( dctx.compression == 45 )
            n1 = readCcitt( dctx, ps, dctx.compression, bandSource);
        else if ( dctx.compression == 5 )
            n1 = readLzw( dctx, ps, bandSource);
        else if ( dctx.compression != 6 && dctx.compression != 7 )
        {
            if ( dctx.compression != 34661 && dctx.compression != 9 && dctx.compression != 32780 )
            {
                if ( dctx.compression == 32777 )
                    return TiffJpegReader.read( readJpegHeader( ps, 0, dctx), bandSource, ps);
                // unsupported compression
                n1 = -27;
            }
            else
                n1 = readDeflate( dctx, ps, bandSource);
        }
        else
            n1 = readJpegStrips( dctx, ps, bandSource, header.byteOrder);

        if ( n1 < 0 ) 
        {
            dctx.scratch = null;
            dib = null;
            return n1;
        }
        if ( dctx.storage == 2) 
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

            if ( dctx.width < 0 || dctx.height < 0 || dctx.bitsPerSample < 0
                    || (long) dctx.width * dctx.bitsPerSample > Integer.MAX_VALUE - 64
                    || (long) dctx.width * 24 > Integer.MAX_VALUE - 64 )
            {
                dctx.scratch = null;
                closeTempFile( dctx);
                return -7;
            }

            rowStripData = rowBytes( dctx.width, dctx.bitsPerSample);
            counts = rowBytes( dctx.width, 24);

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
                    dctx.tempFile.seek( (long) i*rowStripData);
                    dctx.tempFile.read( b, 0, rowStripData);
                    dctx.tempFile.seek( (long) i*rowStripData+rowsTotalPerPlane);
                    dctx.tempFile.read( g, 0, rowStripData);
                    dctx.tempFile.seek( (long) i*rowStripData+rowsTotalPerPlane*2L);
                    dctx.tempFile.read( r, 0, rowStripData);
                    if ( dctx.planeCount == 4 ) 
                    {
                        dctx.tempFile.seek( (long) i*rowStripData+rowsTotalPerPlane*3L);
                        dctx.tempFile.read( a, 0, rowStripData);
                    }
                }
                catch ( IOException iox )
                {
                    return -9;
                }
                convert( dctx, tmpByteCount, r, g, b, a);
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
        if ( status < 0 )
            return status;
        return 0;
        }
        return -7;
    }
    ps.seek( dctx.stripOffsets + dctx.ifdOffset, 0);

    if ( dctx.rowsPerStrip != dctx.height )
    {
        ImageReaders.release( dctx.rowsPerStrip);
    }
    if ( dctx.jpegTables != 0 )
        ImageReaders.readTables( dctx.jpegTables, ps);

    int	a;

    // -40 is the JPEG start-of-image marker 0xFFD8
    a = ps.readShort();
    if ( a == -40 )
        a = ImageReaders.readJpegData(dctx.stripOffsets + dctx.ifdOffset, bandSource, ps);
    else 
    {
        readJpegHeader( ps, 0, dctx);
        a = ps.readShort();
        if ( a == -40 )
            a = ImageReaders.readJpegData(dctx.jpegInfo.offset + dctx.ifdOffset, bandSource, ps);
        else
            a = ImageReaders.readJpegData(dctx.stripOffsets + dctx.ifdOffset, bandSource, ps);

    }
    if ( dctx.scratch != null)
        dctx.scratch = null;
    ImageReaders.release( 0);

    bandSource.dis_dib.header.biXPelsPerMeter = dctx.xResolution;
    bandSource.dis_dib.header.biYPelsPerMeter = dctx.yResolution;
    return a;
}

    private static void closeTempFile ( DecodeContext dctx )
    {
        try
        {
            dctx.tempFile.close();
        }
        catch ( IOException iox1 )
        {
        }
    }

}
