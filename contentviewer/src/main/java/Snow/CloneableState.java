/*
 * Holds buffers, counters, scales and name and coordinate tables in one record that clone copies
 * whole.
 */
package Snow;

class CloneableState implements Cloneable {

    /**
     * Object.clone copies shallowly, so a copy shares every array and grid with its source.
     */
    public Object clone()
    { try { return super.clone(); } catch (CloneNotSupportedException ex) {
	// This should never happen
      return null; } }

    byte[] bufferA, bufferB;
    double scaleX;
    int offsetX, countA, countB;
    int offsetY;
    byte bufferC[];
    int indexA, indexB, flags;
    String[] names;
    int[] counts;
    int widthA, widthB, heightA, heightB;
    int[] stops, lengths, spans;
    Coordinates[][] grid;
    int mode;
    double ratio, gain;
    double limit, threshold;
    boolean enabled;
    String[] aliases;
    // the PDF font info record (pdfparse.newFontInfo)
    byte[] widths, heights;
    int[] table, data;
    String name;
    double value;
}
