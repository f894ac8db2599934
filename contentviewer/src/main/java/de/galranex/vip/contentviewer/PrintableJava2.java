/*
 * Prints pages of the content manager through the Java2 print API, with this AWT Component acting
 * as the Printable. The print system calls print with a zero-based page index, which print turns
 * into a one-based page number inside startPage..endPage. In multi-print mode, print also steps
 * the manager on to the next document whenever that range runs out. When the manager does not yet
 * hold the wanted page, print sends a page-number event through the CVEventDispatcher and blocks
 * in waitReadyFlag until processCVEvent stores the delivered page in the manager and calls
 * setReadyFlag. paint2 then draws the page, either as an image scaled to the imageable area or as
 * a text report.
 */
package de.galranex.vip.contentviewer;

import de.galranex.vip.contentviewer.event.AbstractPageEvent;
import de.galranex.vip.contentviewer.event.CVEvent;
import de.galranex.vip.contentviewer.event.CVEventDispatcher;
import de.galranex.vip.contentviewer.event.CVEventImpl;
import de.galranex.vip.contentviewer.event.CVEventListener;
import de.galranex.vip.contentviewer.event.PageNumberEvent;
import de.galranex.vip.contentviewer.event.ProgressEvent;
import de.galranex.vip.contentviewer.event.UserMessageEvent;
import de.galranex.vip.contentviewer.localization.CoViMessage;
import de.galranex.vip.contentviewer.manager.ContentManager;
import de.galranex.vip.contentviewer.util.Jvm;

import java.applet.Applet;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterException;

import javax.print.DocPrintJob;
import javax.swing.RepaintManager;

/**
 * PrintableJava2 prints the pages of the content manager
 * on top of an AWT Component using the Java2 print api.
 */

public class PrintableJava2 extends Component implements
        java.awt.print.Printable, Runnable, CVEventListener {
    /**
     * Fixed serialization id for this Component subclass.
     */
    private static final long serialVersionUID = 3745095743970415839L;
    /**
	 * The applet 
	 */
	private Applet applet = null;
	
	/**
	 * The manager
	 */
	private ContentManager manager = null;
	
    /**
     * Current start page
     */
    private int startPage = 0;

    /**
     * Current end page
     */
    private int endPage = 0;

    /**
     * Current page to print
     */
    private int currPage = 0;

    /**
     * Imageable width and height of the printed page, 1/72's inch
     */
    private int
    imageablePageW,
    imageablePageH;

    /**
     * AbstractPage to be print
     */
    private AbstractPage apLoaded = null;

    /**
     * current page was loaded and waitReadyFlag can return
     * waitReadyFlag is used in the print function
     */
    public static boolean isPageReady = false;
    /**
     * Thread of this class
     */
    protected Thread thisThread = null;
  
    /**
     * Number of pages processed by the printing events
     */
    private int printedPageCount = 0;

    /**
     * Specification of selected print option
     */
    private int printOption = 0;
    
    /**
     * When true, every trace println guarded by it runs; several other println calls in this class
     * run regardless of it.
     */
    private boolean debug = true;
    
    /**
     * DocPrintJob constructer
     * 
     * @param job the DocPrintJob
     * @param applet the Applet
     * @param manager the ContentManager
     * @param startPage the starting page
     * @param endPage the end page
     */
    public PrintableJava2(DocPrintJob job, Applet applet, ContentManager manager,
           int startPage, int endPage) {

        // The applet supplies the component size and is the component handed to fitPageToMemory
        // and to the RepaintManager calls in paint2.
        this.applet = applet;
        this.manager = manager;
        
        // startPage and endPage are one-based and inclusive; print compares them against pageIndex
        // + 1.
        this.startPage = startPage;
        this.endPage = endPage;
        
        if (debug)
            System.out.println("PrintableJava2:constructor() startPage = " + startPage + ", endPage = " + endPage);
        
        // The printable component takes the applet's current size.
        setSize(applet.getSize());
        // Records the thread that builds the printer; nothing in the shown methods reads it.
        thisThread = Thread.currentThread();
        // Registration happens in the constructor, so page events can reach processCVEvent before
        // the first print call; deregisterCVEvents removes the same two registrations.
        registerCVEvents();
    }

    /**
     * Constructer without DocPrintJob
     * 
     * @param applet the Applet
     * @param manager the ContentManager
     * @param startPage the starting page
     * @param endPage the end page
     */
    public PrintableJava2(Applet applet, ContentManager manager,
           int startPage, int endPage) {

        // Same setup as the other constructor, for callers that do not supply a DocPrintJob.
        this.applet = applet;
        this.manager = manager;
        
        this.startPage = startPage;
        this.endPage = endPage;
        
        if (debug)
            System.out.println("PrintableJava2:constructor2() startPage = " + startPage + ", endPage = " + endPage);

        setSize(applet.getSize());
        // Records the constructing thread, as the other constructor does.
        thisThread = Thread.currentThread();
        // Must run before printing, or the page event that releases waitReadyFlag would never
        // arrive.
        registerCVEvents();
    }

    /**
     * Print Thread (not used)
     */
    public void run() {
    }

    /**
     * Threadsafe way to wait for the ready flag before printing
     */
    synchronized
    public void waitReadyFlag() {
        // Loops rather than waiting once, so a wake-up while the flag is still false puts the
        // thread back to waiting; any exception from wait, including an interrupt, is swallowed
        // and the loop re-checks the flag.
        while (!isPageReady()) {
            try {
                if (debug)
                    System.out.println("PrintableJava2:run() start wait in thread");
                // Waits on this instance's monitor, the same monitor setReadyFlag notifies on, so
                // the wake-up only reaches a print call on this printer.
                wait();
                if (debug)
                    System.out.println("PrintableJava2:run() after wait in thread");
            }
            catch (Exception e) {
            }
        }
        if (debug)
            System.out.println("PrintableJava2:run() after while wait loop in thread");
    }

    /**
     * Threadsafe way to set the flag after a page is loaded
     */
    synchronized
    public void setReadyFlag() {
        // The flag is set before notifyAll, so a woken waiter sees true on its loop check and
        // leaves the loop.
        setPageReady(true);
        notifyAll();
        if (debug)
            System.out.println("PrintableJava2:run() after notify");
    }

    /**
     * Returns the ready flag
     */
    synchronized
    public static boolean isPageReady() {
        // isPageReady is static, so one flag is shared by every PrintableJava2 instance; these
        // static synchronized methods lock on the class, not on an instance.
        return isPageReady;
    }

    /**
     * Sets the ready flag
     */
    synchronized
    public static void setPageReady(boolean bReady) {
        // Callers reset it to false after each wait, so the next waitReadyFlag blocks until a new
        // page arrives.
        isPageReady = bReady;
    }

    /**
     * Implementation of function from interface Printable
     * 
     *@param pageIndex Current page number for printing
     *@param g PrintGraphics
     *@param pageFormat PageFormat
     */

    public int print(Graphics g, PageFormat pageFormat, int pageIndex) throws PrinterException {
                
        // Select correct page index
        
        if (debug)
            System.out.println("PrintableJava2:print() pageIndex = " + pageIndex + ", startPage = " + startPage + ", endPage = " + endPage);
        // Multi-print maps the print system's running index onto the current document: first
        // subtract the pages of finished documents, then shift by startPage - 1.
        if (manager.isMultiPrint()){
            // Example: the first document covered pages 1..3, so printedPageCount is 3; an
            // incoming index of 3 becomes 0, which is page 1 of the second document.
            pageIndex -= printedPageCount;
            // Example with startPage 2 and no finished documents: index 0 becomes 1, which print
            // treats as page 2.
            if (startPage > 1)
                pageIndex += (startPage - 1);
            if (debug)
                System.out.println("PrintableJava2:print() corrected pageIndex = " + pageIndex + ",  printedPageCount = " + printedPageCount);
            // The mapped page lies past this document's endPage, so this document is done and the
            // manager is asked to move to the next one.
            if (endPage < (pageIndex + 1)){
                 if (debug) 
                    System.out.println("PrintableJava2:print() end of doc number = " + manager.getMultiDocCurrDocIndex());
                // If there is no next document, control falls through to the range check below,
                // which returns NO_SUCH_PAGE for the out-of-range page and so ends the job.
                if (manager.setNextMultiDoc()){
                if (debug) 
                    System.out.println("PrintableJava2:print() success to set next doc index = " + manager.getMultiDocCurrDocIndex());
                // Adds the finished document's page count, so later indexes are mapped relative to
                // the new document; a range of 1..3 adds 3.
                int deltaPrintedPageCount = endPage - startPage + 1;
                printedPageCount += deltaPrintedPageCount;
                if (debug) 
                    System.out.println("PrintableJava2:print()  old startPage = " + startPage + " old endPage = " + endPage + 
                            " printedPageCount = " + printedPageCount);
                    // The new document's range comes from the content viewer parameters, which
                    // setNextMultiDoc is expected to have updated.
                    startPage = manager.getContentViewerParameters().getStartPage();
                    endPage = manager.getContentViewerParameters().getEndPage();;
                    // Setting currPage to the new startPage here makes a later call for that same
                    // page skip the load branch and go straight to drawing.
                    currPage = startPage; // set the startPage as current page
                    if (debug) 
                        System.out.println("PrintableJava2:print()  new startPage = " + startPage + " new endPage = " + endPage + " currPage = " + currPage);
                    CVEventDispatcher.getInstance().generateAction(manager.getAppletKey(), new CVEventImpl(this, 928));// remove pervious page
                    CVEventDispatcher.getInstance().generateAction(manager.getAppletKey(), new PageNumberEvent(this, new Integer(currPage)));
                    System.out.println("PrintableJava2:print() applet param contentType = " + manager.getContentViewerParameters().getContentType());
                    // Blocks until processCVEvent delivers the requested page and sets the flag;
                    // if no such event comes, print stays blocked.
                    waitReadyFlag();
                    // Clears the shared flag so the next wait does not return at once on this
                    // page's readiness.
                    setPageReady(false);
                    // endPage is read again after the wait, so any change the parameters received
                    // while the page loaded is used for the range checks.
                    endPage = manager.getContentViewerParameters().getEndPage();
                    if (debug) 
                        System.out.println("PrintableJava2:print()  corrected endPage = " + endPage);
                    // Reports the page as existing without drawing it; the print system's next
                    // call for this index maps to currPage and reaches the drawing code.
                    return Printable.PAGE_EXISTS;
                }
                else {
                    if (debug) 
                        System.out.println("PrintableJava2:print() END MILTI PRINT, last doc index =" + manager.getMultiDocCurrDocIndex());
                }
            }
        }
        
        // Only one-based pages inside startPage..endPage are printed; anything else returns
        // NO_SUCH_PAGE, which tells the print system the job has no more pages.
        if ((startPage <= (pageIndex + 1)) && (endPage >= (pageIndex + 1))) {
          // A change of page only loads the page and returns PAGE_EXISTS without drawing; painting
          // happens on a later call for the same index, when currPage already matches.
          if (currPage != (pageIndex + 1)) {
            currPage = pageIndex + 1;
            // The manager holds the one page currently loaded; if it is null, nothing is requested
            // here and the later paint2 call draws nothing.
            AbstractPage ap = manager.getAbstractPage();
            if ((ap != null) && (currPage != ap.getPage())) {
              if (debug)
                    System.out.println("PrintableJava2:print() page " + currPage + " does not exist. Request it.");
              // The page-number event asks the viewer to load currPage; the result comes back
              // through processCVEvent.
              CVEventDispatcher.getInstance().generateAction(manager.getAppletKey(), new PageNumberEvent(this, new Integer(currPage)));
              waitReadyFlag();
              // Reset right after the wait, as in the multi-print branch, so each request waits
              // for its own page.
              setPageReady(false);
            }
            // Returns PAGE_EXISTS even when no request was needed because the manager already held
            // currPage.
            return Printable.PAGE_EXISTS;
          }
            // Runs only on the drawing call for a page, so each printed page advances the shared
            // progress count once.
            if (manager.isMultiPrint()){
                // The processed count is capped at the total, so repeated drawing calls cannot
                // push it past the total.
                if (manager.getMultiDocProcessedPageCount() < manager.getMultiDocTotalPageCount())
                    manager.incrementProcessedPageCount();
                int progress = manager.getMultiDocProgress();
                System.out.println("\nPrintActions::checkProcessAction() processedPageCount = " + manager.getMultiDocProcessedPageCount());
                System.out.println("PrintActions::checkProcessAction() totalPageCount = " + manager.getMultiDocTotalPageCount());
                System.out.println("PrintActions::checkProcessAction() progress = " + progress + "\n");
                // Only values from 0 to 100 are sent as a progress event; anything outside that
                // range is printed but not dispatched.
                if (progress >= 0 && progress <= 100)
                    CVEventDispatcher.getInstance().generateAction(manager.getAppletKey(), new ProgressEvent(this, progress));
            }

          // The imageable size is truncated to whole units of 1/72 inch and kept in fields,
          // because paint2 and paint scale against it.
          imageablePageW = (int)pageFormat.getImageableWidth();
          imageablePageH = (int)pageFormat.getImageableHeight();
          int x = (int)pageFormat.getImageableX();
          int y = (int)pageFormat.getImageableY();
          if (debug) {
            System.out.println("PrintableJava2:print() before translate to x,y: ");
            System.out.println("PrintableJava2:print() Imageable x = " + x);
            System.out.println("PrintableJava2:print() Imageable y = " + y);
            System.out.println("PrintableJava2:print() Imageable W = " + imageablePageW);
            System.out.println("PrintableJava2:print() Imageable H = " + imageablePageH);
          }

          // Moves the origin to the imageable corner, so paint2 and paint can draw from (0, 0)
          // inside the printable area.
          g.translate(x, y);
          if (debug){
                System.out.println("PrintableJava2:print() call paint for page = " + currPage);
            }
            // In single-document printing the user sees a localized processing message carrying
            // the page number; multi-print reports progress instead.
            if (!manager.isMultiPrint()){
                UserMessageEvent ume = new UserMessageEvent(this, new CoViMessage("&M#PROCESSING_PAGE", new Integer(currPage)).getMessage()); 
                CVEventDispatcher.getInstance().generateAction(manager.getAppletKey(), ume);
            }
           // In multi-print, the manager's current page is dispatched in an AbstractPageEvent
           // before it is drawn.
           if (manager.isMultiPrint()){
            AbstractPage ap = manager.getAbstractPage();
            CVEventDispatcher.getInstance().generateAction(manager.getAppletKey(), new AbstractPageEvent(this, ap, 860));        
            }
            // The drawing itself happens here, after the translate and the notifications.
            paint2(g);
            return Printable.PAGE_EXISTS;
        }
        else
          return Printable.NO_SUCH_PAGE;
    }    
    
      
    /**
     * Paints the content of the current page for printing.
     * Image pages are drawn as AWT images, text report pages are printed directly.
     * 
     * @param g Graphics
     */
    public void paint2(Graphics g){
        // Draws only when the manager's page is the one print selected; otherwise it returns with
        // nothing drawn on this graphics.
        super.paint(g);
        if (debug)
            System.out.println("PrintableJava2:paint() start");
        try {
            AbstractPage ap = manager.getAbstractPage();
            // Guards against drawing a page that is stale or missing, for example when a page
            // request failed and processCVEvent left the old page in place.
            if (ap == null || currPage != ap.getPage()) 
                return;
  
              if (!(ap instanceof TextReportPage)) {
                    if (debug)
                        System.out.println("PrintableJava2:paint2() imageablePageW = " + imageablePageW + ", imageablePageH = " + imageablePageH);
     
                    // Swing double buffering is switched off for the current RepaintManager of the
                    // applet while the image is produced and drawn, and switched back on after the
                    // drawImage call.
                    disableDoubleBuffering(applet);
                    // The image may come back reduced in size when free memory is short; see
                    // fitPageToMemory.
                    Image image = fitPageToMemory(ap, applet);
                    
                    //make the image available
                    MediaTracker mt = new MediaTracker(this);
                    // The MediaTracker blocks until the image data is loaded, so the width and
                    // height read next are real values rather than -1.
                    mt.addImage(image, 0);
                    try {
                        mt.waitForAll();
                    }
                    catch (InterruptedException e){
                        System.out.println("PrintableJava2:paint2() Cannot get image data");
                    }
                    
                    //Get real width and height of the image
                    int imageW = image.getWidth(null);
                    // These are the source dimensions used in the aspect ratio below and as the
                    // source rectangle of drawImage.
                    int imageH = image.getHeight(null);
                    if (debug){
                        System.out.println("PrintableJava2:paint2() image w = " + imageW + ", h = " + imageH);
                        System.out.println("PrintableJava2:paint2() page loaded. Print it.");
                    }
                    
                    //Scale the image to fit the printable area and keep its aspect ratio
                    
                    boolean isPortrait = ((1.0 * imageablePageH/imageablePageW) > 1.0);
                    int xs, ys, width, height;
                    if (debug){
                        System.out.println("PrintableJava2:print2() Imageable W,H = " + imageablePageW + "," + imageablePageH);
                    }
    
                    // Both orientation branches use the same fit: if the area is relatively wider
                    // than the image, fill the height and center horizontally, otherwise fill the
                    // width and center vertically. Example: area 468x648 and image 1000x2000 give
                    // 0.72 >= 0.5, so height 648, width 1000*648/2000 = 324, xs = (468-324)/2 =
                    // 72, ys = 0.
                    if (isPortrait){
                        //Portrait mode
                        if (((double)imageablePageW/ (double)imageablePageH) >= ((double)imageW / (double)imageH)){
                            if (debug)
                                System.out.println("PrintableJava2:paint2() Filling the height and centerlize the width ");
                            //if the dest width/ height ratio is bigger
                            if (debug)
                                System.out.println("PrintableJava2:paint2() Portrait case ImageableW/H >= imageW/H ");
                            ys = 0;
                            height = imageablePageH;
                            width = (int)(imageW * 1.0 *imageablePageH / imageH);
                            xs = (imageablePageW - width) / 2;
                        }
                        else{
                            if (debug)
                                System.out.println("PrintableJava2:paint2() Filling the width and centerlize the height");
                            //if the source width/ height ratio is bigger
                            if (debug)
                                System.out.println("PrintableJava2:paint2() Portrait case ImageableW/H <= imageW/H ");
                            // Example of this branch: area 468x648 and image 2000x1000 give 0.72 <
                            // 2.0, so width 468, height 1000*468/2000 = 234, ys = (648-234)/2 =
                            // 207.
                            xs = 0;
                            width = imageablePageW;
                            height = (int)(imageH * 1.0 *imageablePageW / imageW);
                            ys = (imageablePageH - height) / 2;
                        }
                    }
                    else{
                        // Landscape mode
                        if (((double)imageablePageW/ (double)imageablePageH) >= ((double)imageW / (double)imageH)){
                            if (debug)
                                System.out.println("PrintableJava2:paint2() Filling the height and centerlize the width ");
                            //if the dest width/ height ratio is bigger
                            if (debug)
                                System.out.println("PrintableJava2:paint2() Landscape case ImageableW/H >= imageW/H ");
                            ys = 0;
                            height = imageablePageH;
                            width = (int)(imageW * 1.0 *imageablePageH / imageH);
                            xs = (imageablePageW - width) / 2;
                        }
                        else{
                            if (debug)
                                System.out.println("PrintableJava2:paint2() Filling the width and centerlize the height");
                            //if the source width/ height ratio is bigger
                            if (debug)
                                System.out.println("PrintableJava2:paint2() Landscape case ImageableW/H <= imageW/H ");
                            xs = 0;
                            width = imageablePageW;
                            height = (int)(imageH * 1.0 *imageablePageW / imageW);
                            ys = (imageablePageH - height) / 2;
                      }
                    }
                    if (debug){
                        System.out.println("PrintableJava2:paint2() destination area: ");
                        System.out.println("PrintableJava2:paint2() x = " + xs);
                        System.out.println("PrintableJava2:paint2() y = " + ys);
                        System.out.println("PrintableJava2:paint2() w = " + width);
                        System.out.println("PrintableJava2:paint2() h = " + height);
                        System.out.println("PrintableJava2:paint2() start drawing");
                    }
                    
                    // The graphics is cast to Graphics2D to print its rendering hints; this
                    // println runs regardless of debug.
                    System.out.println("PrintJava2:paint2() hints = " + ((Graphics2D)g).getRenderingHints().toString());
                    long t0 = System.currentTimeMillis();
                    // The whole source image is scaled into the destination rectangle, whose
                    // corners are (xs, ys) and (xs+width, ys+height).
                    g.drawImage(image, xs, ys, xs + width, ys + height, 0, 0, imageW, imageH, null);
                    long t1 = System.currentTimeMillis();
                    long timeDraw = t1 - t0;
                    if (debug)
                        System.out.println("PrintableJava2:paint2() drawing time = " + timeDraw + " ms");
                    
                    // Restores double buffering once the page has been drawn.
                    enableDoubleBuffering(applet);
              }
            else{ //print text report
                // Text report pages are drawn as text on the printer graphics rather than as a
                // page image.
                TextReportPage textReportPage = (TextReportPage) ap;
                
                // Use Courier New in the size of the display font
                Font displayFont = ap.getFont();
                // The printing font is Courier New at the point size of the page's display font.
                Font font = new Font("Courier New", Font.PLAIN, displayFont.getSize());
                g.setFont(font);
                textReportPage.setFont(font);
                
                // Pages with overlay are printed by paint()
                if (textReportPage.hasOverlay()){
                    // A text page with an overlay is drawn through paint, that is, as a scaled
                    // page image, and the text steps below are skipped.
                    paint(g);
                    return;
                }
                // Marks the page as being printed before the fit and print calls below run.
                textReportPage.isPrinting = true;
                
                // The text is laid out against the imageable area in 1/72-inch units.
                Dimension pageDim = new Dimension(imageablePageW, imageablePageH);
                if (debug){
                    System.out.println("PrintableJava2:print2() Imageable W,H = " + imageablePageW + "," + imageablePageH);
                }
                
                // 0: fit the font to the printable area, 1: use the host printer parameters
                if (printOption == 0)
                    textReportPage.fitToPrintDimension(pageDim, (Graphics2D)g);
                else if (printOption == 1) 
                    textReportPage.createFontFromHostPrinterParameters((Graphics2D)g);
                else
                    System.out.println("PrintableJava2:paint2() incorrect selectedPrintOption");
                if (debug)
                    System.out.println("PrintableJava2:paint2() selected font = " + g.getFont().toString());
                // The page's font is read back after the option step, so drawing uses whatever
                // font that step left on the page.
                g.setFont(textReportPage.getFont());
                if (debug){
                    System.out.println("PrintableJava2:paint2() printBackground completed");
                    System.out.println("PrintableJava2:paint2() font size = " + g.getFont().toString());
                }
                
                // The annotation pass given 1 runs before the content and the pass given 2 runs
                // after it, so drawing order decides which layer shows on top.
                textReportPage.printAnnotations(g, pageDim, 1);
                textReportPage.printContent(g, pageDim);
                if (debug)
                    System.out.println("PrintableJava2:paint2() drawContent completed");
                //Draw annotations on top of the page
                textReportPage.printAnnotations(g, pageDim, 2);
                if (debug)
                    System.out.println("PrintableJava2:paint2() printing current page completed");
            } 
        }
        catch (java.lang.OutOfMemoryError e) {
            // Memory exhaustion while producing or drawing the page is passed to
            // Jvm.showOutOfMemoryError instead of propagating out of print.
            Jvm.showOutOfMemoryError();
        } 
    }
      
    
    /**
     * Paints the content of the current page as an image
     * 
     * @param g Graphics
     */
    public void paint(Graphics g){
        // Draws the current page as a scaled image with the same fit as paint2, but does not
        // toggle double buffering; paint2 uses it for text pages with an overlay.
        super.paint(g);
        if (debug)
            System.out.println("PrintableJava2:paint() start");
        try {
            AbstractPage ap = manager.getAbstractPage();
            // Nothing is drawn unless the manager's page is the one in currPage.
            if (ap != null && currPage == ap.getPage()){
            //Draw page content if it was loaded before
                if (debug)
                    System.out.println("PrintableJava2:paint() abstract page != null. Get image.");
                // Uses the variant that frees up to 0.8 of free memory for the image.
                Image image = fitPageToMemory(ap, applet);
              
                //make the image available
                MediaTracker mt = new MediaTracker(this);
                mt.addImage(image, 0);
                try {
                    // An interrupt while loading is only printed; drawing then goes ahead with
                    // whatever size the image reports.
                    mt.waitForAll();
                }
                catch (InterruptedException e){
                    System.out.println("PrintableJava2:paint() Cannot get image data");
                }
                
                //Get real width and height of the image
                int imageW = image.getWidth(null);
                int imageH = image.getHeight(null);
                if (debug){
                    System.out.println("PrintableJava2:paint() image w = " + imageW + ", h = " + imageH);
                    System.out.println("PrintableJava2:paint() page loaded. Print it.");
                }
                
                //Scale the image to fit the printable area and keep its aspect ratio
                
                int res = 72; // default printing resolution in dpi
                // Orientation comes from the imageable area, not the image: the area counts as
                // portrait only if it is taller than it is wide.
                boolean isPortrait = ((1.0 * imageablePageH/imageablePageW) > 1.0);
                int xs, ys, width, height;
                if (debug){
                    System.out.println("PrintableJava2:print() Imageable W = " + imageablePageW);
                    System.out.println("PrintableJava2:print() Imageable H = " + imageablePageH);
                }
                
                //Fill wisely the pagesize 
                if (isPortrait){
                    //Portrait mode
                    if (((double)imageablePageW/ (double)imageablePageH) >= ((double)imageW / (double)imageH)){
                        if (debug)
                                System.out.println("PrintableJava2:paint() Filling the height and centerlize the width ");
                        //if the dest width over height ratio is bigger
                        if (debug)
                            System.out.println("PrintableJava2:paint() Portrait case ImageableW/H >= imageW/H ");
                        ys = 0;
                        height = imageablePageH;
                        width = (int)(imageW * 1.0 *imageablePageH / imageH);
                        xs = (imageablePageW - width) / 2;
                    }
                    else{
                        if (debug)
                            System.out.println("PrintableJava2:paint() Filling the width and centerlize the height");
                        //if the source width over height ratio is bigger
                        if (debug)
                            System.out.println("PrintableJava2:paint() Portrait case ImageableW/H <= imageW/H ");
                        xs = 0;
                        width = imageablePageW;
                        height = (int)(imageH * 1.0 *imageablePageW / imageW);
                        ys = (imageablePageH - height) / 2;
                    }
                }
                else{
                    // Landscape mode
                    if (((double)imageablePageW/ (double)imageablePageH) >= ((double)imageW / (double)imageH)){
                        if (debug)
                            System.out.println("PrintableJava2:paint() Filling the height and centerlize the width ");
                        //if the dest width/ height ratio is bigger
                        if (debug)
                            System.out.println("PrintableJava2:paint() Landscape case ImageableW/H >= imageW/H ");
                        ys = 0;
                        height = imageablePageH;
                        width = (int)(imageW * 1.0 *imageablePageH / imageH);
                        xs = (imageablePageW - width) / 2;
                    }
                    else{
                        if (debug)
                            System.out.println("PrintableJava2:paint() Filling the width and centerlize the height");
                        //if the source width/ height ratio is bigger
                        if (debug)
                            System.out.println("PrintableJava2:paint() Landscape case ImageableW/H <= imageW/H ");
                        xs = 0;
                        width = imageablePageW;
                        height = (int)(imageH * 1.0 *imageablePageW / imageW);
                        ys = (imageablePageH - height) / 2;
                  }
                }
                if (debug){
                    System.out.println("PrintableJava2:paint() destination area: ");
                    System.out.println("PrintableJava2:paint() x = " + xs);
                    System.out.println("PrintableJava2:paint() y = " + ys);
                    System.out.println("PrintableJava2:paint() w = " + width);
                    System.out.println("PrintableJava2:paint() h = " + height);
                }
                
                // Same destination rectangle as in paint2: the whole image scaled and centered
                // inside the imageable area.
                g.drawImage(image, xs, ys, xs + width, ys + height, 0, 0, imageW, imageH, null);
            }
        }
        catch (java.lang.OutOfMemoryError e) {
            Jvm.showOutOfMemoryError();
        }
    }

    /**
     * Implementation of function from interface CVEventListener
     *
     * @param event - Event to process
     */
    public void processCVEvent(CVEvent event) {
        // Only events with ID 909 are acted on; the other registered ID reaches this method but
        // falls through without any effect.
        if ((event.getID() == 909)) {
            if (debug)
                System.out.println("PrintableJava2:processCVEvent Got event SET_PAGE");
            // Events with this ID that are not AbstractPageEvents are ignored and do not set the
            // ready flag.
            if (event instanceof AbstractPageEvent) {
                Object returnValue = ((AbstractPageEvent)event).getArgument();
                // A null argument, or one that is not an AbstractPage, still sets the ready flag,
                // so a waiting print call returns and the missing page is not drawn.
                apLoaded = ((returnValue != null) && (returnValue instanceof AbstractPage)) ? (AbstractPage)returnValue : null;
                if (apLoaded != null) {
                    if (debug)
                        System.out.println("PrintableJava2:processCVEvent page loaded. Set ready flag");
                    // The page is stored in the manager before the flag is raised, so the print
                    // call woken in waitReadyFlag finds it through manager.getAbstractPage().
                    manager.setAbstractPage(apLoaded);
                    setReadyFlag();
                }
                else {
                    // On failure the manager keeps its previous page; paint2 then sees a page
                    // number different from currPage and draws nothing.
                    System.out.print("PrintableJava2:processCVEvent ERROR GETTING PAGE");
                    setReadyFlag();
                }
            }
        }
    }

    /**
     * Register events for processing
     */
    public void registerCVEvents() {
        // Both listeners are keyed by the manager's applet key, so only events dispatched for that
        // key reach this printer.
        CVEventDispatcher.getInstance().addListener(manager.getAppletKey(), 909, this);
        CVEventDispatcher.getInstance().addListener(manager.getAppletKey(), 110, this);
    }

    /**
     * Deregister events for processing
     */
    public void deregisterCVEvents() {
        // Must use the same key and IDs as registerCVEvents, or the registrations stay in the
        // dispatcher.
        CVEventDispatcher.getInstance().removeListener(manager.getAppletKey(), 909, this);
        CVEventDispatcher.getInstance().removeListener(manager.getAppletKey(), 110, this);
    }
    
    /**
     * Fits the image to memory size (if image is too big) and returns the BufferedImage object
     * Implementation is done for AbstractPage only
     * 
     * @param page the AbstractPage
     * @return returns the BufferedImage
     */
    public BufferedImage fitPageToMemory(AbstractPage page){
        // Buffered-image variant: uses at most 0.45 of the currently free heap, shrinking the page
        // when the estimate is larger.
        BufferedImage buffImage = null;
        Dimension d;
        
        // The page size comes from the union bounds of the page, in pixels.
        d = page.getUnionBounds().getSize();
        int w,
            h,
            status;
        w = d.width;
        h = d.height;
        if (debug)
            System.out.println("PrintableJava2:fitPageToMemory initial w = " + w + " h = " + h);
        
        // status ends at 0 on success and 1 on failure; it is only printed.
        status = 1;
        double r = 1.0;
        
    //request memory
        int imageMemory  = w * h * 3; //3 bytes per pixel for RGB
       
        if (debug)
            System.out.println("PrintableJava2:fitPageToMemory required imageMemory = " + imageMemory);
        
        // use only a part of the free memory for the image
        long   freeMemory = Runtime.getRuntime().freeMemory();
        // Example: 20,000,000 free bytes give a budget of 9,000,000; a 2000x3000 page needs
        // 2000*3000*3 = 18,000,000 bytes, so it must shrink.
        long tempMemory = (long)(freeMemory * 0.45);
        if (debug){
            System.out.println("PrintableJava2:fitPageToMemory available memory = " + freeMemory);
            System.out.println("PrintableJava2:fitPageToMemory temp memory = " + tempMemory);
        }
        // Resize the page image if it needs more than the temp memory
        int ww = 0, 
            hh = 0;
        try {
            if (imageMemory < tempMemory) {
                r = 1.0;
                
                if (debug)
                    System.out.println("PrintableJava2:fitPageToMemory ratio = " + r);
                // When the page fits, ww and hh are still 0 as passed here, and the page is not
                // resized.
                buffImage = page.getCurrentBufferedPrintImage(ww, hh);  
                status = 0;
            }
            else{
                // The ratio is the square root because area scales with the square of each side;
                // with the numbers above r = sqrt(2) ≈ 1.414.
                r = Math.sqrt(1.0 * imageMemory / tempMemory);
                if (debug)
                    System.out.println("PrintableJava2:fitPageToMemory Ratio = " + r);
                // With r ≈ 1.414 the sides become 1414 and 2121, about 9,000,000 bytes, which is
                // the budget.
                ww = (int)(w / r);
                hh = (int)(h / r);
                if (debug)
                    System.out.println("PrintableJava2:fitPageToMemory new size ww = " + ww + ", hh =" + hh);
                // The page is resized in place before its image is taken, so the manager's page
                // keeps the reduced size afterwards.
                page.fitToDimension(new Dimension(ww, hh));
                buffImage = page.getCurrentBufferedPrintImage(ww, hh);   
                status = 0;
            }
        }
        catch (Exception e){
           // Any exception leaves buffImage null, and the null is returned to the caller.
           status = 1;
            System.out.println("PrintableJava2:fitPageToMemory Exception = " + e.getMessage());
        }
        catch (java.lang.OutOfMemoryError e) {
            status = 1;
            // After an OutOfMemoryError the heap is collected and the free memory is printed
            // before Jvm.showOutOfMemoryError is called; the method still returns, possibly with
            // null.
            Runtime.getRuntime().gc();
            freeMemory = Runtime.getRuntime().freeMemory();
            System.out.println("PrintableJava2:fitPageToMemory OutOfMemoryError, free memory = " + freeMemory);
            Jvm.showOutOfMemoryError();
        }
        
        if (debug){
            System.out.println("PrintableJava2:fitPageToMemory status=" + status);
            System.out.println("PrintableJava2:fitPageToMemory exit");
        }
        // Null when an exception or OutOfMemoryError occurred before an image was made.
        return buffImage;
    }
    
    /**
     * Fits the image to memory size (if image is too big) and returns the AWTImage object
     * Implementation is done for AbstractPage only
     * 
     * @param page the AbstractPage
     * @param component the Component the image is created for
     * @return returns the java.awt.Image
     */
   public Image fitPageToMemory(AbstractPage page, Component component){
        // Same sizing procedure as the buffered variant, but it allows up to 0.8 of free memory
        // and builds an AWT Image for the given component.
        Image awtImage = null;
       Dimension d;
       
       // Width and height come from the page's union bounds, as in the buffered variant.
       d = page.getUnionBounds().getSize();
       int w,
           h,
           status;
       w = d.width;
       h = d.height;
       if (debug)
           System.out.println("PrintableJava2:fitPageToMemory initial w = " + w + " h = " + h);
       
       status = 1;
       double r = 1.0;
       
    //request memory
       int imageMemory  = w * h * 3; //3 bytes per pixel for RGB
      
       if (debug)
           System.out.println("PrintableJava2:fitPageToMemory required imageMemory = " + imageMemory);
       
       // use only a part of the free memory for the image
       long   freeMemory = Runtime.getRuntime().freeMemory();
       // Example: 10,000,000 free bytes give a budget of 8,000,000, so a 1000x2000 page needing
       // 6,000,000 bytes is used at full size.
       long tempMemory = (long)(freeMemory * 0.8);
       if (debug){
           System.out.println("PrintableJava2:fitPageToMemory available memory = " + freeMemory);
           System.out.println("PrintableJava2:fitPageToMemory temp memory = " + tempMemory);
       }
       // Resize the page image if it needs more than the temp memory
       int ww = 0, 
           hh = 0;
       try {
           // The comparison is strict, so a page whose estimate equals the budget is still
           // reduced, by a ratio of exactly 1.
           if (imageMemory < tempMemory) {
               r = 1.0;
               
               System.out.println("PrintableJava2:fitPageToMemory ratio = " + r);
               // The component is passed on to the page to build the image.
               awtImage = page.getCurrentPrintImage(component);  
               status = 0;
           }
           else{
               // Example: 16,000,000 needed against an 8,000,000 budget gives r = sqrt(2), so each
               // side shrinks by about 29%.
               r = Math.sqrt(1.0 * imageMemory / tempMemory);
               System.out.println("PrintableJava2:fitPageToMemory Ratio = " + r);
               ww = (int)(w / r);
               hh = (int)(h / r);
               System.out.println("PrintableJava2:fitPageToMemory new size ww = " + ww + ", hh =" + hh);
               // The resize changes the page itself, so later drawing of this page uses the
               // reduced dimension.
               page.fitToDimension(new Dimension(ww, hh));
               awtImage = page.getCurrentPrintImage(component);   
               status = 0;
           }
       }
       catch (Exception e){
          // The exception message is printed and awtImage stays null.
          status = 1;
           System.out.println("PrintableJava2:fitPageToMemory Exception = " + e.getMessage());
       }
       catch (java.lang.OutOfMemoryError e) {
           status = 1;
           // Collects garbage before reading free memory, so the printed figure reflects memory
           // after the failed allocation.
           Runtime.getRuntime().gc();
           freeMemory = Runtime.getRuntime().freeMemory();
           System.out.println("PrintableJava2:fitPageToMemory OutOfMemoryError, free memory = " + freeMemory);
           Jvm.showOutOfMemoryError();
       }
       
       if (debug){
           System.out.println("PrintableJava2:fitPageToMemory status=" + status);
           System.out.println("PrintableJava2:fitPageToMemory exit");
       }
       // Callers in paint2 and paint pass this straight to a MediaTracker and read its size.
       return awtImage;
    }
   
    /**
     * Test method for fonts in order to investigate Graphics2D.drawString() method
     * 
     * @param g the graphics to draw the test output on
     */
// beginning of test code   
    public static void testFonts( Graphics2D g ){
        // Draws Courier New samples and prints measurements of the font metrics; the caller's font
        // is saved here and restored at the end.
        Font oldFont = g.getFont();
        int fontSize = 3;
        // Each listed size gets its own row pair: a label, with the 100 digits drawn 20 units
        // below it.
        int[]  fontSizes = { 6, 7, 8, 9, 10, 12, 24, 26 };
        int x = 0,
            y = 0;
        Font font1;
        FontMetrics fm1;
        double charW1, charW10, charW100, dCPI1, dCPI10, dCPI100;
        String string100chars = "1234567890123456789012345678901234567890123456789012345678901234567890123456789012345678901234567890";
        char toDrawChar;
        double scaleX = 1.50;
    
        for (int j = 0; j < fontSizes.length; j++){
            fontSize = fontSizes[j];
            font1 = new Font("Courier New", Font.PLAIN, fontSize);
            g.setFont(font1);
            fm1 = g.getFontMetrics(font1);
            charW1  = fm1.stringWidth("1");
            charW10 = fm1.stringWidth("1234567890");
            charW100 = fm1.stringWidth("1234567890123456789012345678901234567890123456789012345678901234567890123456789012345678901234567890");
            // Characters per inch is 72 divided by the character width in points; a 6-point wide
            // glyph gives 12 CPI. The 10- and 100-character versions average the width over longer
            // runs.
            dCPI1 = (1.0 * 72) / charW1;
            dCPI10 = (1.0 * 72) / (charW10 * 1.0 / 10);
            dCPI100 = (1.0 * 72) / (charW100 * 1.0 / 100);
            System.out.println("PrintableJava2:testFonts() Font Size = " + fontSize + ", char w = " + fm1.charWidth('n') + ", 1 char w = " + charW1
                    + ", 10 chars w = " + charW10 + ", 100 chars w = " + charW100 + ", CPI = " + dCPI1 + ", CPI10 = " + dCPI10 + ", CPI100 = " + dCPI100);
       
            // Each size starts a new row 80 units lower, so the eight sizes occupy y from 80 to
            // 640.
            x = 0;
            y += 80;
            g.drawString("Font size" + Integer.toString(font1.getSize()), x, y);
            // Draws the digits one at a time rather than as a single string, so the spacing
            // follows charWidth.
            for (int k = 0; k < 100; k++){
                toDrawChar = string100chars.charAt(k);
                g.drawString(toDrawChar + "", x, y + 20);

                // Advances by the metric width of each character.
                x += fm1.charWidth(toDrawChar);
            }
        } // end for (int j = 0; j < fontSizes.length; j++){
        // Restores the caller's font.
        g.setFont(oldFont);
    }
    // end of test code
    
    public int getPrintOption() {
        // 0 fits the font to the printable area and 1 uses the host printer parameters; paint2
        // reads it for text report pages.
        return printOption;
    }

    public void setPrintOption(int selectedPrintOption) {
        // Any other value makes paint2 print an error message and skip the font step.
        this.printOption = selectedPrintOption;
    }
    
    public void disableDoubleBuffering(Component c) {
        // RepaintManager.currentManager returns the manager for the component's context, and the
        // setting applies to that whole manager, not only to this component.
        RepaintManager currentManager = RepaintManager.currentManager(c);
        currentManager.setDoubleBufferingEnabled(false);
    }

    public void enableDoubleBuffering(Component c) {
        // Turns double buffering on without regard to its earlier state.
        RepaintManager currentManager = RepaintManager.currentManager(c);
        currentManager.setDoubleBufferingEnabled(true);
    }
    

}
// end of PrintableJava2
