package de.galranex.vip.contentviewer.event;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Common event dispatcher for all content viewer components, 
 * <br>from the low over the top level. 
 * <br>The is  singleton and is managed via an hash table.  
 */
public class CVEventDispatcher {
	/**
	 * Created eagerly at class load, so getInstance never returns null and needs no locking.
	 */
	private static CVEventDispatcher eventDispatcher = new CVEventDispatcher();

    private boolean debugM = false;
    /**
     * Maps each key to a table from event id to a Vector of listeners; every access is guarded by
     * synchronizing on this table.
     */
    private Hashtable applets = new Hashtable();

    /**
     * default constructor
     */
    protected CVEventDispatcher() {
    }

	/**
	 * Returns the one shared dispatcher.
	 */
	public static CVEventDispatcher getInstance() {
		return eventDispatcher;
	}
	
    /*
     *   Hashtable queue for listeners :
     *   Hashtable: key[1..n], value Hashtable
     *                            key (event id)  value Vector with the listeners
     */

    /**
     * adds the listener to the queue of the given key and event id,
     * unless it is already registered there.
     */
    public void addListener(int key, int id, CVEventListener obj) {
		if (debugM) System.out.println("CVEventDispatcher::addListener(" + key + "," + id  + "," + obj + ")");
		// A duplicate registration of the same listener for the same key and id is ignored, so a
		// listener is called at most once per event.
		synchronized (applets) {
			Integer iKey = new Integer(key);
			Integer iId = new Integer(id);
			Hashtable hTemp = (Hashtable) applets.get(iKey);
			if (hTemp != null) {
				Vector vecTemp = (Vector) hTemp.get(iId);
				if (vecTemp != null) {
					if (!vecTemp.contains(obj)) {
						vecTemp.addElement(obj);
					}
				} else {
					Vector vecAdd = new Vector();
					vecAdd.addElement(obj);
					hTemp.put(iId, vecAdd);
				}
			} else {
				Hashtable hAdd = new Hashtable();
				Vector vAdd = new Vector();
				vAdd.addElement(obj);
				hAdd.put(iId, vAdd);
				applets.put(iKey, hAdd);
			}
		}
	}


	/**
	 * Removes the listener; an emptied id entry is dropped, and an emptied key entry too, so
	 * generateAction finds no stale empty queues. Unknown keys, ids or listeners are ignored.
	 */
	public void removeListener(int key, int id, CVEventListener obj) {
		if (debugM) System.out.println("CVEventDispatcher::removeListener(" + key + "," + id  + "," + obj + ")");
		synchronized (applets) {
			Integer iKey = new Integer(key);
			Integer iId = new Integer(id);
			Hashtable hTemp = (Hashtable) applets.get(iKey);
			if (hTemp != null) {
				Vector vecTemp = (Vector) hTemp.get(iId);
				if (vecTemp != null) {
					vecTemp.removeElement(obj);
					obj = null;

					if (vecTemp.size() == 0) {
						hTemp.remove(iId);
						if (hTemp.isEmpty()) {
							applets.remove(iKey);
						}
					}
				}
				vecTemp = null;
			}
		}
	}


	/**
	 * Drops every listener queue of the given key at once; the loop only logs the listeners still
	 * registered.
	 */
	public void destroyQueue(int key) {
		if (debugM) System.out.println("CVEventDispatcher::destroyQueue(" + key + ")");
		synchronized (applets) {
			Integer iKey = new Integer(key);
			Hashtable hTemp = (Hashtable) applets.get(iKey);
			if (hTemp != null) {
				Enumeration enu = hTemp.elements();
				while (enu.hasMoreElements()) {
					Vector vTemp = (Vector) enu.nextElement();
					for (int i = 0; i < vTemp.size(); i++) {
						Object obj = vTemp.elementAt(i);
						if (debugM) System.out.println(" Object not removed "+ obj.getClass().toString());
						obj = null;
					}
				}
				applets.remove(iKey);
			} // end if hTemp != null

			hTemp = null;
			if (debugM) System.out.println( " removing all events ");
		}
	}

	/**
	 * Returns true if at least one listener was called or the event was consumed, false if no
	 * listener is registered for the key and event id.
	 */
	public boolean generateAction(int key, CVEvent event) {
		if (debugM) System.out.println("CVEventDispatcher::generateAction: applet key =[" +key + " id=[" + event.getID() + " the event = ["+ event.toString()  + "]");
		boolean ret = false;
		Vector vecTemp = new Vector();

		// trace event switches the debug output on or off
		if (event.getID() == 911) {
			// Id 911 switches the trace output; the cast fails if such an event is not a
			// CVEventImpl.
			setTrace(((CVEventImpl) event).getTemp() );
		}

		synchronized (applets) {
			Integer iKey = new Integer(key);
			Integer iId = new Integer(event.getID());
			Hashtable hTemp = (Hashtable) applets.get(iKey);
			if (hTemp != null) {
				if (hTemp.containsKey(iId)) {
					// The copy lets listeners add or remove listeners during dispatch without
					// changing this loop.
					vecTemp = (Vector) ((Vector) hTemp.get(iId)).clone(); // listeners are called outside the lock
				}
			}
		}

		Enumeration enu = vecTemp.elements();
		while (enu.hasMoreElements()) {
			CVEventListener cvel = (CVEventListener) enu.nextElement();
			if (debugM) System.out.println("\t CVEventDispatcher::generateAction: Listener call : for event id=" + event.getID() +" "+  cvel.toString() );
			try {
				cvel.processCVEvent(event);
				// A consuming listener stops delivery to the listeners after it in registration
				// order.
				if (event.isConsumed()) {
					ret = true;
					break;
				}
			} catch (Exception e) {//error during process, continue with next
				System.out.println("Error: during event processing : " + event.toString() );
				System.out.println("\tin the listener : " + cvel.toString());
				e.printStackTrace(System.out);
			}
			ret = true;
		}

		return ret;
	}

	/**
	 * Trace is on only if the text contains the class name with a blank on each side; a null text
	 * throws.
	 */
	private void setTrace(String temp ) {
		if ( temp.indexOf(" CVEventDispatcher " ) != -1)
			debugM = true;
		else
			debugM = false;
	}

	
}
