/*
 * Groups a byte array with parallel offset and size arrays.
 */
package Snow;

class BitmapBuffers
{
    int offsets[];
    int sizes[];
    byte data[];
}
