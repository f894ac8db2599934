package de.galranex.vip.contentviewer.gui;

import java.util.EventObject;

/**
 * <p>description: Event that occurs by interaction with the StickyNoteDialog.
 *
 * <p>file: StickyNoteEvent.java </p>
 *
 * <p>package: de.galranex.vip.contentviewer.gui </p>
 */
public class StickyNoteEvent extends EventObject {

    /**
     * Distinct ids that processStickyNoteEvent switches on. Any other value reaches no listener.
     */
    public static final int OKAY   = 0x01;
    public static final int CANCEL = 0x02;

    /**
     * Stays 0 only if set that way by a subclass, since the constructor always assigns it.
     */
    protected int event_id = 0;

    public StickyNoteEvent(Object source, int event_id ) {
        super(source);
        this.event_id = event_id;
    }
    public int getID() {
        return event_id;
    }
}
