/*
 * A plain mutable holder that pairs an integer index with a name.
 */
package app.autowait;

public final class NameRef {
    public int index;
    public String name;
}
