/*
 * Shows a frame where the user picks which pages to print: all pages, the current page, or a typed
 * list such as "1-3" or "1,2,3", plus an output format when mode is 2. The constructor works out
 * the inclusive page range from its first and last arguments and builds the sub-panels, but leaves
 * them off the frame. showFrame then lays them out in drawFrame, sets which controls are enabled
 * in activateCheckboxes, centers the frame and shows it. The nested listener handles OK, Cancel
 * and window closing. On OK it parses and checks the page string, hides the frame and runs an
 * InvokerActions job on a new thread; Cancel and closing dispatch an event keyed by the applet
 * key.
 */
package de.galranex.vip.contentviewer.gui;

import de.galranex.awt.layout.RowLayout;
import de.galranex.vip.contentviewer.event.CVEventDispatcher;
import de.galranex.vip.contentviewer.event.CVEventImpl;
import de.galranex.vip.contentviewer.event.CursorEvent;
import de.galranex.vip.contentviewer.event.UserMessageEvent;
import de.galranex.vip.contentviewer.localization.CoViMessage;
import de.galranex.vip.contentviewer.manager.Manager;
import de.galranex.vip.contentviewer.manager.action.InvokerActions;
import de.galranex.vip.contentviewer.util.Constants;
import de.galranex.vip.contentviewer.util.GraphicToolkit;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Checkbox;
import java.awt.CheckboxGroup;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Label;
import java.awt.Panel;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.StringTokenizer;
import java.util.Vector;

public class PrintPageChooser
  extends Frame
{
  private static final long serialVersionUID = -4594033974544734795L;
  private Label printLabel = new Label("Choose print pages: 1-3 or 1,2,3");
  /**
   * Never added to any panel; it only holds the full range as "start-end", which getPages returns
   * when the All option is selected.
   */
  private TextField allTextField = new TextField(5);
  private TextField pagesTextField = new TextField(5);

  private CheckboxGroup cbg = new CheckboxGroup();
  /**
   * Constructing a Checkbox with state true inside a group selects it and deselects the rest, so
   * of these three the later twoCheckbox ends up selected, and the dialog opens on the current
   * page.
   */
  private Checkbox oneCheckbox = new Checkbox("All:", this.cbg, true);
  private Checkbox twoCheckbox = new Checkbox("Current Page:", this.cbg, true);
  private Checkbox threeCheckbox = new Checkbox("Pages:", this.cbg, false);
  private CheckboxGroup saveOptions = new CheckboxGroup();
  /**
   * All three format boxes start true, so the last one built would win anyway; the constructor
   * also selects auto explicitly.
   */
  private Checkbox monochrome = new Checkbox("Monochrome", this.saveOptions, true);
  private Checkbox color = new Checkbox("True Color", this.saveOptions, true);
  private Checkbox auto = new Checkbox("Auto", this.saveOptions, true);
  private Label formatLabel = new Label();

  private Button okButton = new Button("  OK  ");
  private Button cancelButton = new Button("Cancel");

  private PrintPageListener listener = new PrintPageListener(this);

  /**
   * startPage and endPage form an inclusive range; checkPageNumber rejects any requested page
   * outside it.
   */
  private int startPage = 0;
  private int endPage = 0;
  private int appletKey = 0;
  /**
   * A value of 2 adds the format options panel and selects a format code on OK; values 1 and 2
   * make Cancel and window closing dispatch an event.
   */
  private int mode = 0;
  private Manager manager = null;
  private boolean isMultidoc = false;

  Panel panel1 = null;
  Panel panel2 = null;
  Panel panel3 = null;
  BorderedPanel optionsPanel = null;

  Panel mainPanel = null;

  /**
   * While true, actionPerformed prints the raw page string and the parsed vector to standard
   * output.
   */
  private boolean debug = true;

  public PrintPageChooser(String title, int first, int last, int key, int mode, Manager mng)
  {
    super(title);

    setMode(mode);
    this.appletKey = key;
    this.manager = mng;

    this.startPage = first;
    // For "pdf" the last argument is a page count, not a page number, so first=3 and last=5 give
    // endPage 7. For any other type a last below first is raised to it, so first=4 and last=2 give
    // endPage 4.
    String fileType = this.manager.getContentViewerParameters().getFileType();
    // for PDF documents the last value is a page count
    if ((fileType != null) && (fileType.equalsIgnoreCase("pdf")))
      last = this.startPage + last - 1;
    else if (last < this.startPage) {
      last = this.startPage;
    }
    this.endPage = last;

    // With the example above this writes "3-7", which processPagesRequest later expands to pages 3
    // through 7.
    this.allTextField.setText(new StringBuffer().append(this.startPage).append("-").append(this.endPage).toString());

    setIconImage(GraphicToolkit.decodeImage("R0lGODlhIAAgAKIAAP///8zM/8zMzJmZzGaZmWZmmTNmmTMzZiH5BAAAAAAALAAAAAAgACAAAAONCLrc/jDKSau9OOvNu/9gKDLF4JRCEQAlMBTHUQhRYTTDIeS0bByD4M/04JFuxphhtYARHbKFAOjSAWK0huH2IBwWXkWyULQ6psQDQWyNns0npHlczjp4BTK7d2CSvhEHQwtJboSGXTEMST8zAgJeXBFTa4c9Mz8xiBtuAY9+HZshoiADdiOoqaqrrCEJADs="));

    setBackground(Constants.BG_COLOR);

    // The same GridBagLayout instance is set as the layout of the frame, panel2 and optionsPanel;
    // each container keeps its own constraints in it.
    GridBagLayout gbl = new GridBagLayout();
    GridBagConstraints cons = new GridBagConstraints();

    setLayout(gbl);
    setSize(200, 200);

    setResizable(false);
    this.panel1 = new Panel();
    this.panel1.setLayout(new BorderLayout());
    this.panel1.setBackground(Constants.BG_COLOR);
    this.panel1.add(this.printLabel, "West");

    this.panel2 = new Panel();
    this.panel2.setLayout(gbl);
    this.panel2.setBackground(Constants.BG_COLOR);

    cons.gridx = 0;
    cons.gridy = 0;
    cons.gridwidth = 1;
    cons.gridheight = 1;

    cons.weightx = 1.0D;
    cons.weighty = 1.0D;
    cons.fill = 0;
    // 17 is GridBagConstraints.WEST and fill 0 is NONE, so each checkbox keeps its natural size
    // and sits at the left of its cell.
    cons.anchor = 17;
    cons.insets = new Insets(5, 5, 5, 5);
    this.panel2.add(this.oneCheckbox, cons);

    cons.gridx = 0;
    cons.gridy = 1;
    this.panel2.add(this.twoCheckbox, cons);

    cons.gridx = 0;
    cons.gridy = 2;
    this.panel2.add(this.threeCheckbox, cons);

    cons.gridx = 1;
    cons.gridy = 2;
    this.panel2.add(this.pagesTextField, cons);

    this.optionsPanel = new BorderedPanel();
    this.formatLabel.setText("");
    this.optionsPanel.setLayout(gbl);
    this.optionsPanel.setBackground(Constants.BG_COLOR);

    cons.gridx = 0;
    cons.gridy = 0;
    cons.gridwidth = 1;
    cons.gridheight = 1;

    cons.weightx = 1.0D;
    cons.weighty = 1.0D;
    cons.fill = 0;
    cons.anchor = 17;
    cons.insets = new Insets(5, 5, 5, 5);

    this.optionsPanel.add(this.formatLabel, cons);

    cons.gridx = 0;
    cons.gridy = 1;
    this.optionsPanel.add(this.monochrome, cons);

    cons.gridx = 0;
    cons.gridy = 2;
    this.optionsPanel.add(this.color, cons);

    cons.gridx = 0;
    cons.gridy = 3;
    this.optionsPanel.add(this.auto, cons);

    this.panel3 = new Panel();
    this.panel3.setLayout(new RowLayout(RowLayout.CENTER, RowLayout.CENTER));
    this.panel3.setBackground(Constants.BG_COLOR);

    this.okButton.setActionCommand("OK");
    this.okButton.addActionListener(this.listener);

    this.cancelButton.setActionCommand("Cancel");
    this.cancelButton.addActionListener(this.listener);

    this.panel3.add(this.okButton);
    this.panel3.add(this.cancelButton);

    // The constructor-time English labels are replaced by localized texts resolved through
    // CoViMessage keys.
    CoViMessage cvmTemp = new CoViMessage("&L#M_ALL");
    this.oneCheckbox.setLabel(cvmTemp.toString());

    cvmTemp = new CoViMessage("&L#M_CURRENT_PAGE");
    this.twoCheckbox.setLabel(cvmTemp.toString());

    cvmTemp = new CoViMessage("&L#M_PAGES");
    this.threeCheckbox.setLabel(cvmTemp.toString());

    cvmTemp = new CoViMessage("&L#M_MONOCHROME");
    this.monochrome.setLabel(cvmTemp.toString());

    cvmTemp = new CoViMessage("&L#M_COLOR");
    this.color.setLabel(cvmTemp.toString());

    cvmTemp = new CoViMessage("&L#M_AUTO");
    this.auto.setLabel(cvmTemp.toString());

    cvmTemp = new CoViMessage("&L#M_SELECT_FORMAT");
    this.formatLabel.setText(cvmTemp.toString());

    this.saveOptions.setSelectedCheckbox(this.auto);

    cvmTemp = new CoViMessage("&L#M_OK");
    this.okButton.setLabel(cvmTemp.toString());
    this.okButton.setBackground(Constants.BG_COLOR);

    cvmTemp = new CoViMessage("&L#M_CANCEL");
    this.cancelButton.setLabel(cvmTemp.toString());
    this.cancelButton.setBackground(Constants.BG_COLOR);
  }

  public void setPrintLabel(String text) {
    this.printLabel.setText(text);
  }

  public void setFrameTitle(String title) {
    setTitle(title);
  }

  public void setMode(int iState) {
    this.mode = iState;
  }

  public void showFrame()
  {
    // The panels must be added to the frame before pack(), and pack() must run before centering,
    // because centerFrame needs the packed size.
    drawFrame();

    activateCheckboxes();
    pack();
    setLocation(GraphicToolkit.centerFrame(this));

    // Sent to the dispatcher under this frame's applet key before the frame becomes visible.
    CVEventDispatcher.getInstance().generateAction(getAppletKey(), new CursorEvent(this, 3));

    setVisible(true);
    // look up the focus method reflectively and fall back to requestFocus()
    try
    {
      Class c = getClass();
      Class[] paramClasses = { String.class };
      Method m = c.getMethod("requestFocusInWindow", paramClasses);

      if (m != null)
      {
        System.out.println("PPC: requestFocusInWindow() exists");
        requestFocusInWindow();
        m.invoke(this, null);
      }

    }
    catch (NoSuchMethodException e)
    {
      System.out.println("PPC: requestFocusInWindow() not exists, call requestFocus()");
      requestFocus();
    }
    catch (InvocationTargetException e) {
      System.out.println("PPC: InvocationTargetException, call requestFocus()");
      requestFocus();
    }
    catch (IllegalAccessException e) {
      System.out.println("PPC: InvocationTargetException, call requestFocus()");
      requestFocus();
    }
  }

  public void setMultidoc(boolean isMultidoc)
  {
    this.isMultidoc = isMultidoc;
  }

  private void drawFrame()
  {
    try
    {
      // Removing the previous mainPanel lets showFrame run again without stacking a second copy of
      // the content in the frame.
      if ((getComponentCount() > 0) && (this.mainPanel != null))
        remove(this.mainPanel);
    }
    catch (Exception e)
    {
      e.printStackTrace(System.out);
    }

    this.mainPanel = new Panel();
    GridBagLayout gbl = new GridBagLayout();
    GridBagConstraints cons = new GridBagConstraints();

    this.mainPanel.setLayout(gbl);
    this.mainPanel.setBackground(Constants.BG_COLOR);

    cons.gridx = 0;
    cons.gridy = 0;
    cons.gridwidth = 1;
    cons.gridheight = 1;

    cons.weightx = 1.0D;
    cons.weighty = 1.0D;
    cons.fill = 0;
    cons.anchor = 17;
    cons.insets = new Insets(5, 5, 5, 5);
    this.mainPanel.add(this.panel1, cons);

    cons.gridx = 0;
    cons.gridy = 1;
    this.mainPanel.add(this.panel2, cons);

    // x tracks the last GridBag row used: the options panel takes row 2 only in mode 2, so the
    // buttons land in row 3 in mode 2 and in row 2 otherwise.
    int x = 1;

    if (getMode() == 2)
    {
      cons.gridx = 0;
      cons.gridy = (++x);
      cons.anchor = 10;
      this.mainPanel.add(this.optionsPanel, cons);
    }

    cons.gridx = 0;
    cons.gridy = (++x);
    cons.insets = new Insets(10, 10, 10, 10);
    cons.anchor = 10;
    this.mainPanel.add(this.panel3, cons);

    cons.gridx = 0;
    cons.gridy = 0;
    cons.gridwidth = 1;
    cons.gridheight = 1;

    cons.weightx = 1.0D;
    cons.weighty = 1.0D;
    // fill 1 is GridBagConstraints.BOTH and anchor 10 is CENTER, so mainPanel fills the frame's
    // single cell.
    cons.fill = 1;
    cons.anchor = 10;

    setBackground(Constants.BG_COLOR);
    add(this.mainPanel, cons);

    addWindowListener(this.listener);
  }

  private void activateCheckboxes()
  {
    // A difference of zero means the range holds one page, so All and Pages are disabled and the
    // current page option is forced on.
    int iTemp = this.endPage - this.startPage;

    if (iTemp == 0)
    {
      this.oneCheckbox.setEnabled(false);
      this.threeCheckbox.setEnabled(false);
      this.pagesTextField.setEnabled(false);

      this.twoCheckbox.setState(true);
    }
    else
    {
      this.oneCheckbox.setEnabled(true);
      this.threeCheckbox.setEnabled(true);
      this.pagesTextField.setEnabled(true);
    }

    if (getMode() == 2)
    {
      this.optionsPanel.setEnabled(true);

      this.monochrome.setEnabled(true);
      this.color.setEnabled(true);
      this.auto.setEnabled(true);
      this.formatLabel.setEnabled(true);
    }
    else {
      this.optionsPanel.setEnabled(false);

      this.monochrome.setEnabled(false);
      this.color.setEnabled(false);
      this.auto.setEnabled(false);
      this.formatLabel.setEnabled(false);
    }

    // Runs last, so it overrides the page-range choice above: every page option is locked, All is
    // selected and the prompt label is hidden.
    if (this.isMultidoc)
    {
      this.oneCheckbox.setEnabled(false);
      this.twoCheckbox.setEnabled(false);
      this.threeCheckbox.setEnabled(false);
      this.pagesTextField.setEnabled(false);

      this.oneCheckbox.setState(true);
      this.twoCheckbox.setState(false);
      this.threeCheckbox.setState(false);

      this.printLabel.setVisible(false);
    }
  }

  private int getAppletKey()
  {
    return this.appletKey;
  }

  /**
   * Returns the range text for All, the typed text for Pages, and null when the current page is
   * selected. An empty typed string shows a warning but is still returned; it then parses to an
   * empty vector, and OK does nothing further.
   */
  private String getPages()
  {
    String pages = null;

    if (this.cbg.getSelectedCheckbox() == this.oneCheckbox)
    {
      pages = this.allTextField.getText();
    }
    else if (this.cbg.getSelectedCheckbox() == this.threeCheckbox)
    {
      pages = this.pagesTextField.getText();
      if (pages != null)
      {
        if (pages.length() <= 0)
        {
          showMessage(102, "&L#M_NO_INPUT_NUMBER", "&L#M_PROVIDE_VALID_INPUT");
        }

      }
      else showMessage(102, "&L#M_NO_INPUT_NUMBER", "&L#M_PROVIDE_VALID_INPUT");

    }

    return pages;
  }

  /**
   * Splits on commas and expands each "a-b" token into every number from a to b, so "1-3,5" gives
   * [1, 2, 3, 5]. A reversed range such as "5-3" adds nothing, duplicates such as "2,2" are kept,
   * and empty tokens are skipped by StringTokenizer.
   */
  private Vector processPagesRequest(String pagesStr)
  {
    Vector printPages = new Vector();
    String token = null;
    String firstNumber = null;
    String secondNumber = null;
    int tmp = 0;
    try
    {
      StringTokenizer st = new StringTokenizer(pagesStr, ",");

      while (st.hasMoreElements())
      {
        token = st.nextToken().trim();
        int ind = token.indexOf("-");
        // A token without a dash must be a plain integer. A token like "-3" takes the range branch
        // with an empty first part, so parseInt throws.
        if (ind == -1)
        {
          printPages.addElement(new Integer(token));
        }
        else
        {
          firstNumber = token.substring(0, ind).trim();
          secondNumber = token.substring(ind + 1).trim();
          int first = Integer.parseInt(firstNumber);
          int second = Integer.parseInt(secondNumber);
          for (tmp = first; tmp <= second; ++tmp)
            printPages.addElement(new Integer(tmp));
        }
      }
    }
    catch (NumberFormatException nfe)
    {
      // Any unparsable number empties the whole result, so OK will not print a partial list. Other
      // exceptions are only logged and leave whatever was parsed so far.
      printPages.removeAllElements();
      showMessage(102, "&L#M_INVALID_INPUT", "&L#M_NO_VALID_PAGE_NUMBER");
    }
    catch (Exception e)
    {
      System.out.println(new StringBuffer().append("Error during preparing the page range: ").append(e.toString()).toString());
    }

    return printPages;
  }

  private boolean checkPageNumber(Vector printPages)
  {
    boolean bReturn = true;
    // Stops at the first page outside startPage..endPage and shows one message naming the valid
    // range; with range 3-7, [4, 9] fails on 9.
    for (int i = 0; i < printPages.size(); ++i) {
      int number = ((Integer)printPages.elementAt(i)).intValue();
      if ((number <= this.endPage) && (number >= this.startPage))
        continue;
      bReturn = false;
      Integer startPageInteger = new Integer(this.startPage);
      Integer endPageInteger = new Integer(this.endPage);

      showMessage(102, "&L#M_INVALID_MAX_PAGE", "&L#M_THE_PAGE_RANGE_SHOULD_BE", startPageInteger, endPageInteger);

      break;
    }

    return bReturn;
  }

  private void showMessage(int type, String title, String message)
  {
    String titleTranslated = null;
    String messageTranslated = null;
    CoViMessage cvmTemp = new CoViMessage(title);
    titleTranslated = cvmTemp.toString();

    cvmTemp = new CoViMessage(message);
    messageTranslated = cvmTemp.toString();

    // Both the title and the message are keys resolved through CoViMessage before display; the
    // overload below also passes two parameters into the message text.
    OptionPane.showOKOptionPane(titleTranslated, messageTranslated, type);
  }

  private void showMessage(int type, String title, String message, Object param1, Object param2)
  {
    String titleTranslated = null;
    String messageTranslated = null;
    CoViMessage cvmTemp = new CoViMessage(title);
    titleTranslated = cvmTemp.toString();

    cvmTemp = new CoViMessage(message, param1, param2);
    messageTranslated = cvmTemp.toString();

    OptionPane.showOKOptionPane(titleTranslated, messageTranslated, type);
  }

  private int getMode()
  {
    return this.mode;
  }

  /**
   * Runs the same reflective focus request as showFrame on every repaint; no drawing happens here,
   * and the child components paint themselves.
   */
  public void paint(Graphics g)
  {
    try
    {
      Class c = getClass();
      Class[] paramClasses = { String.class };
      Method m = c.getMethod("requestFocusInWindow", paramClasses);
      if (m != null)
      {
        System.out.println("PPC: requestFocusInWindow() exists");
        requestFocusInWindow();
        m.invoke(this, null);
      }
    }
    catch (NoSuchMethodException e)
    {
      System.out.println("PPC: requestFocusInWindow() not exists, call requestFocus()");
      requestFocus();
    }
    catch (InvocationTargetException e) {
      System.out.println("PPC: InvocationTargetException, call requestFocus()");
      requestFocus();
    }
    catch (IllegalAccessException e) {
      System.out.println("PPC: InvocationTargetException, call requestFocus()");
      requestFocus();
    }
  }

  /**
   * Builds a chooser with start and end page 1, applet key 1 and mode 1, passing no manager, and
   * shows it.
   */
  public static void main(String[] args)
  {
    PrintPageChooser ppc = new PrintPageChooser("test", 1, 1, 1, 1, null);
    ppc.show();
  }

  /**
   * One instance serves both buttons, through their action commands, and the frame's window
   * events, and it reaches the chooser's private state through the enclosing class.
   */
  private static class PrintPageListener extends WindowAdapter
    implements ActionListener
  {
    private final PrintPageChooser chooser;

    private PrintPageListener(PrintPageChooser chooser)
    {
      this.chooser = chooser;
    }

    public void windowClosing(WindowEvent event)
    {
      Object obj = event.getSource();

      // Reacts only when the closing window is the chooser itself, and behaves like Cancel.
      if (obj == this.chooser)
      {
        if ((this.chooser.getMode() == 1) || (this.chooser.getMode() == 2))
          CVEventDispatcher.getInstance().generateAction(this.chooser.getAppletKey(), new CVEventImpl(this, 110));

        this.chooser.setVisible(false);
      }
    }

    public void actionPerformed(ActionEvent ae)
    {
      try
      {
        // Format code 0 stays in use outside mode 2 and for the Auto choice; in mode 2 Monochrome
        // sets 1 and True Color sets 2.
        int format = 0;
        InvokerActions iaTemp = null;
        Thread t = null;

        String command = ae.getActionCommand();

        if (command.equals("OK"))
        {
          format = 0;

          if (this.chooser.getMode() == 2)
          {
            if (this.chooser.saveOptions.getSelectedCheckbox() == this.chooser.monochrome)
              format = 1;
            else if (this.chooser.saveOptions.getSelectedCheckbox() == this.chooser.color)
              format = 2;
          }
          // All and Pages go through parsing and range checking; only the current page option
          // skips validation and passes a null page vector.
          if ((this.chooser.cbg.getSelectedCheckbox() == this.chooser.oneCheckbox) || (this.chooser.cbg.getSelectedCheckbox() == this.chooser.threeCheckbox))
          {
            String pages = this.chooser.getPages();
            if (this.chooser.debug) {
              System.out.println(new StringBuffer().append("PrintPageChooser:actionPerformed() pages = ").append(pages).toString());
            }
            if (pages != null)
            {
              Vector pagesV = this.chooser.processPagesRequest(pages);
              if (this.chooser.debug) {
                System.out.println(new StringBuffer().append("PrintPageChooser:actionPerformed() pagesVector = ").append(pagesV == null ? "null" : pagesV.toString()).toString());
              }

              // On an empty vector or a failed range check the frame stays open, so the user can
              // correct the input after the warning.
              if ((pagesV.size() > 0) && (this.chooser.checkPageNumber(pagesV)))
              {
                UserMessageEvent ume = new UserMessageEvent(this, CoViMessage.getString("&M#PROCESS_DATA"));
                CVEventDispatcher.getInstance().generateAction(this.chooser.getAppletKey(), ume);

                // The frame is hidden before the print job starts, and the job runs on its own
                // thread so the AWT event thread is not blocked.
                this.chooser.setVisible(false);

                // InvokerActions receives the action name "invokerPrintPages", the validated page
                // numbers, the manager and the format code.
                iaTemp = new InvokerActions("invokerPrintPages", pagesV, this.chooser.manager, format);

                t = new Thread(iaTemp);
                t.start();
              }
            }
          }
          else
          {
            UserMessageEvent ume = new UserMessageEvent(this, CoViMessage.getString("&M#PROCESS_DATA"));
            CVEventDispatcher.getInstance().generateAction(this.chooser.getAppletKey(), ume);

            this.chooser.setVisible(false);

            Vector vecTemp = null;
            // For the current page the action name is "invokerPrintPage" and no page list is
            // passed.
            iaTemp = new InvokerActions("invokerPrintPage", vecTemp, this.chooser.manager, format);

            System.out.println("PrintPageChooser:actionPerformed() INVOKER created ");

            t = new Thread(iaTemp);
            t.start();
            System.out.println("PrintPageChooser:actionPerformed() INVOKER started");
          }
        }
        else if (command.equals("Cancel"))
        {
          if ((this.chooser.getMode() == 1) || (this.chooser.getMode() == 2))
            CVEventDispatcher.getInstance().generateAction(this.chooser.getAppletKey(), new CVEventImpl(this, 110));

          this.chooser.setVisible(false);
        }

      }
      catch (RuntimeException e)
      {
        System.out.println(new StringBuffer().append("PrintPageChooser:actionPerformed() error = ").append(e.getMessage()).toString());
      }
    }
  }
}
