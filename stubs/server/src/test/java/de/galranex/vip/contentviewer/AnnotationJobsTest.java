package de.galranex.vip.contentviewer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import de.galranex.vip.contentviewer.annotation.AnnotationManager;
import de.galranex.vip.contentviewer.annotation.FileAttachment;
import de.galranex.vip.contentviewer.annotation.Highlight;
import de.galranex.vip.contentviewer.annotation.Note;
import de.galranex.vip.contentviewer.annotation.PageNote;
import de.galranex.vip.contentviewer.annotation.RubberStamp;
import de.galranex.vip.contentviewer.gui.CVFileDialog;
import de.galranex.vip.contentviewer.gui.CVMenuBar;
import de.galranex.vip.contentviewer.gui.ChoiceItem;
import de.galranex.vip.contentviewer.gui.ContentViewerApplet;
import de.galranex.vip.contentviewer.gui.HighlightNoteDialog;
import de.galranex.vip.contentviewer.gui.JournalNoteFrame;
import de.galranex.vip.contentviewer.gui.StickyNoteDialog;
import de.galranex.vip.contentviewer.gui.toolbar.BookmarksToolbar;

import java.awt.Checkbox;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.MenuItem;
import java.awt.TextArea;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Comparator;
import java.util.Hashtable;
import java.util.Vector;

import javax.imageio.ImageIO;

import org.junit.Before;
import org.junit.Test;

import standin.StandInServer;

/**
 * Annotations, bookmarks and check-out/check-in from the viewer's start against the stand-in server, which
 * keeps what is saved. Needs a display: runs under xvfb-run.
 */
public class AnnotationJobsTest extends ViewerTestBase {

	/** Each test starts with a server that holds no annotations. */
	@Before
	public void freshServer() throws Exception {
		server.stop(0);
		server = StandInServer.start(0, new File("docs"));
		base = "http://localhost:" + server.getAddress().getPort();
	}

	private static void mouse(Component page, int id, int x, int y) {
		int modifiers = id == MouseEvent.MOUSE_PRESSED || id == MouseEvent.MOUSE_DRAGGED ? InputEvent.BUTTON1_DOWN_MASK : 0;
		page.dispatchEvent(new MouseEvent(page, id, System.currentTimeMillis(), modifiers, x, y, 1, false, MouseEvent.BUTTON1));
	}

	/** Draws the annotation the menu entry (304 blackout, 305 highlight) starts over the given page area. */
	private void draw(int eventId, int x1, int y1, int x2, int y2) {
		menu(eventId);
		drag(x1, y1, x2, y2);
	}

	private void drag(int x1, int y1, int x2, int y2) {
		Component page = shown();
		// the pointer over the page takes the shape of the tool before the press places the annotation
		mouse(page, MouseEvent.MOUSE_MOVED, x1, y1);
		mouse(page, MouseEvent.MOUSE_PRESSED, x1, y1);
		mouse(page, MouseEvent.MOUSE_DRAGGED, (x1 + x2) / 2, (y1 + y2) / 2);
		mouse(page, MouseEvent.MOUSE_DRAGGED, x2, y2);
		mouse(page, MouseEvent.MOUSE_RELEASED, x2, y2);
	}

	private void select(int x, int y) {
		mouse(shown(), MouseEvent.MOUSE_MOVED, x, y);
		mouse(shown(), MouseEvent.MOUSE_PRESSED, x, y);
		mouse(shown(), MouseEvent.MOUSE_RELEASED, x, y);
	}

	/** Presses the button of that label in whichever of the viewer's windows shows it. */
	private static void answer(String label) throws InterruptedException {
		for (int i = 0; i < 50; i++) {
			for (Window window : Window.getWindows()) {
				if (window.isShowing() && window instanceof java.awt.Frame && has(window, label)) {
					press(window, label);
					return;
				}
			}
			Thread.sleep(100);
		}
		throw new AssertionError("no window with " + label);
	}

	private static boolean has(java.awt.Container container, String label) {
		for (Component c : container.getComponents()) {
			if ((c instanceof java.awt.Button && ((java.awt.Button) c).getLabel().equals(label))
					|| (c instanceof java.awt.Container && has((java.awt.Container) c, label))) {
				return true;
			}
		}
		return false;
	}

	/** The annotations of the shown page once the server's answer has been read (the page is rebuilt after a save). */
	private AnnotationManager annotationsOf(int page, int count) throws InterruptedException {
		for (int i = 0; i < 100 && (shown() == null || shown().getAnnotationManager().getAnnotationCount() != count); i++) {
			Thread.sleep(100);
		}
		waitFor(page);
		assertEquals(count, shown().getAnnotationManager().getAnnotationCount());
		return shown().getAnnotationManager();
	}

	/** Saves the page's annotations and waits for the page the server sends back after the save. */
	private void save() throws InterruptedException {
		menu(303);
		for (int i = 0; i < 100 && (shown() == null || shown().getAnnotationManager().getDirty()); i++) {
			Thread.sleep(100);
		}
		assertFalse(shown().getAnnotationManager().getDirty());
	}

	private void reopen(String endPage) throws Exception {
		closeViewer();
		openReport(endPage);
	}

	@Test
	public void showAnnotationsHidesAndShowsTheAnnotationsOfThePage() throws Exception {
		openReport("4");
		waitForPage(1);
		draw(304, 100, 100, 200, 150);
		assertTrue(shown().getAnnotationVisibility());
		menu(302);
		assertFalse(shown().getAnnotationVisibility());
		menu(302);
		assertTrue(shown().getAnnotationVisibility());
	}

	@Test
	public void blackoutAndHighlightAreSavedAndShownAgainWhenTheDocumentIsReopened() throws Exception {
		openReport("4");
		waitForPage(1);
		draw(304, 100, 100, 200, 150);
		draw(305, 100, 200, 300, 240);
		assertEquals(2, shown().getAnnotationManager().getAnnotationCount());
		save();

		reopen("4");
		annotationsOf(1, 2);
		waitForPage(1);
	}

	@Test
	public void aHighlightWithTextSavedAfterABlackoutComesBackWithItsOwnTextImage() throws Exception {
		openReport("4");
		waitForPage(1);
		draw(304, 100, 100, 200, 150);
		draw(305, 100, 200, 300, 240);
		select(200, 220);
		shown().dispatchEvent(new MouseEvent(shown(), MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(), 0, 200, 220, 2, false, MouseEvent.BUTTON1));
		HighlightNoteDialog dialog = (HighlightNoteDialog) find(HighlightNoteDialog.class);
		dialog.setText("checked");
		Field showText = HighlightNoteDialog.class.getDeclaredField("display_text");
		showText.setAccessible(true);
		((Checkbox) showText.get(dialog)).setState(true);
		press(dialog, "OK");
		save();

		// the blackout carries no data: the text image sent for the highlight must stay the highlight's
		reopen("4");
		annotationsOf(1, 2);
		Highlight highlight = (Highlight) annotations().elementAt(annotations().elementAt(0) instanceof Highlight ? 0 : 1);
		assertEquals("checked", highlight.getText());
		assertNotNull(highlight.imageData);
	}

	@Test
	public void aDeletedAnnotationIsGoneOnReopenAndASecondDeleteIsRefusedByTheServer() throws Exception {
		openReport("4");
		waitForPage(1);
		draw(304, 100, 100, 200, 150);
		save();
		reopen("4");
		annotationsOf(1, 1);
		ContentViewerApplet first = applet;

		// a second viewer on the same document, then the first one deletes the blackout
		openReport("4");
		annotationsOf(1, 1);
		ContentViewerApplet second = applet;
		applet = first;
		select(150, 125);
		menu(312);
		answer("Yes");
		annotationsOf(1, 0);

		// the second viewer still shows it; its delete names an annotation the server no longer has
		applet = second;
		select(150, 125);
		menu(312);
		answer("Yes");
		assertTrue(shows(errorShown(), "is not stored"));
	}

	private static Component find(Class type) throws InterruptedException {
		for (int i = 0; i < 50; i++) {
			for (Window window : Window.getWindows()) {
				Component found = window.isShowing() ? find(window, type) : null;
				if (found != null) {
					return found;
				}
			}
			Thread.sleep(100);
		}
		throw new AssertionError("no " + type.getName() + " shown");
	}

	private static Component find(Component c, Class type) {
		if (type.isInstance(c)) {
			return c;
		}
		for (int i = 0; c instanceof java.awt.Container && i < ((java.awt.Container) c).getComponentCount(); i++) {
			Component found = find(((java.awt.Container) c).getComponent(i), type);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	@Test
	public void aBookmarkedNoteIsListedLeadsToItsPageAndGoesWithTheNote() throws Exception {
		openReport("4");
		waitForPage(1);
		click(goTo().getNextPageImageButton());
		waitForPage(2);
		menu(306);
		select(150, 150);
		StickyNoteDialog dialog = (StickyNoteDialog) find(StickyNoteDialog.class);
		((Checkbox) find(dialog, Checkbox.class)).setState(true);
		dialog.setText("call back");
		press(dialog, "OK");
		save();

		click(goTo().getGoToTopImageButton());
		waitForPage(1);
		BookmarksToolbar bookmarks = (BookmarksToolbar) ui().getNorthernPanel().getButtonsPanel().getMainToolbar().getComponent(3);
		click(bookmarks.getBookmarkImageButton());
		ChoiceItem item = (ChoiceItem) find(ChoiceItem.class);
		Field label = ChoiceItem.class.getDeclaredField("label");
		label.setAccessible(true);
		assertEquals("call back", label.get(item));
		item.dispatchEvent(new MouseEvent(item, MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(), 0, 5, 5, 1, false));
		assertEquals(1, waitFor(2).getAnnotationManager().getAnnotationCount());

		reopen("4");
		waitForPage(1);
		click(goTo().getNextPageImageButton());
		assertEquals(1, annotationsOf(2, 1).getAnnotationCount());
		assertEquals(1, shown().getBookmarkManager().getBookmarkCount());
		select(160, 160);
		menu(312);
		answer("Yes");
		annotationsOf(2, 0);
		click(goTo().getPreviousPageImageButton());
		waitForPage(1);
		click(goTo().getNextPageImageButton());
		waitForPage(2);
		assertEquals(0, shown().getBookmarkManager().getBookmarkCount());
	}

	@Test
	public void aBookmarkedNoteStaysBookmarkedWhenItsDialogIsConfirmedAgain() throws Exception {
		openReport("4");
		waitForPage(1);
		menu(306);
		select(150, 150);
		StickyNoteDialog dialog = (StickyNoteDialog) find(StickyNoteDialog.class);
		((Checkbox) find(dialog, Checkbox.class)).setState(true);
		dialog.setText("call back");
		press(dialog, "OK");
		Note note = (Note) annotations().elementAt(0);
		assertTrue(note.isBookmark());

		// a double click on the body of the note opens its dialog again
		select(200, 200);
		shown().dispatchEvent(new MouseEvent(shown(), MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(), 0, 200, 200, 2, false, MouseEvent.BUTTON1));
		press((StickyNoteDialog) find(StickyNoteDialog.class), "OK");
		assertTrue(note.isBookmark());
	}

	@Test
	public void thePointerMovesOverANewBlackoutWithoutError() throws Exception {
		openReport("4");
		waitForPage(1);
		draw(304, 100, 100, 200, 150);
		select(50, 300);
		mouse(shown(), MouseEvent.MOUSE_MOVED, 150, 125);
	}

	/** The annotations the shown page holds (the viewer gives them out only as wrappers for the server). */
	private Vector annotations() throws Exception {
		Field list = AnnotationManager.class.getDeclaredField("annotationList");
		list.setAccessible(true);
		return (Vector) list.get(shown().getAnnotationManager());
	}

	@Test
	public void aRubberStampIsSavedAndShownAgainInItsOwnColoursWhenTheDocumentIsReopened() throws Exception {
		// the viewer reads its templates from c:/otviewer/ under its working folder (and leaves a copy of what it loads in c:/)
		File templates = new File("c:/otviewer");
		templates.mkdirs();
		for (File template : new File("../../contentviewer/c:/otviewer").listFiles()) {
			Files.copy(template.toPath(), new File(templates, template.getName()).toPath(), StandardCopyOption.REPLACE_EXISTING);
		}
		try {
			openReport("4");
			waitForPage(1);
			menu(314);
			answer("OK");
			// the template is read after the choice; the pointer turns into a crosshair once the stamp can be placed
			for (int i = 0; i < 50 && shown().getCursor().getType() != Cursor.CROSSHAIR_CURSOR; i++) {
				Thread.sleep(100);
			}
			drag(100, 300, 300, 360);
			save();

			reopen("4");
			annotationsOf(1, 1);
		} finally {
			Files.walk(templates.getParentFile().toPath()).sorted(Comparator.reverseOrder()).forEach(path -> path.toFile().delete());
		}
		BufferedImage text = ImageIO.read(new ByteArrayInputStream(((RubberStamp) annotations().elementAt(0)).textDIBData));
		boolean red = false;
		for (int x = 0; x < text.getWidth(); x++) {
			for (int y = 0; y < text.getHeight(); y++) {
				Color c = new Color(text.getRGB(x, y));
				red |= c.getRed() > 150 && c.getGreen() < 60 && c.getBlue() < 60;
				assertFalse("blue at " + x + "," + y, c.getBlue() > 150 && c.getRed() < 60 && c.getGreen() < 60);
			}
		}
		assertTrue(red);
	}

	@Test
	public void aRubberStampTemplateWithoutImagePropertiesCanBePlaced() throws Exception {
		File templates = new File("c:/otviewer");
		templates.mkdirs();
		for (File template : new File("../../contentviewer/c:/otviewer").listFiles()) {
			if (!template.getName().endsWith("_image.dat")) {
				Files.copy(template.toPath(), new File(templates, template.getName()).toPath(), StandardCopyOption.REPLACE_EXISTING);
			}
		}
		try {
			openReport("4");
			waitForPage(1);
			menu(314);
			answer("OK");
			for (int i = 0; i < 50 && shown().getCursor().getType() != Cursor.CROSSHAIR_CURSOR; i++) {
				Thread.sleep(100);
			}
			assertEquals(Cursor.CROSSHAIR_CURSOR, shown().getCursor().getType());
		} finally {
			Files.walk(templates.getParentFile().toPath()).sorted(Comparator.reverseOrder()).forEach(path -> path.toFile().delete());
		}
	}

	@Test
	public void theFirstPageNoteOfAPageIsAddedFromTheMenuSavedAndDeleted() throws Exception {
		openReport("4");
		waitForPage(1);
		Field items = CVMenuBar.class.getDeclaredField("items");
		items.setAccessible(true);
		MenuItem pageNotes = (MenuItem) ((Hashtable) items.get(ui().getNorthernPanel().getMenuBar())).get(Integer.valueOf(300));
		for (int i = 0; i < 50 && !pageNotes.isEnabled(); i++) {
			Thread.sleep(100);
		}
		assertTrue(pageNotes.isEnabled());

		menu(300);
		JournalNoteFrame notes = (JournalNoteFrame) find(JournalNoteFrame.class);
		area(notes, null).setText("checked by hand");
		press(notes, "Add");
		press(notes, "OK");
		reopenUntilPageNotes(1);
		assertEquals(1, shown().getAnnotationManager().getJournalNotes().size());
		assertTrue(((PageNote) shown().getAnnotationManager().getJournalNotes().elementAt(0)).getText().contains("checked by hand"));

		// the note clicked in the window is marked, then deleted on the server; the window lists the
		// notes the page had when it was shown, which may be before its notes were read: then reopen
		TextArea note = null;
		for (int i = 0; i < 5 && note == null; i++) {
			if (i > 0) {
				reopenUntilPageNotes(1);
			}
			menu(300);
			notes = (JournalNoteFrame) find(JournalNoteFrame.class);
			for (int j = 0; j < 30 && (note = area(notes, "checked by hand")) == null; j++) {
				Thread.sleep(100);
			}
		}
		assertNotNull("the page note is not listed", note);
		note.dispatchEvent(new MouseEvent(note, MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(), 0, 5, 5, 1, false));
		press(notes, "Delete");
		press(notes, "OK");
		reopenUntilPageNotes(0);
		assertEquals(0, shown().getAnnotationManager().getJournalNotes().size());
	}

	/** Reopens the document until page 1 comes with that many page notes: the viewer sends them in the background. */
	private void reopenUntilPageNotes(int count) throws Exception {
		for (int i = 0; i < 10; i++) {
			reopen("4");
			waitForPage(1);
			for (int j = 0; j < 20 && shown().getAnnotationManager().getJournalNotes().size() != count; j++) {
				Thread.sleep(100);
			}
			if (shown().getAnnotationManager().getJournalNotes().size() == count) {
				return;
			}
		}
	}

	/** The text area of the window that shows that text, or (text null) the one that takes input. */
	private static TextArea area(java.awt.Container container, String text) {
		for (Component c : container.getComponents()) {
			TextArea found = c instanceof TextArea && (text == null ? ((TextArea) c).isEditable() : ((TextArea) c).getText().contains(text))
					? (TextArea) c : c instanceof java.awt.Container ? area((java.awt.Container) c, text) : null;
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	@Test
	public void anAttachedFileIsSavedAndFetchedBackThroughMimeUrlAndANameWithoutTypeIsRefused() throws Exception {
		File file = File.createTempFile("attached", ".txt");
		file.deleteOnExit();
		Files.write(file.toPath(), "attached by the test".getBytes());
		openReport("4");
		waitForPage(1);

		menu(812);
		CVFileDialog dialog = (CVFileDialog) find(CVFileDialog.class);
		dialog.setText(file.getParent() + File.separator + "readme");
		dialog.setFile("readme");
		press(dialog, "OK");
		assertTrue(dialog.isShowing());

		dialog.setText(file.getPath());
		dialog.setFile(file.getName());
		press(dialog, "OK");
		assertFalse(dialog.isShowing());
		select(200, 300);
		annotationsOf(1, 1);
		save();

		reopen("4");
		annotationsOf(1, 1);
		URL url = ((FileAttachment) annotations().elementAt(0)).getParameterizedMimeUrl();
		try (InputStream in = url.openStream()) {
			assertEquals("attached by the test", new String(in.readAllBytes()));
		}
	}

	@Test
	public void checkOutThenCheckInOfAnImageDocumentMakesANewRevision() throws Exception {
		open("VEO_URL", base + "/veo", "VEO_OBJECT_ID", "scan", "CONTENT_TYPE", "IMAGE", "FILE_TYPE", "PNG",
				"START_PAGE", "1", "END_PAGE", "1", "INITIAL_PAGE", "1", "MIME_URL", base + "/mime");
		assertTrue(waitFor(1) instanceof ImagePage);
		assertFalse(shown().isCheckedOut());
		assertTrue(shown().isPageLockedForAnnotations());

		menu(317);
		// the page is built anew from the server's answer: there may be none shown for a moment
		for (int i = 0; i < 100 && (shown() == null || !shown().isCheckedOut()); i++) {
			Thread.sleep(100);
		}
		waitFor(1);
		assertFalse(shown().isPageLockedForAnnotations());
		String revision = shown().getRevisionID();

		menu(318);
		answer("OK");
		for (int i = 0; i < 100 && (shown() == null || shown().isCheckedOut()); i++) {
			Thread.sleep(100);
		}
		waitFor(1);
		assertFalse(shown().isCheckedOut());
		assertEquals(Integer.parseInt(revision) + 1, Integer.parseInt(shown().getRevisionID()));
	}

	@Test
	public void inUrlModeAHighlightGoesToTheAnnotationServletAndComesBackOnReopen() throws Exception {
		String[] settings = { "FORMAT", "1", "CONTENT_URL", base + "/covi/content?DocID=scan.png", "DOCID", "box7",
				"USER_NAME", "tester", "MIME_URL", base + "/mime" };
		open(settings);
		annotationsOf(1, 0);
		draw(305, 100, 100, 300, 140);
		applet.saveAnnotations();
		for (int i = 0; i < 100 && applet.getSaveAnnotationsStatus() != 0; i++) {
			Thread.sleep(100);
		}
		assertEquals(0, applet.getSaveAnnotationsStatus());

		closeViewer();
		open(settings);
		annotationsOf(1, 1);
	}
}
