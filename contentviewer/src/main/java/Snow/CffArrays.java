package Snow;

/**
 * Glyph maps of the CFF charset reading: 1024 glyph slots, and the string ids of the font's own
 * glyph names.
 */
final class CffArrays {

    static final String[] EMPTY_NAMES = {null};
    static final int[] EMPTY_INTS = {};

    static int[] newGlyphMap() {
        return new int[1024];
    }

    static int[] newEmptyMap() {
        return new int[1024];
    }

    static int lengthOf(byte[] data) {
        return data == null ? 0 : data.length;
    }

    // map[codes[i]] = string id of names[i], for the names found in the String INDEX at offset
    static void fillMap(String[] names, int[] codes, byte[] data, int offset, int[] map) {
        int count = (data[offset] & 0xff) << 8 | data[offset + 1] & 0xff;
        int offSize = data[offset + 2] & 0xff;
        // INDEX offsets count from 1, so base + 1 is the first data byte. Example: count 2 and
        // offSize 1 at offset 0 give base 5.
        int base = offset + 3 + (count + 1) * offSize - 1;
        for (int sid = 0; sid < count; sid++) {
            int start = readOffset(data, offset + 3 + sid * offSize, offSize);
            int end = readOffset(data, offset + 3 + (sid + 1) * offSize, offSize);
            String name = new String(data, base + start, end - start);
            // Stops at the first null name, so EMPTY_NAMES matches nothing and codes is never
            // read.
            for (int i = 0; i < codes.length && names[i] != null; i++) {
                if (names[i].equals(name)) {
                    // The standard strings take SIDs 0 to 390, so the font's own strings start at
                    // 391.
                    map[codes[i]] = 391 + sid;
                }
            }
        }
    }

    static int readOffset(byte[] data, int pos, int offSize) {
        int value = 0;
        for (int i = 0; i < offSize; i++) {
            value = value << 8 | data[pos + i] & 0xff;
        }
        return value;
    }
}
