/*
 * Runs the check-out/check-in DownloadApplet against a StandInServer whose folder holds c.txt with
 * "version 1". run passes key/value parameters through a JnlpAppletStub, calls start() and returns
 * what the applet printed. The tests cover check-out into a new folder or to an absolute name,
 * check-in with deletion only after the server accepts, undo of a check-out, and the edit command
 * on both Unix and Windows. setOsName forces the Windows branch, and stopServer restores the real
 * os name afterwards.
 */
package de.galranex.vip.htmlclient;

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

/** The check-out/check-in applet's jobs against the stand-in server, started as its main does. */
public class DownloadAppletTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private HttpServer server;
	private File srv;
	private File local;
	private String document;

	@Before
	public void startServer() throws Exception {
		srv = tmp.newFolder("srv");
		local = tmp.newFolder("local");
		// Every test starts with the server copy at "version 1".
		write(srv, "c.txt", "version 1");
		server = StandInServer.start(0, srv);
		document = "http://localhost:" + server.getAddress().getPort() + "/document";
	}

	@After
	public void stopServer() throws Exception {
		server.stop(0);
		setOsName(System.getProperty("os.name"));
	}

	@Test
	public void checkOutSavesTheDocumentInANewFolder() throws Exception {
		File dir = new File(local, "new/dir");
		// The Oid query names the server file; mkdir true creates "new/dir" first.
		run("action", "checkOut", "remoteUrl", document + "?Oid=c.txt", "path", dir.getPath(), "filename", "c.txt", "mkdir", "true");
		assertEquals("version 1", read(new File(dir, "c.txt")));
	}

	@Test
	public void checkOutSavesToAnAbsoluteFileName() throws Exception {
		File file = new File(local, "abs.txt");
		// An absolute filename takes precedence over path: path points at the server folder, yet
		// the file is written under local.
		run("action", "checkOut", "remoteUrl", document + "?Oid=c.txt", "path", srv.getPath(), "filename", file.getAbsolutePath());
		assertEquals("version 1", read(file));
	}

	@Test
	public void checkInUploadsAndDeletesTheFileOnlyAfterOK() throws Exception {
		File file = write(local, "c.txt", "version 2");
		run("action", "checkIn", "checkInUrl", document, "oid", "c.txt", "website", "http://localhost/site",
				"path", local.getPath(), "filename", "c.txt");
		assertEquals("version 2", read(new File(srv, "c.txt")));
		// The local copy is deleted once the server has accepted the upload.
		assertFalse(file.exists());

		File unknown = write(local, "u.txt", "not on the server");
		String out = run("action", "checkIn", "checkInUrl", document, "oid", "u.txt", "website", "http://localhost/site",
				"path", local.getPath(), "filename", "u.txt");
		// u.txt is unknown to the server, so check-in fails, the status is reported URL-encoded,
		// and the file is kept.
		assertTrue(out.contains("end status = Check+in+failed"));
		assertTrue(unknown.exists());
	}

	@Test
	public void undoCheckOutDeletesTheFile() throws Exception {
		File file = write(local, "c.txt", "x");
		run("action", "undoCheckOut", "oid", "c.txt", "path", local.getPath(), "filename", "c.txt");
		assertFalse(file.exists());
	}

	@Test
	public void editRunsTheCommandOnTheFile() throws Exception {
		File file = write(local, "e.txt", "x");
		run("action", "edit", "command", "rm", "path", local.getPath(), "filename", "e.txt");
		// edit starts the command asynchronously; the loop waits up to five seconds.
		for (int i = 0; i < 50 && file.exists(); i++) {
			Thread.sleep(100);
		}
		assertFalse(file.exists());

		write(local, "e.txt", "x");
		setOsName("Windows 10");
		String out = run("action", "edit", "command", "SYSTEM", "path", local.getPath(), "filename", "e.txt");
		// On Windows, SYSTEM runs the file through "cmd /c" with its quoted absolute path.
		assertTrue(out.contains("Executing: cmd /c \"" + file.getAbsolutePath() + "\""));
	}

	/**
	 * Same steps as in the capture applet test: start() runs with System.out captured, and the
	 * output is restored and echoed even on failure.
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
			System.setOut(out);
		}
		out.print(buf);
		return buf.toString();
	}

	/** The applet reads os.name once; this makes it take its Windows branches. */
	private static void setOsName(String name) throws Exception {
		Field f = DownloadApplet.class.getDeclaredField("osname");
		f.setAccessible(true);
		f.set(null, name);
	}

	private static File write(File dir, String name, String text) throws Exception {
		File file = new File(dir, name);
		// Unlike the capture test's helper, this one creates no parent folders, so dir must
		// already exist.
		Files.write(file.toPath(), text.getBytes("UTF-8"));
		return file;
	}

	private static String read(File file) throws Exception {
		return new String(Files.readAllBytes(file.toPath()), "UTF-8");
	}
}
