/*
 * Supplies an applet with its parameters from a Properties object so it can run in a plain Frame
 * without a browser; resize requests go straight to the applet and no applet context is given.
 */
package de.galranex.applets;

import java.applet.Applet;
import java.applet.AppletContext;
import java.applet.AppletStub;
import java.net.InetAddress;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.Properties;

public class JnlpAppletStub implements
        AppletStub 
{
	private Properties props;

	private Applet applet;

	public JnlpAppletStub( Properties parsedProps,
	        Applet applet) {
		this.props = parsedProps;
	    this.applet = applet;
	}
	
	public void appletResize(int width, int height) {
		applet.resize(width, height);
	}

	public AppletContext getAppletContext() {
	    return null;
	}

	public URL getCodeBase() {
	    URL url=null;
	    String host=null;
	    // Builds a file: URL from the host parameter or else the local host name, returning null
	    // if that fails; the document base reuses this URL.
	    if((host = getParameter("host")) == null) {
	        try {
	            host = InetAddress.getLocalHost( ).getHostName( );
	        } catch(UnknownHostException ex) { ex.printStackTrace(); }
	    }
	    try {
	        url = new URL("file://"+host);
	    } catch(Exception ex) {}
	    return url;
	}

	public URL getDocumentBase() {
	    return getCodeBase();
	}

	public String getParameter(String name) {
		return props.getProperty(name);
	}

	public boolean isActive() {
	    return true;
	}
}
