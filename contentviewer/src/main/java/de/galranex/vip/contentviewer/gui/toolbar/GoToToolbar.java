/*
 * Builds a toolbar of five image buttons (previous page, next page, go to top, go to bottom, go to
 * page) and turns presses on them into content-viewer events. The constructor creates one shared
 * listener and then calls the lazy button getters. Each getter builds its button once, with a
 * tooltip, images, a 20x20 size and the shared listener, caches it in a field and leaves it
 * disabled. The image getters decode and cache each button's picture in the same lazy way. On a
 * press, the inner listener matches the event source against the cached buttons and posts an event
 * with a fixed numeric id through the CVEventDispatcher singleton, keyed by this toolbar's applet
 * key.
 */
package de.galranex.vip.contentviewer.gui.toolbar;

import de.galranex.awt.ImageButton;
import de.galranex.event.awt.ImageButtonEvent;
import de.galranex.event.awt.ImageButtonEventListener;
import de.galranex.vip.contentviewer.event.CVEventDispatcher;
import de.galranex.vip.contentviewer.event.CVEventImpl;
import de.galranex.vip.contentviewer.localization.CoViMessage;
import de.galranex.vip.contentviewer.util.GraphicToolkit;

import java.awt.Image;

/**
 * The toolbar with buttons, allows user navigate inside the content viewer.
 * 
 */
public class GoToToolbar extends Toolbar {
	// The images used for the buttons
	protected Image nextPageImage,
					previousPageImage,
					goToTopImage,
					goToBottomImage,
					goToImage;

	// The image buttons of the toolbar
	protected ImageButton nextPageImageButton,
						  previousPageImageButton,
						  goToTopImageButton,
						  goToBottomImageButton,
						  goToImageButton;

    // the handler of the events from image buttons
    private InnerImageButton innerImageButton = null;

	/**
	 * Constructor for GoToToolbar
     *
     * @param orientation the orientation of the toolbar
     * (vertical or horizontal), values come from Toolbar constants
	 */
	public GoToToolbar(int orientation, int appletKey) {
        // super(appletKey) runs first and takes the key that getAppletKey() later returns when
        // events are posted. The listener must be created before any button getter runs, because
        // each getter registers innerImageButton; built later, the buttons would register a null
        // listener.
        super(appletKey);

        // Create the listener for the image buttons
        innerImageButton = new InnerImageButton();

		// Configure the container  
		setOrientation(orientation);
		setBackground(bgColor);

		// Add the children to the parent (in the predefined order!!)
		add(getPreviousPageImageButton());
		// Previous page is added before next page, so the add calls fix the on-screen order. Each
		// getter call here also creates its button, so all five button fields are non-null once
		// the constructor returns.
		add(getNextPageImageButton());
		add(getGoToTopImageButton());
		add(getGoToBottomImageButton());
		add(getGoToImageButton());
	}
	
	/**
	 * 
	 * @return the next page image button.
	 */
	public ImageButton getNextPageImageButton() {
		// The first call builds and caches the button, and later calls return that same instance.
		// The listener depends on this when it compares event sources with ==.
		if (nextPageImageButton == null) {
			nextPageImageButton = new ImageButton();
			// The tooltip is looked up through CoViMessage by key, so its text follows the loaded
			// messages and not a literal here.
			nextPageImageButton.setTooltip(CoViMessage.getString("&L#NEXT_PAGE"));
			// Active and inactive states get the same cached Image object, so only the disabled
			// state looks different.
			nextPageImageButton.setActiveImage(getNextPageImage());
			nextPageImageButton.setInactiveImage(getNextPageImage());
			// Unlike the other images, the disabled image is decoded inline and kept in no field
			// of this class.
			nextPageImageButton.setDisabledImage(
				GraphicToolkit.decodeImage("R0lGODlhEgASAKIHAKurq6SkpP///62trYiIiKioqLGxsf///yH5BAEAAAcALAAAAAASABIAAAMzeLrc/jDKJ6YjxDICsiwYBnRfYI7G4D2F4b7u2rTwKzN0XURF37s7TSsoJGoqmqRyyUgAADs="));
			nextPageImageButton.setSize(20, 20);
			nextPageImageButton.setNormal(true);		
			nextPageImageButton.addImageButtonEventListener(innerImageButton);
            // The button starts disabled, and nothing in this class enables it. Enabling is left
            // to code that reaches the button through this public getter.
            nextPageImageButton.setEnabled( false );          	
		}

		return nextPageImageButton;
	}

	/**
	 * 
	 * @return The previous page image button.
	 */	
	public ImageButton getPreviousPageImageButton() {
		// Same lazy pattern as the next-page getter: build once, cache, and return the same
		// instance on every call.
		if (previousPageImageButton == null) {
			previousPageImageButton = new ImageButton();
			previousPageImageButton.setTooltip(CoViMessage.getString("&L#PREVIOUS_PAGE"));
			previousPageImageButton.setActiveImage(getPreviousPageImage());
			previousPageImageButton.setInactiveImage(getPreviousPageImage());
			// This disabled image is decoded inline, while the normal image comes from the cached
			// getPreviousPageImage().
			previousPageImageButton.setDisabledImage(
				GraphicToolkit.decodeImage("R0lGODlhEgASAKIHAKurq6SkpP///62trYiIiKioqLGxsf///yH5BAEAAAcALAAAAAASABIAAAM0eLrc/jBKKGYrxa5isuYdhkWgYZqeQ5xsB60tGhGDAQBBnj7ETfyEHQ9A0Cx+xkUlyWxqEgA7"));
			previousPageImageButton.setSize(20, 20);				
			previousPageImageButton.setNormal(true);		
			previousPageImageButton.addImageButtonEventListener(innerImageButton);
            // Starts disabled, like the other four buttons.
            previousPageImageButton.setEnabled( false );           	
		}
		
		return previousPageImageButton;
	}

	/**
	 * 
	 * @return The Go to Top image button.
	 */
	public ImageButton getGoToTopImageButton() {
		// Built once and cached, like the other button getters, so identity checks in the listener
		// match it.
		if (goToTopImageButton == null) {
			goToTopImageButton = new ImageButton();
			goToTopImageButton.setTooltip(CoViMessage.getString("&L#GO_TO_TOP"));
			goToTopImageButton.setActiveImage(getGoToTopImage());
			goToTopImageButton.setInactiveImage(getGoToTopImage());
			goToTopImageButton.setDisabledImage(
				GraphicToolkit.decodeImage("R0lGODlhFAAUANUuALGxsfr6+vX19fb29vj4+PPz862trfz8/MfHx9ra2uDg4Nzc3O3t7d3d3e/v7+Li4ouLi8rKyt7e3v39/ZKSkujo6NDQ0Pv7++Xl5dXV1d/f38vLy4+Pj+Pj49fX15ycnOTk5O7u7vDw8Ovr6/f395WVlfn5+efn52tra6qqqsjIyJGRkenp6f///2ZmZgAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAACH5BAEAAC4ALAAAAAAUABQAAAbAQJdwSCwaXaqkcpncsIwqlHRKRSQijGKUykV4MpYJUXW4BAImE4FAMlEgEE5iMCSj1YQUaTAgnE4jK1lCKmdoeQB6fAICAytPhGlpKQAGKSmSaY91JJ2UBpaXnZ2bhIyfoZcljAKlSAUFJbKJKbIlsAWuKiK8IpSqvby6IcQhv7XFxLojzCPHJc3MuizULLay1dS6f9zd3roVGCAdDw8KChoSDQsLDa4RLfHy8/OuHyv4+fr7kC4BDtkCZnMQwEUQADs="));
			goToTopImageButton.setSize(20, 20);				
			goToTopImageButton.setNormal(true);		
			goToTopImageButton.addImageButtonEventListener(innerImageButton);
            goToTopImageButton.setEnabled( false );   			 			 	
		}

		return goToTopImageButton;
	}

	/**
	 * 
	 * @return The Go to bottom image button.
	 */
	public ImageButton getGoToBottomImageButton() {
		// Same build-once pattern; the tooltip key and the images are the only differences from
		// the other getters.
		if (goToBottomImageButton == null) {
			goToBottomImageButton = new ImageButton();
			goToBottomImageButton.setTooltip(CoViMessage.getString("&L#GO_TO_BOTTOM"));
			goToBottomImageButton.setActiveImage(getGoToBottomImage());
			goToBottomImageButton.setInactiveImage(getGoToBottomImage());
			goToBottomImageButton.setDisabledImage(
				GraphicToolkit.decodeImage("R0lGODlhFAAUANUkALi4uPDw8PX19fv7+/z8/PPz8/b29rW1tf39/fj4+P7+/u/v7+3t7cfHx8rKyouLi9ra2pKSksvLy9XV1dDQ0JycnNfX14+Pj+7u7vf39/r6+uvr65+fn/n5+efn57KyssjIyJGRkWtra+np6WZmZgAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAACH5BAEAACQALAAAAAAUABQAAAa4QJJwSCwaSaCkcpmUjIwghQKBIBAGA82gAXEwitHqNavpbC0TCoIIumrKnUQi04k8HheIYdiGc/5/BgkeHhshX0Igb2UcHx8AHwYGAgIGIU+JHZodjY8fm5qXfBmkGZ2QpaSiiZSAjgCAlAKrSAUFnY4HB5C2BbQgAcGOH7qQwcG/GMoYuZDLyr8b0tKe09O/I9naH9rdv4Tg4eK/IuXm5+e0Dujs5rQVIfHy8/SYJBoL3frdCxokQQA7"));
			goToBottomImageButton.setSize(20, 20);				
			goToBottomImageButton.setNormal(true);		
			goToBottomImageButton.addImageButtonEventListener(innerImageButton);
            goToBottomImageButton.setEnabled( false );   			 			 		
		}

		return goToBottomImageButton;
	}

	/**
	 * 
	 * @return The Go to image button.
	 */
	public ImageButton getGoToImageButton() {
		// The go-to-page button follows the same lazy pattern and is the last child the
		// constructor adds.
		if (goToImageButton == null) {
			goToImageButton = new ImageButton();
			goToImageButton.setTooltip(CoViMessage.getString("&L#GO_TO"));
			goToImageButton.setActiveImage(getGoToImage());
			goToImageButton.setInactiveImage(getGoToImage());
			goToImageButton.setDisabledImage(
				GraphicToolkit.decodeImage("R0lGODlhFAAUANUuALGxsfX19fv7+/j4+Pb29vz8/K2trfPz8/39/f7+/uLi4u/v78fHx+Dg4MrKyu3t7dzc3N3d3YuLi9ra2svLy5ycnOPj44+Pj+jo6JKSkt/f39XV1eXl5eTk5N7e3tDQ0NfX1+7u7vDw8Ovr6/f39/r6+pWVlfn5+efn56qqqsjIyJGRkenp6f///2ZmZgAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAACH5BAEAAC4ALAAAAAAUABQAAAbHQJdwSCwaXaqkcpmksIyqRAKBKBQEgpKAMXE8itHqNVs6bUGbD4KoupbKp8GAdMpIJJcJYdiGy1MkBAQDKCgjK19CKm9lAykAgIIBAQQrT4onmSePBikpmpmWfCSknJ2epKSiipOmnp4mkwGrSAcHJriQKbgmtge0KiLCIo+ww8LAIcohxbvLysAj0iPNJtPSwCzaLLy429rAheLj5MAYHB0WCgoNDRoeERAQEbQOLff4+fm0FSv+/wADXnJRYsG3g98WlHARBAA7"));
			goToImageButton.setSize(20, 20);				
			goToImageButton.setNormal(true);		
			goToImageButton.addImageButtonEventListener(innerImageButton);
            // Starts disabled; like the others, it needs an outside call to become usable.
            goToImageButton.setEnabled( false );              
		}

		return goToImageButton;
	}
	
	
	/**
	 * 
	 * @return The Next Page Button image.
	 */
	protected Image getNextPageImage() {
		// Decoded only on first use and then cached, so one Image object serves as both the active
		// and the inactive image. If decodeImage returned null, the field would stay null and the
		// next call would decode again.
		if (nextPageImage == null) {
			// Load the next page image to next page button
			nextPageImage =
				GraphicToolkit.decodeImage("R0lGODlhEgASALMLAP/HAPK5AOStAP/UAO/v7vf3ANjY2f/pAKxhAO2MAP//AP///wAAAAAAAAAAAAAAACH5BAEAAAsALAAAAAASABIAAAQ7cMlJq70460u2RYhHIUGoJSAYlKfgrkNhXglgD0euzFV954cdJqEoKnSJTGK5DCZFxCdUKjKIrthsJQIAOw==");							
		}						
		
		// The field is protected, so a subclass can read the cached image directly.
		return nextPageImage;		
		
	}

	/**
	 * 
	 * @return The Previous Page Button image.
	 */	
	protected Image getPreviousPageImage() {
		// Lazy decode-and-cache, as in getNextPageImage.
		if (previousPageImage == null) {
			// Load the previous page image to previous page button
			previousPageImage =
				GraphicToolkit.decodeImage("R0lGODlhEgASALMLAP/HAPK5AOStAP/UAO/v7vf3ANjY2f/pAKxhAO2MAP//AP///wAAAAAAAAAAAAAAACH5BAEAAAsALAAAAAASABIAAAQ9cMlJq704a2x2TYk3JUookgeoZuihvCWGKEc9ALhpzfVx5xlEYRAICI66C6KIaCKSygBCNGlSJ4SrdkuNAAA7");									
		}
		
		return previousPageImage;
	}

	/**
	 * 
	 * @return The Go to Top Button image.
	 */
	protected Image getGoToTopImage() {
		// Decoded on first use and cached in goToTopImage for every later call.
		if (goToTopImage == null) {
			// Load the go to top image to go to top button
			goToTopImage =
				GraphicToolkit.decodeImage("R0lGODlhFAAUAOZLAP+6AP//E//dAPD+///rCOf8/5OR/+z9//L///X//+3///T//1NTxJSR/5GR/+/v7/H//+3t7ZDH//D//+7///r6+vb//5SS/1paxGxszaqp7lpayMbu/6zY/7zs/9ra2pWV/9HQ/8Hr/8Ls//f//+v//+z//7Xl/7zn//b29l1cyMjw//n//9H3//39/e///5WS/7rm/8vy/7+/4sXt/9nX//r//7/q/73o/7nl/9HP/8rx/6/h/5iW/9j4/+L7/9P3/935//+fAPP//8/2/79vAJKR/xXVAenp6VtbyP///2ZmZgAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAACH5BAEAAEsALAAAAAAUABQAAAfjgEuCg4SFhktGiYqLiRpIhg5HkpOUEic9EYWRlJwSPB0zLoRGNiQWCQtDCBATCyoMDBgfKYNGLKiqEEITFAoIOiE1SZmCRqcJqkIBQi8KCiYlFEmPggZD10PKBABC2NfTgwYD49oEAtzj4+DVBwflAvAARe0H60sGBQVF+wHn+0X5Ctgz8KPgD2X+DBa01yCIwyAI5T10yNCHRR/KAMi7aNHeBSAggfzbFxKkRyIoU6pUaQ9GCxk7VnCgMULEDRwoYuTwYA+Ekp9Agwa1l2FDkqNIkyaltqTCAyRQo0qN+qDCkkAAOw==");										
		}
		
		return goToTopImage;
	}	
	
	/**
	 * 
	 * @return The Go to Bottom Button image.
	 */
	protected Image getGoToBottomImage() {
		// Same lazy decoding; a null result leaves the field null, so the next call tries again.
		if (goToBottomImage == null) {
			// Load the go to bottom image to go to bottom button
			goToBottomImage =
				GraphicToolkit.decodeImage("R0lGODlhFAAUAOZAAP+6AP//E+L7///dAOz9/+f8/5OR//X////rCPb///n///f///T//+3///j///r///v//5DH//L//5SS//r6+u/v7/3//5SR/5GR/+3t7VNTxF1cyJiW/+z//7+/4tnX/2xszbXl/9HQ//b29qqp7q/h/6zY/9HP/5WV/5WS/1paxPz///39/f7///D//1payPH//+7//+v//9ra2vD+/935/9j4//+fAPP//9P3/8/2/79vAJKR/+np6VtbyBXVAWZmZgAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAACH5BAEAAEAALAAAAAAUABQAAAfggECCg4SFhkA8iYqLiSQ9hhgtFisQCgoOCwkOESEcGYUYFhAPl5kHDAsRJSYeLIQ8D6YMOBIwLgwbGhoqMyODPAqnODvExA0SJyIfPp+CPAkHB8MAAAE3DQ0dMjE+j4IGOOHTA9bi4d2DBjTrNDsA5Dfs6+jfBATF7wHF9gT0QAYFCrgbQBABAmsBC/gzIKDhjXcGrTVs6O9CjYs1Hh68gfFiRRsgQd6wFjKkvwk5Uqq8obLlSR0wY8qU6S/Fj5s4c+b0h0KnT5z+QLzwQbSoUaPegFCo0KOp06dOK1AAEggAOw==");											
		}

		return goToBottomImage;
	}

	/**
	 * 
	 * @return The Go to button image.
	 */
	protected Image getGoToImage() {
		// Decoded once and then shared by the go-to button's active and inactive states.
		if (goToImage == null) {
			// Load the go to image to go to  button
			goToImage =
				GraphicToolkit.decodeImage("R0lGODlhFAAUAOZPAP+6AP//E//dAPD+/+z9/+f8/5OR//X////rCPT///n///L///f///b///j//+3///r///3//5SS/5DH/5SR/1NTxPD///H//+7//+/v7+3t7fr6+pGR//v//5iW/9nX/6/h/9HP/2xszcbu//7//8vy/9ra2lpayNH3/5WS/8rx/8Hr/11cyP39/bnl/6qp7rXl/7rm/7+/4pWV/7zs/9HQ/7/q/7zn/+z//+v//8Xt//z//8jw/73o/1paxPb29qzY/8Ls/+///9j4/+L7/9P3/935//+fAPP//8/2/79vAJKR/+np6VtbyP///2ZmZgAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAACH5BAEAAE8ALAAAAAAUABQAAAfwgE+Cg4SFhk9LiYqLiS9MhhwkETsdCgoODA0OEzAeGoUcER0Ql5kHCQwTIEAyLYRLEKYJSAsXFgksFRU+Jj+DSwqntBdHFhgPCyE1H02fgksNBwe0RwFHQg8PODkYTY+CBkjiSNUIAEfj4t6DBgPu5QgC5+7u6+AEBPAC+wBK+AT2nhgoUECJwQDyDCohWCCgASIQiVRLGBFiQApGMhqZ2E9jxotDQg6pBqCfyJABJRRZWUShQZYrUyaZSbNmzYApUJRQwWOEjiArbPS4EcMFjYAznChdypRpQBEnmkidSpXqtycbMjDZyrUr1wwbngQCADs=");	
		}

		return goToImage;
	}

    // class to handle the events generated by the image buttons in the Button Panel
    class InnerImageButton implements ImageButtonEventListener {
        /**
         * The source is tested against the five buttons in a fixed order, and only the first match
         * posts an event. A source that is not an ImageButton, or is none of the five, produces
         * nothing.
         */
        public void buttonPressed (ImageButtonEvent event) {

            Object source = event.getSource();

            // The instanceof check guards the identity tests below, so a source of another type is
            // skipped outright.
            if (source instanceof ImageButton) {
                // These getter calls return the cached buttons and create nothing new, because the
                // constructor already built all five.
                if (source == getNextPageImageButton()) {
                    if (debugM) System.out.println("GoToToolbar::buttonPressed::generateAction = CVEvent.NEXT_PAGE");
                    // The event's source argument is this, the inner listener instance, not the
                    // toolbar. The id 200 goes with the debug text NEXT_PAGE, and the applet key
                    // routes the event within the dispatcher.
                    CVEventDispatcher.getInstance().generateAction(getAppletKey(), new CVEventImpl(this, 200) );
                }
                else if (source == getPreviousPageImageButton()) {
                    if (debugM) System.out.println("GoToToolbar::buttonPressed::generateAction = CVEvent.PREVIOUS_PAGE");
                    // Posts id 201, which the debug line labels PREVIOUS_PAGE, through the same
                    // singleton dispatcher.
                    CVEventDispatcher.getInstance().generateAction(getAppletKey(), new CVEventImpl(this, 201) );
                }
                else if (source == getGoToTopImageButton()) {
                    if (debugM) System.out.println("GoToToolbar::buttonPressed::generateAction = CVEvent.GO_TO_TOP");
                    // Posts id 202, labelled GO_TO_TOP in the debug output.
                    CVEventDispatcher.getInstance().generateAction(getAppletKey(), new CVEventImpl(this, 202) );
                }
                else if (source == getGoToBottomImageButton()) {
                    if (debugM) System.out.println("GoToToolbar::buttonPressed::generateAction = CVEvent.GO_TO_BOTTOM");
                    // Posts id 203, labelled GO_TO_BOTTOM in the debug output.
                    CVEventDispatcher.getInstance().generateAction(getAppletKey(), new CVEventImpl(this, 203) );
                }
                else if (source == getGoToImageButton()) {
                    // Go to page
                    if (debugM) System.out.println("GoToToolbar::buttonPressed::generateAction = CVEvent.GO_TO_PAGE");
                    // Unlike the consecutive ids 200 to 203 above, this branch posts 817, which
                    // the debug text names GO_TO_PAGE.
                    CVEventDispatcher.getInstance().generateAction(getAppletKey(), new CVEventImpl(this, 817) );
                }
            }
        }

        /**
         * State changes only print a message when debugM is set and post no event, so navigation
         * is driven by buttonPressed alone.
         */
        public void buttonStateChanged (ImageButtonEvent e) {
            if (debugM) System.out.println("GoToToolbar::The buttonStateChanged event for the image button in Button Panel caught.");
        }

        /**
         * Clicks are also only logged. Any action tied to a click has to come through
         * buttonPressed, not through this method.
         */
        public void mouseClicked (ImageButtonEvent e) {
            if (debugM) System.out.println("GoToToolbar::The mouseClicked event for the image button in Button Panel caught.");
        }

    }
}
