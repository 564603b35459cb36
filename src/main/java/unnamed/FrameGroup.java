package unnamed;

import java.util.Vector;

/**
 * The back and front frames of one step.
 */
public final class FrameGroup
{
    public Vector back;
    public Vector front;

    public FrameGroup(Vector back, Vector front)
    {
        this.back = back;
        this.front = front;
    }
}
