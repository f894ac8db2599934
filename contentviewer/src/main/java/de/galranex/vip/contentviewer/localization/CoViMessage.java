/*
 * Looks up user-interface text by key in a resource bundle and can fill MessageFormat placeholders
 * with arguments. The bundle is loaded once, for the default locale, when the class is first used.
 * Constructors resolve the key right away and store the arguments, and getMessage or toString
 * formats the two together. If the bundle failed to load, each key is returned as its own text.
 */
package de.galranex.vip.contentviewer.localization;

import java.text.MessageFormat;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

public class CoViMessage {

	/**
	 * Stays null when loading fails, and getString then returns keys unchanged.
	 */
	private static ResourceBundle resourceBundle = null;
	private static final String BUNDLE_NAME =
		"de.galranex.vip.contentviewer.localization.CoViMessageText";
	private String message;
	private Object[] args = null;
	private static boolean m_debug = false;

	static {
		try {
			String encoding = System.getProperty("file.encoding");
			if(m_debug)  System.out.println( " Locale " + Locale.getDefault() );
			if(m_debug)  System.out.println("Default encoding is " + encoding );
			// The locale is fixed when the class loads, so later changes to the default locale
			// have no effect on the text.
			resourceBundle = ResourceBundle.getBundle(BUNDLE_NAME, getLocale());
		} catch (MissingResourceException e) {
			System.err.println( 
				"Error loading resource bundle '" + BUNDLE_NAME + 
				"'. The UI will have no language support at all !");
		}
	}

	public CoViMessage(String key) {
		message = getString(key);
	}

	/**
	 * Unlike the two- to four-argument constructors, a null argument is stored as it is.
	 */
	public CoViMessage(String key, Object arg1) {
		args = new Object[1];
		args[0] = arg1;
		message = getString(key);
	}

	public CoViMessage(String key, Object arg1, Object arg2) {
		message = getString(key);
		// Nulls become the text "NULL" in the formatted message.
		if (arg1 == null)
			arg1 = "NULL";
		if (arg2 == null)
			arg2 = "NULL";
		args = new Object[2];
		args[0] = arg1;
		args[1] = arg2;
	}

	public CoViMessage(String key, Object arg1, Object arg2, Object arg3) {
		message = getString(key);
		if (arg1 == null)
			arg1 = "NULL";
		if (arg2 == null)
			arg2 = "NULL";
		if (arg3 == null)
			arg3 = "NULL";
		args = new Object[3];
		args[0] = arg1;
		args[1] = arg2;
		args[2] = arg3;
	}

	public CoViMessage(String key, Object arg1, Object arg2, Object arg3, Object arg4) {
		message = getString(key);
		if (arg1 == null)
			arg1 = "NULL";
		if (arg2 == null)
			arg2 = "NULL";
		if (arg3 == null)
			arg3 = "NULL";
		if (arg4 == null)
			arg4 = "NULL";
		args = new Object[4];
		args[0] = arg1;
		args[1] = arg2;
		args[2] = arg3;
		args[3] = arg4;
	}
	
	/**
	 * The array is stored directly; if it is null, getMessage returns the text without formatting.
	 */
	public CoViMessage(String key, Object arg[]) {
	    message = getString(key);
	    args = arg;
	}

	/**
	 * For example, a key absent from a loaded bundle gives "key (R)", and a null key gives "null".
	 */
	public static String getString(String key) {
		String sReturn = key;
		if (key != null) {
			try {
				if (resourceBundle != null) {
					sReturn = resourceBundle.getString(key);
				}
			} catch (MissingResourceException e) {
				// mark keys that are missing from the bundle
				sReturn = sReturn + " (R)";
			}
		} else {
			sReturn = "null";
		}
		return sReturn;
	}
	public String toString() {
	    return getMessage();
	}
	public String getMessage() {
	    String s = "";
		if (args != null) {
			// With arguments 2 and 5, the text "Page {0} of {1}" becomes "Page 2 of 5"; single
			// quotes in the text are read as MessageFormat quoting.
			s = MessageFormat.format(message, args);
		} else {
		    s = message;
	    }
		return s;
	}
	private static Locale getLocale() {
	    return Locale.getDefault();
	}	
}
