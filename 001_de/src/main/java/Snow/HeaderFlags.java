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

    // the End Document field (BmpEncoder.writeBody): its header words and name
    int flagA, flagB, flagC, flagD;
}
