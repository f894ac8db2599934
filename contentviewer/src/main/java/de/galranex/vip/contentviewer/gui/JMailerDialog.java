/*
 * A frame collects sender, recipients, subject and body for mailing attachment files through a
 * servlet, then hands the request to a background JMailWriterThread. The constructor stores the
 * session id, servlet URL, initial subject and body and the attachment paths, then builds the form
 * in initDialog. Submit runs checkParameters, which copies the field texts into the string fields
 * and validates them. Only after that does sendMail build a query string of URL-encoded
 * parameters, with attachments reduced to file names joined by semicolons, and start the thread
 * with that URL and the full paths.
 */
package de.galranex.vip.contentviewer.gui;

import de.galranex.vip.contentviewer.manager.net.JMailWriterThread;
import de.galranex.vip.contentviewer.util.Constants;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.ScrollPaneConstants;

public class JMailerDialog extends JFrame implements ActionListener {
	private String title = "SMTP Mailer";
	private GridBagLayout gbl = new GridBagLayout();

	//
	// server parameters
	private String veoSessionId = "";
	private String sMailServletUrl = "";
	
	//
	// mail input parameters
	private String sFrom = "";
	private String sTo = "";
	private String sCc = "";
	private String sBcc = "";
	private String sSubject = "";
	private String sBody = "";
	/**
	 * Elements must be Strings, as the casts in getFileNamesString require; null or empty means no
	 * attachments, and checkParameters then refuses to send.
	 */
	private Vector attachmentFilePaths = null;
	
	//
	// GUI components
	private JTextField fieldFrom;
	private JTextField fieldTo;
	private JTextField fieldCc;
	private JTextField fieldBcc;
	private JTextField fieldSubject;
	private JTextArea textAreaBody;
	private JLabel labelStatus;
	private JButton butSend;
	private JButton butCancel ;
	
	//
	// debug mode
	private boolean debug = true;
	
/**
 * From, To, Cc and Bcc start empty; only subject and body are prefilled.
 */
public JMailerDialog(String veoSessionId, String sMailServletUrl, String sSubject,
			String sBody, Vector attachmentFilePaths) {
	
	super();
	setTitle(title);  // for title bar
	
	setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
	
	this.veoSessionId = veoSessionId;
	this.sMailServletUrl = sMailServletUrl;
	this.sSubject = sSubject;
	this.sBody = sBody;
	this.attachmentFilePaths = attachmentFilePaths;
	
	initDialog();
}
/** initializes the window components.
 */
public void initDialog() {
	// These fixed bounds are never replaced by pack, so the centering at the end uses 600x400; on
	// a 1920x1080 screen the frame lands at (660, 340).
	setBounds(50, 50, 600, 400);
	setBackground(Constants.BG_COLOR);
	
	Font font = new Font("Dialog", Font.PLAIN, 12);
	setFont(font);
	
	Container content = getContentPane();
	content.setLayout(gbl);        
	content.setBackground(Constants.BG_COLOR);
	
	
	GridBagConstraints gbc = new GridBagConstraints();
	
	// Base constraints: full-row width with 10-pixel top and side insets. The left and right
	// variants are cloned from it before gbc is changed for the body row.
	gbc.gridwidth = GridBagConstraints.REMAINDER; // make this component fill entire row
	gbc.insets.top = 10;
        gbc.insets.left = 10;
        gbc.insets.right = 10;
	gbc.insets.bottom = 0;
	gbc.fill = GridBagConstraints.HORIZONTAL;
	
	GridBagConstraints gbcLeft = (GridBagConstraints)gbc.clone();
	gbcLeft.anchor = GridBagConstraints.WEST;
	// RELATIVE makes each label next-to-last in its row, so the field after it, which keeps
	// REMAINDER from gbc, ends the row.
	gbcLeft.gridwidth = GridBagConstraints.RELATIVE; // next-to-last component in its row
	// Splits extra width 20/80 between label and field; both variants drop the top inset so the
	// five label rows sit close together.
	gbcLeft.weightx = 0.2;
	gbcLeft.insets.top = 0;
	
	GridBagConstraints gbcRight = (GridBagConstraints)gbc.clone();
	gbcRight.anchor = GridBagConstraints.EAST;
	gbcRight.weightx = 0.8;	
	gbcRight.insets.top = 0;
	
	
	JLabel labelFrom = new JLabel("From:");
	JLabel labelTo = new JLabel("To:");
	JLabel labelCc = new JLabel("Cc:");
	JLabel labelBcc = new JLabel("Bcc:");
	JLabel labelSubject = new JLabel("Subject:");
	
	labelFrom.setFont(font);
	labelTo.setFont(font);
	labelCc.setFont(font);
	labelBcc.setFont(font);
	labelSubject.setFont(font);
	
	
	
	//
	// 1. row
	addGbl(labelFrom, gbcLeft, content);                        // add the label "From:
	addGbl(fieldFrom = new JTextField(sFrom, 40), gbcRight,content);
	
	//
	// 2. row
	addGbl(labelTo, gbcLeft, content);
	addGbl(fieldTo = new JTextField(sTo, 40), gbcRight, content);
       
	
	//
	// 3. row
        addGbl(labelCc, gbcLeft, content);
	addGbl(fieldCc = new JTextField(sCc, 40), gbcRight, content);
	
	//
	// 4. row
	addGbl(labelBcc, gbcLeft, content);
	addGbl(fieldBcc = new JTextField(sBcc, 40), gbcRight, content);
		
	//
	// 5. row
	addGbl(labelSubject, gbcLeft, content);       
	addGbl(fieldSubject = new JTextField(sSubject, 40), gbcRight, content);
	
	//
	// 6. row
	gbc.weightx = 1;
	gbc.weighty = 1;
	gbc.fill = GridBagConstraints.BOTH;
	
	textAreaBody = new JTextArea(sBody);
	JScrollPane scrollPane =
		new JScrollPane(textAreaBody, ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS, ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
		
	
	scrollPane.setBackground(Constants.BG_COLOR);
	addGbl(scrollPane, gbc, content);
	
	
	//
	// 7. row

	gbc.weighty = 0;
	gbc.insets.bottom = 10;
	gbc.fill = GridBagConstraints.HORIZONTAL;

	JPanel p = new JPanel();
	p.setBackground(Constants.BG_COLOR);
	p.setLayout(new BorderLayout());

	labelStatus = new JLabel("");

	// The status label first shows the attachment count; checkParameters later reuses it for error
	// and progress text.
	if (attachmentFilePaths != null && attachmentFilePaths.size() > 0) {
			System.out.println("JMailerDialog:initDialog() have "
					+ attachmentFilePaths.size() + " attachment(s)");
			labelStatus.setText(attachmentFilePaths.size() + " attachment(s)");
	} else {
		System.out.println("JMailerDialog:initDialog() No attachment(s)");
		labelStatus.setText("No attachments");
	}
	
	labelStatus.setFont(font);
	labelStatus.setAlignmentX(JLabel.LEFT_ALIGNMENT);
	p.add(labelStatus, BorderLayout.WEST);

	JPanel pw = new JPanel();
	pw.setBackground(Constants.BG_COLOR);
	butSend = new JButton("Submit");
	butSend.setBackground(Constants.BG_COLOR);
	butSend.setFont(font);
	butCancel = new JButton("Cancel");
	butCancel.setBackground(Constants.BG_COLOR);
	butCancel.setFont(font);
	pw.add(butSend);
	pw.add(butCancel);
	p.add(pw, BorderLayout.EAST);

	butSend.addActionListener(this);
	butCancel.addActionListener(this);
        
	addGbl(p, gbc, content);

        //
        // center the window on the screen
        
	Dimension centerSize = Toolkit.getDefaultToolkit().getScreenSize();
	Dimension size = this.getSize();
	int x = (int) ((centerSize.width - size.width) / 2);
	int y = (int) ((centerSize.height - size.height) / 2);
          
	this.setLocation(x, y);
}
private final void addGbl(JComponent c, GridBagConstraints gc, Container content)
{
  // helper function to add component with GridBagConstraints
  // to the container class which has a GridBagLayout manager.
  
	gbl.setConstraints(c, gc);
	content.add(c);
}
/**
 * Submit hides the frame only when validation passes. The mail goes out on its own thread, so
 * hiding does not wait for it. Cancel disposes the frame.
 */
public void actionPerformed(ActionEvent e) {
	Object source = e.getSource();
	if (source == butSend) {
		System.out.println("JMailerDialog: SendEvent");
		if (checkParameters()) {
			System.out.println("JMailerDialog:actionPerformed() mail message prepared. Send it now.");
			sendMail();
			this.setVisible(false);
		}
	} else if (source == butCancel) {
		System.out.println("JMailerDialog:actionPerformed() CancelEvent");
		this.dispose();
		this.setVisible(false);
	}
}
/**
 * Checks From, To, attachments and session id in that order, and reports only the first failure in
 * the status label. On success it disables Submit, and nothing here enables it again.
 */
public boolean checkParameters() {
	sFrom = this.fieldFrom.getText();
	sSubject = this.fieldSubject.getText();
	sTo = this.fieldTo.getText();
	sCc = this.fieldCc.getText();
	sBcc = this.fieldBcc.getText();
	sBody = this.textAreaBody.getText();
	
	if (sFrom.equals("")) {
		System.out.println("JMailerDialog:checkParameters() field 'From' is empty");
		this.labelStatus.setText("Form is incompleted. Please fill out the field From:");
		return false;
	}
	if (this.sTo.equals("")) {
		System.out.println("JMailerDialog:checkParameters() field 'To:' is empty");
		this.labelStatus.setText("Form is incompleted. Please fill out the field To:");
		return false;
	}
	if (attachmentFilePaths == null || attachmentFilePaths.size() < 1) {
		System.out.println("JMailerDialog:checkParameters() There are no attachments");
		this.labelStatus.setText("There are no attachments");
		return false;
	}
	if (veoSessionId == null || veoSessionId.equals("")) {
		System.out.println("JMailerDialog:checkParameters() There is no valid veoSession key");
		this.labelStatus.setText("There is no valid veoSession key");
		return false;
	}
	System.out.println("JMailerDialog:checkParameters() sending...");
	this.labelStatus.setText("Sending...");
	this.butSend.disable();
	
	return true;
}
/**
 * Null or empty input gives an empty string, so sendMail always appends a defined value; a b&c
 * becomes a+b%26c.
 */
public String encodeUtf8(String s) {
	String result = s;
	try {
		if (s == null || s.equals("")) {
			return "";
		}
		result = URLEncoder.encode(s, "UTF-8");
	} catch (UnsupportedEncodingException e) {}	
	return result;
}
/**
 * sMailServletUrl is used as is, with the query started by a literal ?, and the parameters
 * appended in a fixed order.
 */
public void sendMail() {
	
	StringBuffer urlBuffer = new StringBuffer();
	urlBuffer.append(sMailServletUrl);
	urlBuffer.append("?veoObjectId=").append(encodeUtf8(this.veoSessionId));
	urlBuffer.append("&from=").append(encodeUtf8(this.sFrom));
	urlBuffer.append("&to=").append(encodeUtf8(this.sTo));
	urlBuffer.append("&cc=").append(encodeUtf8(this.sCc));
	urlBuffer.append("&bcc=").append(encodeUtf8(this.sBcc));
	urlBuffer.append("&subject=").append(encodeUtf8(this.sSubject));
	urlBuffer.append("&body=").append(encodeUtf8(this.sBody));
	urlBuffer.append("&files=").append(encodeUtf8(getFileNamesString()));

	String sUrl = urlBuffer.toString();
	if (debug) {
		// the full URL carries the session key, so only the servlet address is logged
		System.out.println("JMailerDialog: sURL = " + sMailServletUrl);
	}
	try {
		// The thread gets both the full URL and the local attachment paths; the URL itself carries
		// only bare file names. An exception here is only logged.
		Thread t = new JMailWriterThread(sUrl, attachmentFilePaths);
		t.start();
	} catch (Exception e) {
		System.out.println("JMailerDialog: JMail thread has a problem to start");
	}	
}
/**
 * Returns the text after the last platform separator; on Windows, C:\docs\a.pdf gives a.pdf. A
 * path with no separator, with one only at index 0, or ending in one yields an empty string.
 */
public String getFileName(String filePath) {
	String fileName = "";
	if (filePath != null && !filePath.equals("")) {
		int index = filePath.lastIndexOf(File.separator);
		if (index > 0 && index < filePath.length()) {
			fileName = filePath.substring(index + 1);
		}
	}
	return fileName;
}
public String getFileNamesString() {
	StringBuffer sb = new StringBuffer();
	if (this.attachmentFilePaths == null || attachmentFilePaths.size() == 0) {
		return "";
	}
	int size = attachmentFilePaths.size();
	// Element 0 is appended before the loop, so separators go only between names; paths to a.pdf
	// and b.txt give a.pdf;b.txt.
	sb.append(getFileName((String) attachmentFilePaths.get(0)));
	String path = null;
	for (int i = 1; i < size; i++) {
		sb.append(";");
		path = (String) attachmentFilePaths.get(i);
		sb.append(getFileName(path));
	}
	if (debug) {
		System.out.println("JMailerDialog: fileNamesString = " + sb.toString());
	}
	return sb.toString();
}
}
