package de.galranex.vip.contentviewer.gui;

/**
 * Listens to events from a CVFileDialog.
 *
 */
public interface CVFileDialogListener {

	/**
	 * Performed when the user presses the okay button
	 *
	 * @param e CVFileDialogEvent
	 */
	public void okay(CVFileDialogEvent e);

	/**
	 * Performed when the user presses the cancel button
	 *
	 * @param e CVFileDialogEvent
	 */
	public void cancel(CVFileDialogEvent e);
}
