package de.galranex.vip.contentviewer.gui;

import java.awt.Color;
import java.util.EventObject;

/**
 * Tells a ColorChoiceListener which colour was picked in the palette of a ColorChooser.
 */
public class ColorChoiceEvent extends EventObject {

	protected Color color;

	/**
	 * The source must be a Component, or the cast throws ClassCastException. The colour is read
	 * once, so later changes to the field do not affect it.
	 */
	public ColorChoiceEvent(Object source) {
		super(source);
		// The source is the colour field that was clicked; its background is the chosen colour.
		color = ((java.awt.Component) source).getBackground();
	}

	public Color getColor() {
		return color;
	}
}
