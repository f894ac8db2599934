/*
 * Copies the pixels of a held BufferedImage into a Snowbnd image. createImage must run first: it
 * picks the raster type from the target's bit depth and stores the image that
 * getBufferedImageGraphics draws into and getImageData reads. getImageData flattens the raster
 * into one byte array, then hands it to copyRows in row chunks. copyRows sends 1-bit rows to
 * writeRuns as light/dark run boundaries and all other rows to writeRow as raw bytes.
 */
package Snow;

import java.awt.Graphics;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.awt.image.DataBufferByte;
import java.awt.image.DataBufferInt;

/**
 * Copies the pixels of a java.awt.image.BufferedImage into a Snowbnd image.
 */
class PathBuilder extends java.awt.geom.Path2D.Float implements DataBuffer
{
    /**
     * Set only by createImage; the other public methods fail with a NullPointerException while it
     * is null.
     */
    BufferedImage image = null;

    /**
     * Copies the buffered image's pixels into the given image, a chunk of rows at a time.
     */
    public int getImageData(Snowbnd bounds, int height, int width)
    {
        byte[] dst_buf;
        byte[] planar_buf;
        byte[] nl;

        int chunk = 10;
        // A 1-bit image is copied as one chunk, so copyRows sees chunk-local rows that equal
        // absolute rows.
        if (bounds.dis_dib.header.biBitCount == 1) chunk = height;

        java.awt.image.DataBuffer db = image.getRaster().getDataBuffer();
        switch (db.getDataType())
        {
            case java.awt.image.DataBuffer.TYPE_INT:

                int data[] = ((DataBufferInt) db).getData();
                int len = data.length;
                // Each packed int pixel becomes three bytes.
                len *= 3;  // 3 bytes per pixel
                nl = new byte[len];
                int sub_idx = 0;
                int full_idx = 0;

                for (int i = 0; i < data.length; i++)
                {
                    // The lowest byte goes first, so 0x00112233 is stored as 0x33, 0x22, 0x11, and
                    // the top byte is dropped.
                    nl[full_idx+2] = (byte) ((data[sub_idx] >> 16) & 0xff);
                    nl[full_idx+1] = (byte) ((data[sub_idx] >> 8) & 0xff);
                    nl[full_idx+0] = (byte) ((data[sub_idx]) & 0xff);
                    full_idx += 3;
                    sub_idx++;
                }
                dst_buf = nl;
                break;

            default:
                // Any other data type is treated as byte-backed; a raster with a different buffer
                // class throws ClassCastException here.
                nl = ((DataBufferByte) db).getData();
                dst_buf = nl;
                break;
        }

        for (int i=0;i<height;)
        {
            // The last chunk shrinks to what is left: for height 25, the chunks start at rows 0,
            // 10 and 20, and the last one is 5 rows.
            if (i + chunk > height) chunk = height - i;
            copyRows(i, width, bounds.dis_dib.header.biBitCount,
            chunk, bounds, dst_buf);
            i+=chunk;
        }
        nl = null;
        dst_buf = null;
        planar_buf = null;
        return 0;
    }

    /**
     * Writes a chunk of rows into the image; 1-bit rows are written as runs
     * of light and dark pixels.
     */
    private int copyRows(int start_y, int bpl, int bitsPerPixel,
                         int height, Snowbnd bounds, byte dst_buf[])
    {
        int pos = 0;
        int[] meta = null;
        byte[] buf = null;

        int lineLen = DibUtil.rowBytes(bpl, bitsPerPixel);

        if (bitsPerPixel == 1)
        {
            lineLen = DibUtil.rowBytes(bpl, 1);
            // The outer scan advances at least one column per pass and adds two entries per pass.
            // With index 0 and three terminators, at most 2*bpl+5 slots are used.
            meta = new int[bpl * 2 + 8];
        }
        else
        {
            buf = new byte[lineLen+100];
            if (buf == null) return -1;
        }

        int b_line = 0;

        int line_rem = start_y & 0x07;

        int cshift = 0;
        int row_pad = bpl;

        int red = 0;
        int blue =0;

        // An out-of-range index ends the copy early; the trace is printed and 0 is still returned.
        try
        {

            // Loop through each row ---------------------------------------------------
            for (int y=0; y < height; y++)
            {

                    if (bitsPerPixel == 1)
                    {
                        b_line = y * row_pad;
                        int r = 1;

                        // Loop through each pixel in the row
                        for (int col = 0;col < row_pad;)
                        {
                            // Break if gray or white
                            while(col < row_pad && (dst_buf[b_line] & 0xff) >= 128)
                            {
                                col++;
                                b_line++;
                            }
                            // Entries alternate between the column where a light run (byte >= 128)
                            // ends and the column where the following dark run ends. For bytes
                            // 200,200,10,10,10 this gives 2 and then 5.
                            meta[r++] = col;

                            // Break if not gray or white
                            while(col < row_pad && (dst_buf[b_line] & 0xff) < 128)
                            {
                                col++;
                                b_line++;
                            }
                            meta[r++] = col;
                        }
                        // Three copies of the row length close the list, and meta[0] holds four
                        // times the entry count. In the example above, r is 6, so meta[0] is 24.
                        meta[r++] = row_pad; meta[r++] = row_pad; meta[r++] = row_pad;
                        meta[0] = r << 2;
                        bounds.writeRuns(meta, start_y++, r);
                    }

                    // Copy the row into the line buffer
                    else
                    {
                        // Source rows are read at absolute row start_y: for a 24-bit image 100
                        // pixels wide, row 4 starts at byte 1200 and spans 300 bytes.
                        if (bitsPerPixel == 24)
                            System.arraycopy(dst_buf, start_y * bpl * 3, buf, 0, bpl * 3);
                        else
                            System.arraycopy(dst_buf, start_y * bpl, buf, 0, bpl);

                        bounds.writeRow(buf, start_y++, lineLen);
                    }

            }
        }
        catch (ArrayIndexOutOfBoundsException e) { e.printStackTrace(); }

        buf = null;
        meta = null;
        return 0;
    }

    /**
     * A depth of 1 gives an indexed image, 8 gives gray, and any other depth gives 3-byte BGR.
     */
    public Image createImage(Snowbnd bounds, int height, int width)
    {
        if (bounds.getBitsPerPixel() == 1)
        {
            image = new BufferedImage(height, width,
            BufferedImage.TYPE_BYTE_INDEXED);
        }
        else if (bounds.getBitsPerPixel() == 8)
            image = new BufferedImage(height, width,
            BufferedImage.TYPE_BYTE_GRAY);
        else  /* 24 */
            image = new BufferedImage(height, width,
            BufferedImage.TYPE_3BYTE_BGR);
        return image;
    }

    public Graphics getBufferedImageGraphics()
    {
        return image.createGraphics();
    }
}
