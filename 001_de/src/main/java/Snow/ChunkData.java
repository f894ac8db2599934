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

}
