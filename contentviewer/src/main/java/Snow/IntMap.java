package Snow;

/**
 * Code map of a Type 1 font's encoding: codes 0 to 1023.
 */
class IntMap extends CharEncoding {

    IntMap() {
        super(1);
        setFirst(0);
        setSecond(0);
        setThird(1023);
        setFourth();
    }

    /**
     * put passes code and glyph on to setCode. There is no range check here.
     */
    void put(int code, int glyph) {
        setCode(code, glyph);
    }
}
