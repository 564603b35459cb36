package app.autowait;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Wraps the host's Graphics.
 */
public final class Canvas {
    public Graphics graphics;

    public Canvas(Graphics graphics) {
        this.graphics = graphics;
    }

    public void drawRegion(Image image, int x, int y, int width, int height, int transform, int dx, int dy, int anchor) {
        graphics.drawRegion(image, x, y, width, height, transform, dx, dy, anchor);
    }
}
