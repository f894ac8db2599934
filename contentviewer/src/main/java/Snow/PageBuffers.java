/*
 * Holds page byte arrays and counters as plain fields, with no behavior.
 */
package Snow;

class PageBuffers {
	int count, index, total;

	byte data[];
	int pageSize;
	byte[][] pages;
	byte[][] chunks;
}
