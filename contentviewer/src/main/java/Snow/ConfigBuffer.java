package Snow;

class ConfigBuffer {
    float ratioA;
    float ratioB;
    float ratioC;
    int count;
    /**
     * Boxed Float starts null, unlike the primitive floats, so unboxing it before assignment
     * throws NullPointerException.
     */
    Float boxed;
    int mode;
    int limit;
    int major;
    byte flags;
    byte code;
    byte label;
    byte minor;
    String name;
    /**
     * Fixed 32-byte array allocated per instance; all other fields start at zero or null.
     */
    byte[] data = new byte[32];
    // the settings of a font BitmapDecoder2.createFont makes: its name bytes and family, size, weight and style
    byte[] nameBytes = new byte[64];
    String familyName;
    float pointSize, angle;
    int pixelSize;
    Float weight;
    int italic, stretch, spacing, underline, strike;
}
