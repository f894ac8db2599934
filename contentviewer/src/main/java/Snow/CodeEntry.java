package Snow;

/**
 * Mutable holder with no constructor; every field starts at zero.
 */
class CodeEntry {
    /**
     * Java bytes are signed, so values above 127 read back negative.
     */
    byte code;    /* table entry code */
    byte extra;
    short length;  /* length of table entry */
}
