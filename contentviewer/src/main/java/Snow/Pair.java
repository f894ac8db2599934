/*
 * Mutable holder for two int values, first and second, with package-private access.
 */
package Snow;

class Pair {
    int first;
    int second;
}
