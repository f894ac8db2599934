package de.galranex.vip.contentviewer.gui;

/**
 * Listens to events from a CheckinCommentsDialog.
 *
 */
public interface CheckinCommentsDialogListener {

	/**
	 * Performed when the user presses the okay button
	 *
	 * @param e the <code>CheckinCommentsEvent</code> that has occurred.
	 */
	public void okay(CheckinCommentsEvent e);

	/**
	 * Performed when the user presses the cancel button
	 *
	 * @param e the <code>CheckinCommentsEvent</code> that has occurred.
	 */
	public void cancel(CheckinCommentsEvent e);
}
