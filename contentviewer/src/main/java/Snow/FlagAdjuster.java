package Snow;

/**
 * Passes the colour flags of a TIFF image with JPEG strips on to the JPEG reading of the strips:
 * bit 31 set means the strips hold RGB, not YCbCr.
 */
final class FlagAdjuster {

	static int flags;

	static void adjust(int value, PrinterStream in) {
		// Static and shared: the last value holds for every later read until set again; in is not
		// read.
		flags = value;
	}
}
