package de.galranex.vip.contentviewer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import de.galranex.awt.ImageButton;
import de.galranex.vip.contentviewer.event.CVEventDispatcher;
import de.galranex.vip.contentviewer.event.CVEventImpl;
import de.galranex.vip.contentviewer.event.TextReportColorEvent;
import de.galranex.vip.contentviewer.gui.CVUserInterface;
import de.galranex.vip.contentviewer.gui.ContentViewerApp;
import de.galranex.vip.contentviewer.gui.ContentViewerApplet;
import de.galranex.vip.contentviewer.gui.OptionPane;
import de.galranex.vip.contentviewer.gui.TraceDialog;
import de.galranex.vip.contentviewer.gui.toolbar.GoToToolbar;

import java.awt.Button;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.Label;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import com.sun.net.httpserver.HttpServer;

import standin.StandInServer;

/**
 * The viewer's jobs on the four-page text report of stubs/server/docs, from ContentViewerApp's start against
 * the stand-in server. Needs a display: runs under xvfb-run.
 */
public class TextReportJobsTest {

	private static final String[] KEYS = { "VEO_URL", "VEO_OBJECT_ID", "CONTENT_TYPE", "FILE_TYPE", "START_PAGE",
			"END_PAGE", "INITIAL_PAGE", "MIME_URL", "RELOAD_URL", "FORMAT", "URL", "CONTENT_URL", "ANNOTATION_SUPPORT" };

	private static HttpServer server;
	private static String base;

	private ContentViewerApplet applet;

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
	private void open(String... settings) throws Exception {
		for (int i = 0; i < settings.length; i += 2) {
			System.setProperty(settings[i], settings[i + 1]);
		}
		ContentViewerApp.main(new String[0]);
		for (Frame frame : Frame.getFrames()) {
			if (frame.isDisplayable() && frame.getComponentCount() > 0 && frame.getComponent(0) instanceof ContentViewerApplet) {
				applet = (ContentViewerApplet) frame.getComponent(0);
			}
		}
	}

	private void openReport(String endPage) throws Exception {
		open("VEO_URL", base + "/veo", "VEO_OBJECT_ID", "report", "CONTENT_TYPE", "TEXT", "FILE_TYPE", "TXT",
				"START_PAGE", "1", "END_PAGE", endPage, "INITIAL_PAGE", "1", "MIME_URL", base + "/mime",
				"RELOAD_URL", base + "/reload");
	}

	private CVUserInterface ui() {
		return (CVUserInterface) applet.getComponent(0);
	}

	private AbstractPage shown() {
		Container panel = ui().getContentPanel();
		return panel.getComponentCount() > 0 ? (AbstractPage) panel.getComponent(0) : null;
	}

	private TextReportPage waitForPage(int page) throws InterruptedException {
		return (TextReportPage) waitFor(page);
	}

	private AbstractPage waitFor(int page) throws InterruptedException {
		for (int i = 0; i < 100 && (shown() == null || shown().getPage() != page); i++) {
			Thread.sleep(100);
		}
		assertNotNull("no page shown", shown());
		assertEquals(page, shown().getPage());
		return shown();
	}

	private GoToToolbar goTo() {
		return (GoToToolbar) ui().getNorthernPanel().getButtonsPanel().getMainToolbar().getComponent(0);
	}

	private static void click(ImageButton button) throws InterruptedException {
		// the buttons are enabled once the UI model of the shown page reaches them
		for (int i = 0; i < 50 && !button.isEnabled(); i++) {
			Thread.sleep(100);
		}
		button.dispatchEvent(new MouseEvent(button, MouseEvent.MOUSE_PRESSED, 0, 0, 5, 5, 1, false));
		button.dispatchEvent(new MouseEvent(button, MouseEvent.MOUSE_RELEASED, 0, 0, 5, 5, 1, false));
	}

	private static void press(Container container, String label) {
		for (Component c : container.getComponents()) {
			if (c instanceof Button && ((Button) c).getLabel().equals(label)) {
				c.dispatchEvent(new ActionEvent(c, ActionEvent.ACTION_PERFORMED, label));
			} else if (c instanceof Container) {
				press((Container) c, label);
			}
		}
	}

	private static boolean shows(Container container, String text) {
		for (Component c : container.getComponents()) {
			if ((c instanceof Label && ((Label) c).getText().contains(text))
					|| (c instanceof Container && shows((Container) c, text))) {
				return true;
			}
		}
		return false;
	}

	/** The menu bar fires its entries as CV events of the applet. */
	private void menu(int eventId) {
		CVEventDispatcher.getInstance().generateAction(applet.getAppletKey(), new CVEventImpl(this, eventId));
	}

	@Test
	public void openingTheReportShowsItsFirstPage() throws Exception {
		openReport("4");
		assertTrue(waitForPage(1).getTextualRepresentation().toString().contains("PAGE 1 OF 4"));
	}

	@Test
	public void theGoToButtonsPageForwardBackAndToEitherEnd() throws Exception {
		openReport("4");
		waitForPage(1);
		click(goTo().getNextPageImageButton());
		assertTrue(waitForPage(2).getTextualRepresentation().toString().contains("Branch: 02"));
		click(goTo().getGoToBottomImageButton());
		waitForPage(4);
		click(goTo().getPreviousPageImageButton());
		waitForPage(3);
		click(goTo().getGoToTopImageButton());
		waitForPage(1);
	}

	@Test
	public void goToPageTakesAPageOfTheDocumentAndRefusesOnePastTheEnd() throws Exception {
		openReport("4");
		waitForPage(1);
		OptionPane enter = ui().getEnterGoToPageDialog();
		click(goTo().getGoToImageButton());
		enter.setText("7");
		press(enter, "OK");
		Thread.sleep(500);
		assertEquals(1, shown().getPage());
		boolean refused = false;
		for (Frame frame : Frame.getFrames()) {
			refused |= frame instanceof OptionPane && frame != enter && frame.isShowing();
		}
		assertTrue("no refusal shown", refused);

		menu(817);
		enter.setText("3");
		press(enter, "OK");
		waitForPage(3);
	}

	@Test
	public void zoomInOutFitAndFixedLevelsResizeTheText() throws Exception {
		openReport("4");
		TextReportPage page = waitForPage(1);
		menu(403);
		assertEquals(6, page.getFont().getSize());
		menu(407);
		assertEquals(7, page.getFont().getSize());
		menu(408);
		menu(408);
		assertEquals(5, page.getFont().getSize());
		menu(410);
		assertTrue(page.getFont().getSize() > 5);
		menu(402);
		menu(409);
		assertTrue(page.getFont().getSize() > 3);
	}

	@Test
	public void reportColoursAndBarStyleReachTheReport() throws Exception {
		openReport("4");
		TextReportPage page = waitForPage(1);
		int key = applet.getAppletKey();
		CVEventDispatcher.getInstance().generateAction(key, new TextReportColorEvent(this, 701, Color.red));
		CVEventDispatcher.getInstance().generateAction(key, new TextReportColorEvent(this, 702, Color.cyan));
		menu(705);
		assertEquals(Color.red, page.textReportContent.getTextColor());
		assertEquals(Color.cyan, page.textReportContent.getBackgroundColor());
		assertTrue(page.textReportContent.isGreenBar());
		menu(706);
		assertTrue(page.textReportContent.isBlueBar());
		menu(707);
		assertTrue(page.textReportContent.isSolid());
	}

	@Test
	public void anErrorReplyOfTheServerIsShownToTheUser() throws Exception {
		// The report has four pages; asked for a fifth, the server answers with status 2.
		openReport("5");
		waitForPage(1);
		click(goTo().getGoToBottomImageButton());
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
		assertTrue(shows(shown, "Page 5 of report does not exist"));
		assertEquals(1, shown().getPage());
	}

	@Test
	public void aTextReportOpenedByUrlPagesFromTheDocumentReadOnce() throws Exception {
		open("URL", new File("docs/report.txt").toURI().toString(), "CONTENT_TYPE", "TEXT", "FILE_TYPE", "TXT",
				"START_PAGE", "1", "END_PAGE", "4", "INITIAL_PAGE", "1", "ANNOTATION_SUPPORT", "0");
		waitForPage(1);
		click(goTo().getNextPageImageButton());
		assertTrue(waitForPage(2).getTextualRepresentation().toString().contains("PAGE 2 OF 4"));
	}

	@Test
	public void anImageOpenedByContentUrlInUrlModeIsShown() throws Exception {
		File png = File.createTempFile("page", ".png");
		png.deleteOnExit();
		BufferedImage image = new BufferedImage(200, 100, BufferedImage.TYPE_INT_RGB);
		ImageIO.write(image, "png", png);
		open("FORMAT", "1", "CONTENT_URL", png.toURI().toString(), "ANNOTATION_SUPPORT", "0");
		assertTrue(waitFor(1) instanceof ImagePage);
	}
}
