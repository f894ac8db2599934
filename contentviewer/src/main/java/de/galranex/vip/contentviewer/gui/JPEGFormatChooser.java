/*
 * Asks the user for JPEG export parameters: a quality from 0 to 100 and horizontal and vertical
 * interleave values from 1 to 4. The constructor lays out labels, a text field and two choice
 * lists above an OK/Cancel row, then packs and shows the dialog. When the dialog is modal, the
 * constructor returns only after the user closes it. A shared listener hides and disposes the
 * window, and sets the cancelled flag for Cancel or the close box. The caller then reads
 * isCancelled and the three getters, which parse the widget contents on each call.
 */
package de.galranex.vip.contentviewer.gui;

import de.galranex.awt.layout.RowLayout;
import de.galranex.vip.contentviewer.localization.CoViMessage;

import java.awt.Button;
import java.awt.Choice;
import java.awt.Color;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Label;
import java.awt.Panel;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
* this is a little JPEGformat chooser, which is responsible for supplying
* the user with an interface for specifying export-parameters for a CVImageObject
* in JPEG-format
*/

public class JPEGFormatChooser extends Dialog
{

    private Button OKbutton         = new Button();
    private Button cancelButton     = new Button();
    private Label qualityLabel      = new Label();
    private Label interleaveLabel   = new Label();
    private Label horizLabel        = new Label();
    private Label vertiLabel        = new Label();
    // the user can enter the quality 100% is
    // default-quality

    private TextField qualField     = new TextField(3);
    private Choice horizChoice      = new Choice();
    private Choice vertChoice       = new Choice();

    private GridBagLayout gbl       = new GridBagLayout();

    /**
     * Fallbacks returned by the getters when the widgets hold no usable value. The quality field
     * itself starts at 75, so 100 only appears for empty, non-numeric or out-of-range input.
     */
    private int defaultQuality = 100;
    private int defaultVerticalInterleave = 0;
    private int defaultHorizontalInterleave = 0;

    /**
     * Set only by the listener on Cancel or window close; OK leaves it false, so a false value
     * after the dialog closes means the user confirmed.
     */
    private boolean cancelled = false;

    private JPEGListener listener = new JPEGListener(this);

    /**
    * constructor for the class
    * @param UI owner of this dialog
    */
    public JPEGFormatChooser(final Frame UI, final String dialogTitle, final boolean modal)
    {
        super(UI, dialogTitle, modal);

        GridBagLayout gbl = new GridBagLayout();
        GridBagConstraints cons = new GridBagConstraints();

        setLayout(gbl);
        setSize(200, 200);
        setResizable(false);

        Panel panel1 = new Panel();

        panel1.setLayout(gbl);
        panel1.setBackground(Color.lightGray);

        qualityLabel.setText(CoViMessage.getString("&L#M_JPEG_CHOOSER_QUALITY"));
        interleaveLabel.setText(CoViMessage.getString("&L#M_JPEG_CHOOSER_INTERLEAVE"));

        // Row 0 holds the quality label across grid columns 0 and 1 and the quality field in
        // column 2. The same constraints object is reused and changed for each following
        // component, so every cell must reset the fields that differ.
        cons.gridwidth = 2;
        cons.gridheight = 1;
        cons.weightx = 1.0;
        cons.weighty = 1.0;
        cons.fill = GridBagConstraints.BOTH;

        cons.gridx = 0;
        cons.gridy = 0;
        panel1.add(qualityLabel, cons);

        cons.gridx = 2;
        cons.gridy = 0;
        cons.gridwidth = 1;

        qualField.setText("75");

        panel1.add(qualField, cons);

        cons.gridx = 0;
        cons.gridy = 1;
        cons.gridwidth = 2;

        panel1.add(interleaveLabel, cons);

        // Blank labels fill unused cells: column 2 of row 1 next to the interleave heading, and
        // column 0 of rows 2 and 3, so the horizontal and vertical labels appear indented under
        // that heading.
        Label lDummy = new Label("  ");

        cons.gridx = 2;
        cons.gridy = 1;
        cons.gridwidth = 1;

        panel1.add(lDummy, cons);

        lDummy = new Label("  ");
        cons.gridx = 0;
        cons.gridy = 2;
        cons.gridwidth = 1;

        panel1.add(lDummy, cons);

        horizLabel.setText(CoViMessage.getString("&L#M_JPEG_CHOOSER_HORIZONTAL"));

        cons.gridx = 1;
        cons.gridy = 2;

        panel1.add(horizLabel, cons);

        // The interleave lists hold only the strings 1 to 4, which is what lets the getters parse
        // the selection without catching a NumberFormatException.
        horizChoice.addItem("1");
        horizChoice.addItem("2");
        horizChoice.addItem("3");
        horizChoice.addItem("4");

        cons.gridx = 2;
        cons.gridy = 2;

        panel1.add(horizChoice, cons);

        lDummy = new Label("  ");
        cons.gridx = 0;
        cons.gridy = 3;
        cons.gridwidth = 1;

        panel1.add(lDummy, cons);

        vertiLabel.setText(CoViMessage.getString("&L#M_JPEG_CHOOSER_VERTICAL"));

        cons.gridx = 1;
        cons.gridy = 3;

        panel1.add(vertiLabel, cons);

        vertChoice.addItem("1");
        vertChoice.addItem("2");
        vertChoice.addItem("3");
        vertChoice.addItem("4");

        cons.gridx = 2;
        cons.gridy = 3;

        panel1.add(vertChoice, cons);

        // ok-button, cancel-button
        Panel panel2 = new Panel();

        panel2.setLayout(new RowLayout(RowLayout.CENTER,
                                       RowLayout.CENTER));

        panel2.setBackground(Color.lightGray);

        OKbutton.setLabel(CoViMessage.getString("&L#M_OK"));
        // The listener compares these action commands, not the localized labels, so the buttons
        // work in any language.
        OKbutton.setActionCommand("OK");
        OKbutton.addActionListener(listener);

        cancelButton.setLabel(CoViMessage.getString("&L#M_CANCEL"));
        cancelButton.setActionCommand("Cancel");
        cancelButton.addActionListener(listener);

        panel2.add(OKbutton);
        panel2.add(cancelButton);

        // These constraints place the whole field panel in row 0 and the button panel in row 1 of
        // the dialog itself, each with a 10-pixel margin on every side.
        cons.insets = new Insets(10, 10, 10, 10); //top,left,bottom,right

        cons.gridwidth = 1;
        cons.gridheight = 1;
        cons.weightx = 1.0;
        cons.weighty = 1.0;
        cons.fill = GridBagConstraints.BOTH;

        cons.gridx = 0;
        cons.gridy = 0;
        add(panel1, cons);

        cons.gridx = 0;
        cons.gridy = 1;

        setBackground(Color.lightGray);
        add(panel2, cons);
        addWindowListener(listener);
        pack();
        setVisible(true);
    }

    /** get the selected quality */
    public int getQuality()
    {
        // Text that is not a number, or a value outside 0 to 100, falls back to the default
        // quality.
        int iReturn;

        // An empty field skips parsing and returns the default. For example, 150 parses but is out
        // of range and gives 100, while 50 is returned unchanged.
        if (qualField.getText().length() > 0)
        {
            try
            {
                iReturn = Integer.parseInt(qualField.getText());
            }
            catch (NumberFormatException nfe)
            {
                iReturn = defaultQuality;
            }
            if (iReturn < 0 || iReturn > 100)
            {
                iReturn = defaultQuality;
            }
        }
        else
        {
            iReturn = defaultQuality;
        }

        return iReturn;
    }

    /** get the selected horizontal interleave */
    public int getHorizontalInterleave()
    {
        int iReturn;

        // A Choice filled with items selects the first one automatically, so the selection is one
        // of 1 to 4 and the parsed value matches it. The else branch, which returns 0, is reached
        // only for an empty item string.
        if (((String) horizChoice.getSelectedItem()).length() > 0)
        {
            iReturn = Integer.parseInt((String) horizChoice.getSelectedItem());
        }
        else
        {
            iReturn = defaultHorizontalInterleave;
        }

        return iReturn;
    }

    /** get the selected vertical interleave */
    public int getVerticalInterleave()
    {
        int iReturn;

        if (((String) vertChoice.getSelectedItem()).length() > 0)
        {
            iReturn = Integer.parseInt((String) vertChoice.getSelectedItem());
        }
        else
        {
            iReturn = defaultVerticalInterleave;
        }

        return iReturn;
    }

    public boolean isCancelled()
    {
        return this.cancelled;
    }

    /**
    * private class for handling the events
    */
    private static class JPEGListener extends WindowAdapter implements ActionListener
    {

        /**
         * We have to save the instance to which the listener is connected
         */
        private final JPEGFormatChooser chooser;

        private JPEGListener(final JPEGFormatChooser chooser)
        {
            this.chooser = chooser;
        }


        /**
         * Closing the window counts as cancelling, so the caller sees the same result as for the
         * Cancel button.
         */
        public void windowClosing(final WindowEvent windowevent)
        {
            chooser.cancelled = true;
            chooser.setVisible(false);
            chooser.dispose();
        }

        public void actionPerformed(final ActionEvent ae)
        {
            final String command = ae.getActionCommand();

            // OK only closes the dialog; the values stay in the widgets and are read afterwards
            // through the getters.
            if (command.equals("OK"))
            {
                chooser.setVisible(false);
                chooser.dispose();
            } else if (command.equals("Cancel"))
            {
                chooser.cancelled = true;
                chooser.setVisible(false);
                chooser.dispose();
            }
        }
    }
}
