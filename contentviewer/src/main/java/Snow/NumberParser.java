package Snow;

/** Reads the number at the start of a zero-terminated byte string, as C's atoi and atof do. */
class NumberParser
{
    /**
     * The cast drops the fraction toward zero, so "-3.7" gives -3.
     */
    static int parseNumber(byte[] s) {
        return (int) parseFloat(s);
    }

    static int parseInt(byte[] s) {
        return parseNumber(s);
    }

    // leading blanks, a sign, digits and a fraction; 0 when there is no number
    static double parseFloat(byte[] s) {
        int i = 0;
        while (i < s.length && (s[i] == ' ' || s[i] == '\t')) i++;
        int start = i;
        // start stays before the sign so the sign is parsed too. "1.2.3" fails the parse and gives
        // 0.
        if (i < s.length && (s[i] == '-' || s[i] == '+')) i++;
        while (i < s.length && (Character.isDigit(s[i]) || s[i] == '.')) i++;
        try {
            return Double.parseDouble(new String(s, start, i - start));
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
