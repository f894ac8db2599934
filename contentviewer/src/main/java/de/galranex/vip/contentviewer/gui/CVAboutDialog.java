/*
 * Builds a fixed-size top-level window listing three centered text lines, a read-only notice and
 * an OK button in one column. Each component is created lazily by its getter on first call and
 * cached in a field, and getContentPane pulls them in row order while the constructor runs. One
 * shared handler serves both the close box and the button: either sends a CursorEvent to the
 * CVEventDispatcher under the key given at construction and then hides the window. Callers
 * construct the dialog and then call showFrame to size, center and display it.
 */
package de.galranex.vip.contentviewer.gui;

import de.galranex.awt.ImageCanvas;
import de.galranex.vip.contentviewer.CoViVersion;
import de.galranex.vip.contentviewer.event.CVEventDispatcher;
import de.galranex.vip.contentviewer.event.CursorEvent;
import de.galranex.vip.contentviewer.localization.CoViMessage;
import de.galranex.vip.contentviewer.util.GraphicToolkit;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Color;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Image;
import java.awt.Label;
import java.awt.Panel;
import java.awt.TextArea;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.text.MessageFormat;

/**
 ******************************************************************************
 * This class implements the about dialog.
 *
 ******************************************************************************
 */
public class CVAboutDialog extends Frame {

    /**
     * Dispatcher key sent with every close or OK event; it is assigned last in the constructor,
     * which works because it is read only from event callbacks, after construction.
     */
    private int appletKey;
    /**
     * Light gray shared by the frame and the notice area so the two blend together.
     */
    private Color bgColor = new Color(243, 243, 243);

    /**
     * creates new CVAboutDialog dialog with internal variables default values
     */
    public CVAboutDialog(int appletKey) {
        // The window icon is decoded from embedded image text by GraphicToolkit, so no separate
        // resource file is read.
        setIconImage(GraphicToolkit.decodeImage(
        "R0lGODlhIAAgAKIAAP///8zM/8zMzJmZzGaZmWZmmTNmmTMzZiH5BAAAAAAALAAAAAAgACAAAAONCLrc/jDKSau9OOvNu/9gKDLF4JRCEQAlMBTHUQhRYTTDIeS0bByD4M/04JFuxphhtYARHbKFAOjSAWK0huH2IBwWXkWyULQ6psQDQWyNns0npHlczjp4BTK7d2CSvhEHQwtJboSGXTEMST8zAgJeXBFTa4c9Mz8xiBtuAY9+HZshoiADdiOoqaqrrCEJADs="));
        // The title is looked up through the localization class by its message key, so it follows
        // the active language.
        setTitle(CoViMessage.getString("&L#_VIP_ABOUT_TITLE"));
        setLayout(new BorderLayout());
        setBackground(this.bgColor);
        // Building the content here already attaches eventHandler to the OK button; that field is
        // set even though it is declared further down, because field initializers run before the
        // constructor body.
        add(getContentPane(), "Center");

        // The same handler object is registered for window events and for the button, so both ways
        // of leaving the dialog take one code path.
        addWindowListener(this.eventHandler);

        this.appletKey = appletKey;
    }

    /* imageCanvas */
    private ImageCanvas aboutBannerImageCanvas = null;
    private Label product;
    private Label copyRight;
    private Label version;
    private Panel contentPane;
    private Button okayButton;
    private TextArea warning;
    /**
     * Final and created during instance initialization, so it exists before the constructor and
     * getOkayButton register it as a listener.
     */
    private final EventHandler eventHandler = new EventHandler(this);

    /**
     * Is used to display the Dialog at the Screen center.
     */
    public void showFrame() {
        // Order matters: resizability is fixed before pack so pack sizes the final frame, and pack
        // runs before the location is computed so centerFrame receives the frame at its packed
        // size; showing comes last.
        setResizable(false);
        pack();
        setLocation(GraphicToolkit.centerFrame(this));
        setVisible(true);
    }

    /**
     * Static nested class holding an explicit reference to its dialog; being nested in the same
     * top-level class lets it read the private appletKey.
     */
    private static class EventHandler extends WindowAdapter implements ActionListener {

        private final CVAboutDialog dialog;

        private EventHandler(CVAboutDialog dialog) {
            this.dialog = dialog;
        }

        /**
         * Closing through the window frame does exactly what OK does: notify the dispatcher, then
         * hide. The event's source is this handler, not the dialog, and the window is only hidden,
         * so showFrame can display it again with its cached components.
         */
        public void windowClosing(WindowEvent e) {
            CVEventDispatcher.getInstance().generateAction(dialog.appletKey, new CursorEvent(this, 0));
            dialog.setVisible(false);
        }

        public void actionPerformed(ActionEvent e) {
            CVEventDispatcher.getInstance().generateAction(dialog.appletKey, new CursorEvent(this, 0));
            dialog.setVisible(false);
        }

    }

    private ImageCanvas getAboutBannerImageCanvas() {
        if (this.aboutBannerImageCanvas == null) {
            Image aboutBannerImage = GraphicToolkit.decodeImage(
            "R0lGODlhkAEmAPcAAP///////f7+//7+/v39/v79/v3+/vz8/fv8/Pv7/Pv7+/n6+/n5+/j5+ff4+vb29vX2+fT19/P09vLz9vHy9vHy9fDx9fDx8e/w9O/w8O3v8+3u7uvt8ert7Orr8enq8Onq6+jq7+fo7ufn6eXn7eXm5uPl7OLk6+Pk5uLk4+Di6uHi49/h6d3f597g3d7f4N3e3tve3tvd5tzd3tnb3Nfa5NXY4tfZ2tPW4dXW1tHU3tPV1s7S3s7R0szQ3MvP28vP3MzOzsnN2srNz8bL2MjKzMTJ18XIysLG1MTGxsLHycDE1L7D0sDDxL3C0b/CxLvA0Lu/0Ly+v7i9zrq+v7e8zbW7zLa7vLS5y7K4yrC2ybS2t6+1yK60x62zx6+ztaqwxayxsquur6aswqarrqKov5+mvaOmp6KnqZ2kvJyjup+kpp2jpJqhuZmguJugopeet5uen5WctpObtJSbtJacnpGZs5Sam5OanJSanJKZm4+XspOWl5GXmY2VsI+WmIqTr46Ulo2TlYiRrYuSlIaPrIqQk4WNqoqOj4ePkYOLqYGKqH+Jp4OKjIKGh3qDo3eAoXd/onR9n3J9nnJ8nXF7nW54m2x2mWhzl2dymGZwlWNuk15qkV1oj1pljVdji1djjFZhilVgiVRgiVFeh01ahEpXgkdUgERSfkFPfD9Mej1KeTtJeDpIdzlHdjhFdjZFdDZFczVDdTRCcjFAcTE/cTA+by89cC09bi08bSw7biw7bSs6bCs6ayo5bCo5ayk5bCk4ayk3aSg3aic2aiY2aSY1aiY1aSU0aCU0ZyMzaCQzaCQzZyM0aCM0ZyMyZyMxZSIxZiEyZyExZiExZSAvZB8wZB8vZB4uYx4tZB4tYx0uZB0uYx0tZBwsYh0tYRwrYhssYRsrYhoqYRkpYBopYBkqYBknYBgoXxgnXxcoXxcnYBYnXhYmXRUmXxUmXRUlXhUlXRMlXRIjXBIjWxIiWhEiWxAhWg8gWQ0eWAweVwscVgkbVQcZVAQVUQARTiH5BAQUAP8ALAAAAACQASYAAAj/AAcIHEiwoMGDCBMqXMiwocOHECNKnEixosWLGDNq3Mixo8ePIEOKHEmypMmTKFOqLAmgpUsAK2PKnEmzps2bFV+6xMmzp8+fQIM+1NlSqNGjSJMq9UgU5tKnUKNKTdp0qtWrWLOarKq1q1eSTXU6uBBDyRc2aNE8WXEBQdi3OhO0wOGkkCJFg5ComAC3r9+/gANjcEOg8NfDiDnCvdAjzJs/giL3wYNn8psrIALr9GHJ1a5g1a6J/vWqkxDNqFOrfhni0oGiiWPLlhh2Q5E1iRolilxnzR9CwPv0EfSGygXNCdzganeNGTNi0Iktu6aOVxoCq7Nrf/uB0muns8OL/0dIVMGQPI0MsflyhAaNDg1eHPmCJnKePIbIZAgsZ9y1YMEcM86A64gzzIHWWGOGANs12GB3340n4YQD6HTBFo0QgkYP+73lQhiG9FGHIGQc51cUz2Dzyy/MuNPJGF7MYco1vtSYjSkhOKjjahDCRuGPsb20whuNhPHCAy9x4MUYY2RhBBheeIFFEXcEUochXzTQ1wSezLPiM8/sIYFLIZTijzrq5MMMDmE5sOObTfUIHpB0euXSDH8YUoQCRP0AzDrjsLIJNdTMEwoDOwginCA39OVEM9PUWA8m37nkhCaVVHLJIyTo9EMbe2hyiB12IMGgSydE6QUYMrikAhhddP8Bhg46CWHGHrjOgYUGRGGgBR247qGGEJXG6Z2PdSarFZ56zBAWELiIk40qmhA6Tyl8HWGIHoSIoeVbdKBTjC/TTONEUwmkm+5LHixSSzTX3HOPN/9ZYoJLXERzzDHipOESGN/siw4jLn3ACC7RjCPPONVU00mrLhlBynTttMMNN7kswmtYcirrMVYoEDfCS0zU4BIQtIiWyiW77NLNJxQAwIAYivaRAlEi8AXAIu4cSM4pHARGwSbtLONLN6+o4k0xxeyzyQItdYFNueqo8S860SQTD8EAQLDJPc51g0s2ALbDCpsAOHELOsRgY8wuNLZYCQQcHzvnAEEkoXcSMAz/FETfA8AQxEAb7J3E4AcVvvcDBZWg9wYEJQF54YBLLhAMhgMeuOGMJ6R4CQXlvbdCjltO0AN55xA64oX7nbnre0MuEN+XIz6A4aYjJDhBmO9tO0Gtbz55EqenHrrvwBM/u+oQVcCGICO7VEY1rtjQEsqiqfJIKaaoUkkELcXwRx2B7KATEbAYAYAEnICzojqdgA8ACY9QAsn991fCSKcAMLHPPu/oxyhqIAJJWMMX1xiGD1rChWcwDRz+agnA9jUOrpVBHUwDhhlkAAhv0MsfmgCABUIRD11oYxQ+wAEo6vEMdoyDCHWLEEGkcAZE8OEMtjuD8pJwhoHAwBFnCKIU/3QHxBrGgSBBcEQc+IAI0AlEh3hzxBYC54iBJAERQcShFbF4Bj7wISElsGEcHPG7LmYxIUnsYhMH8oA4YFGKBDmDIyD3w4HQ0IZafOINg+jEATjii7fr4RPlGIcz9PEgY+wc3tR4hiEexBF92wIZA8lGN8pxigMxYw0xScXZIUJ2D7lCI17ALlXEIx+TMIABsHeNlbUsGzBriQLQkB4avIQEs5iFCAAgglZUo0bssEQCWmIDZsxjQMisBzGsBwAkhGITl8AErQCwBGQggxfwUMRr8rWvfv3LG/siB9ckMQ9c7CsLAGhBKnAxi2p4AgAqQMU1dkGOTvCqCsGgRcuQEP9DZGVSef+cnSA7uZA6DmADkBQIQhG3BUBSUgp8OGISjijQg/BQIA9I6EH4gMkkghKKClnoANrIyS3EgXFhzKEjxEDQgMYRoARxhCOId9GYag4hJfjj7yiZECgucYiNHIhJUYqIHCovB1W8XBWRelOHNKEHOtEAKjz4ik6xMhWYWMYy2EGKmLUkB2s4wrfmhwp78JOXqqCRL+AnPxs8wx7mMIcxakQNWJjslmnwwyIk4YkD8SIel2AAALjJrwgCAAzgPIY4WxIJffCCF8zAhSX8EIUWqKAGrcIAKd6BC188wxSMGAMQWMACG+iMKB0zCEhdWtOWJsSgGQVcEByKUNn/5QARAziDJAcgBkfytCA1zeghCTfHgfDBqAuZLRsJclyhcrKGkDSoS6cbU0Qg4gGtFYhGEyKFOHQXuAM9iBRYKsUeIoJ5A2iuQLbw3KPiVqlhhOlD+KSTAxRiHMwYhx8MwANaVOMZWF1ROETh1ZYgCVWj8EcZXOKAS5CjRugohQVawoJPmIIUpLDFMYJR17umbRKp6AY9+OEPe6zoF/GohGAJ600JJnaxAMDBKu4xDWE8Ix7hOEUl/MBMAMBhQNAZRzye4YlHjGFjxpJhQVb7RJnKdKA/dLJ8fTjTib73t34EnHAhCcnzWtHJ271iECNKxJdmco87tWJ4barmf0ZU/7pPlK8cnRzTJEohu1leyHFrG7k1F+S2P/xhThUZ5oFqEhG+/eEYOQmRsOgAF2AiBxZOwAx+5KMWnYhHPPyBigk3hQin+Icn3OQSP6zjQNkAxg9cMoFWl8kcvOhwS6rwjHl4wxrMaEX3oPNXFQ9WX/wywzfDybUYkwIZAyLUN9BBj15UoSUMGIMsukEOa4BpHBXzRNCS7M84L3kLMIDBFqAcXRiAsiA/DOIW+pjd7Xq3io0s7uziEG4YKDIJfMA3RQ8C59UGUW9NbfMjNddaHSZxt2aOI7jDbVNJjrsg2+W3I3IAg3z3WSEZpaEfIcrmig5SCojmnRKTEHGHhCUBkP+Axy7G4Yo07EERkBhEGe5nCTmQ+iUTSMM1/IGJe70EC+J4Ro3oYQnsvAQCpYC1rEnQCnT4Ahm/GAMLfGWMt6V4xcAeh2GzAA5kCAPGLXFADbIgilpkgxllewULCgYERcCiGSr6xVbd0M+7eTvhrYVzmQ3yw84hlSANPSJEHYrlNiN0ygOZOEa3y2SJd+7OmfRtHAAKxTkvWc6Ih+QDEAFEiAcc8GAmPJ4N4sUhLpHRQRXI5AOaRM31Pb1+ZshbWqCKdtwiG8uYw7ZbcoDe6+QEYxhFPt6hiAoQJQSnkMdjweSH3beEFNWRNRMCFgxyPMIlbegGMXZxdQB0IRrI8EX/OizhkkWww2dcI0IXrDCFH0SgBnKYxTJ2EY1o8AACVdDCFKagAhUsIRPXAAzAIA6LUHcH0XgglXfl9nmuRRBxEAc5EAQh5zdwRHIsZUX0Fm7sJkhbcF0IAXJBkAMPmHAKEQdigDmTJBBIxTdi8EkBFWWX9231BkoJRXJrVnIFUVQK5QgbuBCSNDhiMFMEsYIw0IIfpTw3RGUC0XoRARdEQAvx4AvRgA6rAAc44AFu4RIW0AJEQAetkA//MAtYUCFNYQUJsnztQApcsARQsARTgArY4AuyNgX68gve8AkeAAAfIAreACDdBwVaxQvXQAtVYAJaIIg1slgQQAr6gA3n/8AN6uMAo9ANvAB+NYADyMAO17APneAmVUAOB0KABqhamOdxVARme2cQDxCEE0hcxPNDMEVyTjZQNXV43MV5YqBIuYV4BfEAcoQI8jVbSnRIIIVw1JVbYAZQGpWEHXcQt0UQvSVwaMSDt0ONSMQHw5hwTNhSS9SETngK8XANyEAO4EALK+MH6DgIovAKx/A/q1AIEPMWhRAPqQYMx1AO1qBVWnUgw0ANsWAyRnAN0sALw6ANnGAHojAOfhUPkiBYNkAL3vBYzOALqzCOj8ULi3UAmsAP1iQOqsAEZrALxaAL8dBpMmAL8HAMz2AOkPADm1ANvKBYYzCKH1OTT+EXIv9QCLBADuTwDeXwDvUQlPWgD0QZDqOgBvzTFxUwB7bQDt6gL9OwDVK5DeXCDfQwDGwCAZSAD9egVfHQD/OwCtUwDtjQD5hAantga1oFDvuAaeLwlvsACS3BA65AD9SADG+JDdjwDPSADFAAAAsACAOiVeUwDeLgDNlwD6DgfC+RWjb5mEgBGDVwCKRAC/V3mdoAC5xQCVngaYHxA5ewCsfQDd2gl3p5l6pgCpCwSwDAAZhADNfwDNUgC4XABKWgCqcAC5QgPxGgCMmQDXeZClYgBKyQCqgAC3vgEjzQCcNAmhVDKKkwBS7BAG2ACs9AmvGgDdqQC5sQj6hlN5AZnkbNoRkYYANZYAVVkJ5YUAMTcHOo4QAisARlAAf0CQdlgAVOYAIa4ABk2DVAkAVVMGmvwQEESqBGBwAJ8ANaoAVOsEsHEAIQGgKnBQARQARj4AYY6gVOwJit6QRt8KH3aQPyQ5PiWaI8AScomqIq2hcfUAlKZqIwWhMrOqM0mqIt+qIxmqMrUaM82qPawQA1oKNCOhM+WqRGmhpDmqQncaRM2qRvoaRQOhJOOqVUGqVW+hFUmqVMeqVcuhFa+qU+2qViehFgWqY0OqZoqhABAQA7");
            this.aboutBannerImageCanvas = new ImageCanvas(aboutBannerImage);
        }

        return this.aboutBannerImageCanvas;
    }

    /**
     * Each getter follows the same lazy pattern: build on first call, store in the field, return
     * the stored component afterwards, so repeated calls never create duplicates.
     */
    private Label getProduct() {
        if (this.product == null) {
            this.product = new Label("VIP Content Viewer");
            this.product.setAlignment(Label.CENTER);
        }

        return this.product;
    }

    private Label getCopyRight() {
        if (this.copyRight == null) {
            this.copyRight = new Label("Copyright (c) by Sample Vendor Ltd.");
            this.copyRight.setAlignment(Label.CENTER);
        }

        return this.copyRight;
    }

    private Label getVersion() {
        if (this.version == null) {
            String strLabel;
            // The pattern holds no quotes or extra braces, so only the four placeholders are
            // substituted; for parts "2", "1", "0" and "57" the label reads "Version 2.1.0 Build
            // 57".
            MessageFormat form = new MessageFormat("Version {0}.{1}.{2} Build {3}");
            // Because every argument is a String, MessageFormat inserts the parts as given, with
            // no number formatting such as digit grouping.
            Object[] args = {
	                    new String(CoViVersion.getMajor()),
	                    new String(CoViVersion.getMinor()),
	                    new String(CoViVersion.getPatchLevel()),
	                    new String(CoViVersion.getBuildNumber())
            	};
            strLabel = form.format(args);

            this.version = new Label(strLabel);
            this.version.setAlignment(Label.CENTER);
        }

        return this.version;
    }

    private TextArea getWarning() {
        if (this.warning == null) {
            StringBuffer buffer = new StringBuffer();
            buffer.append("Warning:  This computer program is protected by copyright\n");
            buffer.append("law and international treaties.  Unauthorized reproduction\n");
            buffer.append("or distribution of this program, or any portion of it, may\n");
            buffer.append("result in severe civil and criminal penalties, and will be\n");
            buffer.append("prosecuted to the maximum extent possible under the law.");

            // The preferred size comes from 5 rows by 45 columns, one row per line of the text;
            // without scrollbars and with editing off it reads as static text on the frame's
            // background.
            this.warning = new TextArea(buffer.toString(), 5, 45, TextArea.SCROLLBARS_NONE);
            this.warning.setBackground(this.bgColor);
            this.warning.setEditable(false);
        }

        return this.warning;
    }

    private Button getOkayButton() {
        if (this.okayButton == null) {
            // The label is localized; the action goes to the shared handler that also serves the
            // close box.
            this.okayButton = new Button(CoViMessage.getString("&L#M_OK"));
            this.okayButton.addActionListener(this.eventHandler);
        }

        return this.okayButton;
    }

    private Panel getContentPane() {
        if (this.contentPane == null) {
            this.contentPane = new Panel();
            // A single GridBagConstraints is reused for every add; GridBagLayout copies the
            // constraints when a component is added, so later field changes affect only components
            // added afterwards.
            GridBagConstraints gridBagConstraints = new GridBagConstraints();
            GridBagLayout gridBagLayout = new GridBagLayout();
            this.contentPane.setLayout(gridBagLayout);

            // Column 0, the north anchor and horizontal fill set here carry into every row below
            // unless changed.
            gridBagConstraints.anchor = GridBagConstraints.NORTH;
            gridBagConstraints.insets.top = 0;
            gridBagConstraints.insets.bottom = 0;
            gridBagConstraints.insets.left = 0;
            gridBagConstraints.insets.right = 0;
            gridBagConstraints.gridx = 0;
            gridBagConstraints.gridy = 0;
            gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;

            // Two pixels above and below each row space the stacked lines; left and right stay at
            // zero.
            gridBagConstraints.insets.top = 2;
            gridBagConstraints.insets.bottom = 2;
            gridBagConstraints.gridx = 0;
            gridBagConstraints.gridy = 1;
            // Rows 1 to 3 hold the labels; horizontal fill stretches each to the column width, so
            // their CENTER alignment centers the text across the window.
            this.contentPane.add(getProduct(), gridBagConstraints);
            gridBagConstraints.gridx = 0;
            gridBagConstraints.gridy = 2;
            this.contentPane.add(getCopyRight(), gridBagConstraints);
            gridBagConstraints.gridx = 0;
            gridBagConstraints.gridy = 3;
            this.contentPane.add(getVersion(), gridBagConstraints);

            gridBagConstraints.gridx = 0;
            gridBagConstraints.gridy = 4;
            // From here on fill is NONE, so the notice keeps its preferred size and the button its
            // natural size, each centered horizontally at the top of its cell by the north anchor.
            gridBagConstraints.fill = GridBagConstraints.NONE;
            this.contentPane.add(getWarning(), gridBagConstraints);

            gridBagConstraints.gridx = 0;
            gridBagConstraints.gridy = 5;
            this.contentPane.add(getOkayButton(), gridBagConstraints);
        }

        return this.contentPane;
    }

}
