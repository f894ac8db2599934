package de.galranex.vip.contentviewer.gui.imaging;

/**
 * Thrown when an ImagingKit cannot write an image to a file.
 */
public class ImagingKitEncodingException extends Exception {

	/**
	 * Creates a new ImagingKitEncodingException object.
	 */
	public ImagingKitEncodingException() {
		super();
	}

	/**
	 * Creates a new ImagingKitEncodingException object.
	 */
	public ImagingKitEncodingException(String msg) {
		super(msg);
	}
}
