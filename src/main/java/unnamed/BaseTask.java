package unnamed;

/**
 * Base of the auto task: its step, its label, and the static flag that holds every poll.
 */
public abstract class BaseTask
{
    public int state;
    public int mode;
    public String status;
    public long baseTimer;
    public int ownerId;

    private static boolean halted;

    public static boolean isHalted()
    {
        return halted;
    }

    public static void setHalted(boolean value)
    {
        halted = value;
    }

    public void reset()
    {
        setHalted(false);
        baseTimer = System.currentTimeMillis();
        ownerId = Game.getSession().handle;
    }

    /**
     * Sends the step to the server and moves the task into its wait pair.
     */
    public final void sendAction(int state, int mode, long timer, int payload)
    {
        Message message = new Message(3);
        try
        {
            message.writer.writeInt(state);
            message.writer.writeInt(mode);
            message.writer.writeLong(timer);
            message.writer.writeInt(payload);
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
        ConnectionManager.getInstance().send(message);
        this.state = Status.WAITING;
        this.mode = Status.ACTIVE;
        status = Status.resolve(Status.WAITING);
    }

    public abstract void runAutoWait();
}
