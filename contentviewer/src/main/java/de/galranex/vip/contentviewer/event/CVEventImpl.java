package de.galranex.vip.contentviewer.event;

import java.io.Serializable;
import java.util.Enumeration;
import java.util.EventObject;
import java.util.Hashtable;

/**
 * Base event; its arguments live in a Hashtable that subclasses fill by name.
 */
public class CVEventImpl extends EventObject implements CVEvent, Serializable {

	int id = -1;
	Hashtable arguments = null;
	boolean consumed = false;

    /**
     * event without arguments
     */
    public CVEventImpl(Object source, int id) {
		this(source, id, null);
	}

    /**
     * event with the given arguments
     */
    public CVEventImpl(Object source, int id, Hashtable args) {
		super(source);
		this.id = id;
		arguments = args;
	}
	
    /**
     * event with the given text stored under the argument "temp"
     */
	public CVEventImpl(Object source, String temp, int id) {
		super(source);
		this.id = id;
		Hashtable h = new Hashtable();
		h.put("temp", temp);
		arguments = h;
	}

    /**
     * returns the event id
     */
	public int getID() {
		return id;
	}

    /**
     * returns the status of the event.<br>
     *  true: if an event listener decided to consume the event, i.e. the event
     * does not have to go to other listeners <br>
     * false: otherwise.<br>
*/
    public boolean isConsumed() {
		return consumed;
	}
	
    /**
     * call this method, if the event does not have to go to other listeners
     */
    public void consume() {
		consumed = true;
	}
	
	public Hashtable getArguments() {
		return arguments;
	}
	
	/**
	 * Returns null when there are no arguments or the key is absent.
	 */
	public Object getArgument(String argumentKey) {
		Object objReturn = null;
		Hashtable hTemp = getArguments();
		if (hTemp != null) {
			objReturn = hTemp.get(argumentKey);
		}
		return objReturn;
		
	}
	
	
	public void setArguments(Hashtable h) {
		arguments = h;
	}
	
    /**
     * Returns an empty string without arguments, but null if the arguments hold no "temp" entry.
     */
    public String getTemp() {
        Hashtable hTemp = getArguments();
        String s = "";
        if (hTemp != null) {
            s = (String) hTemp.get("temp");
        }
        return s;
    }
	
    public String toString() {
        return getClass().getName() + "; ID = " + getID() + 
                                      "; Arguments = " + getArguments() +  
                                      "; Source = " + super.toString();
    }

 
	/**
	 * Only drops references; releases nothing else.
	 */
	protected void finalize() {
		if (arguments == null) {
			return;
		}
		Enumeration enu = arguments.elements();
		while (enu.hasMoreElements()) {
			Object obj = enu.nextElement();
			obj = null;
		}
		arguments = null;
		enu = null;
	}

}
