package Snow;

/**
 * Field order is major, count, length, minor; all start at zero.
 */
class Header {

    short major;
    
    int count;

    int length;

    short minor;

    // a further image data record (BmpEncoder.writeRecord): field words, data length, record length
    int h0, h1;

    short h2, h3;

}
