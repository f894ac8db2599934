/*
 * These methods ignore their arguments and return fixed results: decodeStatus returns -3, probe
 * returns 1 and readBytes returns null.
 */
package Snow;

final class DecodeHelper
{
  static final int decodeStatus(final int err, final Snowbnd bnd, final PrinterStream file)
  {
    int glyphidx = 0;
    return (-3);
  }

  static final int probe(final PrinterStream file, final Snowbnd bnd)
  {
    return (1);
  }

  static final byte[] readBytes(final PrinterStream file, final int lineStarts, final int[] segmentLen, final int[] lineLen)
  {
    return null;
  }
}
