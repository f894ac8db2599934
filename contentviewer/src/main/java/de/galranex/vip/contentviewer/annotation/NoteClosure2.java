/*
 * Popup menu for a collapsed note, offering Expand, Edit and Delete. The actions use the inherited
 * annotation rather than the stored note field, and it must be a Note for the casts to succeed.
 */
package de.galranex.vip.contentviewer.annotation;

import java.awt.MenuItem;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class NoteClosure2 extends AnnotationPopupMenu {
  /////////////////////////////////////////////////
  // CONSTRUCTORS
  /////////////////////////////////////////////////
  private final Note note;

  NoteClosure2(Note note, AbstractAnnotation annotation, MenuActionHandler actionMethods) {
     super(annotation, actionMethods);
     this.note=note;
  }
  /////////////////////////////////////////////////
  // METHODS
  /////////////////////////////////////////////////
  public void createMenu() {
     add(getExpandItem());
     add(getEditItem());
     this.addSeparator();
     add(getDeleteItem());
   }

  /**
   * Expanding sets the note's state to 2 and repaints the whole page instead of just the note. The
   * note may then need more room than its collapsed form used.
   */
  public MenuItem getExpandItem() {
     MenuItem mi = new MenuItem("Expand - not i18n");
     mi.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent ae) {
           ((Note)annotation).setState(2);
           ((Note)annotation).page.repaint();
        }
     });
     return mi;
  }

  /**
   * Opens the same sticky-note dialog as the Edit item of the expanded-note menu.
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
