package de.galranex.vip.contentviewer.event;

import java.io.Serializable;
import java.util.Hashtable;
import java.util.Vector;

/**
 * The Class RubberStampReloadEvent.
 */
public class RubberStampReloadEvent extends CVEventImpl
  implements Serializable {

  /** The key PROP_TEMPLATE_VECTOR. */
  public static String PROP_TEMPLATE_VECTOR = "PROPERTY_TEMPLATE_VECTOR";

  /** The key DATA_IMAGE. */
  public static String DATA_IMAGE = "IMAGE_DATA";

  /** The key DATA_TEXTDIB. */
  public static String DATA_TEXTDIB = "TEXT_DIB";

  /** The key TEXT_PROP_VECTOR. */
  public static String TEXT_PROP_VECTOR = "TEXT_PROP_VECTOR";

  /** The key TEMPLATE_ID. */
  public static String TEMPLATE_ID = "TEMPLATE_ID";

  /**
   * Instantiates a new rubber stamp reload event.
   *
   * @param source the source
   * @param templateID the template id
   * @param templateList the template list
   * @param imgData the img data
   * @param textDIB the text dib
   * @param textProps the text props
   * @param id the id
   */
  public RubberStampReloadEvent(Object source, String templateID,
                                Vector templateList,
                                byte[] imgData, byte[] textDIB,
                                Vector textProps, int id) {
    // Hashtable rejects null keys and values, so every argument stored below must be non-null or
    // this constructor throws NullPointerException.
    super(source, id);
    // All five values share one table, so the getters below read back exactly what was passed here
    // under the public key names.
    Hashtable h = new Hashtable();
    h.put(PROP_TEMPLATE_VECTOR, templateList);
    h.put(DATA_IMAGE, imgData);
    h.put(DATA_TEXTDIB, textDIB);
    h.put(TEXT_PROP_VECTOR, textProps);
    h.put(TEMPLATE_ID, templateID);
    setArguments(h);
  }

  /**
   * Instantiates a new rubber stamp reload event.
   *
   * @param source the source
   * @param templateList the template list
   * @param id the id
   */
  public RubberStampReloadEvent(Object source, Vector templateList, int id) {
    // Only the template list is stored, so getTemplateID, getImageData, getTextDIB and
    // getTextPropertyVector return null for events built this way.
    super(source, id);
    // templateList must be non-null, because Hashtable throws on a null value.
    Hashtable h = new Hashtable();
    h.put(PROP_TEMPLATE_VECTOR, templateList);
    setArguments(h);
  }

  /**
   * Instantiates a new rubber stamp reload event.
   *
   * @param source the source
   * @param templateID the template id
   * @param id the id
   */
  public RubberStampReloadEvent(Object source, String templateID, int id) {
    // Only the template ID is stored, so getTemplateList and the data getters return null for
    // events built this way.
    super(source, id);
    Hashtable h = new Hashtable();
    h.put(TEMPLATE_ID, templateID);
    setArguments(h);
  }

  /**
   * Gets the template id.
   *
   * @return the template id
   */
  public String getTemplateID() {
    String element = null;
    // Returns null when no argument table was set or when the constructor used did not store
    // TEMPLATE_ID.
    Hashtable hTemp = (Hashtable) getArguments();
    if (hTemp == null)
      element = null;
    else
      element = (String) hTemp.get(TEMPLATE_ID);
    return element;
  }

  /**
   * Gets the template list.
   *
   * @return the template list
   */
  public Vector getTemplateList() {
    Vector element = null;
    // Returns null when no argument table was set or when the constructor used did not store the
    // list.
    Hashtable hTemp = (Hashtable) getArguments();
    if (hTemp == null)
      element = null;
    else
      element = (Vector) hTemp.get(PROP_TEMPLATE_VECTOR);
    return element;
  }

  /**
   * Gets the text property vector.
   *
   * @return the text property vector
   */
  public Vector getTextPropertyVector() {
    Vector element = null;
    Hashtable hTemp = (Hashtable) getArguments();
    if (hTemp == null)
      element = null;
    else
      element = (Vector) hTemp.get(TEXT_PROP_VECTOR);
    return element;
  }

  /**
   * Gets the text dib.
   *
   * @return the text dib
   */
  public byte[] getTextDIB() {
    byte[] element = null;
    // The value is the same array that was passed to the constructor, so changes to it show
    // through.
    Hashtable hTemp = (Hashtable) getArguments();
    if (hTemp == null)
      element = null;
    else
      element = (byte[]) (byte[]) hTemp.get(DATA_TEXTDIB);
    return element;
  }

  /**
   * Gets the image data.
   *
   * @return the image data
   */
  public byte[] getImageData() {
    byte[] element = null;
    Hashtable hTemp = (Hashtable) getArguments();
    if (hTemp == null)
      element = null;
    else
      element = (byte[]) (byte[]) hTemp.get(DATA_IMAGE);
    return element;
  }

  //show event source
  public String toString() {

    // Appends the superclass description after the ID.
    return new StringBuffer().append(this.getClass().getName()).append(
      "; ID = ").append(this.getID())
      .append("; Source = ").append(super.toString()).toString();
  }

}
