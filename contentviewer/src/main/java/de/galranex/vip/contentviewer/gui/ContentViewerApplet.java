package de.galranex.vip.contentviewer.gui;

import de.galranex.vip.contentviewer.event.AppletEvent;
import de.galranex.vip.contentviewer.event.AppletParameterEvent;
import de.galranex.vip.contentviewer.event.CVEvent;
import de.galranex.vip.contentviewer.event.CVEventDispatcher;
import de.galranex.vip.contentviewer.event.CVEventImpl;
import de.galranex.vip.contentviewer.event.CVEventListener;
import de.galranex.vip.contentviewer.event.PageNumberEvent;
import de.galranex.vip.contentviewer.event.UrlEvent;
import de.galranex.vip.contentviewer.event.UserMessageEvent;
import de.galranex.vip.contentviewer.event.ZoomMessageEvent;
import de.galranex.vip.contentviewer.gui.imaging.ImagingKitFactory;
import de.galranex.vip.contentviewer.localization.CoViMessage;
import de.galranex.vip.contentviewer.manager.CVManager;
import de.galranex.vip.contentviewer.util.Browser;
import de.galranex.vip.contentviewer.util.Constants;

import java.applet.Applet;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Panel;
import java.net.MalformedURLException;
import java.net.URL;

public class ContentViewerApplet extends Applet implements CVEventListener {

	private static int appletCounter = 1;

	private int appletKey = 0;

	/**
	 * Der UserInterface-Handler.
	 */
	private CVUserInterface ui = null;

	/**
	 * Diese Klasse verwaltet alle Applet-Parameter.
	 */
	private ContentViewerParameters m_cvp = null;

	/**
	 * Der CVManager.
	 */
	private CVManager cvm = null;

	/**
	 * OptionPane for pop up windows to inform the user about some problem
	 * as loading the document  
	 */
	private OptionPane optionPane = null;
	
	private int iRequestedOptionPaneCounter = 0;
	
	/**
	 * Aktiviert die Debug-Ausgabe, wenn " ContentViewerApplet " im
	 * TempM-Parameter steht.
	 */
	private boolean debugM = false;

	/**
	 * Dient zur init-Methode.
	 */
	public void init() {
		if (debugM)
			System.out.println("ContentViewerApplet::init");
		// Each instance takes the next value of the shared counter (1, 2, 3, ...). That key scopes
		// this applet's listeners and event queue in the shared dispatcher, so two applets on one
		// page do not receive each other's events.
		appletKey = appletCounter;
		if (debugM)
			System.out.println("ContentViewerApplet::applet key = [" + getAppletKey() + "]");
		++appletCounter;
		// prepare the java-environment
		Browser.initPermission();

		// make sure the event queue is empty
		CVEventDispatcher.getInstance().destroyQueue(getAppletKey());

		// Listeners are registered before the user interface and manager are built. Any 805, 814
		// or 929 events raised while those are constructed can then be answered by this applet.
		registerCVEvents();
		this.setLayout(new BorderLayout());
		ui = new CVUserInterface(getAppletContext(), getAppletKey());
		cvm = new CVManager(ui, getAppletKey());
		// add the cv ui to the applet
		add(ui, BorderLayout.CENTER);
		// evaluate some applet parameter to check the applet status
		if (!(this.getContentViewerParameters().getStartApplet())) {
			System.err
				.println("ContentViewerApplet::init:Applet will not start !");
			OptionPane.showOKOptionPane(CoViMessage.getString("&E#M_INIT_ERROR"),
				CoViMessage.getString("&E#M_APPLET_CAN_NOT_START"), 102);
		} else if (this.getContentViewerParameters().getAdjustApplet()) {
			OptionPane.showOKOptionPane(CoViMessage.getString("&E#M_INIT_ERROR"),
				CoViMessage.getString("&E#M_APPLET_PARAMETER_MISSING"), 102);
		}
		// An empty TempM value means no tracing. Any other value goes to the dispatcher, to this
		// applet and to the imaging factory.
		String strCoViTrace = this.getContentViewerParameters().getTempM();
		if (!strCoViTrace.equals("")) {
			// broadcast the trace settings
			CVEventDispatcher.getInstance().generateAction(getAppletKey(), new CVEventImpl(this, strCoViTrace, 911));
			// debugM is set only here, after the earlier debug prints in init, so init's own early
			// trace lines never print.
			setTrace(strCoViTrace);
			ImagingKitFactory.setTrace(strCoViTrace);
		}
	}

	/**
	 * Dient zur start-Methode.
	 */
	public synchronized void start() {
		if (debugM)
			System.out.println("ContentViewerApplet::start");
		setBackground(Constants.BG_COLOR);
	}

	/**
	 * Dient zur stop-Methode.
	 * Der Cache wird geleert; die Manager bleiben fuer ein erneutes start erhalten.
	 */
	public synchronized void stop() {
		// Only the manager's cache is emptied; listeners, manager and user interface stay, so
		// start after stop finds them working. destroy releases them.
		if (debugM)
			System.out.println("ContentViewerApplet::stop");
		m_cvp = null;
		cvm.emptyCache();
		if (debugM)
			System.out.println(" Applet: stop() ");
		System.gc();
	}
	/**
	 * Is the document dirty i.e is user has made any changes that are not 
	 * saved in the database
	 * @return boolean
	 */
	public boolean isDirty() {
		// Delegates to the manager with false; the meaning of the flag lives in CVManager.
		return cvm.checkDirty(false);
	}

	/**
	 * Fit to page width. The bitmap will only be fit to the current page
	 * widow.
	 */
	public void fitToWidth() {
		CVEventDispatcher.getInstance().generateAction(getAppletKey(), new CVEventImpl(this, 410));
	}

	/**
	 * Fit tp pahe height. The bitmap will only be fit to the current page
	 * window.
	 */
	public void fitToHeight() {
		CVEventDispatcher.getInstance().generateAction(getAppletKey(), new CVEventImpl(this, 411));
	}
	
	/**
	 * Returns whether a bitmap is currently drawn by the application or not.
	 */
	 public boolean hasPagePainted() {
	 	return cvm.hasPagePainted();
	 }
	 
	/**
	 * Save the new added Annotations to the database or want to delete them from the database
	 * like when Annotation is from type Snapshot and user don't Save the Annotations from
	 * type Snapshot.
	 * @return boolean
	 */
	public boolean saveAnnotations() {			
		// set the SaveAnnotationsStatus to SAVE (1)
		cvm.getContentManager().setSaveAnnotationsStatus(1);
		// The confirmation dialog is switched off before the save event is fired, so this scripted
		// save runs without asking the user.
		cvm.getContentManager().setShowAnnotationSaveConfirmationDialog(false);
		CVEventDispatcher.getInstance().generateAction(getAppletKey(), new CVEventImpl(this, 303));
		return true;
	}
	
	/**
	 * @return The SaveAnnotationsStatus
	 */
	public int getSaveAnnotationsStatus (){
		return cvm.getContentManager().getSaveAnnotationsStatus();
	}
	
	/**
	 * Dient zur destroy-Methode.
	 * Die Manager werden auf null gesetzt (werden nie wieder benoetigt).
	 */
	public void destroy() {
		super.destroy();
		// The order matters: listeners are removed first, then the manager is destroyed, and the
		// queue is cleared last. No event can then reach the released manager.
		deregisterCVEvents();
		cvm.destroy();
		CVEventDispatcher.getInstance().destroyQueue(getAppletKey());
		cvm = null;
		m_cvp = null;
		ui = null;
		System.gc();
		System.runFinalization();
		Runtime.getRuntime().gc();
		System.gc();
		if (debugM)
			System.out.println("Applet: destroy() ");
	}

	/**
	 * Methode zum verarbeiten von Events. (z.B. Browser-Events)
	 * 
	 * @param event	ein Event
	 */
	public void processCVEvent(CVEvent event) {
		if (debugM)
			System.out.println("ContentViewerApplet::processCVEvent =["+event+"]");
		int eventID = event.getID();
		switch (eventID) {
			// Answers the request by broadcasting the parsed applet parameters on this applet's
			// key.
			case 805 :
				// Content Viewer broadcasts an additional event to notify that the parameters are ready.
				CVEventDispatcher.getInstance().generateAction(getAppletKey(), new AppletParameterEvent(this, getContentViewerParameters()));
				event.consume();
				break;
			// Answers the request by broadcasting a reference to this applet.
			case 814 :
				// hand out this applet
				CVEventDispatcher.getInstance().generateAction(getAppletKey(), new AppletEvent(this, this));
				event.consume();
				break;
			case 929 :
				System.out.println("ContentViewerApplet:processCVEvent() APPLET_LOAD_NULL_DOC event");
				desposeOptionPane();
				// The placeholder ids "0" are excluded by the loading check in loadNewDoc, so this
				// shows no "please wait" pane.
				loadNewDoc("0", "0");
				event.consume();
				break;
			default :
				// unknown command
		}
	}

	/**
	 * see CVEvents Interface for details
	 */
	public void registerCVEvents() {
		CVEventDispatcher.getInstance().addListener(getAppletKey(), 805, this);
		CVEventDispatcher.getInstance().addListener(getAppletKey(), 814, this);
		CVEventDispatcher.getInstance().addListener(getAppletKey(), 929, this);
	}

	/**
	 * see CVEvents Interface for details
	 */
	public void deregisterCVEvents() {
		CVEventDispatcher.getInstance().removeListener(getAppletKey(), 805, this);
		CVEventDispatcher.getInstance().removeListener(getAppletKey(), 814, this);
		CVEventDispatcher.getInstance().removeListener(getAppletKey(), 929, this);
	}
	
	/*
	 * Returns the applet key for the current instance of Content Viewer.
	 */
	public int getAppletKey() {
		return appletKey;
	}

	/**
	 * Diese Methode setzt die Groesse des Applets und validiert das
	 * Applet.
	 */
	public void setSize(int width, int height) {
		super.setSize(width, height);
		validate();
	}

	/**
	 * Gibt die Applet-Parameter zurueck (sind im Applets abgelegt).
	 * Grund: die Ermittlung der Applet-Parameter ist aufwendig.
	 * @return	die Applet-Parameter
	 */
	private ContentViewerParameters getContentViewerParameters() {
		if (debugM)
			System.out.println("ContentViewerApplet:ContentViewerParameters()");
		// Parameters are read lazily and cached. stop and destroy reset the cache, so the next
		// call reads them from the applet again.
		if (m_cvp == null) {
			if (debugM)
				System.out.println("ContentViewerApplet:ContentViewerParameters() read all parameter");
			m_cvp = new ContentViewerParameters(this);
		}
		return m_cvp;
	}

	/**
	 * Aktiviert die Debug-Ausgabe, wenn "ContentViewerApplet" im
	 * TempM-Parameter steht.
	 * @param temp	Inhalt des TempM-Parameters
	 */
	private void setTrace(String temp) {
		// The name must be surrounded by spaces: a TempM of "x ContentViewerApplet y" enables
		// tracing, "ContentViewerApplet" alone does not.
		if (temp.indexOf(" ContentViewerApplet ") != -1) {
			debugM = true;
		} else {
			debugM = false;
		}
	}

	/**
	 * Displays the document at the given URL.
	 */
	public void displayUrl(String url) {
		// A null or empty URL is ignored and leaves the current content URL unchanged.
		if (url==null || url.equalsIgnoreCase("")) {
			return;
		}
		// The URL is stored before it is parsed, so a malformed value is still kept even though no
		// event is sent.
		getContentViewerParameters().setContentURL(url);
	
		URL docUrl = null;
		try {
			docUrl = new URL(url);
			CVEventDispatcher.getInstance().generateAction(getAppletKey(), new UrlEvent(this, docUrl));		
		} catch (MalformedURLException e) {
			System.out.println("Bad URL format. ");
			e.printStackTrace();
		}
	}
	
	/**
	 * loadNewDoc: This method is to get the current applet ready to load a new document, and to free some
	 * resources which will be no longer needed.
	 * 
	 * @param String containerId
	 * @param String documentId
	 * @param String sInitialPage
	 * 
	 */ 
	public void loadNewDoc(String containerId, String documentId, String sInitialPage) {
		try {
			if ((sInitialPage != null) && (!sInitialPage.equals(""))) {
				// A non-numeric page makes parseInt throw, which lands in the outer catch below. A
				// page below 1 falls back to the placeholder document, whose initial page "1"
				// passes this check, so the fallback does not recurse again.
				if (Integer.parseInt(sInitialPage)<1) {
					showOptionPane("","Given parameter InitialPage < 1",102, false);
					loadNewDoc("0", "0");
					return;
				}
			} else {
				showOptionPane("","Given parameter InitialPage is null or empty",102, false);
				loadNewDoc("0", "0");
				return;
			}
			// Returns before anything is cleared, so the panel and status bar keep showing the
			// previous document.
			if ((documentId ==null) || (documentId.equals(""))) {
				System.out.println("ContentViewerApplet:loadNewDoc() docId is null or empty");
				return;
			} 
			// To clean up the panel, in which the document has been visible
			Panel cp = ui.getContentPanel(); 
			int w = cp.getWidth();
			int h = cp.getHeight();
			// Paints straight onto the panel's current graphics with a light grey fill, erasing
			// the old page before the new one arrives.
			Graphics g = cp.getGraphics();
			g.setColor(new Color(221,221,221));
			g.fillRect(0,0,w,h);
			// To reset some fields of State bar or set them to the default values.
			// Set the Status Zoom field to default 
			ZoomMessageEvent zme = new ZoomMessageEvent(this, "");
			// Set page number field in the State Bar to some default 
			PageNumberEvent pne = new PageNumberEvent(this, 0, 0, 0);
			// Clean the user message field in the status bar
			UserMessageEvent ume = new UserMessageEvent(this, "");	
			//generate events
			CVEventDispatcher.getInstance().generateAction(getAppletKey(), zme);
			CVEventDispatcher.getInstance().generateAction(getAppletKey(), pne);
			CVEventDispatcher.getInstance().generateAction(getAppletKey(), ume);
			
			// inform the user while a real document is loading
			if ( (documentId!=null) && (!documentId.equals("")) && (!documentId.equals("0")) 
				 && (containerId!=null) && (!containerId.equals("")) && (!containerId.equals("0")) ) {
			  showOptionPane("", "Please wait, the page is loading", 103, false);
			}
			//
			// containerId is the entity ui of the bound container; 
			// documentId is the entity ui of the document to be displayed inside the container; 
			//
			String subUrl = null;
			String newUrl = null;
		    try {
		    	String sUrl = getContentViewerParameters().getContentURL().toString();
			    System.out.println("ContentViewerApplet:loadNewDoc() CONTENT_ULR = "+sUrl);
		    	int index = sUrl.indexOf("DocID=");
		    	if (index > 0) {
					subUrl = sUrl.substring(0, index+6);
				    System.out.println("ContentViewerApplet:loadNewDoc() subUrl = "+subUrl);
				    newUrl = subUrl + documentId;
				    System.out.println("ContentViewerApplet:loadNewDoc() newUrl = "+newUrl);
		    		// updating of the appropriate applet parameters
				    getContentViewerParameters().setContentURL(newUrl);
					// The container id is stored as DocId and the document id as DocumentId.
					getContentViewerParameters().setDocId(containerId);
		    		getContentViewerParameters().setDocumentId(documentId);
		    		getContentViewerParameters().setStartPage("1");
		    		getContentViewerParameters().setInitialPage(sInitialPage);		    			    	
		    		// End page is "1" for any initial page other than "1", and "0" when the
		    		// initial page is "1".
		    		if (!sInitialPage.equals("1")) {
		    			getContentViewerParameters().setEndPage("1");
		    		} else {
		    	    	getContentViewerParameters().setEndPage("0");
		    		}
		    		// Clearing the current document makes the manager load afresh from the new
		    		// URL.
		    		cvm.getContentManager().setDocument(null);
		    	} else {
		    		System.out.println("ContentViewerApplet:loadNewDoc() CONTENT_URL applet parameter has wrong format or has no DocID");
		    	}
		    } catch (Exception e) {
			    System.out.println("ContentViewerApplet:loadNewDoc() err during new doc URL preparation "+e);
		    }
			//
		    // generating an event with the new document URL
		    //
			URL docUrl = null;
			try {
				// If no DocID was found, newUrl is still null, the URL constructor throws
				// MalformedURLException, and no UrlEvent is sent.
				docUrl = new URL(newUrl);
				CVEventDispatcher.getInstance().generateAction(getAppletKey(), new UrlEvent(this, docUrl));		
			} catch (MalformedURLException e) {
				System.out.println("Bad URL format. ");
				e.printStackTrace();
			}			
		} catch (Exception e) {
			// Also catches a null ui or panel graphics and the NumberFormatException from a
			// non-numeric page.
			showOptionPane("","Cannot load a document probably because of given parameters are wrong ", 102, false);
		}		  
	}

	/**
	 * Loads a new document starting at the first page.
	 * @param String containerId
	 * @param String documentId
	 * 
	 */ 
	public void loadNewDoc(String containerId, String documentId) { 
		loadNewDoc(containerId, documentId, "1");
	}
	
	/**
	 * Information message box
	 * @param String title
	 * @param String message
	 * @param int messageType
	 * @param boolean bOwnButtonIncluded 
	 * 
	 * */
	private void showOptionPane(String title, String message, int messageType, boolean bOwnButtonIncluded) {		
		// Only one pane exists at a time. Further requests are only counted until
		// desposeOptionPane clears the field.
		if (optionPane!=null) {
			iRequestedOptionPaneCounter++;
			System.out.println("ContentViewerApplet:showOptionPane() iRequestedOptionPaneCounter = "+iRequestedOptionPaneCounter);
			return;
		}
		optionPane = new OptionPane(message, messageType, bOwnButtonIncluded);
		optionPane.setTitle(title);
		// Choosing an option hides and disposes the pane but leaves the field set. New requests
		// stay suppressed until desposeOptionPane runs.
		OptionAdapter optionAdapter = new OptionAdapter() {
			public void optionChosen(OptionEvent e) {
				Object source = e.getSource();
				OptionPane sourcePane = (OptionPane) source;  
				sourcePane.setVisible(false);
				sourcePane.dispose();
			}	
		};
		// Permission is asserted right before the frame is shown so that opening the window is
		// allowed.
		Browser.assertPermission(); 
		optionPane.addOptionListener(optionAdapter);
		optionPane.showFrame();
		iRequestedOptionPaneCounter++;
		System.out.println("ContentViewerApplet:showOptionPane() iRequestedOptionPaneCounter = "+iRequestedOptionPaneCounter+" after creation new option pane");
	}

	/**
	 * Hides and disposes the current option pane, if one was requested.
	 */
	public void desposeOptionPane() {
		System.out.println("ContentViewerApplet:desposeOptionPane() iRequestedOptionPaneCounter = "+iRequestedOptionPaneCounter);
		System.out.println("ContentViewerApplet:desposeOptionPane() optionPane is " + (optionPane==null ? "null" : "not null"));		
		// The counter is only ever incremented, so this early return applies only before the first
		// request.
		if (iRequestedOptionPaneCounter == 0) {
			System.out.println("ContentViewerApplet:desposeOptionPane() do nothing");
			return;
		}
		if (optionPane != null) {
			optionPane.setVisible(false);
			optionPane.dispose();
			System.out.println("ContentViewerApplet:desposeOptionPane() desposed optionPane");
		}
		optionPane = null;   
	}
	
}
