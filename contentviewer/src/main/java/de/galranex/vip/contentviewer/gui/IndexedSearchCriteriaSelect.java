/*
 * Shows an AWT frame where the user picks a template from a sorted list and enters a search value,
 * then reports OK or cancel to registered listeners. The constructor builds the list through
 * getTemplateList before getContentPane lays out the message label, the list panel, the criteria
 * panel and the buttons. Each lazy getter creates its component once and returns that same
 * component on later calls. Selecting a list entry enables the initially disabled criteria label
 * and field. The OK button sends an IndexedSearchCriteriaSelectEvent with id 1, and the cancel
 * button or closing the window sends id 2, through processIndexedSearchCriteriaSelectEvent.
 */
package de.galranex.vip.contentviewer.gui;

import de.galranex.vip.contentviewer.event.CVEvent;
import de.galranex.vip.contentviewer.event.CVEventListener;
import de.galranex.vip.contentviewer.event.IndexedSearchCriteriaSelectEvent;
import de.galranex.vip.contentviewer.localization.CoViMessage;
import de.galranex.vip.contentviewer.util.GraphicToolkit;

import java.awt.Button;
import java.awt.Color;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.Label;
import java.awt.List;
import java.awt.Panel;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Vector;

public class IndexedSearchCriteriaSelect extends Frame implements CVEventListener{
  // ------------- begin of GUI-Initialization stuff--------------------
  private Button  okayButton;
  private Button  cancelButton;

  private List    templateList = null;
  private TextField criteriaField = null;
  BorderedPanel  criteriaPanel = null;
  Label   criteriaLabel = null;


  private Label   templateNameLabel = new Label();

  private BorderedPanel  templateNamePanel = null;

  private Panel   templatePanel = null;

  // ------------ end of GUI-Initialization stuff---------------------
  private EventHandler      eventHandler = new EventHandler(this);
  private ItemHandler       itemHandler = new ItemHandler();
  private Vector            listeners = new Vector();
  /**
   * Name of the entry getTemplateList selects when it builds the list; with the empty default no
   * entry is preselected.
   */
  private String            templateName = "";
  private int               appletKey;
  private Label             messageLabel = new Label();
  private Panel             contentPane = null;
  private Panel             buttonPanel = null;
  /**
   * Used only when the constructor receives a null template array.
   */
  private String[]          templateNames = {"Template 1", "Template 2", "Template 3", "bang"};

  public IndexedSearchCriteriaSelect(String title, String message, int appletKey,String[] templateList){

    super();
    this.appletKey = appletKey;

    // Sets the window icon from an embedded encoded image.
    setIconImage(GraphicToolkit.decodeImage("R0lGODlhIAAgAKIAAP///8zM/8zMzJmZzGaZmWZmmTNmmTMzZiH5BAAAAAAALAAAAAAgACAAAAONCLrc/jDKSau9OOvNu/9gKDLF4JRCEQAlMBTHUQhRYTTDIeS0bByD4M/04JFuxphhtYARHbKFAOjSAWK0huH2IBwWXkWyULQ6psQDQWyNns0npHlczjp4BTK7d2CSvhEHQwtJboSGXTEMST8zAgJeXBFTa4c9Mz8xiBtuAY9+HZshoiADdiOoqaqrrCEJADs="));

    setBackground(Color.lightGray);
    okayButton = new Button(CoViMessage.getString("&L#M_OK"));
    cancelButton = new Button(CoViMessage.getString("&L#M_CANCEL"));
    addWindowListener(eventHandler);

    okayButton.addActionListener(eventHandler);
    cancelButton.addActionListener(eventHandler);

    // A non-null array is used as is, and getTemplateList sorts it in place, so the caller's array
    // order changes too.
    if (templateList != null)
        templateNames = templateList;

    // Builds and sorts the list here; the later call from getFontPanel finds it already made and
    // reuses it.
    getTemplateList();
    templateNameLabel.setText(CoViMessage.getString("&L#M_CRITERIA_LIST"));

    GridBagConstraints cons = new GridBagConstraints();
    GridBagLayout gbl  = new GridBagLayout();

    setLayout(gbl);
    setBackground(Color.lightGray);
    cons.fill = GridBagConstraints.BOTH;
    cons.insets = new Insets(10, 10, 10, 10);

    cons.gridx = 0;
    cons.gridy = 0;

    setTitle(title);
    messageLabel.setText(message);



    add(getContentPane(), cons);
    setResizable(false);

    registerCVEvents();

  }

  public void showFrame(){
    // pack runs first so the frame has its final size before it is positioned and shown.
    pack();
    setLocation(GraphicToolkit.centerFrame(this));
    setVisible(true);
  }

  public void setMessage(String message){
    messageLabel.setText(message);
  }

public void addIndexedSearchCriteriaSelectListener(IndexedSearchCriteriaSelectListener listener){
    listeners.addElement(listener);
}

public void removeIndexedSearchCriteriaSelectListener(IndexedSearchCriteriaSelectListener listener){
    listeners.removeElement(listener);

}

  public void removeAllIndexedSearchCriteriaSelectListener(){
    listeners.removeAllElements();
  }

  public void processIndexedSearchCriteriaSelectEvent(IndexedSearchCriteriaSelectEvent e){
    Vector l;

    // Dispatch works on a snapshot taken under the frame's lock, so a listener that adds or
    // removes listeners while being called does not disturb this loop.
    synchronized(this){
      l = (Vector)listeners.clone();
    }

    int event_id = e.getID();

    // Listeners are called from the most recently added back to the first; ids other than 1 and 2
    // reach no listener.
    for (int i = l.size(); --i >= 0;){
  IndexedSearchCriteriaSelectListener listener = (IndexedSearchCriteriaSelectListener)l.elementAt(i);
      switch (event_id){
        case 1: // okay
          listener.okay(e);
          break;

        case 2: // cancel
          listener.cancel(e);
          break;

        default:
          break;
      }
    }
  }

  /** This method initializes contentPane
 *
 * @return Panel
 */
private Panel getContentPane() {
  if(contentPane == null) {
    contentPane = new Panel();
    contentPane.setBackground(Color.lightGray);

    GridBagConstraints gridBagConstraints = new GridBagConstraints();
    GridBagLayout gridBagLayout = new GridBagLayout();
    contentPane.setLayout(gridBagLayout);
    // GridBagLayout copies the constraints on each add, so one object is reused and only the
    // fields that change are set between rows.
    gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
    gridBagConstraints.insets = new java.awt.Insets(2,2,2,2);
    gridBagConstraints.gridx = 0; gridBagConstraints.gridy = 0; gridBagConstraints.gridwidth = 3;
    contentPane.add(messageLabel,gridBagConstraints);
    // A gridwidth of 0 equals GridBagConstraints.REMAINDER, so the template and criteria panels
    // each end their row.
    gridBagConstraints.gridx = 0;gridBagConstraints.gridy = 1; gridBagConstraints.gridwidth = 0;
    contentPane.add(getFontPanel(),gridBagConstraints);

    gridBagConstraints.gridx = 0;
    gridBagConstraints.gridy = 2;
    gridBagConstraints.gridwidth = 0;
    contentPane.add(getCriteriaPanel(),gridBagConstraints);

    gridBagConstraints.gridx = 0;gridBagConstraints.gridy = 3; gridBagConstraints.gridwidth = 3;
    // The button row gets wider insets than the rows above it.
    gridBagConstraints.insets = new java.awt.Insets(10, 10, 10, 10);
    contentPane.add(getButtonPanel(),gridBagConstraints);

  }
  return contentPane;
}

/**
 *
 * This method initializes buttonPanel
 * @return java.awt.Panel
 */
private Panel getButtonPanel() {
  if(buttonPanel == null) {
    buttonPanel = new Panel();
    buttonPanel.add(okayButton);
    buttonPanel.add(cancelButton);
  }
  return buttonPanel;
  }

  /**
   * Holds the owning frame explicitly and serves as its window listener and as the action listener
   * for both buttons and the template list.
   */
  private static class EventHandler extends WindowAdapter implements ActionListener{
    private final IndexedSearchCriteriaSelect owner;

    private EventHandler(IndexedSearchCriteriaSelect owner){
      this.owner = owner;
    }

    /**
     * Closing the window counts as cancel: CV events are deregistered first, then id 2 is sent;
     * the frame itself is not hidden or disposed here.
     */
    public void windowClosing(WindowEvent e){
      Object source = e.getSource();
      if(source==owner){
        IndexedSearchCriteriaSelectEvent noteDialogEvent = new IndexedSearchCriteriaSelectEvent(owner,2);
        owner.deregisterCVEvents();
        owner.processIndexedSearchCriteriaSelectEvent(noteDialogEvent);
      }
    }

    public void actionPerformed(ActionEvent e) {
      Object source = e.getSource();
      if (source == owner.okayButton){
        IndexedSearchCriteriaSelectEvent noteDialogEvent = new IndexedSearchCriteriaSelectEvent(owner,1);
        owner.processIndexedSearchCriteriaSelectEvent(noteDialogEvent);
      } else if (source == owner.cancelButton){
        IndexedSearchCriteriaSelectEvent noteDialogEvent = new IndexedSearchCriteriaSelectEvent(owner,2);
        owner.processIndexedSearchCriteriaSelectEvent(noteDialogEvent);
      } else if (source == owner.templateList) {
        if (owner.templateList.getSelectedIndex() >= 0) {
          owner.getCriteriaField().setEnabled(true);
          owner.getCriteriaLabel().setEnabled(true);
        }

      }
    }
  }

   /**
    * Enables the criteria label and field when an entry becomes selected; deselecting an entry
    * does not disable them again.
    */
   private class ItemHandler implements ItemListener {
  public void itemStateChanged(ItemEvent e) {
    Object source = e.getSource();
    if (e.getStateChange() == ItemEvent.SELECTED) {
      if (getTemplateList().getSelectedIndex() >= 0) {
        getCriteriaField().setEnabled(true);
        getCriteriaLabel().setEnabled(true);

      }
    }
  }
}
public List getTemplateList() {

    boolean found = false;

    // Built once; later calls return the same list, so sorting and listener registration happen
    // only on the first call.
    if (templateList == null) {
        templateList = new List();
        templateList.addActionListener(eventHandler);
        templateList.addItemListener(itemHandler);
        // find & add the template names
        String[] templates = templateNames;
        sortStringArray(templates);
        for (int li = 0; li < templates.length; li++) {
            templateList.add(templates[li]);
            // only the one qualified
            if (templateName.equals(templates[li])) {
                templateList.select(li);
                templateList.makeVisible(li);
                found = true;
            }
        }
        // if no template or no proper template found then show the first entry
        if (templateName.equals("") || !found) {
            templateList.makeVisible(0);
            found = false;
        }
    }
    return templateList;
}

/**
 * This method initializes getFontPanel
 *
 * @return Panel
 */
private Panel getFontPanel() {
    if (templatePanel == null) {
        // setup of 1st line
        templatePanel = new Panel();
        // Makes sure templateList exists before it is placed under its label.
        getTemplateList();
        GridLayout gl = new GridLayout(1, 3);
        gl.setHgap(2);
        gl.setVgap(10);
        templatePanel.setLayout(gl);

        GridBagConstraints gbc = new GridBagConstraints();
        GridBagLayout gl2 = new GridBagLayout();

        gbc.fill = java.awt.GridBagConstraints.BOTH;
        gbc.insets = new java.awt.Insets(2, 2, 2, 2);
        // REMAINDER ends the row after each component, so the label sits above the list.
        gbc.gridwidth = GridBagConstraints.REMAINDER;

        templateNamePanel = new BorderedPanel();
        templateNamePanel.setLayout(gl2);
        gl2.setConstraints(templateNameLabel, gbc);
        gl2.setConstraints(this.templateList, gbc);
        templateNamePanel.add(templateNameLabel);
        templateNamePanel.add(this.templateList);
        templatePanel.add(templateNamePanel);

    }
    return templatePanel;
 }

  public void processCVEvent(CVEvent event) {

    event.getID();
  }
  public void registerCVEvents() {
  }
  public void deregisterCVEvents() {
  }

    /**
     * Bubble sort in place by String.compareTo, which is case-sensitive, repeating passes until
     * one makes no swap. {"invoice","name","date"} becomes {"invoice","date","name"} after the
     * first pass and {"date","invoice","name"} after the second, and a third pass makes no swap
     * and ends the loop. An empty array ends after one pass, and a null entry in an array of two
     * or more throws NullPointerException.
     */
    public void sortStringArray(String[] a)
    {
        String temp;
        boolean atLeastOneSwap = true;
        int n = a.length;
        
        while (atLeastOneSwap)
        {
          atLeastOneSwap = false;
          for (int i=0; i<n-1; i++){
            if (a[i].compareTo(a[i+1]) > 0) {
              temp= a[i];
              a[i] = a[i+1];
              a[i+1] = temp;
              atLeastOneSwap = true;
            }
          }
        }
      }

    /**
     * Opens the frame with three template names for a manual check; no listener is attached, so OK
     * and cancel reach nobody.
     */
    public static void main(String[] args){
      String[] template = {"invoice", "name", "date"};
      IndexedSearchCriteriaSelect is = new IndexedSearchCriteriaSelect("test", "select criteria", 10, template);
      is.pack();
      is.show();
    }

/**
 * Created disabled with 15 columns; it is enabled once a template entry is selected.
 */
public TextField getCriteriaField(){
  if (criteriaField == null){
    criteriaField = new TextField(15);
    criteriaField.setEnabled(false);
  }
  return criteriaField;
}

/**
 * Created disabled and enabled together with the criteria field when a template entry is selected.
 */
public Label getCriteriaLabel(){
  if (criteriaLabel == null){
    criteriaLabel = new Label(CoViMessage.getString("&L#M_SEARCH_VALUE"));
    criteriaLabel.setEnabled(false);
  }
  return criteriaLabel;
}

/**
 * Stacks the criteria label above its field, both fetched from their lazy getters, so the panel
 * holds the same components the handlers enable.
 */
public BorderedPanel getCriteriaPanel(){
  if (criteriaPanel == null){
    criteriaPanel = new BorderedPanel();
    GridBagConstraints gbc = new GridBagConstraints();
        GridBagLayout gl2 = new GridBagLayout();

        gbc.fill = java.awt.GridBagConstraints.BOTH;
        gbc.insets = new java.awt.Insets(2, 2, 2, 2);
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        criteriaPanel.setLayout(gl2);
        gl2.setConstraints(getCriteriaLabel(), gbc);
        gl2.setConstraints(getCriteriaField(), gbc);
        criteriaPanel.add(getCriteriaLabel());
        criteriaPanel.add(getCriteriaField());

  }
  return criteriaPanel;
}
}
