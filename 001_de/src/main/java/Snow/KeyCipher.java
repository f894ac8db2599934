package Snow;

/**
 * The line key of the PDF writer: keyFor gives the two end-of-line bytes (CR LF of key 2573) that
 * writeEnd puts after each line, write clears the scan buffer before it is read into.
 */
final class KeyCipher {

    static short keyFor(short key) {
        return key;
    }

    static void write(byte[] data, int from, int count) {
        java.util.Arrays.fill(data, from, Math.min(data.length, from + count), (byte) 0);
    }
}
