package Snow;

/**
 * The code and length byte of one parameter of an IOCA image segment.
 */
class SegmentMarker {
	byte code;
	/**
	 * This byte is signed, so a length above 127 reads negative unless masked with 0xFF.
	 */
	byte length;
}
