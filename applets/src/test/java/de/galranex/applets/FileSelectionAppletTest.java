package de.galranex.applets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import java.awt.FileDialog;
import java.awt.Frame;
import java.awt.Window;
import java.io.File;
import java.util.Properties;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** Runs with the browser's policy (stubs/browser.policy, set for this module's tests in its pom). */
public class FileSelectionAppletTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void thePageSetsAndReadsTheFileNameAndBrowseChoosesOne() throws Exception {
		final FileSelectionApplet applet = new FileSelectionApplet();
		applet.setStub(new JnlpAppletStub(new Properties(), applet));
		Frame frame = new Frame();
		frame.add(applet);
		applet.init();
		frame.pack();
		frame.setVisible(true);
		applet.start();
		File file = tmp.newFile("pick.txt");
		// The "/../" segment makes the name differ from its canonical path, so the final check
		// shows that the chosen file was canonicalised.
		String name = file.getParent() + "/../" + file.getParentFile().getName() + "/pick.txt";
		applet.setFileName(name);
		assertEquals(name, applet.getFileName());

		// Browsing runs on its own thread because show() blocks until the dialog closes. The null
		// event is fine, since actionPerformed never reads it.
		Thread browse = new Thread(() -> applet.actionPerformed(null));
		browse.start();
		FileDialog dialog = null;
		// Polls up to 100 times at 100 ms, about 10 seconds, for the dialog to appear.
		for (int i = 0; i < 100 && dialog == null; i++) {
			Thread.sleep(100);
			for (Window w : Window.getWindows()) {
				if (w instanceof FileDialog && w.isVisible()) {
					dialog = (FileDialog) w;
				}
			}
		}
		assertNotNull("no file dialog", dialog);
		// the user takes the file the dialog offers
		dialog.setVisible(false);
		// Waits at most 10 seconds for actionPerformed to finish after the dialog closes.
		browse.join(10000);
		// the field's text events run on the event thread; wait for them as a user's click would
		java.awt.EventQueue.invokeAndWait(() -> { });
		assertEquals(file.getCanonicalPath(), applet.getFileName());
		frame.dispose();
	}
}
