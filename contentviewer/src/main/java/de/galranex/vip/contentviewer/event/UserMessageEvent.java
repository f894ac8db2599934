package de.galranex.vip.contentviewer.event;

import java.awt.Color;
import java.io.Serializable;
import java.util.Hashtable;

/**
 * The Class UserMessageEvent.
 */
public class UserMessageEvent extends CVEventImpl
  implements Serializable {

  /** The Constant messageM. */
  private static final String messageM = "Message";

  /** The Constant textColorM. */
  private static final String textColorM = "TextColor";

  /** The Constant DEFAULT. */
  public static final int DEFAULT = 0;

  /** The Constant WARNING. */
  public static final int WARNING = 1;

  /**
   * Instantiates a new user message event.
   *
   * @param source the source
   * @param message the message
   * @param type the type
   */
  public UserMessageEvent(Object source, String message, int type) {
    // The ID is always 822, whatever the type.
    super(source, 822);
    Hashtable h = new Hashtable();
    // message must be non-null, because Hashtable throws on a null value.
    h.put(messageM, message);
    Color color = null;
    // Only WARNING (1) gives red. Every other value, including DEFAULT and unknown codes, gives
    // black.
    switch (type) {
      case UserMessageEvent.WARNING:
        color = Color.red;
        break;
      default:
        color = Color.black;
        break;
    }
    h.put(textColorM, color);
    setArguments(h);
  }

  /**
   * Instantiates a new user message event.
   *
   * @param source the source
   * @param message the message
   */
  public UserMessageEvent(Object source, String message) {
    // A type of 0 is DEFAULT, so the text is black.
    this(source, message, 0);
  }

  /**
   * Gets the message.
   *
   * @return the message
   */
  public String getMessage() {
    // Returns an empty string only when no argument table is set. Otherwise it returns the stored
    // message.
    String sReturn = "";
    Hashtable hTemp = (Hashtable) getArguments();
    if (hTemp != null) {
      sReturn = (String) hTemp.get(messageM);
    }
    return sReturn;
  }

  /**
   * Gets the text color.
   *
   * @return the text color
   */
  public Color getTextColor() {
    Color cReturn = null;
    Hashtable hTemp = (Hashtable) getArguments();
    if (hTemp != null) {
      cReturn = (Color) hTemp.get(textColorM);
    }
    return cReturn;
  }

  //show event source
  public String toString() {

    return new StringBuffer().append(this.getClass().getName()).append(
      "; ID = ").append(this.getID()).append("; Source = ").append(
      super.toString()).toString();
  }

}
