package de.galranex.vip.contentviewer.util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * This class provides the methods to create a file from 
 * a byte array, utility methods for saving an object to a file or to 
 * a byte array, getting an object from a file or a byte array, 
 * creating a Properties object from a property file, creating a byte 
 * array from a file, getting tokens from a string and converting an 
 * array of bytes to a string and converting a string back to a byte array.
 *
 */

public class FileUtil {
  
  public static boolean debug = true;
  
  /**
   * This method creates a file from the provided byte array.
   * @param filePath The file name (path).
   * @param bytes A bute array.
   */
  public static void createFileFromBytes (String filePath, byte [] bytes ) {
    FileOutputStream fos = null;
    try {
      if (bytes == null) {
        System.out.println("FileUtil:createFileFromBytes() NO BYTES to create file = " + filePath);
        return;
      }
      fos = new FileOutputStream(filePath);
      fos.write(bytes);
      fos.flush();
      fos.close();
      
    } catch (FileNotFoundException fe) {
      if (debug) {
        System.out.println("FileUtil:createFileFromBytes() FILE_NOT_FOUND ");
      }
    } catch (IOException e) {
      if (debug) {
        System.out.println("FileUtil:createFileFromBytes() IO_EXCEPTION ");  
      }
    } finally {
      try {
        if (fos != null) {
          fos.close();
        }
      } catch (IOException ee) {}
    }
  }
  
  /**
   * This method saves an object to a file.
   * @param filePath The file name (with a full path).
   * @param o The object.
   */
  public static void saveObjectToFile (String filePath, Object o) {
    FileOutputStream fos = null;
    ObjectOutputStream oos = null;
    try {
      fos = new FileOutputStream(filePath);
      oos = new ObjectOutputStream(fos);
      oos.writeObject(o);
      oos.flush();

    } catch (FileNotFoundException fe) {
      if (debug) {
        System.out.println("FileUtil:saveObjectToFile() FILE_NOT_FOUND ");  
      }
    } catch (IOException e) {
      if (debug) {
        System.out.println("FileUtil:saveObjectToFile() IO_EXCEPTION ");  
      }
    } finally {
      try {
        if (fos != null) {
          fos.close();
        }
      } catch (IOException ee) {}
    }    
  } 
  
  /**
   * This method creates an object from a file.
   * @param filePath The file name (with a full path).
   * @return The object (can return null if an error occurrs).
   */
  public static Object getObjectFromFile (String filePath) {
    Object o = null;
    FileInputStream fis = null;
    ObjectInputStream ois = null;
    try {
      fis = new FileInputStream(filePath);
      ois = new ObjectInputStream(fis);
      o = ois.readObject();
    
    } catch (ClassNotFoundException fe) {
      if (debug) {
        System.out.println("FileUtil:getObjectFromFile() CLASS_NOT_FOUND " + fe);
      }
    } catch (FileNotFoundException fe) {
      if (debug) {
        System.out.println("FileUtil:getObjectFromFile() FILE_NOT_FOUND " + fe);
      }
    } catch (IOException ioe) {
      if (debug) {
        System.out.println("FileUtil:getObjectFromFile() IO_EXCEPTION " + ioe); 
      }
    } finally {
      try {
        if (fis != null) {
          fis.close();
        }
      } catch (IOException ee) {}
    }    
    return o;
  }
  
  /**
   * This method saves an object to a byte arrray.
   * @param o The object.
   * @return The byte array.
   */
  public static byte [] saveObjectToByteArray (Object o) {
    ByteArrayOutputStream baos = null;
    ObjectOutputStream oos = null;
    byte [] bytes = null;
    try {
      baos = new ByteArrayOutputStream();
      oos = new ObjectOutputStream(baos);
      oos.writeObject(o);
      oos.flush();
    } catch (IOException e) {
      if (debug) {
        System.out.println("FileUtil:saveObjectToByteArray() IO_EXCEPTION ");  
      }
      return null;
    } finally {
      bytes = baos.toByteArray();
    }    
    return bytes;
  } 
  
  /**
   * This method saves an object into a hex string.
   * @param o The object.
   * @return The hex value as string.
   */
  public static String saveObjectToHexString (Object o) {
    String hexStr = null;
    byte[] bytes = null;
    ByteArrayOutputStream baos = null;
    ObjectOutputStream oos = null;
    try {
      baos = new ByteArrayOutputStream();
      oos = new ObjectOutputStream(baos);
      oos.writeObject(o);
      oos.flush();
      bytes = baos.toByteArray();
      hexStr = asHex(bytes);
    } catch (IOException e) {
      if (debug) {
        System.out.println("FileUtil:saveObjectToHexString() IO_EXCEPTION ");  
      }
    }
    return hexStr;
  } 
  
  /**
   * This method creates an object from a byte array.
   * @param bytes The byte array that represents the object.
   * @return The object (can return null if an error occurrs).
   */
  public static Object getObjectFromByteArray (byte [] bytes) {
    Object o = null;
    ByteArrayInputStream bais = null;
    ObjectInputStream ois = null;
    try {
      bais = new ByteArrayInputStream(bytes);
      ois = new ObjectInputStream(bais);
      o = ois.readObject();
    
    } catch (ClassNotFoundException fe) {
      if (debug) {
        System.out.println("FileUtil:getObjectFromFile() CLASS_NOT_FOUND " + fe);
      }
    } catch (IOException ioe) {
      if (debug) {
        System.out.println("FileUtil:getObjectFromFile() IO_EXCEPTION " + ioe); 
      }
    } finally {
      try {
        if (bais != null) {
          bais.close();
        }
      } catch (IOException ee) {}
    }    
    return o;
  }
  
  /**
   * This method creates an object from a String hex value.
   * @param hexStr The hex sring that represents the object.
   * @return The object (can return null an error occurr).
   */
  public static Object getObjectFromHexString (String hexStr) {
    if (hexStr == null || hexStr.equals("")) {
      System.out.println("FileUtil:getObjectFromHexString hex string is null or empty, will return null object");
      return null;  
    }
    Object o = null;
    ByteArrayInputStream bais = null;
    ObjectInputStream ois = null;
    try {
      byte[] bytes = hexString2bytes(hexStr);
      bais = new ByteArrayInputStream(bytes);
      ois = new ObjectInputStream(bais);
      o = ois.readObject();
    
    } catch (ClassNotFoundException fe) {
      if (debug) {
        System.out.println("FileUtil:getObjectFromFile() CLASS_NOT_FOUND " + fe);
      }
    } catch (IOException ioe) {
      if (debug) {
        System.out.println("FileUtil:getObjectFromFile() IO_EXCEPTION " + ioe); 
      }
    } finally {
      try {
        if (bais != null) {
          bais.close();
        }
      } catch (IOException ee) {}
    }    
    return o;
  }
  
  /**
   * This method creates the java.util.Properties object from property file.
   * @param filePath The property file name (with a full path).
   * @return java.util.Properties object (null if the file does not exist).
   */
  public static Properties createPropFromFile (String filePath) {
    Properties prop = new Properties();
    FileInputStream fis = null;
    try {
      File file = new File(filePath);
      if ( ! file.exists()) {
        return null;
      }
      fis = new FileInputStream(file);
      prop.load(fis);
    
    } catch (FileNotFoundException fe) {
      System.out.println("FileUtil:createPropFromFile() FILE_NOT_FOUND " + fe);
    } catch (IOException ioe) {
      System.out.println("FileUtil:createPropFromFile() IO_EXCEPTION " + ioe);
    } finally {
      try {
        if (fis != null) {
          fis.close();
        }
      } catch (IOException ee) {}
    }    
    return prop;
  }
  
  /**
   * Returns byte array created from the file
   * @param filePath the file path
   * @returns array of bytes
   **/
  public static byte[] createByteArrayFromFile(String filePath){
    FileInputStream fis = null;
    ByteArrayOutputStream baos = null;
    byte[] bytes = null;
    try {
      File file = new File(filePath);
      if (!file.exists()){ 
        return null;
      }
      fis = new FileInputStream(file);
      baos = new ByteArrayOutputStream();
      byte[] buf = new byte[4096];
      long count = 0;
      int read = fis.read(buf);
      count += read;
      while (read > 0 ) {
        baos.write(buf, 0, read);
        read = fis.read(buf);
        count += read;
      }

      bytes = baos.toByteArray();
      if(bytes!= null){
        System.out.println("FileUtil:createByteArrayFromFile("+filePath+") size = "+bytes.length);
      }
    }catch(FileNotFoundException e){
      e.printStackTrace();
    }catch(IOException e){
      e.printStackTrace();
    }finally{
      try{
        if(fis != null){ fis.close();}
        if(baos != null){ baos.close();}
        fis = null;
        baos = null;
      }catch(IOException e){
        
      }
    }
    return bytes;
  }
  
  /**
   * The method deletes a file.
   * @param path The file path.
   */
  public static boolean deleteFile(String path) {
    boolean bReturn = true;
    try {
      File file = new File(path);
      if (file.exists()) {
        
        if(!file.delete()){
          bReturn = false;
          System.out.println("FileUtil:deleteFile() cannot delete a file " + path);
        }
      } else {
        bReturn = false;
        System.out.println("FileUtil:deleteFile() there is no a file " + path + " to delete");
      }
      
    } catch (RuntimeException e) {
      bReturn = false;
      System.out.println("FileUtil:deleteFile() exception during deleting a file " + path);
    }
    return bReturn;
  }

  
  /**
   * The method deletes a files.
   * @param paths The files path.
   * @return true if all files have been deleted, false otherwise.
   */
  public static boolean deleteFiles(String [] paths) {
    boolean bReturn = true;
    try {
      if (paths == null || paths.length == 0) {
        return false;
      } 
      int size = paths.length;
      for (int i = 0; i < size; i++) {
        boolean deleted = deleteFile(paths[i]);
        if ( ! deleted) {
          bReturn = false;
        }
      }
      if ( ! bReturn) {
        System.out.println("FileUtil:deleteFiles() some files have not been deleted");
      }
    } catch (Exception e1) {
      bReturn = false;
      System.out.println("FileUtil:deleteFiles() exception during deleting multiple files");
    }
    return bReturn;
  }
  
  /**
   * The method deletes the files.
   * @param vectorPaths The files path.
   * @return true if all files have been deleted, false otherwise.
   */
  public static boolean deleteFiles(Vector vectorPaths) {
    boolean bReturn = true;
    try {
      if (vectorPaths == null || vectorPaths.size() == 0) {
        return false;
      } 
      int size = vectorPaths.size();
      String path = null;
      Object o = null;
      for (int i = 0; i < size; i++) {
        o = vectorPaths.get(i);
        if (o != null) {
          path = (String)o;
          boolean deleted = deleteFile(path);
          if ( ! deleted) {
            bReturn = false;
          }
        }
      }
      if ( ! bReturn) {
        System.out.println("FileUtil:deleteFiles() some files have not been deleted");
      }
    } catch (Exception e1) {
      bReturn = false;
      System.out.println("FileUtil:deleteFiles() exception during deleting multiple files");
    }
    return bReturn;
  }
  
  /**
   * The method returns the tokens.
   * @param src the String object to tokenize
   * @param delim the set of delimiters.
   * @return the string tokens array.
   */
  public static String[] tokenize(String src, String delim) {
    String[] sArray = null;
    StringTokenizer tok = new StringTokenizer(src, delim);
    int count = tok.countTokens();
    if (count > 0) {
      sArray = new String[count];
      for (int i = 0; i < count; i++) {
        sArray[i] = tok.nextToken();
      }
    }
    return sArray;
  }
  
  /**
   * This method converts a string into array of bytes.
   * @param hex
   */
  public static byte[] hexString2bytes(String hex) {
    byte[] bytes = new byte[hex.length() / 2];

    for (int i = 0; i < bytes.length; i++) {
        bytes[i] =
          (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
    }
    return bytes;
  }
  
  /**
   * This method converts an array of bytes into string.
   * @param bytes
   */
  public static String bytes2hexString(byte[] bytes) {
    return asHex(bytes);
  }
  
  public static String asHex(byte buf[]) {
    StringBuffer strbuf = new StringBuffer(buf.length * 2);
    int i;

    for (i = 0; i < buf.length; i++) {
        if (((int) buf[i] & 0xff) < 0x10) {
           strbuf.append("0");
        }
        strbuf.append(Long.toString((int) buf[i] & 0xff, 16));
    }

    return strbuf.toString();
 }
  
  public static void main(String [] args) {
    FileUtil.deleteFile("c:/a.txt");
    String [] paths = new String[2];
    paths[0] = "c:/b.txt";
    paths[1] = "c:/c.txt";
    FileUtil.deleteFiles(paths);
  }
}
