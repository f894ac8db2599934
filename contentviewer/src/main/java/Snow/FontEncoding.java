package Snow;

/**
 * The encoding of a Type 1 font: its code map.
 */
class FontEncoding {
    IntMap codeMap = new IntMap();
}
