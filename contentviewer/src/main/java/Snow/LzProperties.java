package Snow;

/**
 * The two property bytes at the head of a packed stream.
 */
class LzProperties {
    /**
     * Both are signed Java bytes, so values of 0x80 and up read negative.
     */
    byte props1;
    byte props2;
}
