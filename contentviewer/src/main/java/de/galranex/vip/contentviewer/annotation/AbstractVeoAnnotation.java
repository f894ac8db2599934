package de.galranex.vip.contentviewer.annotation;

import de.galranex.vip.contentviewer.event.CVEventDispatcher;
import de.galranex.vip.contentviewer.event.UIEvent;
import de.galranex.vip.contentviewer.manager.wrapper.AbstractAnnotationWrapper;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Holds the stored, non-graphical data of an annotation and sends a UI event when its dirty state
 * changes.
 */
public abstract class AbstractVeoAnnotation implements VeoAnnotation
{
    /**
     * States whether this annotation is different to what is stored
     * on the database.
     */
    protected boolean dirty = false;

    /**
     * The unique id of annotation
     */
    protected String veoID = null;

    /**
     * The unique id of contentobject document
     */
    protected String cObjId = null;

    /**
     * The unique id of annotation
     */
    protected String annotationId = null;

    /**
     * The access level of the annotation/stamp
     */
    protected String access = "1";

    /**
     * The scope of the annotation/stamp
     */
    protected String scope = null;

    /**
     * The author of the annotation
     */
    protected String author = null;

    /**
     * The date the annotation was last modified
     */
    protected String lastModified = null;

    /**
     * The file type associated with the stamp
     */
    protected String fileType = null;

    /**
     * The unique id of the stream associated with a stamp
     */
    protected String streamId = null;

    /**
     * id for addressing an applet instance of annotation package
     */
    private int appletKey = 0;



    protected boolean locked = false;
    protected String userName = "";
    protected boolean bookmark = false;


    /**
     * Constructor
     */
    public AbstractVeoAnnotation( int appletKey )
    {
      // The applet key sends events only to listeners of the same applet instance.
      this.appletKey = appletKey;
    }

    /**
     * Sets the annotation to dirty if it was changed.
     * @param dirty true if changed, otherwise false
     */
    public void setDirty( boolean dirty )
    {
      // Fires a UIEvent only on an actual change, so setting the same value twice sends one event
      // at most.
      if( dirty != this.dirty )
      {
        this.dirty = dirty;
        CVEventDispatcher.getInstance().generateAction( getAppletKey(), new UIEvent( this ) );
      }
    }

    /**
     * Returns true if the annation was changed.
     * @see #setDirty(boolean)
     * @return true if changed, otherwise false
     */
    public boolean getDirty()
    {
      return dirty;
    }

    /**
     * Sets the veo id of this annotation.
     */
    public void setVeoID( String veoID )
    {
      this.veoID = veoID;
    }

    /**
     * Returns the veo id of this annotation.
     * @return  the veo id of this annotation, null if unknown
     */
    public String getVeoID()
    {
      return veoID;
    }

    /**
     * Sets the annotation id of this annotation.
     */
    public void setAnnotationId(String annotationId)
    {
        this.annotationId = annotationId;
    }

    /**
     * Gets the annotation id of this annotation.
     * @return  the anotation id of this annotation, null if unknown
     */
    public String getAnnotationId()
    {
        return annotationId;
    }

    /**
     * Sets the author of this annotation.
     */
    public void setAuthor(String author)
    {
        this.author = author;
    }

    /**
     * Returns the author of this annotation.
     * @return  the author of this annotation, null if unknown
     */
    public String getAuthor()
    {
        return author;
    }

    /**
     * Sets the last time this annotation was modified.
     */
    public void setLastModified(String lastModified)
    {
        this.lastModified = lastModified;
    }

    /**
     * Returns the last modified date of this annotation.
     * @return  the annotation's last modified date
     */
    public String getLastModified()
    {
        return lastModified;
    }

    /**
     * Returns the last modified date of this annotation in a properly formatted manner.
     * @return  the formatted last modified date of this annotation
     */
    public String getFormattedDate()
    {
        String formatted = "";
        try
        {
            // An empty or null lastModified shows the current time instead of failing.
            if(lastModified != null && !lastModified.equals(""))
            {
                // Stored dates must match yyyyMMdd HH:mm:ss; leading and trailing blanks are
                // removed before parsing.
                SimpleDateFormat sdt = new SimpleDateFormat( "yyyyMMdd HH:mm:ss" );
                Date date = sdt.parse(lastModified.trim());
                // The display uses the default locale's short date and time style.
                formatted = DateFormat.getDateTimeInstance(
                                                DateFormat.SHORT, DateFormat.SHORT)
                                                .format(date);
            }
            else
            {
                //format the current date
                Date date = new Date();
                formatted = DateFormat.getDateTimeInstance(
                                                DateFormat.SHORT, DateFormat.SHORT)
                                                .format(date);
            }

        }
        catch(Exception e)
        {
            System.out.println(e);
            // If parsing fails the raw stored string is returned unchanged.
            formatted = lastModified;
        }

		return formatted;
    }

    /**
     * Sets the scope of this annotation.
     */
    public void setScope(String scope)
    {
        this.scope = scope;
    }

    /**
     * Gets the scope of this annotation.
     * @return  the scope of this annotation, null if unknown
     */
    public String getScope()
    {
        return scope;
    }

    /**
     * Sets the access of this annotation.
     */
    public void setAccess(String access)
    {
        this.access = access;
    }

    /**
     * Gets the access of this annotation.
     * @return  the access of this annotation
     */
    public String getAccess()
    {
        return access;
    }


    /*-- Stamp-specific functions ----*/

    /**
     * Sets the file type of the stamp associated with
     * this annotation.
     */
    public void setFileType(String fileType)
    {
        this.fileType = fileType;
    }

    /**
     * Gets the file type of the stamp associated with
     * this annotation.
     * @return  the file type of this annotation, null if unknown
     */
    public String getFileType()
    {
        return fileType;
    }

    /**
     * Sets the stream id when the annotation is a
     * stamp annotation.
     */
    public void setStreamId(String streamId)
    {
        this.streamId = streamId;
    }

    /**
     * Returns the stream id when the annotation is a
     * stamp annotation.
     * @return  the stream id, null if unknown
     */
    public String getStreamId()
    {
        return streamId;
    }


    /**
     * Returns the annotation as a wrapper instance; null by default.
     * @return the wrapper, or null
     */
  public AbstractAnnotationWrapper save()
    {
    // Subclasses that are persisted override this; null means there is nothing to save.
    return null;

    }

    protected int getAppletKey()
    {
      return appletKey;
    }

    public boolean isLocked()
    {
      return locked;
    }

    public void setLocked( boolean locked )
    {
      this.locked = locked;
    }

    public boolean isBookmark()
    {
      return bookmark;
    }

    public void setBookmark( boolean bookmark )
    {
      this.bookmark = bookmark;
    }

    public String getUserName() { return userName; }

    public void setUserName(String userName) { this.userName = userName; }


}
