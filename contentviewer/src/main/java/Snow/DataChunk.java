package Snow;

// class to hold chunk data

class DataChunk {

	int id, length;

	byte[] header, body, footer;

	// the Object Area Descriptor field (BmpEncoder.writeBody)

	int d0, d1;

	byte[] tagA, tagB, tagC;

}
