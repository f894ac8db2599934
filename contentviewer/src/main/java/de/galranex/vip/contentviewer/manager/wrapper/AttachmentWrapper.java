/*
 * Describes an attachment annotation, anchored at one point, whose file type, file name and stream
 * id are kept as entries in the inherited properties map.
 */
package de.galranex.vip.contentviewer.manager.wrapper;

public class AttachmentWrapper extends AbstractPointWrapper
{
    public String getFileType()
    {
       return getStringProperty("fileType");
    }


    public String getFileName()
    {
       return getStringProperty("fileName");
    }

    public String getStreamId()
    {
       return getStringProperty("streamID");
    }

    public void setFileType(String fileType)
    {
       setProperty("fileType", fileType);
    }


    public void setFileName(String fileName)
    {
       setProperty("fileName", fileName);
    }


    /**
     * Passing null removes the "streamID" entry; getter and setter must spell that key the same
     * way.
     */
    public void setStreamId(String streamId)
    {
       setProperty("streamID", streamId);
    }
}
