package de.galranex.vip.contentviewer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import de.galranex.awt.ImageButton;
import de.galranex.vip.contentviewer.event.CVEventDispatcher;
import de.galranex.vip.contentviewer.event.CVEventImpl;
import de.galranex.vip.contentviewer.gui.CVUserInterface;
import de.galranex.vip.contentviewer.gui.ContentViewerApp;
import de.galranex.vip.contentviewer.gui.ContentViewerApplet;
import de.galranex.vip.contentviewer.gui.TraceDialog;
import de.galranex.vip.contentviewer.gui.toolbar.GoToToolbar;

import java.awt.Button;
import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.Label;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.io.File;


import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;

import com.sun.net.httpserver.HttpServer;

import standin.StandInServer;

/**
 * Starts the viewer as ContentViewerApp does against the stand-in server (stubs/server, serving docs/) and
 * works it as a user does: toolbar buttons, menu events, dialogs. Needs a display: runs under xvfb-run.
 */
public abstract class ViewerTestBase {

	static final String[] KEYS = { "VEO_URL", "VEO_OBJECT_ID", "CONTENT_TYPE", "FILE_TYPE", "START_PAGE",
			"END_PAGE", "INITIAL_PAGE", "MIME_URL", "RELOAD_URL", "FORMAT", "URL", "CONTENT_URL", "ANNOTATION_SUPPORT", "DOCID", "USER_NAME" };

	static HttpServer server;
	static String base;

	ContentViewerApplet applet;

	@BeforeClass
	public static void startServer() throws Exception {
		server = StandInServer.start(0, new File("docs"));
		base = "http://localhost:" + server.getAddress().getPort();
	}

	@AfterClass
	public static void stopServer() {
		server.stop(0);
	}

	@After
	public void closeViewer() {
		for (Window window : Window.getWindows()) {
			window.dispose();
		}
		for (String key : KEYS) {
			System.clearProperty(key);
		}
	}

	/** Starts the viewer as ContentViewerApp does; with no covi.properties here it reads the system properties. */
	void open(String... settings) throws Exception {
		for (int i = 0; i < settings.length; i += 2) {
			System.setProperty(settings[i], settings[i + 1]);
		}
		ContentViewerApp.main(new String[0]);
		ContentViewerApplet newest = null;
		for (Frame frame : Frame.getFrames()) {
			// the newest viewer has the highest applet key
			if (frame.isDisplayable() && frame.getComponentCount() > 0 && frame.getComponent(0) instanceof ContentViewerApplet
					&& (newest == null || ((ContentViewerApplet) frame.getComponent(0)).getAppletKey() > newest.getAppletKey())) {
				newest = (ContentViewerApplet) frame.getComponent(0);
			}
		}
		applet = newest;
	}

	void openReport(String endPage) throws Exception {
		open("VEO_URL", base + "/veo", "VEO_OBJECT_ID", "report", "CONTENT_TYPE", "TEXT", "FILE_TYPE", "TXT",
				"START_PAGE", "1", "END_PAGE", endPage, "INITIAL_PAGE", "1", "MIME_URL", base + "/mime",
				"RELOAD_URL", base + "/reload");
	}

	CVUserInterface ui() {
		return (CVUserInterface) applet.getComponent(0);
	}

	AbstractPage shown() {
		Container panel = ui().getContentPanel();
		return panel.getComponentCount() > 0 ? (AbstractPage) panel.getComponent(0) : null;
	}

	TextReportPage waitForPage(int page) throws InterruptedException {
		return (TextReportPage) waitFor(page);
	}

	AbstractPage waitFor(int page) throws InterruptedException {
		for (int i = 0; i < 100 && (shown() == null || shown().getPage() != page); i++) {
			Thread.sleep(100);
		}
		assertNotNull("no page shown", shown());
		assertEquals(page, shown().getPage());
		return shown();
	}

	GoToToolbar goTo() {
		return (GoToToolbar) ui().getNorthernPanel().getButtonsPanel().getMainToolbar().getComponent(0);
	}

	static void click(ImageButton button) throws InterruptedException {
		// the buttons are enabled once the UI model of the shown page reaches them
		for (int i = 0; i < 50 && !button.isEnabled(); i++) {
			Thread.sleep(100);
		}
		button.dispatchEvent(new MouseEvent(button, MouseEvent.MOUSE_PRESSED, 0, 0, 5, 5, 1, false));
		button.dispatchEvent(new MouseEvent(button, MouseEvent.MOUSE_RELEASED, 0, 0, 5, 5, 1, false));
	}

	static void press(Container container, String label) {
		for (Component c : container.getComponents()) {
			if (c instanceof Button && ((Button) c).getLabel().equals(label)) {
				c.dispatchEvent(new ActionEvent(c, ActionEvent.ACTION_PERFORMED, ((Button) c).getActionCommand()));
			} else if (c instanceof Container) {
				press((Container) c, label);
			}
		}
	}

	static boolean shows(Container container, String text) {
		for (Component c : container.getComponents()) {
			if ((c instanceof Label && ((Label) c).getText().contains(text))
					|| (c instanceof Container && shows((Container) c, text))) {
				return true;
			}
		}
		return false;
	}

	/** The error dialog the viewer shows for a server's error reply. */
	static TraceDialog errorShown() throws InterruptedException {
		TraceDialog shown = null;
		for (int i = 0; i < 100 && shown == null; i++) {
			Thread.sleep(100);
			for (Window window : Window.getWindows()) {
				if (window instanceof TraceDialog && window.isShowing()) {
					shown = (TraceDialog) window;
				}
			}
		}
		assertNotNull("no error shown", shown);
		return shown;
	}

	/** The menu bar fires its entries as CV events of the applet. */
	void menu(int eventId) {
		CVEventDispatcher.getInstance().generateAction(applet.getAppletKey(), new CVEventImpl(this, eventId));
	}
}
