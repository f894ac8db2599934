/*
 * Event passed to RubberStampTemplateListListener callbacks, carrying an integer action ID
 * alongside the source.
 */
package de.galranex.vip.contentviewer.gui;

import java.util.EventObject;

public class RubberStampTemplateListEvent extends EventObject {

	public static final int OKAY           = 1;
  	public static final int CANCEL         = 2;
  	public static final int DISPLAY_TEXT   = 3;

	/**
	 * Zero matches none of the constants; the constructor always replaces it.
	 */
	protected  int	event_id	= 0;


	public RubberStampTemplateListEvent (Object source, int event_id)
	{
		super(source);
		this.event_id = event_id;

	}

	/**
	 * Get the ID of this event.
	 *
	 * @return event ID
	 */
	public int getID() {
		return event_id;
	}

}
