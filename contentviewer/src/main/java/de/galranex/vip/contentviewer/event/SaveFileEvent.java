package de.galranex.vip.contentviewer.event;

import java.io.Serializable;
import java.util.Hashtable;

/**
 * The Class SaveFileEvent.
 */
public class SaveFileEvent
  extends CVEventImpl
     implements Serializable{
  
  /** The Constant FILENAME. */
  private static final String FILENAME = "FILENAME";
  
  /** The Constant FORMAT. */
  private static final String FORMAT = "FORMAT";
  
  /** The Constant JPEG_QUALITY. */
  private static final String JPEG_QUALITY = "JPEGQaulity";
  
  /** The Constant JPEG_VERTICAL_INTERLEAVE. */
  private static final String JPEG_VERTICAL_INTERLEAVE =
    "JPEGVerticalInterleave";
  
  /** The Constant JPEG_HORIZONTALVERTICAL_INTERLEAVE. */
  private static final String JPEG_HORIZONTALVERTICAL_INTERLEAVE =
    "JPEGHorizontalInterleave";
  
  /**
   * Instantiates a new save file event.
   *
   * @param source the source
   * @param filename the filename
   * @param format the format
   * @param JPEGQaulity the JPEG qaulity
   * @param JPEGHorizontalInterleave the JPEG horizontal interleave
   * @param JPEGVerticalInterleave the JPEG vertical interleave
   * @param id the id
   */
  public SaveFileEvent(Object source, String filename, int format,
                       int JPEGQaulity, int JPEGHorizontalInterleave,
                       int JPEGVerticalInterleave, int id) {
     // Every key is filled here, so the getters below read the table without null checks.
     super(source, id);
           // filename must be non-null, because Hashtable throws on a null value.
           Hashtable h = new Hashtable();
           h.put(FILENAME, filename);
           Integer iTemp = new Integer(format);
           h.put(FORMAT, iTemp);
           iTemp = new Integer(JPEGQaulity);
           // The key string "JPEGQaulity" is what getJPEGQaulity looks up, so both must keep the
           // same spelling.
           h.put(JPEG_QUALITY, iTemp);
           iTemp = new Integer(JPEGVerticalInterleave);
           h.put(JPEG_VERTICAL_INTERLEAVE, iTemp);
           iTemp = new Integer(JPEGHorizontalInterleave);
           // The horizontal value is stored under the constant JPEG_HORIZONTALVERTICAL_INTERLEAVE,
           // and getJPEGHorizontalInterleave reads the same constant.
           h.put(JPEG_HORIZONTALVERTICAL_INTERLEAVE, iTemp);
           setArguments(h);   
  }
  
  /**
   * Gets the JPEG horizontal interleave.
   *
   * @return the JPEG horizontal interleave
   */
  public int getJPEGHorizontalInterleave(){
   // There is no null check, so this throws if the argument table has been replaced or lacks this
   // key.
   Hashtable hTemp = (Hashtable)getArguments();
   Integer iTemp
    = (Integer)hTemp.get(JPEG_HORIZONTALVERTICAL_INTERLEAVE);
    return iTemp.intValue(); 
  }
  
  /**
   * Gets the JPEG vertical interleave.
   *
   * @return the JPEG vertical interleave
   */
  public int getJPEGVerticalInterleave(){
   Hashtable hTemp = (Hashtable)getArguments();
   Integer iTemp=(Integer)hTemp.get(JPEG_VERTICAL_INTERLEAVE);
    return iTemp.intValue(); 
  }
  
  /**
   * Gets the JPEG qaulity.
   *
   * @return the JPEG qaulity
   */
  public int getJPEGQaulity(){
   // Unboxing a missing entry throws NullPointerException.
   Hashtable hTemp = (Hashtable)getArguments();
   Integer iTemp = (Integer)hTemp.get(JPEG_QUALITY);
    return iTemp.intValue(); 
  }
  
  /**
   * Gets the filename.
   *
   * @return the filename
   */
  public String getFilename(){
   Hashtable hTemp = (Hashtable)getArguments();
   String sReturn = (String)hTemp.get(FILENAME);
    return sReturn; 
  }
  
  /**
   * Gets the format.
   *
   * @return the format
   */
  public int getFormat(){
   Hashtable hTemp = (Hashtable)getArguments();
   Integer iTemp =(Integer)hTemp.get(FORMAT);
    return iTemp.intValue(); 
  }
  
  //show event source
  public String toString() {

    return new StringBuffer().append(this.getClass().getName()).append(
      "; ID = ").append(this.getID())
      .append("; Source = ").append(super.toString()).toString();
  }

}
