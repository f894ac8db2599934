/*
 * Shows a modal two-option question: a message, two radio buttons, and OK and Cancel buttons. The
 * constructor builds the panels, positions and packs the dialog, and shows it, blocking until a
 * button or the close box hides it. The outcome is left in the public choice field, which the
 * caller reads after the constructor returns.
 */
package de.galranex.vip.contentviewer.gui;

import de.galranex.vip.contentviewer.localization.CoViMessage;
import de.galranex.vip.contentviewer.util.Constants;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

public class JRadioModalDialog extends JDialog implements ActionListener {

    final ButtonGroup group = new ButtonGroup();

    private JRadioButton radio1 = null;
    private JRadioButton radio2 = null;

    private JButton butOk;
    private JButton butCancel;

    /**
     * A value of -1 means no confirmed answer (Cancel or window close). After OK it is 0 for the
     * first option and 1 for the second.
     */
    public int choice = -1;

    public JRadioModalDialog(final Frame owner, final String title, final String msg, final String op1, final String op2) {
        super(owner, title, true);

        setBackground(Constants.BG_COLOR);
        setResizable(false);
        final Font font = new Font("Dialog", Font.PLAIN, 12);
        setFont(font);

        final JPanel mainPane = new JPanel();
        mainPane.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createLineBorder(Color.lightGray), BorderFactory.createEmptyBorder(5, 5, 5, 5)));

        final GridBagLayout gbLayout = new GridBagLayout();
        mainPane.setLayout(gbLayout);
        mainPane.setBackground(Constants.BG_COLOR);
        final GridBagConstraints constraints = new GridBagConstraints();

        final JLabel label = new JLabel(msg);
        label.setBackground(Constants.BG_COLOR);
        label.setFont(font);
        constraints.fill = GridBagConstraints.HORIZONTAL;
        constraints.gridwidth = GridBagConstraints.REMAINDER;

        gbLayout.setConstraints(label, constraints);
        mainPane.add(label);

        // Radio buttons
        radio1 = new JRadioButton(op1, true);
        radio2 = new JRadioButton(op2, false);
        radio1.setBackground(Constants.BG_COLOR);
        radio2.setBackground(Constants.BG_COLOR);
        radio1.setFont(font);
        radio2.setFont(font);


        // Grouping makes the two buttons mutually exclusive. Since the first one starts selected,
        // exactly one is selected whenever OK is pressed, so choice then becomes 0 or 1.
        group.add(radio1);
        group.add(radio2);

        final JPanel radioPane = new JPanel();
        radioPane.setBackground(Constants.BG_COLOR);
        // A one-column grid stacks the options vertically. The radio panel reuses the label's
        // constraints, so it takes its own full-width row below the message.
        radioPane.setLayout(new GridLayout(0, 1));

        radioPane.add(radio1);
        radioPane.add(radio2);

        gbLayout.setConstraints(radioPane, constraints);

        mainPane.add(radioPane);

        getContentPane().add(mainPane, BorderLayout.CENTER);

        final JPanel buttonPane = new JPanel();
        buttonPane.setBackground(Constants.BG_COLOR);

        final CoViMessage cvmTemp = new CoViMessage("&L#M_OK");
        final String okTranslated = cvmTemp.toString();
        final CoViMessage cvmTemp2 = new CoViMessage("&L#M_CANCEL");
        final String canselTranslated = cvmTemp2.toString();

        butOk = createButton(okTranslated);
        butCancel = createButton(canselTranslated);
        butOk.setFont(font);
        butCancel.setFont(font);

        buttonPane.add(butOk);
        buttonPane.add(butCancel);

        getContentPane().add(buttonPane, BorderLayout.SOUTH);

        // set the dialog's coordinates to the middle of the screen
        final Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
        getSize();
        // The offsets are fixed rather than taken from the dialog size: on a 1920 by 1080 screen
        // the top-left corner lands at (760, 390). The location is set before pack, and pack keeps
        // it.
        final int x = screenSize.width / 2 - 200;
        final int y = screenSize.height / 2 - 150;
        setLocation(x, y);

        pack();
        setVisible(true);
    }

    public void actionPerformed(final ActionEvent e) {
        final Object source = e.getSource();

        if (source == butOk) {
            // The selection is read only when OK is pressed. Cancel hides the dialog without
            // touching choice, so it keeps -1.
            choice = radio1.isSelected() ? 0 : 1;
            setVisible(false);
        } else if (source == butCancel) {
            setVisible(false);
        }
    }

    /**
     * Both buttons get the same fixed 100 by 20 size and this dialog as listener, so
     * actionPerformed can compare the event source against the two button fields.
     */
    JButton createButton(final String label) {
        final JButton button = new JButton(label);
        button.setPreferredSize(new Dimension(100, 20));
        button.setBackground(Constants.BG_COLOR);
        button.addActionListener(this);
        return button;
    }
}
