/*
 * Builds a non-resizable window with a palette grid, a preview field and OK / Cancel buttons.
 * Clicking a palette field changes only the preview, while the confirmed colour in color changes
 * only when OK closes the window. Cancel and the window's close box reset the preview to the
 * confirmed colour. Either way, close hides the window and sends each registered
 * ColorChooserListener one event carrying the confirmed colour, through okay or cancel. Call
 * showFrame to pack, centre and show it.
 */
package de.galranex.vip.contentviewer.gui;

import de.galranex.vip.contentviewer.localization.CoViMessage;
import de.galranex.vip.contentviewer.util.Constants;
import de.galranex.vip.contentviewer.util.GraphicToolkit;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Canvas;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Panel;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Vector;

/**
 * A window with a palette of colours, a field showing the chosen colour and OK / Cancel.
 * OK reports the chosen colour to the ColorChooserListeners, Cancel and closing the window
 * report the colour the chooser had before.
 */
public class ColorChooser extends Frame implements ColorChoiceListener, ActionListener {

	/** The palette: rows of the colours offered. */
	private static final Color[] PALETTE = {
		Color.black, Color.darkGray, Color.gray, Color.lightGray, Color.white, Color.red,
		Color.pink, Color.orange, Color.yellow, Color.green, Color.cyan, Color.blue,
		Color.magenta, new Color(128, 0, 0), new Color(0, 128, 0), new Color(0, 0, 128),
		new Color(128, 128, 0), new Color(0, 128, 128), new Color(128, 0, 128), new Color(255, 255, 153),
		new Color(204, 255, 204), new Color(204, 236, 255), new Color(255, 204, 204), new Color(221, 221, 221)};

	/**
	 * The confirmed colour. The preview canvas may show another colour until OK copies it in here.
	 */
	private Color color;
	private Canvas chosen = new Canvas();
	private Button okButton = new Button(CoViMessage.getString("&L#M_OK"));
	private Button cancelButton = new Button(CoViMessage.getString("&L#M_CANCEL"));
	private Vector listeners = new Vector();

	public ColorChooser(String title, Color initial) {
		super(title);
		setBackground(Constants.BG_COLOR);
		setLayout(new BorderLayout(5, 5));

		// GridLayout keeps the 4 rows and adds columns if the palette grows; the 24 colours fill
		// it as 4 x 6.
		Panel palette = new Panel(new GridLayout(4, 6, 2, 2));
		for (int i = 0; i < PALETTE.length; i++) {
			// It is final so the click listener can hand the field itself to ColorChoiceEvent,
			// which reads the colour from its background.
			final Canvas field = new Canvas();
			field.setBackground(PALETTE[i]);
			field.setSize(20, 20);
			field.addMouseListener(new MouseAdapter() {
				public void mouseClicked(MouseEvent e) {
					selectedColor(new ColorChoiceEvent(field));
				}
			});
			palette.add(field);
		}
		add(palette, BorderLayout.CENTER);

		chosen.setSize(new Dimension(40, 20));
		okButton.setBackground(Constants.BUTTONS_BG_COLOR);
		cancelButton.setBackground(Constants.BUTTONS_BG_COLOR);
		okButton.addActionListener(this);
		cancelButton.addActionListener(this);
		Panel buttons = new Panel(new FlowLayout(FlowLayout.RIGHT));
		buttons.add(chosen);
		buttons.add(okButton);
		buttons.add(cancelButton);
		add(buttons, BorderLayout.SOUTH);

		// Closing the window by its close box counts as Cancel, so listeners are still told and
		// the preview is reset.
		addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				close(ColorChooserEvent.CANCEL);
			}
		});
		setColor(initial);
		setResizable(false);
	}

	public void showFrame() {
		pack();
		setLocation(GraphicToolkit.centerFrame(this));
		setVisible(true);
	}

	public void addColorChooserListener(ColorChooserListener listener) {
		listeners.addElement(listener);
	}

	/**
	 * Sets both the confirmed colour and the preview, so a reused chooser reopens showing this
	 * colour.
	 */
	public void setColor(Color color) {
		this.color = color;
		chosen.setBackground(color);
		chosen.repaint();
	}

	/** A palette field was clicked: it becomes the chosen colour. */
	public void selectedColor(ColorChoiceEvent evt) {
		// Only the preview changes here, which is what lets Cancel restore the confirmed colour.
		chosen.setBackground(evt.getColor());
		chosen.repaint();
	}

	public void actionPerformed(ActionEvent e) {
		// Any source other than okButton, that is the Cancel button, is treated as a cancel.
		close(e.getSource() == okButton ? ColorChooserEvent.OKAY : ColorChooserEvent.CANCEL);
	}

	private void close(int id) {
		setVisible(false);
		// On OK the preview becomes the confirmed colour; otherwise the preview is set back to it,
		// so a later OK without a new click still reports the old colour.
		if (id == ColorChooserEvent.OKAY) {
			color = chosen.getBackground();
		} else {
			setColor(color);
		}
		// One event carrying the confirmed colour goes to every listener, in the order they were
		// added.
		ColorChooserEvent event = new ColorChooserEvent(this, id, color);
		for (int i = 0; i < listeners.size(); i++) {
			ColorChooserListener listener = (ColorChooserListener) listeners.elementAt(i);
			if (id == ColorChooserEvent.OKAY) {
				listener.okay(event);
			} else {
				listener.cancel(event);
			}
		}
	}
}
