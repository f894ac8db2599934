package Snow;

import java.awt.Graphics2D;
import java.awt.Point;

/**
 * Holds drawing state and a pool of 128 reusable points.
 */
class PointPool extends GlyphRenderer
{
    byte pendingByte;
    int lastX;
    int lastY;

    // the width in pixels of each pen
    int[] mapTable = new int[256];

    int count;
    int state;
    int mode;
    int depth;
    Point origin = new Point();
    int flags;

    int offset;
    int pointIndex;
    int length;

    int step;
    int limit;

    int total;

    Point startPoint = new Point();
    Point endPoint = new Point();
    int size;
    int code;

    Point[] points = new Point[128];
    int pointCount, pointsFixed;
    // HP-GL/2: the kind of the points read (0 pen up, 1 pen down), relative coordinates (1), their offset
    int kind, coordMode, xStep, yStep;
    // rectangles are read as width and height (1) instead of a corner
    int flipped;
    // scales of widths (scale / divisor) and of coordinates (scaleNum / scaleDen, scaleNum / scaleDiv)
    int divisor = 1, scaleNum = 1, scaleDen = 1, scaleDiv = 1;
    Graphics2D canvas;
    Object ready;
    // the selected pen
    int pen;

    PointPool()
    {
        // Every slot gets its own Point here, so no entry of points is null and callers can reuse
        // them instead of allocating new ones; pointCount and pointsFixed are not set here and
        // start at 0.
        for (int i=0;i<points.length;i++) points[i] = new Point();
    }
}
