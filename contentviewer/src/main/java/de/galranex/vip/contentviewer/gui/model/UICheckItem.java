package de.galranex.vip.contentviewer.gui.model;

/**
 * Checkable UI item. Inside a group it behaves like a radio button.
 */
public class UICheckItem extends UIItem {

	private UICheckGroup group = null;

	protected boolean checked = false;


	/**
	 * Sets the checked state. If the item belongs to a group, the item is
	 * checked and all other items of the group are unchecked.
	 *
	 * @param checked the new checked state
	 */
	public void setChecked(boolean checked) {
		if (group != null) {
			group.setChecked(this);
		}
		else {
			this.checked = checked;
		}
	}


	/**
	 * Returns whether the item is checked.
	 *
	 * @return the checked state
	 */
	public boolean isChecked() {
		return checked;
	}


	/**
	 * Sets the group attribute of the UICheckItem object
	 *
	 * @param group The new group value
	 */ 
	public void setGroup(UICheckGroup group) {
		this.group = group;
	}


	/**
	 * Sets the checked state without consulting the group.
	 *
	 * @param checked the new checked state
	 */
	void internalSetChecked(boolean checked) {
		this.checked = checked;
	}
}
