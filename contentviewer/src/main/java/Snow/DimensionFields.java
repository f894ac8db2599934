package Snow;

/**
 * Fields start at zero; byte fields are signed, holding -128 to 127.
 */
class DimensionFields {
	int width;
	int height;

	byte depth;
	short length;
	short offset;
	short stride;
	short pitch;
	byte kind;
	byte mode;
	byte level;
	byte index;

	// the Image Data Descriptor field (BmpEncoder.writeBody); mode above is written among them
	int dimA;
	int dimB;
	byte reserved;
	short xDim;
	short yDim;
	short w;
	short h;
	byte unitsA;
	byte unitsB;
	byte count;
}
