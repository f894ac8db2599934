package Snow;

/**
 * A colour space, with the bytes of an indexed palette in its record.
 */
class PDF_COLORSPACE {
    /**
     * The palette of an indexed space is read from this record's bytes.
     */
    RecordHolder recordHolder;
}
