package unnamed;

/**
 * The back and front frames of one step.
 */
public final class FrameGroup
{
    public Canvas back;
    public Canvas front;

    public FrameGroup(Canvas back, Canvas front)
    {
        this.back = back;
        this.front = front;
    }
}
