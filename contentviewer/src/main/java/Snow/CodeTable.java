package Snow;

/** The bit position and code width of the LZW encoder's output. */
class CodeTable {
	/**
	 * Both fields start at zero until the encoder sets them.
	 */
	int	bitPosition;
	int	codeBits;
}
