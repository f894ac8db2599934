package Snow;

/**
 * A cross-reference entry of a document that is read; the lookups pass it along, the xref tables
 * (XrefTable) hold the entries themselves.
 */
class PdfXrefEntry {
}
