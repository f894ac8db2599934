package Snow;

import java.io.RandomAccessFile;

/**
 * The state of one image being decoded: the fields of its TIFF directory (set by
 * TiffDecoder.parseEntries) and the values the strip, band and row decoders share, for the TIFF
 * reader, the AFP fax decoders and the tiled reader.
 */
class ImageInfo {
	// image directory
	int			width;
	int			height;
	int			bitDepth;			// bits per sample
	int			channels;			// samples per pixel
	int			bandHeight;			// rows per strip
	/**
	 * ImageLoader sets 1, 128, 129 or 130 for the fax methods, and also 130 when group 3 fails and
	 * group 4 is tried.
	 */
	int			compression;
	int			photometric;
	int			predictor;
	int			planarConfiguration;
	int			fillOrder;
	int			orientation;
	int			colorMap;			// offset of the colour map
	int			grayResponseCurve;	// offset of the gray response curve
	int			grayResponseUnit;
	int			xResolution;
	int			yResolution;
	int			stripByteCount;		// byte count, or offset of the byte counts
	int			stripCount;
	int			stripOffset;		// first strip offset
	int			jpegOffset;
	int			jpegLength;
	int			jpegTables;
	int			yCbCrSubSampling;
	int			yCbCrPositioning;
	int			ycbcrCoefficients;
	int			widthMismatch;
	int			tileCount;
	int			tileOffset;
	byte[]		lookupTable;
	IfdEntry	header;				// the strip (or tile) offsets entry
	int[]		table;				// the strip offsets, once read
	int			base;				// strip to read instead of the one asked, if not 0

	// stream and decoding
	int			ifdOffset;			// where the TIFF data starts in the stream
	int			offsetBase;
	short		byteOrder;
	int			subFileType;
	int			planar;
	int			format;
	int			flags;
	int			pixelFormat;
	int			interlaceMethod;
	int			lineBytes;			// bytes of one row of the bitmap
	int			rows;				// first row that the fax decoders write
	int			errorFlag;
	byte[]		scratch;
	byte[]		workBuffer;
	RandomAccessFile	tempFile;	// separate colour planes, one after another

	// fax data (AFP)
	int			bits;
	/**
	 * ImageLoader sets this to 0.
	 */
	int			planes;
	int			value;				// 2 for two-dimensional coding
	int			length;				// bytes of coded data

	// tiles of 512 x 512 (TiffWriter)
	int			widthBlocks;
	int			blockWidth;
	int			rowCount;
	int			sampleSize;
	int			depth;
	int			tileWidth;
	int			tileHeight;
	int			blockIndex;
}
