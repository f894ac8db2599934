/*
 * Implements a sticky-note annotation that a page draws either as a small icon or as an expanded
 * coloured box with wrapped text, edited through a lazily created StickyNoteDialog. Position is
 * kept as base coordinates scaled to 1,000,000,000 units of the zoomed page size;
 * setBoundsFromBaseCoordinates turns them into pixel bounds, and the resize and move methods
 * convert pixel bounds back, marking the note dirty when anything changes. transform() rebuilds
 * the pixel bounds and, when rotated, a rotated anchor in boundsRotated that paint and
 * mouseClicked consult. A note built with the short constructor opens the dialog on its first
 * paint, the dialog's okay handler stores text and bookmark flag and expands the note, and save
 * copies the state into a StickyNoteWrapper.
 */
package de.galranex.vip.contentviewer.annotation;

import de.galranex.vip.contentviewer.AbstractPage;
import de.galranex.vip.contentviewer.event.CVEventDispatcher;
import de.galranex.vip.contentviewer.event.CursorEvent;
import de.galranex.vip.contentviewer.gui.StickyNoteDialog;
import de.galranex.vip.contentviewer.gui.StickyNoteDialogListener;
import de.galranex.vip.contentviewer.gui.StickyNoteEvent;
import de.galranex.vip.contentviewer.localization.CoViMessage;
import de.galranex.vip.contentviewer.manager.wrapper.AbstractAnnotationWrapper;
import de.galranex.vip.contentviewer.manager.wrapper.StickyNoteWrapper;
import de.galranex.vip.contentviewer.util.Browser;
import de.galranex.vip.contentviewer.util.GraphicToolkit;
import de.galranex.vip.contentviewer.util.PointDouble;

import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Point;
import java.awt.Polygon;
import java.awt.PopupMenu;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.util.StringTokenizer;

public class Note extends AbstractAnnotation {

	/**
	 * Display states held in state; only ICON and NOTE are handled by paint, mouseClicked and
	 * save, and any other value is drawn like NOTE.
	 */
	public static final int ICON = 1;
	public static final int NOTE = 2;
	public static final int WINDOW = 4;

	/**
	 * End corner in base units, each axis measured as a fraction of the zoomed page size times
	 * 1,000,000,000, paired with xStart and yStart.
	 */
	protected int xEnd = 0;
	protected int yEnd = 0;

	protected int state = ICON;
	protected String text;
	protected Image iconImage;

	protected boolean isMouseOver = false;
	protected boolean textPaneOpen = false;

	/**
	 * Top-left position of the hover tip image; set from the mouse in mouseEntered, or to the
	 * icon's corner in paint while in ICON state.
	 */
	int mx = 0;
	int my = 0;

	private final int DEFAULT_NOTE_HEIGHT = 120;
	private final int DEFAULT_NOTE_WIDTH = 120;
	private final int MINIMUM_NOTE_HEIGHT = 60;
	private final int MINIMUM_NOTE_WIDTH = 60;
	/**
	 * Compared with a fixed vendor name in both constructors to set the netscape flag.
	 */
	private final String vendor = System.getProperty("java.vendor");
	private boolean netscape = false;
	private boolean initialized = false;
	private boolean isPrinting = false;
	/**
	 * Only the first element is drawn for a tab; drawText advances the cursor by the width of
	 * three spaces separately.
	 */
	private static final char[] tab = {' ', ' ', ' '};

	AbstractPage page = null;

	protected EventHandler eventHandler = new EventHandler();

	private String reference;

	/**
	 * Receives the dialog's okay and cancel events; both ignore events from any other source and
	 * both revert the permission asserted in showStickyNoteDialog.
	 */
	private class EventHandler implements StickyNoteDialogListener {

		public void okay(StickyNoteEvent e) {

			Object source = e.getSource();

			if( source == getStickyNoteDialog() ) {
				CVEventDispatcher.getInstance().generateAction(
					getAppletKey(), new CursorEvent(this, 0)
				);
				stickyNoteDialog.setVisible(false);
				// The text and checkbox are read before the dialog is reset below, otherwise the
				// entered values would be lost.
				text = stickyNoteDialog.getText();
				setBookmark(stickyNoteDialog.getCheckbox().getState());
				stickyNoteDialog.setText("");
				stickyNoteDialog.getCheckbox().setState(false);
				// Expands the note, so a note that paint put into ICON state on its first draw is
				// shown open after the first okay.
				setState(Note.NOTE);
				page.repaint();
				setDirty(true);
				Browser.revertPermission();
			}
		}

		public void cancel(StickyNoteEvent e) {

			Object source = e.getSource();

			if( source == getStickyNoteDialog() ) {
				CVEventDispatcher.getInstance().generateAction(
					getAppletKey(), new CursorEvent(this, 0)
				);
				stickyNoteDialog.setVisible(false);
				// Cancel leaves text, bookmark and state unchanged; the checkbox is not reset here
				// because showStickyNoteDialog reloads it from isBookmark each time.
				stickyNoteDialog.setText("");
				Browser.revertPermission();
			}
		}
	}

	//------------------------------------------------------------------------
	// get reference to the StickNoteDialog
	//------------------------------------------------------------------------
	protected StickyNoteDialog stickyNoteDialog;
	/**
	 * Creates the dialog on first use only, with the checkbox seeded from the bookmark flag at
	 * that moment, and registers eventHandler once.
	 */
	private StickyNoteDialog getStickyNoteDialog() {
		if (stickyNoteDialog == null) {
			stickyNoteDialog = new StickyNoteDialog(
				CoViMessage.getString("&L#STICKYNOTE"),
				CoViMessage.getString("&L#INSERT_STICKY_NOTE_LABEL"),
				isBookmark()
			);
			stickyNoteDialog.addStickyNoteDialogListener(eventHandler);
		}
		return stickyNoteDialog;
	}

	/**
	 * This method is invoked whenever the zoom/rotation-transform has been modified.
	 * Current implementation transforms the rectangular boundaries bounds to arbitrary shape boundsRotated.
	 */
	protected void transform() {

		// Pixel bounds are always recomputed first, so the unrotated rectangle stays current even
		// when rotated.
		setBoundsFromBaseCoordinates();
		// A null boundsRotated is the signal paint and mouseClicked use for zero rotation.
		boundsRotated = null;

		if (rotation == 0) {
			return;
		}

		// The four corners of the whole page dimension are rotated to find the size of the rotated
		// page.
		PointDouble topLeftDim = new PointDouble(0.0, 0.0);
		PointDouble topRightDim = new PointDouble((double)dimension.width, 0.0);
		PointDouble bottomLeftDim = new PointDouble(0.0, (double)dimension.height);
		PointDouble bottomRightDim = new PointDouble((double)dimension.width, (double)dimension.height);

		transform(topLeftDim, dimension);
		transform(topRightDim, dimension);
		transform(bottomLeftDim, dimension);
		transform(bottomRightDim, dimension);

		// Bounding box of the rotated page corners; its size becomes the target space for mapping
		// the note's top-left.
		Rectangle rectRotated = new Rectangle(topLeftDim.getPoint());
		rectRotated.add(topRightDim.getPoint());
		rectRotated.add(bottomLeftDim.getPoint());
		rectRotated.add(bottomRightDim.getPoint());

		// Both page sizes are zoomed so the note's pixel location can be mapped from the unrotated
		// zoomed page to the rotated one.
		Dimension from = transform.multiply(dimension);
		Dimension to = transform.multiply(rectRotated.getSize());

		PointDouble topLeft = new PointDouble(bounds.getLocation());
		transform(topLeft, from, to);

		// The polygon holds just the mapped top-left point; getRotatedBounds takes its location
		// from the polygon's bounding box and its size elsewhere.
		boundsRotated = new Polygon();
		boundsRotated.addPoint(topLeft.getPoint().x, topLeft.getPoint().y);

	} // transform

	/**
	 * Recalculates base coordinates from rectangular boundaries bounds.
	 * This method requires that the pointer bounds points to a Rectangle
	 * object.  If this is not the case, a NullPointerException will be
	 * thrown.
	 */
	public void resizeBaseCoordinatesFromBounds() {

		// A zero zoomed width or height makes the integer divisions below throw
		// ArithmeticException.
		Dimension zoomSize = transform.multiply(dimension);
		// xAdjust is 0.4 pixel expressed in base units, e.g. width 1000 gives 1,000,000 * 0.4 =
		// 400,000.
		int xAdjust = (int)((1000000000/zoomSize.width) * 0.4);
		int yAdjust = (int)((1000000000/zoomSize.height) * 0.4);
		Point startPoint = bounds.getLocation();
		Point endPoint = new Point((bounds.x + bounds.width), (bounds.y + bounds.height));
		int tempXS = xStart;
		int tempYS = yStart;
		int tempXE = xEnd;
		int tempYE = yEnd;
		// Start moves out by the adjust and end moves in the other direction; with width 1000 and
		// x 100 this gives 100,000,000 - 400,000 = 99,600,000, which setBoundsFromBaseCoordinates
		// rounds back to 99.6 + 0.5 = 100.1, i.e. 100.
		xStart = (int) ((startPoint.x * 1.0 / zoomSize.width) * 1000000000) - xAdjust;
		yStart = (int) ((startPoint.y * 1.0 / zoomSize.height) * 1000000000) - yAdjust;
		xEnd = (int) ((endPoint.x * 1.0 / zoomSize.width) * 1000000000) + xAdjust;
		yEnd = (int) ((endPoint.y * 1.0 / zoomSize.height) * 1000000000) + yAdjust;
		// Dirty only when at least one of the four base values actually changed.
		if((xStart != tempXS || yStart != tempYS)
			|| (xEnd != tempXE || yEnd != tempYE)) {
			setDirty(true);
		}
	}

	/**
	 * Recalculates the base start coordinates from the location of bounds,
	 * keeping the current width and height.
	 * This method requires that the pointer bounds points to a Rectangle
	 * object.  If this is not the case, a NullPointerException will be
	 * thrown.
	 */
	public void moveBaseCoordinatesFromBounds() {
		// Base width and height are kept so a move never changes the note's size, even if the
		// pixel size was enlarged by the minimum rule.
		int width = xEnd - xStart;
		int height = yEnd - yStart;
		Dimension zoomSize = transform.multiply(dimension);
		int xAdjust = (int)((1000000000/zoomSize.width) * 0.4);
		int yAdjust = (int)((1000000000/zoomSize.height) * 0.4);
		Point startPoint = bounds.getLocation();
		int tempXS = xStart;
		int tempYS = yStart;
		int tempXE = xEnd;
		int tempYE = yEnd;
		xStart = (int) ((startPoint.x * 1.0 / zoomSize.width) * 1000000000) - xAdjust;
		yStart = (int) ((startPoint.y * 1.0 / zoomSize.height) * 1000000000) - yAdjust;
		xEnd = xStart + width;
		yEnd = yStart + height;
		if((xStart != tempXS || yStart != tempYS)
			|| (xEnd != tempXE || yEnd != tempYE)) {
			setDirty(true);
		}
	}


	public void setBoundsFromBaseCoordinates() {
		// Inverse of the base conversion: base value / 1,000,000,000 times zoomed size, then
		// rounded.
		Dimension zoomSize = transform.multiply(dimension);
		// The cast truncates toward zero, so adding 0.5 with the value's sign rounds half away
		// from zero for negative coordinates too.
		double adjustSX = (xStart < 0) ? -0.5 : 0.5;
		double adjustSY = (yStart < 0) ? -0.5 : 0.5;
		double adjustEX = (xEnd < 0) ? -0.5 : 0.5;
		double adjustEY = (yEnd < 0) ? -0.5 : 0.5;
		int startX = (int) (((xStart * 1.0) / 1000000000) * zoomSize.width + adjustSX);
		int startY = (int) (((yStart * 1.0) / 1000000000) * zoomSize.height + adjustSY);
		int endX = (int) (((xEnd * 1.0) / 1000000000) * zoomSize.width + adjustEX);
		int endY = (int) (((yEnd * 1.0) / 1000000000) * zoomSize.height + adjustEY);
		// Enforces a 60-pixel minimum, e.g. startX 100 and endX 130 give endX = (60 - 30) + 130 =
		// 160; the base coordinates are not changed.
		if ((endX - startX) < MINIMUM_NOTE_WIDTH) {
			endX = (MINIMUM_NOTE_WIDTH - (endX - startX)) + endX;
		}
		if ((endY - startY) < MINIMUM_NOTE_HEIGHT) {
			endY = (MINIMUM_NOTE_HEIGHT - (endY - startY)) + endY;
		}
		bounds = new Rectangle(
			startX,
			startY,
			endX - startX,
			endY - startY
		);
	}

	/* Returns the rectangular boundaries of this Note in zero-rotation.
	 * In ICON state the size is that of the icon image.
	 */
	public Rectangle getBounds() {
		// An icon keeps the note's location but takes the image size; Image.getWidth(null) returns
		// -1 while the image is not yet loaded.
		if (state == ICON) {
			Rectangle iconBounds = new Rectangle(bounds);
			iconBounds.width = iconImage.getWidth(null);
			iconBounds.height = iconImage.getHeight(null);
			return iconBounds;
		}
		return new Rectangle(bounds);
	}

	/**
	 * Returns the rotated boundaries of this Note.
	 */
	public Rectangle getRotatedBounds() {
		// Requires boundsRotated to be non-null; paint and mouseClicked call it only in that case.
		Rectangle bounds;
		switch (state) {
			case ICON:
				bounds = new Rectangle(boundsRotated.getBounds());
				bounds.width = iconImage.getWidth(null);
				bounds.height = iconImage.getHeight(null);
				break;
			default:
				// Location comes from the rotated anchor, size from the unrotated bounds.
				bounds = new Rectangle(boundsRotated.getBounds());
				bounds.setSize(getBounds().getSize());
		}
		return bounds;
	}

	/**
	 * Fills the box with the note colour and outlines it, then draws the corner control only if
	 * the box has room for it.
	 */
	private void drawDecorations(Graphics g, int x, int y, int width, int height) {
		Rectangle bounds = new Rectangle(x, y, width, height);
		g.setColor(color);
		g.fillRect(bounds.x, bounds.y, bounds.width - 1, bounds.height);

		g.setColor(Color.black);
		g.drawRect(bounds.x, bounds.y, bounds.width - 1, bounds.height);

		// This 15x15 corner is the same area mouseClicked treats as the collapse-to-icon target.
		Rectangle corner = new Rectangle(bounds.x + 1, bounds.y + 1, 15, 15);

		// Rectangle.contains excludes the right and bottom edges, so the corner is drawn only when
		// width and height both exceed 15.
		if (bounds.contains((bounds.x + corner.width), (bounds.y + corner.height))) {
			g.setColor(Color.white);
			g.fillRect(corner.x, corner.y, corner.width, corner.height);

			Polygon triangle = new Polygon();
			triangle.addPoint(corner.x, corner.y + corner.height);
			triangle.addPoint(corner.x + corner.width, corner.y);
			triangle.addPoint(corner.x + corner.width, corner.y + corner.height);
			g.setColor(new Color(0x84, 0x82, 0x00));
			g.fillPolygon(triangle);
			g.setColor(Color.black);
			g.drawPolygon(triangle);

			g.setColor(Color.black);
			Polygon arrow = new Polygon();
			arrow.addPoint(corner.x + 1, corner.y + 1);
			arrow.addPoint(corner.x + 1 + (corner.width / 2 - 1), corner.y + 1);
			arrow.addPoint(corner.x + 1, corner.y + 1 + (corner.height / 2 - 1));
			g.fillPolygon(arrow);

			Polygon block = new Polygon();
			block.addPoint(bounds.x + 1 + 1, bounds.y + 1 + 3 - 1);
			block.addPoint(bounds.x + 1 + 3, bounds.y + 1 + 1);
			block.addPoint(bounds.x + 1 + 8, bounds.y + 1 + 6 - 1);
			block.addPoint(bounds.x + 1 + 6 - 1, bounds.y + 1 + 8);
			g.fillPolygon(block);
		}
	}

	/**
	 * Word-wraps text inside the given box, drawing one character at a time so the cursor position
	 * is under full control.
	 */
	private void drawText(Graphics g, int x, int y, int width, int height, String text) {

		Rectangle bounds = new Rectangle(x, y, width, height);
		Font font = new Font("SansSerif", Font.BOLD, 12);
		// The printing flag set by print is consumed here and cleared at once, so only one
		// drawText call uses the larger 25-point font.
		if (isPrinting) {
			int fontSize = 25;
			font = new Font("SansSerif", Font.BOLD, fontSize);
			isPrinting = false;
		}
		g.setPaintMode();
		g.setColor(Color.black);
		if ((text == null) || (text.trim().length() == 0)) {
			return;
		}
		g.setFont(font);
		char[] chars = new char[1];
		FontMetrics fontMetrics = g.getFontMetrics();
		int fontHeight = fontMetrics.getHeight();
		int leftMargin = bounds.x + fontMetrics.charWidth(' ');
		// The first baseline sits leading plus maximum ascent below the top edge, keeping the
		// first line inside the box.
		Point cursor = new Point(leftMargin, bounds.y + fontMetrics.getLeading() + fontMetrics.getMaxAscent());
		// Delimiters are returned as tokens, so spaces, tabs and line breaks reach the loop and
		// move the cursor.
		StringTokenizer tokenizer = new StringTokenizer(text, "\t\n\r ", true);
		String token = null;
		int tokenLength;
		char c;
		int charWidth;
		while (tokenizer.hasMoreTokens()) {
			token = tokenizer.nextToken();
			tokenLength = fontMetrics.stringWidth(token);
			// A token wider than the whole line is broken per character, wrapping whenever the
			// next character would cross the right edge.
			if ((tokenLength + leftMargin) > (bounds.x + bounds.width)) {  //token is wider than bounds
				for (int i = 0; i < token.length(); i++) {
					c = token.charAt(i);
					charWidth = fontMetrics.charWidth(c);
					if (cursor.x + charWidth > bounds.x + bounds.width) {
						cursor.y += fontHeight;
						cursor.x = leftMargin;
					} else {
						if (c == '\n') {
							break;
						}
						if (cursor.y >= bounds.y + bounds.height) {
							break;
						}
					}
					chars[0] = c;
					g.drawChars(chars, 0, 1, cursor.x, cursor.y);
					cursor.x += charWidth;
				}
				//already rendered (non-fitting) token, no need to check for newline
				continue;
			}
			// A token that fits a line but not the rest of this one starts a new line, except a
			// newline token, which moves down by itself below.
			if ((tokenLength + cursor.x) > (bounds.x + bounds.width)) {
				if (token.charAt(0) != '\n') {
					cursor.x = leftMargin;
					cursor.y += fontHeight;
				}
			}
			// Stops once the baseline reaches the bottom edge, so lower text is cut off.
			if (cursor.y >= bounds.y + bounds.height) {
				break;
			}
			for (int i = 0; i < token.length(); i++) {
				c = token.charAt(i);
				charWidth = fontMetrics.charWidth(c);
				if (c == '\t') {
					g.drawChars(tab, 0, 1, cursor.x, cursor.y);
					cursor.x += fontMetrics.stringWidth("   ");
				} else if (c == '\n') {
					cursor.y += fontHeight;
					cursor.x = leftMargin;
				} else {
					chars[0] = c;
					g.drawChars(chars, 0, 1, cursor.x, cursor.y);
					cursor.x += charWidth;
				}
			}
		}
	}

	/**
	 * Draws the annotation in the context of the graphics object g.
	 */
	public void paint(Graphics g) {

		// Runs once for notes from the short constructor: the note starts as an icon and the
		// dialog opens for entering text.
		if (!initialized) {
			initialized = true;
			state = Note.ICON;
			showStickyNoteDialog();
		}

		Rectangle corner = new Rectangle(0, 0, 15, 15);
		int margin = 5;

		if (getVisible()) {
			g.setPaintMode();

			if (boundsRotated != null) {
				Rectangle rectangle = getRotatedBounds();
				// The rotated anchor supplies only the location; the size is always the unrotated
				// size for the current state.
				rectangle.setSize(getBounds().getSize());

				switch (state) {
					case ICON:
						g.drawImage(iconImage, rectangle.x, rectangle.y, null);
						break;
					default:
						corner.setLocation(rectangle.x, rectangle.y);
						drawDecorations(g, rectangle.x, rectangle.y, rectangle.width, rectangle.height);
						// Text is drawn only when the box is larger than the corner, starting
						// below the corner and inset by the margin on the left and bottom.
						if (rectangle.contains(corner.x + corner.width, corner.y + corner.height)) {
							drawText(g, rectangle.x + margin, corner.y + corner.height,
									rectangle.width - margin,
									rectangle.height - corner.height - margin, text);
						}
				}
			} else { // rotation == 0
				Rectangle rectangle = getBounds();

				switch (state) {
					case ICON:
						g.drawImage(iconImage, rectangle.x, rectangle.y, null);
						break;
					default:
						corner.setLocation(rectangle.x, rectangle.y);
						drawDecorations(g, rectangle.x, rectangle.y, rectangle.width, rectangle.height);
						if (rectangle.contains(corner.x + corner.width, corner.y + corner.height)) {
							drawText(g, rectangle.x + margin, corner.y + corner.height,
									rectangle.width - margin,
									rectangle.height - corner.height - margin, text);
						}
				}
			}

			// The hover tip is shown only without rotation; each paint where toggleTextPane
			// reports a mismatch flips textPaneOpen, so the next paint does not toggle again.
			if (toggleTextPane() && (getRotation() == 0)) {
				if (isMouseOver) {
					g.setPaintMode();

					Rectangle rectangle = getBounds();

					// In ICON state the tip is anchored at the icon's top-left instead of the
					// mouse position stored by mouseEntered.
					if (state == ICON) {
						mx = rectangle.x;
						my = rectangle.y;
					}

					g.drawImage(setOfflineTipImage(page, ""), mx, my, null);
					g.setColor(color);
					textPaneOpen = !textPaneOpen;
				} else {
					textPaneOpen = !textPaneOpen;
				}
			}
		}
	}

	/**
	 * Icons are never printed; for an expanded note the flag makes the next drawText use the print
	 * font size.
	 */
	public void print(Graphics g) {
		if (state != ICON) {
			isPrinting = true;
			super.print(g);
		}
	}

	/**
	 * Returns the constant value representing the display layer of this
	 * annotation.  This value indicates the order of annotations from top to
	 * bottom layers.
	 * Note objects return the constant defined as NOTE.
	 */
	public int getDisplayLayer() {
		// Uses the NOTE constant as the layer value, so it equals 2.
		return NOTE;
	}

	/**
	 * Basic constructur.
	 */
	public Note(AbstractPage page, int xStart, int yStart, int xEnd, int yEnd, Dimension dimension, Transform transform, String text, int appletKey) {
		super(appletKey);
		System.out.println("Note:constructor 1");
		// A note built from stored coordinates is already initialized, so paint does not open the
		// dialog for it.
		initialized = true;
		this.page = page;
		netscape = vendor.equals("Netscape Communications Corporation");
		state = NOTE;
		this.xStart = xStart;
		this.yStart = yStart;
		this.xEnd = xEnd;
		this.yEnd = yEnd;
		this.text = text;
		iconImage = GraphicToolkit.decodeImage("R0lGODlhFAAUAOYAAP7zcO7AD56GWnFxcfvXJs6bANGnHP//sf7zbtOyWamHNu28APDCFP/TFf//rfzkTv//qum2ANOyYffKEuSwAN2qAPPCAKeHQeOyANOyXea6EuCuAP//t///tNqnAKiNVfrZLtOyV+y5AOK1E+W1AOKwAebGOubCJ/TAAPC+ANOyUu67AOS1EeezANOyVOe0AOSvAPbCAP77nv3JAPbAAPjdPreid//4fNW+fPvRGPrkUf3ZKtnEhqWDO//1bfjKDvjIAKSLVvPRL7J/Af/iR5x6NdSgANOxTPjoacKjR+DBQ+zQRvPbUfnNE//yZPDDFta4aKyfisqwYf/TCv/xfv/YH/fjVdGwWv/tV9CuQf/eLN7KlrKpmuvXkaiIO/vHAO3JLP/3kqiOW9q8Z/nICLycR/jODvPGDv/PBPvMCtOsLtOvPf//xNqqCOGwApp+S+KzAv/qZf/oS6x/D8uYANvOqP/kQOu6CP/jN9OlDOi8E/rYLOfJPejEKPrkUGZmZiH5BAEAAH8ALAAAAAAUABQAAAf/gH9QVxKFGRkJCSEhLi4qKlk4f39jXWwdHB2aBwcOnhCgMko8f1ccPggIAKusrQA3SGV/GWFYSyZ8ubq6JkxOVhd/IVR2D37HyMk6D3I1wUdxWmAnfdXW1idCeARef2tEDXvi4+R7IARVZt1qO2gBevDx8hpnU0AKfwYNXz8T/v//muRIMyMGvjxkUGgYwaKhQxYj7tBAESPFQQsRAjxhwLEjxwAiQq7AZwBFBAowKKiE0aJlixcRXqSg0OPPljYrFliA4aHCAhIlMAjFAMfDnCiT6khJQmKDkQV0igT5QJWqGC6Tsv4pSqLAG61gw7pJQUdA2LNZSxQwixbtELZtCM/aiEu37qRAADs=");
		setDimension(dimension);
		setTransform(transform);
		// Cleared last so the note starts clean after the dimension and transform setters run.
		setDirty(false);
	}

	public Note(AbstractPage page, AnnotationManager annotationManager, String text, int appletKey) {
		super(appletKey);
		System.out.println("Note:constructor 2");
		// Left false so the first paint opens the dialog.
		initialized = false;
		this.page = page;
		netscape = vendor.equals("Netscape Communications Corporation");
		state = NOTE;
		this.text = text;
		iconImage = GraphicToolkit.decodeImage("R0lGODlhFAAUAOYAAP7zcO7AD56GWnFxcfvXJs6bANGnHP//sf7zbtOyWamHNu28APDCFP/TFf//rfzkTv//qum2ANOyYffKEuSwAN2qAPPCAKeHQeOyANOyXea6EuCuAP//t///tNqnAKiNVfrZLtOyV+y5AOK1E+W1AOKwAebGOubCJ/TAAPC+ANOyUu67AOS1EeezANOyVOe0AOSvAPbCAP77nv3JAPbAAPjdPreid//4fNW+fPvRGPrkUf3ZKtnEhqWDO//1bfjKDvjIAKSLVvPRL7J/Af/iR5x6NdSgANOxTPjoacKjR+DBQ+zQRvPbUfnNE//yZPDDFta4aKyfisqwYf/TCv/xfv/YH/fjVdGwWv/tV9CuQf/eLN7KlrKpmuvXkaiIO/vHAO3JLP/3kqiOW9q8Z/nICLycR/jODvPGDv/PBPvMCtOsLtOvPf//xNqqCOGwApp+S+KzAv/qZf/oS6x/D8uYANvOqP/kQOu6CP/jN9OlDOi8E/rYLOfJPejEKPrkUGZmZiH5BAEAAH8ALAAAAAAUABQAAAf/gH9QVxKFGRkJCSEhLi4qKlk4f39jXWwdHB2aBwcOnhCgMko8f1ccPggIAKusrQA3SGV/GWFYSyZ8ubq6JkxOVhd/IVR2D37HyMk6D3I1wUdxWmAnfdXW1idCeARef2tEDXvi4+R7IARVZt1qO2gBevDx8hpnU0AKfwYNXz8T/v//muRIMyMGvjxkUGgYwaKhQxYj7tBAESPFQQsRAjxhwLEjxwAiQq7AZwBFBAowKKiE0aJlixcRXqSg0OPPljYrFliA4aHCAhIlMAjFAMfDnCiT6khJQmKDkQV0igT5QJWqGC6Tsv4pSqLAG61gw7pJQUdA2LNZSxQwixbtELZtCM/aiEu37qRAADs=");
		setColor(Color.yellow);
		// Called before the base coordinates are derived, because resizeBaseCoordinatesFromBounds
		// reads transform and dimension.
		annotationManager.initialize(this);
		// Default pixel size is 120x120 plus the border on each side, placed at the page origin.
		bounds = new Rectangle(0, 0, DEFAULT_NOTE_WIDTH + border*2, DEFAULT_NOTE_HEIGHT  + border*2);

		resizeBaseCoordinatesFromBounds();
		setDirty(true);
	}

	/**
	 * Constant identifying this type of annotation.
	 * Note objects return Note.ID from getId().
	 */
	public static final int ID = 2;

	public int getId() {
		return Note.ID;
	}

	/**
	 * Resizes the bounds of this Note to the rectangle identified by
	 * x, y, width, and height.  A Note in ICON state cannot be resized.
	 */
	public boolean resize(int x, int y, int width, int height) {
		// An icon keeps its image size, so resize requests are refused with false.
		switch (state) {
			case ICON:
				return false;
			default:
				return super.resize(x, y, width, height);
		}
	}

	/**
	 * Displays the note-dialog.
	 */
	public void showStickyNoteDialog() {
		// Paired with Browser.revertPermission in the okay and cancel handlers.
		Browser.assertPermission();
		if (text != null) {
			getStickyNoteDialog().setText(text);
		}
		CVEventDispatcher.getInstance().generateAction(
			getAppletKey(), new CursorEvent(this, 3)
		);
		// The checkbox is reloaded from the bookmark flag on every show, undoing any change left
		// by a cancelled edit.
		getStickyNoteDialog().getCheckbox().setState(isBookmark());
		getStickyNoteDialog().showFrame();
	}

	//------------------------------------------------------------------------
	// popup menus
	//------------------------------------------------------------------------

	private AnnotationPopupMenu notePopupMenu;
	/**
	 * Built and registered with the handler on the first call only; later calls return the same
	 * menu whatever handler is passed.
	 */
	private AnnotationPopupMenu getNotePopupMenu(MenuActionHandler menuhandler) {
		if (notePopupMenu == null) {
			notePopupMenu = new NoteClosure(this, this, menuhandler);
			menuhandler.addPopupMenu(notePopupMenu);
		}
		return notePopupMenu;
	}

	private AnnotationPopupMenu iconPopupMenu;
	private AnnotationPopupMenu getIconPopupMenu(MenuActionHandler menuhandler) {
		if (iconPopupMenu == null) {
			iconPopupMenu = new NoteClosure2(this, this, menuhandler);
			menuhandler.addPopupMenu(iconPopupMenu);
		}
		return iconPopupMenu;
	}

	/**
	 * Returns the PopupMenu for this Note.
	 */
	public PopupMenu getPopupMenu(MenuActionHandler menuhandler) {

		// Permanent notes and icons have no popup menu and return null.
		if (permanent) {
			return null;
		}
		switch (state) {
			case ICON:
				return null;
			default:
				popupMenu = getNotePopupMenu(menuhandler);
		}
		return popupMenu;
	}

	/**
	 * Handles a mouse click at clipPoint on this Note.
	 * If the Note has state ICON and is clicked, its state will
	 * change to NOTE.
	 * If the Note has state NOTE and its corner is clicked, its state
	 * changes to ICON; if it is double-clicked elsewhere, the
	 * StickyNoteDialog is shown.
	 */
	public void mouseClicked(MouseEvent event, Point clipLocation, Container container) {

		// Hit-testing uses the rotated location when boundsRotated exists, matching where paint
		// drew the note.
		Rectangle corner = new Rectangle(0, 0, 15, 15);
		Rectangle rectangle = null;

		if (boundsRotated != null) {
			rectangle = getRotatedBounds();
		} else { // rotation == 0
			rectangle = getBounds();
		}

		corner.setLocation(rectangle.x, rectangle.y);

		// ICON and NOTE are handled; clicks in any other state do nothing.
		switch (state) {
			case ICON:
				if (rectangle.contains(clipLocation)) {
					state = NOTE;
					page.repaint();
				}
				break;
			case NOTE:
				// The 15x15 top-left corner collapses the note; a double click elsewhere inside
				// opens the editor.
				if (corner.contains(clipLocation)) {
					state = ICON;
					page.repaint();
				} else if (rectangle.contains(clipLocation)) {
					if (event.getClickCount() == 2) {
						showStickyNoteDialog();
					}
				}
				break;
		} //switch
	} //mouseClicked

	public void setState(int state) {
		this.state = state;
	}

	public void repaint() {
		if (page != null) {
			page.repaint();
		}
	}

	/**
	 * Copies the base coordinates and colours into a new wrapper; text must be non-null here or
	 * getBytes throws NullPointerException.
	 */
	public AbstractAnnotationWrapper save() {
		StickyNoteWrapper wrapper = new StickyNoteWrapper();
		wrapper.setVeoID(veoID);
		wrapper.setOwner(author);
		wrapper.setLastMod(lastModified);
		wrapper.setTopLeftAnchor(xStart, yStart);
		wrapper.setBottomRightAnchor(xEnd, yEnd);
		// NOTE is stored as 1 and every other state as 2.
		wrapper.setDisplayState(state == NOTE ? 1 : 2);
		wrapper.setRedBg(color.getRed());
		wrapper.setGreenBg(color.getGreen());
		wrapper.setBlueBg(color.getBlue());
		// The foreground is fixed black, matching the colour drawText uses.
		wrapper.setRedFg(0);
		wrapper.setGreenFg(0);
		wrapper.setBlueFg(0);
		// Encodes with the platform default charset.
		wrapper.setData(text.getBytes());
		if (isBookmark()) {
			wrapper.setBookmark(1);
		} else {
			wrapper.setBookmark(0);
		}
		return wrapper;
	}

	public String getAccess() {
		return "1";
	}

	/**
	 * Converts between page and event coordinates using the viewport clip and the display union,
	 * then records whether the pointer is inside the note.
	 */
	public void mouseEntered(MouseEvent event, Point clipLocation, Container container) {
		Rectangle rect = null;

		try {
			rect = page.getUnionClip(page.getViewPort());
			Dimension size = page.getSize();
			Rectangle unionClip = page.getUnionClip(size);
			Rectangle unionDisplay = page.getUnionDisplay(unionClip, size);

			// Tip position in page coordinates: event point plus the clip origin minus the display
			// origin.
			mx = event.getX() + rect.x - unionDisplay.x;
			my = event.getY() + rect.y - unionDisplay.y;

			Rectangle boundedRect = new Rectangle();
			// The note bounds are shifted the opposite way so they can be compared with the event
			// point directly.
			boundedRect.x = this.bounds.x + unionDisplay.x - rect.x;
			boundedRect.y = this.bounds.y + unionDisplay.y - rect.y;
			boundedRect.width = this.bounds.width;
			boundedRect.height = this.bounds.height;
			if(boundedRect.contains(event.getPoint())) {
				isMouseOver = true;
			} else {
				isMouseOver = false;
			}
			// Repaints only when the hover state and pane state disagree; any exception is printed
			// to standard output and the hover state is left as it was.
			if (toggleTextPane()) {
				page.repaint();
			}
		} catch (Exception e) {
			e.printStackTrace(System.out);
		}
	}

	/**
	 * Returns true exactly when isMouseOver differs from textPaneOpen, e.g. the pointer has
	 * entered but the tip is not yet drawn.
	 */
	public boolean toggleTextPane() {
		if(isMouseOver && textPaneOpen == false) {
			return true;
		} else if(isMouseOver == false && textPaneOpen == true) {
			return true;
		} else{
			return false;
		}
	}
}
