/*
 * Checks that CoViMessage resolves keys to texts, fills arguments into a message pattern, and
 * returns an unknown key followed by " (R)".
 */
package de.galranex.vip.contentviewer.localization;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class CoViMessageTest {

    @Test
    public void keysResolveToTheirTextsAndArgumentsAreFilledIn() {
        assertEquals("OK", CoViMessage.getString("&L#M_OK"));
        assertEquals("Page 2 of 5", new CoViMessage("&M#STATUS_PAGE_OF", "2", "5").getMessage());
        assertEquals("&L#NO_SUCH_KEY (R)", CoViMessage.getString("&L#NO_SUCH_KEY"));
    }
}
