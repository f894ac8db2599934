/*
 * Listener interface with three callbacks, each handed an ImageButtonEvent that carries an event
 * id and a boolean state.
 */
package de.galranex.event.awt;

import java.util.EventListener;

/**
 * Listener interface for ImageButtonEvents.
 */
public interface ImageButtonEventListener extends EventListener {

    void mouseClicked(ImageButtonEvent event);

    void buttonPressed(ImageButtonEvent event);

    void buttonStateChanged(ImageButtonEvent event);

}
