package de.galranex.vip.contentviewer.gui.imaging;

/**
 * Thrown when an ImagingKit fails to draw an image onto a Graphics.
 */
public class ImagingKitRenderingException extends Exception {

	/**
	 * Creates a new ImagingKitRenderingException object.
	 */
	public ImagingKitRenderingException() {
		super();
	}

	/**
	 * Creates a new ImagingKitRenderingException object.
	 */
	public ImagingKitRenderingException(String msg) {
		super(msg);
	}
}
