/*
 * Decodes a fixed binary header from a byte array, starting at a given offset, into a new
 * instance. The static parse method reads the fields one after another and advances a local
 * offset; values wider than a byte are read big-endian. The first 64 bytes always have the same
 * layout. The third byte (byteField1) then picks the tail: 8 more bytes when it is 15, otherwise
 * 4. The private constructor means parse is the only way to get an instance.
 */
package Snow;

/**
 * Packet header, read field by field from a big-endian byte buffer.
 */
class PacketHeader extends ChunkHeader2 {
    short shortField1;
    byte byteField1;
    byte byteField2;
    byte byteField3;
    byte byteField4;
    short shortField2;
    short shortField3;
    short shortField4;
    byte byteField5;
    byte byteField6;
    short shortField5;
    short shortField6;
    short shortField7;
    short shortField8;
    byte byteField7;
    byte byteField8;
    byte byteField9;
    byte byteField10;
    byte byteField11;
    byte byteField12;
    byte byteField13;
    byte byteField14;
    byte byteField15;
    byte byteField16;
    short shortField9;
    short shortField10;
    short shortField11;
    short shortField12;
    byte byteField17;
    byte byteField18;
    short shortField13;
    int intField1;
    /**
     * Always holds 16 bytes; parse swaps in a fresh array filled from input bytes 48 to 63.
     */
    byte[] bytes16 = new byte[16];

    /** Read only when byteField1 is not 15 */
    short shortField14;
    /** Read only when byteField1 is not 15 */
    short shortField15;

    /** Read only when byteField1 is 15 */
    short shortField16;
    /** Read only when byteField1 is 15 */
    short shortField17;
    /** Read only when byteField1 is 15 */
    short shortField18;
    /** Read only when byteField1 is 15 */
    byte byteField19;
    /** Read only when byteField1 is 15 */
    byte byteField20;

    char[] charArray1;

    /**
     * The caller must supply at least 72 bytes from offset when byteField1 is 15, otherwise 68, or
     * array indexing throws ArrayIndexOutOfBoundsException. The offset is a local copy, so the
     * caller does not learn how far parsing advanced.
     */
    static PacketHeader parse(byte[] data, int offset) {
        PacketHeader header = new PacketHeader();

        // Each byte is masked with 0xFF so sign extension cannot spill into the other byte.
        // Without the mask, a low byte of 0x80 would widen to 0xFFFFFF80 and wipe out the high
        // byte in the OR. Example: bytes 0x12 0x34 give 0x1234 (4660), and bytes 0xFF 0xFE give -2
        // once cast to short.
        header.shortField1 = (short)(((short)((data[offset] & 0xFF) << 8)) | (short)(data[offset + 1] & 0xFF)); offset += 2;
        // This is the byte at offset+2, and its value later chooses between the two trailing
        // layouts.
        header.byteField1 = data[offset++];
        header.byteField2 = data[offset++];
        header.byteField3 = data[offset++];
        header.byteField4 = data[offset++];
        header.shortField2 = (short)(((short)((data[offset] & 0xFF) << 8)) | (short)(data[offset + 1] & 0xFF)); offset += 2;
        header.shortField3 = (short)(((short)((data[offset] & 0xFF) << 8)) | (short)(data[offset + 1] & 0xFF)); offset += 2;
        header.shortField4 = (short)(((short)((data[offset] & 0xFF) << 8)) | (short)(data[offset + 1] & 0xFF)); offset += 2;
        header.byteField5 = data[offset++];
        header.byteField6 = data[offset++];
        header.shortField5 = (short)(((short)((data[offset] & 0xFF) << 8)) | (short)(data[offset + 1] & 0xFF)); offset += 2;
        header.shortField6 = (short)(((short)((data[offset] & 0xFF) << 8)) | (short)(data[offset + 1] & 0xFF)); offset += 2;
        header.shortField7 = (short)(((short)((data[offset] & 0xFF) << 8)) | (short)(data[offset + 1] & 0xFF)); offset += 2;
        header.shortField8 = (short)(((short)((data[offset] & 0xFF) << 8)) | (short)(data[offset + 1] & 0xFF)); offset += 2;
        header.byteField7 = data[offset++];
        header.byteField8 = data[offset++];
        header.byteField9 = data[offset++];
        header.byteField10 = data[offset++];
        header.byteField11 = data[offset++];
        header.byteField12 = data[offset++];
        header.byteField13 = data[offset++];
        header.byteField14 = data[offset++];
        header.byteField15 = data[offset++];
        header.byteField16 = data[offset++];
        header.shortField9 = (short)(((short)((data[offset] & 0xFF) << 8)) | (short)(data[offset + 1] & 0xFF)); offset += 2;
        header.shortField10 = (short)(((short)((data[offset] & 0xFF) << 8)) | (short)(data[offset + 1] & 0xFF)); offset += 2;
        header.shortField11 = (short)(((short)((data[offset] & 0xFF) << 8)) | (short)(data[offset + 1] & 0xFF)); offset += 2;
        header.shortField12 = (short)(((short)((data[offset] & 0xFF) << 8)) | (short)(data[offset + 1] & 0xFF)); offset += 2;
        header.byteField17 = data[offset++];
        header.byteField18 = data[offset++];
        header.shortField13 = (short)(((short)((data[offset] & 0xFF) << 8)) | (short)(data[offset + 1] & 0xFF)); offset += 2;
        // Builds a big-endian int; a first byte of 0x80 or more makes the value negative.
        header.intField1 = ((data[offset] & 0xFF) << 24) | ((data[offset + 1] & 0xFF) << 16) | ((data[offset + 2] & 0xFF) << 8) | (data[offset + 3] & 0xFF); offset += 4;
        header.bytes16 = new byte[16];
        // After this copy, the offset is 64 bytes past where parsing started.
        System.arraycopy(data, offset, header.bytes16, 0, 16); offset += 16;

        // the layout of the trailing fields depends on byteField1
        if (15 == header.byteField1) {
            // The 15 layout reads 3 shorts and 2 bytes, ending 72 bytes in; shortField14 and
            // shortField15 keep their default 0.
            header.shortField16 = (short)(((short)((data[offset] & 0xFF) << 8)) | (short)(data[offset + 1] & 0xFF)); offset += 2;
            header.shortField17 = (short)(((short)((data[offset] & 0xFF) << 8)) | (short)(data[offset + 1] & 0xFF)); offset += 2;
            header.shortField18 = (short)(((short)((data[offset] & 0xFF) << 8)) | (short)(data[offset + 1] & 0xFF)); offset += 2;
            header.byteField19 = data[offset++];
            header.byteField20 = data[offset++];
        } else {
            // Any value other than 15, including negative bytes, takes this 4-byte layout, ending
            // 68 bytes in; shortField16 through byteField20 stay 0.
            header.shortField14 = (short)(((short)((data[offset] & 0xFF) << 8)) | (short)(data[offset + 1] & 0xFF)); offset += 2;
            header.shortField15 = (short)(((short)((data[offset] & 0xFF) << 8)) | (short)(data[offset + 1] & 0xFF)); offset += 2;
        }

        // A caller that needs the header's length must work it out from byteField1: 72 bytes if it
        // is 15, otherwise 68.
        return header;
    }

    /**
     * Private constructor to force use of the class's static parse factory method
     */
    private PacketHeader() {
    }
}
