/*
 * Stand-in for the servers the viewer and the applets talk to (the document server "Veo" with its mail and
 * annotation servlets, and the transfer servlets of the applets), which cannot be had here. It serves the files
 * of one folder for real over HTTP on localhost. Start: java standin.StandInServer <port> <folder>
 */
package standin;

import java.io.File;
import java.net.InetSocketAddress;

import com.sun.net.httpserver.HttpServer;

public class StandInServer {

	public static HttpServer start(int port, File folder) throws Exception {
		HttpServer server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
		VeoEndpoints.register(server, folder);
		AppletEndpoints.register(server, folder);
		AfpResources.register(server, folder);
		MailEndpoint.register(server, folder);
		server.start();
		return server;
	}

	public static void main(String[] args) throws Exception {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8765;
		File folder = new File(args.length > 1 ? args[1] : ".");
		start(port, folder);
		System.out.println("Stand-in server on http://localhost:" + port + "/ serving " + folder.getAbsolutePath());
	}
}
