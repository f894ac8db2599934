package Snow;

/**
 * ABIC-coded IOCA images (compression 8 and 10). They are decoded by BitmapDecoder.decodeBitmap,
 * which takes these same arguments and needs the bi-level arithmetic decoder of the BMP issue;
 * until that is joined, this answers -27 (compression not read), as ImageLoader does for any
 * other compression it does not read. Once BitmapDecoder compiles, ImageLoader calls it instead
 * and this class goes.
 */
final class FrameDecoder {

	static int decodeFrame(Snowbnd sbd, PrinterStream in, short width, short height, byte method,
			int length, int bits) {
		return -27;
	}
}
