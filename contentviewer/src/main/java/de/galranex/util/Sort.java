/*
 * Empty public class that declares no fields or methods.
 */
package de.galranex.util;

public class Sort {
}
