/*
 * Builds JMailerDialog windows directly and drives them through their Swing components. One test
 * fills only the first text field and checks that checkParameters refuses to send and that the
 * last label names the missing To field. The other sends a window-closing event and checks that
 * the dialog is no longer displayable afterwards.
 */
package de.galranex.vip.contentviewer.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import javax.swing.JLabel;
import javax.swing.JTextField;

import org.junit.Test;

/** Needs a display: runs under xvfb-run. */
public class JMailerDialogTest {

    @Test
    public void anEmptyAddressFieldSendsNothingAndSaysWhichFieldIsMissing() {
        Vector files = new Vector();
        files.add("page.tif");
        JMailerDialog dialog = new JMailerDialog("report", "http://localhost:1/mail", "Pages", "", files);
        // Fields come back in depth-first order; filling only the first one leaves the To field
        // empty.
        List<Component> fields = components(dialog, JTextField.class);
        ((JTextField) fields.get(0)).setText("clerk@example.org");

        assertFalse(dialog.checkParameters());
        List<Component> labels = components(dialog, JLabel.class);
        // The status message is taken from the last label found.
        assertEquals("Form is incompleted. Please fill out the field To:", ((JLabel) labels.get(labels.size() - 1)).getText());
        dialog.dispose();
    }

    @Test
    public void closingTheMailWindowClosesThatWindowAlone() {
        JMailerDialog dialog = new JMailerDialog("report", "http://localhost:1/mail", "Pages", "", new Vector());
        dialog.setVisible(true);
        // Closing is simulated with WINDOW_CLOSING, as the title bar's close button would send.
        dialog.dispatchEvent(new WindowEvent(dialog, WindowEvent.WINDOW_CLOSING)); // the title bar's close button
        assertFalse(dialog.isDisplayable());
    }

    /**
     * Walks the tree depth first and collects every component of the given type; a matching
     * container is both added and searched further.
     */
    private static List<Component> components(Container container, Class<?> type) {
        List<Component> found = new ArrayList<Component>();
        for (Component c : container.getComponents()) {
            if (type.isInstance(c)) {
                found.add(c);
            }
            if (c instanceof Container) {
                found.addAll(components((Container) c, type));
            }
        }
        return found;
    }
}
