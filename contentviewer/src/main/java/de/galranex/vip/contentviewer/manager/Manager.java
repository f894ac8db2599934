package de.galranex.vip.contentviewer.manager;

import de.galranex.vip.contentviewer.event.AppletParameterEvent;
import de.galranex.vip.contentviewer.event.CVEvent;
import de.galranex.vip.contentviewer.event.CVEventDispatcher;
import de.galranex.vip.contentviewer.event.CVEventImpl;
import de.galranex.vip.contentviewer.event.CVEventListener;
import de.galranex.vip.contentviewer.gui.ContentViewerParameters;

/**
 * This class is superclass for all other manager classes of the 
 * ContentViewer.
 *
 */
public class Manager implements CVEventListener {

    /**
     * Every registration and dispatch of this manager is scoped by this key.
     */
    private int appletKey = 0;
    // Parameters from Client
    private ContentViewerParameters parameters = null;
    protected boolean debugM  = false;

    public Manager(int appletKey) {
        super();
        this.appletKey = appletKey;
    }

    public int getAppletKey() {
        return appletKey;
    }

    public ContentViewerParameters getContentViewerParameters() {
        if (debugM) System.out.println("Manager::getContentViewerParameters()");
        
        // Sends a request with event 805 and returns the current field. The value is non-null on
        // this first call only if the reply event 806 arrives synchronously; otherwise callers
        // receive null.
        if (parameters == null) {
            // request the applet parameters
            CVEventDispatcher.getInstance().generateAction(getAppletKey(), new CVEventImpl(this, 805));
            if (debugM) System.out.println("Manager::getContentViewerParameters():parameter are null!");       
        }
        return parameters;
    }
    
    /**
     * Processes events with the given id that are registered to this object.
     * 
     * @param event the given event to process
     */
    public void processCVEvent(CVEvent event) {
        if (debugM) System.out.println("Manager::processCVEvent =["+event+"]");
        
        if (event.getID() == 806){
            // The cast is unchecked: an 806 event of any other class throws ClassCastException.
            parameters = ((AppletParameterEvent)event).getArgument();
        }
        
        if (event.getID() == 911){
            // Every 911 event must be a CVEventImpl with a non-null trace string; otherwise a
            // ClassCastException or NullPointerException follows.
            setTrace(((CVEventImpl)event).getTemp());
            
        }
    }
    
    /**
     * Register to all CoViEvents that can occur in the EventDispatcher
     */
    public void registerCVEvents() {
    	CVEventDispatcher.getInstance().addListener(getAppletKey(), 806, this);
    	CVEventDispatcher.getInstance().addListener(getAppletKey(), 911, this);
    }
    
    /**
     * Deregister to all CoViEvents that can occur in the EventDispatcher
     */
    public void deregisterCVEvents() {
    	CVEventDispatcher.getInstance().removeListener(getAppletKey(), 806, this);
    	CVEventDispatcher.getInstance().removeListener(getAppletKey(), 911, this);
    }

    /**
     * this methode is called when object is destroyed
     */
	protected void finalize() {
		deregisterCVEvents();
	}

	/**
	 * Enables debug output if the trace string contains " Manager "
	 */
	protected void setTrace(String temp) {
		// The surrounding spaces require " Manager " as a separate word, so "CommunicationManager"
		// alone does not turn tracing on.
		if (temp.indexOf(" Manager ") != -1){
			debugM = true;
		}else{
			debugM = false;
		}
	}
}
