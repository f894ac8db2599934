/*
 * Converts strings to and from a percent encoding and turns a flat JSON-like object string into
 * Properties. encode keeps ASCII letters and digits, writes a space as '+' and any other character
 * as '%' plus two lowercase hex digits of its low byte, while decode reverses this through
 * ISO-8859-1. parseJson strips the outer brackets, splits the text into name:value tokens and
 * stores each pair, restoring colons written as %3A.
 */
package de.galranex.applets;

import java.util.NoSuchElementException;
import java.util.Properties;
import java.util.StringTokenizer;

public class JnlpUtils {
	private static boolean debug = true;
	public static String encode(String str){
		boolean uppercase = false;
		StringBuffer result = new StringBuffer("");

		for(int i=0; i < str.length(); i++){
			char c = str.charAt(i);
			
			if((c >= '0' && c <= '9') ||
				(c >= 'a' && c <= 'z') ||
				(c >= 'A' && c <= 'Z')) {
				result.append(c);
			} else if(c == ' '){
				result.append('+');
			} else {
				byte[] b = new byte[1];
				b[0] = (byte) c;
				
				// char1 holds the low nibble and char2 the high one; the high digit is appended
				// first, so '/' (0x2F) becomes "%2f".
				char char1 = Character.forDigit(b[0] & 0xF, 16);
				char char2 = Character.forDigit( (byte) (b[0]>>4) & 0xF, 16);
				
				result.append("%");
				result.append((uppercase) ? Character.toUpperCase(char2) :
							Character.toLowerCase(char2));
				result.append((uppercase) ? Character.toUpperCase(char1) :
							Character.toLowerCase(char1));
			}
		}
		return result.toString();
	}
	
	public static String decode(String str)
	{
		String charset = "8859_1";
		String newStr = str.replace('+', ' ');
		StringBuffer result = new StringBuffer("");
		
		int pos1 = 0;
		int pos2 = newStr.indexOf("%", pos1);
		
		byte[] b = new byte[1];
		
		while(pos2 != -1){
			if(pos1 != pos2){
				result.append(newStr.substring(pos1, pos2));
			}
			char c1 = newStr.charAt(pos2+1);
			char c2 = newStr.charAt(pos2+2);
			
			// The two hex digits after '%' combine into one byte: "%2f" gives 2 shifted left by 4
			// = 32, plus 15 = 47, which the 8859_1 charset turns into '/'. Letter digits are read
			// as lowercase.
			if(c1 >= '0' && c1 <= '9'){
				b[0] = (byte)(c1 - '0');
			} else {
				b[0] = (byte)(c1 - 'a' + 10);
			}
			
			b[0] = (byte) (b[0] << 4);
			
			if(c2 >= '0' && c2 <= '9'){
				b[0] += (byte) (c2 - '0');
			} else {
				b[0] += (byte) (c2 - 'a' + 10);
			}
			
			try {
				result.append(new String(b, charset));
			} catch(Exception ex){}
			
			// Skips the '%' and its two digits; any text after the last escape is appended on
			// return.
			pos1 = pos2 + 3;
			pos2 = newStr.indexOf("%", pos1);
		}
		
		return (result.toString() + newStr.substring(pos1));
	}
	/**
	 * @param params - json string
	 * @return the parsed properties, or null for a null or empty string
	 *
	 */
    public static Properties parseJson(String params)
    {
    	Properties props = new Properties();
		String name = "", value = "";
		String[] tokens = null;
		int paramCount = 0;
    	if(params != null && !params.equals("")){
			try{
				// Drops the first and last character, so "{a:1}" becomes "a:1".
				if(params.startsWith("[") ||  params.startsWith("{") ){
					if(debug) System.out.println("JnlpUtils:parseJson() before remove brackets params = " + params);
					params = params.substring(1,  params.length()-1);
					if(debug) System.out.println("JnlpUtils:parseJson() after remove brackets params = " + params);
				}
				// split on commas outside quoted values, skip empty pieces
				String[] pieces = params.split(",(?=(?:[^\"]*\"[^\"]*\")*[^\"]*$)");
				// The regex splits only at commas followed by an even number of quotes, that is,
				// commas outside quoted values; non-empty pieces are packed into
				// tokens[0..paramCount).
				tokens = new String[pieces.length];
				int i = 0;

				while(i < pieces.length)
				{
			    	if(pieces[i].length() > 0) {
			    		tokens[paramCount] = pieces[i];
			    		if(debug) System.out.println("JnlpUtils:parseJson() tokens[" + paramCount + "] = " + tokens[paramCount]);
			    		paramCount++;
			    	}
			    	i++;				
				}
			} catch(NoSuchElementException e){
				System.out.println("JnlpUtils:parseJson() comma parsing NoSuchElementException = " + e.getMessage());
				e.printStackTrace();
			} catch(Exception e){
				System.out.println("JnlpUtils:parseJson() comma parsing generic error = " + e.getMessage());
				e.printStackTrace();
			}
			// ---- parse each token by :
			if(debug) System.out.println("JnlpUtils:parseJson() paramCount = " + paramCount);

			try {
				for(int j=0; j < paramCount; j++){
					String token = tokens[j];
					// The name ends at the first colon; a token with no colon makes substring
					// throw, which ends the loop, and the properties stored so far are still
					// returned.
					name = token.substring( 0, token.indexOf(":")) ;
			    	value = "";
		    	if(debug) System.out.println("JnlpUtils:parseJson() sizes of token,name = " +  token.length() + "," + name.length() );
			    	// When the colon is the token's last character, the value stays empty.
			    	if( (token.length()  - name.length() ) != 1 ){
						value = token.substring( token.indexOf(":")+1  );
						if(debug) System.out.println("JnlpUtils:parseJson() before correction value = " + value);

						if(name != null) { 
							if(name.indexOf("\"") > -1 ){
								name = name.substring(name.indexOf("\"") + 1, name.lastIndexOf("\""));
							}
						}else{
							if(debug) System.out.println("JnlpUtils:parseJson() name = null");
						}						
						if(value != null) { 
							if(value.indexOf("\"") > -1 ){
								// Quotes are stripped by keeping the text between the first and
								// last quote: "host":"a%3Ab" yields name host and value a:b.
								value = value.substring(value.indexOf("\"") + 1, value.lastIndexOf("\""));
							}
							// restore encoded colons
							if(value.indexOf("%3A") > -1){
								if(debug) System.out.println("JnlpUtils:parseJson() before replace %3A with : value = " + value);
								value = value.replaceAll( "%3A", ":");
								if(debug) System.out.println("JnlpUtils:parseJson() after replace %3A with : value = " + value);
							}
						}else{
							if(debug) System.out.println("JnlpUtils:parseJson() value = null");
						}
			    	}
			    	props.put(name, value);
			    	System.out.println("JnlpUtils:parseJson() PROPS: " + name + " = " + value);
				}
			} catch(NoSuchElementException e){
				System.out.println("JnlpUtils:parseJson() parsing NoSuchElementException = " + e.getMessage());
				e.printStackTrace();
			} catch(Exception e){
				System.out.println("JnlpUtils:parseJson() parsing generic error = " + e.getMessage());
				e.printStackTrace();

			}
			return props;
		} else { 
		  return null;
		}
    }
}
