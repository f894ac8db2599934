package de.galranex.vip.contentviewer.manager.action;

import de.galranex.vip.contentviewer.AbstractPage;
import de.galranex.vip.contentviewer.annotation.AnnotationManager;
import de.galranex.vip.contentviewer.annotation.FileAttachment;
import de.galranex.vip.contentviewer.annotation.Highlight;
import de.galranex.vip.contentviewer.annotation.Note;
import de.galranex.vip.contentviewer.annotation.Redaction;
import de.galranex.vip.contentviewer.annotation.RubberStamp;
import de.galranex.vip.contentviewer.annotation.RubberStampTemplateManager;
import de.galranex.vip.contentviewer.event.AnnotationColorEvent;
import de.galranex.vip.contentviewer.event.CVEvent;
import de.galranex.vip.contentviewer.event.CVEventDispatcher;
import de.galranex.vip.contentviewer.event.CVEventImpl;
import de.galranex.vip.contentviewer.event.CVEventListener;
import de.galranex.vip.contentviewer.event.CreateFileAttachmentEvent;
import de.galranex.vip.contentviewer.event.CursorEvent;
import de.galranex.vip.contentviewer.event.RubberStampReloadEvent;
import de.galranex.vip.contentviewer.event.UIEvent;
import de.galranex.vip.contentviewer.gui.CheckinCommentsDialog;
import de.galranex.vip.contentviewer.gui.CheckinCommentsDialogListener;
import de.galranex.vip.contentviewer.gui.CheckinCommentsEvent;
import de.galranex.vip.contentviewer.gui.OptionEvent;
import de.galranex.vip.contentviewer.gui.OptionListener;
import de.galranex.vip.contentviewer.gui.OptionPane;
import de.galranex.vip.contentviewer.gui.PageChangedDialog;
import de.galranex.vip.contentviewer.gui.RubberStampTemplateList;
import de.galranex.vip.contentviewer.gui.RubberStampTemplateListEvent;
import de.galranex.vip.contentviewer.gui.RubberStampTemplateListListener;
import de.galranex.vip.contentviewer.localization.CoViMessage;
import de.galranex.vip.contentviewer.manager.ContentManager;
import de.galranex.vip.contentviewer.manager.Manager;

import java.applet.AppletContext;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Point;

/**
 * class AnnotationActions.
 * It contains the annotations related operations for the
 * Symbol Toolbar and the pulldown menus : Annotation.
 */
public class AnnotationActions extends Actions
        implements CVEventListener {
    // ---------------------------------------------------------------
    // INSTANCE VARIABLES
    // ---------------------------------------------------------------
    private InnerAnnotationActionsListener eventHandler = new InnerAnnotationActionsListener();

    private OptionPane opUser = null;

    private REventHandler rEventHandler = new REventHandler();

    protected CheckinCommentsDialog checkinCommentsDialog;

    protected CheckinEventHandler checkinEventHandler = new CheckinEventHandler();

    private RubberStampTemplateList rst;

    private String checkinComments = "";

    private PageChangedDialog pageChangedDialog = null;

    Thread t;
    ExpensiveLoadingActions eaa;

    // ---------------------------------------------------------------
    // CONSTRUCTOR SECTION
    // ---------------------------------------------------------------

    /**
     * Constructor AnnotationActions.
     */
    public AnnotationActions(Manager givenManager) {
        super(givenManager);

        if (debugM) System.out.println("AnnotationActions::Constructor");

        registerCVEvents();
    }

    // ---------------------------------------------------------------
    // PUBLIC METHODS SECTION
    // ---------------------------------------------------------------
    //  -------------------------------------
    //  Implementation of the Interface CVEventListener
    /**
     * method declared by the CVEventListener interface.
     */
    public void processCVEvent(CVEvent event) {
        if (debugM) System.out.println(new StringBuffer()
                .append("AnnotationActions::processCVEvent =[")
                .append(event).append("]").toString());

        switch (event.getID()) {
            //------------------------------------

//Annotations
            case 302: // TOGGLE_ANNOTATIONS

                if (debugM) System.out.println(
                        "AnnotationActions::processCVEvent TOGGLE_ANNOTATIONS.");
                toggleAnnotations();
                break;

            case 303: // SAVE_ANNOTATIONS

                if (debugM) System.out.println(
                        "AnnotationActions::processCVEvent SAVE_ANNOTATIONS.");
                saveAnnotations();
                break;

            case 304: // CREATE_BLACKOUT

                if (debugM) System.out.println(
                        "AnnotationActions::processCVEvent CREATE_BLACKOUT.");
                createBlackout();
                break;

            case 305: // CREATE_HIGHLIGHT

                if (debugM) System.out.println(
                        "AnnotationActions::processCVEvent CREATE_HIGHLIGHT.");
                createHighlight();
                break;

            case 306: // CREATE_STICKYNOTE

                if (debugM) System.out.println(
                        "AnnotationActions::processCVEvent CREATE_STICKYNOTE.");
                createStickyNote();
                break;

            case 307: // CREATE_RUBBERSTAMP

                if (debugM) System.out.println(
                        "AnnotationActions::processCVEvent CREATE_RUBBERSTAMP.");
                createRubberStamp();
                break;

            case 308: // CREATE_ATTACHFILE

                if (debugM) System.out.println(
                        "AnnotationActions::processCVEvent CREATE_ATTACHFILE.");

                // The instanceof test protects the cast; an event with ID 308 of another type
                // creates no attachment.
                if (event instanceof CreateFileAttachmentEvent) {
                    CreateFileAttachmentEvent createFileAttachmentEvent = (CreateFileAttachmentEvent) event;
                    AppletContext appletContext = createFileAttachmentEvent.getAppletContext();
                    String filename = createFileAttachmentEvent.getFilename();
                    boolean bookmark = createFileAttachmentEvent.isBookmark();
                    createAttachFile(filename, appletContext, bookmark);
                }
                break;

            case 311: // SET_STICKYNOTE_COLOR

                if (debugM) System.out.println(
                        "AnnotationActions::processCVEvent SET_STICKYNOTE_COLOR.");

                // Color events with ID 309, 310 and 311 are handled only as AnnotationColorEvent;
                // any other type is ignored.
                if (event instanceof AnnotationColorEvent) {
                    AnnotationColorEvent annotationColorEvent = (AnnotationColorEvent) event;
                    Color color = annotationColorEvent.getColor();
                    setStickyNoteColor(color);
                }
                break;

            case 310: // SET_HIGHLIGHT_COLOR

                if (debugM) System.out.println(
                        "AnnotationActions::processCVEvent SET_HIGHLIGHT_COLOR.");

                if (event instanceof AnnotationColorEvent) {
                    AnnotationColorEvent annotationColorEvent = (AnnotationColorEvent) event;
                    Color color = annotationColorEvent.getColor();
                    setHighlightColor(color);
                }
                break;

            case 309: // SET_BLACKOUT_COLOR

                if (debugM) System.out.println(
                        "AnnotationActions::processCVEvent SET_BLACKOUT_COLOR.");

                if (event instanceof AnnotationColorEvent) {
                    AnnotationColorEvent annotationColorEvent = (AnnotationColorEvent) event;
                    Color color = annotationColorEvent.getColor();
                    setBlackoutColor(color);
                }
                break;
            // Deletion runs only when the viewer parameters allow annotating; otherwise the event
            // is dropped without feedback.
            case 312: // delete the selected annotation

                Manager manager = getManager();
                if(manager.getContentViewerParameters().canAnnotate()) {
                    deleteAnnotation();
                }
                break;
            case 819: // save the page notes

                savePageNotes();
                break;
            case 313:
                readRubberStampTemplate();
                break;
            case 314:
                readRubberStampTemplateList();
                break;
            case 315:
                showRubberStampTemplateList();
                break;
            case 316:
                // The instanceof test only guards the cast; the event's own contents are not used,
                // and any other event with this ID is ignored.
                if (event instanceof RubberStampReloadEvent) {
                    RubberStampReloadEvent rsre = (RubberStampReloadEvent) event;
                    // Answers the template-ready event by firing 307, which this same instance
                    // handles by placing a new rubber stamp.
                    processReadyRubberStampTemplate();
                }
                break;

            case 317:
                checkout();
                break;
            case 318:
                Manager m = getManager();
                if (m instanceof ContentManager) {
                    AbstractPage ap = ((ContentManager) m).getAbstractPage();
                    AnnotationManager pam = ap.getAnnotationManager();
                    // Unsaved annotation changes block the checkin: the user is first asked to
                    // save them, and only a clean page goes straight to the comments dialog.
                    if (pam.getDirty()) {
                        getPageChangedDialog();
                    } else {
                        // The comments dialog is created lazily, so the first checkin of a clean
                        // page builds it here.
                        getCheckinCommentsDialog().showFrame();
                    }
                }
                break;
        } // End of switch
    } // End of processCVEvent(CVEvent event)

    /**
     * Registers this instance as listener for the annotation CVEvents.
     * It is called from the constructor.
     */
    public void registerCVEvents() {
        // Listeners are registered per applet key and per event ID; every ID handled in
        // processCVEvent must be added here and removed in deregisterCVEvents, or its events never
        // arrive or keep arriving.
        CVEventDispatcher.getInstance().addListener(this.getAppletKey(), 302, this);
        CVEventDispatcher.getInstance().addListener(this.getAppletKey(), 303, this);
        CVEventDispatcher.getInstance().addListener(this.getAppletKey(), 304, this);
        CVEventDispatcher.getInstance().addListener(this.getAppletKey(), 305, this);
        CVEventDispatcher.getInstance().addListener(this.getAppletKey(), 306, this);
        CVEventDispatcher.getInstance().addListener(this.getAppletKey(), 307, this);
        CVEventDispatcher.getInstance().addListener(this.getAppletKey(), 308, this);
        CVEventDispatcher.getInstance().addListener(this.getAppletKey(), 311, this);
        CVEventDispatcher.getInstance().addListener(this.getAppletKey(), 310, this);
        CVEventDispatcher.getInstance().addListener(this.getAppletKey(), 309, this);
        CVEventDispatcher.getInstance().addListener(this.getAppletKey(), 312, this);
        CVEventDispatcher.getInstance().addListener(this.getAppletKey(), 819, this);
        CVEventDispatcher.getInstance().addListener(this.getAppletKey(), 313, this);
        CVEventDispatcher.getInstance().addListener(this.getAppletKey(), 314, this);
        CVEventDispatcher.getInstance().addListener(this.getAppletKey(), 315, this);
        CVEventDispatcher.getInstance().addListener(this.getAppletKey(), 316, this);
        CVEventDispatcher.getInstance().addListener(this.getAppletKey(), 318, this);
        CVEventDispatcher.getInstance().addListener(this.getAppletKey(), 317, this);
    }

    /**
     * Unregisters this instance from the annotation CVEvents.
     * It is called on finalization.
     */
    public void deregisterCVEvents() {
        CVEventDispatcher.getInstance().removeListener(this.getAppletKey(), 302, this);
        CVEventDispatcher.getInstance().removeListener(this.getAppletKey(), 303, this);
        CVEventDispatcher.getInstance().removeListener(this.getAppletKey(), 304, this);
        CVEventDispatcher.getInstance().removeListener(this.getAppletKey(), 305, this);
        CVEventDispatcher.getInstance().removeListener(this.getAppletKey(), 306, this);
        CVEventDispatcher.getInstance().removeListener(this.getAppletKey(), 307, this);
        CVEventDispatcher.getInstance().removeListener(this.getAppletKey(), 308, this);
        CVEventDispatcher.getInstance().removeListener(this.getAppletKey(), 311, this);
        CVEventDispatcher.getInstance().removeListener(this.getAppletKey(), 310, this);
        CVEventDispatcher.getInstance().removeListener(this.getAppletKey(), 309, this);
        CVEventDispatcher.getInstance().removeListener(this.getAppletKey(), 312, this);
        CVEventDispatcher.getInstance().removeListener(this.getAppletKey(), 819, this);
        CVEventDispatcher.getInstance().removeListener(this.getAppletKey(), 313, this);
        CVEventDispatcher.getInstance().removeListener(this.getAppletKey(), 314, this);
        CVEventDispatcher.getInstance().removeListener(this.getAppletKey(), 315, this);
        CVEventDispatcher.getInstance().removeListener(this.getAppletKey(), 316, this);
        CVEventDispatcher.getInstance().removeListener(this.getAppletKey(), 318, this);
        CVEventDispatcher.getInstance().removeListener(this.getAppletKey(), 317, this);
    }

    /**
     * finalize. to be sure to clean up any deferred references.
     */
    protected void finalize() {
        // to be sure to clean up any deferred references.
        deregisterCVEvents();
        // Only these fields hold the rubber stamp loader and its thread; the other actions keep
        // theirs in locals.
        t = null;
        eaa = null;
    }

    // ---------------------------------------------------------------
    // PRIVATE METHODS SECTION
    // ---------------------------------------------------------------

    /**
     * toggle the display of already defined annotations on the AbstractPage related
     * to this AnnotationActions instance.
     */
    private void toggleAnnotations() {
        if (debugM) System.out.println("AnnotationActions::toggleAnnotations");

        Manager manager = getManager();

        if (manager instanceof ContentManager) {
            AbstractPage anAbstractPage = ((ContentManager) manager).getAbstractPage();

            if (debugM) System.out.println(
                    "AnnotationActions::perform toggleAnnotations()");

            if (anAbstractPage != null) {
                // showAnnotations() switches the display on each call; the UIEvent afterwards lets
                // listeners update their state.
                anAbstractPage.showAnnotations();
                anAbstractPage.repaint();

                CVEventDispatcher.getInstance().generateAction(this.getAppletKey(), new UIEvent(this));
            } else if (debugM) System.out.println(
                    "AnnotationActions::perform toggleAnnotations() -- no AbstractPage avail !!!");

            // else -- Does nothing. no AbstractPage avail
        }
        // else -- Does nothing. needed manager is not ContentManager
    } // End of private void toggleAnnotations()

    /**
     * This method is called when a new blackout annotation is created
     * on the AbstractPage related to this AnnotationActions instance.
     */
    private void createBlackout() {
        if (debugM) System.out.println("AnnotationActions::createBlackout");

        if (getManager() instanceof ContentManager) {
            if (debugM) System.out.println(
                    "AnnotationActions::perform createBlackout()");

            if (((ContentManager) getManager()).getAbstractPage() != null) {
                ((ContentManager) getManager()).getAbstractPage().setNewAnnotation(new Redaction(((ContentManager) getManager()).getAbstractPage().getAnnotationManager(), this.getAppletKey()));
            } else if (debugM) System.out.println(
                    "AnnotationActions::perform createBlackout() -- no AbstractPage avail !!!");

            // else -- Does nothing. no AbstractPage avail
        }
        // else -- Does nothing. needed manager is not ContentManager
    } // End of private void createBlackout()

    /**
     * This method is called when a new highlight annotation is created
     * on the AbstractPage related to this AnnotationActions instance.
     */
    private void createHighlight() {
        if (debugM) System.out.println("AnnotationActions::createHighlight");

        if (getManager() instanceof ContentManager) {
            if (debugM) System.out.println(
                    "AnnotationActions::perform createHighlight()");

            if (((ContentManager) getManager()).getAbstractPage() != null) {
                ((ContentManager) getManager()).getAbstractPage().setNewAnnotation(new Highlight(((ContentManager) getManager()).getAbstractPage(), ((ContentManager) getManager()).getAbstractPage().getAnnotationManager(), this.getAppletKey()));
            } else if (debugM) System.out.println(
                    "AnnotationActions::perform createHighlight() -- no AbstractPage avail !!!");

            // else -- Does nothing. no AbstractPage avail
        }
        // else -- Does nothing. needed manager is not ContentManager
    } // End of private void createHighlight()

    /**
     * This method is called when a new sticky note annotation is created
     * on the AbstractPage related to this AnnotationActions instance.
     */
    private void createStickyNote() {
        if (debugM) System.out.println("AnnotationActions::createStickyNote");

        if (getManager() instanceof ContentManager) {
            if (debugM) System.out.println(
                    "AnnotationActions::perform createStickyNote()");

            if (((ContentManager) getManager()).getAbstractPage() != null) {
                ((ContentManager) getManager()).getAbstractPage().setNewAnnotation(new Note(((ContentManager) getManager()).getAbstractPage(), ((ContentManager) getManager()).getAbstractPage().getAnnotationManager(), "", this.getAppletKey()));
            } else if (debugM) System.out.println(
                    "AnnotationActions::perform createStickyNote() -- no AbstractPage avail !!!");

            // else -- Does nothing. no AbstractPage avail
        }
        // else -- Does nothing. needed manager is not ContentManager
    } // End of private void createStickyNote()

    /**
     * This method is called when a new rubber stamp annotation is created
     * on the AbstractPage related to this AnnotationActions instance.
     */
    private void createRubberStamp() {
        if (debugM) System.out.println("AnnotationActions::createRubberStamp");

        if (getManager() instanceof ContentManager) {
            if (debugM) System.out.println(
                    "AnnotationActions::perform createRubberStamp()");

            if (debugM) System.out.println(
                    "AnnotationActions::createRubberStamp::Not implemented yet!!!");
            if (((ContentManager) getManager()).getAbstractPage() != null) {
                // Uses the inherited manager field, not getManager(); the two must refer to the
                // same object for this cast to be valid.
                ContentManager _manager = (ContentManager) manager;
                AbstractPage aap = _manager.getAbstractPage();
                // The cursor goes back to default before placement, since template loading had set
                // the wait cursor.
                CVEventDispatcher.getInstance().generateAction(this.
                        getAppletKey(), new CursorEvent(this, Frame.DEFAULT_CURSOR));

                // Now tell the page that we are having a new RubberStamp
                aap.setNewAnnotation(new RubberStamp(aap, aap.getRubberStampTemplateManager(), this.getAppletKey()));
            } else if (debugM) System.out.println(
                    "AnnotationActions::perform createRubberStamp() -- no AbstractPage avail !!!");


            // else -- Does nothing. no AbstractPage avail
        }
        // else -- Does nothing. needed manager is not ContentManager
    } // End of private void createRubberStamp()

    /**
     * This method is called when a new file attachment annotation is created
     * on the AbstractPage related to this AnnotationActions instance.
     *
     * @param filename      : the absolute pathname of the file to be atatched
     * @param appletContext : the context of applet containing CV
     * @param bookmark      : whether the attachment is marked as bookmark
     */
    public void createAttachFile(String filename, AppletContext appletContext,
                                 boolean bookmark) {
        if (debugM) System.out.println("AnnotationActions::createAttachFile");

        Manager manager = getManager();

        if (manager instanceof ContentManager) {
            if (debugM) System.out.println(
                    "AnnotationActions::perform createAttachFile(filename,appletContext)");

            ContentManager _manager = (ContentManager) manager;
            AbstractPage anAbstractPage = _manager.getAbstractPage();

            if (anAbstractPage != null) {
                AnnotationManager anAnnotationManager = anAbstractPage.getAnnotationManager();
                // When the page has no AnnotationManager, the attachment is quietly not created
                // and no debug message is printed.
                if (anAnnotationManager != null) {
                    FileAttachment fa = new FileAttachment(
                            anAbstractPage,
                            anAnnotationManager,
                            filename,
                            appletContext,
                            this.getAppletKey());
                    // The bookmark flag is set before the annotation reaches the page, so the page
                    // only ever sees the finished attachment.
                    fa.setBookmark(bookmark);
                    anAbstractPage.setNewAnnotation(fa);
                }
            } else if (debugM) System.out.println(
                    "AnnotationActions::perform createAttachFile(filename,appletContext) -- no AbstractPage avail !!!");

            // else -- Does nothing. no AbstractPage avail
        }
        // else -- Does nothing. needed manager is not ContentManager
    } // End of public void createAttachFile()

    /**
     * Set the color in which the blackout annotation has to be drawn.
     * <br>postcondition : the default color for drawing the blackout
     * annotation is this one.
     *
     * @param color : the drawing color.
     */
    private void setBlackoutColor(Color color) {
        if (debugM) System.out.println("AnnotationActions::setBlackoutColor");

        Manager manager = getManager();

        if (manager instanceof ContentManager) {
            if (debugM) System.out.println(
                    "AnnotationActions::perform setBlackoutColor(color)");

            ContentManager _manager = (ContentManager) manager;
            AbstractPage anAbstractPage = _manager.getAbstractPage();

            if (anAbstractPage != null) {
                AnnotationManager anAnnotationManager = anAbstractPage.getAnnotationManager();
                if (anAnnotationManager != null) {
                    // Index 0 holds the blackout color, 1 the highlight color and 2 the sticky
                    // note color; all three setters share one AnnotationManager.
                    anAnnotationManager.setDefaultColor(0, color);
                }
            } else if (debugM) System.out.println(
                    "AnnotationActions::perform setBlackoutColor(color) -- no AbstractPage avail !!!");

            // else -- Does nothing. no AbstractPage avail
        }
        // else -- Does nothing. needed manager is not ContentManager
    } // End of private void setBlackoutColor()

    /**
     * Set the color in which the highlight annotation has to be drawn.
     * <br>postcondition : the default color for drawing the highlight
     * annotation is this one.
     *
     * @param color : the drawing color.
     */
    private void setHighlightColor(Color color) {
        if (debugM) System.out.println("AnnotationActions::setHighlightColor");

        Manager manager = getManager();

        if (manager instanceof ContentManager) {
            if (debugM) System.out.println(
                    "AnnotationActions::perform setHighlightColor(color)");

            ContentManager _manager = (ContentManager) manager;
            AbstractPage anAbstractPage = _manager.getAbstractPage();

            if (anAbstractPage != null) {
                AnnotationManager anAnnotationManager = anAbstractPage.getAnnotationManager();
                if (anAnnotationManager != null) {
                    anAnnotationManager.setDefaultColor(1, color);
                }
            } else if (debugM) System.out.println(
                    "AnnotationActions::perform setHighlightColor(color) -- no AbstractPage avail !!!");

            // else -- Does nothing. no AbstractPage avail
        }
        // else -- Does nothing. needed manager is not ContentManager
    } // End of private void setHighlightColor()

    /**
     * Set the color in which the sticky note annotation has to be drawn.
     * <br>postcondition : the default color for drawing the sticky note
     * annotation is this one.
     *
     * @param color : the drawing color.
     */
    private void setStickyNoteColor(Color color) {
        if (debugM) System.out.println(
                "AnnotationActions::setStickyNoteColor");

        Manager manager = getManager();

        if (manager instanceof ContentManager) {
            if (debugM) System.out.println(
                    "AnnotationActions::perform setStickyNoteColor(color)");

            ContentManager _manager = (ContentManager) manager;
            AbstractPage anAbstractPage = _manager.getAbstractPage();

            if (anAbstractPage != null) {
                AnnotationManager anAnnotationManager = anAbstractPage.getAnnotationManager();
                if (anAnnotationManager != null) {
                    anAnnotationManager.setDefaultColor(2, color);
                }
            } else if (debugM) System.out.println(
                    "AnnotationActions::perform setStickyNoteColor(color) -- no AbstractPage available !!!");

            // else -- Does nothing. no AbstractPage available
        }
        // else -- Does nothing. needed manager is not ContentManager
    } // End of private void setStickyNoteColor()

    /**
     * Saves the page notes of the current AbstractPage in a separate thread.
     */
    private void savePageNotes() {
        if (debugM) System.out.println(
                "AnnotationActions::savePageNotes()");

        Manager manager = getManager();

        if (manager instanceof ContentManager) {
            ContentManager _manager = (ContentManager) manager;
            AbstractPage anAbstractPage = _manager.getAbstractPage();

            if (anAbstractPage != null) {
                // The true flag is the same as for a regular save; the page notes are stored on a
                // separate thread, so the UI is not blocked.
                ExecuteAnnotationActions eaa = new ExecuteAnnotationActions("executeSavePageNotes",manager, anAbstractPage, true);
                Thread t = new Thread(eaa);
                t.start();
            } else if (debugM) System.out.println(
                    "AnnotationActions::savePageNotes -- no AbstractPage avail !!!");
        }
        // else -- Does nothing. needed manager is not ContentManager
    } // End of private void savePageNotes()

    /**
     * This method is called when the selected annotation is removed
     * from the AbstractPage related to this AnnotationActions instance.
     * <br>precondition : none.
     * <br>postcondition : if there is a selected annotation on the page attached
     * to the manager then reomve it.
     */
    private void deleteAnnotation() {
        if (debugM) System.out.println(
                "AnnotationActions::deleteAnnotation");

        Manager manager = getManager();

        if (manager instanceof ContentManager) {
            // This line prints even when debugM is off, unlike the other traces here.
            System.out.println(
                    "AnnotationActions::perform deleteAnnotation()");

            ContentManager _manager = (ContentManager) manager;
            AbstractPage anAbstractPage = _manager.getAbstractPage();

            if (anAbstractPage != null) {
                AnnotationManager anAnnotationManager = anAbstractPage.getAnnotationManager();
                if (anAnnotationManager != null) {
                    // A deletable selection on an unlocked page is required; if either check
                    // fails, nothing happens and no dialog is shown.
                    if (anAnnotationManager.isAnnotationDeletable() && !anAbstractPage.isPageLockedForAnnotations()) {
                        // if the selected one is a new annotation, then remove it !!!
                        if (anAnnotationManager.isSelectedAnnotationNew()) {
                            // The annotation is removed locally before the save starts, so the
                            // background save writes the set without it.
                            anAnnotationManager.deleteSelectedAnnotation();
                            ((ContentManager) manager).setShowAnnotationSaveConfirmationDialog(false);
                            ExecuteAnnotationActions eaa = new ExecuteAnnotationActions("executeSaveAnnotation",manager, anAbstractPage, true);
                            Thread t = new Thread(eaa);
                            t.start();
                        } else {
                            // a persisted annotation is only deleted after the user confirms it
                            getUserDialog().showFrame();
                        }
                    }
                } else if (debugM) System.out.println(
                        "AnnotationActions::perform deleteAnnotation() -- no AnnotationManager for the AbstractPage avail !!!");

                // else -- Does nothing.
            } else if (debugM) System.out.println(
                    "AnnotationActions::perform deleteAnnotation() -- no AbstractPage avail !!!");

            // else -- Does nothing. no AbstractPage avail
        }
        // else -- Does nothing. needed manager is not ContentManager
    } // End of private void deleteAnnotation()

    /**
     * This operation deletes the selected annotations if confirmed by the user.
     */
    private void deletePermanentAnnotation(AbstractPage anAbstractPage, Manager manager) {
        if (debugM) System.out.println(
                "AnnotationActions::deletePermanentAnnotation");
    	// The false flag here differs from the true passed by every save and checkout call; its
    	// meaning lies in ExecuteAnnotationActions.
    	ExecuteAnnotationActions eaa = new ExecuteAnnotationActions("executeDeletePermanentAnnotation",manager, anAbstractPage, false);
        Thread t = new Thread(eaa);
        t.start();
    } // End of private void deletePermanentAnnotation()

    /**
     * This operation saves the annotations in their server side persistent form.
     */
    private void saveAnnotations() {
        if (debugM) System.out.println("AnnotationActions::saveAnnotations");

        Manager manager = getManager();

        if (manager instanceof ContentManager) {
            AbstractPage anAbstractPage = ((ContentManager) manager).getAbstractPage();

            if (anAbstractPage != null) {
                // The wait cursor and processing flag are set before the save thread starts;
                // resetting them is left to the background action.
                CVEventDispatcher.getInstance().generateAction(this.
                        getAppletKey(), new CursorEvent(this, Frame.WAIT_CURSOR));
                ((ContentManager) (manager)).setProcessing(true);

                ExecuteAnnotationActions eaa = new ExecuteAnnotationActions("executeSaveAnnotation",manager, anAbstractPage, true);
                Thread t = new Thread(eaa);
                t.start();
            } // End of if (anAbstractPage)
            else if (debugM) System.out.println(
                    "AnnotationActions::perform saveAnnotations() -- no AbstractPage avail !!!");
        } // End of if
        else if (debugM) System.out.println(
                "AnnotationActions::perform saveAnnotations() -- needed manager is not ContentManager  !!!");
    } // End of private void saveAnnotations()


    /**
     * This operation is called when the user wants to confirm a deletion of an annotation.
     */
    private OptionPane getUserDialog() {
        // Built once and reused; the listener is added only at creation, so a repeated call never
        // registers it twice.
        if (opUser == null) {
            opUser = new OptionPane(CoViMessage.getString(
                    "&M#DO_YOU_WANT_TO_DELETE_ANNOTATION"), // Message
                    105, // Option type
                    12, // Message type
                    null, // Icon
                    false); // Modal overall ?

            opUser.setTitle(CoViMessage.getString(
                    "&L#M_DELETE_ANNOTATION_TITLE"));
            opUser.addOptionListener(eventHandler);
        }
        return opUser;
    }

    /**
     * Shows the dialog asking to save the new annotations before the checkin,
     * centered on the current AbstractPage.
     */
    private void getPageChangedDialog() {

      // Assumes the manager is a ContentManager; the caller in processCVEvent checks this before
      // calling.
      if (((ContentManager) getManager()).getAbstractPage() != null) {

        ContentManager _manager = (ContentManager)manager;
        AbstractPage aap = _manager.getAbstractPage();
        // The dialog is built and packed once; the target page is set again on every call because
        // the current page can change.
        if (pageChangedDialog == null) {
          pageChangedDialog =
          new PageChangedDialog(this.getAppletKey(),
                                true,
                                CoViMessage.getString(
                                "&M#SAVE_NEW_ANNOTATIONS_BEFORE_CHECKIN"));
           pageChangedDialog.pack();
         }

         pageChangedDialog.setGotoPage(aap.getPage());
         pageChangedDialog.setAbstractPage(aap);

         // Centers the dialog on the page. For example, a page at (100,50) sized 800x600 with a
         // 300x200 dialog gives x = 100 + 250 = 350 and y = 50 + 200 = 250.
         Point centerLocation = aap.getLocationOnScreen();
         Dimension centerSize = aap.getSize();
         Dimension size = pageChangedDialog.getSize();
         int x = centerLocation.x + (centerSize.width-size.width)/2;
         int y = centerLocation.y + (centerSize.height-size.height)/2;
         pageChangedDialog.setLocation(x,y);
         pageChangedDialog.setVisible(true);
       }
    }



    /**
     * This method performs the reading of the RubberStampTemplate List
     */
    private void readRubberStampTemplateList() {

      System.out.println("Entering AnnotationActions :: readRubberStampTemplateList()");
        // Unlike most actions here, this cast has no instanceof guard; a manager that is not a
        // ContentManager raises ClassCastException.
        if (((ContentManager) getManager()).getAbstractPage() != null) {
            ContentManager _manager = (ContentManager) manager;
            AbstractPage aap = _manager.getAbstractPage();

            CVEventDispatcher.getInstance().generateAction(this.getAppletKey(), new CursorEvent(this, Frame.WAIT_CURSOR));

            // Set Processing the ContentManager
            ((ContentManager) (manager)).setProcessing(true);

            RubberStampTemplateManager rstm = aap.getRubberStampTemplateManager();
            String[] templateNames = rstm.getTemplateNames();

            // The list is loaded from the server only when no names are cached yet; once names
            // exist, the dialog is shown straight away.
            if(templateNames == null || templateNames.length == 0) {
                // The empty template name marks a load of the whole list, not of a single
                // template.
                eaa = new ExpensiveLoadingActions("loadRubberstampTemplateList", manager, aap, "", true);
                t = new Thread(eaa);
                t.start();
            } else {
                showRubberStampTemplateList();
            }
        }
        else if (debugM) System.out.println(
                "AnnotationActions::perform createRubberStamp() -- no AbstractPage avail !!!");

      System.out.println("Leaving AnnotationActions :: readRubberStampTemplateList()");
    }


    /**
     * This method performs the reading of the selected RubberStampTemplate
     */
    private void readRubberStampTemplate() {

      System.out.println("Entering AnnotationActions :: readRubberStampTemplate()");
      String templateName = getRubberStampTemplateListDialog().getTemplateName();
      System.out.println("Tempalte Name "+templateName);
      String templateID = "";
      if (((ContentManager) getManager()).getAbstractPage() != null) {
            ContentManager _manager = (ContentManager) manager;
            AbstractPage aap = _manager.getAbstractPage();
            // getTemplate(templateName) is dereferenced without a null check, so an unknown name
            // or no selection throws here before the load starts. The okay handler catches this.
            templateID = aap.getRubberStampTemplateManager().getTemplate(templateName).getID();
            CVEventDispatcher.getInstance().generateAction(this.getAppletKey(), new CursorEvent(this, Frame.WAIT_CURSOR));

            // Set Processing the ContentManager
            ((ContentManager) (manager)).setProcessing(true);
            // The template is loaded by name; the templateID read above is not passed on.
            eaa = new ExpensiveLoadingActions("loadRubberstampTemplate", manager, aap, templateName, true);

            t = new Thread(eaa);
            t.start();

      } else if (debugM) System.out.println(
                "AnnotationActions::perform createRubberStamp() -- no AbstractPage avail !!!");

      System.out.println("Leaving AnnotationActions :: readRubberStampTemplate()");
    }

    /**
     * This method shows the RubberStampTemplate List
     */
    private void showRubberStampTemplateList() {

      if (debugM) System.out.println("Entering AnnotationActions :: showRubberStampTemplateList()");
      // Assigning the getter's result keeps rst and the cached dialog the same object, which the
      // handlers' rst.setVisible calls depend on.
      rst = getRubberStampTemplateListDialog();
      rst.showFrame();
      if (debugM) System.out.println("Leaving AnnotationActions :: showRubberStampTemplateList()");
    }

    /**
     * Triggers the creation of a rubber stamp once its template is ready.
     */
    private void processReadyRubberStampTemplate() {

      if (debugM) System.out.println("Entering AnnotationActions :: processReadyRubberStampTemplate()");
      // ID 307 routes back through the dispatcher to createRubberStamp(), so the stamp is created
      // through the same path as the toolbar action.
      CVEventDispatcher.getInstance().generateAction(this.getAppletKey(), new CVEventImpl(this,307));
      if (debugM) System.out.println("Leaving AnnotationActions :: processReadyRubberStampTemplate()");
    }


   /**
     * Returns the RubberStampTemplate List dialog, creating it on first use.
     */
    public RubberStampTemplateList getRubberStampTemplateListDialog() {

      // The dialog is built once, with the template names known at that time; names loaded later
      // do not reach an existing dialog through this method.
      if (rst == null && ((ContentManager)getManager()).getAbstractPage() != null ) {

        ContentManager _manager = (ContentManager)manager;
        AbstractPage aap = _manager.getAbstractPage();

         rst = new RubberStampTemplateList(CoViMessage.getString("&L#M_RUBBERSTAMPS"),
                                           CoViMessage.getString("&L#M_SELECT_RUBBER_STAMP"), getManager().getAppletKey(),
                                                                                              aap.getRubberStampTemplateManager().getTemplateNames());

         rst.addRubberStampTemplateListListener(rEventHandler);
       }
       return rst;
    }

    /**
     * Gets the Checkin comments dialog
     */
    private CheckinCommentsDialog  getCheckinCommentsDialog() {

      if (checkinCommentsDialog == null) {
        checkinCommentsDialog = new CheckinCommentsDialog(
             CoViMessage.getString("&L#M_CHECKIN_COMMENTS"),
             CoViMessage.getString("&L#M_INSERT_CHECKIN_COMMENTS_LABEL"));

        checkinCommentsDialog.addCheckinCommentsDialogListener(checkinEventHandler);
      }
      return checkinCommentsDialog;
    }

    /**
     * Checks out the annotations
     */
    public void checkout() {
        if (debugM) System.out.println("AnnotationActions::checkoutAnnotations");

        Manager manager = getManager();

        if (manager instanceof ContentManager) {
            AbstractPage anAbstractPage = ((ContentManager) manager).getAbstractPage();
            if (anAbstractPage != null) {
                CVEventDispatcher.getInstance().generateAction(this.
                        getAppletKey(), new CursorEvent(this, Frame.WAIT_CURSOR));
                ((ContentManager) (manager)).setProcessing(true);

                // Checkout runs in the background like save, with the wait cursor and processing
                // flag already set.
                ExecuteAnnotationActions eaa =new ExecuteAnnotationActions("checkOutForAnnotations",manager, anAbstractPage, true);
                Thread t = new Thread(eaa);
                t.start();
          } // End of if (anAbstractPage)
            else if (debugM) System.out.println(
                    "AnnotationActions::perform checkoutAnnotations() -- no AbstractPage avail !!!");
        } // End of if
        else if (debugM) System.out.println(
                "AnnotationActions::perform checkoutAnnotations() -- needed manager is not ContentManager  !!!");
    } // End of public void checkout()

    /**
     * Checks in the annotations
     */
    public void checkin() {
        if (debugM) System.out.println("AnnotationActions::checkinAnnotations");

        // This local shadows the checkinComments field; the comments sent to the server are always
        // the current dialog text, not the field.
        String checkinComments = getCheckinCommentsDialog().getText();

        Manager manager = getManager();

        if (manager instanceof ContentManager) {
            AbstractPage anAbstractPage = ((ContentManager) manager).getAbstractPage();
            if (anAbstractPage != null) {
                CVEventDispatcher.getInstance().generateAction(this.
                        getAppletKey(), new CursorEvent(this, Frame.WAIT_CURSOR));
                ((ContentManager) (manager)).setProcessing(true);

                // Only this action passes the comments; the extra argument carries them into the
                // background checkin.
                ExecuteAnnotationActions eaa = new ExecuteAnnotationActions("checkInForAnnotations",manager, anAbstractPage,true,checkinComments);
                Thread t = new Thread(eaa);
                t.start();
            } // End of if (anAbstractPage)
            else if (debugM) System.out.println(
                    "AnnotationActions::perform checkinAnnotations() -- no AbstractPage avail !!!");
        } // End of if
        else if (debugM) System.out.println(
                "AnnotationActions::perform checkinAnnotations() -- needed manager is not ContentManager  !!!");
    } // End of public void checkin()



    // ---------------------------------------------------------------
    // INNER CLASS SECTION
    // ---------------------------------------------------------------

    /**
     * Inner class InnerAnnotationActionsListener
     * events handler for the options on the OptionPane.
     */
    private class InnerAnnotationActionsListener implements OptionListener {
        public void optionChosen(OptionEvent e) {
            int optionID = e.getOptionID();
            Object source = e.getSource();

            // The pane is created lazily and cached, so comparing with getUserDialog() matches
            // only events from this instance's pane.
            if (source == getUserDialog()) {
                // The pane is hidden before the option is handled, so it closes whatever the user
                // chose.
                getUserDialog().setVisible(false);

                switch (optionID) {
                    // Both option IDs -3 and -1 mean the user confirmed the deletion; every other
                    // option leaves the annotation in place.
                    case -3:
                    case -1:

                        Manager manager = getManager();

                        if (manager instanceof ContentManager) {
                            if (debugM) System.out.println(
                                    "AnnotationActions::perform deleteAnnotation()");

                            ContentManager _manager = (ContentManager) manager;
                            AbstractPage anAbstractPage = _manager.getAbstractPage();

                            if (anAbstractPage != null) {
                                AnnotationManager anAnnotationManager = anAbstractPage.getAnnotationManager();
                                if (anAnnotationManager != null) {
                                    // The selection is dropped locally first, and then the
                                    // server-side delete runs on its own thread.
                                    anAnnotationManager.deleteSelectedAnnotation();
                                    deletePermanentAnnotation(anAbstractPage,manager);
                                }
                                // else -- Does nothing.
                            } else if (debugM) System.out.println(
                                    "AnnotationActions::perform deleteAnnotation() -- no AnnotationManager for the AbstractPage avail !!!");

                            // else -- Does nothing. no AbstractPage avail
                        } else if (debugM) System.out.println(
                                "AnnotationActions::perform deleteAnnotation() -- no AbstractPage avail !!!");

                        break;

                    default:
                        if (debugM) System.out.println(
                                "AnnotationActions::optionChosen: User do not want to delete");

                        break;
                }
            } else {
                if (debugM) System.out.println(
                        "AnnotationActions::optionChosen: The source is a different one !!!");
            }
        }
    } // End of class InnerAnnotationActionsListener

    /**
    * class REventHandler
    * This class implements event handler for the RubberStampTemplateList
    *
    */
    private class REventHandler implements RubberStampTemplateListListener {
        /**
         * This method handles okay events
         */
        public void okay(RubberStampTemplateListEvent e) {
            Object source = e.getSource();

            // This matches only events from this instance's template dialog, which is cached in
            // rst.
            if (source == getRubberStampTemplateListDialog()) {
              CVEventDispatcher.getInstance().generateAction(AnnotationActions.this.getAppletKey(),
                                             new CursorEvent(this, Cursor.DEFAULT_CURSOR));

              // If readRubberStampTemplate() throws, the exception is caught and the list stays
              // visible, so the user can pick again.
              try {

                readRubberStampTemplate();
                rst.setVisible(false);
              }
              catch (Exception excp) {
                excp.printStackTrace(System.out);
              }
            }
        }

        /**
         * This method handles cancel events
         */
        public void cancel(RubberStampTemplateListEvent e) {
            Object source = e.getSource();

            if (source == getRubberStampTemplateListDialog()) {
              CVEventDispatcher.getInstance().generateAction(AnnotationActions.this.getAppletKey(),
                                             new CursorEvent(this, Cursor.DEFAULT_CURSOR));
              rst.setVisible(false);
            }
        }
    }
    /**
    * class CheckinEventHandler
    * This class implements event handler for the Checkin Dialog
    *
    */
    private class CheckinEventHandler implements CheckinCommentsDialogListener {
        /**
         * This method handles okay events
         */
        public void okay(CheckinCommentsEvent e) {
            Object source = e.getSource();

            if (source == getCheckinCommentsDialog()) {
              CVEventDispatcher.getInstance().generateAction(AnnotationActions.this.getAppletKey(),
                                             new CursorEvent(this, Cursor.DEFAULT_CURSOR));

              try {
                checkinComments = checkinCommentsDialog.getText();
                checkin();
              }
              catch (Exception exp) {
                exp.printStackTrace(System.out);
              }
              // The dialog is hidden and cleared even when checkin() throws, so a failed checkin
              // never leaves stale comments for the next attempt.
              checkinCommentsDialog.setVisible(false);
              // Clearing the text after hiding makes the next showFrame() start with an empty
              // comment field.
              checkinCommentsDialog.setText("");
            }
        }

        /**
         * This method handles cancel events
         */
        public void cancel(CheckinCommentsEvent e) {
            Object source = e.getSource();

            if (source == getCheckinCommentsDialog()) {
              CVEventDispatcher.getInstance().generateAction(AnnotationActions.this.getAppletKey(),
                                             new CursorEvent(this, Cursor.DEFAULT_CURSOR));
              checkinCommentsDialog.setVisible(false);
              checkinCommentsDialog.setText("");
            }
        }
    }
} // End of class AnnotationActions
