/*
 * Plain holder of four package-visible byte fields, with no behaviour.
 */
package Snow;

class ByteFlags {

    /**
     * Each field starts at zero until code in this package assigns it.
     */
    byte headerSize, offSize, topDictSize, stringSize;
    
}
