/*
 * Declares no members, so it behaves exactly like a plain Vector.
 */
package de.galranex.util;

import java.util.Vector;

public class SortVector extends Vector {
}
