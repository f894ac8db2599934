package Snow;

/**
 * Holds four integer flag values.
 */
class HeaderFlags
{
    int flagOne;
    int flagTwo;
    int flagThree;
    int flagFour;
}
