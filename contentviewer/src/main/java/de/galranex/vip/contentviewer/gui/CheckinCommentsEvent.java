package de.galranex.vip.contentviewer.gui;

import java.util.EventObject;

/**
 * Defines an event that is fired on behalf of a CheckinCommentsDialog.
 *
 */
public class CheckinCommentsEvent extends EventObject {
	/**
	 * Ids read by processCheckinCommentsEvent; any other value is delivered to no listener.
	 */
	public static final int OKAY = 1;
	public static final int CANCEL = 2;

	/**
	 * 0 is neither OKAY nor CANCEL.
	 */
	protected int event_id = 0;

	/**
	 * Constructor
	 *
	 * @param source the object where the event originated, not null.
	 * @param event_id can be OKAY or CANCEL
	 */
	public CheckinCommentsEvent(Object source, int event_id) {
		super(source);
		this.event_id = event_id;
	}


	/**
	 * Get the identifier of this event.
	 *
	 * @return An integer specifying the identifier of this event
	 */
	public int getID() {
		return event_id;
	}
}
