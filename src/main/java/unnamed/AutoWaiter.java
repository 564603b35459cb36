/*
 * Drives an automated waiting task: each runAutoWait call either moves the session back to a fixed
 * waiting spot, posts the title text to chat at most once per minute, or hands the current state
 * and mode to sendAction. handleClick resets the base task and puts this one back in its idle
 * state.
 */
package unnamed;

public final class AutoWaiter extends BaseTask
{

    public static void initTitle()
    {
        title = "T\u1EA3i t\u1EA1i: gamehub.example";
    }

    public final void handleClick(int stateVal, int modeVal)
    {
        super.reset();
        state = ActionState.IDLE;
        mode = ActionState.MODE;
        status = Status.resolve(ActionState.IDLE);
    }

    public final void runAutoWait()
    {
        // When halted, the halt flag is set again and this tick does nothing else.
        if(BaseTask.isHalted())
        {
            BaseTask.setHalted(true);
            return;
        }
        if(state == Status.WAITING && mode == Status.ACTIVE)
        {
            // Move back to the waiting spot first, otherwise post the message once a minute
            if(Game.getSession().status != ActionState.WAIT_STATUS || Game.getSession().mode != ActionState.WAIT_MODE)
            {
                Game.sendCommand(ActionState.WAIT_STATUS, ActionState.WAIT_MODE);
                ActionState.pause(500L);
            } else if(System.currentTimeMillis() - lastCheckTime >= 60000L)
            {
                ChatService.getInstance().send("T\u1EA3i t\u1EA1i: gamehub.example");
                lastCheckTime = System.currentTimeMillis();
            }
        } else
        {
            sendAction(state, mode, super.baseTimer, super.ownerId);
        }
    }

    public final String toString()
    {
        // After clearTitle() this yields "null Auto ...", since concatenation writes a null String
        // as "null".
        return title + " Auto \u0111\u1EE9ng ch\u1EDD pk";
    }

    public static void clearTitle()
    {
        title = null;
    }

    /**
     * Time of the last chat post in milliseconds; zero until the first post.
     */
    private long lastCheckTime;
    private static String title;

    static
    {
        // Runs once when the class loads, so the interval and title are set before any instance
        // runs.
        Settings.setInterval(25);
        initTitle();
    }
}
