package Snow;

import java.awt.geom.GeneralPath;
import java.util.Iterator;
import java.util.TreeMap;

/**
 * The constant 55665 and 4330 are kept as given.
 */
final class Type1FontParser
{
    static String[] keys;
    static int[] values;

    static int KIND_NONE = 0;
    static int KIND_ONE = 1;
    static int KIND_TWO = 2;
    static int KIND_THREE = 3;
    static final int MAGIC_LARGE = 55665;
    static final int MAGIC_SMALL = 4330;
    static final int KIND_FOUR = 4;
    static final int KIND_TWO_ALT = 2;
    static final int KIND_THREE_ALT = 3;
    static final int KIND_FIVE = 5;
    static final int KIND_SIX = 6;
    static final int KIND_SEVEN = 7;
    static final int KIND_THIRTEEN = 13;
    static final int KIND_FIVE_ALT = 5;
    static final int KIND_FIFTEEN = 15;
    static final int KIND_SIXTEEN = 16;
    static final int KIND_SEVENTEEN = 17;
    static final int KIND_EIGHTEEN = 18;
    static final int KIND_NINETEEN = 19;
    static final int KIND_TWENTY = 20;
    static final int KIND_TWENTY_ONE = 21;
    static final int KIND_THIRTY = 30;
    static final int KIND_THIRTY_FOUR = 34;
    static final int KIND_THIRTY_SIX = 36;
    static final int KIND_THIRTY_SEVEN = 37;

    public static ByteFlags createByteFlags() {
        return new ByteFlags();
    }

    public static CFF_TOPINDEX createTopIndex() {
        return new CFF_TOPINDEX();
    }

    public static void setEncodingTarget(BitmapSource surface, Object target) {
        surface.encodingTable.target = target;
    }

    public static void setPath(final CharStringState arg1, final Object path) {
        arg1.path = (GeneralPath) path;
    }

    public static void putEntry(final TreeMap map, final String key, final int value) {
        map.put(key, new Integer(value));
    }

    /**
     * Fills the shared static keys and values tables, replacing any earlier contents, so two calls
     * running at once would overwrite each other.
     */
    static void readTable(final BitmapSource source, final CharStringState state, final byte[] bytes, final int start, final int length) 
    {
        final TreeMap map = new TreeMap();
        readEntries(source, bytes, start, length, map);
        final Iterator<String> keysIterator = (Iterator<String>)map.keySet().iterator();
        final Iterator<Integer> valuesIterator = map.values().iterator();
        // The tables get one slot more than the map holds, so the null key and zero value after
        // the last entry always fit, even when the map is empty.
        final int size = map.size() + 1;
        Type1FontParser.keys = new String[size];
        Type1FontParser.values = new int[size];
        int i = 0;
        // The keys and values iterators run in step because both walk the same TreeMap in
        // ascending key order, so keys[i] always pairs with values[i] and the keys come out
        // sorted.
        while (keysIterator.hasNext()) {
            Type1FontParser.keys[i] = keysIterator.next();
            Type1FontParser.values[i] = (int)valuesIterator.next();
            ++i;
        }
        // A null key and zero value mark the end of the tables.
        Type1FontParser.keys[i] = null;
        Type1FontParser.values[i] = 0;
        pdfparse.pdfFree(map);
    }

    static CharStringState createState(final BitmapSource arg0) 
    {
        int i = 0;
        final CharStringState state = CharStringStateFactory.createCharStringState(arg0);
        state.bufferA = pdfparse.createBuffer(1024);
        state.bufferB = pdfparse.createBuffer(48);
        state.glyphNames = pdfparse.createObjectArray(1024);
        state.bufferD = pdfparse.createBuffer(1024);
        state.fontNames = pdfparse.createObjectArray(1024);
        state.bufferG = pdfparse.createBuffer(8);
        state.bufferH = pdfparse.createBuffer(8);
        state.charEncoding = new CharEncoding(1);
        state.charEncoding.setFirst(0);
        state.charEncoding.setSecond(0);
        state.charEncoding.setThird(1024);
        state.charEncoding.setFourth();
        // Entries start at 31 and map index to index minus 31, so 31 maps to 0 and 1023 maps to
        // 992; indices below 31 are not set here.
        for (int index = 31; index < 1024; ++index) {
            state.charEncoding.setEntry(index, index - 31);
        }
        // Both name arrays are cleared to null over all 1024 slots.
        while (i < 1024) {
            state.fontNames[i] = null;
            ++i;
        }
        for (int index = 0; index < 1024; ++index) {
            state.glyphNames[index] = null;
        }
        return state;
    }

}
