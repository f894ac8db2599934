/*
 * Switches the AFP resolution of the current page when the event dispatcher delivers event 850 or
 * 851 for this applet key. processCVEvent sends 850 to afpDpi200 and 851 to afpDpi300, and each of
 * these looks up the page through getAbstractPage. getAbstractPage yields a page only when the
 * manager is a ContentManager. When that page is an ImagePage, the method stores the new dpi in
 * the manager's viewer parameters, lets the page apply it, and then emits a UIEvent so the
 * interface can refresh.
 */
package de.galranex.vip.contentviewer.manager.action;

import de.galranex.vip.contentviewer.AbstractPage;
import de.galranex.vip.contentviewer.ImagePage;
import de.galranex.vip.contentviewer.event.CVEvent;
import de.galranex.vip.contentviewer.event.CVEventDispatcher;
import de.galranex.vip.contentviewer.event.CVEventListener;
import de.galranex.vip.contentviewer.event.UIEvent;
import de.galranex.vip.contentviewer.manager.ContentManager;
import de.galranex.vip.contentviewer.manager.Manager;

/**
 * Actions for switching the AFP resolution, triggered by
 * events 850 (200 dpi) and 851 (300 dpi).
 */

public class AfpActions extends Actions
  implements CVEventListener
{
   public AfpActions(Manager givenManager)
   {
     // The base constructor stores the manager and then calls registerCVEvents, which dispatches
     // to this class's override, so listeners for 850 and 851 are added there and the base event
     // 911 is not.
     super(givenManager);

     if (debugM)
       System.out.println("AfpActions::Constructor");

     registerCVEvents();
   }

   public void processCVEvent(CVEvent cvEvent)
   {
     if (debugM)
       System.out.println("AfpActions::processCVEvent ="+
                                 "["+ cvEvent + "]");

     int eventID = cvEvent.getID();
     switch (eventID)
     {
       case 850:
       {
         if (debugM)
           System.out.println("AfpActions::processCVEvent AFP_DPI_200.");

         afpDpi200();
         break;
       }

       case 851:
       {
         if (debugM)
           System.out.println("AfpActions::processCVEvent AFP_DPI_300.");

         afpDpi300();
         break;
       }
     }
   }


   public void registerCVEvents()
   {
     CVEventDispatcher.getInstance().
       addListener(getAppletKey(), 850, this);
     CVEventDispatcher.getInstance().
       addListener(getAppletKey(), 851, this);
   }

   public void deregisterCVEvents()
   {
     CVEventDispatcher.getInstance().
       removeListener(getAppletKey(), 850, this);
     CVEventDispatcher.getInstance().
       removeListener(getAppletKey(), 851, this);
   }

   protected void finalize() {
     deregisterCVEvents();
   }


  /**
   * Returns null for any other manager type, and then both resolution methods do nothing.
   */
  private AbstractPage getAbstractPage() {
    AbstractPage abstractPage = null;

    Manager manager = getManager();
    if (manager instanceof ContentManager) {
      ContentManager contentManager = (ContentManager) manager;

      abstractPage = contentManager.getAbstractPage();
    }

    return abstractPage;
  }

   private void afpDpi200() {
     if (debugM)
       System.out.println("AfpActions::afpDpi200");

     AbstractPage abstractPage = getAbstractPage();
     if ((abstractPage != null) && ( abstractPage instanceof ImagePage)) {
       // The parameter is updated before the page switches, so anything the page reads from the
       // viewer parameters during the switch already sees 200.
       getManager().getContentViewerParameters().setAfpDpi(200);

       ((ImagePage)abstractPage).afpDpi200();

       CVEventDispatcher.getInstance().
       generateAction(getAppletKey(), new UIEvent(this));
     }
     else if (debugM)
       System.out.println("AfpActions::perform afpDpi200() -- no AbstractPage avail !!!");
   }


   private void afpDpi300() {
     if (debugM)
       System.out.println("AfpActions::afpDpi300");

     AbstractPage abstractPage = getAbstractPage();
     if ((abstractPage != null) && (abstractPage instanceof ImagePage)) {
       getManager().getContentViewerParameters().setAfpDpi(300);

       ((ImagePage)abstractPage).afpDpi300();

       CVEventDispatcher.getInstance().
       generateAction(getAppletKey(), new UIEvent(this));
     }
     else if (debugM)
       System.out.println("AfpActions::perform afpDpi200() -- no AbstractPage avail !!!");
   }



   /**
    * This instance field hides the static Actions.debugM, so setTrace does not change the output
    * of this class, which prints by default.
    */
   private boolean debugM = true;
}
