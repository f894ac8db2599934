package de.galranex.vip.contentviewer.gui;

import java.applet.Applet;
import java.applet.AppletContext;
import java.applet.AppletStub;
import java.awt.Color;
import java.awt.Frame;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.FileInputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Properties;

public class ContentViewerApp {
	public static void main(String[] args) {
		// Host the applet in a plain Frame so it can run as an application.
		Frame f = new Frame();

		f.setBackground(Color.lightGray);

		// Now we handle the case of the window closing
		f.addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				// Closing the frame ends the whole JVM, not just the window.
				System.exit(0);
			}
		});

		ContentViewerApplet a = new ContentViewerApplet() {
			Properties m_appParams = null;

			// Override Applet method to read parameters from covi.properties,
			// falling back to system properties
			public String getParameter(String key) {
				// Parameters are loaded lazily on the first lookup. If the file cannot be opened,
				// m_appParams stays null: every lookup falls back to system properties and retries
				// the load. If reading fails after opening, the partly filled Properties is used
				// with no fallback.
				if (m_appParams == null) {
					loadParams();
				}
				if (m_appParams == null) {
					return System.getProperty(key);
				} else {
					return (m_appParams.getProperty(key));
				}
			}

			// Override Applet method to return a document base URL
			public URL getDocumentBase() {
				URL url = null;
				try {
					// This literal is a well-formed http URL, so the catch is never reached and
					// the result is never null.
					url = new URL("http://localhost/vipcovi/");
				} catch (MalformedURLException e) {
				}
				return url;
			}
			private void loadParams() {
				try {
					// Load test properties
					File f1 = new File("covi.properties");
					java.io.FileInputStream inStream1 = new java.io.FileInputStream(f1);
					m_appParams = new Properties();
					m_appParams.load(inStream1);					
					inStream1.close();
				}
				catch (Exception ex) {
					ex.printStackTrace(System.out);
				}			
			}
			
			private AppletContextStub appletContextStub = new AppletContextStub(this);

			// As a browser would, give the applet a stub that hands on its parameters, its
			// document base and its context.
			{
				final Applet applet = this;
				setStub(new AppletStub() {
					public boolean isActive() { return true; }
					public URL getDocumentBase() { return applet.getDocumentBase(); }
					public URL getCodeBase() { return applet.getDocumentBase(); }
					public String getParameter(String name) { return applet.getParameter(name); }
					public AppletContext getAppletContext() { return appletContextStub; }
					public void appletResize(int width, int height) { }
				});
			}
		};

		// init() runs before the applet is added and shown, and start() runs only after the frame
		// is visible, matching the applet lifecycle order.
		a.init();

		f.add(a, "Center");
		f.setSize(800, 600);
		f.setVisible(true);

		a.start();
	}
}
