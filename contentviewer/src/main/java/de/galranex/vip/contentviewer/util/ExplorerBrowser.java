/*
 * Wraps each file, property and image operation of a delegate object in a permission grant that is
 * looked up by reflection at call time, so the class loads without the Microsoft security classes
 * being present. Every method follows the same sequence: resolve PolicyEngine and PermissionID,
 * assert one permission, call the matching method on the delegate, then revert that same
 * permission. Any exception in that sequence, including a missing class on another JVM, is caught
 * and printed, and the method falls back to null or false, or simply returns for the void methods.
 * The delegate is the only state; the constructor sets it and every call shares it.
 */
package de.galranex.vip.contentviewer.util;

import de.galranex.vip.contentviewer.gui.imaging.ImagingKit;

import java.io.File;
import java.io.FileWriter;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * Browser implementation for the Microsoft JVM: each call asserts the needed
 * permission via com.ms.security.PolicyEngine, delegates to the GenericBrowser
 * and reverts the permission afterwards.
 */
public class ExplorerBrowser extends Browser implements IBrowserImpl {
    
    /**
     * The object that does the real work; nothing here replaces it after construction. If it is
     * null, each call throws NullPointerException inside its try block, which is printed, and the
     * method returns its null or false default.
     */
    GenericBrowser genericBrowser;

    /**
     * Takes the delegate that every method forwards to once its permission has been asserted.
     */
    public ExplorerBrowser(GenericBrowser gbrowser)
    {
        genericBrowser = gbrowser;
    }

    public File createDirectory(String filePath) {
        if (debugM) System.out.println("Explorer::createDirectory(String filePath)");
        File ret = null;
        try {
            // Both classes are resolved again on every call rather than cached. On a JVM without
            // them, Class.forName throws ClassNotFoundException, so the delegate is never called
            // and the method returns null.
            Class policyEngine = Class.forName("com.ms.security.PolicyEngine");
            Class permissionId = Class.forName("com.ms.security.PermissionID");

            // assertPermission and revertPermission each take a single PermissionID argument, so
            // the same parameter-type array serves both method lookups.
            Class[] paramTypes = {permissionId};
            Method assertPermission = policyEngine.getMethod("assertPermission", paramTypes);
            Field fileIO = permissionId.getField("FILEIO");
            // FILEIO is a static field, so get(null) reads it without an instance. params1 is kept
            // and reused for the revert, so the permission that is withdrawn is exactly the one
            // that was asserted.
            Object[] params1 = {fileIO.get(null)};
            // The method is static, hence the null target. The grant has to be in place before the
            // delegate runs, since the delegate's file access is what needs it.
            assertPermission.invoke(null, params1);
            ret = genericBrowser.createDirectory(filePath);
            // ret is assigned before the revert lookup, so an exception thrown while reverting is
            // caught and printed but the delegate's result is still returned.
            Method revertPermission = policyEngine.getMethod("revertPermission", paramTypes);
            revertPermission.invoke(null, params1);
        }
        catch (Exception ex) {

            // Exceptions are printed and swallowed rather than rethrown, so the caller sees only
            // whatever ret held at that point, null if the delegate had not returned.
            ex.printStackTrace();
        }

        return ret;
    }

    public File createFile(String filePath) {
        if (debugM) System.out.println("Explorer::createFile(String filePath)");
        File ret = null;
        try {
            Class policyEngine = Class.forName("com.ms.security.PolicyEngine");
            Class permissionId = Class.forName("com.ms.security.PermissionID");

            Class[] paramTypes = {permissionId};
            Method assertPermission = policyEngine.getMethod("assertPermission", paramTypes);
            Field fileIO = permissionId.getField("FILEIO");
            Object[] params1 = {fileIO.get(null)};
            assertPermission.invoke(null, params1);
            ret = genericBrowser.createFile(filePath);
            Method revertPermission = policyEngine.getMethod("revertPermission", paramTypes);
            revertPermission.invoke(null, params1);
        }
        catch (Exception ex) {

            ex.printStackTrace();
        }

        return ret;
    }

    public byte[] getFileBytes(String filename) {

        if (debugM) System.out.println("Explorer::getFileBytes");
        byte[] ret = null;
        try {
            Class policyEngine = Class.forName("com.ms.security.PolicyEngine");
            Class permissionId = Class.forName("com.ms.security.PermissionID");

            Class[] paramTypes = {permissionId};
            Method assertPermission = policyEngine.getMethod("assertPermission", paramTypes);
            Field fileIO = permissionId.getField("FILEIO");
            Object[] params1 = {fileIO.get(null)};
            assertPermission.invoke(null, params1);
            ret = genericBrowser.getFileBytes(filename);
            Method revertPermission = policyEngine.getMethod("revertPermission", paramTypes);
            revertPermission.invoke(null, params1);
        }
        catch (Exception ex) {

            ex.printStackTrace();
        }

        return ret;
    }

    public FileWriter getFileWriter(String filePath) {
        if (debugM) System.out.println("Explorer::createFile(String filePath)");
        FileWriter ret = null;
        try {
            Class policyEngine = Class.forName("com.ms.security.PolicyEngine");
            Class permissionId = Class.forName("com.ms.security.PermissionID");

            Class[] paramTypes = {permissionId};
            Method assertPermission = policyEngine.getMethod("assertPermission", paramTypes);
            Field fileIO = permissionId.getField("FILEIO");
            Object[] params1 = {fileIO.get(null)};
            assertPermission.invoke(null, params1);
            ret = genericBrowser.getFileWriter(filePath);
            Method revertPermission = policyEngine.getMethod("revertPermission", paramTypes);
            revertPermission.invoke(null, params1);
        }
        catch (Exception ex) {

            ex.printStackTrace();
        }

        return ret;
    }

    public String getProperty(String key) {
        String ret = null;
        try {
            Class policyEngine = Class.forName("com.ms.security.PolicyEngine");
            Class permissionId = Class.forName("com.ms.security.PermissionID");

            Class[] paramTypes = {permissionId};
            Method assertPermission = policyEngine.getMethod("assertPermission", paramTypes);
            // Property reads need the PROPERTY permission instead of FILEIO; this is the only
            // method here that asserts a different permission.
            Field PROPERTY = permissionId.getField("PROPERTY");
            Object[] params1 = {PROPERTY.get(null)};
            assertPermission.invoke(null, params1);
            ret = genericBrowser.getProperty(key);
            Method revertPermission = policyEngine.getMethod("revertPermission", paramTypes);
            revertPermission.invoke(null, params1);
        }
        catch (Exception ex) {

            ex.printStackTrace();
        }

        return ret;
    }

    public boolean isDirectory(File dir) {
        if (debugM) System.out.println("Explorer::isDirectory(File dir)");
        // Starts as false so that any failure, including a missing security class, reports the
        // path as not being a directory.
        boolean ret = false;
        try {
            Class policyEngine = Class.forName("com.ms.security.PolicyEngine");
            Class permissionId = Class.forName("com.ms.security.PermissionID");

            Class[] paramTypes = {permissionId};
            Method assertPermission = policyEngine.getMethod("assertPermission", paramTypes);
            Field fileIO = permissionId.getField("FILEIO");
            Object[] params1 = {fileIO.get(null)};
            assertPermission.invoke(null, params1);
            ret = genericBrowser.isDirectory(dir);
            Method revertPermission = policyEngine.getMethod("revertPermission", paramTypes);
            revertPermission.invoke(null, params1);
        }
        catch (Exception ex) {

            ex.printStackTrace();
        }

        return ret;
    }

    /**
     * Returns nothing, so a failed assert, save or revert is visible only through the printed
     * stack trace.
     */
    public void saveImage(ImagingKit imgKit, String path, int saveFormat) {
        if (debugM)
            System.out.println("Explorer::saveImage" + "(ImagingKit imgKit, String path, int saveFormat)");
        try {
            Class policyEngine = Class.forName("com.ms.security.PolicyEngine");
            Class permissionId = Class.forName("com.ms.security.PermissionID");

            Class[] paramTypes = {permissionId};
            Method assertPermission = policyEngine.getMethod("assertPermission", paramTypes);
            Field fileIO = permissionId.getField("FILEIO");
            Object[] params1 = {fileIO.get(null)};
            assertPermission.invoke(null, params1);
            genericBrowser.saveImage(imgKit, path, saveFormat);
            Method revertPermission = policyEngine.getMethod("revertPermission", paramTypes);
            revertPermission.invoke(null, params1);

        }
        catch (Exception ex) {
            ex.printStackTrace();

        }
    }

    /**
     * As with saveImage, failures here show only as a printed stack trace; the writer, text,
     * offset and length go to the delegate as given.
     */
    public void writeText(FileWriter workFileWriter, String byteString, int offset, int length) {
        if (debugM)
            System.out.println(
                "Explorer::writeText(FileWriter workFileWriter, String byteString, int offset, int length)");

        try {
            Class policyEngine = Class.forName("com.ms.security.PolicyEngine");
            Class permissionId = Class.forName("com.ms.security.PermissionID");

            Class[] paramTypes = {permissionId};
            Method assertPermission = policyEngine.getMethod("assertPermission", paramTypes);
            Field fileIO = permissionId.getField("FILEIO");
            Object[] params1 = {fileIO.get(null)};
            assertPermission.invoke(null, params1);
            genericBrowser.writeText(workFileWriter, byteString, offset, length);
            Method revertPermission = policyEngine.getMethod("revertPermission", paramTypes);
            revertPermission.invoke(null, params1);
        }
        catch (Exception ex) {
            ex.printStackTrace();

        }

    }

    public boolean fileExists(String fileName) {
        if (debugM) System.out.println("Explorer::isDirectory(File dir)");
        // false is returned both when the delegate reports no such file and when any permission
        // step fails before it is asked.
        boolean ret = false;
        try {
            Class policyEngine = Class.forName("com.ms.security.PolicyEngine");
            Class permissionId = Class.forName("com.ms.security.PermissionID");

            Class[] paramTypes = {permissionId};
            Method assertPermission = policyEngine.getMethod("assertPermission", paramTypes);
            Field fileIO = permissionId.getField("FILEIO");
            Object[] params1 = {fileIO.get(null)};
            assertPermission.invoke(null, params1);
            ret = genericBrowser.fileExists(fileName);
            Method revertPermission = policyEngine.getMethod("revertPermission", paramTypes);
            revertPermission.invoke(null, params1);
        }
        catch (Exception ex) {

            ex.printStackTrace();
        }

        return ret;
    }

}
