package Snow;

/**
 * The header of one MO:DCA structured field: its length, its identifier with the flag byte
 * (id, or marker when read as one word) and its sequence number (extra, or trailer).
 */
class LoopState {
	/**
	 * value and length both hold the field length, one as a short and one as an int.
	 */
	short value;
	int id;
	short extra;
	int length;
	int marker;
	int trailer;
}
