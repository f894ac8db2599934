/*
 * Converts strings to and from a form-style URL encoding and parses a bracketed list of name:value
 * pairs into Properties. encode keeps ASCII letters and digits, writes a space as '+' and any
 * other character as '%' plus two lowercase hex digits of its low byte. decode turns '+' back into
 * a space and reads each %xx as one ISO-8859-1 byte, so the pair round-trips text whose characters
 * are all below U+0100. parseJson splits its input at commas outside double quotes, then each
 * piece at its first colon, logging to standard output while the static debug flag is set.
 */
package de.galranex.vip.htmlclient.downloadapplet;

import java.util.NoSuchElementException;
import java.util.Properties;
import java.util.StringTokenizer;

/**
 * Utility methods for applet and application
 *
 */
public class JnlpUtils {
    /**
     * Defaults to true, so the debug logging in parseJson runs unless this is changed.
     */
    private static boolean debug = true;
    public static String encode(String s) {
        boolean convertToUppercase = false;

        StringBuffer out = new StringBuffer("");
        for (int i = 0; i < s.length(); i++) {
            char ch = s.charAt(i);
            if (ch >= '0' && ch <= '9' || ch >= 'a' && ch <= 'z' || ch >= 'A' && ch <= 'Z') {
                out.append(ch);
            }
            else if (ch == ' ') {
                out.append('+');
            }
            else {
                // The cast keeps only the low 8 bits, so ':' (0x3A) becomes "%3a", and a character
                // above U+00FF is written as its low byte, e.g. U+20AC as "%ac".
                byte b = (byte) ch;
                char digit1 = Character.forDigit(b & 0xF, 16);
                // The shift works on the sign-extended byte and the mask keeps only the high
                // nibble: for 0xAC, -84 >> 4 is -6, and -6 & 0xF is 0xA.
                char digit2 = Character.forDigit((byte)(b >> 4) & 0xF, 16);

                out.append("%");
                out.append(
                        convertToUppercase ? Character.toUpperCase(digit2) : Character.toLowerCase(digit2));
                out.append(
                        convertToUppercase ? Character.toUpperCase(digit1) : Character.toLowerCase(digit1));
            }
        }
        return out.toString();
    }

    public static String decode(String s) {
        String encType = "8859_1";

        byte[] b = new byte[1];

        // Done before escapes are read, so a literal '+' survives only as its escape "%2b".
        s = s.replace('+', ' ');

        StringBuffer out = new StringBuffer("");
        int curIndex = 0;
        int origIndex = 0;

        curIndex = s.indexOf("%", origIndex);

        while (curIndex != -1) {
            if (origIndex != curIndex) {
                out.append(s.substring(origIndex, curIndex));
            }

            // Each '%' must be followed by two characters, or charAt throws
            // StringIndexOutOfBoundsException.
            char c1 = s.charAt(curIndex + 1);
            char c2 = s.charAt(curIndex + 2);

            if (c1 >= '0' && c1 <= '9') {
                b[0] = (byte)(c1 - '0');
            }
            else {
                // Hex letters are read as lowercase 'a' to 'f' only.
                b[0] = (byte)(c1 - 'a' + 10);
            }

            // The compound shift narrows back to byte, so 0xe becomes 0xE0, stored as -32, which
            // ISO-8859-1 still reads as U+00E0.
            b[0] <<= 4;

            if (c2 >= '0' && c2 <= '9') {
                b[0] += (byte)(c2 - '0');
            }
            else {
                b[0] += (byte)(c2 - 'a' + 10);
            }

            try {
                // Decoding one byte in ISO-8859-1 yields the character with that code, so "a%3ab"
                // decodes to "a:b".
                out.append(new String(b, encType));
            }
            catch (Exception e) {
            }

            // Skips the '%' and its two hex digits.
            origIndex = curIndex + 3;
            curIndex = s.indexOf("%", origIndex);
        }

        // Appends the text after the last escape, or the whole string if there was none.
        return out.toString() + s.substring(origIndex);
    }

    /**
     * Parses a JSON-like string of comma separated name:value pairs into properties.
     * Enclosing brackets and quotes around names and values are removed.
     * Returns null for a null or empty string.
     */
    public static Properties parseJson(String s) {
        Properties parse_result = new Properties();
        if ((s == null) || (s.equals(""))) {
        	return null;
        }
        String[] param_array = null;
        int paramCount = 0;
        
        // first parse string into array of properties by ","
        try {
        	// Only the first character is checked; the last is dropped whatever it is, so "{a:1}"
        	// becomes "a:1".
        	if ( s.startsWith("[") || s.startsWith("{")) {
        		if (debug) System.out.println("JnlpUtils:parseJson() before remove brackets params = " + s);
        		// remove enclosing brackets
                s = s.substring(1, s.length()-1);
                if (debug) System.out.println("JnlpUtils:parseJson() after remove brackets params = " + s);
            }
        	// Splits on commas outside quoted values and skips empty pieces.
        	String[] pieces = s.split(",(?=(?:[^\"]*\"[^\"]*\")*[^\"]*$)");
            
            // String.split already drops trailing empty pieces; the loop also skips inner empty
            // ones and packs the rest to the front, so only the first paramCount entries are set.
            param_array = new String[pieces.length];
            
            for (int i=0; i<pieces.length;i++){
                if (pieces[i].length() == 0) continue;
                param_array[paramCount] = pieces[i];
                if (debug) System.out.println("JnlpUtils:parseJson() tokens["+paramCount+"] = " + param_array[paramCount]);
                paramCount++;
            }
        } catch (NoSuchElementException e) {
            System.out.println("JnlpUtils:parseJson() comma parsing NoSuchElementException = " + e.getMessage());
            e.printStackTrace();
        } catch (Exception ex) {
            System.out.println("JnlpUtils:parseJson() comma parsing generic error = " + ex.getMessage());
            ex.printStackTrace();
        }
        if (debug) System.out.println("JnlpUtils:parseJson() paramCount = " + paramCount);
        // now parse by ":"
        try {
            for (int i=0; i <paramCount;i++){
                String curr_param = (String)param_array[i];
                // The key is the text before the first colon; a piece with no colon throws here
                // and the catch below ends the loop, keeping pairs already stored, so "{a:1,b}"
                // gives just a=1.
                String curr_param_key = curr_param.substring(0, (curr_param.indexOf(":")));
                String curr_param_value = "";
                if (debug) System.out.println("JnlpUtils:parseJson() sizes of token,name = " + curr_param.length() + "," + curr_param_key.length());
                // A piece whose first colon is its last character, like "a:", stores an empty
                // value, and its key keeps any quotes since stripping happens only in the else
                // branch.
                if (curr_param.length() - curr_param_key.length() == 1) { 
                	// key without value
                }
                else {
                  // Everything after the first colon, so a value may contain colons:
                  // "\"t\":\"12:30\"" gives t=12:30.
                  curr_param_value = curr_param.substring(curr_param.indexOf(":")+1);
                  if (debug) System.out.println("JnlpUtils:parseJson() before correction value = " + curr_param_value);
                  if (curr_param_key != null) {
                     // Keeps the text between the first and last double quote, which also drops
                     // spaces outside the quotes; unquoted keys and values are not trimmed, so "a:
                     // 1" gives the value " 1".
                     if (curr_param_key.indexOf("\"") > -1) curr_param_key = curr_param_key.substring(curr_param_key.indexOf("\"")+1, curr_param_key.lastIndexOf("\""));
                  } else {
                	  if (debug) System.out.println("JnlpUtils:parseJson() name = null");
                  } 
                  if (curr_param_value != null) {
                     if (curr_param_value.indexOf("\"") > -1) curr_param_value = curr_param_value.substring(curr_param_value.indexOf("\"")+1, curr_param_value.lastIndexOf("\""));
                   	 if (curr_param_value.indexOf("%3A") > -1) {
                   		 if (debug) System.out.println("JnlpUtils:parseJson() before replace %3A with : value = " + curr_param_value);
                   		 if (debug) System.out.println("JnlpUtils:parseJson() after replace %3A with : value = " + curr_param_value);
                   	 }
                  } else {
                	  if (debug) System.out.println("JnlpUtils:parseJson() value = null");
                  } 
                }
                
                // Properties keeps one value per key, so a later duplicate key replaces an earlier
                // one.
                parse_result.put(curr_param_key, curr_param_value);   
                // Printed whether or not debug is set.
                System.out.println("JnlpUtils:parseJson() PROPS: " + curr_param_key + " = " + curr_param_value);
               
            }
       } catch (NoSuchElementException e) {
          System.out.println("JnlpUtils:parseJson() parsing NoSuchElementException = " + e.getMessage());
          e.printStackTrace();
       } catch (Exception ex) {
          System.out.println("JnlpUtils:parseJson() parsing generic error = " + ex.getMessage());
          ex.printStackTrace(); 
       }
        
        return parse_result;
    }

    /**
     * Round-trips a sample with reserved characters, a space and '+', printing all three forms.
     */
    public static void main(String[] args) {
        String s = "55555:55555#55555\"55555{}55555\'55555 55555+55555";
        String encoded = encode(s);
        String decoded = decode(encoded);
        System.out.println("s = " + s);
        System.out.println("encoded = " + encoded);
        System.out.println("decoded = " + decoded);
    }

}
