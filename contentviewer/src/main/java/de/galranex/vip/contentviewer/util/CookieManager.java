package de.galranex.vip.contentviewer.util;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URLConnection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Carries the session cookies of one connection over to the next: the JDK's cookie manager
 * with the two calls the redirect handling makes.
 */
public class CookieManager extends java.net.CookieManager {

    /**
     * Stores the cookies that the (connected) connection received.
     */
    public void storeCookies(URLConnection connection) throws IOException {
        // The URL goes through its string form to a URI; a URL with characters a URI does not
        // allow makes URI.create throw IllegalArgumentException.
        put(URI.create(connection.getURL().toString()), connection.getHeaderFields());
    }

    /**
     * Adds the stored cookies for the connection's URL to its request; call before connect().
     */
    public void setCookies(HttpURLConnection connection) throws IOException {
        // get returns the cookie headers stored for this URI; each value is added beside any
        // request header of the same name already set, none is replaced.
        Map headers = get(URI.create(connection.getURL().toString()), connection.getRequestProperties());
        for (Iterator it = headers.entrySet().iterator(); it.hasNext();) {
            Map.Entry entry = (Map.Entry) it.next();
            for (Iterator values = ((List) entry.getValue()).iterator(); values.hasNext();) {
                connection.addRequestProperty((String) entry.getKey(), (String) values.next());
            }
        }
    }

    /**
     * Lists every stored cookie for every URI, not only one connection's.
     */
    public String toString() {
        return getCookieStore().getCookies().toString();
    }
}
