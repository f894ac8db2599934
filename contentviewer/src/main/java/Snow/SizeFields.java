package Snow;

/**
 * Short fields cap at 32767; larger values wrap negative.
 */
class SizeFields {
	byte tag;
	short rows;
	short cols;
	short bits;
	short shift;

	// the image size parameter (BmpEncoder.writeHeader): unit base, resolutions, size
	byte zero;
	short xPels10;
	short yPels10;
	short width;
	short height;
}
