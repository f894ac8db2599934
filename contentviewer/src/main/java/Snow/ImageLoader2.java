/*
 * Builds an off-screen image and its Graphics, choosing the route by the running Java version: 1.2
 * and later use a PathBuilder loaded by reflection as a DataBuffer, and earlier versions use the
 * component's createImage. createGraphics must run first, since imageData reads the version, width
 * and height it stores.
 */
package Snow;

import java.awt.Graphics;
import java.awt.Image;
import java.util.StringTokenizer;

///////////////////////////////////////////////////////////////////////

// class to handle the loading and drawing of images

class ImageLoader2 {

	Image image;

	ImageGrabber grabber;

	int width, height;

	double version;

	DataBuffer imageHelper = null;

	Graphics createGraphics (Snowbnd bounds, int width, int height) {

		Graphics graphics = null;

		String value = System.getProperty ("java.version");

		this.width = width;

		this.height = height;

		if (value != null) {

			StringTokenizer tokenizer = new StringTokenizer (value, ".");

			int tokens = tokenizer.countTokens ();

			String major, minor = "0";

			major = tokenizer.nextToken ();

			if (tokens > 1) minor = tokenizer.nextToken ();

			// For "1.8.0_292" this gives 1.8, and a single token such as "17" gives 17.0.
			version = new Double (major + "." + minor).doubleValue ();

		} else version = 1.0;

		if (version >= 1.2) {

			try {

				// The helper is created once and reused by imageData.
				if (imageHelper == null) imageHelper = 

					(DataBuffer) Class.forName ("Snow.PathBuilder").newInstance ();

				image = imageHelper.createImage (bounds, width, height);

				graphics = imageHelper.getBufferedImageGraphics ();

			} catch (Exception e) {

				e.printStackTrace ();

			}

		} else {// prior to 1.2

			image = bounds.component.createImage (width, height);

			graphics = image.getGraphics ();

		}

		// Stays null if the helper could not be loaded or used.
		return graphics;

	}

	int imageData (Snowbnd bounds) {

		if (version >= 1.2) {

			try {

				if (imageHelper == null) imageHelper = 

					(DataBuffer) Class.forName ("Snow.PathBuilder").newInstance ();

				return imageHelper.getImageData (bounds, height, width);

			} catch (Exception e) {

				e.printStackTrace ();

			}

		} else {// prior to 1.2

			grabber = 

				new ImageGrabber (image, 0, 0, width, 1,

				(int[]) null, 0, height, bounds);

			try {

				grabber.grabPixels ();

			} catch (Exception e) {}

			grabber = null;

		}

		// Also reached after a failed helper call and on the pre-1.2 path.
		return 0;

	}

}
