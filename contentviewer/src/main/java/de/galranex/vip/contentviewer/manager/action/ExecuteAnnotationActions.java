/*
 * Carries out one annotation command on one page, with the command string given to the constructor
 * and executed by run. The populate methods stamp each annotation wrapper with the page number and
 * content object id and sort it into the inherited delete, create or update containers, and
 * saveContainers then processes them. Outside VEO mode the save path instead turns all annotations
 * into XML and posts them to the annotation servlet on a JAnnotationWriterThread. After the data
 * step, run reloads the page or posts a status message, then resets the cursor through a
 * CursorEvent.
 */
package de.galranex.vip.contentviewer.manager.action;

import de.galranex.vip.contentviewer.AbstractPage;
import de.galranex.vip.contentviewer.annotation.AnnotationManager;
import de.galranex.vip.contentviewer.event.CVEventDispatcher;
import de.galranex.vip.contentviewer.event.CursorEvent;
import de.galranex.vip.contentviewer.event.UserMessageEvent;
import de.galranex.vip.contentviewer.event.VeoReloadEvent;
import de.galranex.vip.contentviewer.gui.CVMenuBar;
import de.galranex.vip.contentviewer.gui.CVUserInterface;
import de.galranex.vip.contentviewer.localization.CoViMessage;
import de.galranex.vip.contentviewer.manager.ContentManager;
import de.galranex.vip.contentviewer.manager.Manager;
import de.galranex.vip.contentviewer.manager.net.JAnnotationWriterThread;
import de.galranex.vip.contentviewer.manager.wrapper.AbstractAnnotationWrapper;
import de.galranex.vip.contentviewer.manager.wrapper.DeletedAnnotationWrapper;
import java.net.URLEncoder;
import de.galranex.vip.contentviewer.util.XmlUtil;

import java.awt.Component;
import java.awt.Cursor;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.security.AccessController;
import java.security.PrivilegedAction;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Vector;

/**
 *
 * Special actions for AnnotationManager.
 *
 */
public class ExecuteAnnotationActions
    extends VeoReloadActions
{

    /**
     * Stores the page and command for run; reloadPage is kept here as well because
     * reloadCurrentPage reads it and may clear it.
     */
    public ExecuteAnnotationActions(
        final String cmdGiven,
        final Manager   givenManager,
        final AbstractPage  givenAbstractPage,
        final boolean   reloadPage)
    {
        super(givenManager, givenAbstractPage, reloadPage);

        this.abstractPage = givenAbstractPage;
        this.cmd = cmdGiven;
        this.reloadPage = reloadPage;
    }

    /**
     * Adds the comment that the checkInForAnnotations command passes to getCheckinContainer; the
     * other commands ignore it.
     */
    public ExecuteAnnotationActions(
        final String    cmdGiven,
        final Manager   givenManager,
        final AbstractPage  givenAbstractPage,
        final boolean   reloadPage,
        final String    comment)
    {
        super(givenManager, givenAbstractPage, reloadPage);

        this.abstractPage = givenAbstractPage;
        this.cmd = cmdGiven;
        this.reloadPage = reloadPage;
        this.comment = comment;
    }

    /**
     * Every branch saves or changes data, then reloads the page, then resets the cursor. Any
     * Throwable is caught, and the cursor is reset on failure as well.
     */
    public void run () {
        if (debug)
            System.out.println("ExecuteAnnotationActions::run");

        try
        {
            // Commands are matched by exact, case-sensitive equality; an unmatched command,
            // including the default empty string, only logs and leaves the cursor as it is.
            if (cmd.equals("executeSavePageNotes")) {
                if (debug)
                    System.out.println("ExecuteAnnotationActions::run:EXECUTE_SAVE_PAGE_NOTES");

                // Page notes are populated first, so populatePageNoteContainers can fill in a
                // missing content object id on the page before the annotation step stamps its
                // wrappers; both populate steps and saveContainers run inside one privileged
                // block.
                AccessController.doPrivileged(
                    new PrivilegedAction()
                    {
                        public Object run() {
                            //set correct container, page number and corresponding cObjId
                            populatePageNoteContainers();

                            //set correct container, page number and corresponding cObjId
                            populateSaveAnnotationContainers();

                            saveContainers();

                            return null;
                        }
                    });

                reloadCurrentPage();
                setDefaultCursor();
            } else if (cmd.equals("executeDeletePermanentAnnotation")) {
                if (debug)
                    System.out.println("ExecuteAnnotationActions::run:EXECUTE_DELETE_PERMANENT_ANNOTATION");

                // The page number is read before deleting and reloading, so the status message
                // shows the page on which the command started.
                int iTempPage = abstractPage.getPage();
                executeDeletePermanentAnnotation();
                reloadCurrentPage();
                showDisplayPageMessage(iTempPage);
                setDefaultCursor();
            } else if (cmd.equals("executeSaveAnnotation")) {
                if (debug)
                    System.out.println("ExecuteAnnotationActions::run:EXECUTE_DELETE_PERMANENT_ANNOTATION");

                executeSaveAnnotation();
                reloadCurrentPage();
                setDefaultCursor();
            } else if (cmd.equals("checkInForAnnotations")) {
                if (debug)
                    System.out.println("ExecuteAnnotationActions::run:EXECUTE_CHECKIN_FOR_ANNOTATIONS  - "+comment);

                // Only this command uses the comment field; with the first constructor it stays
                // the empty string.
                getCheckinContainer(comment);
                saveContainers();
                reloadCurrentPage();
                setDefaultCursor();
            } else if (cmd.equals("checkOutForAnnotations")) {
                if (debug)
                    System.out.println("ExecuteAnnotationActions::run:EXECUTE_CHECKOUT_FOR_ANNOTATIONS");

                getCheckoutContainer();
                saveContainers();
                reloadCurrentPage();
                setDefaultCursor();
            } else {
                if (debug)
                    System.out.println("ExecuteAnnotationActions::run:The given command is unknown = ["+
                        cmd + "]");
            }

            if (debug)
                System.out.println("ExecuteAnnotationActions::run:Exiting");
        } catch (Throwable e) {
            if (debug) {
                System.out.println("ExecuteAnnotationActions::run:Throwable caught!");
                e.printStackTrace();
            }
            // Resetting the cursor here means that a failure in any branch, such as a null page or
            // annotation manager, still ends with the default cursor.
            setDefaultCursor();
        }

    }

    /**
     * Unlike the save paths, this runs without a privileged block: it queues the single deleted
     * annotation and hands the containers to saveContainers.
     */
    private void executeDeletePermanentAnnotation() {
        System.out.println("ExecuteAnnotationActions:executeDeletePermanentAnnotation() delete permanent annotation");
        populateDeleteAnnotationContainer();
        saveContainers();
    }

    private void executeSaveAnnotation() {
        AccessController.doPrivileged(
            new PrivilegedAction()
            {
                public Object run() {
                    //set correct container, page number and corresponding cObjId
                    populateSaveAnnotationContainers();
                    saveContainers();
                    return null;
                }
            });
    }

    private void populateDeleteAnnotationContainer (){
        System.out.println("ExecuteAnnotationActions:populateDeleteAnnotationcontainer() enter");

        int pageNumber = abstractPage.getPage();

        AnnotationManager annotationManager = abstractPage.getAnnotationManager();

        SimpleDateFormat df = new SimpleDateFormat("yyyyMMdd HH:mm:ss");
        df.format(new Date());

        // Only one deleted wrapper is handled; if getDeletedAnnotation returns null, the next call
        // throws and run's catch resets the cursor.
        AbstractAnnotationWrapper annotationWrappers =
            annotationManager.getDeletedAnnotation();

        annotationWrappers.setPageNumber(pageNumber);
        annotationWrappers.setCObjId(
            abstractPage.getCObjId());
        saveWrapper(getDeleteContainer(), annotationWrappers);
    }

    /**
     * Outside VEO mode only DeletedAnnotationWrapper page notes are queued, into the delete
     * container; the other changed notes are only stamped with the page number and id.
     */
    private void populatePageNoteContainers() {
        System.out.println(
            "ExecuteAnnotationAction:populatePageNoteContainers()  enter");
        // VEO mode returns here, before any of the id fallback below runs.
        if (manager.getContentViewerParameters().isVeoMode())
        {
            populatePageNoteContainersVEO();
            return;
        }
        int pageNumber = abstractPage.getPage();

        AnnotationManager annotationManager = abstractPage.getAnnotationManager();

        SimpleDateFormat df = new SimpleDateFormat("yyyyMMdd HH:mm:ss");
        df.format(new Date());

        // The log allows for null, and the loop below skips a null Vector.
        Vector annotationWrappers =
            annotationManager.getChangedPageNotes();
        if (annotationWrappers != null && annotationWrappers.size() > 0)
            System.out.println(
                "ExecuteAnnotationAction:populatePageNoteContainers() changed pageNotes annotationWrappers size = "
                + (annotationWrappers).size());
        else
            System.out.println(
                "ExecuteAnnotationAction:populatePageNoteContainers() changed pageNotes annotationWrappers == null or empty");

        // The loop condition checks for null again, so a null Vector is only logged and the method
        // goes on to the fallback.
        for (int i = 0; annotationWrappers != null && i < annotationWrappers.size(); i++) {
            AbstractAnnotationWrapper wrapper = (
                AbstractAnnotationWrapper)annotationWrappers.elementAt(i);

            wrapper.setPageNumber(pageNumber);

            wrapper.setCObjId( abstractPage.getCObjId());

            if (wrapper instanceof DeletedAnnotationWrapper)
                saveWrapper(getDeleteContainer(), wrapper);
        }
        // This fallback runs after the loop, so wrappers stamped above keep the earlier, possibly
        // empty, id. Later steps read the replacement: the docId parameter if it is non-empty,
        // otherwise the literal 123456.
        if (abstractPage.getCObjId() == null || abstractPage.getCObjId().equals("")) {
            String docId =
                getManager().getContentViewerParameters().getDocId();
            if (docId != null && !docId.equals("")) {
                System.out.println(
                    "ExecuteAnnotationAction:populatePageNoteContainers() docId = "
                    + docId);
                abstractPage.setCObjId(docId);
            } else {
                System.out.println(
                    "ExecuteAnnotationAction:populatePageNoteContainers() docId is null or empty, will use 123456");
                abstractPage.setCObjId("123456");
            }
        }
    }

    /**
     * Outside VEO mode this fills no containers. It stamps every annotation, turns them all into
     * XML and starts a writer thread that posts them to the servlet, then enables the Show
     * Annotations menu item if the page has annotations. Any Exception is logged and swallowed, so
     * run's catch never sees it.
     */
    protected void populateSaveAnnotationContainers() {
        System.out.println(
            "ExecuteAnnotationAction:populateSaveAnnotationContainers()  enter");
        if (manager.getContentViewerParameters().isVeoMode())
        {
            populateSaveAnnotationContainersVEO();
            return;
        }
        try {
            int pageNumber = abstractPage.getPage();
            AnnotationManager annotationManager = abstractPage.getAnnotationManager();

            SimpleDateFormat df = new SimpleDateFormat("yyyyMMdd HH:mm:ss");
            // One timestamp is taken per call and is used only for wrappers that have no lastMod;
            // existing values are kept.
            String lastModified =   df.format(new Date());
            System.out.println(
                "ExecuteAnnotationAction:populateSaveAnnotationContainers() lastModified = "
                + lastModified);
            Vector annotationWrappers =
                annotationManager.getAllAnnotationsSetUnDirtySetAuthor();
            if (annotationWrappers != null)
                System.out.println(
                    "ExecuteAnnotationAction:populateSaveAnnotationContainers() annotationWrappers size = "
                    + (annotationWrappers).size());
            else
                System.out.println(
                    "ExecuteAnnotationAction:populateSaveAnnotationContainers() NO annotationWrappers");
            // A null Vector was logged above, but size() then throws, and the outer catch ends the
            // method before anything is sent.
            for (int i = 0; i < annotationWrappers.size(); i++) {
                AbstractAnnotationWrapper wrapper =
                    (
                        AbstractAnnotationWrapper)annotationWrappers.elementAt(i);
                wrapper.setPageNumber(pageNumber);

                wrapper.setCObjId( abstractPage.getCObjId());
                // A null or empty owner becomes the user name from the viewer parameters; an owner
                // that is already set is kept.
                if (wrapper.getOwner() == null || wrapper.getOwner().equals("")) {
                    String userName =
                        getManager().getContentViewerParameters().getUserName();
                    System.out.println(
                        "ExecuteAnnotationAction:populateSaveAnnotationContainers() userName = "
                        + userName);
                    wrapper.setOwner(userName);
                }
                if (wrapper.getLastMod() == null || wrapper.getLastMod().equals("")) {
                    System.out.println(
                        "ExecuteAnnotationAction:populateSaveAnnotationContainers() No old lastModified in wrapper. Set current time.");
                    wrapper.setLastMod(lastModified);
                } else {
                    System.out.println(
                        "ExecuteAnnotationAction:populateSaveAnnotationContainers() found old lastModified in wrapper. Will use it.");
                }
            }
            if (abstractPage.getCObjId() == null || abstractPage.getCObjId().equals("")) {
                String docId =
                    getManager().getContentViewerParameters().getDocId();
                if (docId != null && !docId.equals("")) {
                    System.out.println(
                        "ExecuteAnnotationAction:populateSaveAnnotationContainers() docId = "
                        + docId);
                    abstractPage.setCObjId(docId);
                } else {
                    System.out.println(
                        "ExecuteAnnotationAction:populateSaveAnnotationContainers() documentId is null or empty, will use 123456");
                    abstractPage.setCObjId("123456");
                }
            }

            // docId here is the page's id after the fallback, which may differ from the id the
            // wrappers were stamped with while it was empty.
            String docId = abstractPage.getCObjId();
            String strPageNum = Integer.toString(abstractPage.getPage());
            String strToSend;
            strToSend = XmlUtil.convertWrappers2xml(annotationWrappers, docId,strPageNum);
            System.out.println(
                "ExecuteAnnotationAction:populateSaveAnnotationContainers() str to send = \n" +
                                strToSend);

            // servlet Annotation
            String sAnnotationServletUrl = getManager().getContentViewerParameters().calcAnnotationServletUrl();
            System.out.println(
                "ExecuteAnnotationAction:populateSaveAnnotationContainers() sAnnotationServletUrl = "+sAnnotationServletUrl);

            String documentId =  getManager().getContentViewerParameters().getDocumentId();

            System.out.println(
                "ExecuteAnnotationAction:populateSaveAnnotationContainers() sends to server docId = "+
                                docId + ", documentId = " + documentId + ", strPageNum = " + strPageNum);

            // Each value is URL-encoded, and null or empty values become empty. For docId A B, a
            // null documentId and page 3, the query reads
            // ?docid=A+B&documentId=&pagenum=3&do=write.
            String sUrl = sAnnotationServletUrl+"?docid=" + encodeUtf8(docId) + "&documentId=" + encodeUtf8(documentId) + "&pagenum=" + encodeUtf8(strPageNum) + "&do=write";

            if (debug) {
                System.out.println("ExecuteAnnotationAction:populateSaveAnnotationContainers() sURL = "+sUrl);
            }
            try {
                // The thread is started and not joined, so the UI changes below and the reload in
                // run can happen before the server has the data; a failure to start is only
                // logged.
                new JAnnotationWriterThread(getManager(),sUrl, strToSend).start();
            } catch (Exception e) {
                System.out.println(
                    "ExecuteAnnotationAction:populateSaveAnnotationContainers() JAnnotationWriterThread has a problem to start");
            }
            if (annotationManager.getAnnotationCount() > 0) {
                // Takes the applet's first component to be the CVUserInterface; the menu item is
                // enabled and checked, the same state UIManager sets at construction.
                Component c = ((ContentManager)getManager()).getApplet().getComponent(0);
                CVUserInterface ui = (CVUserInterface)c;
                CVMenuBar menuBar = ui.getNorthernPanel().getMenuBar();
                menuBar.getShowAnnotationsMenuItem().setEnabled(true);
                menuBar.getShowAnnotationsMenuItem().setState(true);

                abstractPage.setAnnotationVisibility(true);
            }
        } catch (Exception e) {
            System.out.println(
                "ExecuteAnnotationAction:populateSaveAnnotationContainers() err "
                + e.getMessage());
        }
    }

    private void setDefaultCursor() {
        if (debug)
            System.out.println("ExecuteAnnotationActions::SET DEFAULT CURSOR");

        // The cursor change goes through the dispatcher like the other events, addressed by this
        // action's applet key.
        CVEventDispatcher.getInstance().
            generateAction(getAppletKey(), new CursorEvent(this, Cursor.DEFAULT_CURSOR));
    }

    /**
     * Builds the DISPLAY_STATUS message with the page number as its argument and posts it as a
     * UserMessageEvent.
     */
    private void showDisplayPageMessage (int pageNumber) {
        UserMessageEvent ume =
            new UserMessageEvent(this,
                new CoViMessage("&M#DISPLAY_STATUS",new Integer( pageNumber)).getMessage());

        CVEventDispatcher.getInstance().
            generateAction(getAppletKey(),ume);
    }

    private void reloadCurrentPage() {
        if (debug)
            System.out.println("ExecuteAnnotationActions::RELOAD CURRENT PAGE");

        URL tempURL = ((ContentManager)getManager()).getContentViewerParameters().getContentURL();

        // A non-null content URL clears the reloadPage field itself, so after that this instance
        // never emits a VeoReloadEvent again.
        if (tempURL != null)
            reloadPage = false;

        // When reloading is on, a VeoReloadEvent for the page is sent; otherwise only the status
        // message for the current page is posted.
        if (reloadPage) {
            //now use VEOReloadEvent
            CVEventDispatcher.getInstance().
                generateAction(getAppletKey(),
                new VeoReloadEvent(this, abstractPage,false));
        } else {
            UserMessageEvent ume =
                new UserMessageEvent(this,
                    new CoViMessage("&M#DISPLAY_STATUS",new Integer( abstractPage.getPage())).getMessage());

            CVEventDispatcher.getInstance().
                generateAction(getAppletKey(),ume);
        }
    }

    /**
     * Returns the empty string for null or empty input, so absent parameters appear as empty query
     * values. Java always supports UTF-8, so the catch that keeps the original string is never
     * reached in practice. Example: a&b becomes a%26b.
     */
    public String encodeUtf8(String s)
    {
        String encodeValue = s;
        try
        {
            if(s == null  ||  s.equals(""))
                return "";

            // Encode one string
            encodeValue = URLEncoder.encode(s, "UTF-8");
        }
        catch(UnsupportedEncodingException uee) {}
        return encodeValue;
    }

    /**
     * A wrapper without a VEO id goes to the create container and one with an id goes to the
     * update container. Only new and changed annotations are taken, and because this runs outside
     * the caller's try, a null Vector throws out to run's catch.
     */
    protected void populateSaveAnnotationContainersVEO()
    {
        int pageNumber = abstractPage.getPage();
        AnnotationManager annotationManager = abstractPage.getAnnotationManager();

        SimpleDateFormat df = new SimpleDateFormat("yyyyMMdd HH:mm:ss");
        df.format(new Date());
        Vector annotationWrappers = annotationManager.getNewAndChangedAnnotations();
        for (int i=0; i< annotationWrappers.size(); i++)
        {
            AbstractAnnotationWrapper wrapper = (AbstractAnnotationWrapper)annotationWrappers.elementAt(i);
            wrapper.setPageNumber(pageNumber);
            wrapper.setCObjId(abstractPage.getCObjId());
            if( wrapper.getVeoID() == null)
            {
                saveWrapper(getCreateContainer(),wrapper);
            }
            else
            {
                saveWrapper(getUpdateContainer(),wrapper);
            }
        }
    }
    
    /**
     * Page notes are split three ways: a DeletedAnnotationWrapper goes to the delete container, a
     * note without a VEO id goes to create, and any other note goes to update. No id fallback runs
     * on this path, so wrappers get the page's id as it stands.
     */
    private void populatePageNoteContainersVEO()
    {
        int pageNumber = abstractPage.getPage();
        AnnotationManager annotationManager = abstractPage.getAnnotationManager();
        SimpleDateFormat df = new SimpleDateFormat("yyyyMMdd HH:mm:ss");
        df.format(new Date());
        Vector annotationWrappers = annotationManager.getChangedPageNotes();
        for (int i=0; i< annotationWrappers.size(); i++)
        {
            AbstractAnnotationWrapper wrapper = (AbstractAnnotationWrapper)annotationWrappers.elementAt(i);
            wrapper.setPageNumber(pageNumber);

            wrapper.setCObjId(abstractPage.getCObjId());

            if (wrapper instanceof DeletedAnnotationWrapper)
            {
                saveWrapper(getDeleteContainer(),wrapper);
            }
            else if ( wrapper.getVeoID() == null)
            {
                saveWrapper(getCreateContainer(),wrapper);
            }
            else
            {
                saveWrapper(getUpdateContainer(),wrapper);
            }
        }
    }
    private String          cmd = "";
    private              boolean    reloadPage = false;
    private         String      comment = "";
    /**
     * Debug output is on by default; the populate methods also print without checking this flag.
     */
    private boolean   debug               = true;
}
