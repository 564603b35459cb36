package app.autowait;

import java.io.DataOutputStream;

/**
 * Base of the auto tasks. The worker polls the running task; advance sends the task's step to the
 * server and moves it into its wait pair.
 */
public abstract class BaseTask {
    // Holds every poll while set: the worker stop hook sets it, reset clears it.
    private static boolean finished;

    protected int state;
    protected int nextState;
    protected String statusKey;
    protected int payload;
    protected long timer;

    public static boolean isFinished() {
        return finished;
    }

    public static void setFinished(boolean value) {
        finished = value;
    }

    public void reset() {
        finished = false;
        timer = System.currentTimeMillis();
    }

    public abstract void poll();

    public final void advance(int state, int nextState, long timer, int payload) {
        Message message = new Message(3);
        try {
            DataOutputStream out = message.writer();
            out.writeInt(state);
            out.writeInt(nextState);
            out.writeLong(timer);
            out.writeInt(payload);
        } catch (Exception e) {
            e.printStackTrace();
        }
        SocketLink.getInstance().send(message);

        this.state = StateTable.STATE_WAIT;
        this.nextState = StateTable.STATE_WAITING;
    }
}
