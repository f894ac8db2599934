/*
 * Mutable holder of a byte array plus two integer fields, offset and length.
 */
package Snow;

class RecordHolder {
    int offset;
    int length;
    byte[] data;
}
