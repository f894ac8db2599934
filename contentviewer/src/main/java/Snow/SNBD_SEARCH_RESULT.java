package Snow;

/**
 * One match of a text search: nCount rectangles, one per line the match covers, and the text
 * before and after it.
 */
class SNBD_SEARCH_RESULT {
    int nCount;
    IMG_RECT[] rc;
    char[] before;
    char[] after;
}
