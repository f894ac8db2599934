package Snow;

/**
 * An image XObject of a PDF page: size, sample depth, colour components and decoded samples.
 */
class ImageHeader {
    int width, height, bitsPerComponent, components;
    boolean imageMask;
    byte[] data;
}
