/*
 * Mutable record of three int fields with no behavior.
 */
package Snow;

class IntTriple 
{
    int first;
    int second;
    int third;
}
