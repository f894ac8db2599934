/*
 * Downloads one file from a servlet URL into a local folder and then opens it with a Windows
 * handler or prints it, or deletes a local file, running either as a browser applet or, through
 * main, inside a desktop frame. start() reads the parameters and picks the action. For download
 * actions it launches a SwingWorker that drives the progress bar and a worker thread that
 * downloads and then opens or prints the file, and it waits on the applet's own monitor for up to
 * five minutes. The worker thread, the Task and main share the isTaskCompleted, status and
 * errorUrlParameter fields. When an error URL is configured, any recorded error text is appended
 * to it and shown after start() finishes.
 */
package de.galranex.vip.contentexplorer.applet;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Desktop;
import java.awt.Dimension;
import java.awt.FileDialog;
import java.awt.Frame;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.security.AccessController;
import java.security.PrivilegedAction;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import javax.swing.JApplet;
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
 * Java applet used to download, edit and print files.
 */
public class DApplet extends JApplet implements PropertyChangeListener {

	private static final long serialVersionUID = 1L;
	
	/**
	 * Static, so it survives across applet instances in the same JVM; once cleanFolder sets it,
	 * the default folder is not emptied again.
	 */
	public static boolean isCoextempFilesDeleted = false;

	private static final String ACTION_RECEIVE = "receive";
	private static final String ACTION_RECEIVE_AND_EDIT = "receive_and_edit";
	private static final String ACTION_EDIT = "edit";
	private static final String ACTION_REMOVE = "remove";
	private static final String ACTION_PRINT = "print";

	/**
	 * Read once at class load; isWindows() only tests whether it starts with "Windows".
	 */
	private static String osname = System.getProperty("os.name");
	private static String userHomeDir = System.getProperty("user.home");
	
	private boolean _isStopped=false;

	/**
	 * Charset name used by urlEncode; start() maps a missing value or "UTF-8" to the Java alias
	 * "UTF8".
	 */
	private String characterEncodingM = null;
	
	// generate messages for URL
	private String exceptionFileIsEmpty = "File is empty";
	
	/**
	 * Absolute form of the errorUrl parameter, built by prepareUrl; the finally block of start()
	 * replaces it with a copy that carries errorUrlParameter in its query.
	 */
	private URL errorUrl = null;
	
	private String strServletUrl = null;
	private String strErrorUrl = null;
	/**
	 * Holds one name=value pair, "errorMessage=..." from start() or "exception=..." from the
	 * worker thread; start() navigates to errorUrl with it only when both are non-null.
	 */
	private String errorUrlParameter = null;

	private File localFile = null;
	
	/**
	 * Target folder for downloads and removals; when the path parameter is missing or empty,
	 * start() sets it to a coextemp folder under the user's home.
	 */
	private String path = null;
	private String fileName = null;

	/**
	 * When true, the default, editFile first launches iexplore.exe through runInIEReflection
	 * before falling back to cmd.
	 */
	private boolean showInBrowser = true;
	
    private String action = null;
	/**
	 * Only assigned here, so the worker thread always passes "SYSTEM" to editFile.
	 */
	private String command = "SYSTEM";

	// status code
	private int status = -3000;
	
	/**
	 * When true, stop() calls the page's closeCurrentParentWindow script function;
	 * doCloseWindowOnStop=0 or application mode clears it.
	 */
	private boolean callJavaScriptToCloseWindow = true;
	
	/**
	 * Set in application mode; printFile then prints through Desktop instead of the page's DoPrint
	 * script function.
	 */
	private boolean isApplication = false;
	
	/**
	 * Session id taken from the cookie parameter in application mode; readAndSaveFile sends it as
	 * a JSESSIONID cookie.
	 */
	private String cookie = null;
	
	private JProgressBar progressBar;
    private JTextArea taskOutput;
    private Task task;
    /**
     * Completion flag shared across threads: set by readAndSaveFile, by printFile's script path
     * and at the end of the worker thread, cleared by Task, and polled every 500 ms by Task and by
     * main.
     */
    public boolean isTaskCompleted = false;
	
	// debug mode is disabled by default
	private boolean debug = false;
	
	/**
	 * Builds the GUI during construction through init(), so progressBar exists even when main
	 * creates the applet.
	 */
	public DApplet() {
		super();
		
		init();
	}
	
	/**
	 * Also called by start() itself at the end of download actions, so the window close and the
	 * launch-file cleanup happen without waiting for the browser; the file removed is the one
	 * named by the jnlpx.origFilenameArg system property, if it exists.
	 */
	public void stop() {
		super.stop();
		_isStopped=true;
		
		if (callJavaScriptToCloseWindow) {
			// call Javascript function to close parent window
			System.out.println("stop() applet stopped");
			callJavaScriptToCloseWindow();
			System.out.println("stop() JS called");
		}
		
		// remove jnlp file
		String jnlpPath = System.getProperty("jnlpx.origFilenameArg");
		if (debug) {
			System.out.println("jnlpPath"+jnlpPath);
		}
		if (jnlpPath != null) {
			File file = new File(jnlpPath);
			if (debug) {
				System.out.println("file"+file);
			}
			if (file.exists()) {
				Boolean isDelete = file.delete();
				if (debug) {
					System.out.println("filedelete"+isDelete);
				}
			}
		}
	}

	/**
	 * Synchronized, so the worker thread's final synchronized notify on this applet cannot run
	 * until this method releases the monitor inside wait(); a worker that finishes very quickly
	 * therefore still wakes the wait instead of leaving it to run into the timeout.
	 */
	public synchronized void start() {
		_isStopped=false;
		
		System.out.println("DApplet starting ...");
		
		/* Read parameters */
		
		if (getParameter("debug") != null && getParameter("debug").toLowerCase().equals("true")) {
			debug = true;
			System.out.println("DApplet:start() Debugging is ON");
		}
		
		// Only the exact value "0" disables closing the window; any other value or a missing
		// parameter keeps the default.
		String stopFlag = getParameter("doCloseWindowOnStop");
		if (stopFlag != null && stopFlag.equals("0")) {
			callJavaScriptToCloseWindow = false;
		}
		
		this.characterEncodingM = getParameter("encoding");
		if (this.characterEncodingM == null || this.characterEncodingM.equals("UTF-8")) {
			this.characterEncodingM = "UTF8";
		}
		
		this.action = getParameter("action");
		
        // check if browser should be used or not
		String showInBrowserStr = getParameter("showInBrowser");
		// Values other than "0" or "1" leave showInBrowser unchanged at its default of true.
		if (showInBrowserStr != null) {
			if (showInBrowserStr.equalsIgnoreCase("0")) {
				System.out.println("DApplet:start() showInBrowser = false");
				this.showInBrowser = false;		
			}
			if (showInBrowserStr.equalsIgnoreCase("1")) {
				System.out.println("DApplet:start() showInBrowser = true");
				this.showInBrowser = true;		
			}
		}	
		
		// Application mode turns off both the browser viewer and the window-closing script call,
		// and takes the session id from the cookie parameter.
		if (getParameter("application") != null && getParameter("application").toLowerCase().equals("true")) {
			isApplication = true;
			showInBrowser = false;
			callJavaScriptToCloseWindow = false;
			cookie = getParameter("cookie");
			System.out.println("DApplet:start() cookie = "+cookie);
			System.out.println("DApplet:start() isApplication is true");
		}
		

		// run
		try {
			// read parameters
			strServletUrl = getParameter("servletUrl");
			strErrorUrl = getParameter("errorUrl");

			try {
				// If this throws, errorUrl stays null, so the IllegalArgumentException reaches the
				// outer catch but the finally block shows no follow-up page.
				errorUrl = (strErrorUrl != null) ? prepareUrl(strErrorUrl) : null;
			} catch (MalformedURLException e1) {
				throw new IllegalArgumentException("DApplet:start() Could not create successUrl: "
						+ e1);
			}
						
			path = getParameter("path");
			fileName = getParameter("filename");
            // Example: with a home of C:\home the folder becomes C:\home\coextemp; it is emptied
            // once per JVM if it exists and created if it does not.
            if (path == null || path.equals("")) {
            	// default value
            	path = userHomeDir + "\\coextemp";
            	// check if folder exists or not
            	File folderToClean = new File(path);
            	if (folderToClean != null && folderToClean.exists() && !isCoextempFilesDeleted) {
            		System.out.println("DApplet:start() folder coextemp was not cleaned before");
            		cleanFolder(folderToClean);	
            		System.out.println("DApplet:start() all files in the folder coextemp have been deleted");
            	}
            	if (folderToClean != null && !folderToClean.exists()) {
            		System.out.println("DApplet:start() no folder coextemp . Create a new one.");
            		folderToClean.mkdir();
            	}
            }
			
			if (debug) {
				System.out.println("DApplet:start() action = "+action);
				System.out.println("DApplet:start() command = "+command);
				System.out.println("DApplet:start() path = "+path);
				System.out.println("DApplet:start() strServletUrl = "+strServletUrl);
				System.out.println("DApplet:start() strErrorUrl = "+strErrorUrl);
			}
			
			// determine action
			if (action == null) {
				// The outer catch turns this into an errorMessage parameter built from the
				// exception text.
				throw new IllegalArgumentException("DApplet:start() action == null");
			} else if (action.equals(ACTION_RECEIVE_AND_EDIT) || action.equals(ACTION_PRINT)) {
				 // set indeterminate to make it visible
				 progressBar.setIndeterminate(true);
				 // Instances of javax.swing.SwingWorker are not reusuable, so
		         // we create new instances as needed.
				 task = new Task();
				 // Registering the applet lets propertyChange move the bar off indeterminate mode
				 // once Task publishes its progress.
				 task.addPropertyChangeListener(this);
				 task.execute();
					
                 // receive file (or interrupt by timeout), edit file
				 ThreadReceiveAndEdit threadReceiveAndEdit = new ThreadReceiveAndEdit(this);
				 // Passing this applet as the watcher makes the thread's final notify wake the
				 // wait below.
				 threadReceiveAndEdit.start();

				 // 1000*60*5 = 300000 ms; the wait ends earlier when the worker notifies.
				 final long TIMEOUT = 1000*60*5;// 5 minutes timeout
				 synchronized(this) {
				 	this.wait(TIMEOUT);
				 }
				 
				 // Both outcomes set status 0 and call stop(); the worker is not interrupted on
				 // timeout and may still be running.
				 if (threadReceiveAndEdit.isFinished()) {
					 System.out.println("DApplet:start() ThreadReceiveAndEdit completed successfully");
					 status = 0;
					 stop();// close the window
				 } else {
					 System.out.println("DApplet:start() ThreadReceiveAndEdit exceeds TIMEOUT. We will stop applet");
					 status = 0;
					 stop();// close the window
				 }
				
			} else if (action.equals(ACTION_REMOVE)) {		    	
			    // remove file
		    	localFile = new File(path + File.separator + fileName);
		    	// Throws before deletion when the filename resolves outside path, for example
		    	// "..\x".
		    	checkInFolder(localFile, path);
		    	this.removeFile(localFile);
			} 
			// unknown action
			else {
			    throw new IllegalArgumentException("DApplet:start() Unknown action: " + action);
			}
			
		} catch (Exception e) {
			// An exception whose toString contains "access" contributes only its message; any
			// other contributes its full toString, including the class name.
			String errMsg = e.getMessage();
			String err = e.toString();
			if (debug) {
				System.out.println("DApplet:start() exception message = "+errMsg+", e = "+e);
			}
			// Messages starting "Server Error:" are logged as one line, and all others with a full
			// stack trace.
			if (errMsg != null && errMsg.startsWith("Server Error:")) {
				System.out.println("DApplet:start() "+errMsg);
			} else {
				e.printStackTrace(System.out);
			}	
			if (err != null && err.indexOf("access") > -1) {
				this.errorUrlParameter = "errorMessage=" + urlEncode(errMsg);
			} else {
				this.errorUrlParameter = "errorMessage=" +  urlEncode(e.toString());
			}

		} finally {
				try {
					// Example: an error URL whose file part is /app/err.jsp gets
					// "?errorMessage=..." appended, and /app/err.jsp?a=1 gets "&errorMessage=...";
					// resolving against errorUrl keeps its protocol and host.
					if (this.errorUrl != null && this.errorUrlParameter != null) {
						String url = this.errorUrl.getFile();
						String separator = (url.indexOf("?")  == -1) ? "?" : "&";
						String urlparam = separator + this.errorUrlParameter;
						this.errorUrl = new URL(this.errorUrl, url + urlparam);
						if (this.debug) {
							System.out
									.println("DApplet:start() Jump to " + this.errorUrl);
						}
						this.getAppletContext().showDocument(this.errorUrl);
					}
				} catch (Exception e1) {
					System.out
							.println("DApplet:start() Can not jump to follow up page.");
					e1.printStackTrace(System.out);
				}
		}
		System.out.println("DApplet:start() exit start method");
	}
		
	/**
	 * Opens an AWT save dialog placed 200 px up and left of the screen centre, creating initialDir
	 * first, and returns the chosen directory joined with the chosen file name.
	 */
	private File selectFile(String title, String initialFileName,
			String initialDir) {

		if (this.debug) {
			System.out.println("DApplet:selectFile() title = " + title
					+ ", initialFileName = " + initialFileName
					+ ", initialDir = " + initialDir);
		}
		String filename = null;

		// use AWT file chooser
		FileDialog fd = new FileDialog(new Frame(), title, FileDialog.SAVE);

		Toolkit toolkit = fd.getToolkit();
		Dimension size = toolkit.getScreenSize();

		// create directory if it doesn't exist
		File dir = new File(initialDir);
        // mkdir creates only the last path level; if parents are missing, the directory is not
        // created.
        if (dir != null && !dir.exists()) {
			dir.mkdir();
		}
		// set dialog params
		fd.setDirectory(initialDir);
		if (initialFileName != null) {
			fd.setFile(initialFileName);
		}
		fd.setLocation(size.width / 2 - 200, size.height / 2 - 200);

		fd.setVisible(true);

		if (fd.getFile() != null) {
			filename = fd.getDirectory() + fd.getFile();
		}

		if (this.debug) {
			System.out.println("DApplet:selectFile() selectedFileName = "
					+ filename);
		}

		return new File(filename);

	}
	
	/**
	 * Streams the servlet response into file through a 50000-byte buffer, overwriting any existing
	 * content, and returns "OK" whenever no exception propagates; both streams are closed in
	 * finally, and close errors are ignored.
	 */
	private String readAndSaveFile(File file, String servletUrl) throws Exception {

		InputStream inputStream = null;
		FileOutputStream outputStream = null;

		try {
			// start download
			URL url = new URL(servletUrl);
			URLConnection uc = url.openConnection();
			// Disabling caches makes each call fetch the file from the servlet again.
			uc.setUseCaches(false);
			final boolean useInput = true;
			uc.setDoInput(useInput);
			// Example: cookie ABC becomes the header "Cookie: JSESSIONID=ABC"; a null or empty
			// cookie sends no header.
			if (cookie != null && !cookie.equals("")) {
				System.out.println("DApplet:readAndSaveFile() got cookie = "+cookie);
				String sessionCookie = "JSESSIONID="+cookie;
				System.out.println("DApplet:readAndSaveFile() sessionCookie = "+sessionCookie);
				uc.setRequestProperty("Cookie", sessionCookie);
			}
			inputStream = uc.getInputStream();
			outputStream = new FileOutputStream(file);
			System.out.println("DApplet:readAndSaveFile() got output stream");

			byte[] buffer = new byte[50000];

			int count = 0;
			long byteCount = 0;

			while ((count = inputStream.read(buffer)) != -1) {
				outputStream.write(buffer, 0, count);
				byteCount += count;
			}
			System.out.println("DApplet:readAndSaveFile() got " + byteCount + " bytes from servlet");

			// nothing found on server
			if (byteCount == 0) {
				outputStream.write("No data on server".getBytes());
			}

			outputStream.flush();

			} finally {
				if (inputStream != null) {
					try {
						inputStream.close();
					} catch (IOException ex) {
					}
				}
				if (outputStream != null) {
					try {
						outputStream.close();
					} catch (IOException ex) {
					}
				}
			}
	    
		// Releases the Task poll loop and main's wait loop as soon as the download is written,
		// before the file is opened.
		isTaskCompleted = true;
		return "OK";
	}
	
	/**
	 * Passes the value through the bytes of characterEncodingM before URL encoding it; an
	 * unsupported charset name falls back to encoding the raw value.
	 */
	private String urlEncode(String value) {
		String encValue = null;
		try {
			encValue = URLEncoder.encode(new String(value.getBytes(characterEncodingM)));
			return encValue;
		} catch (UnsupportedEncodingException e) {
			System.out.println("UnsupportedEncodingException: " + e.getMessage());
			System.out.println("Using system's default encoding instead.");
			return URLEncoder.encode(value);
		}
	}
	
	/**
	 * Opens the file with the Windows handler for "SYSTEM" or "SHELL", where null counts as
	 * "SYSTEM", or runs any other command with the file path as its argument. SYSTEM or SHELL on a
	 * non-Windows OS throws IllegalStateException. A null or unreadable file throws before
	 * anything runs.
	 */
	private void editFile(File file, String command) throws Exception {

		if (file == null) {
			throw new IllegalArgumentException("file == null");
		}
		if (!file.canRead()) {
			throw new FileNotFoundException(file.getPath());
		}
		
		// default is "SYSTEM"
        if (command == null) {
        	command = "SYSTEM";
        }

		if (command.equals("SYSTEM") || command.equals("SHELL")) {
			
			if (isWindows()) {

				Runtime runtime = Runtime.getRuntime();
				String cmd = null;

				if (command.equals("SYSTEM") || command.equals("SHELL")) {

					// the outer quotes are consumed by cmd, so the inner quotes keep
					// every character of the path literal
					cmd = "cmd /c \"\"" + file.getAbsolutePath() + "\"\"";
					// In browser mode iexplore.exe is tried first; a non-zero code from
					// runInIEReflection, or a RuntimeException, falls back to cmd /c with the
					// quoted path, which lets Windows open the file with its associated program.
					try {
						if (showInBrowser) {
							// open the file in Internet Explorer
							System.out.println("DApplet:editFile() Using runInIEReflection()");
							int returnCode = this.runInIEReflection(file.getAbsolutePath());
							
							System.out.println("DApplet:editFile() runInIEReflection() returns = "+returnCode);
							if (returnCode != 0) {
								System.out.println("DApplet:editFile() Using Runtime with commandString "+cmd);
								runtime.exec(cmd);
							}
						} else {
							System.out.println("DApplet:editFile() Using Runtime with commandString "+cmd);
							runtime.exec(cmd);
						}
					} catch (RuntimeException rex) {
						System.out.println("DApplet:editFile() got err = "+rex.getMessage());
						// if exception occurs try again with Runtime
						System.out.println("DApplet:editFile() Using Runtime after err with commandString "+cmd);
						runtime.exec(cmd);
					}
				} else if (command.equals("USER")) {

					cmd = "rundll32.exe shell32.dll,OpenAs_RunDLL \""
					    + file.getAbsolutePath() + "\"";
    
					if (this.debug) {
						System.out.println("DApplet:editFile() Executing: " + cmd);
					}
					
					runtime.exec(cmd);

				} else {
					throw new IllegalArgumentException("command == " + command);
				}

			} else {
				throw new IllegalStateException("isWindows() == false");
			}

		} else {

			Runtime runtime = Runtime.getRuntime();
			// Any other command is run as an executable with the file path as its only argument,
			// on any OS.
			String[] cmdArray = new String[] { command, file.getPath() };

			// Handle filenames with spaces in Windows
			if (isWindows()) {
				if (this.debug) {
					System.out.println("Adding quotes");
				}
				cmdArray[1] = '"' + cmdArray[1] + '"';
			}

			if (this.debug) {
				System.out.println("DApplet:editFile() Executing: " + cmdArray[0] + " "
						+ cmdArray[1]);
			}

			runtime.exec(cmdArray);
		}
	}
	
	/**
	 * Windows only. In application mode the file is printed through Desktop.print, failures are
	 * logged, and isTaskCompleted is left for the worker thread to set. Otherwise the absolute
	 * path is handed to the page's DoPrint script function and the task is marked completed
	 * immediately.
	 */
	private void printFile(File file) throws Exception {

		if (file == null) {
			throw new IllegalArgumentException("file == null");
		}
		if (!file.canRead()) {
			throw new FileNotFoundException(file.getPath());
		}
		
		if (isWindows()) {
			
			String fileName = file.getAbsolutePath();
			System.out.println("DApplet:printFile() before calling Javascript fileName = "+fileName);
			// call Javascript function
			if (isApplication) {
				System.out.println("DApplet:printFile() start Desktop print");
				// Without Desktop support nothing is printed and no error is raised.
				if (Desktop.isDesktopSupported()) {
					Desktop desktop = Desktop.getDesktop();
					File file1 = new File(fileName);
					try {
						desktop.print(file1);
					} catch (Exception ex) {
						System.out.println("DApplet:printFile() print error = "+ex.getMessage());
						ex.printStackTrace();
					}
				}
				System.out.println("DApplet:printFile() end Desktop print");
			} else {
				callJavaScriptToPrint(fileName);
				isTaskCompleted = true;
			}	
		} else {
			throw new IllegalStateException("isWindows() == false");
		}
	}
	
	
	/**
	 * The result of delete is not checked, so a null file or a file that does not exist is
	 * silently a no-op.
	 */
	private void removeFile(File file) throws Exception {
		if (file != null) {
			file.delete();
		}
	}
	
	/**
	 * Compares canonical paths, so ".." segments are resolved before the check. The trailing
	 * separator on basePath stops a sibling such as coextemp2 from matching coextemp. Example:
	 * folder C:\coextemp and file C:\coextemp\..\a.txt canonicalize to C:\a.txt, which fails and
	 * throws IOException.
	 */
	private static void checkInFolder(File file, String folder) throws IOException {
		String basePath = new File(folder).getCanonicalPath();
		if (!basePath.endsWith(File.separator)) {
			basePath = basePath + File.separator;
		}
		if (!file.getCanonicalPath().startsWith(basePath)) {
			throw new IOException("Invalid file name: " + file.getName());
		}
	}
	
	/**
	 * Deletes only the direct entries of folder, and File.delete fails for non-empty subfolders.
	 * The static flag is set after one pass even if some deletes fail, so later starts skip
	 * cleaning. An exception is logged and leaves the flag unset.
	 */
	private void cleanFolder(File folder) {
		if (isCoextempFilesDeleted) {
			System.out.println("DApplet:cleanFolder() coextemp files deleted before");
		} else {
			try {
				File[] files = folder.listFiles();
				// listFiles returns null for a non-directory or an I/O error; that and an empty
				// folder both count as already cleaned.
				if (files == null || files.length == 0) {
					isCoextempFilesDeleted = true;
					System.out.println("DApplet:cleanFolder() coextemp is empty");
					return;
				} else {
					System.out.println("DApplet:cleanFolder() delete files");
					for (int i = 0; i < files.length; i++) {
						if (files[i] != null) {
							files[i].delete();
						}
							
					}
				}
			
				isCoextempFilesDeleted = true;
		    }
			catch (Exception ex) {
			    System.out.println("Problem in deleting files in coextemp folder");
			    ex.printStackTrace();
			}
		}
	}
	
	/**
	 * Returns null for null or empty input. Values starting with "/" or ".." resolve against the
	 * page's document base, so "/err.jsp" keeps the page's host. Anything else must be an absolute
	 * URL, or MalformedURLException is thrown.
	 */
	private URL prepareUrl(String strUrl) throws MalformedURLException {
		URL url = null;

		if (strUrl != null && strUrl.length() != 0) {

			if (strUrl.startsWith("/") || strUrl.startsWith("..")) {

				url = new URL(this.getDocumentBase(), strUrl);

			} else {

				url = new URL(strUrl);
			}
		}

		return url;
	}

	/**
	 * Determine if we are running inside Windows.
	 *
	 * @return true if we are running with a Windows OS.
	 */
	private static boolean isWindows() {
		return (osname.startsWith("Windows"));
	}
	
    /**
     * Get the status code.
     *
     * @return the status code as string.
     */
    public String getStatus() {
        // Status codes are -3000 before any work, -2000 while downloading, -1000 after a
        // successful download, -2 for a non-OK read and -1 on an exception; both the worker thread
        // and start() end at 0.
        return Integer.toString(this.status);
    }
    
    
    /**
     * Needs a page script function named closeCurrentParentWindow; any failure, such as a missing
     * window or function, is only logged.
     */
    private void callJavaScriptToCloseWindow() {
    	try {
    		JSObject.getWindow(this).call("closeCurrentParentWindow", null);
		} catch (Exception ex) {
			// Ignore errors from the javascript call
		    System.out.println("DApplet:callJavaScriptToCloseWindow() err "+ex.toString());
		}
    }
    
    /**
     * Passes the file path as the single argument of the page's DoPrint function; an empty or null
     * name skips the call, and script errors are only logged.
     */
    private void callJavaScriptToPrint(String fileName) {
    	try {
    		if (fileName != null && !fileName.equals("")) {
    			System.out.println("DApplet:callJavaScriptToPrint() fileName = "+fileName);
    			String[] args = { fileName };
    			if (args != null && args.length > 0) {
    				JSObject win = (JSObject)JSObject.getWindow(this);
        			Object[] jsArgs = new Object[args.length];
        			System.arraycopy(args, 0, jsArgs, 0, args.length);
    				// call the DoPrint js function
    				win.call("DoPrint", jsArgs);
    			}
    			else {
    				System.out.println("DApplet:callJavaScriptToPrint() args are null or empty");
    			}
    		}
    		else {
			    System.out.println("DApplet:callJavaScriptToPrint() fileName are null or empty");
    		}
    	} catch (Exception ex) {
    		// Ignore errors from the javascript call
    		System.out.println("DApplet:callJavaScriptToPrint() err "+ex.toString());
    	}
    }

	
	/**
	 * Run.
	 *
	 * @param args the args
	 */
	public static void main(String[] args) {
		// Takes the JSON parameters from the first or second argument, either raw ("{...}") or
		// URL-encoded ("%7b..."). JnlpUtils turns them into Properties for a JnlpAppletStub. That
		// stub is set as the applet stub, which is where Applet.getParameter looks up the values
		// start() reads.
		System.out.println("DApplet:main()...");		
		try {
			if (args != null && args.length > 0) {
								
				System.out.println("DApplet:main()args size = "+args.length); 
				System.out.println("DApplet:main()args[0] = "+args[0]); 
				if (args.length > 1) {
					System.out.println("DApplet:main()args[1] = "+args[1]);
				}				
				
				String jsonArgs = args[0];
				// If the first argument does not start with "{" and a second exists, the second is
				// used; for example, args ["launch", "{...}"] select "{...}".
				if (jsonArgs != null && !jsonArgs.startsWith("{")) { // try second arg					
					if (args.length > 1) {
						System.out.println("DApplet:main() try second arg if 1st arg is not json");
						jsonArgs = args[1];
					}						
				}
				
				if (jsonArgs != null && (jsonArgs.startsWith("{") || jsonArgs.startsWith("%7b"))) { 					
					System.out.println("DApplet:main() jsonArgs = "+jsonArgs); 
					// try to decode 1st argument and parse it
					String decodedJsonArgs = JnlpUtils.decode(jsonArgs);
					System.out.println("DApplet:main() decoded jsonArgs = "+decodedJsonArgs); 
					System.out.println("DApplet:main() parse json"); 
					// parse json					
					Properties props = JnlpUtils.parseJson(decodedJsonArgs);
					System.out.println("DApplet:main() after parsing json props = "+props); 
					// add frame
					Frame appletFrame = new Frame();
					// create applet and stub
					final DApplet applet = new DApplet();
					applet.setStub(new JnlpAppletStub(props, applet));
					// init frame
					appletFrame.setTitle("AppletFrame");
					appletFrame.setBackground(Color.lightGray);
					// Closing the frame stops and destroys the applet and ends the JVM.
					appletFrame.addWindowListener( new WindowAdapter() {
						public void windowClosing( WindowEvent e ){
							applet.stop();
							applet.destroy();
							System.exit(0);
						}
					} );
					appletFrame.add(applet, BorderLayout.CENTER);    
					appletFrame.setSize( 400, 200 );
					// init from frame then display
					applet.initFromFrame(); // initialize the GUI before start()
					// show frame
					System.out.println("DApplet:main() after call init()");
					appletFrame.setVisible(true);
					// DO NOT call start before init()!!!
					applet.start();
					// Reached only after start() returns, that is, after the worker notifies or
					// the five-minute wait ends; start() has already called stop() by then.
					System.out.println("DApplet:main() after call start()");
					// isTaskCompleted is usually already true here because the worker sets it
					// before notifying; otherwise the loop polls every 500 ms.
					try {
						System.out.println("DApplet:main() wait for Operation Completed");
						// let's wait for the task completed notification
						while (!applet.isTaskCompleted) {							
							Thread.sleep(500);
						}
						// a task is completed
						// we will wait 15 seconds then close the window automatically
			            System.out.println("DApplet:main() wait 15s before automatic closing the window"); 
						Thread.sleep(15000);
						System.out.println("DApplet:main() force closing the window");
						// stop and destroy the applet, then exit
						applet.stop();
						applet.destroy();
						System.exit(0);
					} 
					catch (Exception ex) {
						System.out.println("DownloadApplet:main() error on closing window err = "+ex.getMessage());
					}
					
				} else {
					System.out.println("DApplet:main() first arg is not json"); 						
				}
			} else {
				System.out.println("DApplet:main()args = null or empty");
			}
		} catch (Exception ex) {
			System.out.println("DApplet:main() got err = "+ex.getMessage());			
		}
	}
	
	/**
	 * Runs createGUI on the event dispatch thread and waits for it, creating fresh progressBar and
	 * taskOutput components even though the constructor already built a set through init().
	 */
	public void initFromFrame() {
		System.out.println("DApplet:initFromFrame()..."); 
        try {
			SwingUtilities.invokeAndWait(new Runnable() {
			    public void run() {
			    	createGUI();
			    }
			});
		} catch (Exception e) {
			System.out.println("DApplet:initFromFrame() createGUI didn't successfully complete");
		}
	}
		
    /**
     * Builds the GUI on the calling thread; a failure is only logged and can leave progressBar
     * null when start() needs it.
     */
    public void init() {
    	System.out.println("DApplet:init()...");
	    try {
			createGUI();
		} catch (Exception e) {
		   System.out.println("DApplet:init() createGUI didn't successfully complete");
		}   	
    }

    /**
     * Create the GUI and show it.
     */
    public void createGUI() {
    	System.out.println("DApplet:createGUI() ...");

	    super.getContentPane().setLayout(new BorderLayout());
	    
		// The range 0 to 100 matches the progress values Task publishes through setProgress.
		progressBar = new JProgressBar(0, 100);
		progressBar.setValue(0);
		progressBar.setStringPainted(false);		
	    taskOutput = new JTextArea(5, 20);
	    taskOutput.setMargin(new Insets(5,5,5,5));
	    taskOutput.setEditable(false);
    	
	    JPanel panel = new JPanel();
	    panel.add(progressBar);
	    super.getContentPane().add(panel, BorderLayout.NORTH);
	    super.getContentPane().add(new JScrollPane(taskOutput), BorderLayout.CENTER);
    }
    
    

    /**
     * Invoked when task's progress property changes.
     */
    public void propertyChange(PropertyChangeEvent evt) {
        if ("progress" == evt.getPropertyName()) {
            // Task publishes only 0 and then 100, so the bar leaves indeterminate mode at 0 and
            // jumps to full once the operation completes.
            int progress = (Integer) evt.getNewValue();
            progressBar.setIndeterminate(false);
            progressBar.setValue(progress);
        }
    }
    
    /**
     * Opens the file in Internet Explorer, using ProcessBuilder through reflection.
     *
     * @return 0 on success, 100 if the process wrote error output, 1 to 7 if an exception occurred.
     */
	@SuppressWarnings("unchecked")
	public static int runInIEReflection(String fileName) {
        
		// Stays 0 on success, becomes 100 when any line appears on the error stream, or takes a
		// code from 1 to 7 in the catch that matches the failure.
		int ret = 0;
		try {
			
			System.out.println("DApplet:runInIEReflection()");
		
			// Get Class Objects using the environment-dependent class loader
			// This is the functional equivalent of the
			// ProcessBuilder ( List<String> command ), constructor
			Class pBClass = Class.forName("java.lang.ProcessBuilder");
			
			// The single List parameter type selects both the ProcessBuilder(List) constructor and
			// the command(List) overload.
			Class[] classes = new Class[1];
			classes[0] = List.class;
			
			Method envMeth , cmdMeth , startMtd;
			
			// Create a Method objects for the ProcessBuilder class.
			
			// Method ref for the environment()
			envMeth = pBClass.getDeclaredMethod ( "environment" , (Class[]) null ) ;
			
			// Method ref for the command()
			// NOTE: "command" is overloaded in the target class, thus
			// we need the smaller argument list ( a single List<String> )
			// to disambiguate which method ref we're using.
			cmdMeth = pBClass.getDeclaredMethod ( "command" , classes ) ;
			
			// Method ref to the start()
			// Arg list is null since there are no parameters to start()
			startMtd = pBClass.getDeclaredMethod ( "start" , (Class[]) null );
			
			// Now do the reflected call sequence.
			
			// Create a ProcessBuilder obj with the List constructor
			Constructor pConst = pBClass.getConstructor( classes );
			
			// The builder is constructed with a two-entry list so that environment() can be read;
			// command() replaces that list before start().
			List<String> fakeCmdLine = new ArrayList<String>();
			fakeCmdLine.add("fake1");
			fakeCmdLine.add("fake2");
					
			Object pBObj = pConst.newInstance( fakeCmdLine );
			
			
			// Retrieve the environment Map references.
			Map<String,String> envMap = (Map<String,String>) envMeth.invoke ( pBObj , null ) ;
			
			// Build the path of iexplore.exe from the ProgramFiles environment variable
			String nCmd = envMap.get("ProgramFiles") + File.separator + "Internet Explorer" + File.separator + "iexplore.exe";
			// Example: with ProgramFiles set to C:\Program Files, the command is C:\Program
			// Files\Internet Explorer\iexplore.exe. If the variable is missing, the path begins
			// with "null", start() fails inside invoke, and the method returns 3 through
			// InvocationTargetException.
			System.out.println("progPath = "+nCmd);
			
			
			fakeCmdLine = new ArrayList<String>();
			
			fakeCmdLine.add( nCmd );
			fakeCmdLine.add( fileName );
			
			// Reset starting command line and associated values
			// That is, set up the data structure for the start()
			cmdMeth.invoke ( pBObj, fakeCmdLine );
			
			// Now the critical phase . Get a reflected Process obj.
			Process pid = (Process) startMtd.invoke ( pBObj , null ) ;
			
			// First, display the standard output.
			InputStream eIn = pid.getInputStream();
			// Standard output is read to its end before the error stream is touched, so the call
			// blocks until the process closes its output.
			BufferedReader eInStr = new BufferedReader ( new InputStreamReader ( eIn ) );
			
			String line;
	
			while ((line = eInStr.readLine()) != null) {
				System.out.println ( line ) ;
			}
			eIn = pid.getErrorStream();
			// Sends the error output to the Java console.
			// If there's an error, it is printed here.
			eInStr = new BufferedReader ( new InputStreamReader ( eIn ) );
			
			// Even a single error-output line makes the result 100.
			while ((line = eInStr.readLine()) != null) {
				System.out.println ( "ERROR OUTPUT LINE:    "+line ) ;
				ret = 100;
			}
			// Done
			
		} catch (IOException ioe) {
	    	// Each catch maps its failure to a distinct code: 1 for I/O, 2 for access, 3 for an
	    	// exception thrown inside an invoked method such as start(), 4 for class lookup, 5 for
	    	// instantiation, 6 for method lookup and 7 for anything else.
	    	ret = 1;
	    	ioe.getStackTrace();
	    } catch (IllegalAccessException iae) {
	    	ret = 2;
	    	iae.getStackTrace();
	    } catch(InvocationTargetException ite) {
	    	ret = 3;
	    	ite.getStackTrace();
		} catch(ClassNotFoundException cnfe) { // Thrown by Class for Name ()
			ret = 4;
			cnfe.getStackTrace();
    	} catch(InstantiationException ie) { // Thrown by constructor . newInstance()
    		ret = 5;
    		ie.getStackTrace();
		} catch(NoSuchMethodException nsme) {
	    	ret = 6;
	    	nsme.getStackTrace();
		} catch(Exception e) {
			ret = 7;
	    	e.getStackTrace();
	    }
	    return ret;
	}
    
    /**
     * Drives only the progress display: on a background thread it publishes 0, polls
     * isTaskCompleted every 500 ms, then publishes 100. After that, done() appends a line on the
     * event dispatch thread.
     */
    class Task extends SwingWorker<Void, Void> {
        /*
         * Main task. Executed in background thread.
         */
        @Override
        public Void doInBackground() {
            //Initialize progress property.
            setProgress(0);
            isTaskCompleted = false;
            // wait until the task is completed
            try {
	            while (!isTaskCompleted) { 
					Thread.sleep(500);
	            }
			} catch (InterruptedException ignore) {}
            // An interrupt also ends the wait and still publishes 100.
            setProgress(100);
            return null;
        }

        /*
         * Executed in event dispatching thread
         */
        @Override
        public void done() {
        	taskOutput.append("Operation completed. \n");
        }
    }
    
    
    /**
     * Runs the download and the open or print while start() waits, writing the outer applet's
     * localFile, status and errorUrlParameter. isFinished is guarded by mutex so that start() can
     * read it after its wait.
     */
    class ThreadReceiveAndEdit extends Thread {

    	private boolean isFinished = false;
    	private Object mutex = new Object();
    	/**
    	 * Field copy that isFinished uses to return the value read under the mutex.
    	 */
    	boolean retValue = false;
    	private Object watcher = null;
    	
    	public ThreadReceiveAndEdit() {
    		
    	};
    	public ThreadReceiveAndEdit(Object watcher) {
    		this.watcher = watcher;
    	};
    	
    	public boolean isFinished() {
    		synchronized (mutex) {
    			retValue = isFinished;
    		}
			return retValue;
		}

		public void setFinished(boolean isFinished) {
			synchronized (mutex) {
				this.isFinished = isFinished;
			}
		}

		/**
		 * Returns the outer command field, the same value run() passes to editFile.
		 */
		public String getCommand() {
			return command;
		}

		public void run() {
			

			// receive
			// edit
			try {
				// doPrivileged checks the file and network access against this class's own
				// protection domain rather than those of its callers.
				java.security.AccessController
						.doPrivileged(new PrivilegedAction() {
							public Object run() {
								try {
									String rc = null;
									System.out.println("ThreadReceiveAndEdit:run() select file");
									// the local file is built from the path and filename parameters
									localFile = new File(path + File.separator	+ fileName);
									// Throws before any bytes are written when the filename
									// resolves outside path.
									checkInFolder(localFile, path);
                                    System.out.println("ThreadReceiveAndEdit:run() file selected. Read data and save to file.");
									// read file and save to disk
									status = -2000;
	
									long startTime = System.currentTimeMillis();
									rc = readAndSaveFile(localFile, strServletUrl);
									System.out.println("ThreadReceiveAndEdit:run() readAndSaveFile: code = " + rc);
	
									// A non-OK result sets status -2 and records an "exception="
									// parameter carrying the file-is-empty text for the error URL.
									if (rc == null || !rc.equals("OK")) {
										status = -2;
										errorUrlParameter = "exception="+ urlEncode(exceptionFileIsEmpty);
	
									} else {
	
										// Only receive_and_edit and print start this thread, so
										// print prints the file and receive_and_edit opens it
										// through editFile.
										status = -1000;
										// new localfile is fetched
										if (action != null && action.equals(ACTION_PRINT)) {
											printFile(localFile);
										} else {
											editFile(localFile, command);
										}
									}
									if (debug) {
										System.out.println("ThreadReceiveAndEdit:run() action completed in "
														+ (System.currentTimeMillis() - startTime)
														+ " ms");
									}
	
								} catch (Exception e) {
									status = -1;
									System.out.println("ThreadReceiveAndEdit:run()::doPrivileged() err = "+e.getMessage());
									e.printStackTrace(System.out);
									String errMsg = e.getMessage();
									String err = e.toString();
									// Follows the same rule as start(): a toString containing
									// "access" contributes only the message, otherwise the full
									// toString, here with the prefix "exception=".
									if (err != null && err.indexOf("access") > -1) {
										errorUrlParameter = "exception="+ urlEncode(errMsg);
									} else {
										errorUrlParameter = "exception=" + urlEncode(err);
									}
								}
								// Runs after success and after a caught exception alike, so once
								// this thread ends, getStatus reports 0.
								status = 0;
								return null;
							}
						});
			} catch (Exception e) {
				System.out.println("ThreadReceiveAndEdit:run() Error in thread");
				e.printStackTrace();
			}

			// Both flags are set even when doPrivileged itself threw, so start() and main stop
			// waiting after a failure too.
			setFinished(true);
			isTaskCompleted = true;
			// wake up start(), which waits on the watcher
			synchronized (watcher) {
				watcher.notify();
			}
		}
	}
}
