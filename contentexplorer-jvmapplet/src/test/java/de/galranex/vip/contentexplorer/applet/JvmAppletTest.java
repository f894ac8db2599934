/*
 * Starts StandInServer over a temporary folder, gives JvmApplet its /jvm address as JvmServletUrl,
 * and runs init and start. After the server stops, the test reads jvm-reports.txt from the folder
 * and checks that it holds this runtime's java.version and os.name.
 */
package de.galranex.vip.contentexplorer.applet;

import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.Properties;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.sun.net.httpserver.HttpServer;

import de.galranex.applets.JnlpAppletStub;
import standin.StandInServer;

public class JvmAppletTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void startReportsTheJvmAndOsToTheServlet() throws Exception {
		File srv = tmp.newFolder("srv");
		HttpServer server = StandInServer.start(0, srv);
		try {
			Properties props = new Properties();
			props.setProperty("JvmServletUrl", "http://localhost:" + server.getAddress().getPort() + "/jvm");
			JvmApplet applet = new JvmApplet();
			applet.setStub(new JnlpAppletStub(props, applet));
			applet.init();
			applet.start();
		} finally {
			server.stop(0);
		}
		String report = new String(Files.readAllBytes(new File(srv, "jvm-reports.txt").toPath()), "UTF-8");
		// The surrounding ampersands make each value match as a whole query parameter between
		// others.
		assertTrue(report, report.contains("&jvmVersionShort=" + System.getProperty("java.version") + "&"));
		assertTrue(report, report.contains("&osName=" + System.getProperty("os.name") + "&"));
	}
}
