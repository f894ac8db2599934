/*
 * Creates ImagingKit instances by reflection from the class names given to registerKit; the static
 * block runs the registrar before any call. While no class is cached, a call tries the names in
 * order and caches the first Class that loads. Each call then builds a new instance with the
 * current trace flag. If nothing can be created, the result is null.
 */
package de.galranex.vip.contentviewer.gui.imaging;

import java.util.Vector;

/**
 * A factory for providing ImagingKit instances.
 */

public class ImagingKitFactory {

	protected ImagingKitFactory() {}


	public static ImagingKit newImagingKit() {
		ImagingKit ik = null;

		if (m_class == null) {
			if (debugM) {
				System.out.println("ImagingKitFactory.newImagingKit:" +
						"s_classNames=" + s_classNames.toString());
			}

			// use the first registered class that can be instantiated
			for (int k = 0; k < s_classNames.size(); ++k) {
				try {
					String className = s_classNames.elementAt(k).toString();

					if (debugM) {
						System.out.println("ImagingKitFactory.newImagingKit:" +
								"className=" + className);
					}

					m_class = Class.forName(className);
					ik = (ImagingKit) m_class.newInstance();
					break;
				} catch (Exception e) {
					e.printStackTrace(System.out);
					ik = null;
				}
			}
		}

		if (m_class != null) {
			try {
				ik = (ImagingKit) m_class.newInstance();
				ik.setDebug(debugM);
			} catch (Exception e) {
				e.printStackTrace(System.out);
				ik = null;
			}
		}

		if (debugM) {
			System.out.println("ImagingKitFactory:newImagingKit:" +
					"returning " + ik);
		}

		return ik;
	}


	public static void registerKit(String className) {
		s_classNames.addElement(className);
	}


	public static void setTrace(String trace) {
		// The name needs a space on each side, so "a ImagingKit b" enables tracing but a bare
		// "ImagingKit" does not. A null trace throws NullPointerException.
		debugM = (trace.indexOf(" ImagingKit ") != -1);
	}

	private static boolean debugM = false;

	private static Class m_class = null;

	private static Vector s_classNames = new Vector();


	static {
		ImagingKitRegistrar.registerClasses();
	}
}
