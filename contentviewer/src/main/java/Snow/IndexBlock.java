/*
 * Holds nine mutable fields: eight ints such as start, end and count, plus the byte kind.
 */
package Snow;

class IndexBlock {
    int start;
    int end;
    byte kind;
    int count;
    int offset;
    int length;
    int index;
    int value;
    int total;
}
