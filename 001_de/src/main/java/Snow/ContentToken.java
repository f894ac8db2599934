package Snow;

/**
 * Type of BitmapSource.tokens; nothing reads or writes its members.
 */
class ContentToken {
}
