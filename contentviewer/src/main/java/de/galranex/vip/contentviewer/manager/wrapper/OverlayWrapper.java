/*
 * Stores an overlay's attributes in one Properties table under fixed keys, such as "ID",
 * "overlayId", "CCName", "stream" and the four margin keys, and keeps a raw byte array beside it.
 * Every typed getter and setter goes through getProperty or setProperty, so all values live in the
 * table that getProperties returns and setProperties replaces. Margins are written as strings and
 * read back as doubles through Convert.
 */
package de.galranex.vip.contentviewer.manager.wrapper;

import de.galranex.vip.contentviewer.util.Convert;

import java.util.Properties;

/**
 * Hides the implementation of a overlay.
 */
public class OverlayWrapper {

  /**
   * This is the one backing store for all keyed accessors, so replacing it with setProperties
   * changes what every getter returns.
   */
  protected Properties properties = new Properties();
  protected byte[] data = null;

  public OverlayWrapper() {

  }

  public String getID() {
    return getStringProperty("ID");
  }

  public void setID(String id) {
    setProperty("ID", id);
  }

  public String getOverlayId() {
    return getStringProperty("overlayId");
  }

  public void setOverlayId(String id) {
    setProperty("overlayId", id);
  }

  public String getContentClassName() {
    return getStringProperty("CCName");
  }

  public void setContentClassName(String ccName) {
    setProperty("CCName", ccName);
  }

  public String getStreamID() {
    return getStringProperty("stream");
  }

  public void setStreamID(String id) {
    setProperty("stream", id);
  }

  public double getTop() {
    return getDoubleProperty("top");
  }

  /**
   * The margin is kept as the given string and is converted to a double only when getTop reads it.
   */
  public void setTop(String margin) {
    setProperty("top", margin);
  }

  public double getRight() {
    return getDoubleProperty("right");
  }

  public void setRight(String margin) {
    setProperty("right", margin);
  }

  public double getBottom() {
    return getDoubleProperty("bottom");
  }

  public void setBottom(String margin) {
    setProperty("bottom", margin);
  }

  public double getLeft() {
    return getDoubleProperty("left");
  }

  public void setLeft(String margin) {
    setProperty("left", margin);
  }

  public byte[] getData() {
    return data;
  }

  public void setData(byte[] data) {
    this.data = data;
  }

  public Properties getProperties() {
    return properties;
  }

  public void setProperties(Properties properties) {
    this.properties = properties;
  }


  protected String getStringProperty(Object key) {
    return Convert.toString(getProperty(key));
  }


  protected double getDoubleProperty(Object key) {
    return Convert.toDouble(getProperty(key));
  }


  protected void setProperty(Object key, Object value) {
    // Properties is a Hashtable, which rejects null values, so a null value removes the key
    // instead and later reads find no entry.
    if (value == null) {
      properties.remove(key);
    }
    else {
      properties.put(key, value);
    }
  }


  protected Object getProperty(Object key) {
    // Uses get rather than Properties.getProperty, so values that are not strings are returned as
    // well.
    return properties.get(key);
  }


  protected void setProperty(Object key, int value) {
    // Stores the decimal text, so 5 becomes "5" and the table holds strings just as the string
    // setters leave it.
    setProperty(key, String.valueOf(value));
  }


  protected void finalize() {
    data = null;
    properties = null;
  }

}
