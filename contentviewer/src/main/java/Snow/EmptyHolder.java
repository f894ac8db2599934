/*
 * Holds no state; its public constructor only invokes Object's constructor.
 */
package Snow;

class EmptyHolder {
    public EmptyHolder() {
        super();
    }
}
