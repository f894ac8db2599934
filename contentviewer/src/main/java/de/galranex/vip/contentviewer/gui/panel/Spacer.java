package de.galranex.vip.contentviewer.gui.panel;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;

/**
 * Lightweight component that draws a raised gray 3D rectangle filling its bounds.
 */
public class Spacer extends Component {
	
	private Image buffer;
	private Dimension dimension = new Dimension();

	/**
	 * Paint the <code>Spacer</code> component. An offscreen image
	 * <code>buffer</code> holding a gray 3D rectangle is created whenever
	 * the size of the component changes. The complete buffer is then
	 * drawn on the screen by a call to <code>Graphics.drawImage()</code>.
	 * 
	 * @param g
	 *            The graphics context the offscreen image buffer is drawn to.
	 */
	public void paint(Graphics g) {
		// Adjust the offscreen buffer size whenever the panel size changes
		Dimension currentDimension = getSize();
		// The buffer is rebuilt only on a size change or on first paint, so repaints at an
		// unchanged size reuse the cached image.
		if (currentDimension.width != dimension.width 
				|| currentDimension.height != dimension.height
				|| buffer == null) {
			dimension = currentDimension;
			// createImage can return null while the component is not displayable or has zero size.
			buffer = createImage(dimension.width, dimension.height);
			Graphics bufferGraphics = buffer.getGraphics();
			bufferGraphics.setColor(Color.gray);
			bufferGraphics.draw3DRect(0,0,
					dimension.width, dimension.height, true);
			// Disposing releases the offscreen graphics context; the buffer image itself is kept.
			bufferGraphics.dispose();
		}
		g.drawImage(buffer, 0, 0, this);
	}

}
