package de.galranex.vip.contentviewer.event;

import java.io.Serializable;
import java.util.Hashtable;

/**
 * event that requests to go to a given page
 */

public class GoToPageEvent extends CVEventImpl implements Serializable {
	private static final String PAGE = "PAGE";

    /**
     * requests to go to a given page
     */
	public GoToPageEvent(Object source, int page) {
		// All page requests share id 204.
		super(source, 204);
		Integer integer = new Integer(page);
		Hashtable h = new Hashtable();
		h.put(PAGE, integer);
		setArguments(h);
	}

    /**
     * returns the page number to go to.
     */
	public int getPage() {
		Integer page = null;
		Hashtable hTemp = getArguments();
		if (hTemp == null) {
			page = new Integer(1);
		} else {
			page = (Integer) hTemp.get(PAGE);
		}
		
		return page;
	}

    /**
     * returns a output formated as string;<br>
     */	
	public String toString() {
		return getClass().getName() + "; ID = " + getID() + "; Source = " + super.toString();
	}		
}
