/*
 * Event with the fixed id 308 that carries a file name and an AppletContext, and optionally a
 * bookmark flag, each stored under its own private key in the inherited arguments table. The file
 * name and context getters read their entries back and return null when no table is present.
 */
package de.galranex.vip.contentviewer.event;

import java.applet.AppletContext;
import java.io.Serializable;
import java.util.Hashtable;

public class CreateFileAttachmentEvent extends CVEventImpl implements Serializable {

	private static final String FILENAME = "FILENAME";
	private static final String APPLET_CONTEXT = "APPLET_CONTEXT";
	private static final String BOOKMARK = "BOOKMARK";

    public CreateFileAttachmentEvent(Object source, String filename, AppletContext appletContext) {
		super(source, 308);
		Hashtable h = new Hashtable();
		h.put(FILENAME, filename);
		h.put(APPLET_CONTEXT, appletContext);
		setArguments(h);
	}

    /**
     * Adds the BOOKMARK entry; the three-argument constructor leaves it out.
     */
    public CreateFileAttachmentEvent(Object source, String filename, AppletContext appletContext, boolean value) {
		super(source, 308);
		Hashtable h = new Hashtable();
		h.put(FILENAME, filename);
		h.put(APPLET_CONTEXT, appletContext);
		Boolean bValue = new Boolean(value);
		h.put(BOOKMARK, bValue);
		setArguments(h);
	}

	public String getFilename() {
		String filename = null;
		Hashtable hTemp = getArguments();
		if (hTemp != null) {
			filename = (String) hTemp.get(FILENAME);
		}
		return filename;
	}
		
    /**
     * true if you want to create a bookmark.
     */
	public boolean isBookmark() {
    	Boolean bValue = null;
    	Hashtable hTemp = getArguments();
    	if (hTemp != null) {
    		bValue = (Boolean) hTemp.get(BOOKMARK);
    		// A table without a BOOKMARK entry, as built by the three-argument constructor, is
    		// read as false.
    		if(bValue == null) {
    			bValue = new Boolean(false);
    		}
    	}
		return bValue;
	}
	
	public AppletContext getAppletContext() {
		AppletContext appletContext = null;
        Hashtable hTemp = getArguments();
        if (hTemp != null) {
            appletContext = (AppletContext) hTemp.get(APPLET_CONTEXT);
        }
        return appletContext;
	}	
	
    /**
     * returns a output formated as string;<br>
     */	
    public String toString() {
		// Leaves the argument table out of the text, unlike the toString it overrides.
		return getClass().getName() + "; ID = " + getID() + "; Source = " + super.toString();
	}		
}
