/*
 * Plain record pairing a name string with an integer index.
 */
package app.autowait2;

public final class NamedIndex {
    public String name;
    public int index;
}
