package Snow;

/**
 * Decodes a compressed bitmap stream into a Snowbnd image.
 */
final class BitmapDecoder
{
    /**
     * Reads bwidth bytes of compressed data from the stream, decodes them
     * and writes the decoded rows into the given image.
     */
    static final int decodeBitmap(Snowbnd segment, PrinterStream image,
                                int width, int height, int enc_template,
                                int bwidth, int bitdepth)
    {
        int input_size = bwidth;
        int b_wid = 0;
        int size = 0;
        int status = 0;

        // Every rejection returns -38, the same code a decoder exception gives below.
        if (width < 0 || height < 0 || bitdepth < 0 || input_size < 0
            || input_size > Integer.MAX_VALUE - 4000)
            return -38;

        // Worked in long so that large dimensions are rejected by the next check instead of
        // wrapping. Width 10, height 4 and bitdepth 1 give 2 × 4 × 1 + 16 = 24.
        long lsize = (((long) width + 7) >> 3) * (long) height * (long) bitdepth + 16;
        if (lsize > Integer.MAX_VALUE - 10000) return -38;
        size = (int) lsize;

        byte[] buf = new byte[size + 10000];
        for (int i=0;i<size;i++) buf[i] = 0;
        // The 4000 spare bytes let the marker test read up to mem[i + 5] and let the copy read up
        // to index input_size + 8 near the end of the data.
        byte[] mem = new byte[input_size+4000];

        // Read the compressed data into mem[]
        image.read(mem, 0, input_size);

        // Remove each 9-byte block that starts with a sync marker
        int start_idx = 0;
        for (int i=0;i<input_size;i++)
        {
            if ((mem[i] == 0x5A) && (mem[i + 3] == (byte) 0xd3) &&
            (mem[i + 4] == (byte) 0xee) && (mem[i + 5] == (byte) 0xfb))
            {
                System.arraycopy(mem, i + 9, mem, start_idx, input_size - i);
                input_size -= 9;
            }
            start_idx++;
        }

        ArithmeticDecoder ad = new ArithmeticDecoder();
        if (bitdepth == 8)
        {
            // Depth 8 always decodes with template 20, whatever the caller passed.
            enc_template = 20;
        }
        try { status = ad.decodeBits(mem, input_size, width, height, enc_template, buf); }
        catch (Throwable e) { int err = -38; status = err; }
        if (status < 0) return status;

        int row_pad = 0;
        int b_pos = 0;
        if (bitdepth == 1)
        {
            // row_pad is the row stride in buf. Depths 4 and 8 round it up to a multiple of 4, so
            // width 10 at depth 4 gives 5 data bytes and a stride of 8. Any other depth leaves
            // both at 0, and every row is then written with length 0.
            row_pad = (width + 7) / 8;
            b_wid = row_pad;
        }
        else if (bitdepth == 4)
        {
            b_wid = (width + 1) / 2;
            row_pad = b_wid;
            while ((row_pad & 0x3) != 0) row_pad++;
        }
        else if (bitdepth == 8)
        {
            b_wid = width;
            row_pad = b_wid;
            while ((row_pad & 0x3) != 0) row_pad++;
        }
        while ((b_wid & 0x3) != 0) b_wid++; // pad the row buffer to a multiple of 4
        byte[] rb = new byte [b_wid +5];

        // Loop through the lines
        for (int row=0;row<height;row++)
        {
            System.arraycopy(buf, b_pos, rb, 0, b_wid);
            if (bitdepth == 1) for (int i=0;i<b_wid;i++) rb[i] = (byte)~rb[i]; // invert
            segment.writeRow(rb, row, b_wid);
            b_pos += row_pad;
        }

        return status;
    }
}
