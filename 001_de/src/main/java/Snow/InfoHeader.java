package Snow;

/**
 * Masks and resolutions are signed; a mask byte 0xFF reads back as -1.
 */
class InfoHeader {
	short version;
	int headerSize;
	int dataOffset;
	byte compression;
	byte planes;
	byte bitCount;
	byte redMask;
	byte greenMask;
	byte blueMask;
	short alphaMask;
	short colorSpace;
	short gammaRed;
	short gammaGreen;
	byte gammaBlue;
	byte intent;
	byte profileData;
	byte profileSize;
	byte reserved;
	byte checksum;
	byte flags;
	byte mode;
	short horizontalResolution;
	short verticalResolution;
}
