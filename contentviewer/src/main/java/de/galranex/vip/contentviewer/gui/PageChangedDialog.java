package de.galranex.vip.contentviewer.gui;

import de.galranex.vip.contentviewer.AbstractPage;
import de.galranex.vip.contentviewer.event.CVEventDispatcher;
import de.galranex.vip.contentviewer.event.CVEventImpl;
import de.galranex.vip.contentviewer.event.PageNumberEvent;
import de.galranex.vip.contentviewer.event.VeoReloadEvent;
import de.galranex.vip.contentviewer.localization.CoViMessage;
import de.galranex.vip.contentviewer.util.Constants;

/**
 * Dialog which is used to ask the user what will happen with
 * his changes on this page
 */
public class PageChangedDialog extends OptionPane {
    private int gotoPage = 1;
    private AbstractPage abstractPage = null; // the page which changed
    private int appletKey = 0;
    private boolean cleanup = false;

    /**
     * Creates a new instance of PageChangedDialog
     * 
     * @param appletKey the os unique applet key
     * @param message the message to display
     */
    public PageChangedDialog(final int appletKey, final String message) {
        this(appletKey, false, message);
    }

    /**
     * Creates a new instance of PageChangedDialog
     * 
     * @param theAppletKey the os unique applet key
     * @param theCleanUp indicates, if veo reload and depiction must be done
     * @param theMessage the message to display
     */
    public PageChangedDialog(final int theAppletKey, final boolean theCleanUp, final String theMessage) {
        // Always Yes/No/Cancel, so the listener below receives YES_OPTION, NO_OPTION or
        // CANCEL_OPTION, or CLOSED_OPTION when the window is closed.
        super(theMessage, QUESTION_MESSAGE, YES_NO_CANCEL_OPTION);

        setTitle(CoViMessage.getString("&L#ANNOTATION_NEW_TITLE"));
        cleanup = theCleanUp;
        appletKey = theAppletKey;
        setBackground(Constants.BG_COLOR);

        addOptionListener(new OptionAdapter() {
                public void optionChosen(OptionEvent e) {

                    Object source = e.getSource();
                    OptionPane sourcePane = (OptionPane) source;
                    // The dialog is only hidden, not disposed, so it can be shown again.
                    sourcePane.setVisible(false);

                    int i = e.getOptionID();

                    switch (i) {

                    // No: discards the changes by reloading the old page, then moves to gotoPage;
                    // with cleanup set, nothing is sent.
                    case NO_OPTION:

                        if (!cleanup) {
                            CVEventDispatcher.getInstance().generateAction(getAppletKey(), new VeoReloadEvent(this, abstractPage, false));
                            CVEventDispatcher.getInstance().generateAction(getAppletKey(), new PageNumberEvent(this, gotoPage));
                        }

                        break;

                    // Yes: sends event 303 for the old page before the reload; only the page
                    // change depends on cleanup.
                    case YES_OPTION:
                        // The events are dispatched in order, so 303 reaches handlers before the
                        // reload.
                        CVEventDispatcher.getInstance().generateAction(getAppletKey(), new CVEventImpl(abstractPage, 303));
                        CVEventDispatcher.getInstance().generateAction(getAppletKey(), new VeoReloadEvent(this, abstractPage, false));

                        if (!cleanup) {
                            CVEventDispatcher.getInstance().generateAction(getAppletKey(), new PageNumberEvent(this, gotoPage));
                        }

                        break;

                        // CANCEL_OPTION,CLOSED_OPTION
                    default:
                        ;
                    }
                }
            });
    }

    /**
     * sets the page, which should be displayed if user chooses yes or no
     * 
     * @param theGotoPage the page number
     */
    public void setGotoPage(final int theGotoPage) {
        gotoPage = theGotoPage;
    }

    /**
     * sets the abstract page, which is last page (old page)
     * 
     * @param theAbstractPage the abstract page, which might not be reloaded
     */
    public void setAbstractPage(final AbstractPage theAbstractPage) {
        abstractPage = theAbstractPage;
    }

    /**
     * The OS unique applet key
     * 
     * @return the key
     */
    protected int getAppletKey() {
        return appletKey;
    }

    /**
     * Drops the reference to the page when the dialog is collected.
     */
    protected void finalize() {
        abstractPage = null;
    }
}
