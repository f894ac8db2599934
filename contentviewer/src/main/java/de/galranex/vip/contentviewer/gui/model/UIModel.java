/*
 * Central store for the viewer's item objects. Each field has a getter that builds its item on the
 * first call and returns that same instance on every later call, so all code holding one model
 * shares the same items. The constructor does the only eager work: it builds the check group for
 * the three bar items and links each of those items to the group. The other items are independent
 * objects, and the model keeps no selection or enabled state of its own.
 */
package de.galranex.vip.contentviewer.gui.model;

/**
 * Holds the GUI items of the content viewer; each item is created lazily
 * on first access.
 */
public class UIModel
{

	/**
	 * Send, print and save items. This field and every field below stay null until their getter
	 * first runs, so code inside this class should go through the getters rather than read the
	 * fields directly.
	 */
	private UIItem send;
	private UIItem print;
	private UIItem saveAsText;
	private UIItem saveAsTiffFile;
	

	/**
	 * Page navigation items: previous, next, top, bottom and go-to.
	 */
	private UIItem previousPage;
	private UIItem nextPage;
	private UIItem top;
	private UIItem bottom;
	private UIItem goTo;
	
	
	/**
	 * Search, hit navigation and annotation display items. showAnnotations is a check item, but
	 * unlike the bar items it is never put into a group.
	 */
	private UIItem indexedSearch;
	private UIItem nextHit;
	private UIItem previousHit;
	private UIItem pageNotes;
	private UICheckItem showAnnotations;
	private UIItem saveAnnotations;
	
	/**
	 * Annotation tool items, their colour items, and the check-out and check-in items.
	 */
	private UIItem blackout;
	private UIItem highlight;
	private UIItem stickyNote;
	private UIItem rubberStamp;
	private UIItem attachFile;
	private UIItem blackoutColor;
	private UIItem highlightColor;
	private UIItem stickyNoteColor;
	private UIItem deleteAnnotation;
	private UIItem checkOut;
	private UIItem checkIn;
	
	/**
	 * Fit and zoom items. The five fixed-percentage items carry the same numbers (25, 50, 100,
	 * 200, 500) that ContentPanel handles as fixed initial zoom values.
	 */
	private UIItem fitToPage;	
	private UIItem fitToWidth;
	private UIItem fitToHeight;
	private UIItem zoomIn;
	private UIItem zoomOut;
	private UIItem enterZoomLevel;
	private UIItem zoom25;
	private UIItem zoom50;
	private UIItem zoom100;
	private UIItem zoom200;
	private UIItem zoom500;
	
	/**
	 * Rotation items, then two image clean-up items.
	 */
	private UIItem rotateClockwise;
	private UIItem rotateCounterClockwise;
	private UIItem rotateAngle;
	
	private UIItem deskew;
	private UIItem despeckle;
	
	// color compatibile
	private UIItem textColor;
	private UIItem backgroundColor;
	private UIItem indexHighlightColor;
	/**
	 * Set by the constructor through getBarGroup. That method is the only place that puts
	 * greenBar, blueBar and solid into a group.
	 */
	private UICheckGroup barGroup = null;
	private UICheckItem greenBar;
	private UICheckItem blueBar;
	private UICheckItem solid;
	private UIItem contents;
	private UIItem about;
	private UIItem hippaLogging;
	
	private UIItem createUrl;
	private UIItem logUrl;
	private UIItem bookmarks;
	
	public UIModel(){
		super();
		// Building the group here means the three bar items exist and already know their group
		// before any caller can reach them. Without this call, calling getGreenBar first would
		// return an item with no group attached.
		getBarGroup();
	}
	
	/**
	 * Every getter follows this pattern: test for null, construct, return. Repeated calls yield
	 * the identical object, so any state or listener set on a returned item stays with it.
	 */
	public UIItem getSend()
	{
		if(send == null)
		{
			send = new UIItem(); 			
		}
		return send;
	}
	
	public UIItem getPrint()
	{
		if (print == null)
		{
			print = new UIItem();
		}
		return print;
	}
	
	public UIItem getSaveAsText()
	{
		if (saveAsText == null)
		{
			saveAsText = new UIItem();
		}
		return saveAsText;		
	}
	
	public UIItem getSaveAsTiffFile()
	{
		if (saveAsTiffFile == null)
		{
			saveAsTiffFile = new UIItem();
		}
		return saveAsTiffFile;		
	}
	
	public UIItem getPreviousPage()
	{
		if (previousPage == null)
		{
			previousPage = new UIItem();
		}
		return previousPage;		
	}
	
	public UIItem getNextPage()
	{
		if (nextPage == null)
		{
			nextPage = new UIItem();
		}	
		return nextPage;	
	}
	
	public UIItem getTop()
	{
		if (top == null)
		{
			top = new UIItem();
		}	
		return top;
	}
	
	public UIItem getBottom()
	{
		if (bottom == null)
		{
			bottom = new UIItem();
		}	
		return bottom;
	}
	
	public UIItem getGoTo()
	{
		if (goTo == null)
		{
			goTo = new UIItem();
		}	
		return goTo;
	}
	
	
	public UIItem getPageNotes(){
		if(pageNotes == null){
			pageNotes = new UIItem();
		}
		return pageNotes;
	}
	
	/**
	 * Same lazy pattern, but it returns a check item. Nothing in this class attaches it to a
	 * group.
	 */
	public UICheckItem getShowAnnotations(){
		if(showAnnotations == null){
			showAnnotations = new UICheckItem();
		}
		return showAnnotations;
	}
	
	public UIItem getSaveAnnotations(){
		if(saveAnnotations == null){
			saveAnnotations = new UIItem();
		}
		return saveAnnotations;
	}
	
	public UIItem getCheckOut(){
		if(checkOut == null){
			checkOut = new UIItem();
		}
		return checkOut;
	}
	
	public UIItem getCheckIn(){
		if(checkIn == null){
			checkIn = new UIItem();
		}
		return checkIn;
	}
	
	
	public UIItem getBlackout()
	{
		if (blackout == null)
		{
			blackout = new UIItem();
		}
		return blackout;
	}
	
	public UIItem getHighlight()
	{
		if (highlight == null)
		{
			highlight = new UIItem();
		}
		return highlight;
	}
	
	public UIItem getStickyNote()
	{
		if (stickyNote == null)
		{
			stickyNote = new UIItem();
		}
		return stickyNote;
	}
	
	public UIItem getRubberStamp()
	{
		if (rubberStamp == null)
		{
			rubberStamp = new UIItem();
		}
		return rubberStamp;
	}
	
	public UIItem getAttachFile()
	{
		if (attachFile == null)
		{
			attachFile = new UIItem();
		}
		return attachFile;
	}
	
	public UIItem getBlackoutColor()
	{
		if (blackoutColor == null)
		{
			blackoutColor = new UIItem();
		}
		return blackoutColor;
	}
	
	public UIItem getIndexHighlightColor()
	{
		if (indexHighlightColor == null)
		{
			indexHighlightColor = new UIItem();
		}
		return indexHighlightColor;
	}
	
	public UIItem getHighlightColor()
	{
		if (highlightColor == null)
		{
			highlightColor = new UIItem();
		}
		return highlightColor;
	}
	
	public UIItem getStickyNoteColor()
	{
		if (stickyNoteColor == null)
		{
			stickyNoteColor = new UIItem();
		}
		return stickyNoteColor;
	}
	
	public UIItem getDeleteAnnotation()
	{
		if (deleteAnnotation == null)
		{
			deleteAnnotation = new UIItem();
		}
		return deleteAnnotation;
	}
		
	
	
	/**
	 * The fit and zoom getters below only create and return their items. The model does not link
	 * them, so nothing here clears one choice when another is picked.
	 */
	public UIItem getFitToPage()
	{
		if (fitToPage == null)
		{
			fitToPage = new UIItem();
		}	
		return fitToPage;	
	}
	
	public UIItem getFitToWidth()
	{
		if (fitToWidth == null)
		{
			fitToWidth = new UIItem();
		}	
		return fitToWidth;	
	}
	
	
	public UIItem getFitToHeight()
	{
		if (fitToHeight == null)
		{
			fitToHeight = new UIItem();
		}	
		return fitToHeight;	
	}
	
	public UIItem getZoomIn()
	{
		if (zoomIn == null)
		{
			zoomIn = new UIItem();
		}	
		return zoomIn;	
	}
	
	public UIItem getZoomOut()
	{
		if (zoomOut == null)
		{
			zoomOut = new UIItem();
		}	
		return zoomOut;	
	}
	
	public UIItem getEnterZoomLevel()
	{
		if (enterZoomLevel == null)
		{
			enterZoomLevel = new UIItem();
		}	
		return enterZoomLevel;	
	}
	
	public UIItem getZoom25()
	{
		if (zoom25 == null)
		{
			zoom25 = new UIItem();
		}	
		return zoom25;	
	}
	
	public UIItem getZoom50()
	{
		if (zoom50 == null)
		{
			zoom50 = new UIItem();
		}	
		return zoom50;	
	}
	
	public UIItem getZoom100()
	{
		if (zoom100 == null)
		{
			zoom100 = new UIItem();
		}	
		return zoom100;	
	}
	
	public UIItem getZoom200()
	{
		if (zoom200 == null)
		{
			zoom200 = new UIItem();
		}	
		return zoom200;	
	}
	
	public UIItem getZoom500()
	{
		if (zoom500 == null)
		{
			zoom500 = new UIItem();
		}	
		return zoom500;	
	}
	
	public UIItem getRotateClockwise()
	{
		if (rotateClockwise == null)
		{
			rotateClockwise = new UIItem();
		}	
		return rotateClockwise;	
	}
	
	public UIItem getRotateCounterClockwise()
	{
		if (rotateCounterClockwise == null)
		{
			rotateCounterClockwise = new UIItem();
		}	
		return rotateCounterClockwise;	
	}
	
	public UIItem getRotateAngle()
	{
		if (rotateAngle == null)
		{
			rotateAngle = new UIItem();
		}	
		return rotateAngle;	
	}
		
	public UIItem getDeskew()
	{
		if (deskew == null)
		{
			deskew = new UIItem();
		}	
		return deskew;	
	}
	
	public UIItem getDespeckle()
	{
		if (despeckle == null)
		{
			despeckle = new UIItem();
		}	
		return despeckle;	
	}
	
	
	public  UIItem getTextColor()
	{
		if (textColor == null)
		{
			textColor = new UIItem();
		}	
		return textColor;
	}
	
	public UIItem getBackgroundColor()
	{
		if (backgroundColor == null)
		{
			backgroundColor = new UIItem();
		}	
		return backgroundColor;
	}
	
	
	/**
	 * Order matters here. The group is created first, then each bar item is fetched and told its
	 * group, and only then are the items added to the group.
	 */
	public UICheckGroup  getBarGroup(){
		if(barGroup == null){
			barGroup = new UICheckGroup();		
			// Each getter both creates its item when needed and returns it, so setGroup always
			// reaches a real object. After these three lines the greenBar, blueBar and solid
			// fields are non-null.
			getGreenBar().setGroup(barGroup);	
			getBlueBar().setGroup(barGroup);	
			getSolid().setGroup(barGroup);
			// These add calls read the fields directly and rely on the three getter calls above
			// having filled them. Moving the adds before those lines would pass null to the group.
			barGroup.add(greenBar);
			barGroup.add(blueBar);
			barGroup.add(solid);
		}
		return barGroup;
	}
	
	
	public UICheckItem getGreenBar(){
		if(greenBar == null){
			greenBar = new UICheckItem();
		}
		return greenBar;
	}
	
	public UICheckItem getBlueBar(){
		if(blueBar == null){
			blueBar = new UICheckItem();
		}
		return blueBar;
	}
	

	public UICheckItem getSolid(){
		if(solid == null){
			solid = new UICheckItem();
		}
		return solid;		
	}

	
	
	public UIItem getContents()
	{
		if (contents == null)
		{
			contents = new UIItem();
		}	
		return contents;
	}
	
	public UIItem getAbout()
	{
		if (about == null)
		{
			about = new UIItem();
		}	
		return about;
	}
	
	public UIItem getIndexedSearch(){
		if(indexedSearch == null){
			indexedSearch = new UIItem();
		}
		return indexedSearch;
	}
	
	public UIItem getNextHit(){
		if(nextHit == null){
			nextHit = new UIItem();
		}
		return nextHit;
	}
	
	public UIItem getPreviousHit(){
		if(previousHit == null){
			previousHit = new UIItem();
		}
		return previousHit;
	}
	
	public UIItem getCreateUrl(){
		if(createUrl == null){
			createUrl = new UIItem();
		}
		return createUrl;
	}
	
	public UIItem getLogUrl(){
		if(logUrl == null){
			logUrl = new UIItem();
		}
		return logUrl;
	}
	
	
	public UIItem getBookmarks(){
		if(bookmarks == null){
			bookmarks = new UIItem();
		}
		return bookmarks;
	}
	
	/**
	 * The getter's name is spelled differently from its field, so a search for one name will not
	 * find the other.
	 */
	public UIItem getHippaaLogging(){
		if(hippaLogging == null){
			hippaLogging = new UIItem();
		}
		return hippaLogging;
	}

}
