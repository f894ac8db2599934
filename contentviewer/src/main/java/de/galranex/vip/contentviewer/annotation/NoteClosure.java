/*
 * Popup menu for a note in its expanded state, offering Collapse, Edit and Delete. Both actions
 * cast the inherited annotation to Note, so it must be a Note or a ClassCastException is thrown.
 */
package de.galranex.vip.contentviewer.annotation;

import java.awt.MenuItem;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class NoteClosure extends AnnotationPopupMenu {
  private final Note note;

  NoteClosure(Note note, AbstractAnnotation annotation, MenuActionHandler actionMethods) {
    super(annotation, actionMethods);
    this.note=note;
  }

  public void createMenu() {
    add(getCollapseItem());
    add(getEditItem());
    this.addSeparator();
    add(getDeleteItem());
  }

  /**
   * Collapsing sets the note's state to 1 and repaints only the note itself.
   */
  public MenuItem getCollapseItem() {
    MenuItem mi = new MenuItem("Collapse - not i18n");
    mi.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent ae) {
        ((Note)annotation).setState(1);
        ((Note)annotation).repaint();
      }
    });
    return mi;
  }

  /**
   * Opens the note's sticky-note dialog so the user can edit its text.
   */
  public MenuItem getEditItem() {
    MenuItem mi = new MenuItem("Edit - not i18n");
    mi.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent ae) {
        ((Note)annotation).showStickyNoteDialog();
      }
    });
    return mi;
  }


}
