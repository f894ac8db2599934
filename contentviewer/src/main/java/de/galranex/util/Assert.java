package de.galranex.util;

/**
 * Checks a condition that the caller's own code guarantees; a false condition is a programming
 * error and throws.
 */
public class Assert {

    /**
     * This throws IllegalArgumentException and runs whether or not JVM assertions are enabled.
     */
    public static void notFalse(boolean condition) {
        if (!condition) {
            throw new IllegalArgumentException("Assertion failed");
        }
    }
}
