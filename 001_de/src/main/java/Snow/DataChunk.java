package Snow;

// class to hold chunk data

class DataChunk {

	int id, length;

	byte[] header, body, footer;

}
