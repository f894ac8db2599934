package Snow;

/**
 * Type of GlyphRenderer's target; no code gives it members.
 */
class RenderTarget {
}
