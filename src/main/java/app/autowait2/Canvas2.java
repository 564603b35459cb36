package app.autowait2;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class Canvas2 {
    public Graphics g;

    public Canvas2(Graphics g) {
        this.g = g;
    }

    public final void drawRegion(Image src, int srcX, int srcY, int width, int height, int transform, int x, int y, int anchor) {
        g.drawRegion(src, srcX, srcY, width, height, transform, x, y, anchor);
    }
}
