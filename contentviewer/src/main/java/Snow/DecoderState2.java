package Snow;

/**
 * State of Unpacker: the input and the word of it being read (inPos, bitCount bits left), the
 * output window, the bit-reversal table and the code tables of the block being decoded.
 */
class DecoderState2 {
    /**
     * Every array starts null and every int at zero, so the decoder must allocate before reading.
     */
    byte[] input;
    int inPos;
    int inLimit;
    int bitCount;
    int flags;
    int state;
    byte[] window;
    int windowPos;
    int windowLen;
    int[] table;
    // literal/length codes: counts per length, symbols in code order, first code per length
    int[] probsA;
    int[] probsC;
    int[] probsD;
    // distance codes, the same three tables
    int[] probsB;
    int[] probsE;
    int[] probsF;
}
