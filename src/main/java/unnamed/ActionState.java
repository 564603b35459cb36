package unnamed;

/**
 * Constants of the auto task and its pause.
 */
public final class ActionState
{
    public static final int IDLE = 0;
    public static final int MODE = 0;
    // the player's two mode values the task waits in
    public static final int WAIT_STATUS = 1;
    public static final int WAIT_MODE = 2;

    public static void pause(long millis)
    {
        try
        {
            Thread.sleep(millis);
        }
        catch(InterruptedException e)
        {
        }
    }
}
