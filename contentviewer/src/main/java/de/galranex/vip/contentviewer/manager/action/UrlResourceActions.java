/*
 * Downloads a list of named resources from one base URL and stores each under a coviresources
 * folder in the user's home directory. The extension is stripped from each name, and files already
 * there are not overwritten. run does the work using the inherited loadByteArray, while
 * hasCompleted lets another thread block until run has finished or failed.
 */
package de.galranex.vip.contentviewer.manager.action;

import de.galranex.vip.contentviewer.manager.Manager;
import de.galranex.vip.contentviewer.util.Browser;
import de.galranex.vip.contentviewer.util.IBrowserImpl;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;

public class UrlResourceActions extends UrlContentActions {

	/**
	 * These are volatile so hasCompleted, polling on another thread, sees the values run writes;
	 * once either one is true the wait ends.
	 */
	private volatile boolean resourceLoaded 	= false;
	private volatile boolean error 			= false;


	String[] resourceNames 			= null;
	String frontUrl 				= "";



	public UrlResourceActions(Manager givenManager, String givenUrl, String[] resourceNames) {
		// No URL is passed up, because run sets one per resource. Each resource URL is frontUrl
		// followed directly by the name, so frontUrl must end with its own separator.
		super(givenManager, null);

		this.resourceNames = resourceNames;
		this.frontUrl = givenUrl;
	}




	public void run() {

		URLConnection urlConnection = null;
		try {
			resourceLoaded = false;


			byte[] resourceBytes = null;
			String fileName = null;

			URL url = null;

			int i = 0;

			int length = 0;

			// A null list gives zero iterations and still marks the load as complete.
			if (resourceNames != null) {
				length = resourceNames.length;
			}

			for (i = 0; i < length; i++) {
				fileName = resourceNames[i];

				try {
					// A malformed URL skips just that resource; an IOException from connecting or
					// loading ends the whole loop and sets error instead of resourceLoaded.
					url = new URL(frontUrl + fileName);

					setUrl(url);

					urlConnection = (URLConnection) getUrl().openConnection();
					resourceBytes = loadByteArray(urlConnection);

					saveFile(resourceBytes, fileName);

				} catch (MalformedURLException e) {
					System.out.println("URLResourceActions::run() - failed to download resource(" + fileName + ")");
				}
			}

			//Just shows that we have loaded everything.
			resourceLoaded = true;

			urlConnection = null;

		} catch (IOException e) {
			error = true;
			System.out.println("UrlResourceActions::run: IOException caught" +
							   e.getMessage() + "]");
		} finally {
			urlConnection = null;
		}

	}

	/**
	 * Blocks, checking every 300 ms, until run finishes or fails, and returns true in both cases,
	 * so callers learn only that run has stopped. An interrupt is printed and the wait goes on.
	 */
	public boolean hasCompleted() {


		while (resourceLoaded == false && error == false) {
			try {
				Thread.sleep(300);
			} catch (InterruptedException ie) {
				ie.printStackTrace();
			}
		}


		return true;
	}

	private void fileExists() {
	}


	public void saveFile(byte[] tmpBytes, String tmpName){


		IBrowserImpl browser = Browser.getBrowser();


		String userHome = (String) browser.getProperty("user.home");

		String tmpDir = userHome + File.separator + "coviresources";

		File tmpFileDir = new File(tmpDir);
     	boolean isDir = browser.isDirectory(tmpFileDir);



  	   //removing '.ext' from the filename
   		int index = tmpName.indexOf(".");

   		if (index != -1)
   				tmpName = tmpName.substring(0, index);


       	if (!isDir) {
       		browser.createDirectory(tmpDir);
       	}

    String tmpFileName = tmpDir + File.separator + tmpName;


       	try {

				boolean fileExists = browser.fileExists(tmpFileName);

				// An existing file is left untouched and the new bytes are dropped; any exception
				// while writing is printed and ignored.
				if (!fileExists) {
					File f2 = browser.createFile(tmpFileName);

					synchronized (f2) {

						FileOutputStream fo = new FileOutputStream(f2);

        				fo.write(tmpBytes);
       					fo.flush();
       					fo.close();
       					f2 = null;
					}

				} else {
					System.out.println(" Resource (" + tmpFileName + ") exists. It will not be downloaded again ");
				}
			}catch (Exception e) {
				e.printStackTrace(System.out);
			}


	}

}
