/*
 * Displays and prints a page of plain text as a monospaced grid of maxColumns by maxRows character
 * cells, and scales it only by changing the font size. Each font change goes through one of the
 * setFont variants. These rebuild the FontTransform from the font's metrics, pass it to the
 * annotation manager if there is one, and call maskRedrawFlag(15). Content bounds are the
 * character grid multiplied by that transform, so every fit and zoom method works by stepping the
 * point size and measuring again. The text is parsed once into a DefaultTextReportStream in the
 * constructor. The draw, print and highlight paths all place it at the same offset inside the
 * union bounds before handing it to TextReportStreamWriter. The zoom percent sent to listeners is
 * the point size relative to 12 points.
 */
package de.galranex.vip.contentviewer;

import de.galranex.vip.contentviewer.annotation.FontTransform;
import de.galranex.vip.contentviewer.annotation.Transform;
import de.galranex.vip.contentviewer.event.CVEventDispatcher;
import de.galranex.vip.contentviewer.event.ZoomMessageEvent;
import de.galranex.vip.contentviewer.gui.DefaultTextReportStream;
import de.galranex.vip.contentviewer.gui.TextReportStreamWriter;
import de.galranex.vip.contentviewer.gui.model.Rules;
import de.galranex.vip.contentviewer.localization.CoViMessage;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.geom.AffineTransform;
import java.util.Vector;

/** This class represents a page of an ASCII fax.
 *
 * @see AbstractPage
 */
public class TextReportPage extends AbstractPage {

	/**
	 * Light green, RGB 198, 255, 198. drawBars does not use it: it takes its colour from
	 * textReportContent.
	 */
	public static final Color greenBarGreen = new Color(198, 255, 198);

	private final int defaultLinesPerBar = 3;

	/**
	 * number of text lines covered by one bar
	 */
	private int linesPerBar = 3;

	/**
	 * Holds the parsed page text and the search hits. It is filled once in the constructor and
	 * read by every paint, print, highlight and save-as-text path.
	 */
	private final DefaultTextReportStream textReportStream = new DefaultTextReportStream();

    /** The default dimensions of ASCII text were no fitting occured.
     */
    private final Dimension defaultDimension;

	/**
	 * Optional overlay. When it is set it replaces the bar shading in the background and supplies
	 * the interaction bounds; when it is null, getInteractionBounds and
	 * getDefaultInteractDimension return null.
	 */
	private Overlay overlay = null;
    TextReportContent textReportContent = null;

	/**
	 * Search hits to highlight
	 */
	private Vector hitHighlightList = null;

	/**
	 * zoom percentage
	 */
	int zoom = 100;

	/**
	 * characters per inch
	 */
	int charsPerInch = 0;

	/**
	 * lines per inch
	 */
	int linesPerInch = 0;
	/**
	 * Lines per inch after normalisation in createFontFromHostPrinterParameters, where a
	 * linesPerInch of 30 or more is read as tenths, so 60 becomes 6.
	 */
	int iLPI = 0;

	/**
	 * Line pitch in points (1/72 inch) used when printing. The default 12 equals 6 lines per inch,
	 * and createFontFromHostPrinterParameters recomputes it as 72 / iLPI.
	 */
	int lineFeedHeight = 12;

	boolean debug  = false;

    /**
     * Constructor
     * @param report The textual representation of the page of the fax.
     * @param page   The page number.
     * @param maxColumns Number of columns represented in report
     * @param maxRows Number of rows represented in report
     * @param overlay The ASCII overlay
     * @param hitHighlightList Highlighted search terms when single document view is initialized for a found document from a search.
     */
    public TextReportPage(String report, int page, int maxColumns, int maxRows,
				 Overlay overlay, TextReportContent textReportContent, Vector hitHighlightList, int appletKey) {
		// The applet key goes to AbstractPage; showZoom later sends its zoom event under
		// getAppletKey().
		super(appletKey);
        setPage(page);
		this.overlay = overlay;
        this.textReportContent = textReportContent;
        System.out.println("TextReportPage() MaxColumns = " + maxColumns + ", MaxRows = " + maxRows);

        // Measured in characters and lines, not pixels; getContentBounds turns these counts into
        // pixels through the font transform.
        defaultDimension = new Dimension(maxColumns, maxRows);
        Font font = new Font("Monospaced", Font.PLAIN, 12);

        // The overridden setFont already builds a FontTransform, and it runs before
        // annotationManager is used. 12 points is the size that showZoom reports as 100 percent.
        setFont(font);
        Toolkit toolkit = getToolkit();
        FontMetrics fontMetrics = toolkit.getFontMetrics(font);

        this.transform = new FontTransform(font, fontMetrics);

        this.hitHighlightList = hitHighlightList;

		textReportStream.setHighlightList(hitHighlightList);

		// The whole page text is parsed into the stream here and nowhere else in this class, so
		// later font changes alter only the scale of the text, not its contents.
		textReportStream.print(report);

		if (debug) System.out.println("TextReportPage:constructor report = " + report);

		// Use the union bounds as zoom size
		Rectangle zoomBounds = getUnionBounds();
		// zoomWidth and zoomHeight are taken from the union bounds at the initial 12-point font,
		// and no later font change in this class updates them.
		zoomWidth = zoomBounds.width;
		zoomHeight = zoomBounds.height;

		addMouseListener( this );
		addMouseMotionListener( this );
		addKeyListener( this );
    }

    /**
     * Calculates the bounds of the fax's content (not including already persisted annotations,
     * if any)
     * @return Bounds of the displayed fax's content (without annotations)
     */
    public Rectangle getContentBounds( ) {
        // Multiplies the column and row counts by the current FontTransform, so the result changes
        // with every font change. A new Rectangle is built on each call, so callers may change it
        // freely.
        return new Rectangle( transform.multiply( defaultDimension ) );
    }

	/**
	 * The overlay sizes itself around the content bounds. It uses metrics for the transform's font
	 * from the default toolkit, because no Graphics is at hand here.
	 */
	public Rectangle getInteractionBounds() {
		if ( overlay != null ) {
            Toolkit toolkit = Toolkit.getDefaultToolkit();
            FontMetrics metrics = toolkit.getFontMetrics(((FontTransform)transform).getFont());
			return overlay.getOverlayBounds( getContentBounds(), metrics);
		} else {
			return null;
		}
	}

	public Dimension getDefaultInteractDimension( ) {
		if ( overlay != null ) {
			return overlay.getDefaultDimension();
		} else {
			return null;
		}
	}

    /**
     * Sets the font to be used when painting this page.
     * @param font new font for painting
     * @see java.awt.Component#setFont
     */
    public void setFont( Font font ) {
    	// All three setFont variants follow the same order: store the font on the component, get
    	// metrics, replace the transform, then hand it to the annotation manager so annotations
    	// use the same scale as the text.
    	super.setFont( font );
        Toolkit toolkit = getToolkit();
        FontMetrics fontMetrics = toolkit.getFontMetrics(font);
        this.transform = new FontTransform( font, fontMetrics );
		if (annotationManager != null) {
			annotationManager.setTransform( transform );
		}
		maskRedrawFlag( 15 );
    }

	/**
	 * Metrics come from the given Graphics instead of the toolkit, so the transform reflects that
	 * device's rendering context, as used on the printing path.
	 */
	public void setFont( Font font, Graphics g ) {
		super.setFont( font );
		g.setFont(font);
		FontMetrics fontMetrics = g.getFontMetrics();
		this.transform = new FontTransform( font, fontMetrics );
		if (annotationManager != null) {
			annotationManager.setTransform( transform );
		}
		maskRedrawFlag( 15 );
	}
	
	/**
	 * Same as the two-argument form, except the FontTransform also receives an explicit line feed
	 * height in points. createFontFromHostPrinterParameters uses this to apply the host printer's
	 * line pitch.
	 */
	public void setFont( Font font, Graphics g, int iLineFeedHeight ) {
		super.setFont( font );
		g.setFont(font);
		FontMetrics fontMetrics = g.getFontMetrics();
		this.transform = new FontTransform( font, fontMetrics, iLineFeedHeight );
		if (annotationManager != null) {
			annotationManager.setTransform( transform );
		}
		maskRedrawFlag( 15 );
	}

	/**
	 * @see de.galranex.vip.contentviewer.AbstractPage#setTransform(Transform)
	 */
	public void setTransform(Transform transform) {
		// Only the font is taken from the given transform; setFont then builds a fresh transform
		// from it. Passing anything other than a FontTransform throws ClassCastException.
		setFont(((FontTransform)transform).getFont());
	}

    /**
     * Fit to window width and height
     */
    public void fitToDimension(Dimension viewport) {


		// Uses the viewport as given; unlike fitToWidth and fitToHeight, no scrollbar allowance is
		// subtracted.
		Dimension size = viewport;

		Font currentFont = getFont();
		/* Start from here: */
		Font font = new Font(currentFont.getName(), currentFont.getStyle(), 2);
		// Starts at 2 points and grows one point per pass until the union bounds exceed the
		// viewport in either direction. For example, if 15 points fits and 16 does not, the loop
		// stops at 16 and the step below sets 15.
		setFont(font);

		Dimension dim = getUnionBounds().getSize();
		/* Increase font size, until it's bigger then the window: */
		while(dim.width <= size.width && dim.height <= size.height)
		{
			currentFont = getFont();
			font = new Font(currentFont.getName(), currentFont.getStyle(), currentFont.getSize() + 1);
			setFont(font);

			dim = getUnionBounds().getSize();
		}
		/* Unfortunately previous step overstepped the limit, so decrease font size by 1: */
		currentFont = getFont();
		// If even 2 points does not fit, the loop never runs and this sets the font to 1 point.
		font = new Font(currentFont.getName(), currentFont.getStyle(), currentFont.getSize() - 1);
		setFont(font);

		// Sends the new zoom percent, based on the font size, to listeners.
		showZoom();
    }

	/**
	 * Fits the text to a print area in two stages. First it finds the largest whole point size
	 * whose content bounds fit in both directions. Then it applies a horizontal-only font scale so
	 * the width approaches printArea.width. The returned dim is the content size measured at the
	 * first point size that no longer fit.
	 */
	public Dimension fitToPrintDimension(Dimension printArea, Graphics2D g) {		

		Dimension size = printArea;
		Font currentFont = getFont();		
		Font font = new Font(currentFont.getName(), currentFont.getStyle(), 2);
		setFont(font);

		// Measures getContentBounds, whereas the screen fitting methods measure getUnionBounds.
		Dimension dim = getContentBounds().getSize();
		/* Increase font size, until it's bigger then the printer_area: */
		while(dim.width <= size.width && dim.height <= size.height)
		{
			currentFont = getFont();
			font = new Font(currentFont.getName(), currentFont.getStyle(), currentFont.getSize() + 1);
			setFont(font);

			dim = getContentBounds().getSize();
		}
		/* Unfortunately previous step overstepped the limit, so decrease font size by 1: */
		currentFont = getFont();
		font = new Font(currentFont.getName(), currentFont.getStyle(), currentFont.getSize() - 1);
		// The final whole-point size is set through the print Graphics, so the metrics and
		// transform come from the printer context.
		setFont(font,g);		
		FontMetrics fontMetrics = g.getFontMetrics();
		System.out.println("TextReportPage:fitToPrintDimension() DEFAULT FONT: font = " + font.getFontName() +
			                   ", size = " + font.getSize() +				
					               ", charWidth = " + fontMetrics.charWidth('n') +
							                 ", getHeight = " + fontMetrics.getHeight() +
										           ", maxAscent = " + fontMetrics.getMaxAscent() +
										           ", maxDescent = " + fontMetrics.getMaxDescent() +
												           ", Leading = " + fontMetrics.getLeading() +
				                                        ", maxAdvance = " + fontMetrics.getMaxAdvance());
		
		AffineTransform t = new AffineTransform();
		int defaultWidth = getContentBounds().getSize().width;		
		int printWidth = printArea.width; 
		System.out.println("TextReportPage:fitToPrintDimension() default contentBounds w = " + defaultWidth +
			                   ", printWidth = " + printArea.width);	
		// Ratio of target width to current content width. For example, a print width of 1000
		// against content of 800 gives 1.25, which stretches glyphs 25 percent horizontally and
		// leaves their height unchanged.
		double scaleX = (1.0 * printWidth / defaultWidth);		
		// Ratios above 2.5, ratios not above zero, infinity from a zero content width, and NaN all
		// keep the whole-point font and return at this point.
		if (!(scaleX <= 2.5 && scaleX > 0)) {
			System.out.println("TextReportPage:fitToPrintDimension use default font");
			showZoom();
			return dim;
		}
		
		// deriveFont applies the scale to the glyphs and keeps the point size. isFontTransformed
		// then reports true, which makes printContent skip its baseline correction.
		t.setToScale(scaleX, 1.0);
        Font scaledFont = font.deriveFont(t);
		setFont(scaledFont, g);
		fontMetrics = g.getFontMetrics();			
		System.out.println("TextReportPage:fitToPrintDimension() SCALED FONT: font = " + scaledFont.getFontName() +
			                   ", size = " + scaledFont.getSize() +
					               ", charWidth = " + fontMetrics.charWidth('n') +
							                ", scaleX = " + scaleX +
										          ", contentBounds w = " + getContentBounds().getSize().width +
												           ", printWidth = " + printArea.width);	
		/* Shrink horizontally until the content fits into the print width: */
		while (printWidth < getContentBounds().getSize().width) {
			// Each pass shrinks the scale by 5 percent, for example 1.25, then 1.1875, then about
			// 1.128, rebuilding the font each time until the content width is no longer above the
			// print width.
			scaleX = 0.95 * scaleX;
			if (scaleX <= 2.5 && scaleX > 0) {
				t.setToScale(scaleX, 1.0);
				scaledFont = font.deriveFont(t);		
				setFont(scaledFont, g);
				fontMetrics = g.getFontMetrics();			
				System.out.println("TextReportPage:fitToPrintDimension() SCALED FONT: font = " + scaledFont.getFontName() +
					                   ", size = " + scaledFont.getSize() +
							               ", charWidth = " + fontMetrics.charWidth('n') +
									                ", scaleX = " + scaleX +
												          ", contentBounds w = " + getContentBounds().getSize().width +
														           ", printWidth = " + printArea.width);	
			}
		}
		showZoom();
		return dim;
	}

	/*
	 * Derives line feed height and font size from the host printer's
	 * lines per inch and characters per inch.
	 */
	public void createFontFromHostPrinterParameters(Graphics2D g) {
		System.out.println("TextReportPage:createFontFromHostPrinterParameters() charsPerInch = " +
			                   charsPerInch + 
			                   ", linesPerInch = " +
					                linesPerInch);		
		int fontSizeInPoints = 12;
		iLPI = 10;
		// A linesPerInch of 30 or more is read as tenths, so 80 gives 8. Values from 1 to 29 are
		// used as they are, and zero or negative values keep the default of 10.
		if  (linesPerInch >= 30) {
			iLPI = (int)(1.0 * linesPerInch / 10);
			
		} else if (linesPerInch > 0) {
			iLPI = (int)(linesPerInch); 
		}
    setCorrectedLPI(iLPI);
		// Points per line at 72 points per inch with integer division: 6 LPI gives 12, 8 LPI gives
		// 9, and the default 10 gives 7.
		lineFeedHeight = 72 / iLPI; 
		System.out.println("TextReportPage:createFontFromHostPrinterParameters() LPI = " + iLPI + ", lineFeedHeight = " + lineFeedHeight);
		
		int fontSizeInPointsFromCPI = 12;
		// Maps characters per inch to a point size. Each listed pitch appears both as a plain
		// value and as ten times that value, so 12 and 120 both give 10 points, and 17 and 167
		// both give 7.
		switch (charsPerInch) {
			case  10: fontSizeInPointsFromCPI = 12; break;
			case  12: fontSizeInPointsFromCPI = 10; break;
			case  15: fontSizeInPointsFromCPI = 8; break;
			case  17: fontSizeInPointsFromCPI = 7; break;
			//----------------------------------------------
			case 100: fontSizeInPointsFromCPI = 12; break;
			case 120: fontSizeInPointsFromCPI = 10; break;
			case 150: fontSizeInPointsFromCPI = 8; break;
			case 167: fontSizeInPointsFromCPI = 7; break;			
			//----------------------------------------------
			case 5: fontSizeInPointsFromCPI = 24; break;
			case 50: fontSizeInPointsFromCPI = 24; break;
			default:
				 if (charsPerInch != 0) {
					 // Unlisted values above 50 are read as tenths and give 720 / cpi, so 133
					 // gives 5 points. Unlisted values from 1 to 49 reach the 72 / cpi branch
					 // below, so 6 gives 12 points. Zero keeps 12.
					 if (charsPerInch > 50) {				   
				       fontSizeInPointsFromCPI = (int)(720.0 / charsPerInch);
				       break;
			     }
				   if (charsPerInch >= 50 && charsPerInch <= 0)
				       System.out.println("TextReportPage:createFontFromHostPrinterParameters() NON STANDARD charsPerInch, will use default fontSizeInPoints = " + fontSizeInPoints);
				     else
					     fontSizeInPointsFromCPI = (int)(72.0 / charsPerInch);
				 } else {
					 System.out.println("TextReportPage:createFontFromHostPrinterParameters() charsPerInch = 0, will use default fontSizeInPoints = " + fontSizeInPoints);						
			   }
		}
		System.out.println("TextReportPage:createFontFromHostPrinterParameters() From CPI selected font size = " + fontSizeInPointsFromCPI );
		
		Font currentFont = getFont();
		Font font = new Font(currentFont.getName(), currentFont.getStyle(), fontSizeInPointsFromCPI);
		// The three-argument setFont puts lineFeedHeight into the transform along with the font
		// chosen from the character pitch.
		setFont(font, g, lineFeedHeight);
		showZoom();
	}

	/**
	 * Returns the width in pixels of charCount copies of 'n' in the Graphics' current font and
	 * rendering context, rounded up. With a monospaced font this is the width of a full line of
	 * that many columns. A count of zero gives 0.
	 */
	public int getExactStringLength(Graphics2D g, int charCount) {
		// Measures the width of charCount 'n' characters in the current font
		StringBuffer sb = new StringBuffer(charCount);
		for (int i = 0; i < charCount; i++)
			sb.append('n');
		
		FontMetrics fontMetrics = g.getFontMetrics();
		int exactLineLen = (int)java.lang.Math.ceil(fontMetrics.getStringBounds(sb.toString(), g).getWidth());
		System.out.println("TextReportPage:getExactStringSize()exactLineLength = " + exactLineLen);
		return exactLineLen;
	}


    /**
     * Fit to window width
     */
    public void fitToWidth(Dimension viewport)
    {
        // The caller's Dimension is changed in place: its width is reduced by the vertical
        // scrollbar's width, or by 15 pixels when there is none.
        Dimension size = viewport;
				if (verticalScrollbar != null)
					size.width -= verticalScrollbar.getSize().width;
				else
					size.width -= 15; //Fudge factor just in case

		Font currentFont = getFont();

		/* Start from here: */
		Font font = new Font(currentFont.getName(), currentFont.getStyle(), 2);
		setFont(font);

		// Only width is tested, so the chosen size may be taller than the viewport and need
		// vertical scrolling. The same start-at-2, step-up and step-back search as in
		// fitToDimension applies.
		Dimension dim = getUnionBounds().getSize();
		/* Increase font size, until it's bigger then the window: */
		while(dim.width <= size.width)
		{
			currentFont = getFont();
			font = new Font(currentFont.getName(), currentFont.getStyle(), currentFont.getSize() + 1);
			setFont(font);

			dim = getUnionBounds().getSize();
		}
		/* Unfortunately previous step overstepped the limit, so decrease font size by 1: */
		currentFont = getFont();
		font = new Font(currentFont.getName(), currentFont.getStyle(), currentFont.getSize() - 1);
		setFont(font);

		showZoom();
    }


    /**
     * Fit to window width
     */

    public void fitToWidth()
    {
        // Same search and scrollbar allowance as the other fitToWidth, measured against
        // getViewPort().
        Dimension size = getViewPort();
				if (verticalScrollbar != null)
					size.width -= verticalScrollbar.getSize().width;
				else
					size.width -= 15; //Fudge factor just in case

		Font currentFont = getFont();

		/* Start from here: */
		Font font = new Font(currentFont.getName(), currentFont.getStyle(), 2);
		setFont(font);

		Dimension dim = getUnionBounds().getSize();
		/* Increase font size, until it's bigger then the window: */
		while(dim.width <= size.width)
		{
			currentFont = getFont();
			font = new Font(currentFont.getName(), currentFont.getStyle(), currentFont.getSize() + 1);
			setFont(font);

			dim = getUnionBounds().getSize();
		}
		/* Unfortunately previous step overstepped the limit, so decrease font size by 1: */
		currentFont = getFont();
		font = new Font(currentFont.getName(), currentFont.getStyle(), currentFont.getSize() - 1);
		setFont(font);

		showZoom();
    }

    /**
     * Fit to window height
     */

    public void fitToHeight()
    {
        // Mirrors fitToWidth on the height axis. It reserves the horizontal scrollbar's height, or
        // 15 pixels, and tests only the height of the union bounds.
        Dimension size = getViewPort();
				if (horizontalScrollbar != null)
					size.height -= horizontalScrollbar.getSize().height;
				else
					size.height -= 15; //Fudge factor just in case

		Font currentFont = getFont();

		/* Start from here: */
		Font font = new Font(currentFont.getName(), currentFont.getStyle(), 2);
		setFont(font);

		Dimension dim = getUnionBounds().getSize();
		/* Increase font size, until it's bigger then the window: */
		while(dim.height <= size.height)
		{
			currentFont = getFont();
			font = new Font(currentFont.getName(), currentFont.getStyle(), currentFont.getSize() + 1);
			setFont(font);

			dim = getUnionBounds().getSize();
		}
		/* Unfortunately previous step overstepped the limit, so decrease font size by 1: */
		currentFont = getFont();
		font = new Font(currentFont.getName(), currentFont.getStyle(), currentFont.getSize() - 1);
		setFont(font);

    }

    /**
     * Creates a StringBuffer with the textual representation of this page.
     */
    public StringBuffer getTextualRepresentation( ) {

        StringBuffer buffer = new StringBuffer();

        // With no annotation manager, or with critical or permanent annotations that plain text
        // cannot carry, the buffer holds only a localized message naming this page, wrapped in
        // CRLF line breaks, instead of the page text.
        if ( annotationManager == null || annotationManager.hasCriticalOrPermanentAnnotations() ) {
            buffer.append('\r');
            buffer.append('\n');
            buffer.append(new CoViMessage("&E#M_ERROR_CANNOT_SAVE_PAGE_AS_TEXT_WITH_CRITICAL_ANNOTATIONS",
                new Integer(this.page)));
            buffer.append('\r');
            buffer.append('\n');
            buffer.append('\r');
            buffer.append('\n');
        } else {
        // Writes the stream as plain text, limited to the default row and column counts.
        TextReportStreamWriter.write( buffer, textReportStream, getDefaultDimension().height, getDefaultDimension().width );
        }

        return buffer;

    }

	protected Transform fitToPrint() {

		// Returns the transform that was in use before the switch to 25 points, so a caller can
		// later pass it to setTransform, which restores its font.
		Transform tempTransform = getTransform();

        Font currentFont = getFont();
		Font font = new Font(currentFont.getName(), currentFont.getStyle(), 25);
		setFont(font);

		return tempTransform;
	}

	protected void zoomInPrint() {
        Font currentFont = getFont();

		if (debug) System.out.println("TextReportPage:zoomInPrint before zoom fontSize =" + currentFont.getSize());

		// Shrinks the font by one point and never goes below 1 point.
		Font font = new Font(currentFont.getName(), currentFont.getStyle(), (currentFont.getSize() == 1)? 1 : currentFont.getSize() - 1 );
		setFont(font);

		if (debug) System.out.println("TextReportPage:zoomInPrint after zoom fontSize =" + font.getSize());

	}

	public void zoomIn() {
        Font currentFont = getFont();
		// Zooming in and out moves one point per step, about 8 percent of the 12-point base.
		// zoomIn has no upper limit.
		Font font = new Font(currentFont.getName(), currentFont.getStyle(), currentFont.getSize() + 1);
		setFont(font);
		repaint();
	}

	public void zoomOut() {
        Font currentFont = getFont();
		Font font = new Font(currentFont.getName(), currentFont.getStyle(), (currentFont.getSize() == 1)? 1 : currentFont.getSize() - 1 );
		setFont(font);
		repaint();
	}

	public void zoomReset() {
	}

	/**
	 * Text pages have no rotation or deskew handling, so these methods leave the page unchanged.
	 */
	public void rotateRight() {
	}

	public void rotateLeft() {
	}

	public void setRotationAny(int degrees) {
	}

	public void deskew(){
	}


    public void drawBackground( Graphics g, Dimension viewport ) {
        // First the whole component is cleared with the component background. Then only the union
        // area gets the page colour, so anything outside the page keeps the component background.
        g.setFont( getFont() );
        g.setColor( getBackground() );

        Dimension size = getSize();
        g.fillRect( 0, 0, size.width, size.height );

        // Calculate and set rectangle
        Rectangle unionBounds = getUnionBounds( );
        // getUnionBoundsDisplay maps the union bounds into viewport coordinates. Content, overlay
        // and highlights are all placed relative to this rectangle, which keeps them aligned.
        Rectangle bounds = getUnionBoundsDisplay( unionBounds, viewport );

        g.setColor( textReportContent.getBackgroundColor() );
        g.fillRect( bounds.x, bounds.y, bounds.width, bounds.height );

		// The overlay takes precedence: bars are drawn only when there is no overlay and the
		// content asks for bars.
		if ( overlay != null ) {
			drawOverlay( g, viewport );
		} else if ( textReportContent.isBars( ) ) {
            drawBars( g, viewport );
        }

    }

	public void printBackground(Graphics g, Dimension dim) {

		// Unlike drawBackground, the whole area is not cleared first; only the union area is
		// filled with the page colour.
		g.setFont(getFont());

		Rectangle unionBounds = getUnionBounds( );
        Rectangle bounds = getUnionBoundsDisplay( unionBounds, dim );

        g.setColor( textReportContent.getBackgroundColor() );
        g.fillRect( bounds.x, bounds.y, bounds.width, bounds.height );

		if ( overlay != null ) {
			printOverlay( g, dim );
		} else if ( textReportContent.isBars( ) ) {
            drawBars( g, dim );
        }

	}

    public void drawContent( Graphics g, Dimension viewport ) {
        FontMetrics fontMetrics = g.getFontMetrics();
			//Note, getFontMetrics(getFont()) is wrong here - it gives a font without
			//charOrigin - we need the transformed version, which is represented by g.getFontMetrics()
			if (debug) System.out.println("TextReportPage:drawContent() maxCharW = " + fontMetrics.getMaxCharBounds(g).getWidth()+
		                   ", maxCharH = " + fontMetrics.getMaxCharBounds(g).getHeight());
        // Text is drawn on its baseline, so the first line starts one ascent below the top of the
        // content.
        Point startPoint = new Point( 0, fontMetrics.getAscent() );

        g.setFont( getFont() );
        g.setColor( textReportContent.getTextColor() );

        Rectangle unionBounds = getUnionBounds( );
        Rectangle contentBounds = getContentBounds( );
        Rectangle unionDisplay = getUnionBoundsDisplay( unionBounds, viewport );

        Point contentStart = new Point();
        // Carries the content's offset inside the union bounds over to the display rectangle. For
        // example, union x 0, content x 20 and display x 100 give a content start x of 120.
        contentStart.x = unionDisplay.x + ( contentBounds.x - unionBounds.x );
        contentStart.y = unionDisplay.y + ( contentBounds.y - unionBounds.y );

		startPoint.translate(contentStart.x, contentStart.y);

		TextReportStreamWriter.paint( g, startPoint, textReportStream, getDefaultDimension().height, getDefaultDimension().width );

    }

	public void printContent(Graphics g, Dimension dim) {

    FontMetrics fontMetrics = g.getFontMetrics(); 
	if (debug) System.out.println("TextReportPage:printContent() maxCharBounds W,H = " + fontMetrics.getMaxCharBounds(g).getWidth() + "," +
		                   fontMetrics.getMaxCharBounds(g).getHeight());
    System.out.println("TextReportPage:printContent() start FONT font = " + g.getFont().getFontName() +
	                   ", style = " + g.getFont().getStyle() +
					       ", size = " + g.getFont().getSize() +
							      ", charWidth = " + fontMetrics.charWidth('n') +
								        ", getHeight = " + fontMetrics.getHeight() +
									          ", getAscent = " + fontMetrics.getAscent());
		
		Point startPoint = new Point( 0, fontMetrics.getAscent() );

		  // Scale the baseline offset down to the line feed height
		  if (!isFontTransformed(g.getFont()) && lineFeedHeight < fontMetrics.getAscent() && lineFeedHeight > 0) {
			System.out.println("TextReportPage:printContent() correct translation based on lineFeedHeight");		  
			int shift = (int)(java.lang.Math.ceil(1.0 * fontMetrics.getAscent() * lineFeedHeight / fontMetrics.getHeight()));
			
			startPoint = new Point( 0, shift );

		  }

        g.setFont(getFont());
        g.setColor(textReportContent.getTextColor());

        Rectangle unionBounds = getUnionBounds( );
		Rectangle contentBounds = getContentBounds( );
		Rectangle unionDisplay = getUnionBoundsDisplay( unionBounds, dim );

		Point contentStart = new Point();
		contentStart.x = unionDisplay.x + ( contentBounds.x - unionBounds.x );
		contentStart.y = unionDisplay.y + ( contentBounds.y - unionBounds.y );

		startPoint.translate(contentStart.x, contentStart.y);

		System.out.println("TextReportPage:printContent() startPoint.x,y = " + startPoint.x + 
			                   "," + 
				                 startPoint.y + 
					               "    contentStart.x,y = " + contentStart.x+ "," + contentStart.y
				                   );
		TextReportStreamWriter.paint( g, startPoint, textReportStream, getDefaultDimension().height, getDefaultDimension().width, lineFeedHeight );

	} 
    /**
     * Draws found search term, if needed
     */
    public void drawHitHighlight( Graphics g, Dimension viewport ) {
        FontMetrics fontMetrics = g.getFontMetrics();
        // The start point is computed exactly as in drawContent, so the highlight rectangles line
        // up with the painted characters.
        Point startPoint = new Point( 0, fontMetrics.getAscent() );

        g.setFont( getFont() );
        g.setColor( textReportContent.getTextColor() );

        Rectangle unionBounds = getUnionBounds( );
        Rectangle contentBounds = getContentBounds( );
        Rectangle unionDisplay = getUnionBoundsDisplay( unionBounds, viewport );

        Point contentStart = new Point();
        contentStart.x = unionDisplay.x + ( contentBounds.x - unionBounds.x );
        contentStart.y = unionDisplay.y + ( contentBounds.y - unionBounds.y );

		startPoint.translate(contentStart.x, contentStart.y);

		TextReportStreamWriter.paintHitHighlight( g, startPoint, hitHighlightList, getDefaultDimension().height, getDefaultDimension().width, textReportContent.getHitHighlightColor() );

    }

	public void preview(Graphics g) {
	}

	/**
	 * Returns the default paper size of a text report page.
	 *
	 * @return Default paper size
	 *
	 */
	public Dimension getDefaultDimension( ) {
		// Returns a copy, so callers cannot change the stored column and row counts.
		return new Dimension( defaultDimension );
	}

	public void drawBars( Graphics g, Point origin, int maxRows, int maxColumns ) {
	}

    public void drawBars( Graphics g, Dimension viewport ) {
        Toolkit toolkit = getToolkit();
        FontMetrics fontMetrics = toolkit.getFontMetrics( getFont() );

        Rectangle bounds = getUnionBoundsDisplay( getContentBounds( ), viewport );

        // A bar is linesPerBar lines of toolkit line height, and the bar count rounds up so a
        // partial bar at the bottom is included. For example, 100 pixels with 14-pixel lines gives
        // 42-pixel bars and 3 bars, of which the first and third are filled.
        int lineSize = fontMetrics.getHeight( );
		int barHeight = lineSize * linesPerBar;
        int bars = bounds.height % barHeight == 0 ? bounds.height / barHeight
            : bounds.height / barHeight + 1;

        g.setColor( textReportContent.getBarColor() );

        for ( int i = 0; i < bars ; i+=2 ) {
			// Paint only every second bar rect.
            g.fillRect( bounds.x, bounds.y + i * barHeight, bounds.width, barHeight );
        }

    }

    /**
     * Draws the overlay into the graphics
     * @param viewport Viewport used to position the overlay according to current view
     */
	protected void drawOverlay( Graphics g, Dimension viewport ) {

		System.out.println("TextReportPage:drawOverlay() viewport.w,h = " + viewport.getWidth() + "," + viewport.getHeight());

		Rectangle unionBounds = getUnionBounds( );
		// drawBackground calls this only when overlay is set, so getInteractionBounds returns a
		// rectangle here.
		Rectangle interactionBounds = getInteractionBounds( );

		System.out.println("TextReportPage:drawOverlay() interactionBounds = " + interactionBounds.toString());

		// This is the real painting area.
		Rectangle unionDisplay = getUnionBoundsDisplay( unionBounds, viewport );

		System.out.println("TextReportPage:drawOverlay() unionDisplay = " + unionDisplay.toString());

		Rectangle interactionDisplay = new Rectangle( interactionBounds );
		System.out.println("TextReportPage:drawOverlay() interactionDisplay = " + interactionDisplay.toString());

		// The overlay rectangle keeps its size but is moved by its offset from the union origin
		// into display coordinates, the same way drawContent places the text.
		interactionDisplay.x = unionDisplay.x + ( interactionBounds.x - unionBounds.x );
		interactionDisplay.y = unionDisplay.y + ( interactionBounds.y - unionBounds.y );
		System.out.println("TextReportPage:drawOverlay() interactionDisplay = " + interactionDisplay.toString() + " corrected");

		overlay.paint( g, interactionDisplay );
	}

	/**
	 * Prints the overlay into the graphics
	 * @param viewport Viewport used to position the overlay according to current view
	 */
	protected void printOverlay( Graphics g, Dimension viewport ) {

		System.out.println("TextReportPage:drawOverlay() viewport.w,h = " + viewport.getWidth() + "," + viewport.getHeight());

		Rectangle unionBounds = getUnionBounds( );
		Rectangle interactionBounds = getInteractionBounds( );

		System.out.println("TextReportPage:drawOverlay() interactionBounds = " + interactionBounds.toString());

		// This is the real painting area.
		Rectangle unionDisplay = getUnionBoundsDisplay( unionBounds, viewport );

		System.out.println("TextReportPage:drawOverlay() unionDisplay = " + unionDisplay.toString());

		Rectangle interactionDisplay = new Rectangle( interactionBounds );
		System.out.println("TextReportPage:drawOverlay() interactionDisplay = " + interactionDisplay.toString());

		// Same placement as drawOverlay, used by printBackground with the print dimension in place
		// of the viewport.
		interactionDisplay.x = unionDisplay.x + ( interactionBounds.x - unionBounds.x );
		interactionDisplay.y = unionDisplay.y + ( interactionBounds.y - unionBounds.y );
		System.out.println("TextReportPage:drawOverlay() interactionDisplay = " + interactionDisplay.toString() + " corrected");

		overlay.paint( g, interactionDisplay );
	}

	public boolean isZoomInAvailable() {
		return true;
	}

	public boolean isZoomOutAvailable() {
		boolean ret = true;
        Font currentFont = getFont();
		int size = currentFont.getSize();
		// Zoom out is offered only above 2 points, the starting size of the fit searches.
		if ( size <= 2 ) {
			 ret = false;
		}
		return ret;
	}

	public void setZoomLevel(int pc) {
		zoom = pc;
		Font currentFont = getFont();
		Font font = new Font(currentFont.getName(), currentFont.getStyle(), pc);
		setFont(font);
		showZoom();
		repaint();
	}


   /**
	* Sets the zoom dependand on the supplied zoom value in percent
	* @param pc zoom value in percent
	* @param isRepaint whether to repaint afterwards
	*/
   public void setZoomLevel(int pc, boolean isRepaint) {

	   // Snaps pc down to a preset level, so 150 becomes 100 and 300 becomes 200.
	   if (pc < 49) {
	       this.zoom = 25;
	   }

	   if (pc >= 50 && pc < 99) {
	       this.zoom = 50;
	   }

	   if (pc >= 100 && pc < 199) {
	       this.zoom = 100;
	   }

	   if (pc >= 200 && pc < 499) {
	       this.zoom = 200;
	   }

	   if (pc >= 500) {
	       this.zoom = 500;
	   }

	   Font currentFont = getFont();

	   // Each preset has a fixed point size, the same ones that zoom25 through zoom500 use.
	   switch (zoom) {
		   case 25:
			   setFont(new Font(currentFont.getName(), currentFont.getStyle(), 3));
			   break;
		   case 50:
			   setFont(new Font(currentFont.getName(), currentFont.getStyle(), 6));
			   break;
		   case 100:
			   setFont(new Font(currentFont.getName(), currentFont.getStyle(), 12));
			   break;
		   case 200:
			   setFont(new Font(currentFont.getName(), currentFont.getStyle(), 25));
			   break;
		   case 500:
			   setFont(new Font(currentFont.getName(), currentFont.getStyle(), 64));
			   break;
		   default:
			   break;
	   }

	   showZoom();

	   if (isRepaint) {
		 repaint();
	   }

   }

   /**
	* Returns the current zoom level
	* @return int - Returns the current zoom level
	*/
   public int getZoom() {
   	  // Holds the last value set by setZoomLevel. Fit methods and one-point zoom steps do not
   	  // update it.
   	  return this.zoom;
   }

	public void zoom25() {
		Font currentFont = getFont();
		// showZoom reports 3 points as 3 * 100 / 12 = 25 percent. Likewise 6 points gives 50 and
		// 25 points gives 208.
		setFont(new Font(currentFont.getName(), currentFont.getStyle(), 3));
		showZoom();
		repaint();
	}

	public void zoom50() {

		Font currentFont = getFont();
		setFont(new Font(currentFont.getName(), currentFont.getStyle(),6));
		showZoom();
		repaint();
	}

	public void zoom100() {

		Font currentFont = getFont();
		setFont(new Font(currentFont.getName(), currentFont.getStyle(), 12));
		showZoom();
		repaint();
	}

	public void zoom200() {

		Font currentFont = getFont();
		setFont(new Font(currentFont.getName(), currentFont.getStyle(), 25));
		showZoom();
		repaint();
	}

	public void zoom500() {

		Font currentFont = getFont();
		setFont(new Font(currentFont.getName(), currentFont.getStyle(), 64));
		showZoom();
		repaint();
	}

	public Rules getRules() {
		Rules rules = super.getRules();

		// canPrint controls printing, text, TIFF and e-mail export together. Text export is then
		// narrowed further below.
		rules.setPrintable(canPrint());
		rules.setSaveAsText(canPrint());
		rules.setSaveAsTiff(canPrint());
		rules.setEmailable(canPrint());

		// Saving as TEXT is only available if there are no critical annotations
		// -> annotations cannot be part of TEXT
		boolean saveAsText = ( annotationManager != null
			&& !annotationManager.hasCriticalOrPermanentAnnotations() );
		if ( canPrint( ) ) rules.setSaveAsText( saveAsText );

		if ( hasAnnotationSupport( ) ) {
			if ( annotationManager != null ) {
				// A page locked for annotations shows them as checked but disabled, and allows no
				// creating, deleting, saving or page notes.
				if ( isPageLockedForAnnotations( ) ) {
					rules.setShowAnnotationsEnabled( false );
					rules.setShowAnnotationsChecked( true );
					rules.setAnnotatable( false );
					rules.setAnnotationDeletable( false );
					rules.setAnnotationSavable( false );
					rules.setPageNoteAvailable( false );
				} else {
					rules.setAnnotatable( true );
                    rules.setAnnotatableRotated( true );

					boolean deletable = annotationManager.isAnnotationDeletable();
					rules.setAnnotationDeletable(deletable);

					// Show annotation checkbox has to be enabled when documents have annotations
					boolean showAnnotationsEnabled = annotationManager.getAnnotationCount() > 0;
					rules.setShowAnnotationsEnabled(showAnnotationsEnabled);

					Vector vecTemp=annotationManager.getJournalNotes();
					if(vecTemp.size()>0){
						rules.setPageNoteAvailable(true);
					} else {
                        rules.setPageNoteAvailable( false );
                    }
                    // Saving annotations is offered only while getDirty() reports true.
                    rules.setAnnotationSavable( annotationManager.getDirty() );
                }
            }
            if ( bookmarkManager != null ) {
                int count = bookmarkManager.getBookmarkCount();
                if ( count > 0 ) {
                    rules.setBookmarksPresent(true);
                } else {
                    rules.setBookmarksPresent(false);
                }
            } else {
                rules.setBookmarksPresent( false );
            }

        } else {
            // On this branch hasAnnotationSupport() is false, so every one of these annotation
            // rules is set to false.
            rules.setShowAnnotationsEnabled( hasAnnotationSupport( ) );
            rules.setShowAnnotationsChecked( hasAnnotationSupport( ) );
            rules.setAnnotatable( hasAnnotationSupport( ) );
            rules.setAnnotationDeletable( hasAnnotationSupport( ) );
            rules.setAnnotationSavable( hasAnnotationSupport( ) );
            rules.setPageNoteAvailable( hasAnnotationSupport( ) );
        }

		return rules;
	}

	public boolean isZoomAvailable(int zoom) {
	  return false;
	}

	/*  Gets rid of the dust speck artifacts. */
	public void despeckle(){

	}

	/*send message to statusmessage line*/
	public void showZoom() {
		// Zoom percent is the point size against the 12-point base, using integer division. For
		// example, 25 points gives 208 and 7 points gives 58.
		int zoomL = (getFont().getSize() * 100) / 12;
		// The percent is sent as a string in a ZoomMessageEvent for this page's applet key.
		CVEventDispatcher.getInstance().generateAction(getAppletKey(),new ZoomMessageEvent(this, (new StringBuffer().append(zoomL)).append("").toString()));
	}

	public boolean hasOverlay( ) {
		return overlay != null;
	}

	/**
	 * @return Returns the charsPerInch.
	 */
	public int getCharsPerInch() {
		return this.charsPerInch;
	}
	/**
	 * @param charsPerInch The charsPerInch to set.
	 */
	public void setCharsPerInch(int charsPerInch) {
		this.charsPerInch = charsPerInch;
	}
	/**
	 * @return Returns the linesPerInch.
	 */
	public int getLinesPerInch() {
		return this.linesPerInch;
	}
	/**
	 * @param linesPerInch The linesPerInch to set.
	 */
	public void setLinesPerInch(int linesPerInch) {
		this.linesPerInch = linesPerInch;
	}

	/**
	 * Releases the references held by this page.
	 * @see java.lang.Object#finalize()
	 */
	protected void finalize()
	{
		super.finalize();

		// After the superclass finalizer runs, the references held by this page and its inherited
		// fields are cleared, and annotationVisibility is set back to true.
		rubberStampTemplateManager = null;
		offscreenSize = null;
		offscreenImage = null;
		transform = null;

		annotationManager = null;
		newAnnotation = null;
		horizontalScrollbar = null;
		verticalScrollbar = null;
		annotationVisibility = true;
		cObjId = null;
		overlay = null;
		textReportContent = null;
	}

	public int getLineFeedHeight() {
		return this.lineFeedHeight;
	}

	/**
	 * Value in points. printContent uses it for the first-line shift only when it is positive and
	 * smaller than the font ascent. createFontFromHostPrinterParameters overwrites it.
	 */
	public void setLineFeedHeight(int leadingHeight) {
		this.lineFeedHeight = leadingHeight;
	}

	public int getCorrectedLPI() {
		return this.iLPI;
	}

	public void setCorrectedLPI(int iLPI) {
		this.iLPI = iLPI;
	}

	/**
	 * True when the font carries a non-identity transform, such as the horizontally scaled fonts
	 * that fitToPrintDimension derives.
	 */
	public boolean isFontTransformed(Font f) {
		return !f.getTransform().isIdentity();
	}
} // of class TextReportPage
