package Snow;

/**
 * One palette entry of a Dib.
 */
public class Rgbquad {
    /**
     * These bytes are signed; mask with 0xFF to get 0 to 255.
     */
    public byte rgbBlue;
    public byte rgbGreen;
    public byte rgbRed;
    public int rgbReserved;
}
