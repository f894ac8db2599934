package de.galranex.vip.contentviewer.util;

import java.awt.Point;

/**
 * A point with double coordinates, so that repeated rotations of annotations do not accumulate
 * rounding errors; getPoint rounds to the nearest pixel.
 */
public class PointDouble {

    private double x;
    private double y;

    public PointDouble(double x, double y) {
        this.x = x;
        this.y = y;
    }

    public PointDouble(Point p) {
        this(p.x, p.y);
    }

    /**
     * The copy is independent: set or translate on one leaves the other unchanged.
     */
    public PointDouble(PointDouble p) {
        this(p.x, p.y);
    }

    public double x() {
        return x;
    }

    public double y() {
        return y;
    }

    public void set(double x, double y) {
        this.x = x;
        this.y = y;
    }

    public void translate(double dx, double dy) {
        x += dx;
        y += dy;
    }

    /**
     * Math.round rounds halves up: 2.5 gives 3, -2.5 gives -2.
     */
    public Point getPoint() {
        return new Point((int) Math.round(x), (int) Math.round(y));
    }
}
