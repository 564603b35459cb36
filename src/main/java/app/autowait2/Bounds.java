/*
 * Mutable integer range with start and end, plus width, depth, height and a count starting at
 * zero.
 */
package app.autowait2;

public final class Bounds {

    public int start;
    public int end;
    public int width;
    public int depth;
    public int height;
    public int count = 0;

    public Bounds() {
        start = 0;
        end = 0;
    }

    public Bounds(int start, int end) {
        this.start = start;
        this.end = end;
    }
}
