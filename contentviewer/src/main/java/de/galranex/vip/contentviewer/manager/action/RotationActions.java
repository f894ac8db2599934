/*
 * Rotates the current page in response to dispatcher events: clockwise (500), counter clockwise
 * (501) or by a given angle (503). The constructor registers for these three IDs under the applet
 * key. processCVEvent routes each ID to one private method, and finalize deregisters the same IDs.
 * Every rotation needs a ContentManager with a current page. When one is present, the page is
 * rotated and a UIEvent is posted; otherwise nothing changes and at most a debug message is
 * printed. No direct repaint call is made here, so the UIEvent is the only follow-up.
 */
package de.galranex.vip.contentviewer.manager.action;

import de.galranex.vip.contentviewer.AbstractPage;
import de.galranex.vip.contentviewer.event.CVEvent;
import de.galranex.vip.contentviewer.event.CVEventDispatcher;
import de.galranex.vip.contentviewer.event.CVEventListener;
import de.galranex.vip.contentviewer.event.RotateAngleEvent;
import de.galranex.vip.contentviewer.event.UIEvent;
import de.galranex.vip.contentviewer.manager.ContentManager;
import de.galranex.vip.contentviewer.manager.Manager;

/**
 * Handles the rotation events of the current page.
 */
public class RotationActions extends Actions implements CVEventListener
{

   public RotationActions(Manager givenManager)
   {
      super(givenManager);
      if(debugM){System.out.println("RotationActions::Constructor");}
      // Because registration happens in the constructor, every instance listens from the moment it
      // is created.
      registerCVEvents();
   }//end Constructor()
   

   public void processCVEvent(CVEvent event)
   {
      if(debugM){System.out.println("RotationActions::processCVEvent =["+event+"]");} 

      // Any ID other than 500, 501 and 503 is ignored.
      switch(event.getID())
      {
         case 500: //rotate clockwise
         {
            if(debugM){System.out.println("RotationActions::processCVEvent ROTATE_CLOCKWISE.");} 
            rotateClockwise();
            break;
         }
         case 501: //rotate counter clockwise
         {
            if(debugM){System.out.println("RotationActions::processCVEvent ROTATE_COUNTER_CLOCKWISE.");} 
            rotateCounterClockwise();
            break;
         }
         case 503: //rotate by angle
         {
            if(debugM){System.out.println("RotationActions::processCVEvent ROTATE_ANGLE.");} 
            // A 503 event of any other class is ignored, since only a RotateAngleEvent carries an
            // angle.
            if(event instanceof RotateAngleEvent)
            {
               RotateAngleEvent rae;
               rae = (RotateAngleEvent)event;
               int angle;
               angle = rae.getAngle();
               rotateAngle(angle);
            }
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
      CVEventDispatcher.getInstance().addListener(getAppletKey(), 
                                                  500, 
                                                  this);
      CVEventDispatcher.getInstance().addListener(getAppletKey(), 
                                                  501, 
                                                  this);
      CVEventDispatcher.getInstance().addListener(getAppletKey(), 
                                                  503, 
                                                  this);
   }//end registerCVEvents()    

   public void deregisterCVEvents()
   {
      // This list must match registerCVEvents, so keep the two ID lists equal.
      CVEventDispatcher.getInstance().removeListener(getAppletKey(), 
                                                     500, 
                                                     this);  
      CVEventDispatcher.getInstance().removeListener(getAppletKey(), 
                                                     501, 
                                                     this);  
      CVEventDispatcher.getInstance().removeListener(getAppletKey(), 
                                                     503, 
                                                     this);  
   }//end deregisterCVEvents()

   protected void finalize()
   {
      // Deregistration happens here only when the object is finalized, unless deregisterCVEvents
      // is called directly.
      deregisterCVEvents();
   }//end finalize()
   
   private void rotateClockwise()
   {
      if(debugM){System.out.println("RotationActions::rotateClockwise");}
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
            // The page rotates itself, and the only follow-up is the UIEvent below; no repaint is
            // called here.
            ap.rotateRight();
            //requst handling of repaint
            CVEventDispatcher.getInstance().generateAction(getAppletKey(), 
                                                           new UIEvent(this));
         }//enf if avail
         else
         {
            if(debugM)
            {
               System.out.println(
                  "RotationActions::perform rotateClockwise() -- no AbstractPage avail !!!");
            }
         }
      }//end if manager type is a ContentManager
   }//end rotateClockwise()

   private void rotateCounterClockwise()
   {
      if(debugM){System.out.println("RotationActions::rotateCounterClockwise");}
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
            // Counter clockwise maps to rotateLeft on the page.
            ap.rotateLeft();
            //requst handling of repaint
            CVEventDispatcher.getInstance().generateAction(getAppletKey(), 
                                                           new UIEvent(this));
         }//enf if avail
         else
         {
            if(debugM)
            {
               System.out.println(
                  "RotationActions::perform rotateCounterClockwise() -- no AbstractPage avail !!!");
            }
         }
      }//end if manager type is a ContentManager
   }//end rotateCounterClockwise()

   private void rotateAngle(int angle)
   {
      if(debugM){System.out.println("RotationActions::rotateAngle(angle)");}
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
            //the page expects the angle multiplied by 100
            ap.setRotationAny(angle*100);
            
            //requst handling of repaint
            CVEventDispatcher.getInstance().generateAction(getAppletKey(), 
                                                           new UIEvent(this));
         }//enf if avail
         else
         {
            if(debugM)
            {
               System.out.println(
                  "RotationActions::perform rotateAngle(angle) -- no AbstractPage avail !!!");
            }
         }
      }//end if manager type is a ContentManager
   }//end rotateAngle()
}//end RotationActions
