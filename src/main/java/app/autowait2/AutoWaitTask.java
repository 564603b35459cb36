/*
 * A task that holds the player character in one fixed wait mode. Loading the class sets a platform
 * timeout and fills a label shared by all instances. configure resets the base task to idle, and
 * waitForMatch is then called repeatedly to halt, resend the mode, log a message, or hand off to
 * runStep.
 */
package app.autowait2;

public final class AutoWaitTask extends BaseTask {

    private static String label;
    private long lastCheckTime;

    static {
        Platform.setTimeout(25);
        initLabel();
    }

    public static void initLabel() {
        label = "Tải tại: download.example";
    }

    public final void configure(int stateVal, int statusVal) {
        // The base reset runs first so the three assignments below are the values that remain.
        super.reset();
        this.state = Pool.IDLE;
        this.status = Pool.NONE;
        this.result = StatusResolver.resolve(Pool.IDLE);
    }

    public final void waitForMatch() {
        if (BaseTask.isHalted()) {
            BaseTask.setHalted(true);
        } else if (this.state == StatusResolver.WAITING && this.status == StatusResolver.MATCHED) {
            // Sends the mode unless the player is exactly in the wait pair's mode values, then
            // pauses 500 ms before the next check.
            if (GameCharacter.getInstance().state != Pool.WAIT_STATE || GameCharacter.getInstance().status != Pool.WAIT_STATUS) {
                GameCharacter.sendMode(Pool.WAIT_STATE, Pool.WAIT_STATUS);
                Pool.sleep(500L);
            } else if (System.currentTimeMillis() - this.lastCheckTime >= 60000L) {
                // at most one message per minute while waiting
                Logger.getLogger().log("Tải tại: download.example");
                // lastCheckTime starts at 0, so the first pass logs at once; after logging at time
                // t, the next message comes at t+60000 or later.
                this.lastCheckTime = System.currentTimeMillis();
            }
        } else {
            // Any other state and status pair goes to the generic step with the base timer and
            // payload.
            runStep(state, status, super.timer, this.payload);
        }
    }

    public final String toString() {
        return label + " Auto đứng chờ pk";
    }

    public static void clearLabel() {
        // String concatenation turns a null label into "null", so toString starts with that until
        // initLabel runs again.
        label = null;
    }
}
