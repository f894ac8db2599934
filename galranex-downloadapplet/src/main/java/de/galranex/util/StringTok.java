/*
 * Splits a string into tokens at a delimiter of any length, with tokens numbered from 1. The
 * constructor keeps the given text in str_original and stores in str the same text with the
 * delimiter appended unless it already ends with it, so every token, the last included, is
 * followed by a delimiter. getCount counts delimiter occurrences in str, getToken walks str from
 * its start on each call, and getTokens and the replace methods rebuild strings from those tokens.
 * Consecutive delimiters yield empty tokens, so "a||b" with "|" gives "a", "" and "b".
 */
package de.galranex.util;

/**
 *  Separates a String at given delimeters
 *
 */
public class StringTok {
    String str                           = null;
    String str_original                  = null;
    String delimiter                     = null;

    /**
     * Both arguments must be non-null since each is dereferenced here; an empty text makes str
     * equal to the delimiter, which gives one empty token.
     */
    public StringTok(String pageContent, String delimiter){
       str_original = new String(pageContent);
       if (pageContent.endsWith(delimiter)) {
           str = pageContent;
       } else {
          str = pageContent.concat(delimiter);
       }
       this.delimiter = delimiter;
    }

    public int getCount() {
       int result     = 0;
       int length     = str.length();
       int delim_lgth = delimiter.length();
       int cur_index  = 0;
       int nxt_index  = 0;

       // Each pass jumps past the next delimiter; because str ends with one, the last jump lands
       // exactly on length. For "a|b" the working string is "a|b|": jumps to 2 and then 4, giving
       // 2.
       while (cur_index < length) {
         cur_index = str.indexOf(delimiter, cur_index) + delim_lgth;
         result ++;
       }
       return result;
    }

    public String getToken(int i) {
       String  result = null;
       int     count  = 0;
       int     length = str.length();
       int     start  = 0;
       int     end    = 0;

       // Indexes above the count give an empty string; an index of 0 or below never equals count
       // in the loop, so the method returns null.
       if (i > getCount()) {
          return "";
       }

       while (start < length) {
         end = str.indexOf(delimiter, start);
         count ++;
         if (count == i) {
             // end is never -1 here because each token in str is followed by a delimiter. For
             // "asdPAGEbbbPAGEddd" and i = 2, the first pass skips "asd" and the second cuts from
             // 7 to 10, returning "bbb".
             result = str.substring(start, end);
             break;
         }
         start = end + delimiter.length();
       }

       return result;
    }

    public String [] getTokens() {
        // Each getToken call rescans from the start, so the work grows with the square of the
        // token count.
        int count = getCount();
        String [] tok_array  = new String[count];
        for (int i = 0; i < count; i ++) {
            tok_array[i] = getToken(i+1);
        }
        return tok_array;
    }

    /**
     * Prints the internal strings, every token and the results of the rebuild methods for sample
     * inputs, including a leading delimiter and a CRLF delimiter.
     */
    public static void main(String[] args){
        StringTok tok =
           new StringTok("asdasdasdsadaPAGEfghfghgfhgfhPAGEdddddPAGE", "PAGE");

        System.out.println("tok1: inner str = " + tok.str + " str_original = " + tok.str_original);

        StringTok tok1 =
           new StringTok("asdPAGEbbbPAGEddd", "PAGE");
        System.out.println("tok2: inner str = " + tok1.str + " str_original = " + tok1.str_original);

        StringTok tok2 =
           new StringTok("bbbbbbbbbbb", "pageDelimiter");

        StringTok tok3 =
           new StringTok("bbbpageDelimiterpageDelimiter", "pageDelimiter");

        StringTok tok4 =
            new StringTok("123|234|111|444|555", "|");

        StringTok tok5 =
          new StringTok("$aaaa$bbb$cccc$", "$");

        for (int i = 1; i <= tok.getCount(); i++) {
           System.out.println(tok.getToken(i) + " tokenCount =" + tok.getCount());
        }
        for (int i = 1; i <= tok1.getCount(); i++) {
           System.out.println(tok1.getToken(i) + " tokenCount =" + tok1.getCount());
        }
        for (int i = 1; i <= tok2.getCount(); i++) {
            System.out.println(tok2.getToken(i) + " tokenCount =" + tok2.getCount());
         }
        for (int i = 1; i <= tok3.getCount(); i++) {
            System.out.println(tok3.getToken(i) + " tokenCount =" + tok3.getCount());
         }
        for (int i = 1; i <= tok4.getCount(); i++) {
            System.out.println(tok4.getToken(i) + " tokenCount =" + tok4.getCount());
         }
         StringTok tok6 =
          new StringTok("aaaa\r\nbbbbbbbbbbb\r\nddddd\r\n", "\r\n");
         for (int i = 1; i <= tok6.getCount(); i++) {
            System.out.println(tok6.getToken(i) + " tokenCount =" + tok6.getCount());
         }
        System.out.println("A string tok1 " + tok.getStringWithoutEndingDelimiter());
        System.out.println("A string tok2 " + tok1.getStringWithoutEndingDelimiter());
        System.out.println("A string tok1 " + tok.replaceDelimiters("PAGE", "ZZZZ"));
        System.out.println("A string tok2 " + tok1.replaceDelimiters("PAGE", "ZZZZ"));
        System.out.println("A string tok6 " + tok5.replaceDelimiters("$", "\u00a4"));

    }

    /**
     * The parameter shadows the field and only decides the trailing delimiter: tokens are joined
     * with newDelimiter, and one more is appended only when the original text ended with the given
     * delimiter. For "$aaaa$bbb$cccc$" the tokens are "", "aaaa", "bbb" and "cccc", and replacing
     * "$" with "¤" gives "¤aaaa¤bbb¤cccc¤".
     */
    public String replaceDelimiters(String delimiter, String newDelimiter) {
       StringBuffer sb = new StringBuffer();
       String [] tokens = getTokens();
       int count = getCount();
       for (int i = 0; i < count; i++) {
           sb.append(tokens[i]);
           if ( i < (count-1)) {
              sb.append(newDelimiter);
           } else if ( (i == count - 1) && str_original.endsWith(delimiter)) {
              sb.append(newDelimiter);
           }
       }
       return sb.toString();
    }

    /**
     * Tokens equal to token are replaced and all tokens are joined with no separator, so "a|b|c"
     * with "b" replaced by "x" gives "axc".
     */
    public String replaceTokens(String token, String newToken) {
       StringBuffer sb = new StringBuffer();
       String [] tokens = getTokens();
       for (int i = 0; i < getCount(); i++) {
          if (tokens[i].equals(token)) {
             tokens[i] = new String(newToken);
          }
          sb.append(tokens[i]);
       }
       return sb.toString();
    }

    /**
     * Every token, the last included, is followed by newDelimiter, so "a|b" joined with ";" gives
     * "a;b;".
     */
    public String replaceTokens(String token, String newToken, String newDelimiter) {
       StringBuffer sb = new StringBuffer();
       String [] tokens = getTokens();
       for (int i = 0; i < getCount(); i++) {
          if (tokens[i].equals(token)) {
             tokens[i] = new String(newToken);
          }
          sb.append(tokens[i]);
          sb.append(newDelimiter);
       }
       return sb.toString();
    }

    public String getStringWithoutEndingDelimiter() {
       String result = null;
       // str always ends with the delimiter after construction, so this removes one trailing
       // delimiter: both "asdPAGEbbbPAGEddd" and "asdPAGEbbbPAGEdddPAGE" give "asdPAGEbbbPAGEddd".
       if (str.endsWith(delimiter)) {
          result = str.substring(0, str.lastIndexOf(delimiter));
       }
       return result;
    }

}
