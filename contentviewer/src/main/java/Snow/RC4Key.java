package Snow;

/**
 * RC4 key schedule of an encrypted document: the 256-entry state table.
 */
class RC4Key {
    /**
     * The schedule is not built here; table stays null until something assigns it.
     */
    int[] table;
}
