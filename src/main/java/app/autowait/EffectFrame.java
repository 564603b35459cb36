/*
 * Stores a rectangle as shorts; the constructor narrows its ints, so 40000 would wrap to -25536.
 */
package app.autowait;

/**
 * A source rectangle in the effect's image.
 */
public final class EffectFrame {
    public short x;
    public short y;
    public short width;
    public short height;

    public EffectFrame(int x, int y, int width, int height) {
        this.x = (short) x;
        this.y = (short) y;
        this.width = (short) width;
        this.height = (short) height;
    }
}
