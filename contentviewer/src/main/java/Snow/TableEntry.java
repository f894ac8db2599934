package Snow;

/** A node of the LZW encoder's string tree: first child, next sibling and last byte. */
class TableEntry {
	/**
	 * The links are shorts, so only node indices up to 32767 read as positive.
	 */
	short	prefix;
	short	sibling;
	int		value;
}
