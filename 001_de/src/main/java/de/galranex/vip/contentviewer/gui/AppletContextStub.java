package de.galranex.vip.contentviewer.gui;

import java.applet.Applet;
import java.applet.AudioClip;
import java.awt.Canvas;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Toolkit;
import java.io.IOException;
import java.net.URL;
import java.util.Enumeration;

/**
 ******************************************************************************
 * A stub AppletContext.
 * It creates an own MediaTracker to load the image.
 *
 ******************************************************************************
*/
public class AppletContextStub {
    public Applet getApplet(String name) {
        return null;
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
            Runtime.getRuntime().exec("cmd /c start " + url);
        } catch (java.io.IOException io) {
        }
    }

    public void showDocument(URL url, String target) {
        try {
            Runtime.getRuntime().exec("cmd /c start " + url);
        } catch (java.io.IOException io) {
        }
    }

    public void showStatus(String status) {
    }
}
