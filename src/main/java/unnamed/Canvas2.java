package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Wraps the host's Graphics.
 */
public final class Canvas2
{
    private Graphics graphics;

    public Canvas2(Graphics graphics)
    {
        this.graphics = graphics;
    }

    public final void paint(Image image, int srcX, int srcY, int width, int height, int transform, int x, int y, int anchor)
    {
        graphics.drawRegion(image, srcX, srcY, width, height, transform, x, y, anchor);
    }
}
