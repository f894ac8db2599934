/*
 * statusCode ignores its arguments and always returns -33.
 */
package Snow;

class StatusCodes2
{
   static int statusCode(final int errCode, final Snowbnd bnd, final PrinterStream file)
  {
    return(-33);
  }
}
