/*
 * Reads the OS name, version and architecture and the Java vendor and version from system
 * properties once, when the class is initialized, and answers platform questions from those cached
 * strings. The boolean checks match by exact value, prefix or substring; some lower-case the name
 * first and others do not. Several checks combine others, as isUnix, isNetscape and isExplorer do.
 * getOsShortName applies the same kind of prefix rules to any name and version passed in, and the
 * getters return the cached values with spaces turned into underscores. The class cannot be
 * instantiated and every member is static.
 */
package de.galranex.util;

/**
 *  OS-related information
 */
public class OS {
    /**
     * Cached at class initialization, so a later System.setProperty call changes none of the
     * checks below; only getFSep and getLSep read properties on each call.
     */
    private static String osname = System.getProperty("os.name");
    private static String osversion = System.getProperty("os.version");
    private static String osarch = System.getProperty("os.arch");
    private static String vendorname = System.getProperty("java.vendor");
    private static String javaversion = System.getProperty("java.version");

    // ensure objects can never be constructed.
    private OS() {}

    // OS name and version detection methods
    public static boolean isWindows()            { return osname.startsWith("Windows"); }
    /**
     * Both Windows 95 and 98 can report the name "Windows 95", so the version decides: "4.0"
     * counts here, while isWindows98 accepts "4.10".
     */
    public static boolean isWindows95()        { return (osname.equals("Windows 95") && osversion.equals("4.0")); }
    public static boolean isWindows98()        { return (osname.equals("Windows 98") || (osname.equals("Windows 95") && osversion.equals("4.10"))); }
    public static boolean isWindowsNT()        { return osname.equals("Windows NT"); }
    public static boolean isWindows2000()      { return (osname.equals("Windows 2000")); }
    /**
     * Version "5.0" is accepted as well, so a VM reporting "Windows NT" with version 5.0 passes
     * both this check and isWindowsNT.
     */
    public static boolean isWindowsNT40()      { return (osname.equals("Windows NT") && (osversion.equals("4.0") || osversion.equals("5.0"))); }
    /**
     * Prefix test on the version, so "3.51" matches.
     */
    public static boolean isWindowsNT35()      { return (osname.equals("Windows NT") && osversion.startsWith("3")); }
    // unix detection is heuristic
    public static boolean isUnix() {
        // True as soon as any one check matches; nameContainsUnix catches any name containing
        // "unix" in any letter case.
        return (isSolaris() || isLinux() || isAix() || isHpUX() || isOSF() || isOS400() || nameContainsUnix());
    }
    /**
     * Case-sensitive prefix tests, unlike the lower-cased tests for AIX and HP-UX below.
     */
    public static boolean isSolaris()    { return osname.startsWith("SunOS") || osname.startsWith("Solaris"); }
    public static boolean isLinux() { return osname.startsWith("Linux"); }
    public static boolean isAix() { return osname.toLowerCase().startsWith("aix"); }
    public static boolean isHpUX() { return osname.toLowerCase().startsWith("hp-ux"); }
    /**
     * Substring search rather than prefix, so "osf" anywhere in the lower-cased name matches.
     */
    public static boolean isOSF() { return (osname.toLowerCase().indexOf("osf") != -1); }
    public static boolean isOS400() { return (osname.toLowerCase().indexOf("os/400") != -1); }
    public static boolean nameContainsUnix() {
        return (osname.toLowerCase().indexOf("unix") != -1);
    }

    public static boolean isMac() {
        // Exact, case-sensitive comparisons: "Mac OS X" equals none of the four and gives false,
        // although getOsShortName maps it to "mac".
        return (osname.equals("Macintosh") || osname.equals("macos") || osname.equals("Mac OS") || osname.equals("MacOS"));
    }

    /**
     * Returns a short name for the given OS. <br>
     * Rules: <br>
     * "windows" for all windows flavours. <br>
     * "sunos_" + version for solaris. <br>
     * "linux" for all linux OSes. <br>
     * "mac" for all mac flavours. <br>
     * "aix" for aix. <br>
     * fallback: [name]_[version].
     */
    public static String getOsShortName(String name, String version) {
        // The fallback is built first and kept unless a lower-cased prefix matches; ("SunOS",
        // "5.10") gives "sunos_5.10", while ("FreeBSD", "12") gives "FreeBSD_12" with its original
        // case and any spaces kept.
        String result = name + "_" + version;
        String lower = name.toLowerCase();
        if (lower.startsWith("windows")) {
            result = "windows";
        } else if (lower.startsWith("solaris") || lower.startsWith("sunos")) {
            result = "sunos_" + version;
        } else if (lower.startsWith("linux")) {
            result = "linux";
        } else if (lower.startsWith("mac")) {
            result = "mac";
        } else if (lower.startsWith("aix")) {
            result = "aix";
        }
        return result;
    }

    public static String getOsName() {
        // Spaces become underscores so the value forms one word, e.g. "Mac OS X" gives "Mac_OS_X".
        return osname.replace(' ','_');
    }

    public static String getOsVersion() {
        return osversion.replace(' ','_');
    }

    public static String getOsArch() {
        return osarch.replace(' ','_');
    }

    // JDK version detection methods
    public static boolean isJDK102() { return (javaversion.startsWith("1.02")); }
    /**
     * Plain prefix test; "1.02" does not start with "1.1", so isJDK102 and isJDK11 never both
     * hold.
     */
    public static boolean isJDK11() { return (javaversion.startsWith("1.1")); }
    public static boolean isJDK12() { return (javaversion.startsWith("1.2")); }
    public static boolean isJDK13() { return (javaversion.startsWith("1.3")); }

    // Browser versions detection methods - not very exact esp. for Microsofts
    public static boolean isNetscape() { return (isNetscape3() || isNetscape4()); }
    public static boolean isNetscape4() {
        // The browser is inferred only from the VM vendor prefix and its Java level: a 1.1 runtime
        // counts as version 4, a 1.02 runtime as version 3.
        return (vendorname.startsWith("Netscape") && isJDK11());
    }
    public static boolean isNetscape3() {
        return (vendorname.startsWith("Netscape") && isJDK102());
    }

    public static boolean isHotjava() {
        return (vendorname.startsWith("Sun Microsystems") && isJDK11());
    }

    public static boolean isExplorer() { return (isExplorer3() || isExplorer4() || isExplorer5()); }
    public static boolean isExplorer3() {
        return (vendorname.startsWith("Microsoft") && isJDK102());
    }
    public static boolean isExplorer4() {
        return (vendorname.startsWith("Microsoft") && isJDK11());
    }
    public static boolean isExplorer5() {
        // "1.1.4" also starts with "1.1", so any VM passing this check passes isExplorer4 too.
        return (vendorname.startsWith("Microsoft") && javaversion.startsWith("1.1.4"));
    }

    public static String getFSep() {
        // Read from system properties on each call rather than cached.
        return System.getProperty("file.separator");
    }

    public static String getLSep() {
        return System.getProperty("line.separator");
    }

}
