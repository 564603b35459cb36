package app.autowait2;

public final class AutoWaitTask extends BaseTask {

    private static String label;
    private long lastCheckTime;

    static {
        Platform.setTimeout(25);
        // Runs once at class load, so label is set before any instance exists.
        initLabel();
    }

    public static void initLabel() {
        label = "Tải tại: download.example";
    }

    public final void configure(int stateVal, int statusVal) {
        super.reset();
        this.state = Pool.IDLE;
        this.status = Pool.NONE;
        this.result = StatusResolver.resolve(Pool.IDLE);
    }

    public final void waitForMatch() {
        if (BaseTask.isReady()) {
            BaseTask.setReady(true);
        } else if (this.state == StatusResolver.WAITING && this.status == StatusResolver.MATCHED) {
            // Reconnects unless the shared connection is exactly in the OPEN/CLOSED pair, then
            // pauses 500 ms before the next check.
            if (Connection2.getInstance().state != Pool.OPEN || Connection2.getInstance().status != Pool.CLOSED) {
                Connection2.connect(Pool.OPEN, Pool.CLOSED);
                Pool.sleep(500L);
            } else if (System.currentTimeMillis() - this.lastCheckTime >= 60000L) {
                // at most one message per minute while waiting
                Logger.getLogger().log("Tải tại: download.example");
                // Restarting the timer here limits logging to one line per 60000 ms.
                this.lastCheckTime = System.currentTimeMillis();
            }
        } else {
            runStep(state, status, super.primaryValue, this.secondaryValue);
        }
    }

    /**
     * After clearLabel, concatenation prints "null" as the prefix instead of throwing.
     */
    public final String toString() {
        return label + " Auto đứng chờ pk";
    }

    public static void clearLabel() {
        label = null;
    }
}
