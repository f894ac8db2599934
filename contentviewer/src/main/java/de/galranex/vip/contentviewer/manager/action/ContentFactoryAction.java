/*
 * Turns the bytes held by a ContentWrapper into viewer pages and announces them through the
 * CVEventDispatcher. run() first reconciles the PDF page range and caches PDF, URL and AFP
 * header/footer bytes in the ContentManager's Document, so later runs for later pages can reuse
 * them. It then builds one image or text report page per page number and gives each page its own
 * annotation, bookmark and rubber stamp template managers plus revision settings. When annotations
 * are supported it loads them, either straight from the wrapper lists in VEO mode or from a
 * servlet reply that loadAnnotations sorts into five per-type lists, which the load*Annotations
 * methods filter by page number. Errors become UserMessageEvents rather than exceptions, and a
 * page that fails is left out of the result.
 */
package de.galranex.vip.contentviewer.manager.action;

import Snow.Snowbnd;

import de.galranex.vip.contentviewer.AbstractPage;
import de.galranex.vip.contentviewer.Document;
import de.galranex.vip.contentviewer.ImagePage;
import de.galranex.vip.contentviewer.Overlay;
import de.galranex.vip.contentviewer.TextReportContent;
import de.galranex.vip.contentviewer.TextReportPage;
import de.galranex.vip.contentviewer.annotation.AbstractAnnotation;
import de.galranex.vip.contentviewer.annotation.AnnotationManager;
import de.galranex.vip.contentviewer.annotation.Bookmark;
import de.galranex.vip.contentviewer.annotation.BookmarkManager;
import de.galranex.vip.contentviewer.annotation.DefaultTransform;
import de.galranex.vip.contentviewer.annotation.FileAttachment;
import de.galranex.vip.contentviewer.annotation.Highlight;
import de.galranex.vip.contentviewer.annotation.Note;
import de.galranex.vip.contentviewer.annotation.PageNote;
import de.galranex.vip.contentviewer.annotation.Redaction;
import de.galranex.vip.contentviewer.annotation.RubberStamp;
import de.galranex.vip.contentviewer.annotation.RubberStampTemplate;
import de.galranex.vip.contentviewer.annotation.RubberStampTemplateManager;
import de.galranex.vip.contentviewer.annotation.VeoAnnotation;
import de.galranex.vip.contentviewer.event.AbstractPageEvent;
import de.galranex.vip.contentviewer.event.CVEventDispatcher;
import de.galranex.vip.contentviewer.event.UserMessageEvent;
import de.galranex.vip.contentviewer.gui.CVMenuBar;
import de.galranex.vip.contentviewer.gui.CVUserInterface;
import de.galranex.vip.contentviewer.gui.imaging.ImagingKit;
import de.galranex.vip.contentviewer.gui.imaging.ImagingKitDecodingException;
import de.galranex.vip.contentviewer.gui.imaging.ImagingKitFactory;
import de.galranex.vip.contentviewer.gui.imaging.SnowbndKit;
import de.galranex.vip.contentviewer.localization.CoViMessage;
import de.galranex.vip.contentviewer.manager.ContentManager;
import de.galranex.vip.contentviewer.manager.Manager;
import de.galranex.vip.contentviewer.manager.net.JAnnotationReaderThread;
import de.galranex.vip.contentviewer.manager.wrapper.AbstractAnnotationWrapper;
import de.galranex.vip.contentviewer.manager.wrapper.AttachmentWrapper;
import de.galranex.vip.contentviewer.manager.wrapper.BookmarkWrapper;
import de.galranex.vip.contentviewer.manager.wrapper.ContentWrapper;
import de.galranex.vip.contentviewer.manager.wrapper.JournalNoteWrapper;
import de.galranex.vip.contentviewer.manager.wrapper.MarkWrapper;
import de.galranex.vip.contentviewer.manager.wrapper.OverlayWrapper;
import de.galranex.vip.contentviewer.manager.wrapper.RubberStampTemplateWrapper;
import de.galranex.vip.contentviewer.manager.wrapper.RubberStampWrapper;
import de.galranex.vip.contentviewer.manager.wrapper.StickyNoteWrapper;
import de.galranex.vip.contentviewer.util.Browser;
import de.galranex.vip.contentviewer.util.FileUtil;
import de.galranex.vip.contentviewer.util.IBrowserImpl;
import java.net.URLEncoder;
import de.galranex.vip.contentviewer.util.XmlUtil;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.Rectangle;
import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.UnsupportedEncodingException;
import java.util.Enumeration;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * <p>The job of the ContentFactoryAction is to turn the byte[] (read from the
 *  given input stream) into AbstractPages and notifies the
 * ContentManager about the newly created pages.</p>
 */
public class ContentFactoryAction extends Actions{

    // the wrapper object we have to create the pages
    private ContentWrapper contentWrapper = null;

    /**
     * Command that decides which event run() fires at the end: "contentFactoryPrintRead" sends
     * only the first created page, and any other value sends the whole page vector. The
     * two-argument constructor keeps this default, so it always takes the whole-vector path.
     */
    private String cmd = "contentFactoryDefaultRead";
    /**
     * the char used to separate different pages of a textreport
     */
    public static final char PAGE_SEPARATOR  = '\f';

   // fields for annotations
    Vector stickyNoteWrapperList = null;
    /**
     * The five wrapper lists are filled by loadAnnotations from the servlet reply and read by the
     * load*Annotations methods outside VEO mode. They are never cleared between pages of one run,
     * so every later page's loaders see all wrappers read so far and rely on the page number
     * filter to pick their own.
     */
    Vector markWrapperList = null;
    Vector journalNoteWrapperList = null;
    Vector rubberStampWrapperList = null;
    Vector attachmentWrapperList = null;
    
    /* debugging flag */
    private boolean debug = true;

    /****************************************************************************
     **** Constructor(s) ********************************************************
     ****************************************************************************/
    /**
     * the constructor initializes the ContentFactoryAction with the given
     * manager, the ContentWrapper in order to create the pages
     * (and create the other Annotations an put it to the appropriate lists), the command.
     *
     * @param givenManager the Manager where to put the created pages
     * @param contentWrapper the ContentWrapper with all content data
     * @param cmd the command to execute something printRead or defaultread
     */
    public ContentFactoryAction(Manager givenManager, ContentWrapper contentWrapper, String cmd){
        // Passes the manager to Actions; run() later casts it to ContentManager. The lists are
        // created here so loadAnnotations can add to them without null checks, and cmd is stored
        // for the event choice at the end of run().
        super(givenManager);
        if (debug) System.out.println("ContentFactoryAction::Constructor");
        this.contentWrapper = contentWrapper;
        this.cmd = cmd;
        stickyNoteWrapperList = new Vector();
        markWrapperList = new Vector();
        journalNoteWrapperList = new Vector();
        rubberStampWrapperList = new Vector();
        attachmentWrapperList = new Vector();
    }//public ContentFactoryAction(Manager givenManager, ContentWrapper contentWrapper, String cmd){
    
    /**
     * the constructor initializes the ContentFactoryAction with the given
     * manager, the ContentWrapper in order to create the pages
     * (and create the other Annotations an put it to the appropriate lists)
     * @param givenManager the Manager where to put the created pages
     * @param contentWrapper the ContentWrapper with all content data
     */
     public ContentFactoryAction(Manager givenManager, ContentWrapper contentWrapper){
        // Same set-up as the three-argument constructor, but cmd keeps its default value, so run()
        // always dispatches the full page vector.
        super(givenManager);
        if (debug) System.out.println("ContentFactoryAction::Constructor");
        this.contentWrapper = contentWrapper;
        stickyNoteWrapperList = new Vector();
        markWrapperList = new Vector();
        journalNoteWrapperList = new Vector();
        rubberStampWrapperList = new Vector();
        attachmentWrapperList = new Vector();
    }//public ContentFactoryAction(Manager givenManager, ContentWrapper contentWrapper){
   
    /****************************************************************************
     **** Thread Methods ********************************************************
     ****************************************************************************/
    /**
     * threadstart-method
     */
    public void run(){
        // The manager must be a ContentManager, because run() needs its Document, its viewer
        // parameters and its applet component.
        ContentManager contentManager = (ContentManager) getManager();
        // notify the Document that light level logging will be supported
        Document doc = null;
   
        doc = contentManager.getDocument();
        // The HIPPAA logging flag is copied onto the shared Document before any page is built, so
        // every page created below sees the same setting.
        doc.setHIPPAALoggingSupported(contentWrapper.isHIPPAALoggingSupported());

        if (debug) {
          System.out.println("ContentFactoryAction:run() Document HIPPAA = "
                           + doc.isHIPPAALoggingSupported());
        }

        // contentType selects the page kind in the switch below, and fileType decides whether the
        // PDF page range correction runs first.
        int contentType = contentManager.getContentViewerParameters().getContentType();
        String fileType = contentManager.getContentViewerParameters().getFileType();
        System.out.println("ContentFactoryAction:run() applet contentType = "
                         + contentType + ", applet fileType = " + fileType);

        // These locals bound the page loop. They are read before the PDF block, so a later
        // setStartPage on the wrapper does not change the loop range. It only changes how
        // createImagePage maps page numbers to source indexes.
        int startPage   = contentWrapper.getStartPage();
        int endPage     = contentWrapper.getEndPage();
        // correct end page for pdf file type
        if ((fileType != null) && (fileType.equalsIgnoreCase("pdf"))) {
            // The applet parameters carry the page range the viewer asked for, which can differ
            // from the range the wrapper was delivered for.
            int appletStartPage = contentManager.getContentViewerParameters().getStartPage();
            int appletEndPage   = contentManager.getContentViewerParameters().getEndPage();
            // set wrapper content file type to contentManager
            contentManager.getContentViewerParameters().setContentFileType(contentWrapper.getContentFileType());

            // verify and adjust applets end page
            if (appletStartPage == appletEndPage) { // correct end page here !!!
                // A range with equal start and end is taken to mean the real page count is
                // unknown, so the PDF bytes are counted. Example: applet range 1..1 and a 5-page
                // PDF make newEndPage 5, which is stored as the string "5" and replaces
                // appletEndPage. If counting fails, the wrapper's own end page comes back and is
                // compared instead.
                int newEndPage = checkAndCorrectEndPage(contentWrapper);
                if (appletEndPage != newEndPage) {
                    contentManager.getContentViewerParameters().setEndPage(Integer.toString(newEndPage));
                    appletEndPage = newEndPage;
                }
            }

            if (debug) {
              System.out.println("ContentFactoryAction:run() corrected applet end page = " + appletEndPage);
              System.out.println("ContentFactoryAction:run() wrapper start,end pages = " + startPage + ","+ endPage);
            }

            if (debug) System.out.println("ContentFactoryAction:run() wrapper ContentFileType = "
                                        + contentWrapper.getContentFileType());
            // A null or empty content file type is set to "PDF". Any type other than "RPT" then
            // takes the image branch below.
            if ((contentWrapper.getContentFileType() == null) || (contentWrapper.getContentFileType().equals(""))) {
                contentWrapper.setContentFileType("PDF");     // contentWrapper default for pdf
                if (debug) System.out.println("ContentFactoryAction:run() corrected wrapper ContentFileType = PDF");
            }

            // Handle IMAGE mode - fileType "pdf"
            if ((contentWrapper.getContentFileType() != null) && !(contentWrapper.getContentFileType().equalsIgnoreCase("RPT"))) {
                // In the image branch the bytes are treated as one multipage PDF. They are kept in
                // the Document on the run for the first page and handed back to the wrapper on
                // later runs.
                if (debug) System.out.println("ContentFactoryAction:run() IMAGE multipage PDF case");
                // store pdf file in a doc only at first time, for multipages pdf
                if ((startPage == appletStartPage) && (doc != null)) {
                    // for multi-print or multi-email the byte array is always replaced
                    if (contentManager.isMultiPrint() || contentManager.isMultiEmail()) {
					  // Multi-print and multi-email runs overwrite the cached bytes each time, so
					  // the Document always holds the bytes of the latest run.
					  doc.setContentBytes(contentWrapper.getContent()); 
                    } else {
					  // In normal viewing the first run for the start page fills the cache and
					  // later runs keep it. This means a second load of the start page does not
					  // replace the stored PDF.
					  if (doc.getContentBytes() ==  null) {
					    if (debug) System.out.println("ContentFactoryAction:run() set PDF content to doc");
					    doc.setContentBytes(contentWrapper.getContent());
					  }
                    }
                }

                // get pdf file from document for all next pages rendering (after start page)
                if ((appletStartPage != appletEndPage) && (doc != null) && (doc.getContentBytes() != null)) {
                    if (debug) System.out.println("ContentFactoryAction:run() get PDF content from doc and update wrapper content bytes");
                    // For a range of more than one page, the wrapper's content is replaced by the
                    // cached full PDF, so a run for page 3 decodes from the complete document
                    // rather than from whatever bytes it was delivered with.
                    contentWrapper.setContent(doc.getContentBytes());
                }
                if (debug) System.out.println("ContentFactoryAction:run() applet  start,end pages = " + appletStartPage + "," + appletEndPage);
                // createImagePage computes the source index as page minus the wrapper start page.
                // With the start reset to the applet start 1, page 3 maps to index 2 of the full
                // PDF instead of index 0.
                contentWrapper.setStartPage(appletStartPage);
            }
        }// if CONTENT_FILETYPE_PDF

        // Holds only the pages that were built. Create methods return null after dispatching their
        // own error message, and those pages are left out.
        Vector pages = new Vector();
        switch (contentType){
        // Image case: the "comVeo" command decodes the wrapper bytes directly. Every other command
        // goes through createUrlImagePage, which can fall back on bytes cached in the Document by
        // an earlier run.
        case 1:{
          for (int x=startPage;x<=endPage;x++){
              AbstractPage abstractPage = null;
            if ( contentWrapper.getContentCommand().equals("comVeo") ){
              abstractPage = createImagePage(x);
            }
            else {
              System.out.println("ContentFactoryAction:run() create URL page " + x);
              abstractPage = createUrlImagePage(x);
            }
            // A null page has already produced a UserMessageEvent, so it is skipped here, and the
            // vector may end up shorter than the page range or empty.
            if (abstractPage != null){
              pages.addElement(abstractPage);
            } 
          }
          break;
        }//case IMAGE
        
        // Text case: each page number gets its slice of the report split on form feeds. A
        // contentType other than 1 or 2 builds no pages, and the empty vector is still dispatched
        // below.
        case 2:{
          for (int x=startPage;x<=endPage;x++){
            AbstractPage abstractPage = createTextReportPage(x);
            if (abstractPage != null){
              pages.addElement(abstractPage);
            }
          }
        }//case TEXT

       } // switch (contentType)

        if (debug) System.out.println("ContentFactoryAction:run() vector pages size = "
                                    + pages.size());

       Enumeration enu = pages.elements();
       AbstractPage abstractPage = null;

       // set annotation visibility
       final java.awt.Component c = contentManager.getApplet().getComponent(0);
       // Assumes the applet's first component is the CVUserInterface. The checked state of its
       // Show Annotations menu item becomes the starting annotation visibility of every new page.
       final CVUserInterface ui = (CVUserInterface)c;
       final CVMenuBar menuBar = ui.getNorthernPanel().getMenuBar() ;
       boolean isShowAnnotationsChecked = menuBar.getShowAnnotationsMenuItem().getState();

       // gets the persons username for the manager
       String userName = contentManager.getContentViewerParameters().getUserName();
       // Read once for all pages. Without annotation support neither annotations nor bookmarks are
       // loaded, but the managers are still attached.
       boolean hasAnnotationSupport = contentManager.getContentViewerParameters().hasAnnotationSupport();
       contentManager.getContentViewerParameters().isVeoMode();
       // The same ACL Properties object is given to every page of this run.
       Properties aclProp = contentWrapper.getAclProperties();
       while(enu.hasMoreElements()){
         abstractPage = (AbstractPage)enu.nextElement();
         abstractPage.setCanCriticallyAnnotate(contentWrapper.getCanCriticallyAnnotate());
         abstractPage.setAclProperties(aclProp);
         abstractPage.setCObjId(contentWrapper.getCObjId());

         // now we can create the annotationmanager
         // pass the userName which we created before
         AnnotationManager annotationManager = new AnnotationManager( getAppletKey(), userName );
         BookmarkManager bookmarkManager = new BookmarkManager( getAppletKey() );
         RubberStampTemplateManager rstManager = new RubberStampTemplateManager( getAppletKey() );

         // The annotation manager takes the page's default dimension and transform, so annotations
         // placed in page coordinates scale and rotate with the page.
         annotationManager.setDimension( abstractPage.getDefaultDimension() );
         annotationManager.setTransform( abstractPage.getTransform() );
         abstractPage.setAnnotationManager( annotationManager );
         abstractPage.setBookmarkManager( bookmarkManager );
         abstractPage.setRubberStampTemplateManager( rstManager );

         // set these properties for later annotation
         // revision dependencies
         abstractPage.setSaveAnnotationsAsRevision(contentWrapper.isSaveAnnotationsAsRevision());
         // Lock, revision and edit settings come from the wrapper so a later save can decide
         // whether to write a new revision.
         abstractPage.setCheckedOut(contentWrapper.isCheckedOut());
         abstractPage.setLockType(contentWrapper.getLockType());
         abstractPage.setRevSupport(contentWrapper.getRevSupport());
         abstractPage.setRevisionID(contentWrapper.getRevisionID());
         abstractPage.setIsEditable(contentWrapper.getIsEditable());
         abstractPage.setUserName(userName);

         // Annotations & Bookmarks
         if ( hasAnnotationSupport ){
           // loadAnnotations runs first; outside VEO mode it may set a fallback CObjId on the
           // page. loadBookmarks reads only the wrapper's bookmark list.
           loadAnnotations(abstractPage);
           loadBookmarks(abstractPage);
         }

         // Visibility is applied after loading, so it covers every annotation just added to the
         // manager.
         abstractPage.setAnnotationVisibility(isShowAnnotationsChecked);
       }// while    

         System.out.println("ContentFactoryAction:run() page is ready.");
         System.out.println("ContentFactoryAction:run() cmd = " + cmd);
       
        // Print read sends only the first page in an AbstractPageEvent built with the code 909.
        // Nothing is sent when no page was built.
        if ( cmd.equals("contentFactoryPrintRead")){
           if (debug) System.out.println("ContentFactoryAction:run() fire AbstractPageEvent SET_PAGE");
           if (pages.size() > 0) {
             AbstractPage apTemp = (AbstractPage) pages.elementAt(0);
             CVEventDispatcher.getInstance().generateAction( getAppletKey(),  new AbstractPageEvent(  this, apTemp, 909));
           }
          }
        else{
         if (debug) System.out.println("ContentFactoryAction:run() fire AbstractPageEvent ABSTRACT_PAGES_CREATED");
         // Every other command sends the whole vector in one event, even when it is empty.
         CVEventDispatcher.getInstance().generateAction(getAppletKey(), new AbstractPageEvent( this, pages));
        }
    } // public void run(){

    /***************************************************************************
     *** Helper methods ********************************************************
     ***************************************************************************/
     private Color getColor(Integer red, Integer green, Integer blue) {
  
      // Returns a Color only when all three components are non-null and in 0..255. Example: (255,
      // 200, 0) gives that colour, while a null or 256 in any slot gives null. The callers then
      // put in their own default such as black or yellow.
      if ( ( red != null ) && (red.intValue() >= 0) && (red.intValue() <= 255) ) {
        if ( ( green != null ) && (green.intValue() >= 0)  && (green.intValue() <= 255) ) {
          if ( ( blue != null ) && (blue.intValue() >= 0)  && (blue.intValue() <= 255) ) {
            return (new Color(red.intValue(), green.intValue(), blue.intValue() ));
          }
        }
      }
      return null;
    }//private Color getColor(Integer red, Integer green, Integer blue) {

    /**
     * does read out the overlay from the contentWrapper, validate the overlay and
     * generate an event (if something failed)
     * @return return the created overlay or null if no overlay available
     */
    private Overlay getOverlay(){
      // Walks every overlay wrapper, and each one that decodes replaces the previous result, so
      // the last valid overlay wins. Null or empty data is skipped silently. A decode error or a
      // bad margin dispatches a user message and moves on to the next wrapper.
      if (debug) System.out.println("ContentFactoryAction::getOverlay()");
      Overlay overlayReturn = null;
      UserMessageEvent ume = null;

      // The overlay list is enumerated without a null check, so the wrapper has to supply at least
      // an empty Vector.
      Vector list = contentWrapper.getOverlayList();
      Enumeration enu = list.elements();
      while(enu.hasMoreElements()){
        try{
            OverlayWrapper wrapper = (OverlayWrapper)enu.nextElement();

          if (debug) {
            System.out.println("ContentFactoryAction::getOverlay(): overlay available !");
            System.out.println("ContentFactoryAction::getOverlay(): overlay properties = ["
                               + wrapper.getProperties() + "]");
          }
          // OK - get the image
          byte [] byteArray = wrapper.getData();
          if(byteArray == null) {
              if (debug)
                System.out.println("ContentFactoryAction::getOverlay: No overlay available -- data[] null");
              continue;
          }

          if(byteArray.length==0)  continue;

          // Margins are read before the image is decoded. A margin that cannot be parsed raises
          // NumberFormatException, which is caught below, so that overlay is dropped without any
          // decode work.
          double topMargin = wrapper.getTop();
          double rightMargin = wrapper.getRight();
          double bottomMargin = wrapper.getBottom();
          double leftMargin = wrapper.getLeft();

          if (debug) {
            System.out.println("ContentFactoryAction::getOverlay: topMargin = [" + topMargin + "]");
            System.out.println("ContentFactoryAction::getOverlay: rightMargin = [" + rightMargin + "]");
            System.out.println("ContentFactoryAction::getOverlay: bottomMargin = [" + bottomMargin + "]");
            System.out.println("ContentFactoryAction::getOverlay: leftMargin = [" + leftMargin + "]");
          }

          // A fresh ImagingKit is used for each overlay, and only image index 0 of its data is
          // decoded.
          ImagingKit rasterImage = ImagingKitFactory.newImagingKit();
          DataInputStream dataInputStream = new DataInputStream( new ByteArrayInputStream( byteArray ) );

          try{
            rasterImage.setImage(dataInputStream,0);
            overlayReturn = new Overlay ( rasterImage,
                                      topMargin,
                                      bottomMargin,
                                      leftMargin,
                                      rightMargin );
          }
          catch(ImagingKitDecodingException ikde){
              // After a decode failure overlayReturn keeps whatever an earlier wrapper produced,
              // so a corrupt later overlay does not erase a valid earlier one.
              System.err.println("ContentFactoryAction::getOverlay: Given overlay is corrupted [" + ikde + "]");
              ume = new UserMessageEvent(this, CoViMessage.getString("&M#ERROR_OVERLAY_DECOMPRESS"), 1);
              CVEventDispatcher.getInstance().generateAction( getAppletKey(), ume );
          }
        } // try
        // we will catch an NumberFormatException if the margins are not determ able (corrupt xml??)
        catch(java.lang.NumberFormatException nfe){
          System.err.println("ContentFactoryAction::getOverlay: NumberFormatException caught -- check the margins !");
          nfe.printStackTrace();
          // now throw an UserEvent
          ume = new UserMessageEvent(this, CoViMessage.getString("&M#ERROR_MARGINS_NOT_VALID"), 1);
          CVEventDispatcher.getInstance().generateAction( getAppletKey(), ume );
        }
      } // while(enu.hasMoreElements())
      // return the created overlay or null if overlay is not valid or no overlay available
       return overlayReturn;
    }//private Overlay getOverlay(){

    /**
     * copies the VEO data (ids, author, modification date, scope, access, bookmark flag)
     * from the wrapper to the annotation
     * @param veoAnnotation the annotation to fill
     * @param wrapper the wrapper holding the data
     */
    private void setVeoData(VeoAnnotation veoAnnotation, AbstractAnnotationWrapper wrapper) {
      // VEO id and annotation id are copied as they are, even when null.
      veoAnnotation.setVeoID( wrapper.getVeoID() );
      veoAnnotation.setAnnotationId( wrapper.getAnnotId() );
      // A null, empty or single-space owner becomes a single space, so the author is never null or
      // empty. The last-modified value gets the same rule.
      if ( ( wrapper.getOwner() != null ) && (!wrapper.getOwner().equals("")) && (!wrapper.getOwner().equals(" ")) )
        veoAnnotation.setAuthor( wrapper.getOwner() );
      else 
        veoAnnotation.setAuthor(" "); 
      if ( ( wrapper.getLastMod() != null ) && (!wrapper.getLastMod().equals("")) && (!wrapper.getLastMod().equals(" ")) )
        veoAnnotation.setLastModified( wrapper.getLastMod() );
      else 
        veoAnnotation.setLastModified(" "); 
      veoAnnotation.setScope( wrapper.getScope() );
      veoAnnotation.setAccess( wrapper.getAccess() ); 
      veoAnnotation.setUserName(wrapper.getUserName());
      // The bookmark flag is true only when the Integer equals 1. Null, 0 or any other value gives
      // false.
      Integer bookmark = wrapper.getBookmark();
      boolean isBookmark =  false;
      if (bookmark != null)
        if (bookmark.intValue() == 1 )
           isBookmark =  true;
      veoAnnotation.setBookmark( isBookmark );
    }//private void setVeoData(VeoAnnotation veoAnnotation, AbstractAnnotationWrapper wrapper) {

    /**
     * create an ImagePage out of the given parameter. It returns Null and generates
     * an UserMessageEvent if any error occur
     * @param page the page number
     * @return the created ImagePage (or null if error occur)
     */
    private AbstractPage createImagePage(int page){
      // Missing or empty content produces a "no image data" message carrying the page number, and
      // null is returned so run() skips the page.
      UserMessageEvent ume = null;
      byte [] data = contentWrapper.getContent();
      if(data == null || data.length == 0){
          ume = new UserMessageEvent(this, new CoViMessage("&M#ERROR_NO_IMAGE_DATA",new Integer(page)).getMessage());
          CVEventDispatcher.getInstance().generateAction( getAppletKey(), ume );
          return null;
        }

        String fileType = getManager().getContentViewerParameters().getFileType();
        ImagingKit rasterImage = ImagingKitFactory.newImagingKit();

        byte[] byteArray = contentWrapper.getContent();
        DataInputStream dataInputStream = null;
        // Index inside the decoded content, relative to the wrapper's start page. Example: start
        // page 3 and page 5 give index 2.
        int sourcePage = page - contentWrapper.getStartPage();
        ImagePage imgPage = null;

        // for AFP the header and footer are put around the content
        if ( fileType.toLowerCase().equals("afp") ){
          // AFP branch: the dpi is set through a SnowbndKit cast, so the factory has to return a
          // SnowbndKit here. External AFP resources are downloaded into a "coviresources" folder
          // under the user's home directory.
          System.out.println("ContentFactoryAction:createImagePage() set AFP resource dir and get all data");
          int afpDpi = getManager().getContentViewerParameters().getAfpDpi();
          ((SnowbndKit) rasterImage).setDpiForAFP( afpDpi );
          System.out.println("ContentFactoryAction:createImagePage() set AFP dpi = " + afpDpi);

          // set the tmp resource directory for resource download
          IBrowserImpl browser = Browser.getBrowser();
          String userHome = browser.getProperty("user.home");
          // Example: a user.home of /home/u gives /home/u/coviresources on a system whose
          // separator is "/".
          String tmpDir = userHome 
                        + File.separator
                        + "coviresources";
          rasterImage.setResourcePath( tmpDir );

          // Header and footer default to empty arrays, so the copies below work when either is
          // missing.
          byte[] tmpByteArray = null;
          byte[] headerArray = new byte[0];
          byte[] footerArray = new byte[0];
          int newSize = byteArray.length;
          ContentManager contentMananager = (ContentManager)getManager();
          Document comMan = contentMananager.getDocument();
          // Once the Document holds a header or footer, later pages reuse the cached arrays. On
          // the first AFP page they are taken from the wrapper and stored in the Document, and the
          // flag is set so the next page takes the cached path.
          if ( comMan.isHasHeaderAndFooter() ) {
            if ( comMan.getHeader() != null){
              headerArray = comMan.getHeader();
              newSize += headerArray.length;
            }
            if ( comMan.getFooter() != null) {
              footerArray = comMan.getFooter();
              newSize +=  footerArray.length;
            }
          }
          else{
            // make sure to set it the first time
            if ( contentWrapper.getHeader() != null ){
              headerArray = contentWrapper.getHeader();
              comMan.setHeader( headerArray );
              comMan.setHasHeaderAndFooter( true );
              newSize +=  headerArray.length;
            }
            if ( contentWrapper.getFooter() != null ){
              footerArray = contentWrapper.getFooter();
              comMan.setFooter( footerArray );
              comMan.setHasHeaderAndFooter( true );
              newSize +=  footerArray.length;
            }
          }
          // The buffer holds header, content and footer in that order. Example: a 10-byte header,
          // 100 bytes of content and a 5-byte footer make 115 bytes, with the content at offset 10
          // and the footer at offset 110.
          tmpByteArray = new byte[newSize];
          int counter = 0;
          System.arraycopy( headerArray,  0,  tmpByteArray,  counter, headerArray.length  );
          counter = headerArray.length;
          System.arraycopy( byteArray,  0,  tmpByteArray,  counter, byteArray.length  );
          counter += byteArray.length;
          System.arraycopy( footerArray,  0,  tmpByteArray,  counter, footerArray.length  );
          byteArray = tmpByteArray;
        }

        // The stream reads the wrapped bytes for AFP and the plain content bytes otherwise.
        dataInputStream = new DataInputStream( new ByteArrayInputStream( byteArray ) );


        try{
            // Each image page starts with a new DefaultTransform and carries its absolute page
            // number and the applet key.
            imgPage = new ImagePage(new DefaultTransform(), page, getAppletKey());

            // The frame and the PDF render dpi and bit depth from the parameters are set on the
            // kit before setImage decodes the page.
            rasterImage.setFrame( getManager().getContentViewerParameters().getApplet() );
            // setPdfRenderParams( int dpi, int bits )
            int iPdfRenderDpi = getManager().getContentViewerParameters().getPdfRenderDpi();
            int iPdfRenderBits = getManager().getContentViewerParameters().getPdfRenderBits();
            rasterImage.setPdfRenderParams( iPdfRenderDpi, iPdfRenderBits );
            
          // Only sourcePage is decoded from the stream. A decode failure jumps to the catch, so no
          // half-built page is returned.
          rasterImage.setImage( dataInputStream, sourcePage );
            // now set raster image to page
            imgPage.setRasterImage( rasterImage );
          return imgPage;
        }
        catch(ImagingKitDecodingException ikde){
            // Decode failure: the stack trace goes to standard output, a decompress message naming
            // the page is dispatched, and null is returned.
            ikde.printStackTrace(System.out);
            ume = new UserMessageEvent(this, new CoViMessage("&M#ERROR_DECOMPRESS",new Integer(page)).getMessage(), 1);
          CVEventDispatcher.getInstance().generateAction( getAppletKey(), ume );
          return null;
        }
    } //private AbstractPage createImagePage(int page){

    /**
     * create an URL ImagePage out of the given parameter. It returns Null and generates
     * an UserMessageEvent if any error occur
     * @param page the page number
     * @return the created ImagePage (or null if error occur)
     */
    private AbstractPage createUrlImagePage(int page){
      // URL variant of createImagePage: it caches the raw content in the Document and, when the
      // wrapper has no bytes, rebuilds the page from that cache.
      System.out.println("ContentFactoryAction:createUrlImagePage("+page+")");
      UserMessageEvent ume = null;
      ContentManager contentMananager = (ContentManager)getManager();
      Document doc = contentMananager.getDocument();

      // data and byteArray point to the same array. data is only used for the emptiness test.
      byte [] data = contentWrapper.getContent();
      byte[] byteArray = contentWrapper.getContent();
      int sourcePage = page - contentWrapper.getStartPage();
      // With no wrapper bytes, the Document's cached external URL bytes are used. They hold the
      // whole document from page 1, so the index becomes page minus 1; page 4 reads index 3. Only
      // an empty cache too is an error. When the wrapper does have bytes and its command is
      // "comUrl", they are stored in the Document for later pages.
      if(data == null || data.length == 0){
            // check doc to know if it is really an error (multi page document) or not
            System.out.println("ContentFactoryAction:createUrlImagePage() No wrapper data. Get data from a doc");
            byteArray = doc.getExternalUrlBytes();
            data = byteArray;
            sourcePage = page - 1;
            if (byteArray == null || ( byteArray.length == 0 ) ){
                System.out.println("ContentFactoryAction:createUrlImagePage() byteArray = null");
                ume = new UserMessageEvent(this, new CoViMessage("&M#ERROR_NO_IMAGE_DATA",new Integer(page)).getMessage());
                CVEventDispatcher.getInstance().generateAction( getAppletKey(), ume );
                return null;
            }
            else
                System.out.println("ContentFactoryAction:createUrlImagePage() Got "+byteArray.length + " bytes from a doc");
      }
      else {
        // store original doc bytes in the doc
        if ( contentWrapper.getContentCommand().equals("comUrl") )
          doc.setExternalUrlBytes(byteArray);
      }
      
      String fileType = getManager().getContentViewerParameters().getFileType();
      ImagingKit rasterImage = ImagingKitFactory.newImagingKit();
      // AFP wrapping works as in createImagePage: the resource path is set, and header and footer
      // come from the Document or, on the first page, from the wrapper. No AFP dpi is set here.
      if ( fileType.toLowerCase().equals("afp") ){
        // set the tmp resource directory for resource download
        IBrowserImpl browser = Browser.getBrowser();
        String userHome = browser.getProperty("user.home");
        String tmpDir = userHome
                      + File.separator
                      + "coviresources";
        rasterImage.setResourcePath( tmpDir );

        byte[] tmpByteArray = null;
        byte[] headerArray = new byte[0];
        byte[] footerArray = new byte[0];
        // The size starts with the content length and grows by whichever header or footer arrays
        // exist.
        int newSize = byteArray.length;
        if ( doc.isHasHeaderAndFooter() ) {
          if ( doc.getHeader() != null){
            headerArray = doc.getHeader();
            newSize += headerArray.length;
          }
          if ( doc.getFooter() != null) {
            footerArray = doc.getFooter();
            newSize +=  footerArray.length;
          }
        }
        else{
          // make sure to set it the first time
          if ( contentWrapper.getHeader()!= null ){
            headerArray = contentWrapper.getHeader();
            doc.setHeader( headerArray );
            doc.setHasHeaderAndFooter( true );
            newSize +=  headerArray.length;
          }
          if ( contentWrapper.getFooter() != null ){
            footerArray = contentWrapper.getFooter();
            doc.setFooter( footerArray );
            doc.setHasHeaderAndFooter( true );
            newSize +=  footerArray.length;
          }
        }
        // Same layout as in createImagePage: header, then content, then footer.
        tmpByteArray = new byte[newSize];
        int counter = 0;
        System.arraycopy( headerArray,  0,  tmpByteArray,  counter, headerArray.length  );
        counter = headerArray.length;
        System.arraycopy( byteArray,  0,  tmpByteArray,  counter, byteArray.length  );
        counter += byteArray.length;
        System.arraycopy( footerArray,  0,  tmpByteArray,  counter, footerArray.length  );
        byteArray = tmpByteArray;
      }

      DataInputStream dataInputStream = null;

      dataInputStream = new DataInputStream( new ByteArrayInputStream( byteArray ) );
        try{
            ImagePage imgPage = new ImagePage( new DefaultTransform(), page, getAppletKey());
            // URL pages are never in VEO mode. Annotate and email rights come from the viewer
            // parameters, not from the wrapper.
            imgPage.setVeoMode(false);
            imgPage.setCanAnnotate(getManager().getContentViewerParameters().canAnnotate());
            imgPage.setCanEmail(getManager().getContentViewerParameters().canEmail());

          rasterImage.setFrame( getManager().getContentViewerParameters().getApplet() );
          
          // On source index 0 the kit counts the pages in the stream and stores the count as the
          // viewer's end page. Example: a 12-page file sets the end page to "12".
          if (sourcePage == 0) {
            int pages = rasterImage.getPages( dataInputStream );
            getManager().getContentViewerParameters().setEndPage( pages  + ""); 
          }
          // setPdfRenderParams(int dpi, int bits)
          int iPdfRenderDpi = getManager().getContentViewerParameters().getPdfRenderDpi();
          int iPdfRenderBits = getManager().getContentViewerParameters().getPdfRenderBits();
          rasterImage.setPdfRenderParams( iPdfRenderDpi, iPdfRenderBits );

          rasterImage.setImage( dataInputStream, sourcePage );

          // A negative status from the Snowbnd kit after decoding marks the page as having
          // incomplete content, but the page is still returned.
          if ( ((SnowbndKit) rasterImage).getStatus()  <  0 )
              imgPage.setHasIncomletedContent( true );

          imgPage.setRasterImage( rasterImage );
          
          if (debug) System.out.println("ContentFactoryAction:createUrlImagePage() sourcePage = " + sourcePage + ", actualPage="+page );
            return imgPage;
        }
        catch(ImagingKitDecodingException ikde){
            // Same failure path as createImagePage: a decompress message naming the page is
            // dispatched and null is returned.
            System.out.println("ContentFactoryAction:createUrlImagePage() ImagingKitDecodingException ");
            ikde.printStackTrace(System.out);
            ume = new UserMessageEvent(this, new CoViMessage("&M#ERROR_DECOMPRESS",new Integer(page)).getMessage(), 1);
          CVEventDispatcher.getInstance().generateAction( getAppletKey(), ume );
            return null;
        }
    } //private AbstractPage createUrlImagePage(int page){

    /**
     * create an TextReportPage out of the given parameter. It returns Null and generates
     * an UserMessageEvent if any error occur
     * @param page the page number
     * @return the created TextReportPage (or null if error occur)
     */
    private AbstractPage createTextReportPage(int page){
          // The not-found message is prepared first because it is dispatched when there is no data
          // at all.
          UserMessageEvent ume = new UserMessageEvent(this, new CoViMessage("&M#TEXT_NOT_FOUND",new Integer(page)).getMessage());
        byte [] data = contentWrapper.getContent();
          // Index of the wanted page inside the report text, relative to the wrapper's start page.
          int sourcePage = page - contentWrapper.getStartPage();
          // as for URL image pages: the document is read once, its later pages are taken from it
          if ( contentWrapper.getContentCommand().equals("comUrl") ) {
              // For "comUrl", missing data falls back on the cached report, indexed from page 1
              // (page minus 1). Present data is cached for later pages, as with URL image pages.
              Document doc = ((ContentManager) getManager()).getDocument();
              if (data == null) { data = doc.getExternalUrlBytes(); sourcePage = page - 1; } else doc.setExternalUrlBytes(data);
          }
          if(data == null){
              CVEventDispatcher.getInstance().generateAction( getAppletKey(), ume );
              return null;
          }

          // Decodes with the platform default charset. Pages are split on the form feed
          // PAGE_SEPARATOR.
          String report = new String(data);
          // The tokenizer returns the separators as tokens too, so the loop can tell an empty page
          // from the break between two filled pages.
          StringTokenizer st = new StringTokenizer(report, String.valueOf(PAGE_SEPARATOR),true);
          String token = null;
               boolean blankPage=false;
          
          // Counting: text tokens and every separator that directly follows another separator each
          // add a page. Example "A\fB\f\fC": A is 0, B is 1, the second of the two form feeds is
          // page 2 with the form feed itself as its token, and C is 3. A single leading form feed
          // adds no page.
          int pageCount=-1;
          while(st.hasMoreTokens()){
              token = st.nextToken();
              if(token.charAt(0)== PAGE_SEPARATOR){
                              if(blankPage){
                                 pageCount++;
                              }else{
                                  blankPage=true;
                              }
              }else{
                  pageCount++;
                  blankPage=false;
              }
              if(pageCount == sourcePage){
                      break;
              }
              // token is cleared after each token that does not match, so running out of tokens
              // leaves it null.
              token = null;
          }
          // A page index past the last page, or empty text, ends here with a not-found message and
          // null.
          if( token == null ){
              ume = new UserMessageEvent(this, new CoViMessage("&M#TEXT_NOT_FOUND",new Integer(page)).getMessage(), 1);
              CVEventDispatcher.getInstance().generateAction( getAppletKey(), ume );
              return null;
          }
          else{
            ContentManager contentManager = (ContentManager) getManager();
            // The report content object is shared through the ContentManager. getOverlay runs
            // again for each text page, so overlay errors are reported once per page.
            TextReportContent textReportContent = contentManager.getTextReportContent();
            Overlay overlay = getOverlay();
            // The page keeps only its own slice of text and gets the layout limits, the overlay
            // (possibly null), the shared report content and the hit highlight list from the
            // wrapper.
            TextReportPage textReportPage = new TextReportPage(token,page,
                                              contentWrapper.getMaxCharsPerLine(), contentWrapper.getMaxLinesPerPage(),
                                              overlay, textReportContent,
                                              contentWrapper.getHitHighlightList(), getAppletKey() );
            // set the chars per inch and lines per inch to the AbstractPage
            System.out.println("ContentFactoryAction:createTextReportPage() chars per inch = "
                               + contentWrapper.getCharsPerInch() + ", lines per inch = "
                               + contentWrapper.getLinesPerInch() );
            // Character and line density are set after construction, for later printing and
            // scaling by the page.
            textReportPage.setCharsPerInch( contentWrapper.getCharsPerInch() );
            textReportPage.setLinesPerInch( contentWrapper.getLinesPerInch() );

            return textReportPage;
          }
  }//createTextReportPage(int page)

    /**
     * load annotations
     * 
     * @param abstractPage the page to load the annotations for
     */
    private void loadAnnotations(AbstractPage abstractPage) {
      
      // handle the veo mode
      if ( getManager().getContentViewerParameters().isVeoMode() ) {
        // VEO mode skips the servlet entirely; the loaders read their wrapper lists straight from
        // the ContentWrapper.
        loadAnnotationsVEO(abstractPage);
        return;
      }
      
      // A page without a content object id takes the viewer's docId, or the literal "123456" when
      // docId is null or empty, so the servlet request always carries a docid.
      if ( ( abstractPage.getCObjId() == null ) || ( abstractPage.getCObjId().equals("") ) ){
        String docId = getManager().getContentViewerParameters().getDocId();
        if ( ( docId != null) && (!docId.equals("") ) ){
          System.out.println("ContentFactoryAction:loadAnnotations() docId = " + docId);;
          abstractPage.setCObjId( docId );
        } 
        else {
          System.out.println("ContentFactoryAction:loadAnnotations() docId is null or empty, will use 123456");
          abstractPage.setCObjId("123456" );  
        }
      }
      
      String docId = abstractPage.getCObjId();
      // The page number is sent as a decimal string, for example "7".
      String strPageNum = java.lang.Integer.toString(abstractPage.getPage());
      
      String sAnnotationServletUrl = getManager().getContentViewerParameters().calcAnnotationServletUrl();
      System.out.println("ContentFactoryAction:loadAnnotations() sAnnotationServletUrl = " + sAnnotationServletUrl);;

      String documentId = getManager().getContentViewerParameters().getDocumentId();
      System.out.println("ContentFactoryAction:loadAnnotations() sends to server docId = " + docId
                       + ", documentId = " + documentId
                       + ", strPageNum = " + strPageNum);

      // Every value is URL-encoded by encodeUtf8, which turns null into an empty string. Example:
      // docId "a b" and page 2 give ?docid=a+b&documentId=...&pagenum=2&do=read.
      String sUrl =  sAnnotationServletUrl 
                   + "?docid="  + encodeUtf8(docId)
                   + "&documentId=" + encodeUtf8( documentId )
                   + "&pagenum=" + encodeUtf8(strPageNum)
                   + "&do=read";

      // The request runs on its own thread, and this thread polls it for a result instead of
      // joining it.
      JAnnotationReaderThread annotationReaderThread = new JAnnotationReaderThread( sUrl );
      annotationReaderThread.start();

      String strResult = "";
        // wait for thread result max 2 sec.              
      int period = 500;
      int timeout = 2000;
      int maxTimeoutCounter = timeout / period;
      int counter = 0;
      while ( ( strResult.equals("") ) 
            && ( counter < maxTimeoutCounter ) ) {
        try {
          // An interrupt is swallowed, and that poll still counts toward the four.
          Thread.currentThread().sleep(500);
        }
        catch(java.lang.InterruptedException e) {
        }
        strResult = annotationReaderThread.getResultString();
        counter++;
      }
      // A reply starting with "Err" is treated as no reply, so the page gets no servlet
      // annotations.
      if (strResult != null) {
        if ( strResult.startsWith("Err") ) 
          strResult = null;
      }
      Vector list = null;

      if ( strResult != null ) {
        System.out.println("ContentFactoryAction:loadAnnotations() got from servlet str = " + strResult 
                         + ", size = " + strResult.length() );
        try  {
          // XML replies of 40 characters or less count as empty. Longer ones are turned into
          // wrapper objects by XmlUtil, and a NoClassDefFoundError there leaves the list null. Any
          // other reply is read as a hex-encoded serialized Vector. An empty string after a
          // timeout also takes that path.
          if ( strResult.startsWith("<?xml") ) {
            if ( strResult.length() > 40 ) {
              try {
                list = XmlUtil.convertXml2wrappers( strResult );
              } catch (NoClassDefFoundError e) {
                list = null;
              }
            }
            else {
              System.out.println("ContentFactoryAction:loadAnnotations() got empty XML from servlet");
            }
          }
          else {
            System.out.println("ContentFactoryAction:loadAnnotations() read string annotation format from servlet");
            Object o = FileUtil.getObjectFromHexString( strResult );
            list = (Vector) o;
          }
        }
        catch(Exception e) {
          System.out.println("ContentFactoryAction:loadAnnotations() err parsing XML from servlet");
          list = null;
        }
        
      } 
      else {
        System.out.println("ContentFactoryAction:loadAnnotations() objResult is null");
      }

      if ( list != null ) {
        System.out.println("ContentFactoryAction:loadAnnotations() annotation list size = "
                           + list.size() );
  	// first lets sort the annotations and put them in the correct lists
        int annSize = list.size();
        // Wrappers are sorted by type into the shared lists. A wrapper of any other type is
        // ignored, and a non-wrapper element ends the method with a ClassCastException.
        for (int i=0; i<annSize;i++) {
          AbstractAnnotationWrapper wrapper = (AbstractAnnotationWrapper)list.get(i);
  	   if ( wrapper instanceof StickyNoteWrapper ){
  	     StickyNoteWrapper w = (StickyNoteWrapper) wrapper;
  	     stickyNoteWrapperList.add( w );
  	   }
          else if ( wrapper instanceof MarkWrapper ){
          	MarkWrapper w = (MarkWrapper) wrapper;
  	    markWrapperList.add( w );
          }
  	   else if ( wrapper instanceof JournalNoteWrapper ){
  	  	JournalNoteWrapper w = (JournalNoteWrapper) wrapper;
  		journalNoteWrapperList.add( w );
  	   }
  	   else if ( wrapper instanceof RubberStampWrapper ){
  		RubberStampWrapper w = (RubberStampWrapper) wrapper;
  		rubberStampWrapperList.add( w );
          }
  	   else if ( wrapper instanceof AttachmentWrapper ){
  		AttachmentWrapper w = (AttachmentWrapper) wrapper;
  		attachmentWrapperList.add( w );
          }
        }//for(int i=0; i<annSize;i++)
      }
      else {
        list = new Vector();
      }

      // Marks are always loaded, so redactions appear even without annotation support. The other
      // four kinds need the wrapper's annotation support; without it the page is marked as having
      // none.
      loadMarkAnnotations(abstractPage);
      // add all annotations only when we have support for it
      if ( contentWrapper.hasAnnotationSupport() ){
        System.out.println("ContentFactoryAction:loadAnnotations() we have annotation support ");
        loadRubberStampAnnotations( abstractPage );
        loadJournalNoteAnnotations( abstractPage );
  	  loadStickyNoteAnnotations( abstractPage );
  	  loadAttachmentAnnotations( abstractPage );
      }
      else {
        System.out.println("ContentFactoryAction:loadAnnotations() we have NO annotation support ");
        abstractPage.setAnnotationSupport( false );
      }
    }//private void loadAnnotations(AbstractPage abstractPage)

    /**
     * load mark annotations
     * 
     * @param abstractPage the page to load the marks for
     */
    private void loadMarkAnnotations(AbstractPage abstractPage) {
      // Outside VEO mode the shared list filled by loadAnnotations is used. In VEO mode the
      // wrapper's own mark list is used, and null becomes an empty list.
      AbstractAnnotation annotation = null;
      Vector list = markWrapperList;
      // handle veo mode
      if ( getManager().getContentViewerParameters().isVeoMode() ) {
        list = contentWrapper.getMarkList();
      } 
      if ( list != null ) {
          System.out.println("ContentFactoryAction:loadMarkAnnotations() annotation list size = "
                             + list.size() );
      }
      else {
        list = new Vector();
      }

      // lets do our thing with the mark lists!
      Enumeration enu = list.elements();
      while(enu.hasMoreElements()){
        MarkWrapper wrapper = (MarkWrapper)enu.nextElement();
        
        // Only wrappers whose non-null page number equals this page's number are turned into
        // annotations.
        Integer pageNumber = wrapper.getPageNumber();
        if (pageNumber != null) {
          if ( pageNumber.intValue() == abstractPage.getPage() ) {
            // get data from given mark
            Rectangle location = wrapper.getLocation();
            Integer opacity = wrapper.getOpacity();
            Color color = getColor( wrapper.getRedBg(), wrapper.getGreenBg(), wrapper.getBlueBg() );
            byte [] data = wrapper.getData();
            wrapper.getAccess();

              // create proper mark object for given mark type
              if ( ( opacity != null ) && (opacity.intValue() == 100) ) { // we got a blackout
                // An opacity of exactly 100 makes a Redaction whatever the annotation support,
                // with black when the colour is invalid. Example: 100 redacts, while 99 or null
                // falls through to the highlight branch.
                if (color == null) {
                  color = Color.black;
                  if (debugM) System.out.println("Redaction background color improperly formatted.");
                }
                // The redaction keeps the mark's text, and its rectangle runs from the location's
                // corner to corner plus width and height.
                String text= wrapper.getText();
                // the redaction
                annotation = new Redaction( abstractPage, location.x, location.y,
                       location.x+location.width, location.y+location.height,
                       abstractPage.getDefaultDimension(), color, text, abstractPage.getTransform(), getAppletKey() );
              }
              else if (contentWrapper.hasAnnotationSupport()) {
                // Highlights are built only with annotation support. An invalid background colour
                // becomes yellow.
                System.out.println("ContentFactoryAction:loadMarkAnnotations we have annotation support ");
                if (color == null) {
                  color = Color.yellow;
                  if (debugM) System.out.println("Highlight background color improperly formatted.");
                }
                // Defaults for the text styling. They apply when the wrapper leaves the matching
                // field null.
                int fontStyle = Font.PLAIN;                
                int valign = 0;
                int halign = 0;
                int showText1 = 0;
                int stretchText1 = 0;
                int textB = 0;
                int textR = 0;
                int textG = 0;
                int fontSize = 0;
                String fontName = "";
                int opacityValue = 0;

		String text= wrapper.getText();
		System.out.println("ContentFactoryAction:loadMarkAnnotations Mark text =  " + text);
               // A mark without text becomes a plain Highlight. One with text gets the full styled
               // constructor below.
               if ( (text == null) || (text.equals(""))) {
                 annotation = new Highlight( abstractPage, location.x, location.y,
                 location.x+location.width, location.y+location.height,
                 abstractPage.getDefaultDimension(), color, abstractPage.getTransform(), getAppletKey() );
                 }
               else {
                // Each styling field is an optional Integer; null keeps the default of 0.
                if ( wrapper.getVerticalAlignment() != null ) 
                  valign = wrapper.getVerticalAlignment().intValue();
                if ( wrapper.getHorizontalAlignment() != null )
                  halign = wrapper.getHorizontalAlignment().intValue();
                if ( wrapper.getDisplayText() != null ) 
                  showText1 = wrapper.getDisplayText().intValue();
                if ( wrapper.getTextStretch() != null ) 
                  stretchText1 = wrapper.getTextStretch().intValue();
                fontName = wrapper.getFontName();
                if ( wrapper.getFontSize() != null ) 
                  fontSize = wrapper.getFontSize().intValue();
                if ( wrapper.getTextRedComponent() != null ) 
                  textR = wrapper.getTextRedComponent().intValue();
                if ( wrapper.getTextBlueComponent() != null ) 
                  textB = wrapper.getTextBlueComponent().intValue();
                if ( wrapper.getTextGreenComponent() != null ) 
                  textG = wrapper.getTextGreenComponent().intValue();
                  // The text colour is built without getColor's range check, so a component
                  // outside 0..255 makes the Color constructor throw IllegalArgumentException.
                  // Missing components give black.
                  Color textColor = new Color(textR, textG, textB);
                if ( wrapper.getTextBackgroundMode() != null )
                  opacityValue = wrapper.getTextBackgroundMode().intValue();
                if (debugM)  System.out.println("showText" + showText1 + " / " + stretchText1);
                // Only the value 1 turns these flags on; 0, 2 or a missing value leave them off.
                boolean showText = (showText1 == 1) ? true : false;
                boolean stretchText = (stretchText1 == 1) ? true : false;
                 
                         // A bold flag equal to 1 selects Font.BOLD; otherwise the style stays
                         // Font.PLAIN.
                         if ((wrapper.getIsTextBold() != null) &&  wrapper.getIsTextBold().intValue() == 1)
                          fontStyle=Font.BOLD;
                         else if ((wrapper.getIsTextItalic() != null) && wrapper.getIsTextItalic().intValue() == 1)
                         fontStyle=Font.PLAIN;
                 
                // the highlight
                annotation = new Highlight( abstractPage, location.x, location.y,
                       location.x+location.width, location.y+location.height,
                       abstractPage.getDefaultDimension(), color, text, valign, halign, 
                       opacityValue, showText, stretchText, textColor, fontName, 
                       fontStyle, fontSize, 
                       data, abstractPage.getTransform(), getAppletKey() );
              }
              }
              else {
                // highlights are only loaded with annotation support
                continue;
              }
            // VEO - set additional annotation data
            setVeoData(annotation, wrapper);

            // Reached only by redactions and highlights. The continue above skips highlights
            // without support before their VEO data is copied or they are added.
            System.out.println("ContentFactoryAction:loadMarkAnnotations() add Mark to AnnotationManager");
            abstractPage.getAnnotationManager().addAnnotation( annotation );
          }//if pagenumber == actual page
        }// if pagenumber != null
      }//while(enu.hasMoreElements())
    }//private void loadMarkAnnotations(AbstractPage abstractPage)

    /**
     * extracts the bookmarks and creates the appropriate bookmarks
     * shape depends on bookmark type or text or image based on content
     * @param abstractPage the page to load the bookmarks for
     */
    private void loadBookmarks(AbstractPage abstractPage) {
      // The bookmark list comes from the wrapper in every mode and must not be null.
      Bookmark bookmark = null;
      Vector list = contentWrapper.getBookmarkList();

      // lets do our thing!
      Enumeration enu = list.elements();
      while(enu.hasMoreElements()){
        BookmarkWrapper wrapper = (BookmarkWrapper)enu.nextElement();
        // get data from given mark
        Integer pageNumber = wrapper.getPageNumber();
        Rectangle location = wrapper.getLocation();
        Color color = getColor( wrapper.getRedBg(), wrapper.getGreenBg(), wrapper.getBlueBg() );

        // Bookmarks take the annotation id, owner, date, text and type straight from the wrapper,
        // with no page number filter.
        String ID = wrapper.getAnnotId();

        String owner = wrapper.getOwner();
        // A blank owner or date becomes a single space, as setVeoData does for annotations.
        if ( ( owner == null ) || (owner.equals("") ) || (owner.equals(" ")) )
          owner = " ";
        String date = wrapper.getModifiedDate();
        if ( ( date == null ) || (date.equals("") ) || (date.equals(" ")) )
          date = " ";
        String text = wrapper.getText();
        Integer typ = wrapper.getAnnotationType();
        // A missing type gives -1.
        int type = -1;
        if ( typ != null )
          type = typ.intValue();

        Integer opacity = wrapper.getOpacity();
        // The same opacity of 100 that makes a mark a redaction forces bookmark type 5, whatever
        // type the wrapper gave.
        if ( ( opacity != null ) && (opacity.intValue() == 100) ) {
          type = 5;
        }
        // create a bookmark
          Bookmark mark = new Bookmark( abstractPage, pageNumber, type, ID, location.x, location.y,
                                            location.x+location.width, location.y+location.height,
                                            color, text, owner,  date, getAppletKey() );
          // Every bookmark in the list is added to this page's manager, carrying its own page
          // number, so each page of the run gets the full set.
          abstractPage.getBookmarkManager().addBookmark( mark );
      }//while(enu.hasMoreElements())

      boolean test = false;
      if (test) {
        System.out.println("Testing ");
        // get data from given mark
        Rectangle location = new Rectangle( 0, 0, 10, 10);
        Color color = Color.yellow;

        String ID = "001";

        String owner = "Guest";
        String date = "today";
        String text = "Its a highlight annotation";
        int type = 1;
          // create a bookmark
          Bookmark mark = new Bookmark( abstractPage, 1, type, ID, location.x, location.y,
                                            location.x+location.width, location.y+location.height,
                                            color, text, owner,  date, getAppletKey() );
          abstractPage.getBookmarkManager().addBookmark( mark );

       // get data from given mark
        location = new Rectangle( 0, 0, 10, 10);
          color = Color.yellow;

        ID = "001";

        owner = "Guest";
        date = "today";
        text = "Its a Blackout annotation";
            type = 2; // blackout
          // create a bookmark
          mark = new Bookmark( abstractPage, 1, type, ID, location.x, location.y,
                                            location.x+location.width, location.y+location.height,
                                            color, text, owner,  date, getAppletKey() );
          abstractPage.getBookmarkManager().addBookmark( mark );
       }

      // Bookmarks are published only when the manager holds at least one, so a page without
      // bookmarks triggers nothing.
      if ( abstractPage.getBookmarkManager().getBookmarkCount() > 0 ) {
        abstractPage.publishBookmarks();
      }
     }//private void loadBookmarks(AbstractPage abstractPage)
    
    /**
     * load rubber stamp annotations
     * @param abstractPage the page to load the rubber stamps for
     */
    private void loadRubberStampAnnotations(AbstractPage abstractPage) {
      // Picks the list as the mark loader does: the shared servlet list normally, the wrapper's
      // rubber stamp list in VEO mode, and an empty list for null.
      AbstractAnnotation annotation = null;
      Vector list = rubberStampWrapperList;
      if ( getManager().getContentViewerParameters().isVeoMode() ) {
        list = contentWrapper.getRubberStampList();
      }
      if ( list != null ) {
        System.out.println("ContentFactoryAction:loadRubberStampAnnotations() annotation list size = "
                           + list.size() );
      }
      else {
        list = new Vector();
      }

      // lets do our thing with the rubber stamp lists!
      Enumeration enu = list.elements();
      while(enu.hasMoreElements()){
        RubberStampWrapper wrapper = (RubberStampWrapper)enu.nextElement();
        
        Integer pageNumber = wrapper.getPageNumber();
        if (pageNumber != null) {
          if ( pageNumber.intValue() == abstractPage.getPage() ) {
            // get data from given rs
            Rectangle location = wrapper.getLocation();
            // Image data and text DIB data are both optional. Their presence only changes what is
            // logged, and both are passed to RubberStamp as they are, null included.
            byte [] data = wrapper.getData();
            if ( ( data != null ) && ( data.length > 0 ) ) {
              System.out.println("ContentFactoryAction:loadRubberStampAnnotations() image data size = "
                                 + data.length );
            }
            else {
              System.out.println("ContentFactoryAction:loadRubberStampAnnotations() NO image data");
            }
            byte[] textDIBData = wrapper.getTextDIB();
            if ( ( textDIBData != null ) && ( textDIBData.length > 0 ) ) {
              System.out.println("ContentFactoryAction:loadRubberStampAnnotations() textDIBData size = "
                                 + textDIBData.length );
              FileUtil.createFileFromBytes( "c:/rubberstamp_textDIB.dat", textDIBData );
            } else {
              System.out.println("ContentFactoryAction:loadRubberStampAnnotations() NO textDIBData");
            }
            // The image properties go with the raw bytes, and RubberStamp turns them into the
            // stamp image.
            Properties imageProps = wrapper.getImageProperties();
            // converting data array into Image
            annotation = new RubberStamp( abstractPage, location.x, location.y,
                       location.x+location.width, location.y+location.height,
                       abstractPage.getDefaultDimension(), abstractPage.getTransform(), data, imageProps, textDIBData, getAppletKey() );
            // VEO
            setVeoData(annotation, wrapper);
            System.out.println("ContentFactoryAction:loadRSAnnotations() add RS to AnnotationManager");
            // Added like other shaped annotations, so the stamp scales with the page transform.
            abstractPage.getAnnotationManager().addAnnotation( annotation );
          }//if pagenumber == actual page
        }// if pagenumber != null
      }//while(enu.hasMoreElements())
    }//private void loadRubberStampAnnotations(AbstractPage abstractPage)

    /**
     * load journal note annotations
     * @param abstractPage the page to load the journal notes for
     */
    private void loadJournalNoteAnnotations(AbstractPage abstractPage) {
      // Journal notes have no location; they belong to the page as a whole. Their bytes become
      // text with the default charset, and null data gives an empty note.
      PageNote annotation = null;
      Vector list = journalNoteWrapperList;
      if ( getManager().getContentViewerParameters().isVeoMode() ) {
        list = contentWrapper.getJournalNoteList();
      }    
      if ( list != null ) {
        System.out.println("ContentFactoryAction:loadJournalNoteAnnotations() annotation list size = "
                         + list.size() );
      }
      else
        list = new Vector();

      // lets do our thing with the PageNote lists!
      Enumeration enu = list.elements();
      while( enu.hasMoreElements() ) {
        JournalNoteWrapper wrapper = (JournalNoteWrapper) enu.nextElement();

        Integer pageNumber = wrapper.getPageNumber();
        if ( pageNumber != null )  {
          if ( pageNumber.intValue() == abstractPage.getPage() ) {
            // get data from journal note
            byte [] data = wrapper.getData();
  	      String text = new String();
  	      if ( data != null ) 
              text = new String( data );
  	      annotation = new PageNote( text, getAppletKey() );
            // VEO
            setVeoData(annotation, (AbstractAnnotationWrapper) wrapper);
            // Journal notes go through addJournalNote rather than addAnnotation, so the manager
            // keeps them apart from the positioned annotations.
            System.out.println("ContentFactoryAction:loadJournalNoteAnnotations() add JournalNote to AnnotationManager");
            abstractPage.getAnnotationManager().addJournalNote( annotation );
  	    }//if pagenumber == actual page
        }//if pageNumber != null
      }// while( enu.hasMoreElements() )
    }//private void loadJournalNoteAnnotations(AbstractPage abstractPage)

    /**
     * load sticky note annotations
     * @param abstractPage the page to load the sticky notes for
     */
    private void loadStickyNoteAnnotations(AbstractPage abstractPage) {
      // Same list choice and page filter as the other loaders. Sticky notes also carry a display
      // state and a background colour.
      Note annotation = null;
      Vector list = stickyNoteWrapperList;
      if ( getManager().getContentViewerParameters().isVeoMode() ) {
        list = contentWrapper.getStickyNoteList();
      }
      if ( list != null ) {
        System.out.println("ContentFactoryAction:loadStickyNoteAnnotations() annotation list size = "
                           + list.size() );
      } else {
        list = new Vector();
      }

      // lets do our thing with the sticky lists!
      Enumeration enumeration = list.elements();
      StickyNoteWrapper wrapper = null;
      while(enumeration.hasMoreElements()){
        wrapper = (StickyNoteWrapper)enumeration.nextElement();
        // check pagenumber
        Integer pageNumber = wrapper.getPageNumber();
        if ( pageNumber != null ) {
          if ( pageNumber.intValue() == abstractPage.getPage() ) {
            // get data from given mark
            Rectangle location = wrapper.getLocation();
            byte [] data = wrapper.getData();
            // Note text is decoded from the data bytes with the default charset; missing data
            // gives an empty string.
            String text = new String();
            if ( data != null )
                text = new String( data );
            annotation = new Note( abstractPage,
                                   location.x, location.y,
                                   location.x+location.width,
                                   location.y+location.height,
                                   abstractPage.getDefaultDimension(),
                                   abstractPage.getTransform(),
                                   text, getAppletKey() );
            // VEO
            setVeoData(annotation, wrapper);
            // A wrapper display state of 1 maps to note state 2. Any other value, including null,
            // maps to state 1.
            Integer state = wrapper.getDisplayState();
            if ( (state != null ) && ( state.intValue() == 1 ) ) {
              annotation.setState(2);
            } else {
              annotation.setState(1);
            }
            // An invalid or missing background colour falls back to yellow, and it is applied
            // after the VEO data is copied.
            Color color = getColor( wrapper.getRedBg(), wrapper.getGreenBg(), wrapper.getBlueBg());
            if (color == null) {
              color = Color.yellow;
              if (debugM) System.out.println("StickyNote background color improperly formatted.");
            }
            annotation.setColor( color );
            System.out.println("ContentFactoryAction:loadStickyNoteAnnotations() add StickyNote to AnnotationManager");
            abstractPage.getAnnotationManager().addAnnotation( annotation );
          }//if pagenumber == actual page
        }// if pagenumber != null
      }//while(enu.hasMoreElements())
    }//private void loadStickyNoteAnnotations(AbstractPage abstractPage)

    /**
     * load attachment annotations
     * @param abstractPage the page to load the attachments for
     */
    private void loadAttachmentAnnotations(AbstractPage abstractPage) {
      // Attachments use only the x and y of their location, so their width and height are not
      // used.
      FileAttachment annotation = null;
      Vector list = attachmentWrapperList; 
      if ( getManager().getContentViewerParameters().isVeoMode() ) {
        list = contentWrapper.getAttachmentList();
      }
      if ( list != null ) {
            System.out.println("ContentFactoryAction:loadAttachmentAnnotations() annotation list size = "
                               + list.size() );
      }
      else {
        list = new Vector();
      }

      // lets do our thing with the attachment lists!
      Enumeration enu = list.elements();
      while(enu.hasMoreElements()){
        AttachmentWrapper wrapper = (AttachmentWrapper)enu.nextElement();
        // check actual page
        Integer pageNumber = wrapper.getPageNumber();
        if (pageNumber != null){
          if ( pageNumber.intValue() == abstractPage.getPage() ) {
            // get data from given attachment
            Rectangle location = wrapper.getLocation();
            // create a fileattachment
            annotation = new FileAttachment(abstractPage, location.x, location.y, abstractPage.getDefaultDimension(), abstractPage.getTransform(), wrapper.getFileName(), getAppletKey() );
            // VEO
            setVeoData(annotation, wrapper);
            // File type, stream id and the viewer's MIME URL are set after the VEO data, so the
            // attachment can later fetch its stream.
            annotation.setFileType( wrapper.getFileType() );
            annotation.setStreamId( wrapper.getStreamId() );
            annotation.setMimeUrl( ((ContentManager)getManager()).getContentViewerParameters().getMimeURL() );
            abstractPage.getAnnotationManager().addAnnotation( annotation );
          }//if pagenumber == actual page
        }// if pagenumber != null
      }//while(enu.hasMoreElements())
    }//private void loadAttachmentAnnotations(AbstractPage abstractPage)

    /**
     * load rubber stamp templates
     * @param abstractPage the page to load the templates for
     */
    private void loadRubberStampTemplates( AbstractPage abstractPage ) {
      RubberStampTemplate rbst = null;
      Vector list = contentWrapper.getRubberStampTemplateList();

      // lets do our thing with the rubber stamp lists!
      Enumeration enu = list.elements();
      while(enu.hasMoreElements()){
        RubberStampTemplateWrapper wrapper = (RubberStampTemplateWrapper)enu.nextElement();
      }//while(enu.hasMoreElements())
    }//private void loadRubberStampTemplates(AbstractPage abstractPage)

    /**
     * load rubber stamp text
     * @param abstractPage the page to load the text for
     */
    private void loadRubberStampText( AbstractPage abstractPage ) {
      RubberStampTemplate rbst = null;
      Vector list = contentWrapper.getRubberStampTemplateList();

      // lets do our thing with the rubber stamp lists!
      Enumeration enu = list.elements();
      while(enu.hasMoreElements()){
        RubberStampTemplateWrapper wrapper = (RubberStampTemplateWrapper)enu.nextElement();
      }//while(enu.hasMoreElements())
    }//private void loadRubberStampText(AbstractPage abstractPage)

    /**
     *  read in pdf file as ByteArray and check, then return number of pdf file real pages
     * @param contentWrapper   - all content with parameters
     * @return                  - correct value of pdf file last real page
     */
    private int checkAndCorrectEndPage(ContentWrapper contentWrapper) {
      // The wrapper's end page is the fallback result. Example: a wrapper end page of 1 and a PDF
      // with 7 pages give 7.
      int endPage  = contentWrapper.getEndPage();
      byte [] byteArray = contentWrapper.getContent();
      // we got the content ... lets do our thing
      try {
        DataInputStream dataInputStream = new DataInputStream(new ByteArrayInputStream(byteArray)); 
        Snowbnd snowImage = new Snowbnd();
        // Snowbnd counts the pages straight from the bytes. Null content makes the stream
        // constructor throw NullPointerException, which the RuntimeException catch turns into the
        // fallback.
        endPage  = snowImage.IMGLOW_get_pages(dataInputStream);
        if (debug) {
          System.out.println("ContentFactoryAction:checkAndCorrectEndPage() endPage = " + endPage);
        }
        snowImage = null;
      }
      catch (RuntimeException e) {
        System.out.println("ContentFactoryAction:checkAndCorrectEndPage() error " + e.getMessage() );
        e.printStackTrace ();
      }
      return endPage;
    }// private int checkAndCorrectEndPage(ContentWrapper contentWrapper){

     /**
      * remove all references
      */
     protected void finalize() {
       // Drops the wrapper reference before the superclass finalizer runs.
       contentWrapper = null;
       super.finalize();
     }

  /**
   * encode url as utf-8 and pass thru unencoded strings
   *
   * @param s string to convert
   *
   * @return result string
   */
  public String encodeUtf8( String s ) {
    try {
      // Null or empty input returns an empty string. Otherwise the value is form-encoded in UTF-8;
      // for example "a b/c" becomes "a+b%2Fc". Should the encoding exception occur, the input
      // comes back unchanged.
      if (s == null || s.equals("")) return "";
      s = URLEncoder.encode( s, "UTF-8" );
    }
    catch ( java.io.UnsupportedEncodingException e ) {}
    return s;
  }
  
    /**
     * load annotations for VEO 
     * 
     * @param abstractPage the page to load the annotations for
     */
    private void loadAnnotationsVEO(AbstractPage abstractPage) {

      // Same loading order as loadAnnotations without the servlet. Each loader sees VEO mode and
      // reads its list from the ContentWrapper, and marks load even without annotation support.
      loadMarkAnnotations(abstractPage);
      if ( contentWrapper.hasAnnotationSupport() ) {
        System.out.println("ContentFactoryAction:loadAnnotations() we have annotation support ");
        loadRubberStampAnnotations( abstractPage );
  	    loadJournalNoteAnnotations( abstractPage );
  	    loadStickyNoteAnnotations( abstractPage );
  	    loadAttachmentAnnotations( abstractPage );
      }
      else {
        System.out.println("ContentFactoryAction:loadAnnotations() we have NO annotation support ");
        abstractPage.setAnnotationSupport( false );        
      }
    }//private void loadAnnotationsVEO(AbstractPage abstractPage)  
}//public class ContentFactoryAction extends Actions
