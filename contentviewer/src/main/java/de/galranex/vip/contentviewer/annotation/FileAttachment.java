/*
 * Shows a file attached to a page as a fixed icon and builds the URL that opens the attachment. It
 * also draws a tip image while the mouse is over the icon and turns the annotation into an
 * AttachmentWrapper for saving. mouseEntered sets isMouseOver and the tip position; toggleTextPane
 * reports when the tip has to appear or vanish; paint draws it and flips textPaneOpen. The applet
 * parameters needed for the URL are requested through CVEventDispatcher with event 805. They
 * arrive asynchronously in processCVEvent as an 806 AppletParameterEvent, so the parameters field
 * may stay null until that event is received.
 */
package de.galranex.vip.contentviewer.annotation;

import de.galranex.vip.contentviewer.AbstractPage;
import de.galranex.vip.contentviewer.event.AppletParameterEvent;
import de.galranex.vip.contentviewer.event.CVEvent;
import de.galranex.vip.contentviewer.event.CVEventDispatcher;
import de.galranex.vip.contentviewer.event.CVEventImpl;
import de.galranex.vip.contentviewer.event.CVEventListener;
import de.galranex.vip.contentviewer.event.UserMessageEvent;
import de.galranex.vip.contentviewer.gui.ContentViewerParameters;
import de.galranex.vip.contentviewer.gui.OptionPane;
import de.galranex.vip.contentviewer.localization.CoViMessage;
import de.galranex.vip.contentviewer.manager.wrapper.AbstractAnnotationWrapper;
import de.galranex.vip.contentviewer.manager.wrapper.AttachmentWrapper;
import de.galranex.vip.contentviewer.util.Browser;
import de.galranex.vip.contentviewer.util.GraphicToolkit;
import de.galranex.vip.contentviewer.util.IBrowserImpl;

import java.applet.Applet;
import java.applet.AppletContext;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.PopupMenu;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Date;

/**
 * Registers itself with the dispatcher for event 806 in both constructors and removes that
 * registration in finalize.
 */
public class FileAttachment extends AbstractIconAnnotation implements CVEventListener {

  public static final int ID = 0x3;

  private static final String ID_PARAMETER = "ID";
  private static final String FILE_TYPE_PARAMETER = "fileType";
  private static final String VEO_OBJECT_ID = "veoObjectId";
  private static final String SUB_VEO_OBJECT_KEY_NAME = "subVeoObjectKey";
  /**
   * Appended only to xls URLs as the placeholder query value.
   */
  private static final String TWENTYCHAR_PLACEHOLDER = "abcdefghijklmnopqrstuvwxyz1234567890";

  /**
   * File name given at construction; save reads the bytes from it through the browser.
   */
  private String reference;
  private URL mimeUrl;
  /**
   * May start out null and is then filled on the first double click from the enclosing Applet,
   * after which it is reused.
   */
  private AppletContext appletContext;

  /**
   * Stays null until processCVEvent receives an AppletParameterEvent.
   */
  private ContentViewerParameters parameters = null;

  public IBrowserImpl browser;
  public AbstractPage page = null;
  /**
   * isMouseOver is the wanted tip state and textPaneOpen the drawn one; toggleTextPane compares
   * the two.
   */
  protected boolean isMouseOver = false;
  protected boolean textPaneOpen = false; // is a text pane open right now ?
  /**
   * Tip position in page coordinates, computed in mouseEntered and used by paint.
   */
  int mx = 0;
  int my = 0;

  /**
   * Takes position, size and transform from the caller and leaves the annotation not dirty.
   */
  public FileAttachment(AbstractPage page,
                        int xStart, int yStart, Dimension dim,
                        Transform transform, String filename,
                        int appletKey) {
    super(appletKey);

    browser = Browser.getBrowser();
    this.xStart = xStart;
    this.yStart = yStart;

    this.reference = filename;
    this.appletContext = appletContext;

    iconImage = GraphicToolkit.decodeImage("R0lGODlhFAAUAOZ/ALW6+/T///3//8vy/7rm/9X5/2RnzY+O+omU3t35/+z9//D+/+L7/+f8/9P3/9j4/5OR/5ST//n///f//5SS//L///r6+u/v75SR//j///v//1NTxO3t7ZGR/5DH//b///r//6Sq82ts1tH3/4aS3Jmp6v7//8Ps/6S87pqj7ZWV/39/6sDr/2931JiW/9LV/5qz6e3//9Xd+uv5/8z1/7zs/5yh6vD//5ee58Tv/6Cg/7/q/5Cn5Xp55XV04IWF8GxszXh83qzY/73a9o+c5PD8/8HF/oGO2+ny/1paxNHP/9H0/vb29pWS/6/h/7zn/+Hu/YKH5KCl9sfi+YmQ4YuV4Nra2o6V5HFx26Gl7aqp7v39/Y6X4XmB29n6/5OY6Jae7pKR/b/k+4iI8qWp+YyM9rXl/6Sl/6mu9pql7tnX//H//5ui8pKb49HQ/5ic7Jyf7sbu/aKj/73o/4qK9mtv0r+/4p+n8IOQ28/2//P//5KR/+np6VtbyP///2ZmZiH5BAEAAH8ALAAAAAAUABQAAAf/gH+Cg4SFhn97iYqLiVp8hh0mAgIaEhIZEx8ZHmYuHIUdlCAvOnJnRgETHk5CdluEeyCZEUh6RQczAX0bG0lWTIN7EgEBERVrN2VQMRVKbmp9n4J7etUR1XpjMlDYen2PghAL42EAAAs/cFnj49+DEArxB2RoCitvNvHx7uEN/nRSQjTo8QWHP3/8/kBgwPAHmzsMfFxpw5BhQggJMq4AkyIBFipcMmZMiOGByRVpokwRUQWBSZMkHcjssaQEkSEISMiUmZBCnp8+fv48gkdonp5eChQIgiIPjTgGYJxgsSNHwiYjBgwQ06VOCwM85jwhQKBGQhV+0qpduzYhkD5wE+PKnQvuj4ULfPLq3av3goU/gQAAOw==");

    setDimension(dim);
    setTransform(transform);
    setDirty(false);

    registerCVEvents();
    this.page = page;
  }

  /**
   * Builds a new annotation at the origin, sized to its icon and marked dirty so that it is saved.
   */
  public FileAttachment(AbstractPage page, AnnotationManager manager, String filename,
                        AppletContext context, int appletKey) {
    super(appletKey);

    browser = Browser.getBrowser();

    this.reference = filename;
    // The file type is the text after the last dot, so "report.pdf" gives "pdf". With no dot or a
    // trailing dot ("name."), fileType is left unchanged.
    String s = filename;
    if (s != null) {
      int i = s.lastIndexOf('.');
      if (i != -1 && i < s.length() - 1) {
        String ext = s.substring(i + 1);
        fileType = ext;
      }
    }

    this.appletContext = context;

    iconImage = GraphicToolkit.decodeImage(
              "R0lGODlhFAAUAOZ/ALW6+/T///3//8vy/7rm/9X5/2RnzY+O+omU3t35/+z9//D+/+L7/+f8/9P3/9j4/5OR/5ST//n///f//5SS//L///r6+u/v75SR//j///v//1NTxO3t7ZGR/5DH//b///r//6Sq82ts1tH3/4aS3Jmp6v7//8Ps/6S87pqj7ZWV/39/6sDr/2931JiW/9LV/5qz6e3//9Xd+uv5/8z1/7zs/5yh6vD//5ee58Tv/6Cg/7/q/5Cn5Xp55XV04IWF8GxszXh83qzY/73a9o+c5PD8/8HF/oGO2+ny/1paxNHP/9H0/vb29pWS/6/h/7zn/+Hu/YKH5KCl9sfi+YmQ4YuV4Nra2o6V5HFx26Gl7aqp7v39/Y6X4XmB29n6/5OY6Jae7pKR/b/k+4iI8qWp+YyM9rXl/6Sl/6mu9pql7tnX//H//5ui8pKb49HQ/5ic7Jyf7sbu/aKj/73o/4qK9mtv0r+/4p+n8IOQ28/2//P//5KR/+np6VtbyP///2ZmZiH5BAEAAH8ALAAAAAAUABQAAAf/gH+Cg4SFhn97iYqLiVp8hh0mAgIaEhIZEx8ZHmYuHIUdlCAvOnJnRgETHk5CdluEeyCZEUh6RQczAX0bG0lWTIN7EgEBERVrN2VQMRVKbmp9n4J7etUR1XpjMlDYen2PghAL42EAAAs/cFnj49+DEArxB2RoCitvNvHx7uEN/nRSQjTo8QWHP3/8/kBgwPAHmzsMfFxpw5BhQggJMq4AkyIBFipcMmZMiOGByRVpokwRUQWBSZMkHcjssaQEkSEISMiUmZBCnp8+fv48gkdonp5eChQIgiIPjTgGYJxgsSNHwiYjBgwQ06VOCwM85jwhQKBGQhV+0qpduzYhkD5wE+PKnQvuj4ULfPLq3av3goU/gQAAOw=="
                                   );
    setColor(Color.green);
    // The manager initializes the annotation before bounds are set, and the bounds then overwrite
    // any size from the manager with the icon's own width and height.
    manager.initialize(this);
    bounds = new Rectangle(0,0,iconImage.getWidth(null), iconImage.getHeight(null));

    resizeBaseCoordinatesFromBounds();

    setDirty(true);

    registerCVEvents();
    this.page = page;
  }


  public int getId() {
     return ID;
  }

  /**
   * Permanent annotations get no menu. The menu offers only Delete and is built and registered
   * with the handler once; later calls return the same menu and ignore the handler passed in.
   */
  public PopupMenu getPopupMenu(final MenuActionHandler handler) {
    if(permanent)
      return null;
    if(popupMenu==null) {
      popupMenu = new AnnotationPopupMenu(this, handler) {
        public void createMenu() {
          add(getDeleteItem());
        }
      };
      handler.addPopupMenu(popupMenu);
    }
    return popupMenu;
  }

  /**
   * Only a double click does anything. Without a streamId a message is shown and nothing is
   * opened; otherwise the attachment URL opens in a new browser window.
   */
  public void mouseClicked(MouseEvent me, Point p, Container c) {
    if(me.getClickCount()==2) {
      if (streamId==null) {
      	OptionPane.showOKOptionPane("", CoViMessage.getString("&M#SAVE_ATTACHMENT"), 104);
      	return;
      }
      if( appletContext == null ) {
        Object o = me.getSource();

        Component comp = null;
        if( o instanceof Component )
          comp = (Component) me.getSource();

        Container parent = null;
        if( comp != null )
          parent = comp.getParent();

        // Walks up the containers from the clicked component to the enclosing Applet, whose
        // context is then cached for later clicks.
        while( ( parent != null ) && !( parent instanceof Applet ) )
          parent  = parent.getParent();

        if( ( parent != null ) && parent instanceof Applet ) {
          Applet applet = ( Applet ) parent;
          appletContext = applet.getAppletContext();
        }
      }
      if( appletContext != null ) {
        URL attachmentUrl = getParameterizedMimeUrl();
        // getParameterizedMimeUrl returns null when no parameters or no mime URL exist, and then
        // nothing is opened.
        if( attachmentUrl != null )
          appletContext.showDocument(attachmentUrl, "_blank");
      }
    }
  }

  /**
   * Recomputes whether the pointer is over the icon and repaints the page only when the tip state
   * must change. Any exception is printed to System.out and swallowed.
   */
  public void mouseEntered(MouseEvent me, Point p, Container c )  {
    try {
      Rectangle unionClip = page.getUnionClip( page.getViewPort() );      // get the clip of the viewport
      Dimension dimension = page.getSize();                               // get the page size
      Rectangle r2 = page.getUnionClip( dimension );                      // get the union rectangle from clip and size
      Rectangle r3 = page.getUnionDisplay( r2, dimension  );              // get the union display rectangle

      // Converts the event point into page coordinates for the tip. For example getX 40,
      // unionClip.x 30 and r3.x 10 give mx = 60.
      mx                = me.getX() + unionClip.x - r3.x;
      my                = me.getY() + unionClip.y - r3.y;

      // get the absolute bounding-box of this annotation
      Rectangle boundedRect = new Rectangle();
      // bounds.x are coordinates relative to the ScrollPane, so we have to add the horizontal offset
      // of the union rect (r3.x) and subtract the horizontal offset of the visible part (unionClip.x)
      boundedRect.x     = bounds.x + r3.x - unionClip.x;
      // With bounds.y 50, r3.y 10 and unionClip.y 30 the box starts at y = 30, the same space as
      // me.getPoint().
      boundedRect.y     = bounds.y + r3.y - unionClip.y;
      boundedRect.width = bounds.width;
      boundedRect.height= bounds.height;

      // check if the mouse pointer is on this annotation's bounds
      if (boundedRect.contains(me.getPoint())) {
         isMouseOver = true;
      } else {
         isMouseOver = false;
      }

      if (toggleTextPane())
         page.repaint();
     } catch (Exception e) {
       e.printStackTrace( System.out );
     }
  }

  public void setMimeUrl(URL url) {
    mimeUrl = url;
  }

  public URL getMimeUrl() {
    return mimeUrl;
  }

  /**
   * Returns null when no mime URL is set, the applet parameters are not yet available or the
   * built URL is malformed; in the malformed case a
   * user message is dispatched. The timestamped file name makes each URL unique, for example
   * ".../VeoContent_1700000000000.pdf?ID=...&ending=.pdf".
   */
  public URL getParameterizedMimeUrl() {
    URL url = mimeUrl;
    if(url != null) {
      // The millisecond timestamp gives each URL a different file name.
      String fileName = "VeoContent_" + new Date().getTime();
      StringBuffer sb = new StringBuffer(url.toString());
      sb.append("/");
      sb.append(fileName);
      sb.append(".");
      sb.append(URLEncoder.encode(fileType));
      sb.append("?");
      sb.append(ID_PARAMETER).append("=").append(URLEncoder.encode(streamId));
      sb.append("&");
      // The check comes after part of the URL is built; that part is thrown away when the
      // parameters have not arrived yet.
      if (getContentViewerParameters() == null)
        return null;
      String veoObjectId = getContentViewerParameters().getVeoObjectId();
      sb.append(VEO_OBJECT_ID).append("=").append(URLEncoder.encode(veoObjectId));
      sb.append("&");
      sb.append(FILE_TYPE_PARAMETER).append("=").append(URLEncoder.encode(fileType));
      String subVeoObjectKey = getContentViewerParameters().getSubVeoObjectId();
      sb.append("&");
      sb.append(SUB_VEO_OBJECT_KEY_NAME).append("=").append(URLEncoder.encode(subVeoObjectKey));
      sb.append("&");
      sb.append("streamType").append("=").append(URLEncoder.encode("1"));
      // xls files get an additional placeholder parameter
      if (fileType.indexOf("xls") != -1){
        sb.append("&placeholder=");
        sb.append(TWENTYCHAR_PLACEHOLDER);
      }
      sb.append("&ending=.");
      sb.append(URLEncoder.encode(fileType));
      try {
        url = new URL(sb.toString());
      } catch (MalformedURLException ex) {
        UserMessageEvent ume = new UserMessageEvent(
           this,
           (new CoViMessage("&M#INVALID_URL", sb.toString())).getMessage(),
           1);
        CVEventDispatcher.getInstance().generateAction(getAppletKey(), ume);
        url = null;
      }

    }
    return url;
  }

  /**
   * The file bytes are added only when veoID is null and a reference exists. Otherwise the wrapper
   * carries just the file name, type, anchor, access and bookmark flag (1 or 0).
   */
  public AbstractAnnotationWrapper save() {
    byte data[] = null;
    if (reference != null)
    data = browser.getFileBytes(reference);


    AttachmentWrapper annotation = new AttachmentWrapper();
    annotation.setVeoID(veoID);
    annotation.setTopLeftAnchor(xStart, yStart);
    annotation.setFileName(reference);
    annotation.setFileType(fileType);
    if (veoID == null && reference != null) {
      annotation.setData(data);
    }
    annotation.setAccess(getAccess());
    if(isBookmark()) {
      annotation.setBookmark(1);
    } else {
      annotation.setBookmark(0);
    }

    return annotation;
  }

  public String getAccess() {
     return "1";
  }

  public void registerCVEvents() {
    CVEventDispatcher.getInstance().addListener(getAppletKey(), 806, this);
  }

  public void deregisterCVEvents() {
    CVEventDispatcher.getInstance().removeListener(getAppletKey(), 806, this);
  }

  /**
   * Removes the dispatcher registration when the object is garbage collected.
   */
  protected void finalize() {
   deregisterCVEvents();
  }

  /**
   * When the parameters are still null this fires event 805 and returns the current value, which
   * may still be null.
   */
  private synchronized ContentViewerParameters getContentViewerParameters() {
    if(parameters==null) {
      CVEventDispatcher.getInstance().generateAction(getAppletKey(), new CVEventImpl(this, 805));
    }
    return parameters;
  }

  /**
   * Only an 806 event of type AppletParameterEvent sets the parameters; other events are ignored.
   */
  public void processCVEvent(CVEvent e) {
       if(e.getID()==806) {
         if(e instanceof AppletParameterEvent) {
           AppletParameterEvent ape = (AppletParameterEvent)e;
           parameters = ape.getArgument();
         }
       }
  }

  public void paint(Graphics g) {
    if(getVisible()) {
      g.setPaintMode();

      // Rotated annotations draw at the rotated bounds, others at their plain bounds.
      if(boundsRotated!=null) {
        Rectangle bounds = getRotatedBounds();
        g.drawImage(iconImage, bounds.x, bounds.y, null);
      } else {
        Rectangle bounds = getBounds();
        g.drawImage(iconImage, bounds.x, bounds.y, null);
      }
    }

     // Is mouse over ?
     if (toggleTextPane() && (getRotation()==0)) {
        if (isMouseOver) {     // callout
           g.setPaintMode();
           g.drawImage(setOfflineTipImage(page, getFileType()),mx,my,null);
           g.setColor(color);
           textPaneOpen = !textPaneOpen;
        } else if (textPaneOpen) { // remove callout
           textPaneOpen = !textPaneOpen;
        }
     }
  }

  /**
   * Returns true exactly when isMouseOver and textPaneOpen differ.
   */
  public boolean toggleTextPane() {
   if (isMouseOver && !textPaneOpen)
      return true;
    if (!isMouseOver && textPaneOpen)
       return true;
       return false;
  }

}
