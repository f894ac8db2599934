package de.galranex.vip.contentviewer.gui;

/**
 * Used to inform listeners when a color is selected from the 
 * color chooser.
 * @see ColorChoiceEvent
 */
public interface ColorChoiceListener {
	/**
	 * Called with the event describing the color chosen in the chooser.
	 */
	public void selectedColor(ColorChoiceEvent evt);
}
