/*
 * Plain record of int and short fields with no behaviour.
 */
package Snow;

class IntMetrics {

    int a, d, l;
    short w, s;
    int x, y, z, t, b, g;
    
}
