/*
 * Part of the stand-in server (see StandInServer): the endpoints of the viewer's document server (Veo servlet and annotation servlet; the mail servlet is MailEndpoint).
 * POST /veo takes a serialized Request carrying a ContentContainer and answers with a serialized Request
 * (status 0 with a container, 2 with {message, trace}), dispatched on ContentContainer.command. A document is
 * the file of the folder named by VEO_OBJECT_ID (with or without its extension): a text report (.txt, .rpt)
 * is split into pages on form feed, any other file is sent whole; a file <id>.properties beside it adds to the
 * document's contentProp (e.g. newRevOnAnno=1 for check-out/check-in). Annotations: see AnnotationStore.
 * GET /mime/... gives an attachment's bytes, GET /reload is the page opened after a timeout. URL mode:
 * GET /covi/content?DocID=<id> gives the whole file, /covi/annotationservlet?...&do=read|write its annotations.
 */
package standin;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Properties;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import de.galranex.vip.contentviewer.manager.net.Request;
import de.galranex.vip.veo.container.ContentContainer;

class VeoEndpoints {

	private final File m_folder;
	private String m_encoding = "UTF-8";
	private final AnnotationStore m_annotations = new AnnotationStore();
	private final AfpResources m_resources;

	VeoEndpoints(File folder) {
		m_folder = folder;
		m_resources = new AfpResources(folder);
	}

	static void register(HttpServer server, File folder) {
		final VeoEndpoints veo = new VeoEndpoints(folder);
		server.createContext("/veo", exchange -> veo.handleVeo(exchange));
		server.createContext("/mime", exchange -> veo.handleMime(exchange));
		server.createContext("/covi/content", exchange -> veo.handleContent(exchange));
		server.createContext("/covi/annotationservlet", exchange -> veo.handleAnnotationServlet(exchange));
		server.createContext("/reload", exchange -> reply(exchange, 200, "text/html",
				"<html><body>The session of the stand-in server was renewed; open the document again.</body></html>"
						.getBytes(StandardCharsets.UTF_8)));
	}

	private void handleVeo(HttpExchange exchange) throws IOException {
		Request answer = new Request();
		try {
			ObjectInputStream in = new ObjectInputStream(exchange.getRequestBody());
			Request req = (Request) in.readObject();
			ContentContainer cc = (ContentContainer) req.getData();
			answer.setCommand(req.getCommand());
			answer.setData(dispatch(cc));
		} catch (Exception e) {
			StringWriter trace = new StringWriter();
			e.printStackTrace(new PrintWriter(trace));
			answer.setStatus(Request.ERROR);
			answer.setData(new String[] { String.valueOf(e.getMessage()), trace.toString() });
		}
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		ObjectOutputStream out = new ObjectOutputStream(bytes);
		out.writeObject(answer);
		out.close();
		reply(exchange, 200, "application/x-java-serialized-object", bytes.toByteArray());
	}

	private ContentContainer dispatch(ContentContainer cc) throws IOException {
		System.out.println("stand-in: command " + cc.getCommand() + " for " + cc.getContentID() + " page " + cc.getCurrentPage());
		switch (cc.getCommand()) {
			case ContentContainer.KCMD_CONTENT_READ:
				return readPage(cc);
			case ContentContainer.KCMD_SYNC_DEFAULTS:
				if (Charset.isSupported(cc.getEncoding())) {
					m_encoding = cc.getEncoding();
				}
				return cc;
			case ContentContainer.KCMD_AUDITENTRY_PRINT:
			case ContentContainer.KCMD_AUDITENTRY__EMAIL:
			case ContentContainer.KCMD_AUDITENTRY_VIEW_OBJECT:
				String entry = cc.getCommand() + " " + cc.getContentID() + " page " + cc.getCurrentPage()
						+ " range " + cc.getPageRangeStart() + "-" + cc.getPageRangeEnd();
				System.out.println("stand-in: audit " + entry);
				return cc;
			case ContentContainer.KCMD_ANNOT_CREATE:
			case ContentContainer.KCMD_ANNOT_UPDATE:
			case ContentContainer.KCMD_ANNOT_DELETE:
				m_annotations.apply(cc);
				return cc;
			case ContentContainer.KCMD_CHECKOUT_ON_ANNO:
			case ContentContainer.KCMD_CHECKIN_ON_ANNO:
				m_annotations.lock(cc);
				return cc;
			case ContentContainer.KCMD_GET_RESOURCE_DATA:
				return m_resources.readData(cc);
			case ContentContainer.KCMD_GET_REPORT_INDEX_PQUERY_LIST:
			case ContentContainer.KCMD_GET_REPORT_INDEX_PAGE_LIST:
				return ReportIndex.answer(cc, findDocument(cc.getContentID()));
			default:
				return cc;
		}
	}

	/** Command 100: page N of the document, as the client asked for it (startPage = endPage = N). */
	private ContentContainer readPage(ContentContainer cc) throws IOException {
		// In a multi-document print or e-mail (SUB_VEO_OBJECT_ID=multiprint:...) the sub id names the file of the folder.
		File file = findDocument(new File(m_folder, String.valueOf(cc.getSubVeoObjectId())).isFile() ? cc.getSubVeoObjectId() : cc.getContentID());
		String fileType = file.getName().substring(file.getName().lastIndexOf('.') + 1).toUpperCase();
		int page = cc.getStartPage();

		ContentContainer answer = new ContentContainer();
		answer.setCommand(cc.getCommand());
		answer.setContentID(cc.getContentID());
		answer.setSubVeoObjectId(cc.getSubVeoObjectId());
		answer.setStartPage(page);
		answer.setEndPage(page);
		answer.setCurrentPage(page);
		answer.setHighlightHitForIndex(cc.getHighlightHitForIndex());

		byte[] bytes = Files.readAllBytes(file.toPath());
		if (fileType.equals("TXT") || fileType.equals("RPT")) {
			String[] pages = textPages(new String(bytes, StandardCharsets.UTF_8));
			if (page < 1 || page > pages.length) {
				throw new IOException("Page " + page + " of " + cc.getContentID() + " does not exist (" + pages.length + " pages)");
			}
			String text = pages[page - 1].length() == 0 ? "\n" : pages[page - 1];
			answer.setContent(text.getBytes(m_encoding));
			ReportIndex.highlight(answer, text);
		} else if (fileType.equals("AFP")) {
			answer.setContent(AfpResources.page(bytes, page));
		} else if ((cc.getRequestFilter() & ContentContainer.FILTER_SUPRESS_CONTENT_STREAM) == 0) {
			// the viewer decodes the first page of what it is sent (a PDF, which it keeps whole, aside)
			answer.setContent(fileType.equals("PDF") ? bytes : imagePage(bytes, page));
		}

		Properties props = new Properties();
		File settings = new File(m_folder, cc.getContentID() + ".properties");
		if (settings.isFile()) {
			FileInputStream in = new FileInputStream(settings);
			props.load(in);
			in.close();
		}
		props.put("CObjId", cc.getContentID());
		props.put("fileType", fileType);
		answer.setContentProp(props);
		Properties acl = new Properties();
		acl.put("canPrint", "1");
		acl.put("canCriticalAnnotate", "1");
		answer.setAclProperties(acl);
		m_annotations.fillPage(answer, page);
		m_resources.fillLists(answer, page);
		return answer;
	}

	/**
	 * Page N of a multi-page TIFF or DCX as the first page of the file: the TIFF header names that page's IFD,
	 * the DCX directory starts at its entry. Any other image is sent whole.
	 */
	static byte[] imagePage(byte[] doc, int page) throws IOException {
		ByteBuffer bytes = ByteBuffer.wrap(doc.clone()).order(doc.length > 8 && doc[0] == 'M' ? ByteOrder.BIG_ENDIAN : ByteOrder.LITTLE_ENDIAN);
		if (doc.length > 8 && (doc[0] == 'I' || doc[0] == 'M') && doc[1] == doc[0]) {
			int ifd = bytes.getInt(4);
			for (int i = 1; i < page && ifd != 0; i++) {
				ifd = bytes.getInt(ifd + 2 + 12 * (bytes.getShort(ifd) & 0xFFFF));
			}
			bytes.putInt(4, ifd);
		} else if (doc.length > 8 && bytes.getInt(0) == 0x3ADE68B1) {
			int n = 0;
			for (int e = page - 1; e < 1024 && bytes.getInt(4 + 4 * e) != 0; e++) {
				bytes.putInt(4 + 4 * n++, bytes.getInt(4 + 4 * e));
			}
			bytes.putInt(4 + 4 * n, 0);
		} else {
			return doc;
		}
		if (bytes.getInt(4) == 0) {
			throw new IOException("Page " + page + " of the image document does not exist");
		}
		return bytes.array();
	}

	/** The pages of a text report: split on form feed, a form feed ending the last page opens no new one. */
	static String[] textPages(String report) {
		String[] pages = report.split("\f", -1);
		if (pages.length > 1 && pages[pages.length - 1].trim().length() == 0) {
			String[] shorter = new String[pages.length - 1];
			System.arraycopy(pages, 0, shorter, 0, shorter.length);
			pages = shorter;
		}
		return pages;
	}

	/** The file of the folder named id, or id with any extension but that of its settings (id.properties). */
	private File findDocument(String id) throws IOException {
		File file = new File(m_folder, String.valueOf(id));
		if (id != null && file.isFile()) {
			return file;
		}
		File[] files = m_folder.listFiles();
		for (int i = 0; files != null && i < files.length; i++) {
			String name = files[i].getName();
			if (files[i].isFile() && !name.endsWith(".properties") && name.lastIndexOf('.') > 0 && name.substring(0, name.lastIndexOf('.')).equals(id)) {
				return files[i];
			}
		}
		throw new IOException("Document " + id + " not found in " + m_folder.getName());
	}

	/** GET MIME_URL/VeoContent_&lt;time&gt;.&lt;type&gt;?ID=&lt;streamID&gt;&amp;...: the bytes of a stored attachment. */
	private void handleMime(HttpExchange exchange) throws IOException {
		String id = queryValue(exchange, "ID");
		byte[] data = m_annotations.getStream(id);
		if (data == null) {
			reply(exchange, 404, "text/plain", ("No attachment " + id).getBytes(StandardCharsets.UTF_8));
		} else {
			reply(exchange, 200, "application/octet-stream", data);
		}
	}

	/** URL mode, GET CONTENT_URL (.../covi/content?DocID=&lt;id&gt;): the whole document. */
	private void handleContent(HttpExchange exchange) throws IOException {
		try {
			reply(exchange, 200, "application/octet-stream", Files.readAllBytes(findDocument(queryValue(exchange, "DocID")).toPath()));
		} catch (IOException e) {
			reply(exchange, 404, "text/plain", ("Error: " + e.getMessage()).getBytes(StandardCharsets.UTF_8));
		}
	}

	/** URL mode: annotationservlet?docid=&amp;documentId=&amp;pagenum=&amp;do=read|write, the page's annotations as XML. */
	private void handleAnnotationServlet(HttpExchange exchange) throws IOException {
		String docid = queryValue(exchange, "docid");
		String documentId = queryValue(exchange, "documentId");
		String pagenum = queryValue(exchange, "pagenum");
		if ("write".equals(queryValue(exchange, "do"))) {
			String xml = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
			m_annotations.writeXml(docid, documentId, pagenum, xml);
			reply(exchange, 200, "text/plain", "OK".getBytes(StandardCharsets.UTF_8));
		} else {
			reply(exchange, 200, "text/xml", m_annotations.readXml(docid, documentId, pagenum).getBytes(StandardCharsets.UTF_8));
		}
	}

	private static String queryValue(HttpExchange exchange, String key) throws IOException {
		return AppletEndpoints.params(exchange.getRequestURI().getRawQuery(), null).get(key);
	}

	static void reply(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(status, body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}
}
