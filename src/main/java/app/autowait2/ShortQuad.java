/*
 * Holds four short values, set together by the constructor and then read or changed through public
 * fields.
 */
package app.autowait2;

public final class ShortQuad {

    public short first;
    public short second;
    public short third;
    public short fourth;

    public ShortQuad(short first, short second, short third, short fourth) {

        this.first = first;
        this.second = second;
        this.third = third;
        this.fourth = fourth;

    }

}
