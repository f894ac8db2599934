package de.galranex.vip.contentviewer.annotation;

import de.galranex.vip.contentviewer.manager.wrapper.AbstractAnnotationWrapper;
import de.galranex.vip.contentviewer.manager.wrapper.DeletedAnnotationWrapper;

import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.PopupMenu;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;

/**
 * Marks a stored annotation for deletion; it never draws or reacts, and saving only sends its veo
 * id.
 */
public class DeletedAnnotation extends AbstractAnnotation
{
  /** the id of the annotation */
  public static final int ID = 99;

  /**
   * Creates an instance of a deleted annotation, with the specified veo id.
   * @param veoID the unique id of the annotation
   * @param appletKey id for addressing an applet instance of annotation package
   */
  public DeletedAnnotation(String veoID, int appletKey)
  {
    super(appletKey);
    this.veoID = veoID;
    setVisible(false);
    // Starts dirty so the deletion is sent when annotations are saved.
    setDirty(true);
  }

  public int getId()
  {
    return ID;
  }

  public void setTransform(Transform transform){}

  public Transform getTransform(){ return null; }

  public void setRotation(int angle){}

  public int getRotation(){ return 0; }

  public void setColor(Color color){}

  public Color getColor(){ return null; }

  public boolean contains(Point point){ return false; }

  public boolean intersects(Rectangle rectangle){ return false; }

  public void move(Point point){}

  public void paint(Graphics g){}

  public void preview(Graphics g){}

  public boolean resize(int x, int y, int width, int height){ return false; }

  public void transform(){}

  public void resizeBaseCoordinatesFromBounds(){}

  public void moveBaseCoordinatesFromBounds(){}

  public void setBoundsFromBaseCoordinates(){}

  public Rectangle getBounds(){ return null; }

  public void setDimension(Dimension dimension){}

  public void setBorder(int border){}

  public int getBorder(){ return 0; }

  public PopupMenu getPopupMenu(MenuActionHandler handler){ return null; }

  public void mouseClicked(MouseEvent event, Point point, Container container){}

  public void setVisible(boolean visible)
  {
    // Assigns only the parameter, so calls from outside have no effect.
    visible = false;
  }

  /**
   * Returns the altered annotation as an wrapper instance:
   */
  public AbstractAnnotationWrapper save()
  {
    DeletedAnnotationWrapper annotation = new DeletedAnnotationWrapper();
    annotation.setVeoID(veoID);
    return annotation;
  }
}
