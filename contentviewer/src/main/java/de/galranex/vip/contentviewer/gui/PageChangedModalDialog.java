/*
 * Shows a modal yes/no dialog centred over a page and reports the answer as events through the
 * CVEventDispatcher singleton, keyed by the applet key. The constructor builds the message label
 * and two buttons, packs, positions and shows the dialog, and because the dialog is modal it
 * blocks there until a button hides it. Yes dispatches a CVEventImpl with id 303 for the page and
 * then, unless cleanup is set, a PageNumberEvent for gotoPage. No dispatches only that page number
 * event, under the same condition.
 */
package de.galranex.vip.contentviewer.gui;

import de.galranex.vip.contentviewer.AbstractPage;
import de.galranex.vip.contentviewer.event.CVEventDispatcher;
import de.galranex.vip.contentviewer.event.CVEventImpl;
import de.galranex.vip.contentviewer.event.PageNumberEvent;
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

public class PageChangedModalDialog extends JDialog implements ActionListener  {
	private int gotoPage = 1;
	private AbstractPage abstractPage = null;
	private int appletKey = 0;
	private boolean cleanup = false;	// on cleanup no page change event is sent
	final ButtonGroup group = new ButtonGroup();

	// buttons:
	private JButton butOk;
	private JButton butCancel;
	private Frame frame = null;


	/**
	 * Delegates with cleanup false, so either button also dispatches a PageNumberEvent for
	 * gotoPage.
	 */
	public PageChangedModalDialog(Frame f, int key, AbstractPage page, int gotoPage, String msg) {
		this(f,key,page,gotoPage,false,msg);
	}

	 public PageChangedModalDialog(Frame f, int key, AbstractPage page, int gotoPage, boolean cleanup, String msg) {
		// The true flag makes the dialog modal, which is what makes setVisible(true) at the end of
		// this constructor block; the empty title is replaced just below.
		super(f,"",true);

		setTitle(CoViMessage.getString("&L#ANNOTATION_NEW_TITLE"));
		
		frame = f;
		appletKey = key;
		abstractPage = page;
		this.gotoPage = gotoPage;
		this.cleanup = cleanup;
		System.out.println("PageChangesModalDialog:constructor gotoPage = " + gotoPage);
		
			
		setBackground(Constants.BG_COLOR);
		setResizable(false);
		
		Font font = new Font("Dialog", Font.PLAIN, 12);
		setFont(font);
		
		//==========================================================
		
		// create a mainpane with border:
		JPanel mainPane = new JPanel();
		
		mainPane.setBorder(BorderFactory.createCompoundBorder( BorderFactory.createLineBorder(Color.LIGHT_GRAY), BorderFactory.createEmptyBorder(5,5,5,5) ) );
		GridBagLayout gbLayout = new GridBagLayout();
		mainPane.setLayout(gbLayout);
		mainPane.setBackground(Constants.BG_COLOR);
		GridBagConstraints constraints = new GridBagConstraints();
		
		JLabel label = new JLabel(msg);
		label.setBackground(Constants.BG_COLOR);
		label.setFont(font);
		constraints.fill = GridBagConstraints.HORIZONTAL;
		constraints.gridwidth = GridBagConstraints.REMAINDER;
		gbLayout.setConstraints(label,constraints);
		mainPane.add(label);
		
		// add mainpane:
		this.getContentPane().add(mainPane, BorderLayout.CENTER);
			
		//==========================================================
		
		JPanel buttonPane = new JPanel();
		buttonPane.setBackground(Constants.BG_COLOR);
			// Button labels are resolved through CoViMessage keys, so their text depends on the
			// active localization.
			CoViMessage cvmTemp = new CoViMessage("&L#_OPTION_PANE_BUTTON_YES");
		String okTranslated = cvmTemp.toString();
			CoViMessage cvmTemp2 = new CoViMessage("&L#_OPTION_PANE_BUTTON_NO");
		String canselTranslated = cvmTemp2.toString();
		
		butOk = createButton(okTranslated);

		butCancel = createButton(canselTranslated);
	
		butOk.setFont(font);
		butCancel.setFont(font);
		
		buttonPane.add(butOk);
		buttonPane.add(butCancel);

		// add buttonpane:
		this.getContentPane().add(buttonPane, BorderLayout.SOUTH);
		
		// Packing must come before getSize below, since the centring arithmetic needs the dialog's
		// final preferred size.
		pack();
		
		//==========================================================
		
		// calculate the location of this dialog, so to be displayed as CENTER of the abstractPage:
		Point centerLocation = abstractPage.getLocationOnScreen();
		// The page must be showing on screen, because getLocationOnScreen throws an
		// IllegalComponentStateException otherwise.
		Dimension centerSize = abstractPage.getSize();
		Dimension size = getSize();
		
		System.out.println("centerLocation = "+centerLocation.x+","+centerLocation.y);
		System.out.println("centerSize = "+centerSize.width+","+centerSize.height);
		System.out.println("size = "+size.width+","+size.height);
		
		// Centres the dialog on the page: a page at x=100 with width 600 and a dialog with width
		// 200 give x = 100 + 400/2 = 300; a dialog wider than the page gets a negative offset and
		// overhangs both sides equally.
		int x = centerLocation.x + (centerSize.width-size.width)/2;
		int y = centerLocation.y + (centerSize.height-size.height)/2;
		
		setLocation(x,y);
		
		// Blocks until actionPerformed hides the dialog, so the constructor returns only after the
		// user has answered.
		this.setVisible(true);

	}


	/**
	*	Respond to user's interactions with the control, figure out which event occurred and perform some action.<br>
	*	Main action method for this component.
	*/
	public void actionPerformed(ActionEvent e) {
		Object source = e.getSource();

		// Identity comparison works because createButton registered this dialog as listener on
		// exactly these two button instances.
		if (source == butOk) {
			System.out.println("PageChangeModalDialog:actionPerformed() OK,"+appletKey+","+abstractPage);
			this.setVisible(false);

			// The 303 event is dispatched before the page number event, so listeners see it first.
			CVEventDispatcher.getInstance().generateAction(appletKey, new CVEventImpl(abstractPage,303));
			if (cleanup == false) {
				PageNumberEvent pne = new PageNumberEvent(this, gotoPage);
				CVEventDispatcher.getInstance().generateAction(appletKey, pne);
			}
		}
		else if (source == butCancel) {
			System.out.println("PageChangeModalDialog:actionPerformed() CANCEL");
			this.setVisible(false);

			if (cleanup == false) {
				PageNumberEvent pne = new PageNumberEvent(this, gotoPage);
				CVEventDispatcher.getInstance().generateAction(appletKey, pne);
			}
		}
	}

	/**
	 * Only affects button presses handled after this call.
	 */
	public void setGotoPage(int gotoPage) {
		this.gotoPage = gotoPage;
	}

	public void setAbstractPage(AbstractPage page) {
		this.abstractPage = page;
	}

	protected int getAppletKey() {
		return appletKey;
	}

	protected void finalize() {
	}


	/**
	 * Every button made here reports to actionPerformed, with a fixed preferred size of 100 by 20
	 * pixels.
	 */
	JButton createButton(String label) {
		JButton button = new JButton(label);
		button.setPreferredSize(new Dimension(100,20));
		button.setBackground(Constants.BG_COLOR);
		button.addActionListener(this);
		return button;
	}

}
