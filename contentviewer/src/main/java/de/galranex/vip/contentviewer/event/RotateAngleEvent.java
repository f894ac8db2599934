package de.galranex.vip.contentviewer.event;

import java.io.Serializable;
import java.util.Hashtable;

/**
 * event carrying a rotation angle of the page
 */
public class RotateAngleEvent extends CVEventImpl implements Serializable {

	private static final String ANGLE = "ANGLE";

    /**
     * event carrying a rotation angle of the page
     */
	public RotateAngleEvent(Object source, int angle) {
		// All rotation events share id 503.
		super(source, 503);
		Integer integer = new Integer(angle);
		Hashtable h = new Hashtable();
		h.put(ANGLE, integer);
		setArguments(h);
	}

    /**
     * returns the angle given at time of object creation
     */
	public int getAngle() {
		Integer angle = null;
		Hashtable hTemp = getArguments();
		if (hTemp == null) {
			angle = new Integer(0); // Not Rotated
		} else {
			angle = (Integer) hTemp.get(ANGLE);
		}
		
		return angle;
	}

    /**
     * returns a output formated as string;<br>
     */	
	public String toString() {
		return getClass().getName() + "; ID = " + getID() + "; Source = " + super.toString();
	}		
}
