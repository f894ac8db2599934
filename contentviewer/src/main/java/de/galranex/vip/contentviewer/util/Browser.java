/*
 * Picks a browser-specific wrapper at run time and requests browser security privileges through
 * reflection. getBrowser always creates a GenericBrowser and, depending on the OS checks, hands it
 * to a NetscapeBrowser or ExplorerBrowser wrapper or returns it as is. initPermission loads the
 * vendor security classes by name, so none of them is needed at compile time, and passes three
 * privileges through an enable-then-revert pair. assertPermission and revertPermission only return
 * a constant.
 */
package de.galranex.vip.contentviewer.util;

import de.galranex.util.OS;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class Browser {
    
    /**
     * Public switch for the trace lines printed by getBrowser; false by default.
     */
    public static boolean debugM = false;

    public static IBrowserImpl getBrowser() {
        GenericBrowser browser = new GenericBrowser();
        // Netscape is tested first, so if both checks were true the Netscape wrapper would be
        // chosen.
        if (OS.isNetscape()) {
            if(debugM)
                System.out.println("BROWSER::new NetscapeBrowser()");
            return new NetscapeBrowser(browser);
        }
        if (OS.isExplorer()) {
            if(debugM)
                System.out.println("BROWSER::new ExplorerBrowser()");
            return new ExplorerBrowser(browser);
        }
        return browser;
    }
    
        
      public static final boolean assertPermission(){
          boolean bReturn=true;
        return bReturn;
      }

      public static final boolean initPermission(){
        // Nothing below changes this value, so initPermission returns false on every path,
        // including success.
        boolean bReturn=false;
        if (OS.isNetscape()){
           //in Netscape
            try{
                Class  family = Class.forName("netscape.security.PrivilegeManager");
                Class[] signature = new Class[1];
                signature[0] = String.class;
                // Both methods take one String privilege name; a missing class or method ends the
                // whole try and skips all three requests.
                Method permitReference = family.getMethod("enablePrivilege", signature);
                Method revertPrivilege = family.getMethod("revertPrivilege", signature);

                // for top level windows
                Object[] parameters = new Object[1];
                parameters[0] = "UniversalTopLevelWindow";
                // These are static methods, so the target passed to invoke is null; each privilege
                // is enabled and at once reverted.
                permitReference.invoke(null, parameters);
                revertPrivilege.invoke(null, parameters);

                // for reading properties
                parameters = new Object[1];
                parameters[0] = "UniversalPropertyRead";
                permitReference.invoke(null, parameters);
                revertPrivilege.invoke(null, parameters);

                // for read access on File System
                parameters = new Object[1];
                parameters[0] = "UniversalFileAccess";
                permitReference.invoke(null, parameters);
                revertPrivilege.invoke(null, parameters);
            }
            catch(java.lang.ClassNotFoundException ex){
                        System.out.println("CVUserInterface::showMessage-- ClassNotFoundException = " + ex);
            }
            catch(java.lang.NoSuchMethodException ex){
                        System.out.println("CVUserInterface::showMessage-- NoSuchMethodException = " + ex);
            }
            catch(java.lang.IllegalAccessException ex){
                        System.out.println("CVUserInterface::showMessage-- IllegalAccessException = " + ex);
            }
            catch(InvocationTargetException ex){
                        System.out.println("CVUserInterface::showMessage-- InvocationTargetException = " + ex);
            }
        }else if (OS.isExplorer()){
           //in Explorer
            try{
               Class family = Class.forName("com.ms.security.PolicyEngine");
               Class permissionIDClass = Class.forName( "com.ms.security.PermissionID");
               Class[] assertSignature= new Class[1];
               assertSignature[0]=permissionIDClass;
               Method assertPermission    = family.getMethod("assertPermission", assertSignature);
               Method revertPermission = family.getMethod("revertPermission", assertSignature);
               // UI, PROPERTY and FILEIO are static fields of PermissionID, read with a null
               // instance and passed as the single argument.
               Field  uiPermissionField= permissionIDClass.getField("UI");
               Object[] parameters = new Object[1];
               parameters[0] = uiPermissionField.get(null);
               assertPermission.invoke(null, parameters);
               revertPermission.invoke(null, parameters);

                // for reading properties
                Field PropertyPermissionField = permissionIDClass.getField("PROPERTY");
                // The one-element parameters array is reused; only its slot is replaced for each
                // permission.
                parameters[0] = PropertyPermissionField.get(null);
               assertPermission.invoke(null, parameters);
               revertPermission.invoke(null, parameters);

                // for file access
                Field FileIOPermissionField = permissionIDClass.getField("FILEIO");
                parameters[0] = FileIOPermissionField.get(null);
                assertPermission.invoke(null, parameters);
                revertPermission.invoke(null, parameters);
            
            }catch (ClassNotFoundException ex)   {
                        System.out.println(ex);
            }catch (NoSuchFieldException ex)   {
                        System.out.println(ex);
            }catch (NoSuchMethodException ex)   {
                        System.out.println(ex);
            }catch (java.lang.IllegalAccessException ex)    {
                        System.out.println(ex);
            }catch(InvocationTargetException ex){
                  System.out.println(ex);
            }
        }
        return bReturn;
      }

      public static final boolean revertPermission(){
          boolean bReturn=true;
        return bReturn;
      }
}
