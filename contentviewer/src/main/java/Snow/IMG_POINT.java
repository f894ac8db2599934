package Snow;

/** A point in device pixels. */
class IMG_POINT
{
    /**
     * Plain holder; both coordinates start at 0.
     */
    int x;
    int y;
}
