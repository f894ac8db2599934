package de.galranex.vip.contentviewer.event;

import de.galranex.vip.contentviewer.gui.ContentViewerParameters;

import java.util.Hashtable;

/**
* This class specifies an event which informs all listeners about
* applet-parameters.
*/
public class AppletParameterEvent extends CVEventImpl implements java.io.Serializable
{
	private static final String appletParameter = "AppletParam";

	public AppletParameterEvent(Object source, ContentViewerParameters cvp)
	{
		// The id is fixed to SET_APPLET_PARAMETER. A null cvp throws at construction because
		// Hashtable rejects null values.
		super(source, CVEvent.SET_APPLET_PARAMETER );
		Hashtable h = new Hashtable();
		h.put(appletParameter, cvp);
		this.setArguments(h);
	}

	public ContentViewerParameters getArgument()
	{
		ContentViewerParameters cvpReturn = null;
		Hashtable hTemp = this.getArguments();
		if(hTemp != null)
		{
			// The cast fails if setArguments later stored some other type under this key. If the
			// key is absent, the result is null.
			cvpReturn = (ContentViewerParameters)hTemp.get(appletParameter);
		}
		return cvpReturn;
	}

	/**
	* The toString-method
	*
	* @return String the text-string which represent this AppletParamEvent.
	*/
	public String  toString()
	{
	      return (new StringBuffer()).append(this.getClass().getName()).append("; ID = ").append(this.getID()).append(
	                                 "; Source = ").append(super.toString()).toString();
	   }

//end AppletParameterEvetn
}
