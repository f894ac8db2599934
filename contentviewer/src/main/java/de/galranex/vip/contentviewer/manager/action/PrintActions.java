/*
 * Runs the viewer's print, e-mail, save-as-image and save-as-text actions as a listener on the
 * event dispatcher. One numeric mode (0 idle, 1 print, 2 e-mail, 3 image, 4 text) gates every
 * start; each finished or stopped action sets it back to 0. A command event opens a page-range or
 * save-type chooser, and the chooser's page list (plus, for saving, a file event) starts the work.
 * processPages() requests each page not on screen, blocks in waitReadyFlag() until the set-page
 * event hands it over through apLoaded, writes it via writeAbstractPageToWorkFile(), and
 * checkProcessAction() counts processPages down to hand off files and restore state.
 */
package de.galranex.vip.contentviewer.manager.action;

import de.galranex.vip.contentviewer.AbstractPage;
import de.galranex.vip.contentviewer.PrintableJava2;
import de.galranex.vip.contentviewer.TextReportPage;
import de.galranex.vip.contentviewer.annotation.AnnotationManager;
import de.galranex.vip.contentviewer.event.AbstractPageEvent;
import de.galranex.vip.contentviewer.event.AppletEvent;
import de.galranex.vip.contentviewer.event.CVEvent;
import de.galranex.vip.contentviewer.event.CVEventDispatcher;
import de.galranex.vip.contentviewer.event.CVEventImpl;
import de.galranex.vip.contentviewer.event.CVEventListener;
import de.galranex.vip.contentviewer.event.CursorEvent;
import de.galranex.vip.contentviewer.event.PageNumberEvent;
import de.galranex.vip.contentviewer.event.PrintEvent;
import de.galranex.vip.contentviewer.event.ProgressEvent;
import de.galranex.vip.contentviewer.event.SaveFileEvent;
import de.galranex.vip.contentviewer.event.UserMessageEvent;
import de.galranex.vip.contentviewer.gui.JInstallFromServerModalDialog;
import de.galranex.vip.contentviewer.gui.JMailerDialog;
import de.galranex.vip.contentviewer.gui.JRadioModalDialog;
import de.galranex.vip.contentviewer.gui.OptionPane;
import de.galranex.vip.contentviewer.gui.PrintPageChooser;
import de.galranex.vip.contentviewer.gui.SaveTypeChooser;
import de.galranex.vip.contentviewer.gui.imaging.ImagingKit;
import de.galranex.vip.contentviewer.localization.CoViMessage;
import de.galranex.vip.contentviewer.manager.ContentManager;
import de.galranex.vip.contentviewer.manager.Manager;
import de.galranex.vip.contentviewer.util.Browser;
import de.galranex.vip.contentviewer.util.IBrowserImpl;
import de.galranex.vip.contentviewer.util.JScriptRunner;

import java.applet.Applet;
import java.awt.Frame;
import java.awt.print.PageFormat;
import java.awt.print.Paper;
import java.awt.print.PrinterAbortException;
import java.awt.print.PrinterException;
import java.awt.print.PrinterIOException;
import java.awt.print.PrinterJob;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.net.URL;
import java.security.AccessController;
import java.security.PrivilegedAction;
import java.util.Calendar;
import java.util.Date;
import java.util.Vector;

import javax.print.PrintService;

/**
 * The intention of the class PrintActions is to manage the following actions:
 * PRINT, PRINT to Temporary File, SEND, SAVE AS TIFF, and SAVE AS TEXT.
 * 
 * The CVEventDispatcher will call this class via CVEventListener interface,
 * if the mentioned tasks are invoked.
 */
public class PrintActions extends Actions implements CVEventListener
{

    /**
     * Modes to handle the tasks: If processCVEvent() is called the given event value will
     * be evaluated. The mode variable will be set and later evaluated to dispatch the incoming
     * events correctly to the intended method. mode = 0 is the default mode (and also the
     * status to escape a method).
     */
    private int mode = 0;

    /**
     * Helper variable to process the correct number of pages.
     */
    private int processPages = 0;

    /**
     * Temporary file for image and text generation for print, email, and image or text creation.
     */
    private File workFile = null;

    /**
     * FileWriter object to create text files.
     */
    private FileWriter workFileWriter = null;

    /**
     * Offset in the text file at which the next page text is written.
     */
    private int offsetSaveTextFile = 0;

    /**
     * A help vector to hold the pages number before request and further processing.
     */
    private Vector pageNumbers = new Vector();

    /**
     * Output format requested by the print event.
     */
    private int format = 0;

    /**
     * Page delivered by the SET_PAGE event.
     * Set by the event thread while processPages() waits in waitReadyFlag().
     */
    private AbstractPage apLoaded = null;

    /**
     * Applet object instance.
     */
    private Applet applet = null;

    /**
     * The graphical page range input PrintPageChooser.
     */
    private PrintPageChooser ppc = null;

    /**
     * The graphical image and text export PrintPageChooser extension SaveTypeChooser.
     */
    private SaveTypeChooser stc = null;

    /**
     * Image format parameter.
     */
    private int saveFormat = 11;

    /**
     * JPEG parameter.
     */
    private int saveJPEGQaulity = 100;

    /**
     * JPEG parameter.
     */
    private int saveJPEGHorizontalInterleave = 1;

    /**
     * JPEG parameter.
     */
    private int saveJPEGVerticalInterleave = 1;

    /**
     * Temporary image output placeholder.
     */
    private String saveFilename = "";

    /**
     * Platform helper from Browser.getBrowser(), set in the constructor. Every work-file creation,
     * image save, text write and directory creation in this class goes through it, so it must not
     * be null when an action runs.
     */
    public IBrowserImpl browser;

    /**
     * Script runner used for printing.
     */
    private JScriptRunner jsrunner = null;

    /**
     * Indicator of the range in the context of the logging of the print and email as loggable activities.
     */
    private boolean rangeIndicatorForHippaLog = true;

    /**
    * Indicator of the custom-java2-print process.
    */
    private boolean isPrintingJava2 = true;

    /**
     * The choosen print service.
     */
    private PrintService choosenPrintServiceJava2 = null;

    /**
     * Send via default client or smtp server direct call.
     */
    private boolean useRemoteSmtpServer = false;

   /**
    *  Paths for attachments.
    */
    private Vector attachmentFilePaths = null;

    /**
     * Flag set when the requested page has been delivered by the SET_PAGE event.
     */
    private boolean isPageReady = false;

    /**
     * Page number stored before a print or email operation, restored afterwards.
     */
    private int storedCurrPageNumber = -1;

    /**
     * Zoom stored before printing, restored afterwards.
     */
    private int storedCurrPageZoom = 100;

    /**
    * Constant for debug mode.
    */
    private boolean debug = true;

    /**
     * Gets the platform helper, subscribes to every event ID that processCVEvent() handles, then
     * fires the applet request from init(). The applet itself is only stored later, when an
     * AppletEvent with ID 813 reaches processCVEvent(). Until then applet stays null, and it is
     * passed as is to the script runners and the imaging kits.
     */
    public PrintActions (Manager givenManager)
    {
        super(givenManager);
        browser     = Browser.getBrowser();
        
        if (debug)
        {
            System.out.println ("PrintActions::Constructor");
        }

        registerCVEvents();
        init();
    }

    /**
     * Routes each incoming event by its ID. The command IDs (102, 104, 105, 109, 103) open the
     * matching chooser or print path. 106 and 111 carry the chosen pages and save settings. 909
     * delivers a requested page to the waiting processPages(). 110 aborts. Several branches act
     * only in certain modes, so an event arriving in the wrong mode is ignored, not queued.
     */
    public void processCVEvent(CVEvent event)
    {
        System.out.println ("PrintActions::processCVEvent event = [" + event + "]");
        System.out.println ("PrintActions::processCVEvent mode = " + getMode());

        if (event.getID() == 103)
        {
            if (isPrintingJava2)
            {
                  // doPrivileged makes the printer-job work inside printJava2() be checked against
                  // this class's own permissions rather than those of every caller on the stack.
                  AccessController.doPrivileged(new PrivilegedAction()
                  {
                    public Object run()
                    {
                        printJava2();
                        return null;
                    }
                 });
            }
            else
            {
                print();
            }
        }
        else if (event.getID() == 106)
        {
            if (event instanceof PrintEvent)
            {
                // In print or e-mail mode the page list starts the work at once. The format is
                // stored first because writeAbstractPageToWorkFile() reads it for every page.
                if ((getMode() == 2) || (getMode() == 1)) {
                    System.out.println ("PrintActions::processCVEvent() got event PRINT_PAGES, page vector = "
                        + ((PrintEvent)event).getVector().toString());
                    format = ((PrintEvent)event).getFormat();
                    printPages(((PrintEvent)event).getVector());
                }
                else if ((getMode() == 3) || (getMode() ==4)) {
                    System.out.println ("PrintActions::processCVEvent() got event SAVE IMAGE or TEXT");
                    // In the save modes the list is only kept (as a copy) and nothing starts yet.
                    // savePages() uses it when the 111 file event arrives, so 106 must come before
                    // 111; otherwise pageNumbers is empty and only the current page is saved.
                    Vector vecTemp = (Vector)((PrintEvent)event).getVector();
                    pageNumbers = (Vector) vecTemp.clone();
                }
            }
        }
        else if (event.getID() == 111)
        {

            if (event instanceof SaveFileEvent)
            {
                // All five save settings are copied before savePages() runs, because
                // writeAbstractPageToWorkFile() and createWorkFile(String) read them from fields,
                // not parameters.
                saveFilename = ((SaveFileEvent)event).getFilename();
                saveFormat = ((SaveFileEvent)event).getFormat();
                saveJPEGQaulity = ((SaveFileEvent)event).getJPEGQaulity();
                saveJPEGHorizontalInterleave = ((SaveFileEvent)event).getJPEGHorizontalInterleave();
                saveJPEGVerticalInterleave = ((SaveFileEvent)event).getJPEGVerticalInterleave();
                savePages();
            }
        }
        else if (event.getID() == 909)
        {
            // Page delivery for e-mailing. apLoaded is set before setPageReady(), so the thread
            // woken in waitReadyFlag() already sees the new page when processPages() recurses.
            if (getMode() == 2)
            {
                System.out.println ("PrintActions::processCVEvents() got event SET PAGE, MAILING mode = " + getMode());
                if (event instanceof AbstractPageEvent)
                {
                    apLoaded = ((AbstractPageEvent)event).getArgument();
                    // A null page aborts the action. setPageReady() is still called so the blocked
                    // processPages() returns; it then finds mode 0 and exits without writing
                    // anything.
                    if (apLoaded == null)
                    {
                        stopProcess();
                        setPageReady();
                    }
                    else
                    {
                        System.out.println("PrintActions::processCVEvents() set page is ready flag");
                        // wakes up processPages() waiting in waitReadyFlag()
                        setPageReady();
                    }
                }
            }

            else if ((getMode() == 4) || (getMode() == 3))
            {
                // The save modes follow the same hand-over as e-mailing: store the page, or stop
                // on null, then wake the waiting thread.
                System.out.println ("PrintActions::processCVEvents() got event SET PAGE, SAVE_TEXT mode = " + getMode());
                if (event instanceof AbstractPageEvent)
                {
                    apLoaded = ((AbstractPageEvent)event).getArgument();

                    if (apLoaded == null)
                    {
                        stopProcess();
                        setPageReady();
                    }
                    else
                    {
                        System.out.println("PrintActions::processCVEvents() set page is ready flag");
                        // wakes up processPages() waiting in waitReadyFlag()
                        setPageReady();
                    }
                }

            }
            else if (getMode() == 0)
            {
                // A page arriving while idle keeps the idle mode. It only releases a thread still
                // waiting from an aborted action, and the page is not kept.
                System.out.println ("PrintActions::processCVEvents() got event SET PAGE, WAITING mode = " + getMode());
                if (event instanceof AbstractPageEvent)
                {
                    apLoaded = ((AbstractPageEvent)event).getArgument();

                    if (apLoaded == null)
                    {
                        stopProcess();
                        setPageReady();
                    }
                    else
                    {
                        System.out.println("PrintActions::processCVEvents() set page is ready flag");
                        // wakes up processPages() waiting in waitReadyFlag()
                        setPageReady();
                    }
                }
                // Clearing the page here keeps a page that arrived while idle from being written
                // as the first page by the next processPages() run.
                apLoaded = null;

            }

        }
        else if (event.getID() == 813)
        {
            if (event instanceof AppletEvent)
            {
                // Stores the applet used by the script runners and the imaging kits; until this
                // event arrives that field is null.
                setApplet(((AppletEvent)event).getArgument());
            }
        }
        else if (event.getID() == 102)
        {
            System.out.println ("PrintActions::processCVEvent() got SEND event");
            // Starts the e-mail flow; the page list arrives later as a 106 event while mode is 2.
            send();
        }
        else if (event.getID() == 105)
        {
            saveAsTiff();
        }
        else if (event.getID() == 104)
        {
            saveAsText();
        }
        else if (event.getID() == 101)
        {
            export();
        }
        else if (event.getID() == 109)
        {
            showPageRangeChooser();
        }
        else if (event.getID() == 110)
        {
            // stopProcess() resets the state but does not call setPageReady(). A thread blocked in
            // waitReadyFlag() is released only by the next set-page event, through the idle branch
            // above.
            stopProcess();
        }
        else if (event.getID() == 911)
        {
         // Passes the event's temp value to setTrace() from the Actions base class.
         setTrace(((CVEventImpl)event).getTemp());
        }
    }

    /**
     * Subscribes under this applet's key to the twelve IDs handled in processCVEvent(). Any ID
     * added here must also be added to deregisterCVEvents() so the listener can be fully detached.
     */
    public void registerCVEvents()
    {
        CVEventDispatcher.getInstance().addListener(getAppletKey(), 103, this);
        CVEventDispatcher.getInstance().addListener(getAppletKey(), 106, this);
        CVEventDispatcher.getInstance().addListener(getAppletKey(), 111, this);
        CVEventDispatcher.getInstance().addListener(getAppletKey(), 909, this);
        CVEventDispatcher.getInstance().addListener(getAppletKey(), 813, this);
        CVEventDispatcher.getInstance().addListener(getAppletKey(), 102, this);
        CVEventDispatcher.getInstance().addListener(getAppletKey(), 104, this);
        CVEventDispatcher.getInstance().addListener(getAppletKey(), 105, this);
        CVEventDispatcher.getInstance().addListener(getAppletKey(), 109, this);
        CVEventDispatcher.getInstance().addListener(getAppletKey(), 110, this);
        CVEventDispatcher.getInstance().addListener(getAppletKey(), 101, this);
        CVEventDispatcher.getInstance().addListener(getAppletKey(), 911, this);
    }

    /**
     * Mirror of registerCVEvents(): removes the same twelve IDs under the same applet key.
     */
    public void deregisterCVEvents()
    {
        CVEventDispatcher.getInstance().removeListener(getAppletKey(), 103, this);
        CVEventDispatcher.getInstance().removeListener(getAppletKey(), 106, this);
        CVEventDispatcher.getInstance().removeListener(getAppletKey(), 111, this);
        CVEventDispatcher.getInstance().removeListener(getAppletKey(), 909, this);
        CVEventDispatcher.getInstance().removeListener(getAppletKey(), 813, this);
        CVEventDispatcher.getInstance().removeListener(getAppletKey(), 102, this);
        CVEventDispatcher.getInstance().removeListener(getAppletKey(), 104, this);
        CVEventDispatcher.getInstance().removeListener(getAppletKey(), 105, this);
        CVEventDispatcher.getInstance().removeListener(getAppletKey(), 109, this);
        CVEventDispatcher.getInstance().removeListener(getAppletKey(), 110, this);
        CVEventDispatcher.getInstance().removeListener(getAppletKey(), 101, this);
        CVEventDispatcher.getInstance().removeListener(getAppletKey(), 911, this);
    }

    /**
     * Fires a CVEventImpl with ID 814 and this object as source, logged as the applet request.
     */
    private void init()
    {
        if (debug)
        {
            System.out.println ("PrintActions::generateAction GET_APPLET.");
        }
        CVEventDispatcher.getInstance().generateAction(getAppletKey(), new CVEventImpl(this, 814));
    }

    /**
     * Only logs; the export command (ID 101) has no effect beyond that.
     */
    private void export()
    {
        if (debug)
        {
            System.out.println ("PrintActions::export -- not implemented jet.");
        }
    }

    /**
     * Script-based print path, used when isPrintingJava2 is false. It starts only from idle and
     * shares the single PrintPageChooser with send() and showPageRangeChooser(), so a chooser
     * already showing for any of them blocks this one with an in-use message.
     */
    private void print()
    {
        if (debug)
        {
            System.out.println ("PrintActions::print");
        }

        if (getMode() == 0)
        {
            int startPage = getManager().getContentViewerParameters().getStartPage();
            int endPage = getManager().getContentViewerParameters().getEndPage();

            if (ppc == null)
            {
                // Mode is set before the chooser is built because the chooser's constructor
                // receives getMode().
                setMode(1);

                CoViMessage cvmTemp = new CoViMessage("&L#M_PRINT_PAGES_FRAME");
                ppc = new PrintPageChooser(cvmTemp.toString(), startPage, endPage, getAppletKey(), getMode(), getManager());

                cvmTemp = new CoViMessage("&L#M_PRINT_PAGES");
                ppc.setPrintLabel(cvmTemp.toString());
                ppc.showFrame();
            }
            else if (!ppc.isShowing())
            {
                setMode(1);

                CoViMessage cvmTemp = new CoViMessage("&L#M_PRINT_PAGES_FRAME");
                ppc.setFrameTitle(cvmTemp.toString());

                cvmTemp = new CoViMessage("&L#M_PRINT_PAGES");
                ppc.setPrintLabel(cvmTemp.toString());

                // The reused chooser gets the new mode, since it may last have been opened for
                // e-mailing or for the page-range chooser.
                ppc.setMode(getMode());
                ppc.showFrame();
            }
            else
            {
                // message output of user
                showMessage(102, "&M#UI_ACTION_IN_USE_LABEL", "&M#UI_PRINT_ACTION_IN_USE");
            }
        }
        else
        {
            // message output of user
            showMessage(102, "&M#UI_ACTION_IN_USE_LABEL", "&M#UI_PRINT_ACTION_IN_USE");
        }
    }

    /**
     * Readies the page for mailing: zoom 100 percent, the current page remembered, the mail
     * service chosen.
     */
    private void prepareSend()
    {
        AbstractPage ap = ((ContentManager)getManager()).getAbstractPage();
        try {
         // zoom100() may throw a RuntimeException, which the log attributes to the page already
         // being at 100 percent; the send continues either way.
         ap.zoom100();
         System.out.println ("PrintActions:send() zoom set to 100%");
        }
        catch (RuntimeException e1) {
          System.out.println ("PrintActions:send() email without calling zoom100, because already have zoom = 100");
        }
        Runtime.getRuntime().gc();

        // The current page is remembered only for single-document mailing, because
        // checkProcessAction() restores it only when neither multi-email nor multi-print is
        // active.
        if (!((ContentManager)getManager()).isMultiEmail())
        {
            storedCurrPageNumber = ap.getPage();

            System.out.println("PrintAction:send() storedCurrPageNumber = " + storedCurrPageNumber);
        }

        // Choose mail service
        String smtpMailStatusFlag = getManager().getContentViewerParameters().getMailStatus();
        if ((smtpMailStatusFlag != null)&&(smtpMailStatusFlag.equals("1")))
        {
            // On non-Windows systems chooseMailService() returns 1 without a dialog, so mail goes
            // to the SMTP servlet directly. Any other choice leaves useRemoteSmtpServer at its
            // previous value. A status flag other than "1" or "0", including null, also leaves it
            // unchanged.
            if (chooseMailService()==1) useRemoteSmtpServer =true;
        }
        else if ((smtpMailStatusFlag != null)&&(smtpMailStatusFlag.equals("0")))
        {
            // don't show mail service dialog
            useRemoteSmtpServer =false;
        }
    }

    /**
     * Starts e-mailing from idle: sets mode 2, readies the page through prepareSend() and shows
     * the shared chooser titled for e-mail. The real work begins when the chooser's page list
     * arrives as a 106 event.
     */
    private void send()
    {
        if (debug)
        {
            System.out.println ("PrintActions::send");
        }

        if (getMode() == 0)
        {
            int startPage = getManager().getContentViewerParameters().getStartPage();
            int endPage = getManager().getContentViewerParameters().getEndPage();

            // The attachment list is only ever appended to in writeAbstractPageToWorkFile(), so it
            // is reset here to keep paths from an earlier send out of this mail.
            attachmentFilePaths =null;

            if (ppc == null)
            {
                setMode(2);
                prepareSend();

                System.out.println("PrintAction:send() startPage,endPage = "+ startPage+ ","+endPage);

                CoViMessage cvmTemp = new CoViMessage("&L#M_EMAIL_PAGES_FRAME");
                ppc = new PrintPageChooser(cvmTemp.toString(), startPage, endPage, getAppletKey(), getMode(), getManager());

                cvmTemp = new CoViMessage("&L#M_EMAIL_PAGES");
                ppc.setPrintLabel(cvmTemp.toString());


                // In multi-document mailing the chooser is switched into its multi-document state
                // before it is shown.
                if (((ContentManager)getManager()).isMultiEmail())
                {
                    ppc.setMultidoc(true);
                }
                
                ppc.showFrame();
            }
            else if (!ppc.isShowing())
            {
                // Reopening a hidden chooser repeats the same preparation as a first open, so
                // zoom, stored page and mail service are set again for this send.
                setMode(2);
                prepareSend();

                CoViMessage cvmTemp = new CoViMessage("&L#M_EMAIL_PAGES_FRAME");
                ppc.setFrameTitle(cvmTemp.toString());

                cvmTemp = new CoViMessage("&L#M_EMAIL_PAGES");
                ppc.setPrintLabel(cvmTemp.toString());

                ppc.setMode(getMode());
                ppc.showFrame();
            }
            else
            {
                showMessage(102, "&M#UI_ACTION_IN_USE_LABEL", "&M#UI_PRINT_ACTION_IN_USE");
            }
        }
        else
        {
            // message output of user
            showMessage(102, "&M#UI_ACTION_IN_USE_LABEL", "&M#UI_PRINT_ACTION_IN_USE");
        }
    }

    /**
     * Opens the save-type chooser in image mode (3). The same SaveTypeChooser object serves
     * saveAsText(), so a reused chooser is rebuilt for the new mode before it is shown.
     */
    private void saveAsTiff()
    {
        if (debug)
        {
            System.out.println ("PrintActions::saveAsTiff");
        }

        if (getMode() == 0)
        {
            if (stc == null)
            {
                setMode(3);

                CoViMessage cvmTemp = new CoViMessage("&L#M_SAVE_AS_IMAGE_FRAME");
                stc = new SaveTypeChooser(cvmTemp.toString(), getAppletKey(), getMode(), getManager());

                cvmTemp = new CoViMessage("&L#M_SAVE_AS_IMAGE_LABEL");
                stc.setSaveLabel(cvmTemp.toString());
                stc.showFrame();
            }
            else if (!stc.isShowing())
            {
                setMode(3);
                stc.setMode(getMode());
                // rebuild() runs after setMode() so the chooser is rebuilt for the mode just set.
                stc.rebuild();

                CoViMessage cvmTemp = new CoViMessage("&L#M_SAVE_AS_IMAGE_FRAME");
                stc.setFrameTitle(cvmTemp.toString());

                cvmTemp = new CoViMessage("&L#M_SAVE_AS_IMAGE_LABEL");
                stc.setSaveLabel(cvmTemp.toString());

                stc.showFrame();
            }
            else
            {
                // message output of user
                showMessage(102, "&M#UI_ACTION_IN_USE_LABEL", "&M#UI_PRINT_ACTION_IN_USE");
            }
        }
        else
        {
            // message output of user
            showMessage(102, "&M#UI_ACTION_IN_USE_LABEL", "&M#UI_PRINT_ACTION_IN_USE");
        }
    }

    /**
     * Same flow as saveAsTiff() but in text mode (4), which later makes
     * writeAbstractPageToWorkFile() write page text through the file writer instead of an image.
     */
    private void saveAsText()
    {
        if (debug)
        {
            System.out.println ("PrintActions::saveAsText");
        }

        if (getMode() == 0)
        {
            if (stc == null)
            {
                setMode(4);

                CoViMessage cvmTemp = new CoViMessage("&L#M_SAVE_AS_TEXT_FRAME");
                stc = new SaveTypeChooser(cvmTemp.toString(), getAppletKey(), getMode(), getManager());

                cvmTemp = new CoViMessage("&L#M_SAVE_AS_TEXT_LABEL");
                stc.setSaveLabel(cvmTemp.toString());
                stc.showFrame();
            }
            else if (!stc.isShowing())
            {
                setMode(4);
                stc.setMode(getMode());
                stc.rebuild();

                CoViMessage cvmTemp = new CoViMessage("&L#M_SAVE_AS_TEXT_FRAME");
                stc.setFrameTitle(cvmTemp.toString());

                cvmTemp = new CoViMessage("&L#M_SAVE_AS_TEXT_LABEL");
                stc.setSaveLabel(cvmTemp.toString());

                stc.showFrame();
            }
            else
            {
                // message output of user
                showMessage(102, "&M#UI_ACTION_IN_USE_LABEL", "&M#UI_PRINT_ACTION_IN_USE");
            }
        }
        else
        {
            // message output of user
            showMessage(102, "&M#UI_ACTION_IN_USE_LABEL", "&M#UI_PRINT_ACTION_IN_USE");
        }
    }

    /**
     * Shows the shared page chooser with page-range labels. Unlike print() and send(), it neither
     * checks nor changes the mode; it hands the current mode to the chooser.
     */
    private void showPageRangeChooser()
    {
        if (debug)
        {
            System.out.println ("PrintActions::showPageRangeChooser()");
        }

        int startPage = getManager().getContentViewerParameters().getStartPage();
        int endPage = getManager().getContentViewerParameters().getEndPage();

        if (ppc == null)
        {
            CoViMessage cvmTemp = new CoViMessage("&L#M_PAGE_RANGE_CHOOSER_FRAME");
            ppc = new PrintPageChooser(cvmTemp.toString(), startPage, endPage, getAppletKey(), getMode(), getManager());

            cvmTemp = new CoViMessage("&L#M_PAGE_RANGE_CHOOSER_PAGES");
            ppc.setPrintLabel(cvmTemp.toString());
            ppc.showFrame();
        }
        else if (!ppc.isShowing())
        {
            CoViMessage cvmTemp = new CoViMessage("&L#M_PAGE_RANGE_CHOOSER_FRAME");
            ppc.setFrameTitle(cvmTemp.toString());

            cvmTemp = new CoViMessage("&L#M_PAGE_RANGE_CHOOSER_PAGES");
            ppc.setPrintLabel(cvmTemp.toString());

            ppc.setMode(getMode());
            ppc.showFrame();
        }
        else
        {
            // message output of user
            showMessage(102, "&M#UI_ACTION_IN_USE_LABEL", "&M#UI_PRINT_ACTION_IN_USE");
        }
    }


    /**
     * Starts printing or mailing a page list. It sets the page countdown, writes the audit entry
     * and creates the work file. An empty list means the current page only: the countdown becomes
     * 1 and that page is written and finished at once. Otherwise processPages() walks the list.
     */
    private void printPages(Vector vec)
    {
        System.out.println ("\nPrintActions::printPages(vector) size = " + vec.size());

        processPages = vec.size();

        // The audit gets its own copy, and it runs first because it may clear
        // rangeIndicatorForHippaLog, which decides whether each page is also audited individually
        // below.
        writeAuditEntry(getMode(),(Vector)vec.clone());
        createWorkFile();

        if (vec.size() == 0)
        {
            System.out.println ("PrintActions::printPages(vector):Print current page !");
            processPages = 1;

            AbstractPage ap = ((ContentManager)getManager()).getAbstractPage();
            writeAbstractPageToWorkFile(ap);
            // Per-page auditing happens only when the list was not logged as one consecutive
            // range.
            if (!rangeIndicatorForHippaLog) writeAuditEntry(getMode(),ap);
            checkProcessAction();
        }
        else
        {
            System.out.println ("PrintActions::printPages() processPages");
            // A copy is stored because processPages() removes entries as it goes.
            pageNumbers = (Vector)vec.clone();
            processPages();
        }
    }

    /**
     * Save-mode counterpart of printPages(), using the page list stored from the 106 event and the
     * file name from the 111 event. With no stored pages only the current page is saved. Save
     * actions write no audit entries.
     */
    private void savePages()
    {
        if (debug)
        {
            System.out.println ("PrintActions::savePages()");
        }

        processPages = pageNumbers.size();
        // In image mode this creates the named file; in text mode it opens the writer and resets
        // the text offset.
        createWorkFile(saveFilename); // create somthing like a saveFileHandle

        if (pageNumbers.size() == 0)
        {
            if (debug)
            {
                System.out.println ("PrintActions::savePages():save current page !");
            }

            processPages = 1;

            AbstractPage ap = ((ContentManager)getManager()).getAbstractPage();
            writeAbstractPageToWorkFile(ap);
            checkProcessAction();
        }
        else
        {
            if (debug)
            {
                System.out.println ("PrintActions::savePages():save page range !");
            }
            processPages();
        }
    }

    /**
     * Builds a sortable stamp: four-digit year, then month, day, hour, minute and second as two
     * digits each, then milliseconds as three digits. Calendar months start at 0, hence the +1, so
     * month index 2 becomes "03".
     */
    private String createTimeStamp(Date date)
    {
        String timeString = "";
        Calendar c = Calendar.getInstance();
        c.setTime(date);

        timeString = Integer.toString(c.get(Calendar.YEAR));
        int i;
        i = (c.get(Calendar.MONTH)+1);
        timeString += (i < 10) ? ("0" + i) : Integer.toString(i);
        i = c.get(Calendar.DAY_OF_MONTH);
        timeString += (i < 10) ? ("0" + i) : Integer.toString(i);
        i = c.get(Calendar.HOUR_OF_DAY);
        timeString += (i < 10) ? ("0" + i) : Integer.toString(i);
        i = c.get(Calendar.MINUTE);
        timeString += (i < 10) ? ("0" + i) : Integer.toString(i);
        i = c.get(Calendar.SECOND);
        timeString += (i < 10) ? ("0" + i) : Integer.toString(i);
        i = c.get(Calendar.MILLISECOND);
        // Milliseconds are padded to three digits: 7 gives "007", 45 gives "045", 123 stays "123".
        timeString += (i < 100) ? ((i < 10) ? ("00" + i) : ("0" + i)) : Integer.toString(i);

        return timeString;
    }

    /**
     * Translates the title and message keys through CoViMessage and shows them in an OK dialog of
     * the given type.
     */
    private void showMessage(int type, String title, String message)
    {
        CoViMessage cvmTemp = new CoViMessage(title);
        String titleTranslated = cvmTemp.toString();

        cvmTemp = new CoViMessage(message);
        String messageTranslated = cvmTemp.toString();

        OptionPane.showOKOptionPane(titleTranslated, messageTranslated, type);
    }

    /**
     * Walks pageNumbers recursively. Example for pages [2,3] while page 1 is shown: 2 is removed
     * and requested, and the call waits; the recursion writes the delivered page 2; 3 is removed
     * and requested; the next recursion finds the list empty and writes page 3 from the final
     * branch. A page that is already shown is written directly without a request.
     */
    private void processPages()
    {
        if (debug)
        {
            System.out.println ("PrintActions::processPages()");
        }

        // In print mode every call makes a fresh work file, so each printed page gets its own
        // file. checkProcessAction() prints and drops that file after each page.
        if (getMode() == 1)
        {
            createWorkFile();
        }

        // if the vector contains some information
        if (pageNumbers.size()>0)
        {
            // A page delivered during the previous wait is written first, before the next number
            // is taken.
            if (apLoaded !=null)
            {
                if (debug)
                {
                    System.out.println ("PrintActions::processPages():page received- write to file!");
                }

                addAbstractPageToContentPanelForOffscreenImageGeneration(apLoaded);

                writeAbstractPageToWorkFile(apLoaded);
                if (!rangeIndicatorForHippaLog) writeAuditEntry(getMode(),apLoaded);
                apLoaded = null;
                checkProcessAction();
            }

            // The list holds Integer objects, as filled by the chooser events and by the loops
            // further down.
            Integer iTemp = (Integer)pageNumbers.elementAt(0);
            int iCurrentPage = iTemp.intValue();

            System.out.println ("PrintActions::processPages() currPage = " + iCurrentPage);

            AbstractPage ap = ((ContentManager)getManager()).getAbstractPage();

            addAbstractPageToContentPanelForOffscreenImageGeneration(ap);

            // Only a page that differs from the one shown must be requested. The number is removed
            // before the request, so the recursive call starts with the next entry.
            if (ap.getPage() != iCurrentPage)
            {
                pageNumbers.removeElementAt(0);

                // The flag is cleared before the request is sent, so a delivery that arrives
                // before the wait begins still counts and waitReadyFlag() returns at once.
                setPageNotReady();
                CVEventDispatcher.getInstance().generateAction(getAppletKey(), new PageNumberEvent(this, iTemp));
                waitReadyFlag();
                // an action aborted while waiting ends here
                if (getMode() == 0)
                {
                    return;
                }
                // now apLoaded is loaded and canvas shows apLoaded

                AbstractPage apNew = ((ContentManager)getManager()).getAbstractPage();
                addAbstractPageToContentPanelForOffscreenImageGeneration(apNew);

                // validation for useful filetypes
                String fileType = manager.getContentViewerParameters().getFileType();
                // PDF documents get extra pages added when the run started on the document's start
                // page and the list is now used up.
                if ((fileType != null) && fileType.equalsIgnoreCase("pdf"))
                {
                    int startPage = ((de.galranex.vip.contentviewer.manager.Manager)manager).getContentViewerParameters().getStartPage();
                    int endPage = ((de.galranex.vip.contentviewer.manager.Manager)manager).getContentViewerParameters().getEndPage();
                    // the end page parameter is treated as a page count here
                    endPage = (startPage + endPage) - 1;

                    if (debug)
                    {
                        System.out.println ("PrintActions::processPages() startPage = " + startPage
                        +", applet endPage = "+((de.galranex.vip.contentviewer.manager.Manager)manager).getContentViewerParameters().getEndPage()
                        +", correctedEndPage = "+ endPage
                        +", iCurrentPage = "+iCurrentPage);
                    }

                    // Example: start page 5 with an end parameter of 3 gives endPage 7 and
                    // pageCount 3, so pages 6 and 7 are queued and the countdown is set to 3.
                    int pageCount = endPage - startPage + 1;


                    // This only holds on the first pass for a range starting at the start page, so
                    // the pages are not added twice.
                    if ((pageCount > 1) && (iCurrentPage == startPage) && (pageNumbers.size()==0))
                    {
                        // fill the generated additional pages vector pageNumbers, because we have already the currPage and don't need it again
                        for(int tmp = (startPage+1); tmp <= endPage; tmp++)
                        {
                            pageNumbers.addElement(new Integer(tmp));
                        }

                        // set the check variable for correct iterations
                        processPages = pageCount;
                    }
                }

                System.out.println("PrintActions::processPages() call processPages() again to finish current page");

                // recursive call, starting with "current page" already loading
                processPages();
            }
            else
            {
                System.out.println("PrintActions::processPages() write current AP to file");
                // The shown page is the one wanted; it is written, its number removed, and the
                // countdown checked. Recursion continues only while checkProcessAction() reports
                // that pages remain.
                writeAbstractPageToWorkFile(ap);
                if (!rangeIndicatorForHippaLog) writeAuditEntry(getMode(),ap);
                pageNumbers.removeElementAt(0);
                if (!checkProcessAction())
                {
                    if (debug)
                    {
                        System.out.println ("PrintActions::processPages() recursive call");
                    }
                    processPages();
                }
            }
        }
        else
        {
            // An empty list here means the last requested page is waiting in apLoaded and must
            // still be written and counted.
            System.out.println("PrintActions::processPages() write last page to file");
            addAbstractPageToContentPanelForOffscreenImageGeneration(apLoaded);

            writeAbstractPageToWorkFile(apLoaded);
            if (!rangeIndicatorForHippaLog) writeAuditEntry(getMode(),apLoaded);
            apLoaded = null;
            checkProcessAction();
        }
    }

    /**
     * Aborts any running action. It returns to mode 0, drops the work file and page list, resets
     * the save settings and text offset, closes the writer, restores the cursor and shows the
     * status line for the current page.
     */
    private void stopProcess()
    {
        if (debug)
        {
            System.out.println ("PrintActions::stopProcess()");
        }

        processPages = 0;
        setMode(0);
        workFile = null;
        pageNumbers = new Vector();
        saveFormat = 11;
        saveJPEGQaulity = 100;
        saveJPEGHorizontalInterleave = 1;
        saveJPEGVerticalInterleave = 1;
        saveFilename = "";
        // The writer is closed before its field is cleared; if closing fails,
        // closeWorkFileWriter() calls stopProcess() again, which then finds a null writer and does
        // not loop.
        closeWorkFileWriter();
        workFileWriter = null;
        offsetSaveTextFile = 0;
        
        // reset cursor
        CVEventDispatcher.getInstance().generateAction(getAppletKey(),
            new CursorEvent(this, 0));
        
        // The status message takes the page number of the page currently held by the
        // ContentManager.
        int iTempPage = ((ContentManager)getManager()).getAbstractPage().getPage();
        UserMessageEvent ume = new UserMessageEvent(this, new CoViMessage("&M#DISPLAY_STATUS", new Integer(iTempPage)).getMessage());
        CVEventDispatcher.getInstance().generateAction(getAppletKey(), ume);

    }

    /**
     * Closes (if opened) file writer. In case of an IOException
     * value of workFileWriter will be null.
     */
    private void closeWorkFileWriter()
    {
        if (workFileWriter != null)
        {
            try
            {
                workFileWriter.close();
            }
            catch (IOException e)
            {
                System.out.println ("PrintActions::closeWorkFileWriter(): A fatal error occurred!");
                e.printStackTrace(System.out);
                workFileWriter = null;
                stopProcess();
            }
        }
    }

    /**
     * Counts one finished page. For multi-document mailing it first advances the shared page
     * counter and fires a progress event. When the countdown stands at 1 it ends the action: it
     * hands the work file over, moves to the next document or resets state, and returns true.
     * Otherwise it decrements and returns false.
     */
    private boolean checkProcessAction()
    {
        if (debug)
        {
            System.out.println ("PrintActions::checkProcessAction()");
        }

        boolean bReturn = false;

        // emailing on multiple documents
        ContentManager cm = (ContentManager)manager;
        if (cm.isMultiEmail())
        {
            // The processed count stops at the total so the progress value cannot pass the end;
            // only values from 0 to 100 are sent.
            if (cm.getMultiDocProcessedPageCount() < cm.getMultiDocTotalPageCount())
            {
                cm.incrementProcessedPageCount();
            }

            int progress = cm.getMultiDocProgress();

            System.out.println("\nPrintActions::checkProcessAction() processedPageCount = " + cm.getMultiDocProcessedPageCount());
            System.out.println("PrintActions::checkProcessAction() totalPageCount = " + cm.getMultiDocTotalPageCount());
            System.out.println("PrintActions::checkProcessAction() progress = " + progress + "\n");

            if (progress >= 0 && progress <= 100)
            {
                CVEventDispatcher.getInstance().generateAction(getAppletKey(), new ProgressEvent(this, progress));
            }
        }

        // A countdown of 1 means the page just written was the last one of this run.
        if (processPages == 1)
        {
            processPages--;

            if (getMode() == 1)
            {
                processAction();
            }
            else if (getMode() == 2)
            {
                // mailing on multiple documents: continue with the next document if there is one
                if (cm.isMultiEmail() && cm.setNextMultiDoc())
                {
                    int startPage = ((de.galranex.vip.contentviewer.manager.Manager)cm).getContentViewerParameters().getStartPage();
                    int endPage = ((de.galranex.vip.contentviewer.manager.Manager)cm).getContentViewerParameters().getEndPage();
                    System.out.println("\nPrintActions::checkProcessAction() Set next doc successfully");
                    System.out.println("PrintActions::checkProcessAction() startPage = " + startPage + ", endPage = " + endPage);

                    // reset current page to -1 for a fresh start of next document
                    AbstractPage ap = ((ContentManager)cm).getAbstractPage();
                    // Page -1 matches no real page number, so processPages() requests every page
                    // of the next document instead of writing the one still shown.
                    ap.setPage(-1);

                    apLoaded = null;

                    // Fires a CVEventImpl with ID 928 before the next document's pages are
                    // processed; the log reports the cache as empty afterwards.
                    CVEventDispatcher.getInstance().generateAction(manager.getAppletKey(), new CVEventImpl(this, 928));
                    System.out.println("PrintActions::checkProcessAction() cache is empty");

                    Vector docPages = new Vector();

                    for(int tmp = startPage; tmp <= endPage; tmp++)
                    {
                        docPages.addElement(new Integer(tmp));
                    }

                    // The next document runs as a new printPages() call inside this one, with its
                    // own work file and countdown. Returning true stops the caller from recursing
                    // further into the finished list.
                    printPages(docPages);

                    // finish this iteration after recursive call of printPages()
                    return true;
                }
                else
                {
                    processAction();
                }
            }
            else if ((getMode() == 3) || (getMode() == 4))
            {
                // The save modes have no hand-off step; finishing only means resetting the save
                // settings and closing the text file so the written data is flushed.
                saveFormat = 11;
                saveJPEGQaulity = 100;
                saveJPEGHorizontalInterleave = 1;
                saveJPEGVerticalInterleave = 1;
                saveFilename = "";
                closeWorkFileWriter();
                workFileWriter = null;
                offsetSaveTextFile = 0;
            }

            // Common reset after every completed action. The range flag goes back to true so the
            // next audit decides afresh.
            setMode(0);
            workFile = null;
            pageNumbers = new Vector();
            rangeIndicatorForHippaLog = true;

            // Only single-document runs return the viewer to the page shown before the action;
            // storedCurrPageNumber is set to -1 after use so it is restored once.
            if (!(cm.isMultiEmail() || cm.isMultiPrint()))
            {
                System.out.println("PrintAction:checkProcessAction() finishing... Restore stored curr page for single doc operation. storedCurrPage = " + storedCurrPageNumber);
                if (storedCurrPageNumber >= 0)
                {
                    System.out.println("PrintAction:checkProcessAction() setting storedCurrPage");
                    CVEventDispatcher.getInstance().generateAction(getAppletKey(), new PageNumberEvent(this, storedCurrPageNumber));
                    storedCurrPageNumber = -1;
                }
            }
            
            CVEventDispatcher.getInstance().generateAction(getAppletKey(),  new CursorEvent(this, 0));
            
            int iTempPage = ((ContentManager)getManager()).getAbstractPage().getPage();
            UserMessageEvent ume = new UserMessageEvent(this, new CoViMessage("&M#DISPLAY_STATUS", new Integer(iTempPage)).getMessage());
            CVEventDispatcher.getInstance().generateAction(getAppletKey(), ume);

            // emailing or printing report on multiple documents
            if (cm.isMultiEmail())
            {
                System.out.println("PrintActions:checkProcessAction() multidoc emailing completed");

                UserMessageEvent ume2 = new UserMessageEvent(this, CoViMessage.getString("&M#DATA_SENT_EMAIL_CLIENT_CAN_CLOSE"));
                CVEventDispatcher.getInstance().generateAction(getAppletKey(), ume2);
            }

            if (cm.isMultiPrint())
            {
                System.out.println("PrintActions:checkProcessAction() multidoc printing completed");

                UserMessageEvent ume3 = new UserMessageEvent(this, CoViMessage.getString("&M#DATA_SENT_TO_PRINTER_CAN_CLOSE"));
                CVEventDispatcher.getInstance().generateAction(getAppletKey(), ume3);
            }

            bReturn = true;
        }
        else
        {
            // Not the last page yet: the countdown drops by one.
            System.out.println("PrintActions::checkProcessAction(): not all pages for the action performed!");
            processPages--;

            if (getMode() == 1)
            {
                // Print mode sends each page to the script as soon as it is written. Clearing
                // workFile makes the next processPages() call create a new file.
                processAction();
                workFile = null;
            }
            else if (getMode() == 2)
            {
                // emailing a single document
                if (!cm.isMultiEmail())
                {
                    // Single-document mailing reports the remaining count. For example, a 3-page
                    // run shows 2 after the first page and 1 after the second.
                    UserMessageEvent ume = new UserMessageEvent(this, new CoViMessage("&M#PAGES_REMAINING", new Integer(processPages)).getMessage());
                    CVEventDispatcher.getInstance().generateAction(getAppletKey(), ume);
                }
            }
        }

        return bReturn;
    }

    /**
     * This method starts the at the userside chosen action- print / send to e-mail receiver,
     * using the generated temporary work file.
     */
    private void processAction()
    {
        if (debug)
        {
            System.out.println ("PrintActions::processAction()");
        }

        // The work file path is the default argument; for mailing it may be replaced by the
        // collected attachment paths.
        String[] args = {
                            workFile.getPath()
                        };

        if (getMode() == 1)
        {
            if (debug)
            {
                System.out.println ("PrintActions::processAction():DO_PRINT!");
            }

            // start the print script
            if (jsrunner == null)
            {
                // The print script runner is created once and reused for all pages of a run,
                // receiving the current work file path before each page.
                jsrunner = new JScriptRunner(applet, 3);
            }
            jsrunner.setArgs(args);

            if (jsrunner != null)
            {
                if (debug)
                {
                    System.out.println ("PrintActions::processAction():call script!");
                }

                jsrunner.doPagePrint();
            }

            // After the last page the countdown is 0, so the runner is told to end and is
            // released; the next run creates a new one.
            if (processPages < 1)
            {
                jsrunner.endProcess();
                jsrunner = null;
            }
        }
        else if (getMode() == 2)
        {
            System.out.println ("\nPrintActions::processAction():DO_EMAIL!\n");

            // via direct smtp server call
            if (useRemoteSmtpServer)
            {
                // Direct sending opens JMailerDialog with the mail servlet URL, an empty body and
                // the collected attachments, but only when at least one attachment path exists.
                System.out.println ("PrintActions::processAction() E-MAIL via DIRECT SMTP SERVER CALL");

                String sSubject = "Attached file(s) sent from the VipContentExplorer";
                String sBody = "";
                String sMailServletUrl = "";
                URL mailServletUrl = manager.getContentViewerParameters().getMailServletUrl();
                String veoSessionId = manager.getContentViewerParameters().getVeoObjectId();
                if (mailServletUrl != null)
                {
                    sMailServletUrl = mailServletUrl.toString();
                    System.out.println ("PrintActions::processAction() sMailServletUrl = " + sMailServletUrl);
                }
                else
                {
                    System.out.println ("PrintActions::processAction() sMailServletUrl = " + sMailServletUrl);
                }
                System.out.println ("PrintActions::processAction() veoSessionId = " + veoSessionId);

                // show the mailer dialog
                if ((attachmentFilePaths != null) && (attachmentFilePaths.size() > 0) && (attachmentFilePaths.get(0) != null))
                {
                     // The servlet URL string stays empty when no mail servlet URL is configured.
                     JMailerDialog dialog = new JMailerDialog(veoSessionId, sMailServletUrl, sSubject, sBody, attachmentFilePaths);
                     dialog.setVisible(true);
                }
                else
                {
                    System.out.println ("PrintActions::processAction() There is no a file for attachment");
                }
            }
            else
            {
                // via default client
                if ((attachmentFilePaths != null) && (attachmentFilePaths.size() > 0) && (attachmentFilePaths.get(0) != null))
                {
                    System.out.println ("\nPrintActions::processAction() attachment initial args[0] = " + args[0]);
                }
                else
                {
                    System.out.println ("\nPrintActions::processAction() NO attachment in attachmentFilePaths");
                }

                // manage different attachments process
                if (workFile != null)
                {
                    System.out.println ("\nPrintActions::processAction() workFile.getPath() = " + workFile.getPath());
                }

                if ((attachmentFilePaths != null) && (attachmentFilePaths.get(0) != null))
                {
                    int size = attachmentFilePaths.size();
                    System.out.println ("\nPrintActions::processAction() attachments size = " + size);

                    // One attachment replaces the work file path directly.
                    if (size == 1)
                    {
                        args[0] = (String)attachmentFilePaths.get(0);
                    }
                    else if (size > 1)
                    {
                        // join all attachment paths separated by ';'
                        String temp = (String) attachmentFilePaths.get(0);
                        // Several attachments are joined with ';' and null entries are skipped, so
                        // paths a.tif and b.tif become "a.tif;b.tif".
                        for (int i = 1; i < size; i++)
                        {
                            if (attachmentFilePaths.get(i) != null)
                            {
                            temp += ";"+(String)attachmentFilePaths.get(i);
                            }
                        }

                        args[0] = temp;
                    }

                  }

                if (args == null || args.length <= 0)
                {
                    System.out.println ("\nPrintActions::processAction() NO attachment");
                    return;
                }
                System.out.println ("\nPrintActions::processAction() attachment args[0] = " + args[0]);

                // default mail client
                JScriptRunner jsrunnerEmail = new JScriptRunner(applet, 2, args);

                // The default mail client script runs on its own thread, so this method returns
                // without waiting for it.
                Thread jscriptT = new Thread(jsrunnerEmail);
                jscriptT.start();
            }

        }
        else
        {
            if (debug)
            {
                System.out.println ("PrintActions::processAction():current mode unknown = [" + getMode() + "]");
            }
        }
    }

    /**
     * Writes one page to the work file according to the mode. Print and e-mail save the page image
     * in a format picked from the requested output format. Image mode saves with the chosen save
     * settings. Text mode appends the page text. A null page stops the whole action.
     */
    private void writeAbstractPageToWorkFile(AbstractPage ap)
    {
        if (debug)
        {
            System.out.println ("PrintActions::writeAbstractPageToWorkFile(ap)");
        }

        AnnotationManager annMan = null;

        if (ap != null)
        {
            annMan = ap.getAnnotationManager();
        }

        ImagingKit imgKit = null;

        if (ap != null)
        {
            Runtime.getRuntime().gc();

            if ((getMode() == 1)||(getMode() == 2))
            {
                if (debug)
                {
                    System.out.println ("PrintActions::writeAbstractPageToWorkFile(ap):getPrintSnowbndImage - MAILING / PRINTING !");
                }

                imgKit = ap.getPrintImagingKit(applet);

                  System.out.println ("PrintActions:writeAbstractPageToWorkFile(ap) save image to file =["+ workFile.getPath()+"]");

                try
                {
                    // Format mapping: requested 1 gives 10, 2 gives 9, 0 gives 9 for a page with
                    // annotations and 10 without. Any other value keeps 9.
                    int definesFormat = 9;

                    if (format==1)
                    {
                        definesFormat =10;
                    }
                    else if (format==2)
                    {
                         definesFormat =9;
                    }
                    else if (format==0)
                    {
                        // format depends on whether the page has annotations
                        if (annMan.hasAnnotations())
                        {
                            definesFormat =9;
                        }
                        else
						{
						  definesFormat =10;
						}
                    }

                    // Errors while saving are only printed; the page still counts as done in
                    // checkProcessAction().
                    browser.saveImage(imgKit,workFile.getPath(), definesFormat );
                    System.out.println ("PrintActions:writeAbstractPageToWorkFile(ap) image saved");

                    // filling in the case of MAILING, the entire attachment path list
                    if (getMode() == 2)
                    {
                        if (attachmentFilePaths == null)  attachmentFilePaths = new Vector();
                        // In e-mail mode every page of a document goes to the same work file, so
                        // the path is added only once. Each multi-document pass creates a new file
                        // and adds one more attachment.
                        if (!attachmentFilePaths.contains(workFile.getPath()))
                        {
                            attachmentFilePaths.add(workFile.getPath());
                            System.out.println ("PrintActions:writeAbstractPageToWorkFile(ap) attPath added");
                        }
                    }

                }
                catch (Exception ikee)
                {
                    ikee.printStackTrace(System.out);
                }
            }
            else if (getMode() == 3)
            {
                if (debug)
                {
                    System.out.println ("PrintActions::writeAbstractPageToWorkFile(ap):getPrintSnowbndImage - SAVE_IAMGE !");
                }

                imgKit = ap.getPrintImagingKit(applet);

                // Only save format 13 receives the JPEG quality and interleave settings from the
                // SaveFileEvent.
                if (saveFormat == 13)
                {
                    imgKit.setJpegCompQuality(saveJPEGQaulity);
                    imgKit.setJpegInterleave(saveJPEGHorizontalInterleave, saveJPEGVerticalInterleave);
                }
                if (saveFormat == 4)
                {
                    imgKit.getBitsPerPixel();
                }

                try
                {
                    browser.saveImage(imgKit,workFile.getPath(), saveFormat);
                }
                catch (Exception ikee)
                {
                    ikee.printStackTrace(System.out);
                }
            }
            else if (getMode() == 4)
            {
                if (debug)
                {
                    System.out.println ("PrintActions::writeAbstractPageToWorkFile(ap):getPrintSnowbndImage - SAVE_TEXT !");
                }

                try
                {
                    StringBuffer textBuf = ap.getTextualRepresentation();
                    int len = textBuf.length();
                    // Text is written at the running offset, which then advances by the text
                    // length. Pages of 120 and 80 characters are written at offsets 0 and 120,
                    // leaving the offset at 200.
                    browser.writeText(workFileWriter,textBuf.toString(),offsetSaveTextFile, len);
                    offsetSaveTextFile += len;
                }
                catch (Exception e)
                {
                    // A text write failure clears the writer before stopProcess() so it is not
                    // closed again there, and the action ends.
                    System.out.println ("PrintActions::writeAbstractPageToWorkFile: A fatal error occurred!");
                    e.printStackTrace(System.out);
                    workFileWriter = null;
                    stopProcess();
                }
            }
        }
        else
        {
            System.out.println ("PrintActions::writeAbstractPageToWorkFile: The given page is not valid ! A fatal error occurred!");
            // A missing page ends the action at once; the caller's later countdown then works on
            // the reset state.
            stopProcess();
        }

        imgKit = null;

        // Asks the JVM for a garbage collection after each page, as the image work may leave large
        // objects behind.
        cleanUp();
    }

    /**
     * Creates a print or e-mail work file named by mode prefix and timestamp with a .tif suffix in
     * a covitemp folder under the user's home directory. Any other mode uses the prefix
     * "unknown_".
     */
    private void createWorkFile()
    {
        if (debug)
        {
            System.out.println ("PrintActions::createWorkFile().");
        }

        String prefix = "unknown_";

        if (getMode() == 1)
        {
            prefix = "print_";
        }
        else if (getMode() == 2)
        {
            prefix = "email_";
        }

        // The home directory is read through the platform helper rather than directly from System.
        String userHome = browser.getProperty("user.home");
        String	tmpDir	= userHome + File.separator + "covitemp";
        browser.createDirectory(tmpDir);
        // The above make sure the covitemp folder is created under the user home folder.
        String filename	= prefix + createTimeStamp(new Date()) + ".tif";

        if (debug)
        {
            System.out.println("PrintActions::createWorkFile - current work file name = [" + filename + "]");
        }

        String	newfile	= tmpDir + File.separator + filename;

        workFile = browser.createFile(newfile);
    }

    /**
     * Prepares the user-chosen output for saving. Image mode creates the named file as workFile.
     * Text mode opens a writer on it and starts the offset at 0. Other modes do nothing. A failure
     * to open the writer ends the action through stopProcess().
     */
    private void createWorkFile(String filename)
    {
        if (debug)
        {
            System.out.println ("PrintActions::createWorkFile(" + filename + ").");
        }

        if (getMode() == 3)
        {
            if (debug)
            {
                System.out.println ("PrintActions::createWorkFile(): for images.");
            }

            workFile = browser.createFile(filename);
        }
        else if (getMode() == 4)
        {
            if (debug)
            {
                System.out.println ("PrintActions::createWorkFile(): for reports.");
            }

            try
            {
                workFileWriter = browser.getFileWriter(filename);
                offsetSaveTextFile = 0;
            }
            catch (Exception e)
            {
                System.out.println ("PrintActions::createWorkFile(): A fatal error occurred!");
                e.printStackTrace(System.out);
                workFileWriter = null;
                stopProcess();
            }
        }
    }

    /**
     * Plain setter; every handler reads the mode through getMode() to decide whether it may run.
     */
    private void setMode(int mode)
    {
        this.mode = mode;
    }

    private int getMode()
    {
        return mode;
    }

    /**
     * Called only from the 813 AppletEvent branch of processCVEvent().
     */
    private void setApplet(Applet a)
    {
        applet = a;
    }

    /**
     * Requests a JVM garbage collection; used after each written page.
     */
    private void cleanUp()
    {
        Runtime.getRuntime().gc();
    }

    /**
     * Drops the references to the work file, writer, page list, choosers and applet when the
     * object is finalized.
     */
    protected void finalize()
    {
        workFile = null;
        workFileWriter = null;
        pageNumbers = null;
        apLoaded = null;

        ppc = null;
        stc = null;

        applet = null;
    }

    /**
     * Handling of e-mail and print audit as described in the HIPPAA requirements
     * @param mode mode: 1 - print; 2- email
     * @param page the page to log
     */
    public void writeAuditEntry(int mode, AbstractPage page )
    {
      if (debug)
      {
         System.out.println ("PrintActions::writeAuditEntry(int,AbstractPage)");
      }

      String command ="";
      // Any other mode leaves the command empty and still passes it to the audit task.
      if (mode == 2)
      {
          command = "auditEntryEmailObject";
      }
      else if (mode == 1)
      {
          command = "auditEntryPrintObject";
      }

      // generate the HIPPAA audit entry object
      ContentManager conMan = (ContentManager)getManager();
      // Entries are written only if the open document supports this logging. The audit task runs
      // on its own thread so page processing does not wait for it.
      if (conMan.getDocument().isHIPPAALoggingSupported())
      {
        ExpensiveLoadingActions eaa = new ExpensiveLoadingActions(command, getManager(),page, "", false);
        Thread t = new Thread(eaa);
        t.start();
      }

    }

    /**
     * Handling of e-mail and print audit as described in the HIPPAA requirements
     * @param mode mode: 1 - print; 2- email
     * @param tempVector a copy of the page number vector
     */
    public void writeAuditEntry(int mode, Vector tempVector )
    {
      if (debug)
      {
         System.out.println ("PrintActions::writeAuditEntry(int,Vector)");
      }

      String command ="";
      AbstractPage ap = ((ContentManager)getManager()).getAbstractPage();
      if (mode == 2) {
      command =  "auditEntryEmailObject";
      }
      else if (mode == 1) {
          command = "auditEntryPrintObject";
      }

      Integer tempInteger=null;
      int tempInt=-1;

      int previousInt=-1;
      boolean isRange = true;
      String rangeValue = "";
      int startOfRange = -1;
      int endOfRange = -1;
      int vectorSize = 0;

      System.out.println(tempVector+ " - "+tempVector.size());

      // One page or none is never treated as a range. The loop below then does not run, isRange
      // stays false, and the pages are audited one by one.
      if ((tempVector !=null)&&(tempVector.size()>1))
      {
         tempInteger =(Integer)tempVector.elementAt(0);
         vectorSize = tempVector.size();
      }
      else
      {
          tempInteger=new Integer(1);
          isRange=false;
      }

      previousInt =tempInteger.intValue();
      tempInt =previousInt;

      startOfRange = previousInt;
      endOfRange =  previousInt;

      // the pages form a range only if they are consecutive
      for (int i=1;i<tempVector.size();i++)
      {
          // Each page must be exactly one more than the previous one. A single gap clears isRange
          // for the rest of the list.
          tempInteger =(Integer)tempVector.elementAt(i);
          tempInt =tempInteger.intValue();
          if (tempInt ==  previousInt +1 )
          {
             isRange &= true;
          }
          else
          {
             isRange &= false;
          }

         previousInt =tempInt ;
         endOfRange = tempInt;
      }

      // Example: pages [3,4,5] produce one entry with range value "3-5", start 3 and end 5. Pages
      // [3,5,6] produce no entry here and switch on per-page auditing.
      if (isRange)
      {
       ContentManager conMan = (ContentManager)getManager();
       if (conMan.getDocument().isHIPPAALoggingSupported())
       {
         rangeValue = startOfRange+"-"+endOfRange;
         ExpensiveLoadingActions eaa = new ExpensiveLoadingActions(command, getManager(),ap, rangeValue, false);
         eaa.setStartRange(startOfRange);
         eaa.setEndrange(endOfRange);
         Thread t = new Thread(eaa);
         t.start();
       }
      }
      else
      {
        // no range: the pages are logged one by one
        rangeIndicatorForHippaLog =false;
      }

    }

    /**
    * Prints via the Java 2 printing API.
    */
    private void printJava2()
    {
        if (debug)
        {
            System.out.println ("PrintActions:printJava2() starting...");
        }
        // Java 2 print path: it starts only from idle and shows an in-use message otherwise. It
        // remembers page and zoom for single-document printing, shows the print options for text
        // report pages, sets zoom to 100 percent and runs PrinterJob's dialog and print with a
        // PrintableJava2.
        if (getMode() == 0)
        {
            // get the start and end page from the document, as working parameters and indicators
            int startPage = getManager().getContentViewerParameters().getStartPage();
            int endPage = getManager().getContentViewerParameters().getEndPage();

          System.out.println("PrintActions:printJava2() startPage = "+ startPage+ ", endPage = "+endPage);

            // An end page before the start page is raised to the start page, so at least that one
            // page is printed.
            if (endPage<startPage)
            {
                endPage = startPage;
            }

            // only in a single (no multi) document work mode the settings are stored to be restored afterwards
             AbstractPage ap = ((ContentManager)getManager()).getAbstractPage();
             // Page and zoom are stored only outside multi-document printing, matching the
             // condition in restorePageNumberAndZoomAfterPrintJava2().
             if (!((ContentManager)getManager()).isMultiPrint())
             {
                 storedCurrPageNumber = ap.getPage();
                 
                 storedCurrPageZoom = ap.getZoom();
                 System.out.println("PrintAction:send() storedCurrPageNumber = " + storedCurrPageNumber+", storedCurrPageZoom = "+storedCurrPageZoom);

             }


            if (choosenPrintServiceJava2 == null)
            {
                // indicate the print working mode
                setMode(1);
                int selectedPrintOption = 0; // for image

                // difference between text pages and graphical pages
                if (ap instanceof TextReportPage)
                {
                  // Only TextReportPage instances get the options dialog; image pages keep option
                  // 0.
                  selectedPrintOption = choosePrintOptions();
                }

                System.out.println("PrintActions:printJava2() selectedPrintOption = "+selectedPrintOption);


               try
               {
                    // set the current page to real size, without any zoom
                    ap.zoom100();
                  System.out.println ("PrintActions:printJava2() zoom set to 100%");
               }
                catch (RuntimeException e1)
                {
                  System.out.println ("PrintActions:printJava2() print without calling zoom100, because already already zoom = 100");
                }


                // startPage and endPage are relative to the current document and indicate the printed pages
                PrinterJob job = PrinterJob.getPrinterJob();
                // The printable gets the start and end page of the current document and the chosen
                // option, then is started on its own thread before the print dialog opens.
                PrintableJava2 p  = new PrintableJava2(applet, (ContentManager)getManager(), startPage,endPage);
                p.setPrintOption(selectedPrintOption);
               new Thread(p).start(); // get the paint job ready
                try
                {

                   Paper paper = new Paper();
                   paper.setSize(612,792);
                   paper.setImageableArea(22,22,562,722);
                   PageFormat pf = new PageFormat();
                   pf.setOrientation(PageFormat.PORTRAIT);
                   pf.setPaper(paper);

                   job.setPrintable(p);
                  // printDialog() returns false when the user cancels, which leads to the cancel
                  // message and the same restore as a finished job.
                  boolean isSubmitPrint = job.printDialog();
                   if (isSubmitPrint)
                   {
                     UserMessageEvent ume = new UserMessageEvent(this, CoViMessage.getString("&M#PRINTING"));
                     CVEventDispatcher.getInstance().generateAction(getAppletKey(), ume);
                     // print() returns only after the job has been handed over, so mode 0 and the
                     // restore happen after printing and not while pages are still rendered.
                     job.print();

                     System.out.println("PrintActions::printJava2() - after calling print()");
                     setMode(0);
                     // restore page number and zoom
                     restorePageNumberAndZoomAfterPrintJava2();
                 }
                   else
                   {
                       System.out.println("PrintActions::printJava2() - Print Job CANCELED via PrintChooser dialog");
                         UserMessageEvent ume = new UserMessageEvent(this, CoViMessage.getString("&M#PRINTING_JOB_CANCELED"));
                         CVEventDispatcher.getInstance().generateAction(getAppletKey(), ume);

                       setMode(0);
                       // restore page number and zoom
                       restorePageNumberAndZoomAfterPrintJava2();

                   }
               }
               catch (PrinterAbortException e)
               {
                 // Every printer failure path also returns to mode 0 and restores page and zoom,
                 // so a failed job does not leave the action locked.
                 System.out.println ("PrintActions:printJava2() PrinterAbortException ");
                 e.printStackTrace();
                 setMode(0);
                 restorePageNumberAndZoomAfterPrintJava2();
               }
               catch (PrinterIOException e)
               {
               System.out.println ("PrintActions:printJava2() PrinterIOException ");
               e.printStackTrace();
               setMode(0);
               restorePageNumberAndZoomAfterPrintJava2();
            }
               catch (PrinterException e)
               {
               System.out.println ("PrintActions:printJava2() PrinterException ");
               e.printStackTrace();
               setMode(0);
               restorePageNumberAndZoomAfterPrintJava2();
               }
            }
        }
        else
        {

            // message output of user
            showMessage(102, "&M#UI_ACTION_IN_USE_LABEL", "&M#UI_PRINT_ACTION_IN_USE");

        }
    }

  /**
   * Shows the options for choose from e-mail servise
   * @return choice parameter
   */
      public int chooseMailService()
    {
      int choice = -1;

      // On systems that JInstallFromServerModalDialog.isWindowsOS() does not report as Windows, no
      // dialog is shown and 1 is returned, which prepareSend() treats as direct SMTP sending.
      if (!JInstallFromServerModalDialog.isWindowsOS())
      {
       return  1;
      }

      Frame frame = new Frame("OWNER Frame");
      JRadioModalDialog dialog = new JRadioModalDialog(frame,
      "Select Mail Service",
      "Select how you want to send e-mail",
      "Use defaul mail client (i.e. Outlook)",
      "Directly send to SMTP server"
      );

      // The choice is read from the dialog's public field right after construction; prepareSend()
      // acts only on the value 1.
      choice = dialog.choice;
      System.out.println("PrintActions:chooseMailService() choice parameter = "+choice);
      dialog.dispose();
      frame.dispose();

      dialog = null;
      frame = null;

      return choice;
    }

  /**
   * Shows the print options to choose from
   * @return choice parameter
   */
    public int choosePrintOptions()
    {
      int printOptionChoice = -1;

         Frame frame = new Frame("OWNER Frame");

         CoViMessage cvmTemp = new CoViMessage("&M#PRINT_OPTIONS");
         String titleTranslated = cvmTemp.toString();

         cvmTemp = new CoViMessage("&M#PRINT_SELECT_OPTIONS");
         String labelTranslated = cvmTemp.toString();


         cvmTemp = new CoViMessage("&L#M_FIT_TO_PAGE");
         String fitToPageTranslated = cvmTemp.toString();

         cvmTemp = new CoViMessage("&M#HOST_PRINT_PARAMS");
         String actualSizeTranslated = cvmTemp.toString();

        JRadioModalDialog dialog = new JRadioModalDialog(frame,
        titleTranslated,
        labelTranslated,
        fitToPageTranslated,
        actualSizeTranslated
        );
        // hide on close
        dialog.setDefaultCloseOperation(1);

        // The returned choice is passed unchanged to PrintableJava2.setPrintOption() in
        // printJava2().
        printOptionChoice = dialog.choice;
        System.out.println("PrintActions:choosePrintOptions() choice parameter = "+printOptionChoice);
      dialog.dispose();
      frame.dispose();
      
      dialog = null;
      frame = null;

      return printOptionChoice;

    }

    /**
     * Only during multi-document printing is the page sent with event ID 860; otherwise only the
     * log line is written.
     */
    public void addAbstractPageToContentPanelForOffscreenImageGeneration(AbstractPage ap)
    {
        if (((ContentManager)manager).isMultiPrint())
        {
            CVEventDispatcher.getInstance().generateAction(manager.getAppletKey(),
                new AbstractPageEvent(this, ap, 860));
        }

        System.out.println("PrintActions:addAbstractPageToContentPanelForOffscreenImageGeneration() ADD_ABSTRACT_PAGE event fired");
    }

  /**
   * Sets the flag and wakes the thread waiting in waitReadyFlag(). Both are synchronized on this
   * object, so the flag change and notify() happen while holding the monitor that wait() released.
   */
  public synchronized void setPageReady()
  {
      isPageReady = true;
      notify();
  }

  /**
   * Called just before a page request in processPages(), so only a delivery after this point
   * releases the next wait.
   */
  public synchronized void setPageNotReady()
  {
      isPageReady = false;
  }

  public synchronized boolean isPageReady()
  {
      return isPageReady;
  }

  // wait for the page data transfer acceptance
  public synchronized void waitReadyFlag()
  {
    // wait here for the SET_PAGE incoming to set the apLoaded structure with the AbstractPage
     System.out.println("PrintAction:waitReadyFlag() t1 = "+System.currentTimeMillis());
      // The loop checks the flag again after each wake-up, so a spurious or unrelated wake-up does
      // not end the wait early.
      while ( !isPageReady() )
      {
          try
          {
              // wait() releases this object's monitor, letting the event thread enter
              // setPageReady(). Interruptions are ignored and the loop keeps waiting.
              wait();
          }
          catch (Exception e)
          {
          }
      }
    System.out.println("PrintAction:waitReadyFlag() t2 = "+System.currentTimeMillis());
  }

  /**
  * The stored page number and zoom are set back
  */
  public void restorePageNumberAndZoomAfterPrintJava2()
  {
      // Restores zoom and page only outside multi-document printing, using the values stored by
      // printJava2().
      AbstractPage ap = ((ContentManager)getManager()).getAbstractPage();

      try {
      if (!((ContentManager)getManager()).isMultiPrint())
      {
          System.out.println("PrintAction:printJava2()::printDataTransferCompleted() finishing... Restore stored curr page for single doc operation. storedCurrPage = " + storedCurrPageNumber);

          // The stored zoom is set back before the page number event, and the stored number is set
          // to -1 after use so it is restored once.
          ap.setZoomLevel(storedCurrPageZoom, false);
          System.out.println("PrintActions:printJava2() zoom set back to "+storedCurrPageZoom);

          if (storedCurrPageNumber >= 0)
          {
              System.out.println("PrintAction:printJava2()::printDataTransferCompleted() setting storedCurrPage");
              CVEventDispatcher.getInstance().generateAction(getAppletKey(), new PageNumberEvent(this, storedCurrPageNumber));
              storedCurrPageNumber = -1;
          }
      }
      }
       catch (RuntimeException e1)
       {
       System.out.println("PrintActions:restorePageNumberAndZoomAfterPrintJava2() restore err");
       }

  }

}
