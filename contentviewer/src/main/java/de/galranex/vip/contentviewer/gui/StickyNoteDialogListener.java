package de.galranex.vip.contentviewer.gui;

/**
 * <p>description: Listener for the StickyNoteDialog.
 *
 * <p>file: StickyNoteDialogListener.java </p>
 *
 * <p>package: de.galranex.vip.contentviewer.gui </p>
 */
public interface StickyNoteDialogListener {
    /**
     * Called when the OK button is pressed.
     */
    public void okay(StickyNoteEvent e);
    /**
     * Called for the Cancel button and also when the window is closed.
     */
    public void cancel(StickyNoteEvent e);
}
