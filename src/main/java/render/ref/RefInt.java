/*
 * Mutable int holder for passing an int by reference.
 */
package render.ref;

public final class RefInt {

    public int value;
}
