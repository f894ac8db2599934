package Snow;

/** The 12-byte BITMAPCOREHEADER of an OS/2 BMP file. */
class CoreHeader {
	/**
	 * In the format, bcSize is 12 and the four shorts are 16 bits each.
	 */
	int		bcSize;
	short	bcWidth;
	short	bcHeight;
	short	bcPlanes;
	short	bcBitCount;
}
