package de.galranex.vip.contentviewer.gui;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.awt.Frame;
import java.io.File;
import java.io.FileWriter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** Needs a display: runs under xvfb-run. */
public class ContentViewerAppTest {

    private final File params = new File("covi.properties");
    private boolean written;

    // The app reads covi.properties from the working folder; this one names no document.
    @Before
    public void writeParameters() throws Exception {
        written = params.createNewFile();
        if (written) {
            FileWriter writer = new FileWriter(params);
            writer.write("ANNOTATION_SUPPORT=0\n");
            writer.close();
        }
    }

    @After
    public void removeParametersAndWindows() {
        if (written) {
            params.delete();
        }
        for (Frame frame : Frame.getFrames()) {
            frame.dispose();
        }
    }

    // starts the app and returns the applet its window hosts
    private static ContentViewerApplet startApp() throws Exception {
        ContentViewerApp.main(new String[0]);
        ContentViewerApplet applet = null;
        for (Frame frame : Frame.getFrames()) {
            if (frame.isDisplayable() && frame.getComponentCount() > 0 && frame.getComponent(0) instanceof ContentViewerApplet) {
                applet = (ContentViewerApplet) frame.getComponent(0);
            }
        }
        return applet;
    }

    @Test
    public void theWindowHostsTheAppletWithItsStubAndContext() throws Exception {
        ContentViewerApplet applet = startApp();
        assertNotNull(applet);
        assertSame(applet, applet.getAppletContext().getApplet("ContentViewer"));
        assertTrue(applet.getComponent(0) instanceof CVUserInterface);
    }

    @Test
    public void theAppletKeepsWorkingThroughStopStartAndStopAgain() throws Exception {
        // As a browser does when the user leaves the page, comes back and leaves again.
        ContentViewerApplet applet = startApp();
        applet.stop();
        applet.start();
        assertFalse(applet.isDirty());
        applet.stop();
        applet.destroy();
    }
}
