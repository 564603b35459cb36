package app.autowait2;

public final class FrameGroup {
    // layer 0 frames, drawn by paintBottom
    public Canvas normalFrames;
    // frames of every other layer, drawn by paintTop
    public Canvas flippedFrames;

    public FrameGroup(Canvas normalFrames, Canvas flippedFrames) {
        this.normalFrames = normalFrames;
        this.flippedFrames = flippedFrames;
    }
}
