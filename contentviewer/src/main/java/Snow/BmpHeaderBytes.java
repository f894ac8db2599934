package Snow;

/**
 * The Begin Document field that BmpEncoder.writeBody opens an AFP document with: its header words,
 * the document name, a reserved word and the triplets that follow.
 */
class BmpHeaderBytes {
	/**
	 * Holds values only; this class has no logic or validation of its own.
	 */
	int field1;
	int field2;
	byte[] bytes8;
	short reserved;
	byte[] bytes6;
	byte[] bytes5;
	byte[] bytes56;
}
