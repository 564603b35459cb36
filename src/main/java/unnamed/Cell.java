/*
 * A source rectangle of an effect image, given by its position and its size.
 */
package unnamed;

/**
 * A rectangle of the effect's image.
 */
public final class Cell
{
    public short srcX;
    public short srcY;
    public int width;
    public int height;

    public Cell(int srcX, int srcY, int width, int height)
    {
        // Coordinates are cut to short, so values past 32767 wrap, while width and height keep the
        // full int range.
        this.srcX = (short)srcX;
        this.srcY = (short)srcY;
        this.width = width;
        this.height = height;
    }
}
