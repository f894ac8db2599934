/*
 * Builds a panel of five sub-toolbars with the same orientation and applet key, and mirrors a
 * UIModel onto their buttons. viewModel copies each model item's enabled flag onto exactly one
 * button. Some pairs have different names: fitToPage drives zoom-to-page, createUrl drives
 * show-document-URL and logUrl drives show-log. removeAnnotationSupport only detaches the
 * annotations toolbar, so viewModel keeps setting that toolbar's buttons afterwards.
 */
package de.galranex.vip.contentviewer.gui.toolbar;

import de.galranex.vip.contentviewer.gui.model.UIModel;

/**
 * The row of buttons under the menu bar: it holds the go-to, zoom, annotations, bookmarks and
 * others toolbars and enables their buttons from the UI model.
 */
public class MainToolbar extends Toolbar {

	private GoToToolbar goToToolbar;
	private ZoomToolbar zoomToolbar;
	private AnnotationsToolbar annotationsToolbar;
	private BookmarksToolbar bookmarksToolbar;
	private OthersToolbar othersToolbar;

	/**
	 * super(appletKey) runs Toolbar's constructor, which requests the viewer parameters before any
	 * child toolbar here is built.
	 */
	public MainToolbar(int orientation, int appletKey) {
		super(appletKey);
		setOrientation(orientation);
		// bgColor is already set, because Toolbar's field initialisers run during
		// super(appletKey).
		setBackground(bgColor);
		goToToolbar = new GoToToolbar(orientation, appletKey);
		zoomToolbar = new ZoomToolbar(orientation, appletKey);
		annotationsToolbar = new AnnotationsToolbar(orientation, appletKey);
		bookmarksToolbar = new BookmarksToolbar(orientation, appletKey);
		othersToolbar = new OthersToolbar(orientation, appletKey);
		// The order of these add calls is the order of the groups on screen, in the row or column
		// that setOrientation chose.
		add(goToToolbar);
		add(zoomToolbar);
		add(annotationsToolbar);
		add(bookmarksToolbar);
		add(othersToolbar);
	}

	/**
	 * Takes the annotation buttons away, for content without annotation support.
	 */
	public void removeAnnotationSupport() {
		// The parent check makes a second call do nothing. validate then lays out the remaining
		// groups again.
		if (annotationsToolbar.getParent() == this) {
			remove(annotationsToolbar);
			validate();
		}
	}

	/**
	 * Enables each button as its item of the model says.
	 */
	public void viewModel(UIModel model) {
		// Each line ties one model item to one button, so a new button stays in its default state
		// until a line is added here.
		goToToolbar.getPreviousPageImageButton().setEnabled(model.getPreviousPage().isEnabled());
		goToToolbar.getNextPageImageButton().setEnabled(model.getNextPage().isEnabled());
		goToToolbar.getGoToTopImageButton().setEnabled(model.getTop().isEnabled());
		goToToolbar.getGoToBottomImageButton().setEnabled(model.getBottom().isEnabled());
		goToToolbar.getGoToImageButton().setEnabled(model.getGoTo().isEnabled());

		zoomToolbar.getZoomInImageButton().setEnabled(model.getZoomIn().isEnabled());
		zoomToolbar.getZoomOutImageButton().setEnabled(model.getZoomOut().isEnabled());
		// fitToPage drives the zoom-to-page button; the model and button names differ.
		zoomToolbar.getZoomToPageImageButton().setEnabled(model.getFitToPage().isEnabled());
		zoomToolbar.getZoomToWidthImageButton().setEnabled(model.getFitToWidth().isEnabled());
		zoomToolbar.getZoomToHeightImageButton().setEnabled(model.getFitToHeight().isEnabled());

		// These lines still run after removeAnnotationSupport, because the toolbar object is only
		// detached, not dropped.
		annotationsToolbar.getShowAnnotationsImageButton().setEnabled(model.getShowAnnotations().isEnabled());
		annotationsToolbar.getBlackoutImageButton().setEnabled(model.getBlackout().isEnabled());
		annotationsToolbar.getHighlightImageButton().setEnabled(model.getHighlight().isEnabled());
		annotationsToolbar.getStickyNoteImageButton().setEnabled(model.getStickyNote().isEnabled());
		annotationsToolbar.getRubberStampImageButton().setEnabled(model.getRubberStamp().isEnabled());
		annotationsToolbar.getAttachFileImageButton().setEnabled(model.getAttachFile().isEnabled());

		bookmarksToolbar.getBookmarkImageButton().setEnabled(model.getBookmarks().isEnabled());

		// createUrl drives the show-document-URL button, and logUrl drives the show-log button.
		othersToolbar.getShowDocumentUrlButton().setEnabled(model.getCreateUrl().isEnabled());
		othersToolbar.getShowLogButton().setEnabled(model.getLogUrl().isEnabled());
	}
}
