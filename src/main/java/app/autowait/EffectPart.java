package app.autowait;

/**
 * One frame of the effect drawn at an offset; flip 1 mirrors it, layer 0 draws it below.
 */
public final class EffectPart {
    public short offsetX;
    public short offsetY;
    public byte frameIndex;
    public byte flip;
    public byte layer;

    public EffectPart(short offsetX, short offsetY, byte frameIndex) {
        this.offsetX = offsetX;
        this.offsetY = offsetY;
        this.frameIndex = frameIndex;
    }
}
