package de.galranex.vip.contentviewer.manager.action;

import de.galranex.vip.contentviewer.gui.ContentViewerParameters;
import de.galranex.vip.contentviewer.manager.Manager;
import de.galranex.vip.contentviewer.manager.net.VeoReader;
import de.galranex.vip.veo.container.ContentContainer;

import java.io.OutputStreamWriter;
import java.net.URL;

/**
 * Spezielle Action, um die encoding information zum Server zu senden
 */
public class VeoSyncDefaultsActions extends Actions implements VeoReader {
  /**
   * Constructor
   *
   * @param  givenManager  the Manager from which the associated operation was invoked
   */
  public VeoSyncDefaultsActions(Manager givenManager) {
    // call super constructor
    super(givenManager);
  }

  /**
   * Sends the defaults to the server.
   */
  public void run() {
    // Sends command 203 so the server learns the client JVM's default encoding; this runs in
    // fire-and-forget mode.
    if (debugM) System.out.println("VeoSyncDefaultsActions::run");
    try {
      syncDefaults();
    }
    catch (Throwable t) {
      if (debugM) {
        System.out.println("VeoSyncDefaultsActions::run:Throwable caught!");
        t.printStackTrace();
      }
    }
  }

  /**
   * Does nothing apart from debug output.
   *
   * @param  givenCC  the ContentContainer received.<br>
   */
  public synchronized void processVeoData(ContentContainer givenCC) {
    if (debugM) System.out.println(
        "VeoSyncDefaultsActions::processVeoData(ContentContainer)");
  }

  /**
   * @return das Default-Encoding des JVM
   */
  private String getDefaultEncoding() {
    // The writer is never written to or closed; it only reports the name of the platform default
    // charset.
    final OutputStreamWriter osw = new OutputStreamWriter(System.out);
    String strEncoding = osw.getEncoding();
    return strEncoding;
  }

  /**
   * sendet die Release-Defaults zum Server
   */
  private void syncDefaults() {
    // erzeuge zunächst einen ContentContainer
    ContentContainer cc = new ContentContainer();
    final Manager mgr = getManager();
    final ContentViewerParameters cvp = mgr.getContentViewerParameters();
    // hole zunächst unsere veo-Parameter aus der Konfiguration
    final String contentID = cvp.getVeoObjectId();
    final URL servletUrl = cvp.getVeoURL();
    cc.setContentID(contentID);
    // 203 is the command that carries the encoding; the server's reply is assigned to cc but never
    // used.
    cc.setCommand(203);
    // set subVeoObjectId
    cc.setSubVeoObjectId(String.valueOf(getManager().getContentViewerParameters().getSubVeoObjectId()));

    // jetzt das Von uns benötigte Encoding setzen
    final String strEncoding = getDefaultEncoding();
    cc.setEncoding(strEncoding);
    // jetzt den ContentContainer zum Server senden
    cc = VeoReadingActions.readContentContainer(servletUrl, cc, getManager());
  }
}
