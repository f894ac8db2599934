package de.galranex.vip.contentviewer.gui.panel;

import de.galranex.vip.contentviewer.event.CVEvent;
import de.galranex.vip.contentviewer.event.CVEventDispatcher;
import de.galranex.vip.contentviewer.event.CVEventListener;
import de.galranex.vip.contentviewer.event.PageNumberEvent;
import de.galranex.vip.contentviewer.event.UserMessageEvent;
import de.galranex.vip.contentviewer.event.ZoomMessageEvent;
import de.galranex.vip.contentviewer.localization.CoViMessage;

import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Label;
import java.awt.Panel;

/**
 * Panel for displaying miscellaneous informations. Currently the user message,
 * the page number of the current page together with the number of total pages
 * of the current document, and the zooming factor are displayed.
 */
public class SouthernPanel 

			extends CVPanel 
					implements CVEventListener {
	
	// Labels for the page numbering, user message and zoom display
	private Label currentPageNumberLabel = null;
	private Label currentUserMessageLabel = null;
	private Label currentZoomLabel = null;
	
	// flag for debug output
	private boolean debug = true;

/******************************************************************************************/
	/**
	 * Constructor with application specific <code>appletKey</code>
	 * @param appletKey, application specific key for this panel
	 */
	public SouthernPanel(int appletKey) {

		// The panel is bound to one applet key, so it only receives events dispatched for that
		// key.
		super(appletKey);
		this.setBackground((new Color(243, 243, 243)));		
		GridBagLayout gridbag = new GridBagLayout();
        this.setLayout(gridbag);
		
		Panel messagePanel = new Panel();
		messagePanel.setLayout(new FlowLayout(FlowLayout.LEFT, 0, 0));
		Panel zoomPanel = new Panel();
		zoomPanel.setLayout(new FlowLayout(FlowLayout.CENTER, 0, 0));	
		Panel pagePanel = new Panel();
		pagePanel.setLayout(new FlowLayout(FlowLayout.RIGHT, 0, 0));

		// define labels
		currentPageNumberLabel = new Label();
		currentUserMessageLabel = new Label();
		currentZoomLabel = new Label();
		
		//add labels
		messagePanel.add(currentUserMessageLabel);
		zoomPanel.add(currentZoomLabel);
		pagePanel.add(currentPageNumberLabel);

		// set the constraints for the text labels
        GridBagConstraints constraints = new GridBagConstraints();
        // Each of the three cells keeps the constraints set here unless changed below; fill BOTH
        // lets each sub-panel take the full height of the row.
        constraints.fill = GridBagConstraints.BOTH;
        constraints.gridwidth = 3;
        // Only the message cell has weight, so all extra width goes to it and the zoom and page
        // cells keep their preferred widths.
        constraints.weightx = 1.00;
                
        //add the text label
        gridbag.setConstraints(messagePanel, constraints);
        this.add(messagePanel);
        
        // The same constraints object is reused, so gridwidth and weightx must be reset before
        // each add; GridBagLayout copies them at setConstraints time.
        constraints.gridwidth = 1;
        constraints.weightx = 0.00;
        gridbag.setConstraints(zoomPanel, constraints);
        this.add(zoomPanel);

        // set the constraints for the page numbering label
        constraints.gridwidth = GridBagConstraints.REMAINDER;
        constraints.weightx = 0.00;
        gridbag.setConstraints(pagePanel, constraints);
        this.add(pagePanel);

		// register all CVEvents this class is listening to 
		registerCVEvents();
	}

/******************************************************************************************/
	/**
	 * The only method processing incoming events. It multiplexes events calling
	 * method according to incoming event type.
	 * 
	 * @param event
	 *            the incoming event
	 */
	public void processCVEvent(CVEvent event) {
		if (debug)
			System.out.println("SouthernPanel::processCVEvent =[" + event
					+ "]"); 

		int eventID = event.getID();

		switch (eventID) {
		// The event IDs here must match the IDs passed to addListener in registerCVEvents, or the
		// case is never reached.
		case 808: // show page numbering
			if (debugM)
			System.out.println("SouthernPanel::processCVEvent SHOW_PAGE_NUMBERING.");
			
			// The instanceof check skips an event that carries this ID but not the expected type,
			// instead of failing on the cast.
			if (event instanceof PageNumberEvent) {
				showPageNumbers(((PageNumberEvent)event).getCurrentPageNumber(),
						        ((PageNumberEvent)event).getStartPageNumber(),
						        ((PageNumberEvent)event).getEndPageNumber());
			}
			break;
		case 822: // user message
			if (debugM)
			System.out.println("SouthernPanel::processCVEvent USER_MESSAGE.");
			
			if (event instanceof UserMessageEvent) {
				showUserMessage(((UserMessageEvent) event).getMessage(),
						((UserMessageEvent) event).getTextColor());
			}
			break;
		case 823: // zoom message
			if (debugM)
			System.out.println("SouthernPanel::processCVEvent ZOOM_MESSAGE.");
			
			if (event instanceof ZoomMessageEvent) {
				showZoomMessage(((ZoomMessageEvent)event).getMessage());
			}
			break;
		default:
			break;

		}
	}
/******************************************************************************************/
	/**
	 * Register at the CVEventDispatcher to get all the CVEvents which we are
	 * listening to. At the moment these CVEventMessages are:
	 * <UL>
	 * <LI>showPageNumbering
	 * <LI> userMessage
	 * <LI> zoomMessage
	 * </UL>
	 *  
	 */
	public void registerCVEvents() {
		CVEventDispatcher.getInstance().addListener(getAppletKey(),
				808, this);
		CVEventDispatcher.getInstance().addListener(getAppletKey(),
				822, this);
		CVEventDispatcher.getInstance().addListener(getAppletKey(),
				823, this);
	}

/******************************************************************************************/
	/**
	 * Deregister from CVEventDispatcher the event messages 
	 * showPageNumbering, userMessage and zoomMessage. 
	 */
	public void deregisterCVEvents() {
		CVEventDispatcher.getInstance().removeListener(getAppletKey(),
				808, this);
		CVEventDispatcher.getInstance().removeListener(getAppletKey(),
				822, this);
		CVEventDispatcher.getInstance().removeListener(getAppletKey(),
				823, this);
	}

/******************************************************************************************/
	/**
	 * Finalization of this object. Perform deregistration at event dispatcher.
	 */
	protected void finalize() {
		// Deregistration runs only when the object is finalized, so while the dispatcher still
		// holds a reference this may never happen; call deregisterCVEvents explicitly when
		// removing the panel.
		deregisterCVEvents();
	}

	/**
	 * Method to display current page number and last page number.
	 * Nothing is shown while the zoom label is empty.
	 * @param currentPage current page number as <code>String</code>
	 * @param startPage number of first page of this document
	 * @param endPage number of last page of this document
	 */
	private void showPageNumbers(String currentPage,
			String startPage, String endPage) {
		if (debugM)
			System.out.println("SouthernPanel::showPageNumbers");

		// The label is cleared first so that, when nothing valid is given, no stale page number
		// stays visible.
		currentPageNumberLabel.setText("");
		
		if (currentZoomLabel != null) {
			String tempStr = currentZoomLabel.getText();
			// An empty zoom label forces endPage to "0", which suppresses the page display below;
			// so page numbers only show after a zoom value has been shown.
			if (tempStr.equals("")) endPage= "0";
		}
		// Null, empty or "0" as last page hides the numbering; for example current "3" and end
		// "12" are formatted by the STATUS_PAGE_OF message.
		if ((endPage != null) && (!endPage.equals("") && !endPage.equals("0"))) {
				CoViMessage cm = new CoViMessage(
						"&M#STATUS_PAGE_OF",
						currentPage,
						endPage);
	
			currentPageNumberLabel.setText(cm.toString());
		}
		// Invalidate and validate make the layout pick up the new label width.
		currentPageNumberLabel.invalidate();
		this.validate();
	}
	
/*******************************************************************************************/
	/**
	 * Method to display the given user message in the panel. 
	 * The text color is black.
	 * @param userMessage current user message
	 */
	private void showUserMessage(String userMessage) {
		showUserMessage(userMessage,Color.black);
	}
	
	/*******************************************************************************************/
		/**
		 * Method to display the given user message in the panel 
		 * in the given text color, or in black if the color is <code>null</code>.
		 * @param userMessage current user message
		 * @param color text color of the message
		 */
		private void showUserMessage(String userMessage, Color color) {
			System.out.println("SouthernPanel:showUserMessage() USER MESSAGE = "
					+ userMessage);
			if (debugM)
			System.out.println("SouthernPanel:showUserMessage");
			
			// A null color falls back to the one-argument overload, which calls back here with
			// black, so the recursion ends after one step.
			if (color == null) {
				showUserMessage(userMessage);
			}
			else {
			// Clearing before recoloring keeps the old text from briefly showing in the new color.
			currentUserMessageLabel.setText("");
			currentUserMessageLabel.setForeground(color);
			currentUserMessageLabel.setText(userMessage);
			currentUserMessageLabel.invalidate();
			this.validate();
			}
		}
	/*******************************************************************************************/
	/**
	 * Method to display the the zooming factor as as <code>String</code>.
	 * Because this is not very flexible the method is made private 
	 * because it is only supposed to be called via event messages.
	 * @param message the zooming factor in percent
	 */
	private void showZoomMessage(String message) {
		
		System.out.println("SouthernPanel:showZoomMessage() zoom = "
				+ message);
		currentZoomLabel.setText("");
		
		// Null, empty or "1000" leave the zoom label empty; an empty zoom label in turn hides the
		// page numbers in showPageNumbers. For example "150" shows "Zoom 150%".
		if ((message != null) &&
				(!message.equals("") && !message.equals("1000"))) {
			currentZoomLabel.setText("Zoom "+message+"%");
		}
		currentZoomLabel.invalidate();
		this.validate();
	}
	
/*******************************************************************************************/
}
