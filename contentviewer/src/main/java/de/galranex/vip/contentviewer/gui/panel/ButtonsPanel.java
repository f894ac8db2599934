package de.galranex.vip.contentviewer.gui.panel;

import de.galranex.vip.contentviewer.gui.toolbar.MainToolbar;

import java.awt.Color;
import java.awt.FlowLayout;

/**
 * This panel contains all of the buttons across 
 * the top of the content viewer ui.
 */

public class ButtonsPanel extends CVPanel
{
	private MainToolbar mainToolbar;
	
	public ButtonsPanel(int appKey){	
		super(appKey);                
		setBackground(new Color(243,243,243));		
		setLayout(new FlowLayout(FlowLayout.LEFT));		
		// The toolbar is built once in the constructor and receives this panel's applet key so its
		// events go to the same dispatcher slot.
		mainToolbar = new MainToolbar(2,getAppletKey());
		add(mainToolbar);		
	}	
	
	public MainToolbar getMainToolbar(){
		return mainToolbar;
	}
	
}
