package Snow;

/** What a printer reset gives the renderer: the resolution and the primary symbol set (0N, Latin 1). */
class RenderDefaults
{
    static final double xReturn = 300.0;
    /**
     * Symbol set 0N, coded as number times 32 plus letter minus 64.
     */
    static final int superField = 14;
}
