package Snow;

/**
 * The encoding a PDF font dictionary gives a Type 1 font: the encoding's name, the base encoding
 * and the glyph names of the Differences array by code (null where there is none).
 */
class Type1Font {
    String encodingName;
    String baseEncodingName;
    /**
     * Indexed by code 0 to 255 when parseEncodingArray fills it.
     */
    String[] differences;
}
