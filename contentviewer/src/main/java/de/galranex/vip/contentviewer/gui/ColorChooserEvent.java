package de.galranex.vip.contentviewer.gui;

import java.awt.Color;
import java.util.EventObject;

/**
 * ColorChooser event.  This event &quot;returns&quot;  the selected color
 * as well as information as to whether the dialog was canceled or not
 */
public class ColorChooserEvent extends EventObject {
	public static final int OKAY = 1;
	public static final int CANCEL = 2;
	
	protected int event_id;
	protected Color color;

	ColorChooserEvent(Object source, int id, Color color){
		super(source);
		event_id = id;
		// Only red, green and blue are copied, so the stored color is always opaque. A null color
		// throws here.
		this.color = new Color(color.getRed(),color.getGreen(),color.getBlue());
	}

	public Color getColor(){
		return color;
	}

	public int getID(){
		return event_id;
	}
}
