package de.galranex.vip.contentviewer.annotation;

import de.galranex.vip.contentviewer.manager.wrapper.AbstractAnnotationWrapper;

/**
   VeoAnnotation:
   Introduced to support communication with VEO API with the sub-package 
   de.galranex.vip.contentviewer.manager.  This interface is used to 
   communicate between the various classes.
*/
public interface VeoAnnotation {
    
    /**
     *  Set the dirty flag value
     */
    public void setDirty(boolean dirty);
    
    /**
     *  Get the dirty flag value to check if the annotation object is dirty
     *  @return boolean
     */
    public boolean getDirty();
    
    /**
     *  Set the VeoID for the annotation object
     */
    public void setVeoID(String veoID);
    
    /**
     *  Get the VeoID for the annotation object
     */
    public String getVeoID();

    /**
     *  Set the AnnotationId for the annotation object
     */
    public void setAnnotationId(String annotationId);
    
    /**
     *  Retrieve the AnnotationId for the annotation object
     */
    public String getAnnotationId();
    
    /**
     *  Set the Author for the annotation object
     */
    public void setAuthor(String author);
    
    /**
     *  Retrieve the Author for the annotation object
     */
    public String getAuthor();
    
    /**
     *  Set the LastModified for the annotation object
     */
    public void setLastModified(String lastModified);
    
    /**
     *  Retrieve the LastModified for the annotation object
     */
    public String getLastModified();
    
    /**
     *  Set the annotation scope
     */
    public void setScope(String scope);
    
    /**
     *  Retrieve the annotation scope
     */
    public String getScope();
    
    /**
     *  Set the annotation access
     */
    public void setAccess(String access);
    
    /**
     *  Retrieve the annotation access
     */
    public String getAccess();
    
    /**
     *  Set the FileType
     */
    public void setFileType(String fileType);
    
    /**
     *  Retrieve the FileType value
     */
    public String getFileType();
    
    /**
     *  Set the StreamId
     */
    public void setStreamId(String streamId);
    
    /**
     *  Retrieve the StreamId value
     */
    public String getStreamId();
    
    /**
     *  save annotation
     */
    public AbstractAnnotationWrapper save() ;
    
    /**
     *   is a bookmark
     */
    public boolean isBookmark();
    
    
    /**
     *   set a bookmark
     */
    public void setBookmark(boolean b);
    
    
    /**
     *   set user name
     */
    public void setUserName(String userName);
    
    /**
     *   get user name
     */
    public String getUserName();
    
}
