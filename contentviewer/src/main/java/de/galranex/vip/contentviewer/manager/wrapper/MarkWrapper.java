package de.galranex.vip.contentviewer.manager.wrapper;

/**
 * Wraps the properties for a mark annotation.
 */
public class MarkWrapper extends AbstractRectangleWrapper {

	/**
	 * Gets the opacity property.
	 * 
	 * @return Value of the opacity property.
	 */
	public Integer getOpacity() {
		return this.getIntegerProperty("opacity");
	}

	/**
	 * Gets the rotation property.
	 * 
	 * @return Value of the rotation property.
	 */
	public Integer getRotation() {
		return this.getIntegerProperty("rotation");
	}

	/**
	 * Gets the penWidth property.
	 * 
	 * @return Value of the penWidth property.
	 */
	public Integer getPenWidth() {
		return this.getIntegerProperty("penWidth");
	}

	/**
	 * Sets the opacity property.
	 * 
	 * @param opacity
	 *          The new value of the opacity property.
	 */
	public void setOpacity(int opacity) {
		// Goes through the int overload, so the value is kept as a String.
		this.setProperty("opacity", opacity);
	}

	/**
	 * Sets the rotation property.
	 * 
	 * @param rotation
	 *          The new value of the rotation property.
	 */
	public void setRotation(int rotation) {
		this.setProperty("rotation", rotation);
	}

	/**
	 * Sets the penWidth property.
	 * 
	 * @param penWidth
	 *          The new value of the penWidth property.
	 */
	public void setPenWidth(int penWidth) {
		this.setProperty("penWidth", penWidth);
	}

	/**
	 * Gets the displayText property.
	 * 
	 * @return Value of the displayText property.
	 */
	public Integer getDisplayText() {
		// Setting and getting use the same keys, for example "textHeight" for font size, so
		// renaming a key on one side only breaks the round trip.
		return this.getIntegerProperty("displayText");
	}

	/**
	 * Gets the textFontName property.
	 * 
	 * @return Value of the textFontName property.
	 */
	public String getFontName() {
		// The getter name differs from the key, which is "textFontName".
		return this.getStringProperty("textFontName");
	}

	/**
	 * Gets the textHeight property.
	 * 
	 * @return Value of the textHeight property.
	 */
	public Integer getFontSize() {
		// Font size lives under the key "textHeight", not "fontSize".
		return this.getIntegerProperty("textHeight");
	}

	/**
	 * Gets the hAlignment property.
	 * 
	 * @return Value of the hAlignment property.
	 */
	public Integer getHorizontalAlignment() {
		return this.getIntegerProperty("hAlignment");
	}

	/**
	 * Gets the isBold property.
	 * 
	 * @return Value of the isBold property.
	 */
	public Integer getIsTextBold() {
		return this.getIntegerProperty("isBold");
	}

	/**
	 * Gets the isItalic property.
	 * 
	 * @return Value of the isItalic property.
	 */
	public Integer getIsTextItalic() {
		return this.getIntegerProperty("isItalic");
	}

	/**
	 * Gets the fgTextBlue property.
	 * 
	 * @return Value of the fgTextBlue property.
	 */
	public Integer getTextBlueComponent() {
		return this.getIntegerProperty("fgTextBlue");
	}

	/**
	 * Gets the fgTextGreen property.
	 * 
	 * @return Value of the fgTextGreen property.
	 */
	public Integer getTextGreenComponent() {
		return this.getIntegerProperty("fgTextGreen");
	}

	/**
	 * Gets the fgTextRed property.
	 * 
	 * @return Value of the fgTextRed property.
	 */
	public Integer getTextRedComponent() {
		return this.getIntegerProperty("fgTextRed");
	}

	/**
	 * Gets the textStretch property.
	 * 
	 * @return Value of the textStretch property.
	 */
	public Integer getTextStretch() {
		return this.getIntegerProperty("textStretch");
	}

	/**
	 * Gets the vAlignment property.
	 * 
	 * @return Value of the vAlignment property.
	 */
	public Integer getVerticalAlignment() {
		return this.getIntegerProperty("vAlignment");
	}

	/**
	 * Gets the txtBgMode property.
	 * 
	 * @return Value of the txtBgMode property.
	 */
	public Integer getTextBackgroundMode() {
		return this.getIntegerProperty("txtBgMode");
	}

	/**
	 * *************************
	 * 
	 * Sets text properties.
	 * 
	 * *************************
	 */

	/**
	 * Sets the displayText property.
	 * 
	 * @param displayText
	 *          The new value of the displayText property.
	 */
	public void setDisplayText(int displayText) {
		this.setProperty("displayText", displayText);
	}

	/**
	 * Sets the textFontName property.
	 * 
	 * @param fontName
	 *          The new value of the textFontName property.
	 */
	public void setFontName(String fontName) {
		// A null font name removes the key instead of storing null.
		this.setProperty("textFontName", fontName);
	}

	/**
	 * Sets the textHeight property.
	 * 
	 * @param fontSize
	 *          The new value of the textHeight property.
	 */
	public void setFontSize(int fontSize) {
		this.setProperty("textHeight", fontSize);
	}

	/**
	 * Sets the hAlignment property.
	 * 
	 * @param horizontalAlignment
	 *          The new value of the hAlignment property.
	 */
	public void setHorizontalAlignment(int horizontalAlignment) {
		this.setProperty("hAlignment", horizontalAlignment);
	}

	/**
	 * Sets the isBold property.
	 * 
	 * @param isTextBold
	 *          The new value of the isBold property.
	 */
	public void setIsTextBold(int isTextBold) {
		this.setProperty("isBold", isTextBold);
	}

	/**
	 * Sets the isItalic property.
	 * 
	 * @param isTextItalic
	 *          The new value of the isItalic property.
	 */
	public void setIsTextItalic(int isTextItalic) {
		this.setProperty("isItalic", isTextItalic);
	}

	/**
	 * Sets the fgTextBlue property.
	 * 
	 * @param textBlueComponent
	 *          The new value of the fgTextBlue property.
	 */
	public void setTextBlueComponent(int textBlueComponent) {
		this.setProperty("fgTextBlue", textBlueComponent);
	}

	/**
	 * Sets the fgTextGreen property.
	 * 
	 * @param textGreenComponent
	 *          The new value of the fgTextGreen property.
	 */
	public void setTextGreenComponent(int textGreenComponent) {
		this.setProperty("fgTextGreen", textGreenComponent);
	}

	/**
	 * Sets the fgTextRed property.
	 * 
	 * @param textRedComponent
	 *          The new value of the fgTextRed property.
	 */
	public void setTextRedComponent(int textRedComponent) {
		this.setProperty("fgTextRed", textRedComponent);
	}

	/**
	 * Sets the textStretch property.
	 * 
	 * @param textStretch
	 *          The new value of the textStretch property.
	 */
	public void setTextStretch(int textStretch) {
		this.setProperty("textStretch", textStretch);
	}

	/**
	 * Sets the vAlignment property.
	 * 
	 * @param verticalAlignment
	 *          The new value of the vAlignment property.
	 */
	public void setVerticalAlignment(int verticalAlignment) {
		this.setProperty("vAlignment", verticalAlignment);
	}

	/**
	 * 
	 * Gets text property
	 * 
	 * @return The value of the text property.
	 */
	public String getText() {
		return this.getStringProperty("text");
	}

	/**
	 * Sets the text property.
	 * 
	 * @param text
	 *          The new value of the text property.
	 */
	public void setText(String text) {
		// A null text removes the key instead of storing null.
		this.setProperty("text", text);
	}

	/**
	 * Sets the text background mode property.
	 * 
	 * @param bgMode
	 *          The new value of the txtBgMode property.
	 */
	public void setTextBackgroundMode(int bgMode) {
		// Stored under "txtBgMode", the key getTextBackgroundMode reads.
		this.setProperty("txtBgMode", bgMode);
	}

}
