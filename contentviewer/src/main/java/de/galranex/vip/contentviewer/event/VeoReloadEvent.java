package de.galranex.vip.contentviewer.event;

import de.galranex.vip.contentviewer.AbstractPage;

import java.io.Serializable;
import java.util.Hashtable;

/**
 * The Class VeoReloadEvent.
 */
public class VeoReloadEvent
  extends CVEventImpl
     implements Serializable {

  /** The Constant abstractPageM. */
  private static final String abstractPageM = "AbstractPage";
  
  /** The Constant saveM. */
  private static final String saveM = "SaveAbstractPage";


  
  /**
   * Instantiates a new veo reload event.
   *
   * @param source the source
   * @param abstractPage the abstract page
   * @param save the save
   */
  public VeoReloadEvent(Object source, AbstractPage abstractPage,
                        boolean save) {
    // The ID is fixed at 908. abstractPage must be non-null, because Hashtable rejects null.
    super(source, 908);
    Hashtable h = new Hashtable();
    h.put(abstractPageM,  abstractPage);
    // The flag is boxed, so getSaveAbstractPage returns a Boolean. That Boolean is null when no
    // table is set.
    h.put(saveM,  new Boolean(save));
    setArguments(h);
  }
  
  /**
   * Gets the abstract page.
   *
   * @return the abstract page
   */
  public AbstractPage getAbstractPage() {
    Hashtable hTemp = null;
    AbstractPage apReturn = null;
    hTemp = (Hashtable) this.getArguments();
    if (hTemp != null) {
      apReturn = (AbstractPage) hTemp.get(abstractPageM);
    }
    return apReturn;
  }

  /**
   * Gets the saveAbstract page.
   *
   * @return the saveAbstract Page
   */
  public Boolean getSaveAbstractPage() {
    Hashtable hTemp = null;
    Boolean bReturn = null;
    hTemp = (Hashtable) getArguments();
    if (hTemp != null) {
      // Callers unboxing this result must handle the null that comes back when there are no
      // arguments.
      bReturn = (Boolean) hTemp.get(saveM);
    }
    return bReturn;
  }

  //show event source
  public String toString() {

    return new StringBuffer().append(this.getClass().getName()).append(
      "; ID = ").append(this.getID())
      .append("; Source = ").append(super.toString()).toString();
  }
}
