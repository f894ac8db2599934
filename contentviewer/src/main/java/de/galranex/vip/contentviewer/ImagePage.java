/*
 * Shows one page as a raster image held in an ImagingKit and adds zoom, rotation, deskew,
 * despeckle, AFP resolution control and the toolbar Rules for such pages. Zoom is an integer
 * percent; fitToDimension, fitToWidth, fitToHeight, zoomIn, zoomOut and setZoomLevel all pass
 * through setZoom, which clamps, snaps near 100, dispatches a ZoomMessageEvent under this page's
 * applet key, installs a matching ZoomTransform on the page and annotation manager, and sets the
 * redraw mask. drawContent applies the rotation, derives clip rectangles through superclass
 * helpers and has the kit render into them.
 */
package de.galranex.vip.contentviewer;

import de.galranex.vip.contentviewer.annotation.DefaultTransform;
import de.galranex.vip.contentviewer.annotation.Transform;
import de.galranex.vip.contentviewer.annotation.ZoomTransform;
import de.galranex.vip.contentviewer.event.CVEventDispatcher;
import de.galranex.vip.contentviewer.event.VeoReloadEvent;
import de.galranex.vip.contentviewer.event.ZoomMessageEvent;
import de.galranex.vip.contentviewer.gui.imaging.ImagingKit;
import de.galranex.vip.contentviewer.gui.imaging.ImagingKitRenderingException;
import de.galranex.vip.contentviewer.gui.imaging.SnowbndKit;
import de.galranex.vip.contentviewer.gui.model.Rules;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.util.Vector;

public class ImagePage extends AbstractPage
{
	/**
	 * Resolution handed to the kit for AFP rendering; afpDpi200 and afpDpi300 change it.
	 */
	private int afpDpi = 300;
	
	/**
	 * Current zoom in percent, 100 meaning unscaled; zoom_inc sets the step of zoomInPrint and the
	 * width of the snap window in setZoom.
	 */
	int zoom = 100;
	int zoom_inc = 20;

	ImagingKit rasterImage = null;
	
	private boolean debug = false;

	/**
	 * @see de.galranex.vip.contentviewer.AbstractPage#getContentBounds()
	 */
    public Rectangle getContentBounds()
    {
        // Scales the kit's pixel size by the current transform; before an image is set a fixed 10
        // by 10 rectangle is returned.
        if( rasterImage != null)
        {
        	Dimension zoomSize = transform.multiply(new Dimension(rasterImage.getWidth(), rasterImage.getHeight()));
        	
        	Rectangle contentBounds = new Rectangle(zoomSize);
            
            return contentBounds;
        }
        return new Rectangle(0, 0, 10, 10);
    }

	/**
	 * The kit must be non-null, because its resolutions are read here; zoomWidth and zoomHeight
	 * start from the union bounds once image, transform and page are set.
	 */
	public ImagePage(ImagingKit rasterImage, Transform transform, int page, int appletKey) 
	{
		
		super(appletKey);

		this.rasterImage = rasterImage;
		this.transform = transform;
		setPage(page);

		Rectangle zoomBounds = getUnionBounds();
		zoomWidth = zoomBounds.width;
		zoomHeight = zoomBounds.height;
		
		sourceImgXResolution = rasterImage.getXResolution();
		sourceImgYResolution = rasterImage.getYResolution();
		
		addMouseListener(this);
		addMouseMotionListener(this);
		addKeyListener(this);

	}

	/**
	 * Leaves rasterImage null until setRasterImage; until then getContentBounds and
	 * getDefaultDimension use their fallbacks, while drawContent, getRules and despeckle need the
	 * kit.
	 */
	public ImagePage(Transform transform, int page, int appletKey) 
	{
		super(appletKey); 

		this.transform = transform;
		setPage(page);
		
    	addMouseListener(this); 
		addMouseMotionListener(this);
		addKeyListener(this);
	}


  public void setRasterImage(ImagingKit kit) 
  {
	rasterImage = kit;
	
	sourceImgXResolution = rasterImage.getXResolution();
	sourceImgYResolution = rasterImage.getYResolution();
	
	// Resolutions are written back only when nonzero; a NullPointerException from the kit is
	// caught so the bounds below are still computed.
	try
	{				
		if (sourceImgXResolution != 0) rasterImage.setXResolution(sourceImgXResolution);
		 
		if (sourceImgYResolution != 0) rasterImage.setYResolution(sourceImgYResolution);
	}
	catch (NullPointerException npe)
	{ 
		// resolution could not be set, keep going
	}
	
	Rectangle zoomBounds = getUnionBounds();
	zoomWidth = zoomBounds.width;
	zoomHeight = zoomBounds.height;
	
	// Read again so the fields match the kit after the write-back.
	sourceImgXResolution = rasterImage.getXResolution();
	sourceImgYResolution = rasterImage.getYResolution();

  }

  /**
   * no background is drawn for image pages
   * 
   */  
  public void drawBackground(Graphics g, Dimension viewport) 
  { 
  
  } 

  /**
   * draws image onto screen
   * 
   * @param g graphics, viewport dimension
   */    
  public void drawContent(Graphics g, Dimension viewport) 
  { 
		try 
		{
			// rotation is done here
			rasterImage.setDisplayAngle(this.rotation);

			// Each rectangle is derived from the one before, so these three calls must keep their
			// order.
			Rectangle unionClip = getUnionClip(viewport);
    		
    		Rectangle contentClip = getContentClip(unionClip);

    		rasterImage.setDisplayBounds( contentClip );

    		Rectangle contentDisplay = getContentDisplay(contentClip, viewport);

    		rasterImage.renderImage( (Graphics) g, contentDisplay);

			} 
		catch (ImagingKitRenderingException ikre) 
		{
			// A rendering failure is only logged, and the page paints without its image.
			System.out.println("ImagePage:drawContent() ImagingKitRenderingException = " + ikre.getMessage() );
		 }
  }

	public Dimension getDefaultDimension()
	{
		
		// Returns the unscaled image size in pixels; without a kit the component's current size is
		// returned.
		if(rasterImage == null) 
		{ 
			return getSize(); 
		}
		
		return new Dimension(rasterImage.getWidth(), rasterImage.getHeight());
	}
  
	/**
	 * @see de.galranex.vip.contentviewer.AbstractPage#preview(java.awt.Graphics)
	 */
	public void preview(Graphics g) { }

	public void setTransform(Transform transform)
	{   
		this.transform = transform;
		
		// Keeps zoom in step with the new transform: DefaultTransform gives 100, a ZoomTransform
		// of 1.5 gives 150, and other types leave zoom unchanged; unlike setZoom, no event is sent
		// and no redraw mask is set.
		if( transform instanceof DefaultTransform)
		{
			zoom = 100;
		} 
		else if (transform instanceof ZoomTransform)
		{
			zoom = (int)(((ZoomTransform)transform).getZoom() * 100.0);
		}  
    
		if(annotationManager != null)
			annotationManager.setTransform(transform);
	}
	
	
	public void fitToDimension(Dimension viewport)
	{ 
		Dimension size = viewport;
		Dimension dim = getDefaultDimension();
		// Fits the whole page: a viewport of 800 by 600 and an image of 1600 by 2400 give 50 and
		// 25, and the smaller, 25, is used; scrollbars are not deducted here.
		int widthZoom = ( (int) (( size.width*100.0) / dim.width)); 
		int heightZoom = ((int) ((size.height*100.0) / dim.height)); 
		int zoomLevel = 0;
		
		if(widthZoom < heightZoom) 
		{
			zoomLevel = widthZoom;
		}  
		else
		{
			zoomLevel = heightZoom;
		} 
		setZoom ( zoomLevel );
	}
	
	
	public void fitToWidth(Dimension viewport)
	{ 
		Dimension size = viewport;
		Dimension dim = getDefaultDimension();
		
		// leave room for the vertical scrollbar
		if(verticalScrollbar !=  null) 
		{
			// size is the caller's own Dimension, so this subtraction also changes the viewport
			// object passed in.
			size.width -= verticalScrollbar.getSize().width;
		} 
		else
		{ 
			size.width -= 15;
		}
		// E.g. a viewport 815 wide with no scrollbar leaves 800; an image 1600 wide then gives 50
		// percent.
		int widthZoom = ( (int) (( size.width*100.0) / dim.width)); 
		int zoomLevel = widthZoom;
		
		setZoom ( zoomLevel );
	}
  
  /**
   * zoom percentage = (viewport width / default width) * 100
   */
  public void fitToWidth()
  {
    Dimension size = getViewPort();   
    Dimension dim = getDefaultDimension();
 
    if( verticalScrollbar != null) 
    {
      size.width -= verticalScrollbar.getSize().width;   
    }
    else
    {
      // 15 pixels are reserved when no scrollbar component exists.
      size.width -= 15;
    }

    int widthZoom = ( (int) (( size.width*100.0) / dim.width)); 
    int zoomLevel = widthZoom; 
    
    setZoom( zoomLevel );
  }
    
  public void fitToHeight()
  {
    Dimension size = getViewPort();   
    Dimension dim = getDefaultDimension();
    
    if(horizontalScrollbar != null) 
    {
      size.height -= horizontalScrollbar.getSize().height;   
    }
    else
    {
      size.height -= 15;
    }
 
    // E.g. a height of 615 without a horizontal scrollbar leaves 600; an image 1200 high then
    // gives 50 percent.
    int heightZoom = ( (int) ((size.height*100.0) / dim.height));
    int zoomLevel = heightZoom;
    setZoom ( zoomLevel );
    
  } 
    
  protected Transform fitToPrint()
  {  
    // Returns the transform in effect before the switch to DefaultTransform, which sets zoom to
    // 100, so the caller can restore it.
    Transform tempTransform = getTransform();
    setTransform( new DefaultTransform() );
  
    return tempTransform;
  }
  
	protected void zoomInPrint()
	{
		System.out.println("ImagePage:zoomInPrint zoom before = " + zoom);
		
		// Lowers zoom by zoom_inc with a floor of 20, e.g. 100 becomes 80 and 30 becomes 20;
		// because it goes through setTransform, no clamping, snapping or zoom event applies.
		int zoomLevel = zoom - zoom_inc;
		if(zoomLevel < 20)
		{
			zoomLevel = 20;
		}
		
		System.out.println("ImagePage:zoomInPrint zoom after = " + zoomLevel);
		
		setTransform(new ZoomTransform(zoomLevel));
		
	}

  
	public void zoomIn()
	{
		// Doubling relies on the clamp in setZoom, e.g. 600 becomes 1200 and is cut to 1000.
		int zoomLevel = 2*zoom;
		setZoomLevel( zoomLevel );

	}

	public void zoomOut()
	{ 
		// Integer halving rounds down, e.g. 25 becomes 12; from 1 it reaches 0, which setZoom
		// raises back to 1.
		int zoomLevel = zoom / 2 ;
		setZoomLevel( zoomLevel );

	}
  
	public void zoomReset()
	{
		setZoomLevel(100);
	}

  
	public void rotateRight() 
	{ 
		// Adding 90 modulo 360 cycles through 0, 90, 180 and 270.
		rotation = (rotation + 90) % 360;
		
		if(annotationManager != null) {
			 annotationManager.rotateRight();
		}
		
		maskRedrawFlag( 15 );
		
		repaint(); 
		
	}
	
	public void rotateLeft()
	{ 
	  // Adding 270 instead of subtracting 90 keeps the value non-negative, e.g. 0 becomes 270.
	  rotation = (rotation + 270) % 360;

		if(annotationManager != null) {
			annotationManager.rotateLeft();
		}
		
		maskRedrawFlag( 15 );
		
		repaint(); 
		
	} 
	
	public void setRotationAny(int rotation){
		// Rotates the kit's image itself rather than the rotation field used by drawContent; the
		// parameter hides that field.
		if(rasterImage!=null) rasterImage.rotateImage(rotation);
		//Attach annotations also
		if(annotationManager != null) {
			annotationManager.setRotation(rotation);
		}
		maskRedrawFlag( 15 );
		repaint();  
	}
	

	public void deskew() { 

		if(rasterImage != null) {

			int default_MAXSKEW = 15;

			// The kit looks for skew between -15 and 15, and the angle it finds goes to the
			// annotation manager multiplied by 100; no repaint is requested here.
			int deskewAngle = rasterImage.deskew( -1 * default_MAXSKEW, default_MAXSKEW);

			if(annotationManager != null) {

				annotationManager.setDescew(deskewAngle*100);

			}

			maskRedrawFlag(15);

		}

	} 
	
  
	public boolean isZoomInAvailable()
	{   
		boolean result = true;
		
		// The limits 1000 here and 1 below match the range setZoom clamps to.
		if(zoom >= 1000)
			result = false;

		return result;
	}
  
	public boolean isZoomOutAvailable()
	{   
		boolean result = true;
		if(zoom <= 1)
			result = false;

		return result;
	}
	
	private void setZoom(int zoomLevel)
	{   
		zoom = zoomLevel;
		// clamp zoom to 1..1000
		if(zoom < 1)
		{
			zoom = 1;
		} else if(zoom > 1000)
		{
			zoom = 1000;
		}
    
		// snap to 100 when close to it
		if( (zoom > (100 - zoom_inc/2)) && (zoom < (100 + zoom_inc/2)) )
			zoom = 100;
    
		// Listeners receive the final zoom as a string, e.g. "100" after 95 is snapped.
		ZoomMessageEvent zoomMessageEvent = new ZoomMessageEvent(this,zoom+"");
		CVEventDispatcher.getInstance().generateAction( getAppletKey(),zoomMessageEvent);
	    transform = new ZoomTransform(zoom); 
		
		//SET TRANSFORM IN ANNOTATION MANAGER
		if(annotationManager != null)
		{
			annotationManager.setTransform(transform);
		}
    
		//NEEDED as RePaint is going to be called subsequently
		maskRedrawFlag( 15 );
	}
	
    public void setZoomLevel(int zoomLevel)
	{
		setZoom( zoomLevel );
	  
		repaint();   
	}  

	public void setZoomLevel( int zoomLevel, boolean isRepaint)
	{
		setZoom( zoomLevel );
	  
		// With isRepaint false, only the zoom state and redraw mask change, and painting waits for
		// a later repaint.
		if(isRepaint)
			repaint();

	} 

	public int getZoom()
	{
			return zoom;
	}
  
	public void zoom25()
	{
		setZoomLevel( 25 ); 
	}
	
	public void zoom50()
	{   
		setZoomLevel( 50 ); 
	}
	
	public void zoom100()
	{   
		zoomReset();
	}
	
	public void zoom200()
	{ 
		setZoomLevel( 200 ); 
	}
	
	public void zoom500()
	{   
		setZoomLevel( 500 ); 
	}

	public  Rules getRules()
	{
		// Starts from the superclass rules and overrides them for image pages.
		Rules rules = super.getRules();
						
		boolean canPrint = canPrint();
		canPrint = true;
		rules.setPrintable(canPrint);

		//save as text
		rules.setSaveAsText(false);

		// In Veo mode, TIFF saving and email follow the printable flag, which is true at this
		// point.
		if ( isVeoMode() ) 
		{
			System.out.println("ImagePage:getRules() COEX VEO MODE CASE");

			rules.setSaveAsTiff( canPrint );
			rules.setEmailable( canPrint );

		} else
		{

			System.out.println("ImagePage:getRules() LAGUNA CASE");

			//save as tiff
			rules.setSaveAsTiff(false);

			//messaging
			rules.setEmailable(false);
			// Outside Veo mode, TIFF saving is off, email follows canEmail, and annotation support
			// is switched on with annotations shown.
			if (canEmail()) {
				rules.setEmailable(true);

			}

			annotationSupport = true;
			rules.setShowAnnotationsChecked(true);
		}


		if(hasAnnotationSupport())
		{
			if(annotationManager != null)
			{
				// A locked page shows its annotations but offers no control to change them.
				if ( isPageLockedForAnnotations() ) // All annotation related
				{

					rules.setShowAnnotationsEnabled( false ); // Off
					rules.setShowAnnotationsChecked( true ); // On
					rules.setAnnotatable( false );
					rules.setAnnotatableRotated( false );
					rules.setAnnotationDeletable( false );
					rules.setAnnotationSavable(false);
					rules.setPageNoteAvailable( false );


				} else
				{
					boolean annotatable = false;
					boolean annotatableRotated = false;
					int rotation = annotationManager.getRotation();
					annotationManager.getRotationHistory();

					annotatable = true;

					// annotatableRotated is true only while the annotation manager reports
					// rotation 0.
					if ( rotation == 0 ) 
					{
						annotatableRotated = true;
					} else
					{
						annotatableRotated = false;
					}

					rules.setAnnotatableRotated( annotatableRotated );

					if (debug) {
						System.out.println("ImagePage:getRules() rotation = " + rotation + ", annotatableRotated = " + annotatableRotated);
					}

					rules.setAnnotatable( annotatable );

					boolean deletable = annotationManager.isAnnotationDeletable();

					rules.setAnnotationDeletable(deletable); 
					// The show-annotations control is enabled only when at least one annotation
					// exists; page notes follow a non-empty journal, and saving follows the
					// manager's dirty flag.
					boolean showAnnotationsEnabled = annotationManager.getAnnotationCount() > 0;

					rules.setShowAnnotationsEnabled(showAnnotationsEnabled);
				
					Vector vecTemp = annotationManager.getJournalNotes();

					if(vecTemp.size() > 0)
					{
						rules.setPageNoteAvailable(true);
					}else
					{
						rules.setPageNoteAvailable(false);

					}
					
					rules.setAnnotationSavable(annotationManager.getDirty());
				}
			}
			
			// Bookmarks are reported only inside the annotation-support branch; no manager or a
			// count of zero gives false.
			if(bookmarkManager != null)
			{
				int count = bookmarkManager.getBookmarkCount();
				if(count > 0)
				{
					rules.setBookmarksPresent(true);
				}else
				{ 
					rules.setBookmarksPresent(false);
				}  
			}else
			{
				rules.setBookmarksPresent(false);
			}
		} else
		{
			// In this branch hasAnnotationSupport is false, so every annotation rule is set to
			// false.
			rules.setShowAnnotationsEnabled(hasAnnotationSupport());
			rules.setShowAnnotationsChecked(hasAnnotationSupport());
			rules.setAnnotatable(hasAnnotationSupport());
			rules.setAnnotationDeletable(hasAnnotationSupport());
			rules.setAnnotationSavable(hasAnnotationSupport()); 
			rules.setPageNoteAvailable(hasAnnotationSupport());

		}

		// Runs last, so outside Veo mode a missing annotate permission overrides every annotation
		// rule set above.
		if ( ! (isVeoMode()) && ! ( canAnnotate() ) )
		{
			rules.setShowAnnotationsEnabled(false);
			rules.setShowAnnotationsChecked(true);
			rules.setAnnotatable(false);
			rules.setAnnotatableRotated(false);
			rules.setAnnotationDeletable(false);
			rules.setAnnotationSavable(false);
			rules.setPageNoteAvailable(false);
		}

		// Deskew and Despeckle are only enabled for 1 bit images
		int one_bit_value = 1;

		// rasterImage must be set here; only 1 bit per pixel enables deskew and despeckle.
		boolean is_one_bit_image = rasterImage.getBitsPerPixel() == one_bit_value;
		rules.setDeskewEnabled(is_one_bit_image);
		rules.setDespeckleEnabled(is_one_bit_image);         

		return rules;
	}

	public boolean isZoomAvailable(int zoomLevel)
	{
		boolean yes = true;
		// Accepts the same 1 to 1000 range that setZoom clamps to.
		if(zoomLevel < 1 || zoomLevel > 1000)
			yes = false;
 
		return yes;
	}

	public void despeckle() {
		int default_despeckle = 30;
		// Passes the fixed value 30 to the kit; no redraw mask is set and no repaint is requested
		// here.
		rasterImage.removeMonoNoise( default_despeckle );

	}

	/* renders AFP at 200 dpi */
	public void afpDpi200() {

		// afpDpi is stored even without a kit; the kit must be a SnowbndKit or the cast throws
		// ClassCastException, and a VeoReloadEvent for this page is then dispatched under its
		// applet key.
		this.afpDpi = 200;
		if (rasterImage != null) {
			((SnowbndKit) rasterImage).setDpiForAFP(afpDpi);
			 System.out.println(
			"ImagePage:afpDpi200() set AFP dpi = " + afpDpi);

			VeoReloadEvent veoReloadEvent = new VeoReloadEvent(this, this, false);
			CVEventDispatcher.getInstance().generateAction(getAppletKey(), veoReloadEvent);
		}
	}
	public void afpDpi300() {

		// Same steps as afpDpi200, with 300.
		this.afpDpi = 300;
		if (rasterImage != null) {
			((SnowbndKit) rasterImage).setDpiForAFP(afpDpi);
			 System.out.println(
			"ImagePage:afpDpi300() set AFP dpi = " + afpDpi);

			VeoReloadEvent veoReloadEvent = new VeoReloadEvent(this, this, false);
			CVEventDispatcher.getInstance().generateAction(getAppletKey(), veoReloadEvent);
		}
	}
	public int getAfpDpi() {
		return afpDpi;
	}
	public void setAfpDpi(int afpDpi) {
		// Stores the value only; the kit keeps its setting and no reload event is sent.
		this.afpDpi = afpDpi;
	}

	protected void finalize()
	{ 
		super.finalize();
		offscreenSize = null;
		offscreenImage = null;
		rubberStampTemplateManager = null;
		transform = null;
		annotationManager = null;
		newAnnotation = null;
		horizontalScrollbar = null;
		verticalScrollbar = null;
		annotationVisibility = true;
		cObjId = null;
		// The kit is destroyed before its reference is cleared, so rasterImage must be non-null
		// here.
		rasterImage.destroy();
		rasterImage = null;
	}

}
