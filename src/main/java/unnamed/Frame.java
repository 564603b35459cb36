package unnamed;

/**
 * One part of a frame group: a cell drawn at an offset.
 */
public final class Frame
{
    public short x;
    public short y;
    public byte cellIndex;
    public byte flip;
    public byte layer;

    public Frame(short x, short y, byte cellIndex)
    {
        this.x = x;
        this.y = y;
        this.cellIndex = cellIndex;
    }
}
