/*
 * Builds the top strip of the viewer. A north sub-panel holds the menu bar above a spacer, and a
 * south sub-panel holds the buttons panel above a spacer. All of these share the applet key given
 * to the constructor. The getters are lazy, but the constructor calls both sub-panel getters, so
 * the menu bar and buttons panel exist once construction finishes.
 */
package de.galranex.vip.contentviewer.gui.panel;

import de.galranex.vip.contentviewer.gui.CVMenuBar;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Panel;

public class NorthernPanel  extends CVPanel
{	
	private ButtonsPanel buttonsPanel;
	private CVMenuBar menuBar;
	private Panel panel;
	private Panel bPanel;
	
	public NorthernPanel(int appKey)
	{
		super(appKey);
		setBackground(new Color(243,243,243));
		setLayout(new BorderLayout());
		add ( getPanel(),BorderLayout.NORTH);
		add ( getBPanel(),BorderLayout.SOUTH);
	}

	public CVMenuBar getMenuBar()
	{
		if(this.menuBar == null)
		{
			this.menuBar = new CVMenuBar(getAppletKey());			
		}			
		return menuBar;
	}
	
	public ButtonsPanel getButtonsPanel()
	{
		if (buttonsPanel == null)
		{
			buttonsPanel = new ButtonsPanel(getAppletKey());
		}			
		return buttonsPanel;
	}
	
	private Panel getPanel(){
		if(panel == null){
			panel = new Panel();
			panel.setLayout(new BorderLayout());
			// Going through getMenuBar ensures that the instance placed here is the same one later
			// callers receive.
			panel.add ( getMenuBar(),BorderLayout.NORTH);
			panel.add( new Spacer(),BorderLayout.CENTER);			
		}
		return panel;
	}
	
	public Panel getBPanel(){
		if(bPanel == null){
			bPanel = new Panel();
			bPanel.setLayout(new BorderLayout());
			// Likewise, getButtonsPanel returns this same placed instance to later callers.
			bPanel.add ( getButtonsPanel(),BorderLayout.NORTH);
			bPanel.add( new Spacer(),BorderLayout.CENTER);
		}
		return bPanel;
	}
	

	
}
