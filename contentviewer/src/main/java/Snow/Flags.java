/*
 * Holds two int constants, OFF as 0 and ON as 1, and nothing else.
 */
package Snow;

class Flags {
    static final int OFF = 0;
    static final int ON = 1;
}
