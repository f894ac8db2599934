package Snow;

/**
 * All state is static, so every user shares these buffers and mode.
 */
final class ImageDecoder {

    static final int TAG_315 = 315;

    static final int TAG_316 = 316;

    static final int TAG_317 = 317;

    static final int TAG_318 = 318;

    static final int TAG_319 = 319;

    static final int TAG_320 = 320;

    static final int TAG_322 = 322;

    static final int TAG_323 = 323;

    static final int TAG_324 = 324;

    static final int TAG_347 = 347;

    static final int TAG_513 = 513;

    static final int TAG_514 = 514;

    static final int TAG_515 = 515;

    static final int TAG_519 = 519;

    static final int TAG_520 = 520;

    static final int TAG_521 = 521;

    static final int TAG_530 = 530;

    static final double SCALE = 1.8d;

    /**
     * Both buffers start null; reads before assignment must handle that.
     */
    static byte[] pendingBytes = null;

    static byte[] pixelBuffer = null;

    static int mode = 1;
}
