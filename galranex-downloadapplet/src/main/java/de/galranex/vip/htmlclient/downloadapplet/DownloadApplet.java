/*
 * Moves a single local file between the user's machine and a server, either for a browser page or
 * inside a standalone frame. start() reads the applet parameters, builds the URLs and the local
 * file, then runs the chosen action inside doPrivileged. Uploads go through transferFile, which
 * posts the file as raw bytes or as A..P letter pairs in blocks of BLOCKSIZE bytes and reads a
 * properties-style answer per block; multiImport chains several such uploads, steered by the
 * server's answers. Progress reaches the page through traceJS and tracePercentageJS, and the
 * shared public flag isTaskCompleted ends both the Task polling loop and main's wait before exit.
 */
package de.galranex.vip.htmlclient.downloadapplet;

import de.galranex.util.StringTok;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Frame;
import java.awt.Insets;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.security.AccessController;
import java.security.PrivilegedAction;
import java.util.Enumeration;
import java.util.Properties;
import java.util.Vector;

import javax.swing.JApplet;
import javax.swing.JFileChooser;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;

import netscape.javascript.JSObject;
import de.galranex.applets.JnlpAppletStub;
import de.galranex.applets.JnlpUtils;

/**
 * Acts as its own progress listener: in application mode the Task started by start() reports its
 * progress through propertyChange.
 */
public class DownloadApplet extends JApplet implements PropertyChangeListener {
	private static final long serialVersionUID = 1L;

	/**
	 * Size of one upload block: 100 * 1024 * 1000 = 102,400,000 bytes. Longer files are sent in
	 * several requests tagged with the more parameter, and the long literal keeps i * BLOCKSIZE in
	 * long arithmetic.
	 */
	private static final long BLOCKSIZE = 100l * 1024 * 1000;
	/**
	 * Read buffer size in bytes, used only by receiveFile.
	 */
	private static final int BUFFER_SIZE = 50000;

	/**
	 * Values accepted for the action parameter; start() compares them with equals, so case
	 * matters.
	 */
	private static final String ACTION_RECEIVE = "receive";
	private static final String ACTION_RECEIVE_AND_EDIT = "receive_and_edit";
	private static final String ACTION_SEND = "send";
	private static final String ACTION_EDIT = "edit";
	private static final String ACTION_MULTIIMPORT = "multiimport";
	private static final String ACTION_REMOVE = "remove";
	private static final String ACTION_FIND_EXISTING_FILE = "find_existing_file";

	/**
	 * Read once at class load; isWindows and isLinux only test its prefix.
	 */
	private static String osname = System.getProperty("os.name");

	// used to call the JavaScript trace function of the hosting page
	private JSObject jsobjectM = null;
	/**
	 * Type and message of the last traceJS call, kept so tracePercentageJS can repeat the message
	 * with a percentage appended.
	 */
	private String currentJSType = null;
	private String currentJSMessage = null;
	/**
	 * When true, transferFile sends the file as a form field of letter pairs instead of raw bytes.
	 */
	private boolean useABencoding = false;
	/**
	 * Set by stop() and cleared by start(); while it is set, traceJS and tracePercentageJS make no
	 * page calls.
	 */
	private boolean _isStopped = false;
	/**
	 * Charset name used to read server answers and to convert text before URL encoding; start()
	 * maps a missing value or UTF-8 to the Java alias UTF8.
	 */
	private String characterEncodingM = null;
	private String fileIsEmptyErrorM = null;

	private URL followUpUrl = null;
	/**
	 * Taken from the deleteAtTheEnd parameter; decides whether the send and remove actions delete
	 * localFile.
	 */
	private boolean bDeleteAtTheEnd = false;

	private String action = null;
	private String path = null;
	private String fileName = null;
	private String command = null;
	/**
	 * Result handed to the page at the end of start(): a digit per action, path=... for
	 * find_existing_file, or the URL-encoded exception text on failure. When the find action finds
	 * nothing it keeps its previous value, initially 0.
	 */
	private String status = "0";

	private File localFile = null;
	/**
	 * Candidate paths from the parameters file-0, file-1, ... in order; only the
	 * find_existing_file action reads them.
	 */
	private Vector fileList = null;

	private URL receiverUrl = null;
	private URL remoteUrl = null;
	/**
	 * Both default to true and are switched off in application mode, where no hosting page is
	 * present.
	 */
	private boolean callJavaScriptToCloseWindow = true;
	private boolean callJavaScriptWithStatus = true;
	private boolean isApplication = false;
	/**
	 * Session id from the cookie parameter; when it is non-empty, every upload request sends it as
	 * a JSESSIONID cookie.
	 */
	private String cookie = null;

	// progress bar & taskOutput
	private JProgressBar progressBar;
	private JTextArea taskOutput;
	private Task task;
	/**
	 * Completion flag polled every 500 ms by Task and by main. The shown code sets it to true only
	 * in sendFile and in start()'s failure handler, and Task resets it to false when it begins.
	 */
	public boolean isTaskCompleted = false;

	/**
	 * Starts true, and start() only ever sets it to true, so the debug parameter can switch
	 * logging on but not off.
	 */
	private boolean debug = true;

	/**
	 * Builds the GUI at construction, so the progress bar exists before start() may use it in
	 * application mode.
	 */
	public DownloadApplet() {
		init();
	}

	public static boolean isWindows() {
		return osname.startsWith("Windows");
	}

	public static boolean isLinux() {
		return osname.startsWith("Linux");
	}

	private boolean isStopped() {
		return _isStopped;
	}

	@Override
	public void stop() {
		// Marks the applet as stopped, so later trace calls skip the page.
		super.stop();
		_isStopped = true;
	}

	/**
	 * Reads all parameters, resolves the URLs and the local file, then performs the requested
	 * action and reports the status to the page. It is synchronized, so a second start() waits
	 * until the first has finished its action.
	 */
	@Override
	public synchronized void start() {
		resize(400, 300);
		_isStopped = false;

		// Only the literal true, in any case, enables logging.
		if (getParameter("debug") != null) {
			if (getParameter("debug").toLowerCase().equals("true")) {
				debug = true;
				System.out.println("Debugging of DownLoadApplet is ON");
			}
		}

		if (debug)
			System.out.println("Starting DownloadApplet for Capture...");

		String sDeleteAtTheEnd = getParameter("deleteAtTheEnd");

		if (sDeleteAtTheEnd != null)
			if (sDeleteAtTheEnd.toLowerCase().equals("true"))
				bDeleteAtTheEnd = true;

		String sABencoding = getParameter("abEncoded");

		if (sABencoding != null)
			if (sABencoding.toLowerCase().equals("true"))
				useABencoding = true;

		characterEncodingM = getParameter("encoding");

		// Maps the common name UTF-8 to UTF8; any other supplied name passes through unchanged and
		// is checked only when first used.
		if (characterEncodingM == null || characterEncodingM.equals("UTF-8"))
			characterEncodingM = "UTF8";

		fileIsEmptyErrorM = getParameter("fileIsEmptyError");

		if (fileIsEmptyErrorM == null || fileIsEmptyErrorM.length() == 0)
			fileIsEmptyErrorM = "File not found or file is empty.";

		String applicationFilePathAbsolute = null;
		String applicationFileName = null;
		File chosenFile = null;
		// Application mode: the user picks the file to upload in a chooser, and
		// prepareApplicationUrl later splices the chosen path into the receiver URL.
		if (getParameter("application") != null) {
			if (getParameter("application").toLowerCase().equals("true")) {
				isApplication = true;
				callJavaScriptToCloseWindow = false;
				callJavaScriptWithStatus = false;

				cookie = getParameter("cookie");
				System.out.println("DownloadApplet:start() cookie present = " + (cookie != null));

				System.out.println("DownloadApplet:start() isApplication is true");
				try {
					JFileChooser fc = new JFileChooser();

					System.out.println("DownloadApplet:start() after creating file chooser");

					int returnVal = fc.showOpenDialog(DownloadApplet.this);

					System.out.println("DownloadApplet:start() after calling showOpenDialog()");

					if (returnVal == JFileChooser.APPROVE_OPTION) {
						chosenFile = fc.getSelectedFile();
						applicationFileName = chosenFile.getName();
						applicationFilePathAbsolute = chosenFile.getAbsolutePath();

						System.out.println("DownloadApplet:start() applicationFileName = " + applicationFileName
								+ ", applicationFilePathAbsolute = " + applicationFilePathAbsolute);

						// The bar spins until Task sees isTaskCompleted and reports 100 through
						// propertyChange; Task only polls the flag, so the action itself still
						// runs below on this thread.
						progressBar.setIndeterminate(true);
						task = new Task();
						task.addPropertyChangeListener(this);
						task.execute();

					} else {
						System.out.println("DownloadApplet:start() Open command cancelled by user.");
					}
				} catch (Exception err) {
					// Chooser failures are only logged; chosenFile and the path then stay null,
					// and the later code falls back to the path and filename parameters.
					System.out.println("DownloadApplet:start() file selection error = " + err.getMessage());
				}
			}
		}

		action = getParameter("action");
		command = getParameter("command");

		String urlInput = getParameter("followUpUrl");
		try {
			followUpUrl = urlInput != null ? prepareUrl(urlInput) : null;
		} catch (MalformedURLException err) {
			// Thrown out of start() itself, before the status handling further down, so the page
			// gets no status call for a malformed URL.
			throw new IllegalArgumentException("Could not create followUpUrlObject: " + err);
		}

		urlInput = getParameter("receiverUrl");
		receiverUrl = null;
		try {
			// In application mode the receiver URL also carries the chosen file's absolute path.
			if (isApplication) {
				receiverUrl = urlInput != null ? prepareApplicationUrl(urlInput, applicationFilePathAbsolute) : null;
			} else {
				receiverUrl = urlInput != null ? prepareUrl(urlInput) : null;
			}
		} catch (MalformedURLException err) {
			throw new IllegalArgumentException("Could not create receiverUrlObject: " + err);
		}

		urlInput = getParameter("remoteUrl");
		remoteUrl = null;
		try {
			remoteUrl = urlInput != null ? prepareUrl(urlInput) : null;
		} catch (MalformedURLException err) {
			throw new IllegalArgumentException("Could not create remoteUrlObject: " + err);
		}

		// The path and filename parameters are used unless a file was chosen in application mode.
		// A filename that is already absolute ignores path; if either parameter is missing,
		// localFile is not set here, and send, multiimport, receive and edit throw on null.
		if (!isApplication || applicationFilePathAbsolute == null) {
			path = getParameter("path");
			fileName = getParameter("filename");
			if (path != null && fileName != null) {
				localFile = new File(fileName);
				if (!localFile.isAbsolute()) {
					localFile = new File(path, fileName);
				}
			}
		} else {
			this.localFile = chosenFile;
		}

		// Collects file-0, file-1, ... up to the first missing index, so a gap ends the list: with
		// only file-0 and file-2 present, just file-0 is kept.
		fileList = new Vector();
		{
			int i = 0;
			String aFileName = getParameter("file-" + i);
			while (aFileName != null) {
				fileList.addElement(aFileName);
				aFileName = getParameter("file-" + ++i);
			}
		}

		if (debug) {
			System.out.println("encoding: " + characterEncodingM);
			System.out.println("action = " + action);
			System.out.println("isApplication = " + new Boolean(isApplication).toString());
			System.out.println("localFile = " + localFile);
			System.out.println("path = " + path);
			System.out.println("receiverUrl = " + receiverUrl);
			System.out.println("remoteUrl = " + remoteUrl);
			System.out.println("followUpUrl = " + followUpUrl);
			System.out.println("command = " + command);
			System.out.println("fileList = " + fileList);
		}

		// doPrivileged makes permission checks stop at this frame, so file and network access
		// depend on the applet's own permissions rather than on its callers.
		try {
			AccessController.doPrivileged(new PrivilegedAction() {
				public Object run() {
					try {
						long begin = System.currentTimeMillis();

						if (action == null) {
							throw new IllegalArgumentException("action == null");
						}

						// Each branch records its status digit before working, so a failure
						// replaces it with the error text while success leaves the digit.
						if (action.equals(ACTION_SEND)) {
							status = "1";
							sendFile(localFile, receiverUrl);

							// Deletion runs only after sendFile returned normally; a failed upload
							// throws first and the file is kept.
							if (bDeleteAtTheEnd) {
								System.out.println("DownloadAppletForCapture: delete the file");
								removeFile(localFile);
							} else
								System.out.println(
										"DownloadAppletForCapture: will not delete the file because deleteAtTheEnd flag = false");

						} else if (action.equals(ACTION_MULTIIMPORT)) {
							status = "2";
							// multiImport handles its own errors, so a failed import still leaves
							// status 2.
							multiImport(localFile, receiverUrl);
						} else if (action.equals(ACTION_RECEIVE)) {
							status = "3";
							receiveFile(remoteUrl, localFile);
						} else if (action.equals(ACTION_RECEIVE_AND_EDIT)) {
							status = "4";
							receiveFile(remoteUrl, localFile);
							// The file is opened only after the download completed, because
							// receiveFile throws on any failure.
							editFile(localFile, command);
						} else if (action.equals(ACTION_EDIT)) {
							status = "5";
							editFile(localFile, command);
						} else if (action.equals(ACTION_REMOVE)) {
							status = "6";

							if (bDeleteAtTheEnd) {
								System.out.println("DownloadAppletForCapture: delete the file");
								removeFile(localFile);
							} else
								System.out.println(
										"DownloadAppletForCapture: will not delete the file because deleteAtTheEnd flag = false");

						} else if (action.equals(ACTION_FIND_EXISTING_FILE)) {
							// Stores the first readable candidate as path=<encoded path>.
							String aFileName = chooseExistingFile(fileList);

							if (aFileName != null) {
								status = "path=" + urlEncode(aFileName);
							}
						} else {
							throw new IllegalArgumentException("Unknown action: " + action);
						}

						if (debug) {
							System.out.println("action in " + (System.currentTimeMillis() - begin) + " completed");
						}
					} catch (Exception e) {
						String msg = e.getMessage();
						// Messages starting with Server Error: come from sendFile's non-OK answer
						// and are logged without a stack trace.
						if (msg != null && msg.startsWith("Server Error:")) {
							System.out.println(msg);
						} else {
							e.printStackTrace(System.out);
						}
						// The page receives the URL-encoded toString of the exception, which
						// includes its class name; setting the flag also lets main finish.
						status = urlEncode(e.toString());
						isTaskCompleted = true;
					}
					return null;
				}
			});
			try {
				System.out.println("DownloadApplet: end status = " + status);
				// Skipped in application mode, where this flag was switched off.
				if (callJavaScriptWithStatus)
					this.callJavaScriptWithStatus(status);
			} catch (Exception e) {
				System.out.println(
						"DownloadApplet: Can not call javascript after AccessController with status = " + status);
				e.printStackTrace(System.out);
			}

		} catch (Exception e) {
			e.printStackTrace(System.out);
			try {
				// Uses the single-argument encoder directly; if the message is null, this throws
				// and the inner catch logs it.
				status = URLEncoder.encode(e.getMessage());
				if (callJavaScriptWithStatus)
					this.callJavaScriptWithStatus(status);
			} catch (Exception e1) {
				System.out.println("DownloadApplet: Can not call javascript passing status err = " + status);
				e1.printStackTrace(System.out);
			}
		}
	}

	/**
	 * Downloads remoteUrl with mode=0 and the destination's file name added as query parameters,
	 * and writes the body to dstFile, creating missing parent directories. An existing file is
	 * overwritten, and both streams are closed in finally even on failure.
	 */
	private void receiveFile(URL aRemoteUrl, File dstFile) throws Exception {
		if (dstFile == null) {
			throw new IllegalArgumentException("file == null");
		}
		if (aRemoteUrl == null) {
			throw new IllegalArgumentException("remoteUrl == null");
		}

		InputStream in = null;
		BufferedOutputStream out = null;
		try {
			traceJS(dstFile.getAbsolutePath(), "receive");

			URLConnection urlCon = addParameter("0", aRemoteUrl, dstFile.getName(), null, null, null).openConnection();
			urlCon.setUseCaches(false);
			urlCon.setDoInput(true);
			in = urlCon.getInputStream();

			File dstDir = new File(dstFile.getParent());
			if (!dstDir.exists()) {
				dstDir.mkdirs();
			}
			out = new BufferedOutputStream(new FileOutputStream(dstFile));

			byte[] buf = new byte[BUFFER_SIZE];
			int size = 0;
			int n = 0;
			// Copies until end of stream; size counts bytes only for the debug log.
			while ((n = in.read(buf)) != -1) {
				size += n;
				out.write(buf, 0, n);
			}
			out.flush();
			if (debug) {
				System.out.println("Received " + size + " bytes.");
			}
			traceJS("", "finished");
		} finally {
			if (in != null) {
				in.close();
			}
			if (out != null) {
				out.close();
			}
		}
	}

	/**
	 * Uploads file and requires the trimmed answer of the last block to be exactly OK; anything
	 * else becomes a RuntimeException prefixed Server Error:, which start() logs briefly. An empty
	 * file is not sent at all and counts as OK.
	 */
	private void sendFile(File file, URL aReceiverUrl) throws Exception {
		if (file == null) {
			throw new IllegalArgumentException("file == null");
		}
		if (aReceiverUrl == null) {
			throw new IllegalArgumentException("receiverUrl == null");
		}

		traceJS(file.getAbsolutePath(), "send");
		String answer = file.length() > 0 ? transferFile(file, aReceiverUrl) : "OK";
		answer = answer.trim();
		if (!answer.equals("OK")) {
			throw new RuntimeException("Server Error: " + answer);
		}
		traceJS("", "finished");

		// Signals main and Task that the send succeeded.
		isTaskCompleted = true;
	}

	/**
	 * Drives an exchange with the receiver. Mode 1 uploads the root file with actionId; each
	 * answer is properties text whose file key names the next entry relative to the root file's
	 * directory; mode 2 sends that entry; mode 3 with basedir and actionId closes the import once
	 * an answer contains finished. Errors are traced as error and clear followUpUrl instead of
	 * propagating.
	 */
	private void multiImport(File file, URL aReceiverUrl) {
		String actionId = getParameter("actionId");
		if (file == null) {
			throw new IllegalArgumentException("file == null");
		}
		if (aReceiverUrl == null) {
			throw new IllegalArgumentException("receiverUrl == null");
		}
		if (actionId == null) {
			throw new IllegalArgumentException("actionId == null");
		}

		try {
			String parentDir = file.getParent();
			Properties properties = null;

			traceJS(file.getAbsolutePath(), "parse");
			String answer = transferFile(file, addParameter("1", aReceiverUrl, file.getName(), null, null, actionId));

			String basedir = null;

			// Loops until an answer carries finished; basedir is read afresh from every answer,
			// and the last value goes into the closing mode 3 request.
			while (answer != null) {
				Properties newProperties = new Properties();
				newProperties.load(new ByteArrayInputStream(answer.getBytes()));
				// Only the first answer is kept in properties; its values are the candidate index
				// file names tried for directories.
				if (properties == null) {
					properties = newProperties;
				}

				// decodeString turns the | separators used on the wire back into the local
				// File.separatorChar.
				basedir = decodeString(newProperties.getProperty("basedir"));

				if (newProperties.getProperty("finished") == null) {
					String dirName = newProperties.getProperty("file");

					String index;
					if (dirName != null) {
						dirName = decodeString(dirName);
						File dir = new File(parentDir, dirName);
						if (debug) {
							System.out.println("isDirectory " + dir);
						}
						// For a directory, the first candidate index file found inside it is
						// uploaded in its place. Example on a / platform: dirName docs with
						// index.html present gives dir docs/index.html and index /index.html, so
						// dName becomes docs/index.html and rDir stays null.
						if (dir.exists() && dir.isDirectory()) {
							index = getIndexFile(dir, properties);
							if (index != null) {
								dir = new File(dir, index);
								// When dirName already ends with the separator, no extra one is
								// added before the index name.
								if (dirName.charAt(dirName.length() - 1) == File.separatorChar) {
									index = index;
								} else {
									index = File.separator + index;
								}
							} else {
								index = "";
							}
						} else {
							index = "";
						}

						// An existing regular file is uploaded under its last /-separated name,
						// with the part before it as dir; example: docs/a.html gives dName a.html
						// and rDir docs.
						if (dir.exists() && !dir.isDirectory()) {
							int pos = dirName.lastIndexOf("/");
							String dName = pos == -1 ? dirName + index : dirName.substring(pos + 1) + index;
							String rDir = pos == -1 ? null : dirName.substring(0, pos);

							traceJS(dir.getAbsolutePath(), "parse");
							answer = transferFile(dir, addParameter("2", aReceiverUrl, dName, rDir, basedir, null));
						} else {
							// Otherwise, for a directory without an index file or a missing entry,
							// mode 2 is requested without content, and dir is sent only when the
							// entry is a directory.
							answer = triggerMultiImport(addParameter("2", aReceiverUrl, null, dir.isDirectory() ? dirName : null, basedir, null), basedir);
						}
					} else {
						// An answer that is neither finished nor names a file ends the import with
						// the fileIsEmptyError text.
						throw new IllegalArgumentException(fileIsEmptyErrorM);
					}
				} else {
					answer = null;
				}
			}
			traceJS("", "finishing");
			triggerMultiImport(addParameter("3", aReceiverUrl, null, null, basedir, actionId), basedir);
			traceJS("", "finished");

		} catch (Exception e) {
			traceJS(e.getMessage(), "error");
			e.printStackTrace();
			followUpUrl = null;
		}
	}

	/**
	 * Returns the first of the given property values that names an existing regular file inside
	 * dir, or null. Properties enumerate in hash order, so with several matches the choice does
	 * not follow the server's order.
	 */
	private String getIndexFile(File dir, Properties properties) {
		if (debug) {
			System.out.println("Dir: " + dir + ", Types: " + properties);
		}

		String result = null;
		for (Enumeration e = properties.elements(); result == null && e.hasMoreElements();) {
			String index = (String) e.nextElement();
			File indexFile = new File(dir, index);
			if (indexFile.exists() && !indexFile.isDirectory()) {
				result = index;
			}
		}

		if (debug) {
			System.out.println("index file: " + result);
		}
		return result;
	}


	/**
	 * Replaces each File.separatorChar with | before URL encoding, so paths reach the server with
	 * the same separator on every platform; decodeString reverses this. Null passes through
	 * unchanged.
	 */
	private String encodeString(String str) {
		if (str != null) {
			str = str.replace(File.separatorChar,'|');
		}
		return str;
	}

	private String decodeString(String str) {
		if (str != null) {
			str = str.replace('|',File.separatorChar);
		}
		return str;
	}

	/**
	 * Performs a GET on the prepared URL and returns the whole response decoded with
	 * characterEncodingM, one char at a time; the request carries no body and no session cookie.
	 */
	private String triggerMultiImport(URL aRemoteUrl, String basedir) throws MalformedURLException, IOException {
		StringBuffer answer;
		Reader in = null;

		try {
			URLConnection urlCon = aRemoteUrl.openConnection();
			urlCon.setUseCaches(false);
			urlCon.setDoInput(true);

			answer = new StringBuffer(1000);
			in = new BufferedReader(new InputStreamReader(urlCon.getInputStream(), characterEncodingM));
			int i;
			while ((i = in.read()) != -1) {
				answer.append((char) i);
			}
			if (debug) {
				System.out.println("Receiver answered: " + answer.toString());
			}
		} finally {
			if (in != null) {
				in.close();
			}
		}
		return answer.toString();
	}

	/**
	 * Appends mode and the optional file, dir, basedir and actionId to the receiver's existing
	 * query, starting with ? or & as needed. Path-like values go through encodeString and
	 * urlEncode, while actionId is appended as given. Example: receiver /up?x=1, mode 2 and file
	 * a/b.txt on a / platform give /up?x=1&mode=2&file=a%7Cb.txt.
	 */
	private URL addParameter(String mode, URL receiver, String fileName, String dir, String basedir, String actionId) throws MalformedURLException {
		String path = receiver.getFile();
		String firstChar = path.indexOf("?") == -1 ? "?" : "&";
		StringBuffer sb = new StringBuffer();
		sb.append(firstChar).append("mode=").append(mode);
		if(fileName != null) {
			sb.append("&file=").append(urlEncode(encodeString(fileName)));
		}
		if(dir != null) {
			sb.append("&dir=").append(urlEncode(encodeString(dir)));
		}
		if(basedir != null) {
			sb.append("&basedir=").append(urlEncode(encodeString(basedir)));
		}
		if(actionId != null) {
			sb.append("&actionId=").append(actionId);
		}

		return new URL(receiver, path + sb.toString());
	}

	/**
	 * Converts str to characterEncodingM bytes, rebuilds a String from them with the platform
	 * default charset, and URL-encodes that with the platform default encoder; an unknown charset
	 * name falls back to encoding str directly. str must not be null.
	 */
	@SuppressWarnings("deprecation")
	private String urlEncode(String str) {
		try {
			return URLEncoder.encode(new String(str.getBytes(characterEncodingM)));
		} catch (UnsupportedEncodingException e) {
			System.out.println("UnsupportedEncodingException: " + e.getMessage());
			System.out.println("Using system's default encoding instead.");
			return URLEncoder.encode(str);
		}
	}

	/**
	 * Uploads file in blocks of at most BLOCKSIZE bytes, one request per block, and returns the
	 * text answer of the last request, or Error for an empty file because the loop then runs zero
	 * times. Raw mode posts octet-stream bytes; letter mode moves the URL query into a form body
	 * followed by data=. Each answer's basedir and file properties are added as basedir and
	 * realfile to the URLs of later blocks.
	 */
	private String transferFile(File file, URL receiver) throws FileNotFoundException, IOException {
		String answer = "Error";
		if (!useABencoding) {
			if(debug) {
				System.out.println(file+" (len="+file.length()+") to "+receiver);
			}
			
			OutputStream out = null;
			Reader in = null;
			BufferedInputStream fileIn = null;
			String parameter = "";

			try {
				fileIn = new BufferedInputStream(new FileInputStream(file));
				// Example for 250,000,000 bytes: i=0 sends more=first, i=1 sends more=1, and i=2
				// sends more=last because 3 * 102,400,000 exceeds the length; i=3 stops because
				// 307,200,000 is not below it.
				for (int i = 0; i * BLOCKSIZE < file.length(); i++) {
					URL url = receiver;

					// Only files larger than one block get the "more" parameter
					if (BLOCKSIZE < file.length()) {
						String urlStr = receiver.toString();
						String appender;
						if (urlStr.indexOf("?") != -1) {
							appender = urlStr + "&more=";
						} else {
							appender = urlStr + "?more=";
						}

						if (i == 0) {
							urlStr = appender + "first";
							tracePercentageJS(0);
						} else if ((i + 1) * BLOCKSIZE > file.length()) {
							urlStr = appender + "last";
						} else {
							urlStr = appender + i;
						}

						// parameter holds the basedir and realfile values gathered from all
						// earlier answers; it is empty for the first block.
						urlStr += parameter;
						url = new URL(urlStr);
					}

					if (debug) {
						System.out.println("url: " + url);
					}
					URLConnection urlCon = url.openConnection();
					urlCon.setUseCaches(false);
					urlCon.setDoInput(true);
					urlCon.setDoOutput(true);
					
					if (cookie != null && !cookie.equals("")) {
						System.out.println("DownloadApplet:transferFile() got cookie");
						String sessionCookie = "JSESSIONID" + "=" + cookie;
						System.out.println("DownloadApplet:transferFile() sessionCookie set");
						urlCon.setRequestProperty("Cookie", sessionCookie);
					} 


					urlCon.setRequestProperty("Content-Type", "application/octet-stream");
					// Declared length of this block; for the example above, the third block is
					// min(102,400,000, 250,000,000 - 204,800,000) = 45,200,000.
					urlCon.setRequestProperty("Content-Length", Long.toString(Math.min(BLOCKSIZE, file.length() - i * BLOCKSIZE)));
					out = new BufferedOutputStream(urlCon.getOutputStream());
					int size = 0;
					byte[] buf = new byte[4096];
					int n = 0;
					// The read length shrinks to what is left of the block; once size reaches
					// BLOCKSIZE, a zero-length read returns 0 and ends the loop, leaving the rest
					// of the file for the next request.
					n = fileIn.read(buf, 0, (int) Math.min(buf.length, BLOCKSIZE - size));
					while (n > 0) {
						out.write(buf, 0, n);
						size += n;
						n = fileIn.read(buf, 0, (int) Math.min(buf.length, BLOCKSIZE - size));
					}

					out.flush();
					out.close();
					if (debug) {
						System.out.println("Sent " + size + " bytes.");
					}

					int c;
					StringBuffer answerbuffer = new StringBuffer(1000);
					in = new BufferedReader(new InputStreamReader(urlCon.getInputStream(), characterEncodingM));
					// The answer is read before the next block starts, so blocks go strictly one
					// after another.
					while ((c = in.read()) != -1) {
						answerbuffer.append((char) c);
					}
					in.close();
					answer = answerbuffer.toString();
					Properties properties = new Properties();
					// Properties.load on a stream reads ISO-8859-1, so the answer text is turned
					// back into bytes before parsing.
					properties.load(new ByteArrayInputStream(answer.getBytes(characterEncodingM)));
					String fnf = properties.getProperty("basedir");
					if (fnf != null) {
						parameter += "&basedir=" + fnf;
					}
					fnf = properties.getProperty("file");
					if (fnf != null) {
						parameter += "&realfile=" + fnf;
					}

					if (debug) {
						System.out.println("Receiver answered: " + answer);
					}

					// Reports the share of bytes sent so far; in the example, the second call
					// gives 204,800,000 / 250,000,000 = 0.8192, shown as 81%.
					tracePercentageJS((double) Math.min(file.length(), (i + 1) * BLOCKSIZE) / file.length());
				}
			}
			finally {
				if (in != null) {
					in.close();
				}
				if (fileIn != null) {
					fileIn.close();
				}
			}
		} else {
			if(debug) {
				System.out.println(file+" (len="+file.length()+") to "+receiver+", useABencoding");
			}
			
			OutputStream out = null;
			InputStream in = null;
			BufferedInputStream fileIn = null;
			String parameter = "";

			try {
				fileIn = new BufferedInputStream(new FileInputStream(file));
				for (int i = 0; i * BLOCKSIZE < file.length(); i++) {
					String url = receiver.toString();

					// Only files larger than one block get the "more" parameter
					if (BLOCKSIZE < file.length()) {

						if (url.indexOf("?") != -1) {
							url = receiver.toString() + "&more=";
						} else {
							url = receiver.toString() + "?more=";
						}

						if (i == 0) {
							url += "first";
							tracePercentageJS(0);
						} else if ((i + 1) * BLOCKSIZE > file.length()) {
							url += "last";
						} else {
							url += i;
						}

						url += parameter;
					}

					if (debug) {
						System.out.println("url: " + url);
					}
					String urlParameter = "";
					// Splits the URL at the first ?, and the query part goes into the POST body
					// instead; a ? at index 0 is not treated as a split point.
					int fI = url.indexOf("?");
					String address = null;
					if (fI > 0) {
						urlParameter = url.substring(fI + 1);
						address = url.substring(0, fI);
					} else {
						address = url;
					}

					URLConnection urlCon = new URL(address).openConnection();
					urlCon.setUseCaches(false);
					urlCon.setDoInput(true);
					urlCon.setDoOutput(true);

					if (cookie != null && !cookie.equals("")) {
						System.out.println("DownloadApplet:transferFile() got cookie");
						String sessionCookie = "JSESSIONID" + "=" + cookie;
						System.out.println("DownloadApplet:transferFile() sessionCookie set");
						urlCon.setRequestProperty("Cookie", sessionCookie);
					} 


					// POST is set explicitly for HTTP, and the body is form-style text written in
					// ISO-8859-1.
					if (urlCon instanceof HttpURLConnection) {
						((HttpURLConnection) urlCon).setRequestMethod("POST");
					}
					out = new BufferedOutputStream(urlCon.getOutputStream());
					out.write(urlParameter.getBytes("ISO-8859-1"));
					if (urlParameter.length() > 0) {
						out.write("&".getBytes("ISO-8859-1"));
					}
					out.write("data=".getBytes("ISO-8859-1"));
					int b;
					int size = 0;
					// Each byte becomes two letters, 'A' + high nibble and 'A' + low nibble, as in
					// encodeAB, so the body is twice the byte count plus the prefix; 0x3F becomes
					// DP. The loop stops after BLOCKSIZE bytes.
					while ((b = fileIn.read()) != -1) {
						int i1 = (b & 0xf0) >> 4;
						int i2 = b & 0x0f;
						out.write((char) (65 + i1));
						out.write((char) (65 + i2));
						size++;
						if (size == BLOCKSIZE) {
							break;
						}
					}
					out.flush();
					out.close();
					if (debug) {
						System.out.println("Sent " + size + " bytes.");
					}

					int c;
					StringBuffer answerbuffer = new StringBuffer(1000);
					in = new BufferedInputStream(urlCon.getInputStream());

					// The answer's bytes are appended as chars one per byte, with no charset
					// decoding in this mode.
					while ((c = in.read()) != -1) {
						answerbuffer.append((char) c);
					}
					in.close();
					answer = answerbuffer.toString();
					Properties properties = new Properties();
					properties.load(new ByteArrayInputStream(answer.getBytes()));
					String fnf = properties.getProperty("basedir");
					if (fnf != null) {
						parameter += "&basedir=" + fnf;
					}
					fnf = properties.getProperty("file");
					if (fnf != null) {
						parameter += "&realfile=" + fnf;
					}

					if (debug) {
						System.out.println("Receiver answered: " + answer);
					}

					tracePercentageJS((double) Math.min(file.length(), (i + 1) * BLOCKSIZE) / file.length());
				}
			} finally {
				if (in != null) {
					in.close();
				}
				if (fileIn != null) {
					fileIn.close();
				}
			}
		}
		return answer;
	}

	/**
	 * Opens file for the user after checking it is readable. A null command or SYSTEM shows the
	 * Windows Open With dialog through rundll32; SHELL runs the file through cmd /c so its
	 * associated program opens it; any other value is run as a program with the path as its single
	 * argument. Off Windows, SYSTEM and SHELL are refused with IllegalStateException.
	 */
	private void editFile(File file, String command) throws Exception {
		if (file == null) {
			throw new IllegalArgumentException("file == null");
		}
		if (!file.canRead()) {
			throw new FileNotFoundException(file.getPath());
		}

		if (command == null) {
			command = "SYSTEM";
		}
		if (command.equals("SYSTEM") || command.equals("SHELL")) {
			if (isWindows()) {
				Runtime rt = Runtime.getRuntime();
				if (command.equals("SYSTEM")) {
					String cmd = "rundll32.exe shell32.dll,OpenAs_RunDLL \"" + file + "\"";
					if (debug) {
						System.out.println("Executing: " + cmd);
					}
					rt.exec(cmd);
				} else if (command.equals("SHELL")) {
					String cmd = "cmd /c \"" + file + "\"";
					if (debug) {
						System.out.println("Executing: " + cmd);
					}
					rt.exec(cmd);
				} else {
					throw new IllegalArgumentException("command == " + command);
				}
			} else {
				throw new IllegalStateException("isWindows() == false");
			}
		} else {
			Runtime rt = Runtime.getRuntime();
			String[] command2 = new String[2];
			command2[0] = command;
			command2[1] = file.getPath();
			if (isWindows()) {
				if (debug) {
					System.out.println("Adding quotes");
				}
				// On Windows the path is wrapped in double quotes before it is passed as the
				// argument.
				command2[1] = '"' + command2[1] + '"';
			}
			if (debug) {
				System.out.println("Executing: " + command2[0] + " " + command2[1]);
			}
			// exec starts the process and returns at once; the exit of the started program is not
			// awaited.
			rt.exec(command2);
		}
	}

	/**
	 * Deletes file when it is not null; the boolean result of delete is not checked.
	 */
	private void removeFile(File file) throws Exception {
		if (file != null) {
			file.delete();
		}
	}

	/**
	 * Returns the first name, in list order, that exists and is readable locally, or null when
	 * none does or files is null.
	 */
	private String chooseExistingFile(Vector files) throws Exception {
		if (files != null) {
			for (int i = 0; i < files.size(); i++) {
				String filename = (String) files.elementAt(i);
				File f = new File(filename);
				if (f != null && f.exists() && f.canRead()) {
					if (debug) {
						System.out.println("File exists on local machine: " + filename);
					}
					return filename;
				} else {
					if (debug) {
						System.out.println("File does not exist on local machine: " + filename);
					}
				}
			}
		}
		return null;
	}

	private URL prepareUrl(String urlString) throws MalformedURLException {

		if (urlString == null || urlString.length() == 0) {
			return null;
		}

		if (urlString.startsWith("/") || urlString.startsWith("..")) {
			return new URL(getDocumentBase(), urlString);
		}

		return new URL(urlString);
	}


	/**
	 * Resolves like prepareUrl, but when the value contains checkOutPath=& it first inserts the
	 * chosen file's path, URL-encoded, right after checkOutPath=.
	 */
	private URL prepareApplicationUrl(String urlInput, String applicationFilePathAbsolute) throws MalformedURLException {

		if (urlInput == null || urlInput.length() == 0) {
			return null;
		}

		if (urlInput.indexOf("checkOutPath=&") > -1) {
			System.out.println(
					"prepareApplicationUrl() before change applicationFilePathAbsolute = " + applicationFilePathAbsolute);

			// 13 is the length of checkOutPath=, so prefix ends with = and suffix starts with &;
			// example: x?checkOutPath=&y=1 splits into x?checkOutPath= and &y=1.
			String prefix = urlInput.substring(0, urlInput.indexOf("checkOutPath=&") + 13);
			String suffix = urlInput.substring(urlInput.indexOf("checkOutPath=&") + 13);

			System.out.println("prepareApplicationUrl() prefix = " + prefix);
			System.out.println("prepareApplicationUrl() suffix = " + suffix);


			// double the backslash delimiters of the path
			String oldSep = "\\";
			if (applicationFilePathAbsolute.indexOf("\\") != -1) {
				oldSep = "\\";
			}
			StringTok st = new StringTok(applicationFilePathAbsolute, oldSep);

			if (oldSep.equals("\\")) {
				applicationFilePathAbsolute = st.replaceDelimiters(oldSep, "\\\\");
			}

			System.out.println(
					"prepareApplicationUrl() after fixing delimiters applicationFilePathAbsolute = " + applicationFilePathAbsolute);


			// urlEncode applies characterEncodingM and URL encoding, so each backslash appears as
			// %5C and a drive colon as %3A.
			String encodedPath = urlEncode(applicationFilePathAbsolute);
			System.out.println("prepareApplicationUrl() encodedPath = " + encodedPath);

			urlInput = prefix + encodedPath + suffix;

			System.out.println("prepareApplicationUrl() final urlInput = " + urlInput);

		}

		if (urlInput.startsWith("/") || urlInput.startsWith("..")) {
			return new URL(getDocumentBase(), urlInput);
		}

		return new URL(urlInput);
	}


	/**
	 * Fetches a URL as text with the platform charset, ending each line with \n, and returns null
	 * when the body is empty or any step fails; the reader is closed in every case.
	 */
	private String getURLContent(String aURLString) {
		if (debug) {
			System.out.println("enter: retrieveContent()");
		}

		BufferedReader reader = null;
		String retString = null;

		try {
			URL url = new URL(aURLString);

			if (debug) {
				System.out.println("url " + url);
			}

			URLConnection uC = url.openConnection();

			if (debug) {
				System.out.println("urlCon " + uC);
			}

			reader = new BufferedReader(new InputStreamReader(uC.getInputStream()));

			if (debug) {
				System.out.println("reader " + reader);
			}

			StringBuffer buffer = new StringBuffer();

			String line;
			while ((line = reader.readLine()) != null) {
				buffer.append(line + "\n");
			}

			if (buffer.length() != 0) {
				retString = buffer.toString();
			}

		} catch (Exception e) {
			retString = null;

			if (debug) {
				System.out.println("error: " + e);
			}
		} finally {

			if (debug) {
				System.out.println("exit: getURLContent()");
			}

			try {
				if (reader != null) {
					reader.close();
					reader = null;
				}
			} catch (IOException e1) {
			}
		}

		if (debug) {
			System.out.println("got " + ((retString == null) ? 0 : retString.length()) + " bytes");
		}

		return retString;
	}

	//--=========================================================================================================

	/**
	 * Decodes a string of bytes representation, one letter 'A'..'P' per nibble
	 * (e.g. ABCD), to an array of bytes (e.g. 0x01 0x23).
	 */
	public static byte[] decodeAB(String bytes) {
		// Reads two letters per byte; example: DP gives 3 * 16 + 15 = 63 = 0x3F. An odd final
		// letter is ignored because the length is halved.
		byte[] ab = new byte[bytes.length() / 2];
		for (int i = 0; i < ab.length; i++) {
			ab[i] = (byte) ((bytes.charAt(2 * i) - 'A') * 16 + (bytes.charAt(2 * i + 1) - 'A'));
		}
		return ab;
	}

	/**
	 * Encodes an array of bytes (e.g. 0x01 0x23) to a string of the bytes
	 * representation, one letter 'A'..'P' per nibble (e.g. ABCD).
	 */
	public static String encodeAB(byte[] ab) {
		// The mask keeps the high nibble of a negative byte in 0..15 after the shift; the byte
		// 0xF0 gives the letters P and A.
		StringBuffer bytes = new StringBuffer(2 * ab.length);
		for (int i = 0; i < ab.length; i++) {
			int i1 = (ab[i] & 0xf0) >> 4;
			int i2 = ab[i] & 0x0f;
			bytes.append((char) ('A' + i1));
			bytes.append((char) ('A' + i2));
		}
		return bytes.toString();
	}

	/**
	 * trace messages and state by calling the JavaScript function named by the
	 * "jsobject" parameter.
	 */
	private void traceJS(String str, String mode) {

		// The function name is read on every call, so tracing is off whenever the jsobject
		// parameter is missing.
		String jsFunctionName = getParameter("jsobject");

		// Message and mode are stored even when no call is made, so percentage updates always
		// refer to the latest message.
		this.currentJSType = mode;
		this.currentJSMessage = str;

		if (jsFunctionName != null && !isStopped()) {
			try {

				// The window object is fetched once and reused; any Throwable, including a missing
				// JavaScript bridge, is swallowed so tracing never interrupts a transfer.
				if (jsobjectM == null) {
					jsobjectM = JSObject.getWindow(this);
				}

				if (jsobjectM != null) {
					jsobjectM.call(jsFunctionName, new Object[] { this.currentJSMessage, this.currentJSType });
				}

			} catch (Throwable e) {
			}
		}

	}

	private void tracePercentageJS(double percent) {

		String jsFunctionName = getParameter("jsobject");

		if (jsFunctionName != null && !isStopped()) {
			try {

				if (jsobjectM == null) {
					jsobjectM = JSObject.getWindow(this);
				}

				if (jsobjectM != null) {
					// Example: the message /tmp/a.bin and percent 0.4375 give /tmp/a.bin  (43%);
					// the int cast truncates.
					String percentageMessage = currentJSMessage + "  (" + (int) (percent * 100) + "%)";
					jsobjectM.call(jsFunctionName, new Object[] { percentageMessage, this.currentJSType });
				}

			} catch (Throwable e) {
			}
		}

	}

	/**
	 * Logs statusString and asks the page to close its parent window; the status itself is not
	 * passed to JavaScript.
	 */
	private void callJavaScriptWithStatus(String statusString) {
		System.out.println("DownloadApplet:callJavaScriptWithStatus() call to JS status = " + statusString);
			callJavaScriptToCloseWindow(); 
		System.out.println("DownloadApplet:callJavaScriptWithStatus() after call to JS");
	}

	private void callJavaScriptToCloseWindow() {
		try {
			JSObject jsObj;

			jsObj = JSObject.getWindow(this);
			// Calls the page function closeCurrentParentWindow with no arguments; failures, such
			// as no page being present, are only logged.
			jsObj.call("closeCurrentParentWindow", null);
		} catch (Exception e) {
			System.out.println("DownloadApplet:callJavaScriptToCloseWindow() err " + e.toString());
		} 
	}	
	
	//--=========================================================================================================

	public static void main(String[] args) {
		System.out.println("DownloadApplet:main()...");
		
		try {
			if (args != null && args.length > 0) {
				System.out.println("DownloadApplet:main()args size = " + args.length);
				System.out.println("DownloadApplet:main()args[0] = " + args[0]);
				if (args.length > 1) {
					System.out.println("DownloadApplet:main()args[1] = " + args[1]);
				}
				
				// Accepts the JSON either as the first argument or, when that does not start with
				// {, as the second one.
				String jsonStr = args[0];
				
				// if the first argument is not json then try the second argument
				if(jsonStr != null && (!jsonStr.startsWith("{")) ) {
					if(args.length > 1) {
						System.out.println("DownloadApplet:main() try second arg if 1st arg is not json");
						jsonStr = args[1];
					}
				}
				
				// %7b is the URL-encoded form of {; JnlpUtils.decode is applied in both cases
				// before parsing.
				if (jsonStr != null && ( jsonStr.startsWith("{") || jsonStr.startsWith("%7b")  ) ) {
					System.out.println("DownloadApplet:main() jsonArgs = " + jsonStr);
					jsonStr = JnlpUtils.decode(jsonStr);					
					System.out.println("DownloadApplet:main() decoded jsonArgs = " + jsonStr);

					System.out.println("DownloadApplet:main() parse json");
					Properties props = JnlpUtils.parseJson(jsonStr);

					System.out.println("DownloadApplet:main() after parsing json props = " + props);

					// Always create a fresh new Frame with the parsed arguments
					Frame f = new Frame();
					final DownloadApplet applet = new DownloadApplet();
					applet.setStub(new JnlpAppletStub(props, applet));
					f.setTitle("Capture");
					f.setBackground(Color.lightGray);

					// Close programatically
					f.addWindowListener(new WindowAdapter() {
						public void windowClosing(WindowEvent e) {
							applet.stop();
							applet.destroy();
							System.exit(0);
						}
					});

					f.add(applet, BorderLayout.CENTER);
					f.setSize(400, 300);
					applet.initFromFrame();
					System.out.println("DownloadApplet:main() after call init()");
					f.pack();
					f.setVisible(true);
					// start() performs the whole action on this thread before it returns.
					applet.start();
					System.out.println("DownloadApplet:main() after call start()");

					try {
						System.out.println("DownloadApplet:main() wait for Operation Completed");

						// Polls every 500 ms; after completion the window stays open for 15
						// seconds, then the applet is stopped and the JVM exits.
						while (!applet.isTaskCompleted) {
							Thread.sleep(500);
						}

						System.out.println("DownloadApplet:main() wait 15s before automatic closing the window");
						Thread.sleep(15000);

						System.out.println("DownloadApplet:main() force closing the window");
						applet.stop();
						applet.destroy();
						System.exit(0);

					} catch (Exception e1) {
						System.out.println("DownloadApplet:main() error on closing window err = " + e1.getMessage());
					}


				} else {
					System.out.println("DownloadApplet:main() first arg is not json");
				}
			} else {
				System.out.println("DownloadApplet:main()args = null or empty");
			}
		} catch (Exception e) {
			System.out.println("DownloadApplet:main() got err = " + e.getMessage());
		}
	}

	public void initFromFrame() {
		System.out.println("DownloadApplet:initFromFrame()...");

		try {
			// invokeAndWait builds the components on the event dispatch thread and blocks until
			// that is done; failures are only logged.
			SwingUtilities.invokeAndWait(new Runnable() {
				public void run() {
					createGUI();
				}
			});
		} catch (Exception e) {
			System.out.println("DownloadApplet:initFromFrame() createGUI didn't successfully complete");
		}
	}

	public void init() {
		System.out.println("DownloadApplet:init()...");

		try {
			createGUI();
		} catch (Exception e) {
			System.out.println("DownloadApplet:init() createGUI didn't successfully complete");
		}
	}

	/**
	 * Builds the progress bar and the output area.
	 */
	public void createGUI() {
		System.out.println("DownloadApplet:createGUI() ...");
		getContentPane().setLayout(new BorderLayout());

		// The bar starts at 0 of 100 without text, and Task's progress events move it.
		progressBar = new JProgressBar(0, 100);
		progressBar.setValue(0);
		progressBar.setStringPainted(false);

		taskOutput = new JTextArea(5, 20);
		taskOutput.setMargin(new Insets(5, 5, 5, 5));
		taskOutput.setEditable(false);

		JPanel panel = new JPanel();
		panel.add(progressBar);

		getContentPane().add(panel, BorderLayout.NORTH);
		getContentPane().add(new JScrollPane(taskOutput), BorderLayout.CENTER);
	}

	/**			 * Invoked when task's progress property changes.			 */
	public void propertyChange(PropertyChangeEvent evt) {
		// Only progress events are handled; Task sends 0 or 100, and the bar leaves indeterminate
		// mode first.
		if ("progress" == evt.getPropertyName()) {
			int progress = (Integer) evt.getNewValue();
			progressBar.setIndeterminate(false);
			progressBar.setValue(progress);
		}
	}

	//--=========================================================================================================

	class Task extends SwingWorker<Void, Void> {

		/**				 * Main task. Executed in background thread.				 */
		@Override
		public Void doInBackground() {
			// Reports 0, clears the completion flag, then polls it every 500 ms on a worker thread
			// and reports 100 once it is set; an interrupt ends the wait early.
			setProgress(0);
			isTaskCompleted = false;
			try {				
				while(!isTaskCompleted) {
					Thread.sleep(500);
				}
			} catch (InterruptedException ignore) {
			}
			setProgress(100);
			return null;
		}

		/**				 * Executed in event dispatching thread				 */
		@Override
		public void done() {
				// Runs on the event dispatch thread after doInBackground returns.
				taskOutput.append("Operation completed. \n");
		}
	}	
}
