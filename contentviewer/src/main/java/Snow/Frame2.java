/*
 * Mutable node holding left, top and count ints and a chunk array, chained through next.
 */
package Snow;

class Frame2 {
    int left,top,count;
    Chunk[] chunks;
    Frame2 next;
}
