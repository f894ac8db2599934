/*
 * Extends the rectangle wrapper with a rubber stamp's image properties, an ordered list of
 * per-text Properties entries, a text bitmap byte array and a template ID kept in the inherited
 * property table. The constructor starts the image table and the text list empty and leaves the
 * bitmap null.
 */
package de.galranex.vip.contentviewer.manager.wrapper;

import java.util.Properties;
import java.util.Vector;

/**
 * Hides the implementation of a rubber stamp.
 */
public class RubberStampWrapper extends AbstractRectangleWrapper {

  private Properties imageProperties = null;
  private Vector textPropertyVector = null;
  private byte[] textDIB = null;

  public RubberStampWrapper() {
    super();
    imageProperties = new Properties();
    textPropertyVector = new Vector();
    textDIB = null;
  }


  public Properties getImageProperties() {
    return imageProperties;
  }


  public byte[] getTextDIB() {
    return textDIB;
  }


  public void setImageProperties(Properties imageProperties) {
    this.imageProperties = imageProperties;
  }


  public void setTextDIB(byte[] textDIB) {
    this.textDIB = textDIB;
  }


  protected void finalize() {
    properties = null;
    this.data = null;
    this.imageProperties = null;
  }


  public void setTemplateID(String templateID) {
    this.setProperty("templateID", templateID);
  }



  public void addTextProperties(Properties h_props) {
    // Entries are appended in call order, and getTextPropertyVector returns this same vector, so
    // callers see and can change its entries.
    this.textPropertyVector.addElement(h_props);
  }


  public Vector getTextPropertyVector() {
    return this.textPropertyVector;
  }

}
