package de.galranex.vip.contentviewer;

import de.galranex.vip.contentviewer.annotation.AbstractAnnotation;
import de.galranex.vip.contentviewer.annotation.AnnotationManager;
import de.galranex.vip.contentviewer.annotation.BookmarkManager;
import de.galranex.vip.contentviewer.annotation.Highlight;
import de.galranex.vip.contentviewer.annotation.Note;
import de.galranex.vip.contentviewer.annotation.Redaction;
import de.galranex.vip.contentviewer.annotation.RubberBand;
import de.galranex.vip.contentviewer.annotation.RubberStamp;
import de.galranex.vip.contentviewer.annotation.RubberStampTemplateManager;
import de.galranex.vip.contentviewer.annotation.Transform;
import de.galranex.vip.contentviewer.event.AbstractPageEvent;
import de.galranex.vip.contentviewer.event.BookmarkEvent;
import de.galranex.vip.contentviewer.event.CVEventDispatcher;
import de.galranex.vip.contentviewer.event.CVEventImpl;
import de.galranex.vip.contentviewer.event.UIEvent;
import de.galranex.vip.contentviewer.event.UserMessageEvent;
import de.galranex.vip.contentviewer.gui.imaging.ImagingKit;
import de.galranex.vip.contentviewer.gui.imaging.ImagingKitDecodingException;
import de.galranex.vip.contentviewer.gui.imaging.ImagingKitFactory;
import de.galranex.vip.contentviewer.gui.imaging.SnowbndKit;
import de.galranex.vip.contentviewer.gui.model.Rules;
import de.galranex.vip.contentviewer.localization.CoViMessage;
import de.galranex.vip.contentviewer.util.GraphicToolkit;
import de.galranex.vip.contentviewer.util.Jvm;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Scrollbar;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.image.BufferedImage;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Properties;

/**
 *	<L>AbstractPage</L> object is the abstract superclass of all
 * Page classes.
 * It provides an overlay-annotation feature, a scrollable view, zooming and fit to page functionality and
 * graphics handling for the content.
 */
public abstract class AbstractPage extends Container 
	implements Graphical, Page, MouseListener, MouseMotionListener, AdjustmentListener, KeyListener  {
	
	/** Holds value of offscreen size. */
	protected Dimension offscreenSize = null;
  /** Holds delegated offscreenBuffer. */
	Image offscreenImage = null;
  
	/** Holds value of the annotation manager. */
	AnnotationManager annotationManager;

/** Holds value of the rubber stamp template manager. */
	RubberStampTemplateManager rubberStampTemplateManager;
	
	/** Holds value of transform. */
	Transform transform = null;
	
	/** Holds value of new annotation. */
	AbstractAnnotation newAnnotation = null;

	// redraw any interaction views (scrollbars, annotations, offscreenImage)
	/** Holds value of redrawFlag. */
	protected int redrawFlag = REDRAW_BACKGROUND_MASK | REDRAW_CONTENT_MASK | REDRAW_ANNOTATIONS_MASK | REDRAW_OFFSCREEN_MASK;
	// flag to redraw background. is separated from other redraw for speed purpose
	/** Constant for background-Flag. */
	public static final int REDRAW_BACKGROUND_MASK = 1;
	// flag to redraw content from source image. is separated from other redraw for
	// speed purpose
	/** Constant for content-Flag. */
	public static final int REDRAW_CONTENT_MASK = 1 << 1;
	// flag to redraw annotations.
	/** Constant for annotation-Flag. */
	public static final int REDRAW_ANNOTATIONS_MASK = 1 << 2;
	/** Constant for offscreen-Flag. */
	public static final int REDRAW_OFFSCREEN_MASK = 1 << 3;
	
	//recreate any interaction views (scrollbars, annotations, offscreenImage)
	/** Holds value of createImageFlag. */
	protected int createImageFlag = CREATE_BACKGROUND_MASK | CREATE_CONTENT_MASK | CREATE_ANNOTATIONS_MASK | CREATE_OFFSCREEN_MASK;
	// recreate scrollbars.
	/** Constant for background-create-Flag. */
	public static final int CREATE_BACKGROUND_MASK = 1 << 4;
	// recreate a clipped source bitmap.
	/** Constant for content-create-Flag. */
	public static final int CREATE_CONTENT_MASK = 1 << 5;
	// recreate annotation visible rectangles.
	/** Constant for annotation-create-Flag. */
	public static final int CREATE_ANNOTATIONS_MASK = 1 << 6;
	/** Constant for offscreen-create-Flag. */
	public static final int CREATE_OFFSCREEN_MASK = 1 << 7;
	
	/** Holds value of horizontalScrollbar. */
	Scrollbar horizontalScrollbar = null;
	
	/** Holds value of verticalScrollbar. */
	Scrollbar verticalScrollbar = null;
  
	/** Holds value of index. */
	int horizontalIndex = 0;
	
	/** Holds value of verticalIndex. */
	int verticalIndex = 0;
	
	/** Holds value of horizontalVisibleAmount. */
	int horizontalVisibleAmount = 0;
	
	/** Holds value of verticalVisibleAmount. */
	int verticalVisibleAmount = 0;

	/** Holds value of zoomWidth. */
	int zoomWidth = 10;
	
	/** Holds value of zoomHeight. */
	int zoomHeight = 10;

	/** Holds value of rotation. */
	int rotation = 0;

	/** Holds value of page.  */
	int page = 0;

	/** Holds value of scrolling. */
	boolean scrolling = false;

	/** Holds value of rubberBandZoom. */
	private boolean rubberBandZoom = false;
  
	/** Holds value of aaRubberBand. */
	private RubberBand aaRubberBand = null;
	
	/** Holds value of amRubberBandZoom. */
	private AnnotationManager amRubberBandZoom = null;
	
	/** Holds value of offsetPoint (for action during resize). */
	private Point offsetPointRubberBand = null;
  
	/** Holds value of annotation-visibility. */
	boolean annotationVisibility = true;  
	
	/** Holds value of annotation critically. */
	boolean canAnnotateCritically = false; 

	/** Holds value of annotations as revision. */
	private boolean saveAnnotationsAsRevision = false;	
  
	/** Holds value of checked out (true) or not (false). */
	private boolean checkedOut = false;
	
	/** Holds value of lock type. */
	private String lockType = "0";
	
	/** Holds value of revision support. */
	private String revSupport = "101";
	
	/** Holds value of revision-id. */
	private String revisionID = ""; 

	/** Holds value of is editable. */
	private String isEditable = "0";
  	
	/** Holds value of application-ID (intern). */
	String cObjId = null;

  /** Holds value of applet-Key. */
	private int appletKey = 0; 

  protected int sourceImgXResolution = 0;
  protected int sourceImgYResolution = 0;
  
	/** Holds value of printing-status (true = printing). */
	protected boolean isPrinting = false;
  
	/** Holds value of bookmark-manager. */
	protected BookmarkManager bookmarkManager;
	
	/** Holds value of ACL Properties */
  protected Properties aclProperties = null;

  private int initialZoom = -1;	
	
	private boolean hasPainted = false;

  private String userName = null;

	private boolean isVeoMode = true;
	
	private boolean hasIncompletedContent = false;
	
	boolean annotationSupport = true;
	
	/** Holds value of can annotate (true, false) */
	private boolean canAnnotate = true;
	
	/** Holds value of can use email (true, false) */
	private boolean canEmail = true;

	/** Enables debug output. */
	private boolean debug = false;
	
	// ###########################################################################
	
  /** Constructor.
   *  @param appletKey applet-key to identify the corresponding applet
   */  
	public AbstractPage( int appletKey ) {
    this.appletKey = appletKey;
	}
	
	// ###########################################################################
	
	/** Define the transformation for printing. <I>fitToPrint</I> is used by <I>GraphicsView</I>. */
	protected abstract Transform fitToPrint();

  /** Re-define the transformation to a zoomed in state.
   *  <I>zoomInPrint</I> is used by <I>GraphicsView</I> in case of memory problems by redefining the transform. 
   */
  protected abstract void zoomInPrint();
  
	/** Draw the background.
	 *  @param g Graphics in that the object should be drawn
	 *  @param viewport Viewport to indicate the current size of the drawing area
	 */
	public abstract void drawBackground( Graphics g, Dimension viewport );
	
	/** Draw the content.
	 *  @param g Graphics in that the object should be drawn
	 *  @param viewport Viewport to indicate the current size of the drawing area
	 */
	public abstract void drawContent( Graphics g, Dimension viewport );

	/** Returns default dimension of the object (unzoomed).
	 *	@return the dimension of the object (unzoomed)
	 */
	public abstract Dimension getDefaultDimension();
	
	// ###########################################################################
	
  public int getAppletKey() {
    return this.appletKey;
  }

	/** @return the graphics of this component (see <I>AbstractAnnotation.move(interactionGraphcis)</I>).  
	 */
	public Graphics getInteractionGraphics() {
		return getGraphics();
	}

	/** Set the page of that object.
	 * @param page Page number
	 */
	public void setPage( int page ) {
	  
	  this.page = page;
	}
	  
	/** Return the page of that object.
   * @return Page number
   */
  public int getPage() {
    return page;
  }
	
	/** Set the application read from the database for that object. This is an internal ID.
	 * @param cObjId ID of the archived document
	 */
	public void setCObjId(String cObjId) {
		this.cObjId = cObjId;
	}
	  
	/** Returns the application read from the database for that object. This is an internal ID.
	 * @return ID of the archived document
	 */
	public String getCObjId() {
		return cObjId;
	}

  /** set if object supports creation or editing of annotations.
   *  @param annotationSupport yes/no flag
   */
  public void setAnnotationSupport(boolean annotationSupport) {
    
    this.annotationSupport = annotationSupport;    
  }
  
  /** @return true if object supports creation or editing of annotations.
   *  
   */
  public boolean hasAnnotationSupport() {
  
    return this.annotationSupport;
  }
	/** Set an annotation-manager for that object.
	 * @param annotationManager the <I>AnnotationManager</I> to set
	 */
	public void setAnnotationManager(AnnotationManager annotationManager) {
		this.annotationManager = annotationManager;
		// An existing page transform wins and is pushed into the manager; otherwise the page
		// adopts the manager's transform, so both always share one Transform.
		if(transform != null) {
			annotationManager.setTransform(transform);
		} else {
			transform = annotationManager.getTransform(); 
		} // end-if
		annotationManager.setVisible(getAnnotationVisibility());
		annotationManager.setContainer(this);
		annotationManager.setCriticallyAnnotate(canCriticallyAnnotate());
	}
	
	/** Mask the <I>createImageFlag</I> with a bit mask. new offscreenImage is then automatically used.
	 * @param mask Bit mask for <I>createImageFlag</I>
	 */
	protected void maskCreateImageFlag(int mask) {
		createImageFlag |= mask;
	}

	/** Mask the <I>redrawFlag</I> with a bit mask.
	 * @param mask Bit mask for <I>redrawFlag</I>
	 */
	public void maskRedrawFlag(int mask) {
		redrawFlag |= mask;
	}
	
	/** Get the annotation-manager for that object.
	 * @return the <I>AnnotationManager</I>
	 */
	public AnnotationManager getAnnotationManager() {
		return annotationManager;
	}

	/** Get the defined transformation of that object.
	 * @return the <I>Transform</I>
	 */
	public Transform getTransform() {
		return transform;
	}

	/** Set the transformation for that object.
	 * @param transform the Transform to set
	 */
	public void setTransform(Transform transform) {
    
		this.transform = transform;

		if(annotationManager != null)
			annotationManager.setTransform(transform);
	}
	
	/** Release object references. */
	public void cleanUp() {
	  
		// Drops both scrollbars and the buffer and sets every create and redraw bit, so the next
		// paint rebuilds everything. The scrollbars stay in the parent's layout.
		verticalScrollbar = null;
		horizontalScrollbar = null;
		if(offscreenImage != null)
			offscreenImage.flush();
		offscreenImage = null;
		maskCreateImageFlag(CREATE_BACKGROUND_MASK | CREATE_CONTENT_MASK | CREATE_ANNOTATIONS_MASK | CREATE_OFFSCREEN_MASK);
		maskRedrawFlag(REDRAW_BACKGROUND_MASK | REDRAW_CONTENT_MASK | REDRAW_ANNOTATIONS_MASK | REDRAW_OFFSCREEN_MASK);
	}
	
	// ###########################################################################
	
	/** Zoom fit to page.
	 */
	public void fitToPage() {
	  
		// determine the size of the object to show
		Dimension viewPort = getSize();
		
		// include any viewable scrollbars in the viewport dimension
		if(verticalScrollbar != null)
			viewPort.width += verticalScrollbar.getSize().width;
		if(horizontalScrollbar != null)
			viewPort.height += horizontalScrollbar.getSize().height;

		fitToDimension(viewPort);
	}

  /** Returns the view-port of the object.
   *  @return the view-port 
   */
  public Dimension getViewPort() {

    Dimension viewPort = getSize();
    
    if(verticalScrollbar != null)
      viewPort.width += verticalScrollbar.getSize().width;
    
    if(horizontalScrollbar != null)
      viewPort.height += horizontalScrollbar.getSize().height;
    
    return viewPort;
  }  
	/** Returns true if fit to width is available.
	 */
	public boolean isFitToWidthAvailable() {
	  
		if(rotation == 0)
			return true;
		else
			return false;
		
	}

	/** Returns true if fit to height is available.
	 */
	public boolean isFitToHeightAvailable() {
	  
		if(rotation == 0)
			return true;
		else
			return false;
		
	}
  
	/** Set object selected for new annotation execute.
	 * @param annotation the <I>AbstractAnnotation</I> to set
	 */
	public void setNewAnnotation(AbstractAnnotation annotation) {
	   
		
		// Picking the same annotation type again acts as a toggle: the pending annotation is
		// cleared and the default cursor returns. A different type replaces it and keeps the
		// crosshair.
		if(newAnnotation != null) { //deselect new annotation with cursor
		    
			boolean sameSelection = false;
			
			if(annotation instanceof Redaction && newAnnotation instanceof Redaction) {
			  
				sameSelection = true;
			}
				
			else if(annotation instanceof Highlight && newAnnotation instanceof Highlight) {
			  
				sameSelection = true;
			}
				
			else if(annotation instanceof Note && newAnnotation instanceof Note) {
			  
				sameSelection = true;
			}
				
			else if(annotation instanceof RubberStamp && newAnnotation instanceof RubberStamp) {
			  
				sameSelection = true;
			}			
			
			if(sameSelection) {
				newAnnotation = null;
				setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
			}
			
			else {
				newAnnotation = annotation;
			}
		}
		
		else { //select new annotation with cursor
			setCursor(Cursor.getPredefinedCursor(Cursor.CROSSHAIR_CURSOR));
			newAnnotation = annotation;
		}		
	}

	/** Toggle the annotation visibility.
	 */
	public void showAnnotations() {
	  
		annotationVisibility = !annotationVisibility;
		if(annotationManager != null) annotationManager.setVisible(annotationVisibility);
	}
	
	/** Set the annotation visibility of that object.
	 * @param visible yes/no flag
	 */
	public void setAnnotationVisibility(boolean visible) {
	  
		annotationVisibility = visible;
		if(annotationManager != null) annotationManager.setVisible(annotationVisibility);
	}
	
	/** Get the annotation visibility of that object.
	 * @return yes/no flag
	 */
	public boolean getAnnotationVisibility() {
	  
		return annotationVisibility;
	}

	/** Check if the object is critical annotable.
	 * @return true if object is annotable
	 */
	public boolean canCriticallyAnnotate() {

		return canAnnotateCritically;
	}

	/** Set label to be critical annotable.
	 * @param annotateValue annotable flag, if set to "1" enabled
	 */
  public void setCanCriticallyAnnotate( String annotateValue) {
		
		// A null value is caught and treated as false; only the exact string "1" enables critical
		// annotation.
		boolean bValue = false;
		try {
			bValue = annotateValue.equals("1");
		} catch(Exception ex) {
		  
		}
	  canAnnotateCritically = bValue;
	}  
	  	
	/** Get content type.
	 * @return the content-type of that object
	 */
	public int getContentType() {
	  
		int type = 0;
		
		
		if(this instanceof ImagePage)
			type = 1;
		
		
		else if(this instanceof TextReportPage)
			type = 2;		
	  
		return type;		
	}
	
	/** Get the entire set of rules for the printing and saving process. <BR>Allows to configure
	 * GUI items since they can be listed and enabled or disabled in the given rules set.  
	 * @return the Rules object
	 */
	public Rules getRules() {

		Rules rules = new Rules();

		// Printing, saving as text or TIFF and e-mail are all controlled by the single canPrint
		// ACL entry.
		rules.setPrintable( canPrint() );
		rules.setSaveAsText( canPrint() );
		rules.setSaveAsTiff( canPrint() );
		rules.setEmailable(canPrint());
		rules.setContentType( getContentType() );

		rules.setShowAnnotationsChecked(annotationVisibility);
		rules.setZoomInEnabled( isZoomInAvailable() );
		rules.setZoomOutEnabled( isZoomOutAvailable() );
		rules.setFitToWidthEnabled( isFitToWidthAvailable() );
		rules.setFitToHeightEnabled( isFitToHeightAvailable() );
		rules.setCriticallyAnnotatable(canCriticallyAnnotate());
		rules.setSaveAnnotationsAsNewRevision(isSaveAnnotationsAsRevision());
		rules.setCheckedOut(isCheckedOut());

		// Only the first matching lock code sets a flag; any other code leaves all three lock
		// flags false.
		if(getLockType().equals("205")) { // Exclusive
			rules.setExclusiveLock(true);
		} else
		if(getLockType().equals("204")) { // Read only
			rules.setReadOnlyLock(true);
		} else 
		if(getLockType().equals("206")) // Permanent
			rules.setPermanentLock(true);

		return rules;
	}
	
	// ###########################################################################
  
	/** Return the default dimension for the container's interaction view.
	 *  The default implementation returns a null pointer referncing to no "interaction view".
	 *  @return Dimension for the "interaction view"
	 */
	protected Dimension getDefaultInteractDimension() {
		
		return null;
	}

	/** Return the bounds of the interaction view in the default interaction view coordinate system.
	 *  The default implementation returns a null pointer referncing to no "interaction view".
	 *  @return interaction bounds in default interaction view coordinate system
	 */
	public Rectangle getInteractionBounds() {
		return null;
	} 

	/** Return the union bounds of the content view and the optionally interaction view.
	 *  @return view bounds in default content view coordinate system
	 *  @see #getContentBounds
	 */
	public Rectangle getUnionBounds() {
		
		Rectangle interactionBounds = getInteractionBounds();
		
		Rectangle contentBounds = getContentBounds();
		Rectangle rectReturn  = contentBounds;
		
		if( interactionBounds != null ) {
			
			rectReturn  = contentBounds.union(interactionBounds);
		}		
		
		return rectReturn ; 
	}

	/** Return the clip of the content view according to the union-clip.
	 *  @param unionClip the union clip of the entire object to show
	 *  @return clip bounds in content view coordinate system
	 */
	protected Rectangle getContentClip(Rectangle unionClip) {
	  
		// transform.divide maps the zoomed union clip back into unzoomed content coordinates.
		// Width and height grow by one to cover the pixel lost to integer truncation at the edges.
		Rectangle contentClip = transform.divide(unionClip);

		contentClip.width++;
		contentClip.height++;

		Dimension defaultDim = getDefaultDimension();
		
		// Returns null when the clip lies entirely outside the content, so callers must check for
		// null. Otherwise the clip is trimmed to [0, defaultDim] on both axes.
		if(contentClip.x > defaultDim.width) { 
			return null;
		}

		if(contentClip.y > defaultDim.height) {
			return null; 
		}

		if( (contentClip.x + contentClip.width) < 0 ) { 
			return null;
		}

		if( (contentClip.y + contentClip.height) < 0 ) {      
			return null; 
		}

		// A negative origin shortens the extent by the overhang before it is moved to 0. Example:
		// x = -5 and width = 20 become x = 0 and width = 15.
		if(contentClip.x < 0) {
			contentClip.width += contentClip.x;
			contentClip.x = 0;
		}

		if(contentClip.y < 0) {
			contentClip.height += contentClip.y;
			contentClip.y = 0; 
		}

		if((contentClip.x + contentClip.width) > defaultDim.width) {
			contentClip.width = defaultDim.width - contentClip.x;
		}

		if((contentClip.y + contentClip.height) > defaultDim.height) {
			contentClip.height = defaultDim.height - contentClip.y; 
		}

		return contentClip;
	}
	
	/** Return the clip of the interaction view according to the union-clip.
	 *  @param unionClip the union clip of the entre object to show
	 *  @return clip bounds in interaction view coordinate system or null
	 */
	protected Rectangle getInteractionClip(Rectangle unionClip) {
	  
		Rectangle interactionBounds = getInteractionBounds();

		// Returns null when there is no interaction view, which is the default in this class.
		if(interactionBounds == null) return null;
    
		// This translates the caller's rectangle in place, so unionClip is in interaction-bounds
		// coordinates when the method returns.
		unionClip.translate( -interactionBounds.x, -interactionBounds.y);
    
		Dimension defaultInteractDim = getDefaultInteractDimension();
		Rectangle interactionClip = new Rectangle();
    
		// Scales proportionally from interaction bounds to the default interaction dimension.
		// Example: x 50 within a width of 200, mapped onto a default width of 800, gives 200. One
		// is added to width and height to absorb truncation.
		interactionClip.x = (int) ((unionClip.x / (interactionBounds.width * 1.0)) * defaultInteractDim.width);
		interactionClip.y = (int) ((unionClip.y / (interactionBounds.height * 1.0)) * defaultInteractDim.height);
		interactionClip.width = (int) ((unionClip.width / (interactionBounds.width * 1.0)) * defaultInteractDim.width) + 1;
		interactionClip.height = (int) ((unionClip.height / (interactionBounds.height * 1.0)) * defaultInteractDim.height) + 1;

		if(interactionClip.x > defaultInteractDim.width) {
			return null; 
		}

		if(interactionClip.y > defaultInteractDim.height) {
			return null; 
		}

		if( (interactionClip.x + interactionClip.width) < 0 ) {
			return null; 

		}
		if( (interactionClip.y + interactionClip.height) < 0 ) {
			return null; 
		}

		if(interactionClip.x < 0) {
			interactionClip.width += interactionClip.x;
			interactionClip.x = 0; 
		}

		if(interactionClip.y < 0) {
			interactionClip.height += interactionClip.y;
			interactionClip.y = 0; 
		}

		if((interactionClip.x + interactionClip.width) > defaultInteractDim.width) {
			interactionClip.width = defaultInteractDim.width - interactionClip.x; 
		}

		if((interactionClip.y + interactionClip.height) > defaultInteractDim.height) {
			interactionClip.height = defaultInteractDim.height - interactionClip.y;  
		}

		return new Rectangle(interactionClip.x, interactionClip.y, interactionClip.width, interactionClip.height);
	}

	/** Return the union clip for the content view and the optional interaction view.
	 *  @param viewport Dimension of the viewport
	 *  @return union clip bounds in default view coordinate system
	 *  @see #getContentClip
	 */
	public Rectangle getUnionClip(Dimension viewport) {

		//store all
		int oldHVA = horizontalVisibleAmount;
		int oldVVA = verticalVisibleAmount;
		int zoomWTemp = zoomWidth;
		int zoomHTemp = zoomHeight;

		// create union clip
		int width = 0;
		int height = 0;

		// rotate dimension
		Dimension size = new Dimension(viewport);
	
		// At 90 and 270 degrees the screen width runs along the content height, so the viewport is
		// swapped before it is compared with the unrotated union bounds.
		if( rotation == 90 || rotation == 270 ) 
			size.setSize( size.height, size.width );
	
		// (re)set windows sizes and offsets
		horizontalVisibleAmount = size.width;
		verticalVisibleAmount = size.height;

		// get "Union Bounds"
		Rectangle zoomBounds = getUnionBounds();
	    
		zoomWidth = zoomBounds.width;
		zoomHeight = zoomBounds.height;

		if(zoomWidth > size.width)
			width = size.width;

		if(zoomHeight > size.height) 
			height = size.height;

		if(width != 0) {
			// Keeps the viewport centre fixed across a zoom change: the old centre (index +
			// oldVisible/2) is rescaled by newZoom/oldZoom, then half the new visible amount is
			// taken off. Example: index 100, old visible 400, zoom 1000 to 2000, new visible 400
			// gives (100+200)*2000/1000-200 = 400. The multiplication happens before the integer
			// division, so precision is kept but very large sizes could overflow int.
			horizontalIndex = ( (horizontalIndex + oldHVA / 2) * zoomWidth / zoomWTemp - horizontalVisibleAmount / 2);

			// Clamps the index into [0, zoomWidth - visibleAmount] so the view never scrolls past
			// either edge of the union bounds.
			if(horizontalIndex < 0) {
				horizontalIndex = 0; 
			} else if((horizontalIndex + horizontalVisibleAmount) > zoomWidth) {
				horizontalIndex = (zoomWidth - horizontalVisibleAmount); 
			}
		} else { 
			horizontalIndex = 0; 
			width = zoomWidth; 
		}
		if(height != 0) {
			verticalIndex = ( (verticalIndex + oldVVA / 2) * zoomHeight / zoomHTemp - verticalVisibleAmount / 2);

			if(verticalIndex < 0) {
				verticalIndex = 0; 
			} else if((verticalIndex + verticalVisibleAmount) > zoomHeight) {
				verticalIndex = (zoomHeight - verticalVisibleAmount); 
			}
		} else { 
			verticalIndex = 0; 
			height = zoomHeight; 
		}

		Rectangle rectReturn = new Rectangle( zoomBounds.x + horizontalIndex, zoomBounds.y + verticalIndex, width, height );
	    
		return rectReturn; 			
	}

	/** Returns the union clip for the content view and the optional interaction view for Printing.
	 *  @param viewport Dimension of the viewport
	 *  @return union clip bounds in default view coordinate system
	 *  @see #getContentClip
	 */
	public Rectangle getUnionClipForPrinting(Dimension viewport) {

		//store all
		int oldHVA = horizontalVisibleAmount;
		int oldVVA = verticalVisibleAmount;
		int zoomWTemp = zoomWidth;
		int zoomHTemp = zoomHeight;

		// create union clip
		int width = 0;
		int height = 0;

		// rotate dimension
		Dimension size = new Dimension(viewport);

		if( rotation == 90 || rotation == 270 ) 
			size.setSize( size.height, size.width );

		// (re)set windows sizes and offsets
		horizontalVisibleAmount = size.width;
		verticalVisibleAmount = size.height;

		// get "Union Bounds"
		Rectangle zoomBounds = getUnionBounds();

		zoomWidth = zoomBounds.width;
		zoomHeight = zoomBounds.height;

		if(zoomWidth > size.width) {
			width = size.width;
		}

		if(zoomHeight > size.height) {
			height = size.height; 
		}
		
		if(width != 0) {
			horizontalIndex = ( (horizontalIndex + oldHVA / 2) * zoomWidth / zoomWTemp - horizontalVisibleAmount / 2);
			if(horizontalIndex < 0) {
				horizontalIndex = 0; 
			} else if((horizontalIndex + horizontalVisibleAmount) > zoomWidth) {
				horizontalIndex = (zoomWidth - horizontalVisibleAmount); 
			}
		} else { 
			horizontalIndex = 0; 
			width = zoomWidth; 
		}
		if(height != 0) {
			verticalIndex = ( (verticalIndex + oldVVA / 2) * zoomHeight / zoomHTemp - verticalVisibleAmount / 2);
			if(verticalIndex < 0) {
				verticalIndex = 0; 
			} else if((verticalIndex + verticalVisibleAmount) > zoomHeight) {
				verticalIndex = (zoomHeight - verticalVisibleAmount); 
			}
		} else { 
			verticalIndex = 0; 
			height = zoomHeight; 
		}
		
		System.out.print("AP:getUnionClipForPrinting() width,height = " + width + "," + height);
		System.out.print("  viewport.width,viewport.height = " + size.width + "," + size.height);
		System.out.print("  zoomW,zoomH = " + zoomWidth + "," + zoomHeight);
		System.out.print("  zoomBounds.x,zoomBounds.y = " + zoomBounds.x + "," + zoomBounds.y);
		System.out.print("  horizontalIndex,verticalIndex = " + horizontalIndex + "," + verticalIndex);
		System.out.println("  zoom = " + getZoom());
		
		// during printing we'll always print the content starting at the left upper page corner
		horizontalIndex = 0;
		verticalIndex = 0;

		Rectangle rectReturn = new Rectangle(zoomBounds.x + horizontalIndex, zoomBounds.y + verticalIndex, width, height);

		return rectReturn; 			
	}
	  
	/** Return the clip of annotation views according to the union-clip.
	 *  @param unionClip the union clip of the entre object to show
	 *  @return clip bounds in annoation view coordinate system
	 */
	protected Rectangle getAnnotationClip(Rectangle unionClip) {
	  
		Rectangle annotationClip = transform.divide(unionClip);

		annotationClip.width++;
		annotationClip.height++;

		return annotationClip;
	}  
	
	/** Return the display rectangle of the content view according to the content-clip.
	 *  @param contentClip the content clip of the entre object to show
	 *  @param viewport Dimension of the viewport
	 *  @return display bounds in default view coordinate system
	 */  
	protected Rectangle getContentDisplay( Rectangle contentClip, Dimension viewport ) {
	  
		return getClipDisplay( contentClip, viewport );
	}

	/** Return the display rectangle of the interactive view according to the interaction-clip.
	 *  @param interactionClip the interaction clip of the entre object to show
	 *  @param viewport Dimension of the viewport
	 *  @return display bounds in default view coordinate system
	 */  
	protected Rectangle getInteractionDisplay(Rectangle interactionClip, Dimension viewport) {
	  
		return getClipDisplay(interactionClip, viewport);
	}

	/** Return the display rectangle of the union view according to the union-clip.
	 *  @param unionClip the union clip of the entre object to show
	 *  @param viewport Dimension of the viewport
	 *  @return display bounds in default view coordinate system
	 */
	public Rectangle getUnionDisplay(Rectangle unionClip, Dimension viewport) {
	  
		return getDisplay(unionClip, viewport); 
	}

	/** Return the display rectangle of the annotation view according to the clip.
	 *  @param annotationClip the annotation clip of the entre object to show
	 *  @param viewport Dimension of the viewport
	 *  @return display bounds in default view coordinate system
	 */
	protected Rectangle getAnnotationDisplay(Rectangle annotationClip, Dimension viewport) {
	  
		return getClipDisplay(annotationClip, viewport);
	}

	/** Return the display rectangle of the clip for corresponding views.
	 *  @param clip the clip of the entre object to show for corresponding views
	 *  @param viewport Dimension of the viewport
	 *  @return display bounds in default view coordinate system
	 */
	protected Rectangle getClipDisplay( Rectangle clip, Dimension viewport ) {
	  
		return ( getDisplay( transform.multiply(clip), viewport ) );
	}
	
	/** Return the display rectangle of the corresponding views for the given one.
	 * @param rect view to calculate the corresponding views for
	 * @param viewport Dimension of the viewport 
	 * @return display bounds in default view coordinate system
	 */
	protected Rectangle getDisplay( Rectangle rect, Dimension viewport  ) {

		Rectangle zoomBounds = rect;
		Rectangle unionBounds = getUnionBounds();
		Rectangle unionBoundsDisplay = getUnionBoundsDisplay( unionBounds, viewport );
		Rectangle display = new Rectangle( zoomBounds );

		// Places a zoomed rectangle on screen for each rotation, relative to the union bounds'
		// screen origin. At 90 degrees, y mirrors into x from the right edge; at 180 both axes
		// mirror; at 270, x mirrors into y from the bottom. Width and height are swapped for
		// quarter turns. Any rotation other than 0, 90, 180 or 270 leaves the rectangle
		// unpositioned.
		switch(rotation) {
			case 0:
				display.x = zoomBounds.x + -unionBounds.x + unionBoundsDisplay.x;
				display.y = zoomBounds.y + -unionBounds.y + unionBoundsDisplay.y;	
				if(debug) {				
					System.out.println("AP:getDisplay() unionBoundsDisplay.y = " + unionBoundsDisplay.y);
					System.out.println("AP:getDisplay() unionBounds.y = " + unionBounds.y);
					System.out.println("AP:getDisplay() zoomBounds.y = " + zoomBounds.y);
					System.out.println("AP:getDisplay() display.y = " + display.y);
				}
				break;
			case 90:
				display.x = unionBoundsDisplay.x + unionBoundsDisplay.width - (zoomBounds.y + -unionBounds.y + zoomBounds.height);
				display.y = zoomBounds.x + -unionBounds.x + unionBoundsDisplay.y;
				display.setSize( display.height, display.width );
				break;
			case 180:
				display.x = unionBoundsDisplay.x + unionBoundsDisplay.width - (zoomBounds.x + -unionBounds.x + zoomBounds.width);
				display.y = unionBoundsDisplay.y + unionBoundsDisplay.height - (zoomBounds.y + -unionBounds.y + zoomBounds.height);
				break;
			case 270:
				display.x = zoomBounds.y + -unionBounds.y + unionBoundsDisplay.x; 
				display.y = unionBoundsDisplay.y + unionBoundsDisplay.height - (zoomBounds.x + -unionBounds.x + zoomBounds.width);
				display.setSize( display.height, display.width );
				break;
		}

		return display;
	}

	/** Return the display rectangle for the defined union-bounds.
	 * @param unionBounds bounds to calculate the display bounds for
	 * @param viewport Dimension of the viewport 
	 * @return display bounds in default view coordinate system
	 */
	protected Rectangle getUnionBoundsDisplay( Rectangle unionBounds, Dimension viewport  ) {

		Rectangle bounds = unionBounds;
		Rectangle displayBounds = new Rectangle( 0, 0, bounds.width, bounds.height );
		Dimension size = viewport;

		if(debug)
		  System.out.println( "AP:getUnionBoundsDisplay() horizontalIndex,verticalIndex = " + 
                          horizontalIndex + "," + verticalIndex + 
                          ", isPrinting = " + new Boolean(isPrinting).toString() );

		// While printing, the scroll indices are zeroed in the fields themselves, so the printed
		// output starts at the origin; this also changes the on-screen scroll state.
		if(isPrinting) {
		  
		  if(debug) System.out.println( "AP:getUnionBoundsDisplay() isPrinting=true, horizontalIndex,verticalIndex = " + 
	                          horizontalIndex + "," + verticalIndex );

		  verticalIndex = 0;
		  horizontalIndex = 0;
		  
      if(debug) System.out.println( "AP:getUnionBoundsDisplay() corrected horizontalIndex,verticalIndex = " + 
                          horizontalIndex + "," + verticalIndex );
		  
		}
		
		switch(rotation) {
			case 0:
				// When the content is larger than the viewport it is shifted by the negative
				// scroll index; when it is smaller it is centred. Example: viewport 800, content
				// 600 gives x = 100.
				if(size.width <= bounds.width) {
					displayBounds.x = -horizontalIndex;
				} else {
					displayBounds.x = ( size.width - bounds.width ) / 2;
				}
				if(size.height <= bounds.height) {
					displayBounds.y = -verticalIndex;
				} else {
					displayBounds.y = ( size.height - bounds.height ) / 2;
				}
				// A positive y is always pulled back to 0, so content smaller than the viewport is
				// centred horizontally but stays top-aligned.
				if(displayBounds.y>0) {
					if(debug) System.out.println("AP:getUnionBoundsDisplay() correct displayBounds.y to 0");
					displayBounds.y = 0;
				}
				break;
			case 90:
				if(size.width <= bounds.height) {
					// At 90 degrees the screen x follows the content's vertical axis in reverse,
					// so the offset is measured from the far end: index + visible - height.
					displayBounds.x = verticalIndex + verticalVisibleAmount - bounds.height;
				} else {
					displayBounds.x = ( size.width - bounds.height ) / 2;
				}
				if(size.height <= bounds.width) {
					displayBounds.y = -horizontalIndex;
				} else {
					displayBounds.y = ( size.height - bounds.width ) / 2;
				}
				// This swap applies only to the size; x and y were already computed in screen
				// orientation.
				displayBounds.setSize( displayBounds.height, displayBounds.width );
				if(displayBounds.y>0) {
					if(debug) System.out.println("AP:getUnionBoundsDisplay() correct displayBounds.y to 0");					
					displayBounds.y = 0;
				}
				break;
			case 180:
				if(size.width <= bounds.width) {
					displayBounds.x = horizontalIndex + horizontalVisibleAmount - bounds.width;
				} else {
					displayBounds.x = ( size.width - bounds.width ) / 2;
				}
				if(size.height <= bounds.height) {
					displayBounds.y = verticalIndex + verticalVisibleAmount - bounds.height;
				} else {
					displayBounds.y = ( size.height - bounds.height ) / 2;
				}
				if(displayBounds.y>0) {
					if(debug) System.out.println("AP:getUnionBoundsDisplay() correct displayBounds.y to 0");
					displayBounds.y = 0;
				}				
				break;
			case 270:
				if(size.width <= bounds.height) {
					displayBounds.x = -verticalIndex;
				} else {
					displayBounds.x = ( size.width - bounds.height ) / 2;
				}
				if(size.height <= bounds.width) {
					displayBounds.y = horizontalIndex + horizontalVisibleAmount - bounds.width;
				} else {
					displayBounds.y = ( size.height - bounds.width ) / 2;
				}
				displayBounds.setSize( displayBounds.height, displayBounds.width );
				if(displayBounds.y>0) {
					if(debug) System.out.println("AP:getUnionBoundsDisplay() correct displayBounds.y to 0");
					displayBounds.y = 0;
				}				
				break;
		}
    
		return displayBounds;
	}

	// ###########################################################################

	/** Convert point from viewport coordinates to annotation coordinates.  
	 * @param point the point
	 * @param viewport Dimension of the viewport
	 * @return the converted point
	 */
	protected Point translateToAnnotationClip(Point point, Dimension viewport) {
    
		Point temp = new Point(point);
		
		Rectangle unionClip = getUnionClip(viewport);
		Rectangle annotationClip = getAnnotationClip(unionClip);
		Rectangle annotationDisplay = getAnnotationDisplay(annotationClip, viewport);
		
		temp.translate(-annotationDisplay.x, -annotationDisplay.y);
		return temp;
	}

	/** Convert coordinates to annotation view.  
	 * @param g Graphics
	 * @param viewport Dimension of the viewport
	 */
	protected void translateToAnnotationDisplay(Graphics g, Dimension viewport) {
    
		Rectangle unionClip = getUnionClip(viewport);
		Rectangle annotationClip = getAnnotationClip(unionClip);
		Rectangle annotationDisplay = getAnnotationDisplay(annotationClip, viewport);
    
		g.translate(annotationDisplay.x, annotationDisplay.y);
	}

	/** Draw the annotations.
	 * @param g Graphics
	 * @param viewport Dimension of the viewport
	 */
	public void drawAnnotations( Graphics g, Dimension viewport ) {
	  
		if(annotationManager != null) {
			Rectangle unionClip = getUnionClip(viewport);
			Rectangle annotationClip = getAnnotationClip(unionClip);
			annotationManager.setClip(annotationClip);
			Rectangle annotationDisplay = getAnnotationDisplay(annotationClip, viewport);
			g.translate(annotationDisplay.x, annotationDisplay.y);
			annotationManager.paint( g );
			g.translate(-annotationDisplay.x, -annotationDisplay.y);
		}
    
		// Children are painted into the same graphics after the annotations, so they end up on
		// top.
		super.paint(g);
	}  
  
	/** Print the annotations.
	 * @param g Graphics
	 * @param viewport Dimension of the viewport
	 */
	public void printAnnotations( Graphics g, Dimension viewport ) {
	  
		if(annotationManager != null) {
			
			// Printing passes the source image resolution first so annotations scale to the
			// printed image.
			annotationManager.setSrcImageResolution(sourceImgXResolution, sourceImgYResolution);
			
			Rectangle unionClip = getUnionClip(viewport);
			Rectangle annotationClip = getAnnotationClip(unionClip);
			annotationManager.setClip(annotationClip);
			Rectangle annotationDisplay = getAnnotationDisplay(annotationClip, viewport);
			g.translate(annotationDisplay.x, annotationDisplay.y);
			annotationManager.print( g );
			g.translate(-annotationDisplay.x, -annotationDisplay.y);
		}
    
		super.paint(g);
	}

    /** Print the annotations selected by <I>what</I>.
	 * @param g Graphics
	 * @param viewport Dimension of the viewport
	 * @param what selects the annotations to print
	 */
	public void printAnnotations( Graphics g, Dimension viewport, int what ) {
	  
		if(annotationManager != null) {
			
			annotationManager.setSrcImageResolution(sourceImgXResolution, sourceImgYResolution);
			
			Rectangle unionClip = getUnionClip(viewport);
			Rectangle annotationClip = getAnnotationClip(unionClip);
			annotationManager.setClip(annotationClip);
			Rectangle annotationDisplay = getAnnotationDisplay(annotationClip, viewport);
			g.translate(annotationDisplay.x, annotationDisplay.y);
			
			annotationManager.print( g, what );
			
			g.translate(-annotationDisplay.x, -annotationDisplay.y);
		}
    
		super.paint(g);
	}
	
	// ###########################################################################
	/** Calculate and set the scrollbars if needed.
	 */
	public void setScrollbars() {
	  
		Dimension size = getSize();
		  
		// A component with no size yet, for example before layout, gets no scrollbars.
		if((size.width == 0 && size.height == 0))
			return;
		
			boolean relayout = false;
		
		Dimension zoomSize = getUnionBounds().getSize();
	  	
		int zoomWidthTemp = zoomSize.width;
		int zoomHeightTemp = zoomSize.height;
		
		// rotate the sizes
		if(rotation == 90 || rotation == 270)  {
			zoomWidthTemp = zoomSize.height;
			zoomHeightTemp = zoomSize.width;
		} // end-if

		boolean properLayoutManager = false;
		
		// we must be inside a BorderLayout if we want to place our scrollbars;
		// if the layout manager doesnt fit, the scrollbars are not added to
		// or removed from the parent.
		if(getParent().getLayout() instanceof BorderLayout)
			properLayoutManager = true;

		// create a vertical scrollbar.
		if((size.height < zoomHeightTemp) && (verticalScrollbar == null)) {
      
			verticalScrollbar = new Scrollbar(Scrollbar.VERTICAL);
			verticalScrollbar.setUnitIncrement(12);
			verticalScrollbar.addAdjustmentListener(this);      
			if(properLayoutManager) {
				getParent().add("East", verticalScrollbar);
			}
			relayout = true;
		}
      
		// create a horizontal scrollbar
		if((size.width < zoomWidthTemp) && (horizontalScrollbar == null)) {
      
			horizontalScrollbar = new Scrollbar(Scrollbar.HORIZONTAL);
			horizontalScrollbar.setUnitIncrement(12);
			horizontalScrollbar.addAdjustmentListener(this);
			if(properLayoutManager) {
				getParent().add("South", horizontalScrollbar);
			}
			relayout = true;
		}
	  
		// remove the vertical scrollbar
		if((size.height >= zoomHeightTemp) && (verticalScrollbar != null)) {
			if(properLayoutManager) {
				getParent().remove(verticalScrollbar);
			}
			verticalScrollbar = null;
			relayout = true;
		}
	
		// remove the horizontal scrollbar
		if((size.width >= zoomWidthTemp) && (horizontalScrollbar != null)) {
			if(properLayoutManager) {
				getParent().remove(horizontalScrollbar);
			}
			horizontalScrollbar = null;
			relayout = true;
		}
	
		// While a scroll drag is in progress the bar values are not written back, so the user's
		// adjustment is not overwritten during the repaint it triggers.
		if(!scrolling) {
		  
			switch(rotation) {
		
			case 0:

				if(horizontalScrollbar != null) {
					horizontalScrollbar.setValues(horizontalIndex, horizontalVisibleAmount, 0, zoomSize.width);
					horizontalScrollbar.setBlockIncrement(horizontalVisibleAmount);
				}
				if(verticalScrollbar != null) {
					verticalScrollbar.setValues(verticalIndex, verticalVisibleAmount, 0, zoomSize.height);
					verticalScrollbar.setBlockIncrement(verticalVisibleAmount);
				}
				break;

			case 90:
		
				if(horizontalScrollbar != null) {
					// For rotated views the bar value runs opposite to the index, so the index is
					// mirrored: max - visible - index - 1. adjustmentValueChanged applies the
					// inverse mapping, but without the -1, so the two directions differ by one
					// unit.
					horizontalScrollbar.setValues((zoomSize.height - verticalVisibleAmount - verticalIndex - 1), verticalVisibleAmount, 0, zoomSize.height);
					horizontalScrollbar.setBlockIncrement(verticalVisibleAmount);
				}
				if(verticalScrollbar != null) {
					verticalScrollbar.setValues(horizontalIndex, horizontalVisibleAmount, 0, zoomSize.width);
					verticalScrollbar.setBlockIncrement(horizontalVisibleAmount);
				}
				break;

			case 180:

				if(horizontalScrollbar != null) {
					horizontalScrollbar.setValues((zoomSize.width - horizontalVisibleAmount - horizontalIndex - 1), horizontalVisibleAmount, 0, zoomSize.width);
					horizontalScrollbar.setBlockIncrement(horizontalVisibleAmount);
				}
				if(verticalScrollbar != null) {
					verticalScrollbar.setValues((zoomSize.height - verticalVisibleAmount - verticalIndex - 1), verticalVisibleAmount, 0, zoomSize.height);
					verticalScrollbar.setBlockIncrement(verticalVisibleAmount);
				}	        
				break;

			case 270:

				if(horizontalScrollbar != null) {
					horizontalScrollbar.setValues(verticalIndex, verticalVisibleAmount, 0, zoomSize.height);
					horizontalScrollbar.setBlockIncrement(verticalVisibleAmount);
				}
				if(verticalScrollbar != null) {
					verticalScrollbar.setValues((zoomSize.width - horizontalVisibleAmount - horizontalIndex - 1), horizontalVisibleAmount, 0, zoomSize.width);
					verticalScrollbar.setBlockIncrement(horizontalVisibleAmount);
				}
				break;

			} // end-switch
		} // end-if(!scrolling)

		// validate is needed only when a bar was added or removed, so the BorderLayout can give
		// the page its new size.
		if(relayout) {
				if(properLayoutManager) {
				getParent().validate();
			}	
		} // end-if
	}

	// ###########################################################################

	/** Returns a StringBuffer with the recognized text of the object.
	 * @return StringBuffer with textual recognition
	 */ 
	public StringBuffer getTextualRepresentation() {

		return new StringBuffer();
	}

	/** Returns an image holding the current printable image of the object.
	 *  @param c the component for the image creation
	 *  @return image of object with current transform
	 * @throws OutOfMemoryError
	 */
	public Image getCurrentPrintImage(Component c) throws OutOfMemoryError {

        addAbstractPageToContentPanelForOffscreenImageGeneration();

	    // isPrinting makes getUnionBoundsDisplay zero the scroll indices and makes paint skip
	    // screen work while drawing into the print image. The flag is cleared in the finally
	    // block, also when a draw call throws.
	    isPrinting = true;
	    Graphics g = null;
	    try {
	    Rectangle bounds = getUnionBounds();

	    // apply rotation
	    if(rotation == 90 || rotation == 270)
			bounds.setSize(bounds.height, bounds.width);

	    Image printable = c.createImage(bounds.width, bounds.height);
	    g = printable.getGraphics();

	    Dimension size = bounds.getSize();

	    // Called for its side effects: it sets the indices and visible amounts that the draw calls
	    // read.
	    getUnionClip(size);

	    drawBackground( g, size );
	    drawContent( g, size );

	    printAnnotations(g, size);

      return printable;
	    } finally {
	      if(g != null) g.dispose();
	      isPrinting = false;
	    }
	  }

	  /** Returns a buffered image holding the current printable image of the object.
	   *  @param ww the buffered image width 
       *  @param hh the buffered image height
	   *  @return image of object with current transform
	   * @throws OutOfMemoryError
	   */
	  public BufferedImage getCurrentBufferedPrintImage(int ww, int hh) throws OutOfMemoryError {

		    isPrinting = true;
		    try {
		    // apply rotation
		    if(rotation == 90 || rotation == 270) {
				int temp = ww;
				ww = hh;
				hh = temp;
		    }

		    // TYPE_INT_RGB has no alpha, so parts that are not painted print black.
		    BufferedImage java2Image = new BufferedImage(ww, hh, BufferedImage.TYPE_INT_RGB);     
		    Graphics g = java2Image.getGraphics();

		    Dimension size = new Dimension(ww, hh);

		    getUnionClip(size);

		    drawBackground(g, size);
		    drawContent(g, size);

		    printAnnotations(g, size);

		    g.dispose();

		    return java2Image;
		    } finally {
		      isPrinting = false;
		    }
	  }

	  /** if the print process can't be done with a fit-to-page view because of memory restrictions we'll 
	   * zoom in and retry the print, this avoid that only the first part
	   * at the upper left corner of the page could be printed.
	   * 
	   * @param c Component - needed for createImage in getCurrentPrintImage()
	   * @return Image
	   */
	  public Image getPrintImage(Component c) {
    
	    Transform tempTransform = fitToPrint();
	    int index = 0;
	    Image printable = null;
	    
	    // Up to 20 attempts. Each OutOfMemoryError zooms the print transform in one step through
	    // zoomInPrint and retries with a smaller image. The transform captured from fitToPrint is
	    // restored on both success and give-up, and null is returned if every attempt fails.
	    while(index < 20) {
	    	
          try {	          
            printable = getCurrentPrintImage( c );
            
            // restore the old transform;	      
            setTransform( tempTransform );
            return printable;
          } catch(OutOfMemoryError ome) {	        	
	        	index++;
	        	zoomInPrint();
	        	System.out.println( "AP:getPrintImage OutOfMemory, zoom in and try again" );
	        }
	      }
	      
	      System.out.println( "Not enough memory to print" );

	      // restore the old transform;        
	      setTransform( tempTransform );	    
	      return printable;
	  }
	  
	  /** Creates an Imaging Kit with the print image.
	   * 
	   * @param c the component for the image creation
	   * @return ImagingKit
	   */
	  public ImagingKit getPrintImagingKit(Component c) {
	    
	    isPrinting = true;

		ImagingKit snowbndKit = ImagingKitFactory.newImagingKit();
		snowbndKit.setAppletKey( 1 );

		Transform tempTransform = fitToPrint();
	    int index = 0;
	    Image printable = null;
	    
	    // Same retry scheme as getPrintImage, but a decoding failure returns null at once while an
	    // out-of-memory error forces a collection before retrying. After 20 failures the kit is
	    // still returned, without an image set.
	    while(index < 20) {
	    	
          try {	
            if(debug) System.out.println( "AP:getPrintImagingKit Memory before GC:" + Runtime.getRuntime().freeMemory() );
            System.gc();
            System.out.println( "AP:getPrintImagingKit Memory after GC:" + Runtime.getRuntime().freeMemory() );
            System.out.println( "AP:getPrintImagingKit sourceImgXResolution = " + sourceImgXResolution );
            System.out.println( "AP:getPrintImagingKit sourceImgYResolution = " + sourceImgYResolution );
            
            try {
              // Only nonzero source resolutions are passed on; 0 means unknown and leaves the
              // kit's default.
              if(sourceImgXResolution != 0) snowbndKit.setXResolution(sourceImgXResolution);
              if(sourceImgYResolution != 0) snowbndKit.setYResolution(sourceImgYResolution);
            } catch (java.lang.NullPointerException npe) {
              // resolution stays unset
            }

            ((SnowbndKit)snowbndKit).setImageJava2( this ); 
            
            System.out.println( "AP:getPrintImagingKit Memory after Decompress:" + Runtime.getRuntime().freeMemory() );

            // restore original transform
	        setTransform(tempTransform);        
            isPrinting = false;
            
            if(printable != null) {
              printable.flush();
              System.out.println( "AP:getPrintImagingKit after flush" );
            }
           
	      } catch( ImagingKitDecodingException ikde ) {
	          ikde.printStackTrace(System.out);
	          setTransform(tempTransform);
	          isPrinting = false;
	          return null;
	      } catch( OutOfMemoryError ome ) {
	    	  
	        	Runtime.getRuntime().gc();
	        	index++;
	        	zoomInPrint();
	        	
	        	System.out.println( "AP:getPrintImagingKit OutOfMemory, zoom in and try again" );

	        	if(printable != null) {
	        	    printable.flush();
	        	    printable = null;
	        	}
	        	continue;
	        }
	      printable = null;
	      return snowbndKit;
	      }
     
	      System.out.println( "AP:getPrintImagingKit Not enough memory to print" );

	      // restore original transform
	      setTransform(tempTransform);        
	      isPrinting = false;
	      return snowbndKit;
	  }

	/** Paint the entire object.
	 * @param g Graphics for paint method
	 */
	public void paint(Graphics g) {
	  
		try {

		// hasPainted stays false until one paint pass has finished, including while printing, when
		// the screen part is skipped.
		hasPainted = false;
		
		if(!isPrinting)	{
		  
				Dimension size = getSize();
		
				// The first paint fixes the offscreen size to the current size. Later growth is
				// handled in repaint(long,...), which replaces offscreenSize and requests a new
				// image.
				if(offscreenSize == null)
				offscreenSize = size;

			// update the scroll indices for the current viewport
			getUnionClip(size);

			// redraw the offscreen image if requested
			if((redrawFlag & REDRAW_OFFSCREEN_MASK) == REDRAW_OFFSCREEN_MASK) {
			  
				// The offscreen redraw bit is cleared by XOR, which is safe only because the
				// enclosing test guarantees the bit is set.
				redrawFlag ^= REDRAW_OFFSCREEN_MASK;
				
				Graphics offscreenGraphics = getOffscreenImage().getGraphics();
				offscreenGraphics.clearRect(0, 0, offscreenSize.width, offscreenSize.height);
				// The draw order sets the layering: background, search hits, content, then
				// annotations on top.
				drawBackground( offscreenGraphics, size);     
        
				drawHitHighlight( offscreenGraphics, size ); // draw rectangles for search result

				drawContent( offscreenGraphics, size );


				drawAnnotations( offscreenGraphics, size );

				offscreenGraphics.dispose();
			} 

			// Annotation previews are drawn directly on the screen graphics after the buffered
			// image, so drag feedback appears without rebuilding the buffer.
			g.drawImage( getOffscreenImage(), 0, 0, this );
      
			// paint the annotation previews on top of the offscreen image
			if(annotationManager != null) {
				Rectangle unionClip1 = getUnionClip(size);            
				Rectangle annotationClip = getAnnotationClip(unionClip1);
        
				Rectangle annotationDisplay = getAnnotationDisplay(annotationClip, size);
            
				g.translate(annotationDisplay.x, annotationDisplay.y);
				annotationManager.preview(g);
				g.translate(-annotationDisplay.x, -annotationDisplay.y);
			}

			// Call paint to paint sub components. 
			super.paint(g);
        
			// Set scrollbars.
			setScrollbars();
      
			scrolling = false;       
			}
	             
			hasPainted = true;

			// Looks up requestFocusInWindow(String) by reflection; a NoSuchMethodException falls
			// back to requestFocus(). When the method is found it calls requestFocusInWindow() and
			// then invokes m with no argument, which throws and falls back again.
			try {
				Class c = this.getClass();
				Class[] paramClasses = { String.class };
				Method m = c.getMethod( "requestFocusInWindow", paramClasses );
				
				if(m != null) {
					System.out.println("AP: requestFocusInWindow() exists");
					requestFocusInWindow();
					m.invoke(this, null );
				}
			} catch( NoSuchMethodException k ) {
				System.out.println("AP: requestFocusInWindow() not exists, call requestFocus()");
				requestFocus();
			} catch( InvocationTargetException ite ) {
				System.out.println("AP: InvocationTargetException, call requestFocus()");
				requestFocus();
			} catch( IllegalAccessException iae ) {
				System.out.println("AP: InvocationTargetException, call requestFocus()");
				requestFocus();	  
			}
		} catch(RuntimeException re) {
			System.out.println("AP:paint() error ");
			re.printStackTrace();
		}
	}

	/** Repaints the entire object.
	 * @param topLeftDisplayX position on screen
	 * @param topLeftDisplayY position on screen
	 */
  public void repaint(int topLeftDisplayX, int topLeftDisplayY) {
    
    // Sets the top-left scroll position directly. setScrollbars only writes the bars when no
    // scroll is in progress.
    horizontalIndex = topLeftDisplayX;
    verticalIndex = topLeftDisplayY;
    
    setScrollbars();
    repaint();
  }  
	
	/** Update (entire repaint) the entire object. 
	 * @param time time in ms
	 * @param x x-position
	 * @param y y-position
	 * @param w width
	 * @param h height
	 */
	public void repaint(long time, int x, int y, int w, int h) {

		// deliver a double buffered rescale image. flush & createImageFlag
		// is controlled by the traditional paint method. we need to handle it on our own
		// becouse paint will not be used below.
		Dimension dim = getSize();
		// A larger window needs a new offscreen buffer. A smaller one keeps the old, larger buffer
		// and its stored size.
		if( offscreenSize == null || dim.width > offscreenSize.width ||
			dim.height > offscreenSize.height ) {
			maskCreateImageFlag( CREATE_BACKGROUND_MASK | CREATE_CONTENT_MASK | CREATE_ANNOTATIONS_MASK | CREATE_OFFSCREEN_MASK );
			offscreenSize = dim;
		}
		maskRedrawFlag( REDRAW_BACKGROUND_MASK | REDRAW_CONTENT_MASK | REDRAW_ANNOTATIONS_MASK | REDRAW_OFFSCREEN_MASK );
		// Paints synchronously through getGraphics() instead of queueing an update, so the buffer
		// flags are set here rather than in update. getGraphics() returns null if the component is
		// not displayable.
		Graphics g = getGraphics();
		if(g == null) return;
		paint( g );
		g.dispose();
	}

	/** Update (entire repaint) the entire object.
	 * @param g Graphics for paint method
	 */
	public void update(Graphics g) {
	  
		paint(g);
	}

	// ###########################################################################

	/** Handle any scrollbar adjustment events when the AdjustmentEvent.ADJUSTMENT_VALUE_CHANGED
	 *  occurs.
	 *  @param ae AdjustmentEvent
	 */
	public void adjustmentValueChanged(AdjustmentEvent ae) {
	  
		requestFocus();
		// Maps the bar that moved back to a scroll index. Which index it is, and whether the value
		// is mirrored, depends on rotation and must stay the inverse of the setValues calls in
		// setScrollbars. After that it marks a full redraw and sets scrolling so that paint does
		// not reset the bar.
		Scrollbar bar = (Scrollbar) ae.getAdjustable();
		if(bar.getOrientation() == Scrollbar.HORIZONTAL) {
			if(rotation == 0) { 
				horizontalIndex = bar.getValue();
			} else { 
				if(rotation == 90) {
					verticalIndex = bar.getMaximum() - bar.getValue() - bar.getVisibleAmount();
				} else { 
					if(rotation == 180) {
						horizontalIndex = bar.getMaximum() - bar.getValue() - bar.getVisibleAmount();
					} else { 
						if(rotation == 270) {
							verticalIndex = bar.getValue();
						} } } } } else if(bar.getOrientation() == Scrollbar.VERTICAL) {
							if(rotation == 0) { verticalIndex = bar.getValue();
							} else { if(rotation == 90) { horizontalIndex = bar.getValue();
							} else { if(rotation == 180) { verticalIndex = bar.getMaximum() - bar.getValue() - bar.getVisibleAmount();
							} else { if(rotation == 270) { horizontalIndex = bar.getMaximum() - bar.getValue() - bar.getVisibleAmount();
							} } } } } maskRedrawFlag(REDRAW_BACKGROUND_MASK | REDRAW_CONTENT_MASK | REDRAW_ANNOTATIONS_MASK | REDRAW_OFFSCREEN_MASK); scrolling = true; repaint();
	}

	// ###########################################################################

	/** Invoked when the mouse button has been clicked (pressed and released) on<BR>
	 * a component.
	 * @param me the MouseEvent
	 */
	public void mouseClicked(MouseEvent me) {
	    
		if(debug) System.out.println("AbstractPage::mouseClicked()");	
		
	    if(annotationManager != null) {
	    	Graphics g = getInteractionGraphics();
	    	Dimension size = getSize();
	        translateToAnnotationDisplay(g, size);
	        annotationManager.mouseClicked(me, translateToAnnotationClip(me.getPoint(), size), g);	        
	    	g.dispose();	    	
	    } // end-if

	    if(me.getClickCount() == 2) {
	        
	    	System.out.println("AbstractPage::mouseClicked() double click");	    	
	    	
	    	CVEventDispatcher.getInstance().generateAction( getAppletKey(), new CVEventImpl( this, 409 ) );
	    } // end-if
    }

	/** Invoked when the mouse enters a component.
	 * @param me the MouseEvent
	 */
	public void mouseEntered(MouseEvent me) { }

	/** Invoked when the mouse exits a component.
	 * @param me the MouseEvent
	 */
	public void mouseExited(MouseEvent me) { }

	/** Invoked when a mouse button has been pressed on a component.
	 * @param me the MouseEvent
	 */
	public void mousePressed( MouseEvent me ) {
	    
		if(debug) System.out.println("AbstractPage::mousePressed()");

		requestFocus(); //set focus to this component
	    Dimension size = getSize();
	    Rectangle unionClip = getUnionClip(size);
	    Rectangle unionDisplay = getUnionDisplay(unionClip, size);
	    
	    if(debug) {
	      System.out.println("AbstractPage::mousePressed(me): unionDisplay = [" + unionDisplay + "]");
	      System.out.println("AbstractPage::mousePressed(me): horizontalIndex = [" + horizontalIndex + "]");
	      System.out.println("AbstractPage::mousePressed(me): verticalIndex = [" + verticalIndex + "]");
	      System.out.println("AbstractPage::mousePressed(me): horizontalVisibleAmount = [" + horizontalVisibleAmount + "]");
	      System.out.println("AbstractPage::mousePressed(me): verticalVisibleAmount = [" + verticalVisibleAmount + "]");
	      System.out.println("AbstractPage::mousePressed(me): zoomWidth = [" + zoomWidth + "]");
	      System.out.println("AbstractPage::mousePressed(me): zoomHeight = [" + zoomHeight + "]");
	    }
	    
	    if(unionDisplay.contains(me.getPoint())) {
	      
	      int cursorType = Cursor.DEFAULT_CURSOR; //dummy value
	      Object obj = me.getSource();
	      
	      if (obj instanceof Component) {
	        
	    	  Cursor cursor = ((Component)obj).getCursor();
	    	  
	    	  if(cursor != null) cursorType = cursor.getType();
	      }
		      
	      Graphics g = getInteractionGraphics();
	      translateToAnnotationDisplay(g, size);
	      
	      if(debug) System.out.println("AbstractPage::mousePressed(me): clicked point = [" + me.getPoint() + "]");
	      
	      Point translatedToAnnotationClipPoint = new Point(translateToAnnotationClip(me.getPoint(), size));
	      
	      if(debug) System.out.println("AbstractPage::mousePressed(me): translatedToAnnotationClipPoint = [" + 
	    		                      translatedToAnnotationClipPoint + "]");
	      
	      // A cursor other than the default, set by the annotation manager on hover or by
	      // setNewAnnotation, means the press belongs to annotations. A default cursor starts a
	      // rubber-band zoom unless the manager claims the press.
	      if(cursorType != Cursor.DEFAULT_CURSOR) { //we are inside of an annotation or the user will place/create a new annotation outside of it
	        
	        if(debug) System.out.println("AbstractPage::mousePressed(me):" + 
	        		                    "we are inside of an annotation or the user will place / create a new annotation...");
	        
	        if(newAnnotation != null) { //create and place the new annotation	          
	         
	        	// The manager is created on demand when the first annotation is placed, and gets
	        	// the page's container, dimension and transform.
	        	if(annotationManager == null) {
		        
	        		annotationManager = new AnnotationManager(getAppletKey(), userName);		          
		        	annotationManager.setContainer(this);		          
		        	annotationManager.setDimension(getDefaultDimension());		          
		        	annotationManager.setTransform(transform);
	        	} // end-if
		      
	        	annotationManager.addAnnotation(newAnnotation, translatedToAnnotationClipPoint, g);		      
	        	newAnnotation = null;
	        } else if(annotationManager != null) {
	          
	        	annotationManager.mousePressed(me, translatedToAnnotationClipPoint, g);
	        } // end-if
	      } else { //create the rubber band for zooming unless an annotation takes the press
		          boolean forAnnotation = false;
		          
		          if(annotationManager != null) forAnnotation = annotationManager.mousePressed(me, translatedToAnnotationClipPoint, g);		          
		          if(!forAnnotation) {	        
			        if(debug) System.out.println("AbstractPage::mousePressed(me):the user wants to " + 
			        		                    "zoom via rubber band and it is possible...");
			        
			        // The rubber band uses its own AnnotationManager so the zoom rectangle never
			        // joins the page's annotations.
			        rubberBandZoom = true;		        	
			        amRubberBandZoom = new AnnotationManager(getAppletKey(), userName);			          
			        amRubberBandZoom.setContainer(this);			          
			        amRubberBandZoom.setDimension(getDefaultDimension());			          
			        amRubberBandZoom.setTransform(transform);
			        
			        if(debug) System.out.println("AbstractPage::mousePressed(me): unionClip = [" + unionClip +  "]");
			        
			        Rectangle annotationClip = getAnnotationClip(unionClip);
			        
			        if(debug) System.out.println("AbstractPage::mousePressed(me): annotationClip = [" + annotationClip +  "]");
			        
			        amRubberBandZoom.setClip(annotationClip);			          
			        aaRubberBand = new RubberBand(amRubberBandZoom, getAppletKey() );			          
			        amRubberBandZoom.initialize(aaRubberBand);			          
			        Rectangle clipBounds = amRubberBandZoom.transform(amRubberBandZoom.getClip());
			        
			        if(debug) System.out.println("AbstractPage::mousePressed(me): clipBounds = [" + clipBounds +  "]");
			        
                    if(debug) System.out.println("AbstractPage::mousePressed(me): aaRubberBand before move = [" + aaRubberBand +  "]");
                    
                    aaRubberBand.move(new Point(clipBounds.x+translatedToAnnotationClipPoint.x, clipBounds.y+translatedToAnnotationClipPoint.y));
                  
			        if(debug) System.out.println("AbstractPage::mousePressed(me): aaRubberBand after move = [" + aaRubberBand +  "]");
			        
			        // The graphics are shifted into clip coordinates for the preview and shifted
			        // back afterwards, so the shared graphics stay in annotation-display space.
			        g.translate(-clipBounds.x, -clipBounds.y);
			        aaRubberBand.preview(g);			 
                    
			        setCursor(Cursor.getPredefinedCursor(Cursor.MOVE_CURSOR));			 
			        cursorType = getCursor().getType();
			        
			        Point point = new Point(translatedToAnnotationClipPoint);			  
			        point.translate(clipBounds.x, clipBounds.y);			      
			        offsetPointRubberBand = GraphicToolkit.calculateOffset(cursorType, point, aaRubberBand.getBounds());
			      
			        if(debug) System.out.println("AbstractPage::mousePressed(me): offsetPointRubberBand = [" + 
			    		                         offsetPointRubberBand +  "]");
			        
			        g.translate(clipBounds.x, clipBounds.y);		      
			    } // end-if
		    } // end-else
		    g.dispose();
		  } // end-if
	}

	/** Invoked when a mouse button has been released on a component.
	 * @param me the MouseEvent
	 */
	public void mouseReleased(MouseEvent me) {
	    
		if(debug) System.out.println("AbstractPage::mouseReleased(me)");
		
		Dimension size = getSize();
	    if(rubberBandZoom) {	        
	    	int width = 15;
	    	int height = 15;
	      
	    	// A drag of 15 pixels or less on both axes counts as a click and only repaints instead
	    	// of zooming.
	    	if((aaRubberBand.getBounds().width > width) || (aaRubberBand.getBounds().height > height)) {
	        
	    		int zoom = 0;
	    		
	    		if(getContentType() == 1) {	          
	    			if(debug)  System.out.println("AbstractPage::mouseReleased(me): do the rubber band zoom for an image...");
	    			// Content type 1 (ImagePage) zooms by a factor; every other type zooms by font
	    			// size.
	    			zoom = aaRubberBand.getNeededImageZoomFactor(getDefaultDimension(), size, zoomWidth, zoomHeight, rotation);
	    		} else {	
	    			if(debug) System.out.println("AbstractPage::mouseReleased(me): do the rubber band zoom for a report...");
	    			zoom = aaRubberBand.getNeededReportZoomFontSize(getToolkit(), getDefaultDimension(), size, zoomWidth, zoomHeight, rotation);
	    		} // end-if
	          
	    		setZoomLevel(zoom);
	    		aaRubberBand.setTransform(transform);
	    		repaint(aaRubberBand.getBounds().x, aaRubberBand.getBounds().y);
	       } else {
	    	   repaint();
	       }
	       setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));	       
	       rubberBandZoom = false;
	       amRubberBandZoom = null;
	       aaRubberBand = null;
	       offsetPointRubberBand = null;
	       // inform the application that we has changed the size/zoom 
	       CVEventDispatcher.getInstance().generateAction( getAppletKey(), new UIEvent(this) );
	      } else if(annotationManager != null) {
	    	Graphics g = getInteractionGraphics();
	        translateToAnnotationDisplay(g, size);
	        annotationManager.mouseReleased(me, translateToAnnotationClip(me.getPoint(), size), g);
	    	g.dispose();	   
	      } // end-if
	}

	/** Invoked when a mouse button is pressed on a component and then dragged.
	 * @param me the MouseEvent
	 */
	public void mouseDragged( MouseEvent me ) {
	    
		if(debug) System.out.println("AbstractPage::mouseDragged()");
		
		Dimension size = getSize();
	    Graphics g = getInteractionGraphics();
	    Rectangle unionBounds = getUnionBounds();
	    
	    if(rubberBandZoom) {	      		  
		      if(debug) System.out.println("AbstractPage::mouseDragged(me):the user wants to zoom via rubber band...");
		      
		      translateToAnnotationDisplay(g, size);
		      Rectangle clipBounds = amRubberBandZoom.transform(amRubberBandZoom.getClip());
		      
		      // This fallback runs only when getUnionBounds returns null.
		      if(unionBounds == null) {
		    	  unionBounds = new Rectangle(amRubberBandZoom.getTransform().multiply(getDefaultDimension()));
		      } // end-if
		      
		      Point clipLocation = translateToAnnotationClip(me.getPoint(), size);
		      Point point = new Point(clipLocation);
		      point.translate(clipBounds.x, clipBounds.y);
		      Rectangle containerBounds = getBounds();
		      containerBounds.x = point.x-me.getX();
		      containerBounds.y = point.y-me.getY();
		      
		      Rectangle previewBounds = aaRubberBand.getBounds();
		      
		      if(rotation == 90 || rotation == 270) {
		        int iTemp = unionBounds.height;
		        unionBounds.height = unionBounds.width;
		        unionBounds.width = iTemp;
		      } // end-if
		     
		      int cursorType = getCursor().getType();		     
		      previewBounds = GraphicToolkit.containComponent(cursorType, point, offsetPointRubberBand, previewBounds, containerBounds, unionBounds, aaRubberBand.getBorder());
		      
		      // The preview is drawn twice, before and after the resize, which suggests XOR
		      // drawing that erases the old rectangle and draws the new one.
		      g.translate(-clipBounds.x, -clipBounds.y);
			  aaRubberBand.preview(g);			  
			  aaRubberBand.resize(previewBounds.x, previewBounds.y, previewBounds.width, previewBounds.height);			 
			  aaRubberBand.preview(g);
			  g.translate(clipBounds.x, clipBounds.y);
			} else if(annotationManager != null) {		      
				translateToAnnotationDisplay(g, size);
				annotationManager.mouseDragged(me, translateToAnnotationClip(me.getPoint(), size), g, unionBounds);
			} // end-if
		
			g.dispose();
	}

	/** Invoked when the mouse button has been moved on a component (with no buttons no down).
	 * @param me the MouseEvent
	 */
	public void mouseMoved(MouseEvent me) {

		if(debug) System.out.println("AbstractPage::mouseMoved()");
		
		if( annotationManager != null) {      
			Dimension size = getSize();     
	  	    Graphics g = getInteractionGraphics();  	   
	  	    translateToAnnotationDisplay(g, size);
			annotationManager.mouseMoved(me, translateToAnnotationClip(me.getPoint(), size), g);	      
			g.dispose();
		} // end-if
	}

	// ###########################################################################

	/** Invoked when a key has been typed. This event occurs when a key press is followed by a key release.
	 * @param e the KeyEvent
	 */
	public void keyTyped( KeyEvent e ) { }

	/** Invoked when a key has been pressed.
	 * @param e the KeyEvent
	 */
	public void keyPressed( KeyEvent e ) {

		if(annotationManager != null) {

			// The load message is built for every key but sent only on the paging keys, each time
			// before the navigation action.
			UserMessageEvent ume = new UserMessageEvent(this,CoViMessage.getString("&M#LOAD_DATA"));
			
			switch(e.getKeyCode()) {
			
			case KeyEvent.VK_TAB:
				Graphics g = getInteractionGraphics();
				if (g!=null) {
					translateToAnnotationDisplay(g, getSize());
					annotationManager.selectNextAnnotation(g);
					g.dispose();
				}
				break;

			case KeyEvent.VK_DELETE:
				CVEventDispatcher.getInstance().generateAction( getAppletKey(), 
						new CVEventImpl(this, 312) );
				break;

			case KeyEvent.VK_PAGE_UP:
				System.out.println("AP:keyPressed() PAGE DOWN event");
			    CVEventDispatcher.getInstance().generateAction( getAppletKey(), ume);
				CVEventDispatcher.getInstance().generateAction( getAppletKey(), 
					new CVEventImpl(this, 201) );
				break;
			
			case KeyEvent.VK_PAGE_DOWN:
				System.out.println("AP:keyPressed() PAGE UP event");
				CVEventDispatcher.getInstance().generateAction( getAppletKey(), ume);
				CVEventDispatcher.getInstance().generateAction( getAppletKey(), 
					new CVEventImpl(this, 200) );
				break;
			case KeyEvent.VK_END:
	            CVEventDispatcher.getInstance().generateAction( getAppletKey(), ume);
	            CVEventDispatcher.getInstance().generateAction( getAppletKey(), 
						new CVEventImpl(this, 203) );
				break;
			case KeyEvent.VK_HOME:
	        	CVEventDispatcher.getInstance().generateAction( getAppletKey(), ume);
	        	CVEventDispatcher.getInstance().generateAction( getAppletKey(), 
						new CVEventImpl(this, 202) );
				break;
			} // end-switch
		} // end-if
	}

	/** Invoked when a key has been released. 
	 * @param e the KeyEvent
	 */
	public void keyReleased( KeyEvent e ) { }

	// ###########################################################################
	/** Returns an offscreen image as a proxy.
	 *  @return offscreen-image (recreated according to the createImageFlag)
	 */
	protected Image getOffscreenImage() {
		
		// Creates the buffer lazily or when the create bit is set, then clears that bit with XOR.
		// If the image is null while the bit is clear, the XOR sets the bit and the next call
		// creates the buffer again.
		if(offscreenImage == null || (createImageFlag & CREATE_OFFSCREEN_MASK) == CREATE_OFFSCREEN_MASK) {
			
			createImageFlag ^= CREATE_OFFSCREEN_MASK;

			// createImage is given at least 1 by 1. This writes into offscreenSize, which may be
			// the same Dimension object that paint received from getSize.
			if(offscreenSize.width == 0) {
			  
				offscreenSize.width = 1;
			}
			if(offscreenSize.height == 0) {
			  
				offscreenSize.height = 1;
			}
			offscreenImage = createImage(offscreenSize.width, offscreenSize.height);
		}      
		return offscreenImage; 
	}

	/** Draws hit highlights for search results. Empty by default.
	 * @param g Graphics for paint method
	 * @param viewport Dimension of the viewport
	 */
	public void drawHitHighlight( Graphics g, Dimension viewport ) { }

	/** Returns the rubber stamp template manager.
	 *  @return rubber stamp template manager
	 */
	public RubberStampTemplateManager getRubberStampTemplateManager() {
	  
	  return rubberStampTemplateManager;
	}

	/** Sets the rubber stamp template manager.
	 *  @param rubberStampTemplateManager rubber stamp template manager to set
	 */
	public void setRubberStampTemplateManager( RubberStampTemplateManager rubberStampTemplateManager ) {
	  
	  this.rubberStampTemplateManager = rubberStampTemplateManager;
	}
  
	/** Release all content data before exiting. */
	protected void finalize() {
	  
		try {
			offscreenSize = null;
			offscreenImage = null;
			rubberStampTemplateManager = null;
			transform = null;
			annotationManager = null;
			newAnnotation = null;
			horizontalScrollbar = null;
			verticalScrollbar = null;
			offsetPointRubberBand = null;
			annotationVisibility = true;
			cObjId = null;
			super.finalize();
		} catch(Throwable th) { }
	}

	/** Release all content data before exiting. */
	public void destroy() {
	  
		// destroy calls finalize directly to clear references; the garbage collector may still
		// call it again later.
		finalize();
	}	
	/**
	 * Returns saveAnnotationsAsRevision value
	 */
	public boolean isSaveAnnotationsAsRevision() {
		return saveAnnotationsAsRevision;
	}	
	/**
	 * Sets saveAnnotationsAsRevision value
	 */
	public void setSaveAnnotationsAsRevision(boolean saveAnnotationsAsRevision) {
		this.saveAnnotationsAsRevision = saveAnnotationsAsRevision;
	}	
	/* Returns checkedOut value
	 */
	public boolean isCheckedOut() {
      return checkedOut;
	}
	/**
	 * Sets checkedOut value
	 */
	public void setCheckedOut(boolean checkedOut) {
		this.checkedOut = checkedOut;
	}

	/**
	 * Returns lockType value
	 */
	public String getLockType() {
		return lockType;
	}
	
	/**
	 * Sets lockType value
	 */
	public void setLockType(String lockType) {
		this.lockType = lockType;
	}
  
	/**
	 * Returns if page is locked for annotations by other user
	 */	
	public boolean isPageLockedForAnnotations() {		
		boolean lockedForAnnotations = false;		
		
		// Without a revision ID the page is never locked. With revisions enabled it is unlocked
		// only when it is editable ("1") and locked with code 205 or 204.
		if(getRevisionID() == null) return lockedForAnnotations;				
		
		if(isSaveAnnotationsAsRevision()) {			
			if(getIsEditable().equals("1") &&
			   (getLockType().equals("205") || 
				getLockType().equals("204"))) {
				lockedForAnnotations = false;
			} else {
			    lockedForAnnotations = true;
			} // end-if
		} // end-if
		
		return lockedForAnnotations;
	}

	/**
	 * Returns revisionID value
	 */
	public String getRevisionID() {
		return revisionID;
	}

	/**
	 * Sets revisionID value
	 */
	public void setRevisionID(String revisionID) {
		this.revisionID = revisionID;
	}
	
	/**
	 * Returns isEditable value
	 */
	public String getIsEditable() {
		return isEditable;
	}

	/**
	 * Sets isEditable value
	 */
	public void setIsEditable(String isEditable) {
		this.isEditable = isEditable;
	}
	
	/**
	 * Returns true if page is editable
	 */
	public boolean isEditable() {
		return isEditable.equals("1");
	}
	
	// ###########################################################################
	
	/**
	 * Get the bookmark-manager of that object.
	 * @return the <I>BookmarkManager</I>
	 */
	public BookmarkManager getBookmarkManager() {
		  
		return bookmarkManager;
	}
		  
	/**
	 * Set an bookmark-manager for that object.
	 * @param bookmarkManager <I>BookmarkManager</I> to set
	 */
	public void setBookmarkManager(BookmarkManager bookmarkManager) {
		  
		this.bookmarkManager = bookmarkManager;
		// setBookmarkManager rejects null: it throws NullPointerException when it calls
		// setContainer.
		this.bookmarkManager.setContainer( this );
	}
	
	/** Publish a BookmarkEvent with a list containing all bookmarks of that object.
	 * Mainly used to publish bookmarks what already exists in that object.
	*/
	public void publishBookmarks() {
		   
		// publishBookmarks requires a bookmark manager to be set.
		CVEventDispatcher.getInstance().generateAction( getAppletKey(), 
			new BookmarkEvent( this, getBookmarkManager().getBookmarkList() ) );
	}

	// ###########################################################################
	
	/**
	 * Transform the INTERNAL coordinate of that object into the current zoom state by
	 * using the internal transformation.
	 * @param p point in internal coordinates 
	 * @return transformed point
	 */
	public Point transformPoint(Point p) {
		if(debug) System.out.println("--> " + p );

		int xStart = p.x;
		int yStart = p.y;
		int xEnd = p.x +1;
		int yEnd = p.y +1;
	  
		// Internal coordinates are normalised to 0..1,000,000,000 across the page. A point is
		// scaled by zoomSize/MAX and rounded half away from zero. Example: x 500,000,000 on a
		// zoomed width of 800 gives 400.
		int MAX_COORDINATE = 1000000000;
		
		Dimension zoomSize = getTransform().multiply( getDefaultDimension() );

		double adjustSX = ( xStart < 0 ) ? -0.5 : 0.5;
		double adjustSY = ( yStart < 0 ) ? -0.5 : 0.5;
		double adjustEX = ( xEnd < 0 ) ? -0.5 : 0.5;
		double adjustEY = ( yEnd < 0 ) ? -0.5 : 0.5;

		int startX = (int) ( ( ( xStart * 1.0 ) / MAX_COORDINATE ) * zoomSize.width + adjustSX );
		int startY = (int) ( ( ( yStart * 1.0 ) / MAX_COORDINATE ) * zoomSize.height + adjustSY );

		int endX = (int) ( ( ( xEnd * 1.0 ) / MAX_COORDINATE ) * zoomSize.width + adjustEX );
		int endY = (int) ( ( ( yEnd * 1.0 ) / MAX_COORDINATE ) * zoomSize.height + adjustEY );
      
		// bounds is built only for the debug output; the method returns just the start point.
		Rectangle bounds = new Rectangle( startX, startY, ( endX - startX ), ( endY - startY ) );
		Point pt =  new Point( startX, startY);

		if(debug) System.out.println( " -->  " + bounds );
      
		return pt;
	} 
  
	  /**
	   * Shows the part of the content which corresponds to point <I>x</I> 
	   * @param x point
	   */
	  public void positionToPoint(Point x) {
		  
		  repaint(x.x, x.y);
		  
	  }
	  
	/**
	 * Returns revision support value
	 */
	public String getRevSupport() {
		return revSupport;
	}

	/**
	 * Sets revision support value
	 */
	public void setRevSupport(String revSupport) {
		this.revSupport = revSupport;
	}	  
	  
	  /**
	   * Return the current ACL properties set to the object
	   * @return java.util.Properties
	   */
	  public Properties getAclProperties() {
		  
		  return aclProperties;
	  }
	  
	  public void setAclProperties(Properties props) {
		  
		  this.aclProperties = props;
	  }
	
	  /** Returns true if the object can be printed. */
	  public boolean canPrint() {
		  
		  boolean canPrint = false;
		  
		  // Printing is allowed only when the ACL property "canPrint" has the string value "1";
		  // missing properties deny it.
		  if(aclProperties != null) {
		    
			  Object obj = aclProperties.get("canPrint");
			  
			  if(obj != null) {
				  
				  String tempLevel = obj.toString();
				  
				  if(debug) System.out.println("Can print = " + tempLevel);
				  
				  canPrint = tempLevel.equals("1");  
			  }
		  }
		  
		  return canPrint;
	  }
	  
	  /** Creates an image for the over-all page to print, scaled down to fit the available memory. */
	  public Image getCurrentPrintImageThatFitToMemory(Component c) {
    
		    Image awtImage = null;
		
		    Dimension d = getUnionBounds().getSize();
		    
		    int w = d.width;
		    int h = d.height;
		    
			if(debug) System.out.println("AP:getCurrentPrintImageThatFitToMemory initial w = " + w + " h = " + h);
			
			int status = 1;
		    double r = 1.0;

		    // calculate estimated memory needed to create BufferedImage
		    // 3 bytes per pixel
		    int imageMemory = (w * h) * 3;
		    
			if(debug) System.out.println("AP:getCurrentPrintImageThatFitToMemory required imageMemory = " + imageMemory);
		    
		    // get the actual memory available
		    long freeMemory = Runtime.getRuntime().freeMemory();
		    
		    // use only 45% of the free memory to prevent out of memory errors
		    // while creating a new image
		    long tempMemory = (long)(freeMemory * 0.45);

			if(debug) {
			    System.out.println("AP:getCurrentPrintImageThatFitToMemory available memory = " + freeMemory);
			    System.out.println("AP:getCurrentPrintImageThatFitToMemory temp memory = " + tempMemory);
			}
			
		    int ww = 0;
		    int hh = 0;

		    try {
		    		        
		      // at this point we know that there is memory to fit this print request
		      if( imageMemory < tempMemory ) {
				r = 1.0;			
				System.out.println("AP:getCurrentPrintImageThatFitToMemory ratio = " + r);
				awtImage = getCurrentPrintImage(c);
		      }
		      else { // we need to create an image that fits the available memory
				r = Math.sqrt( (imageMemory * 1.0) / tempMemory);
				System.out.println("AP:getCurrentPrintImageThatFitToMemory Ratio = " + r);    
				ww = (int)(w / r);
		
				hh = (int)(h / r);		    
				System.out.println("AP:getCurrentPrintImageThatFitToMemory new size ww = " + ww + ", hh =" + hh);		    
		
				// fitToDimension changes the page's zoom to fit the reduced size and is not
				// restored afterwards.
				fitToDimension( new Dimension(ww, hh) );
				awtImage = getCurrentPrintImage(c);
		      }
	    
		      status = 0;
		    }
		    catch(Exception e) {
		    	
		      status = 1;
		      System.out.println("AP:getCurrentPrintImageThatFitToMemory Exception = " + e.getMessage());
		    }
		    catch(OutOfMemoryError e) {
		    	
		      status = 1;
		      Runtime.getRuntime().gc();
		      freeMemory = Runtime.getRuntime().freeMemory();
		      System.out.println("AP:getCurrentPrintImageThatFitToMemory OutOfMemoryError, free memory = " + freeMemory);
		      
		      // Any exception or memory error leaves the result null; only the memory error shows
		      // a message to the user.
		      Jvm.showOutOfMemoryError();
		    }
		    
			if(debug) {
			    System.out.println("AP:getCurrentPrintImageThatFitToMemory status=" + status);
			    System.out.println("AP:getCurrentPrintImageThatFitToMemory exit");
			} // end-if

		    return awtImage;
		}
	  
	  /** Returns the zoom level needed to print/save properly the AbstractPage object. 
	   * @return initial zoom needed to print/save properly the AbstractPage object
	   */
	  public int getInitialZoom() {
		  
		  return initialZoom;
	  }
	  
	  /** Sets the zoom level needed to print/save properly the AbstractPage object. 
	   * @param initialZoom the intial zoom level
	   */
	  public void setInitialZoom(int initialZoom) {
		  this.initialZoom = initialZoom;
	  }
	  
	  public void addAbstractPageToContentPanelForOffscreenImageGeneration() {
          
		  CVEventDispatcher.getInstance().generateAction( getAppletKey(), new AbstractPageEvent(this, this, 860) );
		  System.out.println("AP:addAbstractPageToContentPanelForOffscreenImageGeneration() ADD_ABSTRACT_PAGE event fired");
	  }
	  
	  public boolean hasPainted() {
		  return hasPainted;
	  }

	  public void setUserName(String userName) {
		  this.userName = userName;
	  }
	  
	  public String getUserName() {
		  return userName;
	  }

	  /** Sets VEO Mode flag*/
	  public void setVeoMode(boolean isVeoMode) {
		  this.isVeoMode = isVeoMode;
	  }
	  
	  /** Returns true if VEO Mode is set*/
	  public boolean isVeoMode() {
		  return isVeoMode;
	  }	  
	  
	  /** Sets the indicator if this abstract page does have incompleted elements */
	  public void setHasIncomletedContent(boolean hasIncompletedContent) {
		  this.hasIncompletedContent = hasIncompletedContent;
	  }
	  
	  /** Returns true if this abstract page does have incompleted elements */
	  public boolean hasIncompletedContent() {
		  return this.hasIncompletedContent;
	  }
	  
		/**
		 * Sets can annotate (true, false)
		 */
		public void setCanAnnotate(boolean canAnnotate) {
			this.canAnnotate = canAnnotate;
		}
		
		/**
		 * Returns can annotate (true, false)
		 */
		public boolean canAnnotate() {
			
			return canAnnotate;
		}		  
		
		/**
		 * Sets can email (true, false)
		 */
		public void setCanEmail(boolean canEmail) {
			this.canEmail = canEmail;
		}
		
		/**
		 * Returns can email (true, false)
		 */
		public boolean canEmail() {
			
			return canEmail;
		}		    
}
