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

    // compares n bytes of name from offset with s, as strncmp; 0 when they are the same
    static int compareName(byte[] name, int offset, String s, int n) {
        for (int i = 0; i < n; i++) {
            // Bytes past the end of name and characters past the end of s compare as 0, like a
            // terminator.
            int a = offset + i < name.length ? name[offset + i] & 0xFF : 0;
            int b = i < s.length() ? s.charAt(i) : 0;
            if (a != b) return a - b;
            // Equal terminators end the comparison early.
            if (a == 0) return 0;
        }
        return 0;
    }
}
