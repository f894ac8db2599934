package de.galranex.vip.contentviewer.event;

import java.io.Serializable;
import java.util.Hashtable;

/**
 * The Class ZoomLevelEvent.
 */
public class ZoomLevelEvent extends CVEventImpl implements Serializable {

  /** The Constant ZOOM_LEVEL. */
  private static final String ZOOM_LEVEL = "ZOOM_LEVEL";

  /**
   * Instantiates a new zoom level event.
   *
   * @param source the source
   * @param zoomLevel the zoom level
   */
  public ZoomLevelEvent(Object source, int zoomLevel) {
    // The ID is fixed at 401 for every zoom event.
    super(source, 401);
    Integer integer = new Integer(zoomLevel);
    Hashtable h = new Hashtable();
    h.put(ZOOM_LEVEL, integer);
    setArguments(h);
  }

  /**
   * Gets the zoom level.
   *
   * @return the zoom level
   */
  public int getZoomLevel() {
    Integer zoomLevel = null;
    Hashtable hTemp = (Hashtable) getArguments();
    // Without an argument table the level defaults to 100. If a table is present but lacks the
    // key, unboxing throws.
    if (hTemp == null)
      zoomLevel = new Integer(100);
    else
      zoomLevel = (Integer) hTemp.get(ZOOM_LEVEL);
    return zoomLevel.intValue();
  }

  //show event source
  public String toString() {

    return new StringBuffer().append(this.getClass().getName()).append(
        "; ID = ").append(this.getID()).append("; Source = ").append(
        super.toString()).toString();
  }

}
