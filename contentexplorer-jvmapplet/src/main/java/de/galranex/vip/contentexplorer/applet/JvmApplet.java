package de.galranex.vip.contentexplorer.applet;

import java.applet.Applet;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.security.AccessController;
import java.security.PrivilegedAction;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * Applet that detects the used JVM (version, vendor) and the operating
 * system and calls a configured servlet url with this data.
 *
 * <p>This code uses PrivilegedAction objects to execute under the
 * AccessController under a security manager.</p>
 *
 */
public class JvmApplet extends Applet {

    /** Name of the operating system. */
    private static String osName = System.getProperty("os.name", "");
    /** Version of the operating system. */
    private static String osVersion = System.getProperty("os.version", "");
    /** Vendor reported by the browser. */
    private static String browserVendor = System.getProperty("browser.vendor", "");
    /** Vendor of the Java runtime. */
    private static String javaVendor = System.getProperty("java.vendor", "");
    /** Vendor of the Java virtual machine. */
    private static String javaVmVendor = System.getProperty("java.vm.vendor", "");
    /** Url of the Java vendor. */
    private static String javaVendorUrl = System.getProperty("java.vendor.url", "");
    /** Full version of the Java runtime. */
    private static String javaRuntimeVersion = System.getProperty("java.runtime.version", "");
    /** Full version of the Java virtual machine. */
    private static String javaVmVersion = System.getProperty("java.vm.version", "");
    /** Version of Java. */
    private static String javaVersion = System.getProperty("java.version", "");
    /** JRE version reported by the Java plugin. */
    private static String javapluginJreVersion = System.getProperty("javaplugin.jre.version", "");
    /** Version of the Java plugin. */
    private static String javapluginVersion = System.getProperty("javaplugin.version", "");
    /** Version of the Java plugin without dots. */
    private static String jreNodotVersion = System.getProperty("javaplugin.nodotversion", "");


    /** Url of the servlet that receives the JVM data. */
    private URL jvmServletUrl = null;
    private OutputStream outputStream = null;

    /** ResourceBundle that carries the language specific texts. */
    private static ResourceBundle resourceBundle = null;
    /** Name of the resource bundle. */
    private static final String BUNDLE_NAME = "de.galranex.vip.contentexplorer.applet.i18n.JvmApplet";

    /** Indicates whether to test the current java environment or to send data to a servlet. */
    private static boolean isSimpleTest = false;
    /** Indicates whether debug information shall be written to the log. */
    private static boolean debug = false;



    /** Initializes class variables (language support). */
    static {
        try {
            // get default system encoding.
            String resourceEncoding = System.getProperty("file.encoding");
            // debug is still false on class load, because only connectAndSend sets it.
            if (debug) System.out.println("Locale " + Locale.getDefault());
            if (debug) System.out.println("Default encoding is " + resourceEncoding);
            // Without the bundle, resourceBundle stays null and getPropertyValue returns null for
            // every key.
            resourceBundle = ResourceBundle.getBundle(BUNDLE_NAME, Locale.getDefault());
        }
        catch (MissingResourceException resourceException) {
            System.err.println("Error loading resource bundle '" + BUNDLE_NAME + "'. There is no language support");
        }
    }


    /**
    *  Initialize the applet.
    */
    public void init() {
        setSize(10, 10);
        setVisible(true);
    }

    /**
    * Start the applet.
    */
    public void start() {
        // get parameter
        String sSimpleTest = getParameter("SimpleTest");
        // Any value but "true" (in any case) leaves the flag as it was; it is static, so once set
        // it stays set for every later instance in this JVM.
        if (sSimpleTest!=null && sSimpleTest.equalsIgnoreCase("true")) {
            isSimpleTest = true;
        }

        // call servlet with data in a priviledged block.
        AccessController.doPrivileged(new PrivilegedAction() {
            // Runs under doPrivileged so that, with a security manager, the connection is checked
            // against this code's permissions rather than those of its callers.
            public Object run() {
                if (debug) System.out.println("JvmApplet:start() do privileged code");
                if (isSimpleTest == false) {
                    connectAndSend();
                }
                return null;
            }
        });
        if (debug) System.out.println("JvmApplet:start() finished");
    }

    /**
    * Stop the applet.
    */
    public void stop() {
        super.stop();
    }


    /**
    * Returns true if the java vendor property starts with Sun.
    */
    private static boolean isSun() {
        return javaVendor.startsWith("Sun");
    }

    /**
    * Returns true if the operating system name starts with Windows.
    */
    private static boolean isWindows() {
        return osName.startsWith("Windows");
    }

    /**
    * Reads the resourcebundle and the property.
    */
    public static String getPropertyValue(String key) {
        // Null for a null key, a missing bundle or a missing key.
        String value = null;
        try {
            if (key != null && resourceBundle != null) {
                value = resourceBundle.getString(key);
            }
        }
        catch (MissingResourceException resourceException) {
            value = null;
        }
        return value;
    }

    /**
    * Resolves relative url's
    */
    private URL prepareUrl(String url) throws MalformedURLException {
        URL theUrl = null;
        // A null or empty url gives null.
        if (url != null && url.length() != 0) {
            // Only values starting with "/" or ".." are resolved against the document base;
            // anything else must be an absolute URL, so "jvm/report" throws MalformedURLException.
            if (url.startsWith("/") || url.startsWith("..")) {
                if (debug) System.out.println("JvmApplet:prepareUrl() create connection and use doc base");
                theUrl = new URL(getDocumentBase(), url);
            }
            else {
                if (debug) System.out.println("JvmApplet:prepareUrl() create simple connection");
                theUrl = new URL(url);
            }
        }
        return theUrl;
    }

    /**
    * URL-encodes the given string; returns an empty string for null or empty input.
    */
    public String encodeUtf8(String s) {
        String utf8 = s;

        try {
            if (utf8 == null || utf8.equals("")) {
                utf8 = "";
            }
            else {
                // The one-argument encode uses the platform default charset; "Windows 10" becomes
                // "Windows+10".
                utf8 = URLEncoder.encode(utf8);
            }
        }
        catch (Exception e) {}
        // After an exception the input is returned unencoded.
        return utf8;
    }


    /**
    * Collects the JVM and operating system data and sends it to the configured servlet.
    */
    private void connectAndSend() {
        // debug flag for lot's of output
        String sDebug = getParameter("debug");
        // The flag is static, so once switched on it stays on for the class.
        if (sDebug != null && sDebug.equalsIgnoreCase("true")) {
            debug = true;
        }

        // Analyze JVM data
        String vendorFull = javaVendor;
        // Falls back to java.vm.vendor when java.vendor is empty.
        if (javaVendor.equals("")) {
            vendorFull = javaVmVendor;
        }
        String vendorShort = vendorFull;
        String vLower = vendorFull.toLowerCase();
        // Checked in this order, so a later match wins: a vendor containing both "sun" and
        // "oracle" reports "oracle". An unknown vendor keeps the full string.
        if (vLower.indexOf("sun") >= 0) {
            vendorShort = "sun";
        }
        if (vLower.indexOf("oracle") >= 0) {
            vendorShort = "oracle";
        }
        if (vLower.indexOf("ibm") >= 0) {
            vendorShort = "ibm";
        }
        if (vLower.indexOf("microsoft") >= 0) {
            vendorShort = "microsoft";
        }

        String jvmVersionFull = javaRuntimeVersion;
        if (javaRuntimeVersion.equals("")) {
            jvmVersionFull = javaVmVersion;
        }
        // Falls back from java.version to javaplugin.jre.version, then to javaplugin.version; the
        // no-dot version has no fallback.
        String jvmVersionShort = javaVersion;
        if (javaVersion.equals("")) {
            jvmVersionShort = javapluginJreVersion;
            if (javapluginJreVersion.equals("")) {
                jvmVersionShort = javapluginVersion;
            }
        }
        String jvmVersionNoDots = jreNodotVersion;
        if (debug) {
            System.out.println("JvmApplet:connectAndSend() vendorFull       = " + vendorFull);
            System.out.println("JvmApplet:connectAndSend() vendorShort      = " + vendorShort);
            System.out.println("JvmApplet:connectAndSend() jvmVersionFull   = " + jvmVersionFull);
            System.out.println("JvmApplet:connectAndSend() jvmVersionShort  = " + jvmVersionShort);
            System.out.println("JvmApplet:connectAndSend() jvmVersionNoDots = " + jvmVersionNoDots);
            System.out.println("JvmApplet:connectAndSend() osName    = " + osName);
            System.out.println("JvmApplet:connectAndSend() osVersion = " + osVersion);
        }
        try {
            // The url of the servlet to call.
            String servletUrl = getParameter("JvmServletUrl");
            if (debug) System.out.println("JvmApplet:connectAndSend() applet parameter JvmServletUrl = " + servletUrl);

            // Build full servlet-url with parameters.
            String servletUrlParams = "?jvmVendorFull=" + encodeUtf8(vendorFull)
                                      + "&jvmVendorShort=" + encodeUtf8(vendorShort)
                                      + "&jvmVersionFull=" + encodeUtf8(jvmVersionFull)
                                      + "&jvmVersionShort=" + encodeUtf8(jvmVersionShort)
                                      + "&jvmVersionNoDots=" + encodeUtf8(jvmVersionNoDots)
                                      + "&osName=" + encodeUtf8(osName)
                                      + "&osVersion=" + encodeUtf8(osVersion)
                                      + "&debug=" + sDebug;
            // The debug value is appended unencoded, and a missing parameter yields "&debug=null".
            if (debug) System.out.println("JvmApplet:connectAndSend() servletUrlParams = " + servletUrlParams);

            jvmServletUrl = (servletUrl != null) ? prepareUrl(servletUrl) : null;
            // Without a JvmServletUrl parameter jvmServletUrl is null here and getFile throws a
            // NullPointerException out of start.
            String filePath = jvmServletUrl.getFile();
            jvmServletUrl = new URL(jvmServletUrl, filePath + servletUrlParams);

            if (debug) System.out.println("JvmApplet:connectAndSend() got JvmServletUrl = " + jvmServletUrl.toString());
            // Perform the servlet connection.
            URLConnection servletConnection = jvmServletUrl.openConnection();
            servletConnection.setUseCaches(false);
            servletConnection.setDefaultUseCaches(false);
            servletConnection.setDoInput(true);
            servletConnection.setDoOutput(true);
            // The request goes out here; the report travels in the query string, and only one byte
            // of the response is read.
            InputStream is = servletConnection.getInputStream();

            is.read();
            is.close();
            if (debug) System.out.println("JvmApplet:connectAndSend() data sent");
        }
        catch (MalformedURLException e) {
            System.out.println("JvmApplet:connectAndSend() Could not create successUrl err = " + e);
            // A bad URL aborts start, while IO errors below are only logged.
            throw new IllegalArgumentException("JvmApplet:start() Could not create jvmServletUrl err = " + e);
        }
        catch (IOException e) {
            System.out.println("JvmApplet:connectAndSend() IO exception: " + e);
        }
    }


    public String getBrowserVendor() {
        return browserVendor;
    }


    /**
     * Same fallback as in connectAndSend; keep both in step.
     */
    public String getJvmVersionFull() {
        String jvmVersionFull = javaRuntimeVersion;
        if (javaRuntimeVersion.equals("")) {
            jvmVersionFull = javaVmVersion;
        }
        return jvmVersionFull;
    }


    /**
     * Same fallback chain as in connectAndSend.
     */
    public String getJvmVersionShort() {
        String jvmVersionShort = javaVersion;
        if (javaVersion.equals("")) {
            jvmVersionShort = javapluginJreVersion;
            if (javapluginJreVersion.equals("")) {
                jvmVersionShort = javapluginVersion;
            }
        }
        return jvmVersionShort;
    }


}
