package de.galranex.vip.contentviewer.annotation;

import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.PopupMenu;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;

/**
 * A drawn annotation on a page image, placed in display pixels through a Transform and stored in
 * base coordinates.
 */
public interface Annotation
{

  /**
   * Sets the used transformation.
   * @param transform transformation to be used
   */
  void setTransform(Transform transform);

  /**
   * Returns the used transformation.
   * @return used transformation
   */
  Transform getTransform();

  /**
   * Sets the rotation of the annotation.
   * @param rotation angle of display
   */
  void setRotation(int rotation);

  /**
   * Returns the rotation of the annotation.
   * @return rotation of annotation
   */
  int getRotation();

  /**
   * Sets the color of the annotation.
   * @param color
   */
  void setColor(Color color);

  /**
   * Returns the color of the annotation.
   * @return the color of the annotation
   */
  Color getColor();

  /**
   * Returns true if the given point is contained in the annotation.
   * @param point position to be tested
   * @return true if point is contained in the annotation, otherwise false
   */
  boolean contains(Point point);

  /**
   * Returns true if the rectangle intersects the annotation.
   * @param rectangle
   * @return true if rectangle intersects annotations, otherwise false
   */
  boolean intersects(Rectangle rectangle);

  /**
   * Moves annotations to the specified position.
   * @param point position of the annotations upper left corner
   */
  void move(Point point);

  /**
   * Sets the new bounds of the annotation and returns true if the resize was
   * successful.
   * @param x position in x dimension
   * @param y position in y dimension
   * @param width size of the annotation in x dimension
   * @param height size of the annotation in y dimension
   * @return true if successful resized, otherwise false
   */
  boolean resize(int x, int y, int width, int height);

  /**
   * Updates the base coordinates from the display.
   */
  void resizeBaseCoordinatesFromBounds();

  /**
   * Updates the base coordinates of the annotation with respect to the image base.
   */
  void moveBaseCoordinatesFromBounds();

  /**
   * Updates bounds from the base coordinates.
   */
  void setBoundsFromBaseCoordinates();

  /**
   * Returns the bounds of the annotation for the current display of the image.
   * @return bounds of the annotation
   */
  Rectangle getBounds();

  /**
   * Sets the original dimension of the underlying document.
   * @param dimension original dimension of the underlying document
   */
  void setDimension(Dimension dimension);

  /**
   * Sets the border of the annotation.
   * @param border
   */
  void setBorder(int border);

  /**
   * Returns the border of the annotatino.
   * @return
   */
  int getBorder();

  /**
   * Returns the specific id of the annotation.
   * @return specific id of the annotation
   */
  int getId();

  /**
   * Returns the popup menu of the annotation.
   * @param actionHandler the appropriate action handler for the menu
   * @return the popup menu of the annotation
   */
  PopupMenu getPopupMenu(MenuActionHandler actionHandler);

  /**
   * Invokes the occurence of action event for the annotation at the specified
   * location from the given mouse event of the container. The given mouse event
   * is only for special annotation needed.
   * @param mouseEvent
   * @param point location of the event
   * @param container events container
   */
  void mouseClicked(MouseEvent mouseEvent, Point point, Container container);

  /**
   * Visibility of the annotation; an implementation may refuse to become visible.
   */
  boolean getVisible();

  /**
   * An implementation may ignore this call, so read getVisible afterwards when it matters.
   */
  void setVisible( boolean visible );

  /**
   * Returns the image number on which the annotation had been displayed.
   * @return image number on which the annotation had been displayed
   */
  int getDisplayLayer();

  /**
   * Sets the annotation to be permament.
   * @param permanent
   */
  void setPermanent(boolean permanent);

  /**
   * Returns true if annotation is permanent.
   * @return true if annotation is permaent, otherwise false
   */
  boolean getPermanent();
}
