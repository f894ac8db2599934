/*
 * Turns navigation events into page changes: it listens on CVEventDispatcher under the applet key
 * for five event ids and computes a target page from the current page and the start and end pages
 * in the viewer parameters. The constructor registers the listeners and deregisterCVEvents removes
 * them, which finalize calls. Every move ends in goToPage(int), which checks that the page is
 * available and not blocked by a dirty state and then posts a PageNumberEvent; the page itself is
 * changed by whichever listener handles that event. Nothing happens unless the manager is a
 * ContentManager.
 */
package de.galranex.vip.contentviewer.manager.action;

import de.galranex.vip.contentviewer.AbstractPage;
import de.galranex.vip.contentviewer.event.CVEvent;
import de.galranex.vip.contentviewer.event.CVEventDispatcher;
import de.galranex.vip.contentviewer.event.CVEventListener;
import de.galranex.vip.contentviewer.event.GoToPageEvent;
import de.galranex.vip.contentviewer.event.PageNumberEvent;
import de.galranex.vip.contentviewer.gui.OptionPane;
import de.galranex.vip.contentviewer.localization.CoViMessage;
import de.galranex.vip.contentviewer.manager.ContentManager;
import de.galranex.vip.contentviewer.manager.Manager;

public class GoToActions extends Actions implements CVEventListener {

    /**
     * Registration happens in the constructor, so each new instance starts listening at once.
     */
    public GoToActions(Manager manager) {
        super(manager);

        if (debugM)
            System.out.println("GoToActions::Construktor");

        registerCVEvents();
    }

    /**
     * Ids other than the five registered ones fall through the switch and are ignored.
     */
    public void processCVEvent(CVEvent event) {
        if (debugM)
            System.out.println("GoToActions::processCVEvent =[" + event + "]");

        int eventID = event.getID();

        // 200 next, 201 previous, 202 top, 203 bottom, 204 go to page
        switch (eventID) {
            case 200:
                if (debugM)
                    System.out.println("GoToActions::processCVEvent NEXT_PAGE.");

                goToNextPage();

                break;
            case 201:
                if (debugM)
                    System.out.println("GoToActions::processCVEvent PREVIOUS_PAGE.");

                goToPreviousPage();

                break;
            case 202:
                if (debugM)
                    System.out.println("GoToActions::processCVEvent GO_TO_TOP.");

                goToTopPage();

                break;
            case 203:
                if (debugM)
                    System.out.println("GoToActions::processCVEvent GO_TO_BOTTOM.");

                goToBottomPage();

                break;
            case 204:
                if (debugM)
                    System.out.println("GoToActions::processCVEvent GO_TO_PAGE.");

                // A go-to-page event of another class with this id is ignored.
                if (event instanceof GoToPageEvent) {

                    GoToPageEvent goToPageEvent = (GoToPageEvent) event;
                    int page = goToPageEvent.getPage();

                    Object source = goToPageEvent.getSource();

                    // When the request came from an option pane, the pane variant is used so the
                    // typed number can be shown again if it is rejected.
                    if (source instanceof OptionPane) {
                        OptionPane optionPane = (OptionPane) source;
                        goToPage(optionPane, page);
                    } else {
                        goToPage(page);
                    }
                }

                break;
        }
    }

    /**
     * Registers this object for the same five ids that processCVEvent handles; adding an id in one
     * place needs the matching case, registration and removal.
     */
    public void registerCVEvents() {
        CVEventDispatcher.getInstance().addListener(getAppletKey(),
                200,this);
        CVEventDispatcher.getInstance().addListener(getAppletKey(),
                201,this);
        CVEventDispatcher.getInstance().addListener(getAppletKey(),
                202,this);
        CVEventDispatcher.getInstance().addListener(getAppletKey(),
                203,this);
        CVEventDispatcher.getInstance().addListener(getAppletKey(),
                204,this);
    }

    /**
     * Removes exactly the registrations made by registerCVEvents.
     */
    public void deregisterCVEvents() {
        CVEventDispatcher.getInstance().removeListener(getAppletKey(),
                200,this);
        CVEventDispatcher.getInstance().removeListener(getAppletKey(),
                201,this);
        CVEventDispatcher.getInstance().removeListener(getAppletKey(),
                202,this);
        CVEventDispatcher.getInstance().removeListener(getAppletKey(),
                203,this);
        CVEventDispatcher.getInstance().removeListener(getAppletKey(),
                204,this);
    }

    /**
     * Deregistration is tied to garbage collection here; code that needs the listeners gone at
     * once must call deregisterCVEvents itself.
     */
    protected void finalize() {
        deregisterCVEvents();
    }

    /**
     * goToNextPage
     */
    private void goToNextPage() {
        if (debugM)
            System.out.println("GoToActions::goToNextPage");

        Manager manager = getManager();

        if (manager instanceof ContentManager) {
            ContentManager contentManager = (ContentManager) manager;

            AbstractPage abstractPage = contentManager.getAbstractPage();

            if (abstractPage != null) {
                int page = abstractPage.getPage();
                int endPageTemp = getManager().getContentViewerParameters().getEndPage();

                if (page != endPageTemp) {
                    page++;

                    goToPage(page);
                }
            }
        }
    }

    /**
     * goToPreviousPage
     */
    private void goToPreviousPage() {
        if (debugM)
            System.out.println("GoToActions::goToPreviousPage");

        Manager manager = getManager();

        if (manager instanceof ContentManager) {
            ContentManager contentManager = (ContentManager) manager;

            AbstractPage abstractPage = contentManager.getAbstractPage();

            if (abstractPage != null) {
                int page = abstractPage.getPage();
                int startPageTemp = getManager().getContentViewerParameters().getStartPage();

                if (page != startPageTemp) {
                    page--;

                    goToPage(page);
                }
            }
        }
    }

    /**
     * goToTopPage
     */
    private void goToTopPage() {
        if (debugM)
            System.out.println("GoToActions::goToTopPage");

        Manager manager = getManager();

        if (manager instanceof ContentManager) {
            ContentManager contentManager = (ContentManager) manager;

            AbstractPage abstractPage = contentManager.getAbstractPage();

            if (abstractPage != null) {
                int startPageTemp = getManager().getContentViewerParameters().getStartPage();
                int page = abstractPage.getPage();

                if (page != startPageTemp) {
                    goToPage(startPageTemp);
                }
            }
        }
    }

    /**
     * goToBottomPage
     */
    private void goToBottomPage() {
        if (debugM)
            System.out.println("GoToActions::goToBottomPage");

        Manager manager = getManager();

        if (manager instanceof ContentManager) {
            ContentManager contentManager = (ContentManager) manager;

            AbstractPage abstractPage = contentManager.getAbstractPage();

            if (abstractPage != null) {
                int endPageTemp = getManager().getContentViewerParameters().getEndPage();
                int page = abstractPage.getPage();

                if (page != endPageTemp) {
                    goToPage(endPageTemp);
                }
            }
        }
    }


    /**
     * An unavailable page puts the number back into the pane and selects it so the user can type
     * over it, then shows the invalid page message.
     */
    private void goToPage(OptionPane optionPane, int pageNumber) {
        Manager manager = getManager();

        if (manager instanceof ContentManager) {
            ContentManager contentManager = (ContentManager) manager;

            if (contentManager.isPageAvailable(pageNumber)) {
                goToPage(pageNumber);
            } else {
                optionPane.setText(Integer.toString(pageNumber));
                optionPane.selectAll();
                OptionPane.showOKOptionPane(CoViMessage.getString("&L#_GOTO_INVALID"),
                        CoViMessage.getString("&L#_GOTO_INVALID_MSG"),
                        102);
            }
        }
    }

    /**
     * Common end point of all moves. A true result from checkDirty stops the move before any event
     * is posted; otherwise a PageNumberEvent with the target page is posted.
     */
    private void goToPage(int pageNumber) {
        if (debugM)
            System.out.println("GoToActions::perform goToPage(" + pageNumber + ")");

        Manager manager = getManager();

        if (manager instanceof ContentManager) {
            ContentManager contentManager = (ContentManager) manager;

            if (contentManager.isPageAvailable(pageNumber)) {
                if (contentManager.checkDirty(pageNumber))
                    return;

                contentManager.getAbstractPage();

                CVEventDispatcher.getInstance().generateAction(getAppletKey(),new PageNumberEvent(this, pageNumber));

            } else {
                // Without an option pane only the invalid page message is shown.
                OptionPane.showOKOptionPane(CoViMessage.getString("&L#_GOTO_INVALID"),
                        CoViMessage.getString("&L#_GOTO_INVALID_MSG"),
                        102);
            }
        }
    }
}
