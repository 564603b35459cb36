package unnamed;

/**
 * The painter: the graphics to draw on and the place to draw at.
 */
public final class Brush {
    public Canvas2 canvas;
    public int x;
    public int y;

    public Brush(Canvas2 canvas, int x, int y) {
        this.canvas = canvas;
        this.x = x;
        this.y = y;
    }
}
