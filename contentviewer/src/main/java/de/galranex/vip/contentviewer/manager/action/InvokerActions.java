/*
 * Holds one print or save command and, when run, turns it into an event sent to the dispatcher
 * under the applet key. One constructor stores a page vector and print format for the print
 * commands, and the other stores a ready SaveFileEvent for the save command. The fields a
 * constructor leaves unset keep their defaults: a null vector or event and format 0. run picks the
 * action by an exact, case-sensitive match on the command string.
 */
package de.galranex.vip.contentviewer.manager.action;

import de.galranex.vip.contentviewer.event.CVEventDispatcher;
import de.galranex.vip.contentviewer.event.PrintEvent;
import de.galranex.vip.contentviewer.event.SaveFileEvent;
import de.galranex.vip.contentviewer.manager.Manager;

import java.util.Vector;

/**
 * Runs a print or save command by dispatching the matching event.
 */
public class InvokerActions extends Actions
{

   /**
    * The empty default matches none of the commands in run.
    */
   private String cmd = "";
   private Vector vec = null;
   private SaveFileEvent sfe = null;
   private int format = 0;

   /**
    * Used for the print commands; sfe stays null.
    */
   public InvokerActions(String cmdGiven, 
                         Vector vecGiven, 
                         Manager givenManager, 
                         int format)
   {
      super(givenManager);
      cmd = cmdGiven;
      vec = vecGiven;
      this.format = format;
   }
   
   /**
    * @param cmdGiven
    * @param sfeGiven
    * @param givenManager
    */
   public InvokerActions(String cmdGiven, 
                         SaveFileEvent sfeGiven, 
                         Manager givenManager)
   {
      // Used for the save command; vec stays null and format stays 0.
      super(givenManager);
      cmd = cmdGiven;
      sfe = sfeGiven;
   }//end Constructor()
   
   
   public void run()
   {
      if(debugM){System.out.println("InvokerActions::run");}
      try
      {
         // A null command would throw here, and the catch below would absorb it.
         if(cmd.equals("invokerPrintPage"))
         {
            if(debugM){System.out.println("InvokerActions::run:INVOKER_PRINT_PAGE");}
            startPrintCurrentPage();
         }
         else if(cmd.equals("invokerPrintPages"))
         {
            if(debugM){System.out.println("InvokerActions::run:INVOKER_PRINT_PAGES");}
            startPrintPages();
         }
         else if(cmd.equals("invokerSaveFile"))
         {
            if(debugM){System.out.println("InvokerActions::run:INVOKER_SAVE_FILE");}
            startSaveFile();
         }
         else
         {
            // An unknown command is reported even when debugging is off, but no event is sent.
            System.out.println("InvokerActions::run:The given command is unknown = ["+cmd+"]");
         }
         if(debugM){System.out.println("InvokerActions::run:Exiting");}
      }
      catch(Throwable th)
      {
         // Every Throwable is swallowed, including failures raised by the dispatcher, so run never
         // passes an exception on; the trace is printed only when debugM is set.
         if(debugM)
         {
            System.out.println("InvokerActions::run:Throwable caught!");
            th.printStackTrace();
         }
      }
   }//end run()
   
   private void startPrintPages()
   {
      //Start at als printjob
      CVEventDispatcher.getInstance().generateAction(getAppletKey(),
                                                     new PrintEvent(this, 
                                                                    vec, 
                                                                    106, 
                                                                    format));
   }//end startPrintPages()
   

   private void startPrintCurrentPage()
   {
      //Start at als printjob
      CVEventDispatcher.getInstance().generateAction(getAppletKey(), 
                                                     new PrintEvent(
                                                                this, vec, 
                                                                106, 
                                                                format));
   }//end startPrintCurrentPage()

   private void startSaveFile()
   {
      // Forwards the stored SaveFileEvent as given, so no new event is built here.
      CVEventDispatcher.getInstance().generateAction(getAppletKey(), 
                                                     sfe);
   }//end startSaveFile()

}//end InvokerActions
