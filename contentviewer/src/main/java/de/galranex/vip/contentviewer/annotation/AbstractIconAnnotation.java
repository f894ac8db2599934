/*
 * Draws an image-based annotation positioned by one top-left point: its bounds take the icon
 * image's size, resizing is refused, and painting places the image at the rotated or unrotated
 * corner on the top layer.
 */
package de.galranex.vip.contentviewer.annotation;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Rectangle;

abstract public class AbstractIconAnnotation extends AbstractPointAnnotation {

	protected Image iconImage;
	protected Component component;

  public AbstractIconAnnotation(int appletKey) {

		super(appletKey);
  }

	public void setBoundsFromBaseCoordinates () {

		super.setBoundsFromBaseCoordinates();
		// Replaces the 1x1 rectangle built by the superclass; iconImage must be set before this
		// runs, and AWT reports -1 while the image is still loading.
		bounds.setSize(iconImage.getWidth(null), iconImage.getHeight(null));
	}

	/**
 	* Die Groesse einer Stempelannotation wird durch die Groesse
 	* des Iconbildes festgelegt
	*/
  public boolean resize(int x, int y, int width, int height) {return false;}

	// Zeichnet das Icon an der (ggf. rotierten) Position der Annotation

	public void paint(Graphics g) {

     	if (getVisible()) {

			g.setPaintMode();

			// Non-null only after transform() ran with a non-zero rotation, giving the rotated
			// top-left corner.
			if (boundsRotated != null) {
				Rectangle rectangle = getRotatedBounds();
				g.drawImage(iconImage, rectangle.x, rectangle.y, null);
			}
			else {
				Rectangle rectangle = getBounds();
				g.drawImage(iconImage, rectangle.x, rectangle.y, null);
			}
    	}
	}


	/**
	 * Overrides the inherited print, which would paint, so icons are left out of printing.
	 */
	public void print(Graphics g) {
		}


	public int getDisplayLayer () {

		return TOP_ANNOTATION_LAYER;

	}
}
