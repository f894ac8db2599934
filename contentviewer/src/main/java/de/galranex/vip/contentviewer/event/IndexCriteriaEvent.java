/*
 * Event whose id depends on the constructor: 920 with no payload, 921 carrying Properties, and 925
 * carrying a String array. Each payload sits under its own key in the arguments table, and the
 * getters return null when the table or the entry is missing.
 */
package de.galranex.vip.contentviewer.event;

import java.io.Serializable;
import java.util.Hashtable;
import java.util.Properties;

public class IndexCriteriaEvent extends CVEventImpl implements Serializable {

	private String PROPERTIES = "properties";
 	private String LIST = "list";
 	
	/**
	 * Leaves the arguments null, so both getProperties and getList return null.
	 */
	public IndexCriteriaEvent(Object source) {
		super(source, 920);
	}

	public IndexCriteriaEvent(Object source, Properties p) {
		super(source, 921);
		Hashtable h = new Hashtable();
		h.put(PROPERTIES, p);
		setArguments(h);
	}
	
	public IndexCriteriaEvent(Object source, String[] p) {
		super(source, 925);
		Hashtable h = new Hashtable();
		h.put(LIST, p);
		setArguments(h);
	}
		
		
	public Properties getProperties() {
		Properties pTemp = null;
		Hashtable hTemp = getArguments();
		if (hTemp != null) {
			pTemp = (Properties) hTemp.get(PROPERTIES);
		}
		return pTemp;
	}
	
	public String[] getList() {
		String[] pTemp = null;
		Hashtable hTemp = getArguments();
		if (hTemp != null) {
			pTemp = (String[]) hTemp.get(LIST);
		}
		return pTemp;
	}	
	
    /**
     * returns a output formated as string;<br>
     */		
 	public String toString() {
		return getClass().getName() + "; ID = " + getID() + "; Source = " + super.toString();
	}		
}
