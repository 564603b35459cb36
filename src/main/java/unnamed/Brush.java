package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * The painter: the graphics to draw on and the place to draw at.
 */
public final class Brush {
    public Graphics graphics;
    public int x;
    public int y;

    public Brush(Graphics graphics, int x, int y) {
        this.graphics = graphics;
        this.x = x;
        this.y = y;
    }
}
