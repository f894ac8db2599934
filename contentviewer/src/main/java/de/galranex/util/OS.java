/*
 * Reads the operating system name, version and architecture, plus the Java vendor and version,
 * from system properties once at class load. It answers platform questions with string tests on
 * those cached values. isUnix ORs several vendor checks with a substring test for "unix". The
 * browser checks pair a vendor prefix with a Java version prefix. getOsShortName works only on its
 * own arguments, not on the cached fields.
 */
package de.galranex.util;

public class OS {

    /**
     * The methods below call string methods on these values, so each one assumes its property is
     * set, since System.getProperty returns null otherwise.
     */
    private static String  osname     = System.getProperty("os.name"  );
    private static String  osversion  = System.getProperty("os.version");
    private static String  osarch     = System.getProperty("os.arch"  );
    private static String  vendorname = System.getProperty("java.vendor");
    private static String  javaversion= System.getProperty("java.version");

    private OS() {}

    public static boolean      isWindows      () {return osname.startsWith("Windows") ;}
    /**
     * Windows 95 and 98 may both report the name "Windows 95"; the version tells them apart, "4.0"
     * here and "4.10" in isWindows98.
     */
    public static boolean      isWindows95    () {return (osname.equals("Windows 95") && osversion.equals("4.0"));}
    public static boolean      isWindows98    () {
        // The non-short-circuit | evaluates both operands, but the result is the same as with ||.
        return osname.equals("Windows 98") | (osname.equals("Windows 95") && osversion.equals("4.10"));
    }
    public static boolean      isWindowsNT()               { return osname.equals("Windows NT"  );}
    public static boolean      isWindows2000()             { return osname.equals("Windows 2000");}
    /**
     * Version "5.0" is accepted as well as "4.0", so a "Windows NT" name with version 5.0 counts
     * as NT 4.0 here too.
     */
    public static boolean      isWindowsNT40()             { return (osname.equals("Windows NT") && (osversion.equals("4.0") || osversion.equals("5.0")));}
    public static boolean      isWindowsNT35()             { return (osname.equals("Windows NT") && osversion.startsWith("3"));}


    public static boolean      isUnix() {
        // nameContainsUnix catches any other name that contains "unix" in any letter case.
        return isSolaris() || isLinux() || isAix() || isHpUX() || isOSF() || isOS400() || nameContainsUnix();
    }

    public static boolean      isSolaris      () {return osname.startsWith("SunOS") || osname.startsWith("Solaris") ;}

    public static boolean      isLinux        () {return osname.startsWith("Linux")   ;}


    /**
     * Lower-casing makes the prefix test case-insensitive, so "AIX" matches, while isSolaris and
     * isLinux compare case-sensitively.
     */
    public static boolean      isAix          () {return osname.toLowerCase().startsWith("aix")   ;}

    public static boolean      isHpUX         () {return osname.toLowerCase().startsWith("hp-ux") ;}

    public static boolean      isOSF          () {return osname.toLowerCase().indexOf("osf") != -1 ;}

    public static boolean      isOS400        () {return osname.toLowerCase().indexOf("os/400") != -1 ;}    
    
    public static boolean      nameContainsUnix(){return osname.toLowerCase().indexOf("unix") != -1     ;}

    /**
     * Only these four exact spellings match, not prefixes, so a name such as "Mac OS X" returns
     * false even though getOsShortName maps it to "mac".
     */
    public static boolean      isMac          () {return (osname.equals("Macintosh") || osname.equals("macos") || osname.equals("Mac OS") || osname.equals("MacOS")) ;}

    /**
    * Returns a short name for the given operating system and architecture.
    * Unknown systems are returned as osname_osarch.
    */
    public static String       getOsShortName(String osname,String osarch) {

        // The fallback is built before lower-casing, so it keeps the original case; for example
        // ("FreeBSD", "x86") gives "FreeBSD_x86".
        String result= osname+"_"+osarch;
        osname = osname.toLowerCase();

        if (osname.startsWith("windows"))
            result ="windows";  // all windows versions
        else if (osname.startsWith("solaris") || osname.startsWith("sunos")) {
            // Solaris is the only branch that keeps the architecture; ("SunOS", "sparc") gives
            // "sunos_sparc".
            result = "sunos_"+osarch;
        }
        else if (osname.startsWith("linux"  ))
            result = "linux"  ; // all linux versions
        else if (osname.startsWith("mac"  ))
            result = "mac"  ;
        else if (osname.startsWith("aix"  ))
            result = "aix"  ;

        return result;

    }

    /**
     * Spaces become underscores, so "Windows NT" gives "Windows_NT".
     */
    public static String   getOsName    () {return osname.replace(' ','_');    }
    public static String   getOsVersion () {return osversion.replace(' ','_'); }
    public static String   getOsArch    () {return osarch.replace(' ','_');    }

    public static boolean  isJDK102()      {return javaversion.startsWith("1.02");}
    public static boolean  isJDK11()       {return javaversion.startsWith("1.1") ;}
    public static boolean  isJDK12()       {return javaversion.startsWith("1.2") ;}
    public static boolean  isJDK13()       {return javaversion.startsWith("1.3") ;}

    public static boolean isNetscape()     {return isNetscape3() || isNetscape4();}
    public static boolean isNetscape4()    {return  vendorname.startsWith("Netscape")      && isJDK11();}
    public static boolean isNetscape3()    {return  vendorname.startsWith("Netscape")      && isJDK102();}
    public static boolean isHotjava()      {return  vendorname.startsWith("Sun Microsystems")      && isJDK11();}
    public static boolean isExplorer()     {return  isExplorer3() || isExplorer4() || isExplorer5();}
    public static boolean isExplorer3()    {return  vendorname.startsWith("Microsoft")     && isJDK102();}
    public static boolean isExplorer4()    {return  vendorname.startsWith("Microsoft")     && isJDK11();}
    /**
     * "1.1.4" also starts with "1.1", so a Microsoft VM of that version makes isExplorer4 and
     * isExplorer5 both true.
     */
    public static boolean isExplorer5()    {return  vendorname.startsWith("Microsoft")     && javaversion.startsWith("1.1.4");}

    /**
     * Read on each call, not cached like the fields above.
     */
    public static String   getFSep()      {return System.getProperty("file.separator");}
    public static String   getLSep()      {return System.getProperty("line.separator");}

}
