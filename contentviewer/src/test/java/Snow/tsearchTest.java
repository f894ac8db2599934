/*
 * Builds a page in which each word is given by /Xpos, /Ypos, /Xsize and /Ysize followed by "%%SOT
 * word", then searches it with tsearch.return_search_rect. Each hit holds nCount rectangles, one
 * per line the match covers. The tests check hit counts and rectangles, the case flag, error code
 * -42 when nothing matches, and a trailing space in the search text.
 */
package Snow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class tsearchTest {

    /**
     * Six words on two lines at y 100 and 120; "brown" and "Brown" differ only in case.
     */
    private static final String[][] WORDS = {
            // x, y, width, text
            { "72", "100", "30", "The" }, { "110", "100", "50", "quick" }, { "170", "100", "45", "brown" },
            { "72", "120", "25", "fox" }, { "105", "120", "55", "jumps" }, { "170", "120", "40", "Brown" } };

    private static byte[] page() {
        StringBuilder page = new StringBuilder("/Xdpi 144\n");
        for (String[] w : WORDS) {
            page.append("/Xpos ").append(w[0]).append("\n/Ypos ").append(w[1]).append("\n/Xsize ")
                    .append(w[2]).append("\n/Ysize 12\n%%SOT ").append(w[3]).append('\n');
        }
        return page.append("%%EOF\n").toString().getBytes();
    }

    private static void assertRect(IMG_RECT rc, int left, int top, int right, int bottom) {
        assertEquals(left, rc.left);
        assertEquals(top, rc.top);
        assertEquals(right, rc.right);
        assertEquals(bottom, rc.bottom);
    }

    @Test
    public void findsWordsAndPhrasesOnAPage() {
        int[] err = { 0 };
        SNBD_SEARCH_RESULT[] hits = tsearch.return_search_rect(page(), "brown", 0, err);
        assertEquals(2, hits.length);
        assertEquals(1, hits[0].nCount);
        // The returned coordinates are twice the page values: left 2*170 = 340, top 2*100 = 200,
        // right 2*(170+45) = 430, bottom 2*(100+12) = 224.
        assertRect(hits[0].rc[0], 340, 200, 430, 224);
        assertRect(hits[1].rc[0], 340, 240, 420, 264);

        // a phrase over two lines gives a rectangle per line
        hits = tsearch.return_search_rect(page(), "brown fox", 0, err);
        assertEquals(1, hits.length);
        assertEquals(2, hits[0].nCount);
        // The second rectangle is "fox" on the next line: 2*72 = 144, 2*120 = 240, 2*(72+25) =
        // 194, 2*(120+12) = 264.
        assertRect(hits[0].rc[1], 144, 240, 194, 264);

        // matching case, only the second line's word is found; no match at all is an error
        assertEquals(1, tsearch.return_search_rect(page(), "Brown", 1, err).length);
        assertNull(tsearch.return_search_rect(page(), "BROWN", 1, err));
        // When there is no hit, the result is null and the error code goes to err[0].
        assertEquals(-42, err[0]);
    }

    @Test
    public void aTrailingSpaceInTheSearchTextAddsNoBoxAfterTheWord() {
        int[] err = { 0 };
        // one "brown" is followed by "fox", the other ends the page
        SNBD_SEARCH_RESULT[] hits = tsearch.return_search_rect(page(), "brown ", 0, err);
        assertEquals(2, hits.length);
        assertEquals(1, hits[0].nCount);
        assertEquals(1, hits[1].nCount);
        // The second hit is "Brown", the last word, whose right edge is 2*(170+40) = 420.
        assertRect(hits[1].rc[0], 340, 240, 420, 264);
    }
}
