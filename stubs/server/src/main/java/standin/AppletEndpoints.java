/*
 * Part of the stand-in server (see StandInServer): the endpoints of the applets' transfer servlets. They work on the
 * files of the server's folder and print each file they serve or store.
 *   /capture   galranex-downloadapplet's DownloadApplet: GET ?mode=0&file=N serves N (receive); POST ?file=N stores the body as N (send; a
 *              form with data=<AB encoding> is decoded) and answers OK; mode=1, 2, 3 run the multiimport exchange:
 *              the uploaded HTML file and then each file it refers to are stored under multiimport-<actionId>/.
 *   /document  DApplet, htmlclient-downloadapplet's DownloadApplet: GET ?Oid=N serves N (checkOut, receive_and_edit, print);
 *              POST ?Oid=N stores the body as N (checkIn) and answers OK, if N is a document of the folder.
 *   /jvm       JvmApplet: appends the reported JVM and OS to jvm-reports.txt and answers OK.
 */
package standin;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.util.Hashtable;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

class AppletEndpoints {

	/** Relative links of an HTML file: the files a multiimport asks for. */
	private static final Pattern LINK = Pattern.compile("(?i)(?:src|href)\\s*=\\s*[\"']?([^\"'\\s>#?]+)");

	/** basedir of each multiimport -> the files its HTML files link to, and how many of them were asked for. */
	private static final Hashtable<String, Vector<String>> m_wanted = new Hashtable<String, Vector<String>>();
	private static final Hashtable<String, Integer> m_asked = new Hashtable<String, Integer>();

	static void register(HttpServer server, final File folder) {
		server.createContext("/capture", ex -> {
			try {
				capture(ex, folder);
			} catch (Exception e) {
				answer(ex, 500, "Error: " + e);
			}
		});
		server.createContext("/document", ex -> {
			Hashtable<String, String> p = params(ex.getRequestURI().getRawQuery(), null);
			File file = file(folder, p.get("Oid"));
			if (file == null || !file.isFile()) {
				answer(ex, "GET".equals(ex.getRequestMethod()) ? 404 : 200, "Error: no document " + p.get("Oid"));
			} else if ("GET".equals(ex.getRequestMethod())) {
				serve(ex, file);
			} else {
				store(file, ex.getRequestBody().readAllBytes(), false);
				answer(ex, 200, "OK");
			}
		});
		server.createContext("/jvm", ex -> {
			String line = URLDecoder.decode(ex.getRequestURI().getRawQuery(), "UTF-8");
			try (OutputStream out = new FileOutputStream(new File(folder, "jvm-reports.txt"), true)) {
				out.write((line + "\n").getBytes("UTF-8"));
			}
			System.out.println("AppletEndpoints: JVM report " + line);
			answer(ex, 200, "OK");
		});
	}

	private static void capture(HttpExchange ex, File folder) throws IOException {
		byte[] body = ex.getRequestBody().readAllBytes();
		String type = ex.getRequestHeaders().getFirst("Content-Type");
		boolean form = type != null && type.startsWith("application/x-www-form-urlencoded");
		Hashtable<String, String> p = params(ex.getRequestURI().getRawQuery(), form ? new String(body, "ISO-8859-1") : null);
		if (form) {
			body = decodeAB(p.get("data"));
		}
		String mode = p.get("mode");
		String name = p.containsKey("file") ? p.get("file").replace('|', '/') : null;
		if ("0".equals(mode)) {
			File file = file(folder, name);
			if (file == null || !file.isFile()) {
				answer(ex, 404, "Error: no file " + name);
			} else {
				serve(ex, file);
			}
		} else if (mode == null) {
			File file = file(folder, name);
			if (file == null) {
				answer(ex, 200, "Error: no file name");
				return;
			}
			String more = p.get("more");
			store(file, body, more != null && !more.equals("first"));
			answer(ex, 200, "OK");
		} else if ("1".equals(mode)) {
			String basedir = "multiimport-" + p.get("actionId");
			m_wanted.put(basedir, new Vector<String>());
			m_asked.put(basedir, 0);
			received(folder, basedir, name, body);
			answer(ex, 200, next(basedir));
		} else if ("2".equals(mode)) {
			String basedir = p.get("basedir");
			if (name != null && "POST".equals(ex.getRequestMethod())) {
				String dir = p.get("dir");
				received(folder, basedir, dir == null ? name : dir.replace('|', '/') + "/" + name, body);
			}
			answer(ex, 200, next(basedir));
		} else {
			System.out.println("AppletEndpoints: multiimport " + p.get("basedir") + " finished");
			m_wanted.remove(p.get("basedir"));
			answer(ex, 200, "OK");
		}
	}

	/** Stores a file of a multiimport and adds the files it links to, relative to the folder of the first file. */
	private static void received(File folder, String basedir, String relName, byte[] data) throws IOException {
		File file = file(folder, basedir + "/" + relName);
		if (file == null) {
			throw new IOException("Invalid file name: " + relName);
		}
		store(file, data, false);
		Vector<String> names = m_wanted.get(basedir);
		if (relName.toLowerCase().matches(".*\\.html?")) {
			File dir = new File(relName).getParentFile();
			Matcher m = LINK.matcher(new String(data, "ISO-8859-1"));
			while (m.find()) {
				String link = new File(dir, m.group(1)).toPath().normalize().toString().replace(File.separatorChar, '/');
				if (m.group(1).indexOf(':') == -1 && !m.group(1).startsWith("/") && !link.startsWith("..")
						&& !link.equals(relName) && names.indexOf(link) == -1) {
					names.add(link);
				}
			}
		}
	}

	/** The answer to a multiimport step: the next file wanted, or finished. */
	private static String next(String basedir) {
		Vector<String> names = m_wanted.get(basedir);
		if (names == null || m_asked.get(basedir) == names.size()) {
			return "basedir=" + basedir + "\nfinished=true\n";
		}
		int asked = m_asked.put(basedir, m_asked.get(basedir) + 1);
		return "basedir=" + basedir + "\nfile=" + names.get(asked).replace('/', '|') + "\n";
	}

	/** The parameters of a query and a form body, decoded; also the query parser of the other endpoints. */
	static Hashtable<String, String> params(String query, String form) throws IOException {
		Hashtable<String, String> p = new Hashtable<String, String>();
		for (String s : ((query == null ? "" : query) + "&" + (form == null ? "" : form)).split("&")) {
			int i = s.indexOf('=');
			if (i > 0) {
				p.put(URLDecoder.decode(s.substring(0, i), "UTF-8"), URLDecoder.decode(s.substring(i + 1), "UTF-8"));
			}
		}
		return p;
	}

	/** The file of that name in the folder, or null when there is no name or it leads out of the folder. */
	private static File file(File folder, String name) throws IOException {
		if (name == null || name.length() == 0) {
			return null;
		}
		File file = new File(folder, name);
		return file.getCanonicalPath().startsWith(folder.getCanonicalPath() + File.separator) ? file : null;
	}

	/** The "AB" encoding of the applets: one letter 'A'..'P' per 4 bits. */
	private static byte[] decodeAB(String ab) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		for (int i = 0; ab != null && i + 1 < ab.length(); i += 2) {
			out.write((ab.charAt(i) - 'A') * 16 + ab.charAt(i + 1) - 'A');
		}
		return out.toByteArray();
	}

	private static void store(File file, byte[] data, boolean append) throws IOException {
		file.getParentFile().mkdirs();
		try (OutputStream out = new FileOutputStream(file, append)) {
			out.write(data);
		}
		System.out.println("AppletEndpoints: stored " + file + " (" + data.length + " bytes" + (append ? ", appended)" : ")"));
	}

	private static void serve(HttpExchange ex, File file) throws IOException {
		System.out.println("AppletEndpoints: serving " + file + " (" + file.length() + " bytes)");
		ex.sendResponseHeaders(200, file.length() == 0 ? -1 : file.length());
		try (OutputStream out = ex.getResponseBody()) {
			Files.copy(file.toPath(), out);
		}
	}

	private static void answer(HttpExchange ex, int code, String text) throws IOException {
		VeoEndpoints.reply(ex, code, "text/plain; charset=UTF-8", text.getBytes("UTF-8"));
	}
}
