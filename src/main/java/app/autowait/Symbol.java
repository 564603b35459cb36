/*
 * A plain mutable holder that pairs an id and a string value with a count.
 */
package app.autowait;

public final class Symbol {
    public int id;
    public String value;
    public int count;
}
