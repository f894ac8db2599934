package de.galranex.vip.contentviewer.annotation;

import java.awt.MenuItem;
import java.awt.PopupMenu;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.EventObject;

/**
 * A popup menu bound to one annotation, whose items pass that annotation to the handler as the
 * event source.
 */
public abstract class AnnotationPopupMenu extends PopupMenu
{

  /**
   * The popup menus related handler
   */
  MenuActionHandler handler;
  /**
   * the related annotation for the menu
   */
  AbstractAnnotation annotation;

  /**
   * Creates an PopupMenu for the given action handler.
   * @param annotation the popup menus annotation
   * @param handler the action handler for the menu item
   */
  public AnnotationPopupMenu(AbstractAnnotation annotation, MenuActionHandler handler)
  {
    this.handler = handler;
    this.annotation = annotation;
    // createMenu runs inside the constructor, before any subclass fields are set, so overrides
    // must not rely on them.
    createMenu();
    // Registered with the handler only after the menu items exist.
    handler.addPopupMenu( this );
  }

  /**
   * Creates the menu items and sets the listeners.
   */
  public abstract void createMenu();


  /**
   * Returns a move menu item for the menu.
   * @return move menu item
   */
  public MenuItem getMoveItem()
  {
    MenuItem move = new MenuItem( "Move" );
    move.addActionListener( new ActionListener()
      {
      public void actionPerformed(ActionEvent e)
      {
        // The event source is the annotation, not the menu item, so the handler knows which
        // annotation to move.
        handler.move(new EventObject(annotation) );
      }
      }
      );
    return move;
  }

  /**
   * Returns a resize menu item for the menu.
   * @return resize menu item
   */
  public MenuItem getResizeItem()
  {
    MenuItem resize = new MenuItem( "Resize" );
    resize.addActionListener( new ActionListener()
      {
      public void actionPerformed(ActionEvent e)
      {
        handler.resize(new EventObject(annotation) );
      }
      }
      );
    return resize;
  }

  /**
   * Returns a delete menu item for the menu.
   * @return delete menu item
   */
  public MenuItem getDeleteItem()
  {
    MenuItem delete = new MenuItem( "Delete" );
    delete.addActionListener( new ActionListener()
      {
      public void actionPerformed(ActionEvent e)
      {
          handler.delete(new EventObject(annotation) );
      }
      }
      );
    return delete;
  }

  /**
   * Returns a cancel menu item for the menu.
   * @return cancel menu item
   */
  public MenuItem getCancelItem()
  {
    MenuItem cancel = new MenuItem( "Cancel" );
    cancel.addActionListener( new ActionListener()
      {
      public void actionPerformed(ActionEvent e)
      {
        handler.cancel(new EventObject(annotation) );
      }
      }
      );
    return cancel;
  }

  /**
   * Returns a permanent menu item for the menu.
   * @return permanent menu item
   */
  public MenuItem getPermanentItem()
  {
    MenuItem permanent = new MenuItem( "Permanent" );
    permanent.addActionListener( new ActionListener()
      {
      public void actionPerformed(ActionEvent e)
      {
        handler.permanent(new EventObject(annotation) );
      }
      }
      );
    return permanent;
  }

  /**
   * Returns an open menu item for the menu.
   * @return open menu item
   */
  public MenuItem getOpenItem()
  {
    MenuItem open = new MenuItem( "Open" );
    open.addActionListener( new ActionListener()
      {
      public void actionPerformed(ActionEvent e)
      {
        handler.open( new EventObject(annotation) );
      }
      }
      );
    return open;
  }
}
