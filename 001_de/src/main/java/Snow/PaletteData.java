package Snow;

// class to hold palette data

class PaletteData {

	int size, count;

	byte flag1, flag2;

	short short1, short2;

	byte[] bytes1, bytes2, bytes3;

}
