package de.galranex.vip.contentviewer.manager;

import de.galranex.vip.contentviewer.gui.CVMenuBar;
import de.galranex.vip.contentviewer.gui.CVUserInterface;
import de.galranex.vip.contentviewer.gui.model.UIModel;
import de.galranex.vip.contentviewer.gui.panel.ButtonsPanel;
import de.galranex.vip.contentviewer.gui.panel.NorthernPanel;
import de.galranex.vip.contentviewer.gui.toolbar.MainToolbar;
import de.galranex.vip.contentviewer.manager.action.UIActions;

/**
  *
  * The UIManager manages the user interface and creates its own UIModel.
  * This model holds UI state, for instance whether annotations are shown.
  *
  */

public class UIManager extends Manager {

  /**
   * Construct an UIManager and create a UIModel.
   * The own user interface was set to the UIManager.
   *
   * @see Manager
   * @see UIModel
   */
  public UIManager(CVUserInterface ui, int appletKey) {
    // Registration happens before any field is set, so a CV event arriving during construction
    // sees ui, cm and um still null.
    super(appletKey);
    super.registerCVEvents();

    this.ui = ui;
    uiActions = new UIActions(this);
    um = new UIModel();

    // The menu item and the model flag are both set to true here so the menu check state and
    // UIModel agree from the start.
    CVMenuBar menuBar = ui.getNorthernPanel().getMenuBar();
    menuBar.getShowAnnotationsMenuItem().setEnabled(true);
    menuBar.getShowAnnotationsMenuItem().setState(true);
    um.getShowAnnotations().setChecked(true);
  }

  public CVUserInterface getUserInterface() {
    return ui;
  }

  /**
   * Sets the ContentManager that works together with this UIManager.
   *
   * @param cm the ContentManager.
   */
  public void setContentManager(ContentManager cm) {
    // This is not set by the constructor, so getContentManager returns null until this is called.
    this.cm = cm;
  }

  public ContentManager getContentManager() {
    return cm;
  }

  /**
   * Returns the menu bar, or null if no user interface or
   * northern panel is available.
   *
   */
  public CVMenuBar getMenuBar() {
    CVMenuBar menuBar = null;

    if (ui != null) {
      NorthernPanel northernPanel = ui.getNorthernPanel();
      if (northernPanel != null) {
        menuBar = northernPanel.getMenuBar();
      }
    }

    return menuBar;
  }

  /**
   * Returns the main toolbar of the buttons panel, or null if there is no user interface or
   * northern panel. The buttons panel itself is not checked for null.
   */
  public MainToolbar getMainToolbar() {
    MainToolbar mainToolbar = null;
    if (ui != null) {
      NorthernPanel northernPanel = ui.getNorthernPanel();
      if (northernPanel != null) {
        ButtonsPanel buttonsPanel = northernPanel.getButtonsPanel();
        mainToolbar = buttonsPanel.getMainToolbar();
      }
    }
    return mainToolbar;
  }

  public UIModel getUIModel() {
    return um;
  }

   /**
    * Deregisters from CV events, then drops every reference.
    */
   protected void finalize() {
     super.deregisterCVEvents();

     ui         = null;
     uiActions  = null;
     cm         = null;
     um         = null;
   }

   /**
    * Unlike finalize, this only clears references and leaves the event registrations in place.
    */
   public void destroy() {
     ui         = null;
     uiActions  = null;
     cm         = null;
     um         = null;
   }

   private CVUserInterface
                       ui = null;
   private UIActions   uiActions = null;
   private ContentManager
                       cm = null;
   private UIModel     um = null;
}
