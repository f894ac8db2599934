/*
 * Each test serves a temporary "srv" folder holding doc.txt through StandInServer and points the
 * applet's servletUrl at its document address. It also sets DApplet's static osname to "Windows
 * 10", so the Windows branches run. run turns name/value pairs into applet parameters and starts
 * the applet with System.out captured. The tests then check the saved or deleted file and the
 * captured lines. The After method stops the server and restores the host's os.name, so the static
 * field does not leak into later tests.
 */
package de.galranex.vip.contentexplorer.applet;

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

/** DApplet's jobs against the stand-in server, as on Windows (their edit and print calls are Windows' own). */
public class DAppletTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private HttpServer server;
	private File local;
	private String document;

	@Before
	public void startServer() throws Exception {
		File srv = tmp.newFolder("srv");
		local = tmp.newFolder("local");
		Files.write(new File(srv, "doc.txt").toPath(), "from the server".getBytes("UTF-8"));
		server = StandInServer.start(0, srv);
		// The port is read back from the server, since port 0 was passed when starting it.
		document = "http://localhost:" + server.getAddress().getPort() + "/document?Oid=doc.txt";
		setOsName("Windows 10");
	}

	@After
	public void stopServer() throws Exception {
		server.stop(0);
		setOsName(System.getProperty("os.name"));
	}

	@Test
	public void receiveAndEditSavesTheFileAndOpensIt() throws Exception {
		String out = run("action", "receive_and_edit", "servletUrl", document, "path", local.getPath(), "filename", "doc.txt");
		File file = new File(local, "doc.txt");
		assertEquals("from the server", new String(Files.readAllBytes(file.toPath()), "UTF-8"));
		// The expected command wraps the absolute path in two pairs of quotes after cmd /c.
		assertTrue(out.contains("commandString cmd /c \"\"" + file.getAbsolutePath() + "\"\""));
		assertTrue(out.contains("page function closeCurrentParentWindow()"));
	}

	@Test
	public void printSavesTheFileAndCallsThePagesDoPrint() throws Exception {
		String out = run("action", "print", "servletUrl", document, "path", local.getPath(), "filename", "doc.txt");
		assertTrue(out.contains("page function DoPrint[" + new File(local, "doc.txt").getAbsolutePath() + "]"));
	}

	@Test
	public void aFileNameOutsideThePathIsRefused() throws Exception {
		// "../doc.txt" would land in local's parent, so the test checks both the message and that
		// nothing was written there.
		String out = run("action", "receive_and_edit", "servletUrl", document, "path", local.getPath(), "filename", "../doc.txt");
		assertTrue(out.contains("Invalid file name"));
		assertFalse(new File(local.getParentFile(), "doc.txt").exists());
	}

	@Test
	public void removeDeletesTheFile() throws Exception {
		File file = new File(local, "r.txt");
		Files.write(file.toPath(), "x".getBytes("UTF-8"));
		run("action", "remove", "path", local.getPath(), "filename", "r.txt");
		assertFalse(file.exists());
	}

	private String run(String... params) {
		Properties props = new Properties();
		// Parameters come as name, value pairs; an odd count ends in an
		// ArrayIndexOutOfBoundsException.
		for (int i = 0; i < params.length; i += 2) {
			props.setProperty(params[i], params[i + 1]);
		}
		DApplet applet = new DApplet();
		applet.setStub(new JnlpAppletStub(props, applet));
		PrintStream out = System.out;
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		System.setOut(new PrintStream(buf, true));
		try {
			applet.start();
		} finally {
			System.setOut(out);
		}
		// The captured text is echoed to the real stdout so it still shows in the test log.
		out.print(buf);
		return buf.toString();
	}

	/** The applet reads os.name once; this makes it take its Windows branches. */
	private static void setOsName(String name) throws Exception {
		// The field is static, so set takes null as its target; renaming it in DApplet makes this
		// throw NoSuchFieldException.
		Field f = DApplet.class.getDeclaredField("osname");
		f.setAccessible(true);
		f.set(null, name);
	}
}
