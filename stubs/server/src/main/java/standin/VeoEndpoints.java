/*
 * Part of the stand-in server (see StandInServer): the endpoints of the viewer's document server (Veo servlet, mail and annotation servlets).
 */
package standin;

import java.io.File;

import com.sun.net.httpserver.HttpServer;

class VeoEndpoints {

	static void register(HttpServer server, File folder) {
	}
}
