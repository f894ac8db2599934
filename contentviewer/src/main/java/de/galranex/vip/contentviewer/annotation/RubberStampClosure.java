/*
 * Popup menu for a rubber-stamp annotation whose createMenu adds a delete item followed by a
 * permanent item, keeping a reference to the stamp.
 */
package de.galranex.vip.contentviewer.annotation;

class RubberStampClosure extends AnnotationPopupMenu
{
  private final RubberStamp stamp;

  RubberStampClosure(final RubberStamp stamp, final AbstractAnnotation abstractAnnotation, final MenuActionHandler handler)
  {
    super(abstractAnnotation, handler);
    this.stamp = stamp;
  }

  public void createMenu()
  {
    add(getDeleteItem());
    add(getPermanentItem());
  }
}
