package Snow;

/**
 * Plain holder; the three signed bytes all default to zero.
 */
class ByteFlags {
	byte tertiary;
	byte primary;
	byte secondary;
}
