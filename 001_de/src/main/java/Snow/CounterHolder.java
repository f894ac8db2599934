package Snow;

/**
 * Plain holder; data stays null until assigned, so readers must check it.
 */
class CounterHolder {
    int start;
    int end;
    int count;
    int index;
    byte type;
    byte flags;
    byte[] data;
}
