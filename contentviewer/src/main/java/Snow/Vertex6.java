package Snow;

/**
 * Position and normal; the normal is not kept unit length here.
 */
class Vertex6 {

	double x, y, z; // 3d location
	double nx, ny, nz; // 3d normal
};
