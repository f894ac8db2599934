package Snow;

/**
 * Looks up glyph names in a null-terminated name table.
 */
final class GlyphTable {

    /**
     * Counts up to the first null entry; a null array counts as empty.
     */
    static int count(String[] names) {
        int n = 0;
        while (names != null && n < names.length && names[n] != null) {
            n++;
        }
        return n;
    }

    // the code of the name, -1 if the table does not hold it
    static int indexOf(String[] names, int[] codes, int count, String name) {
        // Only the first count names are compared, and the earliest match wins.
        for (int i = 0; i < count; i++) {
            if (names[i].equals(name)) {
                return codes[i];
            }
        }
        return -1;
    }
}
