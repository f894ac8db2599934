package Snow;

/**
 * Holds four byte fields with default value zero until assigned.
 */
class ByteFlags {

    byte a, b, c, d;
    
}
