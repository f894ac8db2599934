/*
 * Builds the menu bar through a NorthernPanel for window key 302, shows a UIModel in it with
 * viewModel, and checks that checkbox entries take their enabled and checked state from the model.
 * One test also listens on CVEventDispatcher for event 302 and checks that toggling the Show
 * Annotations entry fires it.
 */
package de.galranex.vip.contentviewer.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import de.galranex.vip.contentviewer.event.CVEvent;
import de.galranex.vip.contentviewer.event.CVEventDispatcher;
import de.galranex.vip.contentviewer.event.CVEventListener;
import de.galranex.vip.contentviewer.gui.model.UIModel;
import de.galranex.vip.contentviewer.gui.panel.NorthernPanel;

import java.awt.CheckboxMenuItem;
import java.awt.event.ItemEvent;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import org.junit.Test;

/** Needs a display (menus cannot be built headless): runs under xvfb-run. */
public class CVMenuBarTest {

    private static final int KEY = 302;

    @Test
    public void theShowAnnotationsEntryFollowsTheModelAndFiresItsEvent() {
        final List<Integer> fired = new ArrayList<Integer>();
        // Only event id 302 under KEY is asked for, and the list records the id of each event
        // delivered.
        CVEventDispatcher.getInstance().addListener(KEY, 302, new CVEventListener() {
            public void processCVEvent(CVEvent cvEvent) { fired.add(cvEvent.getID()); }
            public void registerCVEvents() { }
            public void deregisterCVEvents() { }
        });
        CVMenuBar menuBar = new NorthernPanel(KEY).getMenuBar();
        UIModel model = new UIModel();
        model.getShowAnnotations().setEnabled(true);
        model.getShowAnnotations().setChecked(true);
        menuBar.viewModel(model);

        CheckboxMenuItem item = menuBar.getShowAnnotationsMenuItem();
        assertTrue(item.isEnabled());
        assertTrue(item.getState());
        // dispatchEvent hands the deselect event straight to the item on this thread, so fired can
        // be checked right after.
        item.dispatchEvent(new ItemEvent(item, ItemEvent.ITEM_STATE_CHANGED, item, ItemEvent.DESELECTED));
        assertEquals(List.of(302), fired);
    }

    @Test
    public void aCheckedBarStyleEntryFollowsTheModel() throws Exception {
        CVMenuBar menuBar = new NorthernPanel(KEY).getMenuBar();
        UIModel model = new UIModel();
        model.getBlueBar().setChecked(true);
        menuBar.viewModel(model);

        // The private items table is read by reflection, where key 706 is expected to hold the
        // blue bar entry.
        Field items = CVMenuBar.class.getDeclaredField("items");
        items.setAccessible(true);
        assertTrue(((CheckboxMenuItem) ((Hashtable) items.get(menuBar)).get(706)).getState());
    }
}
