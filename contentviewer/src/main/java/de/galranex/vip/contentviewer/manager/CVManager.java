/*
 * Builds and links the UI, communication and content managers for one applet key and passes cache,
 * dirty-state and paint queries on to them.
 */
package de.galranex.vip.contentviewer.manager;

import de.galranex.vip.contentviewer.gui.CVUserInterface;

public class CVManager extends Manager {

	private ContentManager cm = null;
	private UIManager um = null;
	private CommunicationManager com = null;

	public CVManager(CVUserInterface ui, int appletKey) {
		super(appletKey);
		// Event registration comes before the sub-managers are created and is undone in finalize.
		super.registerCVEvents();
		if(debugM) 
			System.out.println("CVManager::Construktor");
		
		
		this.um = new UIManager(ui, this.getAppletKey()); 
		this.com = new CommunicationManager(this.getAppletKey());
		this.cm = new ContentManager(this.getAppletKey());
		
		// Only the UI manager is given the content manager.
		um.setContentManager(cm);
		
	}
	
	public void emptyCache() {
		com.emptyCache();
	}
	
	public boolean checkDirty(boolean showDialog) {
		return cm.checkDirty(showDialog);
	}
	
	public boolean hasPagePainted() {
	 	return cm.hasPagePainted();
	}

	protected void finalize() {
		super.deregisterCVEvents();
		cm = null;
		com = null;
		um = null;
	}
	
	/**
	 * Sub-managers are destroyed before finalize clears their references, so any later delegating
	 * call throws NullPointerException.
	 */
	public void destroy() {
		cm.destroy();
		com.destroy();
		um.destroy();
		finalize();
	}
	
	public CommunicationManager getCommunicationManager() {
		return com;
	}
	
	public ContentManager getContentManager() {
		return cm;
	}
}
