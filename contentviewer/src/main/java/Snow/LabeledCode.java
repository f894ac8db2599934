/*
 * Pairs a string with an int, both assigned by its only constructor.
 */
package Snow;

class LabeledCode {

    String s;
    int c;
    
    LabeledCode(String s, int c) { this.s = s; this.c = c; }
    
}
