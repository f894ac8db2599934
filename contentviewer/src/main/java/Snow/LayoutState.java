package Snow;

/**
 * Type of GlyphRenderer's layoutState, which it creates with the renderer; no code gives it members.
 */
class LayoutState {
}
