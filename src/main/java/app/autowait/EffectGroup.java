package app.autowait;

/**
 * The parts of one keyframe, split by layer.
 */
public final class EffectGroup {
    public ObjectVector bottom;
    public ObjectVector overlay;

    public EffectGroup(ObjectVector bottom, ObjectVector overlay) {
        this.bottom = bottom;
        this.overlay = overlay;
    }
}
