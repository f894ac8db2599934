/*
 * Builds a non-resizable frame that shows an image beside a message, an editable text area, a
 * bookmark checkbox and OK and Cancel buttons, and reports the user's choice to registered
 * listeners. The constructor creates the image canvas and buttons, then getContentPane lazily
 * assembles every part into a four-row grid. One EventHandler receives window-closing and button
 * actions and turns them into StickyNoteEvent OKAY or CANCEL, which processStickyNoteEvent passes
 * to each listener. Nothing here hides or disposes the frame, so a listener reads getText and the
 * checkbox state and then decides what to do with the frame.
 */
package de.galranex.vip.contentviewer.gui;

import de.galranex.awt.ImageCanvas;
import de.galranex.awt.layout.RowLayout;
import de.galranex.vip.contentviewer.localization.CoViMessage;
import de.galranex.vip.contentviewer.util.Constants;
import de.galranex.vip.contentviewer.util.GraphicToolkit;

import java.awt.Button;
import java.awt.Checkbox;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Label;
import java.awt.Panel;
import java.awt.TextArea;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Vector;

/**
 * <p>description: This file displays a sticky note dialog used for sticky notes.
 *
 * <p>file: StickyNoteDialog.java </p>
 *
 * <p>package: de.galranex.vip.contentviewer.gui </p>
 */
public class StickyNoteDialog extends Frame {
    private Button okayButton;
    private Button cancelButton;
    public StickyNoteDialog(String title, String message) {
        super();
        setIconImage(GraphicToolkit.decodeImage(FRAME_ICON_DATA));
        setBackground(Constants.BG_COLOR);
        iconImage = GraphicToolkit.decodeImage(STICKY_IMAGE_DATA);
        // The canvas and both buttons must exist before getContentPane runs below, because that
        // method adds them to the panels; moving these lines after the add call would place null
        // components.
        iconCanvas = new ImageCanvas(iconImage);
        okayButton = new Button(CoViMessage.getString("&L#M_OK"));
        okayButton.setBackground(Constants.BG_COLOR);
        cancelButton = new Button(CoViMessage.getString("&L#M_CANCEL"));
        cancelButton.setBackground(Constants.BG_COLOR);
        // The same handler serves the window and both buttons, so its windowClosing and
        // actionPerformed decide which event to send by comparing the source.
        addWindowListener(eventHandler);
        okayButton.addActionListener(eventHandler);
        cancelButton.addActionListener(eventHandler);
        GridBagConstraints cons = new GridBagConstraints();
        GridBagLayout gbl = new GridBagLayout();
        setLayout(gbl);
        cons.fill = GridBagConstraints.BOTH;
        cons.insets = new Insets(10, 10, 10, 10);
        cons.gridx = 0;
        cons.gridy = 0;
        setTitle(title);
        // messageLabel is created by its field initializer, which runs before this constructor
        // body, so it is already available here.
        messageLabel.setText(message);
        // The whole dialog content sits in a single cell with 10 pixel insets, which gives a
        // uniform margin around the inner panel.
        add(getContentPane(), cons);
        setResizable(false);
    }

    /**
     * getCheckbox returns the same instance that getContentPane already placed in the checkbox
     * panel, so this sets the state of the visible box.
     */
    public StickyNoteDialog(String title, String message, boolean mark) {
        this(title, message);
        getCheckbox().setState(mark);
    }

    public void showFrame() {
        // pack must come first so the frame has its final size when centerFrame computes the
        // centered location.
        pack();
        setLocation(GraphicToolkit.centerFrame(this));
        setVisible(true);
    }
    public void setText(String text) {
        getTextArea().setText(text);
    }

    public String getText() {
        return getTextArea().getText();
    }

    public void setMessage( String message) {
          messageLabel.setText( message );
    }

    public void addStickyNoteDialogListener(StickyNoteDialogListener l) {
        listeners.addElement(l);
    }
    public void removeStickyNoteDialogListener(StickyNoteDialogListener l) {
        listeners.removeElement(l);
    }
    public void removeAllStickyNoteDialogListener() {
        listeners.removeAllElements();
    }
    /**
     * Dispatches an OKAY event to each listener's okay method and a CANCEL event to its cancel
     * method; any other ID reaches no listener method.
     */
    public void processStickyNoteEvent(StickyNoteEvent e) {
        Vector l;
        synchronized(this) {
            // Iterating over a copy lets a listener add or remove listeners, for example remove
            // itself on okay, without disturbing the loop in progress.
            l = (Vector)listeners.clone();
        }
        int event_id = e.getID();
        int i = l.size();
        // Counts down from the last index, so listeners are called in reverse order of
        // registration; with three listeners added as A, B, C the order is C, B, A.
        while ( --i >= 0 ) {
            StickyNoteDialogListener listener = (StickyNoteDialogListener)
                                                l.elementAt(i);
            switch ( event_id ) {
              case StickyNoteEvent.OKAY:
                   listener.okay(e);
                   break;
              case StickyNoteEvent.CANCEL:
                   listener.cancel(e);
                   break;
            }
        }
    }

    // Icon of the frame
    static private final String FRAME_ICON_DATA =
        "R0lGODlhIAAgAKIAAP///8zM/8zMzJmZzGaZmWZmmTNmmTMzZiH5BAAAAAAALAAAAAAgACAAAAONCLrc/jDKSau9OOvNu/9gKDLF4JRCEQAlMBTHUQhRYTTDIeS0bByD4M/04JFuxphhtYARHbKFAOjSAWK0huH2IBwWXkWyULQ6psQDQWyNns0npHlczjp4BTK7d2CSvhEHQwtJboSGXTEMST8zAgJeXBFTa4c9Mz8xiBtuAY9+HZshoiADdiOoqaqrrCEJADs=";

    // Image shown beside the message
    static private final String STICKY_IMAGE_DATA =
        "R0lGODlhFAAUAOYAAP7zcO7AD56GWnFxcfvXJs6bANGnHP//sf7zbtOyWamHNu28APDCFP/TFf//rfzkTv//qum2ANOyYffKEuSwAN2qAPPCAKeHQeOyANOyXea6EuCuAP//t///tNqnAKiNVfrZLtOyV+y5AOK1E+W1AOKwAebGOubCJ/TAAPC+ANOyUu67AOS1EeezANOyVOe0AOSvAPbCAP77nv3JAPbAAPjdPreid//4fNW+fPvRGPrkUf3ZKtnEhqWDO//1bfjKDvjIAKSLVvPRL7J/Af/iR5x6NdSgANOxTPjoacKjR+DBQ+zQRvPbUfnNE//yZPDDFta4aKyfisqwYf/TCv/xfv/YH/fjVdGwWv/tV9CuQf/eLN7KlrKpmuvXkaiIO/vHAO3JLP/3kqiOW9q8Z/nICLycR/jODvPGDv/PBPvMCtOsLtOvPf//xNqqCOGwApp+S+KzAv/qZf/oS6x/D8uYANvOqP/kQOu6CP/jN9OlDOi8E/rYLOfJPejEKPrkUGZmZiH5BAEAAH8ALAAAAAAUABQAAAf/gH9QVxKFGRkJCSEhLi4qKlk4f39jXWwdHB2aBwcOnhCgMko8f1ccPggIAKusrQA3SGV/GWFYSyZ8ubq6JkxOVhd/IVR2D37HyMk6D3I1wUdxWmAnfdXW1idCeARef2tEDXvi4+R7IARVZt1qO2gBevDx8hpnU0AKfwYNXz8T/v//muRIMyMGvjxkUGgYwaKhQxYj7tBAESPFQQsRAjxhwLEjxwAiQq7AZwBFBAowKKiE0aJlixcRXqSg0OPPljYrFliA4aHCAhIlMAjFAMfDnCiT6khJQmKDkQV0igT5QJWqGC6Tsv4pSqLAG61gw7pJQUdA2LNZSxQwixbtELZtCM/aiEu37qRAADs=";

    // The main image
    private ImageCanvas iconCanvas = null;
    private Label messageLabel = new Label();
    private Panel contentPane = null;
    private Image iconImage = null;

    private TextArea textArea = null;

    Checkbox bookmark = null;
    Panel checkboxPanel = null;

    // An object to handle events
    private EventHandler eventHandler = new EventHandler( this );
    /**
     * Holds StickyNoteDialogListener objects in registration order; duplicates are allowed, so a
     * listener added twice is notified twice.
     */
    private Vector listeners = new Vector();


    /**
     * Built on first call only and cached. Row 0 holds the image and message, row 1 the text area
     * spanning both columns, row 2 the checkbox panel and row 3 the button panel, the last two
     * with larger insets.
     */
    private Panel getContentPane() {

        if ( contentPane == null ) {

            contentPane = new Panel();
            contentPane.setBackground(Constants.BG_COLOR);
            GridBagConstraints gridBagConstraints = new GridBagConstraints();
            GridBagLayout gridBagLayout = new GridBagLayout();
            contentPane.setLayout( gridBagLayout );

            gridBagConstraints.fill = GridBagConstraints.BOTH;
            gridBagConstraints.insets = new Insets( 2 , 2 , 2 , 2 );
            gridBagConstraints.gridx = 0;
            gridBagConstraints.gridy = 0;
            gridBagConstraints.gridwidth = 1;

            contentPane.add( iconCanvas , gridBagConstraints );

            gridBagConstraints.gridx = 1;
            gridBagConstraints.gridy = 0;
            gridBagConstraints.gridwidth = 1;

            contentPane.add( messageLabel , gridBagConstraints );

            gridBagConstraints.gridx = 0;
            gridBagConstraints.gridy = 1;
            gridBagConstraints.gridwidth = 2;

            contentPane.add( getTextArea() , gridBagConstraints );

            gridBagConstraints.gridx = 0;
            gridBagConstraints.gridy = 2;
            gridBagConstraints.gridwidth = 2;
            gridBagConstraints.insets = new Insets(10, 10, 10, 10);

            contentPane.add( getCheckboxPanel() , gridBagConstraints );

            gridBagConstraints.gridx = 0;
            gridBagConstraints.gridy = 3;
            gridBagConstraints.gridwidth = 2;
            gridBagConstraints.insets = new Insets(10, 10, 10, 10);

            contentPane.add( getButtonPanel() , gridBagConstraints );
        }
        return contentPane;

    }

    private TextArea getTextArea() {

        if ( textArea == null ) {
            // Starts empty with 5 rows and 15 columns; the same instance is used by setText,
            // getText and the layout.
            textArea = new TextArea("" , 5 , 15 , TextArea.SCROLLBARS_VERTICAL_ONLY );
        }
        return textArea;
    }
    private Panel buttonPanel = null;
    /**
     * This method initializes the button panel with OK and Cancel button
     * @return Panel
     */
    private Panel getButtonPanel() {

        if ( buttonPanel == null ) {

            buttonPanel = new Panel();
            buttonPanel.setLayout( new RowLayout( RowLayout.CENTER , RowLayout.CENTER ) );
            buttonPanel.add( okayButton );
            buttonPanel.add( cancelButton );
        }
        return buttonPanel;
     }

    private Panel getCheckboxPanel() {

        if(checkboxPanel == null) {
            checkboxPanel = new Panel();
            checkboxPanel.setLayout( new RowLayout( RowLayout.CENTER, RowLayout.CENTER ) );
            checkboxPanel.add(getCheckbox());
        }

        return checkboxPanel;

    }

    /**
     * Public so callers can read or set the bookmark state; created lazily so the constructor, the
     * panel and callers all share one checkbox.
     */
    public Checkbox getCheckbox() {
        if(bookmark == null) {
            bookmark = new Checkbox(CoViMessage.getString("&L#BOOKMARK"));
            bookmark.setEnabled(true);
        }

        return bookmark;
    }

    /**
     * Static nested class that holds an explicit reference to its dialog, which lets it reach the
     * private buttons and compare event sources against them.
     */
    private static class EventHandler extends WindowAdapter implements ActionListener {
        private final StickyNoteDialog dialog;

        private EventHandler( StickyNoteDialog dialog ) {
            this.dialog = dialog;
        }

        /**
         * Closing the window counts as a cancel, so listeners handle the close box the same way as
         * the Cancel button.
         */
        public void windowClosing( WindowEvent e ) {
            Object source = e.getSource();
            if ( source == dialog ) {
                StickyNoteEvent noteDialogEvent =
                new StickyNoteEvent(dialog ,StickyNoteEvent.CANCEL);
                dialog.processStickyNoteEvent( noteDialogEvent );
            }
        }
        public void actionPerformed( ActionEvent e ) {

            Object source = e.getSource();

            // Sources other than the two buttons are ignored and produce no event.
            if ( source == dialog.okayButton ) {

                StickyNoteEvent noteDialogEvent =
                new StickyNoteEvent(dialog ,StickyNoteEvent.OKAY);
                dialog.processStickyNoteEvent( noteDialogEvent );
           }
            else if ( source == dialog.cancelButton ) {

                StickyNoteEvent noteDialogEvent =
                new StickyNoteEvent(dialog ,StickyNoteEvent.CANCEL);
                dialog.processStickyNoteEvent( noteDialogEvent );
            }
        }

    }
}
