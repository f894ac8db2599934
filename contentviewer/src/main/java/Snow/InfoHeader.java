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

	// the first image data record of an image (BmpEncoder.writeRecord): its length, the
	// field identifier and the IOCA image segment parameters in the order they are written
	int f1, f2;
	byte f3, f4, f5, f6, f7, f8;
	short f9, f10, f11, f12;
	byte f13, f14, f15, f16, f17, f18, f19, f20;
	short f21, f22, f23;
}
