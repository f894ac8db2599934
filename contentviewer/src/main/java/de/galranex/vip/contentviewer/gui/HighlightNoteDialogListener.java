/*
 * Callback pair for the two outcomes, okay and cancel, each receiving a HighlightNoteEvent.
 */
package de.galranex.vip.contentviewer.gui;

public interface HighlightNoteDialogListener{
  public void okay(HighlightNoteEvent event);
  public void cancel(HighlightNoteEvent event);
}
