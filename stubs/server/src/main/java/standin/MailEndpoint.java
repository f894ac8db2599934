/*
 * Part of the stand-in server (see StandInServer): the viewer's mail servlet (MAIL_URL, here /mail), which cannot be
 * had here. The viewer's JMailWriterThread posts MAIL_URL?veoObjectId=&from=&to=&cc=&bcc=&subject=&body=&files=n1;n2
 * with the files' bytes one after the other, then a 512-byte trailer "c1,c2,..." padded with spaces, each ci being
 * the length of file i. Instead of handing the message to an SMTP server the stand-in keeps it: the files
 * and a message.properties with the addresses and texts go to mail/<number>/ in its folder. It answers 1000 (sent),
 * 1003 when the From address is no address, 2000 and the reason when the body does not match the trailer.
 */
package standin;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Properties;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

class MailEndpoint {

	private final File m_spool;

	MailEndpoint(File folder) {
		m_spool = new File(folder, "mail");
	}

	static void register(HttpServer server, File folder) {
		final MailEndpoint mail = new MailEndpoint(folder);
		server.createContext("/mail", exchange -> mail.handle(exchange));
	}

	private void handle(HttpExchange exchange) throws IOException {
		Properties message = new Properties();
		message.putAll(AppletEndpoints.params(exchange.getRequestURI().getRawQuery(), null));
		byte[] body = exchange.getRequestBody().readAllBytes();
		String answer = store(message, body);
		System.out.println("stand-in: mail from " + message.getProperty("from") + " to " + message.getProperty("to") + ": " + answer);
		VeoEndpoints.reply(exchange, 200, "text/plain", answer.getBytes(StandardCharsets.UTF_8));
	}

	/** Keeps the message and its files, and gives the servlet's answer code. */
	String store(Properties message, byte[] body) throws IOException {
		String from = message.getProperty("from", "");
		if (from.indexOf('@') < 1) {
			return "1003";
		}
		if (body.length < 512) {
			return "2000 The message has no trailer of 512 bytes";
		}
		String[] counts = new String(body, body.length - 512, 512, StandardCharsets.US_ASCII).trim().split(",");
		String[] names = message.getProperty("files", "").split(";");
		if (counts.length != names.length) {
			return "2000 " + names.length + " file names but " + counts.length + " file lengths";
		}
		int total = 0;
		for (int i = 0; i < counts.length; i++) {
			total += Integer.parseInt(counts[i].trim());
		}
		if (total != body.length - 512) {
			return "2000 The files hold " + (body.length - 512) + " bytes, the trailer counts " + total;
		}
		m_spool.mkdirs();
		File dir = new File(m_spool, String.valueOf(m_spool.list().length + 1));
		dir.mkdir();
		int offset = 0;
		for (int i = 0; i < counts.length; i++) {
			int length = Integer.parseInt(counts[i].trim());
			FileOutputStream out = new FileOutputStream(new File(dir, new File(names[i]).getName()));
			out.write(body, offset, length);
			out.close();
			offset += length;
		}
		FileOutputStream out = new FileOutputStream(new File(dir, "message.properties"));
		message.store(out, "Mail received by the stand-in mail servlet");
		out.close();
		return "1000";
	}
}
