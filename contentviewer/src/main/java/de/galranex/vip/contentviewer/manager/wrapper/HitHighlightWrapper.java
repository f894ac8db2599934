package de.galranex.vip.contentviewer.manager.wrapper;

import de.galranex.vip.contentviewer.util.Convert;

import java.util.Properties;

/**
 * Wraps the properties for a hit highlight.
 */
public class HitHighlightWrapper {

	/**
	 * Replaced wholesale by setProperties, so a caller's Properties object is shared, not copied.
	 */
	protected Properties properties = new Properties();

	/**
	 * Gets the lineNumber property.
	 * 
	 * @return Value of the lineNumber property.
	 */
	public int getLineNumber() {
		// Despite its name getDoubleProperty returns an int built by Convert.toInteger.
		return this.getDoubleProperty("lineNumber");
	}

	/**
	 * Sets the lineNumber property.
	 * 
	 * @param margin
	 *          The new value of the lineNumber property.
	 */
	public void setLineNumber(String margin) {
		// The string is stored as given with no check; a null value removes the key.
		this.setProperty("lineNumber", margin);
	}

	/**
	 * Gets the endColumn property.
	 * 
	 * @return Value of the endColumn property.
	 */
	public int getEndColumn() {
		return this.getDoubleProperty("endColumn");
	}

	/**
	 * Sets the endColumn property.
	 * 
	 * @param margin
	 *          The new value of the endColumn property.
	 */
	public void setEndColumn(String margin) {
		this.setProperty("endColumn", margin);
	}

	/**
	 * Gets the startColumn property.
	 * 
	 * @return Value of the startColumn property.
	 */
	public int getStartColumn() {
		return this.getDoubleProperty("startColumn");
	}

	/**
	 * Sets the startColumn property.
	 * 
	 * @param margin
	 *          The new value of the startColumn property.
	 */
	public void setStartColumn(String margin) {
		this.setProperty("startColumn", margin);
	}

	/**
	 * Gets the properties property.
	 * 
	 * @return Value of the properties property.
	 */
	public Properties getProperties() {
		return this.properties;
	}

	/**
	 * Sets the properties property.
	 * 
	 * @param properties
	 *          The new value of the properties property.
	 */
	public void setProperties(Properties properties) {
		// Accepts null as given; later property access would then fail.
		this.properties = properties;
	}

	/*********************************************************************************************
	 * Protected methods
	 ********************************************************************************************/
	/**
	 * Gets the key value from the internal <code>Properties</code> object as a
	 * <code>String</code>.
	 * 
	 * @param key
	 *          the key of the value
	 * @return a String representation of the value
	 */
	protected String getStringProperty(Object key) {
		return Convert.toString(this.getProperty(key));
	}

	/**
	 * Gets the key value from the internal <code>Properties</code> object as an
	 * <code>int</code>.
	 * 
	 * @param key
	 *          the key of the value
	 * @return an int representation of the value
	 */
	protected int getDoubleProperty(Object key) {
		// Named for double yet returns int through Convert.toInteger, as every getter here uses
		// it.
		return (Convert.toInteger(this.getProperty(key)));
	}

	/**
	 * Sets a value in the internal <code>Properties</code> object. If the value is
	 * <code>null</code>, then it is removed from the Properties object.
	 * 
	 * @param key
	 *          the key of the property to set
	 * @param value
	 *          the property value - if <code>null</code>, the property value in properties is
	 *          removed
	 */
	protected void setProperty(Object key, Object value) {
		// Null removes the key because Properties cannot hold null values.
		if (value == null)
			this.properties.remove(key);
		else
			this.properties.put(key, value);
	}

	/**
	 * Gets the key value from the internal <code>Properties</code> object.
	 * 
	 * @return the value or <code>null</code> if no value is stored for the key.
	 */
	protected Object getProperty(Object key) {
		return this.properties.get(key);
	}

	/**
	 * Sets an <code>int</code> value in the internal <code>Properties</code> object as a
	 * <code>String</code>.
	 * 
	 * @param key the key of the property to set
	 * @param value
	 *          the property value formatted as a String
	 */
	protected void setProperty(Object key, int value) {
		// Stored as a String so the key reads back the same way as values loaded from text.
		this.setProperty(key, String.valueOf(value));
	}
}
