package de.galranex.event.awt;

import java.awt.AWTEvent;

/**
 * Event for ImageButton.
 *
 */
public class ImageButtonEvent extends AWTEvent {

    /**
     * Event ids live in the range 10000 to 10002; CLICK shares 10000 with IMAGE_BUTTON_FIRST and
     * STICKY shares 10002 with IMAGE_BUTTON_LAST.
     */
    public final static int IMAGE_BUTTON_FIRST = 10000;
    public final static int IMAGE_BUTTON_LAST  = 10002;

    /* button */
    public final static int CLICK = 10000;
    public final static int FOCUS = 10001;

    /* buttontype */
    public final static int STICKY = 10002;;

    /**
     * The state only has meaning for STICKY events; the two-argument constructor sets it to true.
     */
    private boolean stateM;

    public ImageButtonEvent(Object source, int type) {
        this(source, type, true);
    }

    /**
     * @param state if type==AWT.StickyButton , state is the current state
     *              e.g. up or down
     */
    public ImageButtonEvent(Object source, int type, boolean state) {
        super(source, type);
        stateM = state;
    }

    /**
     * returns state of the event source - only relevant for StickyButton
     */
    public boolean getState() {
        return stateM;
    }

    public String paramString() {
        String typeStr;
        // The id is mapped to a name; ids outside the three constants show as "unknown type".
        switch (id) {
            case CLICK:
                typeStr = "CLICK"; break;
            case FOCUS:
                typeStr = "FOCUS"; break;
            case STICKY:
                typeStr = "STICKY"; break;
            default:
                typeStr = "unknown type"; break;
        }
        return(
            typeStr+",state="+stateM
        );
    }

}
