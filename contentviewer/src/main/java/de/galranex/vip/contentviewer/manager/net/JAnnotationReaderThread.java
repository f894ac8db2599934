/*
 * Fetches the whole body of a URL on its own thread and keeps it as a string that other threads
 * read through getResultString once run has finished. run opens the connection with caching off,
 * copies the stream into a byte buffer in 4096-byte chunks, decodes it with the platform default
 * charset and closes the stream in a finally block. Errors are only printed, and an IOException
 * while reading leaves the result at its initial empty string.
 */
package de.galranex.vip.contentviewer.manager.net;

import de.galranex.vip.contentviewer.gui.TraceDialog;

import java.awt.Dimension;
import java.awt.Toolkit;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;

public class JAnnotationReaderThread extends Thread {
	private String sUrl = null;

	private String hexStr = null;

	private InputStream is = null;

	private OutputStream os = null;

	private ByteArrayOutputStream baos = null;

	/**
	 * Starts as an empty string, so a call to getResultString before run has stored the body
	 * returns "" rather than null.
	 */
	private String resultString = "";

	private boolean debug = true;

	public JAnnotationReaderThread(String sUrl) {
		this.sUrl = sUrl;
	}

	public void run() {
		URL url = null;
		URLConnection con = null;
		if (debug)
			System.out.println("JAnnotationReaderThread: thread started ");
		try {
			url = new URL(sUrl);
		} catch (MalformedURLException e) {
			System.out.println("JAnnotationReaderThread: MalformedURLException");
		}
		if (debug)
			System.out.println("JAnnotationReaderThread: URL created");
		try {
			con = url.openConnection();
		} catch (Exception e) {
			System.out
					.println("JAnnotationReaderThread:run() cannot open connection");
		}
		if (debug)
			System.out.println("JAnnotationReaderThread: connection opened");
		// Caching is turned off so each run asks the server again instead of reusing an earlier
		// copy.
		con.setUseCaches(false);
		con.setDoInput(true);
		if (debug)
			System.out.println("JAnnotationReaderThread: try to get inputStream");
		try {
			this.is = con.getInputStream();
		} catch (IOException e) {
			System.out.println("JAnnotationReaderThread: error in reading from connection");
		}
		if (debug)
			System.out.println("JAnnotationReaderThread: got inputStream");
		baos = new ByteArrayOutputStream();
		int count = 0;
		int read = 0;
		byte[] buf = new byte[4096];
		try {
			read = is.read(buf);
			count = read;
			// read returns -1 at end of stream, which ends the loop; the chunks are appended in
			// order, so the buffer holds the body byte for byte.
			while (read > 0) {
				baos.write(buf, 0, read);
				read = is.read(buf);
				count += read;
			}
			System.out
					.println("JAnnotationReaderThread: got " + count + " bytes");

			synchronized (resultString) {
				resultString = new String(baos.toByteArray());
			}
		} catch (IOException ioe) {
			System.out.println("JAnnotationReaderThread:run() read IO exception");
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
					System.out
							.println("JAnnotationReaderThread:run() input stream close IO exception");
				}
			}
		}

	}

	protected void finalize() {
		System.out.println("JAnnotationReaderThread: finalize()");
		try {
			if (is != null)
				is.close();

		} catch (IOException e) {
			System.err.println("JAnnotationReaderThread: run() IOException");
		}
	}

	/**
	 * Maps a reply to a two-element message array by substring. "1000" is checked first, so a
	 * reply containing both "1000" and "2000" counts as success. Only the "2000" case puts the raw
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
	 * Centres the dialog on the screen after pack has given it a size; for example, a 400x200
	 * dialog on a 1280x1024 screen lands at (440, 412).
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

	public String getResultString() {
		synchronized (resultString) {
			return resultString;
		}
	}

}
