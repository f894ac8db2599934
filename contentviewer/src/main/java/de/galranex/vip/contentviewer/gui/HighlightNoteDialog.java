/*
 * Shows an AWT frame for editing a highlight note: its text, horizontal and vertical alignment,
 * transparent or opaque background, background and text colors, font name, style and size, and the
 * stretch-to-fit and bookmark flags. The constructors build the controls lazily through the
 * get...Group and get...Panel methods, then push the caller's values into them, and the getters
 * later read the live control state back. Okay, Cancel and window closing become
 * HighlightNoteEvents with ID 1 (okay) or 2 (cancel), delivered to registered listeners. The two
 * color buttons post actions through CVEventDispatcher for appletKey, and chosen colors come back
 * through processCVEvent as events 708 and 709.
 */
package de.galranex.vip.contentviewer.gui;

import de.galranex.awt.layout.RowLayout;
import de.galranex.vip.contentviewer.event.CVEvent;
import de.galranex.vip.contentviewer.event.CVEventDispatcher;
import de.galranex.vip.contentviewer.event.CVEventImpl;
import de.galranex.vip.contentviewer.event.CVEventListener;
import de.galranex.vip.contentviewer.event.TextReportColorEvent;
import de.galranex.vip.contentviewer.localization.CoViMessage;
import de.galranex.vip.contentviewer.util.Constants;
import de.galranex.vip.contentviewer.util.GraphicToolkit;

import java.awt.Button;
import java.awt.Checkbox;
import java.awt.CheckboxGroup;
import java.awt.Color;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.Label;
import java.awt.List;
import java.awt.Panel;
import java.awt.TextArea;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Vector;

/**
 * Registers itself as a CVEventListener for events 708 and 709 at the end of each constructor;
 * windowClosing removes that registration.
 */
public class HighlightNoteDialog extends Frame implements CVEventListener
{
	private Button okayButton, cancelButton;

	private Button backgroundColorButton = null;
	private Button textColorButton = null;

	private CheckboxGroup verticalAlign = null;
	private Checkbox v_top = null, v_middle = null, v_bottom = null;

	private CheckboxGroup horizontalAlign = null;
	private Checkbox h_left = null, h_center = null, h_right = null;

	private CheckboxGroup opacityGroup = null;
	private Checkbox o_opaque = null, o_transparent = null;

	private Checkbox display_text = null, stretch_to_fit = null, bookmark = null;

	private List fontList = null;
	private List fontStyleList = null;
	private List fontSizeList = null;

	private Panel messagePanel = null;
	private Label messageLabel = new Label();
	private Label verticalAlignmentLabel = new Label();
	private Label horizontalAlignmentLabel = new Label();
	private Label backgroundLabel = new Label();
	private Label fontNameLabel = new Label();
	private Label fontSizeLabel = new Label();
	private Label fontStyleLabel = new Label();

	private BorderedPanel verticalAlignmentPanel = null;
	private BorderedPanel horizontalAlignmentPanel = null;
	private BorderedPanel opacityPanel = null;
	private BorderedPanel fontNamePanel = null;
	private BorderedPanel fontStylePanel = null;
	private BorderedPanel fontSizePanel = null;
	private Panel backgroundColorPanel = null;
	private Panel fontColorPanel = null;
	private Panel fontPanel = null;
	private Panel buttonPanel = null;
	private Panel colorButtonPanel = null;
	private Panel optionsPanel = null;
	private Panel contentPane = null;

	private TextArea textArea = null;
	private Panel textPanel = null;

	/**
	 * Handles window closing and all four buttons; it is static, holds the dialog explicitly and
	 * compares event sources against the dialog's button fields.
	 */
	private EventHandler eventHandler = new EventHandler(this);
	/**
	 * Enables or disables the text-related controls when the user toggles the display_text
	 * checkbox.
	 */
	private ItemHandler itemHandler = new ItemHandler();

	/**
	 * Holds HighlightNoteDialogListener objects; processHighlightNoteEvent walks a copy, so a
	 * listener that adds or removes listeners during delivery does not change the current round.
	 */
	private Vector listeners = new Vector();

	/**
	 * Cached values that the matching getters overwrite from the live checkboxes and lists;
	 * between a setter call and a getter call they can differ from what the user has since chosen.
	 */
	private int horizontalAlignment = 0;
	private int verticalAlignment = 0;
	private int opacity = 0;
	private boolean showText = false;
	private boolean stretchText = false;
	private boolean isBookmark = false;
	private String fontName = "";
	private int fontStyle = 0;
	private int fontSize = 12;
	/**
	 * Key under which this dialog registers with CVEventDispatcher and posts its color-button
	 * actions.
	 */
	private int appletKey;

	private Color highlightNoteBackgroundColor = null;
	private Color highlightNoteTextColor = null;

	/**
	 * Read in the constructors, getFontGroup and processCVEvent; the constructor checks run before
	 * any caller can change it.
	 */
	public boolean debugM = false;

	/**
	 * Builds the full dialog from caller-supplied settings. Order matters: getOptionsGroup creates
	 * display_text, stretch_to_fit and bookmark before the item listener and setShowText use them;
	 * the alignment setters create the radio buttons that setShowText disables; and the font
	 * fields are set before getFontGroup, which reads them only when it first builds the lists.
	 */
	public HighlightNoteDialog(
		String title,
		String message,
		int appletKey,
		int horizontalAlign,
		int verticalAlign,
		int backgroundTransparency,
		Color backgroundRgb,
		Color textRgb,
		boolean textDisplay,
		boolean textStretch,
		String fontName,
		int fontStyle,
		int fontSize,
		boolean mark)
	{
		this.appletKey = appletKey;

		setIconImage(
			GraphicToolkit.decodeImage(
				"R0lGODlhIAAgAKIAAP///8zM/8zMzJmZzGaZmWZmmTNmmTMzZiH5BAAAAAAALAAAAAAgACAAAAONCLrc/jDKSau9OOvNu/9gKDLF4JRCEQAlMBTHUQhRYTTDIeS0bByD4M/04JFuxphhtYARHbKFAOjSAWK0huH2IBwWXkWyULQ6psQDQWyNns0npHlczjp4BTK7d2CSvhEHQwtJboSGXTEMST8zAgJeXBFTa4c9Mz8xiBtuAY9+HZshoiADdiOoqaqrrCEJADs="));
		setBackground(Color.lightGray);
		okayButton = new Button(CoViMessage.getString("&L#M_OK"));
		okayButton.setBackground(Constants.BUTTONS_BG_COLOR);
		cancelButton = new Button(CoViMessage.getString("&L#M_CANCEL"));
		cancelButton.setBackground(Constants.BUTTONS_BG_COLOR);
		addWindowListener(eventHandler);
		okayButton.addActionListener(eventHandler);
		cancelButton.addActionListener(eventHandler);

		backgroundColorButton = new Button(CoViMessage.getString("&L#M_BACKGROUND_COLOR"));
		backgroundColorButton.setBackground(Constants.BUTTONS_BG_COLOR);
		textColorButton = new Button(CoViMessage.getString("&L#M_TEXT_COLOR"));
		textColorButton.setBackground(Constants.BUTTONS_BG_COLOR);
		backgroundColorButton.addActionListener(eventHandler);
		textColorButton.addActionListener(eventHandler);

		// Creates the three option checkboxes; later calls leave existing ones untouched.
		getOptionsGroup();

		// The opacity and alignment setters create their checkbox groups on first use through the
		// matching get...Group method.
		setOpacity(backgroundTransparency);
		setHighlightNoteBackgroundColor(backgroundRgb);
		setHighlightNoteTextColor(textRgb);
		setVerticalAlignment(verticalAlign);
		setHorizontalAlignment(horizontalAlign);

		// In AWT, setState on a Checkbox fires no ItemEvent, so the listener reacts only to user
		// clicks and setShowText must handle the initial enabling itself.
		display_text.addItemListener(itemHandler);

		setFontName(fontName);
		setFontSize(fontSize);
		setFontStyle(fontStyle);
		// Builds the font name, style and size lists and selects the stored values; for example
		// size 12 selects index 4, because the size list starts at 8.
		getFontGroup();

		if (debugM)
		{
			System.out.println(
				this.fontName
					+ " - "
					+ this.fontStyle
					+ " - "
					+ this.fontSize);
		}

		// Needs the alignment checkboxes, textColorButton and the font lists to exist already;
		// false disables them all, true leaves them at their default enabled state.
		setShowText(textDisplay);
		setStretchText(textStretch);
		setBookmark(mark);

		verticalAlignmentLabel.setText(
			CoViMessage.getString("&L#M_VERTICAL_ALIGNMENT"));
		horizontalAlignmentLabel.setText(
			CoViMessage.getString("&L#M_HORIZONTAL_ALIGNEMENT"));
		backgroundLabel.setText(CoViMessage.getString("&L#M_BACKGROUND"));
		fontNameLabel.setText(CoViMessage.getString("&L#M_FONTNAMETEXT"));
		fontSizeLabel.setText(CoViMessage.getString("&L#M_FONTSIZETEXT"));
		fontStyleLabel.setText(CoViMessage.getString("&L#M_FONTSTYLETEXT"));

		GridBagConstraints cons = new GridBagConstraints();
		GridBagLayout gbl = new GridBagLayout();

		setLayout(gbl);
		// Replaces the lightGray set earlier with Constants.BG_COLOR.
		setBackground(Constants.BG_COLOR);

		cons.fill = GridBagConstraints.BOTH;
		cons.insets = new Insets(10, 10, 10, 10);
		cons.gridx = 0;
		cons.gridy = 0;

		setTitle(title);
		messageLabel.setText(message);

		// getContentPane builds the remaining panels and places the controls created above.
		add(getContentPane(), cons);

		setResizable(false);
		// From here on, events 708 and 709 for appletKey reach processCVEvent.
		registerCVEvents();
	}

	/**
	 * Builds a reduced dialog where only the title, message, appletKey, background color and
	 * bookmark come from the caller: opacity is fixed to transparent with both choices disabled,
	 * text color is black, both alignments are 0, and display_text is unchecked and disabled, so
	 * every text-related control starts disabled. The buttons keep their default background here.
	 */
	public HighlightNoteDialog(
		String title,
		String message,
		int appletKey,
		Color backgroundRgb,
		boolean mark)
	{
		this.appletKey = appletKey;

		setIconImage(
			GraphicToolkit
				.decodeImage("R0lGODlhIAAgAKIAAP///8zM/8zMzJmZzGaZmWZmmTNmmTMzZiH5BAAAAAAALAAAAAAgACAAAAONCLrc/jDKSau9OOvNu/9gKDLF4JRCEQAlMBTHUQhRYTTDIeS0bByD4M/04JFuxphhtYARHbKFAOjSAWK0huH2IBwWXkWyULQ6psQDQWyNns0npHlczjp4BTK7d2CSvhEHQwtJboSGXTEMST8zAgJeXBFTa4c9Mz8xiBtuAY9+HZshoiADdiOoqaqrrCEJADs="));
		setBackground(Color.lightGray);
		okayButton = new Button(CoViMessage.getString("&L#M_OK"));
		cancelButton = new Button(CoViMessage.getString("&L#M_CANCEL"));
		addWindowListener(eventHandler);
		okayButton.addActionListener(eventHandler);
		cancelButton.addActionListener(eventHandler);

		backgroundColorButton = new Button(CoViMessage.getString("&L#M_BACKGROUND_COLOR"));
		textColorButton = new Button(CoViMessage.getString("&L#M_TEXT_COLOR"));
		backgroundColorButton.addActionListener(eventHandler);
		textColorButton.addActionListener(eventHandler);

		getOptionsGroup();

		setOpacity(0);
		o_opaque.setEnabled(false);
		o_transparent.setEnabled(false);
		setHighlightNoteBackgroundColor(backgroundRgb);
		setHighlightNoteTextColor(Color.black);
		setVerticalAlignment(0);
		setHorizontalAlignment(0);

		setHighlightNoteBackgroundColor(backgroundRgb);
		display_text.addItemListener(itemHandler);

		// No parameter shadows fontName, fontSize or fontStyle in this constructor, so these calls
		// keep the fields' initial values, such as size 12 and style 0.
		setFontName(fontName);
		setFontSize(fontSize);
		setFontStyle(fontStyle);
		getFontGroup();

		if (debugM)
		{
			System.out.println(
				fontName + " - " + fontStyle + " - " + fontSize);
		}

		// Disabled before setShowText(false), so the user cannot switch text display on from this
		// dialog and ItemHandler never receives a click from it.
		display_text.setEnabled(false);

		setShowText(false);
		setStretchText(false);
		setBookmark(mark);

		verticalAlignmentLabel.setText(
			CoViMessage.getString("&L#M_VERTICAL_ALIGNMENT"));
		horizontalAlignmentLabel.setText(
			CoViMessage.getString("&L#M_HORIZONTAL_ALIGNEMENT"));
		backgroundLabel.setText(CoViMessage.getString("&L#M_BACKGROUND"));
		fontNameLabel.setText(CoViMessage.getString("&L#M_FONTNAMETEXT"));
		fontSizeLabel.setText(CoViMessage.getString("&L#M_FONTSIZETEXT"));
		fontStyleLabel.setText(CoViMessage.getString("&L#M_FONTSTYLETEXT"));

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

		add(getContentPane(), cons);

		setResizable(false);
		registerCVEvents();
	}

	/**
	 * Meant to be called after construction; pack runs first so the frame has its final size when
	 * GraphicToolkit.centerFrame positions it.
	 */
	public void showFrame()
	{
		pack();
		setLocation(GraphicToolkit.centerFrame(this));
		setVisible(true);
	}

	/**
	 * Writes the note body into the lazily created text area; getText returns it as the user has
	 * edited it.
	 */
	public void setText(String text)
	{
		getTextArea().setText(text);
	}

	public String getText()
	{
		return getTextArea().getText();
	}

	public void setMessage(String message)
	{
		messageLabel.setText(message);
	}

	public void addHighlightNoteDialogListener(HighlightNoteDialogListener listener)
	{
		listeners.addElement(listener);
	}

	public void removeHighlightNoteDialogListener(HighlightNoteDialogListener listener)
	{
		listeners.removeElement(listener);
	}

	public void removeAllHighlightNoteDialogListener()
	{
		listeners.removeAllElements();
	}

	/**
	 * Delivers e to a snapshot of the listeners, taken under this dialog's lock, from the last
	 * added to the first. ID 1 calls okay and ID 2 calls cancel; any other ID reaches no listener
	 * method. The dialog neither hides nor disposes itself here.
	 */
	public void processHighlightNoteEvent(HighlightNoteEvent e)
	{
		Vector l;

		synchronized (this)
		{
			l = (Vector) listeners.clone();
		}

		int event_id = e.getID();

		// The pre-decrement in the condition makes the first index l.size() - 1 and ends the loop
		// after index 0.
		for (int i = l.size(); --i >= 0;)
		{
			HighlightNoteDialogListener listener = (HighlightNoteDialogListener) l.elementAt(i);

			// 1 = okay, 2 = cancel
			switch (event_id)
			{
				case 1 :
					listener.okay(e);
					break;
				case 2 :
					listener.cancel(e);
					break;
			}
		}
	}

	/**
	 * Builds the content panel once: message and text area across rows 0 and 1, horizontal,
	 * vertical and opacity panels side by side in row 2, the font panel in row 3, color buttons
	 * and options in row 5, and Okay/Cancel in row 6 with wider insets. One constraints object is
	 * reused, so each field that differs is set again before every add.
	 */
	private Panel getContentPane()
	{
		if (contentPane == null)
		{
			contentPane = new Panel();
			contentPane.setBackground(Constants.BG_COLOR);

			GridBagConstraints gridBagConstraints = new GridBagConstraints();
			GridBagLayout gridBagLayout = new GridBagLayout();

			contentPane.setLayout(gridBagLayout);
			gridBagConstraints.fill = GridBagConstraints.BOTH;
			gridBagConstraints.insets = new Insets(2, 2, 2, 2);
			gridBagConstraints.gridx = 0;
			gridBagConstraints.gridy = 0;
			gridBagConstraints.gridwidth = 3;
			contentPane.add(messageLabel, gridBagConstraints);

			gridBagConstraints.gridx = 0;
			gridBagConstraints.gridy = 1;
			gridBagConstraints.gridwidth = 3;
			contentPane.add(getTextArea(), gridBagConstraints);

			gridBagConstraints.gridx = 0;
			gridBagConstraints.gridy = 2;
			gridBagConstraints.gridwidth = 1;
			contentPane.add(getHorizontalAlignmentPanel(), gridBagConstraints);

			gridBagConstraints.gridx = 1;
			gridBagConstraints.gridy = 2;
			gridBagConstraints.gridwidth = 1;
			contentPane.add(getVerticalAlignmentPanel(), gridBagConstraints);

			gridBagConstraints.gridx = 2;
			gridBagConstraints.gridy = 2;
			gridBagConstraints.gridwidth = 1;
			contentPane.add(getOpacityPanel(), gridBagConstraints);

			gridBagConstraints.gridx = 0;
			gridBagConstraints.gridy = 3;
			gridBagConstraints.gridwidth = GridBagConstraints.REMAINDER;
			contentPane.add(getFontPanel(), gridBagConstraints);

			gridBagConstraints.gridx = 0;
			gridBagConstraints.gridy = 5;
			gridBagConstraints.gridwidth = 1;
			contentPane.add(getColorButtonPanel(), gridBagConstraints);

			gridBagConstraints.gridx = 1;
			gridBagConstraints.gridy = 5;
			gridBagConstraints.gridwidth = GridBagConstraints.REMAINDER;
			contentPane.add(getOptionsPanel(), gridBagConstraints);

			gridBagConstraints.gridx = 0;
			gridBagConstraints.gridy = 6;
			gridBagConstraints.gridwidth = 3;
			gridBagConstraints.insets = new Insets(10, 10, 10, 10);
			contentPane.add(getButtonPanel(), gridBagConstraints);

		}
		return contentPane;
	}

	private TextArea getTextArea()
	{
		if (textArea == null)
		{
			// Five rows by fifteen columns, showing only a vertical scrollbar.
			textArea = new TextArea("", 5, 15, TextArea.SCROLLBARS_VERTICAL_ONLY);
		}
		return textArea;
	}

	private Panel getButtonPanel()
	{
		if (buttonPanel == null)
		{
			buttonPanel = new Panel();
			buttonPanel.setLayout(
				new RowLayout(
					RowLayout.CENTER,
					RowLayout.CENTER));
			buttonPanel.add(okayButton);
			buttonPanel.add(cancelButton);
		}

		return buttonPanel;
	}

	private Panel getColorButtonPanel()
	{
		if (colorButtonPanel == null)
		{
			colorButtonPanel = new Panel();
			// Two rows, one column and 10-pixel gaps: the background color button sits above the
			// text color button.
			colorButtonPanel.setLayout(new GridLayout(2, 1, 10, 10));
			colorButtonPanel.add(backgroundColorButton);
			colorButtonPanel.add(textColorButton);
		}

		return colorButtonPanel;
	}

	private static class EventHandler extends WindowAdapter implements ActionListener
	{
		private final HighlightNoteDialog dialog;

		private EventHandler(HighlightNoteDialog dialog)
		{
			this.dialog = dialog;
		}

		/**
		 * Only a close request for the dialog itself counts; the color listeners are removed
		 * before listeners receive the cancel event with ID 2. The Okay and Cancel button paths do
		 * not call deregisterCVEvents.
		 */
		public void windowClosing(WindowEvent e)
		{
			Object source = e.getSource();

			if (source == dialog) {

				HighlightNoteEvent noteDialogEvent = new HighlightNoteEvent(
					dialog,
					2);
				dialog.deregisterCVEvents();
				dialog.processHighlightNoteEvent(noteDialogEvent);
			}
		}

		/**
		 * Okay sends ID 1 and Cancel ID 2 to the dialog's listeners; the color buttons instead
		 * post CVEventImpl actions 836 and 837 for appletKey, with the button as source. Any other
		 * source is ignored.
		 */
		public void actionPerformed(ActionEvent e)
		{
			Object source = e.getSource();

			if (source == dialog.okayButton)
			{
				HighlightNoteEvent noteDialogEvent =
					new HighlightNoteEvent(dialog, 1);
				dialog.processHighlightNoteEvent(noteDialogEvent);
			}
			else if (source == dialog.cancelButton)
			{
				HighlightNoteEvent noteDialogEvent =
					new HighlightNoteEvent(dialog, 2);
				dialog.processHighlightNoteEvent(noteDialogEvent);
			}
			else if (source == dialog.backgroundColorButton)
			{
				CVEventDispatcher.getInstance().generateAction(dialog.appletKey, new CVEventImpl(source, 836));
			}
			else if (source == dialog.textColorButton)
			{
				CVEventDispatcher.getInstance().generateAction(dialog.appletKey, new CVEventImpl(source, 837));
			}
		}
	}

	private class ItemHandler implements ItemListener
	{
		/**
		 * Mirrors the display_text state onto the six alignment checkboxes, the text color button,
		 * stretch_to_fit and the three font lists; opacity, background color and bookmark keep
		 * their state.
		 */
		public void itemStateChanged(ItemEvent e)
		{
			Object source = e.getSource();

			if (source == display_text)
			{
				if (e.getStateChange() == ItemEvent.SELECTED)
				{
					v_top.setEnabled(true);
					v_middle.setEnabled(true);
					v_bottom.setEnabled(true);
					h_left.setEnabled(true);
					h_center.setEnabled(true);
					h_right.setEnabled(true);
					textColorButton.setEnabled(true);
					stretch_to_fit.setEnabled(true);
					fontList.setEnabled(true);
					fontSizeList.setEnabled(true);
					fontStyleList.setEnabled(true);
				}
				else
				{
					v_top.setEnabled(false);
					v_middle.setEnabled(false);
					v_bottom.setEnabled(false);
					h_left.setEnabled(false);
					h_center.setEnabled(false);
					h_right.setEnabled(false);
					textColorButton.setEnabled(false);
					stretch_to_fit.setEnabled(false);
					fontList.setEnabled(false);
					fontSizeList.setEnabled(false);
					fontStyleList.setEnabled(false);
				}
			}
		}
	}

	/**
	 * Creates the group once with left selected; the checkboxes join the group here but are placed
	 * on screen by getHorizontalAlignmentPanel.
	 */
	public CheckboxGroup getHorizontalAlignmentGroup()
	{
		if (horizontalAlign == null)
		{
			horizontalAlign = new CheckboxGroup();

			h_left = new Checkbox(CoViMessage.getString("&L#M_H_LEFT"), horizontalAlign, true);
			h_center = new Checkbox(CoViMessage.getString("&L#M_H_CENTER"), horizontalAlign, false);
			h_right = new Checkbox(CoViMessage.getString("&L#M_H_RIGHT"), horizontalAlign, false);
		}

		return horizontalAlign;
	}

	/**
	 * Creates the group once with top selected; getVerticalAlignmentPanel places the three
	 * checkboxes.
	 */
	public CheckboxGroup getVerticalAlignmentGroup()
	{
		if (verticalAlign == null)
		{
			verticalAlign = new CheckboxGroup();

			v_top = new Checkbox(CoViMessage.getString("&L#M_VTOP"), verticalAlign, true);
			v_middle = new Checkbox(CoViMessage.getString("&L#M_V_MIDDLE"), verticalAlign, false);
			v_bottom = new Checkbox(CoViMessage.getString("&L#M_V_BOTTOM"), verticalAlign, false);
		}

		return verticalAlign;
	}

	/**
	 * Transparent is the initial selection; setOpacity maps 0 to transparent and any other value
	 * to opaque.
	 */
	public CheckboxGroup getOpacityGroup()
	{
		if (opacityGroup == null)
		{
			opacityGroup = new CheckboxGroup();

			o_transparent = new Checkbox(CoViMessage.getString("&L#M_O_TRANSPARENT"), opacityGroup, true);
			o_opaque = new Checkbox(CoViMessage.getString("&L#M_O_OPAQUE"), opacityGroup, false);
		}

		return opacityGroup;
	}

	/**
	 * Returns nothing; it only creates display_text, stretch_to_fit and bookmark where they are
	 * still null, each unchecked at first.
	 */
	public void getOptionsGroup()
	{
		if (display_text == null)
		{
			display_text = new Checkbox(CoViMessage.getString("&L#M_DISPLAY_TEXT"));
		}

		if (stretch_to_fit == null)
		{
			stretch_to_fit = new Checkbox(CoViMessage.getString("&L#M_STRETCH_TO_FIT"));
		}

		if (bookmark == null)
		{
			bookmark = new Checkbox(CoViMessage.getString("&L#BOOKMARK"));
			bookmark.setEnabled(true);
		}
	}

	/**
	 * Builds each list only while it is still null, so it reads fontName, fontStyle and fontSize
	 * just once; setters called afterwards do not move the selection, and a second call changes
	 * nothing.
	 */
	public void getFontGroup()
	{
		boolean found = false;
		int fs = -1;

		if (fontList == null)
		{
			fontList = new List();
			// The toolkit's font names are sorted in place by sortStringArray before they are
			// listed.
			String[] fonts = getToolkit().getFontList();
			int li;
			sortStringArray(fonts);

			for (li = 0; li < fonts.length; li++)
			{
				fontList.add(fonts[li]);

				// List index li equals the array index because fonts are added in array order.
				if (fontName.equals(fonts[li]))
				{
					fontList.select(li);
					fontList.makeVisible(li);
					found = true;
				}
			}

			// A name with no matching entry falls back to the first sorted font.
			if (fontName.equals("") || !found)
			{
				fontList.select(0);
				fontList.makeVisible(0);
				found = false;
			}

		}

		if (fontStyleList == null)
		{
			fontStyleList = new List();
			fontStyleList.setSize(30, 50);
			fontStyleList.add(CoViMessage.getString("&L#M_PLAIN"));
			fontStyleList.add(CoViMessage.getString("&L#M_BOLD"));
			fontStyleList.add(CoViMessage.getString("&L#M_ITALIC"));

			if (debugM)
			{
				System.out.println(fontStyle);
			}

			// Style 0 selects plain, 1 bold and any other value italic, so for 0 to 2 the list
			// index equals the style value that getFontStyle later returns.
			if (fontStyle == 0)
			{
				fontStyleList.select(0);
				fontStyleList.makeVisible(0);
			}
			else if (fontStyle == 1)
			{
				fontStyleList.select(1);
				fontStyleList.makeVisible(1);
			}
			else
			{
				fontStyleList.select(2);
				fontStyleList.makeVisible(2);
			}
		}

		if (fontSizeList == null)
		{
			fontSizeList = new List();
			fontSizeList.setSize(20, 50);
			found = false;

			// Adds sizes 8 through 72, 65 entries; fs counts alongside as the list index, so size
			// i sits at i - 8, for example 12 at 4 and 72 at 64.
			for (int i = 8; i <= 72; i++)
			{
				fs++;
				fontSizeList.add("" + i);

				if (fontSize == i)
				{
					fontSizeList.select(fs);
					fontSizeList.makeVisible(fs);
					found = true;
				}
			}

			// A size outside 8 to 72 selects index 4, which holds size 12.
			if (!found)
			{
				fontSizeList.select(4);
				fontSizeList.makeVisible(4);
				found = false;
			}
		}
	}

	/**
	 * Four grid rows: the label, then top, middle and bottom.
	 */
	private BorderedPanel getVerticalAlignmentPanel()
	{
		if (verticalAlignmentPanel == null)
		{
			verticalAlignmentPanel = new BorderedPanel();
			getVerticalAlignmentGroup();
			verticalAlignmentPanel.setLayout(new GridLayout(4, 1));
			verticalAlignmentPanel.setBackground(Constants.BG_COLOR);
			verticalAlignmentPanel.add(verticalAlignmentLabel);
			verticalAlignmentPanel.add(v_top);
			verticalAlignmentPanel.add(v_middle);
			verticalAlignmentPanel.add(v_bottom);
		}

		return verticalAlignmentPanel;
	}

	/**
	 * Four grid rows: the label, then left, center and right.
	 */
	private BorderedPanel getHorizontalAlignmentPanel()
	{
		if (horizontalAlignmentPanel == null)
		{
			horizontalAlignmentPanel = new BorderedPanel();
			getHorizontalAlignmentGroup();
			horizontalAlignmentPanel.setLayout(new GridLayout(4, 1));
			horizontalAlignmentPanel.setBackground(Constants.BG_COLOR);
			horizontalAlignmentPanel.add(horizontalAlignmentLabel);
			horizontalAlignmentPanel.add(h_left);
			horizontalAlignmentPanel.add(h_center);
			horizontalAlignmentPanel.add(h_right);
		}

		return horizontalAlignmentPanel;
	}

	/**
	 * Three grid rows: the label, then transparent and opaque.
	 */
	private BorderedPanel getOpacityPanel()
	{
		if (opacityPanel == null)
		{
			opacityPanel = new BorderedPanel();
			getOpacityGroup();
			opacityPanel.setBackground(Constants.BG_COLOR);
			opacityPanel.setLayout(new GridLayout(3, 1));
			opacityPanel.add(backgroundLabel);
			opacityPanel.add(o_transparent);
			opacityPanel.add(o_opaque);
		}

		return opacityPanel;
	}

	private Panel getOptionsPanel()
	{
		if (optionsPanel == null)
		{
			optionsPanel = new Panel();
			getOptionsGroup();
			// Two rows for three checkboxes, so GridLayout adds a second column: display text and
			// stretch to fit fill the first row, bookmark the second.
			optionsPanel.setLayout(new GridLayout(2, 1, 10, 10));
			optionsPanel.add(display_text);
			optionsPanel.add(stretch_to_fit);
			optionsPanel.add(bookmark);
		}

		return optionsPanel;
	}

	/**
	 * Puts the name, style and size lists side by side, each under its label in a bordered panel.
	 * A single GridBagLayout serves all three panels because it stores constraints per component;
	 * gbc only has to be applied to each component before it is added.
	 */
	private Panel getFontPanel()
	{
		if (fontPanel == null)
		{
			fontPanel = new Panel();
			fontPanel.setBackground(Constants.BG_COLOR);
			// The constructors have built the lists already by this point, so there this call
			// changes nothing.
			getFontGroup();
			GridLayout gl = new GridLayout(1, 3);
			gl.setHgap(2);
			gl.setVgap(10);
			fontPanel.setLayout(gl);

			GridBagConstraints gbc = new GridBagConstraints();
			GridBagLayout gl2 = new GridBagLayout();
			gbc.fill = GridBagConstraints.BOTH;
			gbc.insets = new Insets(2, 2, 2, 2);
			gbc.gridwidth = GridBagConstraints.REMAINDER;

			fontNamePanel = new BorderedPanel();
			fontNamePanel.setBackground(Constants.BG_COLOR);
			fontNamePanel.setLayout(gl2);
			gl2.setConstraints(fontNameLabel, gbc);
			gl2.setConstraints(fontList, gbc);
			fontNamePanel.add(fontNameLabel);
			fontNamePanel.add(fontList);

			fontStylePanel = new BorderedPanel();
			fontStylePanel.setBackground(Constants.BG_COLOR);
			fontStylePanel.setLayout(gl2);
			gl2.setConstraints(fontStyleLabel, gbc);
			gl2.setConstraints(fontStyleList, gbc);
			fontStylePanel.add(fontStyleLabel);
			fontStylePanel.add(fontStyleList);

			fontSizePanel = new BorderedPanel();
			fontSizePanel.setBackground(Constants.BG_COLOR);
			fontSizePanel.setLayout(gl2);
			gl2.setConstraints(fontSizeLabel, gbc);
			gl2.setConstraints(fontSizeList, gbc);
			fontSizePanel.add(fontSizeLabel);
			fontSizePanel.add(fontSizeList);

			fontPanel.add(fontNamePanel);
			fontPanel.add(fontStylePanel);
			fontPanel.add(fontSizePanel);
		}

		return fontPanel;
	}
	
	/**
	 * Receives events 708 and 709 once registerCVEvents has run; a color is stored only when the
	 * event is a TextReportColorEvent, other events with these IDs are ignored. Storing a color
	 * updates no control in this dialog; callers read it through the getters.
	 */
	public void processCVEvent(CVEvent event)
	{
		int eventID = event.getID();
		if (debugM)
		{
			System.out.println("Entering the processCVEvent" + eventID);
		}

		TextReportColorEvent textReportColorEvent;
		Color color;

		switch (eventID)
		{
			// background color chosen
			case 708	:
			{

				if (event instanceof TextReportColorEvent)
				{

					textReportColorEvent = (TextReportColorEvent) event;
					color = textReportColorEvent.getColor();
					setHighlightNoteBackgroundColor(color);
				}
				break;
			}

			// text color chosen
			case 709	:
			{

				if (event instanceof TextReportColorEvent)
				{
					textReportColorEvent = (TextReportColorEvent) event;
					color = textReportColorEvent.getColor();
					setHighlightNoteTextColor(color);
				}
				break;
			}

			default	:
			{
			}
		}
	}

	/**
	 * Called by both constructors; windowClosing undoes it through deregisterCVEvents.
	 */
	public void registerCVEvents()
	{
		CVEventDispatcher.getInstance().addListener(appletKey, 709, this);
		CVEventDispatcher.getInstance().addListener(appletKey, 708, this);
	}

	public void deregisterCVEvents()
	{
		CVEventDispatcher.getInstance().removeListener(appletKey, 709, this);
		CVEventDispatcher.getInstance().removeListener(appletKey, 708, this);
	}

	public Color getHighlightNoteBackgroundColor()
	{
		return highlightNoteBackgroundColor;
	}

	public Color getHighlightNoteTextColor()
	{
		return highlightNoteTextColor;
	}

	/**
	 * Only stores the value, so the getter returns whichever color was set last, by a constructor
	 * or by event 708.
	 */
	public void setHighlightNoteBackgroundColor(Color highlightNoteBackgroundColor)
	{
		this.highlightNoteBackgroundColor = highlightNoteBackgroundColor;
	}

	public void setHighlightNoteTextColor(Color highlightNoteTextColor)
	{
		this.highlightNoteTextColor = highlightNoteTextColor;
	}

	/**
	 * Reads the live selection rather than the cached field: left gives 0, center 1, anything else
	 * 2, and the result is cached as well.
	 */
	public int getHorizontalAlignment()
	{
		CheckboxGroup group = getHorizontalAlignmentGroup();
		Checkbox selected = group.getSelectedCheckbox();

		if (selected == h_left)
		{
			horizontalAlignment = 0;
		}
		else if (selected == h_center)
		{
			horizontalAlignment = 1;
		}
		else
		{
			horizontalAlignment = 2;
		}

		return horizontalAlignment;
	}

	public int getVerticalAlignment()
	{
		CheckboxGroup group = getVerticalAlignmentGroup();
		Checkbox selected = group.getSelectedCheckbox();

		if (selected == v_top)
		{
			verticalAlignment = 0;
		}
		else if (selected == v_middle)
		{
			verticalAlignment = 1;
		}
		else
		{
			verticalAlignment = 2;
		}

		return verticalAlignment;
	}

	/**
	 * 0 selects left, 1 center and any other value right; the raw value is cached, so 5 stays
	 * stored as 5 until getHorizontalAlignment reads the selection back as 2.
	 */
	public void setHorizontalAlignment(int horizontalAlignment)
	{
		this.horizontalAlignment = horizontalAlignment;

		if (this.horizontalAlignment == 0)
		{
			getHorizontalAlignmentGroup().setSelectedCheckbox(h_left);
		}
		else if (this.horizontalAlignment == 1)
		{
			getHorizontalAlignmentGroup().setSelectedCheckbox(h_center);
		}
		else
		{
			getHorizontalAlignmentGroup().setSelectedCheckbox(h_right);
		}
	}

	/**
	 * Same mapping as the horizontal setter: 0 top, 1 middle, any other value bottom.
	 */
	public void setVerticalAlignment(int verticalAlignment)
	{
		this.verticalAlignment = verticalAlignment;

		if (this.verticalAlignment == 0)
		{
			getVerticalAlignmentGroup().setSelectedCheckbox(v_top);
		}
		else if (this.verticalAlignment == 1)
		{
			getVerticalAlignmentGroup().setSelectedCheckbox(v_middle);
		}
		else
		{
			getVerticalAlignmentGroup().setSelectedCheckbox(v_bottom);
		}
	}
	
	/**
	 * Opaque gives 1 and any other selection 0, reversing setOpacity for the values 0 and 1.
	 */
	public int getOpacity_2()
	{
		CheckboxGroup group = getOpacityGroup();
		Checkbox selected = group.getSelectedCheckbox();

		if (selected == o_opaque)
		{
			opacity = 1;
		}
		else
		{
			opacity = 0;
		}

		return opacity;
	}

	public void setOpacity(int opacity)
	{
		this.opacity = opacity;

		if (this.opacity == 0)
		{
			getOpacityGroup().setSelectedCheckbox(o_transparent);
		}
		else
		{
			getOpacityGroup().setSelectedCheckbox(o_opaque);
		}
	}

	/**
	 * These three getters each refresh their cached flag from the checkbox state before returning
	 * it.
	 */
	public boolean isShowText()
	{
		showText = display_text.getState();

		return showText;
	}

	public boolean isStretchText()
	{
		stretchText = stretch_to_fit.getState();

		return stretchText;
	}

	public boolean isBookmark()
	{
		isBookmark = bookmark.getState();

		return isBookmark;
	}

	/**
	 * Only the false case touches the controls, disabling them, with the font lists disabled
	 * through showText itself; true enables nothing here, and re-enabling comes from ItemHandler
	 * when the user checks display_text.
	 */
	public void setShowText(boolean showText)
	{
		this.showText = showText;
		if (!showText)
		{
			v_top.setEnabled(false);
			v_middle.setEnabled(false);
			v_bottom.setEnabled(false);
			h_left.setEnabled(false);
			h_center.setEnabled(false);
			h_right.setEnabled(false);
			textColorButton.setEnabled(false);
			stretch_to_fit.setEnabled(false);
			fontList.setEnabled(showText);
			fontSizeList.setEnabled(showText);
			fontStyleList.setEnabled(showText);
		}
		// This setState fires no ItemEvent, so ItemHandler does not run as a result of it.
		display_text.setState(showText);
	}

	public void setStretchText(boolean stretchText)
	{
		stretch_to_fit.setState(stretchText);
		this.stretchText = stretchText;
	}

	public void setBookmark(boolean mark)
	{
		bookmark.setState(mark);
		isBookmark = mark;
	}

	/**
	 * Returns the selected entry, or null when nothing is selected.
	 */
	public String getFontName()
	{
		fontName = fontList.getSelectedItem();

		return fontName;
	}

	/**
	 * With no selection getSelectedItem returns null and parseInt throws NumberFormatException, so
	 * the result falls back to 8.
	 */
	public int getFontSize()
	{
		String fontSizeText = fontSizeList.getSelectedItem();

		try
		{
			fontSize = Integer.parseInt(fontSizeText);
		}
		catch (NumberFormatException npe)
		{
			fontSize = 8;
		}

		return fontSize;
	}

	/**
	 * Returns the selected index, 0 plain, 1 bold, 2 italic, or -1 when nothing is selected.
	 */
	public int getFontStyle()
	{
		fontStyle = fontStyleList.getSelectedIndex();

		return fontStyle;
	}

	/**
	 * The three font setters only store values; they reach the lists only if called before
	 * getFontGroup builds them.
	 */
	public void setFontName(String fontName)
	{
		this.fontName = fontName;
	}

	public void setFontSize(int fontSize)
	{
		this.fontSize = fontSize;
	}

	public void setFontStyle(int fontStyle)
	{
		this.fontStyle = fontStyle;
	}

	/**
	 * After normal painting, draws an outline around each alignment panel through that panel's own
	 * Graphics, using the panel's bounds; both panels exist once a constructor has finished.
	 */
	public void paint(Graphics g)
	{
		super.paint(g);
		g.setColor(Color.white);
		verticalAlignmentPanel.getGraphics().drawRect(
			verticalAlignmentPanel.bounds().x,
			verticalAlignmentPanel.bounds().y,
			verticalAlignmentPanel.bounds().width,
			verticalAlignmentPanel.bounds().height);
		horizontalAlignmentPanel.getGraphics().drawRect(
			horizontalAlignmentPanel.bounds().x,
			horizontalAlignmentPanel.bounds().y,
			horizontalAlignmentPanel.bounds().width,
			horizontalAlignmentPanel.bounds().height);
	}

	/**
	 * Sorts in place with bubble sort, repeating passes until one makes no swap. compareTo orders
	 * by character code, so upper-case names come before lower-case ones: {"b","A","a"} becomes
	 * A,b,a and then A,a,b in the first pass, and the second pass makes no swap and ends the loop.
	 * An empty or one-element array ends after one pass; a null element throws
	 * NullPointerException.
	 */
	public void sortStringArray(String[] array)
	{
		boolean atLeastOneSwap = true;
		int n = array.length;

		while (atLeastOneSwap)
		{
			atLeastOneSwap = false;

			for (int i = 0; i < n - 1; i++)
			{
				if (array[i].compareTo(array[i + 1]) > 0)
				{
					String temp = array[i];
					array[i] = array[i + 1];
					array[i + 1] = temp;
					atLeastOneSwap = true;
				}
			}
		}
	}
}
