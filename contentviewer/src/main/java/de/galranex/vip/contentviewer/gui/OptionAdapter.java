/*
 * Abstract OptionListener base; subclasses must still implement optionChosen themselves.
 */
package de.galranex.vip.contentviewer.gui;

public abstract class OptionAdapter implements OptionListener {
    public abstract void optionChosen(OptionEvent optionEvent);
}
