/*
 * Opens a ColorChooser, clicks one palette cell and then OK, and checks that the listener's okay
 * callback reports red. The listener stores the reported colour in a field, and the assertion runs
 * after the dialog is disposed.
 */
package de.galranex.vip.contentviewer.gui;

import static org.junit.Assert.assertEquals;

import java.awt.Button;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;

import org.junit.Test;

/** Needs a display: runs under xvfb-run. */
public class ColorChooserTest {

    /**
     * Set by the listener: the okay event's colour, or null on cancel.
     */
    private Color chosen;

    @Test
    public void okReportsTheColourPickedInThePalette() {
        ColorChooser chooser = new ColorChooser("Highlight colour", Color.yellow);
        chooser.addColorChooserListener(new ColorChooserListener() {
            public void okay(ColorChooserEvent evt) { chosen = evt.getColor(); }
            public void cancel(ColorChooserEvent evt) { chosen = null; }
        });
        // The test relies on the palette order, in which the sixth cell of the first container is
        // red.
        Component red = ((Container) chooser.getComponent(0)).getComponent(5);
        red.dispatchEvent(new MouseEvent(red, MouseEvent.MOUSE_CLICKED, 0, 0, 5, 5, 1, false));
        Button ok = (Button) ((Container) chooser.getComponent(1)).getComponent(1);
        // Component.dispatchEvent handles the event on this thread, so chosen is set before the
        // assertion.
        ok.dispatchEvent(new ActionEvent(ok, ActionEvent.ACTION_PERFORMED, ok.getLabel()));
        chooser.dispose();

        assertEquals(Color.red, chosen);
    }
}
