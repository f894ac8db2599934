package de.galranex.vip.contentviewer.event;

import java.io.Serializable;
import java.util.Hashtable;
import java.util.Vector;

/**
 * print event carrying a vector and a format
 */

 public class PrintEvent extends CVEventImpl implements Serializable {

	private static final String VECTOR = "VECTOR";
	/**
	 * Kept as a field, not among the arguments, so setArguments does not change it.
	 */
	private int format = 0;

    /**
     * create a vector if the vector parameter is null
     */
	public PrintEvent(Object source, Vector vec, int id, int format) {
		// The caller chooses the id; format is stored separately.
		super(source, id);

		if (vec == null) {
			vec = new Vector();
		}

		Hashtable h = new Hashtable();
		h.put(VECTOR, vec);
		setArguments(h);
		this.format = format;
	}
	
	/**
	 * Never null for events built here, since the constructor stores an empty Vector for null.
	 */
	public Vector getVector() {
		Vector vecReturn = null;
		Hashtable hTemp = getArguments();
		if (hTemp == null) {
			vecReturn = new Vector();
		} else {
			vecReturn = (Vector) hTemp.get(VECTOR);
		}
		
		return vecReturn;
	}
	
	
	public int getFormat() {
		return this.format;
	}
	
    /**
     * returns a output formated as string;<br>
     */	
    public String toString() {
        return getClass().getName() + "; ID = " + getID() + 
                                      "; Source = " + super.toString();
	}		
}
