package de.galranex.vip.contentviewer.manager.wrapper;

/**
 * A bookmark is a rectangle annotation that adds text, opacity, font and text colour properties to
 * the shared property map.
 */
public class BookmarkWrapper extends AbstractRectangleWrapper
{
    /**
     * Returns the text assigned to this bookmark.
     *
     * @return String
     */
    public String getText()
    {
       return getStringProperty("text");
    }

    /**
     * Sets the text assigned to this bookmark.
     * @param text
     */
    public void setText(String text)
    {
       setProperty("text", text);
    }

    /**
     * Returns the opacity of this bookmark.
     *
     * @return Integer
     */
    public Integer getOpacity()
    {
	return getIntegerProperty("opacity");
    }

    /**
     * Sets the opacity of this bookmark.
     * @param opacity
     */
    public void setOpacity(int opacity)
    {
       setProperty("opacity", opacity);
    }



    /**
     * Returns the name of the font for the text of this bookmark.
     *
     * @return String
     */
    public String getFontName()
    {
       return getStringProperty("textFontName");
    }

    /**
     * Returns the font-size of the font for the text of this bookmark.
     *
     * @return Integer
     */
    public Integer getFontSize()
    {
       // The font size is stored under the key "textHeight", not under a key named for the size.
       return getIntegerProperty("textHeight");
    }

    /**
     * Returns the blue-part of the text color of this bookmark.
     *
     * @return Integer
     */
    public Integer getTextBlueComponent()
    {
       return getIntegerProperty("fgTextBlue");
    }

    /**
     * Returns the green-part of the text color of this bookmark.
     *
     * @return Integer
     */
    public Integer getTextGreenComponent()
    {
       return getIntegerProperty("fgTextGreen");
    }

    /**
     * Returns the red-part of the text color of this bookmark.
     *
     * @return Integer
     */
    public Integer getTextRedComponent()
    {
       return getIntegerProperty("fgTextRed");
    }

    // Sets...

    /**
     * Sets the name of the font for the text of this bookmark.
     * @param fontName
     */
    public void setFontName(String fontName)
    {
       setProperty("textFontName", fontName);
    }

    /**
     * Sets the font-size of the font for the text of this bookmark.
     *
     * @param fontSize
     */
    public void setFontSize(int fontSize)
    {
       setProperty("textHeight", fontSize);
    }

    /**
     * Sets the flag if the text is bold  or not
     * @param bold
     */
    public void setIsTextBold(int bold)
    {
       // The bold flag is stored as an int, not a boolean, and has no matching getter in this
       // class.
       setProperty("isBold", bold);
    }

    /**
     * Sets the flag if the text is italic  or not
     * @param italic
     */
    public void setIsTextItalic (int italic)
    {
       // The italic flag is stored as an int like the bold flag and likewise has no getter here.
       setProperty("isItalic", italic);
    }

    /**
     * Sets the blue-part of the text color of this bookmark.
     *
     * @param blue
     */
    public void setTextBlueComponent(int blue)
    {
       setProperty("fgTextBlue", blue);
    }

    /**
     * Sets the green-part of the text color of this bookmark.
     * @param green
     */
    public void setTextGreenComponent(int green)
    {
       setProperty("fgTextGreen", green);
    }

    /**
     * Sets the red-part of the text color of this bookmark.
     * @param red
     */
    public void setTextRedComponent(int red)
    {
       setProperty("fgTextRed", red);
    }


    /**
     * Sets the owner of this annotation.
     */
    public void setOwner(String owner)
    {
	// This uses the same "owner" key as the base class, so the override behaves exactly like the
	// inherited setter.
	setProperty("owner", owner);
    }

    /**
     * Gets the owner of this annotation.
     * @return String with the owner of the annotation
     */
    public String getOwner()
    {
	return getStringProperty("owner");
    }

    /**
     * Sets the modification date of this annotation.
     * @param modifiedDate String with the date
     */
    public void setModifiedDate(String modifiedDate)
    {
	// The modification date uses the key "date", separate from the "lastMod" key of the base
	// class, so the two values do not affect each other.
	setProperty("date", modifiedDate);
    }

    /**
     * Returns the modification date of this annotation.
     * @return String with the date
     */
    public String getModifiedDate()
    {
	return getStringProperty("date");
    }

    /**
     * Sets the annotation type.
     * @param type the annotation type
     */
    public void setAnnotationType(int type)
    {
        setProperty("annotationType", type);
    }

    /**
     * returns the annotation type
     * @return Integer with the annotation type
     */
    public Integer getAnnotationType()
    {
	return getIntegerProperty("annotationType");
    }
}
