/*
 * Carries a chosen option to an OptionListener: the source kept by EventObject, plus the option
 * object, a numeric ID and a text. All three are set once in the constructor and read through
 * getters.
 */
package de.galranex.vip.contentviewer.gui;

import java.util.EventObject;

public class OptionEvent extends EventObject {
    public OptionEvent(Object source, Object option, int optionID, String text) {
        super(source);
        this.option = option;
        this.optionID = optionID;
        this.text = text;
    }

    protected String text = null;
    protected Object option = null;
    protected int optionID = 0;

    public String getText() {
        return text;
    }

    public Object getOption() {
        return option;
    }

    public int getOptionID() {
        return optionID;
    }

    /**
     * Renders as [OptionEvent option=…,optionID=…,text=…]; a null option or text appears as
     * "null".
     */
    public String toString() {
        StringBuffer strBuff = new StringBuffer();
        strBuff.append("[OptionEvent");
        strBuff.append(" option=");
        strBuff.append(option);
        strBuff.append(",optionID=");
        strBuff.append(optionID);
        strBuff.append(",text=");
        strBuff.append(text);
        strBuff.append("]");
        return strBuff.toString();
    }
}
