/*
 * Event with the fixed id SET_APPLET that carries one Applet under the key "Applet"; getArgument
 * returns it, or null when no argument table is set.
 */
package de.galranex.vip.contentviewer.event;

import java.applet.Applet;
import java.util.Hashtable;

public class AppletEvent extends CVEventImpl implements java.io.Serializable
{
    private static final String appletParam = "Applet";


    public AppletEvent(Object source, Applet a)
    {
	super(source, CVEvent.SET_APPLET);
	Hashtable h = new Hashtable();
	// A null applet makes Hashtable.put throw NullPointerException.
	h.put(appletParam, a);
	this.setArguments(h);
    }

    public Applet getArgument()
    {
	Applet aReturn = null;
	Hashtable hTemp = this.getArguments();
	if(hTemp != null)
	    {
		aReturn = (Applet)hTemp.get(appletParam);
	    }
	return aReturn;
    }


 /**
 * The toString-method
 *
 * @return String the text-string which represent this AppletEvent.
 */
public String  toString()
   {
      // Prefixes the class name and id to the superclass text.
      return (new StringBuffer()).append(this.getClass().getName()).append("; ID = ").append(this.getID()).append(
                                 "; Source = ").append(super.toString()).toString();
   }

//end AppletEvent
}
