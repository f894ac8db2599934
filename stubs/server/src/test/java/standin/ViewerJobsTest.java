package standin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Button;
import java.awt.Component;
import java.awt.Container;
import java.awt.Desktop;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Label;
import java.awt.TextField;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;

import javax.swing.AbstractButton;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.AfterClass;
import org.junit.Assume;
import org.junit.BeforeClass;
import org.junit.Test;

import de.galranex.vip.contentviewer.event.CVEvent;
import de.galranex.vip.contentviewer.event.CVEventDispatcher;
import de.galranex.vip.contentviewer.event.CVEventImpl;
import de.galranex.vip.contentviewer.event.CVEventListener;
import de.galranex.vip.contentviewer.event.IndexHitListEvent;
import de.galranex.vip.contentviewer.event.PageNumberEvent;
import de.galranex.vip.contentviewer.event.UserMessageEvent;
import de.galranex.vip.contentviewer.gui.ContentViewerApp;
import de.galranex.vip.contentviewer.gui.ContentViewerApplet;
import de.galranex.vip.contentviewer.gui.JMailerDialog;

/**
 * The viewer's jobs from its start against the stand-in server (report.txt of docs/, four pages), with the
 * stand-in printer of stubs/printer. Needs a display: runs under xvfb-run.
 */
public class ViewerJobsTest {

	private static File s_folder;
	private static String s_url;
	private static int s_key;
	private static final List<String> s_messages = new Vector<String>();
	private static final String[] PARAMS = { "VEO_URL", "URL/veo", "VEO_OBJECT_ID", "report", "CONTENT_TYPE", "TEXT",
			"FILE_TYPE", "TXT", "START_PAGE", "1", "END_PAGE", "4", "INITIAL_PAGE", "1", "MAIL_URL", "URL/mail", "MAIL_STATUS", "1",
			"HELP_URL", "URL/help.html" };

	@BeforeClass
	public static void startTheViewer() throws Exception {
		s_folder = Files.createTempDirectory("standin").toFile();
		Files.copy(new File("docs/report.txt").toPath(), new File(s_folder, "report.txt").toPath());
		Files.copy(new File("docs/scan.png").toPath(), new File(s_folder, "scan.png").toPath());
		s_url = "http://localhost:" + StandInServer.start(0, s_folder).getAddress().getPort();
		System.setProperty("standin.printer.folder", s_folder.getPath());
		// No covi.properties here: ContentViewerApp reads its parameters from the system properties.
		for (int i = 0; i < PARAMS.length; i += 2) {
			System.setProperty(PARAMS[i], PARAMS[i + 1].replace("URL/", s_url + "/"));
		}
		ContentViewerApp.main(new String[0]);
		for (Frame frame : Frame.getFrames()) {
			// the newest viewer has the highest applet key
			if (frame.isDisplayable() && frame.getComponentCount() > 0 && frame.getComponent(0) instanceof ContentViewerApplet) {
				s_key = Math.max(s_key, ((ContentViewerApplet) frame.getComponent(0)).getAppletKey());
			}
		}
		CVEventDispatcher.getInstance().addListener(s_key, 822, new CVEventListener() {
			public void processCVEvent(CVEvent event) { s_messages.add(((UserMessageEvent) event).getMessage()); }
			public void registerCVEvents() { }
			public void deregisterCVEvents() { }
		});
		waitFor("Page 1 shown");
	}

	@AfterClass
	public static void closeTheViewer() {
		for (int i = 0; i < PARAMS.length; i += 2) {
			System.clearProperty(PARAMS[i]);
		}
		for (Window window : Window.getWindows()) {
			window.dispose();
		}
	}

	@Test
	public void eachPageShownIsAuditedAtTheServer() throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		PrintStream stdout = System.out;
		System.setOut(new PrintStream(out, true)); // the stand-in prints each audit entry it records
		try {
			s_messages.clear();
			fire(new PageNumberEvent(this, 4));
			waitFor("Page 4 shown");
			for (int i = 0; i < 50 && !out.toString().contains("stand-in: audit 502 report page 4"); i++) {
				Thread.sleep(100);
			}
		} finally {
			System.setOut(stdout);
		}
		assertTrue(out.toString().contains("stand-in: audit 502 report page 4"));
	}

	@Test
	public void aServerErrorIsShownWithItsTrace() throws Exception {
		File report = new File(s_folder, "report.txt");
		File away = new File(s_folder, "moved.bak");
		report.renameTo(away);
		try {
			fire(new PageNumberEvent(this, 3));
			assertTrue(waitForWindowText("Document report not found in " + s_folder.getName()));
		} finally {
			away.renameTo(report);
		}
	}

	@Test
	public void helpGoesToTheAppletContextWhichReportsItWithoutABrowser() throws Exception {
		Assume.assumeFalse(Desktop.isDesktopSupported() && Desktop.getDesktop().isSupported(Desktop.Action.BROWSE));
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		PrintStream stdout = System.out;
		System.setOut(new PrintStream(out, true));
		try {
			fire(new CVEventImpl(this, 803));
			for (int i = 0; i < 50 && !out.toString().contains("AppletContextStub: no browser"); i++) {
				Thread.sleep(100);
			}
		} finally {
			System.setOut(stdout);
		}
		assertTrue(out.toString().contains("AppletContextStub: no browser on this desktop to show " + s_url + "/help.html"));
	}

	@Test
	public void aboutShowsTheProduct() throws Exception {
		fire(new CVEventImpl(this, 804));
		assertTrue(waitForWindowText("VIP Content Viewer"));
	}

	@Test
	public void printWritesEveryPageOfTheReport() throws Exception {
		fire(new CVEventImpl(this, 103));
		press("OK");    // the print options (fit to page)
		press("Print"); // the JDK's print dialog, on the stand-in printer
		assertEquals(4, pages(s_folder));
	}

	@Test
	public void aPrintJobTheSystemFailsLeavesPrintingFreeForTheNextJob() throws Exception {
		File folder = new File(s_folder, "again");
		System.setProperty("standin.printer.folder", folder.getPath()); // not there yet: the job fails
		s_messages.clear();
		fire(new CVEventImpl(this, 103));
		press("OK");
		press("Print");
		for (int i = 0; i < 100 && !s_messages.toString().contains(" shown"); i++) { // the page shown again
			Thread.sleep(200);
		}
		folder.mkdir();
		fire(new CVEventImpl(this, 103));
		press("OK");
		press("Print");
		assertEquals(4, pages(folder));
		System.setProperty("standin.printer.folder", s_folder.getPath());
	}

	/** The pages of the PostScript file the stand-in printer writes into the folder, once it is complete. */
	private static int pages(File folder) throws Exception {
		String ps = "";
		for (int i = 0; i < 100 && !ps.contains("%%EOF"); i++) {
			Thread.sleep(200);
			for (File f : folder.listFiles()) {
				ps = f.getName().endsWith(".ps") ? new String(Files.readAllBytes(f.toPath()), StandardCharsets.ISO_8859_1) : ps;
			}
		}
		return ps.split("%%Page: ").length - 1;
	}

	@Test
	public void saveAsTextWritesThePageTextAndSaveAsImageATiff() throws Exception {
		File text = new File(s_folder, "saved.txt");
		File image = new File(s_folder, "saved.tif");
		s_messages.clear();
		fire(new CVEventImpl(this, 104));
		fillInAndPressOk(text.getPath());
		while (!s_messages.toString().contains(" shown")) {
			Thread.sleep(200);
		}
		assertTrue(Files.readString(text.toPath()).contains("MONTHLY ACCOUNT REPORT"));
		fire(new CVEventImpl(this, 105)); // the format offered first: TIFF LZW
		fillInAndPressOk(image.getPath());
		for (int i = 0; i < 100 && image.length() == 0; i++) {
			Thread.sleep(200);
		}
		assertEquals("II*", new String(Files.readAllBytes(image.toPath()), 0, 3, StandardCharsets.US_ASCII));
	}

	@Test
	public void multiDocumentPrintPrintsTheRangeOfEachDocument() throws Exception {
		File folder = new File(s_folder, "multi");
		folder.mkdir();
		System.setProperty("standin.printer.folder", folder.getPath());
		System.setProperty("SUB_VEO_OBJECT_ID", "multiprint:report.txt,TEXT,TXT,2,3;scan.png,IMAGE,PNG,1,1");
		ContentViewerApp.main(new String[0]); // prints by itself once the first page shows
		System.clearProperty("SUB_VEO_OBJECT_ID");
		press("OK");
		press("Print");
		assertEquals(3, pages(folder));
		System.setProperty("standin.printer.folder", s_folder.getPath());
	}

	@Test
	public void searchStepsThroughTheHitsAndTellsWhenThereAreNone() throws Exception {
		s_messages.clear();
		fire(new IndexHitListEvent(this, "Text", "toner"));
		waitFor("Page 1 shown");
		fire(new CVEventImpl(this, 922));
		waitFor("Page 2 shown");
		fire(new CVEventImpl(this, 922)); // past the first buffer of hits: the next one comes from the server
		waitFor("Page 3 shown");
		fire(new CVEventImpl(this, 923));
		waitFor("Page 2 shown");
		fire(new IndexHitListEvent(this, "Branch", "99"));
		waitFor("No hits found.");
	}

	@Test
	public void mailIsReceivedWithItsFilesOrRefused() throws Exception {
		File attachment = new File(s_folder, "page.tif");
		Files.write(attachment.toPath(), "page bytes".getBytes(StandardCharsets.US_ASCII));
		send(attachment, "clerk@example.org");
		assertTrue(waitForWindowText("The message sent successfully"));
		File[] mails = new File(s_folder, "mail").listFiles();
		assertEquals("page bytes", new String(Files.readAllBytes(new File(mails[0], "page.tif").toPath()), StandardCharsets.US_ASCII));
		assertTrue(Files.readString(new File(mails[0], "message.properties").toPath()).contains("to=auditor@example.org"));
		assertTrue(!attachment.exists());

		Files.write(attachment.toPath(), "page bytes".getBytes(StandardCharsets.US_ASCII));
		send(attachment, "clerk");
		assertTrue(waitForWindowText("Cannot get address FROM attribute"));
		assertEquals(1, new File(s_folder, "mail").listFiles().length);
	}

	private static void send(File attachment, final String from) throws Exception {
		final JMailerDialog dialog = new JMailerDialog("report", s_url + "/mail", "Pages", "",
				new Vector<String>(Arrays.asList(attachment.getPath())));
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				List<Component> fields = components(dialog, JTextField.class);
				((JTextField) fields.get(0)).setText(from);
				((JTextField) fields.get(1)).setText("auditor@example.org");
				for (Component button : components(dialog, AbstractButton.class)) {
					if ("Submit".equals(((AbstractButton) button).getText())) {
						((AbstractButton) button).doClick();
					}
				}
			}
		});
	}

	/** As a menu item does, but on a thread of its own: the dispatcher runs the job on the caller's thread. */
	private static void fire(final CVEvent event) {
		new Thread() {
			public void run() { CVEventDispatcher.getInstance().generateAction(s_key, event); }
		}.start();
	}

	private static void waitFor(String message) throws InterruptedException {
		for (int i = 0; i < 150 && !s_messages.contains(message); i++) {
			Thread.sleep(200);
		}
		assertTrue(message + " in " + s_messages, s_messages.remove(message));
		s_messages.clear();
	}

	/** Presses the button of that label in the modal dialog showing. */
	private static void press(String label) throws Exception {
		for (int i = 0; i < 150; i++) {
			for (Window window : Window.getWindows()) {
				boolean modal = window.isShowing() && window instanceof Dialog && ((Dialog) window).isModal();
				for (Component c : modal ? components(window, AbstractButton.class) : new ArrayList<Component>()) {
					if (label.equals(((AbstractButton) c).getText())) {
						final AbstractButton button = (AbstractButton) c;
						SwingUtilities.invokeLater(new Runnable() { public void run() { button.doClick(); } });
						return;
					}
				}
			}
			Thread.sleep(200);
		}
	}

	/** Types the file name into the showing save chooser and presses its OK button. */
	private static void fillInAndPressOk(String name) throws Exception {
		for (int i = 0; i < 150; i++) {
			for (Window window : Window.getWindows()) {
				List<Component> fields = window.isShowing() ? components(window, TextField.class) : new ArrayList<Component>();
				for (Component c : fields.size() == 1 ? components(window, Button.class) : new ArrayList<Component>()) {
					if ("OK".equals(((Button) c).getLabel())) {
						((TextField) fields.get(0)).setText(name);
						c.dispatchEvent(new ActionEvent(c, ActionEvent.ACTION_PERFORMED, "OK"));
						return;
					}
				}
			}
			Thread.sleep(200);
		}
	}

	private static boolean waitForWindowText(String text) throws InterruptedException {
		for (int i = 0; i < 150; i++) {
			for (Window window : Window.getWindows()) {
				for (Component c : window.isShowing() ? components(window, Label.class) : new ArrayList<Component>()) {
					if (text.equals(((Label) c).getText())) {
						window.dispose();
						return true;
					}
				}
			}
			Thread.sleep(200);
		}
		return false;
	}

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
