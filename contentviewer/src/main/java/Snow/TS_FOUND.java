package Snow;

/**
 * One match of tsearch: a rectangle per matched word, and the next match.
 */
class TS_FOUND {
    IMG_RECT[] rc;
    /**
     * Links the matches into a singly linked list.
     */
    TS_FOUND next;
}
