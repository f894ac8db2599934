package Snow;

/** Constants for reading TIFF images. */
final class ImageDecoder {

	static final int LARGE_LIMIT = 8000;

	// Byte order markers ("II" and "MM")
	static final int INTEL_BYTE_ORDER = 18761;
	/**
	 * Each marker repeats one byte (0x4949, 0x4D4D), so it reads the same in either byte order and
	 * can be checked before the order is known.
	 */
	static final int MOTOROLA_BYTE_ORDER = 19789;

	// TIFF field types
	static final int TYPE_BYTE = 1;
	static final int TYPE_ASCII = 2;
	static final int TYPE_SHORT = 3;
	static final int TYPE_LONG = 4;
	/**
	 * A RATIONAL is two LONGs, numerator then denominator, so each value takes 8 bytes.
	 */
	static final int TYPE_RATIONAL = 5;

	// Compression schemes
	static final int COMPRESSION_NONE = 1;
	static final int COMPRESSION_CCITT_RLE = 2;
	static final int COMPRESSION_CCITT_T4 = 3;
	static final int MINUS = 45;
	static final int COMPRESSION_CCITT_T6 = 4;
	static final int COMPRESSION_LZW = 5;
	/**
	 * Codes above 32767, such as 32773 and 34661, only match if the 16-bit field is read as
	 * unsigned (masked with 0xFFFF), not as a Java short.
	 */
	static final int COMPRESSION_PACKBITS = 32773;
	static final int COMPRESSION_OJPEG = 6;
	static final int COMPRESSION_JPEG = 7;
	static final int EXTENDED_CODE_32010 = 32010;
	static final int EXTENDED_CODE_32008 = 32008;
	static final int EXTENDED_CODE_32777 = 32777;
	static final int MEDIUM_LIMIT = 4000;
	static final int COMPRESSION_JBIG = 34661;
	static final int SMALL_LIMIT = 200;
	static final int EXCLAMATION = 33;
	static final int QUOTE = 34;
	static final int HASH = 35;

	// Photometric interpretations
	static final int PHOTOMETRIC_WHITE_IS_ZERO = 0;
	/**
	 * For 8-bit samples, a value v under WhiteIsZero shows the same shade as 255 - v under
	 * BlackIsZero.
	 */
	static final int PHOTOMETRIC_BLACK_IS_ZERO = 1;
	static final int PHOTOMETRIC_RGB = 2;
	static final int PHOTOMETRIC_PALETTE = 3;
	static final int PHOTOMETRIC_TRANSPARENCY_MASK = 4;
	static final int PHOTOMETRIC_SEPARATED = 5;
	static final int PHOTOMETRIC_YCBCR = 6;
	static final int PHOTOMETRIC_CIELAB = 8;

	static final int STATE_ZERO = 0;
	static final int STATE_ONE = 1;
	static final int STATE_TWO = 2;
	static final int STATE_THREE = 3;
	static final int ERROR_ONE = -1;
	static final int ERROR_TWO = -2;
	static final int ERROR_THREE = -3;
	static final int STATE_FOUR = 4;
	static final int STATE_FIVE = 5;

	static final int FIRST_FLAG=1;
	static final int SECOND_FLAG=1;
	static final int THIRD_FLAG=1;
	static final int FIRST_PAIR_HIGH=3;
	static final int FIRST_PAIR_LOW=2;
	static final int SECOND_PAIR_HIGH=3;
	static final int SECOND_PAIR_LOW=2;
	static final int THIRD_PAIR_HIGH=3;
	static final int THIRD_PAIR_LOW=2;

	// TIFF tags
	static final int TAG_NEW_SUBFILE_TYPE=254;
	static final int TAG_SUBFILE_TYPE=255;
	static final int TAG_IMAGE_WIDTH=256;
	static final int TAG_IMAGE_LENGTH=257;
	static final int TAG_BITS_PER_SAMPLE=258;
	static final int TAG_COMPRESSION=259;
	static final int TAG_PHOTOMETRIC_INTERPRETATION=262;
	static final int TAG_THRESHHOLDING=263;
	static final int TAG_CELL_WIDTH=264;
	static final int TAG_CELL_LENGTH=265;
	static final int TAG_FILL_ORDER=266;
	static final int TAG_DOCUMENT_NAME=269;
	static final int TAG_IMAGE_DESCRIPTION=270;
	static final int TAG_MAKE=271;
	static final int TAG_MODEL=272;
	static final int TAG_STRIP_OFFSETS=273;
	static final int TAG_ORIENTATION=274;
	static final int TAG_SAMPLES_PER_PIXEL=277;
	/**
	 * The strip count is ceil(image length / rows per strip); for example, 1000 rows at 64 per
	 * strip gives 16 strip offsets and 16 strip byte counts.
	 */
	static final int TAG_ROWS_PER_STRIP=278;
	static final int TAG_STRIP_BYTE_COUNTS=279;
	static final int TAG_MIN_SAMPLE_VALUE=280;
	static final int TAG_MAX_SAMPLE_VALUE=281;
	static final int TAG_X_RESOLUTION=282;
	static final int TAG_Y_RESOLUTION=283;
	static final int TAG_PLANAR_CONFIGURATION=284;
	static final int TAG_PAGE_NAME=285;
	static final int TAG_X_POSITION=286;
	static final int TAG_Y_POSITION=287;
	static final int TAG_FREE_OFFSETS=288;
	static final int TAG_FREE_BYTE_COUNTS=289;
	static final int TAG_GRAY_RESPONSE_UNIT=290;
	static final int TAG_GRAY_RESPONSE_CURVE=291;
	static final int TAG_T4_OPTIONS=292;
	static final int TAG_T6_OPTIONS=293;
	static final int TAG_RESOLUTION_UNIT=296;
	static final int TAG_PAGE_NUMBER=297;
	static final int TAG_TRANSFER_FUNCTION=301;
	static final int TAG_SOFTWARE=305;
	static final int TAG_DATE_TIME=306;
}
