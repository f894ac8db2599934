/*
 * Plain record of an index, an object reference and six doubles.
 */
package Snow;

class Coordinates {
    int index;
    Object reference;
    double x, y, w, h, x0, y0;
}
