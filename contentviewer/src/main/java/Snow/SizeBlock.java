/*
 * Pairs a byte array, left null here, with width, height, depth and extra ints.
 */
package Snow;

class SizeBlock {
    byte[] data;
    int width;
    int height;
    int depth;
    int extra;
}
