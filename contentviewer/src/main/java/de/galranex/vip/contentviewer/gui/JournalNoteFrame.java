/*
 * Shows the journal notes of one page in a window and lets the user add and delete notes before
 * confirming. updateNotes loads a page, resets all input state and builds the note list, and
 * showFrame then packs, centers and shows the window; the handlers read the displayed page, so
 * updateNotes with a page must come first. Added notes wait in a local list, and deleted
 * persistent notes are only flagged dirty. Ok passes the new notes to the page's annotation
 * manager, while Cancel or closing the window clears the flags and discards the new notes. One
 * nested listener routes window, text, mouse and button events to the frame's private methods.
 */
package de.galranex.vip.contentviewer.gui;

import de.galranex.awt.layout.ColumnLayout;
import de.galranex.awt.layout.RowLayout;
import de.galranex.vip.contentviewer.AbstractPage;
import de.galranex.vip.contentviewer.annotation.AnnotationManager;
import de.galranex.vip.contentviewer.annotation.PageNote;
import de.galranex.vip.contentviewer.event.CVEventDispatcher;
import de.galranex.vip.contentviewer.event.CVEventImpl;
import de.galranex.vip.contentviewer.event.CursorEvent;
import de.galranex.vip.contentviewer.event.UserMessageEvent;
import de.galranex.vip.contentviewer.gui.awt.NoteTextArea;
import de.galranex.vip.contentviewer.localization.CoViMessage;
import de.galranex.vip.contentviewer.util.Constants;
import de.galranex.vip.contentviewer.util.GraphicToolkit;

import java.awt.Button;
import java.awt.Checkbox;
import java.awt.Color;
import java.awt.Component;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Label;
import java.awt.Panel;
import java.awt.ScrollPane;
import java.awt.TextArea;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.TextEvent;
import java.awt.event.TextListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Vector;

/**
 * Class for handling the Journal Notes which are
 * associated to the single AbstractPage one after each other
 * specified by page number.
 *
 */
public class JournalNoteFrame extends Frame {

  // panel
  private ScrollPane existingNotesScrollPane;

  // text areas
  private TextArea addNoteTextArea;

  // labels
  private Label addNoteLabel;

  // buttons
  private Button okButton;
  private Button cancelButton;
  private Button addButton;
  private Button deleteButton;

  // panels
  private Panel existingNotesPanel;
  private Panel addNoteLabelPanel;
  private Panel existingNotesButtonPanel;
  private Panel addNoteButtonPanel;

  // listener
  private JournalNoteFrameListener listener = new JournalNoteFrameListener(this);

  /**
   * Key passed with every dispatcher event and to each new PageNote, tying the frame to one applet
   * instance.
   */
  private int appletKey = 0;

  /**
   * True once the input area has changed since it was last reset; textValueChanged uses it to
   * enable Add and the checkbox on the first change and to disable them when the text becomes
   * empty.
   */
  private boolean isTextAddedForNewNote = false;
  /**
   * Set by fillExistingNotesPanel when at least one note is listed; mouse clicks on the list are
   * ignored while it is false.
   */
  private boolean isNoteAvailable = false;
  /**
   * Number of listed notes currently marked for deletion; Delete is enabled only while it is above
   * zero, and updateNotes, addNewTextNote and deleteTextNotes reset it to zero with Delete, since
   * each rebuilds the list and loses the marks.
   */
  private int deletedMarkedNotesCounter = 0;
  /**
   * Becomes true when Delete sets the dirty flag of at least one persistent note; Cancel then
   * knows to clear the flags, and Ok uses it with the new-note list to decide whether anything
   * changed.
   */
  private boolean persistentNotesMarkedDeleted = false;

  /**
   * Notes added since the last updateNotes, in the order added; deleteTextNotes treats a marked
   * note whose veoID is null as one of these.
   */
  private Vector vecNewNotes = new Vector();

  /**
   * Page whose notes are shown, set by updateNotes with a non-null argument and read by the
   * handlers through its annotation manager.
   */
  private AbstractPage displayedAbstractPage = null;

  Checkbox bookmark = null;
  Panel checkboxPanel = null;

  private boolean canAddPageNote = true;
  
  /**
   * Turns on console tracing of listener and list-building steps when true.
   */
  private boolean debugM = false;

  /**
   * Constructor for an instance of this class.
   * Builds all components of the frame; the title is set
   * when the notes of a page are updated.
   *
   */
  public JournalNoteFrame(int appletKey) {
    super(CoViMessage.getString("the title is set latter in init"));
    this.appletKey = appletKey;

    this.setIconImage(GraphicToolkit.decodeImage("R0lGODlhIAAgAKIAAP///8zM/8zMzJmZzGaZmWZmmTNmmTMzZiH5BAAAAAAALAAAAAAgACAAAAONCLrc/jDKSau9OOvNu/9gKDLF4JRCEQAlMBTHUQhRYTTDIeS0bByD4M/04JFuxphhtYARHbKFAOjSAWK0huH2IBwWXkWyULQ6psQDQWyNns0npHlczjp4BTK7d2CSvhEHQwtJboSGXTEMST8zAgJeXBFTa4c9Mz8xiBtuAY9+HZshoiADdiOoqaqrrCEJADs="));
    this.setBackground(Constants.BG_COLOR);

    // Frame grid: the note list spans columns 0 to 5 and rows 0 to 6, the input label row 7, the
    // input area rows 8 and 9 and the checkbox row 10; column 6 holds the button panels placed by
    // addButtons.
    GridBagLayout gbl = new GridBagLayout();
    GridBagConstraints cons = new GridBagConstraints();
    this.setLayout(gbl);

    // features for the frame
    this.setSize(600, 400);
    this.setResizable(true);

    existingNotesScrollPane = new ScrollPane(1); // << scrollbars always shown

    existingNotesScrollPane.setBackground(Constants.BG_COLOR);
    // One constraints object is reused for every child, so these insets, weights and fill value 1
    // (GridBagConstraints.BOTH) carry over to all later components, including those placed by
    // addButtons.
    cons.insets = new Insets(5, 5, 5, 5);
    cons.gridwidth = 6;
    cons.gridheight = 7;
    cons.weightx = 1.0;
    cons.weighty = 1.0;
    cons.fill = 1;
    cons.gridx = 0;
    cons.gridy = 0;
    this.add(existingNotesScrollPane, cons);

    // The notes panel is the scroll pane's only child; fillExistingNotesPanel fills it with its
    // own grid, one note per row.
    existingNotesPanel = new Panel();
    existingNotesPanel.setBackground(Constants.BG_COLOR);
    existingNotesPanel.setLayout(new GridBagLayout());
    existingNotesScrollPane.add(existingNotesPanel);

    // Must run before the next line, which dereferences the panel it creates.
    prepareAddNoteLabelPanel();
        addNoteLabelPanel.setBackground(Constants.BG_COLOR);
        
    cons.gridwidth = 6;
    cons.gridheight = 1;
    cons.gridx = 0;
    cons.gridy = 7;
    this.add(addNoteLabelPanel, cons);

    addNoteTextArea = new TextArea("", 3, 40, 1);  // << only vertical scrollbar
    addNoteTextArea.setBackground(Color.white);
    cons.gridwidth = 6;
    cons.gridheight = 2;
    cons.gridx = 0;
    cons.gridy = 8;
    this.add(addNoteTextArea, cons);
    
    cons.gridwidth = 6;
    cons.gridheight = 1;
    cons.gridx = 0;
    cons.gridy = 10;
    // getCheckboxPanel creates the panel here, so checkboxPanel is non-null from construction on,
    // which setCanAddPageNote relies on.
    this.add(getCheckboxPanel(), cons);

    // addButtons creates addButton and deleteButton, which updateNotes and the listener use
    // without null checks.
    addButtons(cons);

    // add listener
    this.addWindowListener(listener);
    addNoteTextArea.addTextListener(listener);
  }

  /**
   * Method showFrame() is called from the outside
   * to show the frame and to center it on the window
   */
  public void showFrame() {
    // Packing first gives the frame its preferred size before it is passed to centerFrame.
    this.pack();
    this.setLocation(GraphicToolkit.centerFrame(this));

    // Requests the wait cursor; Cancel, window closing and an Ok with no changes send
    // DEFAULT_CURSOR back, while an Ok with changes does not.
    CVEventDispatcher.getInstance().generateAction(getAppletKey(), new CursorEvent(this, Frame.WAIT_CURSOR));
    this.setVisible(true);
  }

  /**
   * Builds the centered row holding the bookmark checkbox on the first call and returns the same
   * panel afterwards.
   */
  private Panel getCheckboxPanel() {
		if (checkboxPanel == null) {
			checkboxPanel = new Panel();
			checkboxPanel.setBackground(Constants.BG_COLOR);
			checkboxPanel.setLayout(new RowLayout(RowLayout.CENTER, RowLayout.CENTER));
			checkboxPanel.add(getCheckbox());
		}
		return checkboxPanel;
	}

	/**
	 * Lazily creates the bookmark checkbox; its state becomes the bookmark flag of the next added
	 * note.
	 */
	public Checkbox getCheckbox() {
		if (bookmark == null) {
			bookmark = new Checkbox(CoViMessage.getString("&L#BOOKMARK"));
		}
		return bookmark;
	}

  /**
   * Method to update the notes of the given AbstractPage.
   *
   * @param givenAbstractPage - the AbstractPage in which
   * the notes were searched
   */
  public void updateNotes(AbstractPage givenAbstractPage) {

  	// Inputs are reset before the page check, so a null page still leaves a cleared frame with an
  	// empty list while the previous page stays the displayed one.
  	addNoteTextArea.setText("");
  	addButton.setEnabled(false);
  	getCheckbox().setState(false);
  	getCheckbox().setEnabled(false);
  	deleteButton.setEnabled(false);
    existingNotesPanel.removeAll();

    isTextAddedForNewNote = false;
    isNoteAvailable = false;
    deletedMarkedNotesCounter = 0;
    // New notes not confirmed with Ok are dropped here; cancelFrame relies on this to discard
    // them.
    vecNewNotes = new Vector();
    persistentNotesMarkedDeleted = false;


    // only add labels and text areas if an AbstractPage was
    // given in
    if (givenAbstractPage != null) {
      displayedAbstractPage = givenAbstractPage;
      // Example: for page 12 the title message gets 12 as its {0} argument.
      Integer currentPage = new Integer(displayedAbstractPage.getPage());
      CoViMessage cvmTemp = new CoViMessage("&L#JOURNAL_NOTE_TITLE_{0}", currentPage);
      setTitle(cvmTemp.toString());
      fillExistingNotesPanel();
    }
  }

  /**
   * Re-packs after the note list changes so the frame resizes to the new set of note areas.
   */
  private void updateFrame() {
    this.pack();
    this.repaint();
  }

  /**
  * Method adds all notes to the existingNotesPanel
  * and checks if there are any notes at all.
  */
  private void fillExistingNotesPanel() {
    // Each call rebuilds every note area from prepareVectorForNotesToView, so deletion marks on
    // the old areas are lost.
    existingNotesPanel.removeAll();
    Vector vecTemp = prepareVectorForNotesToView();

    // Only gridy changes per note, stacking the areas in one column in list order.
    GridBagConstraints cons = new GridBagConstraints();
    cons.insets = new Insets(0, 0, 1, 0);
    cons.gridwidth = 1;
    cons.gridheight = 1;
    cons.weightx = 1.0;
    cons.weighty = 1.0;
    cons.fill = 1;
    cons.gridx = 0;
    cons.gridy = 0;
    if (!vecTemp.isEmpty()) {
      if (debugM) {System.out.println("JournalNoteFrame:fillExistingNotesPanel:notes available");}
      for (int i = 0; i < vecTemp.size(); i++) {
        PageNote pnTemp = (PageNote)vecTemp.elementAt(i);
        // Each area carries its PageNote, which deleteTextNotes reads back through getPageNote.
        NoteTextArea ntaTemp = new NoteTextArea(pnTemp, 3, 40); //3 rows 40 cols
        ntaTemp.setEditable(false);
        // The shared listener toggles this area's deletion mark on click.
        ntaTemp.addMouseListener(listener);

        if (debugM) {System.out.println("JournalNoteFrame:fillExistingNotesPanel:add text area...");}
        existingNotesPanel.add(ntaTemp, cons);
        ntaTemp.setBackground(Color.white);
        cons.gridy++;
  	  }
      isNoteAvailable = true;
	}
	else {
      //set a text area that
      //tells the user that no note is available
      isNoteAvailable = false;
      // The placeholder is a plain TextArea with no mouse listener, so it cannot be marked for
      // deletion.
      TextArea taTemp = new TextArea(CoViMessage.getString("&M#NO_JOURNAL_NOTE_AVAILABLE"), 3, 40);
      taTemp.setEditable(false);
      existingNotesPanel.add(taTemp, cons);
    }
  }

  /**
   * Builds the display order: new notes newest first, then persistent notes whose dirty flag is
   * clear. Example: new notes added A then B and persistent X and Y with Y flagged dirty give B,
   * A, X.
   */
  private Vector prepareVectorForNotesToView() {
    Vector vecReturn = new Vector();
    Vector vecPersistent = new Vector();
    // Requires a page from updateNotes; a null annotation manager just yields no persistent notes.
    AnnotationManager annotationManager = displayedAbstractPage.getAnnotationManager();
    if (annotationManager != null) {
      vecPersistent = annotationManager.getJournalNotes();
    }

    // new notes must be viewed first -->
    // add them in the opposite order
    if (!vecNewNotes.isEmpty()) {
      int i = vecNewNotes.size();
      // Pre-decrement walks the indices from size minus one down to zero.
      while (--i >= 0) {
        PageNote pnTemp = (PageNote)vecNewNotes.elementAt(i);
        vecReturn.addElement(pnTemp);
      }
    }

    if (!vecPersistent.isEmpty()) {
      for (int ii = 0; ii < vecPersistent.size(); ii++) {
        PageNote pnTempi = (PageNote)vecPersistent.elementAt(ii);
        if (!pnTempi.getDirty()) {
          vecReturn.addElement(pnTempi);
        }
      }
    }
    return vecReturn;
  }


  private int getAppletKey() {
    return appletKey;
  }

  /**
   * Builds the right-hand column: Ok, Cancel, four blank spacer labels and Delete at the top
   * beside the note list, a spacer in row 7, and Add at the bottom beside the input area.
   * actionPerformed identifies each button by its action command, not its localized caption.
   */
  private void addButtons(GridBagConstraints cons) {
    existingNotesButtonPanel = new Panel();
    existingNotesButtonPanel.setLayout(new ColumnLayout(ColumnLayout.CENTER, ColumnLayout.TOP));
    existingNotesButtonPanel.setBackground(Constants.BG_COLOR);

    okButton = new Button(CoViMessage.getString("&L#M_OK"));
    okButton.setActionCommand("Ok");
    okButton.setBackground(Constants.BUTTONS_BG_COLOR);
    okButton.addActionListener(listener);
    okButton.setEnabled(true);
    existingNotesButtonPanel.add(okButton);

    cancelButton = new Button(CoViMessage.getString("&L#M_CANCEL"));
    cancelButton.setBackground(Constants.BUTTONS_BG_COLOR);
    cancelButton.setActionCommand("Cancel");
    cancelButton.addActionListener(listener);
    cancelButton.setEnabled(true);
    existingNotesButtonPanel.add(cancelButton);

    Label lDummy1 = new Label("  ");
    existingNotesButtonPanel.add(lDummy1);
    Label lDummy2 = new Label("  ");
    existingNotesButtonPanel.add(lDummy2);
    Label lDummy3 = new Label("  ");
    existingNotesButtonPanel.add(lDummy3);
    Label lDummy4 = new Label("  ");
    existingNotesButtonPanel.add(lDummy4);

    deleteButton = new Button(CoViMessage.getString("&L#M_DELETE"));
    deleteButton.setActionCommand("Delete");
    deleteButton.addActionListener(listener);
    deleteButton.setEnabled(false);
    deleteButton.setBackground(Constants.BUTTONS_BG_COLOR);
    existingNotesButtonPanel.add(deleteButton);
        
    // Inherits insets, weights and fill from the constructor's constraints, so the button column
    // also stretches when the frame grows.
    cons.gridwidth = 1;
     cons.gridheight = 7;
    cons.gridx = 6;
    cons.gridy = 0;
    this.add(existingNotesButtonPanel, cons);

    Label lDummy5 = new Label("  ");
    cons.gridwidth = 1;
    cons.gridheight = 1;
    cons.gridx = 6;
    cons.gridy = 7;
    this.add(lDummy5, cons);

    addNoteButtonPanel = new Panel();
    addNoteButtonPanel.setLayout(new ColumnLayout(ColumnLayout.CENTER, ColumnLayout.BOTTOM));
    addNoteButtonPanel.setBackground(Constants.BG_COLOR);

    Label lDummy7 = new Label("  ");
    addNoteButtonPanel.add(lDummy7);

    addButton = new Button(CoViMessage.getString("&L#M_ADD"));
    addButton.setActionCommand("Add");
    addButton.setBackground(Constants.BUTTONS_BG_COLOR);
    addButton.addActionListener(listener);
    addButton.setEnabled(false);
    addNoteButtonPanel.add(addButton);
    cons.gridwidth = 1;
    cons.gridheight = 2;
    cons.gridx = 6;
    cons.gridy = 9;
    this.add(addNoteButtonPanel, cons);
  }

  /**
   * Places the label in column 0 and blank labels in columns 1 to 5, all with weight 1.0, so the
   * row's width is shared among six equal columns.
   */
  private void prepareAddNoteLabelPanel() {
    GridBagLayout gbl = new GridBagLayout();
    GridBagConstraints cons = new GridBagConstraints();

    addNoteLabelPanel = new Panel();
    addNoteLabelPanel.setLayout(gbl);

    addNoteLabel = new Label(CoViMessage.getString("&L#JOURNAL_NOTE_ADD_NEW_NOTE"));
    cons.insets = new Insets(5, 5, 5, 5);
    cons.gridwidth = 1;
    cons.gridheight = 1;
    cons.weightx = 1.0;
    cons.weighty = 1.0;
    cons.fill = 1;
    cons.gridx = 0;
    cons.gridy = 0;
    addNoteLabelPanel.add(addNoteLabel, cons);

    Label lDummy1 = new Label("  ");
    cons.gridx = 1;
    cons.gridy = 0;
    addNoteLabelPanel.add(lDummy1, cons);
    Label lDummy2 = new Label("  ");
    cons.gridx = 2;
    cons.gridy = 0;
    addNoteLabelPanel.add(lDummy2, cons);
    Label lDummy3 = new Label("  ");
    cons.gridx = 3;
    cons.gridy = 0;
    addNoteLabelPanel.add(lDummy3, cons);
    Label lDummy4 = new Label("  ");
    cons.gridx = 4;
    cons.gridy = 0;
    addNoteLabelPanel.add(lDummy4, cons);
    Label lDummy5 = new Label("  ");
    cons.gridx = 5;
    cons.gridy = 0;
    addNoteLabelPanel.add(lDummy5, cons);
  }

  /**
   * Runs for Add; the note is kept locally and flagged dirty until Ok passes it to the annotation
   * manager.
   */
  private void addNewTextNote() {
    String sTemp = addNoteTextArea.getText();
    PageNote pnTemp = new PageNote(sTemp, getAppletKey());
    pnTemp.setBookmark(getCheckbox().getState());
    pnTemp.setDirty(true);
    vecNewNotes.addElement(pnTemp);
    // Rebuilding discards any deletion marks, which is why the counter and Delete button are reset
    // below.
    fillExistingNotesPanel();
    addNoteTextArea.setText("");
    isTextAddedForNewNote = false;
    addButton.setEnabled(false);
    getCheckbox().setState(false);
    getCheckbox().setEnabled(false);
    deletedMarkedNotesCounter = 0;
    deleteButton.setEnabled(false);
    updateFrame();
  }

  /**
   * Removes every marked note: new notes leave vecNewNotes for good, while persistent notes are
   * only flagged dirty, so they vanish from the list but Cancel can restore them. Does nothing
   * while no note is marked.
   */
  private void deleteTextNotes() {
    if (deletedMarkedNotesCounter > 0) {
      Vector vecPersistent = new Vector();
      AnnotationManager annotationManager = displayedAbstractPage.getAnnotationManager();
      if (annotationManager != null) {
        vecPersistent = annotationManager.getJournalNotes();
      }
      Component[] noteTextAreas = existingNotesPanel.getComponents();


      //only component were the user can mark for delete
      //are Note Text Areas
      for (int i = 0; i < noteTextAreas.length; i++) {
        // Skips the placeholder TextArea, which is not a NoteTextArea.
        if (noteTextAreas[i] instanceof NoteTextArea) {
          NoteTextArea ntaTemp = (NoteTextArea)noteTextAreas[i];
          if (ntaTemp.isMarkedForDeletion()) {
            PageNote pnTemp = ntaTemp.getPageNote();
            // New notes are matched by text, taking the first equal entry in insertion order; with
            // two identical new notes the older entry is removed first.
            if (pnTemp.getVeoID() == null) {			//notes with veoID == null are new notes
              for (int ii = 0; ii < vecNewNotes.size(); ii++) {
                PageNote pnTempNew = (PageNote)vecNewNotes.elementAt(ii);
                if (pnTempNew.getText().equals(pnTemp.getText())) {
                  if (debugM) {System.out.println("JournalNoteFrame:deleteTextNotes:new note (" + pnTemp.getText() + ") will be deleted !");}
                  vecNewNotes.removeElementAt(ii);
                  break;
                }
              }
            }
            else {
              //compare only with primary keys
              if (!vecPersistent.isEmpty()) {
                // Persistent notes are matched by veoID, so two with the same text stay distinct.
                for (int iii = 0; iii < vecPersistent.size(); iii++) {
                  PageNote pnTempi = (PageNote)vecPersistent.elementAt(iii);
                  if (pnTempi.getVeoID().equals(pnTemp.getVeoID())) {
                    if (debugM) {System.out.println("JournalNoteFrame:deleteTextNotes:persistent note (" + pnTemp.getText() + ") will be deleted !");}
                    pnTempi.setDirty(true);
                    if (!persistentNotesMarkedDeleted) {
                      persistentNotesMarkedDeleted = true;
                    }
                    break;
                  }
                }
              }
            }
          }
        }
      }
      deletedMarkedNotesCounter = 0;
      deleteButton.setEnabled(false);
      // When no new note remains and every persistent note is dirty, nothing is left to show.
      if (vecNewNotes.isEmpty()) {
        boolean persistentAvailable = false;
        for (int iiii = 0; iiii < vecPersistent.size(); iiii++) {
          PageNote pnTempii = (PageNote)vecPersistent.elementAt(iiii);
          if (!pnTempii.getDirty()) {
            persistentAvailable = true;
            break;
          }
        }

        if (!persistentAvailable) {
          isNoteAvailable = false;
        }
      }

      // The rebuild shows the placeholder if the list became empty.
      fillExistingNotesPanel();
      updateFrame();
    }
  }

  /**
   * Undoes the session: clears the dirty flags set by Delete, which restores the hidden persistent
   * notes, then updateNotes drops the new notes and resets all inputs before the frame hides.
   */
  private void cancelFrame() {
    if (persistentNotesMarkedDeleted) {
      Vector vecPersistent = new Vector();
      AnnotationManager annotationManager = displayedAbstractPage.getAnnotationManager();
      if (annotationManager != null) {
        vecPersistent = annotationManager.getJournalNotes();
      }
      if (!vecPersistent.isEmpty()) {
        for (int ii = 0; ii < vecPersistent.size(); ii++) {
          PageNote pnTempi = (PageNote)vecPersistent.elementAt(ii);
          if (pnTempi.getDirty()) {
            pnTempi.setDirty(false);
          }
        }
      }
    }
    updateNotes(displayedAbstractPage);
    this.setVisible(false);

    updateFrame();
  }

  /**
   * Handles Ok: with no new notes and no pending deletions it acts like Cancel; otherwise it
   * passes each new note to the annotation manager in insertion order, shows a processing message,
   * hides the frame and dispatches a CVEventImpl with code 819. Persistent notes flagged by Delete
   * keep their dirty flag here.
   */
  private void checkForNoteActions() {
    if (!persistentNotesMarkedDeleted && vecNewNotes.size() == 0) {
      cancelFrame();
      CVEventDispatcher.getInstance().generateAction(getAppletKey(), new CursorEvent(this, Frame.DEFAULT_CURSOR));
    }
    else {
      if (vecNewNotes.size() > 0) {
        // A null manager skips adding the new notes, but the message and final event are still
        // sent.
        AnnotationManager annotationManager = displayedAbstractPage.getAnnotationManager(); 
        if (annotationManager != null) {
          for (int i = 0; i < vecNewNotes.size(); i++) {
            PageNote pnTemp = (PageNote)vecNewNotes.elementAt(i);
            annotationManager.addJournalNote(pnTemp);
          }
        }
      }
      UserMessageEvent ume = new UserMessageEvent(this, CoViMessage.getString("&M#PROCESS_DATA"));
      CVEventDispatcher.getInstance().generateAction(getAppletKey(), ume);

      // The frame is hidden without calling updateNotes, so its lists keep their state until the
      // next updateNotes.
      this.setVisible(false);
      CVEventDispatcher.getInstance().generateAction(getAppletKey(), new CVEventImpl(this, 819));
    }
  }

  protected void finalize() {
    displayedAbstractPage = null;
  }

  /**
  * Inner class to handle the user events
  * and to process them.
  */
  private static class JournalNoteFrameListener extends WindowAdapter implements ActionListener, TextListener, MouseListener {
    private final JournalNoteFrame owner;

    private JournalNoteFrameListener(JournalNoteFrame frame) {
      this.owner = frame;
    }


    /**
     * The first change after a reset enables Add and the checkbox, and a later change that leaves
     * the area empty disables them again. Example: typing one letter enables both; deleting it
     * disables both and clears the flag.
     */
    public void textValueChanged(TextEvent event) {
      if (owner.debugM) {System.out.println("JournalNoteFrame:JournalNoteFrameListener:textValueChanged...");}
      Object obj = event.getSource();
      if (obj == owner.addNoteTextArea) {
        if (!owner.isTextAddedForNewNote) {
          owner.isTextAddedForNewNote = true;
          owner.addButton.setEnabled(true);
          owner.getCheckbox().setEnabled(true);
        }
        else if (owner.addNoteTextArea.getText().length() == 0) {
          owner.isTextAddedForNewNote = false;
          owner.addButton.setEnabled(false);
          owner.getCheckbox().setEnabled(false);
        }
      }
    }

    public void mouseEntered(MouseEvent me) {
    }
    public void mouseExited(MouseEvent me) {
    }
    public void mousePressed(MouseEvent me) {
    }
    public void mouseReleased(MouseEvent me) {
    }
    /**
     * Toggles the deletion mark of the clicked note area, keeps deletedMarkedNotesCounter in step
     * and enables Delete while the count is positive. Clicks are ignored while the placeholder is
     * shown.
     */
    public void mouseClicked(MouseEvent event) {
      if (owner.debugM) {System.out.println("JournalNoteFrame:JournalNoteFrameListener:mouseClicked on existingNotesPanel...");}
      if (owner.isNoteAvailable) {
        Object obj = event.getSource();
        Component[] noteTextAreas = owner.existingNotesPanel.getComponents();
        for (int i = 0; i < noteTextAreas.length; i++) {
          if (noteTextAreas[i] instanceof NoteTextArea) {
            Object objTemp = noteTextAreas[i];
            if (objTemp == obj) {
              if (owner.debugM) {System.out.println("JournalNoteFrame:JournalNoteFrameListener:mouseClicked -- source found...");}
              NoteTextArea ntaTemp = (NoteTextArea)objTemp;
              if (ntaTemp.isMarkedForDeletion()) {
                ntaTemp.setMarkedForDeletion(false);
                owner.deletedMarkedNotesCounter--;
              }
              else {
                ntaTemp.setMarkedForDeletion(true);
                owner.deletedMarkedNotesCounter++;
              }
              if (owner.deletedMarkedNotesCounter > 0) {
				  if (!owner.deleteButton.isEnabled()) {
				  	owner.deleteButton.setEnabled(true);
				  }
              }
              else {
                if (owner.deleteButton.isEnabled()) {
                  owner.deleteButton.setEnabled(false);
                }
              }
              owner.updateFrame();
              break;
            }
          }
        }
      }
    }

    /**
     * Closing the window through its decoration acts like Cancel, including restoring the default
     * cursor.
     */
    public void windowClosing(WindowEvent windowevent) {
      Object obj = windowevent.getSource();
      if (obj == owner) {
        owner.cancelFrame();
        CVEventDispatcher.getInstance().generateAction(owner.getAppletKey(), new CursorEvent(this, Frame.DEFAULT_CURSOR));
      }
    }

    /**
    * Controller method to handles all events
    * from the buttons on this frame.
    *
    * @param ae the event of one of the buttons
    * was given into here
    */
    public void actionPerformed(ActionEvent ae) {
      // Dispatches on the action commands set in addButtons; other commands are ignored.
      String command = ae.getActionCommand();
      if (command.equals("Ok")) {
        owner.checkForNoteActions();
      }
      else if (command.equals("Add")) {
        owner.addNewTextNote();
      }
      else if (command.equals("Delete")) {
        owner.deleteTextNotes();
      }
      else if (command.equals("Cancel")) {
        owner.cancelFrame();
        CVEventDispatcher.getInstance().generateAction(owner.getAppletKey(), new CursorEvent(this, Frame.DEFAULT_CURSOR));
      }
    }
  }

	/**
	 * When false, switches the frame to read-only viewing: the input label, Add, checkbox, Delete
	 * and Cancel are hidden and the input area is grayed and locked with a fixed message, leaving
	 * Ok as the only button. Passing true only stores the flag and does not undo an earlier false.
	 */
	public void setCanAddPageNote(boolean canAddPageNote) {
		this.canAddPageNote = canAddPageNote;
		if (!canAddPageNote) {
			this.addNoteLabelPanel.setVisible(false);
			this.addNoteTextArea.setBackground(Color.lightGray);
			this.addNoteTextArea.setText("Notes are read only");
			this.addNoteTextArea.setEditable(false);
			this.addNoteButtonPanel.setVisible(false);
      this.checkboxPanel.setVisible(false);
			this.deleteButton.setVisible(false);
			cancelButton.setVisible(false);
		}
	}

}
