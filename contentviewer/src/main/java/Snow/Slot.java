package Snow;

/**
 * One entry of LzmaDecoder's string table: its last byte, the string's length and the slot of
 * the string without that byte (-1 for none).
 */
class Slot {
    byte symbol;
    short length;
    /**
     * Following prev from a slot gives the string's bytes from last to first.
     */
    int prev;
}
