package Snow;

class RecordHeader {
    byte type;
    byte version;
    byte length;
    byte flags;
    byte extra;
    byte check;

    // Builds a header from six consecutive bytes starting at offset.
    static RecordHeader read(byte[] rec, int offset) {
        // Fields are raw signed bytes with no masking, so values above 127 read back negative;
        // callers must mask with 0xFF.
        RecordHeader h = new RecordHeader();
        // Reads rec[offset] through rec[offset + 5]; an offset closer than six to the end throws
        // ArrayIndexOutOfBoundsException.
        h.type = rec[offset + 0];
        h.version = rec[offset + 1];
        h.length = rec[offset + 2];
        h.flags = rec[offset + 3];
        h.extra = rec[offset + 4];
        h.check = rec[offset + 5];
        return h;
    }
}
