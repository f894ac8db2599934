package Snow;

/** The 128-byte header of a PCX file. */
class PcxHeader {
	byte	manufacturer;
	byte	version;
	byte	encoding;
	byte	bitsPerPixel;
	short	xmin;
	short	ymin;
	/**
	 * Image width is xmax - xmin + 1; 0 to 639 gives 640.
	 */
	short	xmax;
	short	ymax;
	short	hdpi;
	short	vdpi;
	byte[]	palette;
	byte	reserved;
	byte	nPlanes;
	short	bytesPerLine;
	short	paletteInfo;
	byte[]	filler;
}
