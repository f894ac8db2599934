/*
 * Holds the layout of one rubber stamp text: foreground and background RGB components, two corner
 * coordinates, alignment, font settings and the string to draw. The constructor fills every field
 * from a Properties table and keeps that table. setText is the only setter that writes back into
 * it, under "text", while the others change just the field, so after a call such as setX1(40) the
 * field and the table disagree.
 */
package de.galranex.vip.contentviewer.annotation;

import java.util.Properties;

/**
 *
 * incapsulates one Text of RubberStamp
 *
 */
public class RubberStampText {

    
    // Colors, alignment, coordinates (absolute) and font of the text
    protected int backgroundRed    = 0;
    protected int foregroundRed    = 0;
    protected int backgroundGreen  = 0;
    protected int foregroundGreen  = 0;
    protected int backgroundBlue   = 0;
    protected int foregroundBlue   = 0;
    protected int horizontalAlignment = 0;
    protected int verticalAlignment = 0;
    /**
     * Absolute corners read from xOne/yOne and xTwo/yTwo; nothing here checks that x1 lies left of
     * x2 or y1 above y2.
     */
    protected int x1 = 0;
    protected int x2 = 0;
    protected int y1 = 0;
    protected int y2 = 0;
    /**
     * Stored as ints from isBold and isItalic, so whatever integer the table holds is kept
     * unchanged.
     */
    protected int bold = 0;
    protected int italics = 0;
    protected int fontHeight = 0;
    /**
     * text and textFontName are the only values taken without parsing; if their keys are missing,
     * getProperty returns null and the field becomes null instead of the empty default.
     */
    protected String text = "";
    protected String textFontName = "";
    protected int textStretch = 0;
    /**
     * Both are filled from the single txtBgMode entry; setBackgroundMode later changes only
     * backgroundMode, and txtBgMode has no accessor in this class.
     */
    protected int txtBgMode = 0;
    protected int backgroundMode = 0;


    // The properties of this Object
    protected Properties properties = null;

    // Heads of properties-table
    private final static String H_ID              = "ID";
    private final static String H_X_ONE           = "xOne";
    private final static String H_Y_ONE           = "yOne";
    private final static String H_X_TWO           = "xTwo";
    private final static String H_Y_TWO           = "yTwo";
    private final static String H_BG_RED          = "bgRed";
    private final static String H_BG_GREEN        = "bgGreen";
    private final static String H_BG_BLUE         = "bgBlue";
    private final static String H_FG_RED          = "fgRed";
    private final static String H_FG_GREEN        = "fgGreen";
    private final static String H_FG_BLUE         = "fgBlue";
    private final static String H_TEXT_FONT_NAME  = "textFontName";
    private final static String H_V_ALIGNMENT     = "vAlignment";
    private final static String H_H_ALIGNMENT     = "hAlignment";
    private final static String H_TXT_BG_MODE     = "txtBgMode";
    private final static String H_IS_ITALIC       = "isItalic";
    private final static String H_IS_BOLD         = "isBold";
    private final static String H_TEXT_STRETCH    = "textStretch";
    private final static String H_TEXT_HEIGHT     = "textHeight";
    private final static String H_TEXT            = "text";

    public int getBackgroundBlue() {
        return backgroundBlue;
    }

    public int getBackgroundGreen() {
        return backgroundGreen;
    }

    public int getBackgroundMode() {
        return backgroundMode;
    }

    public int getBackgroundRed() {
        return backgroundRed;
    }

    public int getBold() {
        return bold;
    }

    public int getFontHeight() {
        return fontHeight;
    }

    public int getForegroundBlue() {
        return foregroundBlue;
    }

    public int getForegroundGreen() {
        return foregroundGreen;
    }

    public int getForegroundRed() {
        return foregroundRed;
    }

    public int getHorizontalAlignment() {
        return horizontalAlignment;
    }

    public int getItalics() {
        return italics;
    }

    public int getVerticalAlignment() {
        return verticalAlignment;
    }

    public int getX1() {
        return x1;
    }

    public int getX2() {
        return x2;
    }

    public int getY1() {
        return y1;
    }

    public int getY2() {
        return y2;
    }

    public void setBackgroundBlue(int backgroundBlue) {
        this.backgroundBlue = backgroundBlue;
    }

    public void setBackgroundGreen(int backgroundGreen) {
        this.backgroundGreen = backgroundGreen;
    }

    public void setBackgroundMode(int backgroundMode) {
        this.backgroundMode = backgroundMode;
    }

    public void setBackgroundRed(int backgroundRed) {
        this.backgroundRed = backgroundRed;
    }

    public void setBold(int bold) {
        this.bold = bold;
    }

    public void setFontHeight(int fontHeight) {
        this.fontHeight = fontHeight;
    }

    public void setForegroundBlue(int foregroundBlue) {
        this.foregroundBlue = foregroundBlue;
    }

    public void setForegroundGreen(int foregroundGreen) {
        this.foregroundGreen = foregroundGreen;
    }

    public void setForegroundRed(int foregroundRed) {
        this.foregroundRed = foregroundRed;
    }

    public void setHorizontalAlignment(int horizontalAlignment) {
        this.horizontalAlignment = horizontalAlignment;
    }

    public void setItalics(int italics) {
        this.italics = italics;
    }

    public void setVerticalAlignment(int verticalAlignment) {
        this.verticalAlignment = verticalAlignment;
    }

    public void setX1(int x1) {
        this.x1 = x1;
    }

    public void setX2(int x2) {
        this.x2 = x2;
    }

    public void setY1(int y1) {
        this.y1 = y1;
    }

    public void setY2(int y2) {
        this.y2 = y2;
    }

    /**
     * Every key except text and textFontName must be present and hold a plain decimal integer: a
     * missing key yields null, and Integer.parseInt throws NumberFormatException for null as for
     * "12.5". For example bgRed=200 gives backgroundRed 200. A null table throws
     * NullPointerException at the first lookup.
     */
    public RubberStampText(Properties h_props)
    {

        this.backgroundRed    = Integer.parseInt(h_props.getProperty(H_BG_RED));
        this.foregroundRed    = Integer.parseInt(h_props.getProperty(H_FG_RED));
        this.backgroundGreen  = Integer.parseInt(h_props.getProperty(H_BG_GREEN));
        this.foregroundGreen  = Integer.parseInt(h_props.getProperty(H_FG_GREEN));
        this.backgroundBlue   = Integer.parseInt(h_props.getProperty(H_BG_BLUE));
        this.foregroundBlue   = Integer.parseInt(h_props.getProperty(H_FG_BLUE));
        this.horizontalAlignment = Integer.parseInt(h_props.getProperty(H_H_ALIGNMENT));
        this.verticalAlignment = Integer.parseInt(h_props.getProperty(H_V_ALIGNMENT));
        this.x1 = Integer.parseInt(h_props.getProperty(H_X_ONE));
        this.x2 = Integer.parseInt(h_props.getProperty(H_X_TWO));
        this.y1 = Integer.parseInt(h_props.getProperty(H_Y_ONE));
        this.y2 = Integer.parseInt(h_props.getProperty(H_Y_TWO));
        this.bold = Integer.parseInt(h_props.getProperty(H_IS_BOLD));
        this.italics = Integer.parseInt(h_props.getProperty(H_IS_ITALIC));
        this.fontHeight = Integer.parseInt(h_props.getProperty(H_TEXT_HEIGHT));
        this.text = h_props.getProperty(H_TEXT);
        this.textFontName = h_props.getProperty(H_TEXT_FONT_NAME);
        this.textStretch = Integer.parseInt(h_props.getProperty(H_TEXT_STRETCH));
        // The chained assignment parses once: backgroundMode is set first, then txtBgMode takes
        // the same value, for example 1 for both.
        this.txtBgMode = this.backgroundMode = Integer.parseInt(h_props.getProperty(H_TXT_BG_MODE));
        this.properties = h_props;
    }

    /**
       Returns the properties.
       @returns Properties
    */
    public Properties getProperties() {
	return properties;
    }

    /**
       Sets the properties.
       @param properties The properties to set
    */
    public void setProperties(Properties properties) {
	// Only swaps the table; no field is re-read, so getters keep the values parsed at
	// construction.
	this.properties = properties;
    }
    /**
       Returns the text.
       @returns String
    */
    public String getText() {
	return this.text;
    }

    /**
       Returns the textFontName.
       @returns String
    */
    public String getTextFontName() {
	return this.textFontName;
    }

    /**
       Sets the text.
       @param text The text to set
    */
    public void setText(String text) {
    this.text = text;
	// Properties.put rejects a null text with NullPointerException, which happens after the field
	// has already been assigned.
	this.properties.put(H_TEXT, text);
    }

    /**
       Sets the textFontName.
       @param textFontName The textFontName to set
    */
    public void setTextFontName(String textFontName) {
	// Unlike setText, this leaves the properties table untouched, so its textFontName entry keeps
	// the old name.
	this.textFontName = textFontName;
    }

}
