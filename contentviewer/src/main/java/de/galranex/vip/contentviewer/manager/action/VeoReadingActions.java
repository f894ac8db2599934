package de.galranex.vip.contentviewer.manager.action;

import de.galranex.vip.contentviewer.event.CVEventDispatcher;
import de.galranex.vip.contentviewer.event.ContentWrapperEvent;
import de.galranex.vip.contentviewer.event.UserMessageEvent;
import de.galranex.vip.contentviewer.localization.CoViMessage;
import de.galranex.vip.contentviewer.manager.CommunicationManager;
import de.galranex.vip.contentviewer.manager.ContentManager;
import de.galranex.vip.contentviewer.manager.Manager;
import de.galranex.vip.contentviewer.manager.cache.CacheContainer;
import de.galranex.vip.contentviewer.manager.net.VeoReader;
import de.galranex.vip.contentviewer.manager.net.VeoReaderThread;
import de.galranex.vip.contentviewer.manager.wrapper.ContentWrapper;
import de.galranex.vip.contentviewer.proxy.ProxyContent;
import de.galranex.vip.contentviewer.util.Browser;
import de.galranex.vip.contentviewer.util.IBrowserImpl;
import de.galranex.vip.veo.container.ContentContainer;

import java.applet.Applet;
import java.applet.AppletContext;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.net.URL;
import java.util.Properties;
import java.util.Vector;

public class VeoReadingActions extends Actions implements VeoReader {

    private String cmd = "";

    private String pageNumber = "";

    private int lastBackPage = 0;

    private int lastForwardPage = 0;

    private boolean stepForward = false;

    private boolean showHighlighedText = false;

    /**
     * A value of -1 is passed through to the request as the highlight index when no index is
     * given.
     */
    private int highlightIndex = -1;

    // The followed variable fields allow a caching magnement for AFP Resources.
    private byte[] header = null;

    private byte[] footer = null;

    /**
     * This is true only for the first read in initialRead. That is the one request that asks the
     * server for the AFP header and footer.
     */
    private boolean missingHeaderFooter = false;

    private String H_RESOURCE_FILE_NAME = "resource.properties";

    private String H_RESOURCE_DIR_NAME = "coviresources";

    private String H_AFP_HEADER = "H";

    private String H_AFP_FOOTER = "F";

    private String H_AFP_SEGMENT = "3";

    private String H_AFP_OVERLAY = "4";

    private String H_AFP_PARAM_NAME = "name";

    private String H_AFP_PARAM_DATE = "date";

    private String H_AFP_PARAM_TYPE = "type";

    public VeoReadingActions(String cmd, String pageNumber, Manager givenManager) {
        super(givenManager);
        this.cmd = cmd;
        this.pageNumber = pageNumber;
    }

    public VeoReadingActions(String cmd, Manager givenManager) {
        super(givenManager);
        this.cmd = cmd;
    }

    public VeoReadingActions(String cmd, String pageNumber, Manager givenManager, int highlightIndex) {
        super(givenManager);
        this.cmd = cmd;
        this.pageNumber = pageNumber;
        this.highlightIndex = highlightIndex;
    }

    /**
    * This run method controls the page read command.
    */
    public void run() {
        if (debugM) {
            System.out.println("VeoReadingActions::run");
        }

        try {
            // Any other command is only logged; the finally block still signals page ready, so a
            // caller waiting on it is never left blocked.
            if (cmd.equals("initialRead")) {
                initialRead();
            } else if (cmd.equals("readVeo") || cmd.equals("readVeoPage")) {
                if (debugM) {
                    System.out.println("VeoReadingActions::run:COM_READ_VEO / COM_READ_VEO_PAGE -- for page = [" + pageNumber + "]");
                }

                readPage();
            } else {
                System.out.println("VeoReadingActions::run:The given command is unknown = [" + cmd + "]");
            }

            if (debugM) {
                System.out.println("VeoReadingActions::run:Exiting");
            }
        } catch (Throwable e) {
            if (debugM) {
                System.out.println("VeoReadingActions::run:Throwable caught!");
                e.printStackTrace();
            }
        } finally {
            ((CommunicationManager) getManager()).setPageReady();
        }
    }

    /**
    * This function only logs the call when debugging is enabled.
    * @param     givenCC  contains the content container with Veo data.
    */
    public synchronized void processVeoData(ContentContainer givenCC) {
        if (debugM) {
            System.out.println("VeoReadingActions::processVeoData(ContentContainer)");
        }
    }

    private void initialRead() {
        ContentContainer cc = new ContentContainer();
        URL servletUrl = getManager().getContentViewerParameters().getVeoURL();
        String contentID = getManager().getContentViewerParameters().getVeoObjectId();
        int startPage = getManager().getContentViewerParameters().getStartPage();
        int initialPage = getManager().getContentViewerParameters().getInitialPage();

        cc.setContentID(contentID);
        cc.setCommand(100);
        cc.setSubVeoObjectId(String.valueOf(getManager().getContentViewerParameters().getSubVeoObjectId()));

        if (isInitialPageStartPage()) {
            cc.setStartPage(startPage);
            cc.setEndPage(startPage);
            cc.setCurrentPage(startPage);
        } else {
            cc.setStartPage(initialPage);
            cc.setEndPage(initialPage);
            cc.setCurrentPage(initialPage);
        }

        cc = readContentContainer(servletUrl, cc, getManager());

        ContentWrapper cw = new ContentWrapper(cc);

        String fileType = manager.getContentViewerParameters().getFileType();
        if (fileType.toLowerCase().indexOf("afp") != -1) {
            // This makes getDocResourceDataVector also request the header and footer resources,
            // which saveDocResourceData then stores in the header and footer fields.
            missingHeaderFooter = true;
            readInformationForAFP(cc);

            // Now insert header and footer information
            cw.setHeader(header);
            cw.setFooter(footer);
        }

        Integer iTemp = new Integer(cw.getStartPage());
        CacheContainer ccTemp = new CacheContainer(iTemp.intValue(), cc);
        ((CommunicationManager) getManager()).getCache().put(iTemp.toString(), ccTemp);
        // The first page is cached under its start page number as a string and shown before any
        // prefetching begins.
        CVEventDispatcher.getInstance().generateAction(getAppletKey(), new ContentWrapperEvent(this, cw));

        int endPage = getManager().getContentViewerParameters().getEndPage();
        if (endPage > startPage) {
            int pageToLoad = 0;
            int cacheSize = ((CommunicationManager) getManager()).getCache().getMaxSize();
            // One cache slot is already taken by the first page stored above, so prefetching fills
            // the rest. With a maximum size of 5, at most 4 more pages are loaded.
            int availCache = cacheSize - 1;
            for (int i = 0; i < availCache; i++) {
                pageToLoad = getPageToLoad(pageToLoad);
                // getPageToLoad returns 0 once no page is left in the start to end range, which
                // ends the prefetch.
                if (pageToLoad == 0) {
                    return;
                }

                Integer iCheck = new Integer(pageToLoad);
                CacheContainer ccCheck = ((CommunicationManager) getManager()).getCache().get(iCheck.toString());

                // Pages that are already cached are skipped without a server request, and that
                // loop pass still counts against availCache.
                if (ccCheck == null) {
                    ContentContainer ccCurrent = new ContentContainer();

                    ccCurrent.setContentID(contentID);
                    ccCurrent.setCommand(100);
                    ccCurrent.setStartPage(pageToLoad);
                    ccCurrent.setEndPage(pageToLoad);
                    ccCurrent.setCurrentPage(pageToLoad);
                    ccCurrent.setSubVeoObjectId(String.valueOf(getManager().getContentViewerParameters().getSubVeoObjectId()));
                    ccCurrent = readContentContainer(servletUrl, ccCurrent, getManager());
                    ContentWrapper cwCurrent = new ContentWrapper(ccCurrent);

                    fileType = manager.getContentViewerParameters().getFileType();
                    if (fileType.toLowerCase().indexOf("afp") != -1) {
                        // Header and footer are requested only during the first read. Prefetched
                        // pages ask only for segments and overlays, and their wrappers get no
                        // header or footer set.
                        missingHeaderFooter = false;
                        readInformationForAFP(ccCurrent);
                    }

                    Integer iCurrent = new Integer(cwCurrent.getStartPage());
                    CacheContainer ccCur = new CacheContainer(iCurrent.intValue(), ccCurrent);
                    // The page has already been read from the server at this point. If the cache
                    // filled up in the meantime, it is dropped and prefetching stops.
                    boolean bFull = ((CommunicationManager) getManager()).getCache().isFull();
                    if (bFull) {
                        return;
                    } else {
                        ((CommunicationManager) getManager()).getCache().put(iCurrent.toString(), ccCur);
                        CVEventDispatcher.getInstance().generateAction(getAppletKey(), new ContentWrapperEvent(this, cwCurrent));
                    }
                }
            }
        }
    }

    private void readPage() {
        // display a user message to show that we are just loading the VEO data
        if (cmd.equals("readVeo")) {
            UserMessageEvent ume = new UserMessageEvent(this, CoViMessage.getString("&M#LOAD_DATA"));
            CVEventDispatcher.getInstance().generateAction(getAppletKey(), ume);
        }

        ContentContainer cc = new ContentContainer();
        String contentID;
        URL servletUrl;
        contentID = getManager().getContentViewerParameters().getVeoObjectId();
        servletUrl = getManager().getContentViewerParameters().getVeoURL();

        cc.setContentID(contentID);
        cc.setCommand(100);
        // A pageNumber that is empty or not numeric throws here. run catches it, so no page event
        // is sent.
        Integer iTemp = new Integer(pageNumber);
        int page = iTemp.intValue();
        cc.setStartPage(page);
        cc.setEndPage(page);
        cc.setCurrentPage(page);
        cc.setSubVeoObjectId(String.valueOf(getManager().getContentViewerParameters().getSubVeoObjectId()));
        cc.setHitHighlightListRequested(showHighlighedText);
        cc.setHighlightHitForIndex(highlightIndex);

        String fileType = manager.getContentViewerParameters().getFileType();
        int appletStartPage = manager.getContentViewerParameters().getStartPage();
        String contentFileType = manager.getContentViewerParameters().getContentFileType();

        System.out.println("VeoReadingAction:readPage() page = " + page + ", appletStartPage = " + appletStartPage);
        // The filter bit is only requested for PDF content whose content file type is set and is
        // not RPT, and only for pages after the applet's start page.
        if ((fileType.equalsIgnoreCase("pdf")) && (contentFileType != null) && (!contentFileType.equalsIgnoreCase("RPT")) && (page > appletStartPage)) {
            // set the lowest request filter bit if it is not set yet
            int requestFilter = cc.getRequestFilter();
            // Adding 1 only while the lowest bit is clear is the same as setting that bit. For
            // example, 4 becomes 5, while 5 stays 5.
            if ((requestFilter & 1) != 1) {
                System.out.println("VeoReadingAction:readPage() old requestFilter = " + requestFilter);
                requestFilter = requestFilter + 1;
                cc.setRequestFilter(requestFilter);
            }
            System.out.println("VeoReadingAction:readPage() requestFilter = " + cc.getRequestFilter());
        }
        cc = readContentContainer(servletUrl, cc, getManager());

        ContentWrapper cw = new ContentWrapper(cc);
        if (fileType.toLowerCase().indexOf("afp") != -1) {
            // Fetch missing AFP resources and store them on disk
            missingHeaderFooter = false;
            readInformationForAFP(cc);

            // Now insert header and footer information
            cw.setHeader(header);
            cw.setFooter(footer);
        }

        if (cmd.equals("readVeo")) { // we want to have caching of this page
            if (debugM) {
                System.out.println(
                    "VeoReadingActions::readPage: The page = ["
                    + page
                    + "]  will be loaded and cached.");
            }

            CacheContainer ccTemp = new CacheContainer(page, cc);
            ((CommunicationManager) getManager()).getCache().put(pageNumber, ccTemp);
            CVEventDispatcher.getInstance().generateAction(getAppletKey(), new ContentWrapperEvent(this, cw));
        } else if (cmd.equals("readVeoPage")) { // we does not want
            // to have
            // caching of this
            // page!
            if (debugM) {
                System.out.println(
                    "VeoReadingActions::readPage: The page = ["
                    + page
                    + "]  will be only loaded and not cached!");
            }

            // A page read with readVeoPage is delivered with event code 910 and is never put into
            // the cache.
            CVEventDispatcher.getInstance().generateAction(getAppletKey(), new ContentWrapperEvent(this, cw, 910));
        }
    }

    /**
    * This function reads the ContentContainer and check the timeout
    * @param     servletUrl  URL pointer to the servlet whereby is the VEO document
    * stored
    * @param     cc the request content container
    * @param     manager  manager of reference
    * @result    content container for VEO Document, with its content read via
    * the proxy if one is configured
    */
    public static synchronized ContentContainer readContentContainer(URL servletUrl, ContentContainer cc, Manager manager) {
        System.out.println("\nVeoReadingActions::readContentContainer() command = " + cc.getCommand());

        VeoReaderThread vrt = new VeoReaderThread(servletUrl, cc);

        vrt.setPriority(Thread.MIN_PRIORITY);
        vrt.start();

        if (debugM) {
            System.out.println("VeoReadingActions::readContentContainer() command = " + cc.getCommand() + " getCC, t1 = " + System.currentTimeMillis());
        }

        ContentContainer ccRet = vrt.getContentContainer();
        if (debugM) {
            System.out.println("VeoReadingActions::readContentContainer() command = " + cc.getCommand() + " getCC, t2 = " + System.currentTimeMillis());
        }

        // After a timeout, the applet reload is requested, but the method keeps going and still
        // returns ccRet to the caller.
        if (vrt.isTimedOut()) {
            // timeout! reload the applet
            performAppletReload(manager);
            System.out.println("VeoReadingActions::readContentContainer() timeout, will reload applet");
        }

        vrt = null;

        // Only command 100 page reads fetch their content through the proxy. Resource requests
        // with command 1200 use the servlet result directly.
        if (cc.getCommand() == 100) { // if we are reading a file via proxy
            String proxyHost = manager.getContentViewerParameters().getProxyHost();
            int proxyPort = manager.getContentViewerParameters().getProxyPort();
            System.out.println("VeoReadingActions::readContentContainer: proxyHost = " + proxyHost + ", proxyPort = " + proxyPort + "\n");
            // The proxy is used only when the host is non-empty and the port is positive.
            // Otherwise ccRet is returned as the servlet delivered it.
            if ((proxyHost != null) && (!proxyHost.equals("")) && (proxyPort > 0)) {
                // read file via CoVi Proxy!!!
                ProxyContent proxyContent = new ProxyContent(proxyHost, proxyPort);
                proxyContent.connect();

                Properties prop = ccRet.getContentProp();
                // Any contentType other than "0", including a missing one, is sent as type 1.
                short shortContentType = 1; // default content type if it is not set
                String contentType = prop.getProperty("contentType");
                if (contentType != null) {
                    if (contentType.equals("0")) {
                        shortContentType = 0;
                    }
                }

                String CObjId = prop.getProperty("CObjId");
                int startPage = ccRet.getStartPage();
                int endPage = ccRet.getEndPage();
                int bufferSize = 50000;

                System.out.println("VeoReadingActions::readContentContainer: CObjId = " + CObjId + ", contentType = " + shortContentType);
                System.out.println("VeoReadingActions::readContentContainer: start page = " + startPage + ", end page = " + endPage + ", bufferSize = " + bufferSize);
                proxyContent.sendContentRequest(shortContentType, CObjId, startPage, endPage, bufferSize);

                // The loop polls every 100 ms up to 600 times, which gives the proxy about 60
                // seconds.
                int PROXY_REQUEST_TIMEOUT = 600;
                int pcount = 0;
                while (pcount < PROXY_REQUEST_TIMEOUT) {
                    try {
                        Thread.sleep(100);
                        if (proxyContent.isSuccess()) {
                            // Success is checked before the error code, so a finished transfer
                            // wins even if an error is also set.
                            break;
                        } else {
                            pcount++;
                            if (proxyContent.getError() != 0) {
                                // we have got an error => break immediatelly
                                break;
                            }
                        }
                    } catch (InterruptedException e) {
                    }
                }

                // pcount reaches the limit only when the loop ran out without success or error,
                // because an error exits the loop before the limit.
                if (pcount >= PROXY_REQUEST_TIMEOUT) {
                    System.out.println("VeoReadingActions::readContentContainer: PROXY TIMEOUT");
                    UserMessageEvent ume = new UserMessageEvent(proxyContent, CoViMessage.getString("&M#PROXY_TIMEOUT"));
                    CVEventDispatcher.getInstance().generateAction(manager.getAppletKey(), ume);
                    // On a proxy timeout or error, ccRet keeps the content the servlet returned;
                    // only a successful proxy read replaces it.
                    return ccRet; // return the original ContentContainer
                } else {
                    // check error code!!!
                    if (proxyContent.getError() != 0) {
                        System.out.println("VeoReadingActions::readContentContainer: PROXY Error = " + proxyContent.getError());
                        UserMessageEvent ume = new UserMessageEvent(proxyContent, CoViMessage.getString("&M#PROXY_ERROR"));
                        CVEventDispatcher.getInstance().generateAction(manager.getAppletKey(), ume);
                        return ccRet; // return the original ContentContainer
                    }

                    // The proxy result overwrites the content of the servlet answer, while the
                    // page numbers and properties stay as the servlet sent them.
                    ccRet.setContent(proxyContent.getContent()); // set the content to the ContentContainer
                    proxyContent = null;
                }
            }
        }

        return ccRet;
    }

    /**
    * This function calculate the next page number to load.
    * @param     lastLoadedPage the last loaded page number.
    */
    private int getPageToLoad(int lastLoadedPage) {
        int iReturn = 0;

        int startPage = getManager().getContentViewerParameters().getStartPage();
        int endPage = getManager().getContentViewerParameters().getEndPage();
        int initialPage = getManager().getContentViewerParameters().getInitialPage();

        // If the document opens at its start page, pages go forward. With start 1 and end 4, the
        // order is 2, 3, 4, then 0.
        if (isInitialPageStartPage()) { // call to start

            if (lastLoadedPage == 0) {
                startPage++;
                iReturn = startPage;
            } else {
                lastLoadedPage++;
                iReturn = lastLoadedPage;
                if (iReturn > endPage) {
                    iReturn = 0;
                }
            }

        } else if (isInitialPageEndPage()) { // call to End

            if (lastLoadedPage == 0) {
                endPage--;
                iReturn = endPage;
            } else {
                lastLoadedPage--;
                iReturn = lastLoadedPage;
                if (iReturn < startPage) {
                    iReturn = 0;
                }
            }

        } else { // Call to intermediate

            // lastForwardPage, lastBackPage and stepForward keep their values between calls, so
            // one instance should drive a single prefetch sequence.
            if (lastLoadedPage == 0) {
                initialPage++;
                lastForwardPage = initialPage;
                iReturn = lastForwardPage;
                stepForward = true;
            } else {
                if (stepForward) { // last step went forward

                    // A lastBackPage of 0 marks that the backward side has not started yet.
                    // initialPage is re-read on each call, so this step moves to the page just
                    // before the initial page.
                    if (lastBackPage == 0) {
                        initialPage--;
                        lastBackPage = initialPage;
                        iReturn = lastBackPage;
                        stepForward = false;
                    } else {
                        lastBackPage--;
                        if (lastBackPage < startPage) {
                            lastForwardPage++;
                            if (lastForwardPage > endPage) {
                                iReturn = 0;
                            } else {
                                iReturn = lastForwardPage;
                            }
                        } else {
                            iReturn = lastBackPage;
                            stepForward = false;
                        }
                    }

                } else { // last step went backward

                    lastForwardPage++;
                    if (lastForwardPage > endPage) {
                        lastBackPage--;
                        if (lastBackPage < startPage) {
                            iReturn = 0;
                        } else {
                            iReturn = lastBackPage;
                        }
                    } else {
                        iReturn = lastForwardPage;
                        stepForward = true;
                    }

                }
            }

        }

        if (debugM) {
            System.out.println("VeoReadingActions::getPageToLoad: nect page to load = [" + iReturn + "]");
        }

        return iReturn;
    }

    /**
    * This function checks if the initial page is the start page.
    */
    private boolean isInitialPageStartPage() {
        boolean bReturn = false;

        int startPage = getManager().getContentViewerParameters().getStartPage();
        int initialPage = getManager().getContentViewerParameters().getInitialPage();

        if (initialPage == startPage) {
            bReturn = true;
        }

        return bReturn;
    }

    /**
    * This function checks if the initial page is the end page.
    */
    private boolean isInitialPageEndPage() {
        boolean bReturn = false;

        int endPage = getManager().getContentViewerParameters().getEndPage();
        int initialPage = getManager().getContentViewerParameters().getInitialPage();

        if (initialPage == endPage) {
            bReturn = true;
        }

        return bReturn;
    }

    /**
    * This function reloads the applet page, either from the RELOAD_URL parameter
    * or from the document base, thereby a possible cached applet will be forced to restart
    * @param     manager the manager of reference
    */
    public static void performAppletReload(Manager manager) {
        try {
            Applet app = null;
            try {
                app = ((CommunicationManager) manager).getApplet();
            } catch (ClassCastException cce) {
                // we have a contentManager instead of CommunicationManager
                app = ((ContentManager) manager).getApplet();
            }

            URL docURL = app.getDocumentBase(); // possible additional content with params!

            String reloadString = (app.getParameter("RELOAD_URL") != null) ? app.getParameter("RELOAD_URL").toString() : "";
            // use the reload URL instead of the document base if one is given
            if (!reloadString.equals("")) {
                docURL = new URL(reloadString);
            }

            AppletContext appContext = app.getAppletContext();
            // The new document replaces the current page in the same frame, and only after that is
            // the applet stopped.
            appContext.showDocument(docURL, "_self");

            app.stop();
        } catch (Exception e) {
            // we do nothing here!!!
        }
    }

    /**
    * This function returns a vector with page resources if not found in cache.
    * @param inCC the veo content container
    * @param browser the proxy to avoid applet sandbox security
    * @param resourceProperties the cached resource properties
    * @param tmpDir the preset cache directory
    * @result vector with the property entries of the page resources to fetch
    */
    private Vector getPageResourceDataVector(
        ContentContainer inCC,
        IBrowserImpl browser,
        Properties resourceProperties,
        String tmpDir) {

        Vector vec = inCC.getPageResourceList();
        Vector newPageVector = new Vector();

        if (vec != null) {
            int length = vec.size();
            int i = 0;

            Properties prop = null;
            String tmpType = "";
            String tmpName = "";
            String tmpDate = "";
            String tmpFileName = "";

            for (i = 0; i < length; i++) {
                prop = (Properties) vec.elementAt(i);

                if (debugM) {
                    System.out.println("Page resources [" + i + "] = " + prop);
                }

                tmpType = prop.getProperty(H_AFP_PARAM_TYPE);
                tmpName = prop.getProperty(H_AFP_PARAM_NAME);
                tmpDate = prop.getProperty(H_AFP_PARAM_DATE);

                // If this is the header or footer resource then skip this item
                if (tmpType.equals(H_AFP_HEADER) || tmpType.equals(H_AFP_FOOTER)) {
                    continue;
                }

                // If it is a segment or an overlay then
                // it may be not necessary to refetch this object
                if (tmpType.equals(H_AFP_SEGMENT) || tmpType.equals(H_AFP_OVERLAY)) {
                    tmpFileName = tmpDir + File.separator + tmpName;

                    // If the properties file has no date for this name, the date is an empty
                    // string, which forces a refetch whenever the server sends a date.
                    String date = (resourceProperties.getProperty(tmpName) != null) ? resourceProperties.getProperty(tmpName).toString() : "";

                    // Check to see whether the file already exists and the
                    // date matches...
                    if (!browser.fileExists(tmpFileName) || !date.equals(tmpDate)) {
                        newPageVector.addElement(prop);
                    }
                }
            }
        }

        return newPageVector;
    }

    /**
    * This function returns a vector with doc resources if not found in cache.
    * @param inCC the veo content container
    * @param browser the proxy to avoid applet sandbox security
    * @param resourceProperties the cached resource properties
    * @param tmpDir the preset cache directory
    * @result vector with the property entries of the doc resources to fetch
    */
    private Vector getDocResourceDataVector(
        ContentContainer inCC,
        IBrowserImpl browser,
        Properties resourceProperties,
        String tmpDir) {

        Vector vec = inCC.getDocResourceList();
        Vector newDocVector = new Vector();

        if (vec != null) {
            int length = vec.size();
            int i = 0;

            Properties prop = null;
            String tmpType = "";
            String tmpName = "";
            String tmpDate = "";
            String tmpFileName = "";

            for (i = 0; i < length; i++) {
                prop = (Properties) vec.elementAt(i);

                if (debugM) {
                    System.out.println("Doc resources [" + i + "] = " + prop);
                }

                tmpType = prop.getProperty(H_AFP_PARAM_TYPE);
                tmpName = prop.getProperty(H_AFP_PARAM_NAME);
                tmpDate = prop.getProperty(H_AFP_PARAM_DATE);

                // Header and footer are requested only while missingHeaderFooter is set; otherwise
                // they fall through and, since they are neither segment nor overlay, are ignored.
                if (tmpType.equals(H_AFP_HEADER) && missingHeaderFooter) {
                    newDocVector.addElement(prop);
                } else if (tmpType.equals(H_AFP_FOOTER) && missingHeaderFooter) {
                    newDocVector.addElement(prop);

                    // If it is a segment or an overlay then it may be
                    // not necessary to refetch this object
                } else if (tmpType.equals(H_AFP_SEGMENT) || tmpType.equals(H_AFP_OVERLAY)) {
                    tmpFileName = tmpDir + File.separator + tmpName;

                    String date = (resourceProperties.getProperty(tmpName) != null) ? resourceProperties.getProperty(tmpName).toString() : "";

                    // Check to see whether the file already exists and the
                    // date matches...
                    if (!browser.fileExists(tmpFileName) || !date.equals(tmpDate)) {
                        newDocVector.addElement(prop);
                        // Unlike the page variant, this records the new date before the data is
                        // fetched. The same properties object is then passed on to the page check
                        // and the save methods.
                        resourceProperties.put(tmpName, tmpDate);
                    }
                }
            }
        }

        return newDocVector;
    }

    /**
    * This function stored all resources in a cache directory.
    * @param inCC the veo content container
    * @param browser the proxy to avoid applet sandbox security
    * @param resourceProperties the cached resource properties
    * @param tmpDir the preset cache directory
    * @result the property vector to be stored on disk
    */
    private Properties savePageResourceData(
        ContentContainer inCC,
        IBrowserImpl browser,
        Properties resourceProperties,
        String tmpDir) {
        Vector vec = inCC.getPageResourceList();
        Vector newDataVector = inCC.getPageResourceDataList();

        if (vec != null) {
            int length = vec.size();
            int i = 0;

            Properties prop = null;
            String tmpType = "";
            String tmpName = "";
            String tmpDate = "";
            String tmpFileName = "";

            byte[] tmpBytes = null;

            for (i = 0; i < length; i++) {
                prop = (Properties) vec.elementAt(i);
                // The data list is read by the same index as the resource list, so both lists must
                // be in the same order and of the same length.
                tmpBytes = (byte[]) newDataVector.elementAt(i);

                tmpType = prop.getProperty(H_AFP_PARAM_TYPE);
                tmpName = prop.getProperty(H_AFP_PARAM_NAME);
                tmpDate = prop.getProperty(H_AFP_PARAM_DATE);

                // If this is the header or footer resource then skip this item
                if (tmpType.equals(H_AFP_HEADER) || tmpType.equals(H_AFP_FOOTER)) { 
                    continue;
                }

                // Only plain file names are stored inside the cache directory
                if (!isPlainFileName(tmpName)) {
                    continue;
                }

                tmpFileName = tmpDir + File.separator + tmpName;
                resourceProperties.put(tmpName, tmpDate);

                try {
                    if (debugM) {
                        System.out.println("Before writing file bytes = " + tmpBytes.length);
                    }

                    File f3 = browser.createFile(tmpFileName);
                    synchronized (f3) {
                        FileOutputStream fo = new FileOutputStream(f3);
                        fo.write(tmpBytes);
                        fo.flush();
                        fo.close();
                    }
                    f3 = null;

                    if (debugM) {
                        System.out.println("After writing file bytes = " + tmpBytes.length);
                    }
                } catch (Exception e) {
                    e.printStackTrace(System.out);
                }
            }
        }

        return resourceProperties;
    }

    /**
    * This function stored all resources in a cache directory.
    * @param inCC the veo content container
    * @param browser the proxy to avoid applet sandbox security
    * @param resourceProperties the cached resource properties
    * @param tmpDir the preset cache directory
    * @result the property vector to be stored on disk
    */
    private Properties saveDocResourceData(
        ContentContainer inCC,
        IBrowserImpl browser,
        Properties resourceProperties,
        String tmpDir) {
        Vector vec = inCC.getDocResourceList();
        Vector newDataVector = inCC.getDocResourceDataList();

        if (vec != null) {
            // The loop length comes from the data list, and the resource list is indexed in step
            // with it. It must therefore have at least as many entries.
            int length = newDataVector.size();
            int i = 0;

            Properties prop = null;
            String tmpType = "";
            String tmpName = "";
            String tmpDate = "";
            String tmpFileName = "";

            byte[] tmpBytes = null;

            for (i = 0; i < length; i++) {
                prop = (Properties) vec.elementAt(i);
                tmpBytes = (byte[]) newDataVector.elementAt(i);

                tmpType = prop.getProperty(H_AFP_PARAM_TYPE);
                tmpName = prop.getProperty(H_AFP_PARAM_NAME);
                tmpDate = prop.getProperty(H_AFP_PARAM_DATE);

                // Header and footer are kept in memory only and are not written to the cache
                // directory or the properties file.
                if (tmpType.equals(H_AFP_HEADER)) {
                    header = tmpBytes;
                } else if (tmpType.equals(H_AFP_FOOTER)) {
                    footer = tmpBytes;
                } else if (isPlainFileName(tmpName)) {
                    tmpFileName = tmpDir + File.separator + tmpName;
                    resourceProperties.put(tmpName, tmpDate);

                    try {
                        File f2 = browser.createFile(tmpFileName);
                        synchronized (f2) {
                            FileOutputStream fo = new FileOutputStream(f2);
                            fo.write(tmpBytes);
                            fo.flush();
                            fo.close();
                            f2 = null;
                        }
                    } catch (Exception e) {
                        e.printStackTrace(System.out);
                    }
                }
            }
        }

        return resourceProperties;
    }

    /**
    * This function checks that a resource name denotes a file directly
    * inside the cache directory.
    * @param name the resource name
    * @result true if the name contains no path elements
    */
    private boolean isPlainFileName(String name) {
        return name != null
            && name.length() > 0
            && name.indexOf('/') < 0
            && name.indexOf('\\') < 0
            && name.indexOf(File.separatorChar) < 0
            && !name.equals(".")
            && !name.equals("..");
    }

    /**
    * This function stored all doc and page resources in a cache directory.
    * @param inCC the veo content container
    * @param browser the proxy to avoid applet sandbox security
    * @param resourceProperties the cached resource properties
    * @param tmpDir the preset cache directory
    */
    private void saveResourceData(ContentContainer inCC, IBrowserImpl browser, Properties resourceProperties, String tmpDir) {
        // Document resources are saved before page resources, and the properties file is written
        // last. That way it records the dates of the files written in this call.
        Properties newProps = saveDocResourceData(inCC, browser, resourceProperties, tmpDir);

        newProps = savePageResourceData(inCC, browser, newProps, tmpDir);

        String resourceFileName = tmpDir + File.separator + H_RESOURCE_FILE_NAME;

        try {
            File f1 = browser.createFile(resourceFileName);
            synchronized (f1) {
                FileOutputStream fo = new FileOutputStream(f1);
                // Each save replaces the whole properties file with the merged set of old and new
                // entries.
                newProps.save(fo, "");
                fo.flush();
                fo.close();
                f1 = null;
            }
        } catch (Exception e) {
            e.printStackTrace(System.out);
        }
    }

    /**
    * This function checks doc/page resources and read them from the server if
    * needed.
    * @param inCC the veo content container
    */
    public void readInformationForAFP(ContentContainer inCC) {
        if (debugM) {
            System.out.println("VeoReadingActions:: readInformationForAFP(ContentContainer inCC)");
        }

        ContentContainer secondCC = null;
        try {
            IBrowserImpl browser = Browser.getBrowser();
            String userHome = browser.getProperty("user.home");

            String tmpDir = userHome + File.separator + H_RESOURCE_DIR_NAME;

            // Create the directory to store all the information
            browser.createDirectory(tmpDir);

            String resourceFileName = tmpDir + File.separator + H_RESOURCE_FILE_NAME;

            Properties resourceProperties = new Properties();

            // Without an existing properties file, every segment and overlay counts as missing and
            // is fetched.
            if (browser.fileExists(resourceFileName)) {
                ByteArrayInputStream bin = new ByteArrayInputStream(browser.getFileBytes(resourceFileName));

                resourceProperties.load(bin);
            }

            Vector docVec = getDocResourceDataVector(inCC, browser, resourceProperties, tmpDir);
            Vector pageVec = getPageResourceDataVector(inCC, browser, resourceProperties, tmpDir);

            if (docVec.size() > 0 || pageVec.size() > 0) {
                // The lists in inCC are replaced with only the missing entries, so the server
                // sends data just for those. inCC is then reused as the request with command 1200.
                inCC.setPageResourceList(pageVec);
                inCC.setDocResourceList(docVec);

                URL servletUrl = getManager().getContentViewerParameters().getVeoURL();
                String contentID = getManager().getContentViewerParameters().getVeoObjectId();

                inCC.setContentID(contentID);
                inCC.setCommand(1200);
                inCC.setSubVeoObjectId(String.valueOf(getManager().getContentViewerParameters().getSubVeoObjectId()));

                secondCC = readContentContainer(servletUrl, inCC, getManager());

                // secondCC carries the fetched bytes in its data lists, matched by index to the
                // filtered resource lists.
                saveResourceData(secondCC, browser, resourceProperties, tmpDir);
            }
        } catch (Exception e) {
            e.printStackTrace(System.out);
        }
    }
}
