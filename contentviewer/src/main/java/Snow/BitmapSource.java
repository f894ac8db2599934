/*
 * A package-private state holder that extends TextPainter and adds only a clone method, so its
 * fields carry image geometry, pixel and palette buffers, statistics and glyph-drawing objects for
 * other code in Snow to read and write. No constructor or logic sets them here, so each field
 * starts at Java's default of zero, false or null until assigned.
 */
package Snow;

import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.font.FontRenderContext;
import java.awt.geom.GeneralPath;
import java.awt.image.BufferedImage;

/**
 * Implementing Cloneable lets the inherited clone run without throwing for this class, provided
 * nothing above it overrides that behaviour.
 */
class BitmapSource extends TextPainter implements Cloneable {
    PdfPageInfo pageInfo;
    int width, height, x, y;
    int left, top, right, bottom;
    int depth, stride, offset, length;
    int index, count, quality, level;
    double scaleY;
    int tileSize;
    double dpi, angle, opacity, brightness, contrast;
    int channels;
    double gamma, offsetX, offsetY, rotation;
    int sampleRate, bitsPerSample;
    double shear, zoom, threshold, tolerance;
    double weight, ratio, bias;
    double minValue, maxValue, midValue, step;
    double lowerBound, upperBound, startValue, endValue, delta;
    double sigma, alpha, beta, epsilon;
    double exponent, cutoff, phase, frequency;
    double amplitude, spacing, skew, extent;
    double pivot;
    int hueShift, saturation;
    ContentToken[][] tokens;
    byte[] headerBytes, pixelBytes, msgBytes;
    int reserved, checksum, version, fileSize, dataOffset;
    int rowCount, columnCount;
    int[] indices;
    int histogram;
    double mean;
    int[] palette;
    int[] lookup;
    boolean enabled;
    int[] ranks;
    String[] labels;
    double variance, covariance;
    int stdDev, num, column, pad;
    CharStringState state;
    BufferedImage image;
    byte[] scratch;
    Graphics2D byteBuffer;
    GeneralPath path;
    FontRenderContext frc;
    byte[] glyphData;
    int[] charCount;
    char[] chars;
    int token, p, charWidth;
    byte[] channelData;
    double[] kernel;
    double[] matrix;
    Rectangle area;
    int srcLen, destLen;
    int lineHeight;
    ColorSource colorSource;
    int quantLevel;
    int ditherMode;
    byte[] errorBuffer;
    boolean compositePending;
    float jpegQuality;
    float progressiveLevel;
    Snowbnd bandSource;
    ImageBuffer inverseTransform;
    CharStringState charString;
    ImageHeader imageHeader;
    boolean tileLoaded;
    // the embedded Type 1 or CFF font program
    byte[] dataBytes;
    int dataLength;
    String[] glyphNames;
    CharStringState encodingTable;
    // paint of the glyphs: fill (base) and stroke (width, scale) colour
    int baseA, baseB, baseC;
    int widthA, widthB, scaleA;

    /**
     * Delegates to super.clone() and casts the result. The cast succeeds only if the inherited
     * clone keeps the runtime class, as Object.clone does. Nothing here copies the array or object
     * fields, so any deeper copy must come from the superclass. Callers must still catch
     * CloneNotSupportedException because the signature declares it.
     */
    public Object clone() throws CloneNotSupportedException {
        return (BitmapSource) super.clone();
    }
}
