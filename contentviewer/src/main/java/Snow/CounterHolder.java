package Snow;

/**
 * Plain holder; data stays null until assigned, so readers must check it.
 */
class CounterHolder {
    int start;
    int end;
    int count;
    int index;
    byte type;
    byte flags;
    byte[] data;
    // a 1-bit glyph image: its size, rows and planes
    int width, height, offset, stride, bytesPerRow, planes, bitsPerComponent;
}
