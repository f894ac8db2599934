/*
 * Applies text report display options: the text, background and highlight colors and the bar style
 * behind the lines. The constructor registers for event IDs 701, 702, 703, 705, 706 and 707.
 * processCVEvent unpacks the color or picks the style and calls one private method, and finalize
 * deregisters the same six IDs. Each private method takes the same path: fetch the
 * TextReportContent from the ContentManager, change one setting, repaint the page if one exists,
 * then post a UIEvent under the applet key. When the manager is not a ContentManager, nothing
 * happens.
 */
package de.galranex.vip.contentviewer.manager.action;

import de.galranex.vip.contentviewer.AbstractPage;
import de.galranex.vip.contentviewer.TextReportContent;
import de.galranex.vip.contentviewer.event.CVEvent;
import de.galranex.vip.contentviewer.event.CVEventDispatcher;
import de.galranex.vip.contentviewer.event.CVEventListener;
import de.galranex.vip.contentviewer.event.TextReportColorEvent;
import de.galranex.vip.contentviewer.event.UIEvent;
import de.galranex.vip.contentviewer.manager.ContentManager;
import de.galranex.vip.contentviewer.manager.Manager;

import java.awt.Color;

/**
 * Handles the color and bar style options of text reports.
 */
public class ReportOptionActions extends Actions 
implements CVEventListener
{

   public ReportOptionActions(Manager givenManager)
   {
      super(givenManager);
      // Registration is the last step of construction, so the object is fully built before it is
      // listed with the dispatcher.
      registerCVEvents();
   }//end Constructor()
   

   protected void finalize()
   {
      // Removal depends on finalization unless deregisterCVEvents is called directly.
      deregisterCVEvents();
   }//end finalize()
   
   
   public void processCVEvent(CVEvent event)
   {
      switch(event.getID())
      {
         case 701: //text color
         {
            // Each color case checks the event type first; an event with ID 701 that is not a
            // TextReportColorEvent is dropped without effect.
            if(event instanceof TextReportColorEvent)
            {
               TextReportColorEvent trce;
               trce = (TextReportColorEvent)event;
               Color c;
               c = trce.getColor();
               setTextColor(c);
            }
            break;
         }
         case 702: //background color
         {
            if(event instanceof TextReportColorEvent)
            {
               TextReportColorEvent trce;
               trce = (TextReportColorEvent)event;
               Color c;
               c = trce.getColor();
               setBackgroundColor(c);
            }
            break;
         }
         case 703: //index highlight color
         {
            if(event instanceof TextReportColorEvent)
            {
               TextReportColorEvent trce;
               trce = (TextReportColorEvent)event;
               Color c;
               c = trce.getColor();
               // ID 703 sets the hit highlight color of the report content.
               setIndexHighlightColor(c);
            }
            break;
         }
         case 705: //green bar
         {
            // The bar style events carry no data, so only the ID is used.
            useGreenBar();
            break;
         }
         case 706: //blue bar
         {
            useBlueBar();
            break;
         }
         case 707: //solid
         {
            useSolid();
            break;
         }
         default:
         {
            // Any other ID is ignored.
            break;
         }
      }//end switch
   }//end processCVEvent()

   public void registerCVEvents()
   {
      // Six IDs are registered here; deregisterCVEvents must list the same six so that none stays
      // registered.
      CVEventDispatcher.getInstance().addListener(getAppletKey(), 
                                                  701, 
                                                  this);

      CVEventDispatcher.getInstance().addListener(getAppletKey(), 
                                                  702, 
                                                  this);

      CVEventDispatcher.getInstance().addListener(getAppletKey(), 
                                                  703, 
                                                  this);

      CVEventDispatcher.getInstance().addListener(getAppletKey(), 
                                                  705, 
                                                  this);
      CVEventDispatcher.getInstance().addListener(getAppletKey(), 
                                                  706, 
                                                  this);
      CVEventDispatcher.getInstance().addListener(getAppletKey(), 
                                                  707, 
                                                  this);
   }//end registerCVEvents()    

   public void deregisterCVEvents()
   {
      CVEventDispatcher.getInstance().removeListener(getAppletKey(), 
                                                     701, 
                                                     this);  
      CVEventDispatcher.getInstance().removeListener(getAppletKey(), 
                                                     702, 
                                                     this);  
      CVEventDispatcher.getInstance().removeListener(getAppletKey(), 
                                                     703, 
                                                     this);  
      CVEventDispatcher.getInstance().removeListener(getAppletKey(), 
                                                     705, 
                                                     this);  
      CVEventDispatcher.getInstance().removeListener(getAppletKey(), 
                                                     706, 
                                                     this);  
      CVEventDispatcher.getInstance().removeListener(getAppletKey(), 
                                                     707, 
                                                     this);  
   }//end deregisterCVEvents()
   
   private void setTextColor(Color c)
   {
      if(debugM){System.out.println("ReportOptionActions::setTextColor");}  
      Manager manager;
      manager = getManager();
      if(manager instanceof ContentManager)
      {
         ContentManager cm;
         cm = (ContentManager)manager;
         TextReportContent trc;
         trc = cm.getTextReportContent();
         // The color goes to the report content before the repaint, so the redraw already uses it.
         trc.setTextColor(c);
         AbstractPage ap;
         ap = cm.getAbstractPage();
         if(ap != null)
         {
            // The repaint is skipped when no page exists, but the new color stays set on the
            // report content.
            ap.repaint();
         }//end if a paintable is avail
         // The UIEvent is posted whether or not a page was found, so every change made through a
         // ContentManager is announced.
         CVEventDispatcher.getInstance().generateAction(getAppletKey(), 
                                                        new UIEvent(this));
                                                        
      }//end if manager is appropriate
   }//end setTextColor()

   private void setBackgroundColor(Color c)
   {
      if(debugM){System.out.println("ReportOptionActions::setBackgroundColor");}  
      Manager manager;
      manager = getManager();
      if(manager instanceof ContentManager)
      {
         ContentManager cm;
         cm = (ContentManager)manager;
         TextReportContent trc;
         trc = cm.getTextReportContent();
         // Same steps as setTextColor; only the background setting of the content changes.
         trc.setBackgroundColor(c);
         AbstractPage ap;
         ap = cm.getAbstractPage();
         if(ap != null)
         {
            ap.repaint();
         }//end if a paintable is avail
         CVEventDispatcher.getInstance().generateAction(getAppletKey(), 
                                                        new UIEvent(this));
                                                        
      }//end if manager is appropriate
   }//end setBackgroundColor()

   private void setIndexHighlightColor(Color c)
   {
      if(debugM){System.out.println("ReportOptionActions::setIndexHighlightColor");}  
      Manager manager;
      manager = getManager();
      if(manager instanceof ContentManager)
      {
         ContentManager cm;
         cm = (ContentManager)manager;
         TextReportContent trc;
         trc = cm.getTextReportContent();
         // The index highlight option maps to setHitHighlightColor on the report content.
         trc.setHitHighlightColor(c);
         AbstractPage ap;
         ap = cm.getAbstractPage();
         if(ap != null)
         {
            ap.repaint();
         }//end if a paintable is avail
         CVEventDispatcher.getInstance().generateAction(getAppletKey(), 
                                                        new UIEvent(this));
                                                        
      }//end if manager is appropriate
   }//end setIndexHighlightColor()

   
   private void useGreenBar()
   {
      if(debugM){System.out.println("ReportOptionActions::useGreenBar");}  
      Manager manager;
      manager = getManager();
      if(manager instanceof ContentManager)
      {
         ContentManager cm;
         cm = (ContentManager)manager;
         TextReportContent trc;
         trc = cm.getTextReportContent();
         // Switches the report content to green bars, then follows the same repaint and UIEvent
         // steps as the color setters.
         trc.useGreenBars();
         AbstractPage ap;
         ap = cm.getAbstractPage();
         if(ap != null)
         {
            ap.repaint();
         }//end if a paintable is avail
         CVEventDispatcher.getInstance().generateAction(getAppletKey(), 
                                                        new UIEvent(this));
                                                        
      }//end if manager is appropriate

   }//end useGreenBar()

   private void useBlueBar()
   {
      if(debugM){System.out.println("ReportOptionActions::useBlueBar");}  
      Manager manager;
      manager = getManager();
      if(manager instanceof ContentManager)
      {
         ContentManager cm;
         cm = (ContentManager)manager;
         TextReportContent trc;
         trc = cm.getTextReportContent();
         // Blue bars take the same path as green bars; only the content call differs.
         trc.useBlueBars();
         AbstractPage ap;
         ap = cm.getAbstractPage();
         if(ap != null)
         {
            ap.repaint();
         }//end if a paintable is avail
         CVEventDispatcher.getInstance().generateAction(getAppletKey(), 
                                                        new UIEvent(this));
                                                        
      }//end if manager is appropriate

   }//end useBlueBar()

   private void useSolid()
   {
      if(debugM){System.out.println("ReportOptionActions::useSolid");}  
      Manager manager;
      manager = getManager();
      if(manager instanceof ContentManager)
      {
         ContentManager cm;
         cm = (ContentManager)manager;
         TextReportContent trc;
         trc = cm.getTextReportContent();
         // The solid style is set like the bar styles and announced the same way.
         trc.useSolid();
         AbstractPage ap;
         ap = cm.getAbstractPage();
         if(ap != null)
         {
            ap.repaint();
         }//end if a paintable is avail
         CVEventDispatcher.getInstance().generateAction(getAppletKey(), 
                                                        new UIEvent(this));
                                                        
      }//end if manager is appropriate

   }//end useSolid()
}//end ReportOptionActions
