/*
 * Holds UI and document permissions as boxed values, where null means not set. Setters store a
 * value. The raw getters return the boxed value, so merge can tell unset apart from false. The
 * is-methods turn unset into false, and getContentType turns it into 0. merge fills only this
 * object's unset values from a partner, so in a chain of merges the earlier objects take priority.
 */
package de.galranex.vip.contentviewer.gui.model;

public class Rules {

	/**
	 * contentType is boxed so that merge can tell an unset type from type 0.
	 */
	private Integer contentType 					= null; 
	private Boolean file 							= null;
	/**
	 * Each Boolean below stays null until its setter runs and then holds TRUE or FALSE. merge
	 * overwrites only the null ones.
	 */
	private Boolean email 							= null;
	private Boolean print 							= null;
	private Boolean saveAsText 						= null;
	private Boolean saveAsTiff 						= null;
	private Boolean nextPage 						= null;
	private Boolean previousPage 					= null;
	private Boolean pageNoteAvailable 				= null;
	private Boolean annotatable 					= null;
	private Boolean annotatableRotated 				= null;
	private Boolean annotationDeletable		 		= null;
	private Boolean annotationSavable		 		= null;
	private Boolean showAnnotationsEnabled			= null;
	private Boolean showAnnotationsChecked			= null;
	private Boolean saveAnnotationsAsNewRevision 	= null;
	private Boolean checkedOut 						= null;
	private Boolean readOnlyLock					= null;
	private Boolean exclusiveLock					= null;
	private Boolean permanentLock					= null;
	private Boolean zoomInEnabled					= null;
	private Boolean zoomOutEnabled 					= null;
	private Boolean fitToWidthEnabled 				= null;
	private Boolean fitToHeightEnabled 				= null;
	private Boolean deskewEnabled					= null;
	private Boolean despeckleEnabled				= null;
	private Boolean helpContentsEnabled				= null;
	private Boolean criticallyAnnotatable			= null;
	/**
	 * hippaaLoggingEnabled, createUrlEnabled and logUrlEnabled have no is-method. They are read
	 * only through public boxed getters, so their null is visible outside this class.
	 */
	private Boolean hippaaLoggingEnabled			= null;
	private Boolean createUrlEnabled				= null;
	private Boolean logUrlEnabled					= null;
	/**
	 * Read as a primitive through isBookmarksAvailable and raw through the public
	 * getBookmarksPresent.
	 */
	private Boolean bookmarksPresent				= null; 
		

	/**
	 * Fills every value not set here with the partner's value.
	 */
	public Rules merge(Rules partner){
		// A field is copied only while it is still null here, so a value set on this object, even
		// an explicit false, wins. For example, this.print=FALSE with partner.print=TRUE stays
		// FALSE, while this.print=null takes TRUE. If both are null, the field stays null.
		if(contentType == null){
			// A null partner throws NullPointerException here, at the first getter call, before
			// any field changes.
			contentType 					= partner.getContentTypeInteger();
		}
		if(email == null){
			email 							= partner.getEmail(); 
		}
		if(print == null){
			print 							= partner.getPrint(); 
		}
		if(saveAsText == null){
			saveAsText 						= partner.getSaveAsText(); 
		}
		if(saveAsTiff == null){
			saveAsTiff 						= partner.getSaveAsTiff(); 
		}
		if(previousPage == null){
			previousPage 					= partner.getPreviousPage(); 
		}
		if(nextPage == null){
			nextPage 						= partner.getNextPage(); 
		}
		if(pageNoteAvailable == null){
			pageNoteAvailable 				= partner.getPageNoteAvailable(); 
		}
		if(showAnnotationsEnabled == null){
			showAnnotationsEnabled 			= partner.getShowAnnotationsEnabled(); 
		}
		if(showAnnotationsChecked == null){
			showAnnotationsChecked 			= partner.getShowAnnotationsChecked(); 
		}
		if(annotatable == null){
			annotatable 					= partner.getAnnotatable(); 
		}
		if(annotatableRotated == null){
			annotatableRotated 				= partner.getAnnotatableRotated(); 
		}
		

		// The view and editing flags follow the same rule. Their order doesn't matter, because
		// each step reads and writes only its own field. Boolean and Integer are immutable, so
		// sharing the partner's objects is harmless.
		if(zoomInEnabled == null){
			zoomInEnabled 					= partner.getZoomInEnabled(); 
		}
		if(zoomOutEnabled == null){
			zoomOutEnabled 					= partner.getZoomOutEnabled(); 
		}
		if(fitToWidthEnabled == null){
			fitToWidthEnabled 				= partner.getFitToWidthEnabled(); 
		}
		if(fitToHeightEnabled == null){
			fitToHeightEnabled 				= partner.getFitToHeightEnabled(); 
		}
		if(annotationDeletable == null){
			annotationDeletable 			= partner.getAnnotationDeletable(); 
		}
		if(annotationSavable == null){
			annotationSavable 				= partner.getAnnotationSavable(); 
		}
		if(criticallyAnnotatable == null){
			criticallyAnnotatable 			= partner.getCriticallyAnnotatable(); 
		}
		if(checkedOut == null){
			checkedOut 						= partner.getCheckedOut(); 
		}
		if(permanentLock == null){
			permanentLock 					= partner.getPermanentLock(); 
		}
		if(readOnlyLock == null){
			readOnlyLock 					= partner.getReadOnlyLock(); 
		}
		if(exclusiveLock == null){
			exclusiveLock 					= partner.getExclusiveLock(); 
		}
		if(saveAnnotationsAsNewRevision == null){
			saveAnnotationsAsNewRevision 	= partner.getSaveAnnotationsAsNewRevision(); 
		}
		if(deskewEnabled == null){
			deskewEnabled 					= partner.getDeskewEnabled(); 
		}
		if(despeckleEnabled == null){
			despeckleEnabled 				= partner.getDespeckleEnabled(); 
		}
		if(helpContentsEnabled == null){
			helpContentsEnabled 			= partner.getHelpContentsEnabled(); 
		}
		if(createUrlEnabled == null){
			createUrlEnabled 				= partner.getCreateUrlEnabled(); 
		}
		if(logUrlEnabled == null){
			logUrlEnabled 					= partner.getLogUrlEnabled(); 
		}
		if(bookmarksPresent == null){
			bookmarksPresent 				= partner.getBookmarksPresent(); 
		}
		if(hippaaLoggingEnabled == null){
			hippaaLoggingEnabled 			= partner.getHippaaLoggingEnabled(); 
		}
		// Returns this rather than a copy, so calls chain. For a.merge(b).merge(c), a's set values
		// win, b fills what a left unset, and c fills the rest. The partner is never modified.
		return(this);
	}
	
	
	/**
	 * Sets the content type.
	 * @param contentType
	 */
	public void setContentType(int contentType) {		
		// Any call, even with 0, marks the type as set, so later merges keep it. No method sets a
		// field back to null.
		this.contentType = new Integer(contentType);
	}


	public void setEmailable(boolean email) {
		// Passing false still counts as set: a later merge keeps false instead of taking the
		// partner's true. Every setter below behaves this way.
		this.email = new Boolean(email);
	}


	public void setPrintable(boolean print) {
		this.print = new Boolean(print);
	}


	public void setSaveAsText(boolean saveAsText) {
		this.saveAsText = new Boolean(saveAsText);
	}
	
	public void setSaveAsTiff(boolean saveAsTiff) {
		this.saveAsTiff = new Boolean(saveAsTiff);
	}

	/**
	 * @param nextPage The nextPage to set.
	 */
	public void setNextPage(boolean nextPage) {
		this.nextPage = new Boolean(nextPage);
	}


	/**
	 * @param previousPage The previousPage to set.
	 */
	public void setPreviousPage(boolean previousPage) {
		this.previousPage = new Boolean(previousPage);
	}
	
	public void setPageNoteAvailable(boolean givenBoolean){
		this.pageNoteAvailable = new Boolean(givenBoolean);
	}

	/**
	 * @param showAnnotationsEnabled The showAnnotationsEnabled to set.
	 */
	public void setShowAnnotationsEnabled(boolean showAnnotationsEnabled) {
		this.showAnnotationsEnabled = new Boolean(showAnnotationsEnabled);
	}
	
	/**
	 * The parameter is named annotatable, but only criticallyAnnotatable changes here.
	 */
	public void setCriticallyAnnotatable(boolean annotatable) {
		this.criticallyAnnotatable = new Boolean(annotatable);
	}

	/**
	 * @param showAnnotationsChecked The showAnnotationsChecked to set.
	 */
	public void setShowAnnotationsChecked(boolean showAnnotationsChecked) {
		this.showAnnotationsChecked = new Boolean(showAnnotationsChecked);
	}




	/**
	 * @param annotatable The annotatable to set.
	 */
	public void setAnnotatable(boolean annotatable) {
		this.annotatable = new Boolean(annotatable);
	}
	
	/**
	 * Independent of annotatable: setting one leaves the other unset, and merge fills each one
	 * separately.
	 */
	public void setAnnotatableRotated(boolean annotatableRotated) {
		this.annotatableRotated = new Boolean(annotatableRotated);
	}
	
	/**
	 * @param annotationDeletable The annotationDeletable to set.
	 */
	public void setAnnotationDeletable(boolean annotationDeletable) {
		this.annotationDeletable = new Boolean(annotationDeletable);
	}
	public void setAnnotationSavable(boolean annotationSavable) {
		this.annotationSavable = new Boolean(annotationSavable);
	}

	public void setZoomInEnabled(boolean zoomInEnabled){
		this.zoomInEnabled = new Boolean(zoomInEnabled);
	}
	
	public void setZoomOutEnabled(boolean zoomOutEnabled){
		this.zoomOutEnabled = new Boolean(zoomOutEnabled);
	}
	
	public void setFitToWidthEnabled(boolean fitToWidthEnabled){
		this.fitToWidthEnabled = new Boolean(fitToWidthEnabled);
	}
	
	public void setFitToHeightEnabled(boolean fitToHeightEnabled){
		this.fitToHeightEnabled = new Boolean(fitToHeightEnabled);
	}

	public void setDeskewEnabled(boolean deskewEnabled){
		this.deskewEnabled = new Boolean(deskewEnabled);
	}
	
	public void setDespeckleEnabled(boolean despeckleEnabled){
		this.despeckleEnabled = new Boolean(despeckleEnabled);
	}
	
	public void setHelpContentsEnabled(boolean helpContentsEnabled){
		this.helpContentsEnabled = new Boolean(helpContentsEnabled);
	}
	
	/**
	 * The package-private raw getters return null when unset. merge depends on this to copy a
	 * partner's unset state through as still unset.
	 */
	Integer getContentTypeInteger(){
		return(contentType);
	}
	
	/**
	 * Returns the value stored by setEmailable.
	 */
	Boolean getEmail() {
		return email;
	}

	/**
	 * @return Returns the print.
	 */
	Boolean getPrint() {
		return print;
	}

	/**
	 * @return Returns the saveAsText.
	 */
	Boolean getSaveAsText() {
		return saveAsText;
	}
	
	Boolean getSaveAsTiff() {
		return saveAsTiff;
	}

	/**
	 * @return Returns the nextPage.
	 */
	Boolean getNextPage() {
		return nextPage;
	}

	/**
	 * @return Returns the previousPage.
	 */
	Boolean getPreviousPage() {
		return previousPage;
	}
	
	Boolean getPageNoteAvailable(){
		return this.pageNoteAvailable;
	}

	/**
	 * @return Returns the showAnnotationsEnabled.
	 */
	Boolean getShowAnnotationsEnabled() {
		return showAnnotationsEnabled;
	}

	/**
	 * @return Returns the showAnnotationsChecked.
	 */
	Boolean getShowAnnotationsChecked() {
		return showAnnotationsChecked;
	}


	/**
	 * @return Returns the annotatable.
	 */
	Boolean getAnnotatable() {
		return annotatable;
	}
	
	Boolean getAnnotatableRotated() {
		return annotatableRotated;
	}
	
	Boolean getCriticallyAnnotatable() {
		return criticallyAnnotatable;
	}
	
	/**
	 * @return Returns the annotationDeletable.
	 */
	Boolean getAnnotationDeletable() {
		return annotationDeletable;
	}
	
	Boolean getAnnotationSavable() {
		return annotationSavable;
	}

	Boolean getZoomInEnabled(){
		return(this.zoomInEnabled);
	}
	
	Boolean getZoomOutEnabled(){
		return(this.zoomOutEnabled);
	}
	
	Boolean getFitToWidthEnabled(){
		return(this.fitToWidthEnabled);
	}
	
	Boolean getFitToHeightEnabled(){
		return(this.fitToHeightEnabled);
	}

	Boolean getDeskewEnabled(){
		return(this.deskewEnabled);
	}
	
	Boolean getDespeckleEnabled(){
		return(this.despeckleEnabled);
	}
	
	Boolean getHelpContentsEnabled(){
		return(this.helpContentsEnabled);
	}


	/**
	 * An unset type reads as 0, so a caller can't tell an explicit setContentType(0) from no
	 * value. getContentTypeInteger keeps that difference within the package.
	 */
	public int getContentType() {
		return(contentType == null ? 0 : contentType.intValue());
	}

	/**
	 * @return Returns the emailable.
	 */
	public boolean isEmailable() {
		// Unset reads as false, so every such feature stays disabled until some Rules object in a
		// merge chain enables it.
		return email == null ? false : email.booleanValue();
	}

	/**
	 * @return Returns the printable.
	 */
	public boolean isPrintable() {
		return print == null ? false : print.booleanValue();
	}

	/**
	 * @return Returns the saveAsText.
	 */
	public boolean isSaveAsText() {
		return saveAsText == null ? false : saveAsText.booleanValue();
	}
	/**
	 * @return Returns the saveAsTiff.
	 */
	public boolean isSaveAsTiff() {
		return saveAsTiff == null ? false : saveAsTiff.booleanValue();
	}

	/**
	 * @return Returns the NextPage.
	 */
	public boolean isNextPage() {
		return(this.nextPage == null ? false : this.nextPage.booleanValue());
	}

	/**
	 * @return Returns the PreviousPage.
	 */
	public boolean isPreviousPage() {
		return this.previousPage == null ? false : this.previousPage.booleanValue();
	}

	public boolean isPageNoteAvailable(){
		return this.pageNoteAvailable == null ? false : this.pageNoteAvailable.booleanValue();
	}

	/**
	 * Pairs with setBookmarksPresent and getBookmarksPresent.
	 */
	public boolean isBookmarksAvailable(){
		return(this.bookmarksPresent == null ? false : this.bookmarksPresent.booleanValue());
	}

	/**
	 * @return Returns the showAnnotationsEnabled.
	 */
	public boolean isShowAnnotationsEnabled() {
		return showAnnotationsEnabled == null ? false : showAnnotationsEnabled.booleanValue();
	}

	/**
	 * @return Returns the showAnnotationsChecked.
	 */
	public boolean isShowAnnotationsChecked() {
		return showAnnotationsChecked == null ? false : showAnnotationsChecked.booleanValue();
	}


	/**
	 * @return Returns the annotatable.
	 */
	public boolean isAnnotatable() {
		return annotatable == null ? false : annotatable.booleanValue();
	}
	
	public boolean isAnnotatableRotated() {
		return annotatableRotated == null ? false : annotatableRotated.booleanValue();
	}
	
	/**
	 * @return Returns the criticallyAnnotatable.
	 */
	public boolean isCriticallyAnnotatable() {
		return criticallyAnnotatable == null ? false : criticallyAnnotatable.booleanValue();
	}

	/**
	 * @return Returns the annotationDeletable.
	 */
	public boolean isAnnotationDeletable() {
		return annotationDeletable == null ? false : annotationDeletable.booleanValue();
	}
	public boolean isAnnotationSavable() {
		return annotationSavable == null ? false : annotationSavable.booleanValue();
	}

	public boolean isZoomInEnabled(){
		return(this.zoomInEnabled == null ? false : this.zoomInEnabled.booleanValue());
	}
	
	public boolean isZoomOutEnabled(){
		return(this.zoomOutEnabled == null ? false : this.zoomOutEnabled.booleanValue());
	}
	
	public boolean isFitToWidthEnabled(){
		return(this.fitToWidthEnabled == null ? false : this.fitToWidthEnabled.booleanValue());
	}
	
	public boolean isFitToHeightEnabled(){
		return(this.fitToHeightEnabled == null ? false : this.fitToHeightEnabled.booleanValue());
	}
	
	public boolean isDeskewEnabled(){
		return(this.deskewEnabled == null ? false : this.deskewEnabled.booleanValue());
	}
	
	public boolean isDespeckleEnabled(){
		return(this.despeckleEnabled == null ? false : this.despeckleEnabled.booleanValue());
	}
	
	public boolean isHelpContentsEnabled(){
		return(this.helpContentsEnabled == null ? false : this.helpContentsEnabled.booleanValue());
	}


	/**
	 * Prints six of the flags, and an unset one appears as null, for example "[UIStateModel:
	 * email=true,print=null,saveAsText=false,...]".
	 */
	public String toString() {
		StringBuffer buffer = new StringBuffer();
		buffer.append("[UIStateModel: ");
		buffer.append("email=");
		buffer.append(email);
		buffer.append(",print=");
		buffer.append(print);
		buffer.append(",saveAsText=");
		buffer.append(saveAsText);
		buffer.append(",saveAsTiff=");
		buffer.append(saveAsTiff);
		buffer.append(",annotationDeletable=");
		buffer.append(annotationDeletable);
		buffer.append(",annotationSavable=");
		buffer.append(annotationSavable);
		buffer.append(']');
		return(buffer.toString());
	}
	
	/**
	 * checkedOut is filled by merge like the others and reads false when unset.
	 */
	public boolean isCheckedOut() {
		return checkedOut == null ? false : checkedOut.booleanValue();
	}
	
	public boolean isSaveAnnotationsAsNewRevision() {
		return saveAnnotationsAsNewRevision == null ? false : saveAnnotationsAsNewRevision.booleanValue();
	}
	
	public void setCheckedOut(boolean checkedOut) {
		this.checkedOut = new Boolean(checkedOut);
	}
	
	public void setSaveAnnotationsAsNewRevision(boolean saveAnnotationsAsNewRevision) {
		this.saveAnnotationsAsNewRevision = new Boolean(saveAnnotationsAsNewRevision);
	}
	
	
	/**
	 * @return Returns the checkedOut.
	 */
	Boolean getCheckedOut() {
		return checkedOut;
	}
	
	/**
	 * @return Returns the SaveAnnotationsAsNewRevision.
	 */
	Boolean getSaveAnnotationsAsNewRevision() {
		return saveAnnotationsAsNewRevision;
	}

	/**
	 * @return Returns the exclusiveLock.
	 */
	Boolean getExclusiveLock() {
		return(this.exclusiveLock);
	}


	/**
	 * @return the Permanent Lock
	 */
	Boolean getPermanentLock() {
		return(this.permanentLock);
	}
	
	Boolean getReadOnlyLock() {
		return(this.readOnlyLock);
	}

	public void setExclusiveLock(boolean exclusiveLock) {
		this.exclusiveLock = new Boolean(exclusiveLock);
	}


	public void setPermanentLock(boolean permanentLock) {
		this.permanentLock = new Boolean(permanentLock);
	}
	
	public void setReadOnlyLock(boolean readOnlyLock) {
		this.readOnlyLock = new Boolean(readOnlyLock);
	}

	/**
	 * @return the Exclusive Lock status.
	 */
	public boolean isExclusiveLock() {
		// The three lock flags are independent; nothing here stops more than one of them from
		// being true at once.
		return (this.exclusiveLock == null ? false : this.exclusiveLock.booleanValue());
	}

	public boolean isPermanentLock() {
		return(this.permanentLock == null ? false : this.permanentLock.booleanValue());
	}
	
	public boolean isReadOnlyLock() {
		return(this.readOnlyLock == null ? false : this.readOnlyLock.booleanValue());
	}


	/**
	 * @return the createUrlEnabled
	 */
	public Boolean getCreateUrlEnabled() {
		// Public and boxed: returns null when never set, so callers must check before unboxing.
		return createUrlEnabled;
	}


	/**
	 * @return the hippaaLoggingEnabled
	 */
	public Boolean getHippaaLoggingEnabled() {
		return hippaaLoggingEnabled;
	}
	
	
	/**
	 * Public raw form of the flag behind isBookmarksAvailable; null means no Rules object in the
	 * merge chain set it.
	 */
	public Boolean getBookmarksPresent() {
		return bookmarksPresent;
	}


	/**
	 * @return the logUrlEnabled
	 */
	public Boolean getLogUrlEnabled() {
		return logUrlEnabled;
	}


	public void setCreateUrlEnabled(boolean createUrl) {
		this.createUrlEnabled = new Boolean(createUrl);
	}


	public void setLogUrlEnabled(boolean logUrl) {
		this.logUrlEnabled = new Boolean(logUrl);
	}


	public void setHippaaLoggingEnabled(boolean loggingEnabled) {
		this.hippaaLoggingEnabled = new Boolean(loggingEnabled);
	}
	public void setBookmarksPresent(boolean bookmarksPresent) {
		this.bookmarksPresent = new Boolean(bookmarksPresent);
	}


}
