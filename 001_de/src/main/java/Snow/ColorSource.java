package Snow;

/**
 * Type of BitmapSource.colorSource; nothing reads or writes its members.
 */
class ColorSource {
}
