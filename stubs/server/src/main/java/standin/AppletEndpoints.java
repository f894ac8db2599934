/*
 * Part of the stand-in server (see StandInServer): the endpoints of the applets' transfer servlets.
 */
package standin;

import java.io.File;

import com.sun.net.httpserver.HttpServer;

class AppletEndpoints {

	static void register(HttpServer server, File folder) {
	}
}
