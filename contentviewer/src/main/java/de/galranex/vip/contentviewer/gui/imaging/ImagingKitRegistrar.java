package de.galranex.vip.contentviewer.gui.imaging;

/**
 * Simply registers the ImagingKit implementing classes available in this project.
 */
public class ImagingKitRegistrar {

	/**
	 * Called from the static block of ImagingKitFactory.
	 */
	public static void registerClasses() {
		SnowbndKit.registerIfAvailable();
	}
}
