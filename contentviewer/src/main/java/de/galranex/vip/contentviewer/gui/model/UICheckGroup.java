package de.galranex.vip.contentviewer.gui.model;

import java.util.Vector;

/**
 * Makes its UICheckItems mutually exclusive, like a radio group. The group does not set an item's
 * group field, so callers must call setGroup themselves.
 */
public class UICheckGroup {

	protected Vector items = new Vector();


	/**
	 * Adds an item to the group.
	 *
	 * @param item the item to add
	 */
	public void add(UICheckItem item) {
		items.addElement(item);
	}


	/**
	 * Removes an item from the group.
	 *
	 * @param item the item to remove
	 */
	public void remove(UICheckItem item) {
		items.removeElement(item);
	}


	/**
	 * Removes all items from the group.
	 */
	public void removeAll() {
		items.removeAllElements();
	}


	/**
	 * Checks the given item and unchecks all other items of the group.
	 *
	 * @param item the item to check
	 */ 
	void setChecked(UICheckItem item) {
		int size = items.size();
		for (int i = 0; i < size; ++i) {
			UICheckItem current = (UICheckItem) items.elementAt(i);
			if (current == item) {
				current.internalSetChecked(true);
			}
			else {
				current.internalSetChecked(false);
			}
		}
	}
}
