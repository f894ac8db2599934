/*
 * Builds and shows a non-modal AWT frame with a message, an optional icon, an optional text field
 * and a row of option buttons, and reports the user's choice to registered OptionListener objects.
 * Every constructor ends in initialize, which resolves the icon, the option labels and the default
 * button, then lays them out through getContentPane and getButtonPanel. The nested EventHandler
 * receives button clicks, Enter key releases and the window-close request. It maps the chosen
 * button's index to an option ID with getOptionID and hands an OptionEvent to processOptionEvent,
 * which notifies the listeners. The static show helpers attach a listener that hides and disposes
 * the frame after any choice.
 */
package de.galranex.vip.contentviewer.gui;

import de.galranex.awt.ImageCanvas;
import de.galranex.awt.layout.RowLayout;
import de.galranex.util.OS;
import de.galranex.vip.contentviewer.localization.CoViMessage;
import de.galranex.vip.contentviewer.util.Browser;
import de.galranex.vip.contentviewer.util.Constants;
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
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Vector;

/**
 * As a Frame it is a top-level window, and showing it does not block the caller; the user's choice
 * arrives only through option listeners.
 */
public class OptionPane extends Frame {

    /**
     * Must be set before initialize runs. When false, no buttons are created, optionButtons stays
     * null and the button row is left out of the layout.
     */
    boolean isButtonsIncluded = true;

    /**
     * Option IDs carried by OptionEvent for the built-in button sets. All are negative, so they
     * never clash with the zero-based button indexes reported for custom options. CLOSED_OPTION
     * comes only from closing the window.
     */
    public static final int OK_OPTION = -1;
    public static final int CANCEL_OPTION = -2;
    public static final int YES_OPTION = -3;
    public static final int NO_OPTION = -4;
    public static final int CLOSED_OPTION = -5;

    /**
     * Option types choose which buttons getOptions creates and how getOptionID maps a button
     * index; any other value falls back to a single "OK" button.
     */
    public static final int DEFAULT_OPTION = 11; //only an "OK"-Button
    public static final int YES_NO_OPTION = 12;
    public static final int YES_NO_CANCEL_OPTION = 13;
    public static final int OK_CANCEL_OPTION = 14;

    /**
     * Message types choose the built-in icon in getIconImage; PLAIN_MESSAGE and unknown values
     * give no icon.
     */
    public static final int PLAIN_MESSAGE = 101;
    public static final int ERROR_MESSAGE = 102;
    public static final int INFORMATION_MESSAGE = 103;
    public static final int WARNING_MESSAGE = 104;
    public static final int QUESTION_MESSAGE = 105;

    public OptionPane() {
        int messageType = PLAIN_MESSAGE;
        int optionType = DEFAULT_OPTION;
        String message = "This is a test.";

        initialize(message, messageType, optionType, null, false, null, null);
    }

    public OptionPane(String message) {
        int messageType = PLAIN_MESSAGE;
        int optionType = DEFAULT_OPTION;

        initialize(message, messageType, optionType, null, false, null, null);
    }

    public OptionPane(String message, int messageType) {
        int optionType = DEFAULT_OPTION;

        initialize(message, messageType, optionType, null, false, null, null);
    }

    public OptionPane(String message, int messageType, int optionType) {
        initialize(message, messageType, optionType, null, false, null, null);
    }

    /**
     * The field is assigned before initialize because initialize reads isButtonsIncluded to decide
     * whether to build buttons.
     */
    public OptionPane(String message, int messageType, boolean isButtonsIncluded) {
        this.isButtonsIncluded = isButtonsIncluded;

        int optionType = DEFAULT_OPTION;

        initialize(message, messageType, optionType, null, false, null, null);
    }

    public OptionPane(String message, int messageType, int optionType, Image icon) {
        initialize(message, messageType, optionType, icon, false, null, null);
    }

    public OptionPane(String message, int messageType, int optionType, Image icon, boolean input) {
        initialize(message, messageType, optionType, icon, input, null, null);
    }

    public OptionPane(String message, int messageType, int optionType, Image icon, boolean input, Object[] options) {
        initialize(message, messageType, optionType, icon, input, options, null);
    }

    /**
     * A null options array means the built-in set for optionType, and a null initialValue means
     * the default label for that type.
     */
    public OptionPane(String message, int messageType, int optionType, Image icon, boolean input, Object[] options, Object initialValue) {
        initialize(message, messageType, optionType, icon, input, options, initialValue);
    }

//////

    private static class EventHandler
            extends WindowAdapter
            implements ActionListener, KeyListener {
        private final OptionPane pane;

        private EventHandler(OptionPane pane) {
            this.pane = pane;
        }

        /**
         * Closing the window reports CLOSED_OPTION with a null option, still carrying the typed
         * text in input mode, so listeners handle it like a button choice.
         */
        public void windowClosing(WindowEvent e) {
            String text = null;

            if (pane.input) {
                text = pane.txtInput.getText();
            }

            int optionID = CLOSED_OPTION;

            // The close path calls Browser.revertPermission before notifying listeners, pairing
            // with the Browser.assertPermission call the show helpers make before showing.
            Browser.revertPermission();

            Object option = null;
            OptionEvent event = new OptionEvent(pane, option, optionID, text);

            pane.processOptionEvent(event);
        }

        public void actionPerformed(ActionEvent e) {
            Object source = e.getSource();

            // The button is found by reference. Its index i also selects the entry in options,
            // which lines up because initialize builds the buttons in the same order as the
            // options.
            for (int i = 0; i < pane.optionButtons.length; i++) {

                if (pane.optionButtons[i] == source) {
                    String text = null;

                    if (pane.input) {
                        text = pane.txtInput.getText();
                    }

                    int optionID = pane.getOptionID(i);
                    Object option = pane.options[i];
                    OptionEvent event = new OptionEvent(pane, option, optionID, text);

                    pane.processOptionEvent(event);

                    break;
                }
            }
        }

        public void keyTyped(KeyEvent e) {
        }

        public void keyPressed(KeyEvent e) {
        }

        /**
         * Only Enter is handled; keyTyped and keyPressed do nothing.
         */
        public void keyReleased(KeyEvent e) {
            Object source = e.getSource();

            if (KeyEvent.VK_ENTER == e.getKeyCode()) {
                // Enter in the text field triggers the default button
                if (source == pane.txtInput) {
                    // If there is no default button, source becomes null and matches no button, so
                    // Enter in the text field is then ignored.
                    source = pane.defaultButton;
                }

                for (int i = 0; i < pane.optionButtons.length; i++) {
                    if (pane.optionButtons[i] == source) {
                        String text = null;

                        if (pane.input) {
                            text = pane.txtInput.getText();
                        }

                        int optionID = pane.getOptionID(i);
                        Object option = pane.options[i];
                        OptionEvent event = new OptionEvent(pane, option, optionID, text);

                        pane.processOptionEvent(event);

                        break;
                    }
                }
            }
        }

    }

    /**
     * Overrides the resizable setting from initialize. pack runs before centerFrame so the frame's
     * final size is known when its centered location is computed.
     */
    public void showFrame() {
        setBackground(Color.lightGray);
        setResizable(false);
        pack();
        setLocation(GraphicToolkit.centerFrame(this));
        setVisible(true);
    }

    /**
     * Returns right after showing. The listener hides and disposes the pane on any choice,
     * including window close, because windowClosing goes through the same listener path.
     */
    public static void showOKOptionPane(String title, String message, int messageType) {
        final OptionPane optionPane = new OptionPane(message, messageType);

        optionPane.setTitle(title);

        OptionAdapter optionAdapter = new OptionAdapter() {
            public void optionChosen(OptionEvent e) {
                Object source = e.getSource();
                OptionPane sourcePane = (OptionPane)source;

                sourcePane.setVisible(false);
                sourcePane.dispose();
            }
        };

        Browser.assertPermission();
        optionPane.addOptionListener(optionAdapter);
        optionPane.showFrame();
    }

    public static void showOKOptionPane(String title, String message, Image icon) {
        // 0 matches no message-type constant. Since a non-null icon is passed, getIconImage is not
        // consulted; if icon is null, the pane gets no built-in icon.
        final OptionPane optionPane = new OptionPane(message, 0, DEFAULT_OPTION, icon);

        optionPane.setTitle(title);

        OptionAdapter optionAdapter = new OptionAdapter() {
            public void optionChosen(OptionEvent e) {
                Object source = e.getSource();
                OptionPane sourcePane = (OptionPane)source;

                sourcePane.setVisible(false);
                sourcePane.dispose();
            }
        };

        Browser.assertPermission();
        optionPane.addOptionListener(optionAdapter);
        optionPane.showFrame();
    }

    public static void showOptionPane(String title, String message, int messageType, boolean isButtonIncluded) {
        // With isButtonIncluded false there are no buttons to click, so closing the window is how
        // the user dismisses the pane.
        final OptionPane optionPane = new OptionPane(message, messageType, isButtonIncluded);

        optionPane.setTitle(title);

        OptionAdapter optionAdapter = new OptionAdapter() {
            public void optionChosen(OptionEvent e) {
                Object source = e.getSource();
                OptionPane sourcePane = (OptionPane)source;

                sourcePane.setVisible(false);
                sourcePane.dispose();
            }
        };

        Browser.assertPermission();
        optionPane.addOptionListener(optionAdapter);
        optionPane.showFrame();
    }

    public void addOptionListener(OptionListener listener) {
        // A Vector allows duplicates, so a listener added twice is notified twice;
        // removeOptionListener removes only one occurrence.
        listeners.addElement(listener);
    }

    public void removeOptionListener(OptionListener listener) {
        listeners.removeElement(listener);
    }

    public void removeAllOptionListeners() {
        listeners.removeAllElements();
    }

    /**
     * initialize always creates txtInput, even when input is false, so these calls work, but the
     * field is only laid out when input was requested.
     */
    public void setText(String text) {
        txtInput.setText(text);
    }

    public String getText() {
        return txtInput.getText();
    }

    /**
     * Selects the whole text and then focuses the field, so typing replaces the current text.
     */
    public void selectAll() {
        txtInput.selectAll();
        txtInput.requestFocus();
    }

//////

    protected Label message = null;
    /**
     * Placeholder values; initialize overwrites messageType and optionType.
     */
    protected int messageType = 1;
    /**
     * Reset to 0 by initialize when custom options are given, which makes getOptionID return the
     * plain button index.
     */
    protected int optionType = 1;
    protected ImageCanvas icon = null;
    protected boolean input = false;
    /**
     * After initialize, this has the same length and order as optionButtons whenever buttons are
     * built.
     */
    protected Object[] options = null;
    protected Object initialValue = null;
    protected Button[] optionButtons = null;
    protected TextField txtInput = null;
    protected Panel contentPane = null;
    protected Panel buttonPanel = null;
    /**
     * Holds the OptionListener objects; processOptionEvent clones it under the pane's lock before
     * dispatching.
     */
    protected Vector listeners = new Vector();
    /**
     * The button whose option string equals initialValue; stays null when no option matches.
     */
    protected Button defaultButton = null;
    /**
     * One handler instance serves as window, action and key listener. As a field initializer it is
     * created before any constructor body runs, so initialize can register it.
     */
    protected EventHandler eventHandler = new EventHandler(this);

    /**
     * Example: with YES_NO_CANCEL_OPTION, index 2 gives CANCEL_OPTION (-2). With custom options
     * optionType is 0, so the default branch returns the index itself, e.g. 2 for the third
     * button.
     */
    private int getOptionID(int index) {
        int value;

        switch (optionType) {

        case DEFAULT_OPTION:
            value = OK_OPTION;

            break;

        case YES_NO_OPTION:

            if (index == 0) {
                value = YES_OPTION;
            } else {
                // Any index other than 0 counts as No, not just index 1.
                value = NO_OPTION;
            }

            break;

        case YES_NO_CANCEL_OPTION:

            if (index == 0) {
                value = YES_OPTION;
            } else if (index == 1) {
                value = NO_OPTION;
            } else {
                value = CANCEL_OPTION;
            }

            break;

        case OK_CANCEL_OPTION:

            if (index == 0) {
                value = OK_OPTION;
            } else {
                value = CANCEL_OPTION;
            }

            break;

        default:
            value = index;
        }

        return value;
    }

    /**
     * Fills in a default set only while options is still null; initialize calls it at a point
     * where the field has not been set.
     */
    private Object[] getOptions(int optionType) {

        if (options == null) {
            switch (optionType) {

            case YES_NO_OPTION:
                options = new Object[] { "Yes", "No" };

                break;

            case YES_NO_CANCEL_OPTION:
                options = new Object[] { "Yes", "No", "Cancel" };

                break;

            case OK_CANCEL_OPTION:
                options = new Object[] { "OK", "Cancel" };

                break;

            default:
                options = new Object[] { "OK" };

                break;
            }
        }

        return options;
    }

    /**
     * Returns the unlocalized labels, because initialize compares them with the option strings
     * before they are localized.
     */
    private Object getInitialValue(int optionType) {
        Object value = null;

        switch (optionType) {

        case DEFAULT_OPTION:
        case OK_CANCEL_OPTION:
            value = "OK";

            break;

        case YES_NO_CANCEL_OPTION:
        case YES_NO_OPTION:
            value = "Yes";

            break;

        // Unknown types, including 0, give null, so no button becomes the default.
        default:
            break;
        }

        return value;
    }

    /**
     * The built-in icons are embedded encoded strings, decoded by GraphicToolkit.decodeImage on
     * each call without caching.
     */
    private Image getIconImage(final int messageType) {
        Image image = null;

        switch (messageType) {

        case PLAIN_MESSAGE:
            image = null;

            break;

        case ERROR_MESSAGE:

            String errorImage = "R0lGODlhIAAgAJH/AP+ZmcDAwMxmZmYzMyH5BAEAAAEALAAAAAAgACAAQAJnjH+iy4wfmpzUtQGqxi7qL0EeSD3XgKbqyn7AC8fynC0QOYk3busjXzIAhwwO0ThBApVEHKLZ8CV40p2zKmxKoZ0nN/T7iqEYmjkmqCXVS/bFjWMWBax6HT4O5aPTse6LRYTlBeJTAAA7";

            image = GraphicToolkit.decodeImage(errorImage);
            break;
        case INFORMATION_MESSAGE:

            String infoImage =
                    "R0lGODlhIAAgAJH/AMzM/8DAwJmZzDMzZiH5BAEAAAEALAAAAAAgACAAQAKIjI+pq+IPB4gTwmOzkFRf40lA9Uzkt3iqw6zl6LLgyj2118YZk7t8ohIBbpaGa2A7aWa0kVOg3MWIxGXgeKoWgRmn17v9MVdisbVs1MnMoQES18tQo2tMMEuvx4bu/GfqFvhGNoXnU9hBiJWoMqYxR2Yn1xexAYfwuCEoGMWjdvbzWYcmifJTAAA7";

            image = GraphicToolkit.decodeImage(infoImage);
            break;
        case WARNING_MESSAGE:

            String warningImage =
                    "R0lGODlhIAAgAJH/AP/MZsDAwMyZM2YzMyH5BAEAAAEALAAAAAAgACAAQAKAjI8pku2/omSvTjFAzLOGC4adp4yktWkLt5xGyGKqeYjpbbtvpJ9h70gBhgMe8COJxSi+i3JmhIgG1CVtNx0SbRSuROttuSRHz6UcBKERuXWySi4nZ7Hj5Bkf3+lQptnJd/YHiHPFBhOo1uAF1lbDVVXE9WiDlxOGUdX3g9nJUAAAOw==";

            image = GraphicToolkit.decodeImage(warningImage);
            break;
        case QUESTION_MESSAGE:

            String questionImage =
                    "R0lGODlhIAAgAJH/AMDAwGaZZgAzAAAAACH5BAEAAAAALAAAAAAgACAAQAKJhIOpy2vfggBJWDXZoxFzlGlQJ20CGWyoZF2k2rQfyIUJTLZ2hL8H2lutgp5ZCrC7jRahXdNI7NiSx590RlVahcNlZGp0eLm+LbkTPYvNzInpxBtXwh4RuzQ3gNf0Zx2vkHbE9JEkSPgXKMfgRFflOBeJtmjXddfmUgZJIxl3iSEDRKmm9an2UAAAOw==";

            image = GraphicToolkit.decodeImage(questionImage);
            break;
        default:
            image = null;
        }

        return image;
    }

    /**
     * Built once and then reused. A single GridBagConstraints is reused for every component;
     * GridBagLayout keeps its own copy at add time, and each field is set again before every add.
     */
    private Panel getContentPane() {

        if (contentPane == null) {

            contentPane = new Panel();
            contentPane.setLayout(new GridBagLayout());
            contentPane.setBackground(Constants.BG_COLOR);

            GridBagConstraints gridBagConstraints = new GridBagConstraints();

            // The icon and the message share row 0. RELATIVE gridx puts the message to the right
            // of the icon, and REMAINDER on the message ends that row.
            if (icon != null) {
                gridBagConstraints.gridx = GridBagConstraints.RELATIVE;
                gridBagConstraints.gridy = 0;
                gridBagConstraints.insets.top = 2;
                gridBagConstraints.insets.bottom = 2;
                gridBagConstraints.insets.left = 10;
                gridBagConstraints.insets.right = 2;
                gridBagConstraints.fill = GridBagConstraints.NONE;
                gridBagConstraints.anchor = GridBagConstraints.WEST;
                gridBagConstraints.gridwidth = 1;
                contentPane.add(icon, gridBagConstraints);
            }

            gridBagConstraints.gridx = GridBagConstraints.RELATIVE;
            gridBagConstraints.gridy = 0;
            gridBagConstraints.insets.top = 2;
            gridBagConstraints.insets.bottom = 2;
            gridBagConstraints.insets.left = 2;
            gridBagConstraints.insets.right = 10;
            gridBagConstraints.fill = GridBagConstraints.NONE;
            gridBagConstraints.anchor = GridBagConstraints.WEST;
            gridBagConstraints.gridwidth = GridBagConstraints.REMAINDER;
            contentPane.add(message, gridBagConstraints);

            // The text field starts a new row at column 0, spans the full width and stretches
            // horizontally.
            if (input) {
                gridBagConstraints.gridx = 0;
                gridBagConstraints.gridy = GridBagConstraints.RELATIVE;
                gridBagConstraints.insets.top = 2;
                gridBagConstraints.insets.bottom = 2;
                gridBagConstraints.insets.left = 10;
                gridBagConstraints.insets.right = 10;
                gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
                gridBagConstraints.anchor = GridBagConstraints.CENTER;
                gridBagConstraints.gridwidth = GridBagConstraints.REMAINDER;
                contentPane.add(txtInput, gridBagConstraints);
            }

            // and the buttons
            gridBagConstraints.gridx = 0;
            gridBagConstraints.gridy = GridBagConstraints.RELATIVE;
            gridBagConstraints.insets.top = 2;
            gridBagConstraints.insets.bottom = 5;
            gridBagConstraints.insets.left = 10;
            gridBagConstraints.insets.right = 10;
            gridBagConstraints.fill = GridBagConstraints.NONE;
            gridBagConstraints.anchor = GridBagConstraints.CENTER;
            gridBagConstraints.gridwidth = GridBagConstraints.REMAINDER;

            // When buttons are excluded, the constraints are prepared but no button row is added.
            if (isButtonsIncluded) {
                contentPane.add(getButtonPanel(), gridBagConstraints);
            }
        }

        return contentPane;
    }

    /**
     *  gets the buttonPanel
     */
    private Panel getButtonPanel() {

        // Needs optionButtons, which exist only when isButtonsIncluded is true; getContentPane
        // calls this only under that flag.
        if (buttonPanel == null) {
            buttonPanel = new Panel();
            buttonPanel.setBackground(Constants.BG_COLOR);
            buttonPanel.setLayout(new RowLayout(RowLayout.CENTER, RowLayout.CENTER));

            for (int i = 0; i < optionButtons.length; i++) {
                buttonPanel.add(optionButtons[i]);
            }
        }

        return buttonPanel;
    }

    /**
     * Iterates a snapshot, so listeners may add or remove listeners during dispatch without
     * affecting this loop. The loop runs from last to first: with listeners A then B added, B is
     * notified before A.
     */
    private void processOptionEvent(final OptionEvent e) {
        Vector l;

        synchronized (this) {
            l = (Vector) listeners.clone();
        }

        for (int i = l.size();
                --i >= 0; ) {

            OptionListener listener = (OptionListener) l.elementAt(i);

            listener.optionChosen(e);
        }
    }

    private void initialize(String message, int messageType, int optionType, Image icon, boolean input, Object[] options, Object initialValue) {
        String iconString = "R0lGODlhIAAgAKIAAP///8zM/8zMzJmZzGaZmWZmmTNmmTMzZiH5BAAAAAAALAAAAAAgACAAAAONCLrc/jDKSau9OOvNu/9gKDLF4JRCEQAlMBTHUQhRYTTDIeS0bByD4M/04JFuxphhtYARHbKFAOjSAWK0huH2IBwWXkWyULQ6psQDQWyNns0npHlczjp4BTK7d2CSvhEHQwtJboSGXTEMST8zAgJeXBFTa4c9Mz8xiBtuAY9+HZshoiADdiOoqaqrrCEJADs=";

        // Sets the frame's own window icon from embedded image data, independent of the message
        // icon.
        setIconImage(GraphicToolkit.decodeImage(iconString));
        setBackground(Constants.BG_COLOR);

        this.message = new Label(message);
        this.messageType = messageType;
        this.optionType = optionType;

        // An icon supplied by the caller wins; otherwise messageType decides, and it may still end
        // up null, leaving the icon out of the layout.
        if (icon == null) {
            icon = getIconImage(messageType);
        }

        if (icon != null) {
            this.icon = new ImageCanvas(icon);
        }

        this.input = input;
        txtInput = new TextField();
        txtInput.addKeyListener(eventHandler);

        // With caller-supplied options the option type is forced to 0, so the built-in ID mapping
        // no longer applies.
        if (options == null) {
            this.options = getOptions(optionType);
        } else {
            // custom options: the option ID is the button index
            this.optionType = 0;
            this.options = options;
        }

        if (initialValue == null) {
            // Reads the optionType parameter, not the field that was reset to 0 for custom
            // options, so a custom "OK" or "Yes" entry can still become the default button.
            this.initialValue = getInitialValue(optionType);
        } else {
            this.initialValue = initialValue;
        }

        if (isButtonsIncluded) {
            optionButtons = new Button[this.options.length];

            for (int i = 0; i < this.options.length; i++) {
                String optionString = this.options[i].toString();

                // Only the visible label is localized; the default-button match below still uses
                // the raw optionString.
                String sButtonLabel = getLanguageLabel(optionString);

                optionButtons[i] = new Button(sButtonLabel);
                optionButtons[i].setBackground(Constants.BUTTONS_BG_COLOR);

                // Compares the option's toString with initialValue, so only a String initialValue
                // equal to a label can select the default button.
                if (this.initialValue != null && optionString.equals(this.initialValue)) {
                    defaultButton = optionButtons[i];
                }

                optionButtons[i].addActionListener(eventHandler);

                // Key listeners on buttons let Enter on a focused button fire its option via
                // keyReleased; when OS.isExplorer() is true, buttons react only through action
                // events.
                if (!OS.isExplorer()) {
                    optionButtons[i].addKeyListener(eventHandler);
                }
            }
        }

        setLayout(new BorderLayout());
        // The content pane is the frame's only component, placed in the North region.
        add(getContentPane(), "North");

        // Focus goes to the text field in input mode, otherwise to the default button if one
        // exists.
        if (input && (txtInput != null)) {
            txtInput.requestFocus();
        } else if (defaultButton != null) {
            defaultButton.requestFocus();
        }

        setResizable(true);
        addWindowListener(eventHandler);
    }

    /**
     * Maps the four built-in English labels to localized strings; any other label is shown
     * unchanged.
     */
    private String getLanguageLabel(String s) {
        String sReturn = s;

        if (s.equals("Yes")) {
            sReturn = CoViMessage.getString("&L#_OPTION_PANE_BUTTON_YES");
        } else if (s.equals("No")) {
            sReturn = CoViMessage.getString("&L#_OPTION_PANE_BUTTON_NO");
        } else if (s.equals("Cancel")) {
            sReturn = CoViMessage.getString("&L#M_CANCEL");
        } else if (s.equals("OK")) {
            sReturn = CoViMessage.getString("&L#M_OK");
        }

        return sReturn;
    }

}
