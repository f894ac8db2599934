/*
 * Extends the rectangle wrapper with a sticky note's display state, kept under "dispState", and
 * its subject, kept under "subject", both in the inherited property table.
 */
package de.galranex.vip.contentviewer.manager.wrapper;

import java.io.Serializable;

public class StickyNoteWrapper extends AbstractRectangleWrapper implements Serializable {

  public Integer getDisplayState() {
    return getIntegerProperty("dispState");
  }


  public String getSubject() {
    return getStringProperty("subject");
  }


  public void setDisplayState(int dispState) {
    setProperty("dispState", dispState);
  }


  public void setSubject(String subject) {
    setProperty("subject", subject);
  }

}
