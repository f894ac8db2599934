/*
 * Tells the VEO server that the current object is being closed. It sends a container with command
 * 9000, the VEO object id and the sub-object id to the VEO URL from the viewer parameters. The
 * send runs on a VeoCloseThread while the caller waits for that thread to end.
 */
package de.galranex.vip.contentviewer.manager.action;

import de.galranex.vip.contentviewer.AbstractPage;
import de.galranex.vip.contentviewer.manager.Manager;
import de.galranex.vip.contentviewer.manager.net.VeoCloseThread;
import de.galranex.vip.veo.container.ContentContainer;

import java.net.URL;

public class VeoCloseActions extends Actions {

	protected ContentContainer closeContainer = null;
	protected AbstractPage abstractPage = null;
	private boolean save = false;

	public VeoCloseActions(Manager givenManager, AbstractPage abstractPage,
                           boolean save) {
	    super(givenManager);
		this.abstractPage = abstractPage;
		this.save = save;
		System.out.println("VeoCloseActions::Constructor");
	}

	public VeoCloseActions(Manager givenManager) {
	    super(givenManager);
	    abstractPage = null;
			this.save = true;
			System.out.println("VeoCloseActions::Constructor");
	}

	public void run() {

        ContentContainer closeContainer = new ContentContainer();

	    closeContainer.setCommand(9000);

	    String contentID 				= getManager().getContentViewerParameters().getVeoObjectId();
        closeContainer.setContentID(contentID);

        closeContainer.setSubVeoObjectId(
		    String.valueOf(getManager().getContentViewerParameters().getSubVeoObjectId()));

        URL servletUrl = getManager().getContentViewerParameters().getVeoURL();

         System.out.println("VeoCloseActions:: Sending close container...");

        sendCloseContentContainer(servletUrl, closeContainer);


        System.out.println("VeoCloseActions:: Close container sent.");



	}


	/**
	 * Static and synchronized on the class, so only one close container is sent at a time across
	 * all instances. The caller blocks, checking isEnded every 300 ms; an interrupt stops the wait
	 * while the thread keeps running.
	 */
	public static synchronized void sendCloseContentContainer(URL servletUrl, ContentContainer cc) {

		VeoCloseThread vct = new VeoCloseThread(servletUrl, cc);
		vct.setPriority(Thread.MIN_PRIORITY);
		vct.start();


		boolean b = false;
		try{

            while(b == false) {
                Thread.sleep(300);
                b = vct.isEnded();
            }

        } catch (InterruptedException ie) {
            ie.printStackTrace();
        }


		vct = null;
	}




    /**
     * When the object is collected, the attached page is destroyed and both references are
     * dropped.
     */
    protected void finalize() {
            super.finalize();
            closeContainer = null;
            // the single-argument constructor leaves abstractPage unset
            if (abstractPage != null)
                abstractPage.destroy();
            abstractPage = null;

    }
}
