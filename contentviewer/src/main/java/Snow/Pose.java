/*
 * Holds x, y, z position and yaw, pitch, roll values as package-visible doubles.
 */
package Snow;

class Pose {
	double x, y, z, yaw, pitch, roll;
};
