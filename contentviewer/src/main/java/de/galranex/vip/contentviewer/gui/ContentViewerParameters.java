package de.galranex.vip.contentviewer.gui;

import de.galranex.vip.contentviewer.proxy.ProxyIp;
import de.galranex.vip.contentviewer.util.Convert;

import java.applet.Applet;
import java.awt.Color;
import java.net.InetAddress;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.StringTokenizer;

/**
 * Container class to manage the applet parameters like URL and page ranges.
 */
public class ContentViewerParameters {

	/**
	 * The constant for an IMAGE content type.
	 */
	public static final int IMAGE = 1;

	/**
	 * The constant for a TEXT content type.
	 */
	public static final int TEXT = 2;

	/**
	 * The variable to store the applet parameter URL.
	 */
	private URL url = null;

	/**
	 * The variable to store the applet parameter VEO_URL.
	 */
	private URL m_veoURL = null;
	
	/**
	 * The variable to store the applet parameter MIME_URL.
	 */
	private URL m_mimeURL = null;

	/**
	 * The variable to store the applet parameter MAIL_URL.
	 */
	private URL m_mailServletURL = null;
	
	/**
	 * The variable to store the applet parameter MAIL_STATUS.
	 */
	private String m_mailStatus = null;
	
	/**
	 * The variable to store the applet parameter VEO_OBJECT_ID.
	 */
	private String m_veoObjectId = null;
	
	/**
	 * The variable to store the applet parameter CONTENT_TYPE.
	 */
	private int contentType = 0;

	/**
	 * The variable to store the applet parameter START_PAGE.
	 */
	private int startPage = 1;

	/**
	 * The variable to store the applet parameter END_PAGE.
	 */
	private int endPage = 0;

	/**
	 * The variable to store the applet parameter INITIAL_PAGE.
	 */
	private int initialPage = 1;

	/**
	 * The variable to store the cache size parameter CACHE_SIZE.
	 */
	private int cacheSize = 0;

	/**
	 * The variable to store the maximum number of characters per line for the text viewer.
	 */
	private int maxCharsPerLine = 80;

	/**
	 * The variable to store the maximum number of lines per page for the text viewer.
	 */
	private int maxLinesPerPage = 60;

	/**
	 * The top margin for the overlay.
	 */
	private double overlayTopMargin = 0.0;

	/**
	 * The right margin for the overlay.
	 */
	private double overlayRightMargin = 0.0;

	/**
	 * The bottom surrounding for the overlay.
	 */
	private double overlayBottomMargin = 0.0;

	/**
	 * The left surrounding for the overlay.
	 */
	private double overlayLeftMargin = 0.0;

	/**
	 * The variable to store the choice for showing or not the green bar.
	 */
	private boolean m_useGreenBar = true;

	/**
	 * The variable to store the color for the green bar.
	 */
	private Color m_gbColor = new Color(175, 255, 175);

	/**
	 * This flag is set to false if the applet could not find all information to run at all.
	 */
	private boolean m_startApplet = true;

	/**
	 * This flag is set to true if the applet parameters must be adjusted.
	 */
	private boolean m_adjustApplet = false;

	/**
	 * The variable is only used for debugging purposes. The string starts and ends with a space and the caller should
	 * check the resulting string before using.
	 */
	private String tempM = "";

	private String fileType  ="PDF";

	/**
	 * The help URL.
	 */
	private URL helpURL = null;
	/** Annotation support flag */

	private boolean annotationSupport = true;
	/** some variables for the VEO mode */

	private String subVeoObjectKey = "";

	private String logURL = "";

	private String generatedUrl = "";

	private URL contentUrl = null;
	/**
	 * The variable to store the applet parameter RESOURCE_URL.
	 */
	private String resourceUrl = null;

	/**
	 * The variable to store the applet parameter RESOURCE_LIST_URL.
	 */
	private URL resourceListURL = null;
	
	/**
	 * The variable to store the applet parameter FORMAT.
	 */
	private String formatType = "0";
	
	/**
	 * Flag to enable or disable the page cache.
	 */
	private boolean enableCache = true;

	/**
	 * Font file name for reports.
	 */
	private String fontNameReport = "";

	/** 
	 * The applet instance.
	 */
	private Applet applet = null;

	/**
	 * Document id from the applet parameter DOCID.
	 */
	private String docId = "";

	/**
	 * Document id used for annotations, derived from the content URL if not set.
	 */
	private String documentId = "";
	
	/**
	 * Annotation servlet url.
	 */
	private String sAnnotationServletUrl = null;

    /**
     * Content URL String
     */
	private String sContentUrl = null;
	
	/**
	 * Can Annotate or not , default is true.
	 */
	private boolean canAnnotate = true;
	/**
	 * User name info passed from applet.
	 */
	private String userName = "";
	
	/**
	 * Can Email or not, default is false.
	 */
	private boolean canEmail = false;
	
	/**
	 * DPI for PDF render, default is 300.
	 */
	private int iPdfRenderDpi = 300;
	
	/**
	 * PDF render bits number, default is 1 for b/w.
	 */
	private int iPdfRenderBits = 1;

	/**
	 * The needed constructor. All values are set by the setter-methods.
	 */
	public ContentViewerParameters() {
	}

	/**
	 * This constructor can only used by the applet variante.
	 *
	 * @param applet The applet instance
	 */
	public ContentViewerParameters(Applet applet) {
		// Keeps the applet so callers can get it back later; every value below is read from it
		// once, here, and never read again.
		this.applet = applet;

		String s = null;
		
		// Each upper-case parameter name wins, and the lower-case spelling is tried only when the
		// upper-case one is absent. A parameter that is present but empty still reaches its
		// setter, which then ignores it.
		s = applet.getParameter("DOCID");
		if (s == null) {
           	s = applet.getParameter("docId");
           	if (s != null) {
           		setDocId(s);
           	}
        }
        else {
        	setDocId(s);
        }
        
		s = applet.getParameter("URL");
		if (s == null) {
			// Insure that a lower case is however supported.
			s = applet.getParameter("url");
			if (s != null) {
				setURL(s);
			}
		}
		else {
			setURL(s);
		}

		s = applet.getParameter("VEO_URL");
		if (s == null) {
			// Insure that a lower case is however supported.
			s = applet.getParameter("veo_url");
			if (s != null) {
				setVeoURL(s);
			}
		}
		else {
			setVeoURL(s);
		}

		s = applet.getParameter("MIME_URL");
		if (s == null) {
			// Insure that a lower case is however supported.
			s = applet.getParameter("mime_url");
			if (s != null) {
				setMimeURL(s);
			}
		}
		else {
			setMimeURL(s);
		}

		s = applet.getParameter("MAIL_URL");
		if (s == null) {
			// Insure that a lower case is however supported.
			s = applet.getParameter("mail_url");
			if (s != null) {
				setMailServletUrl(s);
			}
		}
		else {
			setMailServletUrl(s);
		}

		// Annotation URL
		s = applet.getParameter("ANNOTATION_URL");
		if (s == null) {
			// Insure that a lower case is however supported.
			s = applet.getParameter("annotation_url");
			if (s != null) {
				setAnnotationServletUrl(s);
			}
		}
		else {
			setAnnotationServletUrl(s);
		}
		
		s = applet.getParameter("MAIL_STATUS");
		if (s == null) {
			// Insure that a lower case is however supported.
			s = applet.getParameter("mail_status");
			if (s != null) {
				setMailStatus(s);
			}
		}
		else {
			setMailStatus(s);
		}
	
		s = applet.getParameter("VEO_OBJECT_ID");
		if (s == null) {
			// Insure that a lower case is however supported.
			s = applet.getParameter("veo_object_id");
			if (s != null) {
				setVeoObjectId(s);
			}
		}
		else {
			setVeoObjectId(s);
		}
	
		s = applet.getParameter("CONTENT_TYPE");
		if (s == null) {
			// Insure that a lower case is however supported.
			s = applet.getParameter("content_type");
			if (s != null) {
				setContentType(s);
			}
		}
		else {
			setContentType(s);
		}

		s = applet.getParameter("START_PAGE");
		if (s == null) {
			// Insure that a lower case is however supported.
			s = applet.getParameter("start_page");
			if (s != null) {
				setStartPage(s);
			}
		}
		else {
			setStartPage(s);
		}

		s = applet.getParameter("END_PAGE");
		if (s == null) {
			// Insure that a lower case is however supported.
			s = applet.getParameter("end_page");
			if (s != null) {
				setEndPage(s);
			}
		}
		else {
			setEndPage(s);
		}

		s = applet.getParameter("INITIAL_PAGE");
		if (s == null) {
			// Insure that a lower case is however supported.
			s = applet.getParameter("initial_page");
			if (s != null) {
				setInitialPage(s);
			}
		}
		else {
			setInitialPage(s);
		}

		s = applet.getParameter("CACHE_SIZE");
		if (s == null) {
			// Insure that a lower case is however supported.
			s = applet.getParameter("cache_size");
			if (s != null) {
				setCacheSize(s);
			}
		}
		else {
			setCacheSize(s);
		}

		s = applet.getParameter("MAX_CHARS_PER_LINE");
		if (s == null) {
			// Insure that a lower case is however supported.
			s = applet.getParameter("max_chars_per_line");
			if (s != null) {
				setMaxCharsPerLine(s);
			}
		}
		else {
			setMaxCharsPerLine(s);
		}

		s = applet.getParameter("MAX_LINES_PER_PAGE");
		if (s == null) {
			// Insure that a lower case is however supported.
			s = applet.getParameter("max_lines_per_page");
			if (s != null) {
				setMaxLinesPerPage(s);
			}
		}
		else {
			setMaxLinesPerPage(s);
		}

		s = applet.getParameter("VEO_OL_TOP_MARGIN");
		if (s == null) {
			// Insure that a lower case is however supported.
			s = applet.getParameter("veo_ol_top_margin");
			if (s != null) {
				setOverlayTopMargin(s);
			}
		}
		else {
			setOverlayTopMargin(s);
		}

		s = applet.getParameter("VEO_OL_RIGHT_MARGIN");
		if (s == null) {
			// Insure that a lower case is however supported.
			s = applet.getParameter("veo_ol_right_margin");
			if (s != null) {
				setOverlayRightMargin(s);
			}
		}
		else {
			setOverlayRightMargin(s);
		}

		s = applet.getParameter("VEO_OL_BOTTOM_MARGIN");
		if (s == null) {
			// Insure that a lower case is however supported.
			s = applet.getParameter("veo_ol_bottom_margin");
			if (s != null) {
				setOverlayBottomMargin(s);
			}
		}
		else {
			setOverlayBottomMargin(s);
		}

		s = applet.getParameter("VEO_OL_LEFT_MARGIN");
		if (s == null) {
			// Insure that a lower case is however supported.
			s = applet.getParameter("veo_ol_left_margin");
			if (s != null) {
				setOverlayLeftMargin(s);
			}
		}
		else {
			setOverlayLeftMargin(s);
		}

		s = applet.getParameter("USE_GREEN_BAR");
		if (s == null) {
			s = applet.getParameter("use_green_bar");
			if (s != null) {
				setUseGreenBar(s);
			}
		}
		else {
			setUseGreenBar(s);
		}

		s = applet.getParameter("GREEN_BAR_COLOR");
		if (s == null) {
			s = applet.getParameter("green_bar_color");
			if (s != null) {
				setGreenBarColor(s);
			}
		}
		else {
			setGreenBarColor(s);
		}

		s = applet.getParameter("HELP_URL");
		if (s == null) {
			// Insure that any lower case is however supported.
			s = applet.getParameter("help_url");
			if (s != null) {
				setHelpURL(s);
			}
		}
		else {
			setHelpURL(s);
		}

		// The trace value is padded with one space on each side, so a caller can search for " name
		// " without matching part of a longer word.
		s = applet.getParameter("_CoVi_Trace_");
		if (s != null) {
			tempM = " " + s + " ";
		}
		s = applet.getParameter("ANNOTATION_SUPPORT");
		if (s != null)
			setAnnotationSupport(s);
		
		s = applet.getParameter("SUB_VEO_OBJECT_ID");
		if (s != null)
			setSubVeoObjectId(s);
		
		s = applet.getParameter("FILE_TYPE");
		if (s != null)
			setFileType(s);
		
		s = applet.getParameter("LOG_URL");
		if (s != null)
			setLogURL(s);
		
		s = applet.getParameter("GENERATE_URL");
		if (s != null)
			setGeneratedURL(s);
		
		s = applet.getParameter("RESOURCE_URL");
		if (s != null)
			setResourceURL(s);

		// CONTENT_URL must be read before FORMAT. setFormatType takes the file type from the
		// already parsed content URL, so swapping the two blocks would leave fileType at its
		// FILE_TYPE or default value.
		s = applet.getParameter("CONTENT_URL");
		if (s != null) {
			setContentURL(s);
			// The raw string is kept even when setContentURL rejects it as malformed.
			// calcAnnotationServletUrl works on this string, not on the parsed URL.
			sContentUrl = new String(s);
		}
		
		s = applet.getParameter("RESOURCE_LIST_URL");
		if (s != null)
			setResourceListURL(s);

		// FORMAT is read after CACHE_SIZE and CONTENT_TYPE. A value of "1" overwrites both, so the
		// order of these blocks decides which value wins.
		s = applet.getParameter("FORMAT");
		if (s != null) {
			setFormatType(s);
		}

		s = applet.getParameter("ENABLE_CACHE");
		if (s != null) {
			// Only the exact text "0" turns the cache off; any other present value, including
			// "false", leaves it on.
			setEnableCache(!(s.equals("0"))) ;
		}

		s = applet.getParameter("MASTER_HOST");
		if (s != null) {
			setMasterHost(s);
		}

		s = applet.getParameter("MASTER_PORT");
		if (s != null) {
			setMasterPort(s);
		}
		
		s = applet.getParameter("DEFAULT_AFP_DPI");
		if (s != null) {
			setAfpDpi(s);
		}

		s = applet.getParameter("INITIAL_ZOOM");
		if (s != null) {
			setInitialZoom(s);
		}

		s = applet.getParameter("HIT_INDEX_HIGHLIGHT_COLOR");
		if (s != null) {
			setHitIndexHightlightColor(s);
		}

		s = applet.getParameter("SHOW_EXTERNAL_VIEWER_BUTTON");
		if (s != null) {
			setShowExternalViewerButton(s);
		}

		s = applet.getParameter("RELOAD_URL");
		if (s != null) {
			setReloadUrl(s);
		}

		s = applet.getParameter("CONTENT_FILE_TYPE");
		if (s != null) {
			setContentFileType(s);
		}
		
		s = applet.getParameter("USER_NAME");
		if (s != null) {
			setUserName(s);
		}

		s = applet.getParameter("CAN_ANNOTATE");
		if (s != null) {
			setCanAnnotate(s);
		}
		
		s = applet.getParameter("CAN_EMAIL");
		if (s != null) {
			setCanEmail(s);
		}

		s = applet.getParameter("PDF_RENDER_DPI");
		if (s != null) {
			setPdfRenderDpi(s);
		}
		s = applet.getParameter("PDF_RENDER_BITS");
		if (s != null) {
			setPdfRenderBits(s);
		}
		
		// The last action is to verify the given parameters.
		verifyParameters();
	}

	/**
	 * Method to set the applet parameter URL and check the format.
	 *
	 * @param url The new URL
	 */
	public void setURL(String url) {
		try {
			// A null or empty value leaves the previous URL in place instead of clearing it; a
			// malformed one is logged and also leaves it unchanged.
			if (url != null && !url.equals("")) {
				this.url = new URL(url);
			}
		}
		catch (MalformedURLException e) {
			System.err.println("ContentViewerParameters::setURL(...) -- MalformedURLException caught !");
			e.printStackTrace();
		}
	}

	/**
	 * Method to set the applet parameter VEO_URL and check the format.
	 *
	 * @param url The new URL
	 */
	public void setVeoURL(String url) {
		try {
			if (url != null && !url.equals("")) {
				m_veoURL = new URL(url);
			}
		}
		catch (MalformedURLException e) {
			System.err.println("ContentViewerParameters::setVeoURL(...) -- MalformedURLException caught !");
			e.printStackTrace();
		}
	}

	/**
	 * Method to set the applet parameter MIME_URL and check the format. This is a servlet URL.
	 *
	 * @param url The new URL
	 */
	public void setMimeURL(String url) {
		try {
			if (url != null && !url.equals("")) {
				m_mimeURL = new URL(url);
			}
		}
		catch (MalformedURLException e) {
			System.err.println("ContentViewerParameters::setMimeURL(...) -- MalformedURLException caught !");
			e.printStackTrace();
		}
	}

	/**
	 * Method to set the applet parameter mail URL and check the format. 
	 * This is a servlet URL.
	 *
	 * @param url The new URL
	 */
	public void setMailServletUrl(String url) {
		try {
			if (url != null && !url.equals("")) {
				m_mailServletURL = new URL(url);
			}
		}
		catch (MalformedURLException e) {
			System.err.println("ContentViewerParameters::setMailServletUrl(...) -- MalformedURLException caught !");
			e.printStackTrace();
		}
	}

	/**
	 * Method to set the applet parameter mail status.
	 *
	 * @param mailStatus the new mail status
	 */
	public void setMailStatus(String mailStatus) {
		// An empty string is silently ignored and keeps the earlier value; only null is logged.
		if (mailStatus != null) {
			if (!mailStatus.equals("")) {
				m_mailStatus = mailStatus;
			}
		}
		else {
			System.err.println("ContentViewerParameters::setMailStatus(" + mailStatus + ") -- No valid object ID !");
		}
	}
	
	/**
	 * Method to set the applet parameter VEO_OBJECT_ID.
	 *
	 * @param strObjectId the new object ID
	 */
	public void setVeoObjectId(String strObjectId) {
		if (strObjectId != null) {
			if (!strObjectId.equals("")) {
				m_veoObjectId = strObjectId;
			}
		}
		else {
			System.err.println("ContentViewerParameters::setVeoObjectId(" + strObjectId + ") -- No valid object ID !");
		}
	}
	
	/**
	 * Method to set the applet parameter CONTENT_TYPE.
	 *
	 * @param contentType The new content type
	 */
	public void setContentType(String contentType) {

		// Values other than IMAGE or TEXT (case and surrounding blanks ignored) leave the type
		// unchanged. The default of 0 is later turned into IMAGE by verifyParameters, except in
		// format "1".
		if (contentType != null) {
			if (!contentType.equals("")) {
				if (contentType.trim().equalsIgnoreCase("IMAGE")) {
					this.contentType = IMAGE;
				}
				else if (contentType.trim().equalsIgnoreCase("TEXT")) {
					this.contentType = TEXT;
				}
			}
		}
		else {
			System.err.println("ContentViewerParameters::setContentType(" + contentType + ") -- No valid content type ! Use IMAGE or TEXT for the content type !");
		}
	}

	/**
	 * Method to set the applet parameter START_PAGE and check the format.
	 *
	 * @param startPage The new start page
	 */
	public void setStartPage(String startPage) {
		// verifyParameters also calls this setter with numbers it converted to strings, so this
		// trace appears for repairs as well as for applet input.
		System.out.println("ContentViewerParameters:setStartPage(" + startPage + ")");
		try {
			if (startPage != null) {
				if (!startPage.equals("")) {
					this.startPage = Integer.parseInt(startPage);
				}
			}
		}
		catch (NumberFormatException e) {
			System.err.println("ContentViewerParameters::setStartPage(" + startPage + ") -- No valid start page !");
		}
	}

	/**
	 * Method to set the applet parameter END_PAGE and check the format.
	 *
	 * @param endPage The new end page
	 */
	public void setEndPage(String endPage) {
		System.out.println("ContentViewerParameters:setEndPage(" + endPage + ")");
		try {
			if (endPage != null) {
				if (!endPage.equals("")) {
					this.endPage = Integer.parseInt(endPage);
				}
			}
		}
		catch (NumberFormatException e) {
			System.err.println("ContentViewerParameters::setEndPage(" + endPage + ") -- No valid end page !");
		}
	}

	/**
	 * Method to set the applet parameter initial page and check the format.
	 *
	 * @param initialPage The new initial page
	 */
	public void setInitialPage(String initialPage) {
		System.out.println("ContentViewerParameters:setInitialPage(" + initialPage + ")");
		try {
			if (initialPage != null) {
				if (!initialPage.equals("")) {
					this.initialPage = Integer.parseInt(initialPage);
				}
			}
		}
		catch (NumberFormatException e) {
			System.err.println("ContentViewerParameters::setInitialPage(" + initialPage + ") -- No valid initial page !");
		}
	}

	/**
	 * Method to set the cache size and check the format.
	 *
	 * @param cacheSize The cache size
	 */
	public void setCacheSize(String cacheSize) {
		try {
			if (cacheSize != null) {
				if (!cacheSize.equals("")) {
					this.cacheSize = Integer.parseInt(cacheSize);
					// A negative size becomes 2, while 0 is kept as given. Text that cannot be
					// parsed keeps the previous size, which starts at 0.
					if (this.cacheSize < 0) {
						this.cacheSize = 2;
					}
				}
			}
		}
		catch (NumberFormatException e) {
			System.err.println("ContentViewerParameters::setCacheSize(" + cacheSize + ") -- No valid cacheSize ! The cacheSize is set to 2.");
		}
	}

	/**
	 * Method to set the maximum number of characters per line for the text viewer.
	 *
	 * @param maxChars The maximum number of characters
	 */
	public void setMaxCharsPerLine(String maxChars) {
		try {
			if (maxChars != null) {
				if (!maxChars.equals("")) {
					// No range check is made, so zero or negative counts pass through to the text
					// viewer unchanged.
					this.maxCharsPerLine = Integer.parseInt(maxChars);
				}
			}
		}
		catch (NumberFormatException e) {
			System.err.println("ContentViewerParameters::setMaxCharsPerLine(" + maxChars + ") -- No valid max number ! The max characters per line are set to 80.");
		}
	}

	/**
	 * Method to set the maximum number of lines per page for the text viewer.
	 *
	 * @param maxLines The maximum number of lines
	 */
	public void setMaxLinesPerPage(String maxLines) {
		try {
			if (maxLines != null) {
				if (!maxLines.equals("")) {
					this.maxLinesPerPage = Integer.parseInt(maxLines);
				}
			}
		}
		catch (NumberFormatException e) {
			System.err.println("ContentViewerParameters::setMaxLinesPerPage(" + maxLines + ") -- No valid max number ! The max lines per page are set to 40.");
		}
	}

	/**
	 * Method to set the applet parameter VEO_OL_TOP_MARGIN and check the format.
	 *
	 * @param margin The new margin
	 */
	public void setOverlayTopMargin(String margin) {
		try {
			if (margin != null) {
				if (!margin.equals("")) {
					this.overlayTopMargin = Convert.toDouble(margin);
				}
			}
		}
		catch (NumberFormatException e) {
			System.err.println("ContentViewerParameters::setOverlayTopMargin(" + margin + ") -- No valid margin number ! The top margin is set to 0.");
		}
	}

	/**
	 * Method to set the applet parameter VEO_OL_RIGHT_MARGIN and check the format.
	 *
	 * @param margin The new margin
	 */
	public void setOverlayRightMargin(String margin) {
		try {
			if (margin != null) {
				if (!margin.equals("")) {
					this.overlayRightMargin = Convert.toDouble(margin);
				}
			}
		}
		catch (NumberFormatException e) {
			System.err.println("ContentViewerParameters::setOverlayRightMargin(" + margin + ") -- No valid margin number ! The right margin is set to 0.");
		}
	}

	/**
	 * Method to set the applet parameter VEO_OL_BOTTOM_MARGIN and check the format.
	 *
	 * @param margin The new margin
	 */
	public void setOverlayBottomMargin(String margin) {
		try {
			if (margin != null) {
				if (!margin.equals("")) {
					this.overlayBottomMargin = Convert.toDouble(margin);
				}
			}
		}
		catch (NumberFormatException e) {
			System.err.println("ContentViewerParameters::setOverlayBottomMargin(" + margin + ") -- No valid margin number ! The bottom margin is set to 0.");
		}
	}

	/**
	 * Method to set the applet parameter VEO_OL_LEFT_MARGIN and check the format.
	 *
	 * @param margin The new margin
	 */
	public void setOverlayLeftMargin(String margin) {
		try {
			if (margin != null) {
				if (!margin.equals("")) {
					this.overlayLeftMargin = Convert.toDouble(margin);
				}
			}
		}
		catch (NumberFormatException e) {
			System.err.println("ContentViewerParameters::setOverlayLeftMargin(" + margin + ") -- No valid margin number ! The left margin is set to 0.");
		}
	}

	/**
	 * Method to set the green bar color. This method sets only the green bar color by
	 * calling the method Color.decode( ... ) on the given String value.
	 *
	 * @param strGBColor String for the green bar color
	 *
	 * @see java.awt.Color#decode(String)
	 */
	public void setGreenBarColor(String strGBColor) {
		Color newColor = null;
		try {
			if (strGBColor != null) {
				if (!strGBColor.equals("")) {
					// Color.decode accepts decimal, hex with "0x" or "#", and octal with a leading
					// 0, for example "#AFFFAF" for the default pale green.
					newColor = Color.decode(strGBColor);
				}
			}
		}
		catch (NumberFormatException nfe) {
			// If decoding fails, the text is treated as the name of a system property holding a
			// color, and the current color is the fallback.
			newColor = Color.getColor(strGBColor, m_gbColor);
		}

		// This compares references, so an equal but separate Color object still replaces the old
		// one.
		if (newColor != null && newColor != m_gbColor) {
			m_gbColor = newColor;
		}
	}

	/**
	 * Method to set the parameter for the green bar usage.
	 *
	 * @param useGB The String value for the use green bar AppletParameter. This String could contains a int or boolean Strin value.
	 */
	public void setUseGreenBar(String useGB) {
		if (useGB != null) {
			if (!useGB.equals("")) {
				// Text starting with a digit is read as a number, where 0 means off and any other
				// value on ("12" gives true). Text that starts with a digit but does not parse,
				// such as "1x", goes through Boolean.valueOf and gives false.
				char char1 = useGB.charAt(0);
				boolean parseAsBool = false;
				if (Character.isDigit(char1)) {
					try {
						int val = Integer.parseInt(useGB);
						m_useGreenBar = val == 0 ? false : true;
					}
					catch (NumberFormatException nfe) {
						parseAsBool = true;
					}
				}
				else {
					parseAsBool = true;
				}
				if (parseAsBool) {
					// Boolean.valueOf is true only for "true" in any case; every other word gives
					// false.
					Boolean val = Boolean.valueOf(useGB);
					m_useGreenBar = val.booleanValue();
				}
			}
		}
	}

	/**
	 * Method to set the help URL and check the format.
	 *
	 * @param sURL The new URL
	 */
	public void setHelpURL(String sURL) {
		try {
			if (sURL != null) {
				if (!sURL.equals("")) {
					helpURL = new URL(sURL);
				}
			}
		}
		catch (MalformedURLException e) {
			System.err.println("ContentViewerParameters::setHelpURL(...) -- MalformedURLException caught !");
			e.printStackTrace();
		}
	}

	/**
	 * Only the number 1 turns annotation support on. Any other integer, such as 2, turns it off,
	 * and non-numeric text keeps the previous value, which starts as true.
	 */
	public void setAnnotationSupport(String sAnnSupport) {
		try {
			if (sAnnSupport == null)
				throw new NullPointerException();
			int b = Integer.parseInt(sAnnSupport);
			annotationSupport = (b == 1);
		}
		catch (NullPointerException npe) {
			System.err.println("ContentViewerParameters::setAnnotationSupport(" + sAnnSupport + ") : NullPointerException");
		}
		catch (NumberFormatException nfe) {
			System.err.println("ContentViewerParameters::setAnnotationSupport(" + sAnnSupport + ") : NumberFormatException");
		}
	}

	/**
	 * Method to set the applet parameter SUB_VEO_OBJECT_ID.
	 *
	 * @param strSubObjectId the new sub object ID
	 */
	public void setSubVeoObjectId(String strSubObjectId) {
		if (strSubObjectId != null) {
			if (!strSubObjectId.equals("")) {
				subVeoObjectKey = strSubObjectId;
			}
		}
		else {
			System.err.println("ContentViewerParameters::setSubVeoObjectId(" + strSubObjectId + ") -- No valid object ID !");
		}
	}

	/**
	 * Gets the url.
	 *
	 * @return The URL as java.net.URL
	 */
	public URL getURL() {
		return url;
	}

	/**
	 * Gets the Veo url.
	 *
	 * @return The Veo URL as java.net.URL
	 */
	public URL getVeoURL() {
		return m_veoURL;
	}
	
	/**
	 * Gets the mime url.
	 *
	 * @return The mime URL as java.net.URL
	 */
	public URL getMimeURL() {
		return m_mimeURL;
	}

	/**
	 * Gets the mail servlet url.
	 *
	 * @return The mail servlet URL as java.net.URL
	 */
	public URL getMailServletUrl() {
		return m_mailServletURL;
	}

	/**
	 * Gets the mail status.
	 *
	 * @return The mail status
	 */
	public String getMailStatus() {
		return m_mailStatus;
	}

	/**
	 * Gets the object id.
	 *
	 * @return The object id
	 */
	public String getVeoObjectId() {
		return m_veoObjectId;
	}
	
	/**
	 * Gets the subobject id.
	 *
	 * @return The subobject id
	 */
	public String getSubVeoObjectId() {
		return subVeoObjectKey;
	}
	
	/**
	 * Gets the content type.
	 *
	 * @return The content type.
	 */
	public int getContentType() {
		return this.contentType;
	}

	/**
	 * Gets the start page.
	 *
	 * @return The start page
	 */
	public int getStartPage() {
		return this.startPage;
	}

	/**
	 * Gets the end page.
	 *
	 * @return The end page
	 */
	public int getEndPage() {
		return this.endPage;
	}

	/**
	 * Gets the initial page.
	 *
	 * @return The initial page
	 */
	public int getInitialPage() {
		return this.initialPage;
	}

	/**
	 * Gets the cache size.
	 *
	 * @return The cache size
	 */
	public int getCacheSize() {
		return this.cacheSize;
	}

	/**
	 * Gets the maximum number of characters per line for the text viewer.
	 *
	 * @return The maximum of characters per line
	 */
	public int getMaxCharsPerLine() {
		return this.maxCharsPerLine;
	}

	/**
	 * Gets the maximum number of lines per page for the text viewer.
	 *
	 * @return The maximum number of lines
	 */
	public int getMaxLinesPerPage() {
		return this.maxLinesPerPage;
	}

	/**
	 * Gets the overlay top margin.
	 *
	 * @return The overlay top margin
	 */
	public double getOverlayTopMargin() {
		return this.overlayTopMargin;
	}

	/**
	 * Gets the overlay right margin.
	 *
	 * @return The overlay right margin
	 */
	public double getOverlayRightMargin() {
		return this.overlayRightMargin;
	}

	/**
	 * Gets the overlay bottom margin.
	 *
	 * @return The overlay bottom margin
	 */
	public double getOverlayBottomMargin() {
		return this.overlayBottomMargin;
	}

	/**
	 * Gets the overlay left margin.
	 *
	 * @return The overlay left margin
	 */
	public double getOverlayLeftMargin() {
		return this.overlayLeftMargin;
	}

	/**
	 * Method to get the use green bar flag.
	 *
	 * @return The green bar flag
	 */
	public boolean getUseGreenBar() {
		return m_useGreenBar;
	}

	/**
	 * Method to get the green bar color.
	 *
	 * @return The color for the green bar
	 */
	public Color getGreenBarColor() {
		return m_gbColor;
	}

	/**
	 * Gets the help URL.
	 *
	 * @return The help URL as java.net.URL
	 */
	public URL getHelpURL() {
		return helpURL;
	}

	/**
	 * Gets the start applet status.
	 *
	 * @return The status of the applet initialization
	 */
	public boolean getStartApplet() {
		return this.m_startApplet;
	}

	/**
	 * Gets the adjust applet status.
	 *
	 * @return The status of the applet initialization
	 */
	public boolean getAdjustApplet() {
		return this.m_adjustApplet;
	}

	/**
	 * Gets the tempM string. This version is only for debugging purposes.
	 *
	 * @return The tempM string
	 */
	public String getTempM() {
		return tempM;
	}

	/**
	 * Find out the annotation support.
	 *
	 * @return The support flag of the applet.
	 */
	public boolean hasAnnotationSupport() {
		return annotationSupport;
	}

	/**
	 * Returns a textual representation of the class.
	 *
	 * @return The String holding the URL, VEO_URL, VEO_OBJECT_ID, START_PAGE, END_PAGE, INITIAL_PAGE and CACHE_SIZE parameter values
	 */
	public String toString() {
		StringBuffer sBuffer = new StringBuffer(getClass().getName());
		
	// The field list depends on the mode: format "0" prints the VEO fields, and any other format
	// prints the content and resource fields.
	if (getFormatType().equals("0")) {	
		sBuffer.append(" URL = [");
		sBuffer.append(getURL());
		sBuffer.append("]  VEO_URL = [");
		sBuffer.append(getVeoURL());
		sBuffer.append("]  MIME_URL = [");
		sBuffer.append(getMimeURL());
		sBuffer.append("]  VEO_OBJECT_ID = [");
		sBuffer.append(getVeoObjectId());
		sBuffer.append("]  SUB_VEO_OBJECT_ID = [");
		sBuffer.append(getSubVeoObjectId());
		sBuffer.append("]  CONTENT_TYPE = [");
		sBuffer.append(getContentType());
		sBuffer.append("]  START_PAGE = [");
		sBuffer.append(getStartPage());
		sBuffer.append("]  END_PAGE = [");
		sBuffer.append(getEndPage());
		sBuffer.append("]  INITIAL_PAGE = [");
		sBuffer.append(getInitialPage());
		sBuffer.append("]  CACHE_SIZE = [");
		sBuffer.append(getCacheSize());
		sBuffer.append("]  MAX_CHARS_PER_LINE = [");
		sBuffer.append(getMaxCharsPerLine());
		sBuffer.append("]  MAX_LINES_PER_PAGE = [");
		sBuffer.append(getMaxLinesPerPage());
		sBuffer.append("]  VEO_OL_TOP_MARGIN = [");
		sBuffer.append(getOverlayTopMargin());
		sBuffer.append("]  VEO_OL_RIGHT_MARGIN = [");
		sBuffer.append(getOverlayRightMargin());
		sBuffer.append("]  VEO_OL_BOTTOM_MARGIN = [");
		sBuffer.append(getOverlayBottomMargin());
		sBuffer.append("]  VEO_OL_LEFT_MARGIN = [");
		sBuffer.append(getOverlayLeftMargin());
		sBuffer.append("]  USE_GREEN_BAR = [");
		sBuffer.append(getUseGreenBar());
		sBuffer.append("]  GREEN_BAR_COLOR = [");
		sBuffer.append(getGreenBarColor());
		sBuffer.append("]  ANNOTATION_SUPPORT = [");
		sBuffer.append(hasAnnotationSupport());
		sBuffer.append("] HELP_URL = [");
		sBuffer.append(getHelpURL());
		sBuffer.append("] LOG_URL = [");
		sBuffer.append(getLogURL());
		sBuffer.append("]");
	}
	else {	
		sBuffer.append(" CONTENT_URL = [");
		sBuffer.append(getContentURL());
		sBuffer.append("]  RESOURCE_URL = [");
		sBuffer.append(getResourceURL());
		sBuffer.append("]  CONTENT_TYPE = [");
		sBuffer.append(getContentType());
		sBuffer.append("]  START_PAGE = [");
		sBuffer.append(getStartPage());
		sBuffer.append("]  END_PAGE = [");
		sBuffer.append(getEndPage());
		sBuffer.append("]  INITIAL_PAGE = [");
		sBuffer.append(getInitialPage());
		sBuffer.append("]  ENABLED CACHE = [");
		sBuffer.append(isEnabledCache());
		sBuffer.append("]  CACHE_SIZE = [");
		sBuffer.append(getCacheSize());
		sBuffer.append("]  ANNOTATION_SUPPORT = [");
		sBuffer.append(hasAnnotationSupport());
		sBuffer.append("]");	
	}
		return sBuffer.toString();
	}

	/**
	 * Private method to verify the parameters and repair the inconsitent parameters.
	 */
	private void verifyParameters() {
		// With neither URL nor CONTENT_URL, the applet can only start from VEO_URL together with
		// VEO_OBJECT_ID; otherwise m_startApplet becomes false.
		if (getURL() == null && getContentURL() == null) {
			if (getVeoURL() != null) {
				if (getVeoObjectId() == null) {
					System.err.println("ContentViewerParameters::verifyParameters() -- No Veo object ID given! The applet will not load anything!");
					m_startApplet = false;
				}
			}
			else {
				System.err.println("ContentViewerParameters::verifyParameters() -- No Url given! The applet will not load anything!");
				m_startApplet = false;
			}
		}
		else {	
			if (getVeoURL() != null) {
				System.err.println("ContentViewerParameters::verifyParameters() -- External URL mode -- VEO URL given ! This value is in this mode not used !");
			}

			if (getVeoObjectId() != null) {
				System.err.println("ContentViewerParameters::verifyParameters() -- External URL mode -- VEO object ID given ! This value is in this mode not used !");
			}
		}
		// A missing MIME URL does not stop the applet. It only marks the parameters as adjusted
		// when annotation support is on.
		if (hasAnnotationSupport() && getMimeURL() == null) {
			System.err.println("ContentViewerParameters::verifyParameters() -- No mime url given! The applet will not be able to view attachments!");
			m_adjustApplet = true;
		}
		System.out.println("ContentViewerParameters:verifyParameters() formatType = " + formatType);
		// The page range is repaired only outside format "1". In that mode setFormatType has
		// already forced the content type to IMAGE.
		if (!formatType.equals("1")){
			System.out.println("ContentViewerParameters:verifyParameters() formatType != 1");
			if (getContentType() == 0) {
				System.out.println("ContentViewerParameters::verifyParameters() -- No content type given! The default content type is IMAGE!");
				setContentType("IMAGE");
				m_adjustApplet = true;
			}
	
			// startPageTemp holds the start page as text so the end page can default to it. For
			// example, start 5 and end 0 give end 5.
			String startPageTemp = "1";
	
			Integer iTemp = null;
			if (getStartPage() < 1) {
				System.out.println("ContentViewerParameters::verifyParameters() -- No start page given! The default start page is 1!");
				setStartPage(startPageTemp);
				m_adjustApplet = true;
			}
			else {
				iTemp = new Integer(getStartPage());
				startPageTemp = iTemp.toString();
			}
	
			if (getEndPage() < 1) {
				System.out.println("ContentViewerParameters::verifyParameters() -- No end page given! The default end page is the same like the start page!");
				setEndPage(startPageTemp);
				m_adjustApplet = true;
			}
			// This runs after the end-page default, so a start greater than the end is pulled down
			// to the end. For example, start 7 and end 3 give the range 3..3.
			if (getStartPage() > getEndPage()) {
				System.out.println("ContentViewerParameters::verifyParameters() -- The start page is greater than the end page ! Set the start page to the same value like the end page!");
				iTemp = new Integer(getEndPage());
				setStartPage(iTemp.toString());
				m_adjustApplet = true;
			}
	
			// The branches are checked in order, so the initial page always ends up between start
			// and end. A missing initial page is set to the start page without raising
			// m_adjustApplet.
			if (getInitialPage() < 1) {
				System.out.println("ContentViewerParameters::verifyParameters() -- No initial page given! The default initial page is the same like the start page!");
				iTemp = new Integer(getStartPage());
				setInitialPage(iTemp.toString());
			}
			else if (getInitialPage() < getStartPage()) {
				System.out.println("ContentViewerParameters::verifyParameters() -- The given initial page is smaller than the start page! The initial page is set to the start page!");
				iTemp = new Integer(getStartPage());
				setInitialPage(iTemp.toString());
				m_adjustApplet = true;
			}
			else if (getInitialPage() > getEndPage()) {
				System.out.println("ContentViewerParameters::verifyParameters() -- The given initial page is greater than the end page! The initial page is set to the end page!");
				iTemp = new Integer(getEndPage());
				setInitialPage(iTemp.toString());
				m_adjustApplet = true;
			}	
		}
	}

	public String getFileType() {
		return fileType;
	}

	public void setFileType(String value) {
		this.fileType = value;
	}

	public Applet getApplet() {
		return applet;
	}

	public void setApplet(Applet applet) {
		this.applet = applet;
	}
	
	public String getLogURL() {
		return logURL;
	}
	public void setLogURL(String value) {
		this.logURL = value;
	}
	public String getGeneratedURL() {
		return generatedUrl;
	}
	public void setGeneratedURL(String value) {
		this.generatedUrl = value;
	}
	public URL getContentURL() {
		return contentUrl;
	}

	/**
	 * Method to set the applet parameter CONTENT_URL and check the format.
	 *
	 * @param url The new URL
	 */
	public void setContentURL(String url) {
		try {
			if (url != null && !url.equals("")) {
				this.contentUrl = new URL(url);
			}
		}
		catch (MalformedURLException e) {
			System.err.println("ContentViewerParameters::setContentURL(...) -- MalformedURLException caught !");
			e.printStackTrace();
		}
	}

public boolean isEnabledCache() {
	return enableCache;
}

/**
 * @param b true to enable the cache
 */
public void setEnableCache(boolean b) {
	enableCache = b;
}

/**
 * @return the format type
 */
public String getFormatType() {
	return formatType;
}

/**
 * @param formatType the format type, "1" selects the URL mode
 */
public void setFormatType(String formatType) {
	this.formatType = formatType;
	
	// Format "1" forces contentType 1 (IMAGE) and cacheSize 1, overwriting any CONTENT_TYPE or
	// CACHE_SIZE read before.
	if(formatType.equals("1")) {
		contentType = 1;
		cacheSize = 1;
		// If is URL Mode, then try to set fileType from URL Last Token
		String conURL = getContentURL() == null ? null : getContentURL().toString().toLowerCase() ;
		// Without a content URL the file type stays as FILE_TYPE or the default "PDF".
		if(conURL==null || conURL.equals("")) return;
		StringTokenizer tok = new StringTokenizer(conURL, ".");
		int count = tok.countTokens() ;
		if(count>0) {
			String [] sArray = new String[count];
			for(int i=0;i<count;i++) {
				sArray[i] = tok.nextToken();
			}
			String lastToken = sArray[count-1] ;
			if(lastToken!=null && lastToken.length()<4) {
				System.out.println("ContentViewerParameters:setFormatType() set fileType from URL last token");
				fileType = lastToken;
			}else {
				System.out.println("ContentViewerParameters:setFormatType() use fileType from FILE_TYPE applet param");
			}
		}
	}
}

	/**
	 * Method to set the applet parameter RESOURCE_URL.
	 *
	 * @param url The new URL
	 */
	public void setResourceURL(String url) {
		resourceUrl = url;
	}
	
	/**
	 * Method to set the applet parameter RESOURCE LIST_URL and check the format.
	 *
	 * @param url The new URL
	 */
	public void setResourceListURL(String url) {
		try {
			if (url != null && !url.equals("")) {
				resourceListURL = new URL(url);
			}
		}
		catch (MalformedURLException e) {
			System.err.println("ContentViewerParameters::setResourceListURL(...) -- MalformedURLException caught !");
			e.printStackTrace();
		}
	}

	/**
	 * Gets the Resource URL.
	 *
	 * @return The Resource URL
	 */
	public String getResourceURL() {
		return resourceUrl;
	}

	/**
	 * Gets the Resource List URL.
	 *
	 * @return The Resource List URL as java.net.URL
	 */
	public URL getResourceListURL() {
		return resourceListURL;
	}

	/**
	 * Gets DocID if available.
	 * 
	 * @return DocID String
	 */
	public String getDocId() {
		return docId;
	}
	/**
	 * Sets DocID if available.
	 * 
	 * @param docId
	 */
	public void setDocId(String docId) {
		this.docId = docId;
	}

	/**
	 * Get font file name for report
	 */
	public String getFontNameReport() {
		return this.fontNameReport;
	}

	/**
	 * Set font file name for report
	 */
	public void setFontNameReport(String value) {
		this.fontNameReport = value;
	}

	/**
	 * AFP resolution in DPI, defaulting to 300 when DEFAULT_AFP_DPI is absent or not numeric.
	 */
	private int afpDpi = 300;
	/**
	 * Gets the default AFP DPI.
	 * @return the AFP DPI
	 */
	public int getAfpDpi() {
		return afpDpi;
	}

	public void setAfpDpi(String strAfpDpi) {
		try {
			if (strAfpDpi != null) {
				if (!strAfpDpi.equals("")) {
					this.afpDpi = Integer.parseInt(strAfpDpi);
				}
			}
		}
		catch (NumberFormatException e) {
			e.printStackTrace();
		}
	}

	public void setAfpDpi(int afpDpi) {
		this.afpDpi = afpDpi;
	}


	/**
	 * -1, -2 and -3 stand for fit to width, height and page; a positive value is a percentage.
	 */
	private int initialZoom = -1;
	/**
	 * Gets the initial zoom factor.
	 * @return the zoom in percent, or -1, -2, -3 for fit to width, height or page
	 */
	public int getInitialZoom() {
		return initialZoom;
	}

	public void setInitialZoom(String strInitialZoom) {
		try {
			if (strInitialZoom != null) {
				if (!strInitialZoom.equals("")) {
					if(strInitialZoom.equalsIgnoreCase("fittowidth")){
						initialZoom = -1;
					}
					else if(strInitialZoom.equalsIgnoreCase("fittoheight")) {						
						initialZoom = -2;
					}
					else if(strInitialZoom.equalsIgnoreCase("fittopage")) {
						initialZoom = -3;
					}
					else if(strInitialZoom.equals("25") ||
						strInitialZoom.equals("50") ||
						strInitialZoom.equals("100") ||
						strInitialZoom.equals("200") ||
						strInitialZoom.equals("500"))
					{
						this.initialZoom = Integer.parseInt(strInitialZoom);
					}
					else {
						this.initialZoom = -1;
					}

				}
			}
		}
		catch (NumberFormatException e) {
			e.printStackTrace();
		}
	}

	public void setInitialZoom(int initialZoom) {
		this.initialZoom = initialZoom;
	}

	private String masterHost = "";
	/**
	 * Returns master host name or IP address
	 * @return masterHost
	 */
	public String getMasterHost() {
		return this.masterHost;
	}

	public void setMasterHost(String value) {
		this.masterHost = value;
	}

	/**
	 * Master port number for the proxy IP server.
	 */
	private int masterPort = 3001;
	public int getMasterPort() {
		return this.masterPort;
	}

	public void setMasterPort(String strMasterPort) {
		try {
			if (strMasterPort != null) {
				if (!strMasterPort.equals("")) {
					masterPort = Integer.parseInt(strMasterPort);
				}
			}
		}
		catch (NumberFormatException e) {
			System.err.println("ContentViewerParameters::setMasterPort(" + strMasterPort + ") -- No valid port number ! The port set to 3001.");
		}
	}

	/**
	 * Proxy host name or IP address, looked up from the master host.
	 */
	private String proxyHost = "";
	/**
	 * The lookup runs only while no proxy host is known and a master host and a positive port are
	 * set; a found host is cached for later calls.
	 */
	public String getProxyHost() {
		if((proxyHost==null || proxyHost.equals("")) &&
			(masterHost !=null && !masterHost.equals("")) &&
			(masterPort>0)){

			String clientIp = "";
			// The all-ones mask is sent together with the local address to the master.
			String subnet = "255.255.255.255";
			InetAddress address = null;
			try{
				// If the local address cannot be found, an empty client IP is still sent.
				address = InetAddress.getLocalHost();
				clientIp = address.getHostAddress();
				System.out.println("client Ip address = " + address.getHostAddress() + "\n\n");

			} catch (UnknownHostException e){
					System.out.print("Error to get local host " + e);
			}
			ProxyIp proxyIp = new ProxyIp(masterHost, masterPort);
			proxyIp.connect();
			proxyIp.sendRequest(clientIp, subnet);
			// The loop polls every 100 ms for up to 300 tries, so it waits about 30 seconds. An
			// interrupted sleep does not count as a try and simply polls again.
			int MASTER_REQUEST_TIMEOUT = 300;
			int count = 0;
			//get the hngwip and hngwport
		    //check the hngwip and hngwport. If it is null - keep waiting until get the right value
            while (count < MASTER_REQUEST_TIMEOUT) {
                try {
                	Thread.sleep(100);
                	if( proxyIp.getProxyHost() == null) {
						count++;
						continue;
                	}

				}catch (InterruptedException e1) {
					continue;
				}
                break;
            }

            if (count >= MASTER_REQUEST_TIMEOUT) {
				//timeout happened and not get the hngwip and hngwport
				System.out.println("ContentViewerParameters::getProxyHost: MASTER TIMEOUT");
    			// On timeout the proxy host stays empty, so the next call to this method or to
    			// getProxyPort starts a new request.
    			return proxyHost;
            }

            proxyHost = proxyIp.getProxyHost() ;
            proxyPort = proxyIp.getProxyPort() ;
    		System.out.println("ContentViewerParameters::getProxyHost: proxyHost = " + proxyHost
					+ ", proxyPort = " + proxyPort) ;
    		proxyIp = null;
		}
		return proxyHost ;
	}
	private int proxyPort = 3001;
	/**
	 * Returns proxy PORT Number.
	 * @return int
	 */
	public int getProxyPort() {
		// Reading the port may block for the same master lookup, because the port is set together
		// with the host.
		if((this.proxyHost==null || this.proxyHost.equals("")))
			getProxyHost();
		return proxyPort;
	}

	private String sHitIndexHightlightColor = "ff0000";
	/**
	 * Return Hit Index Highlight Color.
	 * @return Color
	 */
	public Color getHitIndexHightlightColor() {
		Color hitColor = Color.red ;
		try{
			// The text is plain hexadecimal without "#" or "0x"; for example, "ff0000" gives
			// 0xFF0000, which is red. Any text that cannot be parsed falls back to red.
			int rgb = Integer.parseInt(sHitIndexHightlightColor, 16);
			hitColor = new Color(rgb) ;
		}catch(NumberFormatException e) {
			System.out.println("ContentViewerParameters:getHitIndexHighlightColor got err, use default RED");
		}
		return hitColor;
	}

	/**
	 * Set Hit Index Highlight color from HEX value.
	 * @param sHitIndexHightlightColor
	 */
	public void setHitIndexHightlightColor(String sHitIndexHightlightColor) {
		this.sHitIndexHightlightColor = sHitIndexHightlightColor;
	}

	private boolean showExternalViewerButton = false;
	/**
	 * isShowExternalViewerButton
	 * @return boolean
	 */
	public boolean isShowExternalViewerButton() {
		return showExternalViewerButton;
	}

	/**
	 * setShowExternalViewerButton
	 * @param strShowExternalViewerButton String
	 */
	public void setShowExternalViewerButton(String strShowExternalViewerButton) {
		try {
			if (strShowExternalViewerButton != null) {
				if (!strShowExternalViewerButton.equals("")) {
					// Only "1" and "0" change the flag; any other value keeps the previous
					// setting.
					if(strShowExternalViewerButton.equals("1")){
						showExternalViewerButton = true ;
					}else if(strShowExternalViewerButton.equals("0")) {
						showExternalViewerButton = false ;
					}
				}
			}
		}
		catch (NumberFormatException e) {
			e.printStackTrace();
		}
	}
	private String sReloadUrl = "";
	/**
	 * Get Reload document URL
	 * @return String
	 */
	public String getReloadUrl() {
		return sReloadUrl;
	}
	public void setReloadUrl(String sReloadUrl) {
		this.sReloadUrl = sReloadUrl ;
	}

	/**
	 * Content file type from the applet parameter CONTENT_FILE_TYPE.
	 */
	private String contentFileType = null;
	public String getContentFileType() {
		return contentFileType;
	}
	public void setContentFileType(String contentFileType) {
		this.contentFileType = contentFileType;
	}

	/**
	 * Set Annotation Servlet URL.
	 * @param url
	 */
	public void setAnnotationServletUrl(String url) {
		if (url != null && !url.equals("")) {
			System.out.println("ContentViewerParameters: annotation servlet url = " + url);
			sAnnotationServletUrl = url;
		}
	}
	/**
	 * Get Annotation Servlet Url.
	 * @return the annotation servlet url
	 */
	public String getAnnotationServletUrl() {
		return sAnnotationServletUrl;
	}

	/**
	 * Try to calc Annotation Servlet URL from Content Servlet URL, if 
	 * it is not given by applet parameter.
	 */
	public String calcAnnotationServletUrl() {
		// Uses the raw CONTENT_URL string. When that parameter was not given, the current
		// annotation URL, possibly null, is returned unchanged.
		String s = sContentUrl;
        System.out.println("ContentViewerParameters: sContentUrl = " + s);
		if (s != null) {
			int ind = s.indexOf("?");
			String s2 = null;			
			if (ind > 0) {
				s2 = s.substring(0, ind);
            } else {
            	s2 = s;
            }

            int ind2 = s2.lastIndexOf("/");
            String s3 = null;
            // Without any "/" after position 0, the whole path gets the servlet name appended
            // directly.
            if (ind2 > 0) {            	
                s3 = s2.substring(0, ind2+1) ;
            } else {
                s3 = s2 ;
            }
            
            sAnnotationServletUrl = s3 + "annotationservlet" ;
		}
		System.out.println("ContentViewerParameters: annotationServletUrl = " + sAnnotationServletUrl);
		return sAnnotationServletUrl;
	}
	
	/**
	 * Set userName from applet parameter.
	 * @param userName
	 */
	public void setUserName(String userName) {
		this.userName = userName;
	}
	/**
	 * return userName.
	 * @return the user name
	 */
	public String getUserName() {
		return userName;
	}
	
	/**
	 * Returns VEO Mode or URL mode from applet parameter FORMAT = XX
	 * @return true if the format type is "0"
	 */
	public boolean isVeoMode(){
		return formatType.equals("0");
	}
	/**
	 * Set the document id used for annotations.
	 * @param documentId
	 */
	public void setDocumentId(String documentId) {
		this.documentId = documentId;
	}
	/**
	 * Get the document id, calculated from the content URL if not set.
	 * @return documentId String
	 */
	public String getDocumentId() {
		// The computed id is stored, so the URL is parsed only once. A null result is recomputed
		// on every call.
		if(documentId==null || documentId.equals("")) {
			documentId = calcDocumentId() ;
		}
		return documentId;
	}
	/**
	 * Try to calc Document Id from Content Servlet URL, if not given by applet parameter
	 * @return String
	 */
	private String calcDocumentId() {
		String newDocumentId = null;
		try{
			// A null content URL throws here; the catch below turns that into a null id.
			String sUrl = getContentURL().toString() ;
			System.out.println("ContentViewerParameters:calcDocumentId() CONTENT_ULR = " + sUrl) ;
			
			int index = sUrl.indexOf("DocID=") ;
			if(index>0) {
				String subUrl = sUrl.substring(index+6) ;
				System.out.println("ContentViewerParameters:calcDocumentId() subUrl = " + subUrl) ;
				
				int ii = subUrl.indexOf("&") ;
				// When no "&" follows, or when "&" comes right after "DocID=", the whole rest of
				// the URL is taken as the id.
				if(ii<=0) {
					// DocID is the last parameter of the URL
					newDocumentId = subUrl ;
					System.out.println("ContentViewerParameters:calcDocumentId() newDocumentId = " + newDocumentId) ;
				}else {
					// further parameters follow the DocID
					newDocumentId = subUrl.substring(0, ii) ;
					System.out.println("ContentViewerParameters:calcDocumentId() after second cut newDocumentId = " + newDocumentId) ;
				}
			}else {
				System.out.println("ContentViewerParameters:calcDocumentId() CONTENT_URL applet parameter has wrong format or has no DocID") ;
			}
		}catch(Exception e) {
			System.out.println("ContentViewerParameters:calcDocumentId() err in calc DocumentId " + e) ;
		}
		return newDocumentId;
	}

	/**
	 * Set can Annotate flag based on parameter passed in.
	 * @param sCanAnnotate
	 */
	private void setCanAnnotate(String sCanAnnotate){
		try{
			if(sCanAnnotate==null || sCanAnnotate.equals("")) {
				return ;
			}
			
			// Only "1" and "0" change the flag; other values keep the default of true.
			if(sCanAnnotate.equals("1")) {
				this.canAnnotate = true;
			}else if(sCanAnnotate.equals("0")) {
				this.canAnnotate = false;
			}
					
		}catch (Exception e ){
			System.out.println("ContentViewerParameters:setCanAnnotate() err " + e) ;
		}
	}
	
	/**
	 * Can Annotate or not
	 * 
	 * @return the can annotate flag
	 */
	public boolean canAnnotate() {
		return canAnnotate ;
	}
	/**
	 * Set Can Email flag according to applet parameter.
	 * @param sCanEmail
	 */
	private void setCanEmail(String sCanEmail) {
		try{
			if(sCanEmail==null || sCanEmail.equals("")) {
				return ;
			}
			
			// Only "1" and "0" change the flag; other values keep the default of false.
			if(sCanEmail.equals("1")) {
				this.canEmail = true;
			}else if(sCanEmail.equals("0")) {
				this.canEmail = false;
			}
					
		}catch (Exception e ){
			System.out.println("ContentViewerParameters:setCanEmail() err " + e) ;
		}
	}
	
	public boolean canEmail() {
		return canEmail ;
	}
	/**
	 * Returns configured DPI for PDF Render procedure.
	 * @return iPdfRenderDpi
	 */
	public int getPdfRenderDpi() {
		return iPdfRenderDpi;
	}
	/**
	 * Set PDF Render DPI.
	 * 
	 * @param s the DPI as string
	 */
	public void setPdfRenderDpi(String s) {
		try{
			if(s==null || s.equals("")) {
				return ;
			}
			
			// No range check is made; the value is used as given, and text that cannot be parsed
			// keeps 300.
			this.iPdfRenderDpi = Integer.parseInt(s) ;
					
		}catch (NumberFormatException e ){
			System.out.println("ContentViewerParameters:setPdfRenderDpi err " + e) ;
		}
	}
	/**
	 * Get Pdf Render Bits, config param from applet param, default is 1 bit
	 * @return the number of render bits
	 */
	public int getPdfRenderBits() {
		return iPdfRenderBits;
	}
	
	public void setPdfRenderBits(String s) {
		try{
			if(s==null || s.equals("")) {
				return ;
			}
			
			// Text that cannot be parsed keeps the previous value, which starts at 1 (black and
			// white).
			this.iPdfRenderBits = Integer.parseInt(s) ;
				
		}catch (NumberFormatException e ){
			System.out.println("ContentViewerParameters:setPdfRenderBits err " + e) ;
		}
	}

}
