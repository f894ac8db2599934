package de.galranex.vip.contentviewer.annotation;

import java.util.Enumeration;
import java.util.Hashtable;

/**
 * This class maintains a list of RubberStampTemplates. It offers basic
 * methods to manage them (read, get, put...).
 *
 * @see de.galranex.vip.contentviewer.annotation.RubberStampTemplate
 */

public class RubberStampTemplateManager {

  /**
   * Both addTemplateByID and addTemplateByName write into this one table, so an ID and a name that
   * are equal map to the same entry and the later add replaces the earlier template.
   */
  Hashtable templateHash = new Hashtable();

  // Used for naming one RubberStampTemplateManager/Applet instance 
  // separate from others 
  int appletkey = 0;

  // Name of currently active Template. If empty no Template is active.
  String activeTemplate = "";

  
  /**
   *  Constructor
   *
   */
  public RubberStampTemplateManager(int appletKey) {
    this.appletkey = appletKey;
  }

  /**
   * Adds a Template which ID will be used for the key
   *
   * @see de.galranex.vip.contentviewer.annotation.RubberStampTemplate
   */
  public void addTemplateByID(RubberStampTemplate rst){
    String ID = rst.getID();
    // Hashtable rejects null keys and values, so a template whose ID is null, or a null template,
    // makes this call throw.
    templateHash.put(ID,rst);
  }

  /**
   * Adds a Template which name will be used for the key
   *
   * @see de.galranex.vip.contentviewer.annotation.RubberStampTemplate
   */
  public void addTemplateByName(RubberStampTemplate rst){
    String name = rst.getName();
    templateHash.put(name,rst);
  }

  /**
   * Returns a  Template
   *
   * @see de.galranex.vip.contentviewer.annotation.RubberStampTemplate
   */
  public RubberStampTemplate getTemplate(String key){
    RubberStampTemplate rst = null;
    // Returns null when no template is stored under the key. A null key throws instead of
    // returning null.
    rst = (RubberStampTemplate)templateHash.get(key);
    return rst;
  }


  // ------------------------------------------------------------------
  /**
   * Create Selection-Box/Drop down-list
   * Find all existent Rubberstamp Templates
   * returns Strings representing each Template found
   */
  public String[] getTemplateNames() {

    // The array is sized before the keys are enumerated. If another thread adds or removes a
    // template in between, the two counts can differ.
    String[] templateNames = new String[templateHash.size()];

    Enumeration enu = templateHash.keys();
    int i = 0;
	String key = null;
	 
    while (enu.hasMoreElements()){
        key = (String)enu.nextElement();
		// The order of the names follows the Hashtable's enumeration order, not the order in which
		// templates were added.
		templateNames[i] = key;
		i++;
    } //eo while read hashtable

    return templateNames;
  }
  
  // Gets the active template
  public String getActiveTemplate() {
	return activeTemplate;
  }
  
  // Sets the active template
  public void setActiveTemplate(String template) {
	activeTemplate = template;
  }
  
}
