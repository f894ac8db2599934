package Snow;

/**
 * The 18-byte header of a Targa file as BmpLoader reads it: id length, colour map type, image type
 * (packing; 9 to 11 are run-length coded), colour map start, length and entry size, origin, size,
 * pixel depth and the descriptor flags (0x20: rows run top-down).
 */
class BitmapInfo {
	int		extraBytes;
	int		paletteSize;
	int		packing;
	/**
	 * The short fields hold 16-bit header values, which read back negative above 32767 unless
	 * masked.
	 */
	short	dataOffset;
	short	colorCount;
	int		depth;
	short	rowBytes;
	short	rowOffset;
	short	width;
	short	height;
	int		bitCount;
	int		flags;
}
