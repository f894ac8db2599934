package de.galranex.vip.contentviewer.gui;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.awt.Frame;
import java.io.File;
import java.io.FileWriter;

import org.junit.Test;

/** Needs a display: runs under xvfb-run. */
public class ContentViewerAppTest {

    @Test
    public void theWindowHostsTheAppletWithItsStubAndContext() throws Exception {
        // The app reads covi.properties from the working folder; this one names no document.
        File params = new File("covi.properties");
        boolean written = params.createNewFile();
        if (written) {
            FileWriter writer = new FileWriter(params);
            writer.write("ANNOTATION_SUPPORT=0\n");
            writer.close();
        }
        try {
            ContentViewerApp.main(new String[0]);
            ContentViewerApplet applet = null;
            for (Frame frame : Frame.getFrames()) {
                if (frame.getComponentCount() > 0 && frame.getComponent(0) instanceof ContentViewerApplet) {
                    applet = (ContentViewerApplet) frame.getComponent(0);
                }
            }
            assertNotNull(applet);
            assertSame(applet, applet.getAppletContext().getApplet("ContentViewer"));
            assertTrue(applet.getComponent(0) instanceof CVUserInterface);
        } finally {
            if (written) {
                params.delete();
            }
            for (Frame frame : Frame.getFrames()) {
                frame.dispose();
            }
        }
    }

    @Test
    public void theAppletKeepsWorkingThroughStopStartAndStopAgain() throws Exception {
        // As a browser does when the user leaves the page, comes back and leaves again.
        ContentViewerApplet applet = null;
        File params = new File("covi.properties");
        boolean written = params.createNewFile();
        if (written) {
            FileWriter writer = new FileWriter(params);
            writer.write("ANNOTATION_SUPPORT=0\n");
            writer.close();
        }
        try {
            ContentViewerApp.main(new String[0]);
            for (Frame frame : Frame.getFrames()) {
                if (frame.isDisplayable() && frame.getComponentCount() > 0 && frame.getComponent(0) instanceof ContentViewerApplet) {
                    applet = (ContentViewerApplet) frame.getComponent(0);
                }
            }
            applet.stop();
            applet.start();
            assertFalse(applet.isDirty());
            applet.stop();
            applet.destroy();
        } finally {
            if (written) {
                params.delete();
            }
            for (Frame frame : Frame.getFrames()) {
                frame.dispose();
            }
        }
    }
}
