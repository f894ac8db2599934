package de.galranex.vip.contentviewer.event;

import java.io.Serializable;
import java.util.Hashtable;

/**
 * The Class ZoomMessageEvent.
 */
public class ZoomMessageEvent extends CVEventImpl
  implements Serializable {

  /** The Constant messageM. */
  private static final String messageM = "Message";

  /** The Constant DEFAULT. */
  public static final int DEFAULT = 0;

  /** The Constant WARNING. */
  public static final int WARNING = 1;

  /**
   * Instantiates a new zoom message event.
   *
   * @param source the source
   * @param message the message
   */
  public ZoomMessageEvent(Object source, String message) {
    // The ID is fixed at 823. message must be non-null, because Hashtable throws on a null value.
    super(source, 823);
    Hashtable h = new Hashtable();
    h.put(messageM, message);
    setArguments(h);
  }


  /**
   * Gets the message.
   *
   * @return the message
   */
  public String getMessage() {
    // The empty string is returned only when no argument table is set.
    String sReturn = "";
    Hashtable hTemp = (Hashtable) getArguments();
    if (hTemp != null) {
      sReturn = (String) hTemp.get(messageM);
    }
    return sReturn;
  }

}
