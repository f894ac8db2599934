package Snow;

/**
 * Scan of an existing PDF: end position, xref offset (text), entry count and the pages object.
 */
class ScanState {
    int pos;
    int text;
    int count;
    int pagesOffset;
}
