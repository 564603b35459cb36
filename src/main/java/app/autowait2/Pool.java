package app.autowait2;

/**
 * The worker that polls the running task, and the task constants.
 */
public final class Pool extends PeriodicWorker {
    public static final int IDLE = 0;
    public static final int NONE = 0;
    // the player's mode values the auto task waits in
    public static final int WAIT_STATE = 1;
    public static final int WAIT_STATUS = 0;

    public static BaseTask task;

    public void doWork() {
        BaseTask t = task;
        if (t != null) {
            t.waitForMatch();
        }
    }

    public static void clear() {
        task = null;
    }

    public static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
        }
    }
}
