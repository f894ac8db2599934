/*
 * Drives one viewer instance, keyed by its applet key: it listens for dispatcher events by numeric
 * ID, turns content wrappers into pages on worker threads, shows the resulting page, and
 * broadcasts follow-up events (page numbers, UI refresh, cursor). Construction registers
 * listeners, then init parses an optional multi-document id into per-document parameter sets and
 * starts the first load. Navigation through search hits goes through the Document object, and slow
 * work (hit lists, queries, audit entries) runs as ExpensiveLoadingActions on new threads that
 * share the t/eaa fields. The cleanup and processing flags gate both the page broadcasts and the
 * unsaved-annotation dialog.
 */
package de.galranex.vip.contentviewer.manager;

import de.galranex.vip.contentviewer.AbstractPage;
import de.galranex.vip.contentviewer.Document;
import de.galranex.vip.contentviewer.TextReportContent;
import de.galranex.vip.contentviewer.event.AbstractPageEvent;
import de.galranex.vip.contentviewer.event.AppletEvent;
import de.galranex.vip.contentviewer.event.CVEvent;
import de.galranex.vip.contentviewer.event.CVEventDispatcher;
import de.galranex.vip.contentviewer.event.CVEventImpl;
import de.galranex.vip.contentviewer.event.CVEventListener;
import de.galranex.vip.contentviewer.event.ContentWrapperEvent;
import de.galranex.vip.contentviewer.event.CursorEvent;
import de.galranex.vip.contentviewer.event.IndexCriteriaEvent;
import de.galranex.vip.contentviewer.event.IndexHitListEvent;
import de.galranex.vip.contentviewer.event.PageNumberEvent;
import de.galranex.vip.contentviewer.event.UIEvent;
import de.galranex.vip.contentviewer.event.UrlEvent;
import de.galranex.vip.contentviewer.event.UserMessageEvent;
import de.galranex.vip.contentviewer.gui.ContentViewerParameters;
import de.galranex.vip.contentviewer.gui.PageChangedModalDialog;
import de.galranex.vip.contentviewer.gui.model.Rules;
import de.galranex.vip.contentviewer.localization.CoViMessage;
import de.galranex.vip.contentviewer.manager.action.AfpActions;
import de.galranex.vip.contentviewer.manager.action.AnnotationActions;
import de.galranex.vip.contentviewer.manager.action.ContentFactoryAction;
import de.galranex.vip.contentviewer.manager.action.ExpensiveLoadingActions;
import de.galranex.vip.contentviewer.manager.action.GoToActions;
import de.galranex.vip.contentviewer.manager.action.ImageActions;
import de.galranex.vip.contentviewer.manager.action.PrintActions;
import de.galranex.vip.contentviewer.manager.action.ReportOptionActions;
import de.galranex.vip.contentviewer.manager.action.RotationActions;
import de.galranex.vip.contentviewer.manager.action.ZoomActions;
import de.galranex.vip.contentviewer.manager.wrapper.ContentWrapper;

import java.applet.Applet;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Point;
import java.net.URL;
import java.util.StringTokenizer;

/**
 * Each handled event ID is routed to a private handler, and IDs not handled here are passed to the
 * Manager superclass; the action helpers created in init receive this instance and call back into
 * it.
 */
public class ContentManager extends Manager implements CVEventListener {

    private AbstractPage abstractPage = null;
    private AfpActions afpActions = null;
    private ZoomActions zoomActions = null;
    private GoToActions goToActions = null;
    private AnnotationActions annotationActions = null;
    private PrintActions printActions = null;
    private RotationActions rotationActions = null;
    private CommunicationManager com = null;
    private TextReportContent textReportContent = null;
    private ReportOptionActions reportOptionActions = null;
    private ImageActions imageActions = null;
    private PageChangedModalDialog pageChangedDialog = null;
    private Point savedCenterLocation = null;
    private Dimension savedCenterSize = null;
    /**
     * Set to true by checkDirty(boolean) and reset only by finalize; while true, showAbstractPage
     * and showUrlAbstractPage replace the page but broadcast nothing.
     */
    private boolean cleanup = false;
    /**
     * Cleared when a page has been shown; checkDirty(boolean) shows its save dialog only while
     * this is false.
     */
    private boolean processing = false;
    private Applet applet = null;
    private Document document = null;
    private boolean isMultiPrint = false;
    private boolean isMultiEmail = false;
    /**
     * One parameter set per ";"-separated entry of a multi-document id, built in init; stays null
     * for a single document, and setNextMultiDoc reports false in that case.
     */
    private ContentViewerParameters[] multiDocAppletParams = null;
    /**
     * Index into multiDocAppletParams of the document being shown; the print/email trigger in
     * showAbstractPage fires only while this is 0.
     */
    private int currDocIndex = 0;
    /**
     * Sum of (endPage - startPage + 1) over all multi-document entries, the denominator of
     * getMultiDocProgress.
     */
    private int totalPageCount = 0;
    private int processedPageCount = 0;
    private int progress = 0;
    private int saveAnnotationsStatus = 1;
    private boolean showAnnotationSaveConfirmationDialog = true;
    /**
     * Worker thread and job of the most recent expensive action; each new fetch overwrites both,
     * so only the latest is referenced.
     */
    Thread t;
    ExpensiveLoadingActions eaa;
    private boolean debug = false;

    /**
     * Registration comes before init so the listeners are in place when init, through
     * initialContentViewer, raises its first events.
     */
    public ContentManager(int appletKey) {
        super(appletKey);
        if(debug) {
            System.out.println("CM:Constructor");
        }
        registerCVEvents();
        init();
    }

    public synchronized AbstractPage getAbstractPage() {
        return abstractPage;
    }

    /**
     * When a page is already shown, the new page takes over its annotation visibility and
     * transform before the old one is cleaned up, so zoom/rotation and annotation display carry
     * across page changes; on the first call nothing is carried over.
     */
    public synchronized void setAbstractPage(AbstractPage ap) {
        if (abstractPage != null) {
            ap.setAnnotationVisibility(abstractPage.getAnnotationVisibility());
            ap.setTransform(abstractPage.getTransform());
            abstractPage.cleanUp();
        }
        abstractPage = ap;
    }

    public synchronized void setProcessing(boolean processing) {
        this.processing = processing;
    }

    /**
     * Each branch checks the event's class before casting, so an event with a known ID but an
     * unexpected type is silently ignored rather than passed to the superclass.
     */
    public void processCVEvent(CVEvent event) {
        if(debug) {
            System.out.println("CM:processCVEvent =[" + event + "]");
        }
        if (event.getID() == 903) {
            if (event instanceof ContentWrapperEvent) {
                if (debug) {
                    System.out.println("ContentManager::processCVEvent = CVEvent.SET_APPLET_PARAMETER.");
                }
                createAbstractPages(((ContentWrapperEvent) event).getContentWrapper());
            }
        } else if (event.getID() == 910) {
            if (event instanceof ContentWrapperEvent) {
                if (debug) {
                    System.out.println("ContentManager::processCVEvent = CVEvent.SET_APPLET_PARAMETER.");
                }
                createAbstractPage(((ContentWrapperEvent) event).getContentWrapper());
            }
        } else if (event.getID() == 906) {
            if (event instanceof AbstractPageEvent) {
                if (debug) {
                    System.out.println("ContentManager::processCVEvent = CVEvent.READY_TO_SHOW_ABSTRACT_PAGE.");
                }
                showAbstractPage(((AbstractPageEvent) event).getArgument());
            }
        } else if (event.getID() == 916) {
            if (event instanceof AbstractPageEvent) {
                if (debug) {
                    System.out.println("ContentManager::processCVEvent = CVEvent.READY_TO_SHOW_ABSTRACT_PAGE.");
                }
                loadPageBeforePositioning(((AbstractPageEvent) event).getArgument());
            }
        } else if (event.getID() == 905) {
            if (event instanceof UrlEvent) {
                if (debug) {
                    System.out.println("ContentManager::processCVEvent = CVEvent.READY_TO_SHOW_URL.");
                }
                showUrlAbstractPage(((UrlEvent) event).getAbstractPage());
            }
        } else if (event.getID() == 913) {
            if (event instanceof CursorEvent) {
                if (debug) {
                    System.out.println("ContentManager::processCVEvent = CVEvent.SET_CURSOR.");
                }
                setAppletCursor(((CursorEvent) event).getCursorType());
            }
        } else if (event.getID() == 813) {
            if (event instanceof AppletEvent) {
                setApplet(((AppletEvent) event).getArgument());
            }
        } else if (event.getID() == 922) {
            gotoNextPage();
        } else if (event.getID() == 923) {
            gotoPreviousPage();
        } else if (event.getID() == 920) {
            // The wait cursor is set before the fetch starts; showCriteriaDialogBox and
            // goToFirstPage are where the default cursor is restored.
            CVEventDispatcher.getInstance().generateAction(getAppletKey(), new CursorEvent(this, Frame.WAIT_CURSOR));
            fetchQueries();
        } else if (event.getID() == 921) {
            CVEventDispatcher.getInstance().generateAction(getAppletKey(), new CursorEvent(this, Frame.WAIT_CURSOR));
            fetchPageHitList(event);
        } else {
            super.processCVEvent(event);
        }
    }

    /**
     * This list of IDs must match the one in deregisterCVEvents and the branches in
     * processCVEvent, otherwise events are missed or the listener stays registered after destroy.
     */
    public void registerCVEvents() {
        super.registerCVEvents();
        CVEventDispatcher.getInstance().addListener(getAppletKey(), 903, this);
        CVEventDispatcher.getInstance().addListener(getAppletKey(), 910, this);
        CVEventDispatcher.getInstance().addListener(getAppletKey(), 906, this);
        CVEventDispatcher.getInstance().addListener(getAppletKey(), 916, this);
        CVEventDispatcher.getInstance().addListener(getAppletKey(), 905, this);
        CVEventDispatcher.getInstance().addListener(getAppletKey(), 913, this);
        CVEventDispatcher.getInstance().addListener(getAppletKey(), 813, this);
        CVEventDispatcher.getInstance().addListener(getAppletKey(), 922, this);
        CVEventDispatcher.getInstance().addListener(getAppletKey(), 923, this);
        CVEventDispatcher.getInstance().addListener(getAppletKey(), 920, this);
        CVEventDispatcher.getInstance().addListener(getAppletKey(), 921, this);
    }

    public void deregisterCVEvents() {
        super.deregisterCVEvents();
        CVEventDispatcher.getInstance().removeListener(getAppletKey(), 903, this);
        CVEventDispatcher.getInstance().removeListener(getAppletKey(), 910, this);
        CVEventDispatcher.getInstance().removeListener(getAppletKey(), 906, this);
        CVEventDispatcher.getInstance().removeListener(getAppletKey(), 916, this);
        CVEventDispatcher.getInstance().removeListener(getAppletKey(), 905, this);
        CVEventDispatcher.getInstance().removeListener(getAppletKey(), 913, this);
        CVEventDispatcher.getInstance().removeListener(getAppletKey(), 813, this);
        CVEventDispatcher.getInstance().removeListener(getAppletKey(), 922, this);
        CVEventDispatcher.getInstance().removeListener(getAppletKey(), 923, this);
        CVEventDispatcher.getInstance().removeListener(getAppletKey(), 920, this);
        CVEventDispatcher.getInstance().removeListener(getAppletKey(), 921, this);
    }

    /**
     * Also called directly by destroy; deregisters listeners, destroys the current page and drops
     * every helper reference.
     */
    protected void finalize() {
        deregisterCVEvents();
        if (abstractPage != null) {
            abstractPage.destroy();
            abstractPage = null;
        }
        zoomActions = null;
        goToActions = null;
        annotationActions = null;
        printActions = null;
        rotationActions = null;
        com = null;
        textReportContent = null;
        reportOptionActions = null;
        imageActions = null;
        pageChangedDialog = null;
        savedCenterLocation = null;
        savedCenterSize = null;
        cleanup = false;
        processing = false;
        if (t != null) {
            t = null;
        }
        eaa = null;
        applet = null;
        if (debug) {
            System.out.println("ContentManager : finalize()");
        }
    }

    /**
     * Must run after registerCVEvents; it rewrites the shared parameters for a multi-document id
     * before the action helpers and the first load see them.
     */
    private void init() {
        if (debug) {
            System.out.println("ContentManager::init()");
        }
        String veoObjectId = getContentViewerParameters().getVeoObjectId();
        String combinedSubVeoObjectId = getContentViewerParameters().getSubVeoObjectId();
        // Multi-document id: "multi" + "print"/"email" + separator, then ";"-separated entries
        // of the form "subVeoObjectId,contentType,fileType,startPage,endPage"
        if (combinedSubVeoObjectId.startsWith("multi")) {
            // Drops "multi"; the following substring(6) then drops the five-letter mode word plus
            // one separator character. With a mode other than "print" or "email", both flags stay
            // false but the entries are still parsed.
            String s = combinedSubVeoObjectId.substring(5);
            if (s.startsWith("print")) {
                isMultiPrint = true;
            } else if (s.startsWith("email")) {
                isMultiEmail = true;
            }

            String ss = s.substring(6);
            // Example: "multiprint;A,1,pdf,1,3;B,2,txt,2,3" yields two entries; A covers pages 1
            // to 3 and B pages 2 to 3, so totalPageCount becomes 3 + 2 = 5. Each entry needs all
            // five comma-separated fields, or nextToken throws NoSuchElementException.
            StringTokenizer st = new StringTokenizer(ss, ";");
            StringTokenizer sstt = null;
            String subVeoObjectId = null;
            String sContentType = null;
            String sFileType = null;
            String startPage = null;
            String endPage = null;
            int docCount = st.countTokens();
            if (debug) {
                System.out.println("CM:init found doc count = " + docCount);
            }
            String[] combinedKeys = new String[docCount];
            multiDocAppletParams = new ContentViewerParameters[docCount];
            for (int i = 0; i < docCount; i++) {
                combinedKeys[i] = st.nextToken();
                sstt = new StringTokenizer(combinedKeys[i], ",");
                subVeoObjectId = sstt.nextToken();
                sContentType = sstt.nextToken();
                sFileType = sstt.nextToken();
                startPage = sstt.nextToken();
                endPage = sstt.nextToken();

                multiDocAppletParams[i] = new ContentViewerParameters();
                multiDocAppletParams[i].setVeoObjectId(veoObjectId);
                multiDocAppletParams[i].setStartPage(startPage);
                multiDocAppletParams[i].setEndPage(endPage);
                multiDocAppletParams[i].setInitialPage(startPage);
                multiDocAppletParams[i].setSubVeoObjectId(subVeoObjectId);
                multiDocAppletParams[i].setContentType(sContentType);
                multiDocAppletParams[i].setFileType(sFileType);
                if (debug) {
                    System.out.println("CM:init parsed objKey = " + subVeoObjectId + "," + sContentType + "," + startPage + "," + endPage);
                }
                // The first entry is also copied into the shared parameters, so the initial load
                // in initialContentViewer shows the first document of the set.
                if (i == 0) {
                    getContentViewerParameters().setSubVeoObjectId(subVeoObjectId);
                    getContentViewerParameters().setContentType(sContentType);
                    getContentViewerParameters().setFileType(sFileType);
                    getContentViewerParameters().setStartPage(startPage);
                    getContentViewerParameters().setEndPage(endPage);
                    getContentViewerParameters().setInitialPage(startPage);
                }

                totalPageCount += (multiDocAppletParams[i].getEndPage() - multiDocAppletParams[i].getStartPage()) + 1;
            }
            System.out.println("CM:init SET INITIAL PARAMS: ");
            System.out.println("CM:init subVeoObjectId = " + getContentViewerParameters().getSubVeoObjectId());
            System.out.println("CM:init applet contentType = " + getContentViewerParameters().getContentType());
            System.out.println("CM:init startPage = " + getContentViewerParameters().getStartPage());
            System.out.println("CM:init endPage = " + getContentViewerParameters().getEndPage());
            System.out.println("CM:init totalPageCount = " + totalPageCount);
        }

        textReportContent = new TextReportContent();
        textReportContent.setHitHighlightColor(getContentViewerParameters().getHitIndexHightlightColor());
        afpActions = new AfpActions(this);
        zoomActions = new ZoomActions(this);
        goToActions = new GoToActions(this);
        annotationActions = new AnnotationActions(this);
        rotationActions = new RotationActions(this);
        reportOptionActions = new ReportOptionActions(this);
        imageActions = new ImageActions(this);
        printActions = new PrintActions(this);
        // Print actions run on their own thread from construction onward; this local variable is
        // separate from the field t used for the expensive loading actions.
        Thread t = new Thread(printActions);
        t.start();

        initialContentViewer();
    }

    /**
     * Does nothing unless the start-applet parameter is set. Format "0" raises a UrlEvent when a
     * URL is given, otherwise events 912 then 902 in that order; format "1" raises event 112 only
     * when a content URL is present; other formats raise nothing. setNextMultiDoc calls this again
     * to load each further document.
     */
    private void initialContentViewer() {
        if (getContentViewerParameters().getStartApplet()) {
            CVEventDispatcher ed = CVEventDispatcher.getInstance();
            int ak = getAppletKey();
            URL urlTemp = getContentViewerParameters().getURL();
            String formatType = getContentViewerParameters().getFormatType();

            if (formatType.equals("0")) {


                if (urlTemp != null) {
                    CVEvent evt = new UrlEvent(this, urlTemp);
                    ed.generateAction(ak, evt);
                } else {
                    CVEvent evt = new CVEventImpl(this, 912);
                    ed.generateAction(getAppletKey(), evt);

                    evt = new CVEventImpl(this, 902);
                    ed.generateAction(getAppletKey(), evt);
                }
            } else if (formatType.equals("1")) {

                URL contentUrl = getContentViewerParameters().getContentURL();
                if (contentUrl != null) {

                    CVEvent evt2 = new CVEventImpl(this, 112);
                    ed.generateAction(getAppletKey(), evt2);
                }
            }

        }
    }

    /**
     * Reached through event 906; replaces the current page and, unless cleanup is set, announces
     * it, refreshes the UI and publishes the page range.
     */
    private void showAbstractPage(AbstractPage ap) {
        if (debug) {
            System.out.println("ContentManager::showAbstractPage(ap)");
        }
        setAbstractPage(ap);
        int initialZoom = getContentViewerParameters().getInitialZoom();
        if (debug) {
            System.out.println("CM:showAbstractPage(ap) initialZoom = " + initialZoom);
        }

        String fileType = getContentViewerParameters().getFileType();
        // A negative initial zoom is replaced by 50 only for PDF files; for other file types the
        // negative value is passed to the page unchanged.
        if (fileType != null && fileType.equalsIgnoreCase("pdf")) {
            if (initialZoom < 0) {
                initialZoom = 50;
                System.out.println("CM:showAbstractPage() corrected PDF initialZoom = " + initialZoom);
            }
        }
        ap.setInitialZoom(initialZoom);

        if (cleanup == false) {
            CVEventDispatcher.getInstance().generateAction(
                    getAppletKey(), new AbstractPageEvent(this, getAbstractPage()));
            CVEventDispatcher.getInstance().generateAction(
                    getAppletKey(), new UIEvent(this));
            PageNumberEvent pne = getPageNumberEvent();
            CVEventDispatcher.getInstance().generateAction(getAppletKey(), pne);
            // The page may not be on screen yet, in which case getLocationOnScreen throws; the
            // saved location and size then keep their previous values.
            try {
                savedCenterLocation = getAbstractPage().getLocationOnScreen();
                savedCenterSize = getAbstractPage().getSize();
            } catch (RuntimeException e) {
                System.out.println("CM:showAbstractPage cannot locate ap on screen because it is not drawn yet.");
            }
            // The audit entry is written on a separate thread so showing the page does not wait on
            // it.
            if (getDocument().isHIPPAALoggingSupported()) {
                eaa = new ExpensiveLoadingActions("auditEntryViewObject", this, abstractPage, "", false);
                t = new Thread(eaa);
                t.start();
            }
            // Clearing processing here is what allows checkDirty(boolean) to show its save dialog
            // again.
            processing = false;
            // Restricted to index 0 so the event is raised once for the whole set, not again when
            // setNextMultiDoc loads later documents through the same path.
            if (isMultiPrint && currDocIndex == 0) {
                if (debug) {
                    System.out.println("CM:showAbstractPage before send PRINT event ");
                }
                CVEvent evt = new CVEventImpl(this, 103);
                CVEventDispatcher.getInstance().generateAction(getAppletKey(), evt);
                if (debug) {
                    System.out.println("CM:showAbstractPage after send PRINT event");
                }
            }
            if (isMultiEmail && currDocIndex == 0) {
                if (debug) {
                    System.out.println("CM:showAbstractPage before send EMAIL event ");
                }
                CVEvent evt = new CVEventImpl(this, 102);
                CVEventDispatcher.getInstance().generateAction(getAppletKey(), evt);
                if (debug) {
                    System.out.println("CM:showAbstractPage after send EMAIL event");
                }
            }
        }
    }

    /**
     * Event 918 is raised only after the page has been set and announced, so its handlers see the
     * new page.
     */
    private void loadPageBeforePositioning(AbstractPage ap) {
        showAbstractPage(ap);
        CVEventDispatcher.getInstance().generateAction(
                getAppletKey(), new CVEventImpl(this, 918));
    }

    /**
     * Same flow as showAbstractPage but announces with a UrlEvent, applies the zoom without the
     * PDF correction, and has no audit entry or multi-document print/email step.
     */
    private void showUrlAbstractPage(AbstractPage ap) {
        System.out.println("ContentManager::showUrlAbstractPage(ap)");
        setAbstractPage(ap);
        int initialZoom = getContentViewerParameters().getInitialZoom();
        System.out.println("CM:showUrlAbstractPage() appletParameters initialZoom = " + initialZoom);
        ap.setInitialZoom(initialZoom);
        if (cleanup == false) {
            CVEventDispatcher.getInstance().generateAction(
                    getAppletKey(), new UrlEvent(this, getAbstractPage()));
            CVEventDispatcher.getInstance().generateAction(
                    getAppletKey(), new UIEvent(this));
            PageNumberEvent pne = getPageNumberEvent();
            CVEventDispatcher.getInstance().generateAction(getAppletKey(), pne);
            try {
                savedCenterLocation = getAbstractPage().getLocationOnScreen();
                savedCenterSize = getAbstractPage().getSize();
            } catch (RuntimeException e) {
                System.out.println("CM:showUrlAbstractPage cannot locate ap on screen because it is not drawn yet.");
            }
            String strPageNum = Integer.toString(ap.getPage());
            System.out.println("CM:showUrlAbstractPage() strPageNum = " + strPageNum);
            if (ap.hasPainted()) {
                System.out.println("CM:showUrlAbstractPage() Page " + strPageNum + " has painted ");
            } else {
                System.out.println("CM:showUrlAbstractPage() Page is not painted yet");
            }
            processing = false;
        }
    }

    /**
     * The ContentFactoryAction builds the page on a new thread; a null wrapper is ignored.
     */
    private void createAbstractPages(ContentWrapper givenCW) {
        if (debug) {
            System.out.println("ContentManager::createAbstractPages");
        }
        if (givenCW != null) {
            Thread t = new Thread(new ContentFactoryAction(this, givenCW));
            t.start();
        }
    }

    private void createAbstractPage(ContentWrapper givenCW) {
        if (debug) {
            System.out.println("ContentManager::createAbstractPage");
        }
        if (givenCW != null) {
            // Differs from createAbstractPages only by passing the "contentFactoryPrintRead" mode
            // to the factory action.
            Thread t = new Thread(new ContentFactoryAction(this, givenCW, "contentFactoryPrintRead"));

            t.start();
        }
    }

    /**
     * Requires a current page, since it reads its number; the range comes from the shared
     * parameters, which setNextMultiDoc rewrites per document.
     */
    private PageNumberEvent getPageNumberEvent() {
        PageNumberEvent pne = null;
        int currentPage = getAbstractPage().getPage();
        int startPage = getContentViewerParameters().getStartPage();
        int endPage = getContentViewerParameters().getEndPage();

        pne = new PageNumberEvent(this, currentPage, startPage, endPage);
        return pne;
    }

    /**
     * When no applet is known it raises event 814 first; the field only changes through setApplet,
     * reached by event 813.
     */
    private void setAppletCursor(int cursorType) {
        if (applet == null) {
            CVEventDispatcher.getInstance().generateAction(
                    getAppletKey(), new CVEventImpl(this, 814));
        }
        applet.setCursor(Cursor.getPredefinedCursor(cursorType));
    }

    /**
     * Returns whatever the field holds after raising event 814, which is null unless event 813 has
     * delivered an applet.
     */
    public Applet getApplet() {
        if (applet == null) {
            CVEventDispatcher.getInstance().generateAction(
                    getAppletKey(), new CVEventImpl(this, 814));
        }
        return applet;
    }

    private void setApplet(Applet a) {
        applet = a;
    }

    /**
     * Inclusive range check; with start 1 and end 5, page 5 gives true and page 6 gives false.
     * Always false while no page is shown.
     */
    public boolean isPageAvailable(int page) {
        boolean result = false;
        if (abstractPage != null) {
            int startPage = getContentViewerParameters().getStartPage();
            int endPage = getContentViewerParameters().getEndPage();
            result = startPage <= page && page <= endPage;
        }
        return result;
    }

    /**
     * Strict comparison: on the start page itself no previous page is available. Always false
     * while no page is shown.
     */
    public boolean isPreviousPageAvailable() {
        boolean result = false;
        if (abstractPage != null) {
            int page = abstractPage.getPage();
            int startPage = getContentViewerParameters().getStartPage();
            result = startPage < page;
        }
        return result;
    }

    public boolean isNextPageAvailable() {
        boolean result = false;
        if (abstractPage != null) {
            int page = abstractPage.getPage();
            int endPage = getContentViewerParameters().getEndPage();
            result = endPage > page;
        }
        return result;
    }

    /**
     * Built fresh on each call from the current page and parameters; help contents are enabled
     * only when a help URL is configured.
     */
    public Rules getRules() {
        Rules rules = new Rules();
        rules.setPreviousPage(isPreviousPageAvailable());
        rules.setNextPage(isNextPageAvailable());
        boolean helpURL = false;
        if (getContentViewerParameters() != null) {
            URL url = getContentViewerParameters().getHelpURL();
            helpURL = (url != null);
        }
        rules.setHelpContentsEnabled(helpURL);
        return rules;
    }

    /**
     * Created lazily, and the current parameters are pushed in on every call, so changes made by
     * setNextMultiDoc reach the report content.
     */
    public TextReportContent getTextReportContent() {
        if (textReportContent == null) {
            textReportContent = new TextReportContent();
        }
        textReportContent.setContentViewerParams(getContentViewerParameters());
        return textReportContent;
    }


    /**
     * Shows the save dialog for the target page only when the current page has dirty annotations,
     * and returns true exactly when that dialog was shown.
     */
    public boolean checkDirty(int gotoPage) {
        boolean bReturn = false;
        if (getAbstractPage() != null && getAbstractPage().getAnnotationManager() != null
                && getAbstractPage().getAnnotationManager().getDirty()) {
            showPageChangedDialog(gotoPage);
            bReturn = true;
        }
        return bReturn;
    }

    public boolean hasPagePainted() {
        boolean bReturn = false;
        if (getAbstractPage() != null && getAbstractPage().hasPainted()) {
            bReturn = true;
        }

        return bReturn;
    }

    /**
     * Any previous dialog is disposed first; the new one gets a throwaway owner frame, and both
     * are disposed and the reference cleared right after construction.
     */
    public void showPageChangedDialog(int gotoPage) {
        if (pageChangedDialog != null) {
            pageChangedDialog.dispose();
            pageChangedDialog = null;
        }
        Frame frame = new Frame("Owner frame");
        pageChangedDialog = new PageChangedModalDialog(
                frame, getAppletKey(), getAbstractPage(), gotoPage,
                CoViMessage.getString("&M#DO_YOU_WANT_TO_SAVE_NEW_ANNOTATIONS"));
        
        frame.dispose();
        pageChangedDialog.dispose();
        frame=null;
        pageChangedDialog=null;
        }

    /**
     * Sets cleanup even when no page exists or the result is false, which stops later page
     * broadcasts. With showDialog false it only reports the dirty flag; with true the dialog
     * appears only for dirty annotations while no page load is in progress.
     */
    public boolean checkDirty(boolean showDialog) {
        boolean bReturn = false;
        cleanup = true;
        if (getAbstractPage() != null && getAbstractPage().getAnnotationManager() != null) {
            if(showDialog==false) {
                return getAbstractPage().getAnnotationManager().getDirty();
            }
            if (getAbstractPage().getAnnotationManager().getDirty() && processing == false) {
                if (pageChangedDialog != null) {
                    pageChangedDialog.dispose();
                    pageChangedDialog = null;
                }
                Frame frame = new Frame("Owner frame");
                pageChangedDialog = new PageChangedModalDialog(
                        frame, getAppletKey(), getAbstractPage(), getAbstractPage().getPage(), true,
                        CoViMessage.getString("&M#DO_YOU_WANT_TO_SAVE_NEW_ANNOTATIONS"));
                frame.dispose();
                pageChangedDialog.dispose();
                frame=null;
                pageChangedDialog=null;
                bReturn = true;
            }
        }
        return bReturn;
    }

    public void destroy() {
        finalize();
    }

    /**
     * Created lazily, so callers never get null unless setDocument was given null, in which case
     * the next call creates a fresh one.
     */
    public Document getDocument() {
        if (document == null) {
            document = new Document();
        }
        return document;
    }

    public void setDocument(Document document) {
        this.document = document;
    }

    /**
     * If the document already holds server data the criteria dialog opens at once; otherwise a
     * background "fetchQueries" job is started.
     */
    public void fetchQueries() {
        if (getDocument().isPopulatedFromServer()) {
            showCriteriaDialogBox();
        } else {
            eaa = new ExpensiveLoadingActions("fetchQueries", this, getAbstractPage(), "", false);
            t = new Thread(eaa);
            t.start();

        }
    }

    /**
     * Also restores the default cursor set when event 920 started the query fetch.
     */
    public void showCriteriaDialogBox() {
        CVEventDispatcher.getInstance().generateAction(
                getAppletKey(), new IndexCriteriaEvent(this, getDocument().getDomainNameList()));
        CVEventDispatcher.getInstance().generateAction(
                getAppletKey(), new CursorEvent(this, Frame.DEFAULT_CURSOR));
    }

    /**
     * Jumps to the first hit page, or shows the no-hits message when the document has none; in
     * both cases the UI is refreshed and the wait cursor reset.
     */
    public void goToFirstPage() {
        if (getDocument().hasPages()) {
            CVEventDispatcher.getInstance().generateAction(
                    getAppletKey(), new PageNumberEvent(this, getDocument().getFirstPage(), getDocument().getCurrentIndex()));
        } else {
            UserMessageEvent ume = new UserMessageEvent(this,
                    (new CoViMessage("&M#ERROR_NO_HITS_FOUND")).getMessage(), 1);
            CVEventDispatcher.getInstance().generateAction(
                    getAppletKey(), ume);
        }
        CVEventDispatcher.getInstance().generateAction(
                getAppletKey(), new UIEvent(this));
        CVEventDispatcher.getInstance().generateAction(
                getAppletKey(), new CursorEvent(this, Frame.DEFAULT_CURSOR));
    }

    /**
     * Order matters: a pending server request for more hits takes precedence over paging within
     * the hits already loaded, and only when neither applies is the no-more-hits message shown.
     */
    public void gotoNextPage() {
        if (getDocument().shouldAskForMoreHitsFromServer()) {
            fetchNextHitsFromServer();
        } else if (getDocument().hasNextHitPage()) {
            CVEventDispatcher.getInstance().generateAction(
                    getAppletKey(), new PageNumberEvent(this, getDocument().getNextHitPage(), getDocument().getCurrentIndex()));
        } else {
            UserMessageEvent ume = new UserMessageEvent(this,
                    (new CoViMessage("&M#ERROR_NO_MORE_HITS_AVAILABLE")).getMessage(), 1);
            CVEventDispatcher.getInstance().generateAction(
                    getAppletKey(), ume);
        }

    }

    /**
     * Unlike gotoNextPage, gives no message when there is no previous hit page.
     */
    public void gotoPreviousPage() {
        if (getDocument().hasPreviousHitPage()) {
            CVEventDispatcher.getInstance().generateAction(
                    getAppletKey(), new PageNumberEvent(this, getDocument().getPreviousHitPage(), getDocument().getCurrentIndex()));
        }
    }

    /**
     * Only an IndexHitListEvent carries the query name and value; other event types start no
     * fetch, so the wait cursor set for event 921 is left as it is.
     */
    public void fetchPageHitList(CVEvent event) {
        if (debug) {
            System.out.println("ContentManager::fetchPageHitList(CVEvent event)");
        }
        if (event instanceof IndexHitListEvent) {
            IndexHitListEvent hevent = (IndexHitListEvent) event;
            eaa = new ExpensiveLoadingActions("getHitPages", this, getAbstractPage(), "", false);
            eaa.setIndexName(hevent.getQueryName());
            eaa.setIndexValue(hevent.getQueryValue());
            t = new Thread(eaa);
            t.start();
        }
    }

    /**
     * Same background job as fetchPageHitList but with getNext set and without a query name or
     * value.
     */
    public void fetchNextHitsFromServer() {
        if (debug) {
            System.out.println("ContentManager::fetchNextHitsFromServer()");
        }
        CVEventDispatcher.getInstance().generateAction(
                getAppletKey(), new CursorEvent(this, Frame.WAIT_CURSOR));
        eaa = new ExpensiveLoadingActions("getHitPages", this, getAbstractPage(), "", false);
        eaa.setGetNext(true);
        t = new Thread(eaa);
        t.start();
    }

    public boolean isMultiPrint() {
        return isMultiPrint;
    }

    public boolean isMultiEmail() {
        return isMultiEmail;
    }

    public ContentViewerParameters[] getMultiDocAppletParams() {
        return multiDocAppletParams;
    }

    public int getMultiDocCurrDocIndex() {
        return currDocIndex;
    }

    public void setMultiDocCurrDocIndex(int currDocIndex) {
        this.currDocIndex = currDocIndex;
    }

    public int getMultiDocTotalPageCount() {
        return totalPageCount;
    }

    public void setMultiDocTotalPageCount(int totalPageCount) {
        this.totalPageCount = totalPageCount;
    }

    /**
     * Returns the count after incrementing, so the first call returns 1.
     */
    public int incrementProcessedPageCount() {
        processedPageCount++;
        return processedPageCount;
    }

    public int getMultiDocProcessedPageCount() {
        return processedPageCount;
    }

    public void setMultiDocProcessedPageCount(int processedPageCount) {
        this.processedPageCount = processedPageCount;
    }

    /**
     * Result is clamped to 0..100 with integer truncation: 3 of 8 pages gives 37 (from 37.5), 8 or
     * more of 8 gives 100, and any count with a total of 0 gives 0.
     */
    public int getMultiDocProgress() {
        if (processedPageCount >= 0 && processedPageCount < totalPageCount && totalPageCount > 0) {
            progress = (int) ((100.0 * processedPageCount) / totalPageCount);
        } else if (processedPageCount >= totalPageCount && totalPageCount > 0) {
            progress = 100;
        } else {
            progress = 0;
        }

        return progress;
    }

    /**
     * Advances to the next multi-document entry, copies its values into the shared parameters and
     * restarts loading through initialContentViewer. With two entries, the first call moves index
     * 0 to 1 and returns true; the next moves to 2 and returns false. The index stays advanced
     * even when false is returned, and any RuntimeException, including one from a null parameter
     * array, is logged and reported as false.
     */
    public boolean setNextMultiDoc() {
        try {
            if (debug) {
                System.out.println("CM:setNextMultiDoc doc count = " + multiDocAppletParams.length);
            }
            currDocIndex++;
            if (debug) {
                System.out.println("CM:setNextMultiDoc new currDocIndex = " + currDocIndex);
            }
            if (multiDocAppletParams != null && currDocIndex < multiDocAppletParams.length) {
                // Content type defaults to "IMAGE"; only an entry whose content type reads as 2 is
                // switched to "TEXT".
                String contentType = "IMAGE";
                if (multiDocAppletParams[currDocIndex].getContentType() == 1) {
                    contentType = "IMAGE";
                }
                if (multiDocAppletParams[currDocIndex].getContentType() == 2) {
                    contentType = "TEXT";
                }

                System.out.println("CM:setNextMultiDoc getContentType() = " + multiDocAppletParams[currDocIndex].getContentType() +
                        ", contentType = " + contentType);
                getContentViewerParameters().setSubVeoObjectId(multiDocAppletParams[currDocIndex].getSubVeoObjectId());
                getContentViewerParameters().setContentType(contentType);
                getContentViewerParameters().setFileType(multiDocAppletParams[currDocIndex].getFileType());
                getContentViewerParameters().setStartPage(Integer.toString(multiDocAppletParams[currDocIndex].getStartPage()));
                getContentViewerParameters().setEndPage(Integer.toString(multiDocAppletParams[currDocIndex].getEndPage()));
                getContentViewerParameters().setInitialPage(Integer.toString(multiDocAppletParams[currDocIndex].getStartPage()));
                System.out.println("CM:setNextDocIndex: new applet param contentType = " + getContentViewerParameters().getContentType());
                System.out.println("CM:setNextDocIndex: new applet params are set for doc index = " + currDocIndex);

                initialContentViewer();
            } else {
                System.out.println("CM:setNextDocIndex: next doc does not exist.");
                return false;
            }
        } catch (RuntimeException e) {
            System.out.println("CM:setNextDocIndex: Problem with settings multidoc applet params for doc number " + currDocIndex +
                    "   " + e.getMessage());
            return false;
        }
        return true;
    }

    public void setSaveAnnotationsStatus(int saveAnnotationsStatus) {
            this.saveAnnotationsStatus = saveAnnotationsStatus;
        }

    public int getSaveAnnotationsStatus() {
        return saveAnnotationsStatus;
    }

    public void setShowAnnotationSaveConfirmationDialog(boolean showAnnotationSaveConfirmationDialog) {
            this.showAnnotationSaveConfirmationDialog = showAnnotationSaveConfirmationDialog;
        }

    public boolean showAnnotationSaveConfirmationDialog() {
            return showAnnotationSaveConfirmationDialog;
    }
}
