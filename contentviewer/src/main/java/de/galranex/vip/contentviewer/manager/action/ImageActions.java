/*
 * Turns deskew and despeckle requests from the event dispatcher into image operations on the page
 * held by the manager. The constructor registers this object for event IDs 600 and 601 under the
 * applet key. processCVEvent routes each ID to one private method, and finalize removes both
 * registrations. Each operation acts only when the manager is a ContentManager with a current
 * page; otherwise nothing changes and at most a debug message is printed.
 */
package de.galranex.vip.contentviewer.manager.action;

import de.galranex.vip.contentviewer.AbstractPage;
import de.galranex.vip.contentviewer.event.CVEvent;
import de.galranex.vip.contentviewer.event.CVEventDispatcher;
import de.galranex.vip.contentviewer.event.CVEventListener;
import de.galranex.vip.contentviewer.event.UIEvent;
import de.galranex.vip.contentviewer.manager.ContentManager;
import de.galranex.vip.contentviewer.manager.Manager;

/**
 * Handles the image processing events deskew (600) and despeckle (601).
 */
public class ImageActions extends Actions implements CVEventListener
{

   public ImageActions(Manager givenManager)
   {
      super(givenManager);
      if(debugM){System.out.println("RotationActions::Constructor");}
      // Registration runs after super(givenManager), so the applet key is read only once the base
      // class has its manager.
      registerCVEvents();
   }//end Constructor()


   protected void finalize()
   {
      // The listeners are removed only here or by a direct call to deregisterCVEvents, so without
      // that call removal waits on the garbage collector finalizing the object.
      deregisterCVEvents();
   }//end finalize()

   public void processCVEvent(CVEvent event)
   {
      if(debugM){System.out.println("RotationActions::processCVEvent =["+event+"]");} 

      // Any ID other than 600 and 601 reaches the default branch and is ignored.
      switch(event.getID())
      {
         case 600: //deskew
         {
            if(debugM){System.out.println("ImageActins::processCVEvent DESKEW.");} 
            deskew();
            break;
         }
         case 601: //despeckle
         {
            if(debugM){System.out.println("ImageActins::processCVEvent DESPECKLE.");} 
            despeckle();
            break;
         }
         default:
         {
            break;
         }
      }
   }//end processCVEvent()

   public void registerCVEvents()
   {
      // Each ID is registered once; deregisterCVEvents must list the same IDs with the same key.
      CVEventDispatcher.getInstance().addListener(getAppletKey(), 
                                                  600, 
                                                  this);
      CVEventDispatcher.getInstance().addListener(getAppletKey(), 
                                                  601, 
                                                  this);
   }//end registerCVEvents()    

   public void deregisterCVEvents()
   {
      CVEventDispatcher.getInstance().removeListener(getAppletKey(), 
                                                     600, 
                                                     this);  
      CVEventDispatcher.getInstance().removeListener(getAppletKey(), 
                                                     601, 
                                                     this);
   }//end deregisterCVEvents()
   
   private void despeckle()
   {
      if(debugM){System.out.println("ImageActions::despeckle");}
      Manager manager;
      manager = getManager();
      // With a manager of any other type, despeckle does nothing.
      if(manager instanceof ContentManager)
      {
         ContentManager cm;
         cm = (ContentManager)manager;
         AbstractPage ap;
         ap = cm.getAbstractPage();
         if(ap != null)
         {
            // The page filters its own image, and the repaint below redraws it; no UIEvent is
            // posted after despeckling.
            ap.despeckle();
            //request a repaint
            ap.repaint();
         }//enf if avail
         else
         {
            if(debugM)
            {
               System.out.println(
                  "ImageActions::perform despeckle() -- no AbstractPage avail !!!");
            }
         }
      }//end if manager type is a ContentManager
   }//end despeckle()


   private void deskew()
   {
      if(debugM){System.out.println("ImageActions::deskew");}
      Manager manager;
      manager = getManager();
      if(manager instanceof ContentManager)
      {
         ContentManager cm;
         cm = (ContentManager)manager;
         AbstractPage ap;
         ap = cm.getAbstractPage();
         if(ap != null)
         {
            // The UIEvent below is posted only when a page exists; with no page, deskew sends
            // nothing.
            ap.deskew();
            //request a repaint
            ap.repaint();
            //requst handling of repaint
            CVEventDispatcher.getInstance().generateAction(getAppletKey(), new UIEvent(this));
                                                      
         }//enf if avail
         else
         {
            if(debugM)
            {
               System.out.println(
                  "ImageActions::perform deskew() -- no AbstractPage avail !!!");
            }
         }
      }//end if manager type is a ContentManager
   }//end deskew()

}//end ImageActions
