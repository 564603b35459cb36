package app.autowait2;

import java.util.Vector;

public final class FrameGroup {
    // layer 0 frames, drawn by paintBottom
    public Vector bottomFrames;
    // frames of every other layer, drawn by paintTop
    public Vector topFrames;

    public FrameGroup(Vector bottomFrames, Vector topFrames) {
        this.bottomFrames = bottomFrames;
        this.topFrames = topFrames;
    }
}
