/*
 * Callback interface that optionChosen uses to report a chosen option as an OptionEvent.
 */
package de.galranex.vip.contentviewer.gui;

public interface OptionListener {
    public void optionChosen(OptionEvent optionEvent);
}
