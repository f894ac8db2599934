/*
 * Lets an applet run outside a browser by answering its AppletContext calls locally. It returns
 * its single applet only for the name "ContentViewer", loads images synchronously, opens documents
 * in the desktop's default browser where the platform allows, and keeps applet streams in an
 * in-memory table keyed by name.
 */
package de.galranex.vip.contentviewer.gui;

import java.applet.Applet;
import java.applet.AppletContext;
import java.applet.AudioClip;
import java.awt.Canvas;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Toolkit;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;

/**
 ******************************************************************************
 * A stub AppletContext.
 * It creates an own MediaTracker to load the image.
 * It knows the one applet of the application, under the name "ContentViewer".
 *
 ******************************************************************************
*/
public class AppletContextStub implements AppletContext {
    private Applet applet;
    private Hashtable streams = new Hashtable();

    public AppletContextStub(Applet applet) {
        this.applet = applet;
    }

    public Applet getApplet(String name) {
        // The match is exact and case-sensitive; a null name yields null because equals is called
        // on the literal.
        return "ContentViewer".equals(name) ? applet : null;
    }

    public Enumeration getApplets() {
        return null;
    }

    public AudioClip getAudioClip(URL url) {
        return null;
    }

    /**
     * create an own MediaTracker to load the image
     */
    public Image getImage(URL url) {
        Image img = null;

        // Blocks until the image finishes loading or fails; the Canvas exists only because a
        // MediaTracker needs a component, and each call uses a fresh tracker with the single ID 0.
        Canvas c = new Canvas();
        MediaTracker tracker = new MediaTracker(c);

        img = Toolkit.getDefaultToolkit().getImage(url);
        tracker.addImage(img, 0);
        try {
            tracker.waitForID(0);       // wait for requested image
        } catch (java.lang.InterruptedException e) {
        }

        return img;
    }

    public void showDocument(URL url) {
        try {
            // Both checks come first because getDesktop and browse throw on headless systems or
            // when BROWSE is absent; a URL that is not a valid URI ends in the catch.
            if (java.awt.Desktop.isDesktopSupported() && java.awt.Desktop.getDesktop().isSupported(java.awt.Desktop.Action.BROWSE)) {
                java.awt.Desktop.getDesktop().browse(url.toURI());
            } else {
                System.out.println("AppletContextStub: no browser on this desktop to show " + url);
            }
        } catch (Exception io) {
            System.out.println("AppletContextStub: cannot show " + url + ": " + io);
        }
    }

    public void showDocument(URL url, String target) {
        showDocument(url);
    }

    public void showStatus(String status) {
    }

    public void setStream(String key, InputStream stream) throws IOException {
        // A null stream removes the key, since Hashtable rejects null values.
        if (stream == null) {
            streams.remove(key);
        } else {
            streams.put(key, stream);
        }
    }

    public InputStream getStream(String key) {
        return (InputStream) streams.get(key);
    }

    public Iterator getStreamKeys() {
        return streams.keySet().iterator();
    }
}
