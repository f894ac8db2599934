/*
 * Holds minimum and maximum X, Y and Z values as package-visible doubles.
 */
package Snow;

class Bounds6 {

	double minX, minY, minZ;
	double maxX, maxY, maxZ;
};
