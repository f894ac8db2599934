package de.galranex.vip.contentviewer.gui;

/**
 * This interface must be implemented by a class to add color chooser
 * support to the ContentViewerApplet
 * @see ContentViewerApplet
 */
public interface ColorChooserListener {
	/**
	 * There is one method per outcome; both receive the event carrying the selected color.
	 */
	public void okay(ColorChooserEvent evt);
	public void cancel(ColorChooserEvent evt);
}
