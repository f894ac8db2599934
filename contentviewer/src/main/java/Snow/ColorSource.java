package Snow;

/**
 * Type of BitmapSource's colorSource; no code gives it members.
 */
class ColorSource {
}
