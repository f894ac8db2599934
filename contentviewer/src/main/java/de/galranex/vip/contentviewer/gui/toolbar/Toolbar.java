package de.galranex.vip.contentviewer.gui.toolbar;

import de.galranex.awt.layout.ColumnLayout;
import de.galranex.awt.layout.RowLayout;
import de.galranex.vip.contentviewer.event.AppletParameterEvent;
import de.galranex.vip.contentviewer.event.CVEvent;
import de.galranex.vip.contentviewer.event.CVEventDispatcher;
import de.galranex.vip.contentviewer.event.CVEventImpl;
import de.galranex.vip.contentviewer.event.CVEventListener;
import de.galranex.vip.contentviewer.gui.ContentViewerParameters;
import de.galranex.vip.contentviewer.gui.panel.CVPanel;
import de.galranex.vip.contentviewer.util.Constants;

import java.awt.Color;

/**
 * Base class of the toolbars: a panel that lays out its buttons in a row or a column and holds
 * the viewer parameters. The constructor asks the applet for them (event 805); the dispatcher
 * answers synchronously (806), so they are there when the subclass constructor body runs.
 */
public class Toolbar extends CVPanel implements CVEventListener {

	/** Orientation: buttons in a column; any other value puts them in a row. */
	public static final int VERTICAL = 1;

	protected Color bgColor = Constants.BG_COLOR;

	/**
	 * The null initializer runs before the constructor body, so it cannot overwrite a reply that
	 * arrives during the request below.
	 */
	protected ContentViewerParameters parameters = null;

	public Toolbar(int appletKey) {
		super(appletKey);
		registerCVEvents();
		// Sent only after registerCVEvents, because a synchronous 806 reply reaches processCVEvent
		// only if the listener is already in place.
		CVEventDispatcher.getInstance().generateAction(appletKey, new CVEventImpl(this, 805));
	}

	public void setOrientation(int orientation) {
		if (orientation == VERTICAL) {
			setLayout(new ColumnLayout(ColumnLayout.CENTER, ColumnLayout.TOP));
		} else {
			setLayout(new RowLayout(2, true));
		}
	}

	/**
	 * Asks the applet for its parameters again if they did not arrive yet.
	 */
	protected ContentViewerParameters getContentViewerParameters() {
		if (parameters == null) {
			CVEventDispatcher.getInstance().generateAction(getAppletKey(), new CVEventImpl(this, 805));
		}
		// Still null when no listener answered the repeated request.
		return parameters;
	}

	public void processCVEvent(CVEvent event) {
		// An 806 event of any other class leaves parameters unchanged.
		if (event.getID() == 806 && event instanceof AppletParameterEvent) {
			parameters = ((AppletParameterEvent) event).getArgument();
		}
	}

	public void registerCVEvents() {
		CVEventDispatcher.getInstance().addListener(getAppletKey(), 806, this);
	}

	public void deregisterCVEvents() {
		CVEventDispatcher.getInstance().removeListener(getAppletKey(), 806, this);
	}
}
