package de.galranex.vip.contentviewer.event;

import de.galranex.vip.contentviewer.AbstractPage;

import java.io.Serializable;
import java.net.URL;
import java.util.Hashtable;

/**
 * The Class UrlEvent.
 */
public class UrlEvent extends CVEventImpl
  implements Serializable {

  /** The Constant urlParam. */
  private static final String urlParam = "Url";

  /** The Constant AbstractPageUrlParam. */
  private static final String AbstractPageUrlParam = "PageUrlParam";

  /**
   * Instantiates a new url event.
   *
   * @param source the source
   * @param ap the ap
   * @param id the id
   */
  public UrlEvent(Object source, AbstractPage ap, int id) {
    // ap must be non-null. Only the page is stored, so getUrl returns null for this event.
    super(source, id);
    Hashtable h = new Hashtable();
    h.put(AbstractPageUrlParam, ap);
    setArguments(h);
  }

  /**
   * Instantiates a new url event.
   *
   * @param source the source
   * @param ap the ap
   */
  public UrlEvent (Object source, AbstractPage ap) {
    // Same as the three-argument form, but the ID is fixed at 820.
    super(source, 820);
    Hashtable h = new Hashtable();
    h.put(AbstractPageUrlParam, ap);
    setArguments(h);
  }

  /**
   * Instantiates a new url event.
   *
   * @param source the source
   * @param url the url
   */
  public UrlEvent(Object source, URL url) {
    // The ID is fixed at 900. Only the URL is stored, so getAbstractPage returns null for this
    // event.
    super(source, 900);
    Hashtable h = new Hashtable();
    h.put(urlParam, url);
    setArguments(h);
  }

  /**
   * Gets the url.
   *
   * @return the url
   */
  public URL getUrl() {
    Hashtable hTemp = null;
    java.net.URL urlReturn = null;
    hTemp = (Hashtable)getArguments();
    // A missing table or key yields null rather than an exception.
    if (hTemp != null) {
      urlReturn = (java.net.URL)hTemp.get(urlParam);
    }
    return urlReturn;
  }

  /**
   * Gets the abstract page.
   *
   * @return the abstract page
   */
  public AbstractPage getAbstractPage() {
    Hashtable hTemp = null;
    AbstractPage apReturn = null;
    hTemp = (Hashtable)getArguments();
    if (hTemp != null) {
      apReturn = (AbstractPage)hTemp.get(AbstractPageUrlParam);
    }
    return apReturn;
  }

  //show event source
  public String toString() {

    return new StringBuffer().append(this.getClass().getName()).append(
        "; ID = ").append(this.getID()).append("; Source = ").append(
        super.toString()).toString();
  }

}
