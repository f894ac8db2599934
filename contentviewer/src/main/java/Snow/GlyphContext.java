package Snow;

import java.awt.Graphics2D;

/**
 * The state a scalable glyph is drawn in: its data, outline (objects[0]) and advance, the scale
 * from font units to pixels and the origin, with the drawing state of the page saved around it.
 */
class GlyphContext
{
    Graphics2D graphics;
    int renderMode;
    int[] bounds;
    int length;
    /**
     * prepare stores the outline at index 0, so this needs at least one slot.
     */
    Object[] objects;
    int advance;
    int pixelSize;
    double fontScaleX, fontScaleY;
    double originX, originY;
    double[] matrix;
    double matrixA, matrixB, matrixC, matrixD, matrixE, matrixF;
    double[] parentMatrix, savedMatrix;
    Object[] parentObjects, savedObjects;
    double parentScale, savedScale;
}
