package de.galranex.vip.contentviewer.event;

/**
 * Components implement this to receive the events they registered with the dispatcher.
 */
public interface CVEventListener {

    /**
     * processes a registered cv event
     * @param cvEvent CVEvent
     */
    public void processCVEvent(CVEvent cvEvent);
    
    /**
     * register cv events
     */
    public void registerCVEvents();

    /**
     * deregister cv events
     */
    public void deregisterCVEvents();
    
    
}
