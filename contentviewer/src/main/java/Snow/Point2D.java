/*
 * Holds an x and y pair of package-visible doubles, with no behaviour.
 */
package Snow;

class Point2D {
	double x, y;
};
