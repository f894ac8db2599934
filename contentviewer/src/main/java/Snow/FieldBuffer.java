package Snow;

class FieldBuffer {
	/**
	 * As a signed byte, count tops out at 127.
	 */
	byte count;
	byte extra;

	// code and length byte of one IOCA segment parameter (BmpEncoder.writeHeader)
	byte code;
	byte value;
}
