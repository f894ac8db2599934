/*
 * Base AWT panel that stores the applet key given at construction and lets subclasses read it.
 */
package de.galranex.vip.contentviewer.gui.panel;

import java.awt.Panel;

public class CVPanel extends Panel
{
	private int appletKey = 0;
	protected boolean debugM = false;
	
	/**
	 * The key is fixed for the panel's lifetime, because no setter exists.
	 */
	public CVPanel(int appletKey)
	{				
		this.appletKey=appletKey;
	}
	
	protected int getAppletKey()
	{				
		return appletKey;
	}
	
}
