package de.galranex.vip.contentviewer;

import java.awt.Graphics;

/**
 * Common interface for drawing modes
 */
public interface Graphical
{
	/**
	 * drawing mode implementation
	 * 
	 * @param g graphical context
	 */
    public abstract void paint(Graphics g);
	
	/**
	 * print implementation
	 *  
	 * @param g graphical context
	 */
	public abstract void print(Graphics g);
	
	/**
	 * preview implementation
	 * 
	 * @param g graphical context
	 */
	public abstract void preview(Graphics g);
 

}
