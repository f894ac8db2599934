package de.galranex.vip.contentviewer.event;

/**
 * The Class UIEvent.
 */
public class UIEvent extends CVEventImpl {

  /** The partner id. */
  private int partnerID;

  /**
   * Instantiates a new uI event.
   *
   * @param source the source
   */
  public UIEvent(Object source) {
    // The event ID is fixed at 821, so callers cannot choose it.
    super(source, 821);
    this.partnerID = partnerID;
  }

}
