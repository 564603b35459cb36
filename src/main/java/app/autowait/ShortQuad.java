/*
 * Holds four mutable short values, set by the constructor in argument order.
 */
package app.autowait;

public final class ShortQuad {
    public short first;
    public short second;
    public short third;
    public short fourth;

    public ShortQuad(short a, short b, short c, short d) {
        this.first = a;
        this.second = b;
        this.third = c;
        this.fourth = d;
    }
}
