package de.galranex.vip.contentviewer.manager.action;

import de.galranex.vip.contentviewer.manager.Manager;

import java.io.IOException;
import java.net.URL;
import java.net.URLConnection;

/**
 * Action, welche den Inhalt einer URL als Byte-Array lädt.
 */
public class XmlContentActions extends UrlContentActions {
  private volatile boolean resourceLoaded = false;
  private volatile boolean error = false;
  /**
   * Filled by run() on another thread; getByteArray() polls for it through the volatile
   * flags.
   */
  private byte []resourceBytes = null;

  public XmlContentActions(Manager manager, URL givenUrl) {
    super(manager, givenUrl);
  }

  public void run() {
    URLConnection urlConnection = null;
    try {
      urlConnection = getUrl().openConnection();
      resourceBytes = loadByteArray(urlConnection);
      // Set only after the bytes are assigned, so a waiter that sees true will find resourceBytes
      // filled.
      resourceLoaded = true;
    }
    catch (IOException ex) {
      error = true;
      System.out.println("UrlResourceActions::run: IOException caught" + ex.getMessage() + "]");
    }

    finally {
      // release the urlConnection
      urlConnection = null;
    }

  }

  public byte []getByteArray() {
    // Busy-waits in 300 ms steps until run() succeeds or fails. If run() never starts, this never
    // returns; after an error it returns null.
    while (!resourceLoaded) {
      if (error) break;
      try {
        Thread.sleep(300);
      }
      catch (InterruptedException ie) {
        // An interrupt is printed and the wait simply continues; the interrupt flag is not
        // restored.
        ie.printStackTrace();
      }
    }
    return resourceBytes;
  }

}
