package de.galranex.applets;

import java.applet.Applet;
import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.FileDialog;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Panel;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.TextEvent;
import java.awt.event.TextListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.FilePermission;
import java.io.IOException;
import java.security.AccessControlException;
import java.security.AccessController;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.Properties;
import java.util.ResourceBundle;

//  Name:
//  FileSelectionApplet.java
//
//  Description:
//  Applet for selecting a file
//
//  Responsibilities/Collaborations:
//  this class handles the ``selection of a file'' requirements
//
/**
 * This applet is for selecting a file
 */
public class FileSelectionApplet extends Applet
	implements ActionListener, TextListener
{
	
	private static final long serialVersionUID = 1L;
	protected int				columns = 60;
	protected String			fileName = "";
	protected String			fontName = null;
	protected int				fontSize = 12;
	protected String			fontStyle = "plain";
	private Button				btnBrowse = null;
	private Color				bgColor = null;
	private Color				fgColor = null;
	private Color				tfBgColor = null;
	private Color				tfFgColor = null;
	private Panel 				pnl = new Panel( );
	private TextField  			tfFileName = new TextField( );
	private static boolean debug = false;

	private static ResourceBundle resourceBundle = null;
	private static final String BUNDLE_NAME =
		"de.galranex.applets.i18n.FileSelectionText";
	private static String vendorname = System.getProperty("java.vendor");

	static {
		// The bundle is loaded once per class; if it is missing, resourceBundle stays null and
		// getPropertyValue returns null for every key, so labels fall back to built-in text.
		try {
			String encoding = System.getProperty("file.encoding");
			if(debug) {
				System.out.println("Locale " + Locale.getDefault());
			}
			if(debug) {
				System.out.println("Default encoding is " + encoding);
			}
			// The bundle is looked up for the JVM default locale, not the browser's or the page's
			// locale.
			resourceBundle = ResourceBundle.getBundle(BUNDLE_NAME,Locale.getDefault());
		} catch (MissingResourceException ex) {
			System.err.println("Error loading resource bundle '"+BUNDLE_NAME+"'. There is no language support");
		}
	}

	/**
	 * Gets an applet's parent frame
	 *
	 * @param c
	 *            a component
	 */
	public Frame getParentFrame( Component c )
	{
		// Walks up the container chain until a Frame is found; returns null if the component is
		// not inside any Frame.
		if (c == null)
			return null; 
		Container	p = c.getParent();
		if (p == null)
			return null;
		else if (p instanceof Frame)
			return (Frame)p;
		else
			return getParentFrame(p);
	}

	/**
	 * Process button pressed
	 *
	 * @param evt
	 *            action event (button pressed)
	 */
	public void actionPerformed(ActionEvent evt)
	{
		try {
			// Throws AccessControlException when a security manager denies reading all files; the
			// handler below only prints it, so the dialog is never shown in that case.
			SecurityManager sm = System.getSecurityManager();
			if (sm != null)
				sm.checkPermission(new
						FilePermission("<<ALL FILES>>", "read"));
	    	Frame				parentFrame = getParentFrame(this);
	    	// The FileDialog needs an owner Frame; parentFrame is null when the applet has no
	    	// Frame ancestor.
	    	FileDialog			fileDialog = new FileDialog(parentFrame);
			String				fName = getFileName();
			File				f = new File(fName);											
			
			// For a directory the dialog opens inside it; otherwise it opens in the parent folder
			// with the current name preselected.
			if (f.isDirectory()) {
				try {
					// The canonical path resolves "." and ".." segments; if that fails, the
					// absolute path is used instead.
					fileDialog.setDirectory(f.getCanonicalPath());
				} catch (IOException e) {
					fileDialog.setDirectory(f.getAbsolutePath());
				}
			}
			else {
				// For a bare name with no directory part, getParent() is null, and the dialog is
				// left to pick its own start folder.
				fileDialog.setDirectory(f.getParent());
				fileDialog.setFile(f.getName());
			}
	    	// show() blocks until the modal dialog is closed.
	    	fileDialog.show();

			// getFile() is null when the user cancels, which leaves the current file name
			// unchanged.
			if (fileDialog.getFile() != null) {
				String	dir = fileDialog.getDirectory();
				String	file = fileDialog.getFile();
				// getDirectory() may already end in a separator; the doubled separator is removed
				// by the canonical path below.
				String	fullFileName = dir + File.separator + file;
				f = new File(fullFileName);
				try {
					fName = f.getCanonicalPath();
				} catch (IOException e) {
					fName = f.getAbsolutePath();
				}
				// This also updates the text field, which fires textValueChanged and stores the
				// same value again.
				setFileName(fName);
			}
		} catch (AccessControlException e) {
			e.printStackTrace();
		}
				
	} // actionPerformed()


	/**
	 * Process text event 
	 *
	 * @param evt
	 *            textValueChanged event 
	 */
	public void textValueChanged(TextEvent evt)
	{
		String	fileNameInTf = tfFileName.getText(); 
		System.out.println("textValueChanged: fileName: " + fileNameInTf);
		// Typing in the field updates fileName directly, so getFileName() always reflects the
		// visible text.
		fileName = fileNameInTf;
	}
	
	/**
	 * Initialize the applet
	 */
	public void init() 
	{

		//read parameters
		setBgColor( getParameter("bgColor") );
		setFgColor( getParameter("fgColor") );
		setTfBgColor( getParameter("textBgColor") );
		setTfFgColor( getParameter("textFgColor") );
		// A non-numeric "columns" or "fontSize" value throws NumberFormatException out of init().
		setColumns (getParameter ("columns"));
		setFileName (getParameter ("fileName"));
		setFontName( getParameter("fontName") );
		setFontSize( getParameter("fontSize") );
		setFontStyle( getParameter("fontStyle") );

	    // A custom font is applied only when fontName is given; otherwise the style and size
	    // parameters have no effect.
	    if ( getFontName() != null ) {
	      // Set the font going by "user" settings
	      int fontStyle = 0;
	      String fStyle = getFontStyle();
	      // Only the exact words "bold" and "italic" are recognised, ignoring case; "bold italic"
	      // or any other value gives a plain font.
	      if ( fStyle.equalsIgnoreCase("bold") )
		fontStyle = Font.BOLD;
	      if ( fStyle.equalsIgnoreCase("italic") )
		fontStyle |= Font.ITALIC;
	      setFont( new Font(getFontName(), fontStyle, getFontSize()) );
	    }

		String	fName = getFileName();
		int		cols = getColumns();		
		// The text is set before the listener is added, so this initial value does not trigger
		// textValueChanged.
		tfFileName.setText(fName);
		tfFileName.setColumns(cols);
		tfFileName.addTextListener(this);

		setLayout( new FlowLayout ( FlowLayout.LEFT ) );
		pnl.setLayout (new FlowLayout (FlowLayout.LEFT));
		// Index 0 places the text field before the browse button added below.
		pnl.add(tfFileName, 0);
		
		// get resource string
		String but_name = getPropertyValue( "&L#browse" );
		if(debug) System.out.println("but name from properties = " + but_name );
		if(but_name == null){
			but_name = "Browse ...";	
		}
		btnBrowse = new Button (but_name);
		btnBrowse.addActionListener(this);
		pnl.add (btnBrowse);
		add (pnl);
		
	} // init()


	/**
	 * Start the applet
	 */	
    public void start()
    {
    	// Lets the applet show itself when it runs in the standalone frame built by main().
    	setVisible (true);
    }

	
	/**
	 * Called to stop the applet
	 */	
    public void stop()
    {

    }


	/**
	 * Get the backgound color of the applet
	 *
	 * @return
	 * 		color object indicating the background color of the applet
	 */
	public Color getBgColor(){ return bgColor; }


	/**
	 * Get the foreground color of the applet text
	 *
	 * @return
	 * 		color object indicating the foreground color of the applet text 
	 */
	public Color getFgColor(){ return fgColor; }


	/**
	 * Get the background color of the textfield contained in the applet
	 *
	 * @return
	 * 		color object indicating the background color of the text field
	 */
	public Color getTfBgColor(){ return tfBgColor; }


	/**
	 * Get the foreground color of the textfield contained in the applet
	 *
	 * @return
	 * 		color object indicating the foreground color of the applet text 
	 */
	public Color getTfFgColor(){ return tfFgColor; }


	/**
	 * Sets the backgroud color of the applet
	 *
	 * @param
	 *		string indicating the background color
	 */
	public void setBgColor( String bgColorStr )
	{
		// Null means the parameter was absent, and the current color is kept.
		if ( bgColorStr != null )
			setBgColor( toColor(bgColorStr) );
	}


	/**
	 * Sets the backgroud color of the applet
	 *
	 * @param
	 *		color indicating the background color
	 */
	public void setBgColor( Color bgColor )
	{
		this.bgColor = bgColor;
		// Both the applet and its inner panel are colored, because the panel otherwise paints its
		// own background over the applet's.
		setBackground( getBgColor() );
		pnl.setBackground(getBgColor());
	}


	/**
	 * Sets the forgound color (color of the text) of the applet
	 *
	 * @param
	 *		string indicating the forgound color
	 */
	public void setFgColor( String fgColorStr )
	{
		if ( fgColorStr != null )
			setFgColor( toColor(fgColorStr) );
	}


	/**
	 * Sets the forgound color (color of the text) of the applet
	 *
	 * @param
	 *		color indicating the forgound color
	 */
	public void setFgColor( Color fgColor )
	{
		this.fgColor = fgColor;
		setForeground( getFgColor() );
		pnl.setForeground(getFgColor());
	}


	/**
	 * Sets the background color of the textfield 
	 *
	 * @param
	 *		string indicating the background color of the textfield
	 */
	public void setTfBgColor( String tfBgColorStr )
	{
		if ( tfBgColorStr != null )
			setTfBgColor( toColor(tfBgColorStr) );
	}


	/**
	 * Sets the background color of the textfield 
	 *
	 * @param
	 *		color indicating the background color of the textfield
	 */
	public void setTfBgColor( Color tfBgColor )
	{
		this.tfBgColor = tfBgColor;
		tfFileName.setBackground( getTfBgColor() );
	}


	/**
	 * Sets the foreground color of the text in the textfield
	 *
	 * @param
	 *		string indicating the foreground color of the text in the textfield
	 */
	public void setTfFgColor( String tfFgColorStr )
	{
		if ( tfFgColorStr != null )
			setTfFgColor( toColor(tfFgColorStr) );
	}


	/**
	 * Sets the foreground color of the text in the textfield
	 *
	 * @param
	 *		color indicating the foreground color of the text in the textfield
	 */
	public void setTfFgColor( Color tfFgColor )
	{
		this.tfFgColor = tfFgColor;
		tfFileName.setForeground( getTfFgColor() );
	}


    /**
     * Get the number of columns in the text field.
     *
     * @return int Number of columns
     */
    public int getColumns() {
	return this.columns;
    }


    /**
     * Set the number of columns in the text field.
     *
     * @param columns Number of columns
     */
    public void setColumns (String columns) {
	if (columns != null) {
	    // Throws NumberFormatException for non-numeric text.
	    setColumns( Integer.parseInt(columns) );
	}
    }


    /**
     * Set the number of columns in the text field.
     *
     * @param columns Number of columns
     */
    public void setColumns (int columns) {
	// Only stored; the text field picks it up when init() runs.
	this.columns = columns;
    }


    /**
     * Get the file name in the text field.
     * Returns java.lang.String
     *
     * @return String
     */
    public String getFileName() {
	return fileName;
    }


    /**
     * Set the file name.
     *
     * @param name file name
     */
    public void setFileName(String name) {
	// Null is ignored, so an absent "fileName" parameter keeps the empty default.
	if (name != null) {
	    this.fileName = name;
	    tfFileName.setText(name);
	}
    }


    /**
     * Get the name of the font requested by the "user".
     * A null value means that the browser default is used.
     *
     * @return String java.lang.String Font name
     */
    public String getFontName() {
	return this.fontName;
    }


    /**
     * Get the size of the font requested by the "user".
     *
     * @return int Font size
     */
    public int getFontSize() {
	return this.fontSize;
    }


    /**
     * Get the font style requested by the "user".
     * Returns a String that may be used directly in a different method.
     * Accepted values are:
     * "bold", "italic" and "plain" (default).
     *
     * @return String java.lang.String Font style
     */
    public String getFontStyle() {
	return this.fontStyle;
    }


    /**
     * Set the name of the font to use for display.
     * A null value may be passed if default font should be used.
     *
     * @param fontName Font name
     */
    public void setFontName(String fontName) {
	// Null is ignored, so once a font name is set it cannot be reset to the default through this
	// method.
	if ( fontName != null )
	    this.fontName = fontName;
    }


    /**
     * Set the size of the font to use for display.
     *
     * @param fontSize Font size
     */
    public void setFontSize(int fontSize) {
	this.fontSize = fontSize;
    }


    /**
     * Set the size of the font to use for display.
     *
     * @param fontSize Font size
     */
    public void setFontSize(String fontSize) {
	if (fontSize != null) {
	    // Throws NumberFormatException for non-numeric text.
	    this.fontSize = Integer.parseInt(fontSize);
	}
    }


    /**
     * Set the style of the font.
     * Accepted values are:
     * "bold", "italic" and "plain" (default).
     *
     * @param fontStyle Font style
     */
    public void setFontStyle(String fontStyle) {
	if (fontStyle != null ) {
	    this.fontStyle = fontStyle;
	}
    }
    
    /**
     * Checks whether the Java vendor is Netscape.
     * @return true if the vendor name starts with "Netscape"
     *
     */
    private static boolean isNetscape() {
    	// vendorname is read once, at class load.
    	return vendorname.startsWith("Netscape");
    }
    /**
     * Checks whether the Java vendor is Sun.
     * @return true if the vendor name starts with "Sun"
     *
     */
    @SuppressWarnings("unused")
	private static boolean isSun() {
    	return vendorname.startsWith("Sun");
    }

	/**
	 * Translate a string to a color
	 *
	 * @param
	 *		string containing a color in the form "#RRGGBB"
	 * @return
	 *		a color
	 */
	private Color toColor(String str)
	{
		// Expects "#RRGGBB": index 0 is skipped and each pair is parsed as hex, so "#FF8000" gives
		// red 255, green 128, blue 0. Shorter input throws StringIndexOutOfBoundsException;
		// non-hex pairs throw NumberFormatException.
		String	s1 = str.substring(1,3);
		String	s2 = str.substring(3,5);
		String	s3 = str.substring(5,7);
		int		i1 = Integer.parseInt(s1, 16);
		int		i3 = Integer.parseInt(s3, 16);
		int		i2 = Integer.parseInt(s2, 16);

		return new Color (i1, i2, i3);
	}

	/**
	 * Gets information from the properties file
	 *
	 * @param
	 *		string containing a key 
	 * @return
	 *		string value or null
	 */
	public static String getPropertyValue(String key)
	{
		String value=null;
		if(key!=null){
			try {
				// Returns null when no bundle was loaded or when the key is missing from it.
				if (resourceBundle!=null)
					value=resourceBundle.getString(key);
			} catch (MissingResourceException ex) {
				// no language support for this key
			}
		}
		return value;
	}

	/**
	 * Applet main 
	 *
	 */
	public static void main(String[] args){
		System.out.println("FileSelectionApplet:main()...");
    	try {
			if (args != null  && args.length > 0 ) {
				System.out.println("FileSelectionApplet:main()args size = " + args.length);
				System.out.println("FileSelectionApplet:main()args[0] = " + args[0]);
				if(args.length > 1){
					System.out.println("FileSelectionApplet:main()args[1] = " + args[1]);
				}
				
		        // The properties come from the first argument, or from the second when the first
		        // does not start with "{".
		        String props_json = args[0];// possible values: json props, null, ""

				if( props_json != null && !props_json.startsWith("{") && args.length> 1){
					System.out.println("FileSelectionApplet:main() try second arg if 1st arg is not json");
					props_json = args[1];
				}
				if(props_json != null && props_json.startsWith("{")){
					System.out.println("FileSelectionApplet:main() parse json");
					//a single frame instance to hold applet
					Properties props = JnlpUtils.parseJson(props_json);
					System.out.println("FileSelectionApplet:main() after parsing json props = " + props );

					Frame frame = new Frame();
					final FileSelectionApplet applet = new FileSelectionApplet();
					// The stub answers getParameter from the parsed properties, so init() reads
					// the same parameter names as in a browser.
					JnlpAppletStub jnlpAppStub = new JnlpAppletStub(props, applet);
					applet.setStub(jnlpAppStub);
					frame.setTitle("AppletFrame");
					frame.setBackground(Color.lightGray);
	
					// Closing the window runs the applet lifecycle end, then exits the JVM.
					frame.addWindowListener(new WindowAdapter(){					
						public void windowClosing(WindowEvent we){
							applet.stop( );
							applet.destroy( );
							System.exit(0);
						}
					});
					
					frame.add(applet, BorderLayout.CENTER);
					frame.setSize(400, 200);
					
					//pass user parameter
					applet.init( );
					System.out.println("FileSelectionApplet:main() after call init()");
					frame.setVisible(true);
					applet.start( );
					System.out.println("FileSelectionApplet:main() after call start()");
				} else {
					System.out.println("FileSelectionApplet:main() first arg is not json");
				}
			} else {
		        System.out.println("FileSelectionApplet:main()args = null or empty");
			 }
    	} catch(Exception ex){
    		System.out.println("FileSelectionApplet:main() got err = " + ex.getMessage());
    	}
		
	}
	public Applet getApplet(){
		return this;
	}
}
