package de.galranex.vip.contentviewer.gui.imaging;

/**
 * Thrown when an image cannot be read into an ImagingKit.
 */
public class ImagingKitDecodingException extends Exception {

	/**
	 * Creates a new ImagingKitDecodingException object.
	 */
	public ImagingKitDecodingException() {
		super();
	}

	/**
	 * Creates a new ImagingKitDecodingException object.
	 */
	public ImagingKitDecodingException(String msg) {
		super(msg);
	}
}
