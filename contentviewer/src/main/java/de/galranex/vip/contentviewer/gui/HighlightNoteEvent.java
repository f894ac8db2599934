/*
 * Event handed to HighlightNoteDialogListener callbacks, carrying its source and an int id taken
 * from the constants below.
 */
package de.galranex.vip.contentviewer.gui;

import java.util.EventObject;

public class HighlightNoteEvent extends java.util.EventObject{

  /**
   * The constructor stores whichever int it is given without checking it against these values.
   */
  public static final int OKAY = 1;
  public static final int CANCEL = 2;
  public static final int DISPLAY_TEXT = 3;

  protected int event_id = 0;

  public HighlightNoteEvent(Object source, int id){
    super(source);
    event_id = id;
  }

  public int getID(){
    return event_id;
  }
}
