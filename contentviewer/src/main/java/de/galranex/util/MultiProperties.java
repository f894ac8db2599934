/*
 * A Properties subclass that adds no behaviour of its own; its nested enumeration always reports
 * no elements, and nextElement returns null instead of throwing.
 */
package de.galranex.util;

import java.util.Enumeration;
import java.util.Properties;

/**
 * Extension of Properties.
 */
public class MultiProperties extends Properties {

    /**
     * Enumeration that yields no elements.
     */
    static class SortedPropertiesEnumerator implements Enumeration {

        public boolean hasMoreElements() {
            return false;
        }

        public Object nextElement() {
            return null;
        }
    }

}
