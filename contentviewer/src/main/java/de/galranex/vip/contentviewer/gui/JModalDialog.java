/*
 * Shows a modal message box with a localized OK button and, for one dialog type, a Cancel button,
 * centred over a given page. The constructor builds the message and button panels, packs the
 * dialog, works out its position from the page bounds and the packed size, and then makes it
 * visible. Because the dialog is modal, that last call blocks until a button hides the window.
 * Both buttons share one listener, the dialog itself, which only hides the window and keeps no
 * record of which button was pressed.
 */
package de.galranex.vip.contentviewer.gui;

import de.galranex.vip.contentviewer.AbstractPage;
import de.galranex.vip.contentviewer.localization.CoViMessage;
import de.galranex.vip.contentviewer.util.Constants;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class JModalDialog extends JDialog implements ActionListener {

    final ButtonGroup group = new ButtonGroup();

    private JButton butOk;
    private JButton butCancel;

    private Frame frame = null;

    public JModalDialog(Frame owner, String title, String msg, int dialogType, AbstractPage page) {
        super(owner, title, true);

        frame = owner;

        setBackground(Constants.BG_COLOR);
        setResizable(false);
        final Font font = new Font("Dialog", Font.PLAIN, 12);
        setFont(font);

        final JPanel mainPane = new JPanel();
        mainPane.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createLineBorder(Color.LIGHT_GRAY), BorderFactory.createEmptyBorder(5, 5, 5, 5)));

        final GridBagLayout gbLayout = new GridBagLayout();
        mainPane.setLayout(gbLayout);
        mainPane.setBackground(Constants.BG_COLOR);
        final GridBagConstraints constraints = new GridBagConstraints();

        // The message takes a single row that spans the whole grid width, because
        // GridBagConstraints.REMAINDER ends the row after it.
        final JLabel label = new JLabel(msg);
        label.setBackground(Constants.BG_COLOR);
        label.setFont(font);
        constraints.fill = GridBagConstraints.HORIZONTAL;
        constraints.gridwidth = GridBagConstraints.REMAINDER;

        gbLayout.setConstraints(label, constraints);
        mainPane.add(label);

        getContentPane().add(mainPane, BorderLayout.CENTER);

        final JPanel buttonPane = new JPanel();
        buttonPane.setBackground(Constants.BG_COLOR);

        // Button texts come from localization keys, so OK and Cancel follow the active language.
        final CoViMessage cvmTemp = new CoViMessage("&L#M_OK");
        final String okTranslated = cvmTemp.toString();
        final CoViMessage cvmTemp2 = new CoViMessage("&L#M_CANCEL");
        final String canselTranslated = cvmTemp2.toString();

        butOk = createButton(okTranslated);
        butCancel = createButton(canselTranslated);
        butOk.setFont(font);
        butCancel.setFont(font);

        buttonPane.add(butOk);
        // dialog type 1 also offers a cancel button
        if (dialogType == 1) {
            buttonPane.add(butCancel);
        }
        getContentPane().add(buttonPane, BorderLayout.SOUTH);

        // pack must run before the size is read below; otherwise getSize would still report the
        // unpacked size, and the centring would be wrong.
        pack();

        final Point centerLocation = page.getLocationOnScreen();
        final Dimension centerSize = page.getSize();
        final Dimension size = getSize();
        // Centres the packed dialog over the page. For a page at (100, 50) sized 800 by 600 and a
        // dialog of 300 by 100, x = 100 + (800 - 300) / 2 = 350 and y = 50 + (600 - 100) / 2 =
        // 300. A dialog larger than the page gets a position left of or above the page origin.
        final int x = centerLocation.x + (centerSize.width - size.width) / 2;
        final int y = centerLocation.y + (centerSize.height - size.height) / 2;
        setLocation(x, y);

        setVisible(true);
    }

    /**
     * Both buttons only hide the dialog, which releases the blocked setVisible call in the
     * constructor. Nothing records which button was chosen, and the dialog is not disposed here.
     */
    public void actionPerformed(final ActionEvent e) {
        final Object source = e.getSource();

        if (source == butOk) {
            setVisible(false);
        } else if (source == butCancel) {
            setVisible(false);
        }
    }

    /**
     * Every button gets a fixed preferred size of 100 by 20 pixels and this dialog as its
     * listener, which is how actionPerformed tells the two buttons apart by comparing the event
     * source.
     */
    JButton createButton(final String label) {
        final JButton button = new JButton(label);
        button.setPreferredSize(new Dimension(100, 20));
        button.setBackground(Constants.BG_COLOR);
        button.addActionListener(this);
        return button;
    }

    static class TopThread extends Thread {
        private final JModalDialog dialog;


        TopThread(final JModalDialog dialog) {
            this.dialog = dialog;
        }

        @Override
        public void run() {
            while (true) {
                try {
                    Thread.sleep(500);
                } catch (final Exception e) {
                }
            }
        }
    }

    public void startKeepOnTopThread() {
        final TopThread top = new TopThread(this);
        top.start();
    }
}
