/*
 * Plain record grouping a stamp, an offset, a count, a tag and a byte buffer.
 */
package Snow;

class Slot2
{
     long   stamp;
    int      offset, count, tag;
    byte[]      data;
}
