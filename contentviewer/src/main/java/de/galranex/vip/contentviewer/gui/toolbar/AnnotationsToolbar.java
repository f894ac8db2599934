/*
 * Builds a toolbar of image buttons for annotation actions and turns presses on those buttons into
 * numbered events sent through the shared CVEventDispatcher. Each button and each icon is created
 * by its getter on the first call, cached in a field, and returned from that field on later calls.
 * The constructor calls the getters in a fixed order to add the buttons, and adds two more only
 * when the parameters report Veo mode. Every button registers the single InnerImageButton
 * listener, whose buttonPressed matches the event source by identity against the getters and
 * dispatches an event tagged with the applet key. The buttons start disabled, except the bookmarks
 * button, which starts enabled and is not added by the constructor.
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
 * Icon fields and button fields act as lazy caches: each stays null until its matching getter
 * first runs and is then reused. Being protected, they are visible to subclasses and to the
 * package as well.
 */
public class AnnotationsToolbar extends Toolbar {
    /**
     * Icon cache for each button's normal look. It is filled once by the matching protected
     * get...Image method and passed to both the active and the inactive state of its button.
     */
    protected Image showAnnotationsImage;
    protected Image blackoutImage;
    protected Image highlightImage;
    protected Image stickyNoteImage;
    protected Image rubberStampImage;
    protected Image attachFileImage;

    /**
     * Button caches. Each getter builds its button once, so the identity comparisons in the
     * listener keep matching the same objects for the life of the toolbar.
     */
    protected ImageButton showAnnotationsImageButton;
    protected ImageButton blackoutImageButton;
    protected ImageButton highlightImageButton;
    protected ImageButton stickyNoteImageButton;
    protected ImageButton rubberStampImageButton;
    protected ImageButton attachFileImageButton;
    protected ImageButton bookMarksImageButton;

    /**
     * The single listener shared by every button. It starts null and is replaced in the
     * constructor before any button getter runs.
     */
    private InnerImageButton innerImageButton = null;

    /**
     * appletKey goes to the superclass, whose getAppletKey later tags every dispatched event, and
     * orientation is passed through setOrientation. Buttons appear in the order the getters are
     * called below, so reordering these calls reorders the toolbar.
     */
    public AnnotationsToolbar(int orientation, int appletKey) {
        super(appletKey);
        // This must come before the getter calls below. Each getter hands innerImageButton to
        // addImageButtonEventListener when it builds its button, so a button built while the field
        // is still null would be given null instead of this listener.
        innerImageButton = new InnerImageButton();

        setOrientation(orientation);

        // bgColor is inherited from the Toolbar superclass, as are parameters, debugM and
        // getAppletKey.
        setBackground(bgColor);

        // The first call to each getter builds and caches the button that add places on the
        // toolbar.
        add(getShowAnnotationsImageButton());
        add(getBlackoutImageButton());
        add(getHighlightImageButton());
        add(getStickyNoteImageButton());
        // The null check on parameters means that without parameters the toolbar holds only the
        // first four buttons, and the rubber stamp and attach file buttons are not created at this
        // point.
        if (parameters != null && parameters.isVeoMode()) {
            add(getRubberStampImageButton());
            add(getAttachFileImageButton());
        }
    }

    /**
     * Builds the show-annotations button once, with these settings: a tooltip from a localized
     * message key, the same cached icon for the active and inactive states, a separately decoded
     * disabled icon, a fixed 20 by 20 size and the shared listener. It starts disabled.
     */
    public ImageButton getShowAnnotationsImageButton() {
        // The null check makes the build run only once. Later calls return the cached button,
        // which the listener relies on for its == comparison.
        if (showAnnotationsImageButton == null) {
            showAnnotationsImageButton = new ImageButton();
            showAnnotationsImageButton.setTooltip(CoViMessage.getString("&L#SHOW_ANNOTATIONS"));
            // getShowAnnotationsImage decodes on its first call and caches the result, so this
            // setter and the next one receive the same Image object.
            showAnnotationsImageButton.setActiveImage(getShowAnnotationsImage());
            showAnnotationsImageButton.setInactiveImage(getShowAnnotationsImage());
            // The disabled icon is kept in no field of its own. It is decoded inline, once per
            // button, because this whole block runs only once.
            showAnnotationsImageButton.setDisabledImage(GraphicToolkit.decodeImage("R0lGODlhFAAUAOZhAP7+/rq6un9/f87OzsHBwYCAgNbW1tXV1dLS0tHR0eDg4OPj4+Xl5bm5ueHh4c3NzczMzIyMjImJiebm5sjIyOnp6eTk5MDAwNjY2MLCwsTExPv7+/r6+ra2to2Njejo6JCQkLGxsa+vr7i4uO7u7vT09O/v746OjpGRkd/f335+ftTU1JWVlZeXl93d3cPDw52dnb6+vnJycs/Pz7e3t9fX19zc3KKioqioqHBwcMvLy/f399ra2pqamnx8fKysrNPT05iYmN7e3pmZmWZmZr29vcrKyrCwsLu7u7KyspycnEhISEdHR6urq6WlpX19ffj4+Pn5+fHx8a6urrOzs4qKint7e4WFha2trfz8/NnZ2Y+Pj+zs7OLi4v39/evr6////////wAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAACH5BAEAAGEALAAAAAAUABQAAAf/gGFhIRoZBIeHFxcZIhpZYIKRAWCUlZYPHRePkWGTYACgoF5eAAkMSQ+UkUhgpKOjWVleHQgPMBRekq1esrFZG1khQUMsVyS6X19cyczKzCpdkgDNzsvNAtGCAV7Uyctc1gXZndzWzN/e4pJZBzUvFAbxB/MERxPqgg0bBjrxOAUqejgpAkQBCWyRGnBAsMKIhBxNmMhIQAVFDBMCHCRciCBCAgkvlhAZMOCGFQYI80VB8ENCggRbnpCkUQBChZRhGkAhyaIFhJ8UWkR40KULzhE7FihwIcKDhyogsMxYMeDA0RJcKlT4MIGBBaUphNhwUUCjoCkmuDLw+nVBlwUOIhSk8DFOCYgTJ7bo3cs3AgqzYUrw0IJBi2HDhQkbViAlTCAAOw=="));
            showAnnotationsImageButton.setSize(20, 20);
            showAnnotationsImageButton.setNormal(true);
            showAnnotationsImageButton.addImageButtonEventListener(innerImageButton);
            // Disabled at creation. Enabling the button is left to code that holds the reference
            // returned by this getter.
            showAnnotationsImageButton.setEnabled(false);
        }
        return showAnnotationsImageButton;
    }

    /**
     * Follows the same one-time build as the show-annotations button, with the blackout tooltip
     * key and icons. The button is 20 by 20, uses the shared listener and starts disabled.
     */
    public ImageButton getBlackoutImageButton() {
        if (blackoutImageButton == null) {
            blackoutImageButton = new ImageButton();
            blackoutImageButton.setTooltip(CoViMessage.getString("&L#BLACKOUT"));
            blackoutImageButton.setActiveImage(getBlackoutImage());
            blackoutImageButton.setInactiveImage(getBlackoutImage());
            blackoutImageButton.setDisabledImage(GraphicToolkit.decodeImage("R0lGODlhFAAUAOZXALq6uuDg4NHR0cHBwf7+/vj4+NbW1vv7+8/Pz+Pj4+bm5uTk5Nzc3NLS0nJycs3Nzc7OzszMzOfn5+Hh4bm5uerq6sLCwunp6aSkpNDQ0Hp6eujo6NjY2Li4uJCQkOXl5dTU1Ozs7PT09La2tq+vr8TExMnJyff399XV1fn5+Xt7e/Ly8o6OjoODg52dne7u7rGxsbKysqenp5mZmd/f362trd7e3u3t7aamprCwsJycnPDw8Ovr62ZmZmNjY5KSkre3t9ra2t3d3cDAwHl5edfX1/r6+nh4eIyMjO/v76qqqrOzs3BwcG9vb4+Pj39/f9PT09nZ2eLi4v39/fz8/P///wAAAP///wAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAACH5BAEAAFcALAAAAAAUABQAAAf/gFdXOSUDhoeGFiQlVFWCjwBVkpOUDyNDjY9XkQRTBJ9ToVMCC0sFRxaQVZ2hVFNUriNQBw4/PambVa+wvK4wBzgmPg4agpy7u1QHBxgMCS4OJ8YEVtXW1cwMHzIqBZBT19bZEkoaBVKPFFTh1TMBFTXmT+jG6+xNHDFEBVbz6VQGAhpAEZCJgxYFAqzwJ4iCESggQECZCKWBAAEQiuxgeIVCigYVLQrIgAAChAhQbjyZ8KhDCgEVRwpAQJMkigscOxR4AOHBgwhATTBIUkFCAo5AToTgUeHCBgkKPixIMCFAgJwiQjTdoEDBAilWbTAQsvIRiRdPu0pNMFVKVRoqIOhd0eGBBQsnePF6yOsEiQe5IoJEicJhsOHBhaMovBIIADs="));
            blackoutImageButton.setSize(20, 20);
            blackoutImageButton.setNormal(true);
            blackoutImageButton.addImageButtonEventListener(innerImageButton);
            blackoutImageButton.setEnabled(false);
        }
        return blackoutImageButton;
    }

    /**
     * Follows the same one-time build pattern, with the highlight tooltip key and icons. The
     * cached button is what the listener compares against when a highlight press arrives.
     */
    public ImageButton getHighlightImageButton() {

        if (highlightImageButton == null) {
            highlightImageButton = new ImageButton();
            highlightImageButton.setTooltip(CoViMessage.getString("&L#HIGHLIGHT"));
            highlightImageButton.setActiveImage(getHighlightImage());
            highlightImageButton.setInactiveImage(getHighlightImage());
            highlightImageButton.setDisabledImage(GraphicToolkit.decodeImage("R0lGODlhFAAUAOZdAH9/f/v7+8HBwbq6uv7+/vj4+OXl5ezs7NbW1uDg4Lm5uePj487OzszMzNLS0uTk5M/Pz83Nzenp6ebm5tTU1Hp6enFxcefn59DQ0Ojo6Li4uOrq6u7u7t7e3tvb28LCwqSkpLa2tvr6+vX19ff396+vr9jY2N3d3e3t7dfX19zc3JCQkG9vb8PDw8jIyGZmZoODg5KSkvPz88TExHh4eJycnHBwcI2NjXx8fGJiYsrKyt/f34CAgMDAwJ2dnfHx8ZqamrGxsaampqenp+/v7/n5+aqqqrCwsNXV1bOzs9ra2sXFxa2trXJycnl5ebKysqWlpXt7e46OjuHh4dHR0dPT0+Li4tnZ2Y+Pj/z8/P39/evr6////////wAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAACH5BAEAAF0ALAAAAAAUABQAAAf/gF1dRzMCHwKIiQIlS1lcgpADXJOUlREhPQGPkVwEnp5aoVoYD0kFNB+coqtZWiEOARYxLy2CkqxZWQFZQQFCOjkWFbadWrnHuQFQJws+TSS2BAdb1FvTWyIgHgZDUQWRWtXXWwHaF0YVBVbg1dTTQDsbTOkA64IKWe7tLClPTgUHAEyBpCAAgoMIkBy0YQFGgSky6hEM4IAChSoYq1DZyCAFEYn3RDjA6GAjBggMGDSoggJkFwVFqGDcSAUCypMUJAiEpKFABAYRIjQY6kIFhy0XFrjUQGLLBgkZMkyY8ODBgikJEuwUpGEECgkSLhgw8MBK1g4qTvAYKKgEB6kTKsYaWLDAipUpUzrgYNulxgosUrAIHkz4xgp7XUYoucL4ionGjxsn+NElEAA7"));
            highlightImageButton.setSize(20, 20);
            highlightImageButton.setNormal(true);
            highlightImageButton.addImageButtonEventListener(innerImageButton);
            highlightImageButton.setEnabled(false);
        }
        return highlightImageButton;
    }

    /**
     * Follows the same one-time build pattern, with the sticky note tooltip key and icons. The
     * button starts disabled.
     */
    public ImageButton getStickyNoteImageButton() {
        if (stickyNoteImageButton == null) {
            stickyNoteImageButton = new ImageButton();
            stickyNoteImageButton.setTooltip(CoViMessage.getString("&L#STICKYNOTE"));
            stickyNoteImageButton.setActiveImage(getStickyNoteImage());
            stickyNoteImageButton.setInactiveImage(getStickyNoteImage());
            stickyNoteImageButton.setDisabledImage(GraphicToolkit.decodeImage("R0lGODlhFAAUAOZcAL29vfLy8sbGxtHR0ePj48XFxeLi4sTExMnJycvLy+Hh4cDAwOnp6eTk5Pj4+MLCwtLS0re3t8fHx9jY2P39/Y2NjcjIyMPDw+Xl5d7e3s7Oztra2urq6r6+vvr6+vPz8/7+/uvr64iIiLy8vPn5+fHx8crKyvz8/Pb29tzc3NPT07a2tvX19d3d3ZCQkL+/v/T09NbW1rGxsYqKirq6uoGBgdvb25GRkc/Pz8zMzIuLi+fn5/Dw8Lu7u5KSkpSUlKysrLOzs5OTk7m5uaioqNfX1+7u7vv7+9XV1ff394yMjLW1taurq6KiopiYmOjo6JWVleDg4M3NzdTU1O/v76GhocHBwY6Ojo+Pj9/f39nZ2f///////wAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAACH5BAEAAFwALAAAAAAUABQAAAf/gFxcSABWhodWC1ZBLyhbgpAaVFuUlZU2CyNJj5Ehlp82Ty8WJ5xcA0aflgcmOVUXFFweRTIdFgi4uBZZWxc+TkIiDKcqDApZGVnKWS0AClsUICgVWlwjDjAB2tofAQ5ZKySUDlfVCyUxFgnr6yY7GTcMlCjlXADvycvKDSpYGCBbWFyZwIVGFikPChw4UEDhBhz+KFAQSDBCjAEQMGLMOAXBlQYnTnyot2KAFQAoUXboYKLAFQIejoystiTBAQEScOYUcOBCBQMeSJSgxqVABAFWZCwQ8KBpgSZQCDhwwKMeDBpMHvSIoOQKliszsAgIoY1BvS0klg6pAeSCFQk4TFJw4MAgBIEKGwRtyRJBBJEcEFIoaIDBgAIFBFroyCtIQ40RUQg3IGCYsgEDKURUazzjhwssoEOD/qzjRhZIIDhM0MK6tevVWUpwCQQAOw=="));
            stickyNoteImageButton.setSize(20, 20);
            stickyNoteImageButton.setNormal(true);
            stickyNoteImageButton.addImageButtonEventListener(innerImageButton);
            stickyNoteImageButton.setEnabled(false);
        }
        return stickyNoteImageButton;
    }

    /**
     * Rubber stamp button. The constructor adds it only in Veo mode, but the listener also calls
     * this getter, so the button can be created even when it is never placed on the toolbar.
     */
    public ImageButton getRubberStampImageButton() {
        if (rubberStampImageButton == null) {
            rubberStampImageButton = new ImageButton();
            rubberStampImageButton.setTooltip(CoViMessage.getString("&L#RUBBER_STAMP"));
            rubberStampImageButton.setActiveImage(getRubberStampImage());
            rubberStampImageButton.setInactiveImage(getRubberStampImage());
            rubberStampImageButton.setDisabledImage(GraphicToolkit.decodeImage("R0lGODlhFAAUAOZjAP7+/sHBwfv7+/j4+OHh4f39/erq6pGRkXZ2dvr6+vDw8O7u7uLi4o6OjvX19eDg4I+Pj+zs7Ojo6Jqamt7e3vHx8bKysunp6fT09O3t7be3t7a2ttfX1/b29uXl5dbW1r6+vpiYmJKSkpSUlMfHx7i4uPLy8uPj44uLi5OTk5mZmb29veTk5HV1dcTExL+/v7y8vKKiot/f3+fn58PDw/f399HR0aioqNXV1ZWVlevr68DAwKGhoaSkpHNzc4aGhpCQkJ2dnbq6up6ensrKyszMzKqqqmpqant7e319fbS0tJycnImJicbGxnd3d6enp4KCgubm5tra2t3d3V9fX6ampq+vr7GxsY2Njbm5ucLCwqysrNLS0u/v7/z8/PPz8/n5+djY2P///////wAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAACH5BAEAAGMALAAAAAAUABQAAAf/gGNjDl+FhhgEIE9DJRSCj2MPCl2UXQocIR9hWTcoXZBjDGKjpFcvYS8bFkEgoKIAsAViVSQuKxtWMRZikK8ABV4FNjFEICUWWA1cvIIEv8Fe0TAhQlsHPEU/BY8MANEJDhgOXkswPSMLYiGfggwFAgI2KCIiKRBGNw0HI0xOBs1e4FFA0aAgEAgQDkDQR+VfKAEJIubIMUHFhIsWVYxAwoyAADAgLfhAQBJBC5MIjih59CABSDAOmmiYWWKDhg0rkgx4RCDBgJ8DMmgKw+EDDhwUIAjgOaBGhw4YMJgwoUDBggURHKQAw3JAIapdrkaIcOHCjAoiuAp60KFClwwRTHQYuCBBggcWJxYcUDtGxpcMBgxImBHFw4kTBB7IuLD3EYsaXypMgmtAbl0PFbY+qkWDRgAtAUKL3rGDBBS+UqaEWc269WoOFACMCQQAOw=="));
            rubberStampImageButton.setSize(20, 20);
            rubberStampImageButton.setNormal(true);
            rubberStampImageButton.addImageButtonEventListener(innerImageButton);
            rubberStampImageButton.setEnabled(false);
        }
        return rubberStampImageButton;
    }

    /**
     * Attach file button, built the same way. Like the rubber stamp button, the constructor adds
     * it only in Veo mode, while the listener's comparison can still create it.
     */
    public ImageButton getAttachFileImageButton() {
        if (attachFileImageButton == null) {
            attachFileImageButton = new ImageButton();
            attachFileImageButton.setTooltip(CoViMessage.getString("&L#ATTACHED_FILE"));
            attachFileImageButton.setActiveImage(getAttachFileImage());
            attachFileImageButton.setInactiveImage(getAttachFileImage());
            attachFileImageButton.setDisabledImage(GraphicToolkit.decodeImage("R0lGODlhFAAUAOZBALGxsfX19fDw8Ovr6/Pz8/v7+/z8/MLCwsXFxfr6+sHBwcPDw8fHx/39/f7+/t/f3+3t7fb29t3d3fj4+MrKyrW1te/v79DQ0OXl5d7e3sTExObm5uLi4ouLi+Hh4cbGxtra2s3Nzbm5ubOzs9zc3Ojo6NPT09XV1ZycnLq6utfX14+Pj8zMzPT09JKSksvLy+zs7Orq6ru7u8nJybi4uOTk5L29vfHx8e7u7vf397CwsOfn5/n5+ZGRkcjIyOnp6f///2ZmZgAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAACH5BAEAAEEALAAAAAAUABQAAAf9gEGCg4SFhkE+iYqLiS8/hj4ODg0NBgYFBQkFDCAUEIWRlQ8iMjYmPJsqJxcNhD6XCTo3PBE6LTwuHR0rIBGDrwk8OhMTOQA4ERM7OwM9n4I+PNI60jwAGxDVPD2P0DnfOiwhxgs+39/cvwHrOgcMAQDu6+vp0AT37R8E8fr3BPWIBAjUoQCBAAAFBQoE6AOHQ4IIcCCM6BAHwwEYdSAQwQHAAg0YMTL8QVJHCR8aJCxYQJIkw2U7dMDcoeDATIYwYvyocGEDBg4jQnh48MADwxIYamRIUYHGiBkZJJAgIQEgBSBYs2rVChBFj69gw4rtFiSBhZZo0/6wkCBIIAA7"));
            attachFileImageButton.setSize(20, 20);
            attachFileImageButton.setNormal(true);
            attachFileImageButton.addImageButtonEventListener(innerImageButton);
            attachFileImageButton.setEnabled(false);
        }
        return attachFileImageButton;
    }

    /**
     * Bookmarks button. It follows the same 20 by 20 pattern with the shared listener, but its
     * icon comes from getBookMarksImage. The constructor of this class does not add it, so any
     * code that wants it shown must add the returned button itself.
     */
    public ImageButton getBookMarksImageButton() {
        if (bookMarksImageButton == null) {
            bookMarksImageButton = new ImageButton();
            bookMarksImageButton.setTooltip(CoViMessage.getString("&L#RUBBER_STAMP"));
            bookMarksImageButton.setActiveImage(getBookMarksImage());
            bookMarksImageButton.setInactiveImage(getBookMarksImage());
            bookMarksImageButton.setDisabledImage(GraphicToolkit.decodeImage("R0lGODlhFAAUAOZjAP7+/sHBwfv7+/j4+OHh4f39/erq6pGRkXZ2dvr6+vDw8O7u7uLi4o6OjvX19eDg4I+Pj+zs7Ojo6Jqamt7e3vHx8bKysunp6fT09O3t7be3t7a2ttfX1/b29uXl5dbW1r6+vpiYmJKSkpSUlMfHx7i4uPLy8uPj44uLi5OTk5mZmb29veTk5HV1dcTExL+/v7y8vKKiot/f3+fn58PDw/f399HR0aioqNXV1ZWVlevr68DAwKGhoaSkpHNzc4aGhpCQkJ2dnbq6up6ensrKyszMzKqqqmpqant7e319fbS0tJycnImJicbGxnd3d6enp4KCgubm5tra2t3d3V9fX6ampq+vr7GxsY2Njbm5ucLCwqysrNLS0u/v7/z8/PPz8/n5+djY2P///////wAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAACH5BAEAAGMALAAAAAAUABQAAAf/gGNjDl+FhhgEIE9DJRSCj2MPCl2UXQocIR9hWTcoXZBjDGKjpFcvYS8bFkEgoKIAsAViVSQuKxtWMRZikK8ABV4FNjFEICUWWA1cvIIEv8Fe0TAhQlsHPEU/BY8MANEJDhgOXkswPSMLYiGfggwFAgI2KCIiKRBGNw0HI0xOBs1e4FFA0aAgEAgQDkDQR+VfKAEJIubIMUHFhIsWVYxAwoyAADAgLfhAQBJBC5MIjih59CABSDAOmmiYWWKDhg0rkgx4RCDBgJ8DMmgKw+EDDhwUIAjgOaBGhw4YMJgwoUDBggURHKQAw3JAIapdrkaIcOHCjAoiuAp60KFClwwRTHQYuCBBggcWJxYcUDtGxpcMBgxImBHFw4kTBB7IuLD3EYsaXypMgmtAbl0PFbY+qkWDRgAtAUKL3rGDBBS+UqaEWc269WoOFACMCQQAOw=="));
            bookMarksImageButton.setSize(20, 20);
            bookMarksImageButton.setNormal(true);
            bookMarksImageButton.addImageButtonEventListener(innerImageButton);
            // Unlike every other button in this toolbar, this one is enabled from the moment it is
            // built.
            bookMarksImageButton.setEnabled(true);
        }
        return bookMarksImageButton;
    }

    /**
     * Decodes the inline image data with GraphicToolkit.decodeImage on the first call and caches
     * it in showAnnotationsImage. The button getter calls this twice in a row, and the second call
     * returns the cached image without decoding again.
     */
    protected Image getShowAnnotationsImage() {
        if (showAnnotationsImage == null) {
            showAnnotationsImage = GraphicToolkit.decodeImage("R0lGODlhFAAUAOZ/ALzQ//T//+r//1OSvOHh3sHu//n///L//1KVysvW/9X2/5zZ/8fy/9Lm/brt/+Lj28nX9sXT/8HT/7nO/fD//6LV//3//+7//9fp/dXo/dDl/cLV/8PT9fb///f///r//7rp/8jX+1eUwfz89tnr/aS0/c3i/qqw5dn//9vb2wCa5M3M7bfq/4i42XuszlCX0MnU8Pz8+Gegxd/y/cvX+LTl/6fK5FCSx8fV/8jX/7vr/6Te//Hx7Xa38sn1/7bn/8vl/wJ3v8G97VuezzmDuL3P/7XK7+T//7rO8V2axMTO8rzr/73t/87s/4Gx0qDh/4C030OIupeX7KvO6Nfq/aLR/K3R7QA2y6fT/wA5vwCD3ACU35aS4cjI5jyIwpa68gB3zhLT////+83X/2igx9D+/5G619Tn/Zi/2crX+1m47GakzKDI5DGHxMPw/57V/5rF5ZjF697//7Tn/7no//39+6XZ/wBm0fX18ePj29ra2ZKR/1tbyP3vFv///2ZmZiH5BAEAAH8ALAAAAAAUABQAAAf/gH+Cg4SFI36Fe4qLjHsVJUIxiIN7fhYfHwYGHh0BBnYOJStik3+VmpwBqgcdXzBKUl11lH6dqwcUFAEnXHy+PJQWfcPExcR8eZQfxszDyJQezczPgnsB0sbUpgcJYzZTNGkJITkhbC1N2nsXCVYQEE5ebWsucBtACuoCEThWA0FqsoDhYCZJnHzJqu3bIILDljBX7gAA4IJIAXVHJEAZIAGLCi1VAKCJUoGBOjlFAAyRgWTCBCNkELzRwUIdCgcg5vR4geDGix4Ldix4wucBpTI+GDBwU6AAkyUg6PyoUaMopRkkqGDAkCHDmTMNGmjQYEKbr7No0/pK+AdPCj1wB+PKjUsAWCAAOw==");
        }
        return showAnnotationsImage;
    }

    /**
     * Returns the blackout icon cached in blackoutImage. It is filled on the first call when the
     * field is null, and later calls skip the decode.
     */
    protected Image getBlackoutImage() {
        if (blackoutImage == null) {
            blackoutImage = GraphicToolkit.decodeImage("R0lGODlhFAAUAOZ/ALXm/9mkAr3Q/8TU/8LV/8nx/55yItLm/cvX/8nX//D//8XT/8LT/7rO/+3//7rp/+O7pcbV//3//5pmAcjz/9fp/dXo/cfu/9Dl/cHr/77m/7/S/7zP/+Pj2/v49PX///379PL///T//////8DT//b///f//86dIvP///r///j///n//+Lj2/z39LnO/+7fA8Pb/6S2/M6gIv/sNfLjBJa68r7R/8Xy/6qw5e7ZI8yTAOLi3r/p/+Pj2sLu/83y/7vR/73W/9wbAMnU8OXKAdT3/7ru/7yUQr3t/+7gArXK/6Z8LrthIt2rB9j5/9n////pKPz8+Nvb273S/9t4ALI0AdTn/dnr/cG97bdUIrNYIub//832//7mHNSfAbtdLaLV/8Pw/9/y/ZZkC97//9fq/bzr/9D+//7kEsXv/8Ts/8nv//Ly8vX18aXZ/6Ox/bPm/74tAMDu/7vZ/8Ls/7vT/8vl/83i/szx/87z/7nS/9ra2VtbyKCs/wAAAGZmZiH5BAEAAH8ALAAAAAAUABQAAAf/gH+Cg4SFhn99iYqLfWAxWFEjhH0jEikpKyomJR8rbkZvLV8Qg5SZmx8iKCElNUMgWVRxpIgjnKohCrooOCAyRFVCTIJ9EpofqSG5CiAnSWg6Wi3EKX7W19bNL11eBh6lJtjX2lAB3h2lIuLWRzQz5h586MQK635jOU3efvKlDggAEwhMMGHCEg92nvQj5mBBhIcRBhBgwECEADIxFtb6sWDAAIoiNlQRIKCBDiwa+VhhQICAiJdTqtR58cJJgZR3OAjgwKGBCxdLwgChkCZDSig+fOQpQOXChRx0MqDRoCEljaE3wPCQo8TMgwcAAOxIKWRMmQoVLFho0uTAAQwYGHrsUTNoj927ePNqbFNDj9+/gP+yYPMnEAA7".isEmpty() ? null : "R0lGODlhFAAUAOZ/ALXm/9mkAr3Q/8TU/8LV/8nx/55yItLm/cvX/8nX//D//8XT/8LT/7rO/+3//7rp/+O7pcbV//3//5pmAcjz/9fp/dXo/cfu/9Dl/cHr/77m/7/S/7zP/+Pj2/v49PX///379PL///T//////8DT//b///f//86dIvP///r///j///n//+Lj2/z39LnO/+7fA8Pb/6S2/M6gIv/sNfLjBJa68r7R/8Xy/6qw5e7ZI8yTAOLi3r/p/+Pj2sLu/83y/7vR/73W/9wbAMnU8OXKAdT3/7ru/7yUQr3t/+7gArXK/6Z8LrthIt2rB9j5/9n////pKPz8+Nvb273S/9t4ALI0AdTn/dnr/cG97bdUIrNYIub//832//7mHNSfAbtdLaLV/8Pw/9/y/ZZkC97//9fq/bzr/9D+//7kEsXv/8Ts/8nv//Ly8vX18aXZ/6Ox/bPm/74tAMDu/7vZ/8Ls/7vT/8vl/83i/szx/87z/7nS/9ra2VtbyKCs/wAAAGZmZiH5BAEAAH8ALAAAAAAUABQAAAf/gH+Cg4SFhn99iYqLfWAxWFEjhH0jEikpKyomJR8rbkZvLV8Qg5SZmx8iKCElNUMgWVRxpIgjnKohCrooOCAyRFVCTIJ9EpofqSG5CiAnSWg6Wi3EKX7W19bNL11eBh6lJtjX2lAB3h2lIuLWRzQz5h586MQK635jOU3efvKlDggAEwhMMGHCEg92nvQj5mBBhIcRBhBgwECEADIxFtb6sWDAAIoiNlQRIKCBDiwa+VhhQICAiJdTqtR58cJJgZR3OAjgwKGBCxdLwgChkCZDSig+fOQpQOXChRx0MqDRoCEljaE3wPCQo8TMgwcAAOxIKWRMmQoVLFho0uTAAQwYGHrsUTNoj927ePNqbFNDj9+/gP+yYPMnEAA7");
        }
        return blackoutImage;
    }

    /**
     * Decodes the highlight icon on the first call into highlightImage and returns the cached
     * object from then on.
     */
    protected Image getHighlightImage() {
        if (highlightImage == null) {
            highlightImage = GraphicToolkit.decodeImage("R0lGODlhFAAUAOZ/ALXm/9mkAr3Q/8TU/8LV/8nx/55yItLm/cvX/8nX//D//8XT/8LT/7rO/+3//7rp/+O7pcbV//3//5pmAcfz/9fp/dXo/cfu/9Dl/cHr/73o/7/S/7zP/+Pj2/v49P379PX///L//8DT//T///b///f///P//86dIvn///r///j///z39OLi3O7fA7nO/7rT/6Ox/dT3/8nU8Kqw5dD+/9vb29wbAMXy/5a68sTs/73W/7Pm/8Lu/83i/s7z/+j//8r2/7yUQt/y/d2rB/LjBO7ZI8G97eXKAdt4ALru/73t/7XK/6Z8LtTn/bvZ/9j5/9n////pKP/sNb3S/8nv/77R/+T//7I0Ac70/7thIrdUIrNYIrtdLf7kEsyTAM6gIsPw/8Hi/5ZkC9nr/cPb/9fq/bzr/9SfAb/p/8Xv/+Pj2u7gAvLy8vX18aXZ//7mHKS2/L4tAMDu//z898Ls/7vR/8vl/97//6LV/8zx/9ra2VtbyJKR//3vFv///2ZmZiH5BAEAAH8ALAAAAAAUABQAAAf/gH+Cg4SFc36FfIqLjHx4cEaHhHx+EikpKColJCAobkkwK1wQg5SZmyAjJiEkODIfWkhxpH+UnKohCromMx9fR1c2WYJ8EpogqSG5Ch8na11eWyvEKX3W19bNLW9nBh6lJdjX2lEB3h2lI+LWQURS5h576MQK631iRUPeffKlDggAEwhMMGECEw92nvQj5mBBhIcRBhBgwECEADIxFtb6sWDAAIoiNlQRIKCBDiwa+VhhQICAiJdTqtR58cJJgZR3OAjgwKGBCxdLwgChkCZDSig+fOQpQOXChRx0MqDRoCEljaE3wPCQo8TMgwcAAOxIKWRMmQoVLFho0uTAAQwYGHrsUTNoj927ePNqbFNDj9+/gP+yYPMnEAA7");
        }
        return highlightImage;
    }

    /**
     * Decodes the sticky note icon on the first call into stickyNoteImage. Later calls return that
     * same object.
     */
    protected Image getStickyNoteImage() {
        if (stickyNoteImage == null) {
            stickyNoteImage = GraphicToolkit.decodeImage("R0lGODlhFAAUAOZ/AL3i/9O2atva2fbDAfDgeu7escTO8f7bI+jJO+nq6q+IMP3KANz2/7PW/+WzAPK/Af3+/+v2/+rt///2ev3hPd67Tcry//T2/9W+hq6DHNzm//LhiuLGh/DghKmKVvnfQbvq/+29C965O+/BE+y7ALzt/+W4EqyLWv39+al5IvjNFKzE/96wFvf6/9T6/9Lo/fC7AOnBH9Hm/ZKR/97///D///b//+Dg3eX//+v///3pWbDK//LKHdHn/9bn/9+0Js/x///9gs3n/+/fbdHl/fLy8tOlFLy47/Hht+LKkevTk//8nrjl/8C7yvvMDcrf/vjqnfbLB97DcOT2//f29NKYAO/BEvXRHN+qAOOwAPj4//v//9zLrOS3FPHWQ+i/H/368ufPi//QBq6+/56rybS//f/oTMusdP/0dKzJ9f/4fMXq/67S/8Xw/6Os1vS+ALzN8OjTe6aSfMHB5sHC68jF7vbgUrjJ7OTp/6aMZNDk/52c7Nra2VtbyP///2ZmZiH5BAEAAH8ALAAAAAAUABQAAAf/gH+Cg4SFhn97iYqLewBlR1R+hDMSfpaXlwBtY3UokoKUmKJpcAZ7cyh/YEpnGByvsBwFfnR9tn0Jf2FxUBsbHR0EwkMiSH4QEBd9fH8VS2oT0dITQXYBLZZay81oXgjf4Ag6Hyd4lsrMImYUH+3uHxRXJxpbW+h/Pwc8XzH9/gdRPGiwYSPCNhZinKhYyFCFmAEefNSoYVDAHxYLQnQxwbHjgDceeuTIMaWPRRYDQoywwpLliAcwPAjBgYOByT9SsjwggYXEGxhA31SRI4QGDZsWqQQwQsJBlgwKoirIcweICxdAbvppgeGBgxRuVqzY0QCAhbMW1tz846fAUzJsMRowAVGiBIi7JZis/ZMkRRM9LwK/kEFEhmEZT/ZyucW48a0bgyAk4EO5suXKN4r8CQQAOw==");
        }
        return stickyNoteImage;
    }


    /**
     * Its cache field is also written by getBookMarksImage, so whichever of the two methods runs
     * first performs the decode and the other reuses the result.
     */
    protected Image getRubberStampImage() {
        if (rubberStampImage == null) {
            rubberStampImage = GraphicToolkit.decodeImage("R0lGODlhFAAUAOZ/AM69h/3+//1IGcHb/838/+L//73p//lVDu3//6626N2qANj//+n//8Lt/8Ly//bCAPlmF9b6/8r2/830//j//8vy//L//7+RDMby//b///T//+f//+axAM70/8jx//2LLd///7lZOsbv/+q3APD///VaHe/399H5/9L3/9H2/9GbANP7/9P4/83z/77Z//xaFvpWGfpvIfr5+9j7//v//8Dr/7C36OKvAOT///xcMuHy/73H6PnWMsbj/65LMsmUANCrrOSzBP1ZDMLL/+fdxsKjUbmDAPDp6smhF6+RS8Xu/+34+uH7+7W965iKnvv7/Oy4ANvTqfHIv/Pw5/K9AN3YzrGghtTz/7IpE8uvcfn5+9SgANilAPBTMPXm5vD9/LNeXPLWSMWXD+q5Cc6ZALpUNMjz/+Wkksrx/8yvW873/7KDDbiLCdDR9dX+/+O2BM/1/9Y3Frrn/9v9/93//+7b0/bt7rqZTfj4+fhmR/bXO9S5Y5KR/1tbyP///2ZmZiH5BAEAAH8ALAAAAAAUABQAAAf/gH+Cg4R/e0hie0SFf3yOj3xVF2F6HFtrU4V8fpydaVA8YzcKPwCafjQUqn5FD1Qjo2RZfoSbqhkZFFFkDyMcCkZObbSCfDQZGhbKFgAXQVxsVkN9AYN8FMpfJiZLFndvKkk6AX121hkkCFICOe0lHx8l7V1xXsUWCAh1Agf9LzAwXvQTguVIMRIMGGzIAyGGw4cOIYAhxgfBhg04zpQJwbEjRx9ArDHAUaAAkx0JbKhMwLJJHzzWNoCYCeLKgJs3Xbjo0eeJtQJ05syZMSNCBBYoUsCZ4KaPDGsgikZAkXRpCzQeRBBwam0BC6UdWlTIKkJJgxoSuBZbMaHC2LJnJ2sYMCDHgdpGC1acOKFmgoQKZjBgcNBg61NBfRIrXsy4jxZGkCMHAgA7");
        }
        return rubberStampImage;
    }

    /**
     * Decodes the attach file icon on the first call into attachFileImage, then returns the cached
     * object on every later call.
     */
    protected Image getAttachFileImage() {
        if (attachFileImage == null) {
            attachFileImage = GraphicToolkit.decodeImage("R0lGODlhFAAUAOZ/ALW6+/T///3//8vy/7rm/9X5/2RnzY+O+omU3t35/+z9//D+/+L7/+f8/9P3/9j4/5OR/5ST//n///f//5SS//L///r6+u/v75SR//j///v//1NTxO3t7ZGR/5DH//b///r//6Sq82ts1tH3/4aS3Jmp6v7//8Ps/6S87pqj7ZWV/39/6sDr/2931JiW/9LV/5qz6e3//9Xd+uv5/8z1/7zs/5yh6vD//5ee58Tv/6Cg/7/q/5Cn5Xp55XV04IWF8GxszXh83qzY/73a9o+c5PD8/8HF/oGO2+ny/1paxNHP/9H0/vb29pWS/6/h/7zn/+Hu/YKH5KCl9sfi+YmQ4YuV4Nra2o6V5HFx26Gl7aqp7v39/Y6X4XmB29n6/5OY6Jae7pKR/b/k+4iI8qWp+YyM9rXl/6Sl/6mu9pql7tnX//H//5ui8pKb49HQ/5ic7Jyf7sbu/aKj/73o/4qK9mtv0r+/4p+n8IOQ28/2//P//5KR/+np6VtbyP///2ZmZiH5BAEAAH8ALAAAAAAUABQAAAf/gH+Cg4SFhn97iYqLiVp8hh0mAgIaEhIZEx8ZHmYuHIUdlCAvOnJnRgETHk5CdluEeyCZEUh6RQczAX0bG0lWTIN7EgEBERVrN2VQMRVKbmp9n4J7etUR1XpjMlDYen2PghAL42EAAAs/cFnj49+DEArxB2RoCitvNvHx7uEN/nRSQjTo8QWHP3/8/kBgwPAHmzsMfFxpw5BhQggJMq4AkyIBFipcMmZMiOGByRVpokwRUQWBSZMkHcjssaQEkSEISMiUmZBCnp8+fv48gkdonp5eChQIgiIPjTgGYJxgsSNHwiYjBgwQ06VOCwM85jwhQKBGQhV+0qpduzYhkD5wE+PKnQvuj4ULfPLq3av3goU/gQAAOw==");
        }
        return attachFileImage;
    }

    // Shares the rubber stamp image and its cached field.
    protected Image getBookMarksImage() {
        // After either this method or getRubberStampImage has run once, this branch is skipped.
        // Between them the decode happens at most once, and both return the identical Image
        // instance.
        if (rubberStampImage == null) {
            rubberStampImage = GraphicToolkit.decodeImage("R0lGODlhFAAUAOZ/AM69h/3+//1IGcHb/838/+L//73p//lVDu3//6626N2qANj//+n//8Lt/8Ly//bCAPlmF9b6/8r2/830//j//8vy//L//7+RDMby//b///T//+f//+axAM70/8jx//2LLd///7lZOsbv/+q3APD///VaHe/399H5/9L3/9H2/9GbANP7/9P4/83z/77Z//xaFvpWGfpvIfr5+9j7//v//8Dr/7C36OKvAOT///xcMuHy/73H6PnWMsbj/65LMsmUANCrrOSzBP1ZDMLL/+fdxsKjUbmDAPDp6smhF6+RS8Xu/+34+uH7+7W965iKnvv7/Oy4ANvTqfHIv/Pw5/K9AN3YzrGghtTz/7IpE8uvcfn5+9SgANilAPBTMPXm5vD9/LNeXPLWSMWXD+q5Cc6ZALpUNMjz/+Wkksrx/8yvW873/7KDDbiLCdDR9dX+/+O2BM/1/9Y3Frrn/9v9/93//+7b0/bt7rqZTfj4+fhmR/bXO9S5Y5KR/1tbyP///2ZmZiH5BAEAAH8ALAAAAAAUABQAAAf/gH+Cg4R/e0hie0SFf3yOj3xVF2F6HFtrU4V8fpydaVA8YzcKPwCafjQUqn5FD1Qjo2RZfoSbqhkZFFFkDyMcCkZObbSCfDQZGhbKFgAXQVxsVkN9AYN8FMpfJiZLFndvKkk6AX121hkkCFICOe0lHx8l7V1xXsUWCAh1Agf9LzAwXvQTguVIMRIMGGzIAyGGw4cOIYAhxgfBhg04zpQJwbEjRx9ArDHAUaAAkx0JbKhMwLJJHzzWNoCYCeLKgJs3Xbjo0eeJtQJ05syZMSNCBBYoUsCZ4KaPDGsgikZAkXRpCzQeRBBwam0BC6UdWlTIKkJJgxoSuBZbMaHC2LJnJ2sYMCDHgdpGC1acOKFmgoQKZjBgcNBg61NBfRIrXsy4jxZGkCMHAgA7");
        }
        return rubberStampImage;
    }


    /**
     * Receives all three callbacks from every button built by this toolbar. As an inner class it
     * can call the toolbar's getters and read getAppletKey and debugM directly.
     */
    class InnerImageButton implements ImageButtonEventListener {
        /**
         * Identifies the pressed button by reference equality with each cached button and sends at
         * most one event before returning, with the first match winning. A source that is not an
         * ImageButton, or that matches no button, produces nothing.
         */
        public void buttonPressed(ImageButtonEvent ibe) {

            Object source = ibe.getSource();

            if (source instanceof ImageButton) {
                // The getter here returns the already cached button, so the comparison is made
                // against the very instance that registered this listener.
                if (source == getShowAnnotationsImageButton()) {
                    // Logging is printed only when the inherited debugM flag is set.
                    if (debugM) System.out.println("AnnotationsToolbar::buttonPressed::generateAction = CVEvent.SHOW_ANNOTATIONS");

                    // The event is handed to the dispatcher singleton together with this toolbar's
                    // applet key. Its source argument is this listener object, not the toolbar.
                    CVEventDispatcher.getInstance().generateAction(getAppletKey(), new CVEventImpl(this, 302));
                    // Returning early skips the remaining comparisons. This is what limits a
                    // single press to one dispatched event.
                    return;
                }

                if (source == getBlackoutImageButton()) {
                    if (debugM) System.out.println("AnnotationsToolbar::buttonPressed::generateAction = CVEvent.CREATE_BLACKOUT");

                    // Each branch passes its own numeric code to CVEventImpl. The codes in use are
                    // 302, 304, 305, 306, 314 and 812, and no two branches share one.
                    CVEventDispatcher.getInstance().generateAction(getAppletKey(), new CVEventImpl(this, 304));
                    return;
                }

                if (source == getHighlightImageButton()) {
                    if (debugM) System.out.println("AnnotationsToolbar::buttonPressed::generateAction = CVEvent.CREATE_HIGHLIGHT");

                    CVEventDispatcher.getInstance().generateAction(getAppletKey(), new CVEventImpl(this, 305));
                    return;
                }

                if (source == getStickyNoteImageButton()) {
                    if (debugM) System.out.println("AnnotationsToolbar::buttonPressed::generateAction = CVEvent.CREATE_STICKYNOTE");

                    CVEventDispatcher.getInstance().generateAction(getAppletKey(), new CVEventImpl(this, 306));
                    return;
                }

                // When the toolbar is not in Veo mode, this getter call can create the button on
                // the spot. A freshly created button was never pressed, so the test fails and
                // control moves to the next check.
                if (source == getRubberStampImageButton()) {
                    if (debugM) System.out.println("AnnotationsToolbar::buttonPressed::generateAction = CVEvent.CREATE_RUBBERSTAMP");

                    CVEventDispatcher.getInstance().generateAction(getAppletKey(), new CVEventImpl(this, 314));
                    return;
                }

                // Works the same way as the rubber stamp check: outside Veo mode the comparison
                // may build the button first and then simply fail.
                if (source == getAttachFileImageButton()) {
                    if (debugM) System.out.println("AnnotationsToolbar::buttonPressed::generateAction = CVEvent.GET_ATTACHFILE_DIALOG");

                    CVEventDispatcher.getInstance().generateAction(getAppletKey(), new CVEventImpl(this, 812));
                    return;
                }

                // A bookmarks press only prints a line, and it does so regardless of debugM. No
                // event goes through the dispatcher for this button.
                if (source == getBookMarksImageButton()) {
                    System.out.println("AnnotationsToolbar::buttonPressed::generateAction = CVEvent.SHOW_BOOKMARKS");
                    return;
                }
            }

        }

        /**
         * State changes are only logged, and only when debugM is set. No event is dispatched from
         * this callback.
         */
        public void buttonStateChanged(ImageButtonEvent ibe) {
            if (debugM) System.out.println("AnnotationsToolbar::The buttonStateChanged event for the image button in Button Panel caught.");
        }

        /**
         * Clicks are logged under debugM only. Actions come from buttonPressed, so this callback
         * adds no second dispatch for the same click.
         */
        public void mouseClicked(ImageButtonEvent ibe) {
            if (debugM) System.out.println("AnnotationsToolbar::The mouseClicked event for the image button in Button Panel caught.");
        }
    }
}
