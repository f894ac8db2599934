package Snow;

/**
 * Type of BitmapSource's tokens; no code gives it members.
 */
class ContentToken {
}
