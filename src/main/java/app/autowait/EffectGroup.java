package app.autowait;

import java.util.Vector;

/**
 * The parts of one keyframe, split by layer.
 */
public final class EffectGroup {
    public Vector bottom;
    public Vector overlay;

    public EffectGroup(Vector bottom, Vector overlay) {
        this.bottom = bottom;
        this.overlay = overlay;
    }
}
