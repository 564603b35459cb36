package app.autowait2;

/**
 * One part of a frame group: a cell drawn at (offsetX, offsetY) from the effect's place.
 */
public final class Frame {
    public short offsetX;
    public short offsetY;
    public byte cellIndex;
    public byte mirror;
    public byte layer;

    public Frame(short offsetX, short offsetY, byte cellIndex) {
        this.offsetX = offsetX;
        this.offsetY = offsetY;
        this.cellIndex = cellIndex;
    }
}
