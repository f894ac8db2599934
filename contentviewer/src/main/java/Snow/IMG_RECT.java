/*
 * Holds the four edge coordinates of a rectangle plus one extra integer.
 */
package Snow;

class IMG_RECT
{
    int left;
    int  top; 
    int right;
    int bottom;
    int   extra;
}
