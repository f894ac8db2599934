package Snow;

/**
 * Bit position of LzmaDecoder in its input: the byte and bit where the next code starts, the
 * code width and its mask, and the input bits still left.
 */
class DecoderState {
    /**
     * All positions start at zero until the decoder sets them.
     */
    int bytePos;
    int bitPos;
    int numBits;
    int bitMask;
    int totalBits;
}
