package de.galranex.vip.contentviewer.manager.action;

import de.galranex.vip.contentviewer.AbstractPage;
import de.galranex.vip.contentviewer.annotation.AnnotationManager;
import de.galranex.vip.contentviewer.event.CVEventDispatcher;
import de.galranex.vip.contentviewer.event.ContentWrapperEvent;
import de.galranex.vip.contentviewer.event.UserMessageEvent;
import de.galranex.vip.contentviewer.gui.ContentViewerParameters;
import de.galranex.vip.contentviewer.localization.CoViMessage;
import de.galranex.vip.contentviewer.manager.CommunicationManager;
import de.galranex.vip.contentviewer.manager.Manager;
import de.galranex.vip.contentviewer.manager.cache.CacheContainer;
import de.galranex.vip.contentviewer.manager.wrapper.AbstractAnnotationWrapper;
import de.galranex.vip.contentviewer.manager.wrapper.AttachmentWrapper;
import de.galranex.vip.contentviewer.manager.wrapper.ContentWrapper;
import de.galranex.vip.contentviewer.manager.wrapper.DeletedAnnotationWrapper;
import de.galranex.vip.contentviewer.manager.wrapper.JournalNoteWrapper;
import de.galranex.vip.contentviewer.manager.wrapper.MarkWrapper;
import de.galranex.vip.contentviewer.manager.wrapper.RubberStampWrapper;
import de.galranex.vip.contentviewer.manager.wrapper.StickyNoteWrapper;
import de.galranex.vip.veo.container.ContentContainer;

import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Enumeration;
import java.util.Properties;
import java.util.Vector;

/**
 * This class creates a VeoReloadAction.
 *
 * It populates VEO-ContentContainers, send them the Server for Update, Delete or Create and at 
 * last the page will reloaded.
 *
 */

public class VeoReloadActions extends Actions {
  // variables
  /**
   * container which are populated and send to server for Update.
   */
  protected ContentContainer updateContainer = null;
  /**
   * container which are populated and send to server for Create.
   */
  protected ContentContainer createContainer = null;
  /**
   * container which are populated and send to server for checkout (Lock)
   */
  protected ContentContainer checkoutContainer = null;
  /**
   * container which are populated and send to server for checkin (Unlock)
   */
  protected ContentContainer checkinContainer = null;
  /**
   * container which are populated and send to server for delete
   */
  protected ContentContainer deleteContainer = null;

  /**
   * Page whose annotations are saved and which is fetched again afterwards; finalize() destroys
   * it, so it must not be shared with anything that outlives this action.
   */
  protected AbstractPage abstractPage = null;

  /**
   * When false, populateContainers() leaves every container null and run() only reloads the page.
   */
  private boolean save = false;
  
  
  /**
   * Constructor sets the class parameter and ensures that all members are in the 
   * right state as expected at creation time.
   *
   * @param  givenManager       the Manager from which the associated operation was invoked
   * @param  abstractPage       the associated abstractPage
   * @param  save               if true, changed annotations are saved before the page is reloaded, else none
   */
  public VeoReloadActions(Manager givenManager , AbstractPage abstractPage, boolean save) {
    super(givenManager);
    this.abstractPage = abstractPage;
    this.save = save;
    if (debugM) System.out.println("VeoSaveActions::Constructor");
  }// constructor


  /**
   * Saves the changed annotations and reloads the page.
   */
  public void run() {
    // Order matters: containers must be filled before they are sent, and the reload must come
    // after the server has the changes, or the reloaded page would still show the old annotations.
    populateContainers();
    saveContainers();
    reloadPage();
  }


  /**
   * This method populates the ContentContainers with all new or changed annotations.
   */
  protected void populateContainers() {
    int pageNumber = abstractPage.getPage();
    AnnotationManager annotationManager = abstractPage.getAnnotationManager();
    
    // Every wrapper in one run gets the same timestamp. "HH" is the 24-hour clock, so 14:05 and
    // 02:05 format differently.
    SimpleDateFormat df = new SimpleDateFormat("yyyyMMdd HH:mm:ss");
    String lastModified = df.format(new Date());
    Vector annotationWrappers = new Vector();
    // iterate over all new, changed or deleted annotations, only if save==true
    if(save) {
    	// When save is false, the empty Vector stays in place, so the loop below does not run at
    	// all.
    	annotationWrappers = annotationManager.getAllChangedAnnotations();
    }
    Enumeration enu = annotationWrappers.elements();
    while (enu.hasMoreElements()) {
      AbstractAnnotationWrapper wrapper =
        (AbstractAnnotationWrapper) enu.nextElement();
      // set pageNumber according to current page
      wrapper.setPageNumber(pageNumber);
      // set CObjId according to current page
      wrapper.setCObjId(abstractPage.getCObjId());
      // set to read/write
      wrapper.setAccess("1");
      // owner must not be empty
      if(wrapper.getOwner() == null) {
        // A single space, not an empty string, keeps the owner non-empty as the comment above
        // requires.
        wrapper.setOwner(" ");
      }
      wrapper.setLastMod(lastModified);
      // put wrapper to delete container
      if (wrapper instanceof DeletedAnnotationWrapper) {
        // Checked first, so a deleted annotation goes to the delete container even if it never had
        // a VEO ID.
        saveWrapper(getDeleteContainer(), wrapper);
      }
      // put wrapper to create container
      else if (wrapper.getVeoID() == null) {
        // No VEO ID means the server has never stored this annotation, so it is created rather
        // than updated.
        saveWrapper(getCreateContainer(), wrapper);
      }
      // put wrapper to update container
      else {
        saveWrapper(getUpdateContainer(), wrapper);
      }
    }
  }


  /**
   * Sends all ContentContainers to the Veo Server.
   */
  protected void saveContainers() {
    // get veo URL
    ContentViewerParameters cvp =
    	getManager().getContentViewerParameters();
    // One URL serves every container below; each one differs only in its command number.
    URL servletUrl = cvp.getVeoURL();
    // save update 1st
    if (updateContainer != null) {
      if (debugM) System.out.println("VeoReloadActions::saveContainers : updateContainer ");
      // The user is told which step is running before each blocking server call.
      UserMessageEvent ume = new UserMessageEvent(this, new CoViMessage("&M#SAVE_UPDATE_ANNOT").getMessage(), 1);
      CVEventDispatcher.getInstance().generateAction(getAppletKey() , ume);
      VeoReadingActions.readContentContainer(servletUrl, updateContainer, getManager());
    }
    // save delete 2nd
    if (deleteContainer != null) {
      if (debugM) System.out.println("VeoReloadActions::saveContainers : deleteContainer ");
      UserMessageEvent ume = new UserMessageEvent(this, new CoViMessage("&M#SAVE_DELETE_ANNOT").getMessage(), 1);
      CVEventDispatcher.getInstance().generateAction(getAppletKey() , ume);
      VeoReadingActions.readContentContainer(servletUrl, deleteContainer, getManager());
    }
    // save create 3rd
    if (createContainer != null) {
      if (debugM) System.out.println("VeoReloadActions::saveContainers : createContainer ");
      UserMessageEvent ume = new UserMessageEvent(this, new CoViMessage("&M#SAVE_CREATE_ANNOT").getMessage(), 1);
      CVEventDispatcher.getInstance().generateAction(getAppletKey() , ume);
      VeoReadingActions.readContentContainer(servletUrl, createContainer, getManager());
    }
    // save checkout 4th
    if (checkoutContainer != null) {
      if (debugM) System.out.println("VeoReloadActions::saveContainers : checkoutContainer ");
      UserMessageEvent ume = new UserMessageEvent(this, new CoViMessage("&M#CHECKOUT_ANNOT").getMessage(), 1);
      CVEventDispatcher.getInstance().generateAction(getAppletKey() , ume);
      VeoReadingActions.readContentContainer(servletUrl, checkoutContainer, getManager());
    }
    // save checkin 5th
    if (checkinContainer != null) {
      if (debugM) System.out.println("VeoReloadActions::saveContainers : checkinContainer ");
      UserMessageEvent ume = new UserMessageEvent(this, new CoViMessage("&M#CHECKIN_ANNOT").getMessage(), 1);
      CVEventDispatcher.getInstance().generateAction(getAppletKey() , ume);
      if (debugM) System.out.println(checkinContainer.getCommandProp());
      // The size is printed only when properties are present, so a null command property never
      // causes an exception here.
      if (checkinContainer.getCommandProp() != null)
        if (debugM) System.out.println(checkinContainer.getCommandProp().size());
      VeoReadingActions.readContentContainer(servletUrl, checkinContainer, getManager());
    }
  }


  /**
   * This method reloads the current page after saving the data.
   */
  protected void reloadPage() {
    // create 100-Container to reload page
    ContentContainer reloadContainer = new ContentContainer();
    // set ObjectID
    String contentID = getManager().getContentViewerParameters().getVeoObjectId();
    reloadContainer.setContentID(contentID);
    // set command
    reloadContainer.setCommand(100);
    // set page
    int pageNumber = abstractPage.getPage();
    reloadContainer.setStartPage(pageNumber);
    reloadContainer.setEndPage(pageNumber);
    reloadContainer.setCurrentPage(pageNumber);
    // set subVeoObjectId
    reloadContainer.setSubVeoObjectId(String.valueOf(getManager().getContentViewerParameters().getSubVeoObjectId()));
    // get veo URL
    ContentViewerParameters cvp =
    	getManager().getContentViewerParameters();
    URL servletUrl = cvp.getVeoURL();
    // send Container to veo server
    if (debugM) System.out.println("Reload page.");
    ContentContainer ccCurrent = VeoReadingActions.readContentContainer(servletUrl, reloadContainer, getManager());
    ContentWrapper cwCurrent = new ContentWrapper(ccCurrent);
    // The cache is keyed by the page number as a string, for example "3", so it can be refreshed
    // in place; if no entry exists, the page is shown without being cached.
    CacheContainer ccCur = ((CommunicationManager) getManager()).getCache(
        ).get(String.valueOf(pageNumber));
    if (ccCur != null) {
      // This cast assumes the manager is a CommunicationManager; any other Manager throws
      // ClassCastException here.
      ccCur.setContentContainer(ccCurrent);
    }

    // and show it
    CVEventDispatcher.getInstance().generateAction(getAppletKey() ,
        new ContentWrapperEvent(this, cwCurrent)
        );
  }


  /**
   * This method returns the ContentContainer which are populated with changed annotations and 
   * set the command to update (201)
   * @return the ContentContainer.
   */
  protected ContentContainer getUpdateContainer() {
    // Built lazily, so the update container stays null, and is not sent, unless at least one
    // changed annotation exists.
    if (updateContainer == null) {
      // get ContainerContainer to save
      updateContainer = new ContentContainer();
      // set ObjectID
      String contentID = getManager().getContentViewerParameters().getVeoObjectId();
      updateContainer.setContentID(contentID);
      // set commandUpdate
      updateContainer.setCommand(201);
      // set subVeoObjectId
      updateContainer.setSubVeoObjectId(String.valueOf(getManager().getContentViewerParameters().getSubVeoObjectId()));
    }
    return updateContainer;
  }


  /**
   * This method returns the ContentContainer which are populated with new annotations and 
   * set the command to create (200)
   * @return the ContentContainer.
   */
  protected ContentContainer getCreateContainer() {
    // Built lazily, only when an annotation without a VEO ID is found.
    if (createContainer == null) {
      // get ContainerContainer to save
      createContainer = new ContentContainer();
      // set ObjectID
      String contentID = getManager().getContentViewerParameters().getVeoObjectId();
      createContainer.setContentID(contentID);
      // set commandCreate
      createContainer.setCommand(200);
      // set subVeoObjectId
      createContainer.setSubVeoObjectId(String.valueOf(getManager().getContentViewerParameters().getSubVeoObjectId()));
    }
    return createContainer;
  }


  /**
   * This method returns the ContentContainer which are populated with deleted annotations and 
   * set the command to delete (202)
   * @return the ContentContainer.
   */
  protected ContentContainer getDeleteContainer() {
    // Built lazily, only when a DeletedAnnotationWrapper is found.
    if (deleteContainer == null) {
      // get ContainerContainer to save
      deleteContainer = new ContentContainer();
      // set ObjectID
      String contentID = getManager().getContentViewerParameters().getVeoObjectId();
      deleteContainer.setContentID(contentID);
      // set commandDelete
      deleteContainer.setCommand(202);
      // set subVeoObjectId
      deleteContainer.setSubVeoObjectId(String.valueOf(getManager().getContentViewerParameters().getSubVeoObjectId()));
    }
    return deleteContainer;
  }


  /**
   * This method returns the ContentContainer which are populated with
   * the content id, the ID of the revision to lock and the lock type 204
   * and set the command to checkout (400)
   * @return the ContentContainer.
   */
  protected ContentContainer getCheckoutContainer() {
    // Built on first call only; later calls return the same container and ignore any change to the
    // page's revision.
    if (checkoutContainer == null) {
      // get locktype and revision id
      String locktype =  abstractPage.getLockType();
      String revisionID = abstractPage.getRevisionID();
      if (debugM) System.out.println("  " + revisionID + "  " + locktype);
      // get ContainerContainer to save
      checkoutContainer = new ContentContainer();
      // set ObjectID
      String contentID = getManager().getContentViewerParameters().getVeoObjectId();
      checkoutContainer.setContentID(contentID);
      // set command checkout
      checkoutContainer.setCommand(400);
      // set subVeoObjectId
      checkoutContainer.setSubVeoObjectId(String.valueOf(getManager().getContentViewerParameters().getSubVeoObjectId()));
      // set revision id and locktype
      Properties prop = new Properties();
      prop.put("ID", revisionID);
      // The checkout always asks for lock type "204"; the page's own lock type is read only for
      // debug output.
      prop.put("lockType", "204");
      checkoutContainer.setCommandProp(prop);
    }
    return checkoutContainer;
  }


  /**
   * This method returns the ContentContainer which are populated with
   * the content id, the ID of the revision to unlock the lock type and
   * a comment and set the command to checkin (402)
   * @return the ContentContainer.
   */
  protected ContentContainer getCheckinContainer(String comment) {
    // The comment is used only on the first call; later calls return the cached container with the
    // original comment.
    if (checkinContainer == null) {
      // get locktype and revision id
      String locktype =  abstractPage.getLockType();
      String revisionID = abstractPage.getRevisionID();
      if (debugM) System.out.println(comment + "  " + revisionID + "  " + locktype);
      // get ContainerContainer to save
      checkinContainer = new ContentContainer();
      // set ObjectID
      String contentID = getManager().getContentViewerParameters().getVeoObjectId();
      checkinContainer.setContentID(contentID);
      // set command checkin
      checkinContainer.setCommand(402);
      // set subVeoObjectId
      checkinContainer.setSubVeoObjectId(String.valueOf(getManager().getContentViewerParameters().getSubVeoObjectId()));
      // set comment, revision id and locktype
      Properties prop = new Properties();
      // Properties is a Hashtable, so a null comment, revision ID or lock type throws
      // NullPointerException here.
      prop.put("comment", comment);
      prop.put("ID", revisionID);
      prop.put("lockType", locktype);
      checkinContainer.setCommandProp(prop);
    }
    return checkinContainer;
  }


  /**
   * This method put all annotations to the ContentContainer and the associated
   * annotation type
   *
   * @param container           the container to which the wrapper will be saved to.
   * @param wrapper             the wrapper that is to be saved
   */
  protected void saveWrapper(ContentContainer container,
                             AbstractAnnotationWrapper wrapper) {
    // put wrapper to container
    if (wrapper instanceof MarkWrapper) {
      // Each call appends to the lists of its type; the data list pairs with the properties list
      // by index, so a mark without data (a blackout) takes an empty entry.
      container.setMark(wrapper.getProperties());
      byte [] data = wrapper.getData();
      if(data != null) {
        container.setMarkData(data);
      } else {
        container.setMarkData(new byte[0]);
      }
    }
    else if (wrapper instanceof AttachmentWrapper) {
      container.setAttachment(wrapper.getProperties());
      byte [] data = wrapper.getData();
      if(data != null) {
        container.setAttachmentData(data);
      }
    }
    else if (wrapper instanceof JournalNoteWrapper) {
      container.setJournalNote(wrapper.getProperties());
      byte [] data = wrapper.getData();
      if(data != null) {
        container.setJournalNoteData(data);
      }
    }
    else if (wrapper instanceof RubberStampWrapper) {
      container.setRubberStampProp(wrapper.getProperties());
      byte [] data = wrapper.getData();
      if(data != null) {
        container.setRubberStampImageData(data);
      }
      RubberStampWrapper rsWrapper = (RubberStampWrapper)wrapper;
      // The text DIB is optional, but the image properties and the text property vector are always
      // passed to the container.
      byte [] textDIBData = rsWrapper.getTextDIB();
      Properties imageProperties = rsWrapper.getImageProperties();
      if (textDIBData != null) container.setRubberStampTextDibData(textDIBData);
      container.setRubberStampImageProp(imageProperties);
      container.addVectorOfRSTextProperties(rsWrapper.getTextPropertyVector());
    }
    else if (wrapper instanceof StickyNoteWrapper) {
      container.setStickyNote(wrapper.getProperties());
      byte [] data = wrapper.getData();
      if(data != null) {
        container.setStickyNoteData(data);
      }
    }

    // if the wrapper is marked as deleted ...
    else if (wrapper instanceof DeletedAnnotationWrapper) {
      // ... only its properties are sent, no data
      container.setMark(wrapper.getProperties());
    }
  } // saveWrapper

  /**
   * For garbage collection.
   */
  protected void finalize() {
    // Nulling the fields frees the containers; abstractPage.destroy() would throw if abstractPage
    // were null.
    super.finalize();

    updateContainer = null;
    createContainer = null;
    deleteContainer = null;
    checkinContainer = null;
    checkoutContainer = null;
    abstractPage.destroy();
    abstractPage = null;
  }
}
