package Snow;

/** The 8-byte TIFF file header: byte order mark, 42 and the offset of the first directory. */
class TiffHeader {
	short	byteOrder;
	short	magic;
	short	version;
	int		ifdOffset;
	int		firstIfdOffset;
}
