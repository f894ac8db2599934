package de.galranex.vip.contentviewer.util;

public class UrlUtil {

  /* replaces the value of the given parameter, keeping the parameters following it */
  public static String replaceUrlParamValue(String sUrl, String paramName, String paramNewValue) {
    String sUrlOut = null;
    // Matches the name only as a parameter, right after "?" or "&" and followed by "="; a URL
    // without that parameter comes back unchanged.
    int index = sUrl.indexOf("?" + paramName + "=") + 1;
    if (index < 1) {
      index = sUrl.indexOf("&" + paramName + "=") + 1;
    }
    if (index < 1) {
      return sUrl;
    }
    String sStart = sUrl.substring(0, index);
    sUrlOut = sStart + paramName + "=" + paramNewValue;
    // Everything from the next ampersand onward is kept; with none, the rest of the URL after the
    // name is dropped.
    int ampIndex = sUrl.indexOf("&", index);
    if (ampIndex > 0) {
      String sEnd = sUrl.substring(ampIndex);
      sUrlOut += sEnd;
    }
    return sUrlOut;
  }
}
