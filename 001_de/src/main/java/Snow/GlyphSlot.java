package Snow;

/**
 * Type of GlyphRenderer's slots; no code gives it members.
 */
class GlyphSlot {
}
