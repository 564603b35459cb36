package app.autowait2;

import java.util.Vector;

public final class FrameGroup {
    // layer 0 frames, drawn by paintBottom
    public Vector normalFrames;
    // frames of every other layer, drawn by paintTop
    public Vector flippedFrames;

    public FrameGroup(Vector normalFrames, Vector flippedFrames) {
        this.normalFrames = normalFrames;
        this.flippedFrames = flippedFrames;
    }
}
