package Snow;

/**
 * Plain holder of four edges plus extra; every field starts at 0.
 */
class Rect2
{
    int left;
    int  top; 
    int right;
    int bottom;
    int   extra;
}
