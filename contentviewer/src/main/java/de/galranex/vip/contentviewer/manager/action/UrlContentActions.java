/*
 * Fetches a document from a URL and hands it to the viewer as a content event. run chooses between
 * two paths inside a privileged block. With no page number it downloads the bytes, follows an HTML
 * redirect page if one comes back, checks for XML, clamps the viewer's initial, start and end page
 * parameters against the page count, and then dispatches a ContentWrapper. With a page number it
 * dispatches a container for that page with no content at all. Page numbers and text layout limits
 * come from the manager's ContentViewerParameters, and results leave this class only through
 * CVEventDispatcher under this action's applet key.
 */
package de.galranex.vip.contentviewer.manager.action;

import de.galranex.vip.contentviewer.event.CVEventDispatcher;
import de.galranex.vip.contentviewer.event.CVEventImpl;
import de.galranex.vip.contentviewer.event.ContentWrapperEvent;
import de.galranex.vip.contentviewer.gui.OptionPane;
import de.galranex.vip.contentviewer.gui.imaging.ImagingKit;
import de.galranex.vip.contentviewer.gui.imaging.ImagingKitFactory;
import de.galranex.vip.contentviewer.manager.Manager;
import de.galranex.vip.contentviewer.manager.wrapper.ContentWrapper;
import de.galranex.vip.contentviewer.util.CookieManager;
import de.galranex.vip.contentviewer.util.XmlUtil;
import de.galranex.vip.veo.container.ContentContainer;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.security.PrivilegedAction;
import java.util.Properties;

public class UrlContentActions extends Actions {

    /**
     * Source of the download; UrlResourceActions replaces it through setUrl before each load.
     */
    private URL url = null;
    /**
     * -1 marks a first load of the whole document; any other value makes run take the page path,
     * which downloads nothing.
     */
    private int pageNumber=-1;

    public UrlContentActions(Manager givenManager, URL givenUrl) {
		    super(givenManager);
		if (debugM) System.out.println("UrlContentActions::Construktor");
		this.url = givenUrl;
		this.pageNumber=-1;
    }

    /**
     * Makes run take the page path, where pageNumber becomes the current, start and end page of
     * the dispatched container.
     */
    public UrlContentActions(Manager givenManager, URL givenUrl, int pageNumber) {
		    super(givenManager);
		if (debugM) System.out.println("UrlContentActions::Construktor");
		this.url = givenUrl;
		this.pageNumber=pageNumber;
    }

    public void run() {
	    if (debugM)
		System.out.println("UrlContentActions::run");

    	// The work runs inside doPrivileged so the network and file access is checked against this
    	// code's own permissions rather than those of every caller on the stack; the returned
    	// value is ignored.
    	java.security.AccessController.doPrivileged(new PrivilegedAction() {
        	public Object run()  {        	
        		if (pageNumber==-1)
        			loadFirstTime();
        		else loadPageNumber();
        		return null;
        	}


        });
    }

    /*
     *    loads contents from given url and loads it into a
     *    byte array, which is returned.
	 *
	 *    @param URLConnection - URL connection
	 *    @return - URL content as byte array
	 */
	protected byte[] loadByteArray(URLConnection givenUrlCon)
		throws IOException {

	    // Returns null when the body is empty; an IOException while reading a body of unknown
	    // length is logged and swallowed, so the caller gets whatever data held at that point.
	    byte[] data                 = null;

        BufferedInputStream input                   = null;
		ByteArrayOutputStream output                = null;

		long startTime  = System.currentTimeMillis();


		// Opening the stream lies outside any try, so a failure to connect reaches the caller as
		// an IOException.
		input = new BufferedInputStream((givenUrlCon.getInputStream()));

		// A known Content-Length gives an exact-size array filled by readData, which throws
		// EOFException if the stream ends first; a missing or zero length (-1 or 0) falls back to
		// reading chunks until the stream ends.
		if (givenUrlCon.getContentLength() > 0) {
			data = new byte[givenUrlCon.getContentLength()];
            data = readData(input, data);
		} else {
			try {
                // This branch casts to HttpURLConnection for the status logging, so it expects an
                // HTTP connection.
                System.out.println("UrlContentAction:loadByteArray(): res message = " +
                ((HttpURLConnection)givenUrlCon).getResponseMessage());

                System.out.println("UrlContentAction:loadByteArray(): res code = " +
                ((HttpURLConnection)givenUrlCon).getResponseCode());

                System.out.println("UrlContentAction:loadByteArray(): content type = " +
                givenUrlCon.getContentType());

				long count = 0;
				output = new ByteArrayOutputStream();
				byte[] buffer = new byte[4096];
				// Chunks of up to 4096 bytes are appended to output until read returns -1 at end
				// of stream.
				int bytesRead = input.read(buffer);
				count += bytesRead;
				while (bytesRead > 0) {
					output.write(buffer, 0, bytesRead);
					bytesRead = input.read(buffer);
					count += bytesRead;
				}
				System.out.println("UrlContentAction:loadByteArray() got " + count + " bytes from URL");
				// With nothing read, data stays null and the checks below see an empty start
				// string, so null is returned.
				if (count > 0) {
					data = output.toByteArray();
					System.out.println("UrlContentAction:loadByteArray() buffer created");
				}
				else
					System.out.println("UrlContentAction:loadByteArray(): buffer is empty");

                // Only the first 100 bytes are decoded with the platform charset, which is enough
                // to test the prefixes below.
                String startStr = null;
                // get first 100 bytes to check for an error message
                if (count > 100)
                     startStr = new String(data, 0, 100);
                else startStr = (data != null) ? new String(data) : "";
                System.out.println("UrlContentAction:loadByteArray(): startString " + startStr);
                // A body starting with Error is replaced by a single space byte, and startStr is
                // reset as well, so the HTML test below cannot fire for it.
                if (startStr.startsWith("Error")) { // if data is "Error..." define as empty
                    startStr = " ";
                    data = null;
                    data = new String(" ").getBytes();
                }
                System.out.println("UrlContentAction:loadByteArray(): corrected startString is empty");
                // if data is "<html>..." then must be redirected, otherwise not impl.
                if (startStr.startsWith("<html") || startStr.startsWith("<HTML")) {
                   // An HTML body is taken as a redirect page: its text is passed on, and data
                   // becomes whatever the redirect target returns, or null if that fetch fails.
                   String redirectPageContent = new String(data);
                   data = getDataFromRedirectUrl(givenUrlCon, redirectPageContent);
                }
			}
			catch (IOException e) {
				System.out.println("UrlContentAction:loadByteArray(): err in getting data " +
				e);
				e.printStackTrace();
			}
		}

	    // Closing happens on both branches; a close failure is only logged and the data is still
	    // returned.
	    if (input != null) {
			try {
				input.close();
			    if (output != null)
			        output.close();
			} catch (IOException e) {
			    System.out.println(getClass().getName() +
								   "::loadByteArray: " +
								   "IOException caught during " +
								   "closing stream = " + e.getMessage() +
								   "]");
			}
		}

		if (debugM) {
		    long size = data.length;
			System.out.println(getClass().getName() +
							   ":: loadByteArray took =[" +
							   (System.currentTimeMillis() - startTime) +
							   "] milli sec. for a array of the length =[" +
							   size + "]");
		}

        return data;
	}

	/**
	 * Fills arr completely, advancing the offset by each read's count. For 10 bytes, a read of 6
	 * and then a read of 4 end the loop at n = 10, while a -1 before that throws EOFException. The
	 * same array is returned.
	 */
	private byte[] readData(BufferedInputStream in, byte[] arr) throws IOException {
		int count,n;
			for (n = 0; n < arr.length; n += count) {
				count =	in.read(arr, 0 + n, arr.length - n);
				if (count < 0)
					throw new EOFException();
			}
		return arr;
	}

    /**
     * Full first load: download, optional XML correction, page-range adjustment, then one
     * ContentWrapperEvent; an IOException from the download is logged and no event is sent.
     */
    private void loadFirstTime() {
	    byte[] data                 = null;
        URLConnection urlConnection = null;
		try {
	        urlConnection = url.openConnection();

	        if (debugM)
	       	System.out.println("UrlContentActions::run: start loading URL for the first time");
			data = loadByteArray(urlConnection);

			ContentContainer cc = new ContentContainer();

			//set the content data to be forwarded
			cc.setContent(data);
            // Only bodies longer than 10 bytes are checked. Their first 20 bytes, zero-padded when
            // the body is shorter, are tested for an <xml or <XML prefix, which triggers
            // XmlUtil.correctCCfromVipSoap on the container holding the data.
            if (data != null && data.length > 10) {

               byte[] initBytes = new byte[20];
               System.arraycopy(data, 0, initBytes, 0, Math.min(20, data.length));
               String startStr = new String(initBytes);

               if (startStr != null && (startStr.startsWith("<xml") ||
               		startStr.startsWith("<XML"))) {
                       XmlUtil.correctCCfromVipSoap(cc);
               }
		}
               // check if initial page is withing image count of page range
               // if no, set it accordingly
		int iInitialPage = getManager().getContentViewerParameters().getInitialPage();
		int iStartPage = getManager().getContentViewerParameters().getStartPage();
		int iEndPage = getManager().getContentViewerParameters().getEndPage();

		System.out.println("UrlContentActions:loadFirstTime() applet params: " +
		"initialPage = " + iInitialPage + ", startPage = " + iStartPage +
		", endPage = " + iEndPage);

		// Page checks run only when an initial page beyond 1 is requested. The data is parsed by
		// an ImagingKit just to count its pages, and a count of 0 or less only logs an error and
		// leaves the parameters unchanged.
		if (iInitialPage > 1) {

                    ImagingKit tempImage=ImagingKitFactory.newImagingKit();
                    DataInputStream dataInputStream = new DataInputStream(new ByteArrayInputStream(data));
                    int pageCount = tempImage.getPages(dataInputStream);
                    System.out.println("UrlContentActions:loadFirstTime() page count = " + pageCount);
                    if(pageCount>0){

                        Integer iTemp = null;
		      // Example: initial page 5 with 3 pages. Outside VEO mode an error dialog is shown,
		      // event 929 is dispatched, and loading stops without a content event. In VEO mode
		      // the initial page becomes 3 and is stored back, then the end page is raised or the
		      // start page lowered so that 3 lies inside the range.
		      if (iInitialPage > pageCount) {
		      	if (!getManager().getContentViewerParameters().isVeoMode()) {
		      	    OptionPane.showOptionPane("Error",
                                                      "Given Initial page greater than page count ",
																				 102,false);
		              System.out.println("UrlContentActions:loadFirstTime() Given Initial page greater than page count");
                                tempImage.destroy();
                                tempImage=null;
                                dataInputStream=null;
                            CVEventDispatcher.getInstance().generateAction(this.getAppletKey(), new CVEventImpl(this, 929));
				            return;
		        }else
		        	iInitialPage = pageCount;
			    iTemp = new Integer(iInitialPage);
                getManager().getContentViewerParameters().setInitialPage(iTemp.toString());
                if (iInitialPage > iEndPage) {
                	iEndPage = iInitialPage;
	            	iTemp = new Integer(iEndPage);
			getManager().getContentViewerParameters().setEndPage(iTemp.toString());
		}
                if (iInitialPage < iStartPage) {
                	iStartPage = iInitialPage;
	            	iTemp = new Integer(iStartPage);
			getManager().getContentViewerParameters().setStartPage(iTemp.toString());
                }

		} else if (iEndPage > pageCount) {
			// With the initial page within the count, only an end page past the last page is cut
			// to the count; for example, end 10 with 4 pages becomes 4.
			iEndPage = pageCount;
		    iTemp = new Integer(iEndPage);
			getManager().getContentViewerParameters().setEndPage(iTemp.toString());
		}
                    }else{
                       System.err.println("UrlContentActions::run: Image count not valid!");
                    }
                    // The temporary kit is destroyed on both the valid and the invalid count
                    // paths; the early error return above destroys it itself.
                    tempImage.destroy();
                    tempImage=null;
                    dataInputStream=null;
		}
            // All three container pages are set to the initial page, so the first event carries a
            // single page; the adjusted start and end pages are only written back to the
            // parameters.
            cc.setCurrentPage(iInitialPage);
            cc.setStartPage(iInitialPage);
            cc.setEndPage(iInitialPage);

			//When it comes to text the following audience composition rules
			//will be applied: a page has a maximum number of lines
			//and each line a maximum number of characters.
			//These parameters affect the pagination of the textcontent.

			Properties props = new Properties();

			props.put("MCPL", String.valueOf(getManager().getContentViewerParameters().getMaxCharsPerLine()));
			props.put("MLPP", String.valueOf(getManager().getContentViewerParameters().getMaxLinesPerPage()));
			cc.setContentProp(props);


			// The wrapper is tagged with command comUrl and critical-annotation flag 1 before
			// being dispatched to listeners registered under this action's applet key.
			ContentWrapper cw = new ContentWrapper(cc);
			cw.setContentCommand("comUrl");
			cw.setCanCriticallyAnnotate("1");

            CVEventDispatcher.getInstance().generateAction(this.getAppletKey(), new ContentWrapperEvent(this, cw));

		} catch (IOException e) {
			System.out.println("UrlContentActions::run: IOException caught" +
							   e.getMessage() + "]");
		}
    }

    /**
     * Page switch: nothing is downloaded, and the event carries a container with null content
     * whose current, start and end page all equal pageNumber. Any exception is caught and logged,
     * so a failure sends no event.
     */
    private void loadPageNumber() {
	byte[] data  = null;

		try {
			if (debugM)
		        System.out.println("UrlContentActions::run: start loading specific page");

			data = null;
			ContentContainer cc = new ContentContainer();
                        cc.setContent(data);
                        int iInitialPage = getManager().getContentViewerParameters().getInitialPage();
			int iStartPage = getManager().getContentViewerParameters().getStartPage();
			int iEndPage = getManager().getContentViewerParameters().getEndPage();

		        cc.setCurrentPage(pageNumber);
		        cc.setStartPage(pageNumber);
		        cc.setEndPage(pageNumber);


			Properties props = new Properties();
			props.put("MCPL", String.valueOf(getManager().getContentViewerParameters().getMaxCharsPerLine()));
			props.put("MLPP", String.valueOf(getManager().getContentViewerParameters().getMaxLinesPerPage()));
			cc.setContentProp(props);

			ContentWrapper cw = new ContentWrapper(cc);
			cw.setContentCommand("comUrl");
			cw.setCanCriticallyAnnotate("1");

			CVEventDispatcher.getInstance().generateAction(this.getAppletKey(), new ContentWrapperEvent(this, cw));

		} catch ( Exception e) {
			System.out.println("UrlContentActions::run: IOException caught" +
							   e.getMessage() + "]");
		}

	}

	/**
	 * @return Returns the url.
	 */
	public URL getUrl() {
		return url;
	}
	/**
	 * @param url The url to set.
	 */
	public void setUrl(URL url) {
		// UrlResourceActions calls this to point the action at each resource before loading it.
		this.url = url;
	}
    // returns copy of data from redirect url, where original data
    // is redirect page
    public static byte[] getDataFromRedirectUrl(URLConnection connection, String redirectPageContent) {
        // Returns null when the new connection is not HTTP, when nothing is read, or when an
        // IOException or StringIndexOutOfBoundsException is caught; callers must handle a null
        // result.
        byte[] bData = null;
        byte[] data = null;
        BufferedInputStream input                   = null;
		ByteArrayOutputStream output                = null;
	try {

                System.out.println("UrlContentActions:getDataFromRedirectUrl() redirectPageContent = " +
		redirectPageContent);

                System.out.println("UrlContentAction:getDataFromRedirectUrl() content type = " +
                connection.getContentType());

                System.out.println("UrlContentAction:getDataFromRedirectUrl() url = " +
                connection.getURL().toString());
                // getting redirect url
                String s = redirectPageContent.substring(redirectPageContent.indexOf("URL=")+4);
                // The target is the text after the first URL= up to the next double quote; for
                // example, content="0; URL=/doc?id=7" gives /doc?id=7. With no closing quote,
                // substring throws and the method returns null.
                String redirectUrl = s.substring(0, s.indexOf('"'));
                System.out.println("UrlContentAction:getDataFromRedirectUrl() redirectUrl = " +
                redirectUrl);


                // The original URL's protocol, host and port are reused for the new request; path,
                // query and file are only logged.
                URL url2 = connection.getURL();
                String host = url2.getHost();
                String path= url2.getPath();
                String query = url2.getQuery();
		String file = url2.getFile();
                int port = url2.getPort();
                System.out.println("UrlContentAction:getDataFromRedirectUrl() host = " +
                host);
                System.out.println("UrlContentAction:getDataFromRedirectUrl() port = " +
                port);
                System.out.println("UrlContentAction:getDataFromRedirectUrl() path = " +
                path);
                System.out.println("UrlContentAction:getDataFromRedirectUrl() query = " +
                query);
                System.out.println("UrlContentAction:getDataFromRedirectUrl() file = " +
                file);
                StringBuffer sBuffer = new StringBuffer(redirectUrl);
                String str=sBuffer.toString();

                    // Each &amp; entity is collapsed to & by deleting the four characters after
                    // the ampersand, so a&amp;b becomes a&b; the loop repeats until none remain.
                    while(str.indexOf("&amp;")>-1){			    	
			    	int ind=str.indexOf("&amp;");
			    	sBuffer.delete(ind+1,ind+5);
			     	str=sBuffer.toString();
                    }
                    redirectUrl = sBuffer.toString();
                    System.out.println("UrlContentAction:getDataFromRedirectUrl() corrected redirectUrl = " +
                	redirectUrl);

                   // cookie with session id
                    CookieManager cookieMan = new CookieManager();
                    // first time we need to connect, otherwise cookie is null
                    connection.connect();
                    // Cookies set by the first response are captured here so the redirect request
                    // can send them back.
                    cookieMan.storeCookies(connection);
                    System.out.println("COOKIE_MANAGER=" +cookieMan);

                    file = redirectUrl;
                    // The redirect string becomes the file part of the new URL, so it is treated
                    // as a path with query on the same host and port as the first request.
                    URL newUrl = new URL(url2.getProtocol(), host, port, file);
                    System.out.println("UrlContentAction:getDataFromRedirectUrl() new Url path = " +
		    newUrl.getPath());
                    URLConnection con = newUrl.openConnection();
                    HttpURLConnection httpCon = null;
                    // Only an HTTP connection gets the stored cookies; any other kind ends the
                    // method with null.
                    if (con instanceof HttpURLConnection) {
                        httpCon = (HttpURLConnection) con;
                    } else {
                        return bData;
                    }

                // ask cookie manager to send session id, if one is availible
       	        cookieMan.setCookies(httpCon);
                httpCon.connect();
                input = new BufferedInputStream((httpCon.getInputStream()));

                // This is the same chunked read as in loadByteArray: reads of up to 4096 bytes are
                // appended until end of stream.
                long count = 0;
				output = new ByteArrayOutputStream();
				byte[] buffer = new byte[4096];
				int bytesRead = input.read(buffer);
				count += bytesRead;
				while (bytesRead > 0) {
					output.write(buffer, 0, bytesRead);
					bytesRead = input.read(buffer);
					count += bytesRead;
				}
				System.out.println("UrlContentAction:getDataFromRedirectUrl() got " + count + " bytes from URL");
				if (count > 0) {
					data = output.toByteArray();
					System.out.println("UrlContentAction:getDataFromRedirectUrl() buffer created");
                }
				else
					System.out.println("UrlContentAction:getDataFromRedirectUrl() buffer is empty");
				String startStr = null;
				// get first 100 bytes for logging
				if (count > 100)
					startStr = new String(data, 0, 100);
				else startStr = (data != null) ? new String(data) : "";
				System.out.println("UrlContentAction:getDataFromRedirectUrl() startString " +
				startStr);

                // The fetched bytes are also written to a fixed local file; write errors there are
                // only logged.
                UrlContentActions.createFileFromBytes("c:/CoVi_URL_data.dat", data);



            } catch (IOException e) {
                e.printStackTrace();
            } catch (StringIndexOutOfBoundsException e) {
                e.printStackTrace();
            }
	return data;
    }
    /**
     * Writes bytes to filePath, replacing any existing file. A missing directory or a write
     * failure is logged and ignored, and the finally block closes the stream again if writing
     * stopped early.
     */
    private static void createFileFromBytes(String filePath,byte[] bytes) {
		FileOutputStream fos = null;
		try {
			fos = new FileOutputStream(filePath);
			fos.write(bytes);
			fos.flush();
			fos.close();
		} catch (FileNotFoundException fe) {
			System.out.println("UrlContentActions:createFileFromBytes() FILE_NOT_FOUND");
		} catch (IOException e){
			System.out.println("UrlContentActions:createFileFromBytes() IO exception");
		} finally {
			try {
				if (fos != null)
					fos.close();
			} catch (IOException e2) {
			}
		}
    }


}
