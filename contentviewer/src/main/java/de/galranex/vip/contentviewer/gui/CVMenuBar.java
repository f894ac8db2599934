/*
 * Each entry is registered by add under its event id, which is also stored as the entry's action
 * command; a choice reads that command back in fire and sends an event with that id to the
 * dispatcher. viewModel later looks each entry up by the same id to set its enabled state and
 * check mark, so every id used in viewModel must have been registered in the constructor. All
 * entries start disabled, so nothing can be chosen before the first viewModel call. The Report
 * menu is built but not attached until setContentType swaps it in for the Image menu.
 */
package de.galranex.vip.contentviewer.gui;

import de.galranex.vip.contentviewer.event.CVEventDispatcher;
import de.galranex.vip.contentviewer.event.CVEventImpl;
import de.galranex.vip.contentviewer.gui.model.UICheckItem;
import de.galranex.vip.contentviewer.gui.model.UIItem;
import de.galranex.vip.contentviewer.gui.model.UIModel;
import de.galranex.vip.contentviewer.util.Constants;

import java.awt.CheckboxMenuItem;
import java.awt.MenuItem;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Hashtable;

/**
 * The viewer's menu bar: one entry for each action of the UI model. An entry fires the CV event
 * of its action; viewModel enables the entries (and checks the check entries) as the model says.
 * The Image menu shows for image content, the Report menu for text reports.
 */
public class CVMenuBar extends MenuBar implements ActionListener, ItemListener {

	/**
	 * Given to the dispatcher with every event this bar fires.
	 */
	private int appletKey;

	/** The entries by the id of the event they fire. */
	private Hashtable items = new Hashtable();

	private MenuObject fileMenu = new MenuObject("File");
	private MenuObject pageMenu = new MenuObject("Page");
	private MenuObject annotationsMenu = new MenuObject("Annotations");
	private MenuObject zoomMenu = new MenuObject("Zoom");
	private MenuObject imageMenu = new MenuObject("Image");
	/**
	 * Filled in the constructor but left off the bar until setContentType(2).
	 */
	private MenuObject reportMenu = new MenuObject("Report");
	private MenuObject helpMenu = new MenuObject("Help");

	/**
	 * Kept so callers can read and set the Show annotations check state, which the fired event 302
	 * doesn't carry.
	 */
	private CheckboxMenuItem showAnnotationsMenuItem;

	public CVMenuBar(int appletKey) {
		this.appletKey = appletKey;
		setBackground(Constants.BG_COLOR);

		add(fileMenu, "Send...", 102);
		add(fileMenu, "Print...", 103);
		add(fileMenu, "Save as text...", 104);
		add(fileMenu, "Save as image...", 105);

		// Entries appear in the order added, not by id: Previous page (201) comes before Next page
		// (200).
		add(pageMenu, "Previous page", 201);
		add(pageMenu, "Next page", 200);
		add(pageMenu, "First page", 202);
		add(pageMenu, "Last page", 203);
		add(pageMenu, "Go to page...", 817);
		pageMenu.addSeparator();
		add(pageMenu, "Search...", 920);
		add(pageMenu, "Next hit", 922);
		add(pageMenu, "Previous hit", 923);

		add(annotationsMenu, "Page notes...", 300);
		// The cast holds because add returns the very item it was given.
		showAnnotationsMenuItem = (CheckboxMenuItem) add(annotationsMenu, new CheckboxMenuItem("Show annotations"), 302);
		add(annotationsMenu, "Save annotations", 303);
		add(annotationsMenu, "Delete annotation", 312);
		annotationsMenu.addSeparator();
		add(annotationsMenu, "Blackout", 304);
		add(annotationsMenu, "Highlight", 305);
		add(annotationsMenu, "Sticky note", 306);
		add(annotationsMenu, "Rubber stamp...", 314);
		add(annotationsMenu, "Attach file...", 812);
		annotationsMenu.addSeparator();
		add(annotationsMenu, "Blackout colour...", 809);
		add(annotationsMenu, "Highlight colour...", 810);
		add(annotationsMenu, "Sticky note colour...", 811);
		annotationsMenu.addSeparator();
		add(annotationsMenu, "Check out", 317);
		add(annotationsMenu, "Check in...", 318);

		add(zoomMenu, "Fit to page", 409);
		add(zoomMenu, "Fit to width", 410);
		add(zoomMenu, "Fit to height", 411);
		add(zoomMenu, "Zoom in", 407);
		add(zoomMenu, "Zoom out", 408);
		add(zoomMenu, "Zoom level...", 815);
		zoomMenu.addSeparator();
		add(zoomMenu, "25 %", 402);
		add(zoomMenu, "50 %", 403);
		add(zoomMenu, "100 %", 404);
		add(zoomMenu, "200 %", 405);
		add(zoomMenu, "500 %", 406);

		add(imageMenu, "Rotate clockwise", 500);
		add(imageMenu, "Rotate counter-clockwise", 501);
		add(imageMenu, "Rotate by angle...", 816);
		add(imageMenu, "Deskew", 600);
		add(imageMenu, "Despeckle", 601);

		add(reportMenu, "Text colour...", 833);
		add(reportMenu, "Background colour...", 834);
		add(reportMenu, "Search hit colour...", 835);
		reportMenu.addSeparator();
		// A check entry fires its id on both checking and unchecking; the event itself doesn't say
		// which.
		add(reportMenu, new CheckboxMenuItem("Green bar"), 705);
		add(reportMenu, new CheckboxMenuItem("Blue bar"), 706);
		add(reportMenu, new CheckboxMenuItem("Solid"), 707);

		add(helpMenu, "Contents", 803);
		add(helpMenu, "About", 804);

		// imageMenu stands where setContentType may later put reportMenu.
		addMenu(fileMenu);
		addMenu(pageMenu);
		addMenu(annotationsMenu);
		addMenu(zoomMenu);
		addMenu(imageMenu);
		addMenu(helpMenu);
	}

	private MenuItem add(MenuObject menu, String label, int eventId) {
		return add(menu, new MenuItem(label), eventId);
	}

	private MenuItem add(MenuObject menu, MenuItem item, int eventId) {
		// The id travels as text, e.g. Print... gets "103", which fire parses back to 103.
		item.setActionCommand(String.valueOf(eventId));
		if (item instanceof CheckboxMenuItem) {
			((CheckboxMenuItem) item).addItemListener(this);
		} else {
			item.addActionListener(this);
		}
		item.setEnabled(false);
		// A repeated id would replace the earlier entry here, leaving that entry out of reach of
		// viewModel.
		items.put(Integer.valueOf(eventId), item);
		menu.add(item);
		return item;
	}

	public void actionPerformed(ActionEvent e) {
		fire(e.getActionCommand());
	}

	public void itemStateChanged(ItemEvent e) {
		// Check entries send item events, not action events; only check entries register this
		// listener, so the cast holds.
		fire(((CheckboxMenuItem) e.getSource()).getActionCommand());
	}

	private void fire(String eventId) {
		// parseInt always succeeds because every action command was made from an int in add.
		CVEventDispatcher.getInstance().generateAction(appletKey, new CVEventImpl(this, Integer.parseInt(eventId)));
	}

	public CheckboxMenuItem getShowAnnotationsMenuItem() {
		return showAnnotationsMenuItem;
	}

	/**
	 * Takes the Annotations menu away, for content without annotation support.
	 */
	public void removeAnnotationSupport() {
		removeMenu(annotationsMenu);
		// validate lets the bar lay itself out again without the removed menu.
		validate();
	}

	/**
	 * Shows the Image menu for images (1) or the Report menu for text reports (2) before Help.
	 */
	public void setContentType(int contentType) {
		// Any value other than 2, such as 0 or 1, picks the Image menu.
		MenuObject shown = contentType == 2 ? reportMenu : imageMenu;
		MenuObject hidden = contentType == 2 ? imageMenu : reportMenu;
		replace(hidden, shown);
		validate();
	}

	/**
	 * Call after each model change; entries not covered here stay as they were.
	 */
	public void viewModel(UIModel model) {
		view(102, model.getSend());
		view(103, model.getPrint());
		view(104, model.getSaveAsText());
		view(105, model.getSaveAsTiffFile());
		view(201, model.getPreviousPage());
		view(200, model.getNextPage());
		view(202, model.getTop());
		view(203, model.getBottom());
		view(817, model.getGoTo());
		view(920, model.getIndexedSearch());
		view(922, model.getNextHit());
		view(923, model.getPreviousHit());
		// the page notes window also adds a page's first note, so it opens wherever notes can be made
		((MenuItem) items.get(Integer.valueOf(300))).setEnabled(model.getPageNotes().isEnabled() || model.getStickyNote().isEnabled());
		view(302, model.getShowAnnotations());
		view(303, model.getSaveAnnotations());
		view(312, model.getDeleteAnnotation());
		view(304, model.getBlackout());
		view(305, model.getHighlight());
		view(306, model.getStickyNote());
		view(314, model.getRubberStamp());
		view(812, model.getAttachFile());
		view(809, model.getBlackoutColor());
		view(810, model.getHighlightColor());
		view(811, model.getStickyNoteColor());
		view(317, model.getCheckOut());
		view(318, model.getCheckIn());
		view(409, model.getFitToPage());
		view(410, model.getFitToWidth());
		view(411, model.getFitToHeight());
		view(407, model.getZoomIn());
		view(408, model.getZoomOut());
		view(815, model.getEnterZoomLevel());
		view(402, model.getZoom25());
		view(403, model.getZoom50());
		view(404, model.getZoom100());
		view(405, model.getZoom200());
		view(406, model.getZoom500());
		view(500, model.getRotateClockwise());
		view(501, model.getRotateCounterClockwise());
		view(816, model.getRotateAngle());
		view(600, model.getDeskew());
		view(601, model.getDespeckle());
		view(833, model.getTextColor());
		view(834, model.getBackgroundColor());
		view(835, model.getIndexHighlightColor());
		view(705, model.getGreenBar());
		view(706, model.getBlueBar());
		view(707, model.getSolid());
		view(803, model.getContents());
		view(804, model.getAbout());
	}

	/**
	 * Expects eventId to be registered, since an unknown id yields null, and expects a UICheckItem
	 * only for a check entry (302, 705 to 707), since the cast assumes it.
	 */
	private void view(int eventId, UIItem uiItem) {
		MenuItem item = (MenuItem) items.get(Integer.valueOf(eventId));
		item.setEnabled(uiItem.isEnabled());
		if (uiItem instanceof UICheckItem) {
			((CheckboxMenuItem) item).setState(((UICheckItem) uiItem).isChecked());
		}
	}
}
