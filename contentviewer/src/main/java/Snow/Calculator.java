/*
 * Each static method ignores its arguments and returns a fixed value: -33, a new two-byte array,
 * or zero.
 */
package Snow;

final class Calculator {

    public static int calculate(int z, Snowbnd bounds, PrinterStream writer) {
        return -33;
    }

    static byte[] createBuffer(PrinterStream writer, int n, int[] defaultMin, int[] defaultMax) {
        return new byte[2];
    }

    public static int measure(PrinterStream writer, Snowbnd bounds) {
        return 0;
    }

    public static int calculate(int width, int height) {
        return 0;
    }
}
