/*
 * Event with id 921 that carries either a query, as a name and a value string, or a Vector of
 * pages, depending on the constructor. The getter for any entry the chosen constructor did not set
 * returns null.
 */
package de.galranex.vip.contentviewer.event;

import java.io.Serializable;
import java.util.Hashtable;
import java.util.Vector;

public class IndexHitListEvent extends CVEventImpl implements Serializable {

	private String PAGEVECTOR = "pageVector";
 	private String QUERY_NAME = "queryname";
 	private String QUERY_VALUE = "queryvalue";
 	
	public IndexHitListEvent(Object source, String indexName, String indexValue) {
		super(source, 921);
		Hashtable h = new Hashtable();
		h.put(QUERY_NAME, indexName);
		h.put(QUERY_VALUE, indexValue);
		setArguments(h);
	}

	/**
	 * Shares id 921 with the query constructor and with IndexCriteriaEvent's Properties
	 * constructor. A listener registered for 921 therefore receives all of them and has to tell
	 * them apart by type or by which getter returns a value.
	 */
	public IndexHitListEvent(Object source, Vector v) {
		super(source, 921);
		Hashtable h = new Hashtable();
		h.put(PAGEVECTOR, v);
		setArguments(h);
	}
	

		
	public String getQueryName() {
		String pTemp = null;
		Hashtable hTemp = getArguments();
		if (hTemp != null) {
			pTemp = (String) hTemp.get(QUERY_NAME);
		}
		return pTemp;
	}
	
	public String getQueryValue() {
		String pTemp = null;
		Hashtable hTemp = getArguments();
		if (hTemp != null) {
			pTemp = (String) hTemp.get(QUERY_VALUE);
		}
		return pTemp;
	}	
		
	public Vector getPageVector() {
		Vector pTemp = null;
		Hashtable hTemp = getArguments();
		if (hTemp != null) {
			pTemp = (Vector) hTemp.get(PAGEVECTOR);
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
