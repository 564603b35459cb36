package unnamed;

/**
 * Worker stop hook: sets the flag, so every poll leaves it set and returns.
 */
public final class ThreadCleaner {
    public static void clean() {
        BaseTask.setHalted(true);
    }
}
