/*
 * Sends a string to a URL as an octet-stream request body on its own thread, then reads the
 * server's reply and reports the outcome to a ContentManager. run writes the string's bytes in
 * 4096-byte chunks, flushes, then reads the whole reply into a string. A reply of exactly "OK"
 * optionally shows a confirmation dialog, sets the save status to 0 (the value of Request.OK) and
 * turns the confirmation back on. Any other non-empty reply sets the status to Request.ERROR, and
 * an empty reply leaves the status unchanged.
 */
package de.galranex.vip.contentviewer.manager.net;

import de.galranex.vip.contentviewer.gui.JModalDialog;
import de.galranex.vip.contentviewer.gui.TraceDialog;
import de.galranex.vip.contentviewer.manager.ContentManager;
import de.galranex.vip.contentviewer.manager.Manager;

import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Toolkit;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;

public class JAnnotationWriterThread extends Thread {
	private String sUrl = null;

	private String hexStr = null;

	private InputStream is = null;

	private OutputStream os = null;

	private Manager manager = null;

	private boolean debug = true;

	/**
	 * The manager has to be a ContentManager, because run casts it to one to report the result.
	 */
	public JAnnotationWriterThread(Manager manager, String sUrl, String hexStr) {
		this.manager = manager;
		this.sUrl = sUrl;
		this.hexStr = hexStr;
	}

	public void run() {
		URLConnection con = null;
		String errCode = "";

		if (debug)
			System.out.println("JAnnotationWriterThread: thread started ");
		try {
			// With nothing to send, the thread ends at once: no connection is opened and the
			// manager's status stays as it was.
			if (hexStr == null || hexStr.equals(""))
				return;

			if (debug)
				System.out.println("JAnnotationWriterThread: URL = " + sUrl);

			URL url = new URL(sUrl);

			if (debug)
				System.out.println("JAnnotationWriterThread: URL created");
			con = url.openConnection();

			if (debug)
				System.out
						.println("JAnnotationWriterThread: connection opened");
			con.setUseCaches(false);
			con.setDoInput(true);
			con.setDoOutput(true);

			con.setRequestProperty("Content-Type", "application/octet-stream");
			os = con.getOutputStream();
			if (debug)
				System.out
						.println("JAnnotationWriterThread: got output stream");

			// getBytes encodes the string with the platform default charset.
			ByteArrayInputStream bais = new ByteArrayInputStream(
					hexStr.getBytes());
			int count = 0;
			int read = 0;
			byte[] buf = new byte[4096];

			try {
				read = bais.read(buf);
				count = read;
				while (read > 0) {
					os.write(buf, 0, read);
					read = bais.read(buf);
					count += read;
				}
				// The body is flushed before the reply is requested, so all its bytes are handed
				// to the connection first.
				os.flush();
				System.out
						.println("JAnnotationWriterThread: " + count + " bytes sent");
			} catch (IOException ioe) {
				System.out
						.println("JAnnotationWriterThread: write IO exception");
			} finally {
				if (bais != null) {
					try {
						bais.close();
					} catch (IOException e) {
						System.out
								.println("JAnnotationWriterThread: file close IO exception");
					}
				}
			}

		} catch (IOException ioe) {
			System.out.println("JAnnotationWriterThread:run() write IO exception");
		}
		// read the returned string from Web server
		try {
			if (debug)
				System.out
						.println("JAnnotationWriterThread: try to get inputStream");
			is = con.getInputStream();
			if (debug)
				System.out
						.println("JAnnotationWriterThread: get inputStream done.");
			try {
				// Each chunk is decoded on its own with the default charset and appended in
				// arrival order.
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
							.println("JAnnotationWriterThread:run() Return from servlet = "
									+ errCode);
			} catch (IOException ioe) {
				System.out
						.println("JAnnotationWriterThread:run() read IO exception");
			} finally {
				if (is != null) {
					try {
						is.close();
					} catch (IOException e) {
						System.out
								.println("JAnnotationWriterThread:run() input stream close IO exception");
					}
				}
			}
			// A null or empty reply skips all status handling.
			if ((errCode != null) && (!errCode.equals(""))) {
				System.out
						.println("JAnnotationWriterThread:run() analyze return message errCode = "
								+ errCode);
				// The match is exact, so "OK" followed by a newline or spaces falls into the error
				// branch. The dialog appears only while the manager's confirmation flag is on, and
				// the flag is set back to true afterwards either way.
				if (errCode.equals("OK")) {
					if (((ContentManager) manager)
							.showAnnotationSaveConfirmationDialog()) {
						// The new Frame serves only as the owner of the dialog; both are disposed
						// right after the dialog is built.
						Frame frame = new Frame("OWNER Frame");
						JModalDialog dialog = new JModalDialog(frame, "",
								"Annotation(s) saved successfully",
								0,
								((ContentManager) manager).getAbstractPage());
						dialog.dispose();
						frame.dispose();
						dialog = null;
						frame = null;
					}
					((ContentManager) manager).setSaveAnnotationsStatus(0);
					((ContentManager) manager)
							.setShowAnnotationSaveConfirmationDialog(true);
				} else {
					System.out
							.println("JAnnotationWriterThread:run() analyze return message errCode is not OK");
					((ContentManager) manager)
							.setSaveAnnotationsStatus(Request.ERROR);
				}
			}

		} catch (IOException e) {
			System.out
					.println("JAnnotationWriterThread:run() cannot get input stream IO exception");
		}
	}

	/**
	 * Closes whichever streams run left open when the thread object is collected.
	 */
	protected void finalize() {
		System.out.println("JAnnotationWriterThread: finalize()");
		try {
			if (this.is != null)
				this.is.close();

			if (this.os != null)
				this.os.close();

		} catch (IOException e) {
			System.err.println("JAnnotationWriterThread: run() IOException");
		}
	}

	/**
	 * Maps by substring with "1000" checked before "2000"; only the "2000" case copies the raw
	 * reply into the second slot, and null or empty input gives two empty strings.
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
			if (errCode.indexOf("2000") > -1) {
				errText[0] = "Operation failed. See details.";
				errText[1] = errCode;
				return errText;
			} else {
				errText[0] = "Unknown error happened";
				return errText;
			}
		}

	}

	/**
	 * Centres the dialog after pack; for example, a 400x200 dialog on a 1280x1024 screen goes to
	 * (440, 412).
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
}
