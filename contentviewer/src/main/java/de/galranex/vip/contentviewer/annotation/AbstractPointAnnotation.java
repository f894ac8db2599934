package de.galranex.vip.contentviewer.annotation;

import de.galranex.vip.contentviewer.util.PointDouble;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.Polygon;
import java.awt.Rectangle;

/**
 *	Die AbstractPointAnnotation ist zum erstellen von AbstractAnnotations gedacht, deren
 *	Position durch einen einzelnen Punkt (oben links) festgelegt ist.
 *	Es handelt sich hierbei um das classische Beispiel fuer eine AbstractAnnotation, bei der bounds
 *	ohne Umrechnung entstehen kann
 *	Bei der Rotation der AbstractAnnotation wird aber auch boundsRotated einbezogen
 *
 */
public abstract class AbstractPointAnnotation extends AbstractAnnotation  {


	public AbstractPointAnnotation(int appletKey) {

		super(appletKey);

	}

	/**
	 * 	Berechnet alle fuer den Point notwendigen Daten welche transform wird, um
	 * 	die neuen Koordinaten des entsprechenden Rechtecks zu errechnen.
	 */
	protected void transform () {

		Rectangle rectRotated;

       	// bounds is rebuilt from the base coordinates for the current zoom, and boundsRotated is
       	// cleared before it is rebuilt below.
       	setBoundsFromBaseCoordinates();

		/* Bei einem Punkt ist die Sache relativ klar, bounds kann ohne weiteres die
		 * neuen Daten aufnehmen, und boundsRotated wird auf null gesetzt
		*/

		boundsRotated = null;

		if (rotation != 0) {

			PointDouble topLeftDim = new PointDouble(0.0, 0.0);
			PointDouble topRightDim = new PointDouble((double)dimension.width, 0.0);
			PointDouble bottomLeftDim = new PointDouble(0.0, (double)dimension.height);
			PointDouble bottomRightDim = new PointDouble((double) dimension.width, (double)dimension.height);


			transform(topLeftDim, dimension);
			transform(topRightDim, dimension);
			transform(bottomLeftDim, dimension);
			transform(bottomRightDim, dimension);


			// The smallest rectangle around the four rotated page corners gives the size of the
			// rotated page.
			rectRotated = new Rectangle(topLeftDim.getPoint());
			rectRotated.add(topRightDim.getPoint());
			rectRotated.add(bottomLeftDim.getPoint());
			rectRotated.add(bottomRightDim.getPoint());


			Dimension from = transform.multiply(dimension);
			Dimension to = transform.multiply(rectRotated.getSize());
			PointDouble topLeft = new PointDouble(bounds.getLocation());
			// The annotation's top-left corner is rotated about the centre of the zoomed page and
			// shifted into the rotated page's frame. The resulting polygon has only this single
			// point.
			transform(topLeft, from, to);
			boundsRotated = new Polygon();

			boundsRotated.addPoint(topLeft.getPoint().x, topLeft.getPoint().y);
		}
	}

	/**
	 * beim resize
	 */
	public void resizeBaseCoordinatesFromBounds () {

		/**
		 * Berechne Zoom
		 */
		Dimension zoomSize = transform.multiply (dimension);

		// This offset is subtracted here and, in effect, corrects the rounding when converting
		// back. The integer division comes first: with a width of 1000 it gives 1000000 * 0.4 =
		// 400000.
		int xAdjust = (int) (MAX_COORDINATE/zoomSize.width * 0.4);
		int yAdjust = (int) (MAX_COORDINATE/zoomSize.height * 0.4);

		Point startPoint = bounds.getLocation();

		int tempXS = xStart; 
		int tempYS = yStart;

		xStart = (int) ((startPoint.x*1.0/zoomSize.width) * MAX_COORDINATE) -
				xAdjust;
		yStart = (int) ((startPoint.y*1.0/zoomSize.height) * MAX_COORDINATE) -
		     	yAdjust;

		// The annotation is marked as changed only when the stored position actually differs.
		if (xStart != tempXS || yStart != tempYS)
			 setDirty(true);
	}

	/**
	 * beim move
	 */
	public void moveBaseCoordinatesFromBounds () {
	 	resizeBaseCoordinatesFromBounds();
	}

	/**
	 * beim open
	 */
	public void setBoundsFromBaseCoordinates () {

		/**
		 * Berechne Zoom
		 */
		Dimension zoomSize = transform.multiply (dimension);

		// Tinh toan sai so cho lam tron phep toan
		double adjustSX = (xStart < 0 ? -0.5 : 0.5);
		// Rounds half away from zero, since a plain cast to int would truncate toward zero.
		double adjustSY = (yStart < 0 ? -0.5 : 0.5);

		int startX = (int) (((xStart*1.0/MAX_COORDINATE) * zoomSize.width) +
				adjustSX);
		int startY = (int) (((yStart*1.0/MAX_COORDINATE) * zoomSize.height) +
						adjustSY);

		// A point annotation has a 1x1 size; subclasses such as icon annotations replace it.
		bounds = new Rectangle(startX, startY, 1, 1); 

	}
}
