package Snow;

// class to hold palette data

class PaletteData {

	int size, count;

	byte flag1, flag2;

	short short1, short2;

	byte[] bytes1, bytes2, bytes3;

	// the Page Descriptor field (BmpEncoder.writeBody)

	int p0, p1;

	byte p2, p3;

	short p4, p5;

	byte[] bytesInt, bytesNull, bytesStr;

}
