/*
 * A modal dialog asks the user to confirm installing a library file from a URL. It then tries to
 * place the file in a Windows system32 directory found on the library path, and if that fails, in
 * the JRE's boot library directory. The constructor shows the dialog and, being modal, returns
 * only once it is hidden, so callers read isDeployed and hasError after construction. An OK click
 * first checks both directories for an existing copy, then calls installFileFromServer, which
 * streams the URL content through copyFileFromServer. The static directory fields are shared by
 * all instances and are refreshed on every OK click.
 */
package de.galranex.vip.contentviewer.gui;

import de.galranex.vip.contentviewer.localization.CoViMessage;
import de.galranex.vip.contentviewer.util.Constants;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Toolkit;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.StringTokenizer;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JPanel;

public class JInstallFromServerModalDialog extends javax.swing.JDialog implements java.awt.event.ActionListener {
	private javax.swing.JLabel label = null;
	private javax.swing.JButton butOk = null;
	private javax.swing.JButton butCancel = null;
	private String fileName = null;
	private String sUrl = null;
	/**
	 * message is static and reassigned when an install fails, so a dialog built later shows the
	 * last text assigned rather than this initial prompt.
	 */
	private static String title = CoViMessage.getString("&M#TITLE_JACOB_DLL_INSTALLATION_FROM_SERVER");
	private static String message = CoViMessage.getString("&M#CLICK_TO_INSTALL_JACOB_DLL");
	/**
	 * Set after OK from the result of installFileFromServer and read by the caller once the modal
	 * dialog has returned.
	 */
	public boolean isDeployed = false;;
	/**
	 * Once true, the next OK click only closes the dialog instead of trying the install again.
	 */
	public boolean hasError = false;;
	/**
	 * Directory caches shared by all instances: installFileFromServer fills them only when empty,
	 * while isFileExistInDirs overwrites them on each call.
	 */
	private static String dirSystem32 = null;;
	private static String dirJreBin = null;;
	private static String JRE_BIN_PATH_KEY = "sun.boot.library.path";;
	private static String JAVA_LIB_PATH_KEY = "java.library.path";;
	private static String OS_NAME_KEY = "os.name";;
	public static boolean debug = true;;

public JInstallFromServerModalDialog(java.awt.Frame owner, String sUrl, String fileName) {
	// Passing true makes the dialog modal, so the setVisible(true) at the end of this constructor
	// does not return until the dialog is hidden.
	super(owner, title, true);
	this.sUrl = sUrl;
	this.fileName = fileName;

	setBackground(Constants.BG_COLOR);

	setResizable(true);

	Font font = new Font("Dialog", Font.PLAIN, 12);
	setFont(font);

	JPanel mainPane = new JPanel();
	mainPane.setBorder(BorderFactory.createCompoundBorder( BorderFactory.createLineBorder(Color.LIGHT_GRAY),
														 BorderFactory.createEmptyBorder(5,5,5,5)));
		 
	GridBagLayout gbLayout = new GridBagLayout();   // layout used in mainPane
	mainPane.setLayout(gbLayout);

	mainPane.setBackground(Constants.BG_COLOR);

	GridBagConstraints constraints = new  GridBagConstraints();

	label = new javax.swing.JLabel(message);
	label.setBackground(Constants.BG_COLOR);
	label.setFont(font);
	constraints.fill = GridBagConstraints.HORIZONTAL;   
	constraints.gridwidth = GridBagConstraints.REMAINDER;  // end row
	gbLayout.setConstraints(label, constraints);
	mainPane.add(label);

	getContentPane().add(mainPane, BorderLayout.CENTER);

	JPanel buttonPane = new JPanel();    
	buttonPane.setBackground(Constants.BG_COLOR);   
	butOk = createButton("OK");
	butCancel = createButton("Cancel");
	butOk.setFont(font);
	butCancel.setFont(font);
	buttonPane.add(butOk);
	buttonPane.add(butCancel);

	getContentPane().add(buttonPane, BorderLayout.SOUTH);
	
	// center the window
	Toolkit tk = Toolkit.getDefaultToolkit();
	Dimension frameSize = tk.getScreenSize();
	// Offsets the corner by fixed amounts rather than by the packed size; on a 1920x1080 screen
	// the dialog starts at (760, 440).
	int x = frameSize.width / 2 - 200;
	int y = frameSize.height / 2 - 100;
	setLocation(x, y);

	// pack must come before setVisible so the size comes from the label and buttons; setVisible
	// blocks, so every field must already be set here.
	pack();
	setVisible(true);	
}

/**
 * If the file already exists in either directory, OK leaves the dialog open and changes nothing.
 * Otherwise it tries the install, closing on success or keeping the error text on screen and
 * setting hasError.
 */
public void actionPerformed(java.awt.event.ActionEvent e) {
	Object source = e.getSource();
	if (source == butOk) {
		if (hasError) {
			setVisible(false);
			return;
		}
		
		if (isFileExistInDirs(fileName)) {
			return;
		}
		this.isDeployed = installFileFromServer(sUrl, fileName);
		if (isDeployed) {
			setVisible(false);
		} else {
			hasError = true;
		}			
	} else if (source == butCancel) {
		setVisible(false);
	}
}
/**
 * Each button registers this dialog as its listener; actionPerformed tells them apart by comparing
 * the event source with butOk and butCancel.
 */
JButton createButton(String label) {
	JButton button = new javax.swing.JButton(label);                                
	button.setPreferredSize(new Dimension(80, 20));				
	button.setBackground(Constants.BG_COLOR);
        
	button.addActionListener(this);
	return button;				
}
/**
 * Tries system32 first and the JRE boot library directory second, each only if the directory
 * reports it can be written. An IOException from the first copy falls through to the second try.
 * Returns true as soon as a copy call returns normally, and returns false with the permission text
 * on the label when neither directory is used.
 */
private boolean installFileFromServer(String url, String fileName) {
	if (debug) {
		System.out.println("JInstallFromServer:: url = " + url);	
	}
	
	// findWindowsSystem32 may return null; dest1 then holds the text null, and the null check
	// below skips the first try.
	if (dirSystem32 == null || dirSystem32.equals("")) {
		dirSystem32 = findWindowsSystem32();
	}	
	String dest1 = dirSystem32 + File.separator + fileName;
	if (debug) {
		System.out.println("JInstallFromServer:: dest1 = " + dest1);
	}
		
	try {
		
		File dirSys32 = (dirSystem32 == null) ? null : new File(dirSystem32);
		if (dirSys32 != null && dirSys32.canWrite()) {
			copyFileFromServer(url, dest1);
			return true;
		}			
	} catch (FileNotFoundException e1) {
	} catch (IOException e1) {
	}
	if (dirJreBin == null || dirJreBin.equals("")) {
		// sun.boot.library.path names the JRE's own native library directory.
		dirJreBin = System.getProperties().getProperty(JRE_BIN_PATH_KEY);
	}
	String dest2 = dirJreBin + File.separator + fileName;
	
	if (debug) {
		System.out.println("JInstallFromServer:: url = " + url);
	}
	if (debug) {
		System.out.println("JInstallFromServer:: dest1 = " + dest1);
	}
	if (debug) {
		System.out.println("JInstallFromServer:: dest2 = " + dest2);
	}
		
	try {
		File dirJre = new File(dirJreBin);
		if (dirJre.canWrite()) {
			copyFileFromServer(url, dest2);
			return true;
		}			
	} catch (FileNotFoundException e1) {
	} catch (IOException e1) {
	}
	message = CoViMessage.getString("&M#NO_PERMISSION_TO_WRITE");
	label.setText(message);
	System.out.println(message);
	return false;
}
/**
 * Returns false without contacting the server if dest already exists or its parent cannot be
 * written. Otherwise it creates an empty file and streams the URL body into it in 4096-byte
 * chunks. If anything throws before the loop finishes, the file is deleted.
 */
private boolean copyFileFromServer(String sUrl, String dest)
	throws FileNotFoundException, IOException {
	
	URLConnection con = null;
	String errCode = "";
	
	File file = new File(dest);	
	if (file.exists() || !file.getParentFile().canWrite()) {
		if (debug) {
			System.out.println("JInstallFromServer:: Cannot create file because has no permissions to write");
		}
		return false;
	}
	file.createNewFile();
	if (debug) {
		System.out.println("JInstallFromServer:: new file created");
	}

	int count = 0;
	InputStream is = null;
	FileOutputStream fos = null;
	boolean complete = false;
							
	try {
		URL url = new URL(sUrl);
		if (debug) {
			System.out.println("JInstallFromServer:: URL created");
		}
		con = url.openConnection();			
		if (debug) {
			System.out.println("JInstallFromServer:: Connection opened");
		}				
		
		// Disables caching and makes the connection input-only; the Content-Type header is only a
		// request property, since nothing is sent.
		con.setUseCaches(false);
		con.setDoInput(true);
		con.setDoOutput(false);
		String contentType = "application/octet-stream";
		con.setRequestProperty("Content-Type", contentType);
									
		// read binary data from input stream and write it to file
		is = con.getInputStream();
		fos = new FileOutputStream(file);	
		count = 0;
		int read = 0;
		byte[] buf = new byte[4096];
		read = is.read(buf);
		count += read;				
		// read returns -1 at end of stream, which ends the loop.
		while (read > 0) {
			fos.write(buf, 0, read);
			read = is.read(buf);
			count += read;
		}				
		complete = true;
	} finally {
		try {
			if (is != null){
				is.close();
			}
			if (fos != null) {
				fos.flush();
				fos.close();
			}
		} finally {
			// complete is set only after the loop, so a failed read or write removes the partial
			// file even when a close in the inner block throws.
			if (!complete) {
				file.delete();
			}
		}
	}
	if (debug) {
		// An empty response leaves count at -1 here, so it takes the no-file branch; that text is
		// only shown in debug mode, and the method still returns true.
		if (count > 0) {
			System.out.println("JInstallFromServer:: wrote " + count + " bytes to dest " + dest);
		} else {
			message = "There is no file " + fileName + " on server";
			label.setText(message);
			System.out.println(message);
		}
	}
	return true;
}
/**
 * Joins with exactly one separator: on Windows both C:\dir\ and C:\dir give C:\dir\a.bin.
 */
public static boolean isFileExistInDir(String dir, String fileName) {
	String filePath = null;
			
	if (dir.endsWith(File.separator)) {
		filePath = dir + fileName;
	} else {
		filePath = dir + File.separator + fileName;
	}
			
	File f = new File(filePath);
	if (f.exists()) {
		if (debug) {
			System.out.println("JInstallFromServer:: File " + filePath + " found");
		}
		return true;
	}
	return false;
}
/**
 * Refreshes both static directory fields on every call, so later installs use the values found
 * here; a null or empty directory is skipped, not checked.
 */
public static boolean isFileExistInDirs(String fileName) {	
	dirSystem32 = findWindowsSystem32();
			
	if (dirSystem32 != null && !dirSystem32.equals("")) {
		if (debug) {
			System.out.println("JInstallFromServer:: system32 dir = " + dirSystem32);
		}
		if (isFileExistInDir(dirSystem32, fileName)) {
			return true;
		}
	}			
	dirJreBin = System.getProperties().getProperty(JRE_BIN_PATH_KEY);			
	if (dirJreBin != null && !dirJreBin.equals("")) {
		if (debug) {
			System.out.println("JInstallFromServer:: JRE_BIN_PATH = " + dirJreBin);
		}
		if (isFileExistInDir(dirJreBin, fileName)) {
			return true;
		}
	}
	return false;
}

	/**
	 * Splits java.library.path on the platform path separator. It keeps the last entry whose
	 * lower-cased text contains system32 together with windows or winnt, and returns null if none
	 * matches. For example, C:\WINDOWS\system32 matches, while C:\tools\system32 does not.
	 */
	public static String findWindowsSystem32() {
		String sDirSystem32 = null;

		String javaLibPath = System.getProperties().getProperty(JAVA_LIB_PATH_KEY);

		if (debug) {
			System.out.println("JInstallFromServer:: JAVA_LIB_PATH = " + javaLibPath);
		}

		StringTokenizer st = new StringTokenizer(javaLibPath, File.pathSeparator);
		int size = st.countTokens();
		String[] paths = new String[size];
		for (int i = 0; i < size; i++) {
			if (st.hasMoreTokens()) {
				paths[i] = st.nextToken();
				if (debug) {
					System.out.println("JInstallFromServer:: PATH = " + paths[i]);
				}
				if (paths[i] != null) {
					String pathLow = paths[i].toLowerCase();
					if (pathLow.indexOf("system32") > -1) {
						if (pathLow.indexOf("windows") > -1 || pathLow.indexOf("winnt") > -1) {
							sDirSystem32 = paths[i];
						}
					}
		    }
			}
		}
		return sDirSystem32;
	}

	/**
	 * Matches windows anywhere in os.name, ignoring case; a missing property yields false.
	 */
	public static boolean isWindowsOS() {
		String osName = System.getProperties().getProperty(OS_NAME_KEY);

		if (debug) {
			System.out.println("JInstallFromServer:isWindowsOS() OS_NAME = " + osName);
		}

		if (osName != null) {
			String osNameLow = osName.toLowerCase();
			if (osNameLow.indexOf("windows") > -1) {
				if (debug) {
					System.out.println("JInstallFromServer:isWindowsOS() found Windows");
				}
				return true;
			} else {
				if (debug) {
					System.out.println("JInstallFromServer:isWindowsOS() this is not Windows OS");
				}
				return false;
			}
		} else {
			return false;
		}
	}
}
