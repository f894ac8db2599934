/*
 * Wraps a ContentWrapper in an event that CVEventDispatcher can deliver to the listeners
 * registered for its id. The wrapper is stored under a single private key in the inherited
 * arguments table, and getContentWrapper reads it back from there.
 */
package de.galranex.vip.contentviewer.event;

import de.galranex.vip.contentviewer.manager.wrapper.ContentWrapper;

import java.io.Serializable;
import java.util.Hashtable;

/**
 * this event carries a content wrapper, which is organized here 
 * in the arguments hashtable
 *
 */
public class ContentWrapperEvent extends CVEventImpl implements Serializable {
        
	private static final String contentWrapperParam = "ContentWrapper";

    /**
     * The superclass constructor leaves the arguments null, so the table holding the wrapper is
     * built and set afterwards.
     */
    public ContentWrapperEvent(Object source, ContentWrapper cw, int id) {
		super(source, id);
		Hashtable h = new Hashtable();
		h.put(contentWrapperParam, cw);
		setArguments(h);
	}

    /**
     * Same as the constructor above, but with the fixed id 903 instead of a caller-chosen one.
     */
    public ContentWrapperEvent(Object source, ContentWrapper cw) {
		super(source, 903);
		Hashtable h = new Hashtable();
		h.put(contentWrapperParam, cw);
		setArguments(h);
	}

    public ContentWrapper getContentWrapper () {
		ContentWrapper cwReturn = null;
		Hashtable hTemp = getArguments();
		if (hTemp != null) {
			cwReturn = (ContentWrapper) hTemp.get(contentWrapperParam);
		}
		return cwReturn;
	}   
	
    public String toString() {
		return getClass().getName() + "; ID = " + getID() + "; Source = " + super.toString();
	}		
}
