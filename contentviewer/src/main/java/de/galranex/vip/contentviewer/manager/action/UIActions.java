/*
 * Recomputes which viewer actions are enabled or checked each time an event with ID 821 arrives,
 * and pushes the result to the menu bar and main toolbar. The constructor subscribes the instance
 * to the event dispatcher under the applet key, and finalize removes that same subscription. Each
 * event runs one pass: it merges page rules with the content manager's rules into a new Rules
 * object and reads the document's hit state and the viewer parameters. It then writes enabled and
 * checked flags into the shared UIModel before handing that model to both UI components. Nothing
 * happens unless the manager is a UIManager and the content manager has a non-null page.
 */
package de.galranex.vip.contentviewer.manager.action;

import de.galranex.vip.contentviewer.AbstractPage;
import de.galranex.vip.contentviewer.Document;
import de.galranex.vip.contentviewer.TextReportContent;
import de.galranex.vip.contentviewer.event.CVEvent;
import de.galranex.vip.contentviewer.event.CVEventDispatcher;
import de.galranex.vip.contentviewer.event.CVEventListener;
import de.galranex.vip.contentviewer.event.UIEvent;
import de.galranex.vip.contentviewer.gui.model.Rules;
import de.galranex.vip.contentviewer.gui.model.UIModel;
import de.galranex.vip.contentviewer.manager.ContentManager;
import de.galranex.vip.contentviewer.manager.Manager;
import de.galranex.vip.contentviewer.manager.UIManager;

/**
 * Gets its manager through the Actions base class, and receives dispatcher callbacks as a
 * CVEventListener.
 */
public class UIActions extends Actions implements CVEventListener {
    
    /**
     * Starts out true, so every trace message gated on this flag is printed.
     */
    private boolean debug = true;

    public UIActions(Manager givenManager) {
        super(givenManager);
        if (debug)
            System.out.println("UIActions::constructor");

        // Subscribes during construction, so the object can receive UI events as soon as it
        // exists.
        registerCVEvents();
    }

    /**
     * Undoes the constructor's subscription, using the same key, event ID and listener.
     */
    protected void finalize() {
        deregisterCVEvents();
    }

    public void processCVEvent(CVEvent event) {
        if (debug)
            System.out.println("UIActions:processCVEvent() ");
        // Only ID 821 is handled, and only when the event really is a UIEvent; any other ID or
        // class is ignored.
        int eventID = event.getID();
        switch (eventID) {
            // UI event
            case 821: {
                if (event instanceof UIEvent) {
                    UIEvent uiEvent = (UIEvent) event;
                    processUIEvent(uiEvent);
                }
            }
                break;
        }
    }

    public void registerCVEvents() {
        // Registers under getAppletKey() for ID 821; deregisterCVEvents must pass exactly these
        // arguments to remove the same entry.
        CVEventDispatcher.getInstance().addListener(getAppletKey(),
                821, this);
    }

    public void deregisterCVEvents() {
        CVEventDispatcher.getInstance().removeListener(getAppletKey(),
                821, this);
    }

    private void checkContentType(int contentType) {
        if (debug)
            System.out.println("UIActions::checkContentType");
        Manager manager = getManager();
        if (manager instanceof UIManager) {
            UIManager uiManager = (UIManager) manager;
        }

    }

    private void processUIEvent(UIEvent event) {
        if (debug)
            System.out.println("UIActions::processUIEvent");
        Manager manager = getManager();

        // With any other manager type the UI is not touched at all, and only a debug line is
        // printed.
        if (manager instanceof UIManager) {
            if (debug)
                System.out
                        .println("UIActions::processUIEvent::preparing UIManager instance");
            UIManager uiManager = (UIManager) manager;
            ContentManager contentManager = uiManager.getContentManager();
            AbstractPage abstractPage = null;

            abstractPage = contentManager.getAbstractPage();
            // With no current page there are no page rules to merge, so the whole update is
            // skipped and the model keeps its previous state.
            if (abstractPage != null) {
                //
                // construct a Rules object
                //

                Rules pageRules = abstractPage.getRules();
                Rules contentManagerRules = uiManager.getContentManager()
                        .getRules();
                Rules rules = new Rules();
                ContentManager contMan = uiManager.getContentManager();
                // The document is used later to decide whether the previous-hit and next-hit
                // navigation can be used.
                Document odoc = contMan.getDocument();

                // Page rules are merged first and content manager rules second into the empty
                // Rules object; how conflicts resolve depends on Rules.merge.
                rules.merge(pageRules);
                rules.merge(contentManagerRules);
                // This merged content type chooses the branch of the image and text-report switch
                // below, and it is also passed to the menu bar.
                int contentType = rules.getContentType();
                if (debug)
                    System.out.println("UIActions::processUIEvent::contentType:  "
                                    + contentType);

                UIModel model = uiManager.getUIModel();

                //
                // section for document manipulation
                //

                model.getSend().setEnabled(rules.isEmailable());
                if (debug)
                    System.out.println("UIActions::processUIEvent::emailable enabled:  "
                                    + rules.isEmailable());

                model.getPrint().setEnabled(rules.isPrintable());
                if (debug)
                    System.out.println("UIActions::processUIEvent::printable enabled:  "
                                    + rules.isPrintable());

                model.getSaveAsText().setEnabled(rules.isSaveAsText());
                if (debug)
                    System.out.println("UIActions::processUIEvent::save as text enabled:  "
                                    + rules.isSaveAsText());

                model.getSaveAsTiffFile().setEnabled(rules.isSaveAsTiff());
                if (debug)
                    System.out.println("UIActions::processUIEvent::save as tiff enabled:  "
                                    + rules.isSaveAsTiff());

                //
                // section for page view controls
                //

                model.getNextPage().setEnabled(rules.isNextPage());
                model.getPreviousPage().setEnabled(rules.isPreviousPage());

                // Indexed search, top, bottom and go-to are always enabled, while next and
                // previous page follow the rules.
                model.getIndexedSearch().setEnabled(true);
                // Hit navigation depends on the document's current search hits rather than on the
                // rules.
                model.getPreviousHit().setEnabled(odoc.hasPreviousHitPage());
                model.getNextHit().setEnabled(odoc.hasNextHitPage());

                model.getTop().setEnabled(true);
                model.getBottom().setEnabled(true);
                model.getGoTo().setEnabled(true);
                //
                // annotations, determine whether show annotations main ui
                // shows any annotation. If none of the flags for
                // annotations are set, we assume no annotations will be
                // shown.
                //

                if (!rules.isShowAnnotationsEnabled()
                        && !rules.isShowAnnotationsChecked()
                        && !rules.isAnnotationSavable()
                        && !rules.isAnnotationDeletable()
                        && !rules.isAnnotatable()) {

                    //
                    // UI is currently set up for annotation support.
                    // We need to remove this support from the UI.
                    //

                    uiManager.getMenuBar().removeAnnotationSupport();
                    // Runs only when all five annotation flags are false, and strips annotation
                    // controls from both the menu bar and the toolbar.
                    uiManager.getMainToolbar().removeAnnotationSupport();

                } else {

                    // Reached when at least one annotation flag is set. The two page-note messages
                    // print whether or not debug is on.
                    if (rules.isPageNoteAvailable()) {
                        System.out
                                .println("UIActions::processUIEvent() PageNote is available");
                    } else {
                        System.out
                                .println("UIActions::processUIEvent() PageNote is NOT available");
                    }
                    model.getPageNotes().setEnabled(
                            rules.isPageNoteAvailable());

                    model.getShowAnnotations().setEnabled(
                            rules.isShowAnnotationsEnabled());
                    if (debug)
                        System.out
                                .println("UIActions::processUIEvent::showing annotations enabled:  "
                                        + rules.isShowAnnotationsEnabled());

                    model.getShowAnnotations().setChecked(
                            rules.isShowAnnotationsChecked());
                    if (debug)
                        System.out
                                .println("UIActions::processUIEvent::showing annotations checked:  "
                                        + rules.isShowAnnotationsChecked());

                    model.getSaveAnnotations().setEnabled(
                            rules.isAnnotationSavable());

                    model.getDeleteAnnotation().setEnabled(
                            rules.isAnnotationDeletable());

                    // Starts from the rules' annotatable flag, then narrows it by the check-out
                    // and lock state. With a new revision on save, annotating needs the document
                    // checked out and not permanently locked. For example, annotatable true, new
                    // revision true and checked out false gives annotatable false, check-in
                    // disabled and check-out enabled.
                    boolean annotatable = rules.isAnnotatable();
                    if (rules.isSaveAnnotationsAsNewRevision()) {
                        if (!rules.isCheckedOut())
                            annotatable = false;
                        // A permanent lock disables annotating as well as both check-in and
                        // check-out.
                        if (rules.isPermanentLock()) {
                            annotatable = false;
                            model.getCheckIn().setEnabled(false);
                            model.getCheckOut().setEnabled(false);
                        } else {
                            model.getCheckIn().setEnabled(rules.isCheckedOut());
                            model.getCheckOut().setEnabled(
                                    !rules.isCheckedOut());
                        }
                    } else {
                        // Without a new revision on save, the inverse holds: a checked-out
                        // document cannot be annotated here, and check-in and check-out stay
                        // disabled.
                        if (rules.isCheckedOut())
                            annotatable = false;
                        if (rules.isPermanentLock()) {
                            annotatable = false;
                        }
                        model.getCheckIn().setEnabled(false);
                        model.getCheckOut().setEnabled(false);
                    }
                    if (debug)
                        System.out
                                .println("UIActions::processUIEvent::annotatable:  "
                                        + annotatable);

                    // Blackout and its color picker need both critical annotation rights and the
                    // narrowed annotatable flag; highlight, sticky note and attach file need only
                    // the latter.
                    model.getBlackout().setEnabled(
                            rules.isCriticallyAnnotatable() && annotatable);
                    model.getHighlight().setEnabled(annotatable);
                    model.getStickyNote().setEnabled(annotatable);
                    // The mode is read from the manager's viewer parameters. The rubber stamp
                    // follows the blackout condition only in that mode and is disabled otherwise.
                    boolean isVeoMode = getManager()
                            .getContentViewerParameters().isVeoMode();
                    if (isVeoMode) {
                        if (debug)
                            System.out
                                    .println("UIActions:processUIEvent() COEX VEO MODE");
                        model.getRubberStamp().setEnabled(
                                rules.isCriticallyAnnotatable() && annotatable);
                    } else {
                        if (debug)
                            System.out
                                    .println("UIActions:processUIEvent() Laguna MODE");
                        model.getRubberStamp().setEnabled(false);
                    }
                    model.getAttachFile().setEnabled(annotatable);
                    model.getBlackoutColor().setEnabled(
                            rules.isCriticallyAnnotatable() && annotatable);
                    model.getHighlightColor().setEnabled(annotatable);
                    model.getStickyNoteColor().setEnabled(annotatable);

                }

                //
                // section for graphics manipulation
                //

                model.getFitToPage().setEnabled(true);
                // Fit to page, manual zoom entry and the fixed zoom presets are always enabled;
                // fit to width and height and zoom in and out follow the rules.
                model.getFitToWidth().setEnabled(rules.isFitToWidthEnabled());
                model.getFitToHeight()
                        .setEnabled(rules.isFitToHeightEnabled());

                model.getZoomIn().setEnabled(rules.isZoomInEnabled());
                model.getZoomOut().setEnabled(rules.isZoomOutEnabled());
                model.getEnterZoomLevel().setEnabled(true);

                model.getZoom25().setEnabled(true);
                model.getZoom50().setEnabled(true);
                model.getZoom100().setEnabled(true);
                model.getZoom200().setEnabled(true);
                model.getZoom500().setEnabled(true);

                // Only content types 1 and 2 change the rotate, deskew, despeckle and text-report
                // items; any other value leaves them as they were.
                switch (contentType) {
                // image content
                case 1: {

                    // Image content always allows rotation, while deskew and despeckle depend on
                    // the rules.
                    model.getRotateClockwise().setEnabled(true);
                    model.getRotateCounterClockwise().setEnabled(true);
                    model.getRotateAngle().setEnabled(true);

                    model.getDeskew().setEnabled(rules.isDeskewEnabled());

                    model.getDespeckle()
                            .setEnabled(rules.isDespeckleEnabled());

                }
                    break;
                // text report content
                case 2: {

                    // Text reports turn off every image operation and turn on the color and
                    // bar-style options.
                    model.getRotateClockwise().setEnabled(false);
                    model.getRotateCounterClockwise().setEnabled(false);
                    model.getRotateAngle().setEnabled(false);

                    model.getDeskew().setEnabled(false);

                    model.getDespeckle().setEnabled(false);

                    model.getTextColor().setEnabled(true);
                    model.getBackgroundColor().setEnabled(true);
                    model.getIndexHighlightColor().setEnabled(true);
                    model.getGreenBar().setEnabled(true);
                    model.getBlueBar().setEnabled(true);
                    model.getSolid().setEnabled(true);

                    TextReportContent textReportContent = contentManager
                            .getTextReportContent();
                    // Green bar is checked first, then blue bar, and solid only when neither is
                    // set. This step assumes the content manager supplies a text report for this
                    // content type.
                    if (textReportContent.isGreenBar())
                        model.getGreenBar().setChecked(true);
                    else if (textReportContent.isBlueBar())
                        model.getBlueBar().setChecked(true);
                    else
                        model.getSolid().setChecked(true);

                }
                    break;
                }

                //
                // section for context sensitive help
                //

                model.getContents().setEnabled(rules.isHelpContentsEnabled());
                // Help contents follow the rules, while About is always available.
                model.getAbout().setEnabled(true);

                //
                // enable/disable hipaa logging support
                //

                contentManager.getDocument().isHIPPAALoggingSupported();
                // HIPAA logging availability comes from the document, not from the rules.
                model.getHippaaLogging().setEnabled(
                        contentManager.getDocument()
                                .isHIPPAALoggingSupported());

                String param = (contentManager.getContentViewerParameters())
                        .getGeneratedURL();
                if (param.equals(""))
                    model.getCreateUrl().setEnabled(false);
                else
                    model.getCreateUrl().setEnabled(true);

                param = (contentManager.getContentViewerParameters())
                        .getLogURL();
                // A null or empty log URL disables the log URL item; any other value enables it.
                if (param == null || param.equals(""))
                    model.getLogUrl().setEnabled(false);
                else
                    model.getLogUrl().setEnabled(true);

                // Bookmarks availability is the last value taken from the merged rules before the
                // model is published.
                model.getBookmarks().setEnabled(rules.isBookmarksAvailable());

                //
                // update ui with all the stuff we've calculated
                //

                (uiManager.getMenuBar()).setContentType(contentType);

                (uiManager.getMenuBar()).viewModel(model);
                (uiManager.getMainToolbar()).viewModel(model);
            }
            abstractPage = null;
        } else if (debug) {
            System.out
                    .println("manager not instance of UIManager, cannot update UI");
        }
    }

}
