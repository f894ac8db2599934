/*
 * Callbacks that annotation popup menus call for their menu actions and for registering a built
 * menu.
 */
package de.galranex.vip.contentviewer.annotation;

import java.awt.PopupMenu;
import java.util.EventObject;

public interface MenuActionHandler {

  public void cancel(EventObject eo);
  public void delete(EventObject eo);
  public void move(EventObject eo);
  public void resize(EventObject eo);
  public void permanent(EventObject eo);
  public void addPopupMenu(PopupMenu pm);
  public void open(java.util.EventObject eo);

}
