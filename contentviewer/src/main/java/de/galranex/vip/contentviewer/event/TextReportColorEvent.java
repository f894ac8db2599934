package de.galranex.vip.contentviewer.event;

import java.awt.Color;
import java.io.Serializable;
import java.util.Hashtable;

/**
 * The Class TextReportColorEvent.
 */
public class TextReportColorEvent
  extends CVEventImpl
    implements Serializable {

  /** The Constant COLOR. */
  private static final String COLOR = "COLOR";

  /**
   * Instantiates a new text report color event.
   *
   * @param source
   *          the source
   * @param event_id
   *          the event_id
   * @param color
   *          the color
   */
  public TextReportColorEvent(Object source, int event_id,
                              Color color) {
    // color must be non-null, because Hashtable throws on a null value.
    super(source, event_id);
    Hashtable h = new Hashtable();
    h.put(this.COLOR, color);
    setArguments(h);
  }

  /**
   * Gets the color.
   *
   * @return the color
   */
  public Color getColor() {
    Color color = null;
    // Returns null only when no argument table is set.
    Hashtable hTemp = (Hashtable)getArguments();
    if (hTemp == null)
      color = null;
    else
      color = (Color)hTemp.get(this.COLOR);
    return color;
  }

  //show event source
  public String toString() {

    return new StringBuffer().append(this.getClass().getName()).append(
        "; ID = ").append(this.getID()).append("; Source = ").append(
        super.toString()).toString();
  }

}
