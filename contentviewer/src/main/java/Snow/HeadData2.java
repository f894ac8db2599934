package Snow;

/**
 * The image size parameter (code 0x94) of an IOCA image segment: unit base, resolution in both
 * directions, width and height in pixels.
 */
class HeadData2 {
	byte type;
	/**
	 * Read as signed shorts; ImageLoader divides both by 10.
	 */
	short xPelsPerMeter;
	short yPelsPerMeter;
	short width;
	short height;
}
