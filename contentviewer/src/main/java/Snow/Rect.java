/*
 * Holds left, top, right and bottom doubles; nothing enforces their order.
 */
package Snow;

class Rect {
	double left, top, right, bottom;
};
