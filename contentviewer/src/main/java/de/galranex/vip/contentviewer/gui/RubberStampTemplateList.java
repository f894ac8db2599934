/*
 * Shows a fixed-size window with a message line, a titled list of sorted template names and OK and
 * Cancel buttons, and reports the user's choice to registered listeners. The constructor creates
 * the components and fills the list, then getContentPane assembles the layout lazily. Button
 * presses and window closing go through one EventHandler, which builds an OKAY or CANCEL event and
 * hands it to processRubberStampTemplateListEvent for dispatch. The chosen entry is read back with
 * getTemplateName.
 */
package de.galranex.vip.contentviewer.gui;

import de.galranex.awt.layout.RowLayout;
import de.galranex.vip.contentviewer.event.CVEvent;
import de.galranex.vip.contentviewer.event.CVEventListener;
import de.galranex.vip.contentviewer.localization.CoViMessage;
import de.galranex.vip.contentviewer.util.Constants;
import de.galranex.vip.contentviewer.util.GraphicToolkit;

import java.awt.Button;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.Label;
import java.awt.List;
import java.awt.Panel;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Vector;

public class RubberStampTemplateList extends Frame implements CVEventListener {

	private Button okayButton, cancelButton;
	/**
	 * Stays null until getFontGroup builds it; being non-null is what stops getFontGroup from
	 * building a second list.
	 */
	private List templateList = null;

	private Label templateNameLabel = new Label();
	private BorderedPanel templateNamePanel = null;

  private Panel templatePanel = null;
  /**
   * One handler serves the window and both buttons and tells them apart by event source.
   */
  private EventHandler eventHandler = new EventHandler(this);

  private ItemHandler itemHandler   = new ItemHandler();
  /**
   * Holds RubberStampTemplateListListener objects; dispatch works on a clone of this vector taken
   * under a lock.
   */
  private Vector listeners          = new Vector();

  /**
   * Name to preselect when the list is built, and the last value read by getTemplateName; an empty
   * string means the first entry is selected.
   */
  private String templateName = "";
  private int appletKey;

  private Label messageLabel = new Label();

	/** This field holds a panel which in turn holds all other components. */
  private Panel contentPane = null;
  private Panel buttonPanel = null;

	/**
	 * Used when the constructor gets a null array; a given array replaces this reference and is
	 * then sorted in place, so the caller's array is reordered too.
	 */
	private String[] templateNames = {"Template 1", "Template 2", "Template 3", "bang"};

  public RubberStampTemplateList(String title, String message, int appletKey, String [] templateList) {
	super();

	this.appletKey = appletKey;

	/* Set window icon "rubber stamps". */
	setIconImage (GraphicToolkit.decodeImage(
	  "R0lGODlhIAAgAKIAAP///8zM/8zMzJmZzGaZmWZmmTNmmTMzZiH5BAAAAAAALAAAAAAgACAAAAONCLrc/jDKSau9OOvNu/9gKDLF4JRCEQAlMBTHUQhRYTTDIeS0bByD4M/04JFuxphhtYARHbKFAOjSAWK0huH2IBwWXkWyULQ6psQDQWyNns0npHlczjp4BTK7d2CSvhEHQwtJboSGXTEMST8zAgJeXBFTa4c9Mz8xiBtuAY9+HZshoiADdiOoqaqrrCEJADs="));
	setBackground(Constants.BG_COLOR);

	okayButton   = new Button(CoViMessage.getString("&L#M_OK"));
  	okayButton.setBackground(Constants.BUTTONS_BG_COLOR);
  	cancelButton = new Button(CoViMessage.getString("&L#M_CANCEL"));
  	cancelButton.setBackground(Constants.BUTTONS_BG_COLOR);

  	addWindowListener(eventHandler);
  	okayButton.addActionListener(eventHandler);
  	cancelButton.addActionListener(eventHandler);

	/* Set attributes; keep the default names if none are given. */
	if (templateList != null)
		templateNames = templateList;

	// The constructor parameter shadows the field, so the null test above reads the argument while
	// the field is still null here; getFontGroup therefore builds the list now, and since
	// templateName is still empty, the first sorted entry is selected.
	getFontGroup();
	templateNameLabel.setText(CoViMessage.getString("&L#M_RUBBER_STAMPS"));

	GridBagConstraints cons = new GridBagConstraints();
    GridBagLayout       gbl = new GridBagLayout();

    setLayout(gbl);
    // set constraints of this
    cons.fill = GridBagConstraints.BOTH;
    // Gives the content panel a 10-pixel margin inside the frame.
    cons.insets = new Insets(10,10,10,10);
    cons.gridx = 0;
    cons.gridy = 0;
    // set title and message
    setTitle(title);
	messageLabel.setText (message);
    // add panel
    add (getContentPane(), cons);

    setResizable(false);

    registerCVEvents();

  }

	public void showFrame() {
	 	// Packing first gives the frame its size from the layout before its position is taken from
	 	// centerFrame.
	 	pack();
		setLocation(GraphicToolkit.centerFrame(this));
		setVisible(true);
	}

	public void setMessage (String message) {
	  messageLabel.setText (message);
	}


  public void addRubberStampTemplateListListener(RubberStampTemplateListListener listener) {
    // Duplicates are not checked, so a listener added twice is notified twice per event.
    listeners.addElement(listener);
  }

  public void removeRubberStampTemplateListListener(RubberStampTemplateListListener listener) {
    listeners.removeElement(listener);
  }

  public void removeAllRubberStampTemplateListListener() {
    listeners.removeAllElements();
  }

  /**
   * Notifies every listener by event ID: OKAY calls okay, CANCEL calls cancel, and any other ID,
   * such as DISPLAY_TEXT, is ignored.
   */
  public void processRubberStampTemplateListEvent(RubberStampTemplateListEvent e) {
    Vector  l;

    synchronized(this) {
      // Working on a copy lets a listener add or remove listeners during its callback without
      // disturbing this loop.
      l = (Vector) listeners.clone();
    }

    RubberStampTemplateListListener listener;

    int event_id = e.getID();
    // Counts down, so the most recently added listener is notified first.
    for (int i = l.size()  ; --i >= 0 ; ) {
      listener = (RubberStampTemplateListListener)l.elementAt(i);
      switch (event_id) {
		case RubberStampTemplateListEvent.OKAY:
		  listener.okay(e);
		break;

		case RubberStampTemplateListEvent.CANCEL:
		  listener.cancel(e);
		break;
      }
    }
  }


/*******************************************************************************************/
/*************************** G U I   C o n s t r u c t i o n *******************************/
/*******************************************************************************************/

  /**
   * This method returns the contentPanel.
   *
   * @return java.awt.Panel
   */
  private Panel getContentPane() {
    // Built on the first call only; later calls return the same panel.
    if(contentPane == null) {
      contentPane = new Panel();
      contentPane.setBackground(Constants.BG_COLOR);

      GridBagConstraints  gridBagConstraints = new GridBagConstraints();
      GridBagLayout       gridBagLayout      = new GridBagLayout();

      contentPane.setLayout(gridBagLayout);

      gridBagConstraints.fill = GridBagConstraints.BOTH;
      gridBagConstraints.insets = new Insets(2,2,2,2);

      gridBagConstraints.gridx = 0;
      gridBagConstraints.gridy = 0;
      gridBagConstraints.gridwidth = 3;
      contentPane.add(messageLabel, gridBagConstraints);
      
      gridBagConstraints.gridx = 0;
      gridBagConstraints.gridy = 1;
      // Zero is GridBagConstraints.REMAINDER, so the list panel ends its row and spans the
      // remaining columns.
      gridBagConstraints.gridwidth = 0;
      contentPane.add(getFontPanel(), gridBagConstraints);

      gridBagConstraints.gridx = 0;
      gridBagConstraints.gridy = 2;
      gridBagConstraints.gridwidth = 3;
      // Set after the earlier rows were added, so only the button row gets the wider spacing.
      gridBagConstraints.insets = new Insets(10,10,10,10);
      contentPane.add(getButtonPanel(), gridBagConstraints);
    }
    return contentPane;
  }

  /**
   * This method returns the buttonPanel.
   *
   * @return java.awt.Panel
   */
    private Panel getButtonPanel() {
    if (buttonPanel == null) {
		buttonPanel    = new Panel();
	    buttonPanel.setBackground(Constants.BG_COLOR);

	    buttonPanel.setLayout (new RowLayout (RowLayout.CENTER, RowLayout.CENTER));
	    buttonPanel.add(okayButton);
	    buttonPanel.add(cancelButton);
    }

    return buttonPanel;
  }

/*******************************************************************************************/
/***************************** E v e n t - H a n d l i n g ********************************/
/*******************************************************************************************/

	private static class EventHandler extends WindowAdapter implements ActionListener {
        private final RubberStampTemplateList owner;

        private EventHandler(RubberStampTemplateList list) {
            owner = list;
        }

        public void windowClosing(WindowEvent e) {
            Object source = e.getSource();
        	// Only the owning frame's closing counts; here CV events are deregistered before
        	// listeners get CANCEL, which the Cancel button path does not do.
        	if (source == owner){
        		RubberStampTemplateListEvent noteDialogEvent = new RubberStampTemplateListEvent(owner, RubberStampTemplateListEvent.CANCEL);
		    	owner.deregisterCVEvents();
        		owner.processRubberStampTemplateListEvent(noteDialogEvent);
        	}
        }


		public void actionPerformed(ActionEvent e) {

			Object source = e.getSource ();

			// Buttons are matched by identity against the owner's fields; an action from any other
			// source is ignored.
			if (source == owner.okayButton ) {
				RubberStampTemplateListEvent noteDialogEvent = new RubberStampTemplateListEvent(owner, RubberStampTemplateListEvent.OKAY);
				owner.processRubberStampTemplateListEvent(noteDialogEvent);

			} else if (source == owner.cancelButton) {
				RubberStampTemplateListEvent noteDialogEvent = new RubberStampTemplateListEvent(owner, RubberStampTemplateListEvent.CANCEL);
				owner.processRubberStampTemplateListEvent(noteDialogEvent);

      }
    }

  }
	// Item listener
	private class ItemHandler implements ItemListener {
		public void itemStateChanged(ItemEvent e) {
			e.getSource();
		}
	}

	/**
	 * Builds and fills the list once: the names are sorted, added in order, and the entry equal to
	 * templateName is selected and scrolled into view.
	 */
	public void getFontGroup(){

		boolean found = false;
        String[] templates;

		if (templateList == null) {
			templateList = new List();
			templates = templateNames;

		    // Sorting before adding keeps index li equal to the list position, which select(li)
		    // relies on.
		    sortStringArray (templates);

	   		for (int li = 0; li < templates.length; li++) {
	  			templateList.add(templates[li]);

	  			// For example, names {"b", "a"} with templateName "b" sort to {"a", "b"}, so index
	  			// 1 is selected.
	  			if (templateName.equals(templates[li])) {
	  		  		templateList.select(li);
	  		  		templateList.makeVisible(li);
	  		  		found = true;
	    		}
	   		}
	   		// With no name or no match, the first entry is selected instead.
	   		if(templateName.equals("")|| !found) {
	      		templateList.select(0);
	      		templateList.makeVisible(0);
	      		found = false;
	   		}
		}
	}

	private Panel getFontPanel() {
		if( templatePanel == null ) {
			templatePanel = new Panel();
			// The list already exists from the constructor, so this call adds nothing here.
			getFontGroup();

			// With a nonzero row count, GridLayout derives the column count from the component
			// count, so the one bordered panel fills the whole width.
			GridLayout gl = new GridLayout ( 1, 3);
			gl.setHgap(2);
			gl.setVgap(10);
			templatePanel.setLayout( gl );

			GridBagConstraints gbc = new GridBagConstraints();
			GridBagLayout gl2 = new GridBagLayout();
	    	gbc.fill = GridBagConstraints.BOTH;
            gbc.insets = new Insets(2,2,2,2);
        	// REMAINDER for both components puts the label on its own row above the list.
        	gbc.gridwidth = 0;

	        templateNamePanel = new BorderedPanel();
	        templateNamePanel.setBackground( Constants.BG_COLOR );
			templateNamePanel.setLayout( gl2 );
			gl2.setConstraints (templateNameLabel, gbc);
			gl2.setConstraints (templateList, gbc);
			templateNamePanel.add(templateNameLabel);
			templateNamePanel.add(templateList);
            templatePanel.add(templateNamePanel);
		}
		return templatePanel;
	}


	/**
	 * Every CV event ID falls into the empty default branch, so no event causes any action.
	 */
	public void processCVEvent (CVEvent event) {
		int event_id = event.getID();

		switch (event_id) {
			default:
		}
	}



  public void registerCVEvents() {
  }



 /**
  * De-register CV events.
  */
  public void deregisterCVEvents() {
  }


  /**
 * Sort an array of Strings.
 * @param a String array which will be sorted.
 */
  public void sortStringArray(String[] a) {

	// Bubble sort: repeats full passes, swapping adjacent out-of-order pairs, until a pass makes
	// no swap; arrays shorter than two finish after one empty pass.
	boolean atLeastOneSwap = true;
	String temp;
	int i;
	int n = a.length;

	while (atLeastOneSwap) {
  	atLeastOneSwap=false;
  	for (i=0;
       i < n-1;
       i++) {
		  // compareTo orders by UTF-16 code units, so "Template 1" comes before "bang" because 'T'
		  // (84) is less than 'b' (98); a null element throws NullPointerException.
		  if (a[i].compareTo (a[i+1]) > 0) {
	  		temp = a[i];
	  		a[i]    = a[i+1];
	  		a[i+1]  = temp;
    		atLeastOneSwap = true;
		  }
  	}
	}
  }

  public String getTemplateName() {
  	
  	// getSelectedItem returns null when no entry is selected, and that null is stored too.
  	templateName = templateList.getSelectedItem();
  	return templateName;
  }
  
  public void setTemplateName(String templateName) {
  	
  	// Only updates the stored name; the list has already been built, so its selection does not
  	// change.
  	this.templateName = templateName;
  }
}
