package app.autowait;

/**
 * Constants, the pause and the running task. As the worker it copies the requested enabled flag
 * on each tick and polls the running task while that flag is set.
 */
public final class Registry extends PeriodicWorker {
    public static final int STATE_WAIT = 7;
    public static final int STATE_IDLE = 0;
    // The mode values the auto task keeps the player in.
    public static final int WAIT_FLAG_A = 2;
    public static final int WAIT_FLAG_B = 3;

    public static Registry instance = new Registry();
    public static BaseTask task;

    public void tick() {
        WaitState.pending = WaitState.enabled;
        BaseTask current = task;
        if (WaitState.pending && current != null) {
            current.poll();
        }
    }

    public static void delay(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
        }
    }

    // Drops the running task.
    public static void clear() {
        task = null;
    }
}
