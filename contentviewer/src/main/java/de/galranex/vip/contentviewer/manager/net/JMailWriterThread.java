/*
 * Uploads a list of local files to a URL on its own thread, reads the server's reply, shows it in
 * a message dialog and then deletes the local files. The body holds each file's bytes back to back
 * in list order, followed by the trailer of their byte counts, so the receiver can split the body
 * by those counts. errorFilter maps the reply to a message and optional detail, and
 * triggerTraceDialog shows them centred on the screen. Deletion through FileUtil.deleteFiles runs
 * after the reply handling, even when writing or reading failed with an IOException.
 */
package de.galranex.vip.contentviewer.manager.net;

import de.galranex.vip.contentviewer.gui.TraceDialog;
import de.galranex.vip.contentviewer.util.FileUtil;

import java.awt.Dimension;
import java.awt.Toolkit;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.Vector;

//header is 512 bytes data on the end of the output stream

public class JMailWriterThread extends Thread {
	private String sUrl = null;
	
	private FileInputStream fis = null;
	
	private InputStream is = null;
	
	private OutputStream os = null;
	
	/**
	 * Holds file path strings; each element is cast to String when its file is written.
	 */
	private Vector attachmentFilePaths = null;

	private boolean debug = true;

	public JMailWriterThread(String sUrl, Vector attachmentFilePaths) {
		this.sUrl = sUrl;
		this.attachmentFilePaths = attachmentFilePaths;
	}

	public void run() {
		URLConnection con = null;
		String errCode = "";
		try {

			if (debug)
				System.out.println("JMailWriterThread: thread started ");
			if (debug)
				System.out.println("JMailWriterThread: URL = " + sUrl);
			
			if (debug)
				System.out.println("JMailWriterThread: file stream created");
			URL url = new URL(sUrl);
			
			if (debug)
				System.out.println("JMailWriterThread: URL created");
			con = url.openConnection();
			
			if (debug)
				System.out.println("JMailWriterThread: connection opened");
			con.setUseCaches(false);
			con.setDoInput(true);
			con.setDoOutput(true);

			con.setRequestProperty("Content-Type", "application/octet-stream");
			os = con.getOutputStream();
			
			if (debug)
				System.out.println("JMailWriterThread: got output stream");

			// With a null or empty list, no file bytes and no trailer are written, but the reply
			// is still read.
			if (attachmentFilePaths != null && attachmentFilePaths.size() > 0) {
				int size = attachmentFilePaths.size();
				int count[] = new int[size];
				StringBuffer sb = new StringBuffer();
				// The first count is written outside the loop so the list has no leading comma;
				// for example, files of 1200, 0 and 340 bytes give "1200,0,340".
				count[0] = writeFileToOutputStream(
						(String) attachmentFilePaths.get(0), os);
				sb.append(Integer.toString(count[0]));
				for (int i = 1; i < size; i++) {
					count[i] = writeFileToOutputStream((String) attachmentFilePaths.get(i), os);
					sb.append("," + Long.toString(count[i]));
				}
				// The trailer is always 512 bytes, padded with spaces, and comes after all file
				// data.
				os.write(insertStringToBuffer(sb.toString(), 512));
			}

		} catch (IOException ioe) {
			System.out.println("JMailWriterThread:run() write IO exception");
		}
		// read the returned string from Web server
		try {
			if (debug)
				System.out.println("JMailWriterThread: try to get inputStream");
			is = con.getInputStream();
			if (debug)
				System.out
						.println("JMailWriterThread: get inputStream done.");
			try {
				StringBuffer reply = new StringBuffer();
				int read = 0;
				byte[] buf = new byte[4096];

				read = is.read(buf);
				while (read > 0) {
					reply.append(new String(buf, 0, read));
					read = is.read(buf);
				}
				errCode = reply.toString();
				if (debug)
					System.out
							.println("JMailWriterThread:run() Return from servlet = "
									+ errCode);
			} catch (IOException ioe) {
				System.out.println("JMailWriterThread:run() read IO exception");
			} finally {
				if (is != null) {
					try {
						is.close();
					} catch (IOException e) {
						System.out
								.println("JMailWriterThread:run() input stream close IO exception");
					}
				}
			}
			// map the returned string to messages and show them
			if ((errCode != null) && (!errCode.equals(""))) {
				System.out.println("JMailWriterThread:run() analyze return message");
				// errorFilter turns the reply into a message and an optional detail text for the
				// dialog.
				String[] errors = errorFilter(errCode);
				triggerTraceDialog(errors);
			}

		} catch (IOException e) {
			System.out
					.println("JMailWriterThread:run() cannot get input stream IO exception");
		}
		// The files are removed only after the reply has been handled, so they stay on disk for
		// the whole upload.
		if (attachmentFilePaths != null && attachmentFilePaths.size() > 0) {
			FileUtil.deleteFiles(attachmentFilePaths);
		}
	}

	private void removeLocalFile(String file) throws Exception {
		File f = new File(file);
		boolean b = f.delete();
		if (!b) {
		}
	}

	protected void finalize() {
		System.out.println("JMailWriterThread: finalize()");
		try {
			if (this.fis != null)
				this.fis.close();
			if (this.is != null)
				this.is.close();

			if (this.os != null)
				this.os.close();

		} catch (IOException e) {
			System.err.println("JMailWriterThread: run() IOException");
		}
	}

	/**
	 * Centres the dialog after pack; a 400x200 dialog on a 1280x1024 screen lands at (440, 412).
	 */
	private void triggerTraceDialog(String[] errors) {
		if ((errors == null) || (errors.length == 0))
			return;
		TraceDialog traceDialog = new TraceDialog(errors[0]);
		traceDialog.pack();
		if (errors.length > 1) {
			traceDialog.setTrace(errors[1]);
		}

		Dimension centerSize = Toolkit.getDefaultToolkit().getScreenSize();
		Dimension size = traceDialog.getSize();
		int x = (centerSize.width - size.width) / 2;
		int y = (centerSize.height - size.height) / 2;
		traceDialog.setLocation(x, y);
		traceDialog.setVisible(true);
	}

	/**
	 * Checks codes by substring in a fixed order (1000, 1001, 1002, 1003, then 2000), and the
	 * first match wins: a reply containing "1001" and "2000" shows the SMTP server message. Only
	 * the "2000" case puts the raw reply in the second slot, which the dialog shows as trace.
	 */
	private String[] errorFilter(String errCode) {
		String[] errText = { "", "" };
		if ((errCode == null) || (errCode.equals(""))) {
			return errText;
		} else {
			if (errCode.indexOf("1000") > -1) {
				errText[0] = "The message sent successfully";
				return errText;
			}
			if (errCode.indexOf("1001") > -1) {
				errText[0] = "SmtpServer is not configurated";
				return errText;
			}
			if (errCode.indexOf("1002") > -1) {
				errText[0] = "User login information is not valid";
				return errText;
			} else if (errCode.indexOf("1003") > -1) {
				errText[0] = "Cannot get address FROM attribute";
				return errText;
			} else if (errCode.indexOf("2000") > -1) {
				errText[0] = "Send mail operation failed. See details.";
				errText[1] = errCode;
				return errText;
			} else {
				errText[0] = "Unknown error happened";
				return errText;
			}
		}

	}

	/**
	 * Returns the file's byte count; a missing file yields 0, and the trailer records that value.
	 */
	private int writeFileToOutputStream(String filePath, OutputStream os) {
		// Streams one file into the shared output in 4096-byte chunks, flushes, and closes its own
		// file stream in finally. If the copy fails partway, the bytes counted so far are
		// returned.
		FileInputStream fis = null;
		int count = 0;
		int read = 0;
		byte[] buf = new byte[4096];
		try {
			fis = new FileInputStream(filePath);
			read = fis.read(buf);
			// Math.max keeps the -1 returned at end of stream out of the total; for example, reads
			// of 4096, 904 and -1 sum to 5000.
			count = Math.max(read, 0);

			while (read > 0) {
				os.write(buf, 0, read);
				read = fis.read(buf);
				count += Math.max(read, 0);
			}
			os.flush();
			System.out.println("JMailWriterThread:writeFileToOutputStream() "
					+ count + " bytes sent");
		} catch (IOException ioe) {
			System.out.println("JMailWriterThread:writeFileToOutputStream() write IO exception");
		} finally {
			if (fis != null) {
				try {
					fis.close();
				} catch (IOException e) {
					System.out
							.println("JMailWriterThread:writeFileToOutputStream() file close IO exception");
				}
			}
		}
		return count;
	}
	
	/**
	 * Builds a fixed-size block of spaces and copies the string over its start; "1200,0,340" in
	 * 512 bytes leaves 502 trailing spaces.
	 */
	private byte[] insertStringToBuffer(String s, int byteArraySize) {
		byte[] bytes = new byte[byteArraySize];
		for (int i = 0; i < byteArraySize; i++) {
			bytes[i] = (byte) ' ';
		}
		byte[] bytesFromString = s.getBytes();
		// Copies s.length() bytes, which matches the encoded length for digits and commas. A
		// string longer than the block makes arraycopy throw IndexOutOfBoundsException.
		System.arraycopy(bytesFromString, 0, bytes, 0, s.length());
		return bytes;
	}	
}
