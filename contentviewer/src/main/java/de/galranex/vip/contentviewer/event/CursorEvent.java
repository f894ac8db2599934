/*
 * Event with the fixed id 913 that carries a cursor type as an Integer under CURSOR_VALUE;
 * getCursorType reads it back.
 */
package de.galranex.vip.contentviewer.event;

import java.io.Serializable;
import java.util.Hashtable;

/**
 * cursor events like wait cursor
 */
 
public class CursorEvent extends CVEventImpl implements Serializable {
		
	private static final String CURSOR_VALUE = "CURSOR_VALUE";

    public CursorEvent(Object source, int cursorType) {
			super(source, 913);
			Integer integer = new Integer(cursorType);
			Hashtable h = new Hashtable();
			h.put(CURSOR_VALUE, integer);
			setArguments(h);
	}

	public int getCursorType() {
		// The default 1 is returned only when the arguments table is null; otherwise the stored
		// Integer replaces it.
		int iTemp = 1;
		Integer cursorType = new Integer(iTemp);
		
		Hashtable hTemp = getArguments();
		if (hTemp != null) {
			cursorType = (Integer) hTemp.get(CURSOR_VALUE);
		}
		
		return cursorType;
	}
		
    /**
     * returns a output formated as string;<br>
     */	
	public String toString() {
		return getClass().getName() + "; ID = " + getID() + "; Source = " + super.toString();
	}		
}
