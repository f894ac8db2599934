package Snow;

/**
 * The BITMAPINFOHEADER fields of a Dib. The readers of this engine keep the resolution in dots per inch in
 * biXPelsPerMeter and biYPelsPerMeter.
 */
public class Dib_Head {
    /**
     * Set to 40 by DicomImageReader, the byte size of a BITMAPINFOHEADER.
     */
    public int biSize;
    public int biWidth;
    public int biHeight;
    public int biPlanes;
    public int biBitCount;
    public int biCompression;
    /**
     * Filled as DibUtil.rowBytes of width and bit count, times biHeight.
     */
    public int biSizeImage;
    public int biXPelsPerMeter;
    public int biYPelsPerMeter;
    public int biClrUsed;
    public int biClrImportant;
}
