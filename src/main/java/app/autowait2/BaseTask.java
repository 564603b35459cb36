package app.autowait2;

/**
 * Base of the auto tasks; the worker polls the running one through waitForMatch().
 */
public abstract class BaseTask {
    // set by the worker's stop hook: every poll then returns at once
    private static boolean halted;

    public int state;
    public int status;
    public String result;
    public long timer;
    public int payload;

    public static boolean isHalted() {
        return halted;
    }

    public static void setHalted(boolean value) {
        halted = value;
    }

    // clears the flag and starts the step's timer
    public void reset() {
        halted = false;
        timer = System.currentTimeMillis();
    }

    public abstract void waitForMatch();

    /**
     * Sends the step (3) and moves the task into the wait pair.
     */
    public final void runStep(int state, int next, long timer, int payload) {
        Message m = new Message(3);
        try {
            m.out.writeInt(state);
            m.out.writeInt(next);
            m.out.writeLong(timer);
            m.out.writeInt(payload);
        } catch (Exception e) {
            e.printStackTrace();
        }
        SocketLink.getInstance().send(m);
        this.state = StatusResolver.WAITING;
        this.status = StatusResolver.MATCHED;
        this.result = StatusResolver.resolve(StatusResolver.WAITING);
    }
}
