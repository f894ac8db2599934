/*
 * Mutable record pairing a Point2 with scale and ratio floats and two byte fields, mode and tag.
 */
package Snow;

class FloatRecord2 {
    Point2 point;
    float scale;
    byte mode;
    byte tag;
    float ratio;
}
