package Snow;

class FieldBuffer {
	/**
	 * As a signed byte, count tops out at 127.
	 */
	byte count;
	byte extra;
}
