package de.galranex.vip.contentviewer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import de.galranex.vip.contentviewer.event.CVEventDispatcher;
import de.galranex.vip.contentviewer.event.IndexHitListEvent;
import de.galranex.vip.contentviewer.event.TextReportColorEvent;
import de.galranex.vip.contentviewer.gui.CVMenuBar;
import de.galranex.vip.contentviewer.gui.OptionPane;
import de.galranex.vip.contentviewer.gui.TextReportStreamWriter;
import de.galranex.vip.contentviewer.manager.wrapper.HitHighlightWrapper;

import java.awt.Color;
import java.awt.Frame;
import java.awt.MenuItem;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.Field;
import java.util.Hashtable;
import java.util.Vector;

import javax.imageio.ImageIO;

import org.junit.Test;

/**
 * The viewer's jobs on the four-page text report of stubs/server/docs, from ContentViewerApp's start against
 * the stand-in server. Needs a display: runs under xvfb-run.
 */
public class TextReportJobsTest extends ViewerTestBase {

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

		// Report > Search hit colour... opens its chooser; the colour chosen there marks the hits
		Field items = CVMenuBar.class.getDeclaredField("items");
		items.setAccessible(true);
		MenuItem hitColour = (MenuItem) ((Hashtable) items.get(ui().getNorthernPanel().getMenuBar())).get(835);
		assertTrue(hitColour.isEnabled());
		hitColour.dispatchEvent(new ActionEvent(hitColour, ActionEvent.ACTION_PERFORMED, hitColour.getActionCommand()));
		assertTrue(ui().getIndexHighlightColorChooser().isShowing());
		CVEventDispatcher.getInstance().generateAction(key, new TextReportColorEvent(this, 703, Color.green));
		assertEquals(Color.green, page.textReportContent.getHitHighlightColor());
		// the search's hit, "Toner" at the start of the seventh line, comes back marked with the page
		new Thread(() -> CVEventDispatcher.getInstance().generateAction(key, new IndexHitListEvent(this, "Text", "toner"))).start();
		Field list = TextReportPage.class.getDeclaredField("hitHighlightList");
		list.setAccessible(true);
		Vector hits = null;
		for (int i = 0; i < 100 && (hits == null || hits.isEmpty()); i++) {
			Thread.sleep(100);
			hits = shown() == null ? null : (Vector) list.get(shown());
		}
		HitHighlightWrapper hit = (HitHighlightWrapper) hits.elementAt(0);
		assertEquals(1, hits.size());
		assertEquals(6, hit.getLineNumber());
		assertEquals(0, hit.getStartColumn());
		assertEquals(4, hit.getEndColumn());
	}

	@Test
	public void printingWithTheHostPrinterParametersKeepsTheDefaultLinesPerInchWhenTheReportNamesNone() throws Exception {
		openReport("4");
		TextReportPage page = waitForPage(1);
		page.createFontFromHostPrinterParameters(new BufferedImage(10, 10, BufferedImage.TYPE_INT_RGB).createGraphics());
		assertEquals(10, page.getCorrectedLPI());
	}

	@Test
	public void anOverprintLineShorterThanTheFirstIsDrawnUpToItsEnd() {
		// "Total" underlined in part: the second line of the group is the shorter one
		BufferedImage image = new BufferedImage(200, 30, BufferedImage.TYPE_INT_RGB);
		Vector group = new Vector();
		group.addElement("Total 100");
		group.addElement("_____");
		TextReportStreamWriter.printComplexLine(image.createGraphics(), new Point(0, 20), group);
		assertTrue(image.getRGB(2, 22) != image.getRGB(2, 2));
	}

	@Test
	public void anErrorReplyOfTheServerIsShownToTheUser() throws Exception {
		// The report has four pages; asked for a fifth, the server answers with status 2.
		openReport("5");
		waitForPage(1);
		click(goTo().getGoToBottomImageButton());
		assertTrue(shows(errorShown(), "Page 5 of report does not exist"));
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
