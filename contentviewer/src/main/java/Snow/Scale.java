package Snow;

/**
 * Extra glyph scale of painters in mode 1.
 */
final class Scale {
    static final int DEFAULT_FACTOR = 1;
}
