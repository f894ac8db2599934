/*
 * Keeps the annotations of one displayed page in a list and handles their whole life: adding,
 * painting in three display layers, printing, selecting, dragging to move or resize, deleting and
 * collecting save wrappers. Page coordinates reach the annotations through the shared Transform
 * and the rotation state (quarter turns, descew and a history of rotations), which
 * transform(Rectangle) combines to map the clip into annotation space. The mouse handlers share
 * the selection, offsetPoint and the moving, resizing and interacting flags: mouseMoved picks a
 * cursor, mousePressed reads that cursor to choose move or resize, mouseDragged applies the change
 * and mouseReleased clears the flags. Deleted annotations that already carry a veo id stay in the
 * list as DeletedAnnotation entries until getDeletedAnnotation hands them out one by one.
 */
package de.galranex.vip.contentviewer.annotation;

import de.galranex.vip.contentviewer.event.CVEventDispatcher;
import de.galranex.vip.contentviewer.event.UIEvent;
import de.galranex.vip.contentviewer.manager.wrapper.AbstractAnnotationWrapper;
import de.galranex.vip.contentviewer.util.GraphicToolkit;
import de.galranex.vip.contentviewer.util.PointDouble;
import de.galranex.vip.contentviewer.util.PointMatrix;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.PopupMenu;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.util.Enumeration;
import java.util.EventObject;
import java.util.Vector;

/**
 * Passed as the handler to each annotation's getPopupMenu; the EventObject methods such as delete,
 * cancel and permanent act on the current selection, not on the event source.
 */
public class AnnotationManager implements MenuActionHandler {

	/**
	 * Shared by reference with every annotation through setTransform and initialize, and used by
	 * transform(Rectangle) to scale clip corners.
	 */
	protected Transform transform = null;
	/**
	 * Default colour per annotation id, read by initialize; an id at or beyond the array length
	 * gets no default colour.
	 */
	protected Color[] colorPalette = {Color.black, Color.yellow, Color.yellow, Color.blue, Color.orange, Color.black};
	/**
	 * Annotations of this page in insertion order. The order matters because select keeps the last
	 * hit in a layer and selectNextAnnotation cycles by index; after delete the list may also hold
	 * DeletedAnnotation entries.
	 */
	protected Vector annotationList = new Vector();
	/**
	 * Set by mousePressed for a move cursor, or by addAnnotation for a point annotation;
	 * mouseDragged moves only while interacting is also true.
	 */
	protected boolean moving = false;
	/**
	 * Set for any resize cursor, or by addAnnotation for a non-point annotation; mouseDragged
	 * checks it before moving, so resizing wins if both are set.
	 */
	protected boolean resizing = false;
	/**
	 * Set by a press on the annotation that was already selected, or right after addAnnotation;
	 * mouseDragged does nothing without it, and mouseReleased and delete clear it.
	 */
	protected boolean interacting = false;
	protected Container container = null;
	/**
	 * Quarter-turn rotation in hundredths of a degree, so 9000 is 90 degrees; changed only by
	 * rotateRight and rotateLeft.
	 */
	protected int rotationNinety = 0;
	/**
	 * Accumulated descew angle in the same hundredths of a degree, added to by setDescew.
	 */
	protected int rotationDescew = 0;
	/**
	 * Every angle passed to setRotation, in call order. It is null until the first call; once set,
	 * addAnnotation(AbstractAnnotation) refuses annotations and mousePressed uses rotated bounds.
	 */
	protected int[] rotationHistory = null;
	/**
	 * Visible part of the page; null means the whole original dimension, see getClip.
	 */
	protected Rectangle clip = null;
	/**
	 * Rotation matrix rebuilt by setMatrix; the transform(PointDouble, ...) helpers always use the
	 * angle that was set last.
	 */
	protected PointMatrix matrix;
	/**
	 * Untransformed page size, copied in setDimension and handed to every annotation.
	 */
	protected Dimension originalDimension;
	/**
	 * Current selection or null. It is previewed on selection changes and cleared by paint
	 * whenever the page is rotated.
	 */
	protected AbstractAnnotation selected;
	/**
	 * Result of GraphicToolkit.calculateOffset for the last press on a move or resize cursor,
	 * otherwise a zero point; passed to containComponent while dragging.
	 */
	protected Point offsetPoint;
	/**
	 * When true, permanent or restricted annotations may still be deleted, and unlocked ones get
	 * edit cursors in mouseMoved.
	 */
	protected boolean canCriticallyAnnotate = false;
	/**
	 * Passed to CVEventDispatcher with every UIEvent and to each DeletedAnnotation created here.
	 */
	private int appletKey = 0;
	/**
	 * PageNote objects added by addJournalNote; kept apart from annotationList and joined in only
	 * by the dirty check and the save methods.
	 */
	private Vector journalNotes = new Vector();
	/**
	 * Set by setSrcImageResolution; only the y value is handed to annotations when printing.
	 */
	private int sourceImageXResolution = 0;
	private int sourceImageYResolution = 0;
	/**
	 * Filled in as the author of annotations with a blank author by
	 * getAllAnnotationsSetUnDirtySetAuthor.
	 */
	private String userName = null;
	private boolean debug = false;

	/**
	 * This constructor and the next leave transform, dimension and container null, so
	 * setDimension, setTransform and setContainer must run before painting, transforming or any
	 * mouse handling.
	 */
	public AnnotationManager(int inAppletKey){
		appletKey = inAppletKey;
	}
	public AnnotationManager(int inAppletKey, String u){
		appletKey = inAppletKey;
		userName = u;
	}

	/**
	 * The container stays null here; setContainer must be called before any method that sets
	 * cursors, adds popups or repaints.
	 */
	public AnnotationManager(Dimension dimension, Transform trans, int inKey){
		setDimension(dimension);
		setTransform(trans);
		appletKey = inKey;
	}
	public AnnotationManager(Container container, Dimension dimension, Transform trans, int inKey){
		this.container = container;
		setDimension(dimension);
		setTransform(trans);
		appletKey = inKey;
	}

	/**
	 * Gives a new annotation the default colour for its id, the original dimension and the shared
	 * transform; a null palette entry or an out-of-range id leaves its own colour unchanged.
	 */
	public void initialize(AbstractAnnotation annotation){
		Color color = getDefaultColor(annotation.getId());
		if(color != null){
			annotation.setColor(color);
		}
		annotation.setDimension(originalDimension);
		annotation.setTransform(transform);
	}

	/**
	 * add the loaded annotation to the annotation manager container
	 */
	public boolean addAnnotation(AbstractAnnotation annotation){
		boolean isAnnotationAdded = false;
		// Loaded annotations are accepted only on an unrotated page with no rotation history;
		// otherwise false is returned and the annotation is not kept.
		if(rotationNinety == 0 && rotationHistory == null && rotationDescew == 0) {
		 // Unlike initialize, no default colour is applied, so a loaded annotation keeps its
		 // stored colour.
		 annotation.setDimension(originalDimension);
		 annotation.setTransform(transform);
		 annotationList.addElement(annotation);
			isAnnotationAdded = true;
		}
				if (debug)
					System.out.println("AnnotationManager:addAnnotation() ann added");
		return isAnnotationAdded;
	}

	/**
	 * add a new annotation to the annotation container
	 */
	public boolean addAnnotation(AbstractAnnotation annotation, Point annotationToClipPoint, Graphics g){
		boolean isAnnotationAdded = false;
			if (debug)
				System.out.println("AnnotationManager:addAnnotation(,,)");
		// Both branches differ only in placement: an unrotated page uses move, a rotated one
		// moveRotated with the total rotation. Both then start an interactive drag on the new
		// annotation.
		if(getRotation() == 0){
			initialize(annotation);
			/**
			 * convert the clip offset point relative to the current page rotation
			 * and convert to the annotation offset point
			 */
			Rectangle bounds = transform(getClip());
			// The click point is relative to the clip, so adding the transformed clip origin gives
			// the page-space position; e.g. a clip at (100,50) and a click at (10,20) place the
			// annotation at (110,70).
			annotation.move(new Point((bounds.x + annotationToClipPoint.x), (bounds.y + annotationToClipPoint.y)));
			annotationList.addElement(annotation);
			// The old selection is kept so it can be previewed again along with the new one.
			AbstractAnnotation temp = selected;
			selected = annotation;
			// Interacting is set at once, so the next mouseDragged resizes or moves the new
			// annotation without a second press.
			interacting = true;
			offsetPoint = new Point();
			// Point annotations only move; all others start resizing from the lower-right corner,
			// matching the SE cursor that mouseDragged reads back from the container.
			if(annotation instanceof AbstractPointAnnotation){
				moving = true;
				container.setCursor(Cursor.getPredefinedCursor(Cursor.MOVE_CURSOR));
			}else{
				resizing = true;
				container.setCursor(Cursor.getPredefinedCursor(Cursor.SE_RESIZE_CURSOR));
			}
			// Previews draw in page space, so the graphics origin is shifted by the clip origin
			// and shifted back afterwards; without the restore, later drawing on g would be
			// offset.
			g.translate(-bounds.x, - bounds.y);
			if(temp != null){
				temp.preview(g);
			}
			selected.preview(g);
			g.translate(bounds.x, bounds.y);
			isAnnotationAdded = true;
			// Listeners are told through a UIEvent that the selection has changed.
			CVEventDispatcher.getInstance().generateAction(getAppletKey(), new UIEvent(this));
		}
		else {
			initialize(annotation);
			/**
			 * convert the clip offset point relative to the current page rotation
			 * and convert to the annotation offset point
			 */
			Rectangle bounds = transform(getClip());
			if (debug) {
				System.out.println("AnnotationManager:addAnnotation(,,) clip bounds x,y,w,h = " + bounds.x + "," + bounds.y + "," + bounds.width + "," + bounds.height);
				System.out.println("AnnotationManager:addAnnotation(,,) annotationToClipPoint x,y = " + annotationToClipPoint.x + "," + annotationToClipPoint.y);
				System.out.println("AnnotationManager:addAnnotation(,,) point to move x,y = " + (bounds.x + annotationToClipPoint.x) + "," + (bounds.y + annotationToClipPoint.y));
				System.out.println("AnnotationManager:addAnnotation(,,) rotation = " + getRotation());
			}
		// The total rotation lets the annotation place itself on the rotated page; the rest of
		// this branch repeats the unrotated one.
		annotation.moveRotated(new Point((bounds.x + annotationToClipPoint.x), (bounds.y + annotationToClipPoint.y)), getRotation()); 
			annotationList.addElement(annotation);
			AbstractAnnotation temp = selected;
			selected = annotation;
			interacting = true;
			offsetPoint = new Point();
			if(annotation instanceof AbstractPointAnnotation){
				moving = true;
				container.setCursor(Cursor.getPredefinedCursor(Cursor.MOVE_CURSOR));
			} else {
				resizing = true;
				container.setCursor(Cursor.getPredefinedCursor(Cursor.SE_RESIZE_CURSOR));
			}
			g.translate(-bounds.x, - bounds.y);
			if(temp != null){
				temp.preview(g);
			}
			selected.preview(g);
			g.translate(bounds.x, bounds.y);
			isAnnotationAdded = true;
			CVEventDispatcher.getInstance().generateAction(getAppletKey(), new UIEvent(this));
		}

			if (debug)
				System.out.println("AnnotationManager:addAnnotation(,,) ann added");

		return isAnnotationAdded;
	}
	public void setDimension(Dimension dimension){
		// A copy is stored so later changes to the caller's Dimension have no effect here, and
		// that one copy is shared with every annotation.
		originalDimension = new Dimension(dimension);
		Enumeration enu = annotationList.elements();
		while(enu.hasMoreElements()){
			Annotation annotation = (Annotation)enu.nextElement();
			annotation.setDimension(originalDimension);
		}
	}

	public int[] getRotationHistory(){
		return rotationHistory;
	}

	/**
	 * Descew adds up over calls; e.g. calls with 150 and then -50 leave 100. Every annotation then
	 * gets the new total from getRotation.
	 */
	public void setDescew(int rotation){
		rotationDescew += rotation;
		Enumeration enu = annotationList.elements();
		while(enu.hasMoreElements()){
			Annotation annotation = (Annotation)enu.nextElement();
			annotation.setRotation(getRotation());
		}
	}
	/**
	 * The history grows by one element per call, copying the old array; calls with 9000 and then
	 * 4500 give {9000, 4500}.
	 */
	public void setRotation(int rotation){

		if(rotationHistory == null){
			rotationHistory = new int[1];
			rotationHistory[0] = rotation;
		}
		else {
			int[] temp = rotationHistory;
			rotationHistory = new int[temp.length + 1];
			int i;
			for(i = 0; i < temp.length; i++){
				rotationHistory[i] = temp[i];
			}
			rotationHistory[i] = rotation;
		}
		Enumeration enu = annotationList.elements();
		while(enu.hasMoreElements()){
			Annotation annotation = (Annotation)enu.nextElement();
			annotation.setRotation(getRotation());
		}
	}
	public void rotateRight(){
		// Adds a quarter turn and wraps; e.g. 27000 + 9000 = 36000 becomes 0.
		rotationNinety = (rotationNinety + 9000) % 36000;
		Enumeration enu = annotationList.elements();
		while(enu.hasMoreElements()){
			Annotation annotation = (Annotation)enu.nextElement();
			annotation.setRotation(getRotation());
		}
	}
	public void rotateLeft(){
		// Java's remainder keeps the sign, so from 0 this gives -9000 rather than 27000; the 90
		// and 270 degree checks in mouseDragged accept both signs.
		rotationNinety = (rotationNinety - 9000) % 36000;
 		Enumeration enu = annotationList.elements();
		while(enu.hasMoreElements()){
			Annotation annotation = (Annotation)enu.nextElement();
			annotation.setRotation(getRotation());
		}
	}
	public int getRotation(){
		// Sums the quarter turns, descew and every history entry, then wraps with the signed
		// remainder; e.g. 27000 plus a history of {18000} is 45000, which gives 9000.
		int temp = rotationNinety + rotationDescew;
		if(rotationHistory != null){
			for(int i = 0; i < rotationHistory.length; i++){
				temp = temp + rotationHistory[i];
			}
		}
		temp = temp % 36000;
		return temp;
	}
	public void setTransform(Transform trans){
		// Replaces the transform in the manager and in every annotation.
		transform = trans;
		Enumeration enu = annotationList.elements();
		while(enu.hasMoreElements()){
			Annotation annotation = (Annotation)enu.nextElement();
			annotation.setTransform(trans);
		}
	}
	public Transform getTransform(){
		return transform;
	}
	public void setClip(Rectangle rect){
		clip = new Rectangle(rect);
	}
	/**
	 * Always returns a new Rectangle that callers may change; without a clip it spans (0,0) and
	 * the original size, which needs setDimension to have run.
	 */
	public Rectangle getClip(){
		Rectangle theClip;
		if(clip != null){
			theClip = new Rectangle(clip);
		}else{
			theClip = new Rectangle(0,0, originalDimension.width, originalDimension.height);
		}
		return theClip;
	}
	public void setDefaultColor(int id, Color color){
		// Ids past the end of the palette are ignored.
		if(colorPalette.length <= id) return;
		colorPalette[id] = color;
	}
	public Color getDefaultColor(int id){
		if(colorPalette.length <= id) return null;
		return colorPalette[id];
	}
	public void paint(Graphics g){
		// The clip is mapped into transformed page space and the graphics origin shifted, so
		// annotations draw at their own coordinates.
		Rectangle bounds = getClip();
		bounds = transform(bounds);
		g.translate(-bounds.x, -bounds.y);
		if (debug) {
			System.out.println("AnnotationManager:paint()  rotation = " + getRotation() + ", clip bounds = " + bounds.toString());
		}
		// Three passes draw layers 0, 1 and 2 in turn, so higher layers paint over lower ones; an
		// annotation with any other layer value is never painted.
		for(int i = 0; i <= 2; i++){
			Enumeration enu = annotationList.elements();
			while(enu.hasMoreElements()){
				AbstractAnnotation annotation = (AbstractAnnotation)enu.nextElement();
			if(debug){

			}
				if(annotation.getDisplayLayer() == i){
					// Only annotations crossing the visible clip are painted.
					if(annotation.intersects(bounds)){
						if(debug){
							System.out.println("AnnotationManager:paint() CALL ANNOTATION PAINT");
						}
						annotation.paint(g);
					}
				}
			}
		}
		// On a rotated page the selection is dropped on each paint.
		if(getRotation() != 0){
			selected = null;
		}
		g.translate(bounds.x, bounds.y);

    //request garbage collection when free memory is low
    int memKB = (int)(Runtime.getRuntime().freeMemory()/1000L);
				if(debug)
					System.out.println("AnnotationManager:paint()free memory = " + memKB + " Kb");
	    // freeMemory divided by 1000 gives roughly kilobytes, so a collection is requested once
	    // less than about 20 MB is free.
	    if (memKB < 20000){
		    System.gc();
	    }
	}
  /** Print an image excluding UI Elements
	*/
	public void print(Graphics g){

		// Same layered walk as paint, but hidden annotations are skipped, print is called instead
		// of paint and the selection is left alone.
		Rectangle bounds = getClip();
		bounds = transform(bounds);
		g.translate(-bounds.x, -bounds.y);
		for(int i = 0; i <= 2; i++){
			Enumeration enu = annotationList.elements();
			while(enu.hasMoreElements()){
				AbstractAnnotation annotation = (AbstractAnnotation)enu.nextElement();
				if(annotation.getDisplayLayer() == i){
					if(annotation.intersects(bounds) && annotation.getVisible() == true){
						// Each annotation is handed the source y resolution before print is
						// called; the x resolution is never passed.
						annotation.imageResolution = sourceImageYResolution;
						annotation.print(g);
					}
				}
			}
		}
		g.translate(bounds.x, bounds.y);

	}//end print
	/** Print the annotations chosen by whatToPrint:
	* 0 all, 1 only highlights, 2 everything but highlights
	*/
	public void print(Graphics g, int whatToPrint){
		if(debug){
			System.out.println("AnnotationManager:print() whatToPrint = "+whatToPrint);
		}
		Rectangle bounds = getClip();
		bounds = transform(bounds);
		g.translate(-bounds.x, -bounds.y);
		for(int i = 0; i <= 2; i++){
			Enumeration enu = annotationList.elements();
			while(enu.hasMoreElements()){
				AbstractAnnotation annotation = (AbstractAnnotation)enu.nextElement();
				if(annotation.getDisplayLayer() == i){
					if(annotation.intersects(bounds) && annotation.getVisible() == true){
					annotation.imageResolution = sourceImageYResolution;
						// A whatToPrint of 0 passes both branches, 1 only highlights and 2 only
						// the rest; any other value prints nothing.
						if( (annotation instanceof Highlight) && (whatToPrint == 0 || whatToPrint == 1) ){
							if(debug){
								System.out.println("AnnotationManager:print() found highlight");
							}
							annotation.print(g);
						}else if( !(annotation instanceof Highlight)  && (whatToPrint == 0 || whatToPrint == 2)){
							if(debug){
								System.out.println("AnnotationManager:print() found non-highlight annotation");
							}
							annotation.print(g);
						}
					}
				}
			}
		}//end for(int...)
		g.translate(bounds.x, bounds.y);

	}//end print

	public void preview(Graphics g){
		// Draws the visible selection only on an unrotated page, with the same shifted origin as
		// paint.
		if (getRotation() == 0){
			if(selected != null){
				if(selected.getVisible() == true){
					Rectangle bounds = getClip();
					bounds = transform(bounds);
			 		g.translate(-bounds.x, -bounds.y);
	 				selected.preview(g);
		 			g.translate(bounds.x, bounds.y);
				}
			}
		}
	}
	/**
	 * The current selection is kept while the point still falls inside it, so a press on
	 * overlapping annotations doesn't switch away from it.
	 */
	protected AbstractAnnotation select(Point point){
		AbstractAnnotation annotation = null, currentAnnotation = null;
		if(point != null){
			if(selected != null && selected.getVisible() == true && selected.contains(point)){
				annotation = selected;
			}else{
				// Otherwise layers 0 to 2 are walked in list order and the last hit is kept, so
				// the visible annotation drawn on top wins, as in paint. A null point or no hit
				// returns null.
				for(int i = 0; i <= 2; i++){
					Enumeration en = annotationList.elements();
					while(en.hasMoreElements()){
						currentAnnotation = (AbstractAnnotation)en.nextElement();
						if(currentAnnotation.getDisplayLayer() == i && currentAnnotation.getVisible() == true){
							if(currentAnnotation.contains(point)){
								annotation = currentAnnotation;
							}
						}
					}
				}
			}
		}
		return annotation;
	}
	public void mouseDragged(MouseEvent event, Point annotationToClipPoint, Graphics g, Rectangle interactionBounds){
        if(debug) { 
			System.out.println("AnnotationManager:mouseDragged()");
      }
		if(selected != null && selected.getVisible() == true){
			if(interacting){
				/**
				 * convert the clip offset point relative to the current page rotation
				 * and convert to the annotation offset point
				 */
				Rectangle clipBounds = transform(getClip());
				if(debug){
					System.out.println("AnnotationManager:mouseDragged() clipBounds x,y,w,h = "
					+clipBounds.x+","+clipBounds.y
					+","+clipBounds.width+","+clipBounds.height);
				}
				// Page-space position of the mouse: the clip-relative point plus the transformed
				// clip origin.
				Point point = new Point(annotationToClipPoint);
				point.translate(clipBounds.x, clipBounds.y);

				Rectangle previewBounds = null;
				// On a rotated page the rotated bounds are used, so the limits are checked in
				// screen orientation.
				if(getRotation() == 0){
		 			previewBounds = selected.getBounds();
				}else {
					previewBounds = selected.getRotatedBounds();
				}
				if (debug) {
					System.out.println("AnnotationManager:mouseDragged()"
						+" previewBounds x,y,w,h = "
						+previewBounds.x+","+previewBounds.y+","
						+previewBounds.width+","+previewBounds.height);
				}
				/**
				* keep the location before resizing so that a rotated
				* annotation can be corrected afterwards
				*/
				int oldRotatedX = previewBounds.x;
				int oldRotatedY = previewBounds.y;

				Rectangle contentBounds = interactionBounds;

				// Without bounds from the caller, the content area is the original page size
				// scaled by the transform.
				if(contentBounds == null){
					contentBounds = new Rectangle(transform.multiply(originalDimension));
				}
				// At 90 or 270 degrees of either sign the page lies on its side, so width and
				// height swap; e.g. 800x600 becomes 600x800 at origin 0,0. Any other angle keeps
				// the size as it is.
				int rot = getRotation();
				//adjust for rotation and originalDimension
				if(rot == 9000 || rot == -9000 ||
					rot == 27000 || rot == -27000 )
					contentBounds = new Rectangle(0,0,contentBounds.height,contentBounds.width);
				if (debug) {
					System.out.println("AnnotationManager:mouseDragged()"
			  		+" contentBounds x,y,w,h = "
			  		+contentBounds.x+","+contentBounds.y+","+contentBounds.width+","
						+contentBounds.height);
				}
				/**
				* locate the document content inside the container
				* from the point and the event position
				*/
				Rectangle containerBounds = container.getBounds();
				// Subtracting the event position from the page-space point gives the page origin
				// within the component; e.g. page point (300,200) at event (100,50) gives
				// (200,150).
				containerBounds.x = point.x - event.getX();
				containerBounds.y = point.y - event.getY();
				if (debug) {
					System.out.println("AnnotationManager:mouseDragged()"
			  		+" point x,y = " + point.x + "," + point.y
						+ ", event x,y = " + event.getX() + "," + event.getY()
			  		+ ", containerBounds(AP) x,y = " + containerBounds.x + ","
						+ containerBounds.y
						+ ", offsetPoint x,y = " + offsetPoint.getX() + ","
						+ offsetPoint.getY());
				}
        /**
				* this call gives us the new previewBounds location after they
				*  have been sized to fit into the containerBounds
				*/
				if(resizing && interacting){
					// The cursor set by mouseMoved or addAnnotation tells containComponent which
					// edge or corner is dragged.
					int cursorType = container.getCursor().getType();
					previewBounds = GraphicToolkit.containComponent(
			   		cursorType, point, offsetPoint, previewBounds, containerBounds,
						contentBounds, selected.getBorder());
					if (debug) {
						System.out.println("AnnotationManager:mouseDragged()"
							+" previewBounds x,y,w,h = "
							+previewBounds.x+","+previewBounds.y+","
							+previewBounds.width+","+previewBounds.height);
					}
					g.translate(-clipBounds.x, -clipBounds.y);
					// The selection is previewed once before and once after the change, at the
					// same shifted origin.
					selected.preview(g);
					if(getRotation() == 0){
						selected.resize(previewBounds.x, previewBounds.y, previewBounds.width, previewBounds.height);
					} else {
						// Rotated pages resize through resizeRotated with the total angle, then
						// correctRotatedBounds gets the location kept before the drag.
						selected.resizeRotated(previewBounds.x, previewBounds.y,
							previewBounds.width, previewBounds.height, getRotation());
						selected.correctRotatedBounds(oldRotatedX, oldRotatedY);
						if (debug) {
							System.out.println("AnnotationManager:mouseDragged()"
				  		+" previewBounds corrected = "+previewBounds.x+","
								+previewBounds.y+","+previewBounds.width+","
								+previewBounds.height);
						}
					}
					selected.preview(g);
					g.translate(clipBounds.x, clipBounds.y);

				}else if(moving && interacting){
					// Moving uses the same containment, but only the resulting location is
					// applied.
					int cursorType = container.getCursor().getType();
					previewBounds = GraphicToolkit.containComponent(
			  		cursorType, point, offsetPoint, previewBounds,
						containerBounds, contentBounds, selected.getBorder());
					g.translate(-clipBounds.x, -clipBounds.y);
					selected.preview(g);
					selected.move(previewBounds.getLocation());
					selected.preview(g);
					g.translate(clipBounds.x, clipBounds.y);
				}
			}//end interacting
		}
	}
	public void mouseMoved(MouseEvent event, Point annotationToClipPoint, Graphics g){
        /** 
         * with nothing selected every annotation gets a mouseEntered
         * call to which it can respond
         */
        if (selected == null) {
            // Runs on every move while nothing is selected; with no selection the cursor logic
            // below is skipped.
            for (int al = 0; al < annotationList.size(); al++) {
                AbstractAnnotation aa = (AbstractAnnotation)annotationList.elementAt(al);
                aa.mouseEntered(event,annotationToClipPoint,container);
            }
        }
		// Cursor feedback is given only for an editable visible selection: one neither permanent
		// nor restricted, or any unlocked one while critical annotation is allowed.
		if(selected != null && selected.getVisible() == true &&	
			(!selected.isPermanent() && !selected.isRestricted() || 
			canCriticallyAnnotate() && !selected.isLocked())){

			// a crosshair cursor is left unchanged
			if( container.getCursor() != null &&
					container.getCursor().getType() == Cursor.CROSSHAIR_CURSOR){
					return;
			}


			if (debug) { 
				System.out.println("AnnotationManager:mouseMoved()before setting cursor");
			}
			Rectangle clipBounds = transform(getClip());
			Point point = new Point(annotationToClipPoint);
			point.translate(clipBounds.x, clipBounds.y);
			// Handles are squares twice the border wide at each corner; e.g. bounds (10,10,100,50)
			// with border 3 put corner4 at (104,54,6,6).
			int twiceBorder = selected.getBorder()*2;
			Rectangle currentBounds = selected.getBounds();
			Rectangle corner1 = new Rectangle(currentBounds.x, currentBounds.y,
				twiceBorder, twiceBorder);
			Rectangle corner2 = new Rectangle(currentBounds.x + currentBounds.width -
				twiceBorder, currentBounds.y, twiceBorder, twiceBorder);
			Rectangle corner3 = new Rectangle(currentBounds.x,
				currentBounds.y + currentBounds.height - twiceBorder, twiceBorder, twiceBorder);
			Rectangle corner4 = new Rectangle(currentBounds.x + currentBounds.width -
				twiceBorder, currentBounds.y + currentBounds.height - twiceBorder, twiceBorder, twiceBorder);
			// Corners are tested before edges and the south-east one first, so it wins where
			// handles overlap on a tiny annotation; other inside points get the move cursor,
			// outside points the default.
			if(corner4.contains(point)){
				container.setCursor(Cursor.getPredefinedCursor(Cursor.SE_RESIZE_CURSOR));
			}else if(corner2.contains(point)){
				container.setCursor(Cursor.getPredefinedCursor(Cursor.NE_RESIZE_CURSOR));
			}else if(corner3.contains(point)){
				container.setCursor(Cursor.getPredefinedCursor(Cursor.SW_RESIZE_CURSOR));
			}else if(corner1.contains(point)){
				container.setCursor(Cursor.getPredefinedCursor(Cursor.NW_RESIZE_CURSOR));
			}else if(point.x > currentBounds.x + currentBounds.width - twiceBorder &&
				point.x < currentBounds.x + currentBounds.width &&
				point.y > currentBounds.y && point.y < currentBounds.y + currentBounds.height - 1){
				// The east band lies within twiceBorder of the right side and strictly between the
				// top and bottom edges.
				container.setCursor(Cursor.getPredefinedCursor(Cursor.E_RESIZE_CURSOR));
			}else if(point.x >= currentBounds.x && point.x < currentBounds.x + twiceBorder &&
				point.y > currentBounds.y && point.y < currentBounds.y + currentBounds.height - 1){
				container.setCursor(Cursor.getPredefinedCursor(Cursor.W_RESIZE_CURSOR));
			}else if(point.y > currentBounds.y + currentBounds.height - twiceBorder &&
				point.y < currentBounds.y + currentBounds.height && point.x > currentBounds.x &&
				point.x < currentBounds.x + currentBounds.width - 1){
				container.setCursor(Cursor.getPredefinedCursor(Cursor.S_RESIZE_CURSOR));
			}else if(point.y >= currentBounds.y && point.y < currentBounds.y + twiceBorder &&
				point.x > currentBounds.x && point.x < currentBounds.x + currentBounds.width - 1){
				container.setCursor(Cursor.getPredefinedCursor(Cursor.N_RESIZE_CURSOR));
			}else if(currentBounds.contains(point)){
				container.setCursor(Cursor.getPredefinedCursor(Cursor.MOVE_CURSOR));
			}else{
				container.setCursor(Cursor.getDefaultCursor());
			}
		}
	}
	public void mouseExited(MouseEvent event, Point annotationToClipPoint, Graphics g){
	}
	/**
	 * A click is forwarded in page-space coordinates only to a visible selection; with no
	 * selection no annotation sees it.
	 */
	public void mouseClicked(MouseEvent event, Point annotationToClipPoint, Graphics g){
	if(debug)System.out.println("AnnotationManager::mouseClicked()");

		if(selected != null && selected.getVisible() == true){
			Rectangle clipBounds = transform(getClip());
			Point point = new Point(annotationToClipPoint);
			point.translate(clipBounds.x, clipBounds.y);
			selected.mouseClicked(event, point, container);
		}
	}
	/**
	 * Returns false when the press hits no visible annotation, true otherwise.
	 */
	public boolean mousePressed(MouseEvent event, Point annotationToClipPoint, Graphics g){
		boolean bReturn = true;
	if(debug)System.out.println("AnnotationManager::mousePressed()");
		/**
		* an unrotated page uses the plain bounds of the selected
		* annotation, a rotated page its rotated bounds
		*/
		if(rotationHistory == null && getRotation() == 0){
			if(bReturn){
				/**
				 * convert the clip offset point relative to the current page rotation
				 * and convert to the annotation offset point
				 */
				Rectangle clipBounds = transform(getClip());
				Point point = new Point(annotationToClipPoint);
				point.translate(clipBounds.x, clipBounds.y);
				g.translate(-clipBounds.x, -clipBounds.y);
				// The previous selection decides what is previewed and whether this is a second
				// press on the same annotation.
				AbstractAnnotation temp = selected;
				selected = select(point);
		int cursorType = 0;
			// The cursor on the event's source component, set earlier by mouseMoved, chooses move
			// or resize; a non-component source or a null cursor counts as type 0, the default
			// cursor.
			Object obj = event.getSource();
			if(obj instanceof Component){
				Cursor cursor = ((Component)obj).getCursor();
				if(cursor != null){
					cursorType = cursor.getType();
				}

			}
		// Both flags are cleared on every press, so a press away from the handles and body starts
		// neither.
		moving = false;
		resizing = false;
				if(selected != null){

			Rectangle selectedBounds = selected.getBounds();

			if(cursorType == Cursor.MOVE_CURSOR){
				// calculateOffset gets the cursor type, press point and bounds; its result is kept
				// for containComponent in mouseDragged.
				offsetPoint = GraphicToolkit.calculateOffset(cursorType, point, selectedBounds);
				moving = true;
			}else if( cursorType == Cursor.SE_RESIZE_CURSOR   ||
				cursorType == Cursor.NE_RESIZE_CURSOR    ||
				cursorType == Cursor.SW_RESIZE_CURSOR    ||
				cursorType == Cursor.NW_RESIZE_CURSOR    ||
				cursorType == Cursor.S_RESIZE_CURSOR   ||
				cursorType == Cursor.W_RESIZE_CURSOR    ||
				cursorType == Cursor.N_RESIZE_CURSOR    ||
				cursorType == Cursor.E_RESIZE_CURSOR){
				         offsetPoint = GraphicToolkit.calculateOffset(cursorType, point, selectedBounds);
				resizing = true;
					}else{
						offsetPoint = new Point();
					}
					}

				// A press on empty space clears the selection, and the old one is previewed once
				// more if visible.
				if(selected == null){
					bReturn = false;
					if(temp != null){
						if(temp.getVisible() == true){
							temp.preview(g);
						}
					}
				}else{
					if(temp == null){
						selected.preview(g);
					}else{
						// Only here, by a press on the annotation that was already selected, is a
						// drag switched on.
						if(temp == selected){
							interacting = true;
						}else{
							// Switching the selection previews the old one, if visible, and then
							// the new one.
							if(temp.getVisible() == true){
								temp.preview(g);
							}
							selected.preview(g);
						}
					}
				}
				g.translate(clipBounds.x, clipBounds.y);
				CVEventDispatcher.getInstance().generateAction(getAppletKey(), new UIEvent(this));
		 }

		}else {
			// Rotated pages, or any page with a rotation history, repeat the same steps but
			// measure the selection with getRotatedBounds.
			if(bReturn){
		/**
		 * convert the clip offset point relative to the current page rotation
		 * and convert to the annotation offset point
		 */
		Rectangle clipBounds = transform(getClip());
		Point point = new Point(annotationToClipPoint);
		point.translate(clipBounds.x, clipBounds.y);
		g.translate(-clipBounds.x, -clipBounds.y);
		AbstractAnnotation temp = selected;
		selected = select(point);
			int cursorType = 0;
			Object obj = event.getSource();
			if(obj instanceof Component){
				Cursor cursor = ((Component)obj).getCursor();
				if(cursor != null){
					cursorType = cursor.getType();
				}
			}
		moving = false;
		resizing = false;
		if(selected != null){
			Rectangle selectedBounds = selected.getRotatedBounds();
			if(cursorType == Cursor.MOVE_CURSOR){
				offsetPoint = GraphicToolkit.calculateOffset(cursorType, point, selectedBounds);
				moving = true;
			}else if( cursorType == Cursor.SE_RESIZE_CURSOR   ||
				cursorType == Cursor.NE_RESIZE_CURSOR    ||
				cursorType == Cursor.SW_RESIZE_CURSOR    ||
				cursorType == Cursor.NW_RESIZE_CURSOR    ||
				cursorType == Cursor.S_RESIZE_CURSOR   ||
				cursorType == Cursor.W_RESIZE_CURSOR    ||
				cursorType == Cursor.N_RESIZE_CURSOR    ||
				cursorType == Cursor.E_RESIZE_CURSOR){
				         offsetPoint = GraphicToolkit.calculateOffset(cursorType, point, selectedBounds);
				resizing = true;
			}else{
				offsetPoint = new Point();
			}
				}
				if(selected == null){
					bReturn = false;
					if(temp != null){
						if(temp.getVisible() == true){
							temp.preview(g);
						}
					}
				}else{
					if(temp == null){
						selected.preview(g);
					}else{
						if(temp == selected){
							interacting = true;
						}else{
							if(temp.getVisible() == true){
								temp.preview(g);
							}
							selected.preview(g);
						}
					}
				}
				g.translate(clipBounds.x, clipBounds.y);
				CVEventDispatcher.getInstance().generateAction(getAppletKey(), new UIEvent(this));
			}
		}
		return bReturn;
	}
	public void mouseReleased(MouseEvent event, Point annotationToClipPoint, Graphics g){
	if(debug){System.out.println("AnnotationManager::mouseReleased()");}

		if(selected == null){
			return;
		}
		// A finished drag clears all interaction flags, refreshes the cursor through mouseMoved
		// and repaints the whole container.
		if((moving || resizing) && interacting){

		moving = false;
		resizing = false;

			interacting = false;
		mouseMoved(event, annotationToClipPoint, g);


				container.repaint();
		}else{
			// Otherwise the cursor is refreshed, except on a popup trigger.
			if(!event.isPopupTrigger()){
				mouseMoved(event, annotationToClipPoint, g);
			}
		}
	}
	/**
	 * Drops the selection and paints the container at once with its own Graphics instead of
	 * scheduling a repaint.
	 */
	public void cancel(EventObject event){
		selected = null;
		container.paint(container.getGraphics());
	}
	public void delete(EventObject event){
		// Only an editable selection is removed: neither permanent nor restricted, or any while
		// critical annotation is allowed; selected must not be null.
		if ((selected.isPermanent() == false && selected.isRestricted() == false)
				|| canCriticallyAnnotate()) {
			// The annotation's popup menu is detached from the container before the annotation
			// leaves the list.
			PopupMenu popup = selected.getPopupMenu(this);
			if(popup != null) {
				container.remove(popup);
			}
	
			System.out.println("AnnotationManager:delete() remove deleted annotation from internal list");
			annotationList.removeElement(selected);
			//an annotation already saved in the database is kept
			//as a DeletedAnnotation so that it can be deleted there later
			String veoID = selected.getVeoID();
			// An annotation with a veo id is replaced by a DeletedAnnotation with that id, which
			// getDeletedAnnotation hands out later; one without an id simply disappears.
			if(veoID != null) {
				System.out.println("AnnotationManager:delete() add deleted annotation as DeletedAnnotation object");
				DeletedAnnotation da = new DeletedAnnotation(veoID, getAppletKey());
				annotationList.addElement(da);
			}
	
			// All interaction state is reset so no drag continues on the removed annotation.
			selected = null;
			resizing = false;
			moving = false;
			interacting = false;
			if(container.getCursor().getType() != Cursor.DEFAULT_CURSOR)
			{
				container.setCursor(Cursor.getDefaultCursor());
			}
			container.repaint();
	
			CVEventDispatcher.getInstance().generateAction(getAppletKey(), new UIEvent(this));
		}
	}
	public void move(EventObject event){
	}
	public void resize(EventObject event){
	}
	public void permanent(EventObject event){
		// Marks the selection permanent; selected must not be null.
		selected.setPermanent(true);
	}
	public void open(EventObject event){
		// Only notes react; the state value 2 is passed on as it is and the note repaints itself.
		if(selected instanceof Note){
			Note note = (Note)selected;
			note.setState(2);
			note.repaint();
		}
	}
	public void addPopupMenu(PopupMenu popupMenu){
		// An AWT PopupMenu has to be added to a component before it can be shown; delete removes
		// it again.
		container.add(popupMenu);
	}
	public Rectangle transform(Rectangle rect){


		// Both corners pass through the shared Transform first; with no rotation of any kind that
		// box is returned directly.
		Point startInner = rect.getLocation();
		Point endInner = new Point(rect.x + rect.width, rect.y + rect.height);

		Point startPoint = transform.multiply(startInner);
		Point endPoint = transform.multiply(endInner);
		Rectangle bounds = new Rectangle(startPoint);
		bounds.add(endPoint);
		/**
		 * without any rotation the transformed bounds are returned as they are
		*/
		if(rotationNinety == 0 && rotationHistory == null && rotationDescew == 0){
			return bounds;
		}
	// from becomes the page size after each history rotation in turn, and to the size after the
	// further quarter turn; e.g. an 800x600 page with history {9000} and no quarter turn gives
	// about 600x800 for both.
	Dimension from = originalDimension;
	if( rotationHistory != null ){
		for(int i = 0; i < rotationHistory.length; i++){
			from =  rotateDimension(from, rotationHistory[i]);
			}
		}
		Dimension to = rotateDimension(from, rotationNinety);
		// Both sizes are then scaled by the Transform, as bounds already is.
		from = transform.multiply(from);
		to = transform.multiply(to);
		/**
		* with descew or a rotation history, shift by half the size
		* difference between the fully rotated page and the target
		*/
		Point adjust = new Point(0, 0);
		// E.g. if the fully rotated, scaled page is 620x820 and to is 600x800, the box is shifted
		// by (10,10).
		if( rotationDescew != 0 || rotationHistory != null ){
			Dimension adjustDim = rotateDimension(transform.multiply(originalDimension), getRotation());
			adjust.translate((adjustDim.width - to.width)/2, (adjustDim.height - to.height)/2);
		}
		/**
		 * rotate the annotation by rotation
		*/
		PointDouble topLeft = new PointDouble(bounds.getLocation());
		PointDouble topRight = new PointDouble((double)(bounds.x + bounds.width), (double)bounds.y);
		PointDouble bottomLeft = new PointDouble((double)bounds.x, (double)(bounds.y + bounds.height));
		PointDouble bottomRight = new PointDouble((double)(bounds.x + bounds.width), (double)(bounds.y + bounds.height));

		// Only the quarter-turn angle is applied to the corners; history and descew act through
		// from, to and adjust. Each corner is rotated about the centre of from and re-centred in
		// to.
		setMatrix(rotationNinety);
		transform(topLeft, from, to);
		transform(topRight, from, to);
		transform(bottomLeft, from, to);
		transform(bottomRight, from, to);
		/**
		 * close the rectangle around the rotated annotation
		*/
		bounds = new Rectangle(topLeft.getPoint());
		bounds.add(topRight.getPoint());
		bounds.add(bottomRight.getPoint());
		bounds.add(bottomLeft.getPoint());
		bounds.translate(adjust.x, adjust.y);
		return bounds;
  }
  /**
	  * Returns the size of the rectangle encompassing the rotated dimension
	  * @param dim the dimension that you want to rotate
		* @param rotation the rotation that needs to be applied to dim
	  * @return the size of the rotated dimension
	  */
	protected Dimension rotateDimension(Dimension dim, int rotation){
		/**
		 *  create a rectangle at the origin with the given dimension
		 *  which represents the non rotated state
		 */
		PointDouble topLeftDim = new PointDouble(0.0, 0.0);
		PointDouble topRightDim = new PointDouble(dim.width, 0.0);
		PointDouble bottomLeftDim = new PointDouble(0.0, dim.height);
		PointDouble bottomRightDim = new PointDouble((double)dim.width, (double)dim.height);

		// setMatrix replaces the shared matrix, which is why transform(Rectangle) does all its
		// rotateDimension calls before setting the quarter-turn matrix.
		setMatrix(rotation);
		// Corners rotate about the dimension's centre and only the size of their enclosing box is
		// returned; e.g. 800x600 at 9000 gives about 600x800, at 4500 about 990x990.
		transform(topLeftDim, dim);
		transform(topRightDim, dim);
		transform(bottomLeftDim, dim);
		transform(bottomRightDim, dim);
		/**
		 * close the rectangle around the rotated annotation
		*/
		Rectangle rectRotated = new Rectangle(topLeftDim.getPoint());
		rectRotated.add(topRightDim.getPoint());
		rectRotated.add(bottomLeftDim.getPoint());
		rectRotated.add(bottomRightDim.getPoint());
		return rectRotated.getSize();
	}
	protected void setMatrix(double angle){
		// Converts hundredths of a degree to radians; angle is a double, so 9000 becomes exactly
		// 9000/18000*pi, which is pi/2.
		angle = angle/18000*Math.PI;
		matrix = new PointMatrix();
		matrix.setRotate(angle);
	}
	protected void transform(PointDouble point, Dimension from){
		// Moves the point so the centre of from is the origin, then applies the current matrix;
		// the result stays centred on the origin.
		PointDouble dp = new PointDouble(point);
		dp.translate(-from.width/2.0, -from.height/2.0);
		dp = matrix.apply(dp);
		point.set(dp.x(), dp.y());
	}
	public Dimension getDimension(){
		return originalDimension;
	}

	protected void transform(PointDouble point, Dimension from, Dimension to){
		// Rotates about the centre of from, then moves the origin to the centre of to, placing the
		// point in the rotated page's frame.
		transform(point, from);
		point.translate(to.width/2.0, to.height/2.0);
	}
	public void setContainer(Container container){
	this.container = container;
	}
	public Container getContainer(){
		return container;
	}
	public void selectNextAnnotation(Graphics g){
		// Cycles the selection to the next visible annotation crossing the clip, in list order and
		// wrapping around; with no selection the search starts at index 0.
		int index = -1;
		int size = annotationList.size();
		if(size == 0){
			return;
		}
		int temp;
		Rectangle clipBounds = transform(getClip());
		g.translate(-clipBounds.x, -clipBounds.y);
		if(selected != null){
			if(selected.getVisible() == true){
				selected.preview(g);
			}
			temp = annotationList.indexOf(selected);
			if(temp != -1){
				index = temp;
			}
			selected = null;
		}
		// At most size steps are taken; e.g. with 3 annotations and index 1 selected it tries 2, 0
		// and then 1, so the same annotation is picked again if it is the only match.
		for(int x = 0; x < size; x++){
			index = (index + 1) % size;
			selected = (AbstractAnnotation)annotationList.elementAt(index);
			if(selected.intersects(clipBounds) && selected.getVisible() == true){
				break;
			}
		}
		// After the loop selected holds the last element tried, so this check decides whether a
		// match was found; without one the selection ends as null.
		if(selected.intersects(clipBounds) && selected.getVisible() == true){
			selected.preview(g);
		}else{
			selected = null;
		}
		g.translate(clipBounds.x, clipBounds.y);
		resizing = false;
		moving = false;
		interacting = false;
		// The container is repainted only when the cursor has to be reset.
		if(container.getCursor().getType() != Cursor.DEFAULT_CURSOR)
		{
			container.setCursor(Cursor.getDefaultCursor());
			container.repaint();
		}
		CVEventDispatcher.getInstance().generateAction(getAppletKey(), new UIEvent(this));
	}
	public void deleteSelectedAnnotation(){
		// Goes through delete only for a visible selection, so the same permission check applies.
		if (selected != null){
			if (selected.getVisible() == true){
				delete(new EventObject(selected));
			}
		}
	}
	public boolean disregardable(){
		// Returns true when no list entry is visible, and also for an empty list.
		Enumeration enu = annotationList.elements();
		while(enu.hasMoreElements()){
			AbstractAnnotation annotation = (AbstractAnnotation)enu.nextElement();
			if(annotation.getVisible() == true){
				return false;
			}
		}
		return true;
	}
	public boolean hasCriticalOrPermanentAnnotations() {
		// Journal notes are not checked.
		Enumeration enu = annotationList.elements();
		while(enu.hasMoreElements()){
			AbstractAnnotation annotation = (AbstractAnnotation)enu.nextElement();
			if(annotation.isPermanent() || annotation.isRestricted()){
				return true;
			}
		}
		return false;
	}

	/**
	* has annotations returns true on any annotations
	*/
	public boolean hasAnnotations() {
		Enumeration enu = annotationList.elements();
		boolean hasAnnotations = false; //do I have any
		// Only whether a first element exists matters, so DeletedAnnotation entries count and
		// journal notes don't.
		if(enu.hasMoreElements()){
			AbstractAnnotation annotation = (AbstractAnnotation)enu.nextElement();
			hasAnnotations = true;
		}
		return hasAnnotations;
	}

	/**
	* Sets the visibility of all annotations at once
	*/
	public void setVisible(boolean newVisibility){
		// Applies to every list entry, DeletedAnnotation entries included; the selection is kept
		// and nothing is repainted here.
		Enumeration enu = annotationList.elements();
		while(enu.hasMoreElements()){
			AbstractAnnotation annotation = (AbstractAnnotation)enu.nextElement();
			annotation.setVisible(newVisibility);
		}
	}

	public void addJournalNote(PageNote pn) {
		journalNotes.addElement(pn);
	}
	public Vector getJournalNotes() {
		return journalNotes;
	}
	public boolean isAnnotationDeletable() {
		// Deletable means selected, visible, and either neither permanent nor restricted or
		// critical annotation allowed; this is delete's rule plus visibility.
		boolean deletable = true;
		if (selected == null) {
			deletable = false;
		} else if ((selected.isPermanent() || selected.isRestricted())
				&& !canCriticallyAnnotate()) {
			deletable = false;
		} else if (!selected.getVisible()) { //is visible
			deletable = false;
		}
		return deletable;
	}
	public int getAnnotationCount() {
		// Counts every list entry, DeletedAnnotation entries included; the null check covers the
		// list cleared by finalize.
		return annotationList == null ? 0 : annotationList.size();
	}
  /** check the annotations and the journal notes to see if something has changed
	*/
	public boolean getDirty() {
		// Stops at the first dirty annotation; journal notes are checked only when no annotation
		// is dirty.
		boolean bReturn = false;
	 	Enumeration enu = annotationList.elements();
 		while(enu.hasMoreElements()){
			AbstractAnnotation annotation = (AbstractAnnotation)enu.nextElement();
 			if( annotation.getDirty() == true) {
				bReturn = true;
				break;
			}
 		}
		if(!bReturn) {
			//check the journal notes housed in the container
			for(int i=0; i< journalNotes.size(); i++) {
				PageNote pnCurrent = (PageNote)journalNotes.elementAt(i);
				if(pnCurrent.getDirty() == true) {
					bReturn = true;
					break;
				}
			}
		}
		return bReturn;
	}
  /** Return the save wrappers of the changed page notes
  */
	public Vector getChangedPageNotes() {
		Vector vReturn = new Vector();
		for(int i=0; i< journalNotes.size(); i++) {
				PageNote pnTemp = (PageNote)journalNotes.elementAt(i);
				// E.g. a dirty note with an id yields a DeletedAnnotation wrapper for that id, a
				// dirty note without one its own save wrapper; clean notes are skipped.
				if(pnTemp.getDirty() == true) {
					//a page note with a veo id is written as a deleted annotation
					if(pnTemp.getVeoID() != null){
						DeletedAnnotation da = new DeletedAnnotation(pnTemp.getVeoID(), getAppletKey());
						vReturn.addElement(da.save());
					}else{
						vReturn.addElement(pnTemp.save());
					}
				}
		}
		 return vReturn;
	}
  /** Used to flush the deleted annotations from the data base
	**/
	public AbstractAnnotationWrapper getDeletedAnnotation() {
		// Returns one wrapper per call and removes that entry, so callers call again until null to
		// get all of them.
		AbstractAnnotationWrapper aawReturn = null;
		for(int i=0; i< annotationList.size(); i++) {
			AbstractAnnotation annotation = (AbstractAnnotation)annotationList.elementAt(i);
  	  if( annotation.getDirty() == true && annotation instanceof DeletedAnnotation) {
				aawReturn = annotation.save();
			  //get the wrapper to write back to the db then delete yourself
				annotationList.removeElementAt(i);
				break;
			}
		}
		return aawReturn;
	}
  /** Get the new and changed annotations from the annotation container
	* as save wrappers in a vector
  */
	public Vector getNewAndChangedAnnotations() {
    // Returns save wrappers of dirty annotations only and leaves their dirty flags set.
    Vector vReturn = new Vector();
		for(int i=0; i< annotationList.size(); i++) {
			AbstractAnnotation annotation = (AbstractAnnotation)annotationList.elementAt(i);
			if(annotation.getDirty() == true) {
				if(annotation instanceof DeletedAnnotation) {
					//this is a weird logical state
					System.out.println("Error in Annotation Manager : getNewAndChangedAnnotations()"
								+" : found a Deleted annotation !!!");
				}else {
					vReturn.addElement(annotation.save());
				}
			}
		}
		return vReturn;
	}
	/** Get all changed page notes and annotations
	*/
  public Vector getAllChangedAnnotations() {
	  Vector vecReturn = new Vector();
		// The vector from getChangedPageNotes is reused, so page notes come first and annotations
		// follow.
		vecReturn = getChangedPageNotes();
		Vector vecTemp = getNewAndChangedAnnotations();
		for(int i=0; i<  vecTemp.size(); i++){
			vecReturn.addElement(vecTemp.elementAt(i));
		}
		return vecReturn;
	}
  protected int getAppletKey() {
		return appletKey;
	}
	/** Returns true if the selected annotation has no veo id yet
  **/
	public boolean isSelectedAnnotationNew() {
		// Returns false when nothing is selected.
		boolean bReturn = false;
		if(selected != null) {
		  if(selected.getVeoID() == null)
				bReturn = true;
		}
		return bReturn;
	}
	/** Used by the printer so that the page prints at the source scale
	* currently only the y resolution is used
	*/
	public void setSrcImageResolution(int xres, int yres){
		sourceImageXResolution = xres;
		sourceImageYResolution = yres;
	}
	/** Allow or deny application to annotate critical or permanent annotations
  */
  public void setCriticallyAnnotate(boolean allow){
	  canCriticallyAnnotate = allow;
  }
	public boolean canCriticallyAnnotate() {
		return canCriticallyAnnotate;
	}
  //for GC
  protected void finalize(){
		// Called by the garbage collector; drops the manager's references to both lists, the
		// palette and the container.
		AbstractAnnotation annotation;
		Enumeration enu = annotationList.elements();
		while(enu.hasMoreElements()){
			 annotation = (AbstractAnnotation)enu.nextElement();
			annotation = null;
		}
		annotationList = null;
		//also get rid of the journal notes
		PageNote pnCurrent;
		for(int iCount =0; iCount< journalNotes.size(); iCount++){
			pnCurrent = (PageNote)journalNotes.elementAt(iCount);
			pnCurrent = null;
		}
		journalNotes = null;
		colorPalette = null;
		container = null;
  }

	/** Get all annotations without journal notes
	*/
	public Vector getAllAnnotationsWithoutJournalNotes() {
		// Saves every entry that is not a DeletedAnnotation, dirty or not; DeletedAnnotation
		// entries are logged and skipped.
		Vector vReturn = new Vector();

    AbstractAnnotation annotation;
		for(int i=0; i< annotationList.size(); i++) {
			 annotation = (AbstractAnnotation)annotationList.elementAt(i);
			if(annotation instanceof DeletedAnnotation) {
				//this is a weird logical state
				System.out.println("Error in Annotation Manager : getAllAnnotationsWithoutJournalNotes()"
								+" : found a Deleted annotation !!!");
			}else {
				vReturn.addElement(annotation.save());
			}

		}
		return vReturn;
	}
	/** Get all annotations including journal notes
	*/
	public Vector getAllAnnotations() {
		Vector vReturn = new Vector();
			// Page notes are appended after the annotations, in the order they were added.
			vReturn = getAllAnnotationsWithoutJournalNotes();

		  for(int iCount =0; iCount< journalNotes.size(); iCount++){
				PageNote pageNote = (PageNote)journalNotes.elementAt(iCount);
				vReturn.addElement(pageNote.save());
			}
		 return vReturn;
	}

	/** Get all annotations including journal notes, fill in missing
	* authors with the user name and mark everything as not dirty
	*/
	public Vector getAllAnnotationsSetUnDirtySetAuthor() {
		Vector vReturn = new Vector();

    AbstractAnnotation annotation;

		System.out.println("Annotation Manager:getAllAnnotationsSetUnDirtySetAuthor()"
		 +" USER_NAME = "+userName);
		for(int i=0; i< annotationList.size(); i++) {
			 annotation = (AbstractAnnotation)annotationList.elementAt(i);
			if(annotation instanceof DeletedAnnotation) {
				//this is a weird logical state
				System.out.println("Error in Annotation Manager : getAllAnnotationsWithoutJournalNotes()"
								+" : found a Deleted annotation !!!");
			}else {
				String s = annotation.getAuthor();
				// An author that is null, empty or a single space is replaced by userName before
				// saving, so the wrapper carries it; userName may itself be null.
				if(s == null || s.equals("") || s.equals(" ")){
					annotation.setAuthor(userName);
				}
				vReturn.addElement(annotation.save());
				// Flags are cleared after each save, so later getDirty calls no longer count these
				// entries as changed.
				annotation.setDirty(false);
			}
		}

		  for(int iCount =0; iCount< journalNotes.size(); iCount++){
				PageNote pageNote = (PageNote)journalNotes.elementAt(iCount);
				vReturn.addElement(pageNote.save());
				pageNote.setDirty(false);
			}
		 return vReturn;
	}

	public void setUserName(String u){
		userName = u;
	}
	public String getUserName(){
		return userName;
	}

}
