package de.galranex.vip.contentviewer.event;

import java.awt.Point;
import java.io.Serializable;
import java.util.Hashtable;

/**
 * event based on points; when the associated handler for this event processes this event,
 * the the view port of a content view part will be moved to the position, which is given at
 * creation time. 
 *
 */
public class PositionToEvent extends CVEventImpl implements Serializable{
	private static final String POSITION = "position";
	
	/**
	 * event based on points 
	 */
	public PositionToEvent(Object source, Point point) {
		// All position events share id 919.
		super(source, 919);
		
		Hashtable h = new Hashtable();
		h.put(POSITION, point);
		setArguments(h);		
	}

        /**
         * component position after move position event
         */
	public Point getPositionToPoint() {
		Hashtable hTemp = getArguments();
		Point point = null;
		
		if (hTemp == null) {
			point = new Point(0,0);
		} else {
			point = (Point) hTemp.get(POSITION);
		}
		return point;
	}
	
        /**
         * returns a output formated as string;<br>
         */	
	public String toString() {
		return getClass().getName() + "; ID = " + getID() + "; Source = " + super.toString();
	}			
}
