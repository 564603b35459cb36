package app.autowait2;

/**
 * One part of a frame group: a cell drawn at (offsetX, frame) from the effect's place.
 */
public final class Frame {
    public short offsetX;
    public short frame;
    public byte cellIndex;
    public byte mirror;
    public byte layer;

    public Frame(short offsetX, short frame, byte cellIndex) {
        this.offsetX = offsetX;
        this.frame = frame;
        this.cellIndex = cellIndex;
    }
}
