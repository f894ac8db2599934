package Snow;

// class to hold chunk data

class ChunkData {

	int width, height;

	byte flag1, flag2;

	byte[] bytes1, bytes2;

	short short1, short2;

	byte flag3;

	byte[] bytes3, bytes4;

	short short3, short4;

	byte flag4;

	// the Object Area Position field (BmpEncoder.writeBody)

	int e0, e1;

	byte e2, e3;

	byte[] dataA, dataB;

	short e4, e5;

	byte e6;

	byte[] dataC, dataD;

	short e7, e8;

	byte e9;

}
