package de.galranex.vip.contentviewer.gui.model;

/**
 * Model of one UI action: whether its menu entry and toolbar button are enabled.
 */
public class UIItem {

	/**
	 * Starts false, so an item stays disabled until the model enables it.
	 */
	protected boolean enabled = false;


	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}


	public boolean isEnabled() {
		return enabled;
	}
}
