/*
 * Builds the Content Viewer's main AWT panel and routes dispatcher events to the dialogs it owns.
 * The panel has a northern, a content and a southern panel in a BorderLayout. It registers as a
 * CVEventListener under its applet key for a fixed set of event IDs. Each dialog is created lazily
 * by its getter and wired once to one of two inner handlers. Opening a dialog asserts browser
 * permission and shows a wait cursor. The handlers restore the default cursor, hide the dialog,
 * turn the user's input into new dispatcher events (zoom, rotation, page, colors, file attachment,
 * index hit list) and release the permission on their close paths. Page-load events push
 * annotation default colors into the choosers and refresh the journal notes, and an 806 event
 * supplies the parameters that later dialog and help requests read.
 */
package de.galranex.vip.contentviewer.gui;

import de.galranex.vip.contentviewer.AbstractPage;
import de.galranex.vip.contentviewer.TextReportContent;
import de.galranex.vip.contentviewer.annotation.AnnotationManager;
import de.galranex.vip.contentviewer.event.AbstractPageEvent;
import de.galranex.vip.contentviewer.event.AnnotationColorEvent;
import de.galranex.vip.contentviewer.event.AppletParameterEvent;
import de.galranex.vip.contentviewer.event.CVEvent;
import de.galranex.vip.contentviewer.event.CVEventDispatcher;
import de.galranex.vip.contentviewer.event.CVEventImpl;
import de.galranex.vip.contentviewer.event.CVEventListener;
import de.galranex.vip.contentviewer.event.CreateFileAttachmentEvent;
import de.galranex.vip.contentviewer.event.CursorEvent;
import de.galranex.vip.contentviewer.event.GoToPageEvent;
import de.galranex.vip.contentviewer.event.IndexCriteriaEvent;
import de.galranex.vip.contentviewer.event.IndexHitListEvent;
import de.galranex.vip.contentviewer.event.IndexedSearchCriteriaSelectEvent;
import de.galranex.vip.contentviewer.event.RotateAngleEvent;
import de.galranex.vip.contentviewer.event.TextReportColorEvent;
import de.galranex.vip.contentviewer.event.UrlEvent;
import de.galranex.vip.contentviewer.event.ZoomLevelEvent;
import de.galranex.vip.contentviewer.gui.panel.ContentPanel;
import de.galranex.vip.contentviewer.gui.panel.NorthernPanel;
import de.galranex.vip.contentviewer.gui.panel.SouthernPanel;
import de.galranex.vip.contentviewer.localization.CoViMessage;
import de.galranex.vip.contentviewer.util.Browser;

import java.applet.AppletContext;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Panel;
import java.net.URL;

/**
 * This class is the user interface of Content Viewer except the navigation bar in left side of the browser.
 * It is used as the main Content-Viewer panel and holds all the dialogs of content viewer
 *
 * It provides event handler for the different events
 **/


public class CVUserInterface extends Panel 
     implements CVEventListener
{
	/**
	 * Created lazily by getNorthernPanel, which the constructor calls; the content and southern
	 * panels are instead created directly in the constructor.
	 */
	private NorthernPanel northernPanel = null;
	private ContentPanel contentPanel = null;
	/**
	 * Holds a SouthernPanel but is typed as a plain Panel, because here it is only used as a
	 * layout child.
	 */
	private Panel southernPanel = null;
	
	/**
	 * Each dialog field stays null until its getter first runs. The getter then builds the dialog
	 * and registers eventHandler on it, so every later call reuses the same instance together with
	 * its text or chosen color.
	 */
	private CVFileDialog fileAttachmentDialog = null;
	private OptionPane enterZoomDialog = null;
	private OptionPane enterAngleDialog = null;
	private OptionPane enterGoToPageDialog = null;
	private ColorChooser blackoutColorChooser = null;
	private ColorChooser indexHighlightColorChooser = null;
	private ColorChooser highlightColorChooser = null;
	private ColorChooser stickyNoteColorChooser = null;
	private ColorChooser textColorChooser = null;
	private ColorChooser backgroundColorChooser =null ;
	private ColorChooser highlightNoteBackgroundColorChooser=null;
	private ColorChooser highlightNoteTextColorChooser=null;
	private JournalNoteFrame journalNoteFrame = null;
	private CVAboutDialog helpAboutDialog = null;
	/**
	 * Used to show the help page, to look up the applet by name on URL events, and passed along
	 * inside file attachment events.
	 */
	private AppletContext appletContext = null;
	
	/**
	 * Must exist before any dialog getter runs, since each getter registers it; field initializers
	 * run before the constructor body, so the constructor's getNorthernPanel call and every later
	 * getter see a non-null handler.
	 */
	private InnerCVUserInterfaceEventHandler eventHandler = new InnerCVUserInterfaceEventHandler();
	/**
	 * Stays null until an 806 event delivers it through processCVEvent; openDialog (event 300) and
	 * showHelp read it.
	 */
	private ContentViewerParameters parameters = null;
	/**
	 * Replaced by a new instance each time setCriteriaSelectDialog runs, which happens on every
	 * 925 event carrying a criteria list.
	 */
	private IndexedSearchCriteriaSelect criteriaSelectDialog = null;
	
	/**
	 * The only listener attached to criteria dialogs; it is registered in setCriteriaSelectDialog.
	 */
	private REventHandler indexHandler = new REventHandler();
		
	/**
	 * Every addListener, removeListener and generateAction call in this class passes this key, so
	 * listener registration and outgoing events are scoped to one applet.
	 */
	private int appletKey = 0;
	
    public boolean debugH = false;
 



    /**
    * Constructor of CVUserInterface
    *
    *@param	appletContext			is the applet context of the application                        
    *@param	appletKey				is the key of the applet the events belong to
     **/


	public CVUserInterface(AppletContext appletContext, int appletKey)
	{
		super();
		
		// Stored before any panel is built, because the panels and every dispatcher call read it
		// through getAppletKey.
		this.appletKey = appletKey;
		this.appletContext = appletContext;
		
		setLayout(new BorderLayout());
		add( getNorthernPanel(), BorderLayout.NORTH );
		contentPanel = new ContentPanel(this.getAppletKey());
		add( contentPanel, BorderLayout.CENTER);
		southernPanel = new SouthernPanel(this.getAppletKey());
		add( southernPanel, BorderLayout.SOUTH);
		
		// Lays out the three children just added before the panel is first painted.
		this.validate();
		this.repaint();
		
		// Registers listeners last, so any event handled from here on finds the panels already
		// built.
		registerCVEvents();
	}
	
        
     /**
       * Deregister the events and release all references.
     **/
    
    protected void finalize()
    {
    	// Removes each of the nineteen registrations made in registerCVEvents before the
    	// references are dropped.
    	deregisterCVEvents();
    	
    	northernPanel = null;
		contentPanel = null;
		southernPanel = null;
		
		fileAttachmentDialog = null;
		enterZoomDialog = null;
		enterAngleDialog = null;
		enterGoToPageDialog = null;
		blackoutColorChooser = null;
		indexHighlightColorChooser = null;
		highlightColorChooser = null;
		stickyNoteColorChooser = null;
		textColorChooser = null;
		backgroundColorChooser =null ;
		highlightNoteBackgroundColorChooser=null;
		highlightNoteTextColorChooser=null;
		journalNoteFrame = null;
		helpAboutDialog = null;
		appletContext = null;
		eventHandler = null;
		indexHandler  = null;
		parameters = null;
		criteriaSelectDialog = null;
    }

    

/**************************************************/
/**************************************************/
/**************************************************/

    /**
    * Inner class for handling immediate events in interface
    *
     **/


	private class InnerCVUserInterfaceEventHandler
	     implements OptionListener, CVFileDialogListener,
	                ColorChooserListener
	{
	    /**
	     * Handles the zoom, angle and go-to-page panes. Option IDs -3 and -1 take the parse path:
	     * the trimmed text of whichever pane fired is parsed as an int, and on success the pane is
	     * hidden and cleared and the matching event is sent. For example, " 150 " in the zoom pane
	     * becomes ZoomLevelEvent(150), while "15o" throws NumberFormatException, an OK message box
	     * appears, and the pane stays open with its text. Every other option ID only hides and
	     * clears the pane.
	     */
	    public void optionChosen(OptionEvent e)
	    {
	    	int optionID = e.getOptionID();
	    	boolean error = false;
	    	Object source = e.getSource();
	    	// The cast holds because this handler is added as an OptionListener only to the three
	    	// panes built by the getters below.
	    	OptionPane optionPane = (OptionPane)source;
    	    
	        // Undoes the wait cursor that openDialog set when the pane was opened; this happens
	        // for every option, including invalid input.
	        CVEventDispatcher.getInstance().generateAction(getAppletKey(), new CursorEvent(this, Cursor.DEFAULT_CURSOR));
    	    
    	    switch (optionID)
	    	{
	    	// If the source matches none of the three panes, neither branch runs and the pane is
	    	// left as it is.
	    	case -3:
			case -1:
			{
				if (source == getEnterZoomDialog())
				{
					String integerText = getEnterZoomDialog().getText().trim();
	    			int integer;
	    				    	
					try {
						integer = Integer.parseInt(integerText);
						// Hiding and clearing happen before the event is sent, so reopening the
						// pane starts with an empty field; any int value, including 0 or a
						// negative one, is passed on unchanged.
						optionPane.setVisible(false);
						optionPane.setText("");
						CVEventDispatcher.getInstance().generateAction(getAppletKey(), new ZoomLevelEvent(source, integer));
					}
					catch (NumberFormatException exception) {
						// The pane is not hidden here, so the user can correct the entry in place.
						OptionPane.showOKOptionPane(CoViMessage.getString("&L#_ZOOM_PERCENT_INVALID"),
								                    CoViMessage.getString("&L#_ZOOM_PERCENT_INVALID_MSG"),
								                    102);
					}				    
				}
				else if (source == getEnterAngleDialog())
				{
					String integerText = getEnterAngleDialog().getText().trim();
	    			int integer;
	    				    	
					try {
						integer = Integer.parseInt(integerText);
						optionPane.setVisible(false);
						optionPane.setText("");
						CVEventDispatcher.getInstance().generateAction(getAppletKey(), new RotateAngleEvent(source, integer));
					}
					catch (NumberFormatException exception) {
						OptionPane.showOKOptionPane(CoViMessage.getString("&L#_ROTATE_ANGLE_INVALID"),
                                                	CoViMessage.getString("&L#_ROTATE_ANGLE_INVALID_MSG"),
								                    102);
					}				    
				}
				else if (source == getEnterGoToPageDialog())
				{
					String integerText = getEnterGoToPageDialog().getText().trim();
	    			int integer;
	    				    	
					try {
						integer = Integer.parseInt(integerText);
						optionPane.setVisible(false);
						optionPane.setText("");
						CVEventDispatcher.getInstance().generateAction(getAppletKey(), new GoToPageEvent(source, integer));
					}
					catch (NumberFormatException exception) {
						OptionPane.showOKOptionPane(CoViMessage.getString("&L#_GOTO_INVALID"),
                                                	CoViMessage.getString("&L#_GOTO_INVALID_MSG"),
								                    102);
					}				    
				}
				break;
			}
			
			// Any other option ID discards the typed text without sending an event.
			default:
			{
				optionPane.setVisible(false);
				optionPane.setText("");
				break;
			} 
			}

	    	// Permission is released only once the pane is no longer showing. A pane kept open
	    	// after invalid input therefore keeps the permission that openDialog asserted.
	    	if (!optionPane.isShowing())
	    		Browser.revertPermission();
	    }
	    

	    /**
	     * Accepts the chosen attachment only if its bare file name has an extension: a dot that
	     * exists and is not the last character. For example, "report.pdf" gives index 6 < 9 and
	     * passes; "report." gives 6, which equals length-1, and fails; "report" gives -1 and
	     * fails; ".pdf" gives 0 and passes. On failure a message box is shown and the dialog stays
	     * open.
	     */
	    public void okay(CVFileDialogEvent e)
	    {
	    	Object source = e.getSource();
	    	CVEventDispatcher.getInstance().generateAction(getAppletKey(), new CursorEvent(this, Cursor.DEFAULT_CURSOR));
	    	
	    	if (source == getFileAttachmentDialog())
	    	{
	    		// The full text, not just the bare file name, is what goes into the attachment
	    		// event.
	    		String file = getFileAttachmentDialog().getText();
                String fileNameWithoutPath = getFileAttachmentDialog().getFile();
	    		
	    		int index =  fileNameWithoutPath.lastIndexOf('.');
		    	boolean hasMimeType = ( (0 <= index) && (index < (fileNameWithoutPath.length() - 1)) );
                // Read here, before the reset below clears the checkbox, so the event carries the
                // user's bookmark choice.
                boolean isBookmark = getFileAttachmentDialog().getCheckbox().getState();

		    	if (hasMimeType)
		    	{
	                // Path and bookmark flag are already held in locals, so clearing the dialog
	                // after dispatching does not change the event that was sent.
	                getFileAttachmentDialog().setVisible(false);
	                CVEventDispatcher.getInstance().generateAction(getAppletKey(), new CreateFileAttachmentEvent(source, file, appletContext, isBookmark));
	                getFileAttachmentDialog().setText("");
	                getFileAttachmentDialog().setDirectory("");
	                getFileAttachmentDialog().setFile("");
                    getFileAttachmentDialog().getCheckbox().setState(false);
                    Browser.revertPermission(); 
		    	}
		    	else
		    	{
		    		OptionPane.showOKOptionPane(CoViMessage.getString("&L#_FILE_ANNOTATION_INVALID"),
	                						CoViMessage.getString("&L#_FILE_ANNOTATION_INVALID_MSG"),
	                						102);
		    	}
	    	}
	    }
	    
	    
	    /**
	     * Clears the path fields and hides the dialog without sending an attachment event, then
	     * releases the browser permission.
	     */
	    public void cancel(CVFileDialogEvent e)
	    {
	    	Object source = e.getSource();
	    	CVEventDispatcher.getInstance().generateAction(getAppletKey(), new CursorEvent(this, Cursor.DEFAULT_CURSOR));
	    	
	    	if (source == getFileAttachmentDialog())
	    	{
	    		getFileAttachmentDialog().setText("");
	    		getFileAttachmentDialog().setDirectory("");
	    		getFileAttachmentDialog().setFile("");
	    		getFileAttachmentDialog().setVisible(false);
	    		Browser.revertPermission(); 
	    	}
	    }


	    /**
	     * Maps the chooser that fired to an event ID. The blackout, highlight and sticky note
	     * choosers send AnnotationColorEvent with 309, 310 and 311. The text, background, index
	     * highlight, note text and note background choosers send TextReportColorEvent with 701,
	     * 702, 703, 709 and 708. The chooser is hidden before its event is sent.
	     */
	    public void okay(ColorChooserEvent e)
	    {
	    	Object source = e.getSource();
	    	CVEventDispatcher.getInstance().generateAction(getAppletKey(), new CursorEvent(this, Cursor.DEFAULT_CURSOR));
	    	
	    	if (source == getBlackoutColorChooser())
	    	{
	    		getBlackoutColorChooser().setVisible(false);
	    		CVEventDispatcher.getInstance().generateAction(getAppletKey(), new AnnotationColorEvent(source, 309, e.getColor()));
	    	}
	    	else if (source == getHighlightColorChooser())
	    	{
	    		getHighlightColorChooser().setVisible(false);
	    		CVEventDispatcher.getInstance().generateAction(getAppletKey(), new AnnotationColorEvent(source, 310, e.getColor()));
	    	}
	    	else if (source == getStickyNoteColorChooser())
	    	{
	    		getStickyNoteColorChooser().setVisible(false);
	    		CVEventDispatcher.getInstance().generateAction(getAppletKey(), new AnnotationColorEvent(source, 311, e.getColor()));
	    	}
	    	else if (source == getTextColorChooser())
	    	{
	    		getTextColorChooser().setVisible(false);
	    		CVEventDispatcher.getInstance().generateAction(getAppletKey(), new TextReportColorEvent(source, 701, e.getColor()));
	    	}
	    	else if(source==getBackgroundColorChooser())
	    	{
	    		getBackgroundColorChooser().setVisible(false);
	    		CVEventDispatcher.getInstance().generateAction(getAppletKey(), new TextReportColorEvent(source, 702, e.getColor()));
	    	}
	    	else if(source==getIndexHighlightColorChooser())
	    	{
	    		getIndexHighlightColorChooser().setVisible(false);
	    		CVEventDispatcher.getInstance().generateAction(getAppletKey(), new TextReportColorEvent(source, 703, e.getColor()));
	    	}
	    	else if(source==getHighlightNoteTextColorChooser())
	    	{
	    		getHighlightNoteTextColorChooser().setVisible(false);
	    		CVEventDispatcher.getInstance().generateAction(getAppletKey(), new TextReportColorEvent(source, 709, e.getColor()));
	    	}
	    	else if(source==getHighlightNoteBackgroundColorChooser())
	    	{
	    		getHighlightNoteBackgroundColorChooser().setVisible(false);
	    		CVEventDispatcher.getInstance().generateAction(getAppletKey(), new TextReportColorEvent(source, 708, e.getColor()));
	    	}
	    	// Runs whether or not the source matched any chooser.
	    	Browser.revertPermission(); 
	    }
	    
	    
	    /**
	     * Hides whichever chooser fired without sending a color event, then releases the
	     * permission.
	     */
	    public void cancel(ColorChooserEvent e)
	    {
	    	Object source = e.getSource();
	    	CVEventDispatcher.getInstance().generateAction(getAppletKey(), new CursorEvent(this, Cursor.DEFAULT_CURSOR));
	    	
	    	if (source == getBlackoutColorChooser())
	    	{
	    		getBlackoutColorChooser().setVisible(false);
	    	}
	    	else if (source == getHighlightColorChooser())
	    	{
	    		getHighlightColorChooser().setVisible(false);
	    	}
	    	else if (source == getStickyNoteColorChooser())
	    	{
	    		getStickyNoteColorChooser().setVisible(false);
	    	}
	    	else if (source == getTextColorChooser())
	    	{
	    		getTextColorChooser().setVisible(false);
	    	}
	    	else if (source == getBackgroundColorChooser())
	    	{
	    		getBackgroundColorChooser().setVisible(false);
	    	}else if (source == getIndexHighlightColorChooser())
	    	{
	    		getIndexHighlightColorChooser().setVisible(false);
	    	}
	    	else if (source == getHighlightNoteTextColorChooser())
	    	{
	    		getHighlightNoteTextColorChooser().setVisible(false);
	    	}
	    	else if (source == getHighlightNoteBackgroundColorChooser())
	    	{
	    		getHighlightNoteBackgroundColorChooser().setVisible(false);
	    	}
	    	Browser.revertPermission(); 
	    }
     }

    




	/**
    * REventHandler class for handling events in interface related to index search
    *
     **/

    private class REventHandler
	    implements IndexedSearchCriteriaSelectListener
	{
	    /**
	     * Acts only when the event comes from the current criteria dialog, because older dialogs
	     * replaced by setCriteriaSelectDialog may still fire. The dialog is hidden only if
	     * setCriteria completes; on an exception the trace is printed and the dialog stays open.
	     * Unlike the other handlers it does not revert browser permission, and the 925 path that
	     * opens this dialog never asserts it.
	     */
	    public void okay(IndexedSearchCriteriaSelectEvent e)
	    {
	    	Object source = e.getSource();
	    	
	    	if (source == getCriteriaSelectDialog())
	    	{
	    		CVEventDispatcher.getInstance().generateAction(getAppletKey(), new CursorEvent(this, Cursor.DEFAULT_CURSOR));
	    		
	    		try
	    		{
	    			setCriteria();
                    getCriteriaSelectDialog().setVisible (false);
		    	}
		    	catch (Exception excp)
		    	{
		    		excp.printStackTrace(System.out);
		    	}
	    	}
	    }
	    
	    
	    /**
	     * Closes the current criteria dialog without sending a search event; events from any other
	     * source are ignored.
	     */
	    public void cancel(IndexedSearchCriteriaSelectEvent e)
	    {
	    	Object source = e.getSource();
	    	
	    	if (source == getCriteriaSelectDialog())
	    	{
	    		CVEventDispatcher.getInstance().generateAction(getAppletKey(), new CursorEvent(this, Cursor.DEFAULT_CURSOR));
	    		getCriteriaSelectDialog().setVisible(false);
	    	}
	    }
	}
	
	
	
/**************************************************/
/**************************************************/
/**************************************************/

    /* PROCESS CONTENT-VIEWER EVENTS */


    /**
    * event handler for processing content-viewer events
    *
     **/

	public void processCVEvent(CVEvent event)
	{
	    int eventID = event.getID();
	    
	    switch (event.getID())
		{
		case 809:
		case 810:
		case 811:
		case 812:
		case 815:
		case 816:
		case 817:
		case 300:
		case 804:
		case 833:
		case 834:
		case 835:
		case 837:
		case 836:
		    openDialog(event);
		    break;
		    
		case 803:
            showHelp();
            break;
		    
		case 806:
            // An 806 event of any other class is ignored, leaving the previous parameters in
            // place.
            if (event instanceof AppletParameterEvent)
            {
                AppletParameterEvent appletEvent = (AppletParameterEvent)event;
            	parameters = appletEvent.getArgument();
            }
            break;
            
        case 807:
        	if (event instanceof AbstractPageEvent)
        	{
        		AbstractPageEvent apEvent = (AbstractPageEvent)event;
        		AbstractPage page = apEvent.getArgument();
        		// A null page skips both the color and the note updates.
        		if (page != null)
        		{
        			setColors(page);
        			// The getter creates the journal frame if needed, so notes are updated even
        			// before the frame has ever been shown.
        			getJournalNoteFrame().updateNotes(page);
        		}
        	}
        	break;
        	
            
        case 820:
        	if (event instanceof UrlEvent)
        	{
        		System.out.println("CVUserInterface:processCVEvents() got SHOW_URL event");
        		// close an open option pane of the applet
				 ((ContentViewerApplet)appletContext.getApplet("ContentViewer")).desposeOptionPane();
				System.out.println("CVUserInterface:processCVEvents() call despose option pane");
        		
        		UrlEvent urlEvent = (UrlEvent)event;
        		AbstractPage page = urlEvent.getAbstractPage();
        		if (page != null)
        		{
 	               setColors(page);
 	               getJournalNoteFrame().updateNotes(page);
        		}
        	}
        	break;
        case 925:
            if (event instanceof IndexCriteriaEvent)
            {
                
            	// A 925 event carrying a list rebuilds the dialog with those criteria names. Any
            	// other 925 event reuses the current dialog, or an empty one made by the getter.
            	String[] listOfCriteriaNames = ((IndexCriteriaEvent)event).getList();
            	
            		setCriteriaSelectDialog(listOfCriteriaNames);
                
            }
            // Clears the previous field state and template selection before each show.
            resetIndexedSearchCriteria ();
            getCriteriaSelectDialog().showFrame();
     
            break;	    
		
		default:
		    break;
		}   
	}
	

	/**
	 * One registration per handled ID, nineteen in all, each scoped to this applet's key.
	 */
	public void registerCVEvents()
	{
		CVEventDispatcher.getInstance().addListener(this.getAppletKey(), 809, this);
		CVEventDispatcher.getInstance().addListener(this.getAppletKey(), 810, this);
		CVEventDispatcher.getInstance().addListener(this.getAppletKey(), 811, this);
		CVEventDispatcher.getInstance().addListener(this.getAppletKey(), 812, this);
		CVEventDispatcher.getInstance().addListener(this.getAppletKey(), 815, this);
		CVEventDispatcher.getInstance().addListener(this.getAppletKey(), 816, this);
		CVEventDispatcher.getInstance().addListener(this.getAppletKey(), 817, this);
		CVEventDispatcher.getInstance().addListener(this.getAppletKey(), 300, this);
		CVEventDispatcher.getInstance().addListener(this.getAppletKey(), 807, this);
		CVEventDispatcher.getInstance().addListener(this.getAppletKey(), 820, this);
		CVEventDispatcher.getInstance().addListener(this.getAppletKey(), 803, this);
		CVEventDispatcher.getInstance().addListener(this.getAppletKey(), 804, this);
		CVEventDispatcher.getInstance().addListener(this.getAppletKey(), 833, this);
		CVEventDispatcher.getInstance().addListener(this.getAppletKey(), 834, this);
		CVEventDispatcher.getInstance().addListener(this.getAppletKey(), 835, this);
		CVEventDispatcher.getInstance().addListener(this.getAppletKey(), 836, this);
		CVEventDispatcher.getInstance().addListener(this.getAppletKey(), 837, this);
		 CVEventDispatcher.getInstance().addListener(this.getAppletKey(), 806, this);
		CVEventDispatcher.getInstance().addListener(this.getAppletKey(), 925, this);
		
	}
	 
	/**
	 * Mirrors registerCVEvents ID for ID, so that no registration is left behind.
	 */
	public void deregisterCVEvents()
	{
		CVEventDispatcher.getInstance().removeListener(this.getAppletKey(), 809, this);
		CVEventDispatcher.getInstance().removeListener(this.getAppletKey(), 810, this);
		CVEventDispatcher.getInstance().removeListener(this.getAppletKey(), 811, this);
		CVEventDispatcher.getInstance().removeListener(this.getAppletKey(), 812, this);
		CVEventDispatcher.getInstance().removeListener(this.getAppletKey(), 815, this);
		CVEventDispatcher.getInstance().removeListener(this.getAppletKey(), 816, this);
		CVEventDispatcher.getInstance().removeListener(this.getAppletKey(), 817, this);
		CVEventDispatcher.getInstance().removeListener(this.getAppletKey(), 300, this);
		CVEventDispatcher.getInstance().removeListener(this.getAppletKey(), 807, this);
		CVEventDispatcher.getInstance().removeListener(this.getAppletKey(), 820, this);
		CVEventDispatcher.getInstance().removeListener(this.getAppletKey(), 803, this);
		CVEventDispatcher.getInstance().removeListener(this.getAppletKey(), 804, this);
		CVEventDispatcher.getInstance().removeListener(this.getAppletKey(), 833, this);
		CVEventDispatcher.getInstance().removeListener(this.getAppletKey(), 834, this);
		CVEventDispatcher.getInstance().removeListener(this.getAppletKey(), 835, this);
		CVEventDispatcher.getInstance().removeListener(this.getAppletKey(), 836, this);
		CVEventDispatcher.getInstance().removeListener(this.getAppletKey(), 837, this);
		 CVEventDispatcher.getInstance().removeListener(this.getAppletKey(), 806, this);
		CVEventDispatcher.getInstance().removeListener(this.getAppletKey(), 925, this);
		
	}



/**************************************************/
/**************************************************/
/**************************************************/


    /**
    * return northern (navigation) panel
    *
    *@return	the navigation panel as NorthernPanel type
     **/


	public NorthernPanel getNorthernPanel()
	{
		// Created once on first call; the constructor's first call is the one that puts it in the
		// layout.
		if (northernPanel == null)
		{
			northernPanel = new NorthernPanel(getAppletKey());
		}
		
		return northernPanel;

	}
    /**
    * return content (display) panel
    *
    *@return	the content panel as ContentPanel type
     **/
	
	public ContentPanel getContentPanel()
	{
		// Returns the panel the constructor created. If the field is null, the new panel built
		// here is not added to the layout.
		if (contentPanel == null)
		{
			contentPanel = new ContentPanel(getAppletKey());
		}
		
		return contentPanel;
	}
	

    /**
   * return file dialog for attaching annotation file
   *
   *@return	the file dialog as CVFileDialog type
    **/


	public CVFileDialog getFileAttachmentDialog()
	{
		// The listener is attached only on creation, so repeated calls never register it twice.
		if (fileAttachmentDialog == null)
		{
	        fileAttachmentDialog = new CVFileDialog(CoViMessage.getString("&L#_FILE_ANNOTATION_LABEL_TITLE"),
	                                                CoViMessage.getString("&L#_FILE_ANNOTATION_LABEL"));
	                                               
	        fileAttachmentDialog.addCVFileDialogListener(eventHandler);
		}
		
	    return fileAttachmentDialog;
	}
    /**
   * return option pane dialog for adjusting zooming scale
   *
   *@return	the option pane as OptionPane type
    **/


	public OptionPane getEnterZoomDialog()
	{
		// Built once with its label and title from CoViMessage, with eventHandler attached so
		// optionChosen handles its input.
		if (enterZoomDialog == null)
		{
	        enterZoomDialog = new OptionPane(CoViMessage.getString("&L#_ZOOM_PERCENT_LABEL"),
	                                         105, 14, null, true);
	    
	        enterZoomDialog.setTitle(CoViMessage.getString("&L#_ZOOM_PERCENT_LABEL_TITLE"));
	        enterZoomDialog.addOptionListener(eventHandler);
		}
		
	    return enterZoomDialog;
	}

    /**
    * return option pane dialog for adjusting text rotating angle
    *
    *@return	the option pane as OptionPane type
     **/


	public OptionPane getEnterAngleDialog()
	{
	    // Same lazy pattern as the zoom pane; optionChosen tells the two panes apart by object
	    // identity.
	    if (enterAngleDialog == null)
	    {
	    enterAngleDialog = new OptionPane(CoViMessage.getString("&L#_ROTATE_ANGLE_LABEL"), 105, 
	                                          14, null, true);
	        enterAngleDialog.setTitle(CoViMessage.getString("&L#_ROTATE_ANGLE_LABEL_TITLE"));
	        enterAngleDialog.addOptionListener(eventHandler);
	    }
	    
	    return enterAngleDialog;
	}

	 /**
   * return option pane dialog for adjusting page number
   *
   *@return	the option pane as OptionPane type
    **/



	public OptionPane getEnterGoToPageDialog()
	{
	    // Same lazy pattern; a parsed entry is sent as a GoToPageEvent.
	    if (enterGoToPageDialog == null)
	    {
	    enterGoToPageDialog = new OptionPane(CoViMessage.getString("&L#_GOTO_LABEL"), 105, 
	                                             14, null, true);
	    
	        enterGoToPageDialog.setTitle(CoViMessage.getString("&L#_GOTO_LABEL_TITLE"));
	        enterGoToPageDialog.addOptionListener(eventHandler);
	    }
	    
	    return enterGoToPageDialog;
	}



/**************************************************/
/**************************************************/
/**************************************************/



	public JournalNoteFrame getJournalNoteFrame()
	{
	    // Created without a listener from this class; updateNotes and showFrame are called on it
	    // directly.
	    if (journalNoteFrame == null)
	    {
	        journalNoteFrame = new JournalNoteFrame(getAppletKey());
	    }
	    
	    return journalNoteFrame;
	}
	
	
	public CVAboutDialog getHelpAboutDialog()
	{
	    // Created lazily and shown on event 804.
	    if (helpAboutDialog == null)
	    {
	        helpAboutDialog = new CVAboutDialog(getAppletKey());
	    }
	    
	    return helpAboutDialog;
	}
		
	
	

/**************************************************/
/**************************************************/
/**************************************************/

    /**
    * return color chooser dialog for selecting black-out color
    *
    *@return	the color chooser as ColorChooser type
     **/


	public ColorChooser getBlackoutColorChooser()
	{
		// Starts at black until setColors replaces it with the annotation manager's default color
		// 0 when a page loads.
		if (blackoutColorChooser == null)
		{
			blackoutColorChooser = new ColorChooser(CoViMessage.getString("&L#_COLOR_CHOOSER_BLACKOUT_COLOR"),
			                                        Color.black);
			                                        
			blackoutColorChooser.addColorChooserListener(eventHandler);
		}
		
		return blackoutColorChooser;
	}
	

    /**
    * return color chooser dialog for selecting highlight color
    *
    *@return	the color chooser as ColorChooser type
     **/


	public ColorChooser getHighlightColorChooser()
	{
		// Starts at yellow until setColors applies default color 1 on page load.
		if (highlightColorChooser == null)
		{
			highlightColorChooser = new ColorChooser(CoViMessage.getString("&L#_COLOR_CHOOSER_HIGHLIGHT_COLOR"),
			                                         Color.yellow);
			                                         
			highlightColorChooser.addColorChooserListener(eventHandler);
		}
		
		return highlightColorChooser;
	}
	

/**
    * return color chooser dialog for selecting sticky note color
    *
    *@return	the color chooser as ColorChooser type
     **/


	public ColorChooser getStickyNoteColorChooser()
	{
		// Starts at yellow until setColors applies default color 2 on page load.
		if (stickyNoteColorChooser == null)
		{
			stickyNoteColorChooser = new ColorChooser(CoViMessage.getString("&L#_COLOR_CHOOSER_STICKYNOTE_COLOR"),
			                                          Color.yellow);
			                                          
			stickyNoteColorChooser.addColorChooserListener(eventHandler);
		}
		
		return stickyNoteColorChooser;
	}
	
	/**
    * return color chooser dialog for selecting text color
    *
    *@return	the color chooser as ColorChooser type
     **/

	public ColorChooser getTextColorChooser()
	{
		// Initial color comes from TextReportContent's default text color; setColors does not
		// change it.
		if (textColorChooser==null)
		{
			textColorChooser= new ColorChooser(CoViMessage.getString("&L#_COLOR_CHOOSER_TEXT_COLOR"),TextReportContent.defaultTextColor);
			textColorChooser.addColorChooserListener(eventHandler);
		}
		return textColorChooser;
	}
	
	/**
    * return color chooser dialog for selecting background color
    *
    *@return	the color chooser as ColorChooser type
     **/

	public ColorChooser getBackgroundColorChooser()
	{
		// Initial color comes from TextReportContent's default background.
		if(backgroundColorChooser==null)
		{
			backgroundColorChooser= new ColorChooser(CoViMessage.getString("&L#_COLOR_CHOOSER_BACKROUND_COLOR"),TextReportContent.defaultBackground);
			
			backgroundColorChooser.addColorChooserListener(eventHandler);
		}
		return backgroundColorChooser;
	}
	


/**
    * return color chooser dialog for selecting index hit highlight color
    *
    *@return	the color chooser as ColorChooser type
     **/


	public ColorChooser getIndexHighlightColorChooser()
	{
		// Initial color comes from TextReportContent's default hit highlight color.
		if (indexHighlightColorChooser == null)
		{
			indexHighlightColorChooser = new ColorChooser(CoViMessage.getString("&L#_COLOR_CHOOSER_INDEX_HIGHLIGHT_COLOR"),
			                                         TextReportContent.defaultHitHighlightColor);
			                                         
			indexHighlightColorChooser.addColorChooserListener(eventHandler);
		}
		
		return indexHighlightColorChooser;
	}

	


/**
    * open different dialogs according to their event
    *
    *@param	  event	  incoming event
     **/



	private void openDialog(CVEvent event)
	{
	    // Permission is asserted and the wait cursor set before any dialog is shown. The close
	    // handlers in the inner classes undo both for the panes, file dialog and color choosers.
	    int eventID = event.getID();

	    Browser.assertPermission();
		CVEventDispatcher.getInstance().generateAction(getAppletKey(),new CursorEvent(this, Cursor.WAIT_CURSOR));
	    
	    switch (eventID)
	    {
	    case 300:
		{
			// Requires the parameters to have arrived through an 806 event first. This class only
			// ever sets page-note adding to false, never back to true.
			if (!parameters.canAnnotate())
			{
				getJournalNoteFrame().setCanAddPageNote(false);
			}
			getJournalNoteFrame().showFrame();
	    	break;
		}
		
		case 804:
		{
		    getHelpAboutDialog().showFrame();
		    break;
		}
		
		case 809:
		{
	    	getBlackoutColorChooser().showFrame();
	    	break;
		}
    	
		case 810:
		{
    	    getHighlightColorChooser().showFrame();
	    	break;
		}
    	
		case 811:
		{
    	    getStickyNoteColorChooser().showFrame();
	    	break;
		}
    	
		case 812:
		{
		    getFileAttachmentDialog().showFrame();
		    break;
		}
    	
		case 815:
		{
    	    getEnterZoomDialog().showFrame();
	    	break;
		}
		
		case 816:
		{
    	    getEnterAngleDialog().showFrame();
	    	break;
		}
    	
		case 817:
		{
    	    getEnterGoToPageDialog().showFrame();
	    	break;
		}
    	
		case 833:
		{
			getTextColorChooser().showFrame();
			break;
		}
		
		case 834:
		{
			getBackgroundColorChooser().showFrame();
			break;
		}
		
		case 835:
		{
			getIndexHighlightColorChooser().showFrame();
			break;
		}
		
		case 836 :
		{
			getHighlightNoteBackgroundColorChooser().showFrame();
			break;
		}
		case 837:
		{
			getHighlightNoteTextColorChooser().showFrame();
			break;
		}
		
	    default:
	        break;
	    }
	}
	
	
	
	
	/**
    * set annotation colors for document
    *
    *@param	 page	the loaded page
     **/



	private void setColors(AbstractPage page)
	{
		// Copies the annotation manager's default colors 0, 1 and 2 into the blackout, highlight
		// and sticky note choosers, so they open with the page's colors. Pages without an
		// annotation manager leave the choosers unchanged.
		AnnotationManager annotationManager = null;
		
		annotationManager = page.getAnnotationManager();
		
		if (annotationManager != null)
		{
    		ColorChooser colorChooser = null;
	    
    		colorChooser = getBlackoutColorChooser();
    		if (colorChooser != null)
    		{
    			colorChooser.setColor(annotationManager.getDefaultColor(0));
		    }
		    
		    colorChooser = getHighlightColorChooser();
		    if (colorChooser != null)
		    {
    			colorChooser.setColor(annotationManager.getDefaultColor(1));
    		}
		    
		    colorChooser = getStickyNoteColorChooser();
		    if (colorChooser != null)
		    {
    			colorChooser.setColor(annotationManager.getDefaultColor(2));
    		}
        }
	}

	
	
	/**
	 * return the parameters of the application, requesting them if not known yet
	 *
	 *@return ContentViewerParameters 
	 */


	private synchronized ContentViewerParameters getContentViewerParameters()
	{
		// If parameters are still null, an 805 event is sent and the field is returned as it
		// stands. The result is null unless an 806 event has set the field by the time
		// generateAction returns.
		if (parameters == null)
		{
	    	CVEventDispatcher.getInstance().generateAction(getAppletKey(), new CVEventImpl(this, 
	                                          805));
	    }

	    return parameters;
	}

		
	
	
	/**
	 * show help page
	 */


    private void showHelp()
    {
        // Opens the help URL in a new browser window through AppletContext.showDocument with
        // target "_blank". Nothing happens if the parameters, the URL or the applet context is
        // missing.
        ContentViewerParameters cvp = getContentViewerParameters();
        
        if (cvp != null)
        {
            URL helpURL = cvp.getHelpURL();
            
            if (helpURL != null && appletContext != null)
            {
                appletContext.showDocument(helpURL, "_blank");
            }
        }
    }





	/**
	 * Private accessor used for every dispatcher call and every key-scoped component this class
	 * creates.
	 */
	private int getAppletKey()
	{
		return appletKey;
	}
	
	

    /**
    * return color chooser for selecting back ground  color used in journal note frame
    *
    *@return	the color chooser as ColorChooser type			 
     **/




	public ColorChooser getHighlightNoteBackgroundColorChooser()
	{
		// Starts at yellow; its choice is sent as TextReportColorEvent 708.
		if(highlightNoteBackgroundColorChooser==null)
		{
			highlightNoteBackgroundColorChooser = new ColorChooser(CoViMessage.getString("&L#_COLOR_CHOOSER_HIGHLIGHT_BACKGROUND_COLOR"),
			                                         Color.yellow );
			                                        
			highlightNoteBackgroundColorChooser.addColorChooserListener(eventHandler);
		}
		return highlightNoteBackgroundColorChooser;
	}
	

    /**
    * return color chooser for selecting  text color used in journal note frame
    *
    *@return	the color chooser as ColorChooser type	
     **/

	public ColorChooser getHighlightNoteTextColorChooser()
	{
		// Starts at black; its choice is sent as TextReportColorEvent 709.
		if(highlightNoteTextColorChooser==null)
		{
			highlightNoteTextColorChooser = new ColorChooser(CoViMessage.getString("&L#_COLOR_CHOOSER_HIGHLIGHT_TEXT_COLOR"),
			                                               Color.black );
			                                               
			highlightNoteTextColorChooser.addColorChooserListener(eventHandler);
		}
		return highlightNoteTextColorChooser;
	}

/**
    * return IndexedSearchCriteriaSelect dialog for setting query criteria
    *
    *@return	the dialog as IndexedSearchCriteriaSelect type	
     **/
	
	public IndexedSearchCriteriaSelect getCriteriaSelectDialog ()
	{	  
		// Builds a dialog with an empty criteria list the first time it is needed, so callers
		// never get null.
		if (criteriaSelectDialog == null)
	    {
		    setCriteriaSelectDialog(new String[0]);
		}
	    
		return criteriaSelectDialog;
	}


/**
 * resets the index search information , called when opening IndexSearch Dialog
 */

	public void resetIndexedSearchCriteria ()
	{
		// Run before every show of the criteria dialog, so the field and label start disabled and
		// no template is preselected, whatever the last search left behind.
		getCriteriaSelectDialog ().getCriteriaField ().setEnabled (false);
		getCriteriaSelectDialog().getCriteriaLabel ().setEnabled (false);
		getCriteriaSelectDialog().getTemplateList ().select (-1);
	}

	
	/**
	 * Builds an IndexHitListEvent from the selected template name and the typed value. A missing
	 * selection or a null value becomes "", so the event always carries non-null strings; for
	 * example, no selection with "abc" typed sends ("", "abc").
	 */
	public void setCriteria()
	{

		String criteriaName = getCriteriaSelectDialog().getTemplateList().getSelectedItem();
	
		String criteriaValue =  getCriteriaSelectDialog().getCriteriaField().getText();
	// Printed before the null replacement below, so "null" can appear in this output.
	System.out.println("Criteria = " + criteriaName + "/" + criteriaValue);

		if (criteriaName == null)
		{
			criteriaName = "";
		}
		if (criteriaValue == null)
		{
			criteriaValue = "";
		}

		CVEventDispatcher.getInstance().generateAction(getAppletKey(), new IndexHitListEvent (this,
		criteriaName, criteriaValue));
			
	}
	
	/**
    * creates the IndexedSearchCriteriaSelect Dialog for the given criteria
    *
    *@param	listOfCriteria        a String array of criteria name
     **/
		
	public void setCriteriaSelectDialog (String[] listOfCriteria)
	{

		// Each call builds a new dialog and attaches indexHandler. The previous instance is only
		// dropped from the field, not hidden here, which is why the handlers compare the source
		// with the current dialog.
		criteriaSelectDialog = new IndexedSearchCriteriaSelect (CoViMessage.getString("&L#M_INDEX_SEARCH"),
		CoViMessage.getString("&L#M_SELECT_QUERY"), getAppletKey(), listOfCriteria);
		criteriaSelectDialog.addIndexedSearchCriteriaSelectListener(indexHandler);
	}


}
