package Snow;

/**
 * Field order is major, count, length, minor; all start at zero.
 */
class Header {

    short major;
    
    int count;

    int length;

    short minor;

}
