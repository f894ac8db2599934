/*
 * Carries flags and version ints, a RecordHeader, and an Rgbquad array that starts out null.
 */
package Snow;

class PaletteHolder {
    int flags;
    int version;
    RecordHeader header;
    Rgbquad[] entries = null;
}
