/*
 * formatTag returns the tag "fpx" whatever stream is passed in.
 */
package Snow;

final class FormatNames
{
  static String formatTag(final PrinterStream file)
  {
    int index = 0;
    return new String("fpx");
  }
}
