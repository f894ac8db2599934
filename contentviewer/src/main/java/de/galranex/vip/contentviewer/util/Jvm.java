package de.galranex.vip.contentviewer.util;

import de.galranex.vip.contentviewer.gui.OptionPane;
import de.galranex.vip.contentviewer.localization.CoViMessage;

/** Class for checking the JVM version and displaying
 * 	a report about the JVM used
 */
public class Jvm {

	/** debugging flag */
	private static boolean debug = true;

	/** Display a dialog box to User requesting to increase
	 * 	memory allocation for JVM
	 */
	public static void showMemoryIncreaseWarning() {

		// The version string is matched by substring, and anything not matching 1.3 to 1.6 shows
		// an empty message under the title.
		String jvm = Browser.getBrowser().getProperty("java.version");

	    if (debug) {
	        System.out.println("SK:setImageJava2 jvm = " + jvm);
	    }


		String s_title = CoViMessage.getString("&M#JVM_NEED_MEMORY_TITLE");
		String s_line_msg = "";

		if (jvm.indexOf("1.3")> -1 || jvm.indexOf("1.4")> -1) {
		    s_line_msg = CoViMessage.getString("&M#JVM14_NEED_MEMORY");
		} else
		if (jvm.indexOf("1.5")> -1) {
		    s_line_msg = CoViMessage.getString("&M#JVM15_NEED_MEMORY");
		} else
		if (jvm.indexOf("1.6")> -1) {
		    s_line_msg = CoViMessage.getString("&M#JVM16_NEED_MEMORY");
		}

		// 104 and 64 are passed straight through to OptionPane.
		OptionPane.showOKOptionPane(s_title,s_line_msg, 104);

	}

	/** Display a dialog box to User requesting to increase
	 * 	memory allocation for JVM when JVM goes out of memory
	 */
	public static void showOutOfMemoryError() {

		String jvm = Browser.getBrowser().getProperty("java.version");

	    if (debug) {
	        System.out.println("SK:setImageJava2 jvm = " + jvm);
	    }


		String s_title = CoViMessage.getString("&M#JVM_OUT_OF_MEMORY_TITLE");
		String s_line_msg = "";
		if (jvm.indexOf("1.3")> -1 || jvm.indexOf("1.4")> -1) {
		    s_line_msg = CoViMessage.getString("&M#JVM14_OUT_OF_MEMORY");
		} else
		if (jvm.indexOf("1.5")> -1) {
		    s_line_msg = CoViMessage.getString("&M#JVM15_OUT_OF_MEMORY");
		} else
		if (jvm.indexOf("1.6")> -1) {
		    s_line_msg = CoViMessage.getString("&M#JVM16_OUT_OF_MEMORY");
		}

		OptionPane.showOKOptionPane(s_title,s_line_msg,64);
	}

}
