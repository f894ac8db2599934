/*
 * Popup menu for a highlight annotation that offers only the inherited Delete item.
 */
package de.galranex.vip.contentviewer.annotation;

class HighlightClosure extends AnnotationPopupMenu {
  /////////////////////////////////////////////////
  // CONSTRUCTORS
  /////////////////////////////////////////////////
  private final Highlight highlight;

  HighlightClosure(Highlight highlight, AbstractAnnotation annotation, MenuActionHandler actionMethods) {
    super(annotation, actionMethods);
    this.highlight = highlight;
  }
  /////////////////////////////////////////////////
  // METHODS
  /////////////////////////////////////////////////
  public void createMenu() {
    add(getDeleteItem());
  }
}
