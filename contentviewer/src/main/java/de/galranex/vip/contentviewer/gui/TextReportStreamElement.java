package de.galranex.vip.contentviewer.gui;

/**
 * <p>description: Element that may exist inside the TextReportStream.
 *
 * <p>file: TextReportStreamElement.java </p>
 *
 * <p>package: de.galranex.vip.contentviewer.gui </p>
 */
public class TextReportStreamElement  {
    // CR = Carriage return \r in Java

    public static final char CR                 = 0x0d;
    // LF holds the form feed \f in Java
    public static final char LF                 = 0x0c;

    /**
     * -1 marks a text element. The char constructor stores the character code, for example 0x0d
     * becomes 13.
     */
    private int              controlCharacter   = -1;
    private String           text               = null;
    /**
     * Defaults to 0 for elements built without an explicit style.
     */
    private int              style              = 0;

    /**
     * A control element has no text, so getText returns null for it.
     */
    public TextReportStreamElement(char controlCharacter) {
        this.controlCharacter = controlCharacter;
    }
    public TextReportStreamElement(String text) {
        this.text = text;
    }
    public TextReportStreamElement(int style, String text) {
        this.style = style;
        this.text = text;
    }
    public int getStyle() {
        return style;
    }
    public int getControlCharacter() {
        return controlCharacter;
    }
    public String getText() {
        // Returns a new String each call. It returns null for control elements.
        return (text == null) ? null : new String(text);
    }
}
