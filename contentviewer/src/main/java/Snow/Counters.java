package Snow;

/**
 * Mutable counter bag visible only inside this package. All counts start at zero and nothing here
 * bounds them or checks them for overflow.
 */
class Counters extends CffContext
{ 
    int doCount;
    int floatCount;
    int intCount;
    int privateCount;
    int classCount;
    int whileCount;
    int classTotal;
    int publicCount;
    int floatTotal;
    int forCount;
    int interfaceCount;
    int stringCount;
    int ifCount;
    int forTotal;
    int objectCount;
    int ifTotal;
    int doTotal;
    int newCount;
    int thisCount;
    short superShort;
    /**
     * Byte fields hold values from -128 to 127.
     */
    byte intSuperByte;
    byte nullByte;
    byte nullSuperByte;
    byte voidByte;
    byte voidSuperByte;
    byte stringByte;
    byte returnSuperByte;
    byte objectByte;
    byte[] newBytes;
    Slot2 superSlot;
    byte returnByte;

    // The code map of a TrueType cmap (FrameDecoderA): one range of codes per segment, kept by CffContext.
    Counters(int segments)
    {
        super(segments);
    }

    void position(int segment)
    {
        setPos(segment);
    }

    void setBase(int firstCode)
    {
        setCode(firstCode);
    }

    // the last code of the segment
    void setLength(int lastCode)
    {
        setOffset(lastCode);
    }

    int getStart()
    {
        return getCode();
    }

    int getEnd()
    {
        return getOffset();
    }

    // allocates the glyph indices of the segment
    void reset()
    {
        allocateRow();
    }

    void write(int index, int glyph)
    {
        setGlyphEntry(index, glyph);
    }
}
