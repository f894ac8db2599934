/*
 * Event that carries one java.awt.Color under the key COLOR in its argument table, with an id the
 * caller chooses; getColor reads that color back.
 */
package de.galranex.vip.contentviewer.event;

import java.awt.Color;
import java.util.Hashtable;

public class AnnotationColorEvent extends CVEventImpl implements
		java.io.Serializable 
{
	private static final String COLOR = "COLOR";

	public AnnotationColorEvent(Object source, int event_id, Color color) {
		super(source, event_id);
		Hashtable h = new Hashtable();
		// Hashtable.put throws NullPointerException for a null color.
		h.put(COLOR, color);
		this.setArguments(h);

	}

	public Color getColor() {
		Color color = null;
		Hashtable hTemp = getArguments();
		 // Without an argument table the result stays null.
		 if(hTemp==null){
		   color=null;
		 }else{
		   color = (Color) hTemp.get(COLOR);
		   
		 }
		return color;
	}

	/**
	 * Specifies the string represenation of the object.
	 * 
	 * @return String textual representation.
	 * 
	 */
	public String toString() {
		return (new StringBuffer()).append(getClass().getName()).append(
				"; ID = ").append(getID()).append("; Source = ").append(
				super.toString()).toString();
	}
}
