/*
 * Image back ends implement this contract. The setImage overloads take the image from a stream or
 * from an AWT Image with a requested bit depth, while getPages reads its own stream. Decoding,
 * rendering and encoding failures each surface as their own checked exception. The size,
 * resolution and image-processing calls declare none, so callers of those calls handle no checked
 * errors.
 */
package de.galranex.vip.contentviewer.gui.imaging;

import java.awt.Container;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Rectangle;
import java.io.DataInputStream;

/**
 * A general interface for loading, rendering, processing and saving images.
 */

public interface ImagingKit {

	public int getBitsPerPixel();

	public int getHeight();

	public int getPages(DataInputStream source);

	public int getXResolution();

	public int getYResolution();

	/**
	 * The resolution, display-angle and display-bounds setters return a value rather than void,
	 * unlike setDebug and the other configuration calls.
	 */
	public int setXResolution(int xres);

	public int setYResolution(int yres);

	public int getWidth();

	public int deskew(int sensitivity, int angle);

	public void renderImage(Graphics pdc, Rectangle rect)
			throws ImagingKitRenderingException;

	public void removeMonoNoise(int minspecksize);

	public void rotateImage(int angle);

	public void saveImage(String filename, int filetype) throws ImagingKitEncodingException;

	public void setDebug(boolean traceEnabled);

	public int setDisplayAngle(int angle);

	public Rectangle setDisplayBounds(Rectangle bounds);

	public void setImage(DataInputStream bs, int bitsPerPixel) throws ImagingKitDecodingException;
	
	public void setImage(Image im, int bitsPerPixel) throws ImagingKitDecodingException;

	public void setJpegCompQuality(int jpegQuality);

	public void setJpegInterleave(int jpegHorizInter, int jpegVertInter);

	public void destroy();

	public void setResourcePath(String resourceDirName);

	public void setFrame(Container frame);

	public void setAppletKey(int wholeKey);
	
	public void setPdfRenderParams(int imagePageWidth, 
			  				int pdfFontResolution);
}
