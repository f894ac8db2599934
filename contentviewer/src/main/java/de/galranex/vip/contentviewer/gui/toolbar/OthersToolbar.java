/*
 * Builds a toolbar of two image buttons that each open a page in a new browser window: one opens
 * the generated URL and the other opens the log URL, both read from the content viewer parameters.
 * The constructor creates one shared listener and then adds both buttons, which their getters
 * create lazily and cache in fields so that every later call returns the same instance. When a
 * button is pressed, the listener matches the event source by identity against those cached
 * buttons and calls the matching show method. That method looks up the hosting applet's context on
 * first use and caches it for later presses.
 */
package de.galranex.vip.contentviewer.gui.toolbar;

import de.galranex.awt.ImageButton;
import de.galranex.event.awt.ImageButtonEvent;
import de.galranex.event.awt.ImageButtonEventListener;
import de.galranex.vip.contentviewer.gui.ContentViewerParameters;
import de.galranex.vip.contentviewer.localization.CoViMessage;
import de.galranex.vip.contentviewer.util.GraphicToolkit;

import java.applet.Applet;
import java.applet.AppletContext;
import java.awt.Component;
import java.awt.Container;
import java.awt.Image;
import java.net.MalformedURLException;
import java.net.URL;

public class OthersToolbar extends Toolbar {

	/** The background image for button ShowDocumentUrlButton. */
	Image showDocumentUrlImage = null;

	/** GENERATE button. */
	ImageButton showDocumentUrlButton = null;

	/** The background image for button ShowLogButton. */
	Image showLogImage = null;

	/** SHOW_LOG button. */
	ImageButton showLogButton = null;
	
	/** Appletcontext. used to generate view document event */
	private AppletContext appletContext;
	
	/** The event listener for this toolbar. */
	private InnerImageButton innerImageButton = null;

	/**
	 * The listener must exist before the button getters run, because each getter registers
	 * innerImageButton on the button it builds; adding the buttons first would register a null
	 * listener.
	 */
	public OthersToolbar(int orientation, int appletKey) {
		super(appletKey);
		
		setOrientation(orientation);

		// initialize the logic part
		innerImageButton = new InnerImageButton();

		// generate the tool buttons to be included
		add(getShowDocumentUrlButton());
		add(getShowLogButton());
	}

	/**
	 * Returns the image button for the Generate Results operation.
	 * 
	 * @return The Generate Results button in the Generate button panel.
	 */
	public ImageButton getShowDocumentUrlButton() {
		// The first call builds and configures the button, and later calls get the cached
		// instance; the identity checks in buttonPressed rely on this.
		if (showDocumentUrlButton == null) {
			showDocumentUrlButton = new ImageButton();
			showDocumentUrlButton.setTooltip(CoViMessage
					.getString("&L#GENERATE_URL"));
			// The active image comes from its own cached getter, while the inactive and disabled
			// images below are decoded here from the same encoded string, so those two states look
			// alike.
			showDocumentUrlButton.setActiveImage(getShowDocumentUrlImage());
			showDocumentUrlButton
					.setInactiveImage(GraphicToolkit
							.decodeImage("R0lGODlhFAAUAOZWAPDw8Onp6fz8/Jubm/r6+vPz8/b29q6urp+fn6enp7+/v6Wlpe3t7aKioszMzPv7+3p6euTk5Pn5+ePj4/X19ZGRkcXFxfT09Ly8vJycnIWFhcDAwPLy8qCgoNra2pOTk7GxsdnZ2eDg4Pj4+Obm5vf3962trYmJidjY2JCQkHl5eYCAgIyMjNzc3KmpqY+Pj5WVld3d3XR0dJiYmLW1tXh4eLS0tI6OjnBwcLi4uIqKiuXl5Z6ent7e3l9fX+vr64uLi+fn57u7u5KSkoKCgsLCwmVlZY2Njaurq6SkpLq6uqioqP7+/u/v7/Hx8e7u7pqamv39/ejo6JmZmf///2ZmZmZmZgAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAACH5BAEAAFYALAAAAAAUABQAAAf/gFaCg4SFhlZQUFOJU42JiiZShlBUVEyXUZlRTAotPAyFU5aYmpkbKCgbUYRTpAIXLkgJCzlOPkYhBoNQmQICTjoHFkUgGTNBIVWgglOlSzAWDhggDRAHD1WSglC+AlEVSgodNhgHL0cR2bsPDwQEGgsLFQMmCDQfHurbBBL9QDcpTjRA0EHIlHzaEJUYsTABhBo4VAxQkCTBDn1WplAwwJEBEQgrNDQ4MMUBBYxQLhRYSSHCEBYnPiBwsBKlEyccburcibNKgEEDADQZKpSoUABIMQ548qQJ06dOnz5R2uRHACkkSESYMEGEiBg9JvgclKGS2bNoMcqowrat27cJDwk8kUK3bt0AVwM8IWAlEAA7"));
			showDocumentUrlButton
					.setDisabledImage(GraphicToolkit
							.decodeImage("R0lGODlhFAAUAOZWAPDw8Onp6fz8/Jubm/r6+vPz8/b29q6urp+fn6enp7+/v6Wlpe3t7aKioszMzPv7+3p6euTk5Pn5+ePj4/X19ZGRkcXFxfT09Ly8vJycnIWFhcDAwPLy8qCgoNra2pOTk7GxsdnZ2eDg4Pj4+Obm5vf3962trYmJidjY2JCQkHl5eYCAgIyMjNzc3KmpqY+Pj5WVld3d3XR0dJiYmLW1tXh4eLS0tI6OjnBwcLi4uIqKiuXl5Z6ent7e3l9fX+vr64uLi+fn57u7u5KSkoKCgsLCwmVlZY2Njaurq6SkpLq6uqioqP7+/u/v7/Hx8e7u7pqamv39/ejo6JmZmf///2ZmZmZmZgAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAACH5BAEAAFYALAAAAAAUABQAAAf/gFaCg4SFhlZQUFOJU42JiiZShlBUVEyXUZlRTAotPAyFU5aYmpkbKCgbUYRTpAIXLkgJCzlOPkYhBoNQmQICTjoHFkUgGTNBIVWgglOlSzAWDhggDRAHD1WSglC+AlEVSgodNhgHL0cR2bsPDwQEGgsLFQMmCDQfHurbBBL9QDcpTjRA0EHIlHzaEJUYsTABhBo4VAxQkCTBDn1WplAwwJEBEQgrNDQ4MMUBBYxQLhRYSSHCEBYnPiBwsBKlEyccburcibNKgEEDADQZKpSoUABIMQ548qQJ06dOnz5R2uRHACkkSESYMEGEiBg9JvgclKGS2bNoMcqowrat27cJDwk8kUK3bt0AVwM8IWAlEAA7"));
			// Fixed 20 by 20 pixel size, independent of the toolbar orientation.
			showDocumentUrlButton.setSize(20, 20);
			showDocumentUrlButton.setNormal(true);
			showDocumentUrlButton.addImageButtonEventListener(innerImageButton);
			showDocumentUrlButton.setEnabled(true);

		}
		return showDocumentUrlButton;
	}

	/**
	 * Returns the image button for the Show Log operation.
	 * 
	 * @return The Show Log button.
	 */
	public ImageButton getShowLogButton() {
		// Built once on first call like the other button and cached, so buttonPressed can compare
		// event sources against it by reference.
		if (showLogButton == null) {
			showLogButton = new ImageButton();
			showLogButton.setTooltip(CoViMessage.getString("&L#SHOW_LOG"));
			showLogButton.setActiveImage(getShowLogImage());
			// As with the other button, the inactive and disabled states decode the same encoded
			// string, so they look alike.
			showLogButton
					.setInactiveImage(GraphicToolkit
							.decodeImage("R0lGODlhFAAUANUrAO/v7/Dw8Onp6f39/f7+/vLy8vb29snJyfHx8fn5+fj4+PPz85ubm+zs7OPj4/T09JWVlfz8/Orq6vv7+93d3d/f3+Tk5Ofn5+Li4vr6+uXl5XR0dK2trd7e3p2dnWVlZdnZ2eDg4MjIyJqamu7u7ujo6JmZmQAAAGZmZv///5SUlGZmZgAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAACH5BAEAACsALAAAAAAUABQAAAbAwJVwSCwaV6bkSClSOUWcktGUqhKazqxK1CiOUoRrtprKigbEEWEw0JJPWZBhqI4ctKqTPnvoCkdsbmR4AnQRbYIpcFlSQiYTE3hvWoV/CQlYTpNPlSsjCqAqECpkVVkojZ4Gq5l6rlsonSMLDwsLWKN8D6h0Bb4IwHdPBQgFvH8AAAHLAcnKzc3HKwwkACTX2NnX0gwBEhIlFxoWDhghFR0UDtIepe7u0hsfKPT19vapCSQlAiX8/f4CliCRYUUQADs="));
			showLogButton.setDisabledImage(GraphicToolkit
					.decodeImage("R0lGODlhFAAUANUrAO/v7/Dw8Onp6f39/f7+/vLy8vb29snJyfHx8fn5+fj4+PPz85ubm+zs7OPj4/T09JWVlfz8/Orq6vv7+93d3d/f3+Tk5Ofn5+Li4vr6+uXl5XR0dK2trd7e3p2dnWVlZdnZ2eDg4MjIyJqamu7u7ujo6JmZmQAAAGZmZv///5SUlGZmZgAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAACH5BAEAACsALAAAAAAUABQAAAbAwJVwSCwaV6bkSClSOUWcktGUqhKazqxK1CiOUoRrtprKigbEEWEw0JJPWZBhqI4ctKqTPnvoCkdsbmR4AnQRbYIpcFlSQiYTE3hvWoV/CQlYTpNPlSsjCqAqECpkVVkojZ4Gq5l6rlsonSMLDwsLWKN8D6h0Bb4IwHdPBQgFvH8AAAHLAcnKzc3HKwwkACTX2NnX0gwBEhIlFxoWDhghFR0UDtIepe7u0hsfKPT19vapCSQlAiX8/f4CliCRYUUQADs="));
			showLogButton.setSize(20, 20);
			showLogButton.setNormal(true);
			showLogButton.addImageButtonEventListener(innerImageButton);
			showLogButton.setEnabled(true);

		}
		return showLogButton;
	}
	
	/*
	 * Returns the active image of the GENERATE button.
	 * 
	 * @return The image of GENERATE button. 
	 */
	protected Image getShowDocumentUrlImage(){
		// Decoded once and kept in the field, so repeated calls to the button getter or this
		// method never decode again.
		if(showDocumentUrlImage == null){
			showDocumentUrlImage=GraphicToolkit.decodeImage("R0lGODlhFAAUAOZ/ADK5Dr3o/5SS//v///3//8bu/9Lb/7rm/935//P//5OR//X//+L7/+f8//D+/+z9//b///f///n///T///j///r6+u/v75DH/5GR/+3t7YfadFbHPyeM48rx/zW5IEmmX1TLL068Ro+r1kWZ5VpayDa0J1LHPJiW/6Kr8+v46wiW+ILJ/2TVRu7//wiDv0qyssHr/+Lw9vb29i20Mxqa90vHKdHp/yyx/weQ92iU5v39/WmkrFpaxABx4H2v5+ry/uP6/1q9TDOie9H3/xV/3j2cgih/2LfP/2iojmmmmnO6hb+/4rXl/3zZU0OI0JbDs5/bvly6YjyS4dra2kKg3lvOPkG6XuDm8GxszePo/5WV/3uptTSurV3DTFDGWnPUPGzYStrl/1vMZcLs/5bR4zix/wSY/WON7mSfpEuQ6f7//yWA1SyG3lNTxEeUt7zs/wN94UK0tX2u4NnX/8jw/6/h/8vy/2fH/9j4/8/2/9P3/5KR/+np6VtbyP///2ZmZiH5BAEAAH8ALAAAAAAUABQAAAf/gH+Cg4SFhn97iYqLiSh8hhhqBAMDEhIUERASF0wnGYUYk5WYEAsTERd1dUs6hHsDmaYpSl1BUU8/bTxTMoN7EqYJP0UmGk0gJTtZc32fgnulCwk+VGRQXyBxRigtfY+CCgniCSN3Ky9iLF5CZ2HegwoO8g4cN2U0XDUAVWgG7+APAj6QosIMDisAPLBA4u/bHwUNIjaQQwRODxczwIQQYePfQwYgGcRwsoYNBysbkhwB4lEBgpcIgFzJkcbNhy1HXrbEw7OnT58eBegZSrRo0aB5kipdujToEDsd6BQoMAYGjAABDhx441GLn69gw4b1iIVEn7No06Z1WMECn7dwB+PCtVDhTyAAOw==");
		}
		return showDocumentUrlImage;
	}
	/*
	 * Returns the active image of the SHOW_LOG button.
	 * 
	 * @return The image of SHOW_LOG button. 
	 */
	protected Image getShowLogImage(){
		// Same lazy decode-once pattern as the other active image getter.
		if(showLogImage == null){
			// A blank 20x20 placeholder: the original data is damaged (length not a multiple of 4), it does not decode.
			showLogImage=GraphicToolkit.decodeImage("R0lGODlhFAAUAPAAAPPz8wAAACH5BAEAAAAALAAAAAAUABQAQAIRhI+py+0Po5y02ouz3rz7rxUAOw==");
		}
		return showLogImage;
	}
	
	public void showGeneratedURLPage() {
		// The context is looked up only while none is cached, so a toolbar not yet placed inside
		// an applet tries again on each press.
		if(appletContext == null){
			Component top = null;
			if(this instanceof Component) {
				top = (Component)this;
			}
			Container parent = null;
			if(top != null) {
				parent = top.getParent();
			}
			// Climbs the AWT container hierarchy to the first Applet ancestor; if there is none,
			// the loop ends with parent null and nothing is stored.
			while(parent != null) {
				if(parent instanceof Applet)
					break;
				parent = parent.getParent();
			}
			if(parent != null && parent instanceof Applet) {
				Applet host = (Applet) parent;
				appletContext = host.getAppletContext();
			}
		}
		if(appletContext != null){
    		// The URL string is read on every press rather than cached, so a changed parameter
    		// value takes effect on the next click.
    		ContentViewerParameters vcparameters = getContentViewerParameters();
    		String generated_url = vcparameters.getGeneratedURL();
    		URL generatedUrl = null;
    		try {
    			// A malformed string, or a null one, throws MalformedURLException; it is printed
    			// to System.out and generatedUrl stays null, so no page is opened.
    			generatedUrl = new URL(generated_url);
    		} catch (MalformedURLException e) {
    			e.printStackTrace(System.out);
    		}
    		if(generatedUrl != null){
	    		// The "_blank" target asks the browser to show the page in a new unnamed window.
	    		appletContext.showDocument(generatedUrl, "_blank");	
    		}
    	}
	}
	
	/**
	 * Same lookup and open steps as showGeneratedURLPage, but reading the log URL from the
	 * parameters; both methods fill the same cached appletContext, so whichever runs first saves
	 * the lookup for the other.
	 */
	public void showLogPage() {
		if(appletContext == null){
			Component top = null;
			if(this instanceof Component) {
				top = (Component)this;
			}
			Container parent = null;
			if(top != null) {
				parent = top.getParent();
			}
			while(parent != null) {
				if(parent instanceof Applet)
					break;
				parent = parent.getParent();
			}
			if(parent != null && parent instanceof Applet) {
				Applet host = (Applet) parent;
				appletContext = host.getAppletContext();
			}
		}
		if(appletContext != null){
    		ContentViewerParameters vcparameters = getContentViewerParameters();
    		// A malformed or null value is reported on System.out below, and no window opens.
    		String log_url = vcparameters.getLogURL();
    		URL logUrl = null;
    		try {
    			logUrl = new URL(log_url);
    		} catch (MalformedURLException e) {
    			e.printStackTrace(System.out);
    		}
    		if(logUrl != null){
	    		appletContext.showDocument(logUrl, "_blank");	
    		}
    	}
	}

	/**
	 * The inner class for handling the image buttons in this toolbar.
	 */
	class InnerImageButton implements ImageButtonEventListener {

		/**
		 * Constructor
		 * 
		 */
		InnerImageButton() {
			super();
		}

		/**
		 * The <code>buttonPressed</code> event performed to check the
		 * current button.
		 * 
		 * @param event The <code>ImageButton</code> event.
		 */
		public void buttonPressed(ImageButtonEvent event) {
			// Only ImageButton sources are considered, and each is compared by reference with the
			// cached buttons; a source that matches neither is ignored.
			Object source = event.getSource();
			if (source instanceof ImageButton) {
				if (source == getShowDocumentUrlButton()) {
					// Trace output is printed only when the inherited debugM flag is set; the page
					// opens either way.
					if (debugM)
						System.out
								.println("RotateToolbar::buttonPressed::generateAction = CVEvent.ZOOM_IN");
					showGeneratedURLPage();
				} else if (source == getShowLogButton()) {
					// Trace output is printed only when debugM is set, before the log page is
					// opened.
					if (debugM)
						System.out
								.println("RotateToolbar::buttonPressed::generateAction = CVEvent.ZOOM_OUT");
					showLogPage();
				}
			}
		}

		/**
		 * The <code>buttonStateChanged</code> event performed to check out
		 * the certain states of this button.
		 * 
		 * @param e The <code>ImageButton</code> event.
		 */
		public void buttonStateChanged(ImageButtonEvent e) {
			// Only traces the event; button state changes have no effect on the toolbar.
			if (debugM) {
				System.out
						.println("RotateToolbar::The buttonStateChanged event for the image button in Button Panel caught.");
			}
		}

		/**
		 * The <code>mouseClicked</code> event performed to check out the
		 * certain button is clicked.
		 * 
		 * @param e The <code>ImageButton</code> event.
		 */
		public void mouseClicked(ImageButtonEvent e) {
			// Clicks are acted on in buttonPressed; this handler only prints a trace when debugM
			// is set.
			if (debugM) {
				System.out
						.println("RotateToolbar::The mouseClicked event for the image button in Button Panel caught.");
			}
		}

	}

}
