package Snow;

/**
 * Type of GlyphRenderer's source; no code gives it members.
 */
class RenderSource {
}
