package de.galranex.vip.contentviewer.util;

import de.galranex.util.Codecs;

import java.awt.Canvas;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.Writer;

/** this class contains some graphic helper functions */
public class GraphicToolkit {

	/** drawPreviewRectangle - this function will draw a rectangle in the Graphics<br>
	 * 						and reset the graphics to paint mode
	 * @param g		A Graphics instance to draw on
	 * @param r		The rectangle
	 * @param pWeight	The border of the to be drawn rectangle
	 */
	public static final void drawPreviewRectangle(Graphics g, Rectangle r, int pWeight) {
		if (g == null || r == null) return;
		// XOR mode lets a second call with the same rectangle and weight erase the outline again;
		// the drawing colour is combined with white rather than painted over the pixels.
		g.setXORMode(java.awt.Color.white);
		g.setColor(Color.lightGray);
		Point ul = r.getLocation();
		Point ur = new Point(ul.x + r.width - 1, ul.y);
		Point ll = new Point(ul.x, ul.y + r.height - 1);
		Point lr = new Point(ul.x + r.width - 1, ul.y + r.height - 1);
		// Each pass insets the frame by one pixel, so pWeight 3 draws three nested outlines; a
		// weight of zero or less draws nothing.
		for (int i=0; i < pWeight; i++) {
			// The lines stop one pixel short of the next corner, so no pixel is drawn twice, which
			// in XOR mode would cancel it out.
			g.drawLine(ul.x + i, ul.y + i, ur.x - i - 1, ur.y + i);			// upper horizontal line
			g.drawLine(ur.x - i, ur.y + i, lr.x - i, ll.y - i - 1);			// right vertical line
			g.drawLine(lr.x - i, lr.y - i, ll.x + i + 1, ll.y - i);			// lower horizontal line
			g.drawLine(ll.x + i, ll.y - i, ul.x + i, ul.y + i + 1);			// left vertical line
		}
		// Restores normal painting so that later drawing on the same Graphics is not XORed.
		g.setPaintMode();
	}

	/** decodeImage - this function will present the raw image data in base64 encoded format<br>
	 *				  as an image
	 * @param imgString		image encoded with base64
	 * @return Image		An Image instance
	 */
	public final static Image decodeImage(String imgString) {
		Image img = null;
		Canvas c = new Canvas();
		MediaTracker mt = new MediaTracker(c);
		// A null imgString throws here; the Codecs call only ever sees the bytes of the string.
		byte[] buffer = Codecs.base64Decode(imgString.getBytes());
		img = Toolkit.getDefaultToolkit().createImage(buffer);
		mt.addImage(img, 0);
		// Blocks until the toolkit has loaded the image, so width and height are known when it is
		// returned; an interrupt ends the wait early and the image may still be incomplete.
		try { mt.waitForID(0); } catch (InterruptedException ie) {}
		return img;
	}

	/** decodeImage - this function will create an Image instance from the raw image data<br>
	 *				  not encoded but only as byte array
	 * @param iBytes		the raw image bytes
	 * @return Image		An Image instance
	 */
	public final static Image decodeImage(byte[] iBytes) {
		Image img = null;
		img = Toolkit.getDefaultToolkit().createImage(iBytes);

		// The Canvas is there only because MediaTracker needs a component; it is never shown.
		Canvas c = new Canvas();
		MediaTracker mt = new MediaTracker(c);
		mt.addImage(img, 0);
		try { mt.waitForID(0); } catch (InterruptedException ie) {}

		return img;
	}

	/** encodeBinary - this function will BASE64 encode the data from the stream <br>
	 * @param stream		an input stream instance
	 * @param writer		a writer instance to write the encoded data to
	 */
	public final static void encodeBinary(InputStream stream, Writer writer) throws IOException {
		Codecs.base64Encode(stream, writer);
	}

	/** decodeBase64String - this function will BASE64 decode the data<br>
	 * @param s			a String representing the BASE64 encoded data
	 * @return byte[]	The decoded byte array
	 */
	public final static byte[] decodeBase64String(String s) {
		return Codecs.base64Decode(s.getBytes());
	}

	/** getHexColor - this function will give the hex color string for the color
	 * @param color		The color instance
	 * @return String	The hex representation of the color according to its rgb values
	 */
	public final static String getHexColor(Color color) {
		StringBuffer whichColor = new StringBuffer();
		String band = Integer.toHexString(color.getRed());
		// toHexString drops leading zeros, so values below 16 are padded; a red of 10 gives "0a"
		// and white gives "ffffff".
		if (band.length() == 1) {
			whichColor.append("0");
		}
		whichColor.append(band);
		band = Integer.toHexString(color.getGreen());
		if (band.length() == 1) {
			whichColor.append("0");
		}
		whichColor.append(band);
		band = Integer.toHexString(color.getBlue());
		if (band.length() == 1) {
			whichColor.append("0");
		}
		whichColor.append(band);
		return whichColor.toString();
	}

	/** changeExtension - this function will change the file extension
	 * @param fileName			filename
	 * @param seperator			the token separating the extension
	 * @param newExtension		The new Extension
	 * @return String			The new filename
	 */
	public final static String changeExtension(String fileName, char seperator, String newExtension) {
		StringBuffer buffer = new StringBuffer();
		// Only the last separator counts, so "a.b.gif" becomes "a.b.txt"; a name without one
		// simply gets the separator and the extension appended.
		int pos = fileName.lastIndexOf(seperator);
		if (pos != -1) {
			buffer.append(fileName.substring(0, pos));
			buffer.append(seperator);
			buffer.append(newExtension);
		}
		else {
			buffer.append(fileName);
			buffer.append(seperator);
			buffer.append(newExtension);
		}
		return buffer.toString();
	}

	/** main - this method will serialize a binary file to a textfile using base64 encoding<br>
	 *		   the textfile gets the same name with the extension "txt"
	 */
	public static void main (String[] args) {
		if (args.length != 1) {
			System.out.println("USAGE: GraphicToolkit <binary file>");
			return;
		}
		FileInputStream fIS = null;
		FileWriter fW = null;
		try {
			fIS = new FileInputStream(args[0]);
			fW = new FileWriter(changeExtension(args[0], '.', "txt"));
			Codecs.base64Encode(fIS, fW);
		} catch (IOException ioe) {
			ioe.printStackTrace();
		} finally {
			// Both streams are closed on their own so that a failed close of the input still lets
			// the writer flush and close.
			if (fIS != null) try { fIS.close(); } catch (IOException ioe) {}
			if (fW != null) try { fW.close(); } catch (IOException ioe) {}
		}
	}

	/** Make sure that a component does not leave the viewport or the corresponding drawing<br>
	 * 	@param	mode - The current mode (13 moves, the others resize)
	 *  @param	point - the position of the mouse during drag
	 *  @param	pressPoint - the offset of the mouse to the component when dragging started
	 *  @param	imgR - the Rectangle of the to be dragged image
	 *  @param	vpR - the current viewport in the ImageViewer
	 *	@param	gRect - the Rectangle of the whole drawing
	 *  @param	pWeight	   - the preview rectangle border in pixels
	 */
	public static Rectangle containComponent(int mode, Point point, Point pressPoint, Rectangle imgR, Rectangle vpR, Rectangle gRect, int pWeight) {
		Rectangle imageRect = new Rectangle(imgR);
		// The press offset is taken off so the rectangle keeps its grip relative to the mouse
		// rather than jumping to the cursor.
		Point p = new Point(point.x - pressPoint.x, point.y - pressPoint.y);
		// When moving, the mouse is held within the viewport first, and then the whole rectangle
		// is kept inside the drawing, so the drawing bounds win.
		if (mode == 13) {
			if (point.x < vpR.x) p.x = vpR.x - pressPoint.x;
			if (point.y < vpR.y) p.y = vpR.y - pressPoint.y;
			if (point.x > vpR.x + vpR.width) p.x = vpR.x + vpR.width - pressPoint.x;
			if (point.y > vpR.y + vpR.height) p.y = vpR.y + vpR.height - pressPoint.y;
			// Example: gRect at x 0 with width 500 and an image 100 wide allows p.x from 0 to 400.
			if (p.x < gRect.x) p.x = gRect.x;
			if (p.y < gRect.y) p.y = gRect.y;
			if (p.x > gRect.x + gRect.width - imgR.width) p.x = gRect.x + gRect.width - imgR.width;
			if (p.y > gRect.y + gRect.height - imgR.height) p.y = gRect.y + gRect.height - imgR.height;
			imageRect.setLocation(p);
		}
		else {
			// When resizing, only the dragged corner or edge is clamped, first to the drawing and
			// then to the viewport.
			if (p.x < gRect.x) p.x = gRect.x;
			if (p.y < gRect.y) p.y = gRect.y;
			if (p.x > gRect.x + gRect.width) p.x = gRect.x + gRect.width;
			if (p.y > gRect.y + gRect.height) p.y = gRect.y + gRect.height;
			if (p.x < vpR.x) p.x = vpR.x;
			if (p.y < vpR.y) p.y = vpR.y;
			if (p.x > vpR.x + vpR.width) p.x = vpR.x + vpR.width;
			if (p.y > vpR.y + vpR.height) p.y = vpR.y + vpR.height;
			switch(mode) {
				case 4:
							imageRect.width = imgR.x - p.x + imgR.width;
							imageRect.height = p.y - imgR.y;
							imageRect.x = p.x;
							// Never narrower than twice the border; when the left edge is dragged,
							// x is shifted back so the right edge stays where it was.
							if (imageRect.width < pWeight*2) {
								imageRect.x += imageRect.width - pWeight*2;
								imageRect.width = pWeight*2;
							}
							if (imageRect.height < pWeight*2) {
								imageRect.height = pWeight*2;
							}
							break;
				case 5:
							imageRect.width = p.x - imgR.x;
							imageRect.height = p.y - imgR.y;
							if (imageRect.width < pWeight*2) {
								imageRect.width = pWeight*2;
							}
							if (imageRect.height < pWeight*2) {
								imageRect.height = pWeight*2;
							}
							break;
				case 6:
							imageRect.width = imgR.x - p.x + imgR.width;
							imageRect.height = imgR.y - p.y +imgR.height;
							imageRect.x = p.x;
							imageRect.y = p.y;
							if (imageRect.width < pWeight*2) {
								imageRect.x += imageRect.width - pWeight*2;
								imageRect.width = pWeight*2;
							}
							if (imageRect.height < pWeight*2) {
								imageRect.y += imageRect.height - pWeight*2;
								imageRect.height = pWeight*2;
							}
							break;
				case 7:
							imageRect.width = p.x - imgR.x;
							imageRect.height = imgR.y - p.y + imgR.height;
							imageRect.y = p.y;
							if (imageRect.width < pWeight*2) {
								imageRect.width = pWeight*2;
							}
							if (imageRect.height < pWeight*2) {
								imageRect.y += imageRect.height - pWeight*2;
								imageRect.height = pWeight*2;
							}
							break;
				case 8:
							imageRect.height = imgR.y - p.y + imgR.height;
							imageRect.y = p.y;
							if (imageRect.height < pWeight*2) {
								imageRect.y += imageRect.height - pWeight*2;
								imageRect.height = pWeight*2;
							}
							break;
				case 9:
							imageRect.height = p.y - imgR.y;
							if (imageRect.height < pWeight*2) {
								imageRect.height = pWeight*2;
							}
							break;
				case 10:
							imageRect.width = imgR.x - p.x + imgR.width;
							imageRect.x = p.x;
							if (imageRect.width < pWeight*2) {
								imageRect.x += imageRect.width - pWeight*2;
								imageRect.width = pWeight*2;
							}
							break;
				case 11:
							imageRect.width = p.x - imgR.x;
							if (imageRect.width < pWeight*2) {
								imageRect.width = pWeight*2;
							}
							break;
				default: break;
			}
		}
		return imageRect;
	}

	/** Calculate Offset <br>
	 * 	@param	mode - The current mode (13 moves, the others resize)
	 *  @param	pressPoint - the point where the dragging started
	 *  @param	imgR - the Rectangle of the to be edited image
	 */
	public static Point calculateOffset(int mode, Point pressPoint, Rectangle imgR) {
		// Modes not listed give a zero offset.
		Point offset = new Point();
		switch(mode) {
			// Falls through into case 8, which sets y to the same value again, so mode 13 ends up
			// with both offsets.
			case 13:
					offset.x = pressPoint.x - imgR.x;
					offset.y = pressPoint.y - imgR.y;
			case 8:
					offset.y = pressPoint.y - imgR.y;
					break;
			case 9:
					// The offset is measured from the edge being dragged (here the bottom), which
					// containComponent later takes off the mouse position.
					offset.y = pressPoint.y - (imgR.y + imgR.height);
					break;
			case 10:
					offset.x = pressPoint.x - imgR.x;
					break;
			case 11:
					offset.x = pressPoint.x - (imgR.x + imgR.width);
					break;
			case 4:
					offset.x = pressPoint.x - imgR.x;
					offset.y = pressPoint.y - (imgR.y + imgR.height);
					break;
			case 5:
					offset.x = pressPoint.x - (imgR.x + imgR.width);
					offset.y = pressPoint.y - (imgR.y + imgR.height);
					break;
			case 6:
					offset.x = pressPoint.x - imgR.x;
					offset.y = pressPoint.y - imgR.y;
					break;
			case 7:
					offset.x = pressPoint.x - (imgR.x + imgR.width);
					offset.y = pressPoint.y - imgR.y;
					break;
			default: break;
		}
		return offset;
	}

	/** Center a frame on the current display */
	public static Point centerFrame(Frame frame) {
		Point p = new Point();
		if (frame != null) {
			Dimension screenSize = frame.getToolkit().getScreenSize();
			Dimension frameSize = frame.getSize();
			// Negative when the frame is larger than the screen; a null frame gives (0,0).
			p.x = screenSize.width/2 - frameSize.width/2;
			p.y = screenSize.height/2 - frameSize.height/2;
		}
		return p;
	}
}
