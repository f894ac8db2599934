package Snow;

/**
 * The line key of the PDF writer: key 2573 holds the end-of-line pair LF CR with CR in its low
 * byte; keyFor turns it into the order writeEnd writes (high byte first), so each line ends with
 * CR LF. write clears the scan buffer before it is read into.
 */
final class KeyCipher {

    static short keyFor(short key) {
        // This swaps the two bytes. 2573 is 0x0A0D and becomes 0x0D0A.
        return (short) ((key & 0xff) << 8 | (key >> 8) & 0xff);
    }

    static void write(byte[] data, int from, int count) {
        // The end is clamped to the array, so count may run past it.
        java.util.Arrays.fill(data, from, Math.min(data.length, from + count), (byte) 0);
    }
}
