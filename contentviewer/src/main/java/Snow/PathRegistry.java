/*
 * Holds shared path and font-parsing state and has no methods: a GeneralPath, byte blocks, integer
 * tables and double-precision coordinates. Every field is package-visible and mutable, so any
 * class in the package that holds an instance reads and writes it directly, and two users of one
 * instance see each other's changes.
 */
package Snow;

import java.awt.geom.GeneralPath;

class PathRegistry {
    Object source;
    /**
     * GeneralPath from java.awt.geom collects move, line, curve and close segments, and this field
     * stays null until some code assigns one.
     */
    GeneralPath path;
    int flags;
    int index;
    int offset;
    int length;
    int count;
    int position;
    int start;
    int end;
    int mode;
    int state;
    int limit;
    int level;
    int depth;
    int width;
    int[] values;
    int valueCount;
    byte[][] dataBlocks;
    Object[] entries;
    int[] offsets;
    int blockCount;
    int blockIndex;
    int baseOffset;
    byte[][] localData;
    CffContext context;
    int[] table;
    int tableIndex;
    int tableSize;
    double scaleX;
    double scaleY;
    double originX;
    double originY;
    double deltaX;
    double deltaY;
    int itemIndex;
    int itemCount;
    int segmentIndex;
    int segmentCount;
    Counters buffer;
    int bufferOffset;
    int bufferLength;
    int bufferEnd;
    int[] starts;
    int[] ends;
    int first;
    int last;
    int current;
    int previous;
    double[] coefficients;
    double currentX;
    double currentY;
    double startX;
    double startY;
    double lastX;
    double lastY;
    /**
     * This field and every other one start at the Java default of zero, false or null, so readers
     * must not assume arrays or objects exist before they are set.
     */
    boolean closed;
    // TrueType font (FrameDecoderA): head, loca, glyf and hmtx values, the glyph transform and the paint
    byte[] name;
    int unitsPerEmX;
    int unitsPerEmY;
    int locaFormat;
    int[] glyphOffsets;
    Object[] glyphTable;
    double advanceX;
    double advanceY;
    double matrixA;
    double matrixB;
    double matrixC;
    double matrixD;
    double penX;
    double penY;
    int fillRed;
    int fillGreen;
    int fillBlue;
    int strokeRed;
    int strokeGreen;
    int strokeBlue;
    int fillEnabled;
    int strokeEnabled;
    int shadingType;
    int patternType;
    int opacity;
    int clipMode;
    int pointCount;
    int contourCount;
    int flagIndex;
    int coordIndex;
    int instructionLength;
    // Type 1 and CFF font (Type1FontParser): the name, string and charset counts and the glyph transform
    byte[] names;
    boolean flagged;
    int status;
    int stringCount;
    int charsetCount;
    int pathIndex;
    int curX;
    int curY;
    double m11;
    double m22;
    double x1;
    double y1;
    double x2;
    double y2;
    double x3;
    double y3;
}
