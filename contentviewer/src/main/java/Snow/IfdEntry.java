package Snow;

/** One 12-byte entry of a TIFF image file directory. */
class IfdEntry {
	/**
	 * tag and type are unsigned 16-bit in the file, so mask them with 0xFFFF before comparing.
	 */
	short	tag;
	short	type;
	int		count;
	int		valueOffset;	// the value itself if it fits in 4 bytes, else its offset
	int		loaded;			// 1 once the value has been read from its offset
}
