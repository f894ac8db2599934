package de.galranex.vip.contentviewer.util;

import de.galranex.vip.contentviewer.gui.imaging.ImagingKit;
import de.galranex.vip.contentviewer.gui.imaging.ImagingKitEncodingException;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;

/**
 * File helpers whose I/O failures are printed and reach the caller only as a null result or as no
 * effect.
 */
public class GenericBrowser extends Browser implements IBrowserImpl {
  
  /**
   * mkdir creates only the last path element and its result is not checked, so the returned File
   * may not exist, e.g. when a parent is missing.
   */
  public File createDirectory(String filePath) {
   File dir = new File(filePath);
   if (!dir.isDirectory()){
     dir.mkdir();
   }
   return dir;
  }
  
  /**
   * An existing file is deleted but no new one is created; if the delete fails, the returned File
   * still names the old file.
   */
  public File createFile(String filePath) {
    File f = new File (filePath);
    if (f.exists()) {
      boolean deleted = f.delete();
      if (deleted) {
        f = new File(filePath);
      }
    }
    return f;
  }
  
  /** Returns file byte array.
   * Creates an instance of Stream from a FileInputStream.
   * @param filename file name (including path)
   * @return byte array
  */
  public byte [] getFileBytes(String filename) {
    // The file is read on a separate thread and the wait lasts until the copy has closed it. Null
    // is returned only when the file cannot be opened; a read error part way gives the bytes read
    // so far.
    Stream stream = null;
    try{
      stream = new Stream(new FileInputStream(filename));
      stream.start();
    }catch(FileNotFoundException fnfe){
      System.out.println(fnfe);
      return null;
    }
    return stream.toByteArray(true);
  }
  
  /**
   * Null when the file cannot be opened, so callers must check before writing.
   */
  public FileWriter getFileWriter(String filePath) {
    FileWriter thisWriter = null;
    try {
      thisWriter = new FileWriter(filePath);
    } catch (Exception e){
      System.out.println(e);
    }
    return thisWriter;
  }
  
  
  /**
   * The method returns a system property of JVM, for example
   * property "user.dir" contains current working directory
   * @param key - String, the system property key
   * @return String
   **/
  public String getProperty(String key){
    if(debugM){
      System.out.println("\""+key+"\" = "+System.getProperty(key));
    }
    return System.getProperty(key);
  }
  
  /**
   * The method checks if file object is a directory
   * @param dir - the java.io.File object representing file or directory
   * @return boolean
   **/
  public boolean isDirectory(File dir){
    return dir.isDirectory();
  }
  
  /**
   * The method saves image to a file
   * @param imgKit ImagingKit - image wrapper
   * @param path - String, the path to save the image to
   * @param saveFormat - the file format, which is defined in the most 
   * appropriate implementation of ImagingKit base class
   */
  public void saveImage(ImagingKit imgKit, String path, int saveFormat){  
    // An encoding failure is only printed; the caller cannot tell that nothing was saved.
    try {
      if(debugM){
        System.out.println("Browser::saveImage:: Save Format =  "+saveFormat);
      }
      if(debugM){
        System.out.println("Browser::saveImage:: Image path  = "+path);
      }
      imgKit.saveImage(path, saveFormat);
    } catch (ImagingKitEncodingException ikee) {
      System.out.println(ikee);
    }
  }
  public void writeText(FileWriter workFileWriter, String byteString, int offset, int length) {
    try {
      workFileWriter.write(byteString, 0, length);
      // Flushed after every write, so the text is in the file when the call returns.
      workFileWriter.flush();
    } catch (IOException ioe){
      System.out.println(ioe);
    }
  }
  
  public boolean fileExists(String fileName) {
    File f = new File(fileName);
    return f.exists();
  }
}
