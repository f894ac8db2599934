/*
 * Holds eight string fields and one integer, with no behavior of its own.
 */
package Snow;

class AppInfo
{
    String appName;
    String version;
    String vendor;
    String copyright;
    String website;
    String email;
    String installDir;
    String dataDir;
    int buildNumber;
}
