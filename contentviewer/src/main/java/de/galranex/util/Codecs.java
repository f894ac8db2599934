package de.galranex.util;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.LineNumberReader;
import java.io.Reader;
import java.io.Writer;
import java.util.Vector;

/**
 * Class for different Codecs
 *
 */

public class Codecs {

/**
 * The Base64 alphabet.
 */
private static byte[] base64EncodingMap = {
       (byte)'A',(byte)'B',(byte)'C',(byte)'D',
       (byte)'E',(byte)'F',(byte)'G',(byte)'H',
       (byte)'I',(byte)'J',(byte)'K',(byte)'L',
       (byte)'M',(byte)'N',(byte)'O',(byte)'P',
       (byte)'Q',(byte)'R',(byte)'S',(byte)'T',
       (byte)'U',(byte)'V',(byte)'W',(byte)'X',
       (byte)'Y',(byte)'Z',(byte)'a',(byte)'b',
       (byte)'c',(byte)'d',(byte)'e',(byte)'f',
       (byte)'g',(byte)'h',(byte)'i',(byte)'j',
       (byte)'k',(byte)'l',(byte)'m',(byte)'n',
       (byte)'o',(byte)'p',(byte)'q',(byte)'r',
       (byte)'s',(byte)'t',(byte)'u',(byte)'v',
       (byte)'w',(byte)'x',(byte)'y',(byte)'z',
       (byte)'0',(byte)'1',(byte)'2',(byte)'3',
       (byte)'4',(byte)'5',(byte)'6',(byte)'7',
       (byte)'8',(byte)'9',(byte)'+',(byte)'/'
    };

/**
 * The Base64 decoding map.
 */
private static byte[] base64DecodingMap;

    static {
        // Indexed by the character code; only the 64 alphabet characters receive values and every
        // other entry stays 0.
        base64DecodingMap = new byte[128];

        for (int i = 0; i < base64EncodingMap.length; i++) {
            base64DecodingMap[base64EncodingMap[i]] = (byte) i;
        }
    }

    private Codecs() {}

    /**
     * Base64 encode a stream.
     *
     * @param in            the stream of data to be encoded.
     * @param linelengh     the length of line.
     * @return              the encoded data.
     * @exception IOException if an error occurs in reading or writing.
     */
    public static String base64Encode(InputStream in,int linelengh) throws IOException {

        // Chooses a read size whose encoding fits one line, e.g. line length 76 gives (228/12)*3 =
        // 57 bytes, which encode to exactly 76 characters; a length below 4 gives 0, and then
        // 2048-byte chunks are used.
        int size = ((linelengh*3)/12)*3;
        byte[] array;

        if (size==0)
            array = new byte[2048];
        else
            array = new byte[size];

        StringBuffer buf = new StringBuffer();

        // Each filled buffer is encoded on its own; only the last one may be short and padded.
        for (int count = in.readNBytes(array, 0, array.length); count > 0; count = in.readNBytes(array, 0, array.length)) {
            buf.append(new String(Codecs.base64Encode(array,count),"8859_1"));
            if (linelengh>0)
                buf.append("\n");

        }

        return buf.toString();
    }

    /**
     * Base64 encode the string using the specified charset and locale.
     *
     * @param str unencoded string.
     * @param charset Name of character set.
     * @return Base64 encoded string.
     */
    public static final String base64Encode(String str, String charset) {

        if (str==null)
            return null;

        String encoded = "";

        try {

            // On any failure an empty string is returned instead of an exception.
            byte[] bytes = str.getBytes(charset);
            encoded = new String(base64Encode(bytes),charset);

        } catch (Throwable t) {
            System.err.println("Attention. " + t);
        }

        return encoded;
    }

    /**
     * Base64 encode the string using the ISO-8859-1 charset.
     *
     * @param str unencoded string.
     * @return Base64 encoded string.
     */
    public static final String base64Encode(String str) {
        return base64Encode(str,"8859_1");
    }

    /**
     * Base64 encode a byte array.
     *
     * @param   data    a byte array containing binary data.
     * @return          the base64 encoded data.
     */
    public static final byte[] base64Encode(byte[] data) {

        if (data==null)
            return null;
        else
            return base64Encode(data, data.length);
    }

    /**
     * Base64 encode a byte array.
     *
     * @param   data    a byte array containing binary data.
     * @param   size    the size of the part of array to be encoded.
     * @return          the base64 encoded data.
     */
    public static final byte[] base64Encode(byte[] data, int size) {

        if (data==null)
            return null;

        // Four output characters for every started group of three bytes, e.g. 5 bytes give 8
        // characters.
        byte[] dest = new byte[((size + 2) / 3) * 4];

        int source = 0;
        int destination = 0;

        // Full three-byte groups only; a leftover of 1 or 2 bytes is handled below.
        while (source < size - 2) {
            dest[destination++] =
                base64EncodingMap[(data[source] >>> 2) & 63];
            dest[destination++] =
                base64EncodingMap[((data[source] << 4) & 63) | ((data[source + 1] >>> 4) & 15) ];
            dest[destination++] =
                base64EncodingMap[((data[source + 1] << 2) & 63) | ((data[source + 2] >>> 6) & 3) ];
            dest[destination++] = base64EncodingMap[data[source + 2] & 63];
            source += 3;
        }

        if (source < size) {
            dest[destination++] = base64EncodingMap[(data[source] >>> 2) & 63];

            if (source < size - 1) {
                dest[destination++] = base64EncodingMap[((data[source] << 4) & 63) | ((data[source + 1] >>> 4) & 15) ];
                dest[destination++] = base64EncodingMap[(data[source + 1] << 2) & 63];
            } else {
                dest[destination++] = base64EncodingMap[(data[source] << 4) & 63];
            }
        }

        // Fills the rest with '=', two after one leftover byte and one after two.
        while (destination < dest.length) {
            dest[destination] = (byte) '=';
            ++destination;
        }

        return dest;
    }

    /**
     * Base64 encode a stream.
     *
     * @param   in  the stream of data to be encoded.
     * @param   out the stream to write the encoded data to.
     * @return      the number of bytes encoded.
     * @exception IOException if an error occurs in reading or writing.
     */
    public static final int base64Encode(InputStream in, Writer out) throws IOException {

        // 2046 is a multiple of 3, so full reads encode without padding between chunks.
        byte[] array = new byte[2046];

        int sum = 0;

        for (int count = in.readNBytes(array, 0, array.length); count > 0; count = in.readNBytes(array, 0, array.length)) {
            sum += count;
            out.write(new String(base64Encode(array,count)));
        }

        return sum;
    }

    /**
     * Base64 decode the string using the ISO-8859-1 charset.
     *
     * @param str Base64 encoded string.
     * @return unencoded string.
     */
    public static final String base64Decode(String str) {
        return base64Decode(str,"8859_1");
    }

    /**
     * Base64 decode the string using the specified charset and locale.
     *
     * @param str Base64 encoded string.
     * @param charset Name of character set.
     * @return unencoded string.
     */
    public static final String base64Decode(String str, String charset) {

        if (str==null)
            return null;

        // On any failure an empty string is returned.
        String decoded = "";

        try {

            byte[] bytes = str.getBytes(charset);
            decoded = new String(base64Decode(bytes),charset);

        } catch (Throwable t) {
            System.err.println("Attention. " + t);
        }

        return decoded;
    }

  /**
   * Base64 decode the byte array.
   *
   * @param   data    a byte array of base64 encoded data.
   * @return          the decoded data.
   */
    public static final byte[] base64Decode(byte[] data) {

        if (data==null)
            return null;

        int tail = data.length;

        // Drops trailing '=' padding.
        while (tail > 0 && data[tail - 1] == '=')
            --tail;

        // Output length is the characters without padding minus a quarter of the full length, e.g.
        // 8 characters with one '=' give 7 - 2 = 5 bytes.
        byte dest[] = new byte[tail - data.length / 4];

        for (int idx = 0; idx < data.length; ++idx) {
            // The input array is overwritten in place with alphabet indices, so the caller's data
            // is changed; bytes of 128 or above fail the lookup.
            data[idx] = base64DecodingMap[data[idx]];
        }

        int sidx;
        int didx;

        // Each group of four 6-bit values gives three bytes; the loop stops when fewer than three
        // bytes are left to fill.
        for (sidx = 0, didx = 0; didx < dest.length - 2; sidx += 4, didx += 3) {
            dest[didx] = (byte) ( ((data[sidx] << 2) & 255) |
                ((data[sidx + 1] >>>   4) &   3 ) );
            dest[didx + 1] = (byte) ( ((data[sidx + 1] << 4) & 255) |
                ((data[sidx + 2] >>>   2) &  15 ) );
            dest[didx + 2] = (byte) ( ((data[sidx + 2] << 6) & 255) |
                ((data[sidx + 3]        ) &  63 ) );
        }

        // Writes a first leftover byte when one is needed.
        if (didx < dest.length) {
            dest[didx] = (byte) ( ((data[sidx] << 2) & 255) |
                ((data[sidx + 1] >>> 4) & 3) );
        }

        // didx is incremented even if no byte was written above, and a second leftover byte is
        // written when the length calls for it.
        if (++didx < dest.length) {
            dest[didx] = (byte) ( ((data[sidx + 1] << 4) & 255) |
                ((data[sidx + 2] >>> 2) & 15) );
        }

        return dest;
    }

  /**
   * Base64 decode the stream.
   *
   * @param   in  the stream of data to be decoded.
   * @return      the decoded data stream.
   * @exception IOException if an error occurs in reading or writing.
   */
    public static final InputStream base64Decode(Reader in) throws IOException {

        Vector rows = new Vector();
        int sum = 0;

        LineNumberReader lnr = new LineNumberReader(in);

        String line = lnr.readLine();

        while (line!=null) {
            // Each line is decoded by itself, so every line must be a full padded Base64 block,
            // and it is read in the platform default charset.
            byte[] buf = line.getBytes();
            byte[] tmp = Codecs.base64Decode(buf);
            rows.addElement(tmp);
            sum+=tmp.length;
            line = lnr.readLine();
        }

        // All decoded lines are joined into one buffer kept in memory.
        byte[] data =  new byte[sum];
        int pos = 0;

        for (int i=0;i<rows.size();i++) {
            byte[] tmp = (byte[]) rows.elementAt(i);
            System.arraycopy(tmp,0,data,pos,tmp.length);
            pos += tmp.length;
        }

        return new ByteArrayInputStream(data);
    }
} // end of Codecs
