package de.galranex.vip.contentviewer.gui;

import de.galranex.awt.ImageCanvas;
import de.galranex.awt.layout.RowLayout;
import de.galranex.vip.contentviewer.localization.CoViMessage;
import de.galranex.vip.contentviewer.util.Constants;
import de.galranex.vip.contentviewer.util.GraphicToolkit;

import java.awt.Button;
import java.awt.Checkbox;
import java.awt.Color;
import java.awt.FileDialog;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Label;
import java.awt.Panel;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Vector;

/**
 * A file dialog with a text field and a file dialog button to check or choose a path.
 *
 *
 */
public class CVFileDialog extends Frame {

	/** Event handler. */
	EventHandler eventHandler = new EventHandler(this);

	/** Okay button. */
	private Button okayButton;
	/** Cancel button. */
	private Button cancelButton;
	/** Choose local file button. */
	private Button fileButton;

	/** Icon. */
	private ImageCanvas iconCanvas = null;
	/** Text field containing the path. */
	private TextField text = new TextField(30);
	/** Selected local file. */
	private String file = null;
	/** Selected local diretory. */
	private String directory = null;

	/** Headline label. */
	private Label messageLabel = new Label();

	/** Button panel. */
	private Panel buttonPanel = null;
	/** Content pane. */
	private Panel contentPane = null;

	/** Icon image. */
	Image iconImage = null;
	/** Apply bookmark. */
	Checkbox bookmark = null;
	/** Container using a {@link RowLayout} for the checkbox */
	Panel checkboxPanel = null;

	/** Listeners */
	private Vector listeners = new Vector();


	/**
	 * Constructor for CVFileDialog.
	 *
	 * @param title dialog title
	 * @param message headline text
	 */
	public CVFileDialog(String title, String message) {
		// set the icon in the title
		setIconImage(GraphicToolkit.decodeImage(KONQUEROR_icon));
		// The same decoded image is shown in the content pane, separate from the title bar icon.
		iconImage = GraphicToolkit.decodeImage(contentviewer_icon);
		iconCanvas = new ImageCanvas(iconImage);

		// create buttons
		okayButton = new Button(CoViMessage.getString("&L#M_OK")); //$NON-NLS-1$
		okayButton.setBackground(Constants.BUTTONS_BG_COLOR);
		cancelButton = new Button(CoViMessage.getString("&L#M_CANCEL")); //$NON-NLS-1$
		cancelButton.setBackground(Constants.BUTTONS_BG_COLOR);
		fileButton = new Button("..."); //$NON-NLS-1$
		fileButton.setBackground(Constants.BUTTONS_BG_COLOR);

		// OK stays disabled until a file is picked with the "..." button; only that path enables
		// it, and every OK, cancel or close disables it again.
		okayButton.setEnabled(false);
		// The field is read-only, so its text only changes through the file chooser or setText.
		text.setEditable(false);
		text.setBackground(Color.white);

		// add listeners
		addWindowListener(eventHandler);
		okayButton.addActionListener(eventHandler);
		cancelButton.addActionListener(eventHandler);
		fileButton.addActionListener(eventHandler);

		GridBagConstraints cons = new GridBagConstraints();
		GridBagLayout gbl = new GridBagLayout();
		setLayout(gbl);

		setBackground(Constants.BG_COLOR);

		cons.fill = GridBagConstraints.BOTH;
		cons.insets = new Insets(10, 10, 10, 10);
		cons.gridx = 0;
		cons.gridy = 0;

		setTitle(title);
		messageLabel.setText(message);
		// Builds the whole content pane here, so every component exists before showFrame calls
		// pack.
		add(getContentPane(), cons);
		setResizable(false);

	}


	/**
	 * Sizes the frame to its content, centres it and shows it; call after any setMessage or
	 * setText that changes the size.
	 */
	public void showFrame() {
		pack();

		setLocation(GraphicToolkit.centerFrame(this));
		setVisible(true);

	}


	/**
	 * Also used as the title of the file chooser opened by the "..." button.
	 */
	public void setMessage(String message) {
		messageLabel.setText(message);
	}


	public String getText() {
		return text.getText();
	}


	public void setText(String text) {
		this.text.setText(text);
	}


	/**
	 * Null until the user picks a file, unless set through setFile.
	 */
	public String getFile() {
		return file;
	}


	public String getDirectory() {
		return directory;
	}


	/**
	 * Does not touch the text field or the OK button state.
	 */
	public void setFile(String file) {
		this.file = file;
	}


	public void setDirectory(String directory) {
		this.directory = directory;
	}


	/**
	 * Adds a listeners to listen for events of type CVFileDialogEvent
	 *
	 * @param listener CVFileDialogListener
	 */
	public void addCVFileDialogListener(CVFileDialogListener listener) {
		listeners.addElement(listener);
	}


	/**
	 * Remove a listener from this instance
	 *
	 * @param listener An instance of a listener interface type which is currently listening
	 *          on this instance
	 */
	public void removeCVFileDialogListener(CVFileDialogListener listener) {
		listeners.removeElement(listener);
	}


	/**
	 * Removes all listeners from this instance.
	 */
	public void removeAllCVFileDialogListeners() {
		listeners.removeAllElements();
	}


	/**
	 * Process a CVFileDialogEvent. Used to notify all listeners that were registered for
	 * CVFileDialogEvents.
	 *
	 * @param e CVFileDialogEvent to process
	 */
	public void processCVFileDialogEvent(CVFileDialogEvent e) {
		CVFileDialogListener listener;
		Vector l;

		// Listeners are notified from a copy, so a listener may add or remove listeners during
		// notification without affecting this round.
		synchronized (this) {
			l = (Vector) listeners.clone();
		}

		int event_id = e.getID();
		// Listeners are called in reverse order of registration.
		for (int i = l.size(); --i >= 0;) {
			listener = (CVFileDialogListener) l.elementAt(i);
			// Event ids other than OKAY and CANCEL reach no listener.
			switch (event_id) {
				case CVFileDialogEvent.OKAY:
					listener.okay(e);
				break;
				case CVFileDialogEvent.CANCEL:
					listener.cancel(e);
				break;
			}
		}

	}


	/**
	 * @return the content pane
	 */
	private Panel getContentPane() {
		if (contentPane == null) {
			contentPane = new Panel();
			contentPane.setBackground(Constants.BG_COLOR);
			GridBagConstraints gridBagConstraints = new GridBagConstraints();
			GridBagLayout gridBagLayout = new GridBagLayout();
			contentPane.setLayout(gridBagLayout);
			gridBagConstraints.fill = GridBagConstraints.BOTH;
			gridBagConstraints.insets = new Insets(2, 2, 2, 2);
			gridBagConstraints.gridx = 0;
			gridBagConstraints.gridy = 0;
			gridBagConstraints.gridwidth = 1;
			contentPane.add(iconCanvas, gridBagConstraints);
			gridBagConstraints.gridx = 1;
			gridBagConstraints.gridy = 0;
			gridBagConstraints.gridwidth = 1;
			contentPane.add(messageLabel, gridBagConstraints);
			// Spacer in column 2 of the first row, so that column has width above the "..."
			// button.
			Label lDummy = new Label("   "); //$NON-NLS-1$
			gridBagConstraints.gridx = 2;
			gridBagConstraints.gridy = 0;
			gridBagConstraints.gridwidth = 1;
			contentPane.add(lDummy, gridBagConstraints);
			gridBagConstraints.gridx = 0;
			gridBagConstraints.gridy = 1;
			gridBagConstraints.gridwidth = 2;
			// The text field spans columns 0 and 1, under the icon and the message.
			contentPane.add(text, gridBagConstraints);
			gridBagConstraints.gridx = 2;
			gridBagConstraints.gridy = 1;
			gridBagConstraints.gridwidth = 1;
			contentPane.add(fileButton, gridBagConstraints);
			gridBagConstraints.gridx = 0;
			gridBagConstraints.gridy = 2;
			gridBagConstraints.gridwidth = 3;
			// Wider insets from here on; the checkbox row and the button row both use them.
			gridBagConstraints.insets = new Insets(10, 10, 10, 10);
			contentPane.add(getCheckboxPanel(), gridBagConstraints);
			gridBagConstraints.gridx = 0;
			gridBagConstraints.gridy = 3;
			gridBagConstraints.gridwidth = 3;
			gridBagConstraints.insets = new Insets(10, 10, 10, 10);
			contentPane.add(getButtonPanel(), gridBagConstraints);
		}
		return contentPane;
	}


	private Panel getButtonPanel() {

		// Built once; later calls return the same panel.
		if (buttonPanel == null) {
			buttonPanel = new Panel();
			buttonPanel.setLayout(new RowLayout(RowLayout.CENTER, RowLayout.CENTER));
			buttonPanel.setBackground(Constants.BG_COLOR);
			buttonPanel.add(okayButton);
			buttonPanel.add(cancelButton);
		}

		return buttonPanel;

	}


	/**
	 * @return the <code>Panel</code> containing the <code>Checkbox</code>.
	 */
	private Panel getCheckboxPanel() {
		if (checkboxPanel == null) {
			checkboxPanel = new Panel();

			checkboxPanel.setLayout(new RowLayout(RowLayout.CENTER, RowLayout.CENTER));
			checkboxPanel.add(getCheckbox());
		}
		return checkboxPanel;
	}


	/**
	 * @return the checkbox
	 */
	public Checkbox getCheckbox() {
		// Created lazily so getCheckbox gives the same checkbox whether called before or after the
		// layout is built.
		if (bookmark == null) {
			bookmark = new Checkbox(CoViMessage.getString("&L#BOOKMARK")); //$NON-NLS-1$
			bookmark.setEnabled(true);
		}

		return bookmark;
	}

	/** Event handler for the CVFileDialog component. */
	private static class EventHandler extends WindowAdapter implements ActionListener {
		private final CVFileDialog dialog;

		/**
		 * Constructor for EventHandler.
		 *
		 */
		private EventHandler(CVFileDialog dialog) {
			this.dialog = dialog;
		}

		/**
		 * Implementation of windowClosing method of WindowListener
		 */
		public void windowClosing(WindowEvent e) {
			Object source = e.getSource();
			// Only closing of this dialog is handled; the frame is not disposed here, that is left
			// to the listeners.
			if (source == dialog) {
				// throw windowClosing
				CVFileDialogEvent fileDialogEvent = new CVFileDialogEvent(dialog, CVFileDialogEvent.CANCEL);
				dialog.processCVFileDialogEvent(fileDialogEvent);
				dialog.okayButton.setEnabled(false);
			}
		}

		/**
		 * Implementation of actionPerformed method of ActionListener
		 */
		public void actionPerformed(ActionEvent e) {
			Object source = e.getSource();

			if (source == dialog.okayButton) {
				// throw okayAction
				CVFileDialogEvent fileDialogEvent = new CVFileDialogEvent(dialog, CVFileDialogEvent.OKAY);

				// Listeners run before OK is disabled, so the button is still enabled while they
				// handle the event.
				dialog.processCVFileDialogEvent(fileDialogEvent);
				dialog.okayButton.setEnabled(false);
			} else if (source == dialog.cancelButton) {
				// throw cancelAction
				CVFileDialogEvent fileDialogEvent = new CVFileDialogEvent(dialog, CVFileDialogEvent.CANCEL);
				dialog.processCVFileDialogEvent(fileDialogEvent);
				dialog.okayButton.setEnabled(false);

			} else if (source == dialog.fileButton) {
				// create new FileDialog and set Text into the TextField
				FileDialog fileDialog = new FileDialog(dialog, dialog.messageLabel.getText(), FileDialog.LOAD);
				fileDialog.setLocation(GraphicToolkit.centerFrame(dialog));
				fileDialog.setVisible(true);

				// A null file means the chooser was cancelled; the previous path and OK state are
				// kept.
				if (fileDialog.getFile() != null) {
					StringBuffer fileStringBuffer = new StringBuffer();
					dialog.directory = fileDialog.getDirectory();
					dialog.file = fileDialog.getFile();
					// The directory string is appended as is, with no separator added before the
					// file name.
					fileStringBuffer.append(dialog.directory);
					fileStringBuffer.append(dialog.file);
					// A path of only whitespace leaves the text field unchanged and OK disabled,
					// although file and directory are already overwritten.
					boolean isEmpty = fileStringBuffer.toString().trim().equals(""); //$NON-NLS-1$
					if (!isEmpty) {
						dialog.text.setText(fileStringBuffer.toString());
						dialog.okayButton.setEnabled(true);
					}
				}
			}
		}
	}

	/* constants *********/
	final static String KONQUEROR_icon =
	 "R0lGODlhIAAgAKIAAP///8zM/8zMzJmZzGaZmWZmmTNmmTMzZiH5BAAAAAAALAAAAAAgACAAAAONCLrc" //$NON-NLS-1$
		+ "/jDKSau9OOvNu/9gKDLF4JRCEQAlMBTHUQhRYTTDIeS0bByD4M/04JFuxphhtYARHbKFAOjSAWK0huH2" //$NON-NLS-1$
		+ "IBwWXkWyULQ6psQDQWyNns0npHlczjp4BTK7d2CSvhEHQwtJboSGXTEMST8zAgJeXBFTa4c9Mz8xiBtu" //$NON-NLS-1$
		+ "AY9+HZshoiADdiOoqaqrrCEJADs="; //$NON-NLS-1$

	final static String contentviewer_icon =
	 "R0lGODlhFAAUAOZ/ALW6+/T///3//8vy/7rm/9X5/2RnzY+O+omU3t35/+z9//D+/+L7/+f8/9P3/9j4/5OR" //$NON-NLS-1$
		+ "/5ST//n///f//5SS//L///r6+u/v75SR//j///v//1NTxO3t7ZGR/5DH//b///r//6Sq82ts1tH3/4aS" //$NON-NLS-1$
		+ "3Jmp6v7//8Ps/6S87pqj7ZWV/39/6sDr/2931JiW/9LV/5qz6e3//9Xd+uv5/8z1/7zs/5yh6vD//5ee" //$NON-NLS-1$
		+ "58Tv/6Cg/7/q/5Cn5Xp55XV04IWF8GxszXh83qzY/73a9o+c5PD8/8HF/oGO2+ny/1paxNHP/9H0/vb2" //$NON-NLS-1$
		+ "9pWS/6/h/7zn/+Hu/YKH5KCl9sfi+YmQ4YuV4Nra2o6V5HFx26Gl7aqp7v39/Y6X4XmB29n6/5OY6Jae" //$NON-NLS-1$
		+ "7pKR/b/k+4iI8qWp+YyM9rXl/6Sl/6mu9pql7tnX//H//5ui8pKb49HQ/5ic7Jyf7sbu/aKj/73o/4qK" //$NON-NLS-1$
		+ "9mtv0r+/4p+n8IOQ28/2//P//5KR/+np6VtbyP///2ZmZiH5BAEAAH8ALAAAAAAUABQAAAf/gH+Cg4SF" //$NON-NLS-1$
		+ "hn97iYqLiVp8hh0mAgIaEhIZEx8ZHmYuHIUdlCAvOnJnRgETHk5CdluEeyCZEUh6RQczAX0bG0lWTIN7" //$NON-NLS-1$
		+ "EgEBERVrN2VQMRVKbmp9n4J7etUR1XpjMlDYen2PghAL42EAAAs/cFnj49+DEArxB2RoCitvNvHx7uEN" //$NON-NLS-1$
		+ "/nRSQjTo8QWHP3/8/kBgwPAHmzsMfFxpw5BhQggJMq4AkyIBFipcMmZMiOGByRVpokwRUQWBSZMkHcjs" //$NON-NLS-1$
		+ "saQEkSEISMiUmZBCnp8+fv48gkdonp5eChQIgiIPjTgGYJxgsSNHwiYjBgwQ06VOCwM85jwhQKBGQhV+" //$NON-NLS-1$
		+ "0qpduzYhkD5wE+PKnQvuj4ULfPLq3av3goU/gQAAOw=="; //$NON-NLS-1$
}
