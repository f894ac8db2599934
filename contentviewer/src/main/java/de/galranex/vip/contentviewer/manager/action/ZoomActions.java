/*
 * Routes zoom and positioning requests from the ContentViewer event dispatcher to the page held by
 * the content manager. The constructor registers this object for twelve event IDs under its applet
 * key. processCVEvent maps each ID to a private action method. Each action looks up the page
 * through getAbstractPage, changes it, and then dispatches a UIEvent so that other listeners can
 * refresh. When no page can be found, the actions change nothing and at most print debug output.
 * deregisterCVEvents removes the same twelve registrations and is called from finalize.
 */
package de.galranex.vip.contentviewer.manager.action;

import de.galranex.vip.contentviewer.AbstractPage;
import de.galranex.vip.contentviewer.event.CVEvent;
import de.galranex.vip.contentviewer.event.CVEventDispatcher;
import de.galranex.vip.contentviewer.event.CVEventListener;
import de.galranex.vip.contentviewer.event.PositionToEvent;
import de.galranex.vip.contentviewer.event.UIEvent;
import de.galranex.vip.contentviewer.event.ZoomLevelEvent;
import de.galranex.vip.contentviewer.gui.OptionPane;
import de.galranex.vip.contentviewer.manager.ContentManager;
import de.galranex.vip.contentviewer.manager.Manager;

import java.awt.Point;

/**
 * Encapsulates document actions such as zoom level settings.
 * This does not have its own GUI; it reacts to dispatched
 * ContentViewer events and applies them to the current page.
 */
public class ZoomActions extends Actions implements CVEventListener {

  /**
   * Constructor
   */
  public ZoomActions(Manager givenManager) {
    super(givenManager);
    if (debugM) { System.out.println("ZoomActions::Construktor"); }
    // Registering inside the constructor means the object receives events as soon as it exists.
    // Events that arrive before a page is available fall through the null checks in the action
    // methods.
    registerCVEvents();
  }

  /**
   * Process generated ContentViewer Events.
   */
  public void processCVEvent(CVEvent event) {
    if (debugM) { System.out.println("ZoomActions::processCVEvent ="+
      "["+event+"]"); }

    // Each case matches one ID registered in registerCVEvents, and its debug text names the
    // action. An ID that is not listed reaches the empty default and is ignored.
    int eventID = event.getID();
    switch (eventID) {
      case 407:
        if (debugM) { 
          System.out.println("ZoomActions::processCVEvent ZOOM_IN."); 
        }
        zoomIn();
        break;
      case 408:
        if (debugM) { 
          System.out.println("ZoomActions::processCVEvent ZOOM_OUT."); 
        }
        zoomOut();
        break;
      case 402:
        if (debugM) { 
          System.out.println("ZoomActions::processCVEvent ZOOM_25."); 
        }
        zoom25();
        break;
      case 403:
        if (debugM) { 
          System.out.println("ZoomActions::processCVEvent ZOOM_50."); 
        }
        zoom50();
        break;
      case 404:
        if (debugM) { 
          System.out.println("ZoomActions::processCVEvent ZOOM_100."); 
        }
        zoom100();
        break;
      case 405:
        if (debugM) { 
          System.out.println("ZoomActions::processCVEvent ZOOM_200."); 
        }
        zoom200();
        break;
      case 406:
        if (debugM) { 
          System.out.println("ZoomActions::processCVEvent ZOOM_500."); 
        }
        zoom500();
        break;
      case 401:
        if (debugM) { 
          System.out.println("ZoomActions::processCVEvent SET_ZOOM_LEVEL."); 
        }
	// Only a ZoomLevelEvent carries a level, so any other event type that arrives with ID 401 is
	// dropped without effect.
	if (event instanceof ZoomLevelEvent) {
          ZoomLevelEvent zoomLevelEvent = (ZoomLevelEvent)event;
          int zoomLevel = zoomLevelEvent.getZoomLevel();
          Object source = zoomLevelEvent.getSource();
          // If the event came from an OptionPane, it goes to the overload that can write a
          // rejected level back into that pane. Any other source uses the plain overload.
          if (source instanceof OptionPane) {
            OptionPane OptionPane = (OptionPane)source;
            setZoomLevel(OptionPane, zoomLevel);
          } else {
            setZoomLevel(zoomLevel);
          }
	}
        break;
      case 409:
        if (debugM) { 
          System.out.println("ZoomActions::processCVEvent FIT_TO_PAGE."); 
        }
        fitToPage();
        break;
      case 410:
        if (debugM) { 
          System.out.println("ZoomActions::processCVEvent FIT_TO_WIDTH."); 
        }
        fitToWidth();
        break;
      case 411:
        if (debugM) {
          System.out.println("ZoomActions::processCVEvent FIT_TO_HEIGHT.");
        }
        fitToHeight();
        break;
      case 919:
        if (debugM) {
          System.out.println("ZoomActions::processCVEvent POSITION_TO_POINT.");
        }
        // As with 401, ID 919 is acted on only when the event is a PositionToEvent, because that
        // type supplies the target point.
        if (event instanceof PositionToEvent) {
          PositionToEvent pte = (PositionToEvent)event;
          Point point = pte.getPositionToPoint(); 
          positionToPoint(point);
        }
        break;
      default:
    }

  }  

  /**
   * Register ContentViewer Events.
   */
  public void registerCVEvents() {
    // Every listener is keyed by getAppletKey(), so only events dispatched under the same key
    // reach this object. A new action needs three things: a case in processCVEvent, an addListener
    // call here, and a matching removeListener call in deregisterCVEvents.
    CVEventDispatcher.getInstance().addListener(
      getAppletKey(),407,this);
   CVEventDispatcher.getInstance().addListener(
      getAppletKey(),408,this);
   CVEventDispatcher.getInstance().addListener(
      getAppletKey(),402,this);
   CVEventDispatcher.getInstance().addListener(
      getAppletKey(),403,this);
   CVEventDispatcher.getInstance().addListener(
      getAppletKey(),404,this);
   CVEventDispatcher.getInstance().addListener(
      getAppletKey(),405,this);
   CVEventDispatcher.getInstance().addListener(
      getAppletKey(),406,this);
   CVEventDispatcher.getInstance().addListener(
      getAppletKey(),401,this);
   CVEventDispatcher.getInstance().addListener(
      getAppletKey(),409,this);
   CVEventDispatcher.getInstance().addListener(
      getAppletKey(),411,this);
    CVEventDispatcher.getInstance().addListener(
      getAppletKey(),410,this);
    CVEventDispatcher.getInstance().addListener(
      getAppletKey(),919,this);


  }

  /**
   * De-Register Listened ContentViewer Events.
   */
  public void deregisterCVEvents() {
    // This list must stay identical to the one in registerCVEvents. An ID left out here would keep
    // the dispatcher calling this object after deregistration.
    CVEventDispatcher.getInstance().removeListener(
      getAppletKey(),407,this);
    CVEventDispatcher.getInstance().removeListener(
      getAppletKey(),408,this);
    CVEventDispatcher.getInstance().removeListener(
      getAppletKey(),402,this);
    CVEventDispatcher.getInstance().removeListener(
      getAppletKey(),403,this);
    CVEventDispatcher.getInstance().removeListener(
      getAppletKey(),404,this);
    CVEventDispatcher.getInstance().removeListener(
      getAppletKey(),405,this);
    CVEventDispatcher.getInstance().removeListener(
      getAppletKey(),406,this);
    CVEventDispatcher.getInstance().removeListener(
      getAppletKey(),401,this);
    CVEventDispatcher.getInstance().removeListener(
      getAppletKey(),409,this);
    CVEventDispatcher.getInstance().removeListener(
      getAppletKey(),411,this);
    CVEventDispatcher.getInstance().removeListener(
      getAppletKey(),410,this);
    CVEventDispatcher.getInstance().removeListener(
      getAppletKey(),919,this);
  }

  /**
   * Overridden finalize method of Object 
   */
  protected void finalize() {
    // Removes all twelve registrations once the garbage collector finalizes this object. Code that
    // needs earlier removal can call the public deregisterCVEvents directly.
    deregisterCVEvents();
  }

  ///////////////////// PRIVATE ACTION METHODS ///////////////////// 

  private AbstractPage getAbstractPage() {
    // Returns null when the manager is not a ContentManager. It also returns whatever the
    // ContentManager returns, so a ContentManager with no page yields null as well. Every action
    // method checks for null before touching the page.
    AbstractPage abstractPage = null;
    Manager manager = getManager();
    if (manager instanceof ContentManager) {
      ContentManager contentManager = (ContentManager)manager;
      abstractPage = contentManager.getAbstractPage();
    }
    return abstractPage;
  }

  /**
   * All the fixed-step and preset zoom methods below follow the same pattern: fetch the page, call
   * its matching zoom method, and announce the change with a UIEvent. Unlike the fit methods, they
   * do not call repaint themselves.
   */
  private void zoomIn() {
    if (debugM) { System.out.println("ZoomActions::zoomIn"); }
    AbstractPage abstractPage = getAbstractPage();
    if (abstractPage != null) {
      abstractPage.zoomIn();
      // Sent only after the page has changed, so listeners that react to the UIEvent read the new
      // zoom state.
      CVEventDispatcher.getInstance().generateAction(getAppletKey(),
        new UIEvent(this));
    } else {
      if (debugM) { System.out.println(
        "ZoomActions::perform zoomIn() -- no AbstractPage avail !!!");}
    }
  }

  private void zoomOut() {
    if (debugM) { System.out.println("ZoomActions::zoomOut"); }
    AbstractPage abstractPage = getAbstractPage();
    if (abstractPage != null) {
      abstractPage.zoomOut();
      CVEventDispatcher.getInstance().generateAction(getAppletKey(),
      new UIEvent(this));
    } else {
      if (debugM) { System.out.println(
        "ZoomActions::perform zoomOut() -- no AbstractPage avail !!!");}
    }
  }

  private void zoom25() {
    if (debugM) { System.out.println("ZoomActions::zoom25"); }
    AbstractPage abstractPage = getAbstractPage();
    if (abstractPage != null) {
      abstractPage.zoom25();
      CVEventDispatcher.getInstance().generateAction(getAppletKey(),
      new UIEvent(this));
    } else {
      if (debugM) { System.out.println(
        "ZoomActions::perform zoom25() -- no AbstractPage avail !!!");}
    }
  }

  private void zoom50() {
    if (debugM) { System.out.println("ZoomActions::zoom50"); }
    AbstractPage abstractPage = getAbstractPage();
    if (abstractPage != null) {
      abstractPage.zoom50();
      CVEventDispatcher.getInstance().generateAction(getAppletKey(),
      new UIEvent(this));
    } else {
      if (debugM) { System.out.println(
        "ZoomActions::perform zoom50() -- no AbstractPage avail !!!");}
    }
  }

  private void zoom100() {
    if (debugM) { System.out.println("ZoomActions::zoom100"); }
    AbstractPage abstractPage = getAbstractPage();
    if (abstractPage != null) {
      abstractPage.zoom100();
      CVEventDispatcher.getInstance().generateAction(getAppletKey(),
      new UIEvent(this));
    } else {
      if (debugM) { System.out.println(
        "ZoomActions::perform zoom100() -- no AbstractPage avail !!!");}
    }
  }

  private void zoom200() {
    if (debugM) { System.out.println("ZoomActions::zoom200"); }
    AbstractPage abstractPage = getAbstractPage();
    if (abstractPage != null) {
      abstractPage.zoom200();
      CVEventDispatcher.getInstance().generateAction(getAppletKey(),
      new UIEvent(this));
    } else {
      if (debugM) { System.out.println(
        "ZoomActions::perform zoom200() -- no AbstractPage avail !!!");}
    }
  }

  private void zoom500() {
    if (debugM) { System.out.println("ZoomActions::zoom500"); }
    AbstractPage abstractPage = getAbstractPage();
    if (abstractPage != null) {
      abstractPage.zoom500();
      CVEventDispatcher.getInstance().generateAction(getAppletKey(),
      new UIEvent(this));
    } else {
      if (debugM) { System.out.println(
        "ZoomActions::perform zoom500() -- no AbstractPage avail !!!");}
    }
  }

  /**
   * The level is checked here first. A valid level is passed to setZoomLevel(int), which fetches
   * the page again and repeats the check before applying it. With no page, this overload does
   * nothing and prints no debug line.
   */
  private void setZoomLevel(OptionPane optionPane, int zoomLevel) {
    if (debugM) { 
      System.out.println("ZoomActions::setZoomLevel(optionPane,zoomLevel)"); 
    }
    AbstractPage abstractPage = getAbstractPage();
    if (abstractPage != null) { 
      if (abstractPage.isZoomAvailable(zoomLevel)) {
        setZoomLevel(zoomLevel);
      } else {
        // Putting the rejected value back into the pane and selecting all of it lets the user
        // overwrite it directly after closing the dialog.
        optionPane.setText(Integer.toString(zoomLevel));
        optionPane.selectAll();
        // The range wording in this message is fixed text. Whether a level is accepted depends
        // only on isZoomAvailable.
        OptionPane.showOKOptionPane(
          "Invalid Zoom Level",
          "Zoom Level Out of Range [set between 20 and 1000]"+
          " - Zoom Cancelled.",
          102);
      }
    }
  }


  /**
   * Reached directly for events that did not come from an OptionPane, and from the other overload
   * once a level has passed the check.
   */
  private void setZoomLevel(int zoomLevel) {
    if (debugM) { 
      System.out.println("ZoomActions::setZoomLevel(zoomLevel)"); }
    AbstractPage abstractPage = getAbstractPage();
    if (abstractPage != null) {
      if (abstractPage.isZoomAvailable(zoomLevel)) {
        abstractPage.setZoomLevel(zoomLevel);
        CVEventDispatcher.getInstance().generateAction(getAppletKey(),
        new UIEvent(this));
      } else {
        // A rejected level leaves the page unchanged and sends no UIEvent. The user sees only the
        // dialog.
        OptionPane.showOKOptionPane(
          "Invalid Zoom Level",
          "Zoom Level Out of Range [set between 20 and 1000]"+
          " - Zoom Cancelled.",
          102);
      }
    } else {
      if (debugM) { System.out.println(
        "ZoomActions::perform setZoomLevel(zoomLevel) -- no AbstractPage "+
        "avail !!!");}
    }
  }


  /**
   * The fit methods call repaint explicitly after changing the page, and only then dispatch the
   * UIEvent.
   */
  private void fitToPage() {
    if (debugM) { System.out.println("ZoomActions::fitToPage()"); }
    AbstractPage abstractPage = getAbstractPage();
    if (abstractPage != null) {
      abstractPage.fitToPage();
      abstractPage.repaint();
      CVEventDispatcher.getInstance().generateAction(getAppletKey(),
      new UIEvent(this));
    } else {
      if (debugM) { System.out.println(
        "ZoomActions::perform fitToPage() -- no AbstractPage avail !!!");}
    }
  }

  /**
   * Same sequence as fitToPage, but calls the page's fitToWidth.
   */
  private void fitToWidth() {
    if (debugM) { System.out.println("ZoomActions::fitToWidth()"); }
    AbstractPage abstractPage = getAbstractPage();
    if (abstractPage != null) {
      abstractPage.fitToWidth();
      abstractPage.repaint();
      CVEventDispatcher.getInstance().generateAction(getAppletKey(),
      new UIEvent(this));
    } else {
      if (debugM) { System.out.println(
        "ZoomActions::perform fitToWidth() -- no AbstractPage avail !!!");}
    }
  }
  
  /**
   * The point taken from the event is first converted by the page's transformPoint. Only the
   * converted point is given to positionToPoint, never the raw one.
   */
  private void positionToPoint(Point pt) {
    if (debugM) { System.out.println("ZoomActions::postionToPoint()"); }
    AbstractPage abstractPage = getAbstractPage();
    if (abstractPage != null) {
      Point adjustedPoint = abstractPage.transformPoint(pt);
      abstractPage.positionToPoint(adjustedPoint);  
      // A UIEvent follows the repositioning, just as it follows a zoom change, so listeners
      // refresh after either kind of change.
      CVEventDispatcher.getInstance().generateAction(getAppletKey(),
      new UIEvent(this));
    } else {
      if (debugM) { System.out.println(
        "ZoomActions::perform positionToPage() -- no AbstractPage avail !!!");}
    }
  }  

  /**
   * Same sequence as fitToPage and fitToWidth: change the page, repaint, then dispatch the
   * UIEvent.
   */
  private void fitToHeight() {
    if (debugM) { System.out.println("ZoomActions::fitToHeight()"); }
    AbstractPage abstractPage = getAbstractPage();
    if (abstractPage != null) {
      abstractPage.fitToHeight();
      abstractPage.repaint();
      CVEventDispatcher.getInstance().generateAction(getAppletKey(),
      new UIEvent(this));
    } else {
      if (debugM) { System.out.println(
        "ZoomActions::perform fitToHeight() -- no AbstractPage avail !!!");}
    }
  }


}
