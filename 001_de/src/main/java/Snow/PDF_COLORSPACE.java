package Snow;

/**
 * A colour space: its name and component count, and the bytes of an indexed palette.
 */
class PDF_COLORSPACE {
    String name;
    int components;
    RecordHolder recordHolder;
}
