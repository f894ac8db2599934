/*
 * Mutable holder of byte flags, short sizes and offsets, and a byte array; each short holds -32768
 * to 32767.
 */
package Snow;

class ValueHolder {
    byte kind;
    byte subKind;
    byte mode;
    short width;
    short height;
    byte flags;
    short offsetX;
    short offsetY;
    short sizeX;
    short sizeY;
    byte state;
    byte level;
    byte[] data;
}
