/*
 * Shows a window for entering check-in comments: a message label, a five-row text area, and OK and
 * Cancel buttons. The nested EventHandler turns an OK press into an OKAY event, and a Cancel press
 * or the window's close request into a CANCEL event, then passes each to
 * processCheckinCommentsEvent, which notifies every registered CheckinCommentsDialogListener. The
 * component tree is built once by the lazy getters called from the constructor, and callers
 * register listeners and then call showFrame. The handler only fires events and neither hides nor
 * disposes the frame.
 */
package de.galranex.vip.contentviewer.gui;

import de.galranex.awt.layout.RowLayout;
import de.galranex.vip.contentviewer.localization.CoViMessage;
import de.galranex.vip.contentviewer.util.GraphicToolkit;

import java.awt.Button;
import java.awt.Color;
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
 * A dialog with a text area to insert checkin comments.
 * <p>
 * <ul>
 * <li>This class creates and sets up the user interface with GridBagLayout.
 * <li>Creates and manage listener for events.
 * </ul>
 *
 *
 */
public class CheckinCommentsDialog extends Frame {

	/**
	 * EventHandler tells these buttons apart by comparing the event source by reference, so each
	 * must keep the listener registered in the constructor.
	 */
	private Button okayButton;
	private Button cancelButton;

	private Panel messagePanel = null;
	private Label messageLabel = new Label();
	private Panel buttonPanel = null;
	private Panel contentPane = null;

	/**
	 * Set twice in the constructor: first to the title-bar icon, then to the image decoded from
	 * KOFFICENOTES_icon, which it keeps afterwards.
	 */
	private Image iconImage = null;
	/**
	 * Created lazily by getTextArea, so setText and getText work whether or not the layout has
	 * been built yet.
	 */
	private TextArea textArea = null;
	private Panel textPanel = null;

	/**
	 * Created during field initialization, before the constructor body runs, with a reference to
	 * this frame that it only stores for later event handling.
	 */
	private EventHandler eventHandler = new EventHandler(this);

	/**
	 * Raw Vector whose elements are cast to CheckinCommentsDialogListener when events are
	 * dispatched.
	 */
	private Vector listeners = new Vector();

	public CheckinCommentsDialog(String title, String message) {

		// set the icon in the title
		iconImage = GraphicToolkit.decodeImage(KONQUEROR_icon);
		this.setIconImage(iconImage);

		this.setBackground(Color.lightGray);
		iconImage = GraphicToolkit.decodeImage(KOFFICENOTES_icon);
		okayButton = new Button(CoViMessage.getString("&L#M_OK")); //$NON-NLS-1$
		cancelButton = new Button(CoViMessage.getString("&L#M_CANCEL")); //$NON-NLS-1$

		//add listeners
		addWindowListener(eventHandler);
		okayButton.addActionListener(eventHandler);
		cancelButton.addActionListener(eventHandler);

		GridBagConstraints cons = new GridBagConstraints();
		GridBagLayout gbl = new GridBagLayout();
		setLayout(gbl);

		setBackground(Color.lightGray);

		cons.fill = GridBagConstraints.BOTH;
		cons.insets = new Insets(10, 10, 10, 10);
		cons.gridx = 0;
		cons.gridy = 0;

		setTitle(title);
		messageLabel.setText(message);
		// getContentPane adds okayButton and cancelButton through getButtonPanel, so both buttons
		// must already exist at this point or a null component would be added.
		add(getContentPane(), cons);
		setResizable(false);

	}


	public void showFrame() {
		// pack sizes the frame first so that centerFrame works with the real dimensions.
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


	public void setMessage(String message) {
		messageLabel.setText(message);
	}


	/**
	 * Adds a listeners
	 *
	 * @param listener for events
	 */
	public void addCheckinCommentsDialogListener(CheckinCommentsDialogListener listener) {
		// Vector accepts duplicates, so a listener added twice is notified twice, and one removal
		// deletes only its first occurrence.
		listeners.addElement(listener);
	}


	/**
	 * Remove a specific listener
	 *
	 * @param listener to remove
	 */
	public void removeCheckinCommentsDialogListener(CheckinCommentsDialogListener listener) {
		listeners.removeElement(listener);
	}


	/**
	 * Removes all listeners
	 */
	public void removeAllCheckinCommentsDialogListener() {
		listeners.removeAllElements();
	}


	/**
	 * Process a CheckinCommentsEvent. Used to notify all listeners that were registered
	 * for CheckinCommentsEvents.
	 *
	 * @param e to process
	 */
	public void processCheckinCommentsEvent(CheckinCommentsEvent e) {
		CheckinCommentsDialogListener listener;
		Vector l;

		// Snapshot of the list, so listeners added or removed by a callback do not change the loop
		// below.
		synchronized (this) {
			l = (Vector) listeners.clone();
		}

		int event_id = e.getID();
		// Walks from the last element down to index 0, so the most recently added listener hears
		// first; with A added before B, B is called, then A.
		for (int i = l.size(); --i >= 0;) {
			listener = (CheckinCommentsDialogListener) l.elementAt(i);
			// Any id other than OKAY or CANCEL matches no case and reaches no listener.
			switch (event_id) {
				case CheckinCommentsEvent.OKAY:
					listener.okay(e);
				break;
				case CheckinCommentsEvent.CANCEL:
					listener.cancel(e);
				break;
			}
		}

	}


	private Panel getContentPane() {
		if (contentPane == null) {
			contentPane = new Panel();
			contentPane.setBackground(Color.lightGray);
			GridBagConstraints gridBagConstraints = new GridBagConstraints();
			GridBagLayout gridBagLayout = new GridBagLayout();
			contentPane.setLayout(gridBagLayout);
			gridBagConstraints.fill = GridBagConstraints.BOTH;
			gridBagConstraints.insets = new Insets(2, 2, 2, 2);
			gridBagConstraints.gridx = 0;
			gridBagConstraints.gridy = 0;
			// Every row spans two columns: the label in row 0, the text area in row 1, the buttons
			// in row 2.
			gridBagConstraints.gridwidth = 2;
			contentPane.add(messageLabel, gridBagConstraints);
			gridBagConstraints.gridx = 0;
			gridBagConstraints.gridy = 1;
			gridBagConstraints.gridwidth = 2;
			contentPane.add(getTextArea(), gridBagConstraints);
			gridBagConstraints.gridx = 0;
			gridBagConstraints.gridy = 2;
			gridBagConstraints.gridwidth = 2;
			// Wider insets apply only to the button row, because the constraints object is reused
			// and this is the last component added.
			gridBagConstraints.insets = new Insets(10, 10, 10, 10);
			contentPane.add(getButtonPanel(), gridBagConstraints);
		}
		return contentPane;
	}


	private TextArea getTextArea() {
		if (textArea == null) {
			// With only a vertical scrollbar, AWT wraps long lines instead of scrolling sideways;
			// the size is 5 rows by 15 columns.
			textArea = new TextArea("", 5, 15, TextArea.SCROLLBARS_VERTICAL_ONLY); //$NON-NLS-1$
		}
		return textArea;

	}


	private Panel getButtonPanel() {
		if (buttonPanel == null) {
			buttonPanel = new Panel();
			buttonPanel.setLayout(new RowLayout(RowLayout.CENTER, RowLayout.CENTER));
			buttonPanel.add(okayButton);
			buttonPanel.add(cancelButton);
		}
		return buttonPanel;
	}

	/** Event handler for the CheckinCommentsDialog component. */
	private static class EventHandler extends WindowAdapter implements ActionListener {
		private final CheckinCommentsDialog dialog;

		/**
		 * Constructor for EventHandler.
		 *
		 */
		private EventHandler(CheckinCommentsDialog dialog) {
			this.dialog = dialog;
		}

		public void windowClosing(WindowEvent e) {
			Object source = e.getSource();
			// Reacts only to close requests from this frame, turning them into the same CANCEL
			// event that the Cancel button sends.
			if (source == dialog) {
				CheckinCommentsEvent noteDialogEvent = new CheckinCommentsEvent(dialog, CheckinCommentsEvent.CANCEL);
				dialog.processCheckinCommentsEvent(noteDialogEvent);
			}
		}

		/**
		 * Each button sends a fresh event with this dialog as its source, so listeners can read
		 * the comment through getText.
		 */
		public void actionPerformed(ActionEvent e) {
			Object source = e.getSource();
			if (source == dialog.okayButton) {
				CheckinCommentsEvent noteDialogEvent = new CheckinCommentsEvent(dialog, CheckinCommentsEvent.OKAY);
				dialog.processCheckinCommentsEvent(noteDialogEvent);

			} else if (source == dialog.cancelButton) {
				CheckinCommentsEvent noteDialogEvent = new CheckinCommentsEvent(dialog, CheckinCommentsEvent.CANCEL);
				dialog.processCheckinCommentsEvent(noteDialogEvent);
			}
		}
	}

	/* constants ************************************/
	final static String KONQUEROR_icon =
	 "R0lGODlhIAAgAKIAAP///8zM/8zMzJmZzGaZmWZmmTNmmTMzZiH5BAAAAAAALAAAAAAgACAAAAONCLrc" //$NON-NLS-1$
		+ "/jDKSau9OOvNu/9gKDLF4JRCEQAlMBTHUQhRYTTDIeS0bByD4M/04JFuxphhtYARHbKFAOjSAWK0huH2" //$NON-NLS-1$
		+ "IBwWXkWyULQ6psQDQWyNns0npHlczjp4BTK7d2CSvhEHQwtJboSGXTEMST8zAgJeXBFTa4c9Mz8xiBtu" //$NON-NLS-1$
		+ "AY9+HZshoiADdiOoqaqrrCEJADs="; //$NON-NLS-1$

	final static String KOFFICENOTES_icon =
	 "R0lGODlhFAAUAOYAAP7zcO7AD56GWnFxcfvXJs6bANGnHP//sf7zbtOyWamHNu28APDCFP/TFf//rfzkTv//qum2ANOy" //$NON-NLS-1$
		+ "YffKEuSwAN2qAPPCAKeHQeOyANOyXea6EuCuAP//t///tNqnAKiNVfrZLtOyV+y5AOK1E+W1AOKwAebGOubCJ/TA" //$NON-NLS-1$
		+ "APC+ANOyUu67AOS1EeezANOyVOe0AOSvAPbCAP77nv3JAPbAAPjdPreid//4fNW+fPvRGPrkUf3ZKtnEhqWDO//1" //$NON-NLS-1$
		+ "bfjKDvjIAKSLVvPRL7J/Af/iR5x6NdSgANOxTPjoacKjR+DBQ+zQRvPbUfnNE//yZPDDFta4aKyfisqwYf/TCv/x" //$NON-NLS-1$
		+ "fv/YH/fjVdGwWv/tV9CuQf/eLN7KlrKpmuvXkaiIO/vHAO3JLP/3kqiOW9q8Z/nICLycR/jODvPGDv/PBPvMCtOs" //$NON-NLS-1$
		+ "LtOvPf//xNqqCOGwApp+S+KzAv/qZf/oS6x/D8uYANvOqP/kQOu6CP/jN9OlDOi8E/rYLOfJPejEKPrkUGZmZiH5" //$NON-NLS-1$
		+ "BAEAAH8ALAAAAAAUABQAAAf/gH9QVxKFGRkJCSEhLi4qKlk4f39jXWwdHB2aBwcOnhCgMko8f1ccPggIAKusrQA3" //$NON-NLS-1$
		+ "SGV/GWFYSyZ8ubq6JkxOVhd/IVR2D37HyMk6D3I1wUdxWmAnfdXW1idCeARef2tEDXvi4+R7IARVZt1qO2gBevDx" //$NON-NLS-1$
		+ "8hpnU0AKfwYNXz8T/v//muRIMyMGvjxkUGgYwaKhQxYj7tBAESPFQQsRAjxhwLEjxwAiQq7AZwBFBAowKKiE0aJl" //$NON-NLS-1$
		+ "ixcRXqSg0OPPljYrFliA4aHCAhIlMAjFAMfDnCiT6khJQmKDkQV0igT5QJWqGC6Tsv4pSqLAG61gw7pJQUdA2LNZ" //$NON-NLS-1$
		+ "SxQwixbtELZtCM/aiEu37qRAADs="; //$NON-NLS-1$
}
