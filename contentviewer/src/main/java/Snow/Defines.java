package Snow;

/**
 * Sizes shared by the readers and the byte stream.
 */
class Defines {
    // size of the read buffers the readers fill in one call
    static final int IBUFFSZ = 32768;
}
