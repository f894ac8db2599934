/*
 * Wraps a GenericBrowser so its file and property operations run under Netscape's privilege model.
 * Each public operation first asks isCapableOf whether the needed capability was granted. It then
 * enables that privilege again through netscape.security.PrivilegeManager, which is reached only
 * by reflection, and finally delegates to the wrapped GenericBrowser. Grant results are cached per
 * capability string in a static table shared by all instances. Any exception is printed, and the
 * operation yields null, false or nothing.
 */
package de.galranex.vip.contentviewer.util;

import de.galranex.vip.contentviewer.gui.imaging.ImagingKit;

import java.io.File;
import java.io.FileWriter;
import java.lang.reflect.Method;
import java.util.Hashtable;

/**
 * This class implements the basic necessities for the service 
 * in the JVM coming with netscape browsers.
 *
 */
public class NetscapeBrowser extends Browser implements IBrowserImpl {  
  
  // Netscape security access strings
  public static String UNIVERSAL_FILE_ACCESS = "UniversalFileAccess";
  /**
   * Both strings serve two roles: they are the keys in capabilityCache and the argument passed to
   * enablePrivilege, so each must be the exact privilege name.
   */
  public static String UNIVERSAL_PROPERTY_READ = "UniversalPropertyRead";
  
  /**
   * Maps a capability string to the Boolean outcome of its first enablePrivilege attempt, so a
   * refusal is remembered and never asked again. It is created lazily inside isCapableOf, and
   * every access happens under that method's class lock.
   */
  private static Hashtable capabilityCache = null;
  
  /**
   * Does the actual work once a privilege is enabled. A null value makes each granted call throw
   * inside its try, so the call prints the exception and returns the default.
   */
  GenericBrowser genericBrowser = null;
  
  public NetscapeBrowser(GenericBrowser gbrowser) {
    genericBrowser = gbrowser;    
  }

  /**
   * Returns null both when file access was refused and when any step throws, so callers cannot
   * tell a refusal from a failure.
   */
  public File createDirectory(String filePath)  {
     if (debugM)
       System.out.println("Netscape::createDirectory(String filePath)");
    File ret = null;
    try {
      // The cached answer only records that a grant succeeded once, so the privilege is enabled
      // again below, in this method's own call, before the delegate runs.
      if (isCapableOf(UNIVERSAL_FILE_ACCESS)) {
        // create directory via Netscape
  			Class privilegeManager = Class.forName("netscape.security.PrivilegeManager");
	  		// Reuses the shared stringClass and loads java.lang.String on first use. loadClass
	  		// throws an Error rather than an Exception, so a failure there would escape the catch
	  		// below.
	  		Class[] parameters = { stringClass == null ? (stringClass =loadClass("java.lang.String")) : stringClass };     
		  	Method enablePrivilege = privilegeManager.getMethod("enablePrivilege", parameters);
			  Object[] invokeParameters = new Object[ 1 ];
        invokeParameters[ 0 ] = UNIVERSAL_FILE_ACCESS;  
        // enablePrivilege is static, so the target object passed to invoke is null.
        enablePrivilege.invoke(null, invokeParameters);
        ret = genericBrowser.createDirectory(filePath);
      }
    } catch (Exception ex) {
      ex.printStackTrace();
    } 
    return ret;
  }
  
  /**
   * Follows the same pattern as createDirectory, with GenericBrowser.createFile as the delegate:
   * it returns null on refusal or on any exception.
   */
  public File createFile(String filePath)  {
     if (debugM)
       System.out.println("Netscape::createFile(String filePath)");
    File ret = null;
    try {
      if (isCapableOf(UNIVERSAL_FILE_ACCESS)) {
        // create file via Netscape
  			Class privilegeManager = Class.forName("netscape.security.PrivilegeManager");
	  		Class[] parameters = { stringClass == null ? (stringClass =loadClass("java.lang.String")) : stringClass };     
		  	Method enablePrivilege = privilegeManager.getMethod("enablePrivilege", parameters);
			  Object[] invokeParameters = new Object[ 1 ];
        invokeParameters[ 0 ] = UNIVERSAL_FILE_ACCESS;  
        enablePrivilege.invoke(null, invokeParameters);
        ret = genericBrowser.createFile(filePath);
      }
    } catch (Exception ex) {
      ex.printStackTrace();
    } 
    return ret;
  }
  
  /**
   * Null here means the capability was refused or some step threw; otherwise whatever the delegate
   * returns passes through unchanged.
   */
  public byte[] getFileBytes(String filename) {
    if (debugM)
      System.out.println("Netscape::getFileBytes");
    byte[] ret = null;
    try {
      if (isCapableOf(UNIVERSAL_FILE_ACCESS)) {
  			Class privilegeManager = Class.forName("netscape.security.PrivilegeManager");
	  		Class[] parameters = { stringClass == null ? (stringClass =loadClass("java.lang.String")) : stringClass };     
		  	Method enablePrivilege = privilegeManager.getMethod("enablePrivilege", parameters);
			  Object[] invokeParameters = new Object[ 1 ];
        invokeParameters[ 0 ] = UNIVERSAL_FILE_ACCESS;  
        enablePrivilege.invoke(null, invokeParameters);
        ret = genericBrowser.getFileBytes(filename);
      }
    } catch (Exception ex) {
      ex.printStackTrace();
    } 
    return ret;
  }
  
  /**
   * The writer is created while file access is enabled in this call. writeText enables the
   * privilege again for each write, so the two calls do not depend on each other's grant.
   */
  public FileWriter getFileWriter(String filePath) {
    if (debugM)
       System.out.println("Netscape::createFile(String filePath)");
    FileWriter ret = null;
    try {
      if (isCapableOf(UNIVERSAL_FILE_ACCESS)) {
  			Class privilegeManager = Class.forName("netscape.security.PrivilegeManager");
	  		Class[] parameters = { stringClass == null ? (stringClass =loadClass("java.lang.String")) : stringClass };     
		  	Method enablePrivilege = privilegeManager.getMethod("enablePrivilege", parameters);
			  Object[] invokeParameters = new Object[ 1 ];
        invokeParameters[ 0 ] = UNIVERSAL_FILE_ACCESS;  
        enablePrivilege.invoke(null, invokeParameters);
        ret = genericBrowser.getFileWriter(filePath);
      }
    } catch (Exception ex) {
      ex.printStackTrace();
    } 
    return ret;
  }
  
  
  /**
   * This is the only method that needs UNIVERSAL_PROPERTY_READ; a refused grant or any exception
   * returns null.
   */
  public String getProperty(String key) {
    if (debugM)
      System.out.println("Netscape::getProperty(" + key + ")");
    String ret = null;
    try {
      if (isCapableOf(UNIVERSAL_PROPERTY_READ)) {
  			Class privilegeManager = Class.forName("netscape.security.PrivilegeManager");
	  		Class[] parameters = { stringClass == null ? (stringClass =loadClass("java.lang.String")) : stringClass };     
		  	Method enablePrivilege = privilegeManager.getMethod("enablePrivilege", parameters);
			  Object[] invokeParameters = new Object[ 1 ];
        invokeParameters[ 0 ] = UNIVERSAL_PROPERTY_READ;  
        enablePrivilege.invoke(null, invokeParameters);
        ret = genericBrowser.getProperty(key);
      }
    } catch (Exception ex) {
      ex.printStackTrace();
    } 
    return ret; 
  }

  /**
   * False can mean a refused grant or an exception as well as a path that is not a directory.
   */
  public boolean isDirectory(File dir) {
    if (debugM)
      System.out.println("Netscape::isDirectory(File)");
    boolean ret = false;
    try {
      if (isCapableOf(UNIVERSAL_FILE_ACCESS)) {
  			Class privilegeManager = Class.forName("netscape.security.PrivilegeManager");
	  		Class[] parameters = { stringClass == null ? (stringClass =loadClass("java.lang.String")) : stringClass };     
		  	Method enablePrivilege = privilegeManager.getMethod("enablePrivilege", parameters);
			  Object[] invokeParameters = new Object[ 1 ];
        invokeParameters[ 0 ] = UNIVERSAL_FILE_ACCESS;  
        enablePrivilege.invoke(null, invokeParameters);
        ret = genericBrowser.isDirectory(dir);
      }
    } catch (Exception ex) {
      ex.printStackTrace();
    } 
    return ret;
  }
  
  /**
   * Returns nothing, so a refused grant is silent apart from the stack trace that isCapableOf
   * printed on the first failed attempt.
   */
  public void saveImage(ImagingKit imgKit, String path, int saveFormat) {
    if (debugM)
      System.out.println("Netscape::saveImage(ImagingKit imgKit, String path, int saveFormat)");
    try {
      if (isCapableOf(UNIVERSAL_FILE_ACCESS)) {
  			Class privilegeManager = Class.forName("netscape.security.PrivilegeManager");
	  		Class[] parameters = { stringClass == null ? (stringClass =loadClass("java.lang.String")) : stringClass };     
		  	Method enablePrivilege = privilegeManager.getMethod("enablePrivilege", parameters);
			  Object[] invokeParameters = new Object[ 1 ];
        invokeParameters[ 0 ] = UNIVERSAL_FILE_ACCESS;  
        enablePrivilege.invoke(null, invokeParameters);
        genericBrowser.saveImage(imgKit, path, saveFormat);
      }
    } catch (Exception ex) {
      ex.printStackTrace();
    } 
  }
  
  /**
   * The arguments pass through unchanged to GenericBrowser.writeText. If the grant was refused,
   * nothing is written and no error reaches the caller.
   */
  public void writeText(FileWriter workFileWriter, String byteString, int offset, int length) {
    if (debugM)
      System.out.println("Netscape::writeText(FileWriter workFileWriter, String byteString, int offset, int length)");
    try {
      if (isCapableOf(UNIVERSAL_FILE_ACCESS)) {
  			Class privilegeManager = Class.forName("netscape.security.PrivilegeManager");
	  		Class[] parameters = { stringClass == null ? (stringClass =loadClass("java.lang.String")) : stringClass };     
		  	Method enablePrivilege = privilegeManager.getMethod("enablePrivilege", parameters);
			  Object[] invokeParameters = new Object[ 1 ];
        invokeParameters[ 0 ] = UNIVERSAL_FILE_ACCESS;  
        enablePrivilege.invoke(null, invokeParameters);
        genericBrowser.writeText(workFileWriter, byteString, offset, length);
      }
    } catch (Exception ex) {
      ex.printStackTrace();
    } 
  }
  
  
  
  /** 
   * Checks if the user has the capability indicated by the String
   * capability.
   * @param capability the String representing the needed capability,
   *        for example the Strings UNIVERSAL_FILE_ACCESS or 
   *        UNIVERSAL_PROPERTY_READ
   * @return true if the user has the capability indicated
   */
  protected static synchronized boolean isCapableOf(String capability){
    boolean ret = false;
    try{
      // Creating the table here is covered by the class lock that this synchronized method holds.
      if (capabilityCache == null) {
        capabilityCache = new Hashtable();
      }
      Boolean granted = (Boolean)capabilityCache.get(capability);
      /* try to access privileges if capability hasn't
       * been requested earlier
       */
      if (granted == null) {
        // Defaults to FALSE so that any failure below caches a refusal, whether the
        // PrivilegeManager class is missing or enablePrivilege throws. Example: the first call
        // with UNIVERSAL_FILE_ACCESS throws, FALSE is stored, and every later call returns false
        // without trying again.
        granted = Boolean.FALSE;
        try{
          // uses reflection to access privilege functionality --> JVM independence
          Class privilegeManager = Class.forName("netscape.security.PrivilegeManager");
          Class[] parameters = { stringClass == null ? (stringClass =loadClass("java.lang.String")) : stringClass };
          Method enablePrivilege = privilegeManager.getMethod("enablePrivilege", parameters);
          Object[] invokeParameters = new Object[ 1 ];
          invokeParameters[ 0 ] = capability;
          enablePrivilege.invoke(null, invokeParameters);
          // Reached only when enablePrivilege returned normally.
          granted = Boolean.TRUE;
        } catch (Exception ex){
          ex.printStackTrace();
        }
        // Stored outside the inner try so that both outcomes are cached.
        capabilityCache.put(capability, granted);
      }
      ret = granted.booleanValue();
      
    }catch(Exception exc){
      // Catches failures outside the inner try, such as a cache value that is not a Boolean; the
      // result then stays false.
      exc.printStackTrace();
    }
    return ret;
  }
  
  /* check, if the desired file is available or not
   *
   */
  public boolean fileExists(String fileName){
    if (debugM)
      System.out.println("Netscape::fileExists(fileName)");
    // False covers a missing file, a refused grant and any exception alike.
    boolean ret = false;
    try {
      if (isCapableOf(UNIVERSAL_FILE_ACCESS)) {
  			Class privilegeManager = Class.forName("netscape.security.PrivilegeManager");
	  		Class[] parameters = { stringClass == null ? (stringClass =loadClass("java.lang.String")) : stringClass };     
		  	Method enablePrivilege = privilegeManager.getMethod("enablePrivilege", parameters);
			  Object[] invokeParameters = new Object[ 1 ];
        invokeParameters[ 0 ] = UNIVERSAL_FILE_ACCESS;  
        enablePrivilege.invoke(null, invokeParameters);
        ret = genericBrowser.fileExists(fileName);
      }
    } catch (Exception ex) {
      ex.printStackTrace();
    } 
    return ret; 
  
  }
  
  
  /* cached String class, the parameter type of enablePrivilege */
  static Class stringClass;
  /**
   * Turns ClassNotFoundException into NoClassDefFoundError, an Error that the catch (Exception)
   * blocks in this class do not intercept.
   */
  static Class loadClass(String className) {
    try {
      return Class.forName(className);
    }
    catch(ClassNotFoundException nex) {
      throw new NoClassDefFoundError(nex.getMessage());
    } // end of try-catch
  }
}
