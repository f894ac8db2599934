package Snow;

/** Where the TIFF directory Reader.readLayout wrote keeps the strip byte count and the data. */
class Layout {
	/**
	 * Both fields hold positions, not lengths.
	 */
	int	offset;			// of the strip byte count value
	int	dataOffset;		// of the strip data
}
