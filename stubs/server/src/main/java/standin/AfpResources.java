/*
 * Part of the stand-in server (see StandInServer): the AFP resources of a document. The file <id>.resources
 * beside document <id> lists them in properties form, one "name=type" each (type H header, F footer,
 * 3 page segment, 4 overlay), or "name=type page" for a resource of that page only; a resource is the file
 * of that name in the folder, its date the file's time. Command 100 names them (docResourceList,
 * pageResourceList) and sends page N of an .afp document alone, command 1200 sends the bytes of the
 * resources the client asks for. URL mode:
 * GET /covi/resourcelist?DocID=<id> gives the list as XML (RESOURCE_LIST_URL), GET /covi/resource/<name>
 * a resource (RESOURCE_URL is .../covi/resource/).
 */
package standin;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Properties;
import java.util.TreeSet;
import java.util.Vector;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import de.galranex.vip.veo.container.ContentContainer;

final class AfpResources {

	private final File m_folder;

	AfpResources(File folder) {
		m_folder = folder;
	}

	static void register(HttpServer server, File folder) {
		final AfpResources resources = new AfpResources(folder);
		server.createContext("/covi/resourcelist", exchange -> resources.handleList(exchange));
		server.createContext("/covi/resource/", exchange -> resources.handleResource(exchange));
	}

	/** The entries of document id, sorted by name: {name, type, page or null}. */
	private Vector entries(String id) throws IOException {
		Vector entries = new Vector();
		File list = new File(m_folder, id + ".resources");
		if (id == null || !list.isFile()) {
			return entries;
		}
		Properties props = new Properties();
		FileInputStream in = new FileInputStream(list);
		props.load(in);
		in.close();
		for (Object name : new TreeSet(props.keySet())) {
			String[] value = props.getProperty((String) name).trim().split("\\s+");
			entries.addElement(new String[] { (String) name, value[0], value.length > 1 ? value[1] : null });
		}
		return entries;
	}

	/** Command 100: the document's resources and those of the page into the answer. */
	void fillLists(ContentContainer answer, int page) throws IOException {
		Vector doc = new Vector(), pages = new Vector();
		Vector entries = entries(answer.getContentID());
		for (int i = 0; i < entries.size(); i++) {
			String[] e = (String[]) entries.elementAt(i);
			Properties prop = new Properties();
			prop.put("name", e[0]);
			prop.put("type", e[1]);
			prop.put("date", String.valueOf(resource(e[0]).lastModified()));
			if (e[2] == null) {
				doc.addElement(prop);
			} else if (e[2].equals(String.valueOf(page))) {
				pages.addElement(prop);
			}
		}
		answer.setDocResourceList(doc);
		answer.setPageResourceList(pages);
	}

	/**
	 * Command 100 of an AFP document: the fields of page N (1 for the first), Begin Page to End Page;
	 * the client puts the header and footer resources around them.
	 */
	static byte[] page(byte[] doc, int page) throws IOException {
		int count = 0, start = -1;
		for (int at = 0; at + 5 < doc.length; ) {
			int prefix = doc[at] == 0x5A ? 1 : 0;
			int length = ((doc[at + prefix] & 0xFF) << 8 | (doc[at + prefix + 1] & 0xFF)) + prefix;
			int id = (doc[at + prefix + 2] & 0xFF) << 16 | (doc[at + prefix + 3] & 0xFF) << 8 | (doc[at + prefix + 4] & 0xFF);
			if (id == 0xD3A8AF && ++count == page) {
				start = at;
			} else if (id == 0xD3A9AF && start >= 0) {
				return java.util.Arrays.copyOfRange(doc, start, Math.min(doc.length, at + length));
			}
			at += Math.max(length, 1);
		}
		throw new IOException("Page " + page + " of the AFP document does not exist (" + count + " pages)");
	}

	/** Command 1200: the bytes of each resource the two lists name, in their order. */
	ContentContainer readData(ContentContainer cc) throws IOException {
		cc.setDocResourceDataList(data(cc.getDocResourceList()));
		cc.setPageResourceDataList(data(cc.getPageResourceList()));
		return cc;
	}

	private Vector data(Vector list) throws IOException {
		Vector data = new Vector();
		for (int i = 0; list != null && i < list.size(); i++) {
			data.addElement(Files.readAllBytes(resource(((Properties) list.elementAt(i)).getProperty("name")).toPath()));
		}
		return data;
	}

	/** The file of a resource: a plain name of the folder. */
	private File resource(String name) throws IOException {
		File file = new File(m_folder, String.valueOf(name));
		if (!file.isFile() || !file.getParentFile().equals(m_folder)) {
			throw new IOException("Resource " + name + " not found in " + m_folder.getName());
		}
		return file;
	}

	/** URL mode: &lt;resources&gt; with a &lt;resource name type/&gt; each and a &lt;page number&gt; of &lt;name&gt;s per page. */
	private void handleList(HttpExchange exchange) throws IOException {
		String query = exchange.getRequestURI().getRawQuery();
		// Only a query that starts with DocID= is read, and all of its rest, any '&' included,
		// becomes the id.
		String id = query != null && query.startsWith("DocID=") ? URLDecoder.decode(query.substring(6), "UTF-8") : null;
		Vector entries = entries(id);
		StringBuilder xml = new StringBuilder("<resources>\n");
		TreeSet pageNumbers = new TreeSet();
		for (int i = 0; i < entries.size(); i++) {
			String[] e = (String[]) entries.elementAt(i);
			xml.append("<resource name=\"").append(e[0]).append("\" type=\"").append(e[1]).append("\"/>\n");
			if (e[2] != null) {
				pageNumbers.add(e[2]);
			}
		}
		for (Object page : pageNumbers) {
			xml.append("<page number=\"").append(page).append("\">");
			for (int i = 0; i < entries.size(); i++) {
				String[] e = (String[]) entries.elementAt(i);
				if (page.equals(e[2])) {
					xml.append("<name>").append(e[0]).append("</name>");
				}
			}
			xml.append("</page>\n");
		}
		xml.append("</resources>\n");
		VeoEndpoints.reply(exchange, 200, "text/xml", xml.toString().getBytes(StandardCharsets.UTF_8));
	}

	private void handleResource(HttpExchange exchange) throws IOException {
		// URLDecoder does form decoding: a '+' in the path becomes a space, though in a URL path
		// '+' stays literal.
		String name = URLDecoder.decode(exchange.getRequestURI().getRawPath().substring("/covi/resource/".length()), "UTF-8");
		try {
			VeoEndpoints.reply(exchange, 200, "application/octet-stream", Files.readAllBytes(resource(name).toPath()));
		} catch (IOException e) {
			VeoEndpoints.reply(exchange, 404, "text/plain", ("Error: " + e.getMessage()).getBytes(StandardCharsets.UTF_8));
		}
	}
}
