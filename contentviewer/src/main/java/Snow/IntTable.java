/*
 * Groups a size and a count with six int arrays; none is allocated here, so all start null.
 */
package Snow;

class IntTable {
    int size;
    int[] keys;
    int[] values;
    int[] hashes;
    int count;
    int[] table;
    int[] flagX;
    int[] flagY;
}
