/*
 * Builds and drives a small AWT window where the user picks a target path and, for images, one of
 * twelve file formats, then turns that choice into a save request. The constructor fills a static
 * format table once, prepares the buttons and choice list, and lays out either the image form
 * (mode 3) or the text form (mode 4); rebuild repeats that layout after setMode. A nested listener
 * handles the OK, Cancel, Advanced and page-range buttons and the window close. OK validates the
 * directory, strips a known extension, appends the right one and starts an InvokerActions thread
 * carrying a SaveFileEvent, while Cancel, close and Range only dispatch events through
 * CVEventDispatcher for the applet key.
 */
package de.galranex.vip.contentviewer.gui;

import de.galranex.awt.layout.RowLayout;
import de.galranex.vip.contentviewer.event.CVEventDispatcher;
import de.galranex.vip.contentviewer.event.CVEventImpl;
import de.galranex.vip.contentviewer.event.CursorEvent;
import de.galranex.vip.contentviewer.event.SaveFileEvent;
import de.galranex.vip.contentviewer.event.UserMessageEvent;
import de.galranex.vip.contentviewer.localization.CoViMessage;
import de.galranex.vip.contentviewer.manager.Manager;
import de.galranex.vip.contentviewer.manager.action.InvokerActions;
import de.galranex.vip.contentviewer.util.Browser;
import de.galranex.vip.contentviewer.util.Constants;
import de.galranex.vip.contentviewer.util.CusFilenameFilter;
import de.galranex.vip.contentviewer.util.GraphicToolkit;
import de.galranex.vip.contentviewer.util.IBrowserImpl;

import java.awt.Choice;
import java.awt.Cursor;
import java.awt.FileDialog;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Panel;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;

/**
 * Frame for choosing how to save images and text.
 */
public class SaveTypeChooser extends Frame {

//
// Instance variable
//

    private Choice typeChoice = new Choice();
    private java.awt.Label saveLabel = new java.awt.Label();
    private TextField fullpathField = new TextField(30);
    private java.awt.Button okButton = new java.awt.Button();
    private java.awt.Button cancelButton = new java.awt.Button();
    private java.awt.Button advanceButton = new java.awt.Button();
    private java.awt.Button pageRangeButton = new java.awt.Button();
    private java.awt.Button browseChooseButton = new java.awt.Button();
    private java.awt.Button fileChooseButton = new java.awt.Button();
    private java.awt.Label descLabel = new java.awt.Label();
    /**
     * Receives the action commands "OK", "Cancel", "Advance" and "Range" set in prepareButtons, as
     * well as the window-closing event, and reads this frame's fields through its back reference.
     */
    private SaveActionListener listener = new SaveActionListener(this);
    /**
     * One layout and one constraints object serve both panel1 and the frame itself; reusing cons
     * across add calls works because GridBagLayout stores its own copy of the constraints for each
     * component.
     */
    private GridBagLayout gbl = null;
    private GridBagConstraints cons = null;
    private Panel panel1 = new Panel();
    private Panel panel2 = new Panel();
    /**
     * These values go into every SaveFileEvent, text mode included, and keep these defaults until
     * the Advanced dialog returns without being cancelled.
     */
    private int JPEGQaulity = 100;
    private int JPEGHorizontalInterleave = 1;
    private int JPEGVerticalInterleave = 1;
    private int appletKey = 0; // key of current Applet
    /**
     * A value of 3 builds the image form and 4 the text form; any other value leaves the frame
     * without components and makes OK do nothing after validation.
     */
    private int mode = 0;
    private Manager manager = null;

    /**
     * Browser object.
     */
    public IBrowserImpl browser;

//
// Methods
//
    // constructor
    public SaveTypeChooser(String title,
			   int appletKey,
			   int mode,
			   Manager givenManager) {
	super(title);
	// The mode must be stored before the build step below, which branches on it.
	setMode(mode);
	this.appletKey = appletKey;
	manager = givenManager;

	setIconImage(GraphicToolkit.decodeImage
        (	"R0lGODlhIAAgAKIAAP///8zM/8zMzJmZzGaZmWZmmTNmmTMzZiH5BAAAAAAALAAAAAAgACAAAAONCLrc/jDKSau9OOvNu/9gKDLF4JRCEQAlMBTHUQhRYTTDIeS0bByD4M/04JFuxphhtYARHbKFAOjSAWK0huH2IBwWXkWyULQ6psQDQWyNns0npHlczjp4BTK7d2CSvhEHQwtJboSGXTEMST8zAgJeXBFTa4c9Mz8xiBtuAY9+HZshoiADdiOoqaqrrCEJADs="));
	setBackground(Constants.BG_COLOR);

	gbl = new GridBagLayout();
	cons = new GridBagConstraints();
	setLayout(gbl);
	setSize(200, 200);
	setResizable(false);

	// Order matters: the format table must exist before prepareTypeChoice fills the list from it
	// and selects the default index, and every component must be prepared before a build method
	// places it.
	prepareSaveTypes();
	prepareFileChooseButton();
	prepareBrowseChooseButton();
	prepareTypeChoice();
	prepareButtons();

	// 3 = save image, 4 = save text
	if(getMode() == 3) {
	    buildSaveImagePanels();
	}
	else if(getMode() == 4) {
	    buildSaveTextPanels();
	}

	addWindowListener(listener);
    }



    /**
     * Show the frame.
     */
    public void showFrame() {
	// pack sizes the window to its components before a location is computed for it, and the cursor
	// event is sent to the applet identified by appletKey before the window appears.
	pack();
	setLocation(GraphicToolkit.centerFrame(this));
	CVEventDispatcher.getInstance().generateAction
		(getAppletKey(), new CursorEvent(this, Cursor.WAIT_CURSOR));
	setVisible(true);
    }



    /**
     * Sets the save label.
     */
    public void setSaveLabel(String label) {
	saveLabel.setText(label);
    }



    /**
     * Sets the frame title.
     */
    public void setFrameTitle(String title) {
	setTitle(title);
    }



    /**
     * Sets the mode.
     */
    public void setMode(int mode) {
	this.mode = mode;
    }



    /**
     * Rebuilds the Frame (in case of changed components,
     * e.g setMode was called).
     */
    public void rebuild() {
	// Calling this after setMode swaps the form; each build method first empties both panels and
	// the frame, so repeated calls never add components twice.
	if(getMode() == 3) {
	    buildSaveImagePanels();
	}
	else if(getMode() == 4) {
	    buildSaveTextPanels();
	}

    }



    /**
     * Returns the extension for file at given index (of static array).
     */
    private String getExtension(int idx) {
	// An index outside the table, such as -1 when the choice has no selection, yields the empty
	// string, so callers append nothing.
	String extension = "";

	if(0 <= idx && idx < s_nNumTypes) {
	    extension = s_saveTypes[idx].strExt;
	}
	return extension;
    }



    /**
     * Returns the format for file at given index (of static array).
     */
    private int getFormat(int idx) {
	// -1 marks an index outside the table, and the OK handler checks for it before saving; index
	// 8, for example, gives 13, the code stored with the JPEG entry.
	int iReturn = -1;

	if(0 <= idx && idx < s_nNumTypes) {
	    iReturn = s_saveTypes[idx].nSbType;
	}
	return iReturn;
    }



    /**
     * Returns the current Applet Key.
     */
    private int getAppletKey() {
	return appletKey;
    }



    /**
     * Returns the current mode (image, text..).
     */
    private int getMode() {
	return mode;
    }



    private void prepareFileChooseButton() {

	CoViMessage fcButtonMessage = new CoViMessage("&L#M_BROWSE");
	fileChooseButton.setLabel(fcButtonMessage.toString());
	fileChooseButton.setBackground(Constants.BUTTONS_BG_COLOR);

	// Opens a save dialog filtered to the extension of the currently selected format, for example
	// ".tif" for the default TIFF LZW entry; show blocks until the dialog closes because AWT file
	// dialogs are modal.
	fileChooseButton.addActionListener(new ActionListener() {

	    public void actionPerformed(ActionEvent ae) {

		CoViMessage cvmTemp =
			new CoViMessage("&L#M_FILE_DIALOGE_SAVE_IMAGE_LABEL");

		FileDialog fd =
			new FileDialog
			(SaveTypeChooser.this,
			cvmTemp.toString(),
			FileDialog.SAVE);

		int type = typeChoice.getSelectedIndex();
		String strExt = getExtension(type);

		fd.setFilenameFilter(new CusFilenameFilter(strExt));
		fd.setLocation(GraphicToolkit.centerFrame(SaveTypeChooser.this));
		fd.show();

		// getFile returns null when the dialog is cancelled, which leaves the path field
		// unchanged; otherwise the directory and file name are concatenated as they come.
		String fileName = fd.getFile();

		if(fileName != null) {

		    String filePath = new StringBuffer().
			    append(fd.getDirectory()).
			    append(fileName).toString();

		    fullpathField.setText(filePath);

		}

	    }
	});
    }



    private void prepareBrowseChooseButton() {

	// Works like the browse button, but without a filename filter and with the text-mode dialog
	// title.
	browseChooseButton.setLabel("...");

	browseChooseButton.addActionListener(new ActionListener() {

	    public void actionPerformed(ActionEvent ae) {

		CoViMessage cvmTemp =
			new CoViMessage("&L#M_FILE_DIALOGE_SAVE_TEXT_LABEL");
		FileDialog fd = new FileDialog
			(SaveTypeChooser.this,
			cvmTemp.toString(),
			FileDialog.SAVE);

		fd.setLocation(GraphicToolkit.centerFrame(SaveTypeChooser.this));
		fd.show();

		String fileName = fd.getFile();

		if(fileName != null) {

		    String filePath = new StringBuffer().
			    append(fd.getDirectory()).
			    append(fileName).toString();

		    // The path field is replaced only with a non-empty result.
		    if(filePath != null && filePath.length() > 0) {
			fullpathField.setText(filePath);
		    }

		}

	    }

	});

    }



    private void prepareSaveTypes() {

	// The table is static and shared by all instances, so only the first constructor fills it, and
	// every later frame shows the same entries in the same order.
	if(s_saveTypes == null) {
	    int idx = 0;

	    s_saveTypes = new SaveType[s_nNumTypes];
	    // Each entry holds the display text, the extension and a format code passed on in
	    // SaveFileEvent. The indices of TIFF LZW, TIFF Uncompressed and JPEG are recorded as the
	    // entries are written, giving 3, 7 and 8, and twelve entries are written in all, matching
	    // s_nNumTypes.
	    s_saveTypes[idx++] =
		    new SaveType("TIFF Group 3 (*.tif)", ".tif", 8);
	    s_saveTypes[idx++] =
		    new SaveType("TIFF Group 4 FO (*.tif)", ".tif", 51);
	    s_saveTypes[idx++] =
		    new SaveType("TIFF Group 4 (*.tif)", ".tif", 10);
	    s_nTiffLZW = idx++;
	    s_saveTypes[s_nTiffLZW] =
		    new SaveType("TIFF LZW (*.tif)", ".tif", 9);
	    s_saveTypes[idx++] =
		    new SaveType("TIFF Packbits (*.tif)", ".tif", 16);
	    s_saveTypes[idx++] =
		    new SaveType("TIFF Huffman (*.tif)", ".tif", 7);
	    s_saveTypes[idx++] =
		    new SaveType("TIFF Jpeg (*.tif)", ".tif", 40);
	    s_nTiffUncompressed = idx++;
	    s_saveTypes[s_nTiffUncompressed] =
		    new SaveType("TIFF Uncompressed (*.tif)", ".tif", 0);
	    s_nJpeg = idx++;
	    s_saveTypes[s_nJpeg] =
		    new SaveType("JPEG (*.jpg)", ".jpg", 13);
	    s_saveTypes[idx++] =
		    new SaveType("EPS (*.eps)", ".eps", 14);
	    s_saveTypes[idx++] =
		    new SaveType("EPS Bitmap (*.mod)", ".mod", 63);
	    s_saveTypes[idx++] =
		    new SaveType("CALS (*.cal)", ".cal", 18);
	}

    }



    private void prepareTypeChoice() {

	typeChoice.setBackground(Constants.BUTTONS_BG_COLOR);

	// Items are added in table order, so a choice index equals a table index, which getExtension
	// and getFormat rely on.
	for(int i = 0; i < s_nNumTypes; i++) {
	    typeChoice.addItem(s_saveTypes[i].strDisplay);
	}
	try {
	    // Index 3, TIFF LZW, is the initial selection; the Advanced button starts disabled to
	    // match it, and the page-range button starts enabled because 3 is not above the
	    // uncompressed index.
	    typeChoice.select(s_nTiffLZW);
	} catch(IllegalArgumentException e) {
	    System.out.println("Could not set - TIFF Uncompressed - as default.");
	}

	// Only JPEG (index 8) enables Advanced. Indices 0 to 7, all TIFF variants, enable the
	// page-range button, so JPEG, EPS, EPS Bitmap and CALS disable it.
	typeChoice.addItemListener(new ItemListener() {

	    public void itemStateChanged(ItemEvent ae) {

		if(typeChoice.getSelectedIndex() == s_nJpeg) {
		    advanceButton.setEnabled(true);
		}
		else {
		    advanceButton.setEnabled(false);
		}

		if(typeChoice.getSelectedIndex() <= s_nTiffUncompressed) {
		    pageRangeButton.setEnabled(true);
		}
		else {
		    pageRangeButton.setEnabled(false);
		}
	    }

	});

    }



    private void prepareButtons() {

	// Each button carries an action command that SaveActionListener compares as a string, and each
	// label comes from a localized message key.
	CoViMessage cvmTemp =
		new CoViMessage("&L#M_PAGE_BUTTON");
	pageRangeButton.setLabel(cvmTemp.toString());
	pageRangeButton.setBackground(Constants.BUTTONS_BG_COLOR);
	pageRangeButton.setActionCommand("Range");
	pageRangeButton.addActionListener(listener);
	pageRangeButton.setEnabled(true);

	cvmTemp = new CoViMessage("&L#M_OK");
	okButton.setLabel(cvmTemp.toString());
	okButton.setBackground(Constants.BUTTONS_BG_COLOR);
	okButton.setActionCommand("OK");
	okButton.addActionListener(listener);

	cvmTemp = new CoViMessage("&L#M_CANCEL");
	cancelButton.setLabel(cvmTemp.toString());
	cancelButton.setBackground(Constants.BUTTONS_BG_COLOR);
	cancelButton.setActionCommand("Cancel");
	cancelButton.addActionListener(listener);

	cvmTemp = new CoViMessage("&L#M_ADVANCED_BUTTON");
	advanceButton.setLabel(cvmTemp.toString());
	advanceButton.setBackground(Constants.BUTTONS_BG_COLOR);
	advanceButton.setActionCommand("Advance");
	advanceButton.setEnabled(false); // default is false
	advanceButton.addActionListener(listener);

    }



    /**
     * Puts the label, path row, format description and choice into panel1 on a three-column grid
     * whose third column holds either the file button or a blank label, puts the four buttons in a
     * centred row in panel2, and stacks the two panels in the frame.
     */
    private void buildSaveImagePanels() {

	// remove all Components
	panel1.removeAll();
	panel2.removeAll();
	// Emptying everything first lets rebuild call this again without duplicating components.
	removeAll();

	// 1st panel
	panel1.setLayout(gbl);
	panel1.setBackground(Constants.BG_COLOR);

	// the label
	cons.gridx = 0;
	cons.gridy = 0;
	cons.gridwidth = 2;
	cons.gridheight = 1;
	cons.weightx = 1.0;
	cons.weighty = 1.0;
	cons.fill = GridBagConstraints.BOTH;
	cons.insets = new Insets(2, 2, 2, 2);
	panel1.add(saveLabel, cons);

	// Blank labels occupy the third column in rows that have no button, so each row has a cell at
	// gridx 2.
	java.awt.Label lDummy = new java.awt.Label("  ");
	cons.gridwidth = 1;
	cons.gridx = 2;
	cons.gridy = 0;
	panel1.add(lDummy, cons);

	cons.gridwidth = 2;
	cons.gridx = 0;
	cons.gridy = 1;
	panel1.add(fullpathField, cons);
	fullpathField.getCursor();

	cons.gridwidth = 1;
	cons.gridx = 2;
	cons.gridy = 1;
	panel1.add(fileChooseButton, cons);

	CoViMessage cvmTemp =
		new CoViMessage("&L#M_SAVE_AS_IMAGE_CHOOSER_LABEL");
	descLabel.setText(cvmTemp.toString());
	cons.gridwidth = 2;
	cons.gridx = 0;
	cons.gridy = 2;
	panel1.add(descLabel, cons);

	lDummy = new java.awt.Label("  ");
	cons.gridwidth = 1;
	cons.gridx = 2;
	cons.gridy = 2;
	panel1.add(lDummy, cons);

	cons.gridwidth = 2;
	cons.gridx = 0;
	cons.gridy = 3;
	panel1.add(typeChoice, cons);

	lDummy = new java.awt.Label("  ");
	cons.gridwidth = 1;
	cons.gridx = 2;
	cons.gridy = 3;
	panel1.add(lDummy, cons);

	// 2nd panel
	panel2.setLayout(new RowLayout
		(RowLayout.CENTER, RowLayout.CENTER));
	panel2.setBackground(Constants.BG_COLOR);

	// Rebuilding resets page range to enabled and Advanced to disabled, whatever format is still
	// selected, until the next selection change.
	pageRangeButton.setEnabled(true);
	panel2.add(pageRangeButton);
	panel2.add(okButton);
	panel2.add(cancelButton);
	advanceButton.setEnabled(false);
	panel2.add(advanceButton);

	// adding the panels
	setLayout(gbl);
	setBackground(Constants.BG_COLOR);

	// Every constraint is set again because the values left over from panel1 would otherwise carry
	// into the frame layout; the wider insets space the two panels from the frame edge.
	cons.gridx = 0;
	cons.gridy = 0;
	cons.gridwidth = 1;
	cons.gridheight = 1;
	cons.weightx = 1.0;
	cons.weighty = 1.0;
	cons.fill = GridBagConstraints.BOTH;
	cons.insets = new Insets(10, 10, 10, 10);
	add(panel1, cons);

	cons.gridx = 0;
	cons.gridy = 1;
	add(panel2, cons);

    }



    /**
     * Lays out the same path row as the image form, but without the format choice and the Advanced
     * button, because the OK handler saves text with a .txt extension and format 0.
     */
    private void buildSaveTextPanels() {

	// remove all Components
	panel1.removeAll();
	panel2.removeAll();
	removeAll();

	// 1st panel
	panel1.setLayout(gbl);
	panel1.setBackground(Constants.BG_COLOR);

	// the label
	cons.gridx = 0;
	cons.gridy = 0;
	cons.gridwidth = 2;
	cons.gridheight = 1;
	cons.weightx = 1.0;
	cons.weighty = 1.0;
	cons.fill = GridBagConstraints.BOTH;
	cons.insets = new Insets(2, 2, 2, 2);
	panel1.add(saveLabel, cons);

	java.awt.Label lDummy = new java.awt.Label("  ");
	cons.gridwidth = 1;
	cons.gridx = 2;
	cons.gridy = 0;
	panel1.add(lDummy, cons);

	cons.gridwidth = 2;
	cons.gridx = 0;
	cons.gridy = 1;
	panel1.add(fullpathField, cons);
	fullpathField.getCursor();

	cons.gridwidth = 1;
	cons.gridx = 2;
	cons.gridy = 1;
	panel1.add(fileChooseButton, cons);

	// 2nd panel
	panel2.setLayout(new RowLayout
		(RowLayout.CENTER, RowLayout.CENTER));
	panel2.setBackground(Constants.BG_COLOR);

	pageRangeButton.setEnabled(true);
	panel2.add(pageRangeButton);
	panel2.add(okButton);
	panel2.add(cancelButton);

	// adding the panels
	setLayout(gbl);
	setBackground(Constants.BG_COLOR);

	cons.gridx = 0;
	cons.gridy = 0;
	cons.gridwidth = 1;
	cons.gridheight = 1;
	cons.weightx = 1.0;
	cons.weighty = 1.0;
	cons.fill = GridBagConstraints.BOTH;
	cons.insets = new Insets(10, 10, 10, 10);
	add(panel1, cons);

	cons.gridx = 0;
	cons.gridy = 1;
	add(panel2, cons);

    }



    /**
     * Displays a message box with a given message and its title.
     *
     * @param type Type of message (OK-Cancel etc.)
     * @param title message title
     * @param message message that is to be displayed
     */
    private void showMessage(int type, String title, String message) {
	// Title and message arrive as message keys and are translated before OptionPane shows them;
	// type is forwarded unchanged, and every caller here passes 102.
	CoViMessage cvmTemp = new CoViMessage(title);
	String titleTranslated = cvmTemp.toString();
	cvmTemp = new CoViMessage(message);
	String messageTranslated = cvmTemp.toString();
	OptionPane.showOKOptionPane(titleTranslated, messageTranslated, type);
    }



//
// Nested classes
//

    private static class SaveActionListener
	    extends WindowAdapter
	    implements ActionListener {

	private final SaveTypeChooser chooser;

	//
	// Methods
	//

	private SaveActionListener(SaveTypeChooser chooser) {
	    this.chooser = chooser;
	}



	public void windowClosing(WindowEvent windowEvent) {

	    // Only a close of the chooser itself counts as cancel: it dispatches the same event 110 as
	    // the Cancel button and hides the window.
	    Object obj = windowEvent.getSource();

	    // cancel, when close button is clicked
	    if(obj == chooser) {
		CVEventDispatcher.getInstance().generateAction
			(chooser.getAppletKey(),
			new CVEventImpl(this, 110));
		chooser.setVisible(false);
	    }

	}



	public void actionPerformed(ActionEvent ae) {

	    String command = ae.getActionCommand();

	    if(command.equals("OK")) {

		// Validation runs on the raw text before the extension is stripped and shows its own
		// message on failure, in which case the window stays open.
		String fileName = chooser.fullpathField.getText();

		boolean flag = checkFileLocation(fileName);
		fileName = removeFileExtension(fileName);

		if(flag && fileName != null && fileName.length() > 0) {

		    SaveFileEvent sfeTemp = null;
		    InvokerActions iaTemp = null;
		    Thread t = null;

		    if(chooser.getMode() == 4) {

			// Example: "/tmp/notes.txt" was stripped to "/tmp/notes" and becomes "/tmp/notes.txt"
			// again, while "/tmp/notes.doc" matches no known extension and becomes
			// "/tmp/notes.doc.txt".
			fileName = new StringBuffer().append(fileName).append(".txt").toString();

			// first: inform Frame, that frame is no longer waiting for user...
			UserMessageEvent ume =
				new UserMessageEvent
				(this, CoViMessage.getString("&M#PROCESS_DATA"));
			// The user message goes out and the window is hidden before the save thread starts.
			CVEventDispatcher.getInstance().generateAction(chooser.getAppletKey(), ume);
			chooser.setVisible(false);

			sfeTemp =
				new SaveFileEvent
				(this, fileName, 0,
				chooser.JPEGQaulity,
				chooser.JPEGHorizontalInterleave,
				chooser.JPEGVerticalInterleave,
				111);

			iaTemp =
				new InvokerActions
				("invokerSaveFile", sfeTemp, chooser.manager);
			// The save runs on its own thread, so this handler returns to the AWT event thread at
			// once.
			t = new Thread(iaTemp);
			t.start();

		    }
		    else if(chooser.getMode() == 3) {

			// Example: "/tmp/scan.tif" with JPEG selected is stripped to "/tmp/scan", becomes
			// "/tmp/scan.jpg" and is saved with format code 13.
			int type = chooser.typeChoice.getSelectedIndex();
			fileName = new StringBuffer().append(fileName).
				append(chooser.getExtension(type)).toString();

			// -1 occurs only for an index outside the table, such as no selection; an error
			// message is then shown and the window stays open.
			if(chooser.getFormat(type) != -1) {

			    // first: inform Frame, that frame is no longer waiting for user...
			    UserMessageEvent ume =
				    new UserMessageEvent
				    (this, CoViMessage.getString("&M#PROCESS_DATA"));
			    CVEventDispatcher.getInstance().generateAction(chooser.getAppletKey(), ume);
			    chooser.setVisible(false);

			    sfeTemp =
				    new SaveFileEvent
				    (this,
				    fileName, chooser.getFormat(type),
				    chooser.JPEGQaulity,
				    chooser.JPEGHorizontalInterleave,
				    chooser.JPEGVerticalInterleave,
				    111);

			    iaTemp =
				    new InvokerActions
				    ("invokerSaveFile",
				    sfeTemp,
				    chooser.manager);
			    t = new Thread(iaTemp);
			    t.start();

			}
			else {
			    chooser.showMessage
				    (102,
				    "&L#M_INVALID_SAVE_FORMAT",
				    "&L#M_FORMAT_UNKNOWN");
			}
		    }
		}

	    }
	    else if(command.equals("Cancel")) {

		CVEventDispatcher.getInstance().generateAction
			(chooser.getAppletKey(),
			new CVEventImpl(this, 110));
		// Cancel sends event 110 and hides the window without touching the path or the settings,
		// so a later showFrame shows the same values.
		chooser.setVisible(false);

	    }
	    else if(command.equals("Advance")) {

		CoViMessage cvmTemp = new CoViMessage("&L#M_JPEG_CHOOSER_LABEL");
		// The settings are copied only when the dialog reports it was not cancelled; otherwise the
		// previous quality and interleave values stay.
		JPEGFormatChooser jpegFormatChooser =
			new JPEGFormatChooser
			(chooser, cvmTemp.toString(), true);

		// read the settings for JPEG format
		if(!jpegFormatChooser.isCancelled()) {
		    chooser.JPEGQaulity = jpegFormatChooser.getQuality();
		    chooser.JPEGVerticalInterleave = jpegFormatChooser.getVerticalInterleave();
		    chooser.JPEGHorizontalInterleave = jpegFormatChooser.getHorizontalInterleave();
		}

	    }
	    else if(command.equals("Range")) {

		// Range only dispatches event 109 for the applet key, and the chooser stays visible.
		CVEventDispatcher.getInstance().generateAction
			(chooser.getAppletKey(),
			new CVEventImpl(this, 109));

	    }

	}



	/**
	 * Checks if the given full path name for the file
	 * is ok, i.e.
	 * <ul>
	 * <li> string is not null.
	 * <li> length of string is not 0.
	 * <li> a directory with given name exists on the
	 *      local file system.
	 * </ul>
	 */
	private boolean checkFileLocation(String fileName) {

	    // The path must contain the platform separator, and the part before the last one, trimmed,
	    // must be a directory according to the browser object, which is also stored in the
	    // chooser's public field. On Unix, "/tmp/a.tif" checks "/tmp", while "a.tif" fails for
	    // lack of a separator. Each failure shows the same invalid-path message and returns false.
	    boolean bReturn = false;
	    int ind;

	    if(fileName != null && fileName.length() != 0) {
		ind = fileName.lastIndexOf(File.separator);
		if(ind != -1) {
		    String fullpathDir = fileName.substring(0, ind).trim();

		    chooser.browser = Browser.getBrowser();
		    File file = chooser.browser.createDirectory(fullpathDir);
		    if (!chooser.browser.isDirectory(file)) {
			chooser.showMessage
			      (
			          102,
			          "&L#M_INVALID_PATH",
			          "&L#M_PROVIDE_VALID_PATH"
			         );
		    }
		    else {
			bReturn = true;
		    }
		}
		else {
		    chooser.showMessage
			    (102,
			    "&L#M_INVALID_PATH",
			    "&L#M_PROVIDE_VALID_PATH");
		}
	    }
	    else {
		chooser.showMessage
			(102,
			"&L#M_INVALID_PATH",
			"&L#M_PROVIDE_VALID_PATH");
	    }

	    return bReturn;
	}



	/**
	 * Strips one known extension so the right one can be appended later. ".txt" is checked first,
	 * then the table in order, and the first hit wins. The hit is found with lastIndexOf and must
	 * lie after the last separator; it need not be at the end: everything from it onward is
	 * dropped and the rest trimmed. Example:
	 * "/tmp/a.tif" becomes "/tmp/a". A null argument throws here.
	 */
	private String removeFileExtension(String fileName) {

	    String sReturn = fileName;
	    boolean bRemove = false;
	    // This hit on ".txt" counts only if it lies after the last separator; the loop below runs
	    // only when it did not count.
	    int ind = sReturn.lastIndexOf(".txt");

	    if(ind != -1 && ind > sReturn.lastIndexOf(File.separator)) {
		bRemove = true;
	    }

	    // check every known extension
	    for(int i = 0; !bRemove && i < s_nNumTypes; i++) {
		// The loop condition stops before the next search can overwrite ind, so ind still holds
		// the hit used below. Example: in "/tmp/x.tif/a" the ".tif" lies before the last separator
		// and is not removed.
		String strExt = chooser.getExtension(i);
		ind = sReturn.lastIndexOf(strExt);
		if(ind != -1 && ind > sReturn.lastIndexOf(File.separator)) {
		    bRemove = true;
		}
	    }

	    if(bRemove) {
		sReturn = sReturn.substring(0, ind).trim();
	    }

	    return sReturn;
	}

    }



    /**
     * Holds one row of the format table: the text shown in the choice, the extension with its
     * leading dot that is appended on save, and the numeric format code handed to SaveFileEvent.
     * As an inner class it needs an enclosing chooser, which prepareSaveTypes supplies.
     */
    class SaveType {

	//
	// Instance variables
	//
	public String strDisplay;
	public String strExt;
	public int nSbType;

	//
	// Methods
	//

	public SaveType(String strDisplay, String strExt, int nSbType) {
	    this.strDisplay = strDisplay;
	    this.strExt = strExt;
	    this.nSbType = nSbType;
	}

    }

    //
    // Static variables
    //
    static SaveType[] s_saveTypes = null;
    /**
     * Must equal the number of entries written by prepareSaveTypes, since the table loops and the
     * range checks in getExtension and getFormat use it.
     */
    static int s_nNumTypes = 12;
    /**
     * These indices into the table are set while it is filled and read 0 until the first
     * constructor runs prepareSaveTypes.
     */
    static int s_nJpeg = 0;
    static int s_nTiffUncompressed = 0;
    static int s_nTiffLZW = 0;

}
