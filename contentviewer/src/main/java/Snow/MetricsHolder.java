/*
 * Mutable holder for a scale, size, ratio, offsets, angle and corner position.
 */
package Snow;

class MetricsHolder {
    double scale;
    int width;
    int height;
    double ratio;
    double offsetX;
    double offsetY;
    double angle;
    int left;
    int top;
}
