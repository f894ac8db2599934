package de.galranex.vip.contentviewer.util;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;

/** Class for logging utilities */
public class Log  {

	/** logInt integer value to be logged with title 
	 * @param  	aTitle	: the title of the integer value
	 * @param	value	: the integer value to seen in stdout
	 */ 
	public static void logInt(boolean debug, String aTitle, int value) { 
		if (debug) { System.out.println(aTitle + " = " + Integer.toString(value)); }
	}

	/** logPoint point to be logged with title 
	 * @param 	aTitle	: the title of the point
	 * @param 	p		: the point to be logged
	 */
	public static void logPoint(boolean debug, String aTitle, Point p) {
		if (debug) { System.out.println(aTitle + " x,y = " + p.x + "," + p.y); }
	}
	
	/** logComment to be logged with title */
	public static void logComment(boolean debug, String aTitle) {
		if (debug) { System.out.println(aTitle); }
	}
	
	/** logBoolean boolean value to be logged with title 
	 * @param	aTitle	: the title of the boolean value 
	 * @param	flag	: the boolean flag
	 */
	public static void logBoolean(boolean debug, String aTitle, boolean flag) {
		if (debug) { System.out.println(aTitle + " = " + Boolean.toString(flag)); }
	}
	
	/** logDimension Dimension with title 
	 * @param 	aTitle : the title of the dimension value
	 * @param	d	   : the dimension to be logged
	 */
	public static void logDimension(boolean debug, String aTitle, Dimension d) {
		if (debug) { System.out.println(aTitle + " w,h = " + d.width + "," + d.height); }
	}
	
	/** logRectangle Rectangle with title
	 * @param	aTitle	: the title of the rectangle values
	 * @param	r		: the rectangle to be logged 
	 */
	public static void logRectangle (boolean debug, String aTitle, Rectangle r) {
		if (debug) { System.out.println(aTitle + " x,y,w,h = " + r.x + "," + r.y + "," + r.width + "," + r.height); }
	}

	/** logColor - the color to be logged with title
	 * @param	aTitle	: the title of the color
	 * @param	color	: the color to be logged
	 */
	public static void logColor (boolean debug, String aTitle, Color color) {
		if (debug) { System.out.println(aTitle + " rgb = " + color.getRed() + "," + color.getGreen() + "," + color.getBlue()); }
	}

}
