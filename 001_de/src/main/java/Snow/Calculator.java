package Snow;

final class Calculator {

    /**
     * Always returns -33, whatever the arguments; callers see the same value for every input.
     */
    public static int calculate(int z, Snowbnd bounds, ByteWriter writer) {
        return -33;
    }

    /**
     * Ignores all arguments and returns a new two-byte array each call.
     */
    static byte[] createBuffer(ByteWriter writer, int n, int[] defaultMin, int[] defaultMax) {
        return new byte[2];
    }

    public static int measure(ByteWriter writer, Snowbnd bounds) {
        return 0;
    }

    /**
     * Returns 0 for any width and height, including zero or negative ones.
     */
    public static int calculate(int width, int height) {
        return 0;
    }
}
