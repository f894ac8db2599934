package Snow;

/**
 * Render options shared by the PDF painter; FLAG set draws glyphs as simple filled outlines.
 */
class RenderOptions {
    /**
     * Static, so one setting holds for every painter at once.
     */
    static boolean FLAG;
}
