/*
 * Plain mutable record holding a flags byte plus an int offset and length.
 */
package Snow;

class ChunkHeader {
    byte flags;
    int offset;
    int length;
}
