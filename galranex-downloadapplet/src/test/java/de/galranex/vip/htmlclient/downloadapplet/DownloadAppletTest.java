/*
 * Runs each action of the capture DownloadApplet against a StandInServer serving a temporary
 * folder. The run helper builds the applet parameters from key/value pairs, starts the applet
 * through a JnlpAppletStub, and returns everything the applet printed. The file assertions follow
 * right after start() returns, except for edit, which polls. setOsName switches the static os name
 * through reflection so the Windows branches run, and stopServer puts the real value back so later
 * tests are not affected.
 */
package de.galranex.vip.htmlclient.downloadapplet;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.Properties;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.sun.net.httpserver.HttpServer;

import de.galranex.applets.JnlpAppletStub;
import standin.StandInServer;

/** The capture applet's jobs against the stand-in server, started as its main does (JnlpAppletStub, start()). */
public class DownloadAppletTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private HttpServer server;
	/**
	 * srv is the folder the server reads and writes; local is the client side.
	 */
	private File srv;
	private File local;
	private String capture;

	@Before
	public void startServer() throws Exception {
		srv = tmp.newFolder("srv");
		local = tmp.newFolder("local");
		// Port 0 lets the system choose a free port, which is read back for the capture URL.
		server = StandInServer.start(0, srv);
		capture = "http://localhost:" + server.getAddress().getPort() + "/capture";
	}

	@After
	public void stopServer() throws Exception {
		server.stop(0);
		setOsName(System.getProperty("os.name"));
	}

	@Test
	public void sendStoresTheFilePlainAndABEncoded() throws Exception {
		write(local, "a.txt", "plain text");
		run("action", "send", "path", local.getPath(), "filename", "a.txt", "receiverUrl", capture + "?file=a-sent.txt");
		assertEquals("plain text", read(new File(srv, "a-sent.txt")));
		// Without deleteAtTheEnd, the sent file stays on disk.
		assertTrue(new File(local, "a.txt").exists());

		byte[] bytes = { 0, 1, (byte) 0xff, 'x' };
		Files.write(new File(local, "b.bin").toPath(), bytes);
		run("action", "send", "path", local.getPath(), "filename", "b.bin", "receiverUrl", capture + "?file=b-sent.bin",
				"abEncoded", "true", "deleteAtTheEnd", "true");
		// Bytes 0 and 0xff survive the encoded upload unchanged, and deleteAtTheEnd removes the
		// local copy.
		assertArrayEquals(bytes, Files.readAllBytes(new File(srv, "b-sent.bin").toPath()));
		assertFalse(new File(local, "b.bin").exists());
	}

	@Test
	public void receiveAndEditGetsTheFileThenRunsTheWindowsCommand() throws Exception {
		write(srv, "doc.txt", "from the server");
		// The target folder "new" does not exist yet, so receive has to create it; the jsobject
		// parameter names the page function the applet calls when it finishes.
		String out = run("action", "receive", "path", local.getPath() + "/new", "filename", "doc.txt", "remoteUrl", capture,
				"jsobject", "trace");
		assertEquals("from the server", read(new File(local, "new/doc.txt")));
		// The JSObject class on the class path prints each page-function call with its arguments,
		// here an empty string and "finished".
		assertTrue(out.contains("page function trace[, finished]"));

		setOsName("Windows 10");
		out = run("action", "receive_and_edit", "path", local.getPath(), "filename", "doc.txt", "remoteUrl", capture);
		assertEquals("from the server", read(new File(local, "doc.txt")));
		// On Windows, receive_and_edit opens the received file with rundll32's Open With dialog,
		// and the output records the command line.
		assertTrue(out.contains("Executing: rundll32.exe shell32.dll,OpenAs_RunDLL \"" + new File(local, "doc.txt") + "\""));
	}

	@Test
	public void editRunsTheCommandOnTheFile() throws Exception {
		File file = write(local, "e.txt", "x");
		run("action", "edit", "command", "rm", "path", local.getPath(), "filename", "e.txt");
		for (int i = 0; i < 50 && file.exists(); i++) {
			Thread.sleep(100);
		}
		assertFalse(file.exists());

		write(local, "e.txt", "x");
		setOsName("Windows 10");
		String out = run("action", "edit", "command", "SHELL", "path", local.getPath(), "filename", "e.txt");
		// On Windows, SHELL is run through cmd; where cmd is missing, the output carries the
		// launch error.
		assertTrue(out.contains("Cannot run program \"cmd\""));
	}

	@Test
	public void multiimportSendsThePageAndTheFilesItLinks() throws Exception {
		File site = new File(local, "site");
		// index.html links an image, a second page and a file that does not exist; page2.html
		// links style.css, so links are followed into linked pages too.
		write(site, "index.html", "<img src=\"img/a.png\"><a href='page2.html'>2</a><img src=missing.gif>");
		write(site, "page2.html", "<link href=\"style.css\">");
		write(site, "img/a.png", "PNG");
		write(site, "style.css", "body{}");
		String out = run("action", "multiimport", "actionId", "7", "path", site.getPath(), "filename", "index.html",
				"receiverUrl", capture, "jsobject", "trace");
		// Uploads land under a folder named after actionId 7.
		File basedir = new File(srv, "multiimport-7");
		for (String name : new String[] { "index.html", "page2.html", "img/a.png", "style.css" }) {
			assertEquals(read(new File(site, name)), read(new File(basedir, name)));
		}
		assertTrue(out.contains("page function trace[, finished]"));
	}

	@Test
	public void removeDeletesAndFindReportsTheFirstExistingFile() throws Exception {
		File file = write(local, "r.txt", "x");
		run("action", "remove", "path", local.getPath(), "filename", "r.txt");
		// Without deleteAtTheEnd, remove leaves the file in place.
		assertTrue(file.exists());
		run("action", "remove", "deleteAtTheEnd", "true", "path", local.getPath(), "filename", "r.txt");
		assertFalse(file.exists());

		File found = write(local, "f.txt", "x");
		String out = run("action", "find_existing_file", "file-0", file.getPath(), "file-1", found.getPath());
		// file-0 was removed above, so file-1 is reported, its path URL-encoded with "/" as %2F.
		assertTrue(out.contains("end status = path=" + found.getPath().replace("/", "%2F")));
	}

	@Test
	public void multiimportWithoutActionIdSendsNothing() throws Exception {
		write(local, "index.html", "<img src=a.png>");
		String out = run("action", "multiimport", "path", local.getPath(), "filename", "index.html", "receiverUrl", capture);
		// The output reports the missing actionId URL-encoded, and the server folder stays empty.
		assertTrue(out.contains("actionId+%3D%3D+null"));
		assertEquals(0, srv.list().length);
	}

	/**
	 * Parameters come in key/value pairs; start() runs the action on this thread while System.out
	 * is redirected into a buffer.
	 */
	private String run(String... params) {
		Properties props = new Properties();
		for (int i = 0; i < params.length; i += 2) {
			props.setProperty(params[i], params[i + 1]);
		}
		DownloadApplet applet = new DownloadApplet();
		applet.setStub(new JnlpAppletStub(props, applet));
		PrintStream out = System.out;
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		System.setOut(new PrintStream(buf, true));
		try {
			applet.start();
		} finally {
			// Standard output is restored even if start() throws, and the captured text is then
			// echoed to it.
			System.setOut(out);
		}
		out.print(buf);
		return buf.toString();
	}

	/** The applet reads os.name once; this makes it take its Windows branches. */
	private static void setOsName(String name) throws Exception {
		Field f = DownloadApplet.class.getDeclaredField("osname");
		f.setAccessible(true);
		// The field is static, so the value persists until it is reset.
		f.set(null, name);
	}

	private static File write(File dir, String name, String text) throws Exception {
		File file = new File(dir, name);
		// Creates parent folders so nested names such as "img/a.png" can be written.
		file.getParentFile().mkdirs();
		Files.write(file.toPath(), text.getBytes("UTF-8"));
		return file;
	}

	private static String read(File file) throws Exception {
		return new String(Files.readAllBytes(file.toPath()), "UTF-8");
	}
}
