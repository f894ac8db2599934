/*
 * Draws one entry of a CoviComboBox bookmark drop-down as a small AWT canvas, with an icon chosen
 * by a numeric type code followed by the label text, and reports clicks through CVEventDispatcher.
 * The constructor stores the bookmark data, then sizes the canvas from the label's font metrics
 * and the icon's width. Painting draws a cached label image, which is text on a transparent
 * background built once through makeColorTransparent, and then draws the icon over it. Icons are
 * decoded lazily from embedded string literals and kept in per-instance fields. Hovering changes
 * the background; a click selects the bookmark, closes the popup and fires either a page-number
 * event or a type-4 event.
 */
package de.galranex.vip.contentviewer.gui;

import de.galranex.vip.contentviewer.annotation.Bookmark;
import de.galranex.vip.contentviewer.event.CVEventDispatcher;
import de.galranex.vip.contentviewer.event.CVEventImpl;
import de.galranex.vip.contentviewer.event.PageNumberEvent;
import de.galranex.vip.contentviewer.util.GraphicToolkit;

import java.awt.Canvas;
import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.image.FilteredImageSource;
import java.awt.image.ImageFilter;
import java.awt.image.ImageProducer;
import java.awt.image.RGBImageFilter;

/**
 * Canvas class to represent an item of the ContentViewer Bookmark choice
 * drop-down box
 */
public class ChoiceItem extends Canvas implements MouseListener {
	/**
	 * When true, paint writes a line to standard output on each call.
	 */
	public boolean debugH = false;
	private CoviComboBox combo;
	/**
	 * Background colour given at construction; mouseExited restores it after the hover colour.
	 */
	private Color color;
	/**
	 * Page number carried by the PageNumberEvent when an item whose type is not 4 is clicked.
	 */
	private int page;
	private String label;
	private Image image;
	/**
	 * Icon selector read by getImage (0 to 5) and by mouseClicked, where the value 4 sends a
	 * different event.
	 */
	private int type = 0;
	private Bookmark mark = null;
	/**
	 * Label rendering built on the first paint at the canvas size of that moment and never rebuilt
	 * afterwards.
	 */
	private Image stringImage = null;

	/**
	 * Decoded-icon caches, each filled by its getter on first request and then reused by this
	 * instance.
	 */
	protected Image blackoutImage;

	protected Image highlightImage;

	protected Image stickyNoteImage;

	protected Image rubberStampImage;

	protected Image attachFileImage;

	protected Image pageNoteImage;

	/**
	 * Extra pixels of width that setSize adds beyond the label and the icon.
	 */
	private final int HORIZONTAL_ENLARGE = 8;

	public ChoiceItem(CoviComboBox combo, Bookmark mark, Color c, int page,
			String text, int t) {
		this.combo = combo;
		this.mark = mark;
		this.color = c;
		this.page = page;
		this.label = text;
		// A null label becomes empty, so stringWidth in setSize and drawString in getStringImage
		// always receive a string.
		if (this.label == null) {
			this.label = "";
		}
		// type must be set before setSize, because setSize asks getImage for the icon width and
		// getImage picks the icon by type.
		this.type = t;
		this.setSize();
		setBackground(c);

		// The item listens to its own mouse events for hover and click handling.
		addMouseListener(this);
	}

	/**
	 * Fixes the font to 10-point plain Dialog and derives the size from it: width = 8 + label
	 * width + icon width, height = font height + 4. For example, a 50-pixel label, a 20-pixel icon
	 * and a 13-pixel font height give 78 by 17.
	 */
	public void setSize() {
		Toolkit toolkit = Toolkit.getDefaultToolkit();
		Font newFont = new Font("Dialog", Font.PLAIN, 10);
		this.setFont(newFont);
		FontMetrics fm = toolkit.getFontMetrics(newFont);
		// Image.getWidth returns -1 while the icon's width is not yet known, which would make the
		// computed width one pixel smaller.
		setSize(HORIZONTAL_ENLARGE + fm.stringWidth(label)
				+ getImage().getWidth(this), fm.getHeight() + 4);

	}

	public void paint(Graphics g) {
		if (debugH) {
			System.out.println("ChoiceItem::paint()");
		}
		FontMetrics fm = g.getFontMetrics();

		// The label image is drawn in XOR mode against white, so its text pixels are combined with
		// what is already painted instead of replacing it, while its transparent pixels leave the
		// background as it is.
		g.setXORMode(Color.white);
		g.drawImage(getStringImage(), 0, 0, this);
		// Normal painting is restored so that the border and the icon are drawn opaquely.
		g.setPaintMode();
		// drawRect covers width+1 by height+1 pixels, so subtracting one keeps the border inside
		// the canvas.
		g.drawRect( 0, 0, getSize().width- 1, getSize().height- 1);
		// The icon is drawn last, at the top-left corner; the label text starts just to the right
		// of it.
		g.drawImage(getImage(), 0, 0, this);

	}

	private Image getStringImage() {
		if (stringImage == null) { 
			// Component.createImage returns null while the canvas is not displayable; this method
			// is reached from paint, when the canvas is on screen.
			stringImage = createImage(getSize().width, getSize().height);
			Graphics g = stringImage.getGraphics();
			g.setPaintMode();
			g.setColor(Color.white);
			g.fillRect(0,0, getSize().width, getSize().height);
			g.setColor(Color.black);
			g.setFont(getFont());
			// Text starts 3 pixels to the right of the icon, with its baseline 5 pixels above the
			// bottom edge.
			g.drawString(label, getImage().getWidth(this) + 3, getSize().height
					- 5);
			// The white fill becomes transparent so that only the black text remains; the field
			// then holds the filtered copy, not the offscreen buffer.
			stringImage = makeColorTransparent(stringImage, Color.white);
			
		}
		return stringImage;
	}
	
	/**
	 * Pressing only takes keyboard focus; the item acts on the click.
	 */
	public void mousePressed(MouseEvent evt) {
		this.requestFocus();
	}

	/**
	 * The bookmark is flagged as selected first, then the popup is closed, then exactly one event
	 * is posted to the dispatcher under the combo's appletKey.
	 */
	public void mouseClicked(MouseEvent evt) {
		mark.setBookmarkSelected(true);
		combo.hidePopup();
		// Type 4 items, shown with the page-note icon, send a CVEventImpl with id 300 instead of a
		// page jump; every other type sends this item's page with an empty string.
		if (type != 4) {
			CVEventDispatcher.getInstance().generateAction(combo.appletKey,
					new PageNumberEvent(ChoiceItem.this, page, ""));
		} else {
			CVEventDispatcher.getInstance().generateAction(combo.appletKey,
					new CVEventImpl(ChoiceItem.this, 300));
		}
	}

	public void mouseReleased(MouseEvent evt) {

	}

	/**
	 * Hover feedback: the background turns light gray while the pointer is over the item.
	 */
	public void mouseEntered(MouseEvent evt) {
		this.setBackground(Color.lightGray);
	}

	/**
	 * Restores the construction colour rather than any background set later.
	 */
	public void mouseExited(MouseEvent evt) {
		this.setBackground(color);
	}

	/**
	 * Returns the icon for this item's annotation type.
	 */
	public Image getImage() {
		// The icon is chosen once and cached; a type outside 0 to 5 leaves image null, so the
		// getWidth call in setSize would then throw a NullPointerException.
		if (image == null) {
			switch(type) {
			case 0: image = getHighlightImage(); break;
			case 1: image = getRubberStampImage(); break;
			case 2: image = getAttachFileImage(); break;
			case 3: image = getStickyNoteImage(); break;
			case 4: image = getPageNoteImage(); break;
			case 5: image = getBlackoutImage(); break;
			}
		}
		return image;
	}

	protected Image getBlackoutImage() {
		// The icon is decoded by GraphicToolkit.decodeImage only on first request; later calls
		// reuse the field.
		if (blackoutImage == null) {
			String img64 = "R0lGODlhFAAUAOZ/ALXm/9mkAr3Q/8TU/8LV/8nx/55yItLm/cvX/8nX//D//8XT/8LT/7rO/+3//7rp/+O7pcbV//3//5pmAcjz/9fp/dXo/cfu/9Dl/cHr/77m/7/S/7zP/+Pj2/v49PX///379PL///T//////8DT//b///f//86dIvP///r///j///n//+Lj2/z39LnO/+7fA8Pb/6S2/M6gIv/sNfLjBJa68r7R/8Xy/6qw5e7ZI8yTAOLi3r/p/+Pj2sLu/83y/7vR/73W/9wbAMnU8OXKAdT3/7ru/7yUQr3t/+7gArXK/6Z8LrthIt2rB9j5/9n////pKPz8+Nvb273S/9t4ALI0AdTn/dnr/cG97bdUIrNYIub//832//7mHNSfAbtdLaLV/8Pw/9/y/ZZkC97//9fq/bzr/9D+//7kEsXv/8Ts/8nv//Ly8vX18aXZ/6Ox/bPm/74tAMDu/7vZ/8Ls/7vT/8vl/83i/szx/87z/7nS/9ra2VtbyKCs/wAAAGZmZiH5BAEAAH8ALAAAAAAUABQAAAf/gH+Cg4SFhn99iYqLfWAxWFEjhH0jEikpKyomJR8rbkZvLV8Qg5SZmx8iKCElNUMgWVRxpIgjnKohCrooOCAyRFVCTIJ9EpofqSG5CiAnSWg6Wi3EKX7W19bNL11eBh6lJtjX2lAB3h2lIuLWRzQz5h586MQK635jOU3efvKlDggAEwhMMGHCEg92nPQj5mBBhIcRBhBgwICEABhFFiLasmDAAIokNtgQIKBBkDwa+2xhQIAAiZdTbACpo2dOgZRkOAjgwKGBCxdKNHChkCZDyid5fuApsObCBTUZMvDg8YAPi1JnKFC4EcaHHCRmHjwAAACO1VJirpSpUMGCBStWHg4cwIDhDp8epfjo3cu377w/baTsGUy4MOEdbP4EAgA7";
			blackoutImage = GraphicToolkit.decodeImage(img64);
		}
		return blackoutImage;
	}

	protected Image getHighlightImage() {
		if (highlightImage == null) {
			String img64 = "R0lGODlhFAAUAOZ/ALXm/9mkAr3Q/8TU/8LV/8nx/55yItLm/cvX/8nX//D//8XT/8LT/7rO/+3//7rp/+O7pcbV//3//5pmAcfz/9fp/dXo/cfu/9Dl/cHr/73o/7/S/7zP/+Pj2/v49P379PX///L//8DT//T///b///f///P//86dIvn///r///j///z39OLi3O7fA7nO/7rT/6Ox/dT3/8nU8Kqw5dD+/9vb29wbAMXy/5a68sTs/73W/7Pm/8Lu/83i/s7z/+j//8r2/7yUQt/y/d2rB/LjBO7ZI8G97eXKAdt4ALru/73t/7XK/6Z8LtTn/bvZ/9j5/9n////pKP/sNb3S/8nv/77R/+T//7I0Ac70/7thIrdUIrNYIrtdLf7kEsyTAM6gIsPw/8Hi/5ZkC9nr/cPb/9fq/bzr/9SfAb/p/8Xv/+Pj2u7gAvLy8vX18aXZ//7mHKS2/L4tAMDu//z898Ls/7vR/8vl/97//6LV/8zx/9ra2VtbyJKR//3vFv///2ZmZiH5BAEAAH8ALAAAAAAUABQAAAf/gH+Cg4SFc36FfIqLjHx4cEaHhHx+EikpKColJCAobkkwK1wQg5SZmyAjJiEkODIfWkhxpH+UnKohCromMx9fR1c2WYJ8EpogqSG5Ch8na11eWyvEKX3W19bNLW9nBh6lJdjX2lEB3h2lI+LWQURS5h576MQK631iRUPeffKlDggAEwhMMGECEw92nvQj5mBBhIcRBhBgwECEADIxFtb6sWDAAIoiNlQRIKCBDiwa+VhhQICAiJdTqtR58cJJgZR3OAjgwKGBCxdLwgChkCZDSig+fOQpQOXChRx0MqDRoCEljaE3wPCQo8TMgwcAAOxIKWRMmQoVLFho0uTAAQwYGHrsUTNoj927ePNqbFNDj9+/gP+yYPMnEAA7";
			highlightImage = GraphicToolkit.decodeImage(img64);
		}
		return highlightImage;
	}

	protected Image getStickyNoteImage() {
		if (stickyNoteImage == null) {
			String img64 = "R0lGODlhFAAUAOZ/AL3i/9O2atva2fbDAfDgeu7escTO8f7bI+jJO+nq6q+IMP3KANz2/7PW/+WzAPK/Af3+/+v2/+rt///2ev3hPd67Tcry//T2/9W+hq6DHNzm//LhiuLGh/DghKmKVvnfQbvq/+29C965O+/BE+y7ALzt/+W4EqyLWv39+al5IvjNFKzE/96wFvf6/9T6/9Lo/fC7AOnBH9Hm/ZKR/97///D///b//+Dg3eX//+v///3pWbDK//LKHdHn/9bn/9+0Js/x///9gs3n/+/fbdHl/fLy8tOlFLy47/Hht+LKkevTk//8nrjl/8C7yvvMDcrf/vjqnfbLB97DcOT2//f29NKYAO/BEvXRHN+qAOOwAPj4//v//9zLrOS3FPHWQ+i/H/368ufPi//QBq6+/56rybS//f/oTMusdP/0dKzJ9f/4fMXq/67S/8Xw/6Os1vS+ALzN8OjTe6aSfMHB5sHC68jF7vbgUrjJ7OTp/6aMZNDk/52c7Nra2VtbyP///2ZmZiH5BAEAAH8ALAAAAAAUABQAAAf/gH+Cg4SFhn97iYqLewBlR1R+hDMSfpaXlwBtY3UokoKUmKJpcAZ7cyh/YEpnGByvsBwFfnR9tn0Jf2FxUBsbHR0EwkMiSH4QEBd9fH8VS2oT0dITQXYBLZZay81oXgjf4Ag6Hyd4lsrMImYUH+3uHxRXJxpbW+h/Pwc8XzH9/gdRPGiwYSPCNhZinKhYyFCFmAEefNSoYVDAHxYLQnQxwbHjgDceeuTIMaWPRRYDQoywwpLliAcwPAjBgYOByT9SsjwggYXEGxhA31SRI4QGDZsWqQQwQsJBlgwKoirIcweICxdAbvppgeGBgxRuVqzY0QCAhbMW1tz846fAUzJsMRowAVGiBIi7JZis/ZMkRRM9LwK/kEFEhmEZT/ZyucW48a0bgyAk4EO5suXKN4r8CQQAOw==";
			stickyNoteImage = GraphicToolkit.decodeImage(img64);
		}
		return stickyNoteImage;
	}

	protected Image getRubberStampImage() {
		if (rubberStampImage == null) {
			String img64 = "R0lGODlhFAAUAOZ/AM69h/3+//1IGcHb/838/+L//73p//lVDu3//6626N2qANj//+n//8Lt/8Ly//bCAPlmF9b6/8r2/830//j//8vy//L//7+RDMby//b///T//+f//+axAM70/8jx//2LLd///7lZOsbv/+q3APD///VaHe/399H5/9L3/9H2/9GbANP7/9P4/83z/77Z//xaFvpWGfpvIfr5+9j7//v//8Dr/7C36OKvAOT///xcMuHy/73H6PnWMsbj/65LMsmUANCrrOSzBP1ZDMLL/+fdxsKjUbmDAPDp6smhF6+RS8Xu/+34+uH7+7W965iKnvv7/Oy4ANvTqfHIv/Pw5/K9AN3YzrGghtTz/7IpE8uvcfn5+9SgANilAPBTMPXm5vD9/LNeXPLWSMWXD+q5Cc6ZALpUNMjz/+Wkksrx/8yvW873/7KDDbiLCdDR9dX+/+O2BM/1/9Y3Frrn/9v9/93//+7b0/bt7rqZTfj4+fhmR/bXO9S5Y5KR/1tbyP///2ZmZiH5BAEAAH8ALAAAAAAUABQAAAf/gH+Cg4R/e0hie0SFf3yOj3xVF2F6HFtrU4V8fpydaVA8YzcKPwCafjQUqn5FD1Qjo2RZfoSbqhkZFFFkDyMcCkZObbSCfDQZGhbKFgAXQVxsVkN9AYN8FMpfJiZLFndvKkk6AX121hkkCFICOe0lHx8l7V1xXsUWCAh1Agf9LzAwXvQTguVIMRIMGGzIAyGGw4cOIYAhxgfBhg04zpQJwbEjRx9ArDHAUaAAkx0JbKhMwLJJHzzWNoCYCeLKgJs3Xbjo0eeJtQJ05syZMSNCBBYoUsCZ4KaPDGsgikZAkXRpCzQeRBBwam0BC6UdWlTIKkJJgxoSuBZbMaHC2LJnJ2sYMCDHgdpGC1acOKFmgoQKZjBgcNBg61NBfRIrXsy4jxZGkCMHAgA7";
			rubberStampImage = GraphicToolkit.decodeImage(img64);
		}
		return rubberStampImage;
	}

	protected Image getAttachFileImage() {
		if (attachFileImage == null) {
			String img64 = "R0lGODlhFAAUAOZ/ALW6+/T///3//8vy/7rm/9X5/2RnzY+O+omU3t35/+z9//D+/+L7/+f8/9P3/9j4/5OR/5ST//n///f//5SS//L///r6+u/v75SR//j///v//1NTxO3t7ZGR/5DH//b///r//6Sq82ts1tH3/4aS3Jmp6v7//8Ps/6S87pqj7ZWV/39/6sDr/2931JiW/9LV/5qz6e3//9Xd+uv5/8z1/7zs/5yh6vD//5ee58Tv/6Cg/7/q/5Cn5Xp55XV04IWF8GxszXh83qzY/73a9o+c5PD8/8HF/oGO2+ny/1paxNHP/9H0/vb29pWS/6/h/7zn/+Hu/YKH5KCl9sfi+YmQ4YuV4Nra2o6V5HFx26Gl7aqp7v39/Y6X4XmB29n6/5OY6Jae7pKR/b/k+4iI8qWp+YyM9rXl/6Sl/6mu9pql7tnX//H//5ui8pKb49HQ/5ic7Jyf7sbu/aKj/73o/4qK9mtv0r+/4p+n8IOQ28/2//P//5KR/+np6VtbyP///2ZmZiH5BAEAAH8ALAAAAAAUABQAAAf/gH+Cg4SFhn97iYqLiVp8hh0mAgIaEhIZEx8ZHmYuHIUdlCAvOnJnRgETHk5CdluEeyCZEUh6RQczAX0bG0lWTIN7EgEBERVrN2VQMRVKbmp9n4J7etUR1XpjMlDYen2PghAL42EAAAs/cFnj49+DEArxB2RoCitvNvHx7uEN/nRSQjTo8QWHP3/8/kBgwPAHmzsMfFxpw5BhQggJMq4AkyIBFipcMmZMiOGByRVpokwRUQWBSZMkHcjssaQEkSEISMiUmZBCnp8+fv48gkdonp5eChQIgiIPjTgGYJxgsSNHwiYjBgwQ06VOCwM85jwhQKBGQhV+0qpduzYhkD5wE+PKnQvuj4ULfPLq3av3goU/gQAAOw==";
			attachFileImage = GraphicToolkit.decodeImage(img64);
		}
		return attachFileImage;
	}

	protected Image getPageNoteImage() {
		if (pageNoteImage == null) {
			String img64 = "R0lGODlhFAAUAPePAGBgjOMcA5OT/0xMhpWU/8qVDPjvAsTi//EQA/r485mZ//7+/5aW/7/i//v+/5aU//7hDPjvBExXBUlRAmlZAv7fFtunBdvw//f7/71FCo5VAPn8/9jl0uEYAMrk/93n0suYDNnw/9Ts/+WLANegAbfd/9Ho/8FfM6F2JPDt2/Tk27vY/KTA9Jqa+dzl219cwF6QY7klALnd/7Lb/7Pe/2hWAqxMCWBTp2hSAatyApFkH4OO4IhfI/j7/8WGAP/kIfjvA7HH6B1NIztqKFt/LB5ADd7v/41fH5dNAvXgLZVZAMvo/6RvHvD5/65PD+Tp2+Ds4IOwj9mjArTb/1GKY52x5F9fw+r2/5C1j1dXvcBrPGtrx9OeALlfJLbb/6hgFJeg+dDk4LRUD6k5CZGl7H6NuZFbEuXq0o5mKa/X/7ba/8qUDKJuHcvp/7GxbPv289/l25238NQoA9Lt/56e/3lYAuXEoa17GOrr2/b7/7jc/7ze/15cwPD4/1lXAsvr/7/l/8Y1BN6xAYuR0v/pLeXz/1mOY4a2qGSaeF9dwLs6DF5jyv8DA1pawP///////wAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAACH5BAEAAI8ALAAAAAAUABQAAAj3AB8JHEhw4JmCCBOKYZKQIIBHDx/aCCSk4SM6DAAo0AjASYAiABiASSjA0QCTjswwmgBlgIMbJ1QULOlowQI3jJBgyYMhxZgRiuwQFOBgQ48PARAM6dMEDwhBMTpoITgoAwIObBjVCHPlyRoDEHx0eUOwjBxGXxgFgFEITgEDFbigSFBwhwRGeCkYcVEAyA8SPOgWJBAlgFpDIe5EICRFx6KEBC7UYeTHxBwNSSwcCWIFsggiOBB5+KMkB5oqS/gkfNDmEJUDB1aQicOiAaAXqxvskaFHjZcSU2akoZGIpKPjyJM7apSwRZZG0KNL32KxuvXr2C0GBAA7";
			pageNoteImage = GraphicToolkit.decodeImage(img64);
		}
		return pageNoteImage;
	}

	/**
	 * Returns a copy of the image in which pixels of the given color are
	 * transparent.
	 */
	public Image makeColorTransparent(Image im, final Color color) {
		// The image is passed through an RGBImageFilter via a FilteredImageSource; the source
		// image is left unchanged and a new Image is returned from the default Toolkit.
		ImageFilter filter = new RGBImageFilter() {
			// The color we are looking for... Alpha bits are set to opaque
			public int markerRGB = color.getRGB() | 0xFF000000;

			public final int filterRGB(int x, int y, int rgb) {
				// Alpha is forced to opaque on both sides, so only the RGB part is compared. With
				// white, both 0x80FFFFFF and 0xFFFFFFFF match and become 0x00FFFFFF, which keeps
				// the colour but makes the pixel fully transparent.
				if ((rgb | 0xFF000000) == markerRGB) {
					// Mark the alpha bits as zero - transparent
					return 0x00FFFFFF & rgb;
				} else {
					// nothing to do
					return rgb;
				}
			}
		};

		ImageProducer ip = new FilteredImageSource(im.getSource(), filter);
		return Toolkit.getDefaultToolkit().createImage(ip);
	}
}
