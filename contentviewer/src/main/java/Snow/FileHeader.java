package Snow;

/** The 14-byte BITMAPFILEHEADER of a BMP file: "BM", the file size and the offset of the pixels. */
class FileHeader {
	/**
	 * Stored little-endian, so "BM" reads back as the short 0x4D42.
	 */
	short	bfType;
	int		bfSize;
	short	bfReserved1;
	short	bfReserved2;
	int		bfOffBits;
}
