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
}
