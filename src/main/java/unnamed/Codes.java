package unnamed;

/**
 * The worker that holds the running task and polls it while the enabled flag is set.
 */
public final class Codes extends PeriodicTask {
    public static Codes instance = new Codes();
    public static BaseTask task;

    public static void clear() {
        task = null;
    }

    public void tick() {
        // the flag the bridge writes is copied into the one it reads
        ModEntry.enabledState = ModEntry.enabledFlag;
        if (ModEntry.enabledState && task != null) {
            task.runAutoWait();
        }
    }
}
