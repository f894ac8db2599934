package de.galranex.vip.contentviewer.annotation;

import de.galranex.vip.contentviewer.Graphical;
import de.galranex.vip.contentviewer.util.GraphicToolkit;
import de.galranex.vip.contentviewer.util.PointDouble;
import de.galranex.vip.contentviewer.util.PointMatrix;
import de.galranex.vip.contentviewer.util.RotateFilter;

import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Point;
import java.awt.Polygon;
import java.awt.PopupMenu;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.MouseEvent;
import java.awt.image.FilteredImageSource;
import java.awt.image.ImageFilter;
import java.awt.image.ImageProducer;
import java.awt.image.RGBImageFilter;

/**
 * Basisklasse aller Annotations.
 */

public abstract class AbstractAnnotation extends AbstractVeoAnnotation
                implements Annotation, Graphical {

	/**
	 * Drawing layers, ordered bottom to top; getDisplayLayer returns one of them.
	 */
	static public final int BOTTOM_ANNOTATION_LAYER = 0;
	static public final int MIDDLE_ANNOTATION_LAYER = 1;
	static public final int TOP_ANNOTATION_LAYER = 2;

	/**
	 * Base coordinates xStart/yStart are stored as fractions of this value relative to the
	 * unzoomed page, so they stay independent of the zoom; e.g. x = 250 on a 1000-wide zoomed page
	 * is stored as 250000000.
	 */
	static public final int MAX_COORDINATE = 1000000000;

	/**Start Punkt, groesstmoegliche Werte (1E9,1E9)
	*/
	protected int xStart = 0;
	protected int yStart = 0;

	/**Unrotiertes Rechteck, wo AbstractAnnotation gezeichnet wird
	*/
	protected Rectangle bounds = null;

	/**Wenn AbstractAnnotation rotiert ist, enthaelt boundsRotated
		das rotierte Rahmenrechteck, ansonsten <code> null </code>.
	*/
	protected Polygon boundsRotated = null;

	/**Rotationswinkel in Hundertstel Grad
	*/
	protected int rotation = 0;

	/**
	 * Von Contentviewer referenzierte Klasse, mit Vergroesserungs- und
	 * Verkleinerungs- Funktionalitaet
	 */
	protected Transform transform = null;

	/**
	 * Ungezoomte Bezugsgroesse, auf die sich die Basiskoordinaten beziehen.
	 */
	protected Dimension dimension = null;

	/**
	 * Paint Farbangabe
	 */
	protected Color color = null;

	/**
	 * This is the preview rectangle dimension.
	 */
	protected int border = 4;

	/**
	 * Je nach AbstractAnnotation - Typ kann dieses Popupmenu unterschiedliche Menuepunkte
	 * enthalten
	 */
	protected PopupMenu popupMenu = null;

	/**
	 * Rotationsmatrix, mit der die bei einer Rotation neu entstehenden Koordinaten
	 * aus den unrotierten Koordinaten berechnet werden.
	 */
	protected PointMatrix matrix = null;

	/**
	 * AbstractAnnotation wird nur angezeigt, visible == true (default)
	 */
	protected boolean visible = true;

	/**
	 * AbstractAnnotation nur zur Anzeige verwenden
	 */
	protected boolean permanent = false;

	/**
	 * Not read or written anywhere in this class.
	 */
	protected int imageResolution = 0;

	/**
	 * Values of the access attribute; isRestricted and isPermanent compare getAccess() against
	 * them, so getAccess() must not return null.
	 */
	protected final static String RESTRICTED_ANNOTATION = "0";
	protected final static String UNRESTRICTED_ANNOTATION = "1";
	protected final static String PERMANENT_ANNOTATION = "2";


	/** Farbe in der Mitte des Tips
	*/
	protected Color tipBackgroundColor = new Color(255, 255, 220);
	/** Farbe der Umrandung des Tips
	*/
	protected Color tipBorderColor = Color.black;
	/** Farbe des Datums/Uhrzeit Strings im Tip
	*/
	protected Color dateTimeColor = Color.gray;
	/** Farbe des Tiptextes
	*/
	protected Color tipTextColor = Color.black;

	/**
	 * When true, the geometry methods print trace output to System.out.
	 */
	private boolean debug = false;

	public AbstractAnnotation(int appletKey) {
		super(appletKey);
	}

	/**
	 * Keep and install the specified <code>Transform</code> object.
	 *
	 * @param transform the <code>Transform</code> object to associate
	 *        with this annotation
	 */
	public void setTransform(Transform transform) {
		this.transform = transform;
		// bounds and boundsRotated depend on the transform, so they are recomputed right away.
		transform();
	}

	/**
	 * Return the current transform object for this annotation
	 *
	 * @return the current <code>Transform</code> object
	 */
	public Transform getTransform() {
		return transform;
	}

	/**
	 * Set the rotation of the annotation, in hundredths of a degree.
	 *
	 * @param rotation the rotation in hundredths of a degree
	 */
	public void setRotation(int rotation) {

		this.rotation = rotation;
		// The matrix must be rebuilt before transform(), which uses it to compute boundsRotated.
		setMatrix();
		transform();
	}

	/**
	 * Return the rotation of this annotation.
	 *
	 * @return the rotation in hundredths of a degree
	 */
	public int getRotation() {
		return rotation;
	}

	/**
	 * Diese Methode sollte von Subclasses ueberschrieben werden, die mehr als
	 * eine Farbe verwenden (z.B. Paintbrush)
	 *
	 * @param color Die zu setzende Farbe
	 */
	public void setColor(Color color) {
		this.color = color;
	}

	/**
	 * Returns the color of the annotation.
	 *
	 * @return Die zu setzende Farbe
	 */
	public Color getColor() {
		return color;
	}

	/**
	 * Land Version of getSize().
	 *
	 * @return the size, as a Dimension
	 */
	public Dimension getDimension() {
		// Returns a copy, so callers cannot change the reference size; this throws if no dimension
		// has been set.
		return new Dimension(dimension);
	}


	/**
	 * Land Version of setSize().
	 *
	 * @param dimension the size, as a Dimension
	 */
	public void setDimension(Dimension dimension) {
		// Stores a copy, so later changes to the caller's object do not affect this annotation.
		this.dimension = new Dimension(dimension);
	}


	public Rectangle getBounds() {
		// Returns a copy; this throws if bounds has not been computed yet.
		return new Rectangle(bounds);
	}


	public boolean contains(Point point) {
		boolean contains = false;

		if (point != null && bounds != null) {

				// With a non-zero rotation the hit test uses the rotated frame, because bounds
				// holds the unrotated position.
				if (getRotation() == 0)  contains = getBounds().contains(point);
				else if (getRotation() != 0 && getRotatedBounds() != null)
					contains = getRotatedBounds().contains(point);

			return contains;
			}
		else return false;
	}

	public boolean intersects(Rectangle rectangle) {
		boolean intersects;

		if (rectangle != null && bounds != null) {
			// boundsRotated, not the rotation value, decides which frame is used; transform()
			// leaves it null when there is no rotation.
			if (boundsRotated == null) {
				if (debug)
					System.out.println("AbstractAnnotation:intersects() boundsRotated = null");
				intersects = rectangle.intersects(getBounds());
			}
			else {
				if (debug)
					System.out.println("AbstractAnnotation:intersects() boundsRotated = "
								+ getRotatedBounds().toString());
				intersects = rectangle.intersects(getRotatedBounds());
			}
		}
		else {
			if (debug && rectangle == null)
				System.out.println("AbstractAnnotation:intersects() rectangle = null");
			if (debug && bounds == null)
				System.out.println("AbstractAnnotation:intersects() bounds == null");
			intersects = false;
		}
		return intersects;
	}

	/**
	 * Verschiebt die Annotation. Dies ist nur moeglich, wenn sie nicht rotiert ist,
	 * um die Verwaltung von Polygonen zu vermeiden  Wird die
	 * Annotation dennoch bewegen wollen, muss sie zunaechst entrotiert werden.
	 *
	 * @param point der zu setzende Annotations Anfangs Punkt
	 */
	public void move(Point point) {
		if (debug)
			System.out.println("AdbsractAnnotation:move()");

		// A rotated annotation is left unchanged; the caller has to use moveRotated instead.
		if (boundsRotated == null) {

			if (debug)
				System.out.println("AdbsractAnnotation:move() boundsRotated = null");

			Rectangle oldBounds = getBounds();

			// Only the location changes; the size is kept from the old bounds.
			this.bounds = new Rectangle(point.x, point.y,
										oldBounds.width, oldBounds.height);

			// The base coordinates are derived from the new bounds and then converted back, so
			// bounds ends up snapped to the value the base coordinates can express.
			moveBaseCoordinatesFromBounds();
			setBoundsFromBaseCoordinates();
			}
	}


	/**
	 * point is the top-left corner on the rotated page. It is mapped back to the unrotated page
	 * before the base coordinates are stored.
	 */
	public void moveRotated(Point point, int rotation) {

			if (debug)
           		System.out.println("AbsractAnnotation:moveRotated() rotation = "
           							+ rotation);
		try { 			

				Rectangle oldBounds = getBounds();
			/* zunaechst die bisherigen Daten  sichern*/
				int width = oldBounds.width;
				int height = oldBounds.height;
				int x = point.x;
				int y = point.y;

				// This is set early so the branches below can select on it. setRotation later
				// applies the same value again and rebuilds the matrix.
				this.rotation = rotation;
			
				// Zoomed page size, used to mirror coordinates when mapping back from the rotated
				// view.
				Dimension pageDim = transform.multiply(dimension);
				int pageW = pageDim.width;
				int pageH = pageDim.height;

				// For 90 degrees, the unrotated x is the rotated y, and the unrotated y is
				// measured from the bottom, with width and height swapped. Example: page height
				// 1000, x=100, width=50 gives y = 1000-100-50 = 850.
				if (this.rotation == 9000 || this.rotation == -27000) {
					this.bounds = new Rectangle(y, pageH - x - width, height, width);
					if (debug)
						System.out.println("AbsractAnnotation:moveRotated() rotation  = "
									+ 9000);
					}
				else if (this.rotation == 18000 || this.rotation == -18000){
					// For 180 degrees both axes are mirrored across the page and the size is
					// unchanged.
					this.bounds = new Rectangle(pageW - x - width, pageH - y - height,
											width, height);
					if (debug)
							System.out.println("AbsractAnnotation:moveRotated() rotation  = "
											+ 18000);
				}

				else if (this.rotation == 27000 || this.rotation == -9000) {
							// For 270 degrees the unrotated x is mirrored from the rotated y and
							// the unrotated y is the rotated x, with width and height swapped.
							this.bounds = new Rectangle(pageW - y - height ,	x, height, width);
							if (debug)
									System.out.println("AbsractAnnotation:moveRotated() rotation  = "
														+ 27000);
				}

				if (debug)
					System.out.println("AbstractAnnotation:moveRotated(,)  unrotated page: "
								+"bounds x,y,w,h = "
								+ bounds.x + "," + bounds.y + ","  + bounds.width + ","
										  + bounds.height);

				// Any angle other than the six listed leaves bounds unchanged from before.
				moveBaseCoordinatesFromBounds();
				setBoundsFromBaseCoordinates();

				/* Setzte das Rotationsattribut und erzeuge boundsRotated anhand unrotierter Daten*/
				setRotation(rotation);

				if (debug)
					System.out.println("AbstractAnnotation:moveRotated()  rotated page: "
								+"bounds x,y,w,h = "
								+ bounds.x + "," + bounds.y + ","  + bounds.width + ","
										  + bounds.height);

				if (debug)
					System.out.println("AbstractAnnotation:moveRotated()  rotated page: "
								+"boundsRotated  = "
								+ boundsRotated.getBounds().x + "," + boundsRotated.getBounds().y + ","
								+ boundsRotated.getBounds().width + ","
								+ boundsRotated.getBounds().height);

				}
			catch (RuntimeException  e) {
				// Runtime errors, such as a null transform or a subclass that throws, are logged
				// and swallowed, so the annotation may be left partly updated.
				System.out.println("AbstractAnnotation:moveRotated(,)  got exception during execution" +
										" (normal for RubberStamp)");				
				}
	
		}

	/**
	 * Resizes the annotation.
	 * Neue Groesse wird hier gesetzt, ueber die Rotate Methode wird sie ggf. geaendert.
	 * Dies ist nur moeglich, wenn sie nicht rotiert ist,
	 * um die Verwaltung von Polygonen zu vermeiden  Wird die
	 * Annotation dennoch veraendern wollen, muss sie zunaechst entrotiert werden.
	 *
	 * @param width Annotationsbreite
	 * @param height AbstractAnnotationshoehe
	 * @return <code> true</code> wenn neue Groesse gesetzt wurde,
	 *		   <code> false</code>, wenn die Annotation nicht geaendert werden konnte
	 */
	public boolean resize(int x, int y, int width, int height) {

		if (debug)
			System.out.println("AbstractAnnotation:resize()");

		boolean resize;

		// Resizing only works when there is no rotation; otherwise false is returned and nothing
		// changes.
		if (boundsRotated == null) {
			resize = true;
			this.bounds = new Rectangle(x, y, width, height);
			resizeBaseCoordinatesFromBounds();
			setBoundsFromBaseCoordinates();
			}
		else resize = false;
		return resize;

	}


	/**
	 * Same page mapping as moveRotated, but the size is taken from the arguments. Returns true
	 * even when an exception was caught.
	 */
	public boolean resizeRotated(int x, int y, int width, int height, int angle) {

		if (debug)
			System.out.println("AdbsractAnnotation:resizeRotated()");

		boolean resize = true;

		this.rotation = angle;

		if (debug)
			System.out.println("AbstractAnnotation:resizeRotated()"
				+ " rotated page: preview boundsRotated x,y,w,h = "+ x + "," + y + ","
										 + width + "," +  height);

		try {
			Dimension pageDim = transform.multiply(dimension);
			int pageW = pageDim.width;
			int pageH = pageDim.height;
			if (this.rotation == 9000 || this.rotation == -27000) {
				this.bounds = new Rectangle(y, pageH - x - width, height, width);
				}
				else

			if (this.rotation == 18000 || this.rotation == -18000){
				this.bounds = new Rectangle(pageW - x - width, pageH - y - height, width, height);
			}

			else

			if  (this.rotation == 27000 || this.rotation == -9000) {
					this.bounds = new Rectangle(pageW - y - height, x, height, width);
				}

			if (debug)
				System.out.println("AbstractAnnotation:resizeRotated() "
							+" unrotated page: bounds x,y,w,h = "
							+ bounds.x + "," + bounds.y + ","  + bounds.width + ","
							  + bounds.height);

			resizeBaseCoordinatesFromBounds();
			setBoundsFromBaseCoordinates();

			/* Setzte das Rotationsattribut und erzeuge boundsRotated anhand unrotierter Daten*/
			setRotation(angle);

			if (debug)
				System.out.println("AbstractAnnotation:resizeRotated() "
							+" rotated page: bounds x,y,w,h = "
							+ bounds.x + "," + bounds.y + ","  + bounds.width + ","
							  + bounds.height);

			if (debug)
				System.out.println("AbstractAnnotation:resizeRotated() "
						+" rotated page: boundsRotated  = "
						+ boundsRotated.getBounds().x + "," + boundsRotated.getBounds().y + ","
						+ boundsRotated.getBounds().width + ","
						+ boundsRotated.getBounds().height);
			}

		catch (RuntimeException  e) {
			System.out.println("AbstractAnnotation:resizeRotated()  got exception during execution. "
										);
			}
			return resize;

	}


	/**
	 * Diese Land Methode liefert die Dicke der Linie, die um die gezoomte Annotations-
	 * komponente gezeichnet wird, um den Preview Effekt zu erzielen (Rubberbanding).
	 */
	public int getBorder() {
		return border;
	}

	/**
	 * Diese Land Methode setzt die Breite der Linie, die um die gezoomte Annotations-
	 * komponente gezeichnet wird, um den Preview Effekt zu erzielen (Rubberbanding)
	 */
	public void setBorder(int border) {
		this.border = border;
	}

	/**
	 * Drucken entspricht dem Zeichnen der Annotation.
	 */
	public void print(Graphics g) {

		paint(g);	
	}

	/**
	 * Die Preview Funktionalitaet liegt bei allen AbstractAnnotations gleich, im
	 * Gegensatz zum Repaint, wo je nach Typ ein anderes Anzeigeobjekt benutzt wird, wenn
	 * bspw. an einer bestimmten Position ein Stern angezeigt werden soll.
	 * Hier liegt nur die Mechanik fuer die Zeichnung der Preview Box im Verhaeltnis zur Groesse
	 * der AbstractAnnotation.
	 * Wenn die Annotation gedreht ist, wird das rotierte Rahmenrechteck verwendet.
	 */
	public void preview(Graphics g) {

			if (getRotation() == 0) 
				GraphicToolkit.drawPreviewRectangle(g, getBounds(),border);

			else if (getRotation() != 0 && getRotatedBounds() != null) {
				GraphicToolkit.drawPreviewRectangle(g, getRotatedBounds(), border);
				}
			else
				System.out.println("AbstractAnnotation:preview() rotatedBounds = null");			
	}

	public PopupMenu getPopupMenu( MenuActionHandler menuActionHandler) {
		return null;
	}

	public void mouseClicked(MouseEvent me, Point clipLocation, Container container) {
	}

	public void mouseEntered(MouseEvent me, Point clipLocation, Container container) {
	}

	public void mouseExited(MouseEvent me, Point clipLocation, Container container) {
	}

	/**
	 * Erzeugt die Rotationsmatrix zum eingestellten Rotationswinkel.
	 */
	protected void setMatrix() {

		// The angle is in hundredths of a degree, so 18000 maps to PI; for example 9000 gives
		// PI/2.
		double angle = (double)rotation/(double)18000 * Math.PI;
		matrix = new PointMatrix();
		matrix.setRotate(angle);
	}


	/**
	 * Wenn das PointDouble an dieser Stelle rotiert wird, liegt der Drehpunkt
	 * im Zuge der Matrixmultiplikation im Nullpunkt, d.h. in der linken oberen Ecke.
	 * Deshalb wird zunaechst eine Verschiebung der Koordinaten im
	 * Punkt durch Subtraktion des halben Rahmens durchgefuehrt.
	 * Nach der Rotation an der Stelle von (0,0) wird eine entsprechende Addition
	 * durchgefuehrt.
	 */
	protected void transform(PointDouble point, Dimension dimension,
							 Dimension transformDimension) {

				// The point is rotated about the centre of dimension and then shifted by half of
				// transformDimension, so the result lies inside the rotated frame.
				transform(point, dimension);
				point.translate(transformDimension.width / 2.0, transformDimension.height / 2.0);

	}

	/**
	 * Verschiebt das geg. PointDouble um den halben Rahmen und multipliziert es
	 * mit der Rotationsmatrix
	 */
	protected void transform(PointDouble point, Dimension dimension) {

		PointDouble dp = new PointDouble(point);
		// Shifting by half the frame makes the matrix rotate about the centre rather than the
		// top-left corner.
		dp.translate(-(dimension.width / 2.0), -(dimension.height / 2.0));
		dp = matrix.apply(dp);
		point.set(dp.x(), dp.y());

	}



	/**
	 * Berechnet bounds und boundsRotated fuer die aktuelle Transformation und Rotation neu.
	 */
	abstract protected void transform();

	public Rectangle getRotatedBounds() {
		if (debug)
				System.out.println("AbstractAnnotation:getRotatedBounds()");
		// Throws a NullPointerException when there is no rotation, because boundsRotated is null
		// then. Callers have to check first.
		return boundsRotated.getBounds();
	}

	/**
	 * Replaces the rotated polygon with an axis-aligned rectangle at (x, y), keeping the old
	 * bounding width and height. boundsRotated must not be null.
	 */
	protected  void correctRotatedBounds(int x, int y) {

		int oldW = boundsRotated.getBounds().width;
		int oldH = boundsRotated.getBounds().height;
		boundsRotated = new Polygon();
		boundsRotated.addPoint(x, y);
		boundsRotated.addPoint(x + oldW, y);
		boundsRotated.addPoint(x + oldW, y + oldH);
		boundsRotated.addPoint(x, y + oldH);
		}

	/**
	 * Liefert Auskunft darueber, ob die Annotation angezeigt werden darf
	 * ueber die Annotation Funktionsleiste oder die Annotationsliste kann der
	 * Zustand veraendert werden
	 */
	public boolean getVisible() {
		return visible;
	}

	/**
	 * Setzt das Attribut "visible".
	 * Mit dieser Methode wird bspw. der "Show annotations"- Button realisiert, d.h. ein Zustands-
	 * Button, der entsprechend durchgereicht wird. Ebenso wird bspw. auf der Annotationsliste dieser
	 * Wert veraendert
	 *
	 * @param visible wenn true bedeutet es, dass die Annotation angezeigt wird
	 *.				   false bedeutet es, dass die Annotation NICHT sichtbar ist
	 */
	public void setVisible(boolean visible) {

		this.visible = visible;
	}

	/**
	 * Liefert die Schicht, in der die Annotation gezeichnet werden soll
	 */
	public int getDisplayLayer () {

		return BOTTOM_ANNOTATION_LAYER;

	}


	/**
	 * Setzt das Attribut "permanent" und markiert die Annotation als geaendert.
	 *
	 * @param permanent wenn true bedeutet es, dass die Annotation nur angezeigt werden darf
	 *.				  false bedeutet es, dass die Annotation veraendert werden darf
	 * @see AbstractVeoAnnotation
	 */
	public void setPermanent(boolean permanent) {

		this.permanent = permanent;
		setDirty(true);
	}

	public boolean getPermanent() {
		// The annotation is reported as read-only when access is restricted or permanent. The
		// permanent field set by setPermanent is not used here.
		return (isRestricted() || isPermanent());
	}


	/**
	 * Prueft, ob das Attribut access der AbstractAnnotation "0"; d.h. restricted
	 * enthaelt.
	 *
	 * @return <code> true</code> , wenn Annotation restricted ist
	 *		   <code> false</code>: sonst
	 */
	public boolean isRestricted() {

		if (getAccess().equals(RESTRICTED_ANNOTATION)) return true;

		else return false;
	}

	/**
	 * Prueft, ob das Attribut access der AbstractAnnotation "2"; d.h. permanent
	 * enthaelt.
	 *
	 * @return <code> true</code> , wenn Annotation permanent ist
	 *		   <code> false</code>: sonst
	 */
	public boolean isPermanent() {

		if (getAccess().equals(PERMANENT_ANNOTATION)) return true;

		else return false;
	}

	/**
	 * Fuer die Anzeige von Stempeln und Klammern ist es notwendig, dass der
	 * Hintergrund transparent gestaltet wird, damit man auch sieht, was hinter den
	 * Annotations steht (ersetzt g.setXORMode(getParent().getBackground()))
	 */
	public Image makeColorTransparent(Image im, final Color color) {
	  ImageFilter filter = new RGBImageFilter() {

		      // Es genuegt hier, nur die Transparenz auf einem einzelnen Farbwert zu setzen,
		      // ansonsten wird bspw. im Falle des Stapelstempels das dunklere Rot ebenfalls transparent
		      //
		      // Es wird der dritte parameter (src) dazu verwendet, festzustellen, ob es sich um
		      // den Markerfarbwert handelt; dann wird der Alphawert auf 0 (transparent) gesetzt

		      public int markerRGB = color.getRGB() | 0xFF000000;

 		      public final int filterRGB (int x, int y, int src)
		      {
		        // Only pixels whose RGB exactly matches the marker become transparent; similar
		        // shades keep their alpha.
		        if ( ( src | 0xFF000000 ) ==  markerRGB )
		         {
		           // Clearing the top byte sets alpha to 0 and keeps the RGB values.
		           return  0x00FFFFFF & src;

		         }
		        else
		         {
		           return src;

		         }
		      }
     	 };


 	 ImageProducer ip = new FilteredImageSource(im.getSource(), filter );
     return Toolkit.getDefaultToolkit().createImage(ip);
	}


	public Image rotateImage(Container src, Image sourceImage, double angle) {

	  	ImageFilter filter = new RotateFilter(angle);
	  	ImageProducer producer = new FilteredImageSource(sourceImage.getSource(), filter);
	   	Image resultImage = src.createImage(producer);

	   	return resultImage;
	}

	protected void finalize() {
	}


	/** Erzeugt ein Bild, aus dem ein Tip generiert werden kann.
	 */
	public Image setOfflineTipImage (Container page, String tipText) {

		Image offlineTipImage = null;
		try {
			int noOfRows = 1;
			// An empty tip text gives a single header row; otherwise a second row holds the text.
			// A null tipText throws, is caught below, and leads to null being returned.
			if (!tipText.equals("")) noOfRows = 2;

			FontMetrics fm = page.getGraphics().getFontMetrics();

			String author = getAuthor();
			String sDate = getFormattedDate();

			String header = "";
			if ( (author != null) && !author.equals("") &&
				    !author.equals(" "))
					header = author + " - " + sDate;
				else
				 	header = sDate;

			int maxLength = Math.max(fm.stringWidth (header), fm.stringWidth (tipText));
			// The image width is sized to the wider of header and tip text, with one 'w' of
			// padding on each side.
			int imageWidth = maxLength + 2*fm.charWidth('w');

			// The extra descent below each line keeps descenders inside the image.
			int imageHeight = noOfRows*fm.getHeight() + 2*fm.getMaxDescent();
			offlineTipImage = page.createImage(imageWidth, imageHeight);

			Graphics g = offlineTipImage.getGraphics();
			g.setPaintMode();

			g.setColor(tipBackgroundColor);
			g.fillRect(0, 0, imageWidth, imageHeight);

			g.setColor(tipBorderColor);
			g.drawRect(0, 0, imageWidth-1, imageHeight-1);

			int startX = fm.charWidth('w');
			int startY = 2 * fm.getHeight();

			g.setColor(dateTimeColor);
			// Separator line under the header row, placed at the header baseline plus the maximum
			// descent.
			g.drawLine(1, fm.getHeight()+fm.getMaxDescent(), imageWidth-2, fm.getHeight()+fm.getMaxDescent());

			g.drawString(header, startX, fm.getHeight());

			g.setColor(tipTextColor);
			if (!tipText.equals("")) g.drawString(tipText, startX, startY);
		}

		catch (Exception e) {e.printStackTrace(System.out);}

		// Null if creating or drawing the image failed.
		return offlineTipImage;
	}

}
