package Snow;

/**
 * The image encoding parameter (code 0x95) of an IOCA image segment: compression method,
 * recording algorithm and bit order.
 */
class CodecState {
	/**
	 * Java bytes are signed, so mask with 0xFF to read values above 127.
	 */
	byte method;
	byte flags;
	byte mode;
}
