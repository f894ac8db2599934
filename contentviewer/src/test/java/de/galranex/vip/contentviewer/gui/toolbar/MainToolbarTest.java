/*
 * Checks that the next-page button of the main toolbar follows its UIModel item. A listener on the
 * shared CVEventDispatcher records event ids under the same key the ButtonsPanel is built with. A
 * click before viewModel fires nothing; after the model enables the item, the button is enabled
 * and a click fires event 200.
 */
package de.galranex.vip.contentviewer.gui.toolbar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import de.galranex.awt.ImageButton;
import de.galranex.vip.contentviewer.event.CVEvent;
import de.galranex.vip.contentviewer.event.CVEventDispatcher;
import de.galranex.vip.contentviewer.event.CVEventListener;
import de.galranex.vip.contentviewer.gui.model.UIModel;
import de.galranex.vip.contentviewer.gui.panel.ButtonsPanel;

import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class MainToolbarTest {

    /**
     * The key ties the listener to this panel's events.
     */
    private static final int KEY = 301;

    @Test
    public void aButtonEnabledByTheModelFiresTheEventOfItsItem() {
        final List<Integer> fired = new ArrayList<Integer>();
        // The dispatcher is a singleton, so the listener must be registered under KEY before any
        // click.
        CVEventDispatcher.getInstance().addListener(KEY, 200, new CVEventListener() {
            public void processCVEvent(CVEvent cvEvent) { fired.add(cvEvent.getID()); }
            public void registerCVEvents() { }
            public void deregisterCVEvents() { }
        });
        MainToolbar mainToolbar = new ButtonsPanel(KEY).getMainToolbar();
        ImageButton next = ((GoToToolbar) mainToolbar.getComponent(0)).getNextPageImageButton();

        // With no model applied, the button stays disabled and the click is ignored.
        click(next);
        assertFalse(next.isEnabled());
        assertTrue(fired.isEmpty());

        UIModel model = new UIModel();
        model.getNextPage().setEnabled(true);
        // viewModel copies the item's enabled state onto the button.
        mainToolbar.viewModel(model);
        click(next);
        assertTrue(next.isEnabled());
        assertEquals(List.of(200), fired);
    }

    /**
     * Sends a press followed by a release, the pair the button needs to register a click.
     */
    private static void click(ImageButton button) {
        button.dispatchEvent(new MouseEvent(button, MouseEvent.MOUSE_PRESSED, 0, 0, 5, 5, 1, false));
        button.dispatchEvent(new MouseEvent(button, MouseEvent.MOUSE_RELEASED, 0, 0, 5, 5, 1, false));
    }
}
