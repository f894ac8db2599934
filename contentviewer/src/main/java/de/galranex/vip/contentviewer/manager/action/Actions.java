package de.galranex.vip.contentviewer.manager.action;

import de.galranex.vip.contentviewer.event.CVEvent;
import de.galranex.vip.contentviewer.event.CVEventDispatcher;
import de.galranex.vip.contentviewer.event.CVEventImpl;
import de.galranex.vip.contentviewer.event.CVEventListener;
import de.galranex.vip.contentviewer.manager.Manager;

/**
 *
 * Base class for actions performed on behalf of a manager.
 * Each action keeps a reference to its manager and can operate
 * on the manager data.
 *
 * @see AfpActions
 * @see ExecuteAnnotationActions
 *
 */

public class Actions implements CVEventListener, Runnable {
  /**
   * Registration uses getAppletKey, which reads from the manager, so the manager must be assigned
   * first and must be non-null.
   */
  public Actions(Manager givenManager) {
    manager = givenManager;

    // Subclasses override registerCVEvents, so this call runs the subclass version before the
    // subclass constructor body has run.
    registerCVEvents();
  }

  /**
   * Action as own thread.
   *
   */
  public void run() {
  }

  /**
   * Process the trace change event (ID 911).
   */
  public void processCVEvent(CVEvent cvEvent) {
    if (debugM)
      System.out.println("Actions::processCVEvent ="+
                                "["+ cvEvent + "]");

    switch (cvEvent.getID()) {
      case 911: {
        // The cast assumes that every event with ID 911 is a CVEventImpl.
        setTrace(((CVEventImpl)cvEvent).getTemp());
        break;
      }
    }
  }

  public void registerCVEvents() {
    CVEventDispatcher.getInstance().
      addListener(getAppletKey(), 911, this);
  }

  public void deregisterCVEvents() {
    CVEventDispatcher.getInstance().
      removeListener(getAppletKey(), 911, this);
  }


  protected Manager getManager() {
    if (debugM)
      System.out.println("Actions::getManager()");

    return manager;
  }

  protected int getAppletKey() {
    return getManager().getAppletKey();
  }

  /**
   * Tracing is on only if the text contains " Actions " with a space on both sides. A null
   * argument throws.
   */
  protected void setTrace(String temp) {
    debugM = (temp.indexOf(" Actions ") != -1) ? true : false;
  }

  protected void finalize() {
    deregisterCVEvents();
  }

  /**
   * This flag is static, so one trace event switches logging for every Actions instance.
   */
  protected static boolean debugM = false;

    /**
   * The own manager must be set at the creation of the Action object.
   * Thus each action can access to manager and its given objects.
   *
   * @see Manager
   */
  protected Manager manager = null;
}
