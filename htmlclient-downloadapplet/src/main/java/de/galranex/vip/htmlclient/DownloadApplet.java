/*
 * Moves one file between a web server and the local disk and opens it with a local program, either
 * as a browser applet or as a standalone program started from main. start() reads the parameters,
 * resolves the URLs against the document base and settles the local file. It then runs one of four
 * actions inside doPrivileged: checkOut downloads and opens, undoCheckOut deletes, edit opens, and
 * checkIn uploads and deletes the file once the server answers OK. The outcome goes into status,
 * and in applet mode the page's JavaScript is called afterwards. In application mode, main and the
 * Task worker both poll the shared isTaskCompleted flag, which the transfer methods set, to finish
 * the progress bar and then close the program.
 */
package de.galranex.vip.htmlclient;

import de.galranex.util.StringTok;
import de.galranex.applets.JnlpAppletStub;
import de.galranex.applets.JnlpUtils;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FileDialog;
import java.awt.Frame;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.security.AccessController;
import java.security.PrivilegedAction;
import java.util.Enumeration;
import java.util.Properties;
import java.util.Stack;
import java.util.StringTokenizer;

import javax.swing.JApplet;
import javax.swing.JFileChooser;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;
import javax.swing.filechooser.FileNameExtensionFilter;

import netscape.javascript.JSObject;

/**
 * Fields hold the parameters of the current start() call, so the anonymous PrivilegedAction and
 * the helper methods can read them without passing them around.
 */
@SuppressWarnings({ "serial", "restriction" })
public class DownloadApplet extends JApplet implements PropertyChangeListener {

	private static final long serialVersionUID = 1L;

	// These flags are static, so every instance shares them; a start() call overwrites one only
	// when its parameter is exactly true or false, ignoring case.
	private static boolean useQuotesOnWindows = true;
	private static boolean useQuotesOnUnix = false;
	private static boolean useQuotesOnOther = false;
	// Once a start() call sets this to true it stays true for the class, because no branch sets it
	// back to false.
	private static boolean mkdir = false;

	// Read once when the class loads; isWindows and isLinux test only its prefix.
	private static String osname = System.getProperty("os.name");

	// Filled from applet parameters in start(); in application mode path and fileName are later
	// replaced by the chosen file's folder and name.
	private String action = null;
	private String oid = null;
	private String website = null;
	private String path = null;
	private String fileName = null;
	// Stays null in applet mode unless both path and filename parameters are given.
	private File localFile = null;
	private String command = null;
	
	private String checkInUrl = null;
	private String remoteUrl = null;
	private String errorUrl = null;
	private String errorKey = null;
	
	// "0" stays if the action is none of the four known ones; "1" to "4" mark the action reached,
	// and an exception replaces it with its encoded message.
	private String status = "0";

	JSObject jsobject = null;
	String appletStatusCode = "";
	
	// Cleared in application mode, where no browser page exists to call.
	private boolean callJavaScriptWithStatus = true;
	private boolean isApplication = false;
	
	// Session cookie for setting Request Properties
	private String cookie = null;
	
	private JProgressBar progressBar;
	private JTextArea taskOutput;
	private Task task;
	
	// Written by readAndSaveFile, loadAndSendFile and the error path in start(); polled by main
	// and by Task to know when the transfer is over.
	public boolean isTaskCompleted = false;
	
	// Missing or "UTF-8" becomes "UTF8", the Java alias for the same charset, which urlEncode
	// passes to getBytes.
	private String characterEncodingM = null;
	
	// Starts as true, and the debug parameter can only switch it on.
	private boolean debug = true;

    // Building the GUI here means progressBar exists before start() uses it; in application mode
    // initFromFrame builds the GUI a second time.
    public DownloadApplet(){
    	init();
    }
    
	public synchronized void start() {
		System.out.println("Starting DownloadApplet...");
	    repaint();

	    // Parameters are read in this order because the application branch below needs path,
	    // fileName and the quoting flags before the action is dispatched.
	    characterEncodingM = getParameter("encoding");
		if (characterEncodingM == null || characterEncodingM.equals("UTF-8")) {
			characterEncodingM = "UTF8";
		}
		
		if ((getParameter("mkdir") != null) && (getParameter("mkdir").toLowerCase()).equals("true")) {
			mkdir = true;
		}
		
		if ((getParameter("debug") != null) && (getParameter("debug").toLowerCase()).equals("true")) {
			debug = true;
			System.out.println("Debugging of DownLoadApplet is ON");
		}		
						
		if (getParameter("useQuotesOnWindows") != null) {
			if ((getParameter("useQuotesOnWindows").toLowerCase()).equals("true")) {
				useQuotesOnWindows = true;
			} else if ((getParameter("useQuotesOnWindows").toLowerCase()).equals("false")) {
				useQuotesOnWindows = false;
			}
			if (debug) System.out.println("useQuotesOnWindows = true");			
		}
		
		if (getParameter("useQuotesOnUnix") != null) {
			if ((getParameter("useQuotesOnUnix").toLowerCase()).equals("true")) {
				useQuotesOnUnix = true;
			} else if ((getParameter("useQuotesOnUnix").toLowerCase()).equals("false")) {
				useQuotesOnUnix = false;
			}
			if (debug) System.out.println("useQuotesOnUnix = true");
		}
		
		if (getParameter("useQuotesOnOther") != null) {
			if ((getParameter("useQuotesOnOther").toLowerCase()).equals("true")) {
				useQuotesOnOther = true;
			} else if ((getParameter("useQuotesOnOther").toLowerCase()).equals("false")) {
				useQuotesOnOther = false;
			}
			if (debug) System.out.println("useQuotesOnOther = true");
		}
		
		// These first values feed the file chooser; both are read again further down, after the
		// URLs are prepared.
		path = getParameter("path");
		if (debug)System.out.println("path = " + path);
		
		fileName = getParameter("filename");
		if (debug) System.out.println("fileName = " + fileName);
		
		// Set only when the user approves a file in application mode; applicationFilePathAbsolute
		// stays null on cancel or in applet mode.
		String applicationFileName = null;
		String applicationFilePathAbsolute = null;
		File applicationFile = null;
		
		// Application mode shows a chooser and starts Task before the action runs; nothing here
		// blocks on Task.
		if (getParameter("application") != null) {
			if ((getParameter("application").toLowerCase()).equals("true")) {
				isApplication = true;
				callJavaScriptWithStatus = false;
				
				// get the cookie from the parameter
				cookie = getParameter("cookie");
				System.out.println("DownloadApplet:start() cookie = " + cookie);
				
				System.out.println("DownloadApplet:start() isApplication is true");
				
				// open fileChooserDialog in this own Dialog 
				try {
					// showOpenDialog is modal, so start() waits on this thread until the user
					// picks a file or cancels.
					JFileChooser fileChooserDialog = new JFileChooser();
					System.out.println("DownloadApplet:start() after creating file chooser");	
						
					// get filetype parameter as file extension
					String fileType = getParameter("filetype");
					if (debug) System.out.println("fileType = " + fileType);
					
					// if file path is set, go to this path
					if ((path != null) && (path.length() > 0)) {
						// With a file name the chooser preselects path/fileName; with only a path
						// it just opens that folder.
						if ((fileName != null) && (fileName.length() > 0)) {
							fileChooserDialog.setSelectedFile(new File((path + File.separator + fileName)));
						} else {
							fileChooserDialog.setCurrentDirectory(new File(path));
						}
					}
					
					// set filter for file extension
					
					if ( (fileType != null) && (fileType.length() > 0) ) {
						try {
							FileNameExtensionFilter filter = new FileNameExtensionFilter(fileType.toLowerCase(), fileType.toLowerCase());
							fileChooserDialog.setFileFilter(filter);
							System.out.println("DownloadApplet:start() file filter is set for fileType = " + fileType);
						} catch (Exception fe) {
							System.out.println("DownloadApplet:start() err in creating file extension filter for fileType = " + fileType);
						}
					}
					
					// this will not return unless the user
				    // has chosen a file or canceled
					int option = fileChooserDialog.showOpenDialog(this);
					System.out.println("DownloadApplet:start() after calling showOpenDialog()");	
			
					// if user chose a file and not cancel fileChooserDialog
				    if (option == JFileChooser.APPROVE_OPTION){
				    	// get the selected file
						applicationFile = fileChooserDialog.getSelectedFile();
						applicationFileName = applicationFile.getName();
						applicationFilePathAbsolute = applicationFile.getAbsolutePath();
						
						System.out.println("DownloadApplet:start() applicationFileName = " + applicationFileName + ", " + "applicationFilePathAbsolute = " + applicationFilePathAbsolute);
						
						//Instances of javax.swing.SwingWorker are not reusable, so
			            //we create new instances as needed.
						progressBar.setIndeterminate(true);
						// Task waits on isTaskCompleted, which the action below sets, so the
						// progress bar finishes when the transfer does.
						task = new Task();
						task.addPropertyChangeListener(this);
						task.execute();
						
				    } else {
				    	System.out.println("DownloadApplet:start() Open command cancelled by user.");
					}		
				} catch (Exception e) {
					System.out.println("DownloadApplet:start() file selection error = " + e.getMessage());
				} 
			} 
		}
			    
		// Without an action start() returns here, and JavaScript is not called; a Task already
		// started in application mode goes on polling.
		action = getParameter("action");
		if (debug) System.out.println("ACTION = " + action);

		// From here on the action parameter is known to be non-null, which the equals calls inside
		// run() rely on.
		if (action == null) return;

		oid = getParameter("oid");
		if (debug) System.out.println("oid = " + oid);

		website = getParameter("website");
		if (debug) System.out.println("website = " + website);
		
		command = getParameter("command");
		if (debug) System.out.println("command = " + command);
		
		checkInUrl = getParameter("checkInUrl");		
		if (debug) System.out.println("checkInUrl = " + checkInUrl);
		
		remoteUrl = getParameter("remoteUrl");		
		if (debug) System.out.println("remoteUrl = " + remoteUrl);
		
		errorUrl = getParameter("errorUrl");		
		if (debug) System.out.println("errorUrl = " + errorUrl);
		
		// Failures during URL preparation and file resolution land in the outer catch, which
		// encodes the message into status.
		try {

			// treat an empty command as no command
			if(command != null && command.equals("")) {
				command = null;
			}
			
			// fix url for relative urls
	        if ((checkInUrl != null) && !checkInUrl.equals("")) {
	        	
	        	// In application mode an empty checkOutPath query value is filled with the chosen
	        	// file's path before the URL is resolved.
	        	if (isApplication) {
	        		checkInUrl = ((checkInUrl != null) ? prepareApplicationUrl(checkInUrl, applicationFilePathAbsolute) : null);
	        	} else {
	        		checkInUrl = ((checkInUrl != null) ? prepareUrl(checkInUrl) : null);
	        	}
	        	
	        	if (debug) System.out.println("after correction checkInUrl = " + checkInUrl);
	        }
		        
	        // fix url for relative urls
	        if ((remoteUrl != null) && !remoteUrl.equals("")) {
	        	// Same resolution as for checkInUrl; checkOut later downloads from this URL.
	        	if (isApplication) {
	        		remoteUrl = ((remoteUrl != null) ? prepareApplicationUrl(remoteUrl, applicationFilePathAbsolute) : null);
	        	} else {
	        		remoteUrl = ((remoteUrl != null) ? prepareUrl(remoteUrl) : null);
	        	}

	        	if (debug) System.out.println("after correction remoteUrl = " + remoteUrl);
	        }		
	        
	        // fix error url
	        if ((errorUrl != null) && !isApplication) {
	        	// The error URL is resolved only in applet mode and then gets the hcl_error query
	        	// key appended.
	        	errorUrl = prepareUrl(errorUrl);
	        	// errorKey is set to the empty string here, so the appended query value is empty.
	        	errorKey = "";
		        // append errorKey to the URL
		        errorUrl = errorUrl + "?hcl_error=" + errorKey;
		        
		        if (debug) System.out.println("after correction errorUrl = " + errorUrl);
	        }
			
	        if (debug){
		        System.out.println("isApplication = " + new Boolean(isApplication).toString());
		        System.out.println("encoding: " + characterEncodingM);
		        System.out.println("action = " + action);		        
		        System.out.println("command = " + command);		        
		        System.out.println("checkInUrl = " + checkInUrl);		        
		        System.out.println("remoteUrl = " + remoteUrl);
		        System.out.println("errorUrl = " + errorUrl);		        
	        }
	        
	        // use the file selected in application mode, otherwise the applet parameters
	        if (isApplication && (applicationFilePathAbsolute != null)) {
	        	// A chosen file takes precedence over the path and filename parameters.
	        	localFile = applicationFile;
	        	path = localFile.getParent();
		        fileName = localFile.getName();		        
	        	if (debug) {
		        	System.out.println("use application path = " + path);
		        	System.out.println("use application fileName = " + fileName);
		        }
	        } else {
	        	// The parameters are read again here because path and fileName may have been
	        	// changed above.
	        	path = getParameter("path");
	        	fileName = getParameter("filename");
	        	// localFile is resolved only when both parameters are present.
	        	if ((path != null) && (fileName != null)) {
	        		localFile = resolveLocalFile(path, fileName);
	        	}		        	
	        	if (debug) {
		        	System.out.println("use applet path = " + path);
		        	System.out.println("use applet fileName = " + fileName);
		        }	      			
			}
	        
			// The status decision happens inside run(), which is executed synchronously on this
			// thread.
			if (debug) System.out.println("Start AccessController...");
			// doPrivileged checks the file, network and process calls inside against this class's
			// own permissions rather than those of the calling page code.
			AccessController.doPrivileged(new PrivilegedAction<Object>() {					 
			    public Object run() {
					try {
						// Each branch sets its status code before it calls the action, so a
						// failure overwrites the code with the message.
						if (action.equals("checkOut")) {
							status = "1";
							checkOut(oid, website, path, fileName, remoteUrl, command);
						} else if (action.equals("undoCheckOut")) {
							status = "2";
							undoCheckOut(oid, website, path, fileName);
						} else if (action.equals("edit")) {
							status = "3";
							edit(path, fileName, command);
						} else if (action.equals("checkIn")) {
							status = "4";
							checkIn(oid, website, path, fileName, checkInUrl);
						}
					}	catch (Exception e) {
						System.out.println("Error in AccessController for action = " + action + ", err = " + e.getMessage());
						// Setting the flag on failure lets main and Task stop waiting even though
						// no transfer finished.
						status = JnlpUtils.encode(e.getMessage());
						isTaskCompleted = true;
					}
					return null; // nothing to return
			    }
			});			
			// This runs after every action, whether it succeeded or failed, because the inner
			// catch swallows the exception.
			try {
				System.out.println("DownloadApplet: end status = " + status);
				
				// In application mode this is skipped, so status is only printed.
				if(callJavaScriptWithStatus)
	        		callJavaScriptWithStatus(status);		
			} catch (Exception e) {
				System.out.println("DownloadApplet:start() got exception err = " + e.getMessage());
				e.printStackTrace(System.out);
	        	System.out.println("DownloadApplet: Can not call javascript after AccessController with status = " + status);
	        }
			
		} catch (Exception e) {
			// Reached for failures outside run(), such as a malformed URL during preparation.
			System.out.println("DownloadApplet:start() got exception e = " + e.getMessage());
			e.printStackTrace(System.out);
			try {
				// Here status gets the encoded message, and isTaskCompleted is left unchanged.
				status = JnlpUtils.encode(e.getMessage());
				
				if(callJavaScriptWithStatus)
	        		callJavaScriptWithStatus(status);		
			} catch (Exception e2) {
	        	System.out.println("DownloadApplet: Can not call javascript passing status err = " + status);
	        	e2.printStackTrace(System.out);
	        }
		}
    }
    
    // Passes a null command, so after the download editLocalFile returns "Error" without launching
    // anything.
    private String checkOut(String oid, String website, String path, String fileName, String remoteUrl) throws Exception{
    	return checkOut(oid, website, path, fileName, remoteUrl, null);
    }

	/** An absolute fileName is taken as it is, any other one lies in the folder path. */
	private static File resolveLocalFile(String path, String fileName) {
		// For example, path /tmp with fileName a.txt gives /tmp/a.txt, while fileName /x/a.txt is
		// kept as /x/a.txt.
		File file = new File(fileName);
		return file.isAbsolute() ? file : new File(path, fileName);
	}

	// The result is not used by start(), which only relies on exceptions to detect failure.
	private String checkOut(String oid, String website, String path, String fileName, String remoteUrl, String command) throws Exception{
		File localFile = resolveLocalFile(path, fileName);
	    // readAndSaveFile returns "OK" or throws, so each download that finishes is followed by
	    // opening the file.
	    String result = readAndSaveFile(oid, website, localFile, remoteUrl).trim();

		// in case of success, the file is read in now 
		if (result.equals("OK")) {
			// The return value of editLocalFile is ignored, so an empty or unknown command still
			// leaves checkOut reporting OK.
			editLocalFile(localFile.getAbsolutePath(), command);
		}

		return result;
    }

    // Passes a null command, so editLocalFile only checks that the file is readable and then
    // returns "Error".
    private String edit(String path, String fileName) throws Exception{
    	return edit(path, fileName, null);
    }

	// Returns the absolute path that was opened.
	private String edit(String path, String fileName, String command) throws Exception{
		try {
			String fullPath;
			// Only when both values are given is the file resolved directly; otherwise the user
			// picks it.
			if (path != null && fileName != null) {
				File selectedFile = resolveLocalFile(path, fileName);
				fullPath = selectedFile.getAbsolutePath();
			} else {
				// A cancelled dialog yields null, and editLocalFile then throws
				// FileNotFoundException with the text null.
				fullPath = selectFile("file selection", fileName, path);
			}
			editLocalFile(fullPath, command);
			return fullPath;
		} catch (Throwable t) {
			throw t;
		}
    }

    // oid and website are accepted but unused; undoing a checkout only removes the local copy.
    private String undoCheckOut(String oid, String website, String path, String fileName) throws Exception{
    	return deleteLocalFile(path, fileName);
    }

	// Returns "OK" even when nothing was deleted, because removeLocalFile does not report the
	// delete result.
	private String deleteLocalFile(String path, String fileName) throws Exception{
		File localFile = resolveLocalFile(path, fileName);
		String fullPath = localFile.getAbsolutePath();
		removeLocalFile(fullPath);
		return "OK";
    }

    // Uploads the local file, deletes it after an OK reply, and returns the path that was sent.
    private String checkIn(String oid, String website, String path, String fileName, String checkInUrl) throws Exception{
    	
    	if(debug) System.out.println("DownloadApplet:checkIn(" + oid + "," + website + "," + path + "," + fileName + ")");
    	
    	String result = "";
		String admissibleFileName;
		try {
			
			// if path or file name is not set, select the file with a file dialog
			if (path != null && fileName != null) {
				// Builds the same file as resolveLocalFile, but as a string, because the later
				// steps take a path string.
				File selectedFile = new File(path);
				// An absolute fileName is used unchanged; otherwise the name is joined to the
				// folder with the platform separator.
				admissibleFileName = new File(fileName).isAbsolute() ? fileName : selectedFile.getPath()+File.separator+fileName;
			} else {
				admissibleFileName = selectFile("file selection", fileName, path);
			}
			
			 if(debug){
				 System.out.println("DownloadApplet:checkIn() corrected fileName with path = " + admissibleFileName);
				 System.out.println("DownloadApplet:checkIn() before correction website = " + website);
			 }
	        			        	
			// fix url for relative urls
			String correctedUrl = prepareApplicationUrl(website, admissibleFileName);
	        if(debug) System.out.println("DownloadApplet:checkIn() after correction website = " + correctedUrl);
			
			// The server's reply body is trimmed and must be exactly OK for the upload to count as
			// done.
			result = loadAndSendFile(oid, correctedUrl, admissibleFileName, checkInUrl).trim();
			// The local copy is deleted only after the server has accepted it.
			if (result.equals("OK")) {
				removeLocalFile(admissibleFileName);
			}
		} catch (Throwable t) {
			throw t;
		}
		// A non-OK reply becomes an exception, which the catch in start() turns into the encoded
		// status.
		if (!result.equals("OK")) {
			throw new RuntimeException("Check in failed.");
		}
		return admissibleFileName;
	}

	// Returns the chosen directory and file name joined together, or null when the dialog is
	// cancelled.
	private String selectFile(String title, String fileName, String path) {
		
		if (debug) System.out.println("DownloadApplet::selectFile(" + title + "," + fileName + "," + path + ")");

		String result = null;

		// A fresh, never-shown Frame serves only as the dialog's owner.
		Frame parent = new Frame();

		// LOAD mode lets the user pick an existing file.
		FileDialog fileDialog = new FileDialog(parent, title, FileDialog.LOAD);
		Toolkit kit = fileDialog.getToolkit();
		Dimension screenSize = kit.getScreenSize();

		// A null path leaves the dialog's starting folder up to AWT.
		fileDialog.setDirectory(path);

		if (fileName != null) {
			fileDialog.setFile(fileName);
		}		
		
		// Puts the dialog's top-left corner 200 px left of and 10 px above the screen centre, for
		// example at (760, 530) on a 1920x1080 screen.
		fileDialog.setLocation( (screenSize.width / 2) - 200, (screenSize.height / 2) - 10);

		// The FileDialog is modal, so this blocks until it is closed.
		fileDialog.setVisible(true);

		// getFile is null when the user cancels, which leaves result null.
		String selectedFile = fileDialog.getFile();
		if (selectedFile != null) {
			result = fileDialog.getDirectory() + fileDialog.getFile();
		}
		
		if (debug) System.out.println("DownloadApplet::selectFile = " + result);

		return result;
	}

	// Downloads remoteUrl into localFile, overwriting any existing content, and returns "OK" or
	// throws.
	private String readAndSaveFile(String oid, String website, File localFile, String remoteUrl) throws Exception{
		
		InputStream inputStream = null;
		FileOutputStream outputStream = null;
		try {
			// With mkdir set, missing parent folders of the target file are created first.
			if (mkdir) {
				(new File(localFile.getParent())).mkdirs();
			}

			// remoteUrl must already be absolute here; start() has passed it through prepareUrl or
			// prepareApplicationUrl.
			URL url = new URL(remoteUrl);
			URLConnection conn = url.openConnection();
			// Caching is switched off so each checkout fetches the current server copy.
			conn.setUseCaches(false);
			conn.setDoInput(true);
			
			// A non-empty session cookie is sent as JSESSIONID, so the request runs in that server
			// session.
			if (cookie != null && !cookie.equals("")) {
				System.out.println("DownloadApplet:readAndSaveFile() got cookie = " + cookie);
				
				// set Request Property for the cookie
				String sessionCookie = "JSESSIONID=" + cookie;
				System.out.println("DownloadApplet:readAndSaveFile() sessionCookie = " + sessionCookie);
				conn.setRequestProperty("Cookie", sessionCookie);
			}
			
			// The connection is opened before the local file is created, so a failed request
			// leaves an existing file untouched.
			inputStream = conn.getInputStream();

			// FileOutputStream truncates an existing file.
			outputStream = new FileOutputStream(localFile);

			int letti ;
			// Copies in 50000-byte chunks until read returns -1 at end of stream.
			byte[] buffer = new byte[50000];
			while (  (letti = inputStream.read(buffer)) != -1 ) {
				outputStream.write(buffer, 0, letti);
			}
			// Close errors are swallowed in the finally block, while read and write errors still
			// propagate.
			outputStream.flush();

		} finally {
			if (inputStream != null)
				try {
					inputStream.close();
				} catch (IOException xx) {
				}
			if (outputStream != null)
				try {
					outputStream.close();
				} catch (IOException xx) {
				}
		}

		// task completed (use for taskProgressBar + taskOutput)
		isTaskCompleted = true;
		
		// Reaching here means the whole body was written; a failure throws earlier and leaves
		// isTaskCompleted unchanged.
		return "OK";
	}

	// Sends the file's raw bytes as the request body to checkInUrl and returns the server's reply
	// as text.
	private String loadAndSendFile(String oid, String website, String fileName, String checkInUrl) throws Exception{
		
		OutputStream out = null;
		InputStream inputStream = null;
		StringBuffer strb = null;
		byte[] buffer = new byte[4096];
		int readLen = 0;
		String s = "";

		// read Content of file
		FileInputStream fis = new FileInputStream(fileName);

		URLConnection connection;
		try {
			String urlVar = checkInUrl + "?Oid=" + oid + "&Website=" + website;
			URL url = new URL(urlVar);
			if(debug) System.out.println("Connect = " + urlVar);
			connection = url.openConnection();
						connection.setUseCaches(false);
	
			//set output
			connection.setDoInput(true);
			connection.setDoOutput(true);

			// set Request Property for the cookie
			if (cookie != null && !cookie.equals("")) {
				System.out.println("DownloadApplet:loadAndSendFile() got cookie = " + cookie);
				String sessionCookie = "JSESSIONID=" + cookie;
				System.out.println("DownloadApplet:loadAndSendFile() sessionCookie = " + sessionCookie);
				connection.setRequestProperty("Cookie", sessionCookie);
			}
			
			// setup header
			connection.setRequestProperty("Content-Type", "application/octet-stream");
	
			// Request properties must be set before this call, because opening the output stream
			// connects and sends the headers.
			out = connection.getOutputStream();
	
			// read
			
			readLen = fis.read(buffer);
			// The loop stops when read returns 0 or -1, which ends the body.
			while (readLen > 0) {
				out.write(buffer, 0, readLen);
				readLen = fis.read(buffer);
			}
		} finally {
			// Closing out completes the request body, which must happen before the response can be
			// read.
			if (fis != null) {
				fis.close();
			}
			
			if (out != null) {
				out.close();
			}
		}
		
		if(debug) System.out.println("DownloadApplet::loadAndSendFile -> get inputstream........... ");
		// For HTTP, an error status from the server surfaces here as an IOException.
		inputStream = connection.getInputStream();
		if(debug) System.out.println("DownloadApplet::loadAndSendFile -> get inputstream...........done.");

		try {
			// Each chunk becomes a String using the platform default charset.
			strb = new StringBuffer("");
			readLen = inputStream.read(buffer);
			while (readLen > 0) {
				strb.append(new String(buffer, 0, readLen));
				readLen = inputStream.read(buffer);
			}
			s = strb.toString();
			if(debug) System.out.println(s);
		} finally {
			if (inputStream != null) {
				inputStream.close();
			}
		}
		
		// The flag is set only after the whole reply has been read.
		isTaskCompleted = true;
		if(debug) System.out.println("DownloadApplet::loadAndSendFile() ... end");

		return s;
	}

	// Deletes the file and ignores whether the deletion succeeded; a missing file raises no
	// exception.
	private void removeLocalFile(String fullPath) throws Exception{
		File localFile = new File(fullPath);
		if (localFile.delete()) {
		} else {
		}
    }

	// Launches a program on fullPath and returns "OK" once it is started; it returns "Error" for
	// no command and for SYSTEM or USER outside Windows.
	private String editLocalFile(String fullPath, String command) throws Exception{
		// A null path, such as from a cancelled selectFile, is reported as FileNotFoundException
		// with the text null.
		if (null == fullPath) {
			throw new FileNotFoundException("null");
		}
		// The file must exist and be readable before anything is launched.
		if (!(new File(fullPath)).canRead()) {
			throw new FileNotFoundException(fullPath);
		}

		// A blank command counts as none.
		if (command != null) {
			command = command.trim();
			if (command.equals("")) command = null;
		}

		if (command != null) {
			// SYSTEM and USER are reserved words and are not run as program names.
			if (command.equals("SYSTEM") || command.equals("USER")) {
				if (isWindows()) {
				   	String cmdd;
					Runtime runtime = Runtime.getRuntime();
					// USER passes the quoted path to the Windows Open With handler, while SYSTEM
					// lets cmd start the file with its associated program.
					if (command.equals("USER")) {
						cmdd = "rundll32.exe shell32.dll,OpenAs_RunDLL \"" + fullPath + "\"";
						if(debug) System.out.println("Executing: " + cmdd);
						runtime.exec(cmdd);
					} else if (command.equals("SYSTEM")) {
						cmdd = "cmd /c \"" + fullPath + "\"";
						if(debug) System.out.println("Executing: " + cmdd);
						runtime.exec(cmdd);
					} else {
						return "Error";
					}
				} else {
					return "Error";
				}
			} else {
				// Any other command is taken as a program, and the path is passed to it as one
				// separate argument without a shell.
				Runtime runtime = Runtime.getRuntime();
				String[] cmdd = new String[] { command, fullPath };
				if(debug) System.out.println("Executing: " + cmdd[0] + " for " + cmdd[1]);
				
				// Quotes go around the path on Windows when useQuotesOnWindows is set (the
				// default) or on Linux when useQuotesOnUnix is set; for example C:\a b.txt becomes
				// "C:\a b.txt".
				boolean shouldUseQuotes = false;				
				if (isWindows() && useQuotesOnWindows ||
					isLinux() && useQuotesOnUnix) {
					shouldUseQuotes = true;
				}
				if (shouldUseQuotes) {
					if(debug) System.out.println("Adding quotes");
					cmdd[1] = '"' + cmdd[1] + '"';
				}
				
				// exec does not wait for the program, so "OK" only means it was started.
				runtime.exec(cmdd);
			}
		} else {
			// With no command the file has only been checked for readability.
			return "Error";
		}
		return "OK";
	}

	// Form-style encoding: letters and digits pass through, a space becomes +, and every other
	// char becomes % plus two lowercase hex digits, so / (0x2F) gives %2f.
	private static String encode (String str) {
        StringBuffer sbuf = new StringBuffer ("");
        int l = str.length();
        char ch ;
		for (int i = 0; i < l; i++) {
		    ch = str.charAt(i);
		    // Only ASCII letters and digits are kept as they are.
		    if(( ch>='0'&&ch<='9')||(ch>='a'&&ch<='z')||(ch>='A'&&ch<='Z') ){
		    	sbuf.append( ch );
		    } else if (ch == ' ') {
		    	sbuf.append( '+' );
		    } else {
				// The cast keeps only the low 8 bits of the char.
				byte b = (byte) ch;
				char c0, c1;
				// c0 is the low nibble and c1 the high nibble, and the high one is written first.
				c0 = characterForDigit(b & 0xF, 16);
				c1 = characterForDigit(((byte)(b >> 4)) & 0xF, 16);
				sbuf.append("%").append(c1).append(c0);
			}
		}
		return sbuf.toString();
    }

	// 48 is the code of '0', and 87 + 10 = 97 is 'a', so 0 to 15 map to 0-9 and a-f; radix is not
	// read.
	private static char characterForDigit (int digit, int radix) {
		char result;
		if (digit < 10) {
			result = (char) (48 + digit);
		} else {
			result = (char) (87 + digit);
		}
		return result;
    }

	// fix url for relative urls
	private String prepareUrl(String urlInput) {
		
		String correctUrl = "";
		
		// A null input stays null, and removeDotDot passes null through unchanged.
		if (urlInput == null) {
			correctUrl = null;
		} else if (urlInput.startsWith("/")) { // absolute url with slash
			// Only protocol, host and port are kept from the document base, so the leading slash
			// starts at the server root.
			URL localUrl = this.getDocumentBase();
			String protocol = localUrl.getProtocol();
			String host = localUrl.getHost();
			int port = localUrl.getPort();
			// port is -1 when the document base uses the default port
			correctUrl = protocol + "://" + host + (port != -1 ? ":" + port : "") + urlInput;
		} else if (urlInput.startsWith("http:") || urlInput.startsWith("https:")) {
			correctUrl = urlInput;
		} else {
			// relative url to applet
			String appletUrl = this.getDocumentBase().toString();

			if (!(appletUrl.endsWith("/"))) {
				// remove the appletname from applet url
				int indexOfSlash = appletUrl.lastIndexOf("/");
				if (indexOfSlash != -1) {
					appletUrl = appletUrl.substring(0, indexOfSlash) + "/";
				}
			}
			
			correctUrl = appletUrl + urlInput;
		}
			
		// Applies to all three cases, so .. segments are collapsed whatever form the input had.
		correctUrl = removeDotDot(correctUrl);
		
		return correctUrl;
	}
	
	// Returns null for null or empty input; otherwise it fills an empty checkOutPath value with
	// the encoded local path and resolves the result with prepareUrl.
	private String prepareApplicationUrl(String urlInput, String applicationFilePathAbsolute) throws MalformedURLException{
		
		// Returning null here keeps start() from resolving an empty URL.
		if (urlInput == null || urlInput.length() == 0) {
			return null;
		} else {
			String urlPart1 = "";
			String urlPart2 = "";
			// check if checkOutPath is empty then replace it with checkOutPath set to applicationFilePathAbsolute
			if(urlInput.indexOf("checkOutPath=&") > -1) {
				System.out.println("prepareApplicationUrl() before change applicationFilePathAbsolute = " + applicationFilePathAbsolute);
				// 13 is the length of "checkOutPath=", so for "in?checkOutPath=&x=1" urlPart1 is
				// "in?checkOutPath=" and urlPart2 is "&x=1".
				urlPart1 = urlInput.substring(0, (urlInput.indexOf("checkOutPath=&") + 13));
				urlPart2 = urlInput.substring((urlInput.indexOf("checkOutPath=&") + 13));
				System.out.println("prepareApplicationUrl() prefix = " + urlPart1);
				System.out.println("prepareApplicationUrl() suffix = " + urlPart2);
				
				// double the backslash delimiters of the path
				String delimiters = "" + '\\';
				// Both branches use a backslash, so StringTok is built with that delimiter, and
				// its replaceDelimiters result becomes the path.
				if (applicationFilePathAbsolute.indexOf(delimiters) != -1) {
					delimiters = "" + '\\';
		        }
				StringTok localStringTok = new StringTok(applicationFilePathAbsolute, delimiters);
				if (delimiters.equals("\\")) {
					applicationFilePathAbsolute = localStringTok.replaceDelimiters("\\", "\\\\");
				}
				
				System.out.println("prepareApplicationUrl() after fixing delimiters applicationFilePathAbsolute = " + applicationFilePathAbsolute);
				
				// A plus in the path becomes a space before encoding, and URLEncoder then encodes
				// spaces as plus.
				applicationFilePathAbsolute = applicationFilePathAbsolute.replace('+', ' ');
				System.out.println("prepareApplicationUrl() after replacing + with space = " + applicationFilePathAbsolute);
				// urlEncode applies the configured character encoding, falling back to the
				// platform default.
				String encodedPath = urlEncode(applicationFilePathAbsolute);
				System.out.println("prepareApplicationUrl() encodedPath = " + encodedPath);
				
				// The encoded path is spliced in between the = and the following &.
				urlInput = urlPart1 + encodedPath + urlPart2;
				System.out.println("prepareApplicationUrl() final urlInput = " + urlInput);
			}
			 
			// After the substitution the URL still goes through the usual relative-URL resolution.
			return prepareUrl(urlInput);
		}
	}

	// Collapses each .. segment together with the segment before it; a URL without .. is returned
	// unchanged.
	private String removeDotDot(String originalUrl) {
		String fullUrl = originalUrl;
		
		// Any occurrence of the two dots triggers the rebuild, even inside a longer segment, but
		// only a segment that is exactly .. removes anything.
		if (originalUrl != null && originalUrl.indexOf("..") != -1) {
			// remove all .. with 1 level before .. from the URL
			int postfixIndex = originalUrl.indexOf("://");
			// The URL must contain ://, because with indexOf returning -1 the substring call
			// throws.
			String urlPrefix = originalUrl.substring(0, postfixIndex);
			String urlPostfix = originalUrl.substring(postfixIndex + 3);
			// StringTokenizer skips empty segments, so a double slash collapses into one and a
			// trailing slash is lost in the rebuilt URL.
			StringTokenizer st = new StringTokenizer(urlPostfix, "/");		
			Stack<String> stackOfElements = new Stack<String>();
			while (st.hasMoreTokens()) {
				String tokenContent = (String)st.nextToken();
				// For example, h/a/b/../c pushes h, a and b, the .. pops b, then c is pushed,
				// giving h/a/c.
				if (tokenContent.equals("..")) {
					// A .. with nothing left on the stack makes pop throw EmptyStackException, and
					// one that pops the host removes the host too.
					stackOfElements.pop();
				} else {
					stackOfElements.push(tokenContent);
				}			
			}
			StringBuffer fixedUrlPostfix = new StringBuffer();
			Enumeration<String> elements = stackOfElements.elements();
			// Stack.elements runs from bottom to top, which puts the segments back in their
			// original order.
			while(elements.hasMoreElements()) {
				String element = (String)elements.nextElement();
				fixedUrlPostfix.append(element);
				if(elements.hasMoreElements()) {
					fixedUrlPostfix.append("/");
				}
			}
			
			// Query strings and fragments are handled as ordinary segment text.
			fullUrl = urlPrefix + "://" + fixedUrlPostfix.toString();		
		}
		
		return fullUrl;
	}
	
	// Checks the os.name value that was cached when the class loaded.
	public static boolean isWindows() {
		return osname.startsWith("Windows");
	}
		
	// Same prefix test as isWindows, and it is what decides useQuotesOnUnix in editLocalFile.
	public static boolean isLinux() {
		return osname.startsWith("Linux");
	}

	// status is only logged; the page receives no value, only the call that closes the window.
	private void callJavaScriptWithStatus(String status) {
		
		System.out.println("DownloadApplet:callJavaScriptWithStatus() call to JS status = " + status);
		
		// Closing the window is the only JavaScript effect of the result.
		this.callJavaScriptToCloseWindow();
		
		System.out.println("DownloadApplet:callJavaScriptWithStatus() after call to JS");
	}
	
	private void callJavaScriptToCloseWindow() {
		try {
				// Needs the applet to run inside a browser page; elsewhere the exception is caught
				// and logged.
				JSObject window = JSObject.getWindow(this);
				String fullJsMethodCall = "closeCurrentParentWindow";
				// A null argument array calls the page function with no arguments.
				window.call(fullJsMethodCall, null);
		} catch (Exception e) {
			System.out.println("DownloadApplet:callJavaScriptToCloseWindow() err " + e.toString());
		}
	}

    // Expects JSON, raw or percent-encoded, in the first or second argument; it decodes the JSON
    // into properties and runs the applet in a Frame until the task completes.
    public static void main(String[] args) {
    	System.out.println("DownloadApplet:main()...");
    	
    	try {
    		
    		// Without arguments nothing is started and main returns.
    		if (args != null && args.length > 0) {
    			System.out.println("DownloadApplet:main()args size = " + args.length);
    			System.out.println("DownloadApplet:main()args[0] = " + args[0]);
    			
    			if(args.length > 1) {
    				System.out.println("DownloadApplet:main()args[1] = " + args[1]);
    			}
    			
    			// The second argument is tried only when the first one does not start with a
    			// brace.
    			String jsonArgs = args[0];
    			
    			// use the second arg if the first one is not json
    			if(jsonArgs != null && !(jsonArgs.startsWith("{")) && args.length > 1) {
    				System.out.println("DownloadApplet:main() try second arg if 1st arg is not json");
    				jsonArgs = args[1];
    			}
    			
    			// check first if jsonArgs is a real json value
    			if(jsonArgs != null && (jsonArgs.startsWith("{") || jsonArgs.startsWith("%7b")) ) {
    				System.out.println("DownloadApplet:main() jsonArgs = " + jsonArgs);
        			
    				// decode jsonArgs
    				String decodedJsonArgs = JnlpUtils.decode(jsonArgs);
	    			System.out.println("DownloadApplet:main() decoded jsonArgs = " + decodedJsonArgs);
	    			
	    			System.out.println("DownloadApplet:main() parse json");
	    			// The parsed properties become the applet's parameters through the stub set
	    			// below.
	    			Properties props = JnlpUtils.parseJson(decodedJsonArgs);
	    			System.out.println("DownloadApplet:main() after parsing json props = " + props);
		
					// The applet and the frame are final so the anonymous window listener can stop
					// them.
					final Frame guiFrame = new Frame();
					final DownloadApplet applet = new DownloadApplet();
					// getParameter delegates to this stub, which is built from props, so every
					// parameter read in start() comes from the JSON.
					applet.setStub(new JnlpAppletStub(props, applet));
					guiFrame.setTitle("AppletFrame"); 
					
					guiFrame.setBackground(Color.lightGray);
			
					// Closing the frame by hand stops and destroys the applet and ends the JVM,
					// even while a transfer is running.
					guiFrame.addWindowListener(new WindowAdapter() {
						public void windowClosing(WindowEvent e) {
								applet.stop();
								applet.destroy();
								System.exit(0);
							}
						} 
					);
			
					guiFrame.add(applet, BorderLayout.CENTER);
					guiFrame.setSize(400, 300);
					// Builds the GUI on the event thread and waits for it to finish.
					applet.initFromFrame();
					System.out.println("DownloadApplet:main() after call init()");
			
					// Show it. 
					guiFrame.pack();
					guiFrame.setVisible(true);
					
					// start() runs on the main thread, so the file chooser and the chosen action
					// finish before this call returns.
					applet.start();
					System.out.println("DownloadApplet:main() after call start()");
					
					// automaticly close the window after all tasks
					try {
						System.out.println("DownloadApplet:main() wait for Operation Completed");
						
						// Polls every 500 ms; if nothing ever sets the flag, the program keeps
						// running until the frame is closed.
						while(!applet.isTaskCompleted) {
							Thread.sleep(500);
						}
						
						System.out.println("DownloadApplet:main() wait 15s before automatic closing the window");
						// The 15-second pause keeps the completion message visible before the JVM
						// exits.
						Thread.sleep(15000);
						
						System.out.println("DownloadApplet:main() force closing the window");
						applet.stop();
						applet.destroy();
						System.exit(0);
					} catch (Exception e) {
						System.out.println("DownloadApplet:main() error on closing window err = " + e.getMessage());
					}
					
    			} else {
    				// jsonArgs is empty or not a json
    				
    				System.out.println("DownloadApplet:main() first arg is not json");
    			}
    		} else {
    			// jsonArgs = null or empty
    			System.out.println("DownloadApplet:main()args = null or empty");
    		}
    		
    	} catch (Exception e) {
			System.out.println("DownloadApplet:main() got err = " + e.getMessage());
		}
	}

	// invokeAndWait blocks until createGUI has run on the event dispatch thread; a failure is only
	// logged.
	public void initFromFrame() {
		System.out.println("DownloadApplet:initFromFrame()...");
				
		try {
			// Running Swing construction on the event thread follows the Swing threading rule for
			// a frame that is about to be shown.
			SwingUtilities.invokeAndWait(new Runnable() {
				public void run() {
					createGUI();
				}
			});
		} catch (Exception e) {
			System.out.println("DownloadApplet:initFromFrame() createGUI didn't successfully complete");
		}
	}
	
	// Runs createGUI on the calling thread; the constructor calls it, and so can an applet
	// container.
	public void init() {
		System.out.println("DownloadApplet:init()...");
		
		try {
			// Exceptions from building the GUI are logged and otherwise ignored.
			createGUI();
		} catch (Exception e) {
			System.out.println("DownloadApplet:init() createGUI didn't successfully complete");
		}
	}
    
    // Lays out a progress bar in the north and a read-only five-row, twenty-column text area in
    // the centre.
    public void createGUI() {
    	System.out.println("DownloadApplet:createGUI() ...");
    	
    	// Each call adds a new progress bar and text area, and the fields point to the newest
    	// ones.
    	getContentPane().setLayout(new BorderLayout());
    	
    	// Range 0 to 100 matches the values that Task reports through setProgress.
    	progressBar = new JProgressBar(0, 100);
        progressBar.setValue(0);
        progressBar.setStringPainted(false);
        
        taskOutput = new JTextArea(5, 20);
        taskOutput.setMargin(new Insets(5,5,5,5));
        taskOutput.setEditable(false);
        
        JPanel panel = new JPanel();
        panel.add(progressBar);

        getContentPane().add(panel, BorderLayout.NORTH);
        getContentPane().add(new JScrollPane(taskOutput), BorderLayout.CENTER);
    }
    
    /**
     * React when the task's progress property changes.
     * (Is also use for JProgressBar!!!)
     */
    public void propertyChange(PropertyChangeEvent evt) {
        // Only progress events are handled; Task reports 0 at the start and 100 at the end, and
        // the first one ends indeterminate mode.
        if ("progress" == evt.getPropertyName() ) {
            int progress = (Integer) evt.getNewValue();
            progressBar.setIndeterminate(false);
            progressBar.setValue(progress);
        } 
    }

	// Encodes the string to bytes in characterEncodingM, rebuilds a String from them with the
	// platform default charset, and URL-encodes that with the platform default.
	private String urlEncode (String str) {
		try {
			// The one-argument URLEncoder.encode uses the platform default encoding.
			return URLEncoder.encode(new String(str.getBytes(characterEncodingM)));
		} catch (UnsupportedEncodingException ueex) {
			System.out.println("UnsupportedEncodingException: " + ueex.getMessage());
			System.out.println("Using system's default encoding instead.");
			// An unknown encoding name skips the byte round trip, and the original string is
			// encoded directly.
			return URLEncoder.encode(str);
        }
    } 
    
    /**
     * The task that is use for open the progressBar in Applet as JProgressBar
     */
    class Task extends SwingWorker<Void, Void> {
        /*
         * Task as a separate thread.
         */
        @Override
        public Void doInBackground() {
            // Initialize progress property.
            setProgress(0);
            // The flag is reset when the worker starts, so completion is then signalled by the
            // next write of true.
            isTaskCompleted = false;
            
            try {
	            // Sleeps in 500 ms steps until a transfer or the error path in start() sets the
	            // flag; an interrupt also ends the wait.
	            while(!isTaskCompleted) {
					Thread.sleep(500);
				}            	
			} catch(InterruptedException ignore) {}
            
            // Setting progress to 100 fires the progress event that fills the bar through
            // propertyChange.
            setProgress(100); // mark the progress as complete
            return null;
        }

        /* Executed in event dispatching thread 
         */
        @Override
        public void done() {
        	// done() runs on the event dispatch thread after doInBackground returns, so the text
        	// area is updated safely there.
        	taskOutput.append("Operation completed. \n"); // append to JTextArea
        }
    }    
}
