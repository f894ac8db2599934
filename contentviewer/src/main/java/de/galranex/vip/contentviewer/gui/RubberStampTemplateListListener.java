/*
 * Callback pair used by RubberStampTemplateList: okay receives OKAY events and cancel receives
 * CANCEL events.
 */
package de.galranex.vip.contentviewer.gui;

public interface RubberStampTemplateListListener {
	public void okay (RubberStampTemplateListEvent e);
	public void cancel (RubberStampTemplateListEvent e);
}
