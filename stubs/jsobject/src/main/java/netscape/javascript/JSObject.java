/*
 * Stand-in for the browser's script bridge (netscape.javascript.JSObject, the Java Plug-in's LiveConnect).
 * JDK 17 no longer has JSObject.getWindow(Applet) and no browser hosts the applets here, so this class
 * takes its place on the class path (seen only with --limit-modules java.se, which leaves out jdk.jsobject).
 * The page's window object reports each call of a page function on standard output and returns null.
 */
package netscape.javascript;

import java.applet.Applet;
import java.util.Arrays;

public class JSObject {

	private final Applet m_applet;

	private JSObject(Applet applet) {
		m_applet = applet;
	}

	public static JSObject getWindow(Applet applet) {
		return new JSObject(applet);
	}

	public Object call(String methodName, Object[] args) {
		System.out.println("JSObject: page function " + methodName
			+ (args == null ? "()" : Arrays.asList(args).toString()) + " called by "
			+ (m_applet == null ? "?" : m_applet.getClass().getName()));
		// Always null; a browser's call returns the page function's result.
		return null;
	}
}
