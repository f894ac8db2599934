/*
 * Holds a 3x3 matrix in homogeneous coordinates for transforming 2D PointDouble values. Instances
 * start as identity, setRotate and setTranslate overwrite parts of it in place, multiply composes
 * two matrices into a new one, and apply maps a point.
 */
package de.galranex.vip.contentviewer.util;

/**
 * This class implements a 3x3 matrix 
 * which can work on PointDouble
 *
 */
public class PointMatrix {

  /**
   * Indexed as data[row][column]; the third column holds the translation.
   */
  private double data[][] = new double[3][3];

  public PointMatrix() {
    setIdentity();
  }

  public void setIdentity() {
    data[0][0] = 1.0; 
    data[0][1] = 0.0;
    data[0][2] = 0.0;
    data[1][0] = 0.0; 
    data[1][1] = 1.0; 
    data[1][2] = 0.0;
    data[2][0] = 0.0; 
    data[2][1] = 0.0; 
    data[2][2] = 1.0;
  }

  /**
   * @return a new instance of PointDouble (x and y),
   * only the vector (x, y, 1) is treated
   */
  public PointDouble apply(PointDouble p) {
    // Treats p as (x, y, 1) and divides by the third component h, which is 1 while the last row
    // stays 0 0 1. Example: after setTranslate(2, 3), (1, 1) maps to (3, 4). An h of 0 gives
    // infinite or NaN coordinates.
    double x = p.x() * data[0][0] + p.y() * data[0][1] + 1.0 * data[0][2];
    double y = p.x() * data[1][0] + p.y() * data[1][1] + 1.0 * data[1][2];
    double h = p.x() * data[2][0] + p.y() * data[2][1] + 1.0 * data[2][2];
    return new PointDouble(x / h, y / h);
  }

  /**
   * Returns m1 times m2, so applying the result transforms by m2 first, then by m1.
   */
  public static PointMatrix multiply(PointMatrix m1, PointMatrix m2) {

    PointMatrix matrix =  new PointMatrix();

    for (int i=0; i<3; i++)
      for (int j=0; j<3; j++)
        matrix.data[i][j] = (m1.data[i][0] * m2.data[0][j]) + (m1.data[i][1] * m2.data[1][j]) + 
			    (m1.data[i][2] * m2.data[2][j]);

    return matrix;
  }

  /**
   * Overwrites only the third column and leaves any rotation in place, so a rotation and a
   * translation can be set on one matrix in either order.
   */
  public void setTranslate(double x, double y) {
    data[0][2] = x; // w/o matrix multiplication
    data[1][2] = y;
  }

  /**
   * Writes only the upper-left 2x2 block and keeps the translation. The angle is in radians:
   * setRotate(Math.PI / 2) maps (1, 0) to about (0, 1).
   */
  public void setRotate(double rotation) {
    double cosr = Math.cos(rotation);
    double sinr = Math.sin(rotation);
    data[0][0] = cosr; 
    data[0][1] = -sinr;
    data[1][0] = sinr; 
    data[1][1] = cosr;
  }

  public String toString() {
    StringBuffer buffer = new StringBuffer();
    buffer.append("[PointMatrix]\n");
    buffer.append('[');
    buffer.append(data[0][0]);
    buffer.append(' ');
    buffer.append(data[0][1]);
    buffer.append(' ');
    buffer.append(data[0][2]);
    buffer.append("|\n");

    buffer.append('|');
    buffer.append(data[1][0]);
    buffer.append(' ');
    buffer.append(data[1][1]);
    buffer.append(' ');
    buffer.append(data[1][2]);
    buffer.append("|\n");

    buffer.append('|');
    buffer.append(data[2][0]);
    buffer.append(' ');
    buffer.append(data[2][1]);
    buffer.append(' ');
    buffer.append(data[2][2]);
    buffer.append(']');

    return buffer.toString();
  }

  public void print() {
    System.out.println(toString());
  }

}
