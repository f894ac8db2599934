package de.galranex.vip.contentviewer.event;

import java.io.Serializable;
import java.util.Hashtable;

/**
 * to show progress via a progress bar
 */
 
 public class ProgressEvent extends CVEventImpl implements Serializable {
	
	private static final String PROGRESS = "PROGRESS";

    /**
     * to show progress via a progress bar
     */
	public ProgressEvent(Object source, int value) {
		// All progress events share id 824.
		super(source, 824);
		Integer integer = new Integer(value);
		Hashtable h = new Hashtable();
		h.put(PROGRESS, integer);
		setArguments(h);
	}

    /**
     * returns the current value of the progress bar.
     */
	public int getValue() {
		Integer progressValue = null;
		Hashtable hTemp = getArguments();
		if (hTemp == null) {
			progressValue = new Integer(100);
		} else {
			progressValue = (Integer) hTemp.get(PROGRESS);
		}
		
		return progressValue;
	}

    /**
     * returns a output formated as string;<br>
     */	
	public String toString() {
		return getClass().getName() + "; ID = " + getID() + "; Source = " + super.toString();
	}		
}
