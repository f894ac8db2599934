/*
 * Plain state holder with two preallocated byte arrays, an unallocated array and integer cursors.
 */
package Snow;

class Buffers
{
    int readPos;
    int writePos;
    int mark;
    byte[] main = new byte[0x18A88];
    int length;
    byte[] scratch = new byte[0xC000];
    byte[] data;
    int offset;
    int checksum;
    int next;
    int value;
}
