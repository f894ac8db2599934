package Snow;

final class BitmapDecoder3
{

/**
 * Decodes one PCX image at input_loffset into bounds_p. Returns 0, or a negative code from its own
 * checks, prepare or writeRow.
 */
static final int
decode(int input_loffset,Snowbnd bounds_p,PrinterStream input)
{
int	file_off;
int	status = 0;
var		palette = new byte[768];
PcxHeader	pcx = new PcxHeader();
Dib		dibfile;
int		result;

	input.seek(input_loffset,0);

	pcx.filler = new byte[58];
	pcx.palette = new byte[48];
	pcx.manufacturer = input.readByte();
	pcx.version = input.readByte();
	pcx.encoding = input.readByte();
	pcx.bitsPerPixel = input.readByte();
	pcx.xmin = input.readShort();
	pcx.ymin = input.readShort();
	pcx.xmax = input.readShort();
	pcx.ymax = input.readShort();
	pcx.hdpi = input.readShort();
	pcx.vdpi = input.readShort();
	input.read(pcx.palette,0,48);
	pcx.reserved = input.readByte();
	pcx.nPlanes = input.readByte();
	pcx.bytesPerLine = input.readShort();
	pcx.paletteInfo = input.readShort();
	input.read(pcx.filler,0,58);

	// Multi-byte header fields are stored little-endian.
	pcx.xmin = DibUtil.fromLittleEndian(pcx.xmin);
	pcx.ymin = DibUtil.fromLittleEndian(pcx.ymin);
	pcx.xmax = DibUtil.fromLittleEndian(pcx.xmax);
	pcx.ymax = DibUtil.fromLittleEndian(pcx.ymax);
	pcx.hdpi = DibUtil.fromLittleEndian(pcx.hdpi);
	pcx.vdpi = DibUtil.fromLittleEndian(pcx.vdpi);
	pcx.bytesPerLine = DibUtil.fromLittleEndian(pcx.bytesPerLine);
	pcx.paletteInfo = DibUtil.fromLittleEndian(pcx.paletteInfo);

	if ( (dibfile = new Dib()) == null)
		return -1;

	if ( (dibfile.header = new Dib_Head()) == null)
		return -1;

	fillDibHeader(pcx,dibfile);

	if ( dibfile.header.biBitCount <= 0 || dibfile.header.biBitCount > 24 ||
		dibfile.header.biWidth <= 0 )
		return -3;

	var	colors = 1 << dibfile.header.biBitCount;

	if ( dibfile.header.biBitCount != 24 )
	{
		dibfile.pRgb = new Rgbquad[colors];
		for (int i=0;i<colors;i++)
			dibfile.pRgb[i] = new Rgbquad();
	}

//=============================================================================
//	Three planes of one bit per pixel each are treated as a four bit image.
//=============================================================================

	int effectiveBitCount;
	// This runs after fillDibHeader, which may already have rewritten pcx.bitsPerPixel (4 planes
	// of 4 bits become 1, and 16 bits become 4).
	if ( pcx.nPlanes == 3 && pcx.bitsPerPixel == 1 )
		effectiveBitCount = pcx.bitsPerPixel*4;
	else
		effectiveBitCount = pcx.bitsPerPixel*pcx.nPlanes;

//=============================================================================
//	Get the palette information from the header.
//=============================================================================

	if ( effectiveBitCount <= 4 )
		status = readPalette (pcx, pcx.palette, dibfile);
	else if ( dibfile.header.biBitCount != 24 )
		{
		input.seek(-768,2);
	// if there are 256 colors then we need to get the palette 
	// separately. It was at the end of the file.
		input.read(palette,0,768);
		// Clearing paletteInfo keeps readPalette out of its value-2 branch, which copies no
		// colors.
		pcx.paletteInfo = 0;

		status = readPalette (pcx, palette, dibfile);
		}

	// Pixel data starts right after the 128-byte header, and the palette read above has moved the
	// stream.
	file_off = 128 + input_loffset;
	input.seek(file_off,0);

	if ( (result = bounds_p.prepare(dibfile)) < 0)
		return result;

	// The result of readPalette becomes the invert flag, and 1 inverts 1-bit rows.
	return decodeRows(input,pcx.bytesPerLine,pcx.nPlanes,effectiveBitCount,dibfile,bounds_p,status);

}

/**
 * Locates a page through the table after the signature word, limits the stream to that page, then
 * decodes it.
 */
static final int
decodeEntry (int input_goffset,Snowbnd image_bounds,PrinterStream input)
{
int	input_soffset;

	// With the top bit set, the low 16 bits select a page and the table is read from offset 0.
	if ((input_goffset & 0x80000000) != 0)
	{
		input_soffset = input_goffset & 0xFFFF;
		input_goffset = 0;
	}
	else
		input_soffset = 0;

	input.seek(input_goffset,0);

// Validate the file and position the input pointer

	if (	DibUtil.fromLittleEndian(input.read()) !=
			987654321)
		return -3;

//  We've got our file type check: now check for special pic file type

	if  (	(input_soffset = readBytesChecked(input_soffset,input)) < 0)
		return -11;

//  The page ends where the next one starts (0 after the last page): decode takes its palette from the end
	if  (	(input_goffset = DibUtil.fromLittleEndian(input.read())) != 0)
		input.length = input_goffset;

	return decode(input_soffset,image_bounds,input);
}

/**
 * Reads howmany+1 table words and returns the last one, so howmany 2 returns the third. A zero
 * entry or a stream error gives -11.
 */
static final int
readBytesChecked(int howmany,PrinterStream file)
{
int	lastval;
int	counter = -1;

	do
	{
		lastval = DibUtil.fromLittleEndian(file.read());

		if ((lastval == 0) ||
			(file.status == -1))
			return -11;

	} while (++counter < howmany);

	return lastval;
}

/**
 * Skips one value, then counts the nonzero values before the first zero, so 5, 7, 0 gives 2. A
 * stream error ends the count, and the failed read is counted.
 */
static final int
readUntilZero(PrinterStream file)
{
int	c;
int	counter = -1;

	file.read();  //  skip the first value
	do
	{
		c = file.read();

		counter++;

	} while ((c != 0) &&
			(file.status != -1));

	return counter;
}

static final void
fillDibHeader(PcxHeader pcxfile, Dib dibfile)
{
byte	numplanes;
int	outputSize;

	// Three 1-bit planes are stored as 4-bit pixels with the fourth bit left zero.
	if ( pcxfile.nPlanes == 3 && pcxfile.bitsPerPixel == 1 )
		numplanes = 4;
	else
		numplanes = pcxfile.nPlanes;

	if ((pcxfile.nPlanes == 4) && (pcxfile.bitsPerPixel == 4))
		pcxfile.bitsPerPixel = 1;

//================================================================================
//	A depth of 16 bits per pixel is treated as 4, then the size of the output
//	image is computed.
//================================================================================
	if (pcxfile.bitsPerPixel == 16)
		pcxfile.bitsPerPixel = 4;

	// Bounds are inclusive: xmin 0 and xmax 639 give a width of 640.
	outputSize =
	DibUtil.rowBytes(pcxfile.xmax-pcxfile.xmin+1, pcxfile.bitsPerPixel*numplanes)*
	(pcxfile.ymax-pcxfile.ymin+1);

	dibfile.header.biSize          = 40;
	dibfile.header.biWidth         = pcxfile.xmax-pcxfile.xmin+1;
	dibfile.header.biHeight        = pcxfile.ymax-pcxfile.ymin+1;
	dibfile.header.biPlanes        = 1;
	dibfile.header.biBitCount      = (short)(pcxfile.bitsPerPixel*numplanes);
	dibfile.header.biCompression   = 0;
	dibfile.header.biSizeImage     = outputSize;
	dibfile.header.biXPelsPerMeter = pcxfile.hdpi;
	dibfile.header.biYPelsPerMeter = pcxfile.vdpi;
	dibfile.header.biClrUsed       = 0;
	dibfile.header.biClrImportant  = 0;

}
/*
	Decodes the run-length coded scan lines. A decoded scan line holds
	all planes one after another; the planes are merged into one output
	row which is handed to the bounds writer.
*/
static final int
decodeRows(PrinterStream in,int planeWidth,int nPlanes,int bitsPerPixel,Dib dibfile,Snowbnd bounds_p,int invert_flag)
{
int	outputWidth = DibUtil.rowBytes(dibfile.header.biWidth,dibfile.header.biBitCount); // size of output dibfile line
byte[]	inbuff,
	planebuf,
	stub;

	// spreadPlane writes planeWidth*4 bytes and the 24-bit merge writes planeWidth*3, both within
	// this size.
	inbuff = new byte[Math.max(outputWidth,planeWidth*4)+100];
	if (inbuff == null)
		return -1;

	planebuf = new byte[Math.max(Math.max(planeWidth*4,planeWidth*nPlanes),outputWidth)+300];
	if (planebuf == null)
		return -1;

// Offsets of the planes within a decoded scan line.

int 	byteCounterR,
	byteCounterG,
	byteCounterB,
	byteCounterI;

	if ( nPlanes == 1 )
	{
		byteCounterR =  
		byteCounterG =  
		byteCounterB =
		byteCounterI = 0;
	}
	else
	{
		byteCounterR = 0;
		byteCounterG = planeWidth;
		byteCounterB = planeWidth*2;
		byteCounterI = planeWidth*3;
	}

	// The compressed buffer holds IBUFFSZ bytes, or four scan lines when a line is larger.
	int		scanLineSize = planeWidth*nPlanes,
	nRuns = (scanLineSize > Defines.IBUFFSZ) ? scanLineSize*4 : Defines.IBUFFSZ,
	planeBufPos = 0,
	inbuffsz,result;

	int height=dibfile.header.biHeight;
	var		h = 0;
	int i = 0;

	stub = new byte[nRuns+200];
	if (stub == null)
		return -1;

	result = in.read(stub,0,nRuns);

	if ( result == 0 )
		return -3;

	while ( h < height )
	{
		// read in a byte of info.
		int bytesRemainingInChunk;
		// Both the byte and a possible run value must lie inside stub.
		if ( i + 1 >= stub.length )
			return -3;
		int value = stub[i++]&0xff;

		// A byte with both top bits set is a run, and its low six bits (0 to 63) repeat the
		// following byte. Any other byte is a single literal.
		if ((value&0xc0) == 0xc0)
		{
			//  if the high bits are set, save the run length of the pcx data
			//  byte, then read the second byte for the actual color
			bytesRemainingInChunk = value&0x3f;
			value = stub[i++]&0xff;
		}
		else
			bytesRemainingInChunk = 1;

		// Fill bytes with color
		if ( planeBufPos + bytesRemainingInChunk > planebuf.length )
			return -3;

		for (int bytesLeft=0;bytesLeft != bytesRemainingInChunk;bytesLeft++)
			planebuf[planeBufPos++] = (byte)value;  // color

		if (planeBufPos < scanLineSize)
			continue;

		// A run may carry past the end of a scan line. More than twice the line length is
		// rejected.
		if ( planeBufPos > (scanLineSize*2) )
			return -3;

		if ( bitsPerPixel == 4 && nPlanes != 1)
		{
			spreadPlane1 (planebuf,byteCounterR,inbuff,planeWidth);
			spreadPlane2 (planebuf,byteCounterG,inbuff,planeWidth);
			spreadPlane3 (planebuf,byteCounterB,inbuff,planeWidth);
			if ( nPlanes == 4 )
				spreadPlane4 (planebuf,byteCounterI,inbuff,planeWidth);
	  	
			result = bounds_p.writeRow(inbuff,h,outputWidth);
		}
		else if ( bitsPerPixel == 4 && nPlanes == 1)
		{
			result = bounds_p.writeRow(planebuf,h,outputWidth);
		}
		else if ( bitsPerPixel == 1 )
		{
			// Only the row bits are inverted; the palette stays as read.
			if (invert_flag == 1)
				for (int k=0;k<scanLineSize;k++)
					planebuf[k] = (byte)~planebuf[k];  // invert the bitmap

			result = bounds_p.writeRow(planebuf,h,outputWidth);
		}
		else if ( bitsPerPixel == 8 )
		{
			result = bounds_p.writeRow(planebuf,h,outputWidth);
		}
		else if ( bitsPerPixel == 24 )
		{
			// interleave the three planes into BGR pixels
			int src,dst;

			// DIB rows hold pixels in blue, green, red byte order.
			for (src=0,dst=0;src != planeWidth;src++,dst += 3)
			{
				inbuff[dst] = planebuf[byteCounterB+src];
				inbuff[dst+1] = planebuf[byteCounterG+src];
				inbuff[dst+2] = planebuf[byteCounterR+src];
			}

			result = bounds_p.writeRow(inbuff,h,outputWidth);
		}


		if ( result < 0 )
			return result;

		h++;

		// An encoded scan line is at most twice its decoded size, when every byte is a count and
		// value pair. Keeping two scan lines buffered means the next row is complete in stub
		// before it is decoded.
		if ( (i + scanLineSize*2) > nRuns )  // fewer than two scan lines left in the buffer?
		{
// Shift the data down and refill top of buffer
			inbuffsz = nRuns - i;
			System.arraycopy(stub,i,stub,0,inbuffsz);

			result = in.read(stub,inbuffsz,nRuns - inbuffsz);

			i = 0;
		}

		// Bytes a run carried past the scan line are not kept for the next row.
		planeBufPos = 0;

	}

	return 0;

}

static final int
readPalette(PcxHeader pcxf,byte[] chroma,Dib dibfile)
{
	int howmnytocpy;
	int k,corr_flag = 0;

	// For paletteInfo 2, or version 3 or 0, only the format is set, no colors are copied and 0 is
	// returned.
	if (pcxf.paletteInfo == 2)
		DibUtil.setFormat(dibfile, "tiff");
	else if (pcxf.version == 3 || pcxf.version == 0)
		DibUtil.setFormat(dibfile, "pcx");
	else
	{
		int i = 0;
		// Copies at most 2^bits entries, as many as chroma holds and as pRgb can take. The 48-byte
		// header palette gives at most 16.
		for (howmnytocpy=Math.min(1 << dibfile.header.biBitCount,Math.min(chroma.length/3,dibfile.pRgb.length)),k=0;k!=howmnytocpy;k++)
		{
			dibfile.pRgb[k].rgbRed = chroma[i++];
			dibfile.pRgb[k].rgbGreen = chroma[i++];
			dibfile.pRgb[k].rgbBlue = chroma[i++];
			dibfile.pRgb[k].rgbReserved = 0;
		}

		if ( howmnytocpy == 2 )
		{
			if ( dibfile.pRgb[1].rgbRed == 0 && dibfile.pRgb[1].rgbGreen == 0 &&
			   dibfile.pRgb[1].rgbBlue == 0 && dibfile.pRgb[0].rgbRed != 0 &&
			   dibfile.pRgb[0].rgbGreen != 0 && dibfile.pRgb[0].rgbBlue != 0 ) 
				corr_flag = 1;

			DibUtil.setFormat(dibfile, "tiff");
		}

		return corr_flag;  // 1 when a two-color palette has black as its second entry
	}

	return 0;

}

/* Spread one bit plane into 4-bit pixels, two pixels per output byte. */

/*	Plane 1 - bit 0 of each pixel. */
static final void
spreadPlane1(byte[] wide_plane,int iscrstart,byte[] inbuff,int width)
{
int				cnt,i;
int mask = 0x80, dst_put;

	// Each source byte yields four output bytes of two pixels each, so width plane bytes fill
	// width*4 bytes of inbuff.
	cnt = width<<2;

	dst_put = 0;
	for(i=0;i<cnt;i++)
	{
		// Only plane 1 clears each output byte, so it must be spread before planes 2 to 4, which
		// only OR their bits in.
		inbuff[dst_put] = 0;
		if (((int)wide_plane[iscrstart] & mask) != 0)
			inbuff[dst_put] |= 0x10;
		if (((int)wide_plane[iscrstart] & (mask >>= 1)) != 0)
			inbuff[dst_put] |= 0x1;

		dst_put++;

		// Two bits are taken per output byte, so after four bytes the mask reaches zero and the
		// next source byte starts. For example, 0x80 and 0x40 give the high and low nibble of the
		// first output byte.
		if ((mask >>= 1) == 0)
		{
			mask = 0x80;
			iscrstart++;
		}
	}

}

/*	Plane 2 - bit 1 of each pixel. */
static final void
spreadPlane2(byte[] wide_plane,int iscrstart,byte[] inbuff,int width)
{
int				cnt,i;
int mask = 0x80, dst_put;

	cnt = width<<2;

	dst_put = 0;
	for(i=0;i<cnt;i++)
	{
		if (((int)wide_plane[iscrstart] & mask) != 0)
			inbuff[dst_put] |= 0x20;
		if (((int)wide_plane[iscrstart] & (mask >>= 1)) != 0)
			inbuff[dst_put] |= 0x2;

		dst_put++;

		if ((mask >>= 1) == 0)
		{
			mask = 0x80;
			iscrstart++;
		}
	}

}

/*	Plane 3 - bit 2 of each pixel. */
static final void
spreadPlane3(byte[] wide_plane,int iscrstart,byte[] inbuff,int width)
{
int				cnt,i;
int mask = 0x80, dst_put;

	cnt = width<<2;

	dst_put = 0;
	for(i=0;i<cnt;i++)
	{
		if (((int)wide_plane[iscrstart] & mask) != 0)
			inbuff[dst_put] |= 0x40;
		if (((int)wide_plane[iscrstart] & (mask >>= 1)) != 0)
			inbuff[dst_put] |= 0x4;

		dst_put++;

		if ((mask >>= 1) == 0)
		{
			mask = 0x80;
			iscrstart++;
		}
	}

}

/*	Plane 4 - bit 3 of each pixel. */
static final void
spreadPlane4(byte[] wide_plane,int iscrstart,byte[] inbuff,int width)
{
int				cnt,i;
int mask = 0x80, dst_put;

	cnt = width<<2;

	dst_put = 0;
	for(i=0;i<cnt;i++)
	{
		if (((int)wide_plane[iscrstart] & mask) != 0)
			inbuff[dst_put] |= 0x80;
		if (((int)wide_plane[iscrstart] & (mask >>= 1)) != 0)
			inbuff[dst_put] |= 0x8;

		dst_put++;

		if ((mask >>= 1) == 0)
		{
			mask = 0x80;
			iscrstart++;
		}
	}

}

}
