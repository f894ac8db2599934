package Snow;

/**
 * A device-independent bitmap: the BITMAPINFOHEADER, the palette (for up to 8 bits per pixel)
 * and the pixel rows, each padded to a multiple of 4 bytes and stored bottom-up, so raster 0 (the
 * top row) is the last row of dib_ptr.
 */
public class Dib {
    public Dib_Head header;
    public Rgbquad[] pRgb;
    /**
     * Row y from the top starts at (height - 1 - y) * rowBytes. With height 3 and 16-byte rows,
     * row 0 starts at byte 32.
     */
    public byte[] dib_ptr;
}
