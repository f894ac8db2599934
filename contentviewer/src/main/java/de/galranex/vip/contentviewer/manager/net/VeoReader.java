package de.galranex.vip.contentviewer.manager.net;

import de.galranex.vip.veo.container.ContentContainer;

/**
 * Callback receiving the content loaded from the VEO server.
 */

public interface VeoReader {

    /**
     * Called on the reader thread, not the AWT event thread. cc is null unless the reply status
     * was 0.
     */
    public abstract void processVeoData(ContentContainer cc);

}
