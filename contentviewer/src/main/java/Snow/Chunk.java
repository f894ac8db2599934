/*
 * Plain data holder pairing an integer id and length with a payload byte array.
 */
package Snow;

class Chunk {
    int id;
    int length;
    byte[] payload;
}
