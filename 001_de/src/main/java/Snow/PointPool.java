package Snow;

import java.awt.Graphics2D;
import java.awt.Point;

/**
 * Holds drawing state and a pool of 128 reusable points.
 */
class PointPool extends GlyphRenderer
{
    byte pendingByte;
    Graphics2D graphics;
    int lastX;
    int lastY;

    int[] lookup = new int[256];

    int count;
    int state;
    int mode;
    int depth;
    Point origin = new Point();
    int flags;

    int offset;
    int index;
    int length;

    int step;
    int limit;

    int total;

    Point start = new Point();
    Point end = new Point();
    int size;
    int code;

    Point[] pool = new Point[128];

    PointPool()
    {
        for (int i=0;i<pool.length;i++) pool[i] = new Point();
    }
}
